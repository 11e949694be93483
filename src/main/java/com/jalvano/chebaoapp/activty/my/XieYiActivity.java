/*
 * Shows the registration agreement page in a web view; both the back button and the right-hand
 * close text simply finish the screen.
 */
package com.jalvano.chebaoapp.activty.my;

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

public class XieYiActivity extends Activity implements View.OnClickListener{
	
	@ViewInject(R.id.top_title)
	private TextView titleView;
	@ViewInject(R.id.back)
	private Button backButton;
	@ViewInject(R.id.tv_right)
	private TextView rightTextView;
	@ViewInject(R.id.webView)
	private WebView webView;
	
	/**
	 * The agreement is loaded from this fixed address once, in initViews.
	 */
	private String agreementUrl = "http://wap.carapp.example/protocol/register?from=app";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xieyi);
		ViewUtils.inject(this);
		initViews();
	}

	private void initViews() {
		titleView.setText("示例应用协议");
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		rightTextView.setText("关闭");
		rightTextView.setOnClickListener(this);
		
		WebSettings settings = webView.getSettings();
		// JavaScript is enabled for the page, and overview mode fits a wide page to the screen
		// width.
		settings.setJavaScriptEnabled(true);
		settings.setLoadWithOverviewMode(true);
		settings.setBuiltInZoomControls(true);
		webView.loadUrl(agreementUrl);
		// loadUrl returns before the page is fetched, so this client is already in place when the
		// first link is followed.
		webView.setWebViewClient(new AgreementWebViewClient(this));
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
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back:
			finish();
			break;
		case R.id.tv_right:
			finish();
			break;
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		((ViewGroup) getWindow().getDecorView()).removeAllViews();
	}

	/** Keeps the agreement's links inside this screen's web view. */
	private class AgreementWebViewClient extends WebViewClient {
		private final Activity activity;

		AgreementWebViewClient(Activity activity) {
			this.activity = activity;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the link here and returning true tells the WebView that the link has been
			// handled, so it never opens in another app.
			view.loadUrl(url);
			return true;
		}
	}
}
