/*
 * Shows one service package's detail: a web description, the member price, a struck-through
 * non-member price, and a booking button that leads to ServiceAppointActivity. onCreate reads the
 * package data from intent extras. Only when the network is up does it register the broadcast
 * receiver, build the two left-times URLs and load the description page. Free washes need a login,
 * and appointEnabled is refreshed from the server by onResume and by a login broadcast. Other
 * packages ask the server for the times left only when is_need_check_times is "1", and otherwise
 * book directly. The nested listeners write their results back into this activity's fields and
 * button, and onStop cancels the last request.
 */
package com.jalvano.chebaoapp.activty.homepage.appointment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalvano.chebaoapp.CheBaoApplication;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.login.LoginActivity;
import com.jalvano.chebaoapp.model.WashFreeLeftTimesData;
import com.jalvano.chebaoapp.model.WashFreeLeftTimesType;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.utils.NetworkUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.orhanobut.hawk.Hawk;
import com.umeng.analytics.MobclickAgent;

public class ServiceDetailActivity extends Activity implements View.OnClickListener {

	@ViewInject(R.id.back)
	private Button backButton;//返回
	@ViewInject(R.id.top_title)
	private TextView titleView;//标题
	@ViewInject(R.id.webview)
	private WebView webView;//内嵌套的web
	@ViewInject(R.id.service_detail_member_price)
	private TextView memberPriceView;//会员价格
	@ViewInject(R.id.service_detail_nonmember_price)
	private TextView nonMemberPriceView;//非会员价格
	@ViewInject(R.id.service_detail_appoint)
	Button appointButton;//预约按钮
	@ViewInject(R.id.ll_load_success)
	private LinearLayout loadSuccessLayout;//加载成功
	@ViewInject(R.id.ll_load_fail)
	private LinearLayout loadFailLayout;//加载失败
	
	private String descUrl = "";//数据的url
	String memberPrice = "";//会员价格
	private String nonMemberPrice = "";//非会员价格
	String packageId = "";//ID
	String packageName = "";//名称
	/**
	 * Starts from the isAppoint extra, which defaults to false when absent. For free washes it is
	 * overwritten with whether the server reports more than zero washes left.
	 */
	boolean appointEnabled;//是否可预约
	/**
	 * Read from the Hawk key isLogin on every onResume and also set by the login broadcasts. It
	 * gates free-wash booking and the package times check.
	 */
	boolean loggedIn;//是否登陆
	String serviceId = "";//服务ID
	String serviceType = "";//服务类型
	/**
	 * Holds only the most recent left-times request, so onStop can cancel just that one.
	 */
	private Request request;
	private int tag;
	/**
	 * Both left-times URLs stay empty when onCreate took the offline path.
	 */
	private String freeWashTimesUrl = "";//免费洗车剩余次数的URL
	private String packageTimesUrl = "";//套餐剩余次数的URL
	ProgressDialog progressDialog;//dialog
	String image = "";
	String canTakeCar = "";//是否能选择取车时间
	/**
	 * Null, empty, or any value other than exactly "1" skips the check and books directly.
	 */
	String needCheckTimes = "";//是否需要校验剩余次数  1：校验
	int mode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_detail);
		ViewUtils.inject(this);
		// Offline: the fail layout is shown, and title, prices and button are still filled from
		// the extras. The receivers, the left-times URLs and the web page are all skipped.
		if(!NetworkUtils.isNetConnected(ServiceDetailActivity.this)){//没网络的情况
			loadFailLayout.setVisibility(View.VISIBLE);//加载失败的View
			loadSuccessLayout.setVisibility(View.GONE);//网络正常展示的View
			//获取携带的数据
			descUrl = getIntent().getStringExtra("desc_url");
			CheBaoApplication.getInstance().setUserPhone(descUrl);
			memberPrice = getIntent().getStringExtra("member_price");
			nonMemberPrice = getIntent().getStringExtra("nonmember_price");
			packageId = getIntent().getStringExtra("package_id");
			packageName = getIntent().getStringExtra("package_name");
			appointEnabled = getIntent().getBooleanExtra("isAppoint", false);
			serviceId = getIntent().getStringExtra("service_id");
			serviceType = getIntent().getStringExtra("serviceType");
			image = getIntent().getStringExtra("image");
			canTakeCar = getIntent().getStringExtra("is_can_take_car");
			needCheckTimes = getIntent().getStringExtra("is_need_check_times");
			bindViews();//设置视图的数据
			Toast.makeText(ServiceDetailActivity.this, "网络不可用，请检查", Toast.LENGTH_SHORT).show();
		}else{
		loadFailLayout.setVisibility(View.GONE);
		loadSuccessLayout.setVisibility(View.VISIBLE);
		//免费洗车剩余次数的URL和套餐剩余次数的URL
		freeWashTimesUrl = CustomConfig.getServerip(this) + "/wash-free/left-times";
		packageTimesUrl = CustomConfig.getServerip(this) + "/package/left-times";
		// Registered only on the online path. The empty catch in onDestroy covers the offline
		// path, where nothing was registered.
		registerReceivers();
		descUrl = getIntent().getStringExtra("desc_url");
		CheBaoApplication.getInstance().setUserPhone(descUrl);
		memberPrice = getIntent().getStringExtra("member_price");
		nonMemberPrice = getIntent().getStringExtra("nonmember_price");
		packageId = getIntent().getStringExtra("package_id");
		packageName = getIntent().getStringExtra("package_name");
		
		appointEnabled = getIntent().getBooleanExtra("isAppoint", false);
		serviceId = getIntent().getStringExtra("service_id");
		serviceType = getIntent().getStringExtra("serviceType");
		image = getIntent().getStringExtra("image");
		canTakeCar = getIntent().getStringExtra("is_can_take_car");
		needCheckTimes = getIntent().getStringExtra("is_need_check_times");
		//标签
		tag = getIntent().getIntExtra("tag", -1);
		bindViews();
		// JavaScript and built-in zoom are set before loadUrl so they apply from the first load of
		// the description page.
		WebSettings webSeting = webView.getSettings();
		webSeting.setJavaScriptEnabled(true);
		webSeting.setBuiltInZoomControls(true);
		webView.loadUrl(descUrl);
		}}
	/**
	 * The same receiver is registered three times, each with a one-action filter, so it hears
	 * finishActivity, loginSuccess and loginFail.
	 */
	private void registerReceivers() {
		IntentFilter activityFinishIntentFilter = new IntentFilter();
		activityFinishIntentFilter.addAction("finishActivity");
		registerReceiver(receiver, activityFinishIntentFilter);

		IntentFilter loginSuccessIntentFilter = new IntentFilter();
		loginSuccessIntentFilter.addAction("loginSuccess");
		registerReceiver(receiver, loginSuccessIntentFilter);

		IntentFilter loginFailIntentFilter = new IntentFilter();
		loginFailIntentFilter.addAction("loginFail");
		registerReceiver(receiver, loginFailIntentFilter);
	}

	/**
	 * As a field initializer this runs before onCreate, so the receiver already exists when
	 * registerReceivers passes it to the system.
	 */
	private BroadcastReceiver receiver = new LoginStatusReceiver(this);

	/**
	 * Fills the header and price area from the fields read out of the intent. The non-member price
	 * gets strike-through and a ￥ prefix, so "88" shows as a struck ￥88, while the member price is
	 * shown exactly as given.
	 */
	private void bindViews() {
		titleView.setText(packageName);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);

		memberPriceView.setText(memberPrice);
		nonMemberPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		nonMemberPriceView.setText("￥" + nonMemberPrice);

		if (!appointEnabled) {
			appointButton.setBackgroundResource(R.drawable.btn_cant_appoint);
		} else {
			appointButton.setBackgroundResource(R.drawable.login_btn_selector);
		}
		appointButton.setOnClickListener(this);
	}

	@Override
	protected void onResume() {

		super.onResume();
		MobclickAgent.onResume(this);
		// Re-read each time the screen returns, for example after LoginActivity, so a login made
		// there is picked up and the free-wash count is fetched again.
		loggedIn = Hawk.get("isLogin", false);
		if (serviceType.equals("FREE_WASH") && loggedIn) {
			requestFreeWashTimes();
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.service_detail_appoint:
			if (serviceType.equals("FREE_WASH")) {//是否为免费洗车
				if (loggedIn) {//是否登陆
					// For free washes this reflects the last server count. Until a count arrives
					// it is still the isAppoint extra.
					if (appointEnabled) {
						intent = new Intent(this, ServiceAppointActivity.class);
						intent.putExtra("package_id", packageId);
						intent.putExtra("package_name", packageName);
						intent.putExtra("member_price", memberPrice);
						intent.putExtra("service_id", serviceId);
						intent.putExtra("serviceType", serviceType);
						intent.putExtra("image", image);
						intent.putExtra("is_can_take_car", canTakeCar);
						intent.putExtra("is_need_check_times", needCheckTimes);
						startActivity(intent);
					} else {
						Toast.makeText(this, "您本月洗车次数为0", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(this, "请登录", Toast.LENGTH_SHORT).show();
					// 未登录， 跳转登录界面
					Intent intent2 = new Intent(ServiceDetailActivity.this, LoginActivity.class);
					startActivity(intent2);
				}
			} else {
				
				// No check requested: booking opens at once, without requiring a login.
				if (needCheckTimes == null || needCheckTimes.equals("")) {//未指定是否校验剩余次数
					intent = new Intent(this, ServiceAppointActivity.class);
					intent.putExtra("package_id", packageId);
					intent.putExtra("package_name", packageName);
					intent.putExtra("member_price", memberPrice);

					intent.putExtra("service_id", serviceId);
					intent.putExtra("serviceType", serviceType);
					intent.putExtra("image", image);
					intent.putExtra("is_can_take_car", canTakeCar);
					intent.putExtra("is_need_check_times", needCheckTimes);
					startActivity(intent);
				} else {
					// Only the exact string "1" triggers the check. Booking then opens from
					// PackageLeftTimesSuccessListener once the server reports times left.
					if (needCheckTimes.equals("1")) {//校验
						if (loggedIn) {
							requestPackageLeftTimes();//套餐剩余次数的网络请求
						} else {//未登录
							Toast.makeText(this, "请登录", Toast.LENGTH_SHORT).show();
							// 未登录， 跳转登录界面
							Intent intent2 = new Intent(ServiceDetailActivity.this, LoginActivity.class);
							startActivity(intent2);
						}
					} else {
						// Any other value, such as "0", books directly, just like the empty case.
						intent = new Intent(this, ServiceAppointActivity.class);
						intent.putExtra("package_id", packageId);
						intent.putExtra("package_name", packageName);
						intent.putExtra("member_price", memberPrice);

						intent.putExtra("service_id", serviceId);
						intent.putExtra("serviceType", serviceType);
						intent.putExtra("image", image);
						intent.putExtra("is_can_take_car", canTakeCar);
						intent.putExtra("is_need_check_times", needCheckTimes);
						startActivity(intent);
					}
					
				}

			}
			break;
		default:
			break;
		}
	}

	/**
	 * 免费洗车剩余次数
	 */
	final void requestFreeWashTimes() {
		// Runs without a progress dialog. FreeWashTimesSuccessListener uses the result only to
		// update appointEnabled and the button.
		request = NetRequest.getFreewashTimes(this, freeWashTimesUrl, new FreeWashTimesSuccessListener(this),
				new FreeWashTimesErrorListener(this), WashFreeLeftTimesType.class);
	}

	/**
	 * 套餐剩余次数
	 */
	private void requestPackageLeftTimes() {
		// Each call creates a new dialog in the field. Whichever package listener fires, success
		// or error, dismisses it.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("请稍等...");
		progressDialog.show();
		request = NetRequest.packageLefttimes(this, packageTimesUrl, packageId, new PackageLeftTimesSuccessListener(this), new PackageLeftTimesErrorListener(this), WashFreeLeftTimesType.class);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// A Volley request cancelled here delivers no callback. onResume starts a new free-wash
		// check when the screen returns.
		if (request != null) {
			request.cancel();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// unregisterReceiver throws IllegalArgumentException for a receiver that was never
			// registered, as after the offline path; the empty catch absorbs it.
			unregisterReceiver(receiver);
		} catch (Exception e) {
		}

		((ViewGroup) getWindow().getDecorView()).removeAllViews();
	}
	/**
	 * "finishActivity" closes the page; a login checks the free washes left again; a failed
	 * login closes the page.
	 */
	private class LoginStatusReceiver extends BroadcastReceiver {
		private final ServiceDetailActivity activity;

		LoginStatusReceiver(ServiceDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// finishActivity closes the screen whatever the login state.
			if ("finishActivity".equals(action)) {
				activity.finish();
			} else if ("loginSuccess".equals(action)) {
				// Set directly so a booking tap works at once, before the next onResume re-reads
				// Hawk.
				activity.loggedIn = true;
				if ("FREE_WASH".equals(activity.serviceType)) {
					activity.requestFreeWashTimes();
				}
			} else if ("loginFail".equals(action)) {
				activity.loggedIn = false;
				activity.finish();
			}
		}
	}

	/** The free washes left this month: none left greys the button and stops booking. */
	private class FreeWashTimesSuccessListener implements Response.Listener<WashFreeLeftTimesType> {
		private final ServiceDetailActivity activity;

		FreeWashTimesSuccessListener(ServiceDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onResponse(WashFreeLeftTimesType response) {
			WashFreeLeftTimesData data = response.data;
			if ("true".equals(response.success)) {
				if (data != null) {
					// A number of 0 gives false: a greyed button, and a tap shows the zero-washes
					// toast. A number of 3 gives true and the normal button.
					activity.appointEnabled = data.number > 0;
					activity.appointButton.setBackgroundResource(activity.appointEnabled
							? R.drawable.login_btn_selector : R.drawable.btn_cant_appoint);
				}
			} else if (data != null && "401".equals(data.status)) {
				Toast.makeText(activity, "请重新登录", Toast.LENGTH_SHORT).show();
				activity.startActivity(new Intent(activity, LoginActivity.class));
			} else if (data != null) {
				Toast.makeText(activity, data.message, Toast.LENGTH_SHORT).show();
			}
		}
	}

	private class FreeWashTimesErrorListener implements Response.ErrorListener {
		private final ServiceDetailActivity activity;

		FreeWashTimesErrorListener(ServiceDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			// The button keeps whatever state it had before the failed request.
			Toast.makeText(activity, activity.getResources().getString(R.string.request_error),
					Toast.LENGTH_SHORT).show();
		}
	}

	/** The times left on the package: some left opens the booking, none left is told. */
	private class PackageLeftTimesSuccessListener implements Response.Listener<WashFreeLeftTimesType> {
		private final ServiceDetailActivity activity;

		PackageLeftTimesSuccessListener(ServiceDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onResponse(WashFreeLeftTimesType response) {
			// Dismissed first so the dialog closes on every outcome below.
			activity.progressDialog.dismiss();
			WashFreeLeftTimesData data = response.data;
			if ("true".equals(response.success)) {
				// Null data is treated like zero, so both null data and a number of 0 show the
				// used-up toast.
				if (data == null || data.number <= 0) {
					Toast.makeText(activity, "你可用次数已用完", Toast.LENGTH_SHORT).show();
				} else {
					// Carries the same extras as direct booking in onClick, read from the
					// activity's fields.
					Intent intent = new Intent(activity, ServiceAppointActivity.class);
					intent.putExtra("package_id", activity.packageId);
					intent.putExtra("package_name", activity.packageName);
					intent.putExtra("member_price", activity.memberPrice);
					intent.putExtra("service_id", activity.serviceId);
					intent.putExtra("serviceType", activity.serviceType);
					intent.putExtra("image", activity.image);
					intent.putExtra("is_can_take_car", activity.canTakeCar);
					intent.putExtra("is_need_check_times", activity.needCheckTimes);
					activity.startActivity(intent);
				}
			} else if (data != null && "401".equals(data.status)) {
				Toast.makeText(activity, "请重新登录", Toast.LENGTH_SHORT).show();
				activity.startActivity(new Intent(activity, LoginActivity.class));
			} else if (data != null) {
				Toast.makeText(activity, data.message, Toast.LENGTH_SHORT).show();
			}
		}
	}

	private class PackageLeftTimesErrorListener implements Response.ErrorListener {
		private final ServiceDetailActivity activity;

		PackageLeftTimesErrorListener(ServiceDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			// Also dismissed on a network error, so the dialog never outlives the request.
			activity.progressDialog.dismiss();
			Toast.makeText(activity, activity.getResources().getString(R.string.request_error),
					Toast.LENGTH_SHORT).show();
		}
	}
}
