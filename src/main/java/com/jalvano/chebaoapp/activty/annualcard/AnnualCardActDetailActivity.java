/*
 * Shows a web page in a single screen. onCreate sets the title bar, enables JavaScript, installs a
 * plain WebViewClient and loads the URL given by the caller. onClick only closes the screen.
 */
package com.jalvano.chebaoapp.activty.annualcard;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/*
 * 年卡推荐活动详情页: the page of the "activity_url" extra.
 */
public class AnnualCardActDetailActivity extends Activity implements View.OnClickListener {

	@ViewInject(R.id.web_annualcard_detail)
	private WebView webView;
	@ViewInject(R.id.top_title)
	private TextView titleView;
	@ViewInject(R.id.back)
	private Button backButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_annualcard_detail);
		ViewUtils.inject(this);

		titleView.setText("活动详情");
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		webView.getSettings().setJavaScriptEnabled(true);
		// A default WebViewClient keeps link navigation inside this WebView instead of handing it
		// to an external browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("activity_url"));
	}

	@Override
	public void onClick(View v) {
		// The id check means only the back button closes the screen through this listener.
		if (v.getId() == R.id.back) {
			finish();
		}
	}
}
