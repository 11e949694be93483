/*
 * Shows one insurance order fetched from the server and lets the user cancel it after a
 * confirmation dialog or pay it by forwarding the order's amounts to InsurancePaymentActivity. The
 * order id and list position come from the launching Intent, and initViews builds both URLs from
 * the id before the first requestDetail. An "InsurancePaySuccess" broadcast re-broadcasts an
 * order-change action and reloads the detail. A position of -1 means no list position was passed,
 * so leaving the screen then opens CarServiceNoteActivity instead of just finishing.
 */
package com.jalvano.chebaoapp.activty.my;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.adapter.InsuranceDetailAdapter;
import com.jalvano.chebaoapp.model.InsuranceDetailData;
import com.jalvano.chebaoapp.model.InsuranceDetailItems;
import com.jalvano.chebaoapp.model.InsuranceDetailType;
import com.jalvano.chebaoapp.model.InsuranceOrderCancelType;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.view.MyListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 保险订单详情
 */
public class InsuranceOrderDetailActivity extends Activity implements
        View.OnClickListener {

    @ViewInject(R.id.top_title)
    private TextView titleText;

    @ViewInject(R.id.back)
    private Button backButton;

    @ViewInject(R.id.tv_scheme)
    TextView schemeText; // 保险方案文字

    @ViewInject(R.id.tv_date)
    TextView dateText; // 下单日期

    @ViewInject(R.id.tv_total_prices)
    TextView totalPricesText; // 金额

    @ViewInject(R.id.tv_car_license)
    TextView carLicenseText; // 车牌号

    @ViewInject(R.id.tv_store)
    TextView storeText; // 店铺

    @ViewInject(R.id.tv_status)
    TextView statusText; // 状态文字

    @ViewInject(R.id.btn_cancel)
    Button cancelButton; // 取消订单按钮

    @ViewInject(R.id.btn_pay)
    Button payButton; // 支付按钮

    @ViewInject(R.id.tv_commercial_insure_date)
    TextView commercialInsureDateText;

    @ViewInject(R.id.tv_compulsory_insure_date)
    TextView compulsoryInsureDateText;

    @ViewInject(R.id.listView)
    private MyListView listView;

    @ViewInject(R.id.tv_total_money)
    TextView totalMoneyText; // 预估费用

    @ViewInject(R.id.tv_commerce_total_price)
    TextView commerceTotalPriceText; // 商业险

    @ViewInject(R.id.tv_force_total_price)
    TextView forceTotalPriceText; // 交强险

    @ViewInject(R.id.tv_vechicle_fee)
    TextView vehicleFeeText; // 车船税

    private Request detailRequest;
    private Request cancelRequest;
    InsuranceDetailAdapter adapter;
    AlertDialog dialog;

    /**
     * Both URLs stay empty until initViews builds them from orderId, so requestDetail and
     * requestCancel must not run before initViews.
     */
    private String detailUrl = "";
    private String cancelUrl = "";
    String orderId = "";
    /**
     * Defaults to -1 when the "position" extra is absent.
     * InsurancePaymentActivity.backToOrderDetail passes only "id", so a screen reopened from
     * payment has position -1, and its back button leads to CarServiceNoteActivity.
     */
    int position = -1;
    /**
     * Read by the pay button to copy the order id and amounts into the payment Intent.
     */
    InsuranceDetailData detailData;

    /**
     * This same list instance is handed to InsuranceDetailAdapter in initViews, so the adapter
     * reads whatever this list holds.
     */
    public List<InsuranceDetailItems> items = new ArrayList<InsuranceDetailItems>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance_order_detail);
        ViewUtils.inject(this);
        orderId = this.getIntent().getStringExtra("id");
        position = this.getIntent().getIntExtra("position", -1);
        // Registered here and unregistered in onDestroy, so the receiver also hears payment
        // results while InsurancePaymentActivity is in front.
        registerPayReceiver();
        initViews();
    }

    private void registerPayReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("InsurancePaySuccess");
        registerReceiver(payReceiver, intentFilter);
    }

    private void initViews() {

        // With orderId "42" this gives <server>/insurances/42?expand=store,items,store, and the
        // cancel URL gives <server>/insurances/42/cancel.
        detailUrl = CustomConfig.getServerip(this) + "/insurances/" + orderId
                + "?expand=store," + "items," + "store";
        cancelUrl = CustomConfig.getServerip(this) + "/insurances/" + orderId
                + "/cancel";
        titleText.setText("详情");
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        payButton.setOnClickListener(this);
        adapter = new InsuranceDetailAdapter(this, items);
        listView.setAdapter(adapter);
        // Runs last, after the adapter is attached to the list.
        requestDetail();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pay:
                Intent intent1 = new Intent(this, InsurancePaymentActivity.class);
                // InsurancePaymentActivity.onCreate reads these extras under the same keys and
                // shows each amount with a ￥ prefix.
                intent1.putExtra("id", detailData.id);
                intent1.putExtra("position", position);
                intent1.putExtra("commerce_money",
                        detailData.commerce_total_discounted);
                intent1.putExtra("force_money",
                        detailData.item_force_price);
                intent1.putExtra("tax_money",
                        detailData.tax_money);
                intent1.putExtra("jekun_discount",
                        detailData.jekun_discount);
                intent1.putExtra("total_money",
                        detailData.total_money);
                intent1.putExtra("tag", 1);
                startActivity(intent1);
                break;

            case R.id.btn_cancel:
                showCancelDialog();
                break;

            case R.id.back:
                // A detail screen opened without a list position first opens
                // CarServiceNoteActivity, then finishes in both cases.
                if (position == -1) {
                    startActivity(new Intent(this, CarServiceNoteActivity.class));
                }
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * Keeps the returned Request so onDestroy can cancel it. It is called once from initViews and
     * again for each payment-success broadcast.
     */
    final void requestDetail() {
        detailRequest = NetRequest.insuranceOrderdetail(this, detailUrl,
                orderId, new InsuranceDetailListener(this),
                new InsuranceDetailErrorListener(this), InsuranceDetailType.class);
    }

    /**
     * Called only from the dialog's confirm label.
     */
    final void requestCancel() {
        cancelRequest = NetRequest.insuranceOrdercancel(this, cancelUrl,
                orderId, new InsuranceCancelListener(this),
                new InsuranceCancelErrorListener(this), InsuranceOrderCancelType.class);
    }

    private void showCancelDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.dialog_rescue_cancle_warnning,
                null);
        TextView rescueDialogMessage = (TextView) view
                .findViewById(R.id.tv_dialog_message);
        rescueDialogMessage.setText("您确定要取消该订单吗");
        // The tv_cancle view is labelled 确定 and sends the cancel request. The tv_waiting view is
        // labelled 取消 and only closes the dialog.
        TextView tvConfirem = (TextView) view.findViewById(R.id.tv_cancle);
        tvConfirem.setText("确定");
        TextView rescueDialogWaiting = (TextView) view
                .findViewById(R.id.tv_waiting);
        rescueDialogWaiting.setText("取消");
        rescueDialogWaiting.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog field is assigned before show(), so it is set by the time either
                // label can be tapped.
                dialog.dismiss();

            }
        });
        tvConfirem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The request is sent before the dialog closes, and its result goes to
                // InsuranceCancelListener or InsuranceCancelErrorListener.
                requestCancel();
                dialog.dismiss();
            }
        });
        builder.setView(view);
        dialog = builder.create();
        dialog.show();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Reacts only to ACTION_DOWN of the back key, so one press is handled once. The event
        // still goes to super, which gives the default back behaviour when position is not -1.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (position == -1) {
                startActivity(new Intent(this, CarServiceNoteActivity.class));
                finish();
            }
        }
        return super.dispatchKeyEvent(event);
    }

    private BroadcastReceiver payReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent data) {
            // Tells other screens listening for this action that the order changed, then reloads
            // this order's detail.
            Intent intent = new Intent("com.jalvano.chebaoapp.insuranceorderchange");
            sendBroadcast(intent);
            requestDetail();
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // MobclickAgent's onResume and onPause calls are paired for session analytics.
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
        // Cancels any pending detail request so its listeners are not called after the activity is
        // gone. The receiver unregistration matches the registration in onCreate.
        if (detailRequest != null) {
            detailRequest.cancel();
        }
        unregisterReceiver(payReceiver);
    }
}
