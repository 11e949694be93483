/*
 * Collects a licence plate (province prefix, letter and number) and a registration date for an
 * annual vehicle inspection, submits them to the server and opens the apply screen with the
 * returned record. onCreate reads the login flag from Hawk, registers a receiver that closes the
 * screen on a "loginFail" broadcast, and wires every clickable view to the shared onClick. onClick
 * opens the province and letter pickers, whose answers come back through onActivityResult, opens
 * the date dialog, or checks the form and calls vehicleInspection. The request that call creates
 * is kept in mRequest so that onDestroy can cancel it, and onDestroy also unregisters the receiver
 * that onCreate registered.
 */
package com.jalvano.chebaoapp.activity.commission.annualverify;

import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.login.LoginActivity;
import com.jalvano.chebaoapp.activity.violation.SelectProvinceActivity;
import com.jalvano.chebaoapp.base.BaseActivity;
import com.jalvano.chebaoapp.model.VehicleInspectionType;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.utils.TimeRender;
import com.jalvano.chebaoapp.utils.ToUpperCaseUtils;
import com.jalvano.chebaoapp.view.LoadingDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.orhanobut.hawk.Hawk;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;

/**
 * 车辆年审
 */

public class AnnualVerificationActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Bound to the header's right-hand text view, which initView turns into the link to the
     * process screen.
     */
    @ViewInject(R.id.tv_right)
    private TextView tv_explain;
    @ViewInject(R.id.back)
    private Button btn_back;
    @ViewInject(R.id.top_title)
    private TextView tv_title;
    @ViewInject(R.id.ll_province)
    private LinearLayout ll_province; //选择地点
    @ViewInject(R.id.tv_province)
    private TextView tv_province;
    @ViewInject(R.id.tv_letter)
    private TextView tv_letter;
    @ViewInject(R.id.et_car_license)
    private EditText et_car_license; //车牌号
    @ViewInject(R.id.ll_letter)
    private LinearLayout ll_letter;
    @ViewInject(R.id.ll_register_time)
    private LinearLayout ll_register_time; //选择日期
    @ViewInject(R.id.tv_register_time)
    private TextView tv_register_time;
    @ViewInject(R.id.et_attorney)
    private EditText et_attorney;
    @ViewInject(R.id.btn_handle)
    private Button btn_handle;
    @ViewInject(R.id.iv_view_order)
    private ImageView iv_view_order;

    /**
     * Stays empty until initView joins the CustomConfig server address with the inspection path.
     */
    private String vehicle_inspection_url = ""; //提交车检

    /**
     * Holds only the latest submission; each new tap on submit replaces it.
     */
    private Request mRequest;
    /**
     * Overwritten on each submission with TimeRender.getTime2's conversion of the displayed date
     * text.
     */
    private String date = "";

    /**
     * Replaced with a fresh Calendar each time the dialog opens, so the picker always starts on
     * the current date.
     */
    private Calendar c = null;
    private DatePickerDialog dateDialog;

    private LoadingDialog loadingDialog;

    /**
     * Read once in onCreate and not refreshed when the user comes back from the login screen.
     */
    private boolean isLogin;

    /**
     * Both request codes launch the same picker, so only these codes tell onActivityResult which
     * TextView receives the answer; they must stay distinct.
     */
    public final static int SELECT_LETTER = 55;
    public final static int SELECT_PROVINCE = 66;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_annual_verification);
        ViewUtils.inject(this);

        // Defaults to false when the key is absent, so a first launch counts as logged out; the
        // login screen opens on top while this activity stays underneath.
        isLogin = Hawk.get("isLogin", false);
        if (!isLogin){
            Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(this, LoginActivity.class));
        }

        registerBroadcast();
        initView();
    }

    private void registerBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("loginFail");
        registerReceiver(MyReceiver, intentFilter);
    }

    /**
     * Closes this screen whenever a "loginFail" broadcast reaches it while it is registered.
     */
    private BroadcastReceiver MyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("loginFail".equals(intent.getAction())){
                finish();
            }
        }
    };

    private void initView() {
        vehicle_inspection_url = CustomConfig.getServerip() + "/vehicle-inspection";
        tv_title.setText("车辆年审");
        btn_back.setVisibility(View.VISIBLE);

        tv_explain.setVisibility(View.VISIBLE);
        tv_explain.setText("说明");
        tv_explain.setOnClickListener(this);

        et_car_license.setHintTextColor(getResources().getColor(R.color.color_d6d6d6));
        et_attorney.setHintTextColor(getResources().getColor(R.color.color_d6d6d6));
        tv_register_time.setHintTextColor(getResources().getColor(R.color.color_d6d6d6));

        btn_back.setOnClickListener(this);
        ll_province.setOnClickListener(this);
        ll_letter.setOnClickListener(this);
        ll_register_time.setOnClickListener(this);

        btn_handle.setOnClickListener(this);
        iv_view_order.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // All clickable views share this listener and are told apart by id; an id not listed here
        // is ignored.
        switch (view.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.tv_right:
                startActivity(new Intent(this, AnnualVerifyProcessActivity.class));
                break;
            case R.id.ll_province:
                Intent intent_province = new Intent(this,SelectProvinceActivity.class);
                // Tag 0 and tag 1 open the same picker in its two modes; both modes answer under
                // the "province" extra.
                intent_province.putExtra("tag",0);
                startActivityForResult(intent_province,SELECT_PROVINCE);
                break;
            case R.id.ll_letter:
                Intent intent_letter = new Intent(this,SelectProvinceActivity.class);
                intent_letter.putExtra("tag",1);
                startActivityForResult(intent_letter,SELECT_LETTER);
                break;
            case R.id.ll_register_time:
                showDatedialog();
                break;
            case R.id.btn_handle:
                // The plate is trimmed, so spaces alone count as empty; the date is checked
                // untrimmed, since only the date dialog writes it. Province and letter are not
                // checked.
                if (et_car_license.getText().toString().trim().equals("")){
                    Toast.makeText(this, "请输入车牌号", Toast.LENGTH_SHORT).show();
                }else {
                    if (tv_register_time.getText().toString().equals("")) {
                        Toast.makeText(this, "请选择车辆注册时间", Toast.LENGTH_SHORT).show();
                    }else {
                        vehicleInspection();
                    }
                }
                break;
            case R.id.iv_view_order:
                startActivity(new Intent(this, AnnualVerifyOrderListActivity.class));
                break;
        }
    }

    private void vehicleInspection(){
        // Shown before the request starts and dismissed in both the response and error callbacks.
        loadingDialog = LoadingDialog.show(this, "正在提交", true, null);
        date = TimeRender.getTime2(tv_register_time.getText().toString());
        // The trimmed plate text goes through ToUpperCaseUtils.toUppercase before it is sent.
        String carlicenseStr = ToUpperCaseUtils.toUppercase(et_car_license.getText().toString().trim());
        // Province and letter are sent as their displayed text, so if the letter row is hidden,
        // whatever text it last showed is still sent.
        mRequest = NetRequest.vehicleInspection(this, vehicle_inspection_url,
                tv_province.getText().toString(), tv_letter.getText().toString(),
                carlicenseStr, date,
                new com.android.volley.Response.Listener<VehicleInspectionType>() {
                    @Override
                    public void onResponse(VehicleInspectionType insuranceVehicleInfoType) {
                        loadingDialog.dismiss();
                        // Success is a string comparison with "true"; on success both the id and
                        // the whole data object travel to AnnualVerifyApplyActivity as extras.
                        if (insuranceVehicleInfoType.success.equals("true")){
                            Intent intent = new Intent(AnnualVerificationActivity.this, AnnualVerifyApplyActivity.class);
                            intent.putExtra("id", insuranceVehicleInfoType.data.id);
                            intent.putExtra("annualData", insuranceVehicleInfoType.data);
                            startActivity(intent);
                        }else {
                            // A failed answer whose data status is "401" sends the user to log in
                            // again; any other failure shows the server's message.
                            if (insuranceVehicleInfoType.data.status.equals("401")){
                                Toast.makeText(AnnualVerificationActivity.this, "请重新登录", Toast.LENGTH_SHORT).show();
                                startActivity(new Intent(AnnualVerificationActivity.this,LoginActivity.class));
                            } else {
                                Toast.makeText(AnnualVerificationActivity.this, insuranceVehicleInfoType.data.message, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        loadingDialog.dismiss();
                        // Network and parsing failures both end here and show the generic
                        // request_error string.
                        Toast.makeText(AnnualVerificationActivity.this, getResources().getString(R.string.request_error), Toast.LENGTH_SHORT).show();
                    }
                }, VehicleInspectionType.class
        );
    }


    private void showDatedialog() {
        c = Calendar.getInstance();
        // The text is written unpadded as y-(m+1)-d; for example, month index 2 and day 5 give
        // y-3-5.
        dateDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int y, int m, int d) {
                //月份m需要+1
                tv_register_time.setText(y + "-" + (m + 1) + "-" + d);
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
        dateDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is null when the picker closes without an answer, and that case leaves the fields
        // unchanged; resultCode is not checked.
        if (requestCode == SELECT_PROVINCE && data!=null) {
            String select_province = data.getStringExtra("province");
            tv_province.setText(select_province);
            // Choosing "其他" hides the letter row, and any other province shows it again.
            if (select_province.equals("其他")){
                ll_letter.setVisibility(View.GONE);
            }else {
                ll_letter.setVisibility(View.VISIBLE);
            }
        }else if (requestCode == SELECT_LETTER && data!=null){
            // The letter picker also returns its choice under the "province" key.
            tv_letter.setText(data.getStringExtra("province"));
        }
    }

    @Override
    protected void onResume() {
        // Umeng counts page time from this onResume call to the matching onPause call, so the two
        // must stay paired.
        super.onResume();
        //友盟统计
        MobclickAgent.onResume(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        //友盟统计
        MobclickAgent.onPause(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that no view consumes reach this method; it hides the keyboard from the focused
        // view and returns whether the keyboard was hidden.
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        View focusView = getCurrentFocus();
        if (focusView == null) {
            return false;
        }
        return inputMethodManager.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerBroadcast in onCreate; skipping it would leave the receiver
        // registered after the activity is gone.
        unregisterReceiver(MyReceiver);
        // A submission still running when the user leaves is cancelled only when the screen is
        // destroyed, so its answer still closes the loading dialog and is shown.
        if (mRequest!=null){
            mRequest.cancel();
        }
    }
}
