/*
 * Lists the series of one car brand in groups and opens the year screen for the chosen series. It
 * takes brand_id and car_brand from the starting intent and requests /car-series. The listener
 * receives an already parsed CarSeriesType, shows the brand logo, fills carSeriesList behind the
 * expandable adapter, and expands each group that has items. The logo URL from the reply is kept
 * in car_logo and passed on with the tapped series id. A load cut off by onStop is cancelled there
 * and sent again in onRestart.
 */
package com.jalvano.chebaoapp.activity.selectcar;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.common.ErrorInfoManage;
import com.jalvano.chebaoapp.adapter.SelectDemioAdapter;
import com.jalvano.chebaoapp.base.BaseActivity;
import com.jalvano.chebaoapp.model.CarSeriesData;
import com.jalvano.chebaoapp.model.CarSeriesItem;
import com.jalvano.chebaoapp.model.CarSeriesList;
import com.jalvano.chebaoapp.model.CarSeriesType;
import com.jalvano.chebaoapp.model.ErrorData;
import com.jalvano.chebaoapp.model.ErrorType;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.view.LoadingDialog;
import com.jalvano.chebaoapp.view.RoundCornerImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择车系
 * 
 * @ClassName: SelectdemioActivity
 * 
 */
public class SelectdemioActivity extends BaseActivity implements
		android.view.View.OnClickListener {
	@ViewInject(R.id.top_title)
	private TextView tv_title;
	@ViewInject(R.id.back)
	private Button btn_back;
	@ViewInject(R.id.exListView)
	private ExpandableListView exListView;
	@ViewInject(R.id.tv_car_brand)
	private TextView tv_car_brand;
	@ViewInject(R.id.iv_car_logo)
	private RoundCornerImageView iv_car_logo;
	private SelectDemioAdapter mAdapter;
	/**
	 * Holds the /car-series address, set in initView.
	 */
	private String carSerieYearsUrl = "";
	private String brand_id = "";
	/**
	 * The expandable adapter shares this list by reference, so it is cleared and refilled in
	 * place.
	 */
	private List<CarSeriesList> carSeriesList = new ArrayList<CarSeriesList>();
	private String car_brand = "";
	/**
	 * Simple display options used only for the brand logo.
	 */
	private DisplayImageOptions mOption = DisplayImageOptions
			.createSimple();
	/**
	 * Empty until a successful reply sets it from data.logo. It is then sent to
	 * SelectCarYearActivity with each chosen series.
	 */
	private String car_logo = "";
	private Request mRequest;
	private LoadingDialog defineProgressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_demio);
		ViewUtils.inject(this);
		initView();
	}

	private void initView() {
		carSerieYearsUrl = CustomConfig.getServerip() + "/car-series";
		brand_id = getIntent().getStringExtra("brand_id");
		car_brand = getIntent().getStringExtra("car_brand");
		tv_title.setText("请选择车系");
		tv_car_brand.setText(car_brand);
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(this);
		mAdapter = new SelectDemioAdapter(this, carSeriesList);
		exListView.setAdapter(mAdapter);
		getCarSerieYearsData();
		exListView
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
					@Override
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition,
							long id) {
						// The child is read from mAdapter by group and child position. Returning
						// false leaves the click to the list's default handling.
						CarSeriesItem carSeriesItem = (CarSeriesItem) mAdapter
								.getChild(groupPosition, childPosition);
						if (carSeriesItem != null) {
							Intent intent = new Intent(SelectdemioActivity.this,
									SelectCarYearActivity.class);
							intent.putExtra("serie_id", carSeriesItem.serie_id);
							intent.putExtra("car_logo", car_logo);
							SelectdemioActivity.this.startActivity(intent);
						}
						return false;
					}
				});
	}

	private void getCarSerieYearsData() {
		defineProgressDialog = LoadingDialog.show(this,
				"加载中...", true, null);
		mRequest = NetRequest.getCarSerieList(this, carSerieYearsUrl, brand_id,
				new Response.Listener<CarSeriesType>() {
					@Override
					public void onResponse(CarSeriesType response) {
						defineProgressDialog.dismiss();
						// The success field of the parsed reply is compared with the string
						// "true".
						if (response.success.equals("true")) {
							CarSeriesData carSeriesData = response.data;
							if (carSeriesData != null) {
								// The list and the logo are updated only when the reply carries
								// data.
								carSeriesList.clear();
								ImageLoader.getInstance().displayImage(
										carSeriesData.logo, iv_car_logo,
										mOption);
								car_logo = carSeriesData.logo;
								List<CarSeriesList> list = carSeriesData.list;
								if (list != null && list.size() > 0) {
									carSeriesList.addAll(list);
									mAdapter.notifyDataSetChanged();
									// The loop index is used as the group position, which relies
									// on the groups following carSeriesList, just refilled from
									// list in the same order. Groups whose item is null or empty
									// stay collapsed.
									for (int i = 0; i < list.size(); i++) {
										if (list.get(i).item != null
												&& list.get(i).item.size() > 0) {
											exListView.expandGroup(i);
										}
									}
								}
								// Returning true consumes every group tap, so the groups keep the
								// state set above and the user cannot collapse them. The listener
								// is installed only after a successful reply with data.
								exListView
										.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
											@Override
											public boolean onGroupClick(
													ExpandableListView parent,
													View v, int groupPosition,
													long id) {
												return true;
											}
										});
							}
						} else {
							// Builds the error object from the reply serialized back to JSON rather
							// than from the raw response text.
							ErrorType response_ = new Gson().fromJson(new Gson().toJson(response), ErrorType.class);
							ErrorData data = response_.data;
							Toast.makeText(SelectdemioActivity.this, data.message, Toast.LENGTH_SHORT).show();
							// Passes this screen's name, the server message and the endpoint path
							// to ErrorInfoManage.
							ErrorInfoManage.get(
									SelectdemioActivity.this,
									"SelectdemioActivity", response_.data.message,
									"v1/car-series-brands", "");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						// On a network failure the dialog is dismissed and a fixed toast is shown;
						// the list is left unchanged.
						defineProgressDialog.dismiss();
						Toast.makeText(SelectdemioActivity.this,
								"亲，您的网络不给力，请稍候再试",
								Toast.LENGTH_SHORT).show();
					}
				}, CarSeriesType.class);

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
	protected void onStop() {
		super.onStop();
		// Cancels a pending load when the screen is stopped. The list is reloaded when the
		// screen returns.
		if(mRequest != null && !mRequest.hasHadResponseDelivered()){
			mRequest.cancel();
			defineProgressDialog.dismiss();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// isCanceled is true only when onStop cut off a load. The list is then fetched again with
		// a new dialog, since the old dialog was already dismissed in onStop.
		if (mRequest != null && mRequest.isCanceled()) {
			getCarSerieYearsData();
		}
	}
}
