/*
 * Shows a detail screen with a static title, an image linked to a custom scroll view, and a back
 * button that finishes the screen.
 */
package com.jalvano.chebaoapp.activty.service.store;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.view.MyScrollView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

public class StoreIntroductionActivity extends Activity implements
		View.OnClickListener {
	@ViewInject(R.id.top_title)
	private TextView titleView;
	@ViewInject(R.id.back)
	private Button backButton;
	@ViewInject(R.id.dampView)
	private MyScrollView scrollView;
	@ViewInject(R.id.img)
	private ImageView imageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_introducation);
		ViewUtils.inject(this);
		initViews();
	}

	private void initViews() {
		titleView.setText("详情");
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		// Hands the injected image view to the custom scroll view; this must follow
		// ViewUtils.inject, which fills both fields.
		scrollView.setImageView(imageView);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Umeng session tracking; each onResume call is paired with the onPause call below.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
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
}
