/*
 * Login screen that can also switch to a phone-number registration form; the "tag" extra picks the
 * first form, and 1 opens registration. Text watchers on both inputs enable or disable the login
 * or confirm button depending on which form the title currently shows, and onClick routes every
 * control. Login sends the phone number, an MD5 digest of the password and device details. On
 * success it stores the session through SPHelper, registers XG push under the saved user name,
 * sends several update broadcasts and closes. Registration asks for an SMS code and opens
 * PhoneAuthActivity two seconds after a success, while errors appear in a tip bar that a Timer
 * hides through the handler.
 */
package com.jalvano.chebaoapp.activty.my;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activty.BaseActivity;
import com.jalvano.chebaoapp.model.JekunBaseData;
import com.jalvano.chebaoapp.model.LoginData;
import com.jalvano.chebaoapp.model.LoginType;
import com.jalvano.chebaoapp.model.SmsType;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.ApkInformation;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.utils.Judgeformat;
import com.jalvano.chebaoapp.utils.Md5Util;
import com.jalvano.chebaoapp.utils.SPHelper;
import com.jalvano.chebaoapp.utils.SoftKeyboardutil;
import com.jalvano.chebaoapp.utils.TimeRender;
import com.jalvano.chebaoapp.view.Switch;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.service.XGPushService;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 登录注册
 */
public class LoginActivity extends BaseActivity implements
		View.OnClickListener {

	// 错误提示语
	@ViewInject(R.id.ll_error_tip)
	LinearLayout errorTipLayout;
	@ViewInject(R.id.tv_error_message)
	private TextView errorMessage;
	@ViewInject(R.id.iv_cancel_status)
	private ImageView cancelStatusIcon;
	/**
	 * A new dialog is created for each registration request, and both of its callbacks dismiss it.
	 */
	ProgressDialog progressDialog;
	// 倒计时
	Timer timer;
	/**
	 * These two fields hold the pending hide of the error tip. showErrorTip cancels them before
	 * scheduling a new one, so an older hide cannot cut a newer tip short.
	 */
	private TimerTask timerTask;
	@ViewInject(R.id.top_title)
	private TextView titleText;
	@ViewInject(R.id.back)
	private Button backButton;
	@ViewInject(R.id.tv_right2)
	private TextView rightText;
	// 输入账号
	EditText accountInput;
	// 输入密码
	EditText pwdInput;
	// 登录按钮
	@ViewInject(R.id.btn_login)
	private Button loginButton;
	// 找回密码
	@ViewInject(R.id.tv_find_pwd)
	private TextView findPwdText;
	// 输入账号layout
	@ViewInject(R.id.text_account_input_layout)
	private TextInputLayout accountInputLayout;
	// 输入密码layout
	@ViewInject(R.id.text_pwd_input_layout)
	private TextInputLayout pwdInputLayout;
	// 清除输入账号
	@ViewInject(R.id.ll_clear_account_input)
	private LinearLayout clearAccountLayout;
	// 清除输入密码
	@ViewInject(R.id.ll_clear_pwd_input)
	private LinearLayout clearPwdLayout;
	// 下划线
	@ViewInject(R.id.view_account_input_line)
	View accountLine;
	// 下划线
	@ViewInject(R.id.view_pwd_input_line)
	View pwdLine;
	// 开关
	@ViewInject(R.id.switchView)
	private Switch pwdSwitch;
	// 输入密码
	@ViewInject(R.id.ll_pwd)
	private LinearLayout pwdLayout;
	// 注册
	@ViewInject(R.id.ll_register)
	private LinearLayout registerLayout;
	// 使用协议
	@ViewInject(R.id.tv_xieyi)
	private TextView agreementText;
	// 确认按钮
	@ViewInject(R.id.btn_sure)
	private Button sureButton;
	@ViewInject(R.id.ll_register_treaty)
	private LinearLayout registerTreatyLayout;

	// login data
	LoginData loginData;

	// url
	private String smsUrl = "";
	private String appVersion = "";
	private String systemVersion = "";
	private String deviceModel = "";
	/**
	 * In login form this holds the saved user name; the confirm click and doRegister overwrite it
	 * with the trimmed input.
	 */
	String phoneNumber = "";
	private String loginUrl = "";
	/**
	 * Only the latest login or SMS request is kept here, and onStop cancels it.
	 */
	private Request request; // 请求接口

	// 用来区分
	int tag = -1;
	// 注册发送短信验证码标识
	private static final int REGISTER_TAG = 1;
	// 为1时注册
	int mode = REGISTER_TAG;

	/**
	 * This handler is created while the activity is constructed on the main thread, so messages
	 * sent from the Timer thread are handled where views may be touched. Both "success" and "fail"
	 * hide the tip bar and differ only in the icon they set.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String message = (String) msg.obj;
			if (message.equals("success")) {
				cancelStatusIcon.setBackgroundResource(R.drawable.operate_success);
				errorTipLayout.setVisibility(View.GONE);
			} else if (message.equals("fail")) {
				cancelStatusIcon.setBackgroundResource(R.drawable.operate_fail);
				errorTipLayout.setVisibility(View.GONE);
			}
		}
	};

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();

			// The "countdown" broadcast switches back to the login form, which also refills the
			// saved user name.
			if (action.equals("countdown")) {
				showLoginMode();
			}
		}

	};

	private String cartCountUrl = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		ViewUtils.inject(this);

		// The default of -1 opens the login form. The value is also passed on to
		// SetPasswordActivity.
		tag = this.getIntent().getIntExtra("tag", -1);

		cartCountUrl = CustomConfig.getServerip(this) + "/carts/count";

		// The receiver is registered here and unregistered in onDestroy, so it lasts as long as
		// the activity.
		registerCountdownReceiver();
		initViews();
	}

	private void registerCountdownReceiver() {
		IntentFilter countdownFilter = new IntentFilter();
		countdownFilter.addAction("countdown");
		registerReceiver(receiver, countdownFilter);
	}

	/********************************* 初始化控件 *************************************/

	@SuppressLint({ "NewApi", "ResourceAsColor" })
	private void initViews() {
		// Both URLs are built here, and doLogin and doRegister depend on them being set.
		loginUrl = CustomConfig.getServerip(this) + "/sessions";
		smsUrl = CustomConfig.getServerip(this) + "/user-sms";

		// 返回按钮
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		backButton
                .setBackgroundResource(R.drawable.back_close_selector);

		// 输入账号提示
		accountInput = accountInputLayout.getEditText();
		accountInputLayout.setHint("手机号");

		// 输入格式为数字型
		accountInput.setInputType(InputType.TYPE_CLASS_NUMBER);

		// The same watcher type is used on both inputs. Each callback recomputes the button state
		// from the current texts, so it makes no difference which field changed.
		accountInput.addTextChangedListener(new InputTextWatcher());
		// 清除输入账号
		clearAccountLayout.setOnClickListener(this);

		// 顶部右侧文字
		rightText.setVisibility(View.VISIBLE);
		rightText.setOnClickListener(this);

		// 输入账号焦点
		accountInput.setOnFocusChangeListener(new AccountFocusListener(this));

		// 输入密码提示
		pwdInput = pwdInputLayout.getEditText();
		pwdInputLayout.setHint("密码");

		// 输入密码模式
		pwdInput.setTransformationMethod(PasswordTransformationMethod
				.getInstance());

		pwdInput.addTextChangedListener(new InputTextWatcher());

		// 登录按钮
		loginButton.setOnClickListener(this);
		// findpwd text
		findPwdText.setOnClickListener(this);
		// 清除输入密码
		clearPwdLayout.setOnClickListener(this);

		// 密码是否可见
		pwdSwitch.setChecked(false);

		// Switching the visibility control changes how the password is drawn; the listener
		// restores the cursor position afterwards.
		pwdSwitch.setOncheckListener(new PasswordVisibilityListener(this));

		// 输入密码焦点
		pwdInput.setOnFocusChangeListener(new PasswordFocusListener(this));

		// 确认按钮
		sureButton.setOnClickListener(this);

		agreementText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
		agreementText.getPaint().setAntiAlias(true);// 抗锯齿
		agreementText.setOnClickListener(this);

		// Only the value REGISTER_TAG opens the registration form; any other tag shows login.
		if (tag == REGISTER_TAG) {
			showRegisterMode();
		} else {
			showLoginMode();
		}
	}

	/********************************* 显示界面 *************************************/

	// 登录模式
	final void showLoginMode() {
		// 调整界面
		registerLayout.setVisibility(View.GONE);
		// The title doubles as the mode flag: InputTextWatcher and onResume compare it with "登录",
		// so these strings must match those checks.
		titleText.setText("登录");
		rightText.setText("注册");

		// This prefills the user name saved by the last successful login (see saveLoginInfo), or
		// an empty string if none was saved.
		phoneNumber = SPHelper.make(getApplicationContext()).getStringData(
				"user_name", "");
		// The title is set before this text change, so the watcher it fires already applies the
		// login-form button rules.
		accountInput.setText(phoneNumber);
	}

	// 注册/找回密码模式
	private void showRegisterMode() {

		// 调整界面
		registerLayout.setVisibility(View.VISIBLE);
		titleText.setText("注册");
		rightText.setText("登录");

		// 用户协议
		registerTreatyLayout.setVisibility(View.VISIBLE);

		// The title has already changed to the registration one, so the watcher fired by clearing
		// the text updates the confirm button instead of the login button.
		accountInput.setText("");
	}

	/********************************* 按钮状态 *************************************/

	// 更新登录按钮状态
	private void updateLoginButtonState() {
		// 输入账号图片
		String accountInputString = accountInput.getText().toString();
		if (accountInputString.equals("")) {
			clearAccountLayout.setVisibility(View.GONE);
		} else {
			clearAccountLayout.setVisibility(View.VISIBLE);
		}

		// 输入密码图片
		String pwdInputString = pwdInput.getText().toString();
		if (pwdInputString.equals("")) {
			clearPwdLayout.setVisibility(View.GONE);
		} else {
			clearPwdLayout.setVisibility(View.VISIBLE);
		}

		// The login button is usable only when both fields are non-empty. For example, a filled
		// account with an empty password leaves it pale and not clickable.
		if (accountInput.getText().toString().equals("")
				|| pwdInput.getText().toString().equals("")) {
			loginButton.setBackgroundResource(R.color.color_99cbf3);
			loginButton.setClickable(false);
		} else {
			// 登录按钮
			loginButton.setBackgroundResource(R.drawable.login_btn_selector2);
			loginButton.setClickable(true);

		}

	}

	// 更新下一步按钮状态
	private void updateSureButtonState() {
		// 输入账号图片
		if (accountInput.getText().toString().equals("")) {
			// The registration form needs only the phone number, so this check looks at the
			// account field alone.
			clearAccountLayout.setVisibility(View.GONE);
			sureButton.setBackgroundResource(R.color.color_99cbf3);
			sureButton.setClickable(false);
		} else {
			clearAccountLayout.setVisibility(View.VISIBLE);
			sureButton.setBackgroundResource(R.drawable.login_btn_selector2);
			sureButton.setClickable(true);

		}
	}

	/********************************* 按钮响应 *************************************/

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// 清除输入账号
		case R.id.ll_clear_account_input:
			accountInput.setText("");
			break;
		// 清除输入密码
		case R.id.ll_clear_pwd_input:
			pwdInput.setText("");
			break;
		// 登录按钮
		case R.id.btn_login:
			// These checks trim the text, so a password made only of spaces is rejected here even
			// though the watcher enabled the button using the raw text.
			if (accountInput.getText().toString().trim().equals("")) {
				Toast.makeText(LoginActivity.this, "请输入账号", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			if (pwdInput.getText().toString().trim().equals("")) {
				Toast.makeText(LoginActivity.this, "请输入密码", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			// Judgeformat checks the untrimmed text.
			if (!Judgeformat
					.judgePhoneNumber(accountInput.getText().toString())) {
				Toast.makeText(LoginActivity.this, "手机格式不正确，请重新输入",
						Toast.LENGTH_SHORT).show();
				return;
			}

			// doLogin disables the button until a response or an error resets it.
			doLogin();
			SoftKeyboardutil.dissmissSoftkeyboard(this);
			break;
		// 找回密码
		case R.id.tv_find_pwd:
			Intent retrieveIntent = new Intent(LoginActivity.this,
					RegisterActivity.class);
			// The find-password link opens RegisterActivity with the same REGISTER_TAG value.
			retrieveIntent.putExtra("tag", REGISTER_TAG);
			startActivity(retrieveIntent);
			break;
		// 使用协议
		case R.id.tv_xieyi:
			Intent intent = new Intent(LoginActivity.this, XieYiActivity.class);
			startActivity(intent);
			break;
		// 返回按钮
		case R.id.back:

			// Clearing countdownTime and sending "loginFail" are also done by dispatchKeyEvent for
			// the hardware back key, so both exits behave the same.
			SPHelper.make(this.getApplicationContext()).setStringData(
					"countdownTime", "");
			Intent cintent = new Intent();
			cintent.setAction("loginFail");
			sendBroadcast(cintent);
			SoftKeyboardutil.dissmissSoftkeyboard(this);
			finish();
			overridePendingTransition(R.anim.push_down_in,
					R.anim.push_down_out);
			break;
		// 右上角按钮
		case R.id.tv_right2:
			SoftKeyboardutil.dissmissSoftkeyboard(this);

			// The right-hand text always names the other form, so tapping it switches to that
			// form.
			if (rightText.getText().toString().equals("登录")) {
				showLoginMode();
			} else {
				showRegisterMode();
			}
			break;
		// 确认按钮
		case R.id.btn_sure:

			phoneNumber = accountInput.getText().toString().trim();
			if (phoneNumber.equals("")) {
				Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
				return;
			}

			// 判定手机号码格式是否正确
			if (!Judgeformat.judgePhoneNumber(accountInput.getText()
					.toString())) {
				Toast.makeText(this, "手机格式不正确，请重新输入", Toast.LENGTH_SHORT)
						.show();
				return;
			}

			SoftKeyboardutil.dissmissSoftkeyboard(this);

			if (mode == REGISTER_TAG) {
				// 注册
				doRegister();
			} else {
				// 设置密码
				Intent passwordIntent = new Intent(LoginActivity.this,
						SetPasswordActivity.class);
				passwordIntent.putExtra("username", phoneNumber);
				passwordIntent.putExtra("tag", tag);
				startActivity(passwordIntent);
			}

			break;
		default:
			break;
		}
	}

	// 错误提示
	final void showErrorTip(String data, String message) {

		errorTipLayout.setVisibility(View.VISIBLE);
		errorMessage.setText(data);
		// Any message other than "success" gets the failure icon.
		if (message.equals("success")) {
			cancelStatusIcon
					.setBackgroundResource(R.drawable.operate_success);
		} else {
			cancelStatusIcon.setBackgroundResource(R.drawable.operate_fail);
		}

		// Cancelling the old timer first stops an earlier hide from closing this new tip early.
		if (timer != null) {
			timer.cancel();
			timer = null;
			if (timerTask != null) {
				timerTask.cancel();
			}
		}
		timer = new Timer();
		timerTask = new CountdownTask(message);
		// After 2000 ms, CountdownTask passes the message to the handler, which hides the tip bar.
		timer.schedule(timerTask, 2000);
	}

	// 倒计时消失对话框
	class CountdownTask extends TimerTask {
		String message = "";

		public CountdownTask(String message) {
			this.message = message;
		}

		@Override
		public void run() {
			// run executes on the Timer's own thread, so it only posts the message; the handler
			// does the view work on the main thread.
			Message msg = new Message();
			msg.obj = message;
			handler.sendMessage(msg);
		}
	}

	/********************************* 登录操作 *************************************/

	private void doLogin() {

		// 登录中按钮
		disableLoginButton();

		// 手机相关信息
		appVersion = ApkInformation.getVerName(this);
		systemVersion = ApkInformation.getSystemVersion();
		deviceModel = ApkInformation.getDeviceModel(this);

		// 密码MD5加密
		String passwordString = pwdInput.getText().toString();
		// The password reaches NetRequest.Login only as this Md5Util digest.
		String md5Password = Md5Util.MD5Encode(passwordString);

		request = NetRequest.Login(loginUrl, accountInput.getText().toString(),
				md5Password, appVersion, systemVersion, deviceModel,
				new Response.Listener<JekunBaseData>() {
					@Override
					public void onResponse(JekunBaseData response) {
						// This cast depends on LoginType.class being the response class passed as
						// the last argument.
						LoginType data = (LoginType) response;
						String loginData = data.getMsg();
						String userData = data.getData();
						String status = data.getStatus();

						if (status.equals("success")) {

							String userId = data.getUserinfo().getId();

							String usernameString = data.getUserinfo()
									.getUsername();
							String nickName = data.getUserinfo().getNickname();
							long startServerTime = data.getTime();
							String app_access_key = data.getApp_access_key();
							// userId is saved both as access_id and as user_id.
							saveLoginInfo(userId, app_access_key, userId,
									usernameString, startServerTime, nickName);

							// 登陆成功后用户名作为推送用户账号注册推送
							registerXgPush();

							// 发送广播，更新用户信息
							Intent loginIntent = new Intent();
							loginIntent
									.setAction(ApkInformation.UPDATE_USERINFO_ACTION);
							sendBroadcast(loginIntent);

							// 更新订单状态
							SPHelper.make(getApplicationContext())
									.setStringData("orderStatus", "NONE");

							// 发送广播，更新FRAGMENT状态
							Intent mainIntent = new Intent();
							mainIntent
									.setAction(ApkInformation.UPDATE_APP_MAN);
							sendBroadcast(mainIntent);

							// 发送通知通知店铺更新状态
							Intent updateIntent = new Intent();

							updateIntent
									.setAction(ApkInformation.STORE_UPDATE_ACTION);
							sendBroadcast(updateIntent);

							Intent insuranceIntent = new Intent();
							insuranceIntent.setAction("InsuranceUpdate");
							sendBroadcast(insuranceIntent);
							LoginActivity.this.finish();
							overridePendingTransition(R.anim.push_down_in,
									R.anim.push_down_out);

						} else if (status.equals("fail")) {
							// 错误提示
							resetLoginButton();
							// The failure text joins msg and data with a full-width comma; for
							// example "A" and "B" become "A，B".
							showErrorTip(loginData + "，" + userData, "fail");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

						resetLoginButton();
						showErrorTip("登录失败", "fail");
					}
				}, LoginType.class);

	}

	/********************************* 短信注册/修改密码 *************************************/

	private void doRegister() {
		// 等待
		disableSureButton();
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在注册");
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();

		phoneNumber = accountInput.getText().toString().trim();

		request = NetRequest.getSmsData(smsUrl, phoneNumber,
				new Response.Listener<JekunBaseData>() {
					@Override
					public void onResponse(JekunBaseData data) {

						if (progressDialog != null) {
							progressDialog.dismiss();
						}
						// This cast relies on NetRequest.getSmsData returning an SmsType response.
						SmsType smsType = (SmsType) data;

						String returnMessage = smsType.getMessage();
						String status = smsType.getStatus();
						if (status.equals("success")) {
							showErrorTip(returnMessage, "success");
							// A separate Timer waits the same 2 s as the tip. It then opens
							// PhoneAuthActivity with the trimmed phone number and REGISTER_TAG,
							// and closes this screen.
							Timer mytimer = new Timer();
							TimerTask task = new TimerTask() {
								public void run() {
									Intent intent = new Intent(
											LoginActivity.this,
											PhoneAuthActivity.class);
									intent.putExtra("phone",
											accountInput.getText().toString()
													.trim());
									intent.putExtra("tag", REGISTER_TAG);
									startActivity(intent);
									LoginActivity.this.finish();
									overridePendingTransition(
											R.anim.slide_right_in,
											R.anim.slide_right_out);

								}
							};
							mytimer.schedule(task, 2000);
						} else if (status.equals("fail")) {
							showErrorTip(returnMessage, "fail");
						}
						// The confirm button becomes clickable again after both success and
						// failure.
						resetSureButton();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

						resetSureButton();
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
						showErrorTip("网络异常", "fail");
					}
				});
	}

	// 恢复登录按钮
	final void resetLoginButton() {
		loginButton.setText("登录");
		loginButton.setClickable(true);
		loginButton.setBackgroundResource(R.drawable.login_btn_selector2);
	}

	// 登录中，登录按钮不可点击
	private void disableLoginButton() {
		loginButton.setBackgroundResource(R.color.color_99cbf3);
		loginButton.setClickable(false);
		loginButton.setText("登录中...");
	}

	// 恢复确认按钮
	final void resetSureButton() {
		sureButton.setClickable(true);
		sureButton.setBackgroundResource(R.drawable.login_btn_selector2);

	}

	// 确认按钮不可点击
	private void disableSureButton() {
		sureButton.setClickable(false);
		sureButton.setBackgroundResource(R.color.color_99cbf3);
	}

	/********************************* 监听事件 *************************************/

	class AccountFocusListener implements View.OnFocusChangeListener {

		public AccountFocusListener(LoginActivity loginActivity) {
			super();
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				// The focused field's underline gets one colour and the unfocused state another;
				// the password field does the same in PasswordFocusListener.
				accountLine.setBackgroundColor(0xff48b2e5);
			} else {
				accountLine.setBackgroundColor(0xff666666);
			}
		}
	}

	class PasswordVisibilityListener implements Switch.OnCheckListener {

		public PasswordVisibilityListener(LoginActivity loginActivity) {
			super();
		}

		@Override
		public void onCheck(Switch view, boolean isOn) {

			// The length is read before changing the transformation so that the cursor can be
			// placed at the end of the text afterwards.
			int len = pwdInput.getText().length();
			if (isOn) {
				pwdInput.setTransformationMethod(HideReturnsTransformationMethod
						.getInstance());

			} else {
				pwdInput.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
			}
			pwdInput.setSelection(len);
		}
	}

	class PasswordFocusListener implements View.OnFocusChangeListener {

		public PasswordFocusListener(LoginActivity loginActivity) {
			super();
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				pwdLine.setBackgroundColor(0xff48b2e5);
			} else {
				pwdLine.setBackgroundColor(0xff666666);
			}
		}
	}

	class InputTextWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
			// All three callbacks choose the button rules from the current title, so they follow
			// every switch between forms.
			if (titleText.getText().toString().equals("登录")) {
				updateLoginButtonState();
			} else {
				updateSureButtonState();
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			if (titleText.getText().toString().equals("登录")) {
				updateLoginButtonState();
			} else {
				updateSureButtonState();
			}
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (titleText.getText().toString().equals("登录")) {
				updateLoginButtonState();
			} else {
				updateSureButtonState();
			}

		}
	}

	// 密码输入界面键盘隐藏
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		// On ACTION_DOWN of the back key this repeats the back button's clean-up. The event is
		// still passed to super, which handles the key as usual.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				SPHelper.make(this.getApplicationContext()).setStringData(
						"countdownTime", "");
				Intent cint = new Intent();
				cint.setAction("loginFail");
				sendBroadcast(cint);

				SoftKeyboardutil.dissmissSoftkeyboard(this);
				overridePendingTransition(R.anim.push_down_in,
						R.anim.push_down_out);
			}
		}
		return super.dispatchKeyEvent(event);
	}

	// 点击空白键盘
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch that no view consumes hides the soft keyboard for the currently focused view.
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		return inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
				.getWindowToken(), 0);
	}

	/********************************* 数据存储 *************************************/

	// 保存登陆信息
	final void saveLoginInfo(String cookie, String app_access_key,
			String userId, String usernameString, long serverTime,
			String userNickname) {

		// 登陆标识
		SPHelper.make(this.getApplicationContext()).setBooleanData("login",
				true);
		// ID标识
		SPHelper.make(this.getApplicationContext()).setStringData("access_id",
				cookie);
		// KEY
		SPHelper.make(this.getApplicationContext()).setStringData(
				"access_key", app_access_key);
		// 用户ID
		SPHelper.make(this.getApplicationContext()).setStringData("user_id",
				userId);
		// 用户登录名，用于判断是否为不同用户
		SPHelper.make(this.getApplicationContext()).setStringData("user_name",
				usernameString);
		// 昵称
		SPHelper.make(this.getApplicationContext()).setStringData("nick_name",
				userNickname);

		// startServerTime and startLocalTime are written together, pairing the server time from
		// the login response with the device clock at that moment.
		SPHelper.make(this.getApplicationContext()).setLongData(
				"startServerTime", serverTime);

		long systemNowTime = TimeRender.getSystemNowTime();
		SPHelper.make(this.getApplicationContext()).setLongData(
				"startLocalTime", systemNowTime);
	}

	/********************************* 用户体验 *************************************/

	/***** 页面跟踪 *****/

	// 友盟页面统计
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Only the login form is refilled on resume, so a phone number typed in the registration
		// form is kept.
		if (titleText.getText().toString().equals("登录")) {
			phoneNumber = SPHelper.make(getApplicationContext()).getStringData(
					"user_name", "");
			accountInput.setText(phoneNumber);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/***** 信鸽推送 *****/

	// 注册信鸽推送
	final void registerXgPush() {
		String userNameString = SPHelper.make(getApplicationContext())
				.getStringData("user_name", "");
		// 信鸽 AccessId / AccessKey 需填入实际值
		XGPushConfig.setAccessId(this, 0L);
		XGPushConfig.setAccessKey(this, "YOUR_XG_ACCESS_KEY");
		// The saved user name becomes the push account, and XgPushCallback receives the result of
		// the registration.
		XGPushManager.registerPush(this, userNameString, new XgPushCallback(this));
		XGPushManager.setTag(this, "android");
		Intent intent = new Intent(this, XGPushService.class);
		startService(intent);
	}

	/********************************* 声明周期 *************************************/

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Cancelling here means a request still in flight when the screen stops delivers no
		// callback.
		if (request != null) {
			request.cancel();
		}
	}
}
