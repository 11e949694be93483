/*
 * Result screen shown after an order is placed. onCreate reads three intent extras: the "order"
 * CreateOrderData, the "tag" order type (0 booking, 1 goods purchase) and "coupon_money". It takes
 * the user and user type from the application object, then updateView fills the labels for that
 * type. Leaving by the back button, the hardware back key or the order-list link first sends a
 * "finishActivity" broadcast, so screens registered for it, such as the store picker, close along
 * with this one. The share link opens a bottom share dialog; the platform callbacks do nothing.
 */
package com.jalvano.chebaoapp.activty.homepage.appointment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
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

import com.jalvano.chebaoapp.CheBaoApplication;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activty.my.AppointmentOrderActivity;
import com.jalvano.chebaoapp.activty.my.GoodsOrderActivity;
import com.jalvano.chebaoapp.dialog.ShareDialog;
import com.jalvano.chebaoapp.model.CreateOrderData;
import com.jalvano.chebaoapp.utils.ShareUtils;
import com.jalvano.chebaoapp.utils.TimeRender;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class AppointmentResultActivity extends Activity implements
		View.OnClickListener, PlatformActionListener {
	@ViewInject(R.id.tv_car)
	private TextView carText;
	@ViewInject(R.id.tv_appoint_time)
	private TextView appointTimeText;
	@ViewInject(R.id.tv_store)
	private TextView storeText;
	@ViewInject(R.id.tv_total_money)
	private TextView totalMoneyText;
	@ViewInject(R.id.tv_service_notes)
	private TextView serviceNotesText;
	@ViewInject(R.id.tv_share)
	private TextView shareText;
	@ViewInject(R.id.tv_package_name)
	private TextView packageNameText;
	@ViewInject(R.id.tv2)
	private TextView subtitleText;
	@ViewInject(R.id.tv1)
	private TextView headlineText;
	@ViewInject(R.id.tv_project)
	private TextView projectLabelText;
	@ViewInject(R.id.ll_car)
	private LinearLayout carLayout;
	@ViewInject(R.id.ll_favourable)
	private LinearLayout favourableLayout;
	@ViewInject(R.id.tv_favourable_money)
	private TextView favourableMoneyText;
	@ViewInject(R.id.top_title)
	private TextView titleText;
	@ViewInject(R.id.back)
	private Button backButton;
	private LinearLayout friendCircleLayout;
	private LinearLayout weixinLayout;
	private LinearLayout weiboLayout;
	private TextView cancelText;
	private AlertDialog shareDialog;
	private CreateOrderData orderData;
	public static final int TYPE_APPOINTMENT = 0;
	/**
	 * Filled from getUserPhone() and passed to the share dialog and share helpers.
	 */
	private String userId = "";
	private int userType = -1;
	private String couponMoney = "";
	// 0：代表是预约订单，1代表是购买商品
	private int orderType;

	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appointment_result);
		ViewUtils.inject(this);
		orderData = (CreateOrderData) getIntent().getSerializableExtra("order");
		CheBaoApplication.getInstance().addActivity(this);
		userId = CheBaoApplication.getInstance().getUserPhone();
		userType = CheBaoApplication.getInstance().getCurrentIndex();
		// A missing "tag" gives -1, which matches neither type. The headline texts then keep their
		// layout values and the order-list link opens no list.
		orderType = getIntent().getIntExtra("tag", -1);
		couponMoney = getIntent().getStringExtra("coupon_money");
		updateView();
	}

	@SuppressLint("NewApi")
	private void updateView() {
		if (orderType == TYPE_APPOINTMENT) {
			headlineText.setText("恭喜预约成功");
			subtitleText.setText("请按时来店完成服务");
			projectLabelText.setText("项目:");
			serviceNotesText.setText("预约订单");
		} else if (orderType == 1) {
			headlineText.setText("恭喜购买成功");
			subtitleText.setText("请按时来店取货");
			projectLabelText.setText("用品:");
			serviceNotesText.setText("商品订单");
		}
		serviceNotesText.setOnClickListener(this);
		titleText.setText("结果");
		// Alpha 61 of 255 gives roughly 24% opaque black for the subtitle.
		subtitleText.setTextColor(Color.argb(61, 0, 0, 0));
		if (orderData != null) {
			carText.setText(orderData.car_license);
			totalMoneyText.setText(orderData.need_pay_price);
			if (orderType == TYPE_APPOINTMENT) {
				packageNameText.setText(orderData.package_name);
				storeText.setText(orderData.store_name);
				// Each period must contain a colon, and only hours and minutes are kept. Example:
				// start "09:00:00" and end "10:30:00" give the package date, two spaces, then
				// "09:00~10:30".
				String[] split1 = orderData.start_period.split(":");
				String[] split2 = orderData.end_period.split(":");
				appointTimeText.setText(orderData.package_date + "  "
						+ split1[0] + ":" + split1[1] + "~" + split2[0] + ":"
						+ split2[1]);
				// Any non-empty coupon_money shows the discount row, but the amount shown is the
				// order's promotion_price.
				if (!couponMoney.equals("")) {
					favourableLayout.setVisibility(View.VISIBLE);
					favourableMoneyText.setText("-￥"
							+ orderData.promotion_price);
				}
			} else if (orderType == 1) {
				packageNameText.setText(orderData.goods_name);
				storeText.setText(orderData.jekun_store_name);
				String dateStr = TimeRender.timeStamp2String(orderData.subscribe_time);
				appointTimeText
						.setText(dateStr + orderData.time_period);
				// For goods this overwrites the need_pay_price set above with goods_money.
				totalMoneyText.setText(orderData.goods_money);
				// The car row's visibility is set only for goods orders; for bookings it keeps its
				// layout value, and here only user type 1 shows it.
				if (userType == 1) {
					carLayout.setVisibility(View.VISIBLE);
				} else {
					carLayout.setVisibility(View.GONE);
				}
			}
		}

		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		shareText.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			Intent intent = new Intent();
			intent.setAction("finishActivity");
			sendBroadcast(intent);
			finish();
			break;
		// Opens the order list that matches the order type, then finishes in every case.
		case R.id.tv_service_notes:
			Intent i = new Intent();
			i.setAction("finishActivity");
			sendBroadcast(i);
			if (orderType == TYPE_APPOINTMENT) {
				Intent intent1 = new Intent(this, AppointmentOrderActivity.class);
				startActivity(intent1);
			} else if (orderType == 1) {
				Intent intent1 = new Intent(this, GoodsOrderActivity.class);
				startActivity(intent1);
			}
			finish();
			break;
		case R.id.tv_share:
			showShareDialog();
			break;
		case R.id.ll_friend_circle_share:
			ShareUtils.wechatMomentshare(this, userId);
			shareDialog.dismiss();
			break;
		case R.id.ll_weixin_share:
			ShareUtils.wechatShare(this, userId);
			shareDialog.dismiss();
			break;
		case R.id.ll_weibo_share:
			ShareUtils.weiboShare(this, userId);
			shareDialog.dismiss();
			break;
		case R.id.tv_cancle:
			shareDialog.dismiss();
			break;
		}

	}

	private void showShareDialog() {
		ShareDialog dialog = new ShareDialog(this, userId, 0, "", "");
		dialog.show();
		Display display = AppointmentResultActivity.this.getWindowManager()
				.getDefaultDisplay();
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// Stretches the dialog to the full screen width and pins it to the bottom of the screen.
		lp.width = display.getWidth(); // 设置宽度
		dialogWindow.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
		dialog.getWindow().setAttributes(lp);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// Only key-up acts, so one press sends a single broadcast; the event is still passed
			// to super afterwards.
			if (event.getAction() == KeyEvent.ACTION_UP) {
				Intent intent = new Intent();
				intent.setAction("finishActivity");
				sendBroadcast(intent);
				finish();
			}
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {

	}

	@Override
	public void onCancel(Platform platform, int action) {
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

}
