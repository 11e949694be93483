/*
 * Displays a coupon's usage instructions by loading the URL from the "url" extra into a WebView
 * under a fixed title, with a back button that closes the screen. Page visits are reported to
 * Umeng in onResume and onPause.
 */
package com.jalvano.chebaoapp.activty.coupon;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

public class CouponInstructionsActivity extends Activity  implements OnClickListener{
	
	@ViewInject(R.id.top_title)
	private TextView top_title;
	@ViewInject(R.id.back)
	private Button back;
	@ViewInject(R.id.webView)
	private WebView webView;
	
	private String url = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon_instruction);
		ViewUtils.inject(this);
		Intent intent = getIntent();
		// Must be read before initViews, which loads this URL.
		url = intent.getStringExtra("url");
		initViews();
	}
	
	private void initViews() {
		top_title.setText("使用说明");
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		WebSettings ws = webView.getSettings();
		// Allows JavaScript and script-opened windows, opens pages zoomed out to fit their width,
		// and turns on pinch zoom.
		ws.setJavaScriptEnabled(true);
		ws.setJavaScriptCanOpenWindowsAutomatically(true);
		ws.setLoadWithOverviewMode(true);
		ws.setBuiltInZoomControls(true);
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
		ViewGroup view = (ViewGroup) getWindow()
				.getDecorView();
		// Detaches every view, including the WebView, from the window when the activity is
		// destroyed.
		view.removeAllViews();
	}
	
}
