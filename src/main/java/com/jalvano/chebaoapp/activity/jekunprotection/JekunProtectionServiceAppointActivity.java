/*
 * Lets the user book a service appointment for one protection item passed in the launching Intent
 * as "detailData". It builds a one-item goods list from that record, has the user pick a store and
 * then a time, and posts an order-create request. The chosen store can arrive in two ways: as an
 * activity result from the store picker, or as a StoreListData event on EventBus. For that reason
 * the activity registers on the bus in onCreate and unregisters in onDestroy. Choosing a store
 * clears the shown service time, so the user must pick a new time for that store. On success the
 * created order is handed to a result screen and this activity finishes.
 */
package com.jalvano.chebaoapp.activity.jekunprotection;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.annualcard.AnnualcardAppointResultActivity;
import com.jalvano.chebaoapp.activity.common.CommonWebViewActivity;
import com.jalvano.chebaoapp.activity.common.ErrorInfoManage;
import com.jalvano.chebaoapp.activity.common.SelectStoreActivity;
import com.jalvano.chebaoapp.activity.login.LoginActivity;
import com.jalvano.chebaoapp.activity.shoppingcart.SelectTimeActivity;
import com.jalvano.chebaoapp.base.BaseActivity;
import com.jalvano.chebaoapp.dialog.CommonDialog2;
import com.jalvano.chebaoapp.model.AnnualcardOrderSkuInfo2;
import com.jalvano.chebaoapp.model.CartCreateOrderData;
import com.jalvano.chebaoapp.model.CartCreateOrderType;
import com.jalvano.chebaoapp.model.GoodsListInfo;
import com.jalvano.chebaoapp.model.MyJekunProtectionDetailData;
import com.jalvano.chebaoapp.model.StoreListData;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class JekunProtectionServiceAppointActivity extends BaseActivity implements View.OnClickListener {

    //保修服务预约

    @ViewInject(R.id.top_title)
    private TextView tv_title;
    @ViewInject(R.id.back)
    private Button btn_back;

    @ViewInject(R.id.ll_select_store)
    private LinearLayout ll_select_store;
    @ViewInject(R.id.ll_select_service_time)
    private LinearLayout ll_select_service_time;
    @ViewInject(R.id.ll_look_store_detail)
    private LinearLayout ll_look_store_detail;

    @ViewInject(R.id.iv_image)
    private ImageView iv_img;
    @ViewInject(R.id.tv_package_name)
    private TextView tv_name;
    @ViewInject(R.id.tv_car_license)
    private TextView tv_car_license;
    @ViewInject(R.id.tv_store)
    private TextView tv_store;
    @ViewInject(R.id.tv_service_time)
    private TextView tv_service_time;

    @ViewInject(R.id.tv_appoint)
    private TextView tv_appoint;

    @ViewInject(R.id.line)
    private View view_line;

    /**
     * Read from the "detailData" extra; when it is absent, the ids and goods_list stay empty
     * strings and the header views stay blank.
     */
    private MyJekunProtectionDetailData detailData;
    /**
     * Holds the latest order-create request so that onStop can cancel it.
     */
    private Request mRequest;
    private ProgressDialog progressDialog;
    private String order_create_url = "";
    private String store_detail_url = "http://wap.carservice.example/store/intro?store_id=";
    /**
     * Starts empty and is filled by either store-selection path; it is sent to the time picker,
     * the store picker, the store detail page and the order request.
     */
    private String store_id = "";
    private String store_name = "";
    private String jekun_user_car_id = "";

    public static final int SELECT_STORE = 1;
    /**
     * Request codes for startActivityForResult; onActivityResult tells the two pickers apart by
     * these values.
     */
    public static final int SELECT_APPOINT_TIME = 102;

    /**
     * JSON text of the one-entry sku list built in initView; it is passed to both pickers and to
     * the order request.
     */
    private String goods_list = "";
    private String time_period = "";
    /**
     * Holds the "timestamp" extra from the time picker and is what the order request sends, while
     * selectTime holds the "date" extra that the user sees.
     */
    private String subcribe_time = "";
    private String selectTime = "";

    private List<AnnualcardOrderSkuInfo2> skuInfos = new ArrayList<>();

    private String jekun_protection_id = "";
    private int order_source = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jekun_protection_service_appoint);
        ViewUtils.inject(this);
        detailData = (MyJekunProtectionDetailData) getIntent().getSerializableExtra("detailData");
        // Registering only when not yet registered avoids a duplicate registration; onEvent then
        // receives store selections posted on the bus.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initView();
    }

    private void initView() {
        // The create endpoint is built from the configured server address here, before any click
        // can reach loadOrderCreate.
        order_create_url = CustomConfig.getServerip() + "/my-jekun-protection/create";

        tv_title.setText("申请保修");
        btn_back.setVisibility(View.VISIBLE);
        btn_back.setOnClickListener(this);
        ll_select_service_time.setOnClickListener(this);
        ll_select_store.setOnClickListener(this);
        ll_look_store_detail.setOnClickListener(this);
        tv_appoint.setOnClickListener(this);

        if (detailData != null) {
            ImageLoader.getInstance().displayImage(detailData.image_url, iv_img);
            tv_name.setText(detailData.name);
            tv_car_license.setText(detailData.car_license);

            // Builds exactly one sku entry with quantity 1 and an empty group code; clearing the
            // list first keeps it at one entry if initView runs again.
            AnnualcardOrderSkuInfo2 orderSkuInfo = new AnnualcardOrderSkuInfo2();
            orderSkuInfo.goods_id = detailData.goods_id;
            orderSkuInfo.number = 1;
            orderSkuInfo.goods_sku_id = detailData.goods_sku_id;
            orderSkuInfo.group_code = "";
            skuInfos.clear();
            skuInfos.add(orderSkuInfo);

            // goods_list becomes the JSON array text of the one-entry list, and it later travels
            // as a string extra and a request parameter.
            Type type = new TypeToken<List<GoodsListInfo>>() {
            }.getType();
            goods_list = new Gson().toJson(skuInfos, type);

            jekun_protection_id = detailData.id;
            jekun_user_car_id = detailData.jekun_user_car_id;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.ll_select_store:
                //选择门店
                turnToStoreActivity();
                break;
            case R.id.ll_look_store_detail:
                //门店详情
                String URL = store_detail_url + store_id + "&from=app";
                Intent turn = new Intent(JekunProtectionServiceAppointActivity.this, CommonWebViewActivity.class);
                turn.putExtra("URL", URL);
                turn.putExtra("name", "分店概况");
                startActivity(turn);
                break;
            case R.id.ll_select_service_time:
                //选择服务时间
                if (tv_store.getText().toString().equals("")) {
                    final CommonDialog2 dialog = new CommonDialog2(this, "", "请先选择服务门店，以便服务人员提前安排准备", "取消", "确定");
                    dialog.setOnSureClickListener(new CommonDialog2.SureClickListener() {
                        @Override
                        public void onClick() {
                            turnToStoreActivity();
                        }
                    });
                    dialog.show();
                } else {
                    // The time picker receives the goods list and the current store, and its
                    // answer returns under SELECT_APPOINT_TIME.
                    Intent intent = new Intent(JekunProtectionServiceAppointActivity.this, SelectTimeActivity.class);
                    intent.putExtra("goods_list", goods_list);
                    intent.putExtra("tag", 3);
                    intent.putExtra("store_id", store_id);
                    startActivityForResult(intent, SELECT_APPOINT_TIME);
                }
                break;
            case R.id.tv_appoint:
                //预约
                if (tv_store.getText().toString().equals("")) {
                    Toast.makeText(this, "请选择门店", Toast.LENGTH_SHORT).show();
                } else if (tv_service_time.getText().toString().equals("")) {
                    Toast.makeText(this, "请选择时间", Toast.LENGTH_SHORT).show();
                } else {
                    loadOrderCreate();
                }
                break;
        }
    }

    /**
     * 选择完门店进入这
     *
     * @param storeListData
     */
    public void onEvent(StoreListData storeListData) {
        // EventBus delivers posted StoreListData here through the onEvent naming convention; it
        // updates the same fields as the SELECT_STORE result path, including resetting the shown
        // time.
        if (storeListData != null) {
            store_id = storeListData.store_id;
            store_name = storeListData.store_name;
            tv_store.setText(store_name);
            ll_look_store_detail.setVisibility(View.VISIBLE);
            view_line.setVisibility(View.VISIBLE);
            tv_service_time.setText("");
        }
    }


    private void loadOrderCreate() {
        // Each submit creates a new ProgressDialog, and both listeners below dismiss it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在创建...");
        progressDialog.show();
        mRequest = NetRequest.loadJekunProtectionOrderCreate(JekunProtectionServiceAppointActivity.this, order_create_url, jekun_protection_id,
                jekun_user_car_id, store_id, order_source, subcribe_time, time_period, goods_list,
                new Response.Listener<CartCreateOrderType>() {
                    @Override
                    public void onResponse(CartCreateOrderType response) {
                        progressDialog.dismiss();
                        // success is compared as the string "true"; if it succeeds without data,
                        // only the toast shows and the screen stays open.
                        if (response.success.equals("true")) {
                            Toast.makeText(JekunProtectionServiceAppointActivity.this, "预约成功", Toast.LENGTH_SHORT).show();
                            CartCreateOrderData orderData = response.data;
                            if (orderData != null) {
                                Intent intent = new Intent(JekunProtectionServiceAppointActivity.this, AnnualcardAppointResultActivity.class);
                                intent.putExtra("tag", 1);
                                intent.putExtra("orderData", orderData);
                                startActivity(intent);
                                finish();
                            }
                        } else {
                            // A failure with status "401" opens the login screen; any other
                            // failure shows the server message and reports it through
                            // ErrorInfoManage with this screen's name and the endpoint path.
                            if (response.data.status.equals("401")) {
                                Toast.makeText(JekunProtectionServiceAppointActivity.this, "请重新登录", Toast.LENGTH_SHORT).show();
                                startActivity(new Intent(JekunProtectionServiceAppointActivity.this, LoginActivity.class));
                            } else {
                                Toast.makeText(JekunProtectionServiceAppointActivity.this, response.data.message, Toast.LENGTH_SHORT).show();
                                ErrorInfoManage.get(JekunProtectionServiceAppointActivity.this, "JekunProtectionServiceAppointActivity", response.data.message, "v1/my-jekun-protection/create", "");
                            }
                        }
                    }

                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        // Network or parse failures reported by Volley show the generic
                        // request_error string.
                        Toast.makeText(JekunProtectionServiceAppointActivity.this, getResources().getString(R.string.request_error), Toast.LENGTH_SHORT).show();
                    }
                }, CartCreateOrderType.class);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results that carry an Intent are handled, whatever the resultCode; a result with no
        // data changes nothing.
        if (data != null) {
            switch (requestCode) {
                case SELECT_STORE:
                    //选择服务门店
                    store_id = data.getStringExtra("store_id");
                    store_name = data.getStringExtra("store_name");
                    tv_store.setText(store_name);
                    ll_look_store_detail.setVisibility(View.VISIBLE);
                    view_line.setVisibility(View.VISIBLE);
                    tv_service_time.setText("");
                    break;
                case SELECT_APPOINT_TIME:
                    //选择服务时间
                    selectTime = data.getStringExtra("date");
                    subcribe_time = data.getStringExtra("timestamp");
                    tv_service_time.setText(selectTime);

                    break;
            }
        }
    }

    /**
     * 选择门店
     */
    private void turnToStoreActivity() {
        // The current store id and name are passed along, and the picker's answer returns as the
        // SELECT_STORE result.
        Intent intent = new Intent(JekunProtectionServiceAppointActivity.this, SelectStoreActivity.class);
        intent.putExtra("goods_list", goods_list);
        intent.putExtra("tag", 5);
        intent.putExtra("store_id", store_id);
        intent.putExtra("store_name", store_name);
        startActivityForResult(intent, SELECT_STORE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancelling stops Volley from delivering the create response once the screen is no longer
        // visible.
        if (mRequest != null) mRequest.cancel();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the bus holds no reference to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }
}
