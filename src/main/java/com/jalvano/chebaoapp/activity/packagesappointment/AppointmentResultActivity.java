/*
 * Shows the confirmation screen after a package appointment is booked. onCreate reads the order
 * and the coupon and red-packet amounts from the launching Intent, then initView fills the labels
 * and shows each discount row only when its amount is nonzero. The back button, the hardware back
 * key and the order-list link all go through finishActivity, which closes the earlier booking
 * screens before this one. The share link opens a dialog pinned to the bottom of the screen at
 * full screen width, and the share callbacks do nothing.
 */
package com.jalvano.chebaoapp.activity.packagesappointment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.common.CommonWebViewActivity;
import com.jalvano.chebaoapp.activity.coupon.CoupondetailActivity;
import com.jalvano.chebaoapp.base.BaseActivity;
import com.jalvano.chebaoapp.dialog.ShareDialog;
import com.jalvano.chebaoapp.model.CreateOrderData;
import com.jalvano.chebaoapp.utils.AppManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;

public class AppointmentResultActivity extends BaseActivity implements
	View.OnClickListener, PlatformActionListener{
	
	@ViewInject(R.id.top_title)
	private TextView tv_title;
	
	/** 项目信息*/
	@ViewInject(R.id.tv_package_name)
	private TextView tv_packageName;
	@ViewInject(R.id.tv_appoint_time)
	private TextView tv_appoint_time;
	@ViewInject(R.id.tv_store)
	private TextView tv_store;
	@ViewInject(R.id.tv_project)
	private TextView tv_project;
	
	@ViewInject(R.id.back)
	private Button btn_back;
	
	@ViewInject(R.id.tv_car)
	private TextView tv_car;
	
	@ViewInject(R.id.tv_share)
	private TextView tv_share;
	
	
	@ViewInject(R.id.tv1)
	private TextView tv1;
	@ViewInject(R.id.tv2)
	private TextView tv2;
	@ViewInject(R.id.tv_total_money)
	private TextView tv_total_money;
	@ViewInject(R.id.tv_service_notes)
	private TextView tv_service_notes;
	
	/**
	 * Read from the "order" extra; if it is absent this stays null and initView leaves every order
	 * field as the layout defines it.
	 */
	private CreateOrderData orderData;
	
	private String desc_url = "";
	
	@ViewInject(R.id.ll_favourable)
	private LinearLayout ll_favourable;
	@ViewInject(R.id.ll_redpackets_deduction)
	private LinearLayout ll_redpackets_deduction;
	@ViewInject(R.id.tv_favourable_money)
	private TextView tv_favourable_money;
	@ViewInject(R.id.ll_car)
	private LinearLayout ll_car;
	
	@ViewInject(R.id.tv_redpackets_money)
	private TextView tv_redpackets_money;
	
	
	/**
	 * These two amounts only decide whether the discount rows appear; the text shown in those rows
	 * comes from orderData's coupon_price and red_packet_price.
	 */
	private float coupon_money = 0;
	private float redpackets_money = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appointment_result);
		ViewUtils.inject(this);
		// The extras must be supplied under these exact keys; a missing amount defaults to 0,
		// which keeps its row hidden.
		orderData = (CreateOrderData) getIntent().getSerializableExtra("order");
		coupon_money = getIntent().getFloatExtra("coupon_money", 0);
		redpackets_money = getIntent().getFloatExtra("redpackets_money", 0);
		
		initView();
	}

	@SuppressLint("NewApi")
	private void initView(){
		tv1.setText("恭喜预约成功");
		tv2.setText("请按时来店完成服务");
		tv_project.setText("项目:");
		tv_service_notes.setText("预约订单");
		tv_service_notes.setOnClickListener(this);
		tv_title.setText("结果");
		tv2.setTextColor(Color.argb(61, 0, 0, 0));//#3d
		if(orderData!=null){
			tv_car.setText(orderData.car_license);
			tv_total_money.setText(orderData.need_pay_price);
			tv_packageName.setText(orderData.package_name);
			tv_store.setText(orderData.store_name);
			// Each period must contain at least one colon. Only the first two fields are kept, so
			// "09:30:00" and "11:00:00" display as "09:30~11:00" after the date and two spaces.
			String needStart[] = orderData.start_period.split(":");
			String needEnd[] = orderData.end_period.split(":");
			tv_appoint_time.setText(orderData.package_date+
					"  "+needStart[0]+":"+needStart[1]+"~"+needEnd[0]+":"+needEnd[1]);
			
			// A zero amount leaves the row hidden, while an amount such as 20 shows the row with
			// the order's coupon price prefixed by "-￥".
			if(coupon_money !=0 && coupon_money!=0.0 && coupon_money!=0.0){
				ll_favourable.setVisibility(View.VISIBLE);
				tv_favourable_money.setText("-￥"+orderData.coupon_price);
			}
			if(redpackets_money !=0 && redpackets_money!=0.0 && redpackets_money!=0.0){
				ll_redpackets_deduction.setVisibility(View.VISIBLE);
				tv_redpackets_money.setText("-￥"+orderData.red_packet_price);
			}
		}
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(this);
		tv_share.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finishActivity();
			break;
		case R.id.tv_service_notes:
			// Opens the order list and then closes the booking flow, so going back from the list
			// does not return to these screens.
			Intent PackageOrderListIntent = new Intent(this,PackageOrderListActivity.class);
			startActivity(PackageOrderListIntent);
			finishActivity();
			break;
		case R.id.tv_share:
			showSharedialog();
			break;
		}
	}
	
	// 添加分享dialog
	private void showSharedialog() {

		final ShareDialog dialog = new ShareDialog(AppointmentResultActivity.this, desc_url, 0, "", "");
		dialog.show();
		// The width and gravity changes are made on the dialog's window after show() has been
		// called.
		Window win = dialog.getWindow();
		@SuppressWarnings("deprecation")
		Display d = getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高

		WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
		// Sets the dialog width to the width of the default display in pixels.
		p.width = (int) (d.getWidth()); // 宽度设置为屏幕宽度
		win.setGravity(Gravity.BOTTOM);
		dialog.getWindow().setAttributes(p);
	}

	/**
	 * The sharing callbacks are empty, so a cancelled, completed or failed share has no effect on
	 * this screen.
	 */
	@Override
	public void onCancel(Platform platform, int action) {
		
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> hashMap) {
	}

	@Override
	public void onError(Platform platform, int action, Throwable arg2) {
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Acting only on ACTION_UP means a single back press triggers the cleanup once; the event
		// is still passed on to super afterwards.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP){
			finishActivity();
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Asks AppManager to close the grid, detail, appoint, coupon-detail and web-view screens
	 * first, and only then finishes this activity.
	 */
	private void finishActivity() {
		AppManager.finishActivity(PackageGridActivity.class);
		AppManager.finishActivity(PackageDetailActivity.class);
		AppManager.finishActivity(PackageAppointActivity.class);
		AppManager.finishActivity(CoupondetailActivity.class);
		AppManager.finishActivity(CommonWebViewActivity.class);
		finish();
	}
	
}
