/*
 * Shows the insurance inquiry page in a WebView, or a load-failure layout when no network is found
 * at creation. onCreate reads the login flag and stored credentials from SPHelper and serialises
 * them with the clock values into paramsJson through Gson. It then registers a receiver for the
 * "loginSuccess" broadcast and configures the WebView. The back button and the hardware back key
 * step back through web history before closing. onDestroy broadcasts "back", clears the window's
 * views and unregisters the receiver.
 */
package com.jalvano.chebaoapp.activty.service;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activty.homepage.appointment.TakeCarTreatyActivity;
import com.jalvano.chebaoapp.model.InsureDeliverParams;
import com.jalvano.chebaoapp.utils.NetworkUtils;
import com.jalvano.chebaoapp.utils.SPHelper;
import com.jalvano.chebaoapp.utils.SoftKeyboardutil;
import com.jalvano.chebaoapp.view.DefineProgressDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 保险询价界面
 */

public class InsureInquiryActivity extends Activity implements View.OnClickListener{
	
	@ViewInject(R.id.top_title)
	private TextView titleText;
	
	@ViewInject(R.id.back)
	private Button backButton;
	
	@ViewInject(R.id.webView)
	WebView webView;

	@ViewInject(R.id.tv_right)
	private TextView rightText;
	
	@ViewInject(R.id.ll_load_fail)
	private LinearLayout loadFailLayout;
	
	private AlertDialog dialog;
	private long localStartTime;
	private long serverStartTime;
	boolean loggedIn;
	/**
	 * Holds the serialised credentials, which loadUserParams fills before the WebView is set up.
	 */
	HashMap<String, String> extraParams;
	private AlertDialog.Builder dialogBuilder;
	private DefineProgressDialog progressDialog;
	public final String subscribeUrl = "https://m.autoservice.example/insure-subscribe/subscribe";
	public final String trainsUrl = "https://wap.autoservice.example/insurance/trains?from=app";
	private BroadcastReceiver loginReceiver = new LoginSuccessReceiver(this);
	private String accessId="",accessKey="",userId="",userName="";
	String paramsJson="",cachedUrl="",cachedTitle="";
	String defaultParams = "{\"from\":\"app\"}";
	String pageData = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_insure_inquiry);
		this.getWindow().setSoftInputMode(
		        android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
		        | android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		ViewUtils.inject(this);
		dialogBuilder = new AlertDialog.Builder(this);
		// Defaults to false when the "login" preference has never been written.
		loggedIn = SPHelper.make(getApplicationContext()).getBooleanData("login", false);
		loadUserParams();
		registerLoginReceiver();
		setupWebView();
	}
	
	private void registerLoginReceiver(){
        IntentFilter intFilter = new IntentFilter();
        intFilter.addAction("loginSuccess");
        registerReceiver(loginReceiver, intFilter);
    }
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	private void setupWebView() {
		titleText.setText("保险询价");
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		// Network state is checked only here. When offline the method returns before JavaScript,
		// DOM storage or the clients are set, so nothing is loaded.
		if (!NetworkUtils.isNetConnected(this)) {
			loadFailLayout.setVisibility(View.VISIBLE);
			webView.setVisibility(View.GONE);
			return;
		} else {
			loadFailLayout.setVisibility(View.GONE);
			webView.setVisibility(View.VISIBLE);
		}
		WebSettings webSettings = webView.getSettings();
		// The page needs JavaScript and DOM storage, which WebView leaves off by default.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webView.requestFocusFromTouch();
		webView.loadUrl(trainsUrl);
		webView.requestFocus();
		webView.setWebViewClient(new InsureWebViewClient(this));
		webView.setWebChromeClient(new InsureWebChromeClient(this));
	}

	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back:
			// The keyboard is hidden first so it does not stay open over the previous page or the
			// next screen.
			SoftKeyboardutil.dissmissSoftkeyboard(InsureInquiryActivity.this); 
			// The on-screen back button steps back one page while web history exists, and closes
			// the screen only when there is none.
			if(webView.canGoBack()){
				webView.goBack();
				return;
			}
			finish();
			break;
		case R.id.tv_right:
			Intent intent = new Intent(this,TakeCarTreatyActivity.class);
			intent.putExtra("tag", 0x1);
			intent.putExtra("URL", trainsUrl);
			startActivity(intent);
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed while the WebView can go back. Otherwise the default handling
		// closes the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK)&&webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);  
	};
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Intent intent = new Intent();
		intent.setAction("back");
		sendBroadcast(intent);
		((ViewGroup) getWindow().getDecorView()).removeAllViews();
		try{
			// The receiver is registered in onCreate, and any exception from unregistering it is
			// ignored.
			unregisterReceiver(loginReceiver);
		}catch(Exception e){
			
		}
	}
	/**
	 * Missing preferences default to "" and 0. The local start time is stored in milliseconds and
	 * sent in seconds, so 1,500,000 becomes 1500. The server start time is passed on unchanged.
	 */
	final void loadUserParams(){
		accessId = SPHelper.make(getApplicationContext()).getStringData("access_id", "");
		accessKey = SPHelper.make(getApplicationContext()).getStringData("access_key", "");
		localStartTime = SPHelper.make(getApplicationContext()).getLongData("startLocalTime", 0L);
		serverStartTime = SPHelper.make(getApplicationContext()).getLongData("startServerTime", 0L);
		userId = SPHelper.make(getApplicationContext()).getStringData("user_id", "");
		userName = SPHelper.make(getApplicationContext()).getStringData("user_name", "");
		long localTime = localStartTime/1000;
		InsureDeliverParams param = new InsureDeliverParams();
		param.access_id = accessId;
		param.access_key = accessKey;
		param.client_time = localTime;
		param.server_time = serverStartTime;
		param.jekun_user_id = userId;
		param.username = userName;
		Gson gson = new Gson();
		paramsJson = gson.toJson(param);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

}
