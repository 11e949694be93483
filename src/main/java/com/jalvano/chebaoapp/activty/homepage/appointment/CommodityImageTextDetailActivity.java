/*
 * Shows the web page at the link in the "desc_link" extra, titled as goods comments for tag 0 or
 * as details for tag 1. JavaScript and built-in zoom are turned on, and pages followed from it
 * stay inside the same view.
 */
package com.jalvano.chebaoapp.activty.homepage.appointment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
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

@SuppressLint("SetJavaScriptEnabled")
public class CommodityImageTextDetailActivity extends Activity implements OnClickListener {
	private String descLink = "";
	private int entryTag = -1;

	@ViewInject(R.id.top_title)
	private TextView titleText;
	@ViewInject(R.id.back)
	private Button backButton;

	@ViewInject(R.id.webView)
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commodity_image_text);
		ViewUtils.inject(this);
		descLink = getIntent().getStringExtra("desc_link");
		entryTag = getIntent().getIntExtra("tag", -1);
		initWebView();
	}

	private void initWebView() {
		// Any other tag value leaves the layout's own title text unchanged.
		if (entryTag == 0) {
			titleText.setText("商品评价");
		} else if (entryTag == 1) {
			titleText.setText("详情");
		}
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		webView.setWebViewClient(new ImageTextWebViewClient(this));
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(true);
		// A missing extra leaves descLink null, and the web view is asked to load that value as
		// given.
		webView.loadUrl(descLink);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(CommodityImageTextDetailActivity.this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(CommodityImageTextDetailActivity.this);
	}
	@Override
	protected void onDestroy() {
		// After the activity's own teardown, every view, including the web view, is detached from
		// the window's decor view.
		super.onDestroy();
		((ViewGroup)getWindow().getDecorView()).removeAllViews(); 
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		
		default:
			break;
		}

	}

	/**
	 * Links in the page open in this web view.
	 */
	private static class ImageTextWebViewClient extends WebViewClient {
		ImageTextWebViewClient(CommodityImageTextDetailActivity activity) {
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true after loading the url here tells the web view that the navigation was
			// already handled.
			view.loadUrl(url);
			return true;
		}
	}
}
