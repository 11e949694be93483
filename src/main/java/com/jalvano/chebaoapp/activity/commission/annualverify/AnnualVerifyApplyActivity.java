/*
 * Collects an annual vehicle inspection application and submits it to the server. Vehicle details
 * arrive either from the completion screen's activity result or from a "takePhoto" broadcast, and
 * the store arrives either from the store picker's result or from an EventBus StoreListData event;
 * all of these write into shared string fields that are read only when the submit button is
 * pressed. On submit, the screen sends a plain Volley request when no certificate photos are set.
 * Otherwise a worker thread compresses local photos, posts them, and hands the raw response back
 * to the UI thread through myHandler. The EventBus and broadcast registrations made in onCreate
 * are undone in onDestroy, and the location fetched in onResume is passed on to the store picker.
 */
package com.jalvano.chebaoapp.activity.commission.annualverify;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.common.SelectStoreActivity;
import com.jalvano.chebaoapp.activity.login.LoginActivity;
import com.jalvano.chebaoapp.base.BaseActivity;
import com.jalvano.chebaoapp.business.amap.AmapLocationModule;
import com.jalvano.chebaoapp.model.Store;
import com.jalvano.chebaoapp.model.StoreListData;
import com.jalvano.chebaoapp.model.VehicleInspectionData;
import com.jalvano.chebaoapp.model.VehicleInspectionType;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.net.ParamsMap;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.utils.FileUtil;
import com.jalvano.chebaoapp.utils.PictureUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Acts as its own click listener for the back button, the two selection rows and the submit
 * button. The AMapLocationListener callback is empty; location actually arrives through
 * AmapLocationModule's callback set in onResume.
 */
public class AnnualVerifyApplyActivity extends BaseActivity implements View.OnClickListener, AMapLocationListener {

    // 完善车辆信息
    public static final int COMPLETE_DATA = 0;
    // 选择门店
    public static final int SELECT_STORE = 1;
    @ViewInject(R.id.top_title)
    private TextView tv_title;

    @ViewInject(R.id.back)
    private Button btn_back;

    @ViewInject(R.id.ll1)
    private LinearLayout ll;

    @ViewInject(R.id.rl_complete_data)
    private RelativeLayout rl_complete_data;

    @ViewInject(R.id.tv_data)
    private TextView tv_data;

    @ViewInject(R.id.rl_select_store)
    private RelativeLayout rl_select_store;

    @ViewInject(R.id.tv_store)
    private TextView tv_store;

    @ViewInject(R.id.btn_handle)
    private Button btn_handle;

    /**
     * Filled in by initView from the configured server address, so it is empty until onCreate has
     * run.
     */
    private String vehicle_inspection_apply_url = "";
    /**
     * Holds only the plain Volley request so that onStop can cancel it; the photo upload thread is
     * not tracked here.
     */
    private Request mRequest;
    private ProgressDialog mProgressDialog;
    /**
     * Rebuilt on the worker thread for every photo submit and passed to
     * NetRequest.vehicleInspection together with the same values as separate arguments.
     */
    private ParamsMap params;

    private Context context;
    private AmapLocationModule locationModule;
    /**
     * Both stay 0.0 until the location callback fires, and they are forwarded to
     * SelectStoreActivity as-is.
     */
    private double user_latitude;
    private double user_longitude;
    private VehicleInspectionData annualData;

    /**
     * These fields start as empty strings and are overwritten by the receiver, onActivityResult or
     * onEvent; submit sends whatever they hold at that moment.
     */
    private String id = "";
    private String jekun_store_id = "";
    private String car_type = "";
    private String identify = "";
    private String organize = "";
    private String engine_code = "";
    private String car_category = "";
    private String drive_type = "";
    private String annual_time = "";
    private String car_attribute = "";
    private String driving_license_pic_path = "";
    private String idcard_pic_path = "";
    //组织机构代码证
    private String orgcode_pic_path = "";
    private String store_name = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_traveltax_handle);
        ViewUtils.inject(this);

        // Taken from the launching intent; getStringExtra returns null if the caller did not
        // supply "id", and that value is sent unchanged as the "id" parameter.
        id = getIntent().getStringExtra("id");
        context = this;

        // Optional prefill data from the caller; when present, its photo fields seed the path
        // fields so that an already uploaded application can be resubmitted.
        annualData = (VehicleInspectionData) getIntent().getSerializableExtra("annualData");

        if (annualData != null) {
            // The driving licence path is copied even when empty, while the two certificate paths
            // are copied only when non-empty so their "" defaults remain otherwise.
            driving_license_pic_path = annualData.jekun_user_car_driving_license_original;
            if (!annualData.jekun_user_car_org_code_page.equals("")) {
                orgcode_pic_path = annualData.jekun_user_car_org_code_page;
            }
            if (!annualData.jekun_user_car_id_card_front.equals("")) {
                idcard_pic_path = annualData.jekun_user_car_id_card_front;
            }
        }
        // The guard prevents a second registration, which EventBus rejects by throwing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        registerBroadcast();
        initView();
    }

    // 注册拍照完成广播
    private void registerBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("takePhoto");
        // From API 33 the receiver is registered as not exported, so only broadcasts sent from
        // inside the app reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(TakephotoReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(TakephotoReceiver, intentFilter);
        }
    }

    /**
     * Receives the results of the photo-taking flow: it marks the data label as done, which
     * satisfies the submit check, and it stores the photo paths, inspection date and vehicle
     * property.
     */
    private BroadcastReceiver TakephotoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("takePhoto".equals(intent.getAction())) {
                tv_data.setText("已完善");
                driving_license_pic_path = intent.getStringExtra("driving_license_pic_path");
                annual_time = intent.getStringExtra("annual_date");
                car_attribute = intent.getStringExtra("car_attribute");
                // A property value of "1" routes the certificate photo to the ID card path and "2"
                // routes it to the organisation code path; any other value leaves both paths
                // unchanged.
                if (car_attribute.equals("1")) {
                    idcard_pic_path = intent.getStringExtra("certificate_pic_path");
                } else if (car_attribute.equals("2")) {
                    orgcode_pic_path = intent.getStringExtra("certificate_pic_path");
                }
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // 初始化高德定位，获取经纬度
        locationModule = new AmapLocationModule(context);
        // 定位回调方法
        locationModule.callback = new AmapLocationModule.AmapLocationModuleCallback() {
            @Override
            public void onRequestLocationSuccess(double longitude, double latitude) {
                user_latitude = longitude;
                user_longitude = latitude;
            }

            @Override
            public void onRequestLocationFail() {
                // The alternative lookup is tried only when fine location permission is already
                // granted; otherwise the user just sees a toast.
                if (EasyPermissions.hasPermissions(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    locationModule.alternativeLocation();
                } else {
                    Toast.makeText(context, "无法获取您的位置信息", Toast.LENGTH_SHORT).show();
                }

            }
        };
        locationModule.setAlternativeLocationCallBack(new AmapLocationModule.AlternativeLocationCallBack() {
            @Override
            public void AlternativeLocationFial() {
                Toast.makeText(context, "无法获取您的位置信息", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initView() {
        // The expand=store query asks for the store object in the response, which both success
        // handlers read for the store name.
        vehicle_inspection_apply_url = CustomConfig.getServerip() + "/vehicle-inspection/apply?expand=store";

        tv_title.setText("申请办理");

        tv_data.setText("请完善");
        tv_store.setText("请选择门店");

        if (store_name != null && !store_name.equals("")) {
            tv_store.setText(store_name);
        }

        btn_back.setVisibility(View.VISIBLE);
        btn_back.setOnClickListener(this);
        // Hides the ll block, since this screen only uses the data row, the store row and the
        // submit button.
        ll.setVisibility(View.GONE);

        rl_complete_data.setOnClickListener(this);
        rl_select_store.setOnClickListener(this);
        btn_handle.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.rl_complete_data:
                Intent getCarData = new Intent(this, AnnualVerifyCommpleteddataActivity.class);
                // Passes the prefill data, which may be null, so the completion screen can show
                // existing values; its reply comes back in onActivityResult under COMPLETE_DATA.
                getCarData.putExtra("annualData", annualData);
                startActivityForResult(getCarData, COMPLETE_DATA);
                break;
            case R.id.rl_select_store:
                Intent selectStore = new Intent(this, SelectStoreActivity.class);
                selectStore.putExtra("user_latitude", user_latitude);
                selectStore.putExtra("user_longitude", user_longitude);
                startActivityForResult(selectStore, SELECT_STORE);

                break;
            case R.id.btn_handle:
                // Validation reads the label text itself: the placeholders set in initView are
                // replaced only by "已完善" or by a store name, so any change to these strings must
                // be made here and in initView together.
                if (tv_data.getText().toString().equals("请完善")) {
                    Toast.makeText(AnnualVerifyApplyActivity.this, "请完善资料", Toast.LENGTH_SHORT).show();
                } else if (tv_store.getText().toString().equals("请选择门店")) {
                    Toast.makeText(AnnualVerifyApplyActivity.this, "请选择门店", Toast.LENGTH_SHORT).show();
                } else {
                    // The photo upload runs only when a driving licence path exists and at least
                    // one certificate path is non-empty. For example, with licence
                    // "/sdcard/a.jpg", an ID card path of "" and an organisation code path of "",
                    // the plain request is sent without any images.
                    if (!driving_license_pic_path.equals("")) {
                        if (!idcard_pic_path.equals("") || !orgcode_pic_path.equals("")) {
                            vehicleInspectionapply2();
                        } else {
                            vehicleInspectionapply();
                        }
                    } else {
                        vehicleInspectionapply();
                    }
                }
                break;
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {

    }

    /**
     * Store chosen on another screen and posted through EventBus; it has the same effect as the
     * SELECT_STORE result, and whichever arrives last wins.
     */
    public void onEvent(StoreListData data) {
        if (data != null){
            tv_store.setText(data.store_name);
            jekun_store_id = data.store_id;
        }
    }

    // 回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with no intent is ignored; resultCode is not checked, so any result that
        // carries data is applied.
        if (data != null) {
            switch (requestCode) {
                // 完善车辆信息
                case COMPLETE_DATA:
                    // A "from" value of 0 means the shared "identify" extra is an ID card number.
                    // Any other value, including the default -1, stores it as an organisation
                    // code, and the other field is cleared so only one is ever sent.
                    int from = data.getIntExtra("from", -1);
                    if (from == 0) {// 身份证
                        identify = data.getStringExtra("identify");
                        organize = "";
                    } else { // 组织机构代码证
                        identify = "";
                        organize = data.getStringExtra("identify");
                    }
                    car_type = data.getStringExtra("car_type");
                    engine_code = data.getStringExtra("engine_code");
                    car_category = data.getStringExtra("car_category");
                    drive_type = data.getStringExtra("drive_type");
                    annual_time = data.getStringExtra("annual_time");

                    car_attribute = data.getStringExtra("car_attribute");
                    tv_data.setText("已完善");
                    break;
                case SELECT_STORE: // 选择门店
                    tv_store.setText(data.getStringExtra("store_name"));
                    jekun_store_id = data.getStringExtra("store_id");
                    break;
            }
        }
    }

    // 车辆年审 无图片请求
    private void vehicleInspectionapply() {
        // A new dialog is created on each submit; both listeners dismiss it before acting on the
        // outcome.
        mProgressDialog = new ProgressDialog(AnnualVerifyApplyActivity.this);
        mProgressDialog.setMessage("正在提交申请...");
        mProgressDialog.show();

        // Sends every collected field except the photos; the response is parsed into
        // VehicleInspectionType through the class argument.
        mRequest = NetRequest.vehicleInspectionapply(
                AnnualVerifyApplyActivity.this, vehicle_inspection_apply_url,
                id, engine_code, identify,organize, annual_time,
                jekun_store_id, car_type, car_category,
                car_attribute, drive_type,
                new Response.Listener<VehicleInspectionType>() {

                    @Override
                    public void onResponse(VehicleInspectionType arg0) {
                        mProgressDialog.dismiss();
                        // The success flag is compared as the string "true", not as a boolean.
                        if (arg0.success.equals("true")) {
                            Store store = arg0.data.store;
                            // When the response carries no store, nothing further happens after
                            // the dialog closes.
                            if (store != null) {
                                Intent intent = new Intent(
                                        AnnualVerifyApplyActivity.this,
                                        AnnualVerifyResultActivity.class);
                                intent.putExtra("store", store.store_name);
                                intent.putExtra("car_license", arg0.data.jekun_user_car_license);
                                intent.putExtra("tag", 0);
                                startActivity(intent);
                            }
                        } else {
                            // A status of "401" sends the user to login; any other failure shows
                            // the server's message.
                            if (arg0.data.status.equals("401")) {
                                Toast.makeText(AnnualVerifyApplyActivity.this,
                                        "请重新登录", Toast.LENGTH_SHORT).show();
                                startActivity(new Intent(
                                        AnnualVerifyApplyActivity.this,
                                        LoginActivity.class));
                            }else {
                                Toast.makeText(AnnualVerifyApplyActivity.this, arg0.data.message, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        mProgressDialog.dismiss();
                        Toast.makeText(AnnualVerifyApplyActivity.this,
                                "网络错误，请稍后再试", Toast.LENGTH_SHORT).show();
                    }
                }, VehicleInspectionType.class);
    }

    // 车辆年审 有图片请求
    private void vehicleInspectionapply2() {
        mProgressDialog = new ProgressDialog(AnnualVerifyApplyActivity.this);
        mProgressDialog.setMessage("正在提交申请...");
        mProgressDialog.show();

        // Decoding images and the upload call block, so they run here. The outcome is reported
        // back to the UI thread through myHandler: what 0 carries the response string in obj, and
        // what 1 signals failure.
        Thread thread = new Thread() {
            public void run() {
                try {
                    // put2 can throw UnsupportedEncodingException, which the catch below turns
                    // into a what 1 failure message.
                    params = new ParamsMap();
                    params.put2("id", id);
                    params.put2("VehicleInspection[subscribe_time]",
                            annual_time);
                    params.put2("VehicleInspection[jekun_store_id]",
                            jekun_store_id);
                    params.put2("JekunUserCar[property]", car_attribute);
                    params.put2(
                            "VehicleInspection[jekun_user_car_engine_code]",
                            engine_code);
                    params.put2("VehicleInspection[identity_card]", identify);
                    params.put2(
                            "VehicleInspection[organization_structure]",
                            organize);
                    params.put2("JekunUserCar[car_type_examine]", car_type);
                    params.put2("JekunUserCar[license_category]", car_category);
                    params.put2("JekunUserCar[drive_type]", drive_type);
                    params.put2("JekunUserCar[property]", car_attribute);

                    // 压缩图片
                    String pic1Path = FileUtil.getDirectoryName() + "Image/travel/pic1.jpg";
                    String pic2Path = FileUtil.getDirectoryName() + "Image/travel/pic2.jpg";

                    Bitmap bitmap1 = null;
                    Bitmap bitmap2 = null;

                    String pic1 = "";
                    String pic2 = "";

                    // 如果不是服务器上获取到的图片，压缩上传
                    if (!driving_license_pic_path.contains("http://")) {
                        // Compressed through PictureUtils with the 1000, 1000 arguments; pic1
                        // becomes the value saveBitmap returns, or stays "" if decoding yields
                        // null.
                        bitmap1 = PictureUtils.decodeFile(
                                driving_license_pic_path, 1000, 1000);
                        if (bitmap1 != null) {
                            pic1 = PictureUtils.saveBitmap(bitmap1, pic1Path);
                        }
                    }

                    // The second image depends on the property: "1" uses the ID card path and
                    // every other value uses the organisation code path, while the receiver only
                    // sets that path for "2".
                    if (car_attribute.equals("1")) {
                        if (!idcard_pic_path.equals("") && !idcard_pic_path.contains("http://")) {
                            bitmap2 = PictureUtils.decodeFile(
                                    idcard_pic_path, 1000, 1000);
                            if (bitmap2 != null) {
                                pic2 = PictureUtils.saveBitmap(bitmap2, pic2Path);
                            }
                        }
                    } else {
                        if (!orgcode_pic_path.equals("") && !orgcode_pic_path.contains("http://")) {
                            bitmap2 = PictureUtils.decodeFile(
                                    orgcode_pic_path, 1000, 1000);
                            if (bitmap2 != null) {
                                pic2 = PictureUtils.saveBitmap(bitmap2, pic2Path);
                            }
                        }
                    }

                    // Blocking call that returns the response body as a string, or null, which is
                    // reported as failure.
                    String newlisense = NetRequest.vehicleInspection(
                            AnnualVerifyApplyActivity.this,
                            vehicle_inspection_apply_url, id,
                            annual_time, jekun_store_id, car_attribute, pic1,
                            pic2, engine_code, identify, organize,
                            car_type, car_category, drive_type, params);
                    if (newlisense != null) {
                        Message msg = new Message();
                        msg.obj = newlisense;
                        msg.what = 0;
                        myHandler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.what = 1;
                        myHandler.sendMessage(msg);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();

                    Message msg = new Message();
                    msg.what = 1;
                    myHandler.sendMessage(msg);
                }
            }
        };
        thread.start();
    }

    /**
     * Created during field initialisation on the main thread, so handleMessage runs on the UI
     * thread and can touch views and start activities.
     */
    @SuppressLint("HandlerLeak")
    Handler myHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }

                    String ss = (String) msg.obj;

                    // An empty response string shows the generic request error; a non-empty one is
                    // parsed with Gson into the same type the Volley path uses.
                    if (!ss.equals("")) {
                        Gson gson = new Gson();

                        VehicleInspectionType vehicleInspection = gson.fromJson(ss, VehicleInspectionType.class);

                        // Handles the response the same way as the plain request: success opens
                        // the result screen with the store name, plate and tag 0, "401" goes to
                        // login, and anything else shows the server message.
                        if (vehicleInspection.success.equals("true")) {
                            Store store = vehicleInspection.data.store;
                            Intent intent = new Intent(
                                    AnnualVerifyApplyActivity.this,
                                    AnnualVerifyResultActivity.class);
                            intent.putExtra("store", store.store_name);
                            intent.putExtra("car_license", vehicleInspection.data.jekun_user_car_license);
                            intent.putExtra("tag", 0);
                            startActivity(intent);
                        } else {
                            if (vehicleInspection.data.status.equals("401")) {
                                Toast.makeText(AnnualVerifyApplyActivity.this,
                                        "请重新登录", Toast.LENGTH_SHORT).show();
                                startActivity(new Intent(
                                        AnnualVerifyApplyActivity.this,
                                        LoginActivity.class));
                            } else {
                                Toast.makeText(
                                        AnnualVerifyApplyActivity.this,
                                        vehicleInspection.data.message,
                                        Toast.LENGTH_SHORT).show();
                            }
                        }

                    } else {
                        Toast.makeText(AnnualVerifyApplyActivity.this,
                                getResources().getString(R.string.request_error),
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Covers both a null upload result and an encoding failure while building the
                // parameters.
                case 1:
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    Toast.makeText(AnnualVerifyApplyActivity.this,
                            getResources().getString(R.string.request_error),
                            Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the MobclickAgent.onResume call in onResume so the analytics session is
        // closed.
        MobclickAgent.onPause(this);
    }

    // 释放
    @Override
    protected void onStop() {
        // Cancelling keeps the Volley listeners from firing after the screen stops; the photo
        // upload thread keeps running and still posts to myHandler.
        super.onStop();
        if (mRequest != null) {
            mRequest.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerBroadcast in onCreate; it must run exactly once per registration,
        // because unregistering a receiver that is not registered throws.
        unregisterReceiver(TakephotoReceiver);
        // Dismissing the dialog avoids leaking its window when the activity is destroyed while a
        // submit is still pending.
        if (mProgressDialog != null) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            mProgressDialog = null;
        }
        // Pairs with the guarded registration in onCreate so no further StoreListData events are
        // delivered to a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

}
