/*
 * Shows one coupon's detail, fetched from the server by the "code" extra, and lets the user gift
 * the coupon or go and use it. The "tag" extra sets the status bar and header colors; a tag of 1
 * also hides ll2. Gifting broadcasts the coupon code and list position inside the app and opens a
 * share dialog at the bottom of the screen. Using the coupon opens a screen chosen by useType,
 * then broadcasts "finish" and closes. The detail request is cancelled in onStop and sent again in
 * onRestart if no data had arrived.
 */
package com.jalvano.chebaoapp.activty.coupon;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activty.homepage.AllServiceActivity;
import com.jalvano.chebaoapp.activty.homepage.appointment.CommodityDetailActivity;
import com.jalvano.chebaoapp.activty.homepage.appointment.PackageGridActivity;
import com.jalvano.chebaoapp.activty.homepage.appointment.ServiceAppointActivity;
import com.jalvano.chebaoapp.activty.service.GoodsGridActivity;
import com.jalvano.chebaoapp.dialog.ShareDialog;
import com.jalvano.chebaoapp.model.CouponListData;
import com.jalvano.chebaoapp.model.CouponShareType;
import com.jalvano.chebaoapp.model.ScopeValue;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.statusbar.StatusBarHelper;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.view.DefineProgressDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

public class CoupondetailActivity extends Activity implements OnClickListener {

	@ViewInject(R.id.btn_back)
	private Button btn_back;
	@ViewInject(R.id.tv_coupon_name)
	TextView tv_coupon_name;
	@ViewInject(R.id.tv_coupon_price)
	TextView tv_coupon_price;
	@ViewInject(R.id.tv_coupon_left_time)
	TextView tv_coupon_left_time;
	@ViewInject(R.id.tv_coupon_desc)
	TextView tv_coupon_desc;
	@ViewInject(R.id.tv_present)
	TextView tv_present;// 赠送抵用券
	@ViewInject(R.id.tv_coupon_code)
	TextView tv_coupon_code;
	@ViewInject(R.id.tv_price_sign)
	private TextView tv_price_sign;
	@ViewInject(R.id.tv_use)
	TextView tv_use;
	@ViewInject(R.id.ll1)
	private LinearLayout ll1;
	@ViewInject(R.id.ll2)
	LinearLayout ll2;
	/**
	 * data, useType and sv are package-visible and are never assigned in this class; onClick reads
	 * them, and onRestart checks data.
	 */
	CouponListData data;
	private Request request;
	DefineProgressDialog dialog;
	private int tag = 0;// 0可用抵用券 1过期抵用券
	String shareUrl = "http://wap.coupons.example/coupon/coupon/share?code=";
	private String itemurl = "";
	private String code = "";
	private int position;
	int useType = 0;// 抵用券适用范围类型，决定去使用时跳转的页面
	ScopeValue sv;
	/**
	 * Receives the "sendWXcode" broadcast from onCreate until onDestroy.
	 */
	private BroadcastReceiver receiver = new WxCodeReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupondetail);
		ViewUtils.inject(this);
		tag = getIntent().getIntExtra("tag", 0);
		code = getIntent().getStringExtra("code");
		// -1 when the caller passes no position; the value is forwarded unchanged with the gift
		// broadcast.
		position = getIntent().getIntExtra("position", -1);
		registerShareReceiver();
		initStatusBar();
		initView();

	}

	private void registerShareReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("sendWXcode");
		registerReceiver(receiver, filter);
	}

	private void initStatusBar() {

		// The translucent status bar needs API 19 (KitKat); the tint helper runs on every version.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
		}

		StatusBarHelper statusBarHelper = new StatusBarHelper(this);
		statusBarHelper.setStatusBarTintEnabled(true);
		if (tag == 0) {
			statusBarHelper.setStatusBarTintResource(R.color.color_f75a65);

		} else {
			statusBarHelper.setStatusBarTintResource(R.color.color_d5d5d5);

		}
		statusBarHelper.setStatusBarDarkMode(false, this);

	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			// Only the translucent bit changes; all other window flags keep their values.
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	private void initView() {
		// Detail endpoint: the server address plus "/coupon-items/" plus the coupon code.
		itemurl = CustomConfig.getServerip(this) + "/coupon-items/" + code;
		// Tag 1 greys the header and price and hides ll2; any other tag gets the red header and
		// shows ll2.
		if (tag == 1) {
			ll1.setBackgroundResource(R.color.color_d5d5d5);
			tv_price_sign.setTextColor(getResources().getColor(
					R.color.color_d5d5d5));
			tv_coupon_price.setTextColor(getResources().getColor(
					R.color.color_d5d5d5));
			ll2.setVisibility(View.GONE);
		} else {
			ll1.setBackgroundResource(R.color.color_f75a65);
			ll2.setVisibility(View.VISIBLE);
		}
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(this);
		loadDetail();
		tv_present.setOnClickListener(this);
		tv_use.setOnClickListener(this);

	}

	private void loadDetail() {
		// The dialog handle is kept so onRestart can dismiss it before loading again.
		dialog = DefineProgressDialog.show(this, "加载中...", true, null);
		request = NetRequest.couponDetail(itemurl,
				new DetailSuccessListener(this),
				new DetailErrorListener(this), CouponShareType.class);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.tv_present:// 赠送抵用券
			Intent intent = new Intent();
			intent.setAction("sendCouponcode");
			// setPackage limits delivery to receivers inside this app.
			intent.setPackage(getPackageName());
			intent.putExtra("coupon_code", data.code);
			intent.putExtra("position", position);
			sendBroadcast(intent);
			ShareDialog dialog = new ShareDialog(this, shareUrl, 1,
					data.max_value, data.name);
			dialog.show();
			Window window = dialog.getWindow();
			Display d = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
			WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
			// The dialog spans the full display width and sits at the bottom, applied after
			// show().
			p.width = (int) (d.getWidth()); // 宽度设置为屏幕宽度
			window.setGravity(Gravity.BOTTOM);
			dialog.getWindow().setAttributes(p); // 设置生效
			break;
		case R.id.tv_use:
			// 1 opens all services unfiltered; 2 filters them by the scope's category name and
			// does nothing without a scope; 4 opens the package grid; 7 the goods grid; 6 an
			// appointment for the package; 5 a commodity detail. Any other value, including the
			// initial 0, leaves the screen open.
			if (useType == 1) {
				Intent i = new Intent(this, AllServiceActivity.class);
				i.putExtra("service_name", "");
				startActivity(i);
				finishAndNotify();
			} else if (useType == 2) {
				if (sv != null) {
					Intent i = new Intent(this, AllServiceActivity.class);
					if (sv.service_category_name != null) {
						i.putExtra("service_name", sv.service_category_name);
					} else {
						i.putExtra("service_name", "");
					}
					startActivity(i);
					finishAndNotify();
				}

			} else if (useType == 4) {
				Intent i = new Intent(this, PackageGridActivity.class);
				i.putExtra("tag", 0);
				i.putExtra("service_id", sv.service_id);
				i.putExtra("title_name", sv.service_category_name);
				i.putExtra("type", "COMMON_SERVICE");
				startActivity(i);
				finishAndNotify();
			} else if (useType == 7) {
				Intent i = new Intent(this, GoodsGridActivity.class);
				i.putExtra("service_id", sv.service_id);
				startActivity(i);
				finishAndNotify();
			}else if (useType == 6) {
				Intent i = new Intent(this, ServiceAppointActivity.class);
				i.putExtra("package_id", sv.package_id);
				startActivity(i);
				finishAndNotify();
			}else if (useType == 5) {
				Intent i = new Intent(this, CommodityDetailActivity.class);
				i.putExtra("id", sv.goods_id);
				startActivity(i);
				finishAndNotify();
			}

			break;

		default:
			break;
		}
	}

	private void finishAndNotify() {
		Intent intent = new Intent();
		intent.setAction("finish");
		intent.setPackage(getPackageName());
		// Sent before finish() and restricted to this app's package.
		sendBroadcast(intent);
		finish();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Loads the detail again when the request was cancelled in onStop before any data arrived.
		if (request != null && request.isCanceled() && data == null) {
			// Dismisses the old loading dialog so a new one does not stack on top of it.
			if (dialog != null) {
				dialog.dismiss();
			}
			loadDetail();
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
	protected void onStop() {
		super.onStop();
		// Pairs with onRestart, which reloads the detail when this cancel left no data.
		if (request != null) {
			request.cancel();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered; any exception here is only logged.
		try {
			unregisterReceiver(receiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
