/*
 * Shows a web page inside the activity, with its address and title taken from the launching
 * intent, and turns some links clicked in the page into native actions. onCreate checks the
 * network, then either reads the session values and loads the page or shows the failure layout;
 * initWebView then configures the WebView, attaches a script bridge and installs the link handler.
 * A "loginSuccess" broadcast, registered in onCreate and unregistered in onDestroy, reloads the
 * page. The tempText fields are shared between the link handler's "buy:" and "wash8" branches, and
 * alertDialog is shared between showMessageDialog and onDestroy.
 */
package com.jalvano.chebaoapp.activty.homepage.appointment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.common.AllServiceActivity;
import com.jalvano.chebaoapp.activity.goods.GoodsGridActivity;
import com.jalvano.chebaoapp.activity.packagesappointment.PackageGridActivity;
import com.jalvano.chebaoapp.dialog.ShareDialog;
import com.jalvano.chebaoapp.model.CouponListData;
import com.jalvano.chebaoapp.model.CouponShareType;
import com.jalvano.chebaoapp.model.InsureDeliverParams;
import com.jalvano.chebaoapp.model.ScopeValue;
import com.jalvano.chebaoapp.model.ShareType;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.utils.NetworkUtils;
import com.jalvano.chebaoapp.utils.SPHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.orhanobut.hawk.Hawk;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class TopicActivity extends Activity implements View.OnClickListener {

	@ViewInject(R.id.top_title)
	private TextView titleView;
	
	@ViewInject(R.id.back)
	private Button backButton;

	/**
	 * Set from the "URL" intent extra only when the network is available; otherwise this empty
	 * default is what initWebView loads.
	 */
	private String url = "";
	private String pageName = "";

	private String defaultUrl = "http://wap.carshop.example/?op=useapp&json=%7B%22package%22%3A%7B%22id%22%3A%20235%2C%22member_price%22%3A%2211.1%22%2C%22nonmember_price%22%3A%2215.1%22%2C%22package_name%22%3A%20%228%E5%88%86%E9%92%9F%E5%A4%96%E8%A1%A8%E5%BF%AB%E9%80%9F%E6%B4%97%E8%BD%A6%22%2C%22image%22%3A%20%22http%3A%2F%2Fstatic.carshop.example%2Fupload%2Fpackage%2Fimage%2F5d69320af372da3f982ffeb82b530809.jpg%22%2C%22desc_url%22%3A%20%22http%3A%2F%2Fapi.carshop.example%2Fv1%2Fpackage-view%3Fid%3D235%22%7D%2C%22service%22%3A%7B%22id%22%3A%2011%2C%22name%22%3A%20%22%E5%85%8D%E8%B4%B9%E6%B4%97%E8%BD%A6%22%2C%22type%22%3A%20%22FREE_WASH%22%7D%2C%22type%22%3A%22package%22%7D";
	private String testUrl = "http://test.wap.carshop.example/?op=useapp&json=%7B%22package%22%3A%7B%22id%22%3A%20756%2C%22member_price%22%3A%22899.00%22%2C%22nonmember_price%22%3A%223000.00%22%2C%22package_name%22%3A%20%22899%E5%85%83%E5%85%A8%E5%B9%B4%E6%9C%8D%E5%8A%A1%E5%8C%85%E5%A5%97%E9%A4%90%22%2C%22image%22%3A%20%22http%3A%2F%2Fstatic.carshop.example%2Fupload%2Fpackage%2Fimage%2F201506%2F1433333425256.jpg%22%2C%22desc_url%22%3A%20%22http%3A%2F%2Fapi.carshop.example%2Fv1%2Fpackage-view%3Fid%3D756%22%7D%2C%22service%22%3A%7B%22id%22%3A%2095%2C%22name%22%3A%20%22%E5%B9%B4%E5%8D%A1%E5%A5%97%E9%A4%90%22%2C%22type%22%3A%20%22COMMON_SERVICE%22%7D%2C%22type%22%3A%22package%22%7D";

	@ViewInject(R.id.webView)
	WebView webView;

	@ViewInject(R.id.ll_load_fail)
	private LinearLayout loadFailLayout;

	private String accessId = "";
	private String accessKey = "";
	private String userId = "";
	private String userName = "";
	String paramsJson = "";
	String tempText1 = "";
	String tempText2 = "";
	String tempText3 = "";
	private String tempText4 = "";
	/**
	 * Server base address followed by "/coupon-items/"; requestCouponDetail sends its request
	 * here.
	 */
	String couponItemsUrl = CustomConfig.getServerip(TopicActivity.this) + "/coupon-items/";
	private Request couponRequest;
	CouponListData couponData;
	ScopeValue scopeValue;
	/**
	 * Chooses the screen openTargetActivity opens; the values 1, 2, 4, 5, 6 and 7 each map to a
	 * target, and any other value opens nothing.
	 */
	int actionType = 0;
	AlertDialog alertDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xieyi);
		ViewUtils.inject(this);

		// The receiver is registered before the network check so it exists on both paths, matching
		// the unconditional unregisterReceiver in onDestroy, which throws IllegalArgumentException
		// for a receiver that was never registered.
		IntentFilter filter = new IntentFilter();
		filter.addAction("loginSuccess");
		registerReceiver(loginReceiver, filter);

		if (NetworkUtils.isNetConnected(TopicActivity.this)) {
			loadFailLayout.setVisibility(View.GONE);
			webView.setVisibility(View.VISIBLE);
			url = getIntent().getStringExtra("URL");
			pageName = getIntent().getStringExtra("name");
			// Fills paramsJson from the stored session values; the offline path skips this, so
			// paramsJson stays empty there.
			loadSessionParams();
			initWebView();

		} else {
			// Offline path: url is not read from the intent, so initWebView loads the empty
			// default while the web view stays hidden behind the failure layout.
			Toast.makeText(TopicActivity.this, "网络不可用，请检查", Toast.LENGTH_SHORT)
					.show();
			loadFailLayout.setVisibility(View.VISIBLE);
			webView.setVisibility(View.GONE);
			pageName = getIntent().getStringExtra("name");
			initWebView();
		}
	}

	HashMap<String, String> paramMap;
	private long localStartTime;
	private long serverStartTime;
	/**
	 * Written by JsHandler.onMessage from page script; true only while the latest message
	 * contained "hybrid go back".
	 */
	boolean hybridGoBack;

	// 供网页脚本通过 "handler" 调用
	class JsHandler {
		/**
		 * Called on a WebView background thread rather than the UI thread, so it only records a
		 * flag; each message overwrites the previous value.
		 */
		@JavascriptInterface
		public void onMessage(String data) {
			hybridGoBack = data.contains("hybrid go back");
		}
	}

	@SuppressLint("JavascriptInterface")
	private void initWebView() {
		titleView.setText(pageName);

		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);

		// Loading starts here; the settings and clients below are applied to the same WebView
		// afterwards.
		webView.loadUrl(url);
		WebSettings settings = webView.getSettings();
		// Database and DOM storage are enabled, with database files kept in the app's private
		// "database" directory returned by getDir.
		settings.setDatabaseEnabled(true);
		String dir = this.getApplicationContext()
				.getDir("database", Context.MODE_PRIVATE).getPath();
		settings.setDomStorageEnabled(true);

		String cacheDirPath = getApplicationContext().getCacheDir()
				.getAbsolutePath();
		settings.setDatabasePath(dir);
		settings.setAllowFileAccess(true);
		settings.setAppCacheEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setLoadWithOverviewMode(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.requestFocus();

		settings.setJavaScriptEnabled(true);
		// 实现js调用java代码
		webView.addJavascriptInterface(new JsHandler(), "handler");
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@SuppressLint("DefaultLocale")
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// A null URL becomes an empty string so the prefix checks below fall through to an
				// ordinary load.
				url = url == null ? "" : url;
				// Prefixes are matched case-insensitively, so "BUY:1" and "buy:1" both take the
				// buy branch; every branch returns true, so the WebView never follows a link by
				// itself.
				if (url.toLowerCase().startsWith("appto:")) {
					return true;
				} else if (url.toLowerCase().startsWith("download:")) {
					String appUrl = "market://details?id=" + getPackageName();

					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(appUrl));
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(i);
					return true;
				} else if (url.toLowerCase().startsWith("buy:")) {
					// The buy branch reads the order details from tempText1 to tempText3 rather
					// than from the link; tempText4 is overwritten with the server address plus
					// "/packages" and sent as the "package_id" extra.
					String packageName = tempText1;
					String packageDescUrl = tempText2;
					String orderId = tempText3;

					String dartUrl = CustomConfig.getServerip(TopicActivity.this) + "/packages";
					tempText4 = dartUrl;
					// Without the Hawk login flag only a prompt dialog appears, and its single
					// button just closes it.
					if (!Hawk.get("isLogin", false)) {
						showMessageDialog("您暂未登录，是否立即登录？");
					} else {
						Intent intent = new Intent(TopicActivity.this,
								ServiceAppointActivity.class);
						// An empty tempText1 counts as having no package, so a network-unavailable
						// toast is shown instead of opening ServiceAppointActivity.
						if (!packageName.equals("")) {
							intent.putExtra("orderId", orderId);
							intent.putExtra("service_name", packageName);
							intent.putExtra("package_id", tempText4);
							intent.putExtra("description_url", packageDescUrl);
							
							startActivity(intent);
						} else {
							Toast.makeText(getApplicationContext(), "网络不可用，请检查",
									Toast.LENGTH_SHORT).show();
						}
					}
					return true;
				} else if (url.contains("wash8")) {
					tempText1 = "";
					tempText2 = "";
					tempText3 = "";
					tempText4 = "";
				}
				// All remaining links, including "wash8" links after the reset, load inside this
				// same WebView.
				view.loadUrl(url);
				return true;
			}

		});
		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}

		});

	}

	private BroadcastReceiver loginReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent arg1) {
			// Reloads the current page whenever a "loginSuccess" broadcast arrives.
			webView.reload();
		}

	};

	/**
	 * Opens the share dialog with the title and link from share, then stretches it to the full
	 * screen width and pins it to the bottom; the window attributes are changed after show().
	 */
	private void showShareDialog(ShareType share) {
		ShareDialog dialog = new ShareDialog(
				this, share.share_url, 0, "", share.share_title);
		dialog.show();
		Window dialogWindow = dialog.getWindow();
		Display d = this.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值

		lp.width = (int) (d.getWidth()); // 宽度设置为屏幕宽度

		dialogWindow.setGravity(Gravity.BOTTOM);
		dialog.getWindow().setAttributes(lp);
	}

	/**
	 * Shows message in a custom layout with the waiting text hidden and a single "确定" button; the
	 * click listener reads the alertDialog field at click time, so it dismisses the dialog created
	 * below.
	 */
	private void showMessageDialog(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(TopicActivity.this);
		View localView = View.inflate(TopicActivity.this,
				R.layout.dialog_rescue_cancle_warnning, null);
		builder.setView(localView);
		TextView localTextView_2 = (TextView) localView
				.findViewById(R.id.tv_dialog_message);
		TextView localTextView_1 = (TextView) localView
				.findViewById(R.id.tv_waiting);
		TextView localTextView = (TextView) localView
				.findViewById(R.id.tv_cancle);

		localTextView_1.setVisibility(View.GONE);
		localTextView.setText("确定");
		localTextView_2.setText(message);
		localTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				alertDialog.dismiss();
			}
		});
		alertDialog = builder.create();
		alertDialog.show();
	}

	/**
	 * Reads the session values from shared preferences, using "" or 0 when a key is missing, and
	 * serializes them into paramsJson with Gson.
	 */
	final void loadSessionParams() {
		accessId = SPHelper.make(getApplicationContext()).getStringData(
				"access_id", "");
		accessKey = SPHelper.make(getApplicationContext()).getStringData(
				"access_key", "");
		localStartTime = SPHelper.make(getApplicationContext()).getLongData(
				"startLocalTime", 0L);
		serverStartTime = SPHelper.make(getApplicationContext()).getLongData(
				"startServerTime", 0L);
		userId = SPHelper.make(getApplicationContext()).getStringData(
				"user_id", "");
		userName = SPHelper.make(getApplicationContext()).getStringData(
				"user_name", "");
		// Integer division by 1000: a stored 1,700,000 becomes 1700, while serverStartTime is
		// passed on without scaling.
		long localTime = localStartTime / 1000;

		InsureDeliverParams params = new InsureDeliverParams();
		params.access_id = accessId;
		params.access_key = accessKey;
		params.client_time = localTime;
		params.server_time = serverStartTime;
		params.jekun_user_id = userId;
		params.username = userName;

		Gson gson = new Gson();
		paramsJson = gson.toJson(params);
	}

	/**
	 * Requests coupon details from couponItemsUrl; on success opens the share dialog titled with
	 * the coupon's name, and on failure shows a toast unless NetRequest.errorResponse returns
	 * true.
	 */
	final void requestCouponDetail() {

		couponRequest = NetRequest.couponDetail(TopicActivity.this, couponItemsUrl,
				new Response.Listener<CouponShareType>() {
					@Override
					public void onResponse(CouponShareType response) {
						ShareType shareType = new ShareType();
						shareType.share_title = response.data.name;
						showShareDialog(shareType);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						if (NetRequest.errorResponse(TopicActivity.this, error)) {
							return;
						}
						Toast.makeText(TopicActivity.this, "加载数据失败",
								Toast.LENGTH_SHORT).show();
					}
				}, CouponShareType.class);
	}

	/**
	 * Opens the screen chosen by actionType and finishes this activity: 1 and 2 open all services
	 * (2 filtered by scopeValue's category name), 4 a package grid, 7 a goods grid, 6 service
	 * booking and 5 goods details. Case 1 does not read scopeValue, and case 2 does nothing when
	 * scopeValue is null.
	 */
	final void openTargetActivity() {
		if (actionType == 1) {
			Intent intent = new Intent(TopicActivity.this,
					AllServiceActivity.class);
			intent.putExtra("service_name", "");
			startActivity(intent);
			finish();
		} else if (actionType == 2) {
			if (scopeValue != null) {
				Intent intent = new Intent(TopicActivity.this,
						AllServiceActivity.class);
				// A null category name is sent as "", so the extra is always a non-null string.
				if (scopeValue.service_category_name != null) {
					intent.putExtra("service_name",
							scopeValue.service_category_name);
				} else {
					intent.putExtra("service_name", "");
				}

				startActivity(intent);
				finish();
			}
		} else if (actionType == 4) {
			Intent intent = new Intent(TopicActivity.this,
					PackageGridActivity.class);
			intent.putExtra("tag", 0);
			intent.putExtra("service_id", scopeValue.service_id);
			intent.putExtra("title_name", scopeValue.service_category_name);
			intent.putExtra("type", "COMMON_SERVICE");
			startActivity(intent);
			finish();
		} else if (actionType == 7) {
			Intent intent = new Intent(TopicActivity.this,
					GoodsGridActivity.class);
			intent.putExtra("service_id", scopeValue.service_id);
			startActivity(intent);
			finish();
		} else if (actionType == 6) {
			Intent intent = new Intent(TopicActivity.this,
					ServiceAppointActivity.class);
			intent.putExtra("package_id", scopeValue.package_id);
			startActivity(intent);
			finish();
		} else if (actionType == 5) {
			Intent intent = new Intent(TopicActivity.this,
					CommodityDetailActivity.class);
			intent.putExtra("id", scopeValue.goods_id);
			startActivity(intent);
			finish();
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
		// Dismissing a showing dialog here keeps it from outliving the activity's window.
		if (alertDialog != null && alertDialog.isShowing()) {
			alertDialog.dismiss();
		}
		((ViewGroup) this.getWindow().getDecorView()).removeAllViews();
		unregisterReceiver(loginReceiver);
	}

	@Override
	public void onClick(View v) {
		// Only the back button is handled, and it closes the page.
		switch (v.getId()) {
		case R.id.back:
			finish();
		}
	}
}
