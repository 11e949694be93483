/*
 * Shows an insurance bill passed in from the order detail screen and starts payment by Alipay,
 * WeChat or offline payment. Each choice sends a start-pay request with its method string, and
 * PaymentResponseListener receives the response along with that method. startAlipay appends the
 * signature and sign type to the built order string and runs PayRunnable on a new thread. WeChat
 * codes arrive through a "SendWXCode" broadcast handled by WxCodeReceiver, which is registered
 * from onCreate until onDestroy. Back opens a fresh InsuranceOrderDetailActivity for the same
 * order and closes this screen.
 */
package com.jalvano.chebaoapp.activty.my;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activty.homepage.appointment.OrderInfoBuilder;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 保险支付
 */
public class InsurancePaymentActivity extends Activity implements
        View.OnClickListener {

    @ViewInject(R.id.top_title)
    private TextView titleText;

    @ViewInject(R.id.back)
    private Button backButton;

    @ViewInject(R.id.tv_commerce_money)
    private TextView commerceMoneyText;

    @ViewInject(R.id.tv_force_money)
    private TextView forceMoneyText;

    @ViewInject(R.id.tv_vehicle_money)
    private TextView vehicleMoneyText;

    @ViewInject(R.id.tv_preferential_price)
    private TextView preferentialPriceText;

    @ViewInject(R.id.tv_total_money)
    private TextView totalMoneyText;

    @ViewInject(R.id.rl_alipay)
    private RelativeLayout alipayLayout;

    @ViewInject(R.id.rl_weixin)
    private RelativeLayout weixinLayout;

    @ViewInject(R.id.rl_pay)
    private RelativeLayout payLayout;

    IWXAPI wxApi;

    private static final int REQUEST_CODE_PAY = 1;
    private static final int REQUEST_CODE_WEIXIN = 2;
    private Request payRequest;
    private String payUrl = "";
    int position = 0;
    /**
     * Amounts arrive as strings and are shown as given. A missing extra leaves the field null, and
     * the label then shows ￥null.
     */
    private String commerceMoney = "";
    private String forceMoney = "";
    private String taxMoney = "";
    private String jekunDiscount = "";
    private String totalMoney = "";

    String orderId = "";
    private String payMethod = "";
    /**
     * startAlipay takes the key list, value list, signature and payment key as parameters rather
     * than reading these fields.
     */
    String paymentKey = "";
    String signInfo = "";

    List<String> keyList = new ArrayList<String>();
    List<String> valueList = new ArrayList<String>();

    Handler handler = new PayResultHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance_payment);
        ViewUtils.inject(this);
        orderId = getIntent().getStringExtra("id");
        position = getIntent().getIntExtra("position", 0);
        commerceMoney = getIntent().getStringExtra("commerce_money");
        forceMoney = getIntent().getStringExtra("force_money");
        taxMoney = getIntent().getStringExtra("tax_money");
        jekunDiscount = getIntent().getStringExtra("jekun_discount");
        totalMoney = getIntent().getStringExtra("total_money");
        // Creates the WeChat API instance. It is created before initViews sets up the WeChat
        // option.
        wxApi = WXAPIFactory.createWXAPI(this, null);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("SendWXCode");
        registerReceiver(wxReceiver, intentFilter);
        initViews();
    }

    private void initViews() {
        // With orderId "42" this gives <server>/insurances/42/start-pay?expand=payment.
        payUrl = CustomConfig.getServerip(this) + "/insurances/" + orderId
                + "/start-pay?expand=payment";
        titleText.setText("支付");

        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        commerceMoneyText.setText("￥"+commerceMoney);

        forceMoneyText.setText("￥"+forceMoney);

        vehicleMoneyText.setText("￥"+taxMoney);

        preferentialPriceText.setText("￥"+jekunDiscount);

        totalMoneyText.setText("￥"+totalMoney);

        alipayLayout.setOnClickListener(this);
        weixinLayout.setOnClickListener(this);
        payLayout.setOnClickListener(this);
    }

    private void requestPayment(String method) {
        // The method string is passed both to the server request and to the response listener, so
        // the listener knows which payment flow to continue.
        payRequest = NetRequest.insurancesPayment(this, payUrl, orderId,
                method, new PaymentResponseListener(this, method),
                new PaymentErrorListener(this));
    }

    public String getSignTypeParam() {
        return "sign_type=\"RSA\"";
    }

    /**
     * Builds the signed order info and starts the payment on a new thread.
     */
    public void startAlipay(List<String> keyList, List<String> valueList, String signInfo,
                            String paymentKey) {
        // start the pay.
        String orderInfo = OrderInfoBuilder.buildOrderInfo(keyList, valueList);
        // If buildOrderInfo returns a=1&b=2, the final string is a=1&b=2&sign="S"&sign_type="RSA",
        // with the signature wrapped in double quotes.
        orderInfo += "&" + "sign=" + "\"" + signInfo + "\"";
        orderInfo += "&" + getSignTypeParam();
        PayRunnable pa = new PayRunnable(this, orderInfo);
        // PayRunnable's work runs on this new thread, off the UI thread.
        Thread payThread = new Thread(pa);
        payThread.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_alipay:
                // These three strings are the method codes sent to the server. payMethod keeps the
                // last choice.
                payMethod = "alipay_mobile";
                requestPayment(payMethod);
                break;

            case R.id.rl_weixin:
                payMethod = "wxpay_appv3";
                requestPayment(payMethod);
                break;

            case R.id.rl_pay:
                payMethod = "offline_pay";
                requestPayment(payMethod);
                break;

            case R.id.back:
                backToOrderDetail();
                break;
            default:
                break;
        }
    }

    private BroadcastReceiver wxReceiver = new WxCodeReceiver(this);

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call in onCreate.
        unregisterReceiver(wxReceiver);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // On back-key down, this opens the order detail before super handles the event.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            backToOrderDetail();
        }
        return super.dispatchKeyEvent(event);
    }

    private void backToOrderDetail() {
        // Only "id" is passed, so the reopened detail screen has position -1 and loads the order
        // again from the server.
        Intent intent = new Intent(
                InsurancePaymentActivity.this,
                InsuranceOrderDetailActivity.class);
        intent.putExtra("id",orderId);
        startActivity(intent);
        finish();
    }
}
