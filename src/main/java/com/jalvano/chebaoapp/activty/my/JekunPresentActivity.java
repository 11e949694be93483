/*
 * Shows a web page whose address comes in the "URL" intent extra, under a fixed title. onCreate
 * injects the annotated views, reads the extra and loads it in a WebView with JavaScript, overview
 * mode and zoom controls enabled. The back button finishes the activity, and resume and pause
 * report the page to Umeng analytics.
 */
package com.jalvano.chebaoapp.activty.my;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

/**
 * 集群赠送页面
 */
public class JekunPresentActivity extends Activity implements View.OnClickListener {

	@ViewInject(R.id.back)
	private Button backButton;
	@ViewInject(R.id.top_title)
	private TextView titleText;

	@ViewInject(R.id.webview)
	private WebView webView;

	private String url = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jekunpresent);
		// Injection has to follow setContentView, because the annotated fields are looked up by id
		// in the layout set there.
		ViewUtils.inject(this);
		url = getIntent().getStringExtra("URL");
		initView();
	}

	private void initView() {
		titleText.setText("集群赠送");
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setBuiltInZoomControls(true);
		webView.loadUrl(url);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	// 友盟页面统计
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
		ViewGroup view = (ViewGroup) getWindow().getDecorView();
		// Clearing the decor view's children on destroy takes the WebView out of the window
		// hierarchy.
		view.removeAllViews();
	}
}
