/*
 * Drives the account tab of the home screen: it shows either a logged-in or a logged-out header,
 * fills the profile, order-count badges and wallet figures from several server calls, and routes
 * each tile click to another screen or an H5 page. onCreateView inflates the layout and injects
 * the annotated views. onActivityCreated then caches the hosting Activity as context, registers
 * the broadcast receiver, wires the views, builds the endpoint URLs, and loads the profile if the
 * Hawk flag "isLogin" is set. Each onResume re-reads that flag and refreshes the order badges and
 * the wallet summary. The cached isLogin gates most clicks and is changed by broadcasts and by 401
 * replies; onDestroy unregisters the receiver and cancels the last request.
 */
package com.jalvano.chebaoapp.activity.homepage;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.annualcard.AnnualCardOrderListActivity;
import com.jalvano.chebaoapp.activity.annualcard.MyAnnualcardListActivity;
import com.jalvano.chebaoapp.activity.common.ErrorInfoManage;
import com.jalvano.chebaoapp.activity.common.H5TurnToActivityUtil;
import com.jalvano.chebaoapp.activity.coupon.CouponlistActivity;
import com.jalvano.chebaoapp.activity.goods.GoodsOrderListActivity;
import com.jalvano.chebaoapp.activity.insurance.InsuranceOrderListActivity;
import com.jalvano.chebaoapp.activity.jekunprotection.MyJekunProtectionListActivity;
import com.jalvano.chebaoapp.activity.login.LoginActivity;
import com.jalvano.chebaoapp.activity.my.ActivityOfGoldActivity;
import com.jalvano.chebaoapp.activity.my.MyBalanceActivity;
import com.jalvano.chebaoapp.activity.my.MyDataActivity;
import com.jalvano.chebaoapp.activity.my.QRCodeActivity;
import com.jalvano.chebaoapp.activity.my.RechargeAmountActivity;
import com.jalvano.chebaoapp.activity.my.ServiceStoreAcitivity;
import com.jalvano.chebaoapp.activity.setting.SettingActivity;
import com.jalvano.chebaoapp.dialog.CommonDialog2;
import com.jalvano.chebaoapp.model.Content;
import com.jalvano.chebaoapp.model.ErrorData;
import com.jalvano.chebaoapp.model.ErrorType;
import com.jalvano.chebaoapp.model.MyCarListData;
import com.jalvano.chebaoapp.model.MyCarListType;
import com.jalvano.chebaoapp.model.OrderStatusInfoData;
import com.jalvano.chebaoapp.model.OrderStatusInfoType;
import com.jalvano.chebaoapp.model.UserInfoData;
import com.jalvano.chebaoapp.model.UserInfoType;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.BroadcastUntil;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.utils.CustomImageOptions;
import com.jalvano.chebaoapp.utils.ImageUtil;
import com.jalvano.chebaoapp.utils.PriceUtils;
import com.jalvano.chebaoapp.view.LoadingDialog;
import com.jalvano.chebaoapp.view.RoundImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.orhanobut.hawk.Hawk;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 首页：我的
 */
public class MyFragment extends Fragment implements View.OnClickListener {
    /**
     * Log tag, and also the source name passed to ErrorInfoManage with each reported error.
     */
    public static final String TAG = "MyFragment";
    /**
     * Shared no-op implementation of onMyCallListener. It is the starting value of mCallListener,
     * and nothing in this class assigns another listener, so a "gotoHomePage" broadcast calls this
     * empty setShowTab.
     */
    private static onMyCallListener mCallbacks = new onMyCallListener() {

        @Override
        public void setShowTab() {
        }
    };
    /**
     * Order tiles, all handled by setCityConfiguration. The four status tiles and
     * rl_consumption_notes start GoodsOrderListActivity with a "type" extra from 0 to 4.
     * rl_all_service loads the car list instead.
     */
    private RelativeLayout rl_consumption_notes, rl_all_service, rl_pre_pay, rl_pre_receiver, rl_pre_evaluate, rl_refund;

    private Button btn_login;
    private TextView tv_userName,tv_balance;
    private LinearLayout ll_coupon;
    private LinearLayout ll_redpackets;
    private LinearLayout ll_has_login;
    private LinearLayout ll_not_login;
    /**
     * Round badges over the pending-payment, pending-receipt and pending-comment tiles.
     * orderStatusinfo shows them with a count or hides them at zero, and "exitLogin" hides all
     * three.
     */
    private TextView tv_waitpay_number, tv_waitship_number, tv_waitcomment_number ,tv_memberType;
    private ImageView iv_setting,iv_coupon_bridge,iv_redpackets_bridge;
    private TextView tv_coupon_money,tv_redpackets_money;
    private RoundImageView iv_user_photo;
    private View root;
    /**
     * Profile from the last /users/{id} response, or the object carried by an "updateUserdata"
     * broadcast. It is handed to MyDataActivity when the logged-in header is clicked.
     */
    private UserInfoData userData;
    /**
     * Wallet figures from /user-summary/mine. They are refreshed on each resume while logged in
     * and after a recharge payment broadcast.
     */
    private UserInfoData userSummary;
    /**
     * Image options from CustomImageOptions, set in initData. They are used only when an
     * "updateUserdata" broadcast redraws the avatar.
     */
    private DisplayImageOptions mOption;
    /**
     * Cached copy of the Hawk "isLogin" flag. It is re-read in initData and onResume, set true on
     * "loginSuccess", and set false on "exitLogin" or a 401 reply. Most click branches check it
     * before opening a screen.
     */
    private boolean isLogin;
    /**
     * Loading dialog created by loadUserInfo. Both of its request callbacks dismiss it, and
     * onDestroy dismisses it if it is still showing.
     */
    private LoadingDialog mProgressDialog;

    /**
     * Hosting Activity captured in onActivityCreated. turnToLogin casts it back to Activity, and
     * the receiver is registered and unregistered on this same object.
     */
    private Context context;

    /**
     * Every network method overwrites this with its new request. It therefore points to whichever
     * call was issued last, and that is the one onDestroy cancels.
     */
    private Request mRequest;
    /**
     * Empty until initView prefixes the server address. onResume runs after onActivityCreated, so
     * orderStatusinfo and getUserSummary always see the full URLs.
     */
    private String order_status_info_url = "";
    private String user_summary_url = "";
    private onMyCallListener mCallListener = mCallbacks;

    @ViewInject(R.id.ll_annualcard_order)
    private LinearLayout ll_annualcard_order_list;

    @ViewInject(R.id.ll_car_service)
    private LinearLayout ll_car_service_notes;

    @ViewInject(R.id.ll_my_annalcard)
    private LinearLayout ll_my_annualcard;

    @ViewInject(R.id.ll_jekun_protection)
    private LinearLayout ll_my_jekun_protection;

    @ViewInject(R.id.ll_qr_code)
    private LinearLayout ll_qr_code;

    @ViewInject(R.id.ll_balance)
    private LinearLayout ll_balance;

    @ViewInject(R.id.ll_coupon_container)
    private LinearLayout ll_coupon_container;

    @ViewInject(R.id.ll_my_oil)
    private LinearLayout ll_my_oil;

    //服务从店
    @ViewInject(R.id.ll_store_code)
    private LinearLayout llStoreCode;

    private ImageView ivCustomerPromiess;

    // 用来存储获取此账号正在服务的车辆的信息
    private MyCarListData mCarData;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        root = inflater.inflate(R.layout.fragment_my, container, false);
        // Fills every @ViewInject field from root. initView dereferences those fields, so this
        // must run before it.
        ViewUtils.inject(this, root);
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must be set before the calls below: registerBroadcast registers on it, and the listeners
        // and requests set up by initView and initData all use it.
        context = getActivity();
        registerBroadcast();
        initView(root);
        // Runs after initView because it toggles ll_has_login and ll_not_login, which initView
        // looks up.
        initData();
    }

    /**
     * Listens for six actions, all handled in MyReceiver. The receiver stays registered until
     * onDestroy, so broadcasts are handled even while the fragment is not resumed.
     */
    private void registerBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("loginSuccess");
        filter.addAction("updateUserdata");
        filter.addAction("exitLogin");
        filter.addAction("gotoHomePage");
        filter.addAction("coupon");
        filter.addAction(BroadcastUntil.kRechargePaySuccess);
        context.registerReceiver(MyReceiver, filter);
    }

    private void initView(View view) {
        order_status_info_url = CustomConfig.getServerip() + "/order/order-status-info";
        user_summary_url = CustomConfig.getServerip() + "/user-summary/mine";
        ll_has_login = (LinearLayout) view.findViewById(R.id.ll_has_login);
        ll_not_login = (LinearLayout) view.findViewById(R.id.ll_not_login);
        btn_login = (Button) view.findViewById(R.id.btn_login);
        btn_login.setOnClickListener(this);
        iv_user_photo = (RoundImageView) view.findViewById(R.id.img_user_photo);
        tv_userName = (TextView) view.findViewById(R.id.user_name);
        tv_balance = (TextView) view.findViewById(R.id.tv_balance);
        tv_memberType = (TextView)view.findViewById(R.id.tv_member_type);
        // 我的
        rl_consumption_notes = (RelativeLayout) view.findViewById(R.id.rl_consumption_notes);
        rl_consumption_notes.setOnClickListener(this);
        // 我的服务
        rl_all_service = (RelativeLayout) view.findViewById(R.id.rl_consumption_notes2);
        rl_all_service.setOnClickListener(this);
        // 设置
        iv_setting = (ImageView) view.findViewById(R.id.iv_setting);
        iv_setting.setOnClickListener(this);
        // 优惠券
        ll_coupon = (LinearLayout) view.findViewById(R.id.ll_coupon);
        ll_coupon.setOnClickListener(this);
        ll_redpackets = (LinearLayout) view.findViewById(R.id.ll_redpackets);
        ll_redpackets.setOnClickListener(this);
        iv_coupon_bridge= (ImageView) view.findViewById(R.id.iv_coupon_bridge);
        iv_redpackets_bridge= (ImageView) view.findViewById(R.id.iv_redpackets_bridge);
        tv_coupon_money= (TextView) view.findViewById(R.id.tv_coupon_money);
        tv_redpackets_money= (TextView) view.findViewById(R.id.tv_redpackets_money);

        // Clicking the logged-in header opens MyDataActivity without an isLogin check. The header
        // is made visible only on the logged-in paths.
        ll_has_login.setOnClickListener(this);
        // 订单状态
        rl_pre_pay = (RelativeLayout) view.findViewById(R.id.rl_pre_pay);
        rl_pre_receiver = (RelativeLayout) view.findViewById(R.id.rl_pre_receiver);
        rl_pre_evaluate = (RelativeLayout) view.findViewById(R.id.rl_pre_evaluate);
        rl_refund = (RelativeLayout) view.findViewById(R.id.rl_refund);
        rl_pre_pay.setOnClickListener(this);
        rl_pre_receiver.setOnClickListener(this);
        rl_pre_evaluate.setOnClickListener(this);
        rl_refund.setOnClickListener(this);
        // 订单状态 圆点
        tv_waitpay_number = (TextView) view.findViewById(R.id.tv_waitpay_number);
        tv_waitship_number = (TextView) view.findViewById(R.id.tv_waitShip_number);
        tv_waitcomment_number = (TextView) view.findViewById(R.id.tv_waitcomment_number);
        //汽车特惠订单
        ll_annualcard_order_list.setOnClickListener(this);
        //汽车保养订单
        ll_car_service_notes.setOnClickListener(this);
        //我的年卡
        ll_my_annualcard.setOnClickListener(this);
        //我的吉坤保障
        ll_my_jekun_protection.setOnClickListener(this);
        //二维码
        ll_qr_code.setOnClickListener(this);
        //我的余额
        ll_balance.setOnClickListener(this);
        //优惠券
        ll_coupon_container.setOnClickListener(this);
        //我的机油
        ll_my_oil.setOnClickListener(this);
        //服务承诺
        ivCustomerPromiess = (ImageView) view.findViewById(R.id.iv_customer_promiess);
        // Handled outside setCityConfiguration. gotoCustomerPromiess does its own isLogin check.
        ivCustomerPromiess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoCustomerPromiess();
            }
        });
        //服务从店
        llStoreCode.setOnClickListener(this);
    }

    /**
     * 跳转到服务承诺
     */
    private void gotoCustomerPromiess() {
        // Logged-out users are sent to login, and the page is not opened.
        if (!isLogin){
            turnToLogin();
            return;
        }

        // Builds a Content with the page URL and title and hands it to
        // H5TurnToActivityUtil.turnToActivity2 as a "topic" page. The remaining arguments are
        // empty strings, null or false.
        String url = "http://wap.carservice.example" + "/gifts/schedules/promise";
        Content mContent = new Content();
        mContent.url = url;
        mContent.title = "服务承诺";
        H5TurnToActivityUtil.turnToActivity2(context, null, "topic", mContent, "服务承诺", "", "",
                null, false);
    }

    private void initData() {
        mOption = CustomImageOptions.getWholeOptions();
        // Hawk returns the default false when the key was never stored, so a fresh install starts
        // in the logged-out layout.
        isLogin = Hawk.get("isLogin", false);
        // When logged in, shows the profile header and fetches the profile. When logged out, shows
        // only the login area and makes no request.
        if (isLogin) {
            ll_has_login.setVisibility(View.VISIBLE);
            ll_not_login.setVisibility(View.GONE);
            loadUserInfo();
        } else {
            ll_has_login.setVisibility(View.GONE);
            ll_not_login.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on each resume because a login or logout may have happened on another screen
        // while this one was paused. Badges and summary are requested only when logged in.
        isLogin = Hawk.get("isLogin", false);
        if (isLogin) {
            orderStatusinfo();// 我的订单红点
            getUserSummary();
        }

    }

    /**
     * Central click dispatcher for every listener set with this, chosen by view id. Most branches
     * open their screen only when isLogin is true and otherwise call turnToLogin. The QR code,
     * header, login button, settings and store code entries skip that check.
     */
    private void setCityConfiguration(View v) {
        String cityId = Hawk.get("city_id");
        Intent intent;
        switch (v.getId()) {
            case R.id.rl_pre_pay:// 待付款
                if (isLogin) {
                    intent = new Intent(context, GoodsOrderListActivity.class);
                    // The "type" extra selects the order list: 1 pending payment, 2 pending
                    // receipt, 3 pending comment, 4 refund, and 0 for all orders further down.
                    intent.putExtra("type", 1);
                    startActivity(intent);
                } else {
                    turnToLogin();
                }
                break;
            case R.id.rl_pre_receiver:// 待收货
                if (isLogin) {
                    intent = new Intent(context, GoodsOrderListActivity.class);
                    intent.putExtra("type", 2);
                    startActivity(intent);
                } else {
                    turnToLogin();
                }
                break;
            case R.id.rl_pre_evaluate:// 待评价
                if (isLogin) {
                    intent = new Intent(context, GoodsOrderListActivity.class);
                    intent.putExtra("type", 3);
                    startActivity(intent);
                } else {
                    turnToLogin();
                }
                break;
            case R.id.rl_refund:// 退款退货
                if (isLogin) {
                    intent = new Intent(context, GoodsOrderListActivity.class);
                    intent.putExtra("type", 4);
                    startActivity(intent);
                } else {
                    turnToLogin();
                }
                break;
            case R.id.rl_consumption_notes:// 我的订单
                if (isLogin) {
                    intent = new Intent(context, GoodsOrderListActivity.class);
                    intent.putExtra("type", 0);
                    startActivity(intent);
                } else {
                    turnToLogin();
                }
                break;
            case R.id.rl_consumption_notes2:// 我的服务
                if (isLogin) {
                    // Opens no screen directly. loadMyCarList fetches the cars first and opens the
                    // service page only after a successful reply.
                    loadMyCarList();
                } else {
                    turnToLogin();
                }
                break;
            case R.id.ll_my_oil:
                if (isLogin) {
                    // Opens an H5 page through the same "topic" path as gotoCustomerPromiess, with
                    // both title and name set.
                    Content mContent = new Content();
                    mContent.url = "http://wap.carservice.example/user/free-oil";
                    mContent.title = "我的机油";
                    mContent.name = "我的机油";
                    H5TurnToActivityUtil.turnToActivity2(context, null, "topic", mContent, null, null, null,
                            null, false);
                } else {
                    turnToLogin();
                }
                break;

            case R.id.ll_jekun_protection:// 我的吉坤保障

                if (isLogin) {
                    intent = new Intent(context, MyJekunProtectionListActivity.class);
                    startActivity(intent);
                } else {
                    turnToLogin();
                }
                break;
            case R.id.ll_qr_code:// 二维码

                // Gated on the camera permission rather than on login. Without CAMERA,
                // turnToSetting offers to open the app's system settings; no runtime request is
                // made.
                if (EasyPermissions.hasPermissions(context, Manifest.permission.CAMERA)) {
                    intent = new Intent(context, QRCodeActivity.class);
                    startActivity(intent);
                } else {
                    turnToSetting();
                }

                break;
            case R.id.ll_car_service: // 保养订单
                if (isLogin) {
                    intent = new Intent(context, InsuranceOrderListActivity.class);
                    startActivity(intent);
                } else {
                    turnToLogin();
                }
                break;
            case R.id.ll_annualcard_order:// 汽车特惠
                if (isLogin) {
                    startActivity(new Intent(context, AnnualCardOrderListActivity.class));
                } else {
                    turnToLogin();
                }

                break;
            case R.id.ll_my_annalcard:// 我的年卡

                if (isLogin) {
                    startActivity(new Intent(context, MyAnnualcardListActivity.class));
                } else {
                    turnToLogin();
                }

                break;
            case R.id.ll_balance:// 余额

                if (isLogin) {
                    startActivity(new Intent(context, MyBalanceActivity.class));
                } else {
                    turnToLogin();
                }

                break;
            case R.id.ll_redpackets:// 充值金

                if (isLogin) {
                    startActivity(new Intent(context, RechargeAmountActivity.class));
                } else {
                    turnToLogin();
                }
                break;
            case R.id.ll_coupon:// 红包
                if (isLogin) {
                    startActivity(new Intent(context, ActivityOfGoldActivity.class));
                } else {
                    turnToLogin();
                }
                break;
            case R.id.ll_coupon_container:// 优惠券
                if (isLogin) {
                    // Resets the stored "badge_coupon" counter to 0 and hides the dot before the
                    // coupon list opens.
                    Hawk.put("badge_coupon", 0);
                    iv_coupon_bridge.setVisibility(View.GONE);
                    startActivity(new Intent(context, CouponlistActivity.class));
                } else {
                    turnToLogin();
                }
                break;
            case R.id.ll_has_login:// 个人信息

                intent = new Intent(context, MyDataActivity.class);
                intent.putExtra("userData", userData);
                startActivity(intent);
                break;
            case R.id.btn_login:
                turnToLogin();
                break;
            case R.id.iv_setting:
                intent = new Intent(context, SettingActivity.class);
                // Passes the cached isLogin value as an extra, so the settings screen receives the
                // current login state.
                intent.putExtra("isLogin",isLogin);
                startActivity(intent);
                break;
            case R.id.ll_store_code:
                Intent serviceStoreIntent = new Intent(context, ServiceStoreAcitivity.class);
                startActivity(serviceStoreIntent);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Every click registered with this lands here and is routed by view id.
        setCityConfiguration(v);
    }

    /**
     * Fetches the user's cars, then opens the H5 "my_service" page with the default car. mCarData
     * is cleared first so a car from an earlier call is never passed. If no entry has is_default
     * 1, the page opens with null.
     */
    public void loadMyCarList() {
        String url = CustomConfig.getServerip() + "/user-cars";
        mCarData = null;
        mRequest = NetRequest.getUserCarList(url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                JSONObject obj = null;
                try {
                    // A body that is not JSON is logged and dropped without a toast.
                    obj = new JSONObject(response);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    return;
                }
                // optString gives "" when the key is missing and "true" for a JSON boolean true.
                // Only an explicit true takes the success branch.
                String success = obj.optString("success");
                Gson gson = new Gson();
                if (success.equals("true")) {
                    MyCarListType total = gson.fromJson(response, MyCarListType.class);
                    List<MyCarListData> carData = total.data;
                    if (carData != null && carData.size() > 0) {
                        // Each entry with is_default 1 is assigned in turn, so if several are
                        // flagged the last one wins. For example, flags [0,1,1] select index 2.
                        for (int i = 0; i < carData.size(); i++) {
                            if (carData.get(i).is_default == 1) {
                                if (carData.get(i).car_model_id != null && !carData.get(i).car_model_id.equals
                                        ("0")) {
                                    //有车型
                                }
                                mCarData = carData.get(i);
                            }
                        }
                    }
                } else {
                    ErrorType total2 = gson.fromJson(response, ErrorType.class);
                    ErrorData error = total2.data;
                    // A 401 opens the login screen and clears both the cached and the stored login
                    // flag. Later clicks then go through turnToLogin.
                    if(error.status.equals("401")) {
                        Toast.makeText(context, "请重新登录", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(context, LoginActivity.class);
                        startActivity(intent);
                        isLogin = false;
                        Hawk.put("isLogin", false);
                    }else {
                        // Other errors are reported through ErrorInfoManage with TAG and the
                        // endpoint name, then shown as a toast.
                        ErrorInfoManage.get(context,
                                TAG,
                                error.message,
                                "v1/user-cars",
                                "");
                        Toast.makeText(context, error.message, Toast.LENGTH_SHORT).show();
                    }
                    // Error replies stop here, so the service page opens only after a successful
                    // reply.
                    return;
                }
                H5TurnToActivityUtil.turnToActivity2(context, null, "my_service", null, null, null, null, mCarData, false);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP failures show only the generic request_error message.
                Toast.makeText(context, getResources().getString(R.string.request_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Confirm dialog shown when the camera permission is missing. Confirming opens the system
     * app-details screen for this package and dismisses the dialog. If starting that screen
     * throws, a toast asks the user to enable the permission and the dialog stays open.
     */
    private void turnToSetting() {
        final CommonDialog2 commonDialog = new CommonDialog2(context, "", "需要获取相机权限", "取消", "确定");
        commonDialog.setOnSureClickListener(new CommonDialog2.SureClickListener() {
            @Override
            public void onClick() {
                Intent intent;
                try {
                    //部分手机无法进入权限设置页面
                     intent = new Intent(Settings
                            .ACTION_APPLICATION_DETAILS_SETTINGS);
                    // The "package" scheme with this app's package name selects which app's
                    // details page the settings screen shows.
                    Uri uri = Uri.fromParts("package", context
                            .getPackageName(), null);
                    intent.setData(uri);
                    context.startActivity(intent);
                    commonDialog.dismiss();
                } catch (Exception e) {
                    Toast.makeText(context, "请开启应用权限", Toast.LENGTH_SHORT).show();
                }

            }
        });
        commonDialog.show();
    }

    private void turnToLogin() {
        btn_login.setEnabled(false);
        Intent intent = new Intent(context, LoginActivity.class);
        // LoginActivity receives a "tag" extra of 0.
        intent.putExtra("tag", 0);
        startActivity(intent);
        btn_login.setEnabled(true);
        ((Activity) context).overridePendingTransition(R.anim.push_up_in, R.anim.push_down_in);
    }

    /**
     * Loads the full profile for the stored "user_id" (empty string if none) from /users/{id`,
     * showing a loading dialog meanwhile. NetRequest.getUserInfo parses the body into
     * UserInfoType. Both callbacks dismiss the dialog before touching views.
     */
    private void loadUserInfo() {
        mProgressDialog = LoadingDialog.show(context, "加载中...", true, null);
        String userId = Hawk.get("user_id", "");
        String url = CustomConfig.getServerip() + "/users/" + userId;
        mRequest = NetRequest.getUserInfo(context, url, userId,
                new Response.Listener<UserInfoType>() {
                    @Override
                    public void onResponse(UserInfoType response) {
                        // Assigned before success is checked because the failure branches read
                        // status and message from the same data object.
                        userData = response.data;
                        mProgressDialog.dismiss();
                        if (response.success.equals("true")) {
                            ll_has_login.setVisibility(View.VISIBLE);
                            ll_not_login.setVisibility(View.GONE);
                            if (userData != null) {
                                //会员等级名
                                if(userData.erp_level_name!=null&&!userData.erp_level_name.equals("")){
                                    tv_memberType.setVisibility(View.VISIBLE);
                                    tv_memberType.setText(userData.erp_level_name);
                                }else {
                                    tv_memberType.setVisibility(View.GONE);
                                    tv_memberType.setText("");
                                }

                                tv_userName.setText(userData.nickname);
                                // Also persists the nickname in Hawk under "nick_name".
                                Hawk.put("nick_name", userData.nickname);
                                // An empty avatar string falls back to the bundled head_portrait
                                // drawable.
                                if (!userData.avatar.equals("")) {
                                    ImageUtil.displayImage(userData.avatar, iv_user_photo, context);
                                } else {
                                    iv_user_photo.setImageResource(R.drawable.head_portrait);
                                }
                            }
                        } else {
                            // A 401 switches the header back to the logged-out layout and reports
                            // the message without a toast. Any other error also clears isLogin and
                            // reports it, then shows a toast.
                            if (userData.status.equals("401")) {
                                isLogin = false;
                                ll_has_login.setVisibility(View.GONE);
                                ll_not_login.setVisibility(View.VISIBLE);
                                String message = userData.message;
                                ErrorInfoManage.get(context,
                                        TAG,
                                        message,
                                        "v1/users",
                                        "");
                            } else {
                                isLogin = false;
                                String message = userData.message;
                                ErrorInfoManage.get(context,
                                        TAG,
                                        message,
                                        "v1/users",
                                        "");
                                // isAdded skips the toast when the reply arrives after the
                                // fragment has been detached from its Activity.
                                if (isAdded()) {

                                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mProgressDialog.dismiss();
                        if (isAdded()) {
                            Toast.makeText(context,
                                    context.getResources().getString(R.string.request_error), Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                }, UserInfoType.class);
    }

    /**
     * Fetches per-status order counts and updates the three badges. Each entry's status string
     * picks a badge, and unknown statuses are skipped. A badge whose status is absent from the
     * list keeps its previous state.
     */
    private void orderStatusinfo() {
        mRequest = NetRequest.orderStatusinfo(context, order_status_info_url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                JSONObject obj;
                try {
                    obj = new JSONObject(response);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                String success = obj.optString("success");
                if (success.equals("true")) {
                    Gson gson = new Gson();
                    OrderStatusInfoType total = gson.fromJson(response, OrderStatusInfoType.class);
                    List<OrderStatusInfoData> data = total.data;
                    if (data != null && data.size() > 0) {
                        for (int i = 0; i < data.size(); i++) {
                            if (data.get(i).status.equals("waitPay")) {// 待付款
                                // A count above zero shows the number; for example, count 3 shows
                                // "3". Zero or less hides the badge.
                                if (data.get(i).count > 0) {
                                    tv_waitpay_number.setVisibility(View.VISIBLE);
                                    tv_waitpay_number.setText(data.get(i).count + "");
                                } else {
                                    tv_waitpay_number.setVisibility(View.GONE);
                                }
                            } else if (data.get(i).status.equals("waitShip")) {// 待收货
                                if (data.get(i).count > 0) {
                                    tv_waitship_number.setVisibility(View.VISIBLE);
                                    tv_waitship_number.setText(data.get(i).count + "");
                                } else {
                                    tv_waitship_number.setVisibility(View.GONE);
                                }
                            } else if (data.get(i).status.equals("waitComment")) {// 待评价
                                if (data.get(i).count > 0) {
                                    tv_waitcomment_number.setVisibility(View.VISIBLE);
                                    tv_waitcomment_number.setText(data.get(i).count + "");
                                } else {
                                    tv_waitcomment_number.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                } else {
                    Gson gson = new Gson();
                    ErrorType errortype = gson.fromJson(response, ErrorType.class);
                    ErrorData error = errortype.data;
                    // A 401 only shows a re-login toast here. Unlike loadMyCarList, it does not
                    // clear the login flag or open LoginActivity.
                    if (error.status.equals("401")) {
                        Toast.makeText(context, "请重新登录", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, error.message, Toast.LENGTH_SHORT).show();
                        ErrorInfoManage.get(context,
                                TAG,
                                error.message,
                                "v1/order/order-status-info",
                                "");
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context, context.getResources().getString(R.string.request_error), Toast.LENGTH_SHORT)
                        .show();
            }
        });
    }
    //获取用户摘要信息
    private void getUserSummary() {
        // Requests the wallet summary and fills the recharge, coupon and balance labels, with an
        // empty string as the third argument. The amounts arrive as strings and are parsed with
        // Double.parseDouble before being added with PriceUtils.add.
        mRequest = NetRequest.getUserSummary(context, user_summary_url, "", new Response.Listener<UserInfoType>() {

            @Override
            public void onResponse(UserInfoType response) {
                if (response.success.equals("true")) {
                    userSummary = response.data;
                    //充值
                    tv_redpackets_money.setText("￥ "+userSummary.recharge_amount);
                    //年卡现金券+小吉币+红包
                    double coupon_amount = PriceUtils.add(PriceUtils.add(Double.parseDouble(userSummary.insurance_return_cash_valid),
                            Double.parseDouble(userSummary.recharge_amount)),
                            Double.parseDouble(userSummary.red_packet_amount));
                    // The sum is shown as a double after a "￥ " prefix. For example, "10", "5" and
                    // "2.5" display as "￥ 17.5".
                    tv_coupon_money.setText("￥ "+coupon_amount);
                    //余额
                    Hawk.put("account_balance", userSummary.amount);
                    Log.i(TAG, "onResponse: "+userSummary.amount);
                    // The balance uses "￥" with no space, unlike the two labels above.
                    tv_balance.setText("￥"+userSummary.amount);
                    int num = Hawk.get("badge_coupon",0);
                    int num_redpacket = Hawk.get("badge_redpacket",0);
                    if(num_redpacket > 0) {
                        iv_coupon_bridge.setVisibility(View.VISIBLE);
                    }else {
                        iv_coupon_bridge.setVisibility(View.GONE);
                    }
                }else {
                    // Error bodies arrive in the same UserInfoType, so status and message are read
                    // from response.data. A 401 shows only a toast.
                    if (response.data.status.equals("401")) {
                        Toast.makeText(context, "请重新登录", Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(context, response.data.message, Toast.LENGTH_SHORT).show();
                        ErrorInfoManage.get(context,
                                TAG,
                                response.data.message,
                                "v1/user-summary/mine",
                                "");
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context, context.getResources().getString(R.string.request_error), Toast.LENGTH_SHORT)
                        .show();
            }
        }, UserInfoType.class);

    }


    /**
     * Handles the actions registered in registerBroadcast. The receiver is registered without a
     * handler, so onReceive runs on the main thread and can update views directly.
     */
    private BroadcastReceiver MyReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String actionName = intent.getAction();
            if ("loginSuccess".equals(actionName)) {
                isLogin = true;
                // Marks the user as logged in and loads the profile. On success, that load also
                // switches the header to the logged-in layout.
                loadUserInfo();
            } else if ("exitLogin".equals(actionName)) {
                // Logging out resets the header, hides the order badges and replaces the three
                // wallet figures with "- -". The Hawk flag is not changed here.
                ll_has_login.setVisibility(View.GONE);
                ll_not_login.setVisibility(View.VISIBLE);
                isLogin = false;
                tv_waitpay_number.setVisibility(View.GONE);
                tv_waitship_number.setVisibility(View.GONE);
                tv_waitcomment_number.setVisibility(View.GONE);
                tv_coupon_money.setText("- -");
                tv_redpackets_money.setText("- -");
                tv_balance.setText("- -");
            } else if ("updateUserdata".equals(actionName)) {
                // The new profile arrives as a serializable extra. It replaces userData and
                // redraws the avatar with mOption, then sets the nickname.
                userData = (UserInfoData) intent.getSerializableExtra("userData");
                ImageLoader.getInstance().displayImage(userData.avatar, iv_user_photo, mOption);
                tv_userName.setText(userData.nickname);
            } else if ("gotoHomePage".equals(actionName)) {
                mCallListener.setShowTab();
            } else if ("coupon".equals(actionName)) {
                //更新优惠券的提示的圆点
                ((MainActivity) getActivity()).tv_badges.setVisibility(View.VISIBLE);
            }else if (BroadcastUntil.kRechargePaySuccess.equals(actionName)) {
                //可用余额支付成功后更新用户充值总额和红包总金额
                getUserSummary();
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver from the same context it was registered on, then cancels the
        // last request and closes any loading dialog still showing.
        context.unregisterReceiver(MyReceiver);
        if (mRequest != null)
            mRequest.cancel();
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Single-method callback invoked when a "gotoHomePage" broadcast arrives.
     */
    public interface onMyCallListener {
        public void setShowTab();
    }

}
