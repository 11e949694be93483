/*
 * Shows the detail page for a service package. A WebView loads the description page named in the
 * intent, and a server request fills in the title, the prices, a computed discount label and a VIP
 * tag. The appoint button checks the login state and, for free washes or for packages that need
 * it, the remaining count before it opens PackageAppointActivity with the package and activity
 * extras. Login state is read from Hawk on create and resume and is also updated by a login
 * broadcast receiver. isAppoint is set by the intent, by the free-wash count response and read by
 * the click handler. Each request is kept in mRequest so onStop can cancel it, and the receiver
 * registered in onCreate (only when the network is up) is unregistered in onDestroy.
 */
package com.jalvano.chebaoapp.activity.packagesappointment;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.common.ErrorInfoManage;
import com.jalvano.chebaoapp.activity.login.LoginActivity;
import com.jalvano.chebaoapp.base.BaseActivity;
import com.jalvano.chebaoapp.model.PackageOrderData;
import com.jalvano.chebaoapp.model.PackageOrderType;
import com.jalvano.chebaoapp.model.WashFreeLeftTimesData;
import com.jalvano.chebaoapp.model.WashFreeLeftTimesType;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.ApkInformation;
import com.jalvano.chebaoapp.utils.ArithUtil;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.utils.NetworkUtils;
import com.jalvano.chebaoapp.utils.PriceUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.orhanobut.hawk.Hawk;

public class PackageDetailActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.service_detail_member_price)
    private TextView tv_member_price;

    @ViewInject(R.id.service_detail_nonmember_price)
    private TextView tv_nonmember_price;

    @ViewInject(R.id.service_detail_appoint)
    private Button btn_appoint;

    @ViewInject(R.id.top_title)
    private TextView tv_title;

    @ViewInject(R.id.back)
    private Button btn_back;

    @ViewInject(R.id.webview)
    private WebView webview;

    @ViewInject(R.id.ll_load_fail)
    private LinearLayout ll_load_fail;

    @ViewInject(R.id.ll_load_success)
    private LinearLayout ll_load_success;

    @ViewInject(R.id.tv_discount)
    private TextView tv_discount;

    @ViewInject(R.id.tv_type)
    private TextView tv_type;

    /**
     * isLogin is refreshed from Hawk in onCreate and onResume, and is set directly by the login
     * broadcasts. It decides whether the appoint button asks the user to log in first.
     */
    private boolean isLogin;//是否已经登录
    /**
     * Starts from the intent extra, which is true when absent. For FREE_WASH it is then
     * overwritten by the remaining-count response: false at zero or below, true otherwise.
     */
    private boolean isAppoint;//是否可以预约
    /**
     * Only the most recently started request is held here, because every request method overwrites
     * it. So onStop can cancel just that one.
     */
    private Request mRequest;
    private String wash_free_limit_url = "";//免费洗车剩余次数
    private String package_left_times_url = ""; //套餐剩余次数
    private String desc_url = ""; //商品详情
    private String package_id = "";//商品id
    private String serviceType = ""; //套餐类型
    private String is_need_check_times = "";//套餐是否需要检验次数
    private ProgressDialog progressDialog;
    /**
     * The free-wash count from the last successful response. It is only compared against zero to
     * set isAppoint.
     */
    private int leftWashtimes;
    private String packages_url = "";//套餐详情url
    private String activity_package_id = "";//套餐活动id
    private String activity_id = "";//活动id
    private String activity_types = "";//活动类型
    private String jekun_user_car_id="";//车辆id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_detail);
        ViewUtils.inject(this);
        // Defaults to false when nothing was ever stored, so a fresh install counts as logged out.
        isLogin = Hawk.get("isLogin", false);
        desc_url = getIntent().getStringExtra("desc_url");
        package_id = getIntent().getStringExtra("package_id");
        // Defaults to true, so callers that omit the extra get an enabled appoint button.
        isAppoint = getIntent().getBooleanExtra("isAppoint", true);
        serviceType = getIntent().getStringExtra("serviceType");
        is_need_check_times = getIntent().getStringExtra("is_need_check_times");
        activity_package_id = getIntent().getStringExtra("activity_package_id");
        activity_id = getIntent().getStringExtra("activity_id");
        activity_types = getIntent().getStringExtra("activity_types");
        jekun_user_car_id=getIntent().getStringExtra("jekun_user_car_id");

        // When offline, the failure layout is shown and initView still runs. The URLs and the
        // broadcast receiver below are skipped, which is why onDestroy tolerates unregistering a
        // receiver that was never registered.
        if (!NetworkUtils.isNetConnected(PackageDetailActivity.this)) {
            ll_load_fail.setVisibility(View.VISIBLE);
            ll_load_success.setVisibility(View.GONE);
            Toast.makeText(PackageDetailActivity.this, "网络不可用，请检查", Toast.LENGTH_SHORT).show();
            initView();
            return;
        } else {
            ll_load_fail.setVisibility(View.GONE);
            ll_load_success.setVisibility(View.VISIBLE);
        }

        wash_free_limit_url = CustomConfig.getServerip() + "/wash-free/left-times";
        package_left_times_url = CustomConfig.getServerip() + "/package/left-times";
        // Registered before initView so a login finishing in LoginActivity can reach this screen
        // while it is open.
        registerBroadcast();
        initView();
    }


    /*
    　* 注册广播
    　*/
    private void registerBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        // Only these two actions are in the filter, so onReceive only ever sees loginSuccess or
        // loginFail.
        intentFilter.addAction("loginSuccess");
        intentFilter.addAction("loginFail");
        registerReceiver(MyReceiver, intentFilter);
    }

    private BroadcastReceiver MyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A successful login marks the user logged in and, for a free wash, refreshes the
            // remaining count so isAppoint and the button background reflect the new account.
            if ("loginSuccess".equals(intent.getAction())) {
                isLogin = true;
                if (serviceType != null) {
                    if (serviceType.equals("FREE_WASH")) {
                        //预约检测  剩余次数。。
                        requestFreeleftTimes();
                    }
                }

            } else if ("finishActivity".equals(intent.getAction())) {
                finish();
            } else if ("loginFail".equals(intent.getAction())) {
                // A failed or cancelled login closes this page instead of leaving it in a
                // logged-out state.
                isLogin = false;
                finish();
            }

        }
    };

    private void initView() {
        btn_back.setVisibility(View.VISIBLE);
        btn_back.setOnClickListener(this);
        // For example, package_id "42" gives "<server>/packages/42?expand=service_id". This must
        // be built before requestPackageDetail, which reads packages_url.
        packages_url=CustomConfig.getServerip() + "/packages/" + package_id + "?expand=service_id";
        // The background shows the intent's initial appoint state. For FREE_WASH, the count
        // response may change it later.
        if (!isAppoint) {
            btn_appoint.setBackgroundResource(R.drawable.btn_cant_appoint);
        } else {
            btn_appoint.setBackgroundResource(R.drawable.login_btn_selector);
        }
        // Runs asynchronously. The WebView below loads the intent's desc_url without waiting for
        // this response.
        requestPackageDetail();
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true); //设置JavaScript可用。
        webSettings.setBuiltInZoomControls(true);

        //重新⽣成UA
        String userAgent = System.getProperty("http.agent");
        String versionName = ApkInformation.getVerName(this);
        String NetType = NetworkUtils.GetNetworkType(PackageDetailActivity.this);
        String systemVersion = Build.VERSION.RELEASE;
        // Appends app version, Android release and network type to the default agent, giving a
        // string like "<default agent> JalvanoApp/<version> Android/<release> NetType/<type>".
        webSettings.setUserAgentString(userAgent + " JalvanoApp/" + versionName + " Android/" + systemVersion + " NetType/" + NetType); //在这⾥添加⾃己的内容
        webview.loadUrl(desc_url);
        btn_appoint.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read here because the login may have completed in another activity while this one was
        // paused.
        isLogin = Hawk.get("isLogin", false);
        //预约检测  剩余次数。。
        if (serviceType != null && serviceType.equals("FREE_WASH")) {
            if (isLogin) {
                requestFreeleftTimes();
            }
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.service_detail_appoint:
                // FREE_WASH needs a logged-in user and a positive monthly count (isAppoint) before
                // booking. Otherwise the user gets a toast, or is sent to LoginActivity.
                if (serviceType != null && serviceType.equals("FREE_WASH")) {
                    if (isLogin) {
                        if (!isAppoint) {
                            Toast.makeText(PackageDetailActivity.this, "您本月洗车次数为0", Toast.LENGTH_SHORT).show();
                        } else {
                            // 进入套餐预约界面
                            turnToSerAppoint();
                        }
                    } else {
                        Toast.makeText(PackageDetailActivity.this, "请登录", Toast.LENGTH_SHORT).show();
                        Intent intent1 = new Intent(PackageDetailActivity.this, LoginActivity.class);
                        startActivity(intent1);
                    }
                } else {
                    // For other packages, only is_need_check_times "1" requires login and a server
                    // count check. Null, empty or any other value goes straight to the appointment
                    // screen.
                    if (is_need_check_times != null && !is_need_check_times.equals("")) {
                        if (is_need_check_times.equals("1")) {
                            //判断是否登录
                            if (isLogin) {
                                // 请求套餐剩余次数
                                packageLefttimes();
                            } else {
                                Toast.makeText(PackageDetailActivity.this, "请登录", Toast.LENGTH_SHORT).show();
                                Intent intent1 = new Intent(PackageDetailActivity.this, LoginActivity.class);
                                startActivity(intent1);
                            }
                        } else {
                            // 进入套餐预约界面
                            turnToSerAppoint();
                        }
                    } else {
                        // 进入套餐预约界面
                        turnToSerAppoint();
                    }
                }
                break;
        }
    }

    private void turnToSerAppoint() {
        // Passes the package, car and activity identifiers on unchanged. Any of them may be null
        // if the caller's intent lacked them.
        Intent intent = new Intent(PackageDetailActivity.this, PackageAppointActivity.class);
        intent.putExtra("package_id", package_id);
        intent.putExtra("jekun_user_car_id",jekun_user_car_id);
        intent.putExtra("activity_package_id",activity_package_id);
        intent.putExtra("activity_id",activity_id);
        intent.putExtra("activity_types",activity_types);
        startActivity(intent);
    }

    //请求剩余免费洗车次数
    private void requestFreeleftTimes() {
        // The response updates isAppoint and the button. Booking itself is not started here;
        // onClick reads isAppoint afterwards.
        mRequest = NetRequest.getFreewashTimes(PackageDetailActivity.this, wash_free_limit_url, new Response.Listener<WashFreeLeftTimesType>() {
            @Override
            public void onResponse(WashFreeLeftTimesType receivedData) {
                WashFreeLeftTimesData data = receivedData.data;
                if (receivedData.success.equals("true")) {
                    if (data != null) {
                        leftWashtimes = receivedData.data.number;
                        // Zero or a negative count disables booking. For example, number 0 gives
                        // isAppoint false and the cant-appoint background, while number 3 gives
                        // true.
                        if (leftWashtimes <= 0) {
                            isAppoint = false;
                            btn_appoint.setBackgroundResource(R.drawable.btn_cant_appoint);
                        } else {
                            isAppoint = true;
                            btn_appoint.setClickable(true);
                        }

                    }
                } else {
                    // A "401" status means the session is no longer accepted, so the user is sent
                    // to log in again. Other failures with data show and record the server
                    // message.
                    if (data != null && "401".equals(data.status)) {
                        Toast.makeText(PackageDetailActivity.this, "请重新登录", Toast.LENGTH_SHORT).show();
                        Intent intent1 = new Intent(PackageDetailActivity.this, LoginActivity.class);
                        startActivity(intent1);
                    } else {
                        if (data != null) {
                            String message = receivedData.data.message;
                            Toast.makeText(PackageDetailActivity.this, message, Toast.LENGTH_SHORT).show();
                            ErrorInfoManage.get(PackageDetailActivity.this, "ServiceDetailActivity", receivedData.data.message, "v1/wash-free/left-times", "");
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(PackageDetailActivity.this, getResources().getString(R.string.request_error), Toast.LENGTH_SHORT).show();
            }
        }, WashFreeLeftTimesType.class);
    }


    //请求商品详情
    private void requestPackageDetail() {
        // Sends the login flag along with the package and activity ids. The response fills the
        // header, the prices and the tags.
        mRequest = NetRequest.packageDetail(PackageDetailActivity.this, isLogin, packages_url,package_id, activity_package_id, new Response.Listener<PackageOrderType>() {
            @Override
            public void onResponse(PackageOrderType receivedData) {
                if (receivedData.success.equals("true")) {
                    PackageOrderData data = receivedData.data;
                    if (data != null) {
                        String MemberPrice = PriceUtils.optPrice(data.member_price);
                        String NonMemberPrice = PriceUtils.optPrice(data.nonmember_price);
                        tv_title.setText(data.package_name);
                        tv_member_price.setText(MemberPrice);
                        //给价格中间加上一条线
                        tv_nonmember_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        tv_nonmember_price.setText("￥" + NonMemberPrice);
                        // Stores the server's description URL. The WebView loaded the intent's URL
                        // earlier, and nothing here reloads it.
                        desc_url = data.desc_url;

                        //根据会员价和非会员价计算折扣
                        //先判断会员价不为null
                        if (data.member_price!=null&&!data.member_price.equals("")&&data.nonmember_price!=null&&!data.nonmember_price.equals("")){
                            float f_memberprice = Float.valueOf(data.member_price);
                            float f_nonmemberprice = Float.valueOf(data.nonmember_price);
                            // A zero or negative non-member price is skipped so no division by
                            // zero happens.
                            if (f_nonmemberprice > 0) {
                                // The member/non-member ratio is scaled to the "折" convention,
                                // where 10 means full price. For example, 80 and 100 give a
                                // quotient of 0.8, which becomes 8.0 and is shown as "8.0折".
                                float discount_price = ArithUtil.div(f_memberprice, f_nonmemberprice, 2) * 10;
                                float discount_final_price = ArithUtil.round(discount_price, "#.0");
                                // The label appears only for a real discount. Equal prices give
                                // 10, and the label stays hidden.
                                if (discount_price < 10) {
                                    tv_discount.setVisibility(View.VISIBLE);
                                    tv_discount.setText(discount_final_price + "折");
                                }
                            }
                        }

                        // VIP privilege is checked first, so it wins when both flags are 1. With
                        // neither flag set, the tag is hidden.
                        if (data.is_vip_privilege==1){
                            tv_type.setVisibility(View.VISIBLE);
                            tv_type.setText("VIP专享");
                        }else if (data.is_vip_special==1){
                            tv_type.setVisibility(View.VISIBLE);
                            tv_type.setText("VIP特价");
                        }else {
                            tv_type.setVisibility(View.GONE);
                        }
                    }
                } else if (receivedData.data != null) {
                    // A failed response is reported only when data is present. The message is both shown
                    // and recorded with the endpoint path.
                    Toast.makeText(PackageDetailActivity.this, receivedData.data.message, Toast.LENGTH_SHORT).show();
                    ErrorInfoManage.get(PackageDetailActivity.this, "ServiceDetailActivity", receivedData.data.message, "v1/packages/" + package_id + "?expand=service_id", "");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(PackageDetailActivity.this, getResources().getString(R.string.request_error), Toast.LENGTH_SHORT).show();
            }
        }, PackageOrderType.class);
    }

    //预约前请求套餐剩余次数
    private void packageLefttimes() {
        // A new modal dialog is created on each click and dismissed on both the response and the
        // error path.
        progressDialog = new ProgressDialog(PackageDetailActivity.this);
        progressDialog.setMessage("请稍等...");
        progressDialog.show();
        mRequest = NetRequest.packageLefttimes(PackageDetailActivity.this, package_left_times_url, package_id, new Response.Listener<WashFreeLeftTimesType>() {
            @Override
            public void onResponse(WashFreeLeftTimesType receivedData) {
                // Dismissed before any branch, so the dialog closes on every response, including
                // an early return.
                progressDialog.dismiss();
                if (receivedData.success.equals("true")) {
                    if (receivedData.data == null) {
                        return;
                    }
                    int packagelefttimes = receivedData.data.number;
                    // Zero or fewer remaining uses stops booking with a toast. Any positive count
                    // opens the appointment screen.
                    if (packagelefttimes <= 0) {
                        Toast.makeText(PackageDetailActivity.this, "你可用次数已用完", Toast.LENGTH_SHORT).show();
                    } else {
                        //进入预约套餐的界面
                        turnToSerAppoint();
                    }
                } else {
                    // In a failed response, data and its status are read only when data is present.
                    if (receivedData.data != null && "401".equals(receivedData.data.status)) {
                        Toast.makeText(PackageDetailActivity.this, "请重新登录", Toast.LENGTH_SHORT).show();
                        Intent intent1 = new Intent(PackageDetailActivity.this, LoginActivity.class);
                        startActivity(intent1);
                    } else if (receivedData.data != null) {
                        Toast.makeText(PackageDetailActivity.this, receivedData.data.message, Toast.LENGTH_SHORT).show();
                        ErrorInfoManage.get(PackageDetailActivity.this, "ServiceDetailActivity", receivedData.data.message, "v1/package/left-times", "");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(PackageDetailActivity.this, getResources().getString(R.string.request_error), Toast.LENGTH_SHORT).show();
            }
        }, WashFreeLeftTimesType.class);

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancels only the last request started, since mRequest is overwritten by each call.
        if (mRequest != null) {
            mRequest.cancel();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes every child of the window's decor view, the WebView included, as the activity is
        // torn down.
        ViewGroup view = (ViewGroup) getWindow().getDecorView();
        view.removeAllViews();
        try {
            // Android throws IllegalArgumentException when unregistering a receiver that is not
            // registered, which happens after the offline path in onCreate. The empty catch
            // swallows it.
            unregisterReceiver(MyReceiver);
        } catch (Exception e) {
        }
    }
}
