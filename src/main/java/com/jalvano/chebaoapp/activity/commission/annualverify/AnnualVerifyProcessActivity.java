/*
 * Shows a fixed web page about the vehicle inspection service inside a WebView under the title
 * 办理车辆年审. Both the handle button and the back button only close the screen. Page settings are
 * applied before the URL is loaded, and onDestroy strips the window's views.
 */
package com.jalvano.chebaoapp.activity.commission.annualverify;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

public class AnnualVerifyProcessActivity extends Activity implements View.OnClickListener {
	@ViewInject(R.id.top_title)
	private TextView topTitle;

	@ViewInject(R.id.back)
	private Button backButton;

	@ViewInject(R.id.btn_handle)
	private Button submitButton;

	@ViewInject(R.id.webView)
	private WebView webView;

	private String url = "http://wap.carservice.example/protocol/vehicle-inspection?from=app";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_annual_verify_process);
		ViewUtils.inject(this);
		initViews();
	}

	private void initViews() {
		topTitle.setText("办理车辆年审");
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		WebSettings webSettings = webView.getSettings();
		// JavaScript runs in the loaded page, overview mode zooms out so wide content fits the
		// screen width, and built-in zoom lets the user pinch to scale.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setBuiltInZoomControls(true);
		webView.loadUrl(url);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing URLs
		// to an external browser.
		webView.setWebViewClient(new WebViewClient());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_handle:
			this.finish();
			break;
		case R.id.back:
			this.finish();
			break;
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
		// Detaches every child of the decor view, the WebView included, as the activity is torn
		// down.
		ViewGroup view = (ViewGroup) getWindow().getDecorView();
		view.removeAllViews();
	}
}
