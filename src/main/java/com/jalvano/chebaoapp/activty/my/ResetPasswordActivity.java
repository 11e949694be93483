/*
 * Drives the reset-password screen, where a user whose name arrives as the "username" intent extra
 * enters an SMS or voice verification code and a new password twice. Text watchers and focus
 * listeners keep the clear buttons, the commit button and the divider lines in step with the three
 * inputs. A resend countdown is restored from shared preferences when the screen opens, and the
 * remaining seconds are written back when the user leaves by the back button or the back key. On
 * commit, the inputs are validated, the password is MD5-hashed and sent to the reset endpoint. The
 * server's errcode then chooses between opening the success page and showing an error tip, which a
 * Timer and Handler pair hides again after two seconds.
 */
package com.jalvano.chebaoapp.activty.my;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.model.GetSmsDataType;
import com.jalvano.chebaoapp.model.ResetPasswordType;
import com.jalvano.chebaoapp.model.VoiceVerifyType;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.utils.Md5Util;
import com.jalvano.chebaoapp.utils.MyCountDownTimer;
import com.jalvano.chebaoapp.utils.SPHelper;
import com.jalvano.chebaoapp.view.Switch;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 重置密码页
 */
public class ResetPasswordActivity extends Activity implements View.OnClickListener{
    // 返回按钮
    @ViewInject(R.id.back)
    private Button backButton;
    // 页面标题
    @ViewInject(R.id.top_title)
    private TextView titleView;
    // 密码
    @ViewInject(R.id.text_pwd_input_layout)
    private TextInputLayout pwdInputLayout;
    /**
     * Not injected: initViews fills this field from pwdInputLayout.getEditText(), so it is null
     * until initViews has run.
     */
    EditText pwdEdit;
    // 清除密码
    @ViewInject(R.id.ll_clear_pwd_input)
    private LinearLayout clearPwdLayout;
    // 确认密码
    @ViewInject(R.id.text_confirm_pwd_input_layout)
    private TextInputLayout confirmPwdInputLayout;
    EditText confirmPwdEdit;
    // 清除确认密码
    @ViewInject(R.id.ll_clear_confirm_pwd_input)
    private LinearLayout clearConfirmPwdLayout;
    // 验证码
    @ViewInject(R.id.text_verifies_input_layout)
    private TextInputLayout verifiesInputLayout;
    /**
     * Taken from verifiesInputLayout in initViews, like the other two EditText fields; any use
     * before that point would find null.
     */
    private EditText verifiesEdit;
    @ViewInject(R.id.ll_get_verifies)
    LinearLayout getVerifiesLayout;
    @ViewInject(R.id.tv_get_verification)
    TextView getVerificationText;
    @ViewInject(R.id.tv_time)
    TextView timeText;
    @ViewInject(R.id.tv_voice_tip)
    TextView voiceTipText;
    @ViewInject(R.id.ll_voice_verifies)
    private LinearLayout voiceVerifiesLayout;
    // 清除验证码
    @ViewInject(R.id.ll_clear_verifies_input)
    private LinearLayout clearVerifiesLayout;
    // 提交按钮
    @ViewInject(R.id.btn_commit)
    private Button commitButton;
    // 密码可见和不可见开关
    @ViewInject(R.id.switchView_pwd)
    private Switch pwdSwitch;
    @ViewInject(R.id.switchView_confirm_pwd)
    private Switch confirmPwdSwitch;
    // 验证码-密码输入框的分隔带
    @ViewInject(R.id.view_verifies_input_line)
    View verifiesLine;
    @ViewInject(R.id.view_pwd_input_line)
    View pwdLine;
    @ViewInject(R.id.view_confirm_pwd_input_line)
    View confirmPwdLine;

    // 错误信息提示框
    @ViewInject(R.id.ll_error_tip)
    LinearLayout errorTipLayout;
    // 错误信息
    @ViewInject(R.id.tv_error_message)
    private TextView errorMessageText;
    /**
     * Replaced in onCreate by the "username" intent extra, which is null when the extra is
     * missing; it is sent as-is with the SMS, voice and reset requests.
     */
    String username = "";
    private String newPwd = "";
    private String confirmPwd = "";
    private String verifyCode = "";
    private String resetUrl = "";
    private String smsUrl = "";
    /**
     * MD5 of the trimmed new password; the plain password itself is never passed to NetRequest.
     */
    private String encryptedPwd = "";
    private String voiceUrl = "";
    /**
     * Sent as the verify type with every voice-code request from this screen.
     */
    private String voiceType = "forgot-password";
    ProgressDialog progressDialog;
    /**
     * Shared by showErrorTip: each new tip cancels the previous Timer and task before scheduling a
     * fresh two-second hide.
     */
    Timer timer;
    private ResetPasswordTimerTask timerTask;
    MyCountDownTimer countDownTimer;
    /**
     * Holds only the latest reset or SMS request so onDestroy can cancel it; the voice request is
     * not stored here.
     */
    private Request request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_pwd);
        // Must come before initViews, because initViews reads the @ViewInject fields that this
        // call fills in.
        ViewUtils.inject(this);
        username = getIntent().getStringExtra("username");
        initViews();
    }

    /**
     * 初始化界面
     */
    private void initViews(){
        // All three endpoints share the server base taken from CustomConfig, so switching servers
        // there moves every request made by this screen.
        resetUrl = CustomConfig.getServerip(this) + "/users/reset-password";
        smsUrl = CustomConfig.getServerip(this) + "/user-sms/forgot-password";
        voiceUrl = CustomConfig.getServerip(this) + "/voice-verifies";
        titleView.setText("重设密码");
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        commitButton.setOnClickListener(this);

        // Each EditText gets its own watcher instance, but every instance calls the same
        // refreshState, so typing in any field re-evaluates all three.
        verifiesEdit = verifiesInputLayout.getEditText();
        verifiesInputLayout.setHint("验证码");
        verifiesEdit.addTextChangedListener(new ResetPasswordTextWatcher());

        pwdEdit = pwdInputLayout.getEditText();
        pwdInputLayout.setHint("新密码");
        pwdEdit.addTextChangedListener(new ResetPasswordTextWatcher());

        confirmPwdEdit = confirmPwdInputLayout.getEditText();
        confirmPwdInputLayout.setHint("确认新密码");
        confirmPwdEdit.addTextChangedListener(new ResetPasswordTextWatcher());

        // Both password fields start masked, which matches the unchecked switches set further
        // down.
        pwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        confirmPwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());

        // Each field hides its own divider while focused and shows the other two again; on blur it
        // restores only its own line.
        verifiesEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    verifiesLine.setVisibility(View.GONE);
                    pwdLine.setVisibility(View.VISIBLE);
                    confirmPwdLine.setVisibility(View.VISIBLE);
                }else{
                    verifiesLine.setVisibility(View.VISIBLE);
                }
            }
        });

        pwdEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    pwdLine.setVisibility(View.GONE);
                    verifiesLine.setVisibility(View.VISIBLE);
                    confirmPwdLine.setVisibility(View.VISIBLE);
                }else{
                    pwdLine.setVisibility(View.VISIBLE);
                }
            }
        });

        confirmPwdEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    confirmPwdLine.setVisibility(View.GONE);
                    verifiesLine.setVisibility(View.VISIBLE);
                    pwdLine.setVisibility(View.VISIBLE);
                }else{
                    confirmPwdLine.setVisibility(View.VISIBLE);
                }
            }
        });

        voiceVerifiesLayout.setOnClickListener(this);

        // 清除按钮的点击事件
        clearVerifiesLayout.setOnClickListener(this);
        clearPwdLayout.setOnClickListener(this);
        clearConfirmPwdLayout.setOnClickListener(this);
        getVerifiesLayout.setOnClickListener(this);

        // 读出sharedPreferece中存储的剩余重发倒计时秒数
        String countdownTime = SPHelper.make(getApplicationContext()).getStringData("countdownTime", "60");
        // "60" or an empty value starts a full 60000 ms countdown with 1000 ms ticks. Any other
        // value, for example "37", goes to the next branch and becomes 37 * 1000 = 37000 ms.
        if(countdownTime.equals("60") || countdownTime.equals("")){
            // 正常启动倒计时
            countDownTimer = new MyCountDownTimer(this, 60000, 1000, timeText, getVerificationText, getVerifiesLayout);
            countDownTimer.start();
            sendCountdownBroadcast();
        }else if (countdownTime!=null && !countdownTime.equals("")){
            // 剩余倒计时秒数不为空的情况下调用带有剩余秒数值的倒计时计时器函数
            long saveCountdownTime = Long.parseLong(countdownTime);
            countDownTimer = new MyCountDownTimer(this, saveCountdownTime*1000, 1000, timeText, getVerificationText, getVerifiesLayout);
            countDownTimer.start();
            sendCountdownBroadcast();
        }
        // Unchecked means hidden; each listener below swaps between HideReturns (visible) and
        // Password (masked) transformations.
        pwdSwitch.setChecked(false);
        confirmPwdSwitch.setChecked(false);
        pwdSwitch.setOncheckListener(new Switch.Oncheck() {
            @Override
            public void onCheckChange(boolean isOpen) {
                if(isOpen){
                    pwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }else{
                    pwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });

        confirmPwdSwitch.setOncheckListener(new Switch.Oncheck() {
            @Override
            public void onCheckChange(boolean isOpen) {
                if(isOpen){
                    confirmPwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }else{
                    confirmPwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
    }

    /**
     * 输入框内容变化时刷新界面状态
     */
    class ResetPasswordTextWatcher implements TextWatcher {

        /**
         * All three callbacks call refreshState. beforeTextChanged still sees the old text, so
         * onTextChanged and afterTextChanged are the calls that reflect the edit.
         */
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            refreshState();
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            refreshState();
        }

        @Override
        public void afterTextChanged(Editable editable) {
            refreshState();
        }
    }

    /**
     * 根据输入框的值，修改清除按钮和提交按钮的状态
     */
    private void refreshState(){
        // Each clear button is shown only while its field holds at least one character; whitespace
        // counts, because no trim happens here.
        if(verifiesEdit.getText().toString().equals("")){
            clearVerifiesLayout.setVisibility(View.GONE);
        }else{
            clearVerifiesLayout.setVisibility(View.VISIBLE);
        }

        if(pwdEdit.getText().toString().equals("")){
            clearPwdLayout.setVisibility(View.GONE);
        }else{
            clearPwdLayout.setVisibility(View.VISIBLE);
        }

        if(confirmPwdEdit.getText().toString().equals("")){
            clearConfirmPwdLayout.setVisibility(View.GONE);
        }else{
            clearConfirmPwdLayout.setVisibility(View.VISIBLE);
        }

        // The commit button becomes clickable with the normal background only when all three
        // fields are non-empty; otherwise it is unclickable with a flat colour.
        if(verifiesEdit.getText().toString().equals("") || pwdEdit.getText().toString().equals("") || confirmPwdEdit.getText().toString().equals("")){
            commitButton.setClickable(false);
            commitButton.setBackgroundResource(R.color.color_99cbf3);
        }else{
            commitButton.setClickable(true);
            commitButton.setBackgroundResource(R.drawable.login_btn_selector2);
        }
    }

    /**
     * Shows the message at once; the hide is always scheduled afresh, so the tip disappears two
     * seconds after the latest call.
     */
    final void showErrorTip(String errorString){
        errorTipLayout.setVisibility(View.VISIBLE);
        errorMessageText.setText(errorString);
        // Cancelling the old Timer stops an earlier task from hiding the tip early. Example:
        // errors at t=0 s and t=1 s hide the tip at t=3 s, not at t=2 s.
        if(timer != null){
            timer.cancel();
            timer = null;
            if(timerTask != null){
                timerTask.cancel();
            }
        }
        timer = new Timer();
        timerTask = new ResetPasswordTimerTask();
        // 2*1000l is 2000 ms; the long literal matches schedule's delay parameter.
        timer.schedule(timerTask, 2*1000l);
    }

    /**
     * 发送倒计时广播
     */
    final void sendCountdownBroadcast(){
        // Broadcast with action "countdown" and status 0 is sent every time a countdown starts
        // here; what listens for it is not part of this class.
        Intent countdownIntent = new Intent();
        countdownIntent.setAction("countdown");
        countdownIntent.putExtra("status",0);
        sendBroadcast(countdownIntent);
    }

    class ResetPasswordTimerTask extends TimerTask {
        @Override
        public void run() {
            // Runs on the Timer's background thread, so it only posts an empty Message; the view
            // change happens in handler.
            Message message = new Message();
            handler.sendMessage(message);
        }
    }

    /**
     * Created during field initialisation, so it is bound to the thread constructing the activity,
     * the main thread, where changing views is allowed.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(errorTipLayout.getVisibility() == View.VISIBLE)
                errorTipLayout.setVisibility(View.GONE);
        }
    };

    private void submitReset(String encryptedPwd){
        // The button is disabled before the request starts and re-enabled in both listeners, so a
        // second tap cannot send a duplicate request while one is pending.
        disableCommit();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在提交...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        request = NetRequest.resetPassword(resetUrl, username, encryptedPwd, verifyCode, new Response.Listener<ResetPasswordType>() {
            @Override
            public void onResponse(ResetPasswordType response) {
                progressDialog.dismiss();
                enableCommit();
                // 判断重置密码是否成功
                JSONObject jsonObject = null;
                try {
                    // The typed response is serialised back to JSON with fastjson and parsed with
                    // org.json just to read errcode. A missing errcode throws JSONException, which
                    // the catch turns into the generic failure tip.
                    jsonObject = new JSONObject(JSON.toJSONString(response));
                    int errcode = jsonObject.getInt("errcode");
                    // 1000 means success, 1007 means wrong code and 1020 means expired code; any
                    // other value shows the generic reset-failed tip.
                    switch (errcode){
                        case 1000:{
                            // 重置密码成功
                            Intent successIntent = new Intent(ResetPasswordActivity.this, RegisterSuccessActivity.class);
                            successIntent.putExtra("tag", "fromResetPassword");
                            startActivity(successIntent);
                            finish();
                        }break;
                        case 1007:{
                            showErrorTip("验证码不正确");
                        }break;
                        case 1020:{
                            showErrorTip("验证码过期");
                        }break;
                        default:{
                            showErrorTip("重置密码失败");
                        }break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showErrorTip("重置密码失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network-level failures (timeouts, HTTP errors) arrive here rather than in
                // onResponse, and get a retry-later tip.
                showErrorTip("请求失败，请稍后重试");
                enableCommit();
                progressDialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.back:{
                // Saves the countdown text before finishing so the next visit resumes from the
                // same second; the back key does the same in dispatchKeyEvent.
                String countdown = timeText.getText().toString();
                SPHelper.make(getApplicationContext()).setStringData("countdownTime",countdown);
                finish();
            }break;
            case R.id.ll_clear_verifies_input:{
                verifiesEdit.setText("");
            }break;
            case R.id.ll_clear_pwd_input:{
                pwdEdit.setText("");
            }break;
            case R.id.ll_clear_confirm_pwd_input:{
                confirmPwdEdit.setText("");
            }break;
            case R.id.btn_commit:{
                // All three values are trimmed, so "  abc123  " counts as six characters and
                // spaces alone count as empty.
                newPwd = pwdEdit.getText().toString().trim();
                confirmPwd = confirmPwdEdit.getText().toString().trim();
                verifyCode = verifiesEdit.getText().toString().trim();

                // Checks run in order and stop at the first failure: code, new password,
                // confirmation, equality, then length.
                if(verifyCode.equals("")){
                    Toast.makeText(this,"请输入验证码",Toast.LENGTH_SHORT).show();
                    return;
                }

                if(newPwd.equals("")){
                    Toast.makeText(this,"请输入新密码",Toast.LENGTH_SHORT).show();
                    return;
                }

                if(confirmPwd.equals("")){
                    Toast.makeText(this,"请输入确认密码",Toast.LENGTH_SHORT).show();
                    return;
                }

                if(!newPwd.equals(confirmPwd)){
                    Toast.makeText(this,"新密码和确认新密码不一致，请重新输入",Toast.LENGTH_SHORT).show();
                    return;
                }

                // Allowed length is 6 to 12 inclusive: "abc12" (5) and "abcdefghijklm" (13) are
                // rejected, "abc123" passes.
                if(newPwd.length()<6 || newPwd.length()>12){
                    Toast.makeText(this,"请输入6-12位的密码",Toast.LENGTH_SHORT).show();
                    return;
                }

                // The passwords are already known to be equal here, so this check gives the same
                // result as the one above; only its else branch sends the request.
                if(confirmPwd.length()<6 || confirmPwd.length()>12){
                    Toast.makeText(this,"请输入6-12位的密码",Toast.LENGTH_SHORT).show();
                }else{
                    encryptedPwd = Md5Util.MD5Encode(newPwd);
                    submitReset(encryptedPwd);

                }
            }break;
            case R.id.ll_get_verifies:{
                requestSms();
            }break;
            case R.id.ll_voice_verifies:{
                requestVoice();
            }break;
        }
    }

    /**
     * Asks the server to send a new SMS code. On success the countdown restarts from a full 60
     * seconds, whatever time remained before.
     */
    private void requestSms(){
        request = NetRequest.getSmsData(smsUrl, username, new Response.Listener<GetSmsDataType>() {
            @Override
            public void onResponse(GetSmsDataType response) {
                // 判断请求是否成功
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(JSON.toJSONString(response));
                    int errcode = jsonObject.getInt("errcode");
                    switch (errcode){
                        case 1000:{
                            countDownTimer = new MyCountDownTimer(ResetPasswordActivity.this, 60000, 1000, timeText, getVerificationText, getVerifiesLayout);
                            countDownTimer.start();
                            sendCountdownBroadcast();
                        }break;
                        default:{
                            // Any non-1000 errcode shows the server's own errmsg text. A missing
                            // errmsg throws JSONException, which is only logged, so no tip
                            // appears.
                            showErrorTip(jsonObject.getString("errmsg"));
                        }break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showErrorTip("请求失败，请稍后重试");
            }
        });
    }

    private void requestVoice(){
        // The returned request is not kept in request, so onDestroy does not cancel it.
        NetRequest.voiceVerify(voiceUrl, username, voiceType, new Response.Listener<VoiceVerifyType>() {
            @Override
            public void onResponse(VoiceVerifyType response) {
                // 判断请求是否成功
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(JSON.toJSONString(response));
                    int errcode = jsonObject.getInt("errcode");
                    switch (errcode){
                        // A successful voice request changes nothing on screen and starts no
                        // countdown; only failures produce a tip.
                        case 1000:{

                        }break;
                        default:{
                            showErrorTip(jsonObject.getString("errmsg"));
                        }break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showErrorTip("请求失败，请稍后重试");
            }
        });
    }

    /**
     * 完成注册和提交按钮可用时的设置
     */
    final void enableCommit(){
        // Sets the label, clickability and background back together; refreshState changes only
        // clickability and background, not the label.
        commitButton.setText("完成注册");
        commitButton.setClickable(true);
        commitButton.setBackgroundResource(R.drawable.login_btn_selector2);
    }

    /**
     * 完成注册和提交按钮不可用时的设置
     */
    private void disableCommit(){
        // Mirror of enableCommit, used while a reset request is pending.
        commitButton.setText("正在提交...");
        commitButton.setClickable(false);
        commitButton.setBackgroundResource(R.color.color_99cbf3);
    }

    /**
     * 点击空白处隐藏软键盘
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Activity.onTouchEvent runs only for touches no view consumed, meaning taps on empty
        // space. The return value is whether the keyboard was actually hidden.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View focusView = getCurrentFocus();
        if(focusView == null){
            return super.onTouchEvent(event);
        }
        return imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only ACTION_DOWN is checked, so the countdown is saved once per back press before the
        // default handling finishes the activity.
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
            String countdown = timeText.getText().toString();
            SPHelper.make(getApplicationContext()).setStringData("countdownTime",countdown);
        }
        return super.dispatchKeyEvent(event);
    }

    // 友盟统计
    @Override
    protected void onResume() {
        super.onResume();
        // Analytics session tracking must be paired: onResume here, onPause below.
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
        // Cancelling the pending request stops its listeners from running against a destroyed
        // activity's views and dialog.
        if(request != null){
            request.cancel();
        }
    }
}
