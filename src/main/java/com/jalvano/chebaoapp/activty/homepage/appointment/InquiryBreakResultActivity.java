/*
 * Shows a query result handed over in the launching Intent as a serialized BreakRulesDetailData.
 * Its items appear in a list through BreakRulesResultAdapter, and its total count and total fee
 * appear in two text views. The consult button opens CallcenterActivity, and if the screen was
 * started with tag 1 it broadcasts "finish" when destroyed.
 */
package com.jalvano.chebaoapp.activty.homepage.appointment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.callcenter.CallcenterActivity;
import com.jalvano.chebaoapp.adapter.BreakRulesResultAdapter;
import com.jalvano.chebaoapp.model.BreakRulesDetailData;
import com.jalvano.chebaoapp.model.BreakRulesItems;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询到的违章结果
 */
public class InquiryBreakResultActivity extends Activity implements View.OnClickListener {

	@ViewInject(R.id.top_title)
	private TextView titleText;

	@ViewInject(R.id.back)
	private Button backButton;

	@ViewInject(R.id.listView)
	private ListView listView;

	@ViewInject(R.id.tv_break_times)
	private TextView breakTimesText;

	@ViewInject(R.id.tv_price)
	private TextView priceText;

	@ViewInject(R.id.btn_consult)
	private Button consultButton;
	
	private BreakRulesResultAdapter breakRulesAdapter;

	private List<BreakRulesItems> breakItems = new ArrayList<BreakRulesItems>();
	private int entryTag;

	/**
	 * 违章详情
	 */
	private BreakRulesDetailData breakDetail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inquiry_breakresults);
		ViewUtils.inject(this);

		// Defaults to -1 when absent; only 1 triggers the "finish" broadcast in onDestroy.
		entryTag = getIntent().getIntExtra("tag", -1);
		breakDetail = (BreakRulesDetailData) getIntent()
				.getSerializableExtra("BreakRulesDetailData");
		initViews();
		
	}

	private void initViews() {
		titleText.setText("违章查询");
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		// With no detail extra the list stays empty and the consult button gets no listener, so
		// tapping it does nothing.
		if(breakDetail != null){
			breakItems = breakDetail.items;
			breakTimesText.setText(breakDetail.total_num);
			priceText.setText(breakDetail.total_fee);
			consultButton.setOnClickListener(this);
			// The adapter is given the detail's own items list, which replaces the empty default
			// list.
			breakRulesAdapter = new BreakRulesResultAdapter(this, breakItems);
			listView.setAdapter(breakRulesAdapter);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_consult:
			Intent intent = new Intent(this, CallcenterActivity.class);
			startActivity(intent);
			break;
		case R.id.back:
			finish();
			break;
		default:
			break;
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
	protected void onDestroy() {
		super.onDestroy();
		
		// Sent from onDestroy, so it goes out whenever this instance is destroyed, whether by
		// back, by finish() or by the system.
		if(entryTag == 1){
			Intent intent = new Intent();
	        intent.setAction("finish");
	        sendBroadcast(intent);
		}
	}
}
