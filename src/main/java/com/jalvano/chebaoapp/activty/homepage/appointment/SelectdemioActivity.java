/*
 * Shows the car series of the brand passed in the intent and returns the series the user taps.
 * loadCarSeries requests the series list for brand_id, fills the expandable list, opens every
 * group and loads the brand logo. A tap on a child row returns its id and name with result code 4.
 * The request is kept with a pending flag, so onStop can cancel a load that is still running and
 * onRestart can start it again.
 */
package com.jalvano.chebaoapp.activty.homepage.appointment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activty.BaseActivity;
import com.jalvano.chebaoapp.adapter.CarSeriesAdapter;
import com.jalvano.chebaoapp.model.CarSeriesList;
import com.jalvano.chebaoapp.model.CarSeriesType;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.view.DefineProgressDialog;
import com.jalvano.chebaoapp.view.RoundCornerImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SelectdemioActivity extends BaseActivity implements
		OnClickListener {

	@ViewInject(R.id.top_title)
	private TextView title;
	@ViewInject(R.id.back)
	private Button backButton;
	@ViewInject(R.id.exListView)
	ExpandableListView carSeriesList;
	@ViewInject(R.id.iv_car_logo)
	RoundCornerImageView brandLogo;
	@ViewInject(R.id.tv_car_brand)
	private TextView brandName;
	CarSeriesAdapter carSeriesAdapter;
	DefineProgressDialog progressDialog;
	/**
	 * Kept so onStop can cancel it; loadPending is true from sending until either callback runs.
	 */
	private Request request;
	private boolean loadPending;

	private String brandId = "";
	List<CarSeriesList> carSeriesData = new ArrayList<CarSeriesList>();
	private String carBrand = "";
	ImageLoader imageLoader = ImageLoader
			.getInstance();
	private String carSeriesUrl = "";
	String placeholder = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_select_demio);
		ViewUtils.inject(this);
		initView();
	}

	private void initView() {
		carSeriesUrl = CustomConfig.getServerip(SelectdemioActivity.this)
				+ "/car-series";
		brandId = getIntent().getStringExtra("brand_id");
		carBrand = getIntent().getStringExtra("car_brand");
		title.setText("请选择车系");
		brandName.setText(carBrand);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		carSeriesAdapter = new CarSeriesAdapter(SelectdemioActivity.this,
				carSeriesData);
		carSeriesList.setAdapter(carSeriesAdapter);
		loadCarSeries();
		carSeriesList
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
					@Override
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition,
							long id) {
						// groupPosition selects the series group and childPosition the series
						// inside it.
						Intent data = new Intent();
						data.putExtra("car_series_id",
								carSeriesData.get(groupPosition).list
										.get(childPosition).id);
						data.putExtra("car_series_name",
								carSeriesData.get(groupPosition).list
										.get(childPosition).name);
						setResult(4, data);
						finish();
						// Returning false does not mark the click as handled, but the screen is
						// already finishing.
						return false;
					}
				});
	}

	/**
	 * Shows a dialog and sends the request; the response replaces carSeriesData and does not
	 * append to it.
	 */
	private void loadCarSeries() {
		progressDialog = DefineProgressDialog.show(
				SelectdemioActivity.this, "加载中...", true, null);
		loadPending = true;
		request = NetRequest.getCarSerieList(carSeriesUrl, brandId,
				new Response.Listener<CarSeriesType>() {

					@Override
					public void onResponse(CarSeriesType response) {
						loadPending = false;
						progressDialog.cancel();
						if (response != null && response.list != null
								&& response.list.size() > 0) {
							carSeriesData.clear();
							carSeriesData.addAll(response.list);
							carSeriesAdapter.notifyDataSetChanged();
							// Every group is expanded so every series is visible without tapping a
							// header.
							for (int i = 0; i < response.list.size(); i++) {
								carSeriesList.expandGroup(i);
							}
							// The logo URL is read from the same response that gave the list.
							imageLoader.displayImage(
									response.car_logo.icon,
									brandLogo);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						loadPending = false;
						progressDialog.cancel();
						// A failed load closes the screen, so the user never sees an empty list.
						SelectdemioActivity.this.finish();
					}
				}, CarSeriesType.class);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resume and pause are passed to MobclickAgent so it can track time spent on this screen.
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
		if (request != null) {
			request.cancel();
			// A cancelled Volley request delivers no callback, so the dialog is closed here and
			// loadPending stays true for onRestart.
			if (loadPending) {
				progressDialog.cancel();
			}
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads only when the earlier load was interrupted in onStop.
		if (loadPending) {
			loadCarSeries();
		}
	}

}
