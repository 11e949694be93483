/*
 * Shows the tax items and total from a vehicle-tax result passed in the intent, and forwards the
 * same data to TravelTaxesHandleActivity when the handle button is pressed. tag picks the title
 * and is passed on unchanged, as is isBuy.
 */
package com.jalvano.chebaoapp.activty.service;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.base.BaseActivity;
import com.jalvano.chebaoapp.adapter.VehicleItemsAdapter;
import com.jalvano.chebaoapp.model.VehicleTaxesData;
import com.jalvano.chebaoapp.model.VehicleTaxesItems;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class TravelTaxesDataActivity extends BaseActivity implements
		View.OnClickListener {
	@ViewInject(R.id.top_title)
	private TextView titleText;
	@ViewInject(R.id.back)
	private Button backButton;
	@ViewInject(R.id.lv)
	private ListView listView;
	@ViewInject(R.id.btn_handle)
	private Button handleButton;
	@ViewInject(R.id.tv_total)
	private TextView totalText;
	private List<VehicleTaxesItems> items = new ArrayList<VehicleTaxesItems>();

	private VehicleItemsAdapter adapter;

	private VehicleTaxesData taxesData;

	private boolean isBuy;

	/**
	 * 0 代缴车船税 其他 代缴年票
	 */
	private int tag = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_traveltaxes_data);
		ViewUtils.inject(this);

		tag = getIntent().getIntExtra("tag", -1);
		taxesData = (VehicleTaxesData) getIntent().getSerializableExtra(
				"vechicle_tax");
		isBuy = getIntent().getBooleanExtra("isBuy", false);
		// Without "vechicle_tax" the items stay as an empty list. initViews then leaves
		// the total unset.
		if (taxesData != null) {
			// items is replaced by the result's own list, so the adapter shows that list rather
			// than the empty one created with the field.
			items = taxesData.items;
		}
		initViews();
	}

	private void initViews() {
		if (tag == 0) {
			titleText.setText("代缴车船税");
		} else {
			titleText.setText("代缴年票");
		}

		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);

		handleButton.setOnClickListener(this);

		adapter = new VehicleItemsAdapter(this, items);
		listView.setAdapter(adapter);
		if (taxesData != null) {
			// origin_fee is put into the total view unchanged.
			totalText.setText(taxesData.origin_fee);
		}
	}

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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.btn_handle:
			Intent handle = new Intent(TravelTaxesDataActivity.this,
					TravelTaxesHandleActivity.class);
			// The three extras pass on what this screen received: the result, the purchase-year
			// mode and the title tag.
			handle.putExtra("vehicleData", taxesData);
			handle.putExtra("isBuy", isBuy);
			handle.putExtra("tag", tag);
			startActivity(handle);
			break;
		}
	}
}
