/*
 * Shows the user's coupons in a list and lets them open the coupon terms, share a coupon or delete
 * one. onCreate injects the views, registers a broadcast receiver and builds the list, whose first
 * load starts at once behind a loading dialog. Loads, shares and deletes go through NetRequest
 * with callback objects built around this activity. Several fields are package-private so those
 * same-package classes can reach the list, the dialogs and the chosen coupon. showShareDialog and
 * deleteCoupon are public entry points that take a coupon code and its list position.
 */
package com.jalvano.chebaoapp.activty.coupon;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activty.BaseActivity;
import com.jalvano.chebaoapp.adapter.CouponListAdapter;
import com.jalvano.chebaoapp.dialog.ShareDialog;
import com.jalvano.chebaoapp.model.CouponListData;
import com.jalvano.chebaoapp.model.CouponShareType;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.utils.DensityUtil;
import com.jalvano.chebaoapp.view.DefineProgressDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class CouponlistActivity extends BaseActivity implements View.OnClickListener{
    @ViewInject(R.id.top_title)
    private TextView titleView;
    @ViewInject(R.id.back)
    private Button backButton;
    @ViewInject(R.id.ll_use_desc)
    private LinearLayout useDescLayout;
    @ViewInject(R.id.ll_none)
    LinearLayout noneLayout;
    @ViewInject(R.id.lv_couponlist)
    private ListView couponListView;
    CouponListAdapter couponAdapter;
    /**
     * Both are built in initViews from the configured server address: the first is the list
     * endpoint, the second is the prefix that a coupon code and an action suffix are appended to.
     */
    private String couponItemsUrl = "";
    private String couponItemUrl = "";
    /**
     * A coupon code is appended to this base to form the link given to ShareDialog.
     */
    private String shareUrlBase = "http://wap.carapp.example/coupon/coupon/share?code=";
    /**
     * Handed to the adapter by reference in initViews, so the list must be changed in place, not
     * replaced, for the adapter to see new data.
     */
    List<CouponListData> couponList = new ArrayList<CouponListData>();
    /**
     * Set by showShareDialog and read by shareCoupon to build the share path; couponIndex keeps
     * the matching list position.
     */
    String couponCode = "";
    private String protocolUrl = "http://wap.carapp.example/other/protocol/coupon";
    private Request request;
    ProgressDialog deleteDialog;
    DefineProgressDialog loadingDialog;
    int couponIndex;
    private BroadcastReceiver receiver = new CouponReceiver(this);
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_couponlist);
        ViewUtils.inject(this);
        // Registered before initViews starts the first network load; onDestroy unregisters it.
        registerReceivers();
        initViews();
    }

    /**
     * Registers the same receiver instance for the actions "sendWXcode" and "sendCouponcode", each
     * with its own filter.
     */
    private void registerReceivers(){
        IntentFilter backFilter = new IntentFilter();
        backFilter.addAction("sendWXcode");
        registerReceiver(receiver, backFilter);
        
        IntentFilter couponFilter = new IntentFilter();
        couponFilter.addAction("sendCouponcode");
        registerReceiver(receiver, couponFilter);
    }
    private void initViews(){
        couponItemsUrl = CustomConfig.getServerip(this) + "/coupon-items";
        couponItemUrl = CustomConfig.getServerip(this) + "/coupon-items/";
        titleView.setText("我的卡券");
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        useDescLayout.setOnClickListener(this);
        
        DisplayMetrics dm = new DisplayMetrics();  
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The adapter gets the row width in pixels: the screen width minus 30 dp as converted by
        // DensityUtil. On a 1080-pixel-wide screen where dp2px returns 90, it receives 990.
        couponAdapter = new CouponListAdapter(this, couponList, dm.widthPixels - DensityUtil.dp2px(this, 30.0f));
        couponListView.setAdapter(couponAdapter);
        // Started only once the URLs and the adapter are in place, since the load reads
        // couponItemsUrl.
        loadCouponList();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ll_use_desc:
            // Opens the coupon terms page, passing protocolUrl under the "url" extra.
            Intent intent = new Intent(this, CouponInstructionsActivity.class);
            intent.putExtra("url", protocolUrl);
            startActivity(intent);
            break;
        case R.id.back:
            finish();
            break;

        default:
            break;
        }
    }
    
    private void loadCouponList(){
        loadingDialog = DefineProgressDialog.show(this, "加载中...", true, null);
        // Only the latest request is kept in this field. Starting a share or delete replaces it,
        // so onDestroy cancels only the most recent call.
        request = NetRequest.couponList(this, 
                couponItemsUrl,
                new CouponListCallback(this),
                new CouponListErrorCallback(this)
                );
    }
    /**
     * Remembers the code and position for a later share request, then shows the share sheet for
     * the link built from shareUrlBase plus the code.
     */
    public void showShareDialog(String code, int index, String icon, String name){
        couponCode = code;
        couponIndex = index;
        ShareDialog dialog = new ShareDialog(this, shareUrlBase + code, 1, icon, name);
        dialog.show();
        // 对话框宽度与屏幕一致，并显示在底部
        Window mWindow = dialog.getWindow();
        Display mDisplay = getWindowManager().getDefaultDisplay();
        // The layout params are changed after show(), once the dialog's window exists; the width
        // is set to the display width in pixels and written back with setAttributes.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();  
        params.width = mDisplay.getWidth();
        mWindow.setGravity(Gravity.BOTTOM);
        dialog.getWindow().setAttributes(params);   
    }
    /**
     * Posts to couponItemUrl + code + "/share"; with server S and code AB12 the path is
     * S/coupon-items/AB12/share. The response is parsed as CouponShareType.
     */
    private void shareCoupon(){
        request = NetRequest.couponShare(this, 
                couponItemUrl + couponCode + "/share", 
                couponCode,
                new CouponShareCallback(this),
                new CouponShareErrorCallback(this),
                CouponShareType.class
                );
    }
    /**
     * Shows a progress dialog kept in deleteDialog, then posts to couponItemUrl + code +
     * "/user-delete", for example S/coupon-items/AB12/user-delete. The delete callback is given
     * index, the coupon's list position.
     */
    public void deleteCoupon(String code, int index){
        deleteDialog = new ProgressDialog(this);
        deleteDialog.setMessage("正在删除...");
        deleteDialog.show();
        request = NetRequest.couponDelete(this, 
                couponItemUrl + code + "/user-delete", 
                code,
                new CouponDeleteCallback(this, index),
                new CouponDeleteErrorCallback(this),
                CouponShareType.class
                );
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Reports this screen's resume to the Umeng analytics agent; onPause mirrors it.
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
        // Matches the registration done in onCreate.
        unregisterReceiver(receiver);
        // A pending load, share or delete is dropped only when the screen is destroyed, so one
        // that is still running when the user leaves ends and closes its dialog.
        if(request !=null)
            request.cancel();
    }
}
