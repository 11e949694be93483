/*
 * Screen for changing the user's password. onCreate injects the views and initViews sets up the
 * back and submit buttons and the two visibility switches. onClick checks the two inputs, stores
 * their MD5 hashes in oldPasswordHash and newPasswordHash, and then calls submitPasswordChange.
 * That method shows a progress dialog and sends both hashes to the change-password URL through
 * NetRequest. The returned request is kept so onStop can cancel it while it is still in flight.
 */
package com.jalvano.chebaoapp.activty.my;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.utils.Md5Util;
import com.jalvano.chebaoapp.view.CheckSwitchButton;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

public class ModifyPasswordActivity extends Activity implements View.OnClickListener {

	@ViewInject(R.id.top_title)
	private TextView titleView;
	@ViewInject(R.id.back)
	private Button backButton;

	@ViewInject(R.id.btn_commit_pwd)
	private Button commitButton;

	@ViewInject(R.id.et_input_old_pwd)
	EditText oldPasswordInput;
	@ViewInject(R.id.et_input_new_pwd)
	EditText newPasswordInput;

	@ViewInject(R.id.mCheckSwithcButton1)
	private CheckSwitchButton oldPasswordSwitch;
	@ViewInject(R.id.mCheckSwithcButton2)
	private CheckSwitchButton newPasswordSwitch;

	/**
	 * Both hashes stay empty until the first valid submit. onClick fills them just before
	 * submitPasswordChange reads them.
	 */
	private String oldPasswordHash = "";
	private String newPasswordHash = "";

	private String url;

	ProgressDialog progressDialog;

	private Request request;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_pwd);
		// Must run after setContentView, because it fills the @ViewInject fields from the inflated
		// layout, and initViews uses those fields straight away.
		ViewUtils.inject(this);
		initViews();

	}

	private void initViews() {
		// The endpoint is built from the configured server address, so it changes with
		// CustomConfig.
		url = CustomConfig.getServerip(this) + "/users/change-password";
		titleView.setText("修改密码");
		oldPasswordInput.setHintTextColor(getResources().getColor(
				R.color.color_d6d6d6));
		newPasswordInput.setHintTextColor(getResources().getColor(
				R.color.color_d6d6d6));
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		commitButton.setOnClickListener(this);
		oldPasswordInput
				.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
		newPasswordInput
				.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
		// Both fields get the numeric input class, so users get a number keyboard.
		oldPasswordInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		newPasswordInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		// The switches are set to checked before their listeners are attached, so this initial
		// state does not reach those listeners.
		oldPasswordSwitch.setChecked(true);
		newPasswordSwitch.setChecked(true);
		oldPasswordSwitch
				.setOnCheckedChangeListener(new PasswordVisibilityListener1(
						this));
		newPasswordSwitch
				.setOnCheckedChangeListener(new PasswordVisibilityListener2(
						this));
	};


	/**
	 * Precondition: onClick has already filled both hash fields. The request is stored so onStop
	 * can cancel it; the dialog is left to the listener objects passed in.
	 */
	private void submitPasswordChange() {
		progressDialog = new ProgressDialog(ModifyPasswordActivity.this);
		progressDialog.setMessage("正在提交...");
		progressDialog.show();
		request = NetRequest.changePassword(this, url, oldPasswordHash,
				newPasswordHash, new ChangePasswordResponseListener(this),
				new ChangePasswordErrorListener(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_commit_pwd:

			String newPwd = newPasswordInput.getText().toString().trim();

			// Checks run in this order. If either trimmed field is empty, the "请输入密码" toast is
			// shown. Otherwise only the new password's trimmed length is checked against 6 to 12.
			// For example, "12345" fails, while "123456" and "123456789012" pass. The old password
			// has no length limit.
			if (!oldPasswordInput.getText().toString().trim().equals("")
					&& !newPasswordInput.getText().toString().trim().equals("")) {

				if (newPwd.length() >= 6 && newPwd.length() <= 12) {
					// Hashing the trimmed text means leading and trailing spaces never reach the
					// server.
					oldPasswordHash = Md5Util.MD5Encode(oldPasswordInput
							.getText().toString().trim());
					newPasswordHash = Md5Util.MD5Encode(newPasswordInput
							.getText().toString().trim());
					submitPasswordChange();
				} else {
					Toast.makeText(ModifyPasswordActivity.this, "请输入6-12位的密码",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(ModifyPasswordActivity.this, "请输入密码",
						Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.back:
			finish();
			break;

		default:
			break;
		}

	}

	/**
	 * activity的声明周期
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
	protected void onStop() {
		super.onStop();
		// Cancelling the Volley request when the screen leaves view means its listeners are not
		// called with a late result.
		if (request != null) {
			request.cancel();
		}
	}

}
