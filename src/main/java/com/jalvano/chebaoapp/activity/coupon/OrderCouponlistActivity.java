/*
 * Lets the user pick a coupon for an order. onCreate reads the order identifiers from the
 * launching intent, and couponItem asks the server for coupons that fit that order, chooses
 * package_id or cart_id by type, and fills couponList for OrderCouponlistAdapter, which also
 * receives the current coupon_code. A loginSuccess broadcast reloads the list. Back returns result
 * code 34 with coupon_item_id "0". Only the latest request is tracked: onStop cancels it and sets
 * mReloadOnStart if it was still pending, and onStart then loads again.
 */
package com.jalvano.chebaoapp.activity.coupon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.common.CommonWebViewActivity;
import com.jalvano.chebaoapp.activity.common.ErrorInfoManage;
import com.jalvano.chebaoapp.activity.login.LoginActivity;
import com.jalvano.chebaoapp.adapter.OrderCouponlistAdapter;
import com.jalvano.chebaoapp.base.BaseActivity;
import com.jalvano.chebaoapp.model.CouponListData;
import com.jalvano.chebaoapp.model.CouponListType;
import com.jalvano.chebaoapp.model.ErrorData;
import com.jalvano.chebaoapp.model.ErrorType;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.view.LoadingDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class OrderCouponlistActivity extends BaseActivity implements View.OnClickListener{
    //优惠券列表
    @ViewInject(R.id.lv_couponlist)
    private ListView mListView;
    private OrderCouponlistAdapter mAdapter;
    /**
     * Shared with the adapter; it is replaced wholesale only when a successful reply has at least
     * one coupon.
     */
    private List<CouponListData> couponList = new ArrayList<>();

    @ViewInject(R.id.ll_none)
    private LinearLayout ll_none;

    //优惠券使用说明
    @ViewInject(R.id.iv_coupon_use_desc)
    private ImageView iv_coupon_use_desc;
    private String url = "http://wap.carservice.example/other/protocol/coupon";
    //返回
    @ViewInject(R.id.back)
    private Button btn_back;

    @ViewInject(R.id.top_title)
    private TextView tv_title;

    /**
     * getStringExtra returns null for extras the caller did not put, so these fields may be null
     * rather than "".
     */
    private String coupon_code = "";
    private String package_id = "";
    private String cart_id = "";
    /**
     * Defaults to 1; it decides which id couponItem sends: 1 and 3 use package_id, 2 uses cart_id,
     * and any other value sends "".
     */
    private int type;
    private String jekun_store_id = "";
    private String activity_package_id = "";
    private String jekun_user_car_id = "";
    private LoadingDialog defineProgressDialog;
    private String coupon_item_for_order_url = "";

    private Request mRequest;
    /**
     * Set by onStop when a load was interrupted, and consumed once by onStart.
     */
    private boolean mReloadOnStart = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_couponlist);
        ViewUtils.inject(this);
        coupon_code = getIntent().getStringExtra("coupon_code");
        package_id = getIntent().getStringExtra("package_id");
        cart_id = getIntent().getStringExtra("cart_id");
        type = getIntent().getIntExtra("type", 1);
        jekun_store_id = getIntent().getStringExtra("jekun_store_id");
        activity_package_id = getIntent().getStringExtra("activity_package_id");
        jekun_user_car_id = getIntent().getStringExtra("jekun_user_car_id");
        // The receiver lets a login finished elsewhere trigger a fresh load; it is unregistered in
        // onDestroy.
        registerBroadcast();
        initView();
    }

    private void registerBroadcast(){
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("loginSuccess");
        registerReceiver(MyReceiver, iFilter);
    }

    /**
     * 初始化布局
     */
    private void initView(){
        coupon_item_for_order_url = CustomConfig.getServerip() + "/coupon-items/for-order";
        tv_title.setText("选择优惠券");
        btn_back.setVisibility(View.VISIBLE);
        btn_back.setOnClickListener(this);
        iv_coupon_use_desc.setOnClickListener(this);
        // couponList is always empty at this point, so the empty view shows until a non-empty
        // reply hides it.
        if (couponList.size() > 0) {
            ll_none.setVisibility(View.GONE);
        } else {
            ll_none.setVisibility(View.VISIBLE);
        }

        // The current coupon_code goes to the adapter together with the shared list.
        mAdapter = new OrderCouponlistAdapter(this, couponList, coupon_code);
        mListView.setAdapter(mAdapter);
        //获取优惠券列表
        couponItem();
    }

    private BroadcastReceiver MyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The constant is on the left so a null action just fails the comparison.
            if ("loginSuccess".equals(action)  ) {
                couponItem();
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back: //返回
                Intent intent = new Intent();
                intent.putExtra("coupon_item_id", "0");
                // Back returns result code 34 with coupon_item_id "0" as the result.
                setResult(34, intent);
                finish();
                break;
            case R.id.iv_coupon_use_desc: //优惠券使用说明
                Intent intentPrice = new Intent(this, CommonWebViewActivity.class);
                intentPrice.putExtra("URL", url);
                intentPrice.putExtra("name", "使用说明");
                startActivity(intentPrice);
                break;
        }
    }

    /**
     * 获取优惠券列表
     */
    private void couponItem(){
        // Each call replaces the dialog and, below, mRequest, so onStop only sees the latest load.
        defineProgressDialog = LoadingDialog.show(OrderCouponlistActivity.this, "加载中...", true, null);
        String id = "";
        // For example, type 2 sends cart_id, while type 1 or 3 sends package_id.
        if (type == 1) {
            id = package_id;
        } else if (type == 2) {
            id = cart_id;
        } else if (type == 3) {
            id = package_id;
        }
        mRequest = NetRequest.couponItemforOrder(this, coupon_item_for_order_url, type, id, jekun_store_id,
                activity_package_id, jekun_user_car_id, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // defineProgressDialog was set just before the request, so it is not null
                        // here.
                        defineProgressDialog.dismiss();
                        Gson gson = new Gson();
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(response);
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                        if (jsonObject.optString("success").equals("true")){
                            CouponListType couponListType = gson.fromJson(response, CouponListType.class);
                            List<CouponListData> dataList = couponListType.data;
                            // A null or empty data list leaves the current rows and the empty view
                            // as they were.
                            if (dataList != null && dataList.size() > 0) {
                                ll_none.setVisibility(View.GONE);
                                couponList.clear();
                                couponList.addAll(dataList);
                                mAdapter.notifyDataSetChanged();
                            }
                        } else {
                            ErrorData err = gson.fromJson(response, ErrorType.class).data;
                            // After a 401 the receiver reloads the list when a loginSuccess
                            // broadcast arrives.
                            if (err.status.equals("401")) {
                                Toast.makeText(OrderCouponlistActivity.this, "请登录", Toast.LENGTH_SHORT).show();
                                startActivity(new Intent(OrderCouponlistActivity.this, LoginActivity.class));
                            } else {
                                Toast.makeText(OrderCouponlistActivity.this, err.message, Toast.LENGTH_SHORT).show();
                                ErrorInfoManage.get(OrderCouponlistActivity.this, OrderCouponlistActivity.class.getSimpleName(),
                                        err.message, "v1/coupon-items/for-order", "");
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On network failure the list is left as it is and a generic error toast
                        // is shown.
                        defineProgressDialog.dismiss();
                        Toast.makeText(OrderCouponlistActivity.this, getResources().getString(R.string.request_error), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloads at most once per interrupted load, because the flag is cleared first.
        if (mReloadOnStart) {
            mReloadOnStart = false;
            couponItem();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancels only the latest request so its callbacks do not run after the activity has
        // stopped; an unfinished load is started again when the activity comes back.
        if(mRequest!=null){
            if (!mRequest.hasHadResponseDelivered() && !mRequest.isCanceled()) {
                mReloadOnStart = true;
                // The dialog is closed here because the cancelled request's callbacks, which would
                // dismiss it, will no longer run.
                if (defineProgressDialog != null) {
                    defineProgressDialog.dismiss();
                }
            }
            mRequest.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call in onCreate.
        unregisterReceiver(MyReceiver);
    }
}
