/*
 * Loads one tax or ticket order by id and shows it, with pay and cancel buttons where the server
 * allows them. The tag picks the kind: 0 means tax and any other value means ticket. That choice
 * sets the URL and path used by both loadDetail and cancelOrder. Paying opens
 * TravelTaxesPayActivity with the amounts from the last load, and a "paySuccess" broadcast loads
 * the detail again. A confirmed cancel sends "cancelOrder" with the list position and closes the
 * screen. onStop cancels both requests, and onResume reloads a detail that was cut off.
 */
package com.jalvano.chebaoapp.activty.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activty.my.TravelTaxesPayActivity;
import com.jalvano.chebaoapp.adapter.VehicleItemsAdapter;
import com.jalvano.chebaoapp.model.VehicleTaxesData;
import com.jalvano.chebaoapp.model.VehicleTaxesItems;
import com.jalvano.chebaoapp.model.VehicleTaxesType;
import com.jalvano.chebaoapp.model.VehicleorderCancelType;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.utils.TimeRender;
import com.jalvano.chebaoapp.view.LoadingDialog;
import com.jalvano.chebaoapp.view.MyListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单详情
 */
public class VehicleDetailActivity extends Activity implements OnClickListener {

    @ViewInject(R.id.top_title)
    private TextView titleText;
    @ViewInject(R.id.back)
    private Button backButton;
    LoadingDialog progressDialog;
    private String ticketCancelUrl;
    @ViewInject(R.id.listView)
    private MyListView listView;

    @ViewInject(R.id.tv_service_name)
    private TextView serviceNameText;
    @ViewInject(R.id.tv_date)
    TextView dateText;
    @ViewInject(R.id.tv_total_money)
    TextView totalMoneyText;
    @ViewInject(R.id.tv_service_store)
    TextView storeText;
    @ViewInject(R.id.tv_order_status)
    TextView statusText;
    @ViewInject(R.id.btn_cancel)
    Button cancelButton;
    @ViewInject(R.id.btn_pay)
    Button payButton;
    @ViewInject(R.id.tv_total)
    TextView totalText;

    VehicleItemsAdapter itemsAdapter;
    String id = "";
    String originFee = "";
    String totalMoney = "";
    String handlingFee = "";
    /**
     * The order's position in the calling list, or -1 when not given; it is sent back in the
     * "cancelOrder" broadcast.
     */
    int position = -1;
    private Request detailRequest,cancelRequest;
    AlertDialog cancelDialog;
    int tag;
    /**
     * Set by onStop when a detail load was cut off, so that onResume loads it again.
     */
    private boolean reloadDetail;
    private String taxCancelUrl;
    private String detailUrl;
    private String ticketDetailUrl;
    /**
     * The same list instance is given to the adapter, so it is cleared and refilled in place and
     * then announced with notifyDataSetChanged.
     */
    List<VehicleTaxesItems> items = new ArrayList<VehicleTaxesItems>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_detail);
        ViewUtils.inject(this);
        id = getIntent().getStringExtra("id");
        position = getIntent().getIntExtra("position", -1);
        tag = getIntent().getIntExtra("tag", -1);
        registerPayReceiver();
        initViews();
    }

    private void registerPayReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("paySuccess");
        registerReceiver(payReceiver, filter);
    }

    /**
     * 初始化
     */
    private void initViews() {
        detailUrl = CustomConfig.getServerip(this) + "/vehicle-tax/view?expand=items,store";
        ticketDetailUrl = CustomConfig.getServerip(this) + "/vehicle-ticket/view?expand=items,store";
        taxCancelUrl = CustomConfig.getServerip(this) + "/vehicle-tax/cancel";
        ticketCancelUrl = CustomConfig.getServerip(this) + "/vehicle-ticket/cancel";
        // Only tag 0 gets the tax name; -1 and any other value show the ticket name.
        if (tag == 0) {
            serviceNameText.setText("代缴车船税");
        } else {
            serviceNameText.setText("代缴年票");
        }
        titleText.setText("订单详情");
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        payButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        itemsAdapter = new VehicleItemsAdapter(VehicleDetailActivity.this, items);
        listView.setAdapter(itemsAdapter);
        loadDetail();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pay:
                // The amounts come from the last successful load and are still "" if none has
                // arrived.
                Intent intent = new Intent(VehicleDetailActivity.this, TravelTaxesPayActivity.class);
                intent.putExtra("id", id);
                intent.putExtra("origin_fee", originFee);
                intent.putExtra("total_money", totalMoney);
                intent.putExtra("handling_fee", handlingFee);
                intent.putExtra("tag", tag);
                intent.putExtra("from", 1);
                intent.putExtra("position", position);
                startActivity(intent);
                break;
            case R.id.btn_cancel:
                showCancelDialog();
                break;
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }

    private void showCancelDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.dialog_rescue_cancle_warnning,
                null);
        TextView messageText = (TextView) view
                .findViewById(R.id.tv_dialog_message);
        messageText.setText("您确定要取消该订单吗");
        // The layout's views are reused with new texts: tv_cancle becomes the confirm button and
        // tv_waiting the give-up button.
        TextView confirmText = (TextView) view.findViewById(R.id.tv_cancle);
        confirmText.setText("确定");
        TextView giveupText = (TextView) view.findViewById(R.id.tv_waiting);
        giveupText.setText("取消");
        giveupText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if(cancelDialog!=null){
                    cancelDialog.dismiss();
                }
            }
        });

        confirmText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if(cancelDialog!=null){
                    cancelDialog.dismiss();
                }
                // The dialog closes before the cancel request starts; no loading dialog is shown
                // for cancelling.
                cancelOrder();
            }
        });

        builder.setView(view);
        cancelDialog = builder.create();
        cancelDialog.show();
    }

    /**
     * 获取订单详情
     */
    final void loadDetail() {
        String url = "";
        String path = "";
        // Both the URL and the path string passed to NetRequest follow the tag, so tax and ticket
        // orders never mix endpoints.
        if (tag == 0) {
            url = detailUrl;
            path = "v1/vehicle-tax/view";
        } else {
            url = ticketDetailUrl;
            path = "v1/vehicle-ticket/view";
        }
        // A new loading dialog is made on each load; the listeners and onStop dismiss it.
        progressDialog = LoadingDialog.show(VehicleDetailActivity.this, "加载中...", true, null);
        detailRequest = NetRequest.vehicleDetail(this, url, id, path, new DetailSuccessListener(this), new DetailErrorListener(this),
                VehicleTaxesType.class);
    }

    /**
     * 取消订单
     */
    final void cancelOrder() {
        String url = "";
        String path = "";
        if (tag == 0) {
            url = taxCancelUrl;
            path = "v1/vehicle-tax/cancel";
        } else {
            url = ticketCancelUrl;
            path = "v1/vehicle-ticket/cancel";
        }
        cancelRequest = NetRequest.vehicleOrdercancel(this, url, id, path,
                new CancelSuccessListener(this), new CancelErrorListener(this),
                VehicleorderCancelType.class);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 统计时长
        MobclickAgent.onResume(this);
        // The flag is cleared before loading, so one interrupted load triggers exactly one reload.
        if (reloadDetail) {
            reloadDetail = false;
            loadDetail();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 统计页面
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (detailRequest != null) {
            // A load that has neither been delivered nor cancelled was cut off by leaving the
            // screen. For example, pressing home while the detail loads sets reloadDetail and
            // closes the dialog, and returning reloads it; a load that has already finished sets
            // nothing.
            if (!detailRequest.hasHadResponseDelivered() && !detailRequest.isCanceled()) {
                reloadDetail = true;
                progressDialog.dismiss();
            }
            detailRequest.cancel();
        }
        if(cancelRequest!=null){
            cancelRequest.cancel();
        }
    }

    /**
     * 接收广播
     */
    private BroadcastReceiver payReceiver = new PaySuccessReceiver(this);

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerPayReceiver in onCreate.
        unregisterReceiver(payReceiver);
    }

    /**
     * Shows the order: its date, items, amounts, store and state; paying and cancelling show only
     * where the order allows them. The amounts are kept for the pay screen.
     */
    private class DetailSuccessListener implements Response.Listener<VehicleTaxesType> {
        private VehicleDetailActivity activity;

        DetailSuccessListener(VehicleDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onResponse(VehicleTaxesType response) {
            activity.progressDialog.dismiss();
            VehicleTaxesData data = response.data;
            if (!response.success.equals("true")) {
                Toast.makeText(activity, data.message, Toast.LENGTH_SHORT).show();
                return;
            }
            // The amounts are kept so the pay button can pass them to TravelTaxesPayActivity.
            activity.originFee = data.origin_fee;
            activity.totalMoney = data.money_total;
            activity.handlingFee = data.commission;
            activity.dateText.setText(TimeRender.timeStamp2String8(data.created_at));
            // totalText shows the original fee and totalMoneyText the full amount, each prefixed
            // with the yuan sign.
            activity.totalText.setText("￥" + data.origin_fee);
            activity.totalMoneyText.setText("￥" + data.money_total);
            if (data.store != null) {
                activity.storeText.setText(data.store.store_name);
            }
            activity.statusText.setText(data.status_label);
            // A flag of 1 shows the button; any other value hides it.
            activity.payButton.setVisibility(data.is_could_pay == 1 ? View.VISIBLE : View.GONE);
            activity.cancelButton.setVisibility(data.is_could_cancel == 1 ? View.VISIBLE : View.GONE);
            // Old items are removed before adding, so a reload never lists them twice; a null list
            // leaves the table empty.
            activity.items.clear();
            if (data.items != null) {
                activity.items.addAll(data.items);
            }
            activity.itemsAdapter.notifyDataSetChanged();
        }
    }

    private class DetailErrorListener implements Response.ErrorListener {
        private VehicleDetailActivity activity;

        DetailErrorListener(VehicleDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            activity.progressDialog.dismiss();
            Toast.makeText(activity, activity.getResources().getString(R.string.request_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A cancelled order is told to the order lists ("cancelOrder" with its list position), and
     * the detail closes.
     */
    private class CancelSuccessListener implements Response.Listener<VehicleorderCancelType> {
        private VehicleDetailActivity activity;

        CancelSuccessListener(VehicleDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onResponse(VehicleorderCancelType response) {
            if (!response.success.equals("true")) {
                Toast.makeText(activity, response.data.message, Toast.LENGTH_SHORT).show();
                return;
            }
            Toast.makeText(activity, "订单已取消", Toast.LENGTH_SHORT).show();
            // Order lists can drop the row at this position; -1 is sent when no position was
            // given.
            Intent intent = new Intent("cancelOrder");
            intent.putExtra("position", activity.position);
            activity.sendBroadcast(intent);
            activity.finish();
        }
    }

    private class CancelErrorListener implements Response.ErrorListener {
        private VehicleDetailActivity activity;

        CancelErrorListener(VehicleDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // The order and screen stay as they are, so the user can try again.
            Toast.makeText(activity, activity.getResources().getString(R.string.request_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The pay screen reports the order paid: the detail is loaded again to show its new state.
     */
    private class PaySuccessReceiver extends BroadcastReceiver {
        private VehicleDetailActivity activity;

        PaySuccessReceiver(VehicleDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads on every "paySuccess" broadcast, whatever order it names.
            activity.loadDetail();
        }
    }
}
