/*
 * Shows a store's introduction page in a WebView. The store_id extra is appended to a fixed base
 * address along with "&from=app", and the page is loaded with JavaScript and zoom controls on.
 * Links followed inside the page load in the same WebView.
 */
package com.jalvano.chebaoapp.activty.homepage.appointment;

import android.annotation.SuppressLint;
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

public class SubbranchDetailActivity extends Activity implements View.OnClickListener {
	@ViewInject(R.id.back)
	private Button backButton;//返回
	@ViewInject(R.id.top_title)
	private TextView titleView;//标题
	@ViewInject(R.id.web_subbranch_detail)
	private WebView webView;//加载的WebView
	private String storeId = "";//分店ID
	/**
	 * A store_id of 12 gives this base followed by "12&from=app". A missing extra puts the text
	 * "null" into the address through string concatenation.
	 */
	private String detailUrlBase = "http://wap.autoservice.example/store/intro?store_id="; //数据加载前半段

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subbranch_detail);
		ViewUtils.inject(this);
		storeId = getIntent().getStringExtra("store_id");
		loadDetailPage();
		
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void loadDetailPage() {
		titleView.setText("分店概况");
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		// The client is set before loadUrl, so link navigation from the first page already goes
		// through it.
		webView.setWebViewClient(new SubbranchWebViewClient(this));
		WebSettings webSeting = webView.getSettings();
		webSeting.setJavaScriptEnabled(true);
		webSeting.setBuiltInZoomControls(true);
		String detailUrl = detailUrlBase + storeId + "&from=app";//加载数据的全部URL
		webView.loadUrl(detailUrl);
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
		((ViewGroup) getWindow().getDecorView()).removeAllViews();
	}

	/** Keeps the store page's links inside this screen's web view. */
	private class SubbranchWebViewClient extends WebViewClient {
		private final Activity activity;

		SubbranchWebViewClient(Activity activity) {
			this.activity = activity;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loads the link in this WebView and returns true, so the system does not pass the URL
			// elsewhere.
			view.loadUrl(url);
			return true;
		}
	}
}
