/*
 * Lists the model years of one car series and opens the model screen for the chosen year. It takes
 * serie_id and car_logo from the starting intent, requests the years from /car-serie-years, and
 * fills carSerieYearsList, which backs the adapter. A tap starts SelectCarModelsActivity with
 * serie_id, the row's years and car_logo, and this screen stays on the back stack. mLoading
 * records whether a request still awaits its listener, so a load that onStop cancelled is started
 * again in onRestart.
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
import com.jalvano.chebaoapp.adapter.SelectCarYearAdapter;
import com.jalvano.chebaoapp.base.BaseActivity;
import com.jalvano.chebaoapp.model.CarSerieYearsData;
import com.jalvano.chebaoapp.model.CarSerieYearsType;
import com.jalvano.chebaoapp.model.ErrorType;
import com.jalvano.chebaoapp.net.NetRequest;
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
 * 选择车系的年份
 * 
 * @ClassName: SelectCarYearActivity
 * 
 */
public class SelectCarYearActivity extends BaseActivity implements
		android.view.View.OnClickListener {
	@ViewInject(R.id.top_title)
	private TextView tv_title;
	@ViewInject(R.id.back)
	private Button btn_back;
	@ViewInject(R.id.select_car_year_lv)
	private ListView listView;
	/**
	 * Built in initView from the server address plus "/car-serie-years".
	 */
	private String carSerieYearsUrl = "";
	private SelectCarYearAdapter mAdapter;
	private String serie_id = "";
	private String car_logo = "";
	/**
	 * The adapter shares this list by reference, so it is edited in place and never reassigned.
	 */
	private List<CarSerieYearsData> carSerieYearsList = new ArrayList<CarSerieYearsData>();
	/**
	 * Holds the latest request, which onStop cancels.
	 */
	private Request mRequst;
	private LoadingDialog defineProgressDialog;
	/**
	 * Set true when a request is sent and false in either listener. A cancelled request runs
	 * neither listener, so the flag stays true across a stop that cut off a load.
	 */
	private boolean mLoading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_car_year);
		ViewUtils.inject(this);
		initView();
	}

	private void initView() {
		carSerieYearsUrl = CustomConfig.getServerip() + "/car-serie-years";
		serie_id = getIntent().getStringExtra("serie_id");
		car_logo = getIntent().getStringExtra("car_logo");
		tv_title.setText("请选择年份");
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(this);
		mAdapter = new SelectCarYearAdapter(SelectCarYearActivity.this,
				carSerieYearsList);
		getCarSerieYears();
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				CarSerieYearsData carSerieYearsDataItem = (CarSerieYearsData) parent
						.getAdapter().getItem(position);
				if (carSerieYearsDataItem != null) {
					// The row's years string is passed on unchanged, together with this screen's
					// serie_id and car_logo.
					String years = carSerieYearsDataItem.years;
					Intent intent = new Intent(SelectCarYearActivity.this,
							SelectCarModelsActivity.class);
					intent.putExtra("serie_id", serie_id);
					intent.putExtra("years", years);
					intent.putExtra("car_logo", car_logo);
					SelectCarYearActivity.this.startActivity(intent);
				}
			}
		});
	}

	private void getCarSerieYears() {
		defineProgressDialog = LoadingDialog.show(this, "加载中", true,
				null);
		mLoading = true;
		mRequst = NetRequest.getCarSerieYears(this, carSerieYearsUrl, serie_id,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String arg0) {
						mLoading = false;
						defineProgressDialog.dismiss();
						JSONObject json;
						try {
							json = new JSONObject(arg0);
						} catch (JSONException e) {
							e.printStackTrace();
							return;
						}
						// optString gives "" for a missing key, so a reply without "success" is
						// read as an error reply.
						if (json.optString("success").equals("true")) {
							CarSerieYearsType bean = new Gson().fromJson(arg0,
									CarSerieYearsType.class);
							// The list is cleared only on success, so an error reply keeps the
							// rows already shown.
							carSerieYearsList.clear();
							List<CarSerieYearsData> carSerieYearsDataList = bean.data;
							if (carSerieYearsDataList != null
									&& carSerieYearsDataList.size() > 0) {
								carSerieYearsList
										.addAll(carSerieYearsDataList);
								mAdapter.notifyDataSetChanged();
							}
						} else {
							ErrorType bean = new Gson().fromJson(arg0,
									ErrorType.class);
							Toast.makeText(SelectCarYearActivity.this,
									bean.data.message, Toast.LENGTH_SHORT)
									.show();
							// Passes this screen's name, the server message and the endpoint path
							// to ErrorInfoManage.
							ErrorInfoManage.get(
									SelectCarYearActivity.this,
									"SelectCarYearActivity", bean.data.message,
									"v1/car-serie-years", "");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						// The flag is reset here as well, so a failed request is not sent again on
						// restart.
						mLoading = false;
						defineProgressDialog.dismiss();
						Toast.makeText(SelectCarYearActivity.this,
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
		// The flag is true only when the last request got no reply. The dialog that onStop left
		// showing is dismissed, and getCarSerieYears shows a new one.
		if (mLoading) {
			defineProgressDialog.dismiss();
			getCarSerieYears();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stops a pending load once the screen is no longer visible. onRestart starts it again
		// when the screen returns.
		if(mRequst != null){
			mRequst.cancel();
		}
	}
}
