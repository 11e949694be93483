package com.jalvano.chebaoapp.activity.commission;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.commission.annualverify.AnnualVerificationActivity;
import com.jalvano.chebaoapp.activity.violation.BreakRulesInquiryActivity;
import com.jalvano.chebaoapp.activty.service.VehicleRemoteActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

/**
 * A menu of errand services; it stays open until it is finished directly or receives
 * "finishComissionActivity" from the result screen.
 */
public class CommissionActivity extends Activity implements View.OnClickListener {
	@ViewInject(R.id.top_title)
	private TextView topTitle;

	@ViewInject(R.id.back)
	private Button backButton;

	@ViewInject(R.id.rl_break_rules)
	private RelativeLayout breakRulesLayout;

	@ViewInject(R.id.rl_annual_verification)
	private RelativeLayout annualVerificationLayout;

	@ViewInject(R.id.rl_attorney)
	private RelativeLayout attorneyLayout;

	@ViewInject(R.id.rl_travel_tax)
	private RelativeLayout travelTaxLayout;

	@ViewInject(R.id.rl_annual_ticket)
	private RelativeLayout annualTicketLayout;

	/**
	 * The receiver is created with the activity so the same instance can be unregistered in
	 * onDestroy.
	 */
	private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commission);
		ViewUtils.inject(this);
		// Registering in onCreate and unregistering in onDestroy keeps the listener alive while
		// child screens are on top, which is when the finish broadcast comes in.
		registerFinishReceiver();
		initViews();
	}

	private void registerFinishReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("finishComissionActivity");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(finishReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(finishReceiver, intentFilter);
		}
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
		case R.id.back:
			this.finish();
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
