/*
 * Shows one of several agreement or information pages in a WebView. The "tag" extra picks the
 * title and the "URL" extra gives the page to load. JavaScript, overview mode and zoom are enabled
 * before loading, and a WebViewClient keeps later link taps inside this screen.
 */
package com.jalvano.chebaoapp.activty.homepage.appointment;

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

public class TakeCarTreatyActivity extends Activity implements View.OnClickListener {

	@ViewInject(R.id.back)
	private Button backButton;//返回
	@ViewInject(R.id.top_title)
	private TextView titleView;//标题
	@ViewInject(R.id.webView)
	private WebView webView;//WebView视图
	/**
	 * This default is always replaced in onCreate by the URL extra, which is null if the extra is
	 * absent.
	 */
	private String treatyUrl = "http://wap.autoservice.example/protocol/take-car?from=app";//取车协议的连接
	private int treatyTag = -1;//标签 //0 取车协议 1 了解车险 2代缴车船税 3 年票代办

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_take_car_treaty);
		ViewUtils.inject(this);
		// Defaults to -1 when absent, which matches no branch in loadTreatyPage.
		treatyTag = getIntent().getIntExtra("tag", -1);
		treatyUrl = getIntent().getStringExtra("URL");	
		loadTreatyPage();
	}

	private void loadTreatyPage() {
		// Values outside 0 to 3, including -1, leave the title text from the layout unchanged.
		if (treatyTag == 0){//0 取车协议 1 了解车险 2代缴车船税 3 年票代办
			titleView.setText("取车协议");			
		}else if (treatyTag == 1){
			titleView.setText("了解车险");	
		}else if (treatyTag == 2){
			titleView.setText("代缴车船税");	
		}else if (treatyTag == 3){
			titleView.setText("年票代办");	
		}
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		
		WebSettings webSeting = webView.getSettings();
		webSeting.setJavaScriptEnabled(true);
		// Overview mode opens the page zoomed out to fit its width.
		webSeting.setLoadWithOverviewMode(true);
		webSeting.setBuiltInZoomControls(true);
		webView.loadUrl(treatyUrl);
		// Set after loadUrl has started the first load; links tapped once the page is showing are
		// handled by this client.
		webView.setWebViewClient(new TakeCarTreatyWebViewClient(this));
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

	/**
	 * Keeps the links of the treaty page inside this screen's WebView.
	 */
	private class TakeCarTreatyWebViewClient extends WebViewClient {
		private Activity activity;

		TakeCarTreatyWebViewClient(Activity activity) {
			this.activity = activity;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loads the link in this WebView and returns true, so the system does not open it in
			// another app.
			view.loadUrl(url);
			return true;
		}
	}
}
