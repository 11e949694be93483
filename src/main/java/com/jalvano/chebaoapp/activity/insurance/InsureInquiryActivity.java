/*
 * Shows a web insurance-inquiry page in a WebView and links that page to native screens. The page
 * makes requests by loading URLs whose query has op=useapp and an op_type.
 * shouldOverrideUrlLoading catches those URLs and opens the login, order-list, archive or payment
 * screens. onPageFinished answers get_access_data by calling the page's initPage with either the
 * JSON that getData builds from values stored in Hawk, or a fixed no-login payload. Login state is
 * read from Hawk on create and is set to true when a "loginSuccess" broadcast arrives, which
 * rebuilds the JSON and reloads the page.
 */
package com.jalvano.chebaoapp.activity.insurance;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.common.CommonWebViewActivity;
import com.jalvano.chebaoapp.activity.login.LoginActivity;
import com.jalvano.chebaoapp.model.InsuranceOrderData;
import com.jalvano.chebaoapp.model.InsureDeliverParams;
import com.jalvano.chebaoapp.utils.ApkInformation;
import com.jalvano.chebaoapp.utils.GetUrlParamsUtils;
import com.jalvano.chebaoapp.utils.NetworkUtils;
import com.jalvano.chebaoapp.utils.SoftKeyboardutil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.orhanobut.hawk.Hawk;
import com.umeng.analytics.MobclickAgent;

import java.net.URLDecoder;
import java.util.HashMap;

/**
 * Handles the on-screen back button and the tv_right click through onClick; the hardware back key
 * goes through onKeyDown.
 */
public class InsureInquiryActivity extends Activity implements View.OnClickListener {

	@ViewInject(R.id.back)
	private Button btn_back;
	@ViewInject(R.id.webView)
	private WebView webView;
	/**
	 * Only used by isOwnPage, as the second host allowed to receive the credential JSON.
	 */
	public final String url = "http://m.carservice-cn.example/insure-subscribe/subscribe";
	/**
	 * Loaded first when the network is up, checked as the first allowed host in isOwnPage, and
	 * passed to CommonWebViewActivity from onClick.
	 */
	public final String insure_url = "http://wap.carservice.example/insurance/trains?from=app";
	@ViewInject(R.id.ll_load_fail)
	private LinearLayout ll_load_fail;
	@ViewInject(R.id.top_title)
    private TextView tv_title;

	private String access_id = "";
	private String access_key = "";
	private String jekun_user_id = "";
	private String username = "";
	/**
	 * Kept in milliseconds as stored; getData divides it by 1000 before putting it into the JSON.
	 */
	private long client_time;
	private long server_time;

	/**
	 * Starts from Hawk and is only ever set to true in this class, by loginSuccessReceiver.
	 */
	private boolean isLogin;

	/**
	 * map, op and op_type are shared by both WebViewClient callbacks, and each callback overwrites
	 * them with the parameters of the URL it is handling.
	 */
	private HashMap<String, String> map;
	private AlertDialog.Builder builder;
	private String json = "";
	private String op = "";
	private String op_type = "";

	/**
	 * Sent to initPage instead of json when the user is not logged in or the page's host is not
	 * one of the two own hosts.
	 */
	private String noLoginjson = "{\"from\":\"app\"}";

	private String jsonStr = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_insure_inquiry);

		//改变软件盘弹出时布局的变化
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
				| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// Must run before initView, because initView dereferences the injected views.
		ViewUtils.inject(this);
		builder = new AlertDialog.Builder(this);

		isLogin = Hawk.get("isLogin",false);
		// Builds json before the page loads so onPageFinished has credentials ready, and the
		// receiver is registered before the page can send the user to LoginActivity.
		getData();
		registerBroadcast();
		initView();
	}

	private void registerBroadcast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("loginSuccess");
		registerReceiver(loginSuccessReceiver,filter);
	}

	private BroadcastReceiver loginSuccessReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("loginSuccess".equals(action)) {
				isLogin = true;
				// Rebuilds json from the newly stored credentials; the reload runs onPageFinished
				// again so the page receives them.
				getData();
				webView.reload();
			}
		}
	};

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	private void initView() {
		//对布局进行更改
		tv_title.setText("保险询价");
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(this);

		// Without a network the WebView is neither configured nor loaded, and only the failure
		// layout is shown.
		if (NetworkUtils.isNetConnected(InsureInquiryActivity.this)) {
			ll_load_fail.setVisibility(View.GONE);
			webView.setVisibility(View.VISIBLE);

			WebSettings webSettings = webView.getSettings();
			// 设置webview支持javascript脚本
			webSettings.setJavaScriptEnabled(true);
			webSettings.setDomStorageEnabled(true);
			// 请求在首位获得焦点
			webView.requestFocusFromTouch();
			//修改用户代理
			String defualtUa=System.getProperty("http.agent");
			String versionName = ApkInformation.getVerName(InsureInquiryActivity.this);
			String networkType = NetworkUtils.GetNetworkType(InsureInquiryActivity.this);
			String androidVesion=Build.VERSION.RELEASE;
			// Appends app version, OS release and network type, giving for example the default
			// agent followed by " CarServiceApp/2.1 Android/9 NetType/wifi".
			webView.getSettings().setUserAgentString(defualtUa + " CarServiceApp/"+versionName+" Android/"+androidVesion+" NetType/"+networkType);

			webView.loadUrl(insure_url);
			webView.requestFocus();

			webView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// For example "...?op=useapp&op_type=login" opens LoginActivity and returns
					// true so the WebView does not load it; returning false lets the WebView load
					// the URL itself.
					map = GetUrlParamsUtils.getUrlParams(url);
					op = map.get("op");
					op_type = map.get("op_type");
					jsonStr = map.get("json");
					if (op != null && !op.equals("") && op.equals("useapp")) {
						if (op_type != null && !op_type.equals("")) {
							if (op_type.equals("login")) {
								Intent intent = new Intent(InsureInquiryActivity.this,LoginActivity.class);
								startActivity(intent);
								return true;
							} else if (op_type.equals("get_access_data")) {
								// When logged in the URL is allowed to load, and onPageFinished
								// then injects json into it; otherwise the login screen opens
								// instead.
								if (isLogin) {
									return false;
								}else {
									Intent intent = new Intent(InsureInquiryActivity.this,LoginActivity.class);
									startActivity(intent);
									return true;
								}
							} else if (op_type.equals("vehicle_orders")) {
								//我的车辆订单列表（js接口）
								Intent intent = new Intent(InsureInquiryActivity.this,InsuranceOrderListActivity.class);
								startActivity(intent);
								// Closes this screen after opening the next one, so going back
								// from the order list does not return here; the archive and
								// payment branches do the same.
								finish();
								return true;
							} else if (op_type.equals("insurance_archive")) {//保险存档
								// With an empty or missing json parameter this branch falls
								// through to return false and the WebView loads the URL.
								if (jsonStr != null && !jsonStr.equals("")) {
									// The json parameter arrives URL-encoded; it is decoded and
									// parsed by Gson into InsuranceOrderData before being handed
									// to the next screen.
									jsonStr = java.net.URLDecoder.decode(jsonStr);
									InsuranceOrderData data = new Gson().fromJson(jsonStr,InsuranceOrderData.class);
									Intent intent = new Intent(InsureInquiryActivity.this,InsureDataActivity.class);
									intent.putExtra("insuranceData",data);
									intent.putExtra("id",data.id);
									startActivity(intent);
									finish();
									return true;
								}
							} else if (op_type.equals("insurance_wxpay")) {//保险微信支付（js接口）
								jsonStr = java.net.URLDecoder.decode(jsonStr);
								InsuranceOrderData data = new Gson().fromJson(jsonStr,InsuranceOrderData.class);
								// Passes each amount as its own extra instead of the whole order
								// object.
								Intent intent = new Intent(InsureInquiryActivity.this,InsurancePaymentActivity.class);
								intent.putExtra("id",data.id);
								intent.putExtra("commerce_money",data.commerce_total_discounted);	//商业险金额
								intent.putExtra("force_money",data.item_force_price);	//交强险金额
								intent.putExtra("tax_money",data.tax_money);	//车船税金额
								intent.putExtra("jekun_discount",data.jekun_discount);  //买保险抵扣
								intent.putExtra("total_money",data.net_pay);	//共计支付金额
								intent.putExtra("coupon_amount",data.coupon_amount);  //保险优惠券
								startActivity(intent);
								finish();
								return true;
							}
						}
					}
					return false;
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view,url);
					// Parses the finished page's own URL, since this can differ from the last URL
					// seen by shouldOverrideUrlLoading.
					map = GetUrlParamsUtils.getUrlParams(url);
					op = map.get("op");
					op_type = map.get("op_type");
					if (op != null && !op.equals("") && op.equals("useapp")) {
						if (op_type != null && op_type.equals("get_access_data")) {
							if (isLogin && isOwnPage(url)) {
								// The credential JSON is only injected when logged in and the host
								// matches one of the two own hosts; the JSON is embedded inside a
								// single-quoted JavaScript string.
								webView.loadUrl("javascript:initPage('"+json+"')");
							}else {
								webView.loadUrl("javascript:initPage('"+noLoginjson+"')");
							}
						}
					}
				}

				@Override
				public void onReceivedSslError(final WebView view, SslErrorHandler handle, SslError error) {
					// Leaves the certificate error to the base WebViewClient handling.
					super.onReceivedSslError(view,handle,error);
				}
			});

			webView.setWebChromeClient(new WebChromeClient() {
				@Override
				public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
					AlertDialog.Builder localBuilder = new AlertDialog.Builder(InsureInquiryActivity.this);
					localBuilder.setMessage(message);
					localBuilder.setTitle("提示");
					localBuilder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int which) {
							dialogInterface.dismiss();
						}
					});
					localBuilder.create().show();
					// Confirms at once, so the page's script continues without waiting for the
					// dialog to be dismissed; returning true tells the WebView the alert was
					// handled.
					result.confirm();
					return true;
				}

				@Override
				public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
					AlertDialog.Builder localBuilder = new AlertDialog.Builder(InsureInquiryActivity.this);
					localBuilder.setMessage(message);
					localBuilder.setTitle("提示");
					localBuilder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int which) {
							result.confirm();
						}
					});
					localBuilder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int which) {
							result.cancel();
						}
					});
					// Dismissing the dialog with back or a touch outside counts as cancel, so the
					// page always receives an answer.
					localBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialogInterface) {
							result.cancel();
						}
					});
					localBuilder.create().show();
					return true;
				}
			});
		}else {
			ll_load_fail.setVisibility(View.VISIBLE);
			webView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		int res_id = v.getId();
		switch (res_id) {
			case R.id.back:
				// Hides the keyboard first, then steps back through the WebView history and closes
				// the activity only when there is no history left.
				SoftKeyboardutil.dissmissSoftkeyboard(this);
				if(webView.canGoBack()){    //在WebView中返回上一页
					webView.goBack();
				}else {
					finish();
				}
				break;
			case R.id.tv_right:

				//详情
				Intent insuranceintroduce = new Intent(InsureInquiryActivity.this,CommonWebViewActivity.class);
				// Opens insure_url in the shared web view screen, with "name" as its title extra.
				insuranceintroduce.putExtra("name", "了解车险");
				insuranceintroduce.putExtra("URL", insure_url);
				startActivity(insuranceintroduce);
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Gives the hardware back key the same history-first behavior; otherwise the default
		// handling closes the activity.
		if(keyCode== KeyEvent.KEYCODE_BACK && webView.canGoBack()){    //在WebView中返回上一页
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with MobclickAgent.onResume in onResume for session tracking.
		MobclickAgent.onPause(InsureInquiryActivity.this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Intent intent = new Intent();
		// Notifies any listener of the "back" action that this screen is going away.
		intent.setAction("back");
		sendBroadcast(intent);
		((ViewGroup)getWindow().getDecorView()).removeAllViews();
		try {
			// Any exception from unregistering is ignored, so destruction always completes.
			unregisterReceiver(loginSuccessReceiver);
		}catch (Exception e){
		}
	}

	private boolean isOwnPage(String pageUrl) {
		if (pageUrl == null) {
			return false;
		}
		String host = Uri.parse(pageUrl).getHost();
		if (host == null) {
			return false;
		}
		return host.equalsIgnoreCase(Uri.parse(insure_url).getHost())
				|| host.equalsIgnoreCase(Uri.parse(url).getHost());
	}

	private void getData() {
		access_id = Hawk.get("access_id","");
		access_key = Hawk.get("access_key","");
		// Defaults to 0 when nothing was stored.
		client_time = Hawk.get("start_local_time", 0l); // local time   毫秒
		Object object = Hawk.get("start_server_time",0l); // server time

		// 服务器时间可能以字符串形式保存
		if (object instanceof String){
			server_time = Long.valueOf((String) object);
		}else{
			server_time = Hawk.get("start_server_time",0l);  // server time
		}
		jekun_user_id = Hawk.get("user_id","");
		username = Hawk.get("user_name","");
		// Converts to seconds, for example 1700000000123 ms becomes 1700000000; server_time goes
		// into the JSON unconverted.
		long client_time_s = client_time/1000;
		InsureDeliverParams inquiryParams = new InsureDeliverParams();
		inquiryParams.access_id = access_id;
		inquiryParams.access_key = access_key;
		inquiryParams.client_time = client_time_s;
		inquiryParams.server_time = server_time;
		inquiryParams.jekun_user_id = jekun_user_id;
		inquiryParams.username = username;

		//将参数生成JSON,用于传递给网页
		Gson gson = new Gson();
		// Read by onPageFinished and given to the page's initPage.
		json = gson.toJson(inquiryParams);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
