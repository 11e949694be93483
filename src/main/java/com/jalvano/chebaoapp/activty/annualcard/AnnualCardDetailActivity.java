/*
 * Shows the web page for one annual-card package. The title comes from the package_name extra, and
 * a WebView with JavaScript, overview-width layout and zoom controls loads the detail_url extra.
 * The back button finishes the screen, and Umeng analytics records each resume and pause.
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

/*
 * 年卡详情页
 */
public class AnnualCardDetailActivity extends Activity implements View.OnClickListener{
	@ViewInject(R.id.web_annualcard_detail)
	private WebView webView;
	@ViewInject(R.id.top_title)
	private TextView titleView;
	@ViewInject(R.id.back)
	private Button backButton;
	
	private String packageName = "";
	private String detailUrl = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_annualcard_detail);
		// Injection must run before initViews, because the annotated view fields stay null until
		// ViewUtils fills them from the layout.
		ViewUtils.inject(this);
		
		packageName = getIntent().getStringExtra("package_name");
		detailUrl = getIntent().getStringExtra("detail_url");
		initViews();
	}

	private void initViews() {
		titleView.setText(packageName);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(true);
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
		((ViewGroup)getWindow().getDecorView()).removeAllViews();
		webView.setVisibility(View.GONE);
	}
}
