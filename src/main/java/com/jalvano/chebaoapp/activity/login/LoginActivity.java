/*
 * Logs a user in with a phone number and an SMS verification code. Tapping the code label asks
 * SmsCodeModule to send a code; a successful answer starts a 60-second countdown that keeps the
 * label disabled, and a failure shows the server message. Tapping login checks both fields and
 * calls NetRequest.doLoginRequest, whose response goes to doAnalysisJSON. On success it saves the
 * session to Hawk, registers push aliases for the saved user name, and broadcasts "loginSuccess",
 * plus "gotoHomePage" for new users. It then closes the screen after a one-second delay.
 */
package com.jalvano.chebaoapp.activity.login;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jalvano.chebaoapp.JekunApplicationLike;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.common.CommonWebViewActivity;
import com.jalvano.chebaoapp.base.BaseActivity;
import com.jalvano.chebaoapp.business.login.SmsCodeModule;
import com.jalvano.chebaoapp.model.SetPasswordData;
import com.jalvano.chebaoapp.model.SetPasswordType;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.ApkInformation;
import com.jalvano.chebaoapp.utils.HMACSHA1;
import com.jalvano.chebaoapp.utils.JPushUtil;
import com.jalvano.chebaoapp.utils.TimeRender;
import com.jalvano.chebaoapp.view.CustomToast;
import com.jalvano.chebaoapp.xg.RegisterXgUtil;
import com.orhanobut.hawk.Hawk;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

    private EditText edtMobile;
    private EditText edtPsw;
    private ImageView ivBack;
    private TextView tvVerificationCode;
    private TextView tvLogin;
    private TextView tvAgreement;
    private String phoneNumber;
    /**
     * A new timer is created for each successful code request and is cancelled in onDestroy.
     */
    private CountDownTimer timer;
    private String KEY_RIGISTER =  "YOUR_SMS_VERIFY_KEY";
    /**
     * Passed to CommonWebViewActivity as the "URL" extra when the agreement text is tapped.
     */
    private String register_treaty_url = "http://wap.carapp.example/protocol/register?from=app";
    private SmsCodeModule smsCodeModule;
    private String appVersion = "";
    private String osVersion = "";
    private String deviceId = "";

    private static final String TAG = "LoginActivity";
    private Request mRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        Log.i(TAG, "onCreate: ");
        // The callback must be in place before initUI wires the code label, because a tap calls
        // sendVerifyCode at once.
        initSmsCodeModule();
        initUI();
    }

    private void initSmsCodeModule() {
        smsCodeModule = new SmsCodeModule(this);
        smsCodeModule.callback = new SmsCodeModule.SmsCodeModuleCallback() {
            @Override
            public void requestVerifyCodeSuccess(Object response) {
                try {
                    JSONObject object = new JSONObject((String) response);
                    String resultsString = object.getString("success");
                    // Only the literal "false" shows the error message; any other value, including
                    // "true", starts the countdown.
                    if(resultsString.equals("false")) {
                        JSONObject dataObject = object.getJSONObject("data");
                        String errorMessage = dataObject.getString("message");
                        Toast.makeText(LoginActivity.this,errorMessage,Toast.LENGTH_LONG).show();
                    }else{
                        // Counts down 60000 ms in 1000 ms ticks, and the label shows the whole
                        // seconds left, e.g. l = 45300 gives "45秒后重发". onFinish restores the label
                        // text and enables it again.
                        timer = new CountDownTimer(60000, 1000) {

                            @Override
                            public void onTick(long l) {
                                // Disabling on every tick keeps the label from taking clicks for
                                // the whole countdown.
                                tvVerificationCode.setEnabled(false);
                                tvVerificationCode.setText(l/1000 + "秒后重发");
                            }

                            @Override
                            public void onFinish() {
                                tvVerificationCode.setEnabled(true);
                                tvVerificationCode.setText("获取验证码");
                            }
                        };
                        timer.start();
                    }
                } catch (JSONException e) {
                    // A malformed response or missing key is only logged, so no toast and no
                    // countdown appear.
                    e.printStackTrace();
                }
            }

            @Override
            public void requestVerifyCodeError(VolleyError error) {
            }
        };
    }

    private void initUI(){
        //返回键
        ivBack = (ImageView) findViewById(R.id.iv_login_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        edtMobile = (EditText) findViewById(R.id.et_account);
        edtPsw = (EditText) findViewById(R.id.et_password);

        //获取验证码
        tvVerificationCode = (TextView) findViewById(R.id.tv_verification_code);
        tvVerificationCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                phoneNumber = String.valueOf(edtMobile.getText());
                // The number is sent as typed; this screen does no format check before the
                // request.
                smsCodeModule.sendVerifyCode(phoneNumber);
            }
        });

        //登录键
        tvLogin = (TextView) findViewById(R.id.tv_login);
        tvLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String mobile = String.valueOf(edtMobile.getText());
                String psw = String.valueOf(edtPsw.getText());
                // Only emptiness is checked; the second field holds the SMS code, as its prompt
                // shows.
                if (mobile == null || mobile.equals("")) {
                    Toast.makeText(LoginActivity.this, "请输入手机号",Toast.LENGTH_LONG).show();
                    return;
                }
                if (psw == null || psw.equals("")) {

                    Toast.makeText(LoginActivity.this, "请输入验证码",Toast.LENGTH_LONG).show();
                    return;
                }

                // doLogin reads both fields again rather than using these locals.
                doLogin();
            }
        });

        //注册协议
        tvAgreement = (TextView) findViewById(R.id.tv_agreement);
        tvAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(LoginActivity.this,CommonWebViewActivity.class);
                intent.putExtra("name","示例App协议");
                intent.putExtra("URL",register_treaty_url);
                LoginActivity.this.startActivity(intent);
            }
        });
    }


    private void doLogin() {
        //获取appversion
        appVersion = ApkInformation.getVerName(this);
        // deviceId holds the value returned by getDeviceModel, and it is sent in the device
        // argument of the login request.
        deviceId = ApkInformation.getDeviceModel(this);
        osVersion =  Build.VERSION.RELEASE;
        phoneNumber = String.valueOf(edtMobile.getText());
        String psw = String.valueOf(edtPsw.getText());
        // Arguments in order: phone, code, app version, platform "android", OS release, device
        // model, then two empty strings. The raw response object is passed to doAnalysisJSON,
        // which casts it to String.
        NetRequest.doLoginRequest(phoneNumber, psw, appVersion, "android", osVersion, deviceId, "", "", new Response.Listener() {
                    @Override
                    public void onResponse(Object o) {
                        doAnalysisJSON(o);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
    }

    //检查JSON，跳转页面或显示错误信息
    private void doAnalysisJSON (Object o) {
        Object response = o;
        try {
            JSONObject jsonObject = new JSONObject((String) response);
            // getString throws when "success" is missing; the JSONException is caught below and
            // only logged.
            String resultsString = jsonObject.getString("success");
            if (resultsString.equals("true")) {
                JSONObject dataObject = jsonObject.getJSONObject("data");
                // All eleven fields must be present. Any missing key throws before saveUserData
                // runs, so no partial session is stored and no broadcast is sent.
                String id = dataObject.getString("id");
                String username = dataObject.getString("username");
                String realname = dataObject.getString("realname");
                String nickname = dataObject.getString("nickname");
                String avatar = dataObject.getString("avatar");
                String level = dataObject.getString("level");
                String account_balance = dataObject.getString("account_balance");
                String access_id = dataObject.getString("access_id");
                String access_key = dataObject.getString("access_key");
                String timestamp = dataObject.getString("timestamp");
                String isNew = dataObject.getString("is_new");

                // Must run before registerXgAndJpush, which reads user_name back from Hawk.
                saveUserData(access_id, access_key, id, username, nickname, String.valueOf(timestamp));
                registerXgAndJpush();
                //发送广播通知登录成功
                Intent intent = new Intent();
                intent.setAction("loginSuccess");
                sendBroadcast(intent);
                //新注册用户跳到首页
                if (isNew.equals("1")) {
                    Gson gson = new GsonBuilder().serializeNulls().create();
                    // Parses the whole response again with Gson, so the broadcast can carry its
                    // data object typed as SetPasswordData.
                    SetPasswordData registerData = gson.fromJson((String) response, SetPasswordType.class).data;
                    intent = new Intent();
                    intent.setAction("gotoHomePage");
                    intent.putExtra("registerData", registerData);
                    sendBroadcast(intent);
                }

                CustomToast.toast(this, "登录成功", R.drawable.operate_success);

                // Closing is delayed 1000 ms on the main thread, and the keyboard is hidden first.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissKeyborad();
                        Log.i(TAG, "run: ");
                        finish();
                    }
                }, 1000);

            } else {
                // A failure body must carry data.message; if it is missing, the exception is
                // caught and no toast appears.
                JSONObject dataObject = jsonObject.getJSONObject("data");
                String errorStrng =  dataObject.getString("message");
                Toast.makeText(this, errorStrng, Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void dismissKeyborad(){
        try {
            InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // getCurrentFocus returns null when nothing has focus; the catch-all swallows the
            // resulting exception, so the keyboard is simply left as is.
            manager.hideSoftInputFromWindow(LoginActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }catch (Exception e){

        }
    }

    //保存用户信息
    private void saveUserData(String access_id, String access_key, String user_id, String user_name,
                              String nick_name, String start_server_time){
        // The local clock reading taken at save time is stored next to the server-issued
        // timestamp.
        long start_local_time = TimeRender.getSystemNowTime();
        Hawk.put("isLogin", true);
        Hawk.put("access_id", access_id);
        Hawk.put("access_key", access_key);
        Hawk.put("user_id", user_id);
        Hawk.put("user_name", user_name);
        Hawk.put("nick_name", nick_name);
        Hawk.put("start_server_time", start_server_time);
        Hawk.put("start_local_time", start_local_time);
    }

    //注册信鸽和极光
    public void registerXgAndJpush(){
        // Reads the name saved by saveUserData; the same value is passed to both registrations.
        String token = Hawk.get("user_name");
        //注册信鸽
        RegisterXgUtil.registerXg(JekunApplicationLike.getInstance().getApplication(), token);
        //注册极光
        JPushUtil.setAliasAndTag(JekunApplicationLike.getInstance().getApplication(), token);
    }


    private void getVerificationCode(){
        phoneNumber = String.valueOf(edtMobile.getText());
        HMACSHA1.sha1Encrypt(phoneNumber + KEY_RIGISTER);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks from updating the label after the activity is destroyed.
        if (timer!=null){
            timer.cancel();
        }
    }
}
