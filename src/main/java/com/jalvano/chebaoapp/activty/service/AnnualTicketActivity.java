/*
 * Collects a vehicle's plate (province, letter, number), its car type, and either its first
 * registration month or the last annual ticket year bought, then asks the server what annual
 * ticket is owed and opens the result screen. Taps go through onClick. The province and letter
 * rows round-trip through SelectProvinceActivity into onActivityResult, while the car type and
 * year rows open a list dialog or a date picker whose listeners write straight back into this
 * activity's views and fields. The purchase switch flips boughtBefore, which decides what the year
 * row offers and is later passed on by the success listener. queryTicket reads the form, sends it
 * through NetRequest, and hands the reply to TicketSuccessListener or TicketErrorListener; each of
 * these first dismisses the progress dialog that queryTicket opened. A receiver registered in
 * onCreate and unregistered in onDestroy closes the screen on a "loginFail" broadcast.
 */
package com.jalvano.chebaoapp.activty.service;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.base.BaseActivity;
import com.jalvano.chebaoapp.activty.homepage.appointment.TakeCarTreatyActivity;
import com.jalvano.chebaoapp.activity.login.LoginActivity;
import com.jalvano.chebaoapp.activity.violation.SelectProvinceActivity;
import com.jalvano.chebaoapp.adapter.CarTypeAdapter;
import com.jalvano.chebaoapp.model.VehicleTaxesType;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.utils.TimeRender;
import com.jalvano.chebaoapp.utils.ToUpperCaseUtils;
import com.jalvano.chebaoapp.view.CheckSwitchButton;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.orhanobut.hawk.Hawk;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;

public class AnnualTicketActivity extends BaseActivity implements View.OnClickListener {

    // 网络相关
    private boolean loggedIn;
    /**
     * Code of the chosen car type, taken from carTypeKeys at the position picked in the car type
     * list; it stays "" until a type is picked and is sent as the identity parameter.
     */
    String identity = "";
    /**
     * Sent unchanged as the tax type parameter; nothing in this class assigns it again.
     */
    String taxType = "0";

    // 控件相关
    @ViewInject(R.id.top_title)
    private TextView titleView;
    @ViewInject(R.id.back)
    private Button backButton;
    @ViewInject(R.id.tv_right)
    private TextView rightView;
    @ViewInject(R.id.tv_travel_taxes)
    private TextView taxesView;
    @ViewInject(R.id.tv_select_province)
    private TextView provinceSelectView;
    @ViewInject(R.id.tv_select_letter)
    private TextView letterSelectView;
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
    @ViewInject(R.id.tv_year)
    TextView yearView;
    @ViewInject(R.id.btn_inquiry)
    private Button inquiryButton;
    @ViewInject(R.id.rl_select_car_type)
    private RelativeLayout carTypeLayout;
    @ViewInject(R.id.tv_car_type)
    private TextView carTypeView;
    @ViewInject(R.id.travel_taxes_mCheckSwithcButton)
    private CheckSwitchButton taxesSwitch;
    @ViewInject(R.id.tv_taxes_date)
    TextView taxesDateView;
    @ViewInject(R.id.tv_explain)
    private TextView explainView;
    @ViewInject(R.id.ll_year)
    private LinearLayout yearLayout;

    // 请求码
    private int provinceRequestCode = 66;
    /**
     * These two codes only need to differ, because both picker screens answer under the same
     * "province" extra and onActivityResult tells them apart by request code alone.
     */
    private int letterRequestCode = 55;
    /**
     * Built in initViews from the configured server address; every inquiry posts to it.
     */
    private String ticketUrl;

    // 变量
    private String userId = "";
    /**
     * Filled by queryTicket just before sending. registerDate and registerYear are exclusive: one
     * of them is always left "".
     */
    private String provinceCode = "";
    private String letterCode = "";
    private String plateNumber = "";
    private String registerDate = "";// 日期
    private String registerYear = "";// 年份
    private String taxesUrl = "http://wap.carservice.example/protocol/vehicle-ticket?from=app";
    private String[] carTypeArray;
    private String[] yearArray;

    // 弹出框相关
    AlertDialog dialog;
    ProgressDialog progressDialog;
    private DatePickerDialog datePicker;
    private Calendar calendar;

    // Adapter
    private CarTypeAdapter adapter;

    /**
     * Starts false to match the switch being checked at start, and is changed only by
     * TaxesSwitchListener. It picks the year list or the date picker in onClick and is forwarded
     * as "isBuy".
     */
    boolean boughtBefore;


    /**
     * Parallel to carTypeArray by index, so picking item n of the car type list sends
     * carTypeKeys[n]; it must hold at least as many entries as the list.
     */
    String [] carTypeKeys;

    private BroadcastReceiver loginFailReceiver = new TicketLoginFailReceiver(this);

    /*****************************************************
     * 初始化相关
     ******************************************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_travel_taxes);
        ViewUtils.inject(this);

        // With no stored "isLogin" flag this counts as logged out. The login screen is opened on
        // top, but setup below still runs, so this form is waiting when the user comes back.
        loggedIn = Hawk.get("isLogin", false);
        if (!loggedIn) {
            Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(this, LoginActivity.class));
        }

        // Must stay paired with the unregisterReceiver call in onDestroy; unregistering a receiver
        // that was never registered throws IllegalArgumentException.
        registerLoginFailReceiver();

        initViews();
    }

    /**
     * 监测登录失效的广播
     */
    private void registerLoginFailReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("loginFail");
        registerReceiver(loginFailReceiver, filter);
    }

    private void initViews() {
        ticketUrl = CustomConfig.getServerip(this) + "/vehicle-tickets?expand=items";
        rightView.setVisibility(View.VISIBLE);
        rightView.setText("说明");
        rightView.setOnClickListener(this);

        titleView.setText("代缴年票");

        explainView.setText("温馨提示:在增城、花都、从化、番禺、南沙上牌的车辆不需要购买年票");

        provinceLayout.setVisibility(View.VISIBLE);
        letterLayout.setVisibility(View.VISIBLE);

        // The province and letter rows show the chosen values themselves, so the separate
        // selection prompts are hidden.
        provinceSelectView.setVisibility(View.GONE);
        letterSelectView.setVisibility(View.GONE);

        backButton.setVisibility(View.VISIBLE);

        carLicenseEdit.setHintTextColor(getResources().getColor(R.color.color_d6d6d6));

        backButton.setOnClickListener(this);

        taxesView.setText("是否购买过年票");

        provinceLayout.setOnClickListener(this);
        letterLayout.setOnClickListener(this);
        yearLayout.setOnClickListener(this);
        carTypeLayout.setOnClickListener(this);
        inquiryButton.setOnClickListener(this);

        carTypeArray = getResources().getStringArray(R.array.annual_ticket_car_type);
        yearArray = getResources().getStringArray(R.array.vehicle_ticket_year);
        carTypeKeys = getResources().getStringArray(R.array.vehiclecarTypekeys);

        // The switch is checked before its listener is attached, so no callback fires here:
        // boughtBefore keeps its default false and yearView is not cleared.
        taxesSwitch.setChecked(true);

        taxesSwitch.setOnCheckedChangeListener(new TaxesSwitchListener(this));

    }

    /*********************************************
     * 控件相关点击事件
     **********************************************/

    // 控件相关点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 开始选择省份
            case R.id.ll_province:
                Intent provinceIntent = new Intent(this, SelectProvinceActivity.class);
                provinceIntent.putExtra("tag", 0);
                startActivityForResult(provinceIntent, provinceRequestCode);
                break;
            // 开始选择字母
            case R.id.ll_letter:
                Intent letterIntent = new Intent(this, SelectProvinceActivity.class);
                letterIntent.putExtra("tag", 1);
                startActivityForResult(letterIntent, letterRequestCode);
                break;

            // 开始选择车辆类型
            case R.id.rl_select_car_type:
                showSelectDialog(0,"选择车辆类型",carTypeArray,carTypeView);
                break;

            // 返回上级页面
            case R.id.back:
                finish();
                break;

            case R.id.ll_year:
                // Someone who bought before picks a year from a list; otherwise the date picker
                // asks for the first registration date.
                if(boughtBefore){
                    showSelectDialog(1,"选择已购买最后年份",yearArray,yearView);
                }else {
                    showDatePicker();
                }
                break;

            // 开始查询
            case R.id.btn_inquiry:
                // 如果车辆牌照号码为空
                if (carLicenseEdit.getText().toString().trim().equals("")) {
                    // Checks run in order (plate, car type, then the year row), and only the first
                    // gap is reported. queryTicket runs only when all three are filled.
                    Toast.makeText(this, "请输入车牌号", Toast.LENGTH_SHORT).show();
                    // 如果车辆类型为空
                } else if (carTypeView.getText().toString().equals("")) {
                    Toast.makeText(this, "请选择车辆类型", Toast.LENGTH_SHORT).show();
                } else {
                    // 如果显示为未购买过年票的布局
                    if (taxesDateView.getText().toString().equals("车辆初登日期")) {
                        // 如果车辆初登日期为空
                        if (yearView.getText().toString().trim().equals("")) {
                            Toast.makeText(this, "请选择车辆初登日期", Toast.LENGTH_SHORT).show();
                            // 如果车辆初登日期信息完整
                        } else {
                            // Both branches end in the same queryTicket call. The label only
                            // selects which prompt is shown, and queryTicket tells a date from a
                            // year by the text itself.
                            queryTicket();
                        }
                    }
                    // 如果显示为购买过年票的布局
                    else {
                        // 如果购买过年票最后年份为空

                        if (yearView.getText().toString().trim().equals("")) {
                            Toast.makeText(this, "请选择最后购买年份", Toast.LENGTH_SHORT).show();
                            // 如果购买过年票最后年份信息完整
                        } else {
                            queryTicket();
                        }
                    }
                }
                break;
            // 代缴年票说明
            case R.id.tv_right:
                Intent intent = new Intent(this, TakeCarTreatyActivity.class);
                // Tag 3 and the protocol URL tell TakeCarTreatyActivity what to display.
                intent.putExtra("tag",3);
                intent.putExtra("URL",taxesUrl);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    /**
     * 显示选择列表对话框
     */
    private void showSelectDialog(int index,String dialogTitle,String [] item,TextView displayView) {
        // index is passed through to the item listener: 0 means car type (a key is recorded too)
        // and 1 means year (only the text is shown). Each call builds a fresh adapter and dialog.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        View dialogView = View.inflate(this, R.layout.dialog_select_appoint_time, null);
        alertDialog.setView(dialogView);
        TextView titleView = (TextView) dialogView.findViewById(R.id.tv_title);
        titleView.setText(dialogTitle);
        ListView item_listView = (ListView) dialogView.findViewById(R.id.listView);
        adapter = new CarTypeAdapter(this, item);
        item_listView.setAdapter(adapter);
        item_listView.setOnItemClickListener(new CarTypeItemClickListener2(this,index,displayView));

        dialog = alertDialog.create();
        dialog.show();

    }

    /**
     * 查询年票缴纳信息
     */
    private void queryTicket() {
        // A new dialog is created per query and kept in the field, because both response listeners
        // dismiss it through the activity.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在查询...");
        progressDialog.show();
        // 获取省份、字母、车牌号、登记日期
        provinceCode = provinceView.getText().toString();
        letterCode = letterView.getText().toString();
        plateNumber = ToUpperCaseUtils.toUppercase(ToUpperCaseUtils.toUppercase(carLicenseEdit.getText().toString()));
                String registerDateTime = yearView.getText().toString();

        // 含"-"的是初登日期，否则是最后购买年份
        if(registerDateTime.contains("-")){
            // For example, the date picker writes "2020-3", which contains "-", so it becomes
            // registerDate via TimeRender.getTime and registerYear is "". A list pick such as
            // "2019" goes to registerYear with registerDate "". This split relies on the year list
            // entries having no "-".
            registerDate = TimeRender.getTime(registerDateTime);
            registerYear = "";
        }else{
            registerDate = "";
            registerYear = registerDateTime;
        }

        // 获取车辆年票缴纳信息
        NetRequest.vehicleTicketinquiry(this, ticketUrl, userId, provinceCode, letterCode, plateNumber,
                registerDate, identity, taxType,registerYear, new TicketSuccessListener(this),
                new TicketErrorListener(this), VehicleTaxesType.class);
    }

    /****************************************
     * 日期选择相关
     *****************************************/

    private void showDatePicker() {
        // A fresh Calendar is taken on each open. TaxesDateSetListener2 keeps only the year and
        // month of whatever day is picked.
        calendar = Calendar.getInstance();
        // The picker opens at today's date.
        datePicker = new DatePickerDialog(this, new TaxesDateSetListener2(this),
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePicker.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked; a picker that returns without data (for example after Back)
        // is skipped by the null test.
        if (requestCode == provinceRequestCode && data != null) {
            String province = data.getStringExtra("province");
            provinceView.setText(province);
            // Choosing "其他" as the province hides the letter row, and picking any other province
            // shows it again.
            if (province.equals("其他")) {
                letterLayout.setVisibility(View.GONE);
            } else {
                letterLayout.setVisibility(View.VISIBLE);
            }
        } else if (requestCode == letterRequestCode && data != null) {
            letterView.setText(data.getStringExtra("province"));
        }
    }

    /****************************************
     * 其他相关
     *****************************************/


    /**
     * 点击屏幕收起软键盘
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches not consumed by child views land here. With no focused view it returns false;
        // otherwise it returns whether the keyboard was actually hidden.
        View focus = this.getCurrentFocus();
        if (focus == null) {
            return false;
        }
        return ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                focus.getWindowToken(), 0);
    }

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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreate.
        unregisterReceiver(loginFailReceiver);
    }

    /**
     * 登录失效时关闭页面
     */
    private class TicketLoginFailReceiver extends BroadcastReceiver {
        private AnnualTicketActivity activity;

        TicketLoginFailReceiver(AnnualTicketActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter already limits delivery to this action, and the check repeats it before
            // the screen is finished.
            if ("loginFail".equals(intent.getAction())) {
                activity.finish();
            }
        }
    }

    /**
     * Checked: never bought, the year row asks for the first registration date; unchecked: bought
     * before, it asks for the last year bought.
     */
    private class TaxesSwitchListener implements CompoundButton.OnCheckedChangeListener {
        private AnnualTicketActivity activity;

        TaxesSwitchListener(AnnualTicketActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            activity.boughtBefore = !isChecked;
            activity.taxesDateView.setText(isChecked ? "车辆初登日期" : "已购买最后年份");
            // Clearing the value on every toggle stops a date picked in one mode from being sent
            // as a year in the other, and vice versa.
            activity.yearView.setText("");
        }
    }

    /**
     * A pick of the list dialog: index 0 the car type (its code is sent), 1 the last year bought.
     */
    private class CarTypeItemClickListener2 implements AdapterView.OnItemClickListener {
        private AnnualTicketActivity activity;
        private int index;
        private TextView displayView;

        CarTypeItemClickListener2(AnnualTicketActivity activity, int index, TextView displayView) {
            this.activity = activity;
            this.index = index;
            this.displayView = displayView;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            displayView.setText((String) parent.getItemAtPosition(position));
            if (index == 0) {
                // Only the car type list records a key. The list position is used directly as the
                // index into carTypeKeys.
                activity.identity = activity.carTypeKeys[position];
            }
            // This dismisses whichever dialog showSelectDialog created last, which is the one
            // holding this list.
            activity.dialog.dismiss();
        }
    }

    /**
     * The annual ticket order the inquiry made: its items and total on the next screen.
     */
    private class TicketSuccessListener implements Response.Listener<VehicleTaxesType> {
        private AnnualTicketActivity activity;

        TicketSuccessListener(AnnualTicketActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onResponse(VehicleTaxesType response) {
            // Dismissed before any branch, so the progress dialog closes on every outcome.
            activity.progressDialog.dismiss();
            // success arrives as a string compared with "true". On success, the result screen gets
            // the response data plus boughtBefore as "isBuy". A "401" status sends the user to log
            // in again. Any other failure shows the server's message.
            if (response.success.equals("true")) {
                Intent intent = new Intent(activity, TravelTaxesDataActivity.class);
                intent.putExtra("tag", TravelTaxesHandleActivity.TAG_TICKET);
                intent.putExtra("vechicle_tax", response.data);
                intent.putExtra("isBuy", activity.boughtBefore);
                activity.startActivity(intent);
            } else if ("401".equals(response.data.status)) {
                Toast.makeText(activity, "请重新登录", Toast.LENGTH_SHORT).show();
                activity.startActivity(new Intent(activity, LoginActivity.class));
            } else {
                Toast.makeText(activity, response.data.message, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private class TicketErrorListener implements Response.ErrorListener {
        private AnnualTicketActivity activity;

        TicketErrorListener(AnnualTicketActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // Volley failures such as no connection or an error status land here: the dialog
            // closes and a generic error string is shown.
            activity.progressDialog.dismiss();
            Toast.makeText(activity, activity.getResources().getString(R.string.request_error),
                    Toast.LENGTH_SHORT).show();
        }
    }

    private class TaxesDateSetListener2 implements DatePickerDialog.OnDateSetListener {
        private AnnualTicketActivity activity;

        TaxesDateSetListener2(AnnualTicketActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // monthOfYear is zero-based, so 15 March 2020 arrives as (2020, 2, 15) and is shown as
            // "2020-3". The day is dropped, and the "-" is what queryTicket uses to recognise a
            // date.
            activity.yearView.setText(year + "-" + (monthOfYear + 1));
        }
    }

}
