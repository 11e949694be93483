/*
 * Collects the vehicle details needed to book an annual inspection, pre-filling them from a
 * VehicleInspectionData passed in the launching intent, and hands the chosen codes back to the
 * caller as an activity result. onCreate injects the views, reads the "id" and "annualData"
 * extras, registers a receiver that closes the screen on a "finishActivity" broadcast, then
 * initView maps stored codes to labels and wires the clicks. Four list dialogs and a date picker
 * update both the visible text and the matching code field, and the submit button validates the
 * form before handleData returns the codes with result code 11. The label currently shown in
 * tv_identify decides whether the ID field is checked as four ID-card digits or six
 * organisation-code characters.
 */
package com.jalvano.chebaoapp.activity.commission.annualverify;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.adapter.CarTypeAdapter;
import com.jalvano.chebaoapp.base.BaseActivity;
import com.jalvano.chebaoapp.model.VehicleInspectionData;
import com.jalvano.chebaoapp.utils.TimeRender;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Calendar;

/**
 * 年审-完善资料
 */

public class AnnualVerifyCommpleteddataActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.top_title)
    private TextView tv_title;
    @ViewInject(R.id.back)
    private Button btn_back;
    @ViewInject(R.id.tv_right)//拍照录入
    private TextView tv_take_pic;
    @ViewInject(R.id.ll_select_car_type)//车辆类型
    private LinearLayout ll_select_car_type;
    @ViewInject(R.id.ll_select_car_attribute)//车辆属性
    private LinearLayout ll_select_car_attribute;
    @ViewInject(R.id.ll_select_car_category)//车牌类别
    private LinearLayout ll_select_car_category;
    @ViewInject(R.id.ll_select_drive_type)//驱动类型
    private LinearLayout ll_select_drive_type;
    @ViewInject(R.id.ll_annual_verify_date)//预约年审时间
    private LinearLayout ll_annual_verify_date;
    @ViewInject(R.id.tv_car_type)
    private TextView tv_car_type;
    @ViewInject(R.id.tv_date)
    private TextView tv_date;
    @ViewInject(R.id.et_engine_code)//车辆发动机号
    private EditText et_engine_code;
    @ViewInject(R.id.tv_car_category)
    private TextView tv_car_category;
    @ViewInject(R.id.et_identify_number)//身份证号后4位
    private EditText et_identify_number;
    @ViewInject(R.id.tv_car_attibute)
    private TextView tv_car_attibute;
    @ViewInject(R.id.tv_drive_type)
    private TextView tv_drive_type;
    @ViewInject(R.id.btn_handle)
    private Button btn_handle;
    @ViewInject(R.id.tv_identify)
    private TextView tv_identify;

    private DatePickerDialog dateDialog;//日期弹出框
    private AlertDialog selectCartypeDialog;//选择车辆信息弹出框
    private Calendar calendar;//日历
    private String[] carTypes; //车辆类型
    private String[] carCategorys; //车牌类别
    private String[] driveTypes; //驱动类型
    private String[] carAttributes; //车辆属性
    private CarTypeAdapter carTypeadapter;
    /**
     * Single code table indexed by list position and used by all four selectors, so picking
     * position n in any of the lists stores codes[n].
     */
    private String[] codes; //车辆类型编码
    /**
     * Each code starts at "1" and is overwritten either by initView from annualData or by a dialog
     * selection; handleData sends these codes, not the displayed labels.
     */
    private String carTypecode="1";//车辆类型
    private String carCategorycode="1";//车牌类别
    private String driveTypecode="1";//驱动类型
    private String carAttributecode ="1";//车辆属性
    /**
     * Replaced in onCreate by the "id" extra, which is null when the extra is absent; it is only
     * forwarded to the photo-entry screen.
     */
    private String id="";
    /**
     * When this is null, initView skips all pre-filling and the form starts empty with every code
     * at "1".
     */
    private VehicleInspectionData annualData;//数据

    /**
     * 监听退出的广播
     */
    private BroadcastReceiver finishActivityReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Comparing from the literal side keeps a null action from throwing.
            if ("finishActivity".equals(intent.getAction())) {//退出广播
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_annual_verify_commplete_data);
        ViewUtils.inject(this);
        // Both extras must be read before initView runs, because initView reads annualData to
        // pre-fill the form.
        id = getIntent().getStringExtra("id");
        annualData = (VehicleInspectionData) getIntent().getSerializableExtra("annualData");
        registerBroadcast();
        initView();
    }

    /**
     * 注册广播
     */
    private void registerBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("finishActivity");//退出广播
        registerReceiver(finishActivityReceiver, filter);
    }

    /**
     * 初始化布局
     */
    private void initView() {
        carTypes =  getResources().getStringArray(R.array.annual_verify_car_type);
        carAttributes =  getResources().getStringArray(R.array.annual_verify_car_attribute);
        carCategorys =  getResources().getStringArray(R.array.annual_verify_car_category);
        driveTypes =  getResources().getStringArray(R.array.annual_verify_drive_type);
        codes =  getResources().getStringArray(R.array.vehicle_type);
        // Each field is compared with .equals on the field itself, so when annualData is present
        // every one of these strings is expected to be non-null.
        if(annualData!=null){
                //车型
                if(!annualData.jekun_user_car_type_examine.equals("")){
                    // Both "0" and "1" map to the first option with code "1"; any other unlisted
                    // value leaves the label blank and carTypecode at its default "1".
                    if (annualData.jekun_user_car_type_examine.equals("1") || annualData.jekun_user_car_type_examine.equals("0")) {//5座小型汽车
                        tv_car_type.setText("5座小型汽车");
                        carTypecode="1";

                    } else if (annualData.jekun_user_car_type_examine.equals("2")) {//7座小型汽车
                        tv_car_type.setText("7座小型汽车");
                        carTypecode="2";
                    } else if (annualData.jekun_user_car_type_examine.equals("3")) {//面包车
                        tv_car_type.setText("面包车");
                        carTypecode="3";
                    }
                }
                //车辆属性、身份证号全替代
                if(!annualData.property.equals("")){
                    // Sets the ID label together with the attribute, so the block below and the
                    // submit validation both follow this choice: "1" or "0" selects the ID-card
                    // label, "2" the organisation-code label.
                    if (annualData.property.equals("1") || annualData.property.equals("0")) {//个人车辆
                        tv_car_attibute.setText("个人车辆");
                        tv_identify.setText("身份证号后4位");
                        carAttributecode="1";
                    } else if (annualData.property.equals("2")) {//企业车辆
                        tv_car_attibute.setText("企业车辆");
                        tv_identify.setText("组织机构代码前6位");
                        carAttributecode="2";
                    }
                }
                // Relies on the label just set above; if property was empty or unlisted and the
                // label matches neither text, the ID field stays empty.
                if(tv_identify.getText().toString().equals("身份证号后4位") &&!annualData.identity_card.equals("")){//车主身份证
                    et_identify_number.setText(annualData.identity_card);
                }else if(tv_identify.getText().toString().equals("组织机构代码前6位") &&!annualData.organization_structure.equals("")){//公司组织机构
                    et_identify_number.setText(annualData.organization_structure);
                }
                //发动机号
                if(!annualData.jekun_user_car_engine_code.equals("")){
                    et_engine_code.setText(annualData.jekun_user_car_engine_code);
                }
                //车牌类别
                if(!annualData.jekun_user_car_license_category.equals("")){
                    // Same scheme as the car type: "0" and "1" both mean the first category, "2"
                    // to "5" map one-to-one, and anything else keeps the default code "1".
                    if (annualData.jekun_user_car_license_category.equals("1") || annualData.jekun_user_car_license_category.equals("0")) {//蓝牌
                        tv_car_category.setText("蓝牌");
                        carCategorycode="1";
                    } else if (annualData.jekun_user_car_license_category.equals("2")) {//领字牌
                        tv_car_category.setText("领字牌");
                        carCategorycode="2";
                    } else if (annualData.jekun_user_car_license_category.equals("3")) {//黑牌
                        tv_car_category.setText("黑牌");
                        carCategorycode="3";
                    } else if (annualData.jekun_user_car_license_category.equals("4")) {//学字牌
                        tv_car_category.setText("学字牌");
                        carCategorycode="4";
                    } else if (annualData.jekun_user_car_license_category.equals("5")) {//警O牌
                        tv_car_category.setText("警O牌");
                        carCategorycode="5";
                    }
                }
                //驱动方式
                if(!annualData.drive_type.equals("")){
                    // "0" or "1" selects the first drive type and "2" the second; other values
                    // leave the label blank.
                    if (annualData.drive_type.equals("1") || annualData.drive_type.equals("0")) {//两驱
                        tv_drive_type.setText("两驱");
                        driveTypecode="1";
                    } else if (annualData.drive_type.equals("2")) {//全时四驱
                        tv_drive_type.setText("全时四驱");
                        driveTypecode="2";
                    }
                }
            }
        // Runs whether or not annualData was present, so the click wiring never depends on the
        // pre-fill.
        tv_title.setText("完善资料");
        btn_back.setVisibility(View.VISIBLE);
        btn_back.setOnClickListener(this);
        tv_take_pic.setVisibility(View.VISIBLE);
        tv_take_pic.setText("拍照录入");
        tv_take_pic.setOnClickListener(this);
        tv_date.setHintTextColor(getResources().getColor(R.color.color_d6d6d6));
        ll_select_car_type.setOnClickListener(this);
        ll_select_car_attribute.setOnClickListener(this);
        ll_select_car_category.setOnClickListener(this);
        ll_select_drive_type.setOnClickListener(this);
        ll_annual_verify_date.setOnClickListener(this);
        btn_handle.setOnClickListener(this);
        et_engine_code.setHintTextColor(getResources().getColor(R.color.color_d6d6d6));
        et_identify_number.setHintTextColor(getResources().getColor(R.color.color_d6d6d6));
    }

    @Override
    public void onClick(View v) {
        // Every clickable view registered in initView is dispatched here by its id.
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.ll_select_car_type://选择车辆类型
                // The first argument tells the dialog which code field to update: 0 car type, 1
                // attribute, 2 category, 3 drive type.
                showSelectcarTypedialog(0,"请选择车辆类型",carTypes,tv_car_type);
                hideSoftInput();
                break;
            case R.id.ll_select_car_attribute://选择车辆属性
                showSelectcarTypedialog(1,"请选择车辆属性",carAttributes,tv_car_attibute);
                hideSoftInput();
                break;
            case R.id.ll_select_car_category://选择车辆类别
                showSelectcarTypedialog(2,"请选择车辆类别",carCategorys,tv_car_category);
                hideSoftInput();
                break;
            case R.id.ll_select_drive_type://选择驱动类型
                showSelectcarTypedialog(3,"请选择驱动类型",driveTypes,tv_drive_type);
                hideSoftInput();
                break;
            case R.id.ll_annual_verify_date://选择时间
                hideSoftInput();
                showDatedialog();
                break;

            case R.id.tv_right: //拍照录入
                // Forwards the same annualData and id; it is started with startActivity, so no
                // result comes back to this screen from it.
                Intent intent = new Intent(this,AnnualVerifyTakephotoActivity.class);
                intent.putExtra("annualData",annualData);
                intent.putExtra("id",id);
                startActivity(intent);

                break;
            case R.id.btn_handle://提交预约
                // Checks run in order and stop at the first failure with a toast; car type is
                // trimmed before the empty check, while the attribute label is not.
                if (tv_car_type.getText().toString().trim().equals("")) {// 车辆类型
                    showToast("请选择车辆类型");
                } else if (tv_car_attibute.getText().toString().equals("")) {
                    showToast("请选择车辆属性");
                // 车辆属性，选择个人车辆，显示身份证输入框，选择企业车辆，显示组织机构输入框
                } else if (tv_identify.getText().toString().equals("身份证号后4位")) {//身份证
                    if (et_identify_number.getText().toString().trim().equals("")) {
                        showToast("请输入身份证号");
                    } else if (et_engine_code.getText().toString().trim().equals("")) {
                        showToast("请输入发动机号");
                    } else if(tv_car_category.getText().toString().equals("")){
                        showToast("请选择车辆类别");
                    } else if(tv_drive_type.getText().toString().equals("")) {
                        showToast("请选择驱动类型");
                    } else if(tv_date.getText().toString().trim().equals("")) {
                        showToast("请选择预约年审时间");
                    }else if(et_identify_number.getText().toString().length() !=4) {
                        showToast("请输入4位身份证号");
                    }else if(et_engine_code.getText().toString().length() !=6) {
                        showToast("请输入6位发动机号");
                    }else{
                        handleData(0);
                    }

                } else {
                    if (et_identify_number.getText().toString().trim().equals("")) {
                        showToast("请输入组织机构代码");
                    } else if (et_engine_code.getText().toString().trim().equals("")) {
                        showToast("请输入发动机号");
                    }else if(tv_car_category.getText().toString().equals("")){
                        showToast("请选择车辆类别");
                    } else if(tv_drive_type.getText().toString().equals("")) {
                        showToast("请选择驱动类型");
                    } else if(tv_date.getText().toString().trim().equals("")) {
                        showToast("请选择预约年审时间");
                    }else if(et_identify_number.getText().toString().length() !=6) {
                        showToast("请输入6位组织机构代码");
                    }else if(et_engine_code.getText().toString().length() !=6) {
                        showToast("请输入6位发动机号");
                    }else{
                        handleData(1);
                    }
                }

                break;
        }
    }
    //提交预约
    private void handleData(int from) {
        Intent intent = new Intent();
        intent.putExtra("car_type",carTypecode);
        intent.putExtra("identify",et_identify_number.getText().toString());
        intent.putExtra("engine_code",et_engine_code.getText().toString());
        intent.putExtra("car_category",carCategorycode);
        intent.putExtra("drive_type",driveTypecode);
        intent.putExtra("car_attribute",carAttributecode);
        // The displayed "year-month-day" text, with unpadded month and day, is converted by
        // TimeRender.getTime2 before it is sent.
        intent.putExtra("annual_time", TimeRender.getTime2(tv_date.getText().toString()));
        intent.putExtra("from", from);
        // The caller must check for result code 11 to read these extras; finish must follow so
        // control returns to it.
        setResult(11,intent);
        finish();
    }

    //选择车辆信息
    private void showSelectcarTypedialog(final int tag, String title, String[] items, final TextView textView) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.dialog_select_appoint_time, null);
        builder.setView(view);
        TextView tv_dialog_title = (TextView) view.findViewById(R.id.tv_title);
        tv_dialog_title.setText(title);
        ListView listView = (ListView) view.findViewById(R.id.listView);
        carTypeadapter = new CarTypeAdapter(this, items);
        listView.setAdapter(carTypeadapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String type = (String) parent.getAdapter().getItem(position);
                if(tag==0){
                    carTypecode = codes[position];
                }else if(tag==1){
                    // Any entry other than the personal-vehicle label switches the ID prompt to
                    // the organisation-code text; text already typed in et_identify_number is kept
                    // and is then validated against the new length rule.
                    carAttributecode=codes[position];
                    if (type.equals("个人车辆")) {
                        tv_identify.setText("身份证号后4位");
                    } else {
                        tv_identify.setText("组织机构代码前6位");
                    }
                }else if(tag==2){
                    carCategorycode=codes[position];
                }else if(tag==3){
                    driveTypecode=codes[position];
                }
                // textView is the label passed in for this selector, so the same listener serves
                // all four lists.
                textView.setText(type);
                selectCartypeDialog.dismiss();
            }
        });
        selectCartypeDialog = builder.create();
        selectCartypeDialog.show();
    }

    private void showDatedialog() {
        // A new Calendar on each call makes the picker open on the current date.
        calendar = Calendar.getInstance();
        dateDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker picker, int year, int monthOfYear, int dayOfMonth) {
                int year1 = picker.getYear();
                // DatePicker months are 0-based, so one is added to build the month part of the
                // string.
                int monthOfYear1 = picker.getMonth()+1;
                int dayOfMonth1 = picker.getDayOfMonth();
                long nowtime = System.currentTimeMillis();
                long time = TimeRender.getTime4(year1+"-"+monthOfYear1+"-"+dayOfMonth1);
                // A chosen day is accepted only if its parsed time is later than the current
                // instant; otherwise tv_date keeps its previous value.
                if(time<=nowtime){
                    Toast.makeText(AnnualVerifyCommpleteddataActivity.this,"请选择大于今天的时间",Toast.LENGTH_SHORT).show();
                }else{
                    // Writes the same unpadded year-month-day form that handleData later passes to
                    // TimeRender.getTime2.
                    tv_date.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dateDialog.show();
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = getCurrentFocus();
        if (focus == null) {
            return super.onTouchEvent(event);
        }
        return imm.hideSoftInputFromWindow(focus.getWindowToken(), 0); // 强制隐藏键盘
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in registerBroadcast; the receiver is registered exactly
        // once in onCreate.
        unregisterReceiver(finishActivityReceiver);
    }
    private void hideSoftInput() {
        // Uses the window token of the view that currently has focus; onClick calls this after
        // opening each list dialog and before opening the date picker.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(AnnualVerifyCommpleteddataActivity.this.getCurrentFocus().getWindowToken(), 0);
    }
}
