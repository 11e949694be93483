/*
 * Shows a paged list of goods orders, optionally filtered by status, with pull-down to reload and
 * pull-up to load the next page. loadOrders sends the list request, and OrderListSuccessListener
 * merges each page into the shared orders list that OrderListAdapter draws. cancelOrder and
 * confirmShipTake post one order and replace its row with the server's copy. Three broadcast
 * actions and a review result patch rows in place or reload page 1. Each request overwrites one
 * field, so onDestroy cancels only the latest one.
 */
package com.jalvano.chebaoapp.activty.my;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.base.BaseActivity;
import com.jalvano.chebaoapp.adapter.OrderListAdapter;
import com.jalvano.chebaoapp.model.ErrorType;
import com.jalvano.chebaoapp.model.OrderCancelType;
import com.jalvano.chebaoapp.model.OrderListData;
import com.jalvano.chebaoapp.model.OrderListType;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.view.LoadingDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品订单界面
 */
public class GoodsOrderActivity extends BaseActivity implements
        View.OnClickListener {
    @ViewInject(R.id.top_title)
    private TextView titleText;
    @ViewInject(R.id.back)
    private Button backButton;

    @ViewInject(R.id.swipyrefreshlayout)
    SwipyRefreshLayout refreshLayout;
    @ViewInject(R.id.lv_appointment_order)
    ListView orderList;
    @ViewInject(R.id.ll_none)
    LinearLayout emptyView;
    OrderListAdapter orderAdapter;
    /**
     * Page count from the last successful list reply. It is 0 until the first one arrives, so a
     * pull-up before then reports that there is no more data.
     */
    int totalPages;
    private Request request;
    LoadingDialog loadingDialog;
    ProgressDialog cancelDialog;
    /**
     * currentPage is the page most recently requested, lastLoadedPage is the last page that came
     * back successfully, and nextPage is scratch space for the pull-up step.
     */
    int currentPage = 1;
    private int pageSize = 20;
    int lastLoadedPage = 1;
    int nextPage = 1;

    /**
     * The adapter draws this list directly, so every change to it must be followed by
     * notifyDataSetChanged.
     */
    List<OrderListData> orders = new ArrayList<OrderListData>();

    private String orderListUrl = "";
    private String cancelUrl = "";
    private String shipTakeUrl = "";

    private int type = -1;
    private String status = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment_order);
        ViewUtils.inject(this);
        type = getIntent().getIntExtra("type", 0);

        // Type 0, the default, sends an empty status and so lists every order; 1 to 4 pick a
        // status filter and title. Any other value keeps the empty status and the layout's title.
        if (type == 0) {
            status = "";
            titleText.setText("商品订单");
        } else if (type == 1) {
            status = "waitPay";
            titleText.setText("待支付");
        } else if (type == 2) {
            status = "waitShip";
            titleText.setText("待收货");
        } else if (type == 3) {
            status = "waitComment";
            titleText.setText("待评价");
        } else if (type == 4) {
            status = "refund";
            titleText.setText("退款/返修");
        }

        registerReceivers();
        initViews();
    }

    /**
     * One receiver instance takes all three actions, and its onReceive tells them apart.
     * updateReceiver is a field set at construction, so it already exists when this runs from
     * onCreate.
     */
    private void registerReceivers() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("updateGoodsOrder");
        registerReceiver(updateReceiver, intentFilter);
        IntentFilter intentFilter2 = new IntentFilter();
        intentFilter2.addAction("goodsStorePay");
        registerReceiver(updateReceiver, intentFilter2);

        // 商品商城刷新订单列表
        IntentFilter intentFilter3 = new IntentFilter();
        intentFilter3.addAction("updateGoodslist");
        registerReceiver(updateReceiver, intentFilter3);
    }

    private void initViews() {

        orderListUrl = CustomConfig.getServerip(this) + "/order";
        cancelUrl = CustomConfig.getServerip(this) + "/order/cancel";
        shipTakeUrl = CustomConfig.getServerip(this) + "/order/ship-take";

        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        orderAdapter = new OrderListAdapter(this, orders);
        orderList.setAdapter(orderAdapter);

        // Shown only for the first load; both list listeners dismiss it and also stop the refresh
        // spinner used by later loads.
        loadingDialog = LoadingDialog.show(GoodsOrderActivity.this,
                "加载中...", true, null);

        loadOrders(currentPage);

        orderList.setOnItemClickListener(new OrderItemClickListener(this));

        refreshLayout.setOnRefreshListener(new OrderRefreshListener(this));

    }

    /**
     * 加载订单列表
     */
    final void loadOrders(int page) {
        // The reply goes to OrderListSuccessListener, which reads currentPage, so callers set
        // currentPage to the page passed here before calling.
        request = NetRequest.Orderlist(this, orderListUrl, status, page,
                pageSize, new OrderListSuccessListener(this),
                new OrderListErrorListener(this));

    }


    /**
     * 取消订单
     */
    public void cancelOrder(OrderListData order, int position) {
        // Either cancel listener dismisses this dialog; position tells the success listener which
        // row to replace.
        cancelDialog = new ProgressDialog(this);
        cancelDialog.setMessage("正在取消...");
        cancelDialog.show();
        request = NetRequest.orderCancel(this, cancelUrl,
                order.order_number, new CancelOrderSuccessListener(this,
                        position), new CancelOrderErrorListener(this),
                OrderCancelType.class);

    }

    /**
     * 确认收货
     */
    public void confirmShipTake(String orderNumber, int position) {
        // Unlike cancelOrder, this shows no dialog while confirming receipt.
        request = NetRequest.shipTake(this, shipTakeUrl,
                orderNumber, new ShipTakeSuccessListener2(this, position),
                new ShipTakeErrorListener2(this), OrderCancelType.class);

    }


    /**
     * 刷新订单列表的接收广播
     *
     */
    private BroadcastReceiver updateReceiver = new OrderUpdateReceiver(this);


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 111 marks a row as reviewed locally: the label and both comment flags are
        // set without asking the server again. The result must carry a position inside orders.
        if (requestCode == 111) {
            if (data != null) {
                int position = data.getIntExtra("position", -1);
                orders.get(position).status_label = "已评价";
                orders.get(position).is_could_create_comment = 0;
                orders.get(position).is_have_comment = 1;
                orderAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // Pairs with registerReceivers in onCreate; the receiver must be unregistered before the
        // activity is gone, or Android reports it as leaked.
        unregisterReceiver(updateReceiver);
        if (request != null) {
            request.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }

    /********************************* 监听事件 *************************************/

    class OrderItemClickListener implements AdapterView.OnItemClickListener {

        public OrderItemClickListener(GoodsOrderActivity activity) {
            super();
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The item is taken from the adapter, and its list index and tag 0 go with the order
            // number to the detail page.
            OrderListData order = (OrderListData) parent.getAdapter().getItem(position);
            Intent intent = new Intent(GoodsOrderActivity.this, OrderDetailActivity.class);
            intent.putExtra("order_number", order.order_number);
            intent.putExtra("tag", 0);
            intent.putExtra("position", position);
            startActivity(intent);
        }
    }

    class OrderRefreshListener implements SwipyRefreshLayout.OnRefreshListener {

        public OrderRefreshListener(GoodsOrderActivity activity) {
            super();
        }

        @Override
        public void onRefresh(SwipyRefreshLayoutDirection direction) {
            // Pull-down resets to page 1, whose reply clears the list before adding. Pull-up asks
            // for the page after the last one that loaded: with 3 pages and page 3 loaded,
            // nextPage is 4, which is over 3, so the spinner stops and a no-more-data toast shows.
            // A failed load leaves lastLoadedPage unchanged, so the next pull-up retries the same
            // page.
            if (direction == SwipyRefreshLayoutDirection.TOP) {
                currentPage = 1;
                loadOrders(currentPage);
            } else {
                nextPage = lastLoadedPage + 1;
                if (nextPage > totalPages) {
                    refreshLayout.setRefreshing(false);
                    Toast.makeText(GoodsOrderActivity.this, "没有更多数据", Toast.LENGTH_SHORT).show();
                } else {
                    currentPage = nextPage;
                    loadOrders(currentPage);
                }
            }
        }
    }

    class OrderListSuccessListener implements Response.Listener<String> {

        public OrderListSuccessListener(GoodsOrderActivity activity) {
            super();
        }

        @Override
        public void onResponse(String response) {
            // The dialog and spinner stop before parsing, so an unparseable reply still clears
            // them and then shows nothing.
            loadingDialog.dismiss();
            refreshLayout.setRefreshing(false);
            JSONObject json;
            try {
                json = new JSONObject(response);
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
            Gson gson = new Gson();
            if (json.optString("success").equals("true")) {
                OrderListType orderType = gson.fromJson(response, OrderListType.class);
                totalPages = orderType.page_count;
                // lastLoadedPage advances only here, and only page 1 clears the list, so later
                // pages are appended below what is shown. For example, page 2 with 20 items after
                // a full page 1 leaves 40 rows.
                lastLoadedPage = currentPage;
                if (currentPage == 1) {
                    orders.clear();
                }
                if (orderType.data != null) {
                    orders.addAll(orderType.data);
                }
                // The empty view replaces the list only when no order is held at all, which
                // includes a page-1 reply with null data.
                if (orders.size() > 0) {
                    orderList.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                } else {
                    orderList.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
                orderAdapter.notifyDataSetChanged();
            } else {
                // A reply whose success is not "true" is read as ErrorType and its message shown;
                // the list is left as it was.
                ErrorType error = gson.fromJson(response, ErrorType.class);
                Toast.makeText(GoodsOrderActivity.this, error.data.message, Toast.LENGTH_SHORT).show();
            }
        }
    }

    class OrderListErrorListener implements Response.ErrorListener {

        public OrderListErrorListener(GoodsOrderActivity activity) {
            super();
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            loadingDialog.dismiss();
            refreshLayout.setRefreshing(false);
            // The same fixed error text is shown for every network or server failure, and the list
            // keeps its rows.
            Toast.makeText(GoodsOrderActivity.this, getResources().getString(R.string.request_error), Toast.LENGTH_SHORT).show();
        }
    }

    class CancelOrderSuccessListener implements Response.Listener<OrderCancelType> {

        private int position;

        public CancelOrderSuccessListener(GoodsOrderActivity activity, int position) {
            super();
            this.position = position;
        }

        @Override
        public void onResponse(OrderCancelType response) {
            cancelDialog.dismiss();
            // On success, the server's copy of the order replaces the row at the stored position,
            // so its status and buttons update without a reload. A failure with null data shows
            // nothing.
            if ("true".equals(response.success)) {
                Toast.makeText(GoodsOrderActivity.this, "取消成功", Toast.LENGTH_SHORT).show();
                if (response.data != null) {
                    orders.set(position, response.data);
                }
                orderAdapter.notifyDataSetChanged();
            } else if (response.data != null) {
                Toast.makeText(GoodsOrderActivity.this, response.data.message, Toast.LENGTH_SHORT).show();
            }
        }
    }

    class CancelOrderErrorListener implements Response.ErrorListener {

        public CancelOrderErrorListener(GoodsOrderActivity activity) {
            super();
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            cancelDialog.dismiss();
            Toast.makeText(GoodsOrderActivity.this, getResources().getString(R.string.request_error), Toast.LENGTH_SHORT).show();
        }
    }

    class ShipTakeSuccessListener2 implements Response.Listener<OrderCancelType> {

        private int position;

        public ShipTakeSuccessListener2(GoodsOrderActivity activity, int position) {
            super();
            this.position = position;
        }

        @Override
        public void onResponse(OrderCancelType response) {
            // Handled like a cancel: the server's copy of the order replaces the row, and a
            // failure with null data shows nothing.
            if ("true".equals(response.success)) {
                Toast.makeText(GoodsOrderActivity.this, "确认成功", Toast.LENGTH_SHORT).show();
                if (response.data != null) {
                    orders.set(position, response.data);
                }
                orderAdapter.notifyDataSetChanged();
            } else if (response.data != null) {
                Toast.makeText(GoodsOrderActivity.this, response.data.message, Toast.LENGTH_SHORT).show();
            }
        }
    }

    class ShipTakeErrorListener2 implements Response.ErrorListener {

        public ShipTakeErrorListener2(GoodsOrderActivity activity) {
            super();
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            Toast.makeText(GoodsOrderActivity.this, getResources().getString(R.string.request_error), Toast.LENGTH_SHORT).show();
        }
    }

    class OrderUpdateReceiver extends BroadcastReceiver {

        public OrderUpdateReceiver(GoodsOrderActivity activity) {
            super();
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Defaults to -1, which the range checks below reject, so for the first two actions a
            // broadcast without a valid position changes nothing.
            int position = intent.getIntExtra("position", -1);
            if ("updateGoodsOrder".equals(action)) {
                if (position >= 0 && position < orders.size()) {
                    // Sets a fixed label, allows cancelling and turns off paying for that row,
                    // without a server call.
                    orders.get(position).status_label = "待取货";
                    orders.get(position).is_could_cancel = 1;
                    orders.get(position).is_could_start_pay = 0;
                    orderAdapter.notifyDataSetChanged();
                }
            } else if ("updateGoodslist".equals(action)) {
                if (position >= 0 && position < orders.size()) {
                    // Each flag missing from the broadcast falls back to 0, which turns that
                    // action off for the row; a missing label becomes null.
                    orders.get(position).is_could_cancel = intent.getIntExtra("is_could_cancel", 0);
                    orders.get(position).is_could_ship_take = intent.getIntExtra("is_could_ship_take", 0);
                    orders.get(position).is_could_start_pay = intent.getIntExtra("is_could_start_pay", 0);
                    orders.get(position).status_label = intent.getStringExtra("status_label");
                    orderAdapter.notifyDataSetChanged();
                }
            } else if ("goodsStorePay".equals(action)) {
                // A payment from the store reloads page 1, whose reply clears and refills the
                // whole list.
                currentPage = 1;
                loadOrders(currentPage);
            }
        }
    }

}
