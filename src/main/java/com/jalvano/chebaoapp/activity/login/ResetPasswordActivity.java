/*
 * Runs the password-reset screen for a username taken from the launching Intent. The user enters a
 * code and a new password twice, and submit sends the password, passed through Md5Util.MD5Encode,
 * with the code via LoginPresenter. Replies arrive through the BaseView callbacks onSuccess and
 * onFail, keyed by a tag string ("resetPwd", "sms" or "voiceVerify"). A resend countdown starts on
 * create from the Hawk value "countdownTime". Leaving by back or the title button saves the shown
 * remaining time under that key, and any "resetPwd" reply deletes it. Text watchers keep the clear
 * icons and the submit button in step with the three fields.
 */
package com.jalvano.chebaoapp.activity.login;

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
import com.jalvano.chebaoapp.net.RequestFailManager;
import com.jalvano.chebaoapp.parser.ResponseParser;
import com.jalvano.chebaoapp.utils.AppManager;
import com.jalvano.chebaoapp.utils.Md5Util;
import com.jalvano.chebaoapp.utils.MyCountDownTimer;
import com.jalvano.chebaoapp.view.LoadingDialog;
import com.jalvano.chebaoapp.view.Switch;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.orhanobut.hawk.Hawk;

/**
 * 重设密码页面
 */
public class ResetPasswordActivity extends BaseActivity implements View.OnClickListener, BaseView {
    @ViewInject(R.id.top_title)
    private TextView tv_title;
    @ViewInject(R.id.back)
    private Button btn_back;
    @ViewInject(R.id.text_verifies_input_layout)
    private TextInputLayout mTextInputLayout_verifies;
    @ViewInject(R.id.text_pwd_input_layout)
    private TextInputLayout mTextInputLayout_pwd;
    @ViewInject(R.id.text_confirm_pwd_input_layout)
    private TextInputLayout mTextInputLayout_confirm_pwd;
    @ViewInject(R.id.tv_get_verification)
    private TextView tv_get_verifies;
    @ViewInject(R.id.tv_username)
    private TextView tv_username;
    @ViewInject(R.id.btn_commit)
    private Button btn_commit;
    @ViewInject(R.id.iv_clear_account)
    private ImageView iv_clear_account;
    @ViewInject(R.id.iv_clear_pwd)
    private ImageView iv_clear_pwd;
    @ViewInject(R.id.iv_clear_confirm_pwd)
    private ImageView iv_clear_confirm_pwd;
    @ViewInject(R.id.switchView_pwd)
    private Switch switchView_pwd;
    @ViewInject(R.id.switchView_confirm_pwd)
    private Switch switchView_confirm_pwd;
    @ViewInject(R.id.tv_time)
    private TextView tv_time;
    @ViewInject(R.id.ll_get_verifies)
    private LinearLayout ll_get_verifies;
    @ViewInject(R.id.ll_voice_verifies)
    private LinearLayout ll_voice_verifies;
    @ViewInject(R.id.tv_voice_tip)
    private TextView tv_voice_tip;

    /**
     * Built first in initData from the saved countdown, then replaced by a fresh 60-second
     * instance after each successful "sms" reply.
     */
    private MyCountDownTimer myCountDownTimer;

    private EditText et_verifies;
    private EditText et_pwd;
    private EditText et_confirm_pwd;
    /**
     * Overwritten in onCreate by the "username" extra, which is null when the launching Intent
     * lacks it.
     */
    private String username = "";
    private String password = "";
    private String password_confirm = "";
    private String smscode = "";
    private LoginPresenter loginPresenter;
    private LoadingDialog loadingDialog;
    /**
     * Set only in onSuccess, so it holds the last request whose success was reported; onStop
     * cancels it.
     */
    private Request mRequest;
    /**
     * Sent as the action argument of every voice-verification request from this screen.
     */
    private String act = "forgot-password";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_pwd);
        // Must follow setContentView and precede initView, because the @ViewInject fields stay
        // null until injection.
        ViewUtils.inject(this);
        // Read before initData, which shows it in tv_username.
        username = getIntent().getStringExtra("username");
        initView();
        initData();
    }

    private void initView() {
        tv_title.setText("重设密码");
        btn_back.setVisibility(View.VISIBLE);
        btn_back.setOnClickListener(this);
        btn_commit.setOnClickListener(this);

        // Each field gets its own watcher instance, but all of them call the same editTextchange,
        // which checks all three fields at once.
        et_verifies = mTextInputLayout_verifies.getEditText();
        mTextInputLayout_verifies.setHint("验证码");
        et_verifies.addTextChangedListener(new EditChangedListener());

        et_pwd = mTextInputLayout_pwd.getEditText();
        mTextInputLayout_pwd.setHint("新密码");
        et_pwd.addTextChangedListener(new EditChangedListener());

        et_confirm_pwd = mTextInputLayout_confirm_pwd.getEditText();
        mTextInputLayout_confirm_pwd.setHint("确认新密码");
        et_confirm_pwd.addTextChangedListener(new EditChangedListener());

        // Both password fields start masked, matching the switches set unchecked below.
        et_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        et_confirm_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());

        ll_voice_verifies.setOnClickListener(this);
        iv_clear_account.setOnClickListener(this);
        iv_clear_pwd.setOnClickListener(this);
        iv_clear_confirm_pwd.setOnClickListener(this);
        ll_get_verifies.setOnClickListener(this);

        switchView_pwd.setChecked(false);
        switchView_confirm_pwd.setChecked(false);
        switchView_pwd.setOncheckListener(new Switch.OnCheckListener() {
            @Override
            public void onCheck(Switch view, boolean isChecked) {
                if (isChecked) {
                    // HideReturnsTransformationMethod shows the typed characters as plain text;
                    // unchecking restores the masking.
                    et_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    et_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
        switchView_confirm_pwd.setOncheckListener(new Switch.OnCheckListener() {
            @Override
            public void onCheck(Switch view, boolean isChecked) {
                if (isChecked) {
                    et_confirm_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    et_confirm_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
    }

    private void initData() {
        loginPresenter = new LoginPresenterCompl(this, this);
        String countdown = Hawk.get("countdownTime", "60");
        // A missing or empty stored value falls back to 60. For example, a stored "37" gives a
        // 37000 ms run ticking every 1000 ms. Text that is not a plain number makes parseLong
        // throw NumberFormatException.
        long countdownTime = Long.parseLong(countdown == null || countdown.equals("") ? "60" : countdown);
        myCountDownTimer = new MyCountDownTimer(this, countdownTime * 1000, 1000, tv_time, tv_get_verifies, ll_get_verifies);
        // Counting starts as soon as the screen opens, before any code is requested here.
        myCountDownTimer.start();
        tv_username.setText(username);
    }

    @Override
    public void onSuccess(Request mRequest, Object result, String tag) {
        this.mRequest = mRequest;
        // Runs for every tag, so an "sms" or "voiceVerify" reply also re-enables submit, whatever
        // the field contents.
        btnClickable();
        // The cast assumes the presenter always delivers the body as a String.
        String data = (String) result;
        switch (tag) {
            case "resetPwd":
                String tip = ResponseParser.objectToResult(data);
                // Cleared on success and failure alike, so the next open of this screen counts
                // from the default 60.
                Hawk.delete("countdownTime");
                if (tip.equals("true")) {
                    Hawk.put("user_name", username);
                    showToast("密码设置成功,请登录");
                    // Also closes FindPasswordActivity, so the user does not land back on it after
                    // this screen finishes.
                    AppManager.finishActivity(FindPasswordActivity.class);
                    finish();
                } else {
                    RequestFailManager.handleError(this, ResponseParser.parserErrorData(data).data);
                }
                break;
            case "sms":
                String num = ResponseParser.objectToResult(data);
                if (num.equals("true")) {
                    // A resend always restarts at a fixed 60 seconds, not at the value stored in
                    // Hawk.
                    myCountDownTimer = new MyCountDownTimer(this, 60000, 1000, tv_time, tv_get_verifies, ll_get_verifies);
                    myCountDownTimer.start();
                } else {
                    RequestFailManager.handleError(this, ResponseParser.parserErrorData(data).data);
                }
                break;
            case "voiceVerify":
                String voiceTip = ResponseParser.objectToResult(data);
                if (voiceTip.equals("true")) {
                    tv_voice_tip.setVisibility(View.VISIBLE);
                } else {
                    RequestFailManager.handleError(this, ResponseParser.parserErrorData(data).data);
                }
                break;
        }
    }

    @Override
    public void onFail(String error) {
        // Only restores the button; this method shows no error to the user.
        btnClickable();
    }

    @Override
    public void onSetLoadingDialog(String str, int isVisible) {
        // Zero dismisses any showing dialog; any other value opens a new one and replaces the held
        // reference.
        if (isVisible == 0) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } else {
            loadingDialog = LoadingDialog.show(this, str, true, null);
        }
    }

    /**
     * 监听EditText的改变
     */
    class EditChangedListener implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // All three TextWatcher callbacks run the same check, so one edit triggers it three
            // times. The beforeTextChanged pass still sees the text as it was before the edit.
            editTextchange();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            editTextchange();
        }

        @Override
        public void afterTextChanged(Editable s) {
            editTextchange();
        }

    }

    /**
     * 更新清除按钮和提交按钮的状态
     */
    private void editTextchange() {
        //控制清除按钮的显示状态
        if (et_verifies.getText().toString().equals("")) {
            // Despite the icon's id, it belongs to the verification-code field and clears that
            // field in onClick.
            iv_clear_account.setVisibility(View.GONE);
        } else {
            iv_clear_account.setVisibility(View.VISIBLE);
        }

        if (et_pwd.getText().toString().equals("")) {
            iv_clear_pwd.setVisibility(View.GONE);
        } else {
            iv_clear_pwd.setVisibility(View.VISIBLE);
        }

        if (et_confirm_pwd.getText().toString().equals("")) {
            iv_clear_confirm_pwd.setVisibility(View.GONE);
        } else {
            iv_clear_confirm_pwd.setVisibility(View.VISIBLE);
        }

        //控制提交按钮的点击状态
        if (!et_verifies.getText().toString().equals("") && !et_pwd.getText().toString().equals("") && !et_confirm_pwd.getText().toString().equals("")) {
            // The button turns clickable only when all three fields are non-empty. No trimming
            // happens here, so a field holding only spaces counts as filled.
            btn_commit.setClickable(true);
            btn_commit.setBackgroundResource(R.drawable.login_btn_selector2);
        } else {
            btn_commit.setClickable(false);
            btn_commit.setBackgroundResource(R.color.color_99cbf3);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                rollBack();
                break;
            case R.id.iv_clear_account:
                et_verifies.setText("");
                break;
            case R.id.iv_clear_pwd:
                //清除密码
                et_pwd.setText("");
                break;
            case R.id.iv_clear_confirm_pwd:
                //清除确认新密码
                et_confirm_pwd.setText("");
                break;
            case R.id.btn_commit:
                //提交重设密码
                password = et_pwd.getText().toString().trim();
                password_confirm = et_confirm_pwd.getText().toString().trim();
                smscode = et_verifies.getText().toString().trim();
                if (smscode.equals("")) {
                    showToast("请输入验证码");
                } else if (password.equals("")) {
                    showToast("请输入新密码");
                } else if (password_confirm.equals("")) {
                    showToast("请输入确认密码");
                } else if (!password.equals(password_confirm)) {
                    showToast("新密码和确认新密码不一致，请重新输入");
                } else if (password.length() < 6 || password.length() > 12 || password_confirm.length() < 6 || password_confirm.length() > 12) {
                    showToast("请输入6-12位的密码");
                } else {
                    // Disabling first blocks repeated submits until onSuccess or onFail calls
                    // btnClickable.
                    btnUnclickable();
                    String pwd = Md5Util.MD5Encode(password);
                    loginPresenter.doResetPwd(username, pwd, smscode);
                }
                break;
            case R.id.ll_get_verifies:
                // The countdown restarts only when onSuccess later receives a "true" result for
                // the "sms" tag, not when this click happens.
                loginPresenter.doForgetPwdGetSms(username);
                break;
            case R.id.ll_voice_verifies:
                loginPresenter.doVoiceVerify(username, act);
                break;
        }
    }

    private void btnClickable() {
        // Restores the enabled look after a request finishes, using the label "完成注册".
        btn_commit.setText("完成注册");
        btn_commit.setClickable(true);
        btn_commit.setBackgroundResource(R.drawable.login_btn_selector2);
    }

    private void btnUnclickable() {
        btn_commit.setText("正在提交...");
        btn_commit.setClickable(false);
        btn_commit.setBackgroundResource(R.color.color_99cbf3);
    }

    //隐藏键盘
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Gets only touches that no child view consumed. It returns true when a shown keyboard was
        // actually hidden.
        InputMethodManager manger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        View focus = this.getCurrentFocus();
        if (focus == null) {
            // With no focused view there is no window token to hide the keyboard from.
            return false;
        }
        return manger.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }

    private void rollBack() {
        // Stores the countdown label's current text; initData parses it back with Long.parseLong
        // on the next open, so the label must hold only digits.
        Hawk.put("countdownTime", tv_time.getText().toString());
        finish();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Reacts only to ACTION_DOWN so one press saves once. The event still goes to super, so
        // the default back handling also runs after finish.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            rollBack();
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancels the last request reported through onSuccess when the screen stops, whether or
        // not it has already completed.
        if (mRequest != null) {
            mRequest.cancel();
        }
    }

}
