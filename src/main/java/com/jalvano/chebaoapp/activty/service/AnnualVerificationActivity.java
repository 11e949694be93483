/*
 * Collects a plate (province, letter, number) and a registration date, and submits an annual
 * inspection request for the vehicle to the server. onClick routes the province and letter rows
 * through SelectProvinceActivity into onActivityResult, opens a date picker for the registration
 * row, and on the handle button checks the form before calling submitInspection. submitInspection
 * opens a progress dialog, converts the shown date with TimeRender.getTime2, upper-cases the
 * trimmed plate and sends everything through NetRequest. It keeps the returned request so that
 * onDestroy can cancel it. A receiver for "loginFail" broadcasts is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.jalvano.chebaoapp.activty.service;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activty.BaseActivity;
import com.jalvano.chebaoapp.activty.my.LoginActivity;
import com.jalvano.chebaoapp.model.VehicleInspectionType;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.utils.SPHelper;
import com.jalvano.chebaoapp.utils.TimeRender;
import com.jalvano.chebaoapp.utils.ToUpperCaseUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;

/**
 * 车辆年审
 */
public class AnnualVerificationActivity extends BaseActivity implements View.OnClickListener{

    // 网络相关
    private Request request;
    /**
     * Read once in onCreate from the "login" flag stored through SPHelper.
     */
    private boolean loggedIn;

    @ViewInject(R.id.top_title)
    private TextView titleView;

    @ViewInject(R.id.back)
    private Button backButton;

    @ViewInject(R.id.tv_right)
    private TextView rightView;

    @ViewInject(R.id.ll_province)
    private LinearLayout provinceLayout;

    @ViewInject(R.id.ll_letter)
    private LinearLayout letterLayout;

    @ViewInject(R.id.tv_province)
    private TextView provinceView;

    @ViewInject(R.id.tv_letter)
    private TextView letterView;

    @ViewInject(R.id.et_car_license)
    private EditText carLicenseEdit;

    @ViewInject(R.id.ll_attorney)
    private LinearLayout attorneyLayout;

    @ViewInject(R.id.et_attorney)
    private EditText attorneyEdit;

    @ViewInject(R.id.ll_register_time)
    private LinearLayout registerTimeLayout;

    @ViewInject(R.id.tv_register_time)
    TextView registerTimeView;

    @ViewInject(R.id.btn_handle)
    private Button handleButton;

    private Calendar calendar = null;
    private DatePickerDialog datePicker;

    /**
     * Both picker screens reply under the same "province" extra, so only these codes tell a
     * province pick from a letter pick in onActivityResult.
     */
    private int provinceRequestCode = 66;
    private int letterRequestCode= 55;


    ProgressDialog progressDialog;

    /**
     * The inspection endpoint, built in initViews from the configured server address.
     */
    private String ticketUrl;

    /**
     * 变量
     */
    private String registerTime = "";

    private BroadcastReceiver loginFailReceiver = new VerificationLoginFailReceiver(this);

    /****************************************************
     * 初始化相关
     ******************************************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_annual_verification);
        ViewUtils.inject(this);

        // A missing "login" flag counts as logged out. The login screen is opened on top while
        // setup continues, so the form is ready on return.
        loggedIn = SPHelper.make(getApplicationContext()).getBooleanData("login", false);
        if(!loggedIn){
            Toast.makeText(this,"请先登录",Toast.LENGTH_SHORT).show();
            startActivity(new Intent(this,LoginActivity.class));
        }

        // Must stay paired with the unregisterReceiver call in onDestroy; unregistering a receiver
        // that was never registered throws IllegalArgumentException.
        registerLoginFailReceiver();

        initViews();
    }

    /**
     * 监测登录失效的广播
     */
    private void registerLoginFailReceiver(){
        IntentFilter filter = new IntentFilter();
        filter.addAction("loginFail");
        registerReceiver(loginFailReceiver,filter);
    }

    private void initViews() {
        ticketUrl = CustomConfig.getServerip(this) + "/vehicle-inspection";

        titleView.setText("车辆年审");

        backButton.setVisibility(View.VISIBLE);

        rightView.setVisibility(View.VISIBLE);
        rightView.setText("说明");
        rightView.setOnClickListener(this);

        carLicenseEdit.setHintTextColor(getResources().getColor(R.color.color_d6d6d6));
        attorneyEdit.setHintTextColor(getResources().getColor(R.color.color_d6d6d6));
        // The registration row is a TextView filled only by the date picker, but it still shows a
        // hint until a date is chosen.
        registerTimeView.setHintTextColor(getResources().getColor(R.color.color_d6d6d6));

        backButton.setOnClickListener(this);

        provinceLayout.setOnClickListener(this);
        letterLayout.setOnClickListener(this);
        registerTimeLayout.setOnClickListener(this);
        handleButton.setOnClickListener(this);
    }

    /****************************************************
     * 控件相关点击事件
     ******************************************************/

    // 控件相关点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_province:
                Intent provinceIntent = new Intent(this, SelectProvinceActivity.class);
                provinceIntent.putExtra("tag", 0);
                startActivityForResult(provinceIntent, provinceRequestCode);
                break;

            case R.id.ll_letter:
                Intent letterIntent = new Intent(this,SelectProvinceActivity.class);
                letterIntent.putExtra("tag",1);
                startActivityForResult(letterIntent,letterRequestCode);
                break;

            case R.id.ll_register_time:
                showDatePicker();
                break;

            case R.id.btn_handle:
                // 如果车辆牌照号码为空
                if(carLicenseEdit.getText().toString().trim().equals("")){
                    // The plate is checked first, trimmed, then the registration time untrimmed.
                    // Only the first gap is reported, and submitInspection runs only when both are
                    // present.
                    Toast.makeText(this,"请输入车牌号",Toast.LENGTH_SHORT).show();
                    // 如果车辆注册时间为空
                }else if(registerTimeView.getText().toString().equals("")){
                    Toast.makeText(this,"请选择车辆注册时间",Toast.LENGTH_SHORT).show();
                }else{
                    submitInspection();
                }
                break;

            case R.id.back:
                finish();
                break;

            // 车辆年审说明
            case R.id.tv_right:
                Intent intent = new Intent(this,AnnualVerifyProcessActivity.class);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    /**
     * 提交车辆年审申请
     */
    private void submitInspection() {
        // A new progress dialog is made for each submission.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在提交申请...");
        progressDialog.show();
        // The displayed date text is converted with TimeRender.getTime2 before sending;
        // registerTime holds only the latest converted value.
        registerTime = TimeRender.getTime2(registerTimeView.getText().toString());
        // Surrounding spaces are removed before upper-casing, matching the trimmed check in
        // onClick.
        String plateNumber = ToUpperCaseUtils.toUppercase(carLicenseEdit.getText().toString().trim());

        // The request is stored so that `onDestroy` can cancel it when the screen is destroyed.
        request = NetRequest.vehicleInspection(this, ticketUrl, provinceView.getText().toString(),
                letterView.getText().toString(),plateNumber,
                registerTime, new InspectionSuccessListener(this),
                new InspectionErrorListener(this), VehicleInspectionType.class);
    }

    /****************************************
     * 日期选择相关
     *****************************************/

    private void showDatePicker(){
        // A fresh Calendar is taken on each open, so the picker does not remember an earlier
        // choice.
        calendar = Calendar.getInstance();
        // The picker starts at today's date.
        datePicker = new DatePickerDialog(this, new RegisterDateSetListener(this),
                calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH));
        datePicker.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked; a picker that returns no data is skipped by the null test.
        // Choosing "其他" hides the letter row, and picking any other province shows it again.
        if(requestCode == provinceRequestCode&&data !=null){
            String province = data.getStringExtra("province");
            provinceView.setText(province);
            if(province.equals("其他")){
                letterLayout.setVisibility(View.GONE);
            }else{
                letterLayout.setVisibility(View.VISIBLE);
            }
        }else if(requestCode ==letterRequestCode&&data!=null){
            letterView.setText(data.getStringExtra("province"));
        }
    }


    /****************************************
     * 其他相关
     *****************************************/

    /**
     * 友盟统计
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

    /**
     * 点击屏幕收起软键盘
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no focused view, the touch is left unconsumed. Otherwise it returns whether the
        // keyboard was hidden.
        View focus = this.getCurrentFocus();
        if (focus == null) {
            return false;
        }
        return ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                focus.getWindowToken(), 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreate.
        unregisterReceiver(loginFailReceiver);
        // A pending submission is cancelled only when the screen is destroyed, so one still
        // running when the user leaves still reaches its listeners.
        if (request != null) {
            // request stays null until the first submission, hence the check; only the latest
            // request is held and cancelled.
            request.cancel();
        }
    }
}
