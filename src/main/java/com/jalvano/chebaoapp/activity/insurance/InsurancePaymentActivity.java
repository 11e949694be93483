/*
 * Drives the payment screen for one insurance order. onCreate reads the order id, coupon amount
 * and tag from the intent and registers a receiver for the WeChat result broadcast; initView then
 * builds the endpoint URLs and loads the order detail. The detail response fills the price rows
 * and stores need_pay_amount in total_money, then starts the balance query, which compares the
 * balance with that total to pick the balance row to show. A tap on a payment row sets pay_method
 * and posts the start-pay request, whose response launches the Alipay task on a worker thread,
 * sends a WeChat PayReq, or finishes at once. Every success path, and back navigation, ends in
 * turnTo, whose target depends on tag.
 */
package com.jalvano.chebaoapp.activity.insurance;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.common.ErrorInfoManage;
import com.jalvano.chebaoapp.activity.login.LoginActivity;
import com.jalvano.chebaoapp.alipay.Result;
import com.jalvano.chebaoapp.base.BaseActivity;
import com.jalvano.chebaoapp.constants.BroadcastTag;
import com.jalvano.chebaoapp.model.ErrorType;
import com.jalvano.chebaoapp.model.InsuranceDetailData;
import com.jalvano.chebaoapp.model.InsuranceDetailType;
import com.jalvano.chebaoapp.model.UserInfoData;
import com.jalvano.chebaoapp.model.UserInfoType;
import com.jalvano.chebaoapp.model.VehicleTaxesData;
import com.jalvano.chebaoapp.model.VehicleTaxesType;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.utils.JsontoMapUtils;
import com.jalvano.chebaoapp.utils.PaymentUtil;
import com.jalvano.chebaoapp.utils.SortmapUtils;
import com.jalvano.chebaoapp.view.LoadingDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.orhanobut.hawk.Hawk;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 支付界面
 */
public class InsurancePaymentActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.top_title)
    private TextView tv_title;
    @ViewInject(R.id.back)
    private Button btn_back;
    @ViewInject(R.id.rl_pay)
    private RelativeLayout rl_cash_pay;
    @ViewInject(R.id.rl_alipay)
    private RelativeLayout rl_alipay;
    @ViewInject(R.id.rl_weixin)
    private RelativeLayout rl_weixin;
    @ViewInject(R.id.ll_balance_able)
    private LinearLayout ll_balance_able;
    @ViewInject(R.id.ll_balance_unable)
    private LinearLayout ll_balance_unable;
    @ViewInject(R.id.tv_balance_left)
    private TextView tv_balance_left;
    @ViewInject(R.id.tv_account_balance)
    private TextView tv_account_balance;
    @ViewInject(R.id.tv_commerce_money)
    private TextView tv_commerce_money;
    @ViewInject(R.id.tv_force_money)
    private TextView tv_force_money;
    @ViewInject(R.id.tv_vehicle_money)
    private TextView tv_vehicle_money;
    @ViewInject(R.id.tv_preferential_price)
    private TextView tv_preferential_price;
    @ViewInject(R.id.tv_total_money)
    private TextView tv_total_money;
    @ViewInject(R.id.rl_coupon)
    private RelativeLayout rl_coupon;
    @ViewInject(R.id.tv_coupon_price)
    private TextView tv_coupon_price;

    /**
     * WeChat API handle created in onCreate with a null app id; insurancePay registers the app id
     * from each server response before calling sendReq.
     */
    private IWXAPI api;
    //加载中TOP
    private LoadingDialog loadingDialog;
    //加载中
    private LoadingDialog defineProgressDialog;
    //请求
    private Request mRequest;
    //支付接口
    private String insurance_payment_url = "";
    //详情数据接口
    private String insure_order_detail_url = "";
    /**
     * Built in initView alongside the two order URLs, but queried only after the order detail has
     * arrived.
     */
    private String user_summary_url = "";
    private int position = 0;   //记录
    /**
     * Taken from the launching intent; loadInsuranceDetail puts this value into the coupon row
     * text, while the server's own coupon_amount decides whether that row is shown.
     */
    private String coupon_amount = "";
    /**
     * Order id from the intent; it is embedded in every order URL, sent with the order requests,
     * and passed to the order list by turnTo.
     */
    private String id = "";
    /**
     * Set by onClick just before insurancePay and read again inside its response listener to
     * choose a branch, so it holds one of the four values onClick assigns.
     */
    private String pay_method = "";
    /**
     * Filled while splitting the Alipay payment map; sign and sign_type are kept out of keyList
     * and valList so the order string is built from the other fields only.
     */
    private String sign = "";
    private String sign_type = "";
    /**
     * Parallel lists of the Alipay parameters in key order: index i of both lists forms one pair.
     * They are cleared before each fill so a repeated attempt carries no stale entries.
     */
    private List<String> keyList = new ArrayList<>();
    private List<String> valList = new ArrayList<>();
    /**
     * Amount due from the detail response; it stays 0 until that response arrives, and
     * getUserSummary is only called after it is set.
     */
    private float total_money = 0;
    /**
     * Intent extra defaulting to 0: 0 makes turnTo open the order list, any other value broadcasts
     * a list refresh and just finishes.
     */
    private int tag = 0;

    private static final int SDK_PAY_FLAG = 1;  //支付宝支付标志
    private static final int SDK_CHECK_FLAG = 2;
    /**
     * Created during activity construction on the main thread, so the Alipay result posted from
     * pay's worker thread is handled here, where toasts and turnTo can touch the UI.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // 支付宝支付回调
                    Result payResult = new Result((String) msg.obj);
                    // Result parses the raw string returned by PayTask.pay; only its resultStatus
                    // is consulted.
                    String resultStatus = payResult.resultStatus;
                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档。
                    if (TextUtils.equals(resultStatus, "9000")) {
                        turnTo();
                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败,“8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认。
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(InsurancePaymentActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
                        }else {
                            Toast.makeText(InsurancePaymentActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                }
                case SDK_CHECK_FLAG: {
                    Toast.makeText(InsurancePaymentActivity.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Only code 0 leads to turnTo; any other code, or a missing extra read as -1, leaves the
     * screen open with no message.
     */
    private BroadcastReceiver WXPayReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("SendWXCode".equals(intent.getAction())) {//如果是微信支付结果的广播
                int errCode = intent.getIntExtra("code", -1);
                if (errCode == 0) { //如果支付成功
                    turnTo();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance_payment);
        ViewUtils.inject(this);
        id = getIntent().getStringExtra("id");
        coupon_amount = getIntent().getStringExtra("coupon_amount");
        tag = getIntent().getIntExtra("tag", 0);
        // The real app id is not known yet; it arrives with each WeChat payment response.
        api= WXAPIFactory.createWXAPI(this,null);
        IntentFilter filter = new IntentFilter();
        filter.addAction("SendWXCode");
        // The flag overload exists from API 33; RECEIVER_NOT_EXPORTED accepts broadcasts only from
        // this app, while older versions instead require senders to hold the app broadcast
        // permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(WXPayReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(WXPayReceiver, filter, BroadcastTag.APP_BROADCAST_PERMISSION, null);
        }
        // initView must run after id is read, since every URL it builds includes the id.
        initView();
    }

    /**
     * 初始化布局
     */
    private void initView() {
        // Example: with id 42 the URLs end in /insurances/42/start-pay?expand=payment and
        // /insurance/42; the response branches in insurancePay read the data.payment block.
        insurance_payment_url = CustomConfig.getServerip()+"/insurances/"+id+"/start-pay?expand=payment";
        insure_order_detail_url = CustomConfig.getServerip()+"/insurance/"+id;
        user_summary_url = CustomConfig.getServerip()+"/user-summary/mine";
        tv_title.setText("支付");
        btn_back.setVisibility(View.VISIBLE);
        btn_back.setOnClickListener(this);
        loadInsuranceDetail();
        // The pay rows become clickable as soon as initView returns, before the detail and balance
        // responses arrive.
        rl_alipay.setOnClickListener(this);
        rl_weixin.setOnClickListener(this);
        rl_cash_pay.setOnClickListener(this);
        ll_balance_able.setOnClickListener(this);
    }

    /**
     *保险信息支付
     */
    private void insurancePay() {
        // The dialog is dismissed in both listeners; a response that isn't valid JSON returns
        // right after dismissal with no message.
        loadingDialog = LoadingDialog.show(this, "正在支付...", true, null);
        mRequest = NetRequest.insurancesPayment(this, insurance_payment_url, id, pay_method, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                loadingDialog.dismiss();
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response);
                } catch (Exception ex) {
                    return;
                }
                // optString gives an empty string when success is missing, so such a response also
                // takes the error branch.
                if (jsonObject.optString("success").equals("true")) {
                    if (pay_method.equals("alipay_mobile")) {
                        // The payment object is reached by parsing nested JSON three times: the
                        // whole response, then data, then payment, each turned into a string map.
                        Map<String, String> map = JsontoMapUtils.toMap(response);
                        String data = (String) map.get("data");
                        map = JsontoMapUtils.toMap(data);
                        String payment = (String) map.get("payment");
                        Map<String, String> aliMap = JsontoMapUtils.toMap(payment);
                        SortmapUtils sortmapUtils = new SortmapUtils();
                        // Sorting by key fixes the parameter order of the order string; sign and
                        // sign_type are split off so pay appends them after all other fields.
                        Map<String, String> sortedMap = sortmapUtils.sortMapByKey(aliMap);
                        keyList.clear();
                        valList.clear();
                        for (Map.Entry<String, String> entry : sortedMap.entrySet()) {
                            String key = entry.getKey();
                            String val = entry.getValue();
                            if (key.equals("sign") || key.equals("sign_type")) {
                                if (key.equals("sign")) {
                                    sign = entry.getValue();
                                } else if (key.equals("sign_type")) {
                                    sign_type = entry.getValue();
                                }
                            } else {
                                keyList.add(key);
                                valList.add(val);
                            }
                        }
                        pay(keyList, valList, sign, sign_type);
                    } else if (pay_method.equals("wxpay_appv3")) {
                        String appid = "";
                        Gson gson = new Gson();
                        // Reads the same data.payment block with Gson through VehicleTaxesType,
                        // whose payment fields are copied one for one into the PayReq below.
                        VehicleTaxesType data = gson.fromJson(response, VehicleTaxesType.class);
                        VehicleTaxesData vehicleTaxesData = data.data;
                        appid = vehicleTaxesData.payment.appid;
                        api.registerApp(vehicleTaxesData.payment.appid);
                        // The app id is also persisted in Hawk under app_id so it can be read back
                        // later by key.
                        Hawk.put("app_id", appid);
                        PayReq req = new PayReq();
                        req.appId = vehicleTaxesData.payment.appid;
                        req.partnerId = vehicleTaxesData.payment.partnerid;
                        req.prepayId = vehicleTaxesData.payment.prepayid;
                        req.packageValue = vehicleTaxesData.payment.packagename;
                        req.nonceStr = vehicleTaxesData.payment.noncestr;
                        req.timeStamp = vehicleTaxesData.payment.timestamp;
                        req.sign = vehicleTaxesData.payment.sign;
                        // sendReq returns before payment completes; this screen moves on only when
                        // WXPayReceiver gets code 0.
                        api.sendReq(req);
                    }else if(pay_method.equals("offline_pay")){
                        showToast("支付成功");
                        turnTo();
                    }else if(pay_method.equals("jekun_charbal")){
                        showToast("支付成功");
                        turnTo();
                    }
                } else {
                    Gson gson = new Gson();
                    ErrorType data = gson.fromJson(response, ErrorType.class);
                    // A 401 status opens the login screen without finishing this one; other
                    // statuses show the server message and report it through ErrorInfoManage.
                    if (data.data.status.equals("401")) {
                        Toast.makeText(InsurancePaymentActivity.this, "请重新登录", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(InsurancePaymentActivity.this, LoginActivity.class);
                        startActivity(intent);
                    } else {
                        Toast.makeText(InsurancePaymentActivity.this, data.data.message, Toast.LENGTH_SHORT).show();
                        ErrorInfoManage.get(InsurancePaymentActivity.this, "InsurancePaymentActivity", data.data.message, "v1/insurances/" + id + "/start-pay?expand=payment\"", "");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // pay_method keeps its value after a network failure, and a new tap overwrites it
                // before retrying.
                showToast(getResources().getString(R.string.request_error));
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * 查询用户的余额
     */
    private void getUserSummary(){
        mRequest = NetRequest.getUserSummary(this, user_summary_url,"", new Response.Listener<UserInfoType>() {
            @Override
            public void onResponse(UserInfoType response) {
                    if (response.success.equals("true")) {
                        UserInfoData data = response.data;
                        if (null != data) {
                            // The balance string is cached under account_balance before the
                            // comparison.
                            Hawk.put("account_balance", data.amount);
                            String balance = String.valueOf(data.amount);
                            // The parsed balance must strictly exceed total_money to enable the
                            // balance row: a balance of 100.00 against a total of 100.00 shows the
                            // unavailable row instead.
                            double amount = Double.parseDouble(data.amount);
                            if (amount > total_money) {
                                ll_balance_able.setVisibility(View.VISIBLE);
                                ll_balance_unable.setVisibility(View.GONE);
                                tv_account_balance.setText(balance + "元");
                            } else {
                                ll_balance_unable.setVisibility(View.VISIBLE);
                                ll_balance_able.setVisibility(View.GONE);
                                tv_balance_left.setText("余额 ( 剩余" + balance + "元)");
                            }
                        }
                    } else {
                        // A 401 here only shows a toast, while insurancePay also opens the login
                        // screen.
                        if (response.data.status.equals("401")) {
                            showToast("请重新登录");
                        } else {
                            showToast(response.data.message);
                            ErrorInfoManage.get(InsurancePaymentActivity.this, "MyFragment", response.data.message, "v1/user-summary/mine", "");
                        }
                    }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showToast(getResources().getString(R.string.request_error));
            }
        }, UserInfoType.class);
    }

    /**
     * 支付接口
     *
     * @param keyList  key集合
     * @param valList  参数集合
     * @param sign     签名
     * @param sing_typ 签名类型
     */
    public void pay(List<String> keyList, List<String> valList, String sign, String sing_typ) {
        // Builds the order string from the parallel lists via PaymentUtil, then appends the quoted
        // sign and the fixed clause from getSignType; with sign abc the tail becomes
        // &sign="abc"&sign_type="RSA".
        String orderInfo = PaymentUtil.getOrderInfo(keyList, valList);
        String sign_type = getSignType();
        orderInfo += "&sign=\"" + sign + "\"&" + sign_type;
        final String payInfo = orderInfo;
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // PayTask.pay blocks until the Alipay flow returns, which is why it runs on its
                // own thread and posts the raw result string to mHandler as SDK_PAY_FLAG.
                PayTask alipay = new PayTask(InsurancePaymentActivity.this);
                String result = alipay.pay(payInfo);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 详情数据
     */
    private void loadInsuranceDetail() {
        defineProgressDialog = LoadingDialog.show(this, "加载中...", true, null);
        mRequest = NetRequest.insuranceOrderdetail(this, insure_order_detail_url, id,"v1/insurance/"+id, new Response.Listener<InsuranceDetailType>() {
            @Override
            public void onResponse(InsuranceDetailType response) {
                defineProgressDialog.dismiss();
                InsuranceDetailData data = response.data;
                if(null != data){
                    // Set before getUserSummary is called below, so the balance comparison uses
                    // the real amount due.
                    total_money = data.need_pay_amount;
                    tv_commerce_money.setText("￥"+data.commerce_total_discounted);
                    tv_force_money.setText("￥"+data.item_force_price);
                    tv_vehicle_money.setText("￥"+data.tax_money);
                    tv_preferential_price.setText("￥"+data.jekun_discount);
                    tv_total_money.setText("￥"+data.need_pay_amount);
                    // The coupon row stays only when the server coupon_amount parses to a positive
                    // number; null, empty, zero or negative values hide it, and Float.valueOf
                    // throws on non-numeric text.
                    if(null != data.coupon_amount && !data.coupon_amount.equals("")) {
                        float coupon_amount_value = Float.valueOf(data.coupon_amount);
                        if(coupon_amount_value > 0){
                            tv_coupon_price.setText("-￥"+coupon_amount);
                        }else{
                            rl_coupon.setVisibility(View.GONE);
                        }
                    }else{
                        rl_coupon.setVisibility(View.GONE);
                    }
                    getUserSummary();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure only the dialog closes: the price rows keep their layout defaults and
                // the balance query is never made.
                defineProgressDialog.dismiss();
            }
        }, InsuranceDetailType.class);
    }

    @Override
    public void onClick(View view) {
        // Each payment row sets pay_method before insurancePay, which reads it when the response
        // arrives; back goes through turnTo just like the back key.
        switch (view.getId()) {
            case R.id.back:
                turnTo();
                break;
            case R.id.rl_pay:
                pay_method = "offline_pay";
                insurancePay();
                break;
            case R.id.rl_alipay:
                pay_method = "alipay_mobile";
                insurancePay();
                break;
            case R.id.rl_weixin:
                pay_method = "wxpay_appv3";
                insurancePay();
                break;
            case R.id.ll_balance_able:
                pay_method = "jekun_charbal";
                insurancePay();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (null != mRequest) {
            // Only the most recent request is kept in mRequest, so only that one is cancelled when
            // the screen stops.
            mRequest.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate; the receiver stays registered while the screen
        // is stopped, so a WeChat result arriving then still triggers turnTo.
        unregisterReceiver(WXPayReceiver);
    }

    @Override
    @SuppressLint("RestrictedApi")
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only ACTION_DOWN triggers turnTo, so the up event of the same press doesn't navigate
        // again; the event is still passed to super afterwards.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            turnTo();
        }
        return super.dispatchKeyEvent(event);
    }

    private void turnTo() {
        // Both branches finish this activity, so no payment path returns to it.
        if(tag == 0) {
            Intent intent = new Intent(InsurancePaymentActivity.this, InsuranceOrderListActivity.class);
            intent.putExtra("id", id);
            startActivity(intent);
            finish();
        }else{    //保险支付完成后返回到保险列表
            Intent intent = new Intent();
            intent.setAction("updateInsuranceList");
            sendBroadcast(intent);
            finish();
        }
    }

    public String getSignType() {
        // Returned with its quotes already in place, ready for pay to append after the sign.
        return "sign_type=\"RSA\"";
    }

}
