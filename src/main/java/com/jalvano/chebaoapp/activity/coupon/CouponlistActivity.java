/*
 * Shows the signed-in user's coupons and keeps the list current. requestCouponlist fetches them
 * and rebuilds couponList in place: entries with is_valid 1 come first, then one blank separator
 * row, then the rest, each tagged with a layout_type the adapter renders from. After each change
 * notifyDataSetChanged is called. Broadcasts reload the list, a result from CouponcodeActivity
 * adds one coupon locally, and the public showPresentDialog and deleteCoupon handle sharing and
 * deleting. The receiver and the latest request are released in onDestroy.
 */
package com.jalvano.chebaoapp.activity.coupon;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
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
import com.jalvano.chebaoapp.activity.homepage.SelectCityActivity;
import com.jalvano.chebaoapp.activity.login.LoginActivity;
import com.jalvano.chebaoapp.adapter.CouponlistAdapter;
import com.jalvano.chebaoapp.base.BaseActivity;
import com.jalvano.chebaoapp.dialog.ShareDialog;
import com.jalvano.chebaoapp.model.CouponListData;
import com.jalvano.chebaoapp.model.CouponListType;
import com.jalvano.chebaoapp.model.CouponShareType;
import com.jalvano.chebaoapp.model.ErrorData;
import com.jalvano.chebaoapp.model.ErrorType;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.utils.DensityUtil;
import com.jalvano.chebaoapp.view.LoadingDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CouponlistActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Loading dialog for list loads; it is replaced on each requestCouponlist call and dismissed
     * by either callback or by onDestroy.
     */
    private LoadingDialog defineProgressDialog;

    //我的优惠券列表
    @ViewInject(R.id.lv_couponlist)
    private ListView mListView;
    /**
     * Built once in initView over couponList, so every later change to that list must be followed
     * by notifyDataSetChanged.
     */
    private CouponlistAdapter mAdapter;

    @ViewInject(R.id.ll_none)
    private LinearLayout ll_none;

    /**
     * Dialog shown only while a delete request is pending.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Prefix of the shared link; showPresentDialog appends the coupon code to it.
     */
    private String shareUrl = "http://wap.carservice.example/coupon/coupon/share?code=";
    //优惠券使用说明
    @ViewInject(R.id.iv_coupon_use_desc)
    private ImageView iv_coupon_use_desc;
    /**
     * Page opened in CommonWebViewActivity by the usage-description button.
     */
    private String url = "http://wap.carservice.example/other/protocol/coupon";
    //返回
    @ViewInject(R.id.back)
    private Button btn_back;
    @ViewInject(R.id.top_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_right)
    private TextView tv_coupon_code;

    /**
     * Both URLs stay empty until initView fills them from CustomConfig.getServerip(), so no
     * request may be sent before initView runs.
     */
    private String coupon_list_url = "";
    /**
     * Prefix for per-coupon paths; deleteCoupon builds prefix + code + "/user-delete" from it.
     */
    private String coupon_share_url = "";
    /**
     * Rows as the adapter shows them, e.g. server items A(is_valid 1), B(0), C(1) become [A(type
     * 1), C(type 1), separator(type 2), B(type 3)].
     */
    private List<CouponListData> couponList = new ArrayList<>();
    /**
     * Scratch groups for the two halves of the list, cleared and refilled on every successful
     * load.
     */
    private List<CouponListData> couponListData1;
    private List<CouponListData> couponListData2;

    /**
     * Only the most recent request is kept, so onDestroy cancels only that one.
     */
    private Request mRequest;
    /**
     * Request code for CouponcodeActivity, matched again in onActivityResult.
     */
    public static final int COUPON_EXCHANGE = 77;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_couponlist);
        // Injection must run before initView, which uses every annotated view.
        ViewUtils.inject(this);
        registerBroadcast();
        initView();
    }

    /**
     * Listens for four actions; the same receiver is unregistered in onDestroy, so the pair must
     * stay in step.
     */
    private void registerBroadcast(){
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("sendWXCode");
        iFilter.addAction("sendCouponcode");
        iFilter.addAction("updateCouponList");
        iFilter.addAction("tag_page_refresh");
        registerReceiver(MyReceiver, iFilter);
    }

    /**
     * 初始化布局
     */
    private void initView(){
        coupon_list_url = CustomConfig.getServerip() + "/coupon-items";
        coupon_share_url = CustomConfig.getServerip() + "/coupon-items/";
        tv_title.setText("我的优惠券");
        btn_back.setVisibility(View.VISIBLE);
        btn_back.setOnClickListener(this);
        iv_coupon_use_desc.setOnClickListener(this);
        tv_coupon_code.setVisibility(View.VISIBLE);
        tv_coupon_code.setText("优惠码");
        tv_coupon_code.setOnClickListener(this);

        // Row width = screen width minus 30dp in pixels, e.g. a 1080px screen where 30dp is 90px
        // gives rows 990px wide.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        mAdapter = new CouponlistAdapter(this, couponList, metrics.widthPixels - DensityUtil.dp2px(this, 30.0F));
        mListView.setAdapter(mAdapter);
        //使用
        mAdapter.callback = new CouponlistAdapter.CouponlistAdapterCallback() {
            @Override
            public void onUseClick(int position) {
                Intent intent = new Intent(CouponlistActivity.this, CoupondetailActivity.class);
                CouponListData listData = couponList.get(position);
                // Type 1 rows send tag 0 and the separator (type 2) sends tag 1; type 3 rows put
                // no tag extra.
                if (listData.layout_type == 1) {
                    intent.putExtra("tag", 0);
                } else if (listData.layout_type == 2) {
                    intent.putExtra("tag", 1);
                }
                intent.putExtra("code", listData.code);
                intent.putExtra("position", position);
                intent.putExtra("coupon_item_id", listData.coupon_id);
                startActivity(intent);
            }

            @Override
            public void onChangeCityClick() {
                Intent intent = new Intent(CouponlistActivity.this, SelectCityActivity.class);
                startActivity(intent);
            }
        };

        // Must exist before requestCouponlist, whose success handler clears them.
        couponListData1 = new ArrayList<>();
        couponListData2 = new ArrayList<>();
        //获取优惠券列表
        requestCouponlist();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back: //返回
                finish();
                break;
            case R.id.iv_coupon_use_desc: //优惠券使用说明
                Intent intentPrice = new Intent(this, CommonWebViewActivity.class);
                intentPrice.putExtra("URL", url);
                intentPrice.putExtra("name", "使用说明");
                startActivity(intentPrice);
                break;
            case R.id.tv_right: //输入优惠码
                Intent intent = new Intent(this, CouponcodeActivity.class);
                // The redeemed coupon comes back in onActivityResult under COUPON_EXCHANGE.
                startActivityForResult(intent, COUPON_EXCHANGE);
                break;
        }
    }

    /**
     * 获取优惠券列表
     */
    private void requestCouponlist(){
        defineProgressDialog = LoadingDialog.show(CouponlistActivity.this, "加载中...", true, null);
        mRequest = NetRequest.couponList(this, coupon_list_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if(defineProgressDialog!=null&&defineProgressDialog.isShowing()){
                    defineProgressDialog.dismiss();
                }
                Gson gson = new Gson();
                JSONObject jsonObject;
                try {
                    // A body that is not JSON is only logged; the return leaves the list and empty
                    // view as they were.
                    jsonObject = new JSONObject(response);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                // optString gives "" for a missing field, so a reply without success lands in the
                // error branch.
                if (jsonObject.optString("success").equals("true")) {
                    // Sends the Hidebadge action on every successful load, even when the list is
                    // empty.
                    Intent intent = new Intent();
                    intent.setAction("Hidebadge");
                    sendBroadcast(intent);
                    CouponListType couponListType = gson.fromJson(response, CouponListType.class);
                    List<CouponListData> dataList = couponListType.data;
                    // Blank row used as the separator between the groups; it is added only when
                    // the second group is not empty.
                    CouponListData couponListData = new CouponListData();
                    // Makes the separator's layout_type be set once, on the first item that is not
                    // is_valid 1.
                    boolean isTypeTwo = true;
                    couponListData1.clear();
                    couponListData2.clear();
                    // Clearing all three lists first keeps repeated loads from duplicating rows.
                    couponList.clear();
                    if (dataList != null && dataList.size() > 0) {
                        ll_none.setVisibility(View.GONE);
                        for (int i = 0; i < dataList.size(); i++) {
                            if (dataList.get(i).is_valid == 1) {//未使用
                                dataList.get(i).layout_type = 1;
                                couponListData1.add(dataList.get(i));
                            } else {
                                if (isTypeTwo) {
                                    couponListData.layout_type = 2;
                                    isTypeTwo = false;
                                }
                                dataList.get(i).layout_type = 3;
                                couponListData2.add(dataList.get(i));
                            }
                        }
                        couponList.clear();
                        couponList.addAll(couponListData1);
                        // The separator and the second group are appended only when at least one
                        // item had is_valid other than 1.
                        if (couponListData2 != null && couponListData2.size() > 0) {
                            couponList.add(couponListData);
                            couponList.addAll(couponListData2);
                        }
                        mAdapter.notifyDataSetChanged();
                    } else {
                        // On an empty result the empty view is shown, and the adapter is notified
                        // that the list was cleared above.
                        ll_none.setVisibility(View.VISIBLE);
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    // Failure replies are parsed again as ErrorType; status "401" sends the user
                    // to LoginActivity, anything else is shown and reported.
                    ErrorData err = gson.fromJson(response, ErrorType.class).data;
                    if (err.status.equals("401")) {
                        Toast.makeText(CouponlistActivity.this, "请重新登录", Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(CouponlistActivity.this, LoginActivity.class));
                    } else {
                        Toast.makeText(CouponlistActivity.this, err.message, Toast.LENGTH_SHORT).show();
                        // Reports the message with this screen's name and the endpoint path.
                        ErrorInfoManage.get(CouponlistActivity.this, CouponlistActivity.class.getSimpleName(),
                                err.message, "v1/coupon-items", "");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if(defineProgressDialog!=null&&defineProgressDialog.isShowing()){
                    defineProgressDialog.dismiss();
                }
                // Network failure leaves the current list in place and only shows a toast.
                Toast.makeText(CouponlistActivity.this, getResources().getString(R.string.request_error), Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * 广播 接收赠送结果，以及刷新优惠券列表
     */

    private BroadcastReceiver MyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("sendWXCode")) {
                // Defaults to -1 when the extra is missing, so only an explicit 0 counts as
                // success.
                int errorcode = intent.getIntExtra("code", -1);
                if (errorcode == 0){
                    Toast.makeText(CouponlistActivity.this, "赠送成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(CouponlistActivity.this, "赠送失败", Toast.LENGTH_SHORT).show();

                }
            } else if (action.equals("sendCouponcode")) { //兑换优惠券，不做处理
            } else if (action.equals("updateCouponList")) { //更新优惠券列表
                // Both refresh actions reload the whole list from the server.
                requestCouponlist();
            } else if (action.equals("tag_page_refresh")) { //页面刷新，更新优惠券列表
                requestCouponlist();
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case COUPON_EXCHANGE:
                // No result intent means no coupon was returned, so the list stays unchanged.
                if (data != null) {
                    CouponListData couponListData = (CouponListData) data.getSerializableExtra("couponData");
                    // is_valid 1 coupons are appended at the end of couponList with type 1.
                    if (couponListData.is_valid == 1) {//未使用
                        couponListData.layout_type = 1;
                        couponList.add(couponListData);
                    } else {
                        // Otherwise the list is scanned for the separator. If one is found the
                        // coupon is appended as type 3. If the last index is reached without one,
                        // a separator and then the coupon are appended, e.g. [A] becomes [A,
                        // separator, X]. On an empty list the loop does not run and nothing is
                        // added.
                        for (int i = 0; i < couponList.size(); i++) {
                            if (couponList.get(i).layout_type == 2) {
                                couponListData.layout_type = 3;
                                couponList.add(couponListData);
                                // Breaking right after the add stops the loop from visiting the
                                // row it just appended.
                                break;
                            } else {
                                if (i == couponList.size() - 1) {
                                    CouponListData listData = new CouponListData();
                                    listData.layout_type = 2;
                                    couponListData.layout_type = 3;
                                    couponList.add(listData);
                                    couponList.add(couponListData);
                                    break;
                                }
                            }
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * 分享优惠券
     * @param code 分享的code
     */
    public void showPresentDialog(final String code, int if_wx_share, String share_title, String share_description){
        ShareDialog shareDialog = new ShareDialog(this, shareUrl + code, 1, share_title, share_description);
        // The window attributes are changed after show(), so the dialog spans the display width
        // and sits at the bottom.
        shareDialog.show();
        Window dialogWindow = shareDialog.getWindow();
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        WindowManager.LayoutParams p = shareDialog.getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = d.getWidth(); //宽度
        dialogWindow.setGravity(Gravity.BOTTOM);
        shareDialog.getWindow().setAttributes(p);     //设置生效
    }


    /**
     * 删除优惠券
     */
    public void deleteCoupon(final String code, final int position){
                mProgressDialog = new ProgressDialog(this);
                mProgressDialog.setMessage("正在删除...");
                mProgressDialog.show();
                mRequest = NetRequest.couponDelete(this, coupon_share_url + code + "/user-delete", code, new Response.Listener<CouponShareType>() {
                    @Override
                    public void onResponse(CouponShareType deleteData) {
                        mProgressDialog.dismiss();
                        if (deleteData.success.equals("true")) {
                            Toast.makeText(CouponlistActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                            couponList.remove(position);
                            // If at most one row is left and it is the separator, the empty view
                            // is shown. For example, deleting B from [separator, B] leaves only
                            // the separator. If the list becomes empty the loop does not run.
                            if (couponList.size() <= 1) {
                                for (int i = 0; i < couponList.size(); i++) {
                                    if (couponList.get(i).layout_type == 2) {
                                        ll_none.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                            mAdapter.notifyDataSetChanged();
                        } else if (deleteData.data.status.equals("401")){
                            Toast.makeText(CouponlistActivity.this, "请重新登录", Toast.LENGTH_SHORT).show();
                            startActivity(new Intent(CouponlistActivity.this, LoginActivity.class));
                        } else {
                            Toast.makeText(CouponlistActivity.this, deleteData.data.message, Toast.LENGTH_SHORT).show();
                            ErrorInfoManage.get(CouponlistActivity.this, CouponlistActivity.class.getSimpleName(),
                                    deleteData.data.message, "v1/coupon-items/" + code + "/user-delete", "");
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network failure removes nothing; it closes the dialog and shows a toast.
                        mProgressDialog.dismiss();
                        Toast.makeText(CouponlistActivity.this, getResources().getString(R.string.request_error), Toast.LENGTH_SHORT).show();
                    }
                }, CouponShareType.class);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call in onCreate.
        unregisterReceiver(MyReceiver);
        // Cancels the pending request so its callbacks do not touch views after the activity has
        // been destroyed, and closes any dialog those callbacks would have closed.
        if(mRequest!=null){
            mRequest.cancel();
        }
        if(defineProgressDialog!=null&&defineProgressDialog.isShowing()){
            defineProgressDialog.dismiss();
        }
        if(mProgressDialog!=null&&mProgressDialog.isShowing()){
            mProgressDialog.dismiss();
        }
    }
}
