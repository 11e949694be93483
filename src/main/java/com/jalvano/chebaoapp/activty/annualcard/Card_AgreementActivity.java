/*
 * Shows the annual card service agreement in a WebView. onCreate inflates the layout, injects the
 * annotated views, and initView sets the title, makes the back button finish the screen and loads
 * the agreement page with JavaScript, overview-fit layout and zoom controls on.
 */
package com.jalvano.chebaoapp.activty.annualcard;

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

public class Card_AgreementActivity extends Activity implements View.OnClickListener{
	
	@ViewInject(R.id.top_title)
	private TextView titleView;
	@ViewInject(R.id.back)
	private Button backButton;
	@ViewInject(R.id.card_webview)
	private WebView webView;

	private String url = "http://wap.annualcard.example/protocol/annual-card?from=app";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card_agreements);
		// The @ViewInject fields are filled from the layout set just above, so initView must run
		// after this step or its views are null.
		ViewUtils.inject(this);
		initView();
	}

	private void initView() {
		titleView.setText("安途年卡服务协议");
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
	
	/**
	 * Analytics session tracking needs onResume and onPause to be reported as a pair.
	 */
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
		// Removing every view from the decor view detaches the WebView from the window as the
		// screen is destroyed.
		ViewGroup viewGroup = ((ViewGroup)getWindow().getDecorView());     
        viewGroup.removeAllViews();    
	}

}
