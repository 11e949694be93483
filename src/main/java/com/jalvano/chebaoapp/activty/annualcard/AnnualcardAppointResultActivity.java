/*
 * Shows the outcome of an annual-card service booking from the CreateOrderData passed as
 * orderData, along with the car logo and card id from the extras. Every exit broadcasts
 * annualcardDetail with the card id, which makes the annual-card home screen reload its details.
 * Continue, back and the hardware back key also broadcast finishAnnualcard before closing.
 * Look-order instead opens the appointment order list.
 */
package com.jalvano.chebaoapp.activty.annualcard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activty.my.AppointmentOrderActivity;
import com.jalvano.chebaoapp.model.CreateOrderData;
import com.jalvano.chebaoapp.view.RoundCornerImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

public class AnnualcardAppointResultActivity extends Activity implements View.OnClickListener {

	@ViewInject(R.id.top_title)
	private TextView titleView;
	@ViewInject(R.id.back)
	private Button backButton;
	@ViewInject(R.id.tv_look_order)
	private TextView lookOrderView;
	@ViewInject(R.id.tv_continue_appointment)
	private TextView continueView;
	@ViewInject(R.id.tv_order_status)
	private TextView statusView;
	@ViewInject(R.id.tv_package_name)
	private TextView packageNameView;
	@ViewInject(R.id.tv_service_type)
	private TextView serviceTypeView;
	@ViewInject(R.id.iv_car_logo)
	private RoundCornerImageView carLogoView;
	@ViewInject(R.id.tv_car_license)
	private TextView carLicenseView;
	@ViewInject(R.id.tv_service_time)
	private TextView serviceTimeView;
	@ViewInject(R.id.tv_store)
	private TextView storeView;
	
	/**
	 * Null when the extra is missing, and initViews then leaves every order text view unchanged.
	 */
	private CreateOrderData orderData;
	private String carLogo = "";
	private String annualCardId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_annualcard_appoint_result);
		ViewUtils.inject(this);
		
		orderData = (CreateOrderData) getIntent().getSerializableExtra("orderData");
		carLogo = getIntent().getStringExtra("car_logo");
		annualCardId = getIntent().getStringExtra("annualcard_id");
		initViews();
	}

    private void initViews(){
		titleView.setText("预约结果");
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		lookOrderView.setOnClickListener(this);
		continueView.setOnClickListener(this);
		
		if(orderData != null) {
			statusView.setText(orderData.status_label);
			packageNameView.setText(orderData.package_name);
			serviceTypeView.setText(orderData.service_name);
			carLicenseView.setText(orderData.car_license);
			// Each period must be a colon-separated time with at least hours and minutes. For
			// example, a start of "09:30:00" and an end of "11:00:00" give "<package_date>
			// 09:30~11:00". A period with no colon yields a one-element array, and reading index 1
			// then throws.
			String[] start = orderData.start_period.split(":");
			String[] end = orderData.end_period.split(":");
			serviceTimeView.setText(orderData.package_date + "  " + start[0] + ":" + start[1] + "~" + end[0] + ":" + end[1]);
			storeView.setText(orderData.store_name);
		}
		
		// The logo loads only for a non-empty URL; a missing extra gives null and skips the load.
		if(carLogo != null && !carLogo.equals("")) {
			ImageLoader.getInstance().displayImage(carLogo, carLogoView);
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
		case R.id.tv_look_order:  //查看订单按钮
		{
			Intent intent = new Intent();
			// The home screen's receiver answers annualcardDetail by reloading the card details.
			// It reads the id from its own launching intent, not from this extra.
			intent.setAction("annualcardDetail");
			intent.putExtra("annualcard_id", annualCardId);
			sendBroadcast(intent);
			startActivity(new Intent(AnnualcardAppointResultActivity.this, AppointmentOrderActivity.class));
			finish();
		}
			break;
		case R.id.tv_continue_appointment:  //继续预约按钮
		{
			Intent intent = new Intent();
			// Sent before the detail refresh and before finish. This screen registers no receiver
			// for it itself.
			intent.setAction("finishAnnualcard");
			sendBroadcast(intent);
			
			Intent intent1 = new Intent();
			intent1.setAction("annualcardDetail");
			intent1.putExtra("annualcard_id", annualCardId);
			sendBroadcast(intent1);
			finish();
		}
			break;
		case R.id.back:
		{
			Intent intent = new Intent();
			intent.setAction("finishAnnualcard");
			sendBroadcast(intent);
			
			Intent intent1 = new Intent();
			intent1.setAction("annualcardDetail");
			intent1.putExtra("annualcard_id", annualCardId);
			sendBroadcast(intent1);
			finish();
		}
			break;
		}
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		//监听手机自带的返回键
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Sends the same two broadcasts as the back button, on the key's down event; the event
			// still goes to super afterward.
			Intent intent = new Intent();
			intent.setAction("finishAnnualcard");
			sendBroadcast(intent);
			
			Intent intent1 = new Intent();
			intent1.setAction("annualcardDetail");
			intent1.putExtra("annualcard_id", annualCardId);
			sendBroadcast(intent1);
			finish();
		}
		return super.dispatchKeyEvent(event);
	}
}
