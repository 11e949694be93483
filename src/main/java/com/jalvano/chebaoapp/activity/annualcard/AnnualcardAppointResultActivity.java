/*
 * Shows the result of a booking for either an annual card (tag 0) or a warranty service (tag 1),
 * using a CartCreateOrderData passed in the launching Intent. onCreate reads the extras, then
 * initView sets the title, listeners and vehicle label from the tag, and initData copies order
 * fields into the labels. The back button, the continue button and the hardware back key all go
 * through back(), which sends a list-refresh broadcast for the current tag and finishes. The
 * look-order button opens GoodsOrderDetailActivity with the order number and detail tag 3 or 4.
 */
package com.jalvano.chebaoapp.activity.annualcard;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.goods.GoodsOrderDetailActivity;
import com.jalvano.chebaoapp.activity.jekunprotection.MyJekunProtectionDetailActivity;
import com.jalvano.chebaoapp.base.BaseActivity;
import com.jalvano.chebaoapp.model.CartCreateOrderData;
import com.jalvano.chebaoapp.utils.AppManager;
import com.jalvano.chebaoapp.utils.TimeRender;
import com.jalvano.chebaoapp.view.RoundCornerImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 年卡预约结果页面
 */
public class AnnualcardAppointResultActivity extends BaseActivity implements View.OnClickListener {
	
	@ViewInject(R.id.top_title) private TextView      tv_title;
	@ViewInject(R.id.back)      private Button        btn_back;
	
	@ViewInject(R.id.iv_car_logo)             private RoundCornerImageView  iv_car_logo;
	@ViewInject(R.id.tv_order_status)         private TextView              tv_order_status;
	@ViewInject(R.id.tv_car_type)             private TextView              tv_car_type;
	@ViewInject(R.id.tv_car_license)          private TextView              tv_car_license;
	@ViewInject(R.id.tv_service_type)         private TextView              tv_service_type;
	@ViewInject(R.id.tv_package_name)         private TextView              tv_package_name;
	@ViewInject(R.id.tv_service_time)         private TextView              tv_service_time;
	@ViewInject(R.id.tv_store)                private TextView              tv_store;
	@ViewInject(R.id.tv_look_order)           private TextView              tv_look_order;
	@ViewInject(R.id.tv_continue_appointment) private TextView              tv_continue_appointment;
	
	/**
	 * Stays null when the "orderData" extra is absent, and initData then leaves every order label
	 * as the layout set it.
	 */
	private CartCreateOrderData orderData;
	private String  car_logo      = "";
	private String  annualcard_id = "";
	private int tag = 0; // tag 标记 0：年卡  1：保修服务
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_annualcard_appoint_result);
		ViewUtils.inject(this);
		orderData = (CartCreateOrderData) getIntent().getSerializableExtra("orderData");
		annualcard_id = getIntent().getStringExtra("annualcard_id");
		// Defaults to 0 when the extra is absent, so the screen then behaves as the annual card
		// case.
		tag = getIntent().getIntExtra("tag", 0);
		initView();
		initData();
	}
	
	private void initView() {
		tv_title.setText("预约结果");
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(this);
		tv_look_order.setOnClickListener(this);
		tv_continue_appointment.setOnClickListener(this);
		// Any tag other than 0, not only 1, shows the warranty vehicle label.
		if (tag == 0){
			tv_car_type.setText("年卡车辆");
		}else{
			tv_car_type.setText("保修车辆");
		}
	}
	
	private void initData() {
		if (orderData != null) {
			// Joins goods names with commas and no trailing comma, e.g. names A, B, C give
			// "A,B,C"; an empty list gives "".
			StringBuilder sb = new StringBuilder();
			if(orderData.goods != null){
				for (int i = 0; i < orderData.goods.size(); i++){
					if(i < orderData.goods.size() - 1){
						sb.append(orderData.goods.get(i).goods_name).append(",");
					}else{
						sb.append(orderData.goods.get(i).goods_name);
					}
				}
				tv_package_name.setText(sb.toString());
			}
			tv_order_status.setText(orderData.status_label);
			tv_car_license.setText(orderData.car_license);
			// The subscribe time goes through Long.valueOf before TimeRender formats it, and the
			// time period is appended after a single space.
			String serviceTime = TimeRender.timeStamp2String4(Long.valueOf(orderData.subscribe_time));
			tv_service_time.setText(serviceTime + " " + orderData.time_period);
			tv_store.setText(orderData.jekun_store_name);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			back();
			break;
		// Continuing to book leaves through the same path as back, so the previous list still gets
		// its refresh broadcast.
		case R.id.tv_continue_appointment:
			back();
			break;
		case R.id.tv_look_order:
			// For tag 0 the annual card list screen is closed before the order detail opens; for
			// tag 1 the detail is started first and back() then closes the protection detail
			// screen and broadcasts.
			if (tag == 0){
				AppManager.finishActivity(MyAnnualcardListActivity.class);
				Intent intent = new Intent(this, GoodsOrderDetailActivity.class);
				intent.putExtra("order_number", orderData.order_number);
				intent.putExtra("tag", 3);
				startActivity(intent);
				finish();
			}else if (tag == 1){
				Intent intent = new Intent(this, GoodsOrderDetailActivity.class);
				intent.putExtra("order_number", orderData.order_number);
				intent.putExtra("tag", 4);
				startActivity(intent);
				back();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Each branch broadcasts so the list screen for that booking type can reload before this one
	 * closes; for a tag other than 0 or 1 nothing happens and the screen stays open.
	 */
	private void back(){
		if (tag == 0){
			Intent intent = new Intent();
			intent.setAction("updateAnnualCardList");
			sendBroadcast(intent);
			finish();
		} else if (tag == 1){
			AppManager.finishActivity(MyJekunProtectionDetailActivity.class);
			Intent intent = new Intent();
			intent.setAction("updateMyJekunProtectionList");
			sendBroadcast(intent);
			finish();
		}
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the key-down half of a back press calls back(), so one press triggers it once; the
		// event is still passed to the superclass.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			back();
		}
		return super.dispatchKeyEvent(event);
	}
}
