/*
 * Lists the car models for one series and year, and reports the chosen model by broadcast. It
 * reads serie_id, years and car_logo from the starting intent, requests the models from the
 * server's /car-models path, and fills carModelsList, which backs the adapter. A tap on a row asks
 * AppManager to finish the brand, series and year screens, broadcasts the row's fields with action
 * "carInfo", and finishes this screen. onStop cancels the pending request, and onRestart sends it
 * again if no reply had been delivered.
 */
package com.jalvano.chebaoapp.activity.selectcar;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.common.ErrorInfoManage;
import com.jalvano.chebaoapp.adapter.SelectCarModelsAdapter;
import com.jalvano.chebaoapp.base.BaseActivity;
import com.jalvano.chebaoapp.model.CarModelsData;
import com.jalvano.chebaoapp.model.CarModelsType;
import com.jalvano.chebaoapp.model.ErrorType;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.AppManager;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.view.LoadingDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择车型
 * 
 * @ClassName: SelectCarModelsActivity
 * 
 */
public class SelectCarModelsActivity extends BaseActivity implements
		android.view.View.OnClickListener {
	@ViewInject(R.id.top_title)
	private TextView tv_title;
	@ViewInject(R.id.back)
	private Button btn_back;
	@ViewInject(R.id.select_car_year_lv)
	private ListView listView;
	/**
	 * Built in initView from CustomConfig's server address plus "/car-models". It must be set
	 * before getCarModelsData runs.
	 */
	private String carModelUrl = "";
	private SelectCarModelsAdapter mAdapter;
	/**
	 * The adapter shares this list by reference, so rows change by editing it in place and then
	 * calling notifyDataSetChanged. Assigning a new list would leave the adapter showing the old
	 * one.
	 */
	private List<CarModelsData> carModelsList = new ArrayList<CarModelsData>();

	/**
	 * These three are read from intent extras in initView, and getStringExtra gives null for any
	 * extra that is absent. serie_id and years go into the request, and car_logo is passed on in
	 * the broadcast.
	 */
	private String serie_id = "";
	private String years = "";
	private String car_logo = "";
	/**
	 * Holds the latest request so that onStop can cancel it and onRestart can check whether it was
	 * cut off before a reply.
	 */
	private Request mRequest;
	private LoadingDialog defineProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_car_year);
		ViewUtils.inject(this);
		initView();
	}

	private void initView() {
		carModelUrl = CustomConfig.getServerip() + "/car-models";
		serie_id = getIntent().getStringExtra("serie_id");
		years = getIntent().getStringExtra("years");
		car_logo = getIntent().getStringExtra("car_logo");
		tv_title.setText("请选择车型");
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(this);
		mAdapter = new SelectCarModelsAdapter(this, carModelsList);
		listView.setAdapter(mAdapter);
		getCarModelsData();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row is read through the list's own adapter at the clicked position, so the
				// object is the one shown.
				CarModelsData carModelsDataItem = (CarModelsData) parent
						.getAdapter().getItem(position);
				if (carModelsDataItem != null) {
					// These calls, together with finish() below, are meant to close every screen
					// of the selection flow once a model is picked.
					AppManager.finishActivity(SelectCarBrandsActivity.class);
					AppManager.finishActivity(SelectdemioActivity.class);
					AppManager.finishActivity(SelectCarYearActivity.class);
					Intent intent = new Intent();
					// Any receiver registered for action "carInfo" gets the whole CarModelsData
					// under "carInfo", plus its ids and names as separate extras. car_logo comes
					// from this screen's intent, not from the row.
					intent.setAction("carInfo");
					intent.putExtra("carInfo", carModelsDataItem);
					intent.putExtra("car_brand_id", carModelsDataItem.brand_id);
					intent.putExtra("car_brand_name",
							carModelsDataItem.brand_name);
					intent.putExtra("car_producer_id",
							carModelsDataItem.producer_id);
					intent.putExtra("car_producer_name",
							carModelsDataItem.producer_name);
					intent.putExtra("years", carModelsDataItem.years);
					intent.putExtra("car_serie_id", carModelsDataItem.serie_id);
					intent.putExtra("car_serie_name",
							carModelsDataItem.serie_name);
					intent.putExtra("car_model_id", carModelsDataItem.model_id);
					intent.putExtra("car_model_name",
							carModelsDataItem.model_name);
					intent.putExtra("car_logo", car_logo);
					intent.putExtra("tag", 1);
					sendBroadcast(intent);
					finish();
				}
			}
		});
	}

	/**
	 * Loads the models for the series and year passed in. It runs from onCreate, and again on
	 * return if a stop cancelled it before any reply arrived.
	 */
	private void getCarModelsData() {
		// The dialog is shown before the request is sent, and each listener dismisses it.
		defineProgressDialog = LoadingDialog.show(this, "加载中...",
				true, null);
		mRequest = NetRequest.getCarModels(this, carModelUrl, serie_id, years,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String arg0) {
						defineProgressDialog.dismiss();
						carModelsList.clear();
						JSONObject json = null;
						try {
							json = new JSONObject(arg0);
						} catch (JSONException e) {
							e.printStackTrace();
							return;
						}
						// optString returns "" when the key is missing, so a reply without
						// "success" takes the error branch.
						if (json.optString("success").equals("true")) {
							CarModelsType bean = new Gson().fromJson(arg0,
									CarModelsType.class);
							List<CarModelsData> carModelsDataList = bean.data;
							// Rows are added and the adapter notified only when data is non-null
							// and non-empty.
							if (carModelsDataList != null
									&& carModelsDataList.size() > 0) {
								carModelsList.addAll(carModelsDataList);
								mAdapter.notifyDataSetChanged();
							}
						} else {
							ErrorType bean = new Gson().fromJson(arg0,
									ErrorType.class);
							Toast.makeText(SelectCarModelsActivity.this,
									bean.data.message, Toast.LENGTH_SHORT)
									.show();
							// Passes this screen's name, the server message and the endpoint path
							// to ErrorInfoManage.
							ErrorInfoManage.get(
									SelectCarModelsActivity.this,
									"SelectCarModelsActivity",
									bean.data.message, "v1/car-models", "");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						// On a network failure the dialog is dismissed and a fixed toast is shown;
						// the list is left as it was.
						defineProgressDialog.dismiss();
						Toast.makeText(SelectCarModelsActivity.this,
								"亲，您的网络不给力，请稍后再试",
								Toast.LENGTH_SHORT).show();
					}
				});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		default:
			break;
		}
	}

	/** 友盟统计 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// onStop cancels the request every time, so isCanceled alone is true after any stop.
		// hasHadResponseDelivered limits the reload to stops that came before a reply. The old
		// dialog is dismissed here because onStop leaves it showing, and getCarModelsData shows a
		// new one.
		if (mRequest != null && mRequest.isCanceled()
				&& !mRequest.hasHadResponseDelivered()) {
			defineProgressDialog.dismiss();
			getCarModelsData();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Cancelling here means no listener runs once the screen is stopped. The request is
		// started again on return if no reply had arrived.
		if(mRequest != null){
			mRequest.cancel();
		}
	}
}
