/*
 * Screen where a user, identified by the "username" intent extra, enters an SMS verification code
 * and a new password to finish registration. onCreate injects the views, wires the listeners and
 * starts a resend countdown whose length in seconds is read from Hawk. Clicks go through onClick
 * to the LoginPresenter, which reports back through the BaseView callbacks onSuccess, onFail and
 * onSetLoadingDialog, with onSuccess told apart by an action string. The countdown label is saved
 * to Hawk when leaving by back so the next visit continues from it, and the saved value is deleted
 * after a successful password set. The commit button is disabled while a set request is pending
 * and is re-enabled by either callback.
 */
package com.jalvano.chebaoapp.activity.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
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

import com.android.volley.Request;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.login.presenter.LoginPresenter;
import com.jalvano.chebaoapp.activity.login.presenter.LoginPresenterCompl;
import com.jalvano.chebaoapp.base.BaseActivity;
import com.jalvano.chebaoapp.base.BaseView;
import com.jalvano.chebaoapp.model.SetPasswordData;
import com.jalvano.chebaoapp.model.SetPasswordType;
import com.jalvano.chebaoapp.net.RequestFailManager;
import com.jalvano.chebaoapp.parser.ResponseParser;
import com.jalvano.chebaoapp.utils.ApkInformation;
import com.jalvano.chebaoapp.utils.AppManager;
import com.jalvano.chebaoapp.utils.Md5Util;
import com.jalvano.chebaoapp.utils.MyCountDownTimer;
import com.jalvano.chebaoapp.utils.SoftKeyboardutil;
import com.jalvano.chebaoapp.view.LoadingDialog;
import com.jalvano.chebaoapp.view.Switch;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.orhanobut.hawk.Hawk;

public class SetPasswordActivity extends BaseActivity implements View.OnClickListener, BaseView {
    /**
     * Overwritten in onCreate by getStringExtra, which yields null rather than this empty default
     * when the extra is absent.
     */
    private String username = "";
    private String smscode = "";
    private String md5password = "";
    private String appVersion = "";
    private String osVersion = "";
    private String deviceId = "";

    private MyCountDownTimer myCountDownTimer;
    private LoginPresenter loginPresenter;
    private LoadingDialog loadingDialog;


    /**
     * Holds the request most recently passed to onSuccess; onStop cancels it. Nothing stores a
     * request that ends in onFail.
     */
    private Request mRequest;
    /**
     * Sent with every voice verification request; no code here changes it.
     */
    private String act = "register";
    /**
     * -1 is the default when the intent carries no "tag" extra; any other value makes a successful
     * set also broadcast "gotoHomePage".
     */
    private int tag = -1;

    @ViewInject(R.id.top_title)
    private TextView tv_title;
    @ViewInject(R.id.back)
    private Button btn_back;
    @ViewInject(R.id.text_verifies_input_layout)
    private TextInputLayout mTextInputLayout_verifies;
    /**
     * Not injected; initView takes it from its TextInputLayout, as with et_pwd.
     */
    private EditText et_verifies;
    @ViewInject(R.id.iv_clear_sms)
    private ImageView iv_clear_sms;
    @ViewInject(R.id.tv_get_verification)
    private TextView tv_get_verifies;
    @ViewInject(R.id.ll_get_verifies)
    private LinearLayout ll_get_verifies;
    @ViewInject(R.id.ll_voice_verifies)
    private LinearLayout ll_voice_verifies;
    @ViewInject(R.id.text_pwd_input_layout)
    private TextInputLayout mTextInputLayout_pwd;
    private EditText et_pwd;
    @ViewInject(R.id.iv_clear_pwd)
    private ImageView iv_clear_pwd;
    @ViewInject(R.id.btn_commit)
    private Button btn_commit;

    @ViewInject(R.id.tv_username)
    private TextView tv_username;
    @ViewInject(R.id.tv_voice_verifies)
    private TextView tv_voice_verifies;
    @ViewInject(R.id.tv_voice_tip)
    private TextView tv_voice_tip;

    @ViewInject(R.id.tv_time)
    private TextView tv_time;

    @ViewInject(R.id.switchView)
    private Switch switchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_password);
        // Must run before initView, since the @ViewInject fields stay null until injection.
        ViewUtils.inject(this);
        username = this.getIntent().getStringExtra("username");
        tag = this.getIntent().getIntExtra("tag", -1);
        initView();
        initData();
    }

    private void initView() {
        tv_title.setText("设置密码");
        btn_back.setVisibility(View.VISIBLE);
        btn_back.setOnClickListener(this);
        btn_commit.setOnClickListener(this);

        // setFlags replaces all paint flags with the underline flag alone, so the next line turns
        // anti-aliasing back on.
        tv_voice_verifies.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线
        tv_voice_verifies.getPaint().setAntiAlias(true);//抗锯齿
        ll_voice_verifies.setOnClickListener(this);

        iv_clear_sms.setOnClickListener(this);


        iv_clear_pwd.setOnClickListener(this);
        ll_get_verifies.setOnClickListener(this);

        et_verifies = mTextInputLayout_verifies.getEditText();
        mTextInputLayout_verifies.setHint("验证码");
        et_verifies.addTextChangedListener(new EditChangedListener());
        et_pwd = mTextInputLayout_pwd.getEditText();
        // The password starts masked, matching the unchecked switch set below; the switch listener
        // swaps the masking in and out.
        et_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        mTextInputLayout_pwd.setHint("密码");
        et_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        et_pwd.addTextChangedListener(new EditChangedListener());

        switchView.setChecked(false);
        switchView.setOncheckListener(new Switch.OnCheckListener() {
            @Override
            public void onCheck(Switch switchView, boolean isChecked) {
                if (isChecked) {
                    //设置文本可见
                    et_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    //隐藏文本
                    et_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
    }

    private void initData() {
        loginPresenter = new LoginPresenterCompl(this, this);
        tv_username.setText(username);
        // The stored value is the countdown label text saved by rollBack. For example, "45" gives
        // a timer of 45 × 1000 = 45000 ms ticking every 1000 ms. Without a stored value it runs 60
        // seconds.
        String countdownTime = Hawk.get("countdownTime", "60");
        // Guards against a null or empty stored value, which parseLong could not read.
        if (countdownTime == null || countdownTime.equals("")) countdownTime = "60";
        long time = Long.parseLong(countdownTime);
        myCountDownTimer = new MyCountDownTimer(this, time * 1000, 1000, tv_time, tv_get_verifies, ll_get_verifies);
        // The countdown starts as soon as the screen opens, before any resend request from here.
        myCountDownTimer.start();
    }

    @Override
    public void onSuccess(Request request, Object object, String action) {
        this.mRequest = request;
        // Runs for every action, including "sms" and "voiceVerify", which never disabled the
        // button.
        buttonClickable();
        switch (action) {
            case "setpwd":
                // The cast relies on the presenter passing a SetPasswordType object for the
                // "setpwd" action.
                SetPasswordData setPasswordData = ((SetPasswordType) object).data;
                // When data is null nothing more happens: the screen stays open with the button
                // already re-enabled.
                if (setPasswordData != null) {
                    loginPresenter.saveUserData(setPasswordData);
                    Intent broadcastIntent = new Intent();
                    broadcastIntent.setAction("loginSuccess");
                    SetPasswordActivity.this.sendBroadcast(broadcastIntent);
                    // Clearing the saved countdown means a later visit starts again from the
                    // 60-second default.
                    Hawk.delete("countdownTime");
                    if (tag != -1) {//跳回首页
                        Intent broadcastIntent2 = new Intent();
                        broadcastIntent2.setAction("gotoHomePage");
                        broadcastIntent2.putExtra("registerData", setPasswordData);
                        SetPasswordActivity.this.sendBroadcast(broadcastIntent2);
                    }
                    // Closes the login screen behind this one as well as this screen.
                    AppManager.finishActivity(LoginActivity.class);
                    finish();
                }
                break;
            case "sms":
                String smsStr = (String) object;
                // A successful resend starts a fresh timer of a fixed 60000 ms rather than the
                // stored length.
                if (ResponseParser.objectToResult(smsStr).equals("true")) {
                    myCountDownTimer = new MyCountDownTimer(this, 60000, 1000, tv_time, tv_get_verifies, ll_get_verifies);
                    myCountDownTimer.start();
                } else {
                    RequestFailManager.handleError(this, ResponseParser.parserErrorData(smsStr).data);
                }
                break;
            case "voiceVerify":
                String voiceVerify = (String) object;
                if (ResponseParser.objectToResult(voiceVerify).equals("true")) {
                    // Shows the voice-code tip only after the request reports success.
                    tv_voice_tip.setVisibility(View.VISIBLE);
                } else {
                    RequestFailManager.handleError(this, ResponseParser.parserErrorData(voiceVerify).data);
                }
                break;
        }
    }

    @Override
    public void onFail(String error) {
        buttonClickable();
    }

    @Override
    public void onSetLoadingDialog(String msg, int action) {
        // 0 dismisses the current dialog if one is showing; any other value shows a new dialog and
        // keeps it in loadingDialog.
        if (action == 0) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } else {
            loadingDialog = LoadingDialog.show(this, msg, true, null);
        }
    }

    /**
     * Called from all three TextWatcher callbacks of both fields. It recomputes, from the current
     * text of both fields, whether each clear icon is visible and whether commit is enabled.
     */
    private void editTextchange() {
        if (et_verifies.getText().toString().equals("")) {
            iv_clear_sms.setVisibility(View.GONE);
        } else {
            iv_clear_sms.setVisibility(View.VISIBLE);
        }
        if (et_pwd.getText().toString().equals("")) {
            iv_clear_pwd.setVisibility(View.GONE);
        } else {
            iv_clear_pwd.setVisibility(View.VISIBLE);
        }
        // Checks the raw text, so spaces alone enable the button. onClick trims the text, so such
        // input is then treated as empty.
        if (!et_verifies.getText().toString().equals("") && !et_pwd.getText().toString().equals("")) {
            btn_commit.setBackgroundResource(R.drawable.login_btn_selector2);
            btn_commit.setClickable(true);
        } else {
            btn_commit.setBackgroundResource(R.color.color_99cbf3);
            btn_commit.setClickable(false);
        }
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // Saves the remaining countdown before closing, as the back key does in
                // dispatchKeyEvent.
                rollBack();
                finish();
                break;
            case R.id.iv_clear_sms:
                et_verifies.setText("");
                break;
            case R.id.ll_get_verifies:
                loginPresenter.doGetUserSms(username);
                break;
            case R.id.iv_clear_pwd:
                et_pwd.setText("");
                break;
            case R.id.btn_commit:
                // After trimming, the length must be 6 to 12. For example, "abc12" (5 characters)
                // is rejected with a toast and nothing is sent.
                String pwd = et_pwd.getText().toString().trim();
                if (pwd.equals("")) {
                    showToast("请设置密码");
                    return;
                } else if (pwd.length() < 6 || pwd.length() > 12) {
                    showToast("请输入6-12位的密码");
                    return;
                }
                // Stays disabled until onSuccess or onFail calls buttonClickable.
                buttonUnclickable();
                // Only the MD5 hash of the password is passed to the presenter.
                md5password = Md5Util.MD5Encode(pwd);
                SoftKeyboardutil.dissmissSoftkeyboard(this);
                smscode = et_verifies.getText().toString().trim();
                appVersion = ApkInformation.getVerName(this);
                // deviceId holds whatever getDeviceModel returns and is sent in the deviceId
                // position.
                deviceId = ApkInformation.getDeviceModel(this);
                osVersion = Build.VERSION.RELEASE;
                // "app" and "android" are fixed values; the rest come from the fields filled just
                // above.
                loginPresenter.doSetPassword(username, md5password, smscode, "app", appVersion, "android", osVersion,deviceId);
                break;
            case R.id.ll_voice_verifies:
                loginPresenter.doVoiceVerify(username, act);
                break;
        }
    }

    private void buttonClickable() {
        btn_commit.setText("完成注册");
        btn_commit.setClickable(true);
        btn_commit.setBackgroundResource(R.drawable.login_btn_selector2);
    }

    private void buttonUnclickable() {
        btn_commit.setText("正在提交...");
        btn_commit.setClickable(false);
        btn_commit.setBackgroundResource(R.color.color_99cbf3);
    }

    /**
     * Every callback runs editTextchange, so the icons and the button follow each edit.
     */
    class EditChangedListener implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            SetPasswordActivity.this.editTextchange();
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            SetPasswordActivity.this.editTextchange();
        }

        @Override
        public void afterTextChanged(Editable editable) {
            SetPasswordActivity.this.editTextchange();
        }
    }

    /**
     * The label text is stored as it stands. initData reads it back on the next opening and parses
     * it as a number of seconds.
     */
    private void rollBack(){
        Hawk.put("countdownTime", tv_time.getText().toString());
    }
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-down half of a back press saves the countdown. The event is still passed to
        // super, so normal back handling and finishing go on.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            rollBack();
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * A touch that reaches the activity hides the keyboard from the focused view. When a view has
     * focus, the result of hideSoftInputFromWindow is returned and super.onTouchEvent is not
     * called.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        InputMethodManager imm = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
        View focus = this.getCurrentFocus();
        if (focus == null) return super.onTouchEvent(event);
        return imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Cancels only the request saved in onSuccess, if any.
        if (mRequest != null) mRequest.cancel();
    }
}
