/*
 * Splash screen that requests the advertisement from the configured server and shows "v" plus the
 * app's version name. After a delay it posts one of two launch tasks, chosen by the "isFirstIn"
 * preference. onStop cancels the ad request if it is still pending.
 */
package com.jalvano.chebaoapp.activty.homepage;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.ApkInformation;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.utils.SPHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

public class WelcomeActivity extends Activity {
	@ViewInject(R.id.tv_version)
	private TextView versionText;
	@ViewInject(R.id.rl)
	RelativeLayout rootLayout;
	@ViewInject(R.id.iv_advertisment)
	ImageView adImage;
	private boolean isFirstIn;
	ImageLoader imageLoader = ImageLoader.getInstance();
	private Request advertRequest;
	private String advertUrl = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		ViewUtils.inject(this);
		advertUrl = CustomConfig.getServerip(WelcomeActivity.this) + "/advertisement";
		loadAdvertisement();
		String versionName = ApkInformation.getVerName(this);
		versionText.setText("v" + versionName);
		// A missing "isFirstIn" key reads as true, so a fresh install takes the first-run task,
		// posted after 2 ms instead of the 3000 ms delay before HomeLaunchTask.
		isFirstIn = SPHelper.make(this).getBooleanData("isFirstIn", true);
		if (isFirstIn) {
			new Handler().postDelayed(new FirstInLaunchTask(this), 2);
		} else {
			new Handler().postDelayed(new HomeLaunchTask(this), 3000);
		}
	}

	/**
	 * The request handle is kept so onStop can cancel it. Its result goes to the two listeners
	 * built around this activity.
	 */
	private void loadAdvertisement() {
		advertRequest = NetRequest.advertisment(advertUrl,
				new AdvertSuccessListener(this), new AdvertErrorListener(this));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the call in onPause for the analytics page tracking.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		if (advertRequest != null) {
			advertRequest.cancel();
		}
	}

}
