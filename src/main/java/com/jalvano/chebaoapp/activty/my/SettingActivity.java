/*
 * Settings screen: xUtils fills the annotated views in onCreate, setupViews restores the switch
 * from stored preferences and wires the rows and buttons to onClick, and onResume shows the logout
 * button and the password row only when the launching intent said the user is logged in. onClick
 * opens the password, about and feedback screens, starts an update check, or logs out. Logging out
 * blanks the stored session and default-car values, broadcasts the logout and a zero cart count,
 * and unregisters push before closing.
 */
package com.jalvano.chebaoapp.activty.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.utils.ApkInformation;
import com.jalvano.chebaoapp.utils.CheckUpdate;
import com.jalvano.chebaoapp.utils.SPHelper;
import com.jalvano.chebaoapp.view.CheckSwitchButton;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.MobclickAgent;

/**
 * 更多界面
 */
public class SettingActivity extends Activity implements View.OnClickListener {
	
	@ViewInject(R.id.top_title)
	private TextView titleView;
	@ViewInject(R.id.back)
	private Button backButton;
	@ViewInject(R.id.ll_modify_pwd)
	private LinearLayout modifyPwdLayout;
	@ViewInject(R.id.rl_modify_pwd)
	private RelativeLayout modifyPwdRelative;
	@ViewInject(R.id.rl_about_us)
	private RelativeLayout aboutUsLayout;
	@ViewInject(R.id.rl_feedback)
	private RelativeLayout feedbackLayout;
	@ViewInject(R.id.rl_version_update)
	private RelativeLayout versionUpdateLayout;
	@ViewInject(R.id.btn_exit)
	private Button exitButton;
	@ViewInject(R.id.tv_version)
	private TextView versionText;
	/**
	 * Read once from the launching intent in onCreate and never refreshed, so the logout and
	 * password rows keep the state the screen was started with.
	 */
	private boolean isLogin;
	
	@ViewInject(R.id.test_mCheckSwithcButton)
	private CheckSwitchButton checkSwitch;
	private boolean isChecked;
	String text = "";
	
	private String versionName = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		// Must follow setContentView so the annotated fields can find their views; before this
		// call they are all null.
		ViewUtils.inject(this);
		// A missing extra reads as false, which hides the logout button and the password row.
		isLogin=getIntent().getBooleanExtra("isLogin", false);
		setupViews();
	}
	private void setupViews() {
		// The "check" key reads false until it is first saved. The change listener is attached
		// only at the end of this method, so restoring the state here is not handled as a user
		// change.
		isChecked=SPHelper.make(getApplicationContext()).getBooleanData("check",false);
        checkSwitch.setChecked(isChecked); //这样就可以设置默认值了
        versionName = ApkInformation.getVerName(this);
        // For example, a version name of 2.1 is shown as "v2.1".
        versionText.setText("v" + versionName);
		titleView.setText("更多");
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		modifyPwdRelative.setOnClickListener(this);
		aboutUsLayout.setOnClickListener(this);
		feedbackLayout.setOnClickListener(this);
		versionUpdateLayout.setOnClickListener(this);
		exitButton.setOnClickListener(this);
		checkSwitch.setOnCheckedChangeListener(new CheckChangeListener(this));
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Decided on every resume rather than once, but from the same launch-time isLogin value.
		if(isLogin){
			exitButton.setVisibility(View.VISIBLE);
			modifyPwdLayout.setVisibility(View.VISIBLE);
		}else{
			exitButton.setVisibility(View.GONE);
			modifyPwdLayout.setVisibility(View.GONE);
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back:
			finish();
			break;
		case R.id.rl_modify_pwd:
			Intent modifyIntent = new Intent(this,ModifyPasswordActivity.class);
			startActivity(modifyIntent);
			break;
		case R.id.rl_about_us:
			Intent aboutIntent = new Intent(this,AboutUsActivity.class);
			startActivity(aboutIntent);
			break;
		case R.id.rl_feedback:
			Intent feedbackIntent = new Intent(this,FeedBackActivity.class);
			startActivity(feedbackIntent);
			break;
		case R.id.rl_version_update:
			new CheckUpdate(this, 1).checkUpdate();
			break;
		case R.id.btn_exit://退出登录
			// Logging out overwrites the session keys instead of removing them: login becomes
			// false, ids and keys become empty strings, and both start times become 0.
			SPHelper.make(getApplicationContext()).setBooleanData("login", false);
			SPHelper.make(getApplicationContext()).setStringData("access_id", "");
			SPHelper.make(getApplicationContext()).setStringData("access_key", "");
			SPHelper.make(getApplicationContext()).setStringData("user_id", "");
			SPHelper.make(getApplicationContext()).setLongData("startServerTime", 0L);
			SPHelper.make(getApplicationContext()).setLongData("startLocalTime", 0L);
			SPHelper.make(getApplicationContext()).setStringData("default_car_id", "");
			
			SPHelper.make(getApplicationContext()).setStringData("default_car_icon", "");
			SPHelper.make(getApplicationContext()).setStringData("default_car_province", "");
			SPHelper.make(getApplicationContext()).setStringData("default_car_letter","");
			SPHelper.make(getApplicationContext()).setStringData("default_car_license","");
			// Sent only after the stored values are cleared, so any receiver that rereads them
			// already sees the logged-out state.
			Intent intent = new Intent();
			intent.setAction("exitLogin");
			this.sendBroadcast(intent);
			Intent intent1 = new Intent();//更新购物车数量
			intent1.setAction("updateCartcount");
			// The count goes out as the string "0", not as an int extra.
			intent1.putExtra("cartCount", "0");
			this.sendBroadcast(intent1);
			// Push is unregistered before the screen closes, so a logged-out device stops
			// receiving this account's pushes.
			XGPushManager.unregisterPush(this);
			finish();
			break;
		}
	}
}
