/*
 * Shows a finished annual-card order taken from the "order" and "packages" extras: order time, end
 * of validity, total, order number, phone, license, pay method, and a list of the packages bought.
 * The back button, the card row and the hardware back key all call returnToHome. That method
 * broadcasts "finishAnnualcard" and "finishHome", then opens AnnualCardHomepageActivity. The
 * screen listens for "finishAnnualcard" itself, so its own broadcast closes it too. The receiver
 * is registered in onCreate and unregistered in onDestroy, and these two calls must stay paired.
 */
package com.jalvano.chebaoapp.activty.annualcard;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.adapter.AnnualCardPackageAdapter;
import com.jalvano.chebaoapp.model.AnnualCardPackage;
import com.jalvano.chebaoapp.model.CreateOrderData;
import com.jalvano.chebaoapp.utils.TimeRender;
import com.jalvano.chebaoapp.view.MyListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class Card_PaymentSuccessActivity extends Activity implements View.OnClickListener{
	/**
	 * Built together with the activity, so that onCreate registers the same instance that
	 * onDestroy unregisters.
	 */
	private BroadcastReceiver finishReceiver = new PaymentSuccessReceiver(this);
	@ViewInject(R.id.top_title)
	private TextView topTitle;
	@ViewInject(R.id.back)
	private Button backButton;
	@ViewInject(R.id.tv_place_order_time)
	private TextView placeOrderTimeView;
	@ViewInject(R.id.rl_user_annual_card)
	private RelativeLayout userAnnualCardLayout;
	@ViewInject(R.id.tv_annualcard_end_time)
	private TextView endTimeView;
	@ViewInject(R.id.tv_annualcard_total_money)
	private TextView totalMoneyView;
	@ViewInject(R.id.mylistview)
	private MyListView packageListView;
	@ViewInject(R.id.tv_order_number)
	private TextView orderNumberView;
	@ViewInject(R.id.tv_phone_number)
	private TextView phoneNumberView;
	@ViewInject(R.id.tv_car_license)
	private TextView carLicenseView;
	@ViewInject(R.id.tv_pay_method)
	private TextView payMethodView;
	
	private CreateOrderData orderData;
	/**
	 * This empty list is replaced in onCreate by the "packages" extra, which is null when the
	 * extra is absent.
	 */
	private List<AnnualCardPackage> packages = new ArrayList<AnnualCardPackage>();
	private AnnualCardPackageAdapter packageAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_card_order_result);
	    ViewUtils.inject(this);
	    
	    // Both extras may be absent. A null orderData skips the field filling below and the
	    // card id that returnToHome passes on.
	    orderData = (CreateOrderData) getIntent().getSerializableExtra("order");
	    // The generic cast is unchecked, so element types are only checked when the adapter reads
	    // the items.
	    packages = (List<AnnualCardPackage>) getIntent().getSerializableExtra("packages");
	    
	    // Registered before fillViews wires up the clicks, so the "finishAnnualcard" that
	    // returnToHome sends reaches this screen.
	    registerFinishReceiver();
	    
	    fillViews();
	}
	private void registerFinishReceiver(){
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("finishAnnualcard");
    	registerReceiver(finishReceiver, intentFilter);
	}
	private void fillViews(){
		topTitle.setText("年卡订单");
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		userAnnualCardLayout.setOnClickListener(this);
		if (orderData != null){
			String formatDate = TimeRender.timeStamp2String2(orderData.created_at);
			placeOrderTimeView.setText("下单时间 "+formatDate);
			endTimeView.setText("有效期至"+orderData.end_time);
			totalMoneyView.setText("￥"+orderData.total_money); 
			orderNumberView.setText(orderData.order_number);
			phoneNumberView.setText(orderData.mobile);
			carLicenseView.setText(orderData.car_license);   
			// pay_method must not be null here. A value other than these three leaves the
			// pay-method view as the layout set it.
			if (orderData.pay_method.equals("alipay_mobile")){
				payMethodView.setText("支付宝支付");
			}else if (orderData.pay_method.equals("wxpay_appv3")){
				payMethodView.setText("微信支付");
			}else if (orderData.pay_method.equals("offline_pay")){
				payMethodView.setText("到店支付");
			}
		}
		packageAdapter = new AnnualCardPackageAdapter(this, packages); 
		packageListView.setAdapter(packageAdapter);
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
	protected void onDestroy(){
		super.onDestroy();
		unregisterReceiver(finishReceiver);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_user_annual_card:
			returnToHome();
			break;
		case R.id.back:
			returnToHome();
			break;
		default:
			break;
		}
	}
	@Override
	public boolean dispatchKeyEvent(KeyEvent keycode) {
		// Only ACTION_DOWN acts, so one press, which sends both a down and an up event, navigates
		// once. The event still goes to super, so the default back handling runs as well.
		if (keycode.getKeyCode() == KeyEvent.KEYCODE_BACK && keycode.getAction() == KeyEvent.ACTION_DOWN) {
			returnToHome();
		}
		return super.dispatchKeyEvent(keycode);
	}
	/**
	 * Both broadcasts go out before the homepage starts. Every receiver registered for
	 * "finishAnnualcard" finishes its screen, this one included, and any receiver registered for
	 * "finishHome" gets that second broadcast.
	 */
	private void returnToHome(){
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction("finishAnnualcard");
        sendBroadcast(broadcastIntent);
        
        Intent broadcastHome = new Intent();
        broadcastHome.setAction("finishHome");
        sendBroadcast(broadcastHome);
        
		Intent intent = new Intent(this, AnnualCardHomepageActivity.class);
		// Without an order, the intent carries only the tag 1.
		if (orderData != null){
			intent.putExtra("annualcard_id", orderData.id);
		}
		intent.putExtra("tag", 1);
		startActivity(intent);
	}

	/** Closes this screen on "finishAnnualcard". */
	private class PaymentSuccessReceiver extends BroadcastReceiver {
		private final Card_PaymentSuccessActivity activity;

		PaymentSuccessReceiver(Card_PaymentSuccessActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Closing through the broadcast lets returnToHome end this screen without calling
			// finish itself.
			activity.finish();
		}
	}
}
