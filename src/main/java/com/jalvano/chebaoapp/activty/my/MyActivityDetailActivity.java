/*
 * Shows a web page whose URL comes from the "activityDetail" extra. The title depends on the "tag"
 * extra: 0 shows "活动详情" and 1 shows "通知详情". When the URL is empty, a placeholder layout replaces
 * the WebView. The back button only finishes the screen.
 */
package com.jalvano.chebaoapp.activty.my;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

public class MyActivityDetailActivity extends Activity implements View.OnClickListener {

	@ViewInject(R.id.top_title)
	private TextView titleView;
	@ViewInject(R.id.back)
	private Button backButton;
	@ViewInject(R.id.webView)
	private WebView webView;

	@ViewInject(R.id.ll_none)
	private LinearLayout emptyLayout;

	/**
	 * Defaults to -1 when "tag" is missing. That value matches neither activityTag nor noticeTag,
	 * so the title keeps the layout's own text.
	 */
	private int detailTag;
	private String detailUrl = "";

	private int noticeTag = 1;
	private int activityTag = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myactivity_detail);
		ViewUtils.inject(this);
		// Callers must supply "activityDetail", because initViews calls equals on this value.
		detailUrl = getIntent().getStringExtra("activityDetail");
		detailTag = getIntent().getIntExtra("tag", -1);
		initViews();

	}

	private void initViews() {

		if (detailTag == activityTag) {
			titleView.setText("活动详情");
		} else if (detailTag == noticeTag) {
			titleView.setText("通知详情");
		}

		// An empty URL shows ll_none and hides the WebView, but loadUrl below still runs with "".
		if (detailUrl.equals("")) {
			emptyLayout.setVisibility(View.VISIBLE);
			webView.setVisibility(View.GONE);
		}
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);

		// JavaScript and built-in zoom are turned on before loadUrl, so the first page load
		// already uses them.
		WebSettings setting = webView.getSettings();
		setting.setJavaScriptEnabled(true);
		setting.setBuiltInZoomControls(true);
		webView.loadUrl(detailUrl);
	};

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
	 * Activity生命周期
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
		((ViewGroup) getWindow().getDecorView()).removeAllViews();
	}

}
