/*
 * Drives the set-password step of registration, where a user named by the "username" intent extra
 * enters an SMS or voice verification code and a password. A navigation "tag" extra is passed on
 * in every countdown broadcast and to the next page. Watchers, focus listeners, the restored
 * resend countdown and the two-second error tip work as on the reset page. On commit, the password
 * is length-checked and MD5-hashed, then sent with the code, app version and device model to the
 * users endpoint. A success response is turned into stored login data, and the profile page opens
 * next.
 */
package com.jalvano.chebaoapp.activty.my;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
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
import android.view.WindowManager;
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
import com.jalvano.chebaoapp.activty.BaseActivity;
import com.jalvano.chebaoapp.model.GetSmsDataType;
import com.jalvano.chebaoapp.model.SetPasswordType;
import com.jalvano.chebaoapp.model.VoiceVerifyType;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.ApkInformation;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.utils.Md5Util;
import com.jalvano.chebaoapp.utils.MyCountDownTimer;
import com.jalvano.chebaoapp.utils.SPHelper;
import com.jalvano.chebaoapp.utils.TimeRender;
import com.jalvano.chebaoapp.view.Switch;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Timer;
import java.util.TimerTask;

/**
* 设置密码页
*/
public class SetPasswordActivity extends BaseActivity implements View.OnClickListener {
   // 返回按钮
   @ViewInject(R.id.back)
   private Button backButton;
   // 页面标题
   @ViewInject(R.id.top_title)
   private TextView titleView;
   // 提交按钮
   @ViewInject(R.id.btn_commit)
   private Button commitButton;
   // 密码
   @ViewInject(R.id.text_pwd_input_layout)
   private TextInputLayout pwdInputLayout;
   /**
    * Filled from pwdInputLayout.getEditText() in initViews, not by injection.
    */
   EditText pwdEdit;
   // 清除密码
   @ViewInject(R.id.ll_clear_pwd_input)
   private LinearLayout clearPwdLayout;
   // 验证码
   @ViewInject(R.id.text_verifies_input_layout)
   private TextInputLayout verifiesInputLayout;
   /**
    * Also taken from its TextInputLayout in initViews, so it stays null until then.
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
   @ViewInject(R.id.tv_voice_verifies)
   private TextView voiceVerifiesText;
   // 密码可见和不可见开关
   @ViewInject(R.id.switchView)
   private Switch pwdSwitch;
   // 清除验证码
   @ViewInject(R.id.ll_clear_verifies_input)
   private LinearLayout clearVerifiesLayout;
   // 验证码-密码输入框的分隔带
   @ViewInject(R.id.view_verifies_input_line)
   View verifiesLine;
   @ViewInject(R.id.view_pwd_input_line)
   View pwdLine;
   // 错误信息提示框
   @ViewInject(R.id.ll_error_tip)
   LinearLayout errorTipLayout;
   // 错误信息
   @ViewInject(R.id.tv_error_message)
   private TextView errorMessageText;
   /**
    * Request fields: password and verifyCode are re-read from the inputs just before each submit,
    * and extraField stays empty and is sent as-is.
    */
   private String username = "", verifyCode = "", password = "", encryptedPwd = "", usersUrl = "", appVersion = "", extraField = "";
   private String deviceModel = "", smsUrl = "", voiceUrl = "";
   /**
    * Verify type sent with voice-code requests from this screen.
    */
   private String voiceType = "register";
   MyCountDownTimer countDownTimer;
   Timer timer;
   private SetPasswordTimerTask timerTask;
   /**
    * Only the latest set-password or SMS request is stored for cancellation in onDestroy.
    */
   private Request request;
   ProgressDialog progressDialog;
   /**
    * -1 when the intent has no "tag"; it is forwarded unchanged to countdown broadcasts and to
    * ProfileActivity.
    */
   int navTag = -1;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
       setContentView(R.layout.activity_set_password);
       // View injection must run before initViews, which reads the injected fields.
       ViewUtils.inject(this);
       username = getIntent().getStringExtra("username");
       navTag = getIntent().getIntExtra("tag",-1);
       initViews();
   }

   private void initViews(){
       // The endpoints are built from CustomConfig's server base; the SMS path here is
       // "/user-sms", not the forgot-password one.
       usersUrl = CustomConfig.getServerip(this) + "/users";
       smsUrl = CustomConfig.getServerip(this) + "/user-sms";
       voiceUrl = CustomConfig.getServerip(this) + "/voice-verifies";
       titleView.setText("设置密码");
       backButton.setVisibility(View.VISIBLE);
       backButton.setOnClickListener(this);

       commitButton.setOnClickListener(this);
       // Underline and anti-aliasing are applied to the voice-code link's Paint directly, so no
       // styled text is needed.
       voiceVerifiesText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
       voiceVerifiesText.getPaint().setAntiAlias(true);//抗锯齿

       // 语音验证码
       voiceVerifiesLayout.setOnClickListener(this);

       // 清除按钮的点击事件
       clearPwdLayout.setOnClickListener(this);
       clearVerifiesLayout.setOnClickListener(this);
       getVerifiesLayout.setOnClickListener(this);

       verifiesEdit = verifiesInputLayout.getEditText();
       verifiesInputLayout.setHint("验证码");
       verifiesEdit.addTextChangedListener(new SetPasswordTextWatcher());

       pwdEdit = pwdInputLayout.getEditText();
       // Masked by default; this transformation is set twice, and the second call gives the same
       // result.
       pwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
       pwdInputLayout.setHint("密码");
       pwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
       pwdEdit.addTextChangedListener(new SetPasswordTextWatcher());

       // Focusing a field hides its own divider and shows the other; losing focus restores its own
       // divider.
       verifiesEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
           @Override
           public void onFocusChange(View v, boolean hasFocus) {
               if(hasFocus){
                   verifiesLine.setVisibility(View.GONE);
                   pwdLine.setVisibility(View.VISIBLE);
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
               }else{
                   pwdLine.setVisibility(View.VISIBLE);
               }
           }
       });

       // 读出sharedPreferece中存储的剩余重发倒计时秒数
       String countdownTime = SPHelper.make(getApplicationContext()).getStringData("countdownTime", "60");
       if (countdownTime.equals("60") || countdownTime.equals("")){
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
       // 默认密码不可见
       pwdSwitch.setChecked(false);
       // isOpen true shows the password as plain text; false masks it again.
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
   }

   /**
    * 输入框内容变化时刷新界面状态
    */
   class SetPasswordTextWatcher implements TextWatcher{

       /**
        * beforeTextChanged sees the old contents; the later two callbacks see the edit, so
        * refreshState ends in step with the fields.
        */
       @Override
       public void beforeTextChanged(CharSequence s, int start, int count, int after) {
           refreshState();
       }

       @Override
       public void onTextChanged(CharSequence s, int start, int before, int count) {
           refreshState();
       }

       @Override
       public void afterTextChanged(Editable s) {
           refreshState();
       }
   };

   /**
    * 根据输入框的值，修改清除按钮和提交按钮的状态
    */
   private void refreshState(){
       // Clear buttons track non-empty text; the commit button needs both the code and the
       // password to be non-empty.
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
       if (verifiesEdit.getText().toString().equals("") || pwdEdit.getText().toString().equals("")){
           commitButton.setBackgroundResource(R.color.color_99cbf3);
           commitButton.setClickable(false);
       }else{
           commitButton.setBackgroundResource(R.drawable.login_btn_selector2);
           commitButton.setClickable(true);
       }
   }

   @Override
   public void onClick(View v) {
       switch(v.getId()){
           case R.id.back:{
               // Unlike the reset page, back also sends the countdown broadcast (with navTag)
               // before saving the remaining seconds.
               sendCountdownBroadcast();
               String countdown = timeText.getText().toString();
               SPHelper.make(getApplicationContext()).setStringData("countdownTime",countdown);
               finish();
           }break;
           case R.id.ll_voice_verifies:{
               requestVoice();
           }break;
           case R.id.btn_commit:{
               // Trimmed before checking, so spaces at either end do not count toward the 6-12
               // character limit.
               password = pwdEdit.getText().toString().trim();
               if(password.equals("")){
                   Toast.makeText(this,"请设置密码",Toast.LENGTH_SHORT).show();
                   return;
               }
               // Example: "12345" (5) is rejected and "123456" passes; longer than 12 is rejected
               // too. Only a valid length leads to hashing and submitting.
               if(password.length()<6 || password.length()>12){
                   Toast.makeText(this,"请输入6-12位的密码",Toast.LENGTH_SHORT).show();
               }else{
                   encryptedPwd = Md5Util.MD5Encode(password);
                   // The keyboard is hidden before the progress dialog is shown, and only when the
                   // window's soft-input mode is unspecified.
                   hideKeyboardIfNeeded();
                   submitPassword(usersUrl, encryptedPwd);

               }
           }break;
           case R.id.ll_clear_verifies_input:{
               verifiesEdit.setText("");
           }break;
           case R.id.ll_clear_pwd_input:{
               pwdEdit.setText("");
           }break;
           case R.id.ll_get_verifies:{
               requestSms();
           }break;
       }
   }

   private void submitPassword(String usersUrl, String encryptedPwd){
       // The commit button is disabled while the request is pending and re-enabled in both
       // listeners.
       disableCommit();
       progressDialog = new ProgressDialog(this);
       progressDialog.setMessage("正在提交...");
       progressDialog.setCanceledOnTouchOutside(false);
       progressDialog.show();

       // Re-reads the inputs; the hash passed in was computed from the same trimmed text in
       // onClick.
       password = pwdEdit.getText().toString().trim();
       verifyCode = verifiesEdit.getText().toString().trim();
       appVersion = ApkInformation.getVerName(this);
       deviceModel = ApkInformation.getDeviceModel(this);
       // Sends the platform as the literal "android" along with the app version name and device
       // model; the class argument tells NetRequest how to map the response.
       request = NetRequest.setPassword(usersUrl, username, encryptedPwd, verifyCode, appVersion, "android", extraField, deviceModel, new Response.Listener<SetPasswordType>() {
           @Override
           public void onResponse(SetPasswordType response) {
               progressDialog.dismiss();
               enableCommit();
               // 判断设置密码是否成功
               JSONObject jsonObject = null;
               try {
                   // fastjson turns the typed response back into JSON text so org.json can read
                   // errcode and the nested content. Any missing key throws JSONException, which
                   // shows "注册失败".
                   jsonObject = new JSONObject(JSON.toJSONString(response));
                   int errcode = jsonObject.getInt("errcode");
                   switch (errcode){
                       case 1000:{
                           // 设置密码成功，保存登录信息
                           JSONObject contentJson = jsonObject.getJSONObject("content");
                           // expire_in is read as an absolute time in seconds, which is why the
                           // current time is also divided into seconds.
                           long end = contentJson.getLong("expire_in");
                           String access_id = contentJson.getString("access_id");
                           long now = System.currentTimeMillis()/1000;
                           // access_key is the MD5 of access_id, "+", and the seconds left.
                           // Example: access_id "a1", expire_in 1000100 and now 1000000 hash
                           // "a1+100".
                           String access_key = Md5Util.MD5Encode(access_id+"+"+(end-now));
                           long startServerTime = contentJson.getLong("sys_time");
                           String user_id = contentJson.getJSONObject("user").getString("user_id");
                           String user_name = contentJson.getJSONObject("user").getString("username");
                           String nick_name = contentJson.getJSONObject("user").getString("nick_name");
                           // Login data is saved before navigating, so the profile page can
                           // already read the stored session.
                           saveLoginInfo(user_id,access_id,access_key,user_name,startServerTime,nick_name);

                           JSONObject contentObj = jsonObject.getJSONObject("content");
                           JSONObject userObj = contentObj.getJSONObject("user");
                           // 用户信息中是否存在工号，随跳转传给个人信息页面
                           String isExist = userObj.getString("is_exist_job_number");
                           String usname = userObj.getString("username");

                           // The profile page gets the job-number flag, username and navTag; this
                           // page then finishes and is left out of the back stack.
                           Intent profileIntent = new Intent(SetPasswordActivity.this, ProfileActivity.class);
                           profileIntent.putExtra("is_exist_job_number", isExist);
                           profileIntent.putExtra("username", usname);
                           profileIntent.putExtra("tag", navTag);
                           startActivity(profileIntent);
                           finish();

                       }break;
                       case 1007:{
                           showErrorTip("验证码不正确");
                       }break;
                       // 1012 and any unlisted code both show the same registration-failed tip.
                       case 1012:{
                           showErrorTip("注册失败");
                       }break;
                       default:{
                           showErrorTip("注册失败");
                       }break;
                   }
               } catch (JSONException e) {
                   e.printStackTrace();
                   showErrorTip("注册失败");
               }
           }
       }, new Response.ErrorListener() {
           @Override
           public void onErrorResponse(VolleyError error) {
               showErrorTip("请求失败，请稍后重试");
               progressDialog.dismiss();
               enableCommit();
           }
       }, SetPasswordType.class);
   }

   /**
    * Shows the tip at once and cancels any earlier Timer, so the hide always happens two seconds
    * after the most recent error.
    */
   final void showErrorTip(String errorString){
       errorTipLayout.setVisibility(View.VISIBLE);
       errorMessageText.setText(errorString);
       if(timer != null){
           timer.cancel();
           timer = null;
           if(timerTask != null){
               timerTask.cancel();
           }
       }
       timer = new Timer();
       timerTask = new SetPasswordTimerTask();
       // 2*1000l is 2000 ms as a long.
       timer.schedule(timerTask, 2*1000l);
   }

   /**
    * 请求发送短信验证码
    */
   private void requestSms() {
       // A blocking dialog is shown while the SMS is requested and dismissed in both listeners.
       progressDialog = new ProgressDialog(this);
       progressDialog.setMessage("正在注册");
       progressDialog.setCanceledOnTouchOutside(false);
       progressDialog.show();

       request = NetRequest.getSmsData(smsUrl, username, new Response.Listener<GetSmsDataType>() {
           @Override
           public void onResponse(GetSmsDataType response) {
               progressDialog.dismiss();
               //判断短信验证码信息是否请求成功
               JSONObject jsonObject = null;
               try {
                   jsonObject = new JSONObject(JSON.toJSONString(response));
                   int errorCode = jsonObject.getInt("errcode");
                   switch (errorCode){
                       // A successful send restarts the countdown from a full 60 seconds and
                       // broadcasts it.
                       case 1000:{
                           //短信验证码请求成功
                           countDownTimer = new MyCountDownTimer(SetPasswordActivity.this, 60000, 1000, timeText, getVerificationText, getVerifiesLayout);
                           countDownTimer.start();
                           sendCountdownBroadcast();

                       } break;
                       // 1004 gets a fixed retry tip; other codes show the server's errmsg, and a
                       // missing errmsg is only logged.
                       case 1004:{
                           showErrorTip("请稍后重试");
                       }break;
                       default:{
                           //短信验证码请求失败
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
               progressDialog.dismiss();
           }
       });
   }

   private void requestVoice(){
       // This request is not stored in request, so onDestroy leaves it running.
       NetRequest.voiceVerify(voiceUrl, username, voiceType, new Response.Listener<VoiceVerifyType>() {
           @Override
           public void onResponse(VoiceVerifyType response) {
               // 判断请求是否成功
               JSONObject jsonObject = null;
               try {
                   jsonObject = new JSONObject(JSON.toJSONString(response));
                   int errcode = jsonObject.getInt("errcode");
                   switch (errcode){
                       // Success makes no visible change; only failures reach showErrorTip.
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
       // Restores the label, clickability and background that disableCommit changed.
       commitButton.setText("完成注册");
       commitButton.setClickable(true);
       commitButton.setBackgroundResource(R.drawable.login_btn_selector2);
   }

   /**
    * 完成注册和提交按钮不可用时的设置
    */
   private void disableCommit(){
       // Used only by submitPassword, before the request is sent.
       commitButton.setText("正在提交...");
       commitButton.setClickable(false);
       commitButton.setBackgroundResource(R.color.color_99cbf3);
   }

   /**
    * 软键盘模式未指定时隐藏软键盘
    */
   private void hideKeyboardIfNeeded(){
       // When the window declares any explicit soft-input state, the keyboard is left as it is.
       if (getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {
           ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                   getCurrentFocus().getWindowToken(),
                   0
           );
       }
   }

   /**
    * 发送倒计时广播
    */
   final void sendCountdownBroadcast(){
       // Carries navTag as "tag" in addition to status 0; the reset page's broadcast has no tag.
       Intent countdownIntent = new Intent();
       countdownIntent.setAction("countdown");
       countdownIntent.putExtra("status",0);
       countdownIntent.putExtra("tag", navTag);
       sendBroadcast(countdownIntent);
   }

   @Override
   public boolean dispatchKeyEvent(KeyEvent event) {
       // Saves the visible countdown on back-key down, before the default handling closes the
       // activity.
       if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
           sendCountdownBroadcast();
           String countdown = timeText.getText().toString();
           SPHelper.make(getApplicationContext()).setStringData("countdownTime",countdown);
       }
       return super.dispatchKeyEvent(event);
   }

   /**
    * 点击空白处隐藏软键盘
    */
   @Override
   public boolean onTouchEvent(MotionEvent event) {
       // Reached only for touches no child view consumed; it hides the keyboard if some view has
       // focus.
       InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
       View focusView = getCurrentFocus();
       if(focusView == null){
           return super.onTouchEvent(event);
       }
       return imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
   }

   /**
    * 保存登录信息
    */
   final void saveLoginInfo(String userId, String accessId, String loginKey, String username, long timeCount, String nickName){
       // Each value goes to its own preference key through a fresh SPHelper.make call; "login"
       // true marks the session as active.
       SPHelper.make(getApplicationContext()).setBooleanData("login", true);
       SPHelper.make(getApplicationContext()).setStringData("access_id", accessId);
       SPHelper.make(getApplicationContext()).setStringData("user_id", userId);
       SPHelper.make(getApplicationContext()).setStringData("access_key", loginKey);
       SPHelper.make(getApplicationContext()).setStringData("user_name", username);
       SPHelper.make(getApplicationContext()).setStringData("nick_name", nickName);
       SPHelper.make(getApplicationContext()).setLongData("startServerTime", timeCount);
       // The local clock reading is stored next to the server's sys_time, taken at the same
       // moment.
       long currentTime = TimeRender.getSystemNowTime();
       SPHelper.make(getApplicationContext()).setLongData("startLocalTime", currentTime);
   }
   class SetPasswordTimerTask extends TimerTask {
       @Override
       public void run() {
           // Runs on the Timer thread and only posts a Message; the handler changes the view on
           // the main thread.
           Message message = new Message();
           handler.sendMessage(message);
       }
   }

   /**
    * Built during field initialisation on the main thread, so handleMessage can safely hide the
    * error tip.
    */
   Handler handler = new Handler() {
       @Override
       public void handleMessage(Message msg) {
           if (errorTipLayout.getVisibility() == View.VISIBLE) {
               errorTipLayout.setVisibility(View.GONE);
           }

       }
   };

   // 友盟统计
   @Override
   protected void onResume() {
       super.onResume();
       // Analytics tracking is paired with the onPause call below.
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
       // Only the stored request is cancelled, so its listeners cannot touch this destroyed
       // activity.
       if (request != null) {
           request.cancel();
       }
   }
}
