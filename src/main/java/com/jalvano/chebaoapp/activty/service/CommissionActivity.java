package com.jalvano.chebaoapp.activty.service;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activty.homepage.appointment.BreakRulesInquiryActivity;
import com.lidroid.xutils.e.a.c;
import com.lidroid.xutils.e_2;
import com.umeng.analytics.MobclickAgent;

/**
 * A menu of errand services; it stays open until it is finished directly or receives
 * "finishComissionActivity" from the result screen.
 */
public class CommissionActivity extends Activity implements View.OnClickListener {
	@c(a = R.id.top_title)
	private TextView topTitle;

	@c(a = R.id.back)
	private Button backButton;

	@c(a = R.id.rl_break_rules)
	private RelativeLayout breakRulesLayout;

	@c(a = R.id.rl_annual_verification)
	private RelativeLayout annualVerificationLayout;

	@c(a = R.id.rl_attorney)
	private RelativeLayout attorneyLayout;

	@c(a = R.id.rl_travel_tax)
	private RelativeLayout travelTaxLayout;

	@c(a = R.id.rl_annual_ticket)
	private RelativeLayout annualTicketLayout;

	/**
	 * The receiver is created with the activity so the same instance can be unregistered in
	 * onDestroy.
	 */
	private BroadcastReceiver finishReceiver = new FinishReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commission);
		e_2.a(this);
		// Registering in onCreate and unregistering in onDestroy keeps the listener alive while
		// child screens are on top, which is when the finish broadcast comes in.
		registerFinishReceiver();
		initViews();
	}

	private void registerFinishReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("finishComissionActivity");
		registerReceiver(finishReceiver, intentFilter);
	}

	private void initViews() {
		topTitle.setText("代办");
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		breakRulesLayout.setOnClickListener(this);
		annualVerificationLayout.setOnClickListener(this);
		attorneyLayout.setOnClickListener(this);
		travelTaxLayout.setOnClickListener(this);
		annualTicketLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_break_rules:// 违章查询
			Intent inquiryRulesIntent = new Intent(CommissionActivity.this, BreakRulesInquiryActivity.class);
			startActivity(inquiryRulesIntent);
			break;
		case R.id.rl_annual_verification:// 车辆年审
			Intent annualVerificationIntent = new Intent(CommissionActivity.this, AnnualVerificationActivity.class);
			startActivity(annualVerificationIntent);
			break;
		case R.id.rl_attorney:// 异地委托书
			Intent attorneyIntent = new Intent(CommissionActivity.this, VehicleRemoteActivity.class);
			startActivity(attorneyIntent);
			break;
		case R.id.rl_travel_tax:
			Intent travelTaxesIntent = new Intent(CommissionActivity.this, TravelTaxesActivity.class);
			startActivity(travelTaxesIntent);
			break;
		case R.id.rl_annual_ticket:
			Intent annualTicketIntent = new Intent(CommissionActivity.this, AnnualTicketActivity.class);
			startActivity(annualTicketIntent);
			break;
		case R.id.back:
			this.finish();
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.b(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.a(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Every successful onCreate registers the receiver, so this unregister call must stay in
		// step with that registration or it will throw.
		unregisterReceiver(finishReceiver);
		Intent intent = new Intent();
		// Sends "back" when the activity is destroyed for any reason, whether by the back button,
		// the broadcast or the system.
		intent.setAction("back");
		sendBroadcast(intent);
	}
}
