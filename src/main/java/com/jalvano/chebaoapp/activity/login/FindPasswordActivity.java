/*
 * Collects a phone number for password recovery, asks LoginPresenter to send an SMS code, and
 * opens ResetPasswordActivity with that number once the server answers true. Clicks and text edits
 * come in through onClick and EditChangedListener. The presenter reports back through the BaseView
 * callbacks onSuccess, onFail and onSetLoadingDialog. The confirm button is disabled while the
 * field is empty and while a request is running, and either result callback enables it again. A
 * non-empty Hawk entry "countdownTime" lets the user skip the SMS request, and leaving through
 * rollBack deletes that entry.
 */
package com.jalvano.chebaoapp.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.login.presenter.LoginPresenter;
import com.jalvano.chebaoapp.activity.login.presenter.LoginPresenterCompl;
import com.jalvano.chebaoapp.base.BaseActivity;
import com.jalvano.chebaoapp.base.BaseView;
import com.jalvano.chebaoapp.net.RequestFailManager;
import com.jalvano.chebaoapp.parser.ResponseParser;
import com.jalvano.chebaoapp.utils.Judgeformat;
import com.jalvano.chebaoapp.utils.SoftKeyboardutil;
import com.jalvano.chebaoapp.view.LoadingDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.orhanobut.hawk.Hawk;

public class FindPasswordActivity extends BaseActivity implements View.OnClickListener, BaseView {

    /**
     * Set from the request passed to onSuccess; onStop cancels it when present.
     */
    private Request mRequest;
    @ViewInject(R.id.text_account_input_layout)
    private TextInputLayout mTextInputLayout;
    private EditText et_account;
    @ViewInject(R.id.top_title)
    private TextView tv_title;
    @ViewInject(R.id.btn_sure)
    private Button btn_sure;
    @ViewInject(R.id.iv_clear_account)
    private ImageView iv_clear_account;
    /**
     * Trimmed phone number captured on confirm and forwarded to ResetPasswordActivity as the
     * "username" extra.
     */
    private String username = "";
    private LoadingDialog loadingDialog;
    @ViewInject(R.id.back)
    private Button btn_back;

    private LoginPresenter loginPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the registration layout; initView retitles it and relabels its hint and button
        // for recovery.
        setContentView(R.layout.activity_register);
        // The @ViewInject fields stay null until this inject call, so initView must run after it.
        ViewUtils.inject(this);
        initView();
        // The presenter gets this activity both as its context and as the BaseView that receives
        // its results.
        loginPresenter = new LoginPresenterCompl(this, this);
    }

    private void initView() {
        tv_title.setText("找回密码");
        btn_sure.setText("确定");
        // The EditText is taken from the TextInputLayout rather than injected, so et_account is
        // null before this line and the text listener must be added after it.
        et_account = mTextInputLayout.getEditText();
        mTextInputLayout.setHint("手机号");
        et_account.addTextChangedListener(new EditChangedListener());
        et_account.setInputType(InputType.TYPE_CLASS_NUMBER);
        btn_back.setVisibility(View.VISIBLE);
        btn_back.setOnClickListener(this);
        btn_sure.setOnClickListener(this);
        iv_clear_account.setOnClickListener(this);
    }

    /**
     * Re-evaluates the confirm button in every phase of an edit, so emptying the field, including
     * through the clear icon, disables the button at once.
     */
    class EditChangedListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            editTextchange();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            editTextchange();
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context
                    .INPUT_METHOD_SERVICE);
            inputMethodManager.showSoftInput(et_account, 0);
        }

        @Override
        public void afterTextChanged(Editable s) {
            editTextchange();
        }
    }

    @Override
    public void onSuccess(Request request, Object data, String type) {
        // Kept so onStop can cancel it.
        mRequest = request;
        // Re-enabled on every response, whether it succeeds or not, so the user can try again.
        buttonClickable();
        String result = (String) data;
        // Only the result string "true" moves on to the reset screen; any other value, e.g.
        // "false", hands the parsed error data to RequestFailManager and stays here.
        if (ResponseParser.objectToResult(result).equals("true")) {
            turnToSetPwdActivity();
        } else {
            RequestFailManager.handleError(this, ResponseParser.parserErrorData(result).data);
        }
    }

    @Override
    public void onFail(String error) {
        buttonClickable();
    }

    @Override
    public void onSetLoadingDialog(String msg, int flag) {
        // Flag 0 hides the current dialog if one is showing; any other flag shows a new dialog
        // with msg.
        if (flag == 0) {
            if (null != loadingDialog && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } else {
            loadingDialog = LoadingDialog.show(this, msg, true, null);
        }
    }

    private void editTextchange() {
        // Any character, even a space, enables the button, so onClick still has to check the
        // trimmed text.
        if (et_account.getText().toString().equals("")) {
            //            验证码被禁用
            btn_sure.setBackgroundResource(R.color.color_99cbf3);
            btn_sure.setClickable(false);
        } else {
            //            验证码可用
            btn_sure.setBackgroundResource(R.drawable.login_btn_selector2);
            btn_sure.setClickable(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_clear_account:
                // setText triggers EditChangedListener, which disables the confirm button.
                et_account.setText("");
                break;
            case R.id.btn_sure:
                username = et_account.getText().toString().trim();
                // The empty check uses the trimmed text, while judgePhoneNumber below receives the
                // raw field text.
                if (username.equals("")) {
                    showToast("请输入手机号");
                } else if (!Judgeformat.judgePhoneNumber(et_account.getText().toString())) {
                    showToast("手机格式不正确，请重新输入");
                } else {
                    SoftKeyboardutil.dissmissSoftkeyboard(this);
                    // A non-empty countdownTime skips the SMS request and goes straight to the
                    // reset screen; a missing entry yields the empty default and takes the request
                    // path.
                    String ct = Hawk.get("countdownTime", "");
                    if (null != ct && !ct.equals("")) {
                        turnToSetPwdActivity();
                    } else {
                        // Disabled before the request so repeated taps cannot send a second one;
                        // onSuccess or onFail enables it again.
                        buttonUnclickable();
                        loginPresenter.doForgetPwdGetSms(username);
                    }
                }
                break;
            case R.id.back:
                rollBack();
                break;
        }
    }

    private void turnToSetPwdActivity() {
        Intent intent = new Intent(FindPasswordActivity.this, ResetPasswordActivity.class);
        intent.putExtra("username", username);
        startActivity(intent);
    }

    private void buttonClickable() {
        btn_sure.setClickable(true);
        btn_sure.setBackgroundResource(R.drawable.login_btn_selector2);
    }

    private void buttonUnclickable() {
        btn_sure.setClickable(false);
        btn_sure.setBackgroundResource(R.color.color_99cbf3);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-down half of a back press calls rollBack, so one press cleans up once;
        // super still receives the event and handles it as usual.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK &&
                event.getAction() == KeyEvent.ACTION_DOWN) {
            rollBack();
        }
        return super.dispatchKeyEvent(event);
    }

    private void rollBack() {
        SoftKeyboardutil.dissmissSoftkeyboard(this);
        // Removing countdownTime on exit means the next visit sends a new SMS request instead of
        // skipping to the reset screen.
        Hawk.delete("countdownTime");
        finish();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //收起键盘
        View focus = getCurrentFocus();
        // With no focused view the touch gets default handling; otherwise the keyboard is hidden
        // and the hide result is returned as the handled flag.
        if (focus == null) return super.onTouchEvent(event);
        return ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (null != mRequest) {
            mRequest.cancel();
        }
    }
}
