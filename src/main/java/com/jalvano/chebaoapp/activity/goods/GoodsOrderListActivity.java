/*
 * Shows the user's goods orders as a paged, pull-to-refresh list filtered by a status derived from
 * the "type" extra, and lets the user open an order, change a visit time, cancel an order or
 * confirm pickup. The single orderList instance backs GoodsOrderAdapter: loadOrderList replaces it
 * on page 1 and appends on later pages, while cancleOrder, shipTake, onActivityResult and the
 * broadcast receiver patch single rows by position and then call notifyDataSetChanged. The page
 * and page_count fields are shared between the refresh delegate callbacks and loadOrderList, whose
 * error path rolls page back after a failed load-more. The receiver registered in onCreate is
 * unregistered in onDestroy, which also cancels the request last stored in mRequest.
 */
package com.jalvano.chebaoapp.activity.goods;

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
import com.jalvano.chebaoapp.activity.common.ErrorInfoManage;
import com.jalvano.chebaoapp.activity.login.LoginActivity;
import com.jalvano.chebaoapp.activity.shoppingcart.SelectTimeActivity;
import com.jalvano.chebaoapp.adapter.GoodsOrderAdapter;
import com.jalvano.chebaoapp.base.BaseActivity;
import com.jalvano.chebaoapp.bgaRefresh.BGAMeiTuanRefreshViewHolder;
import com.jalvano.chebaoapp.bgaRefresh.BGARefreshLayout;
import com.jalvano.chebaoapp.model.ErrorData;
import com.jalvano.chebaoapp.model.ErrorType;
import com.jalvano.chebaoapp.model.OrderCancelType;
import com.jalvano.chebaoapp.model.OrderListData;
import com.jalvano.chebaoapp.model.OrderListType;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.view.LoadingDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单列表
 */
public class GoodsOrderListActivity extends BaseActivity implements View.OnClickListener, BGARefreshLayout.BGARefreshLayoutDelegate {
    @ViewInject(R.id.back)
    private Button btn_back;
    @ViewInject(R.id.top_title)
    private TextView tv_title;
    @ViewInject(R.id.lv_appointment_order)
    private ListView mListView;
    @ViewInject(R.id.bgaRefresh)
    private BGARefreshLayout mBGARefreshLayout;
    @ViewInject(R.id.ll_none)
    private LinearLayout ll_none;

    /**
     * Recreated on each cancleOrder call and dismissed in both of that request's listeners.
     */
    private ProgressDialog delProgressDialog;
    private GoodsOrderAdapter mAdapter;
    /**
     * Holds only the most recently started request, since every network call overwrites it.
     */
    private Request mRequest;
    private LoadingDialog mProgressDilaog;
    /**
     * Used as the request code when starting SelectTimeActivity, but onActivityResult compares it
     * against resultCode, so a reload happens only when the child finishes with 22 as its result
     * code.
     */
    private int SELECT_DATE = 22; // 请求时间
    /**
     * Same pattern as SELECT_DATE: a reload happens only when the detail screen finishes with
     * result code 12.
     */
    private int DETAIL_BACK = 12; // 从订单详情返回

    /**
     * These three URLs stay empty until initView prefixes the CustomConfig server address.
     */
    private String goods_order_list_url = "";
    private String cancel_order_url = "";
    private String ship_take_url = "";

    /**
     * 1-based number of the page last requested; the list holds pages 1 through page.
     */
    private int page = 1;
    private int per_page = 20;
    /**
     * Total page count from the last successful list response; it is 0 until the first one
     * arrives, so an earlier pull-up takes the no-more-data branch.
     */
    private int page_count;

    private List<OrderListData> orderList = new ArrayList<>();

    /**
     * Replaced by the "type" extra in onCreate, where a missing extra reads as 0.
     */
    private int type = -1; // 订单分类

    /**
     * Status filter sent with every list request; empty means no filter.
     */
    private String status = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment_order);
        ViewUtils.inject(this);

        // 0 lists all orders, 1 to 4 select a status and title; any other value leaves status
        // empty and keeps the layout's title.
        type = getIntent().getIntExtra("type", 0);

        if (type == 0) {
            status = "";
            tv_title.setText("商品订单");
        } else if (type == 1) {
            status = "waitPay";
            tv_title.setText("待支付");
        } else if (type == 2) {
            status = "waitShip";
            tv_title.setText("待收货");
        } else if (type == 3) {
            status = "waitComment";
            tv_title.setText("待评价");
        } else if (type == 4) {
            status = "refund";
            tv_title.setText("退款/返修");
        }

        // Order matters: initView uses the injected views and the delegate, and it starts the
        // first load, so it runs last.
        registerBroadcast();
        initRefreshLayout();
        initView();
    }

    /**
     * 注册广播接收者
     */
    private void registerBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("updateGoodsOrder");
        filter.addAction("goodsStorePay");
        filter.addAction("updateGoodslist");
        filter.addAction("updateComment");
        registerReceiver(updateOrderReceiver, filter);
    }

    /**
     * 刷新或加载
     */
    private void initRefreshLayout() {

        // With the activity as delegate, a pull-down calls onBGARefreshLayoutBeginRefreshing and a
        // pull-up calls onBGARefreshLayoutBeginLoadingMore.
        mBGARefreshLayout.setDelegate(this);
        BGAMeiTuanRefreshViewHolder meiTuanRefreshViewHolder = new BGAMeiTuanRefreshViewHolder(this, true);
        mBGARefreshLayout.setRefreshViewHolder(meiTuanRefreshViewHolder);
    }

    private void initView() {
        goods_order_list_url = CustomConfig.getServerip() + "/order";
        cancel_order_url = CustomConfig.getServerip() + "/order/cancel";
        ship_take_url = CustomConfig.getServerip() + "/order/ship-take";

        btn_back.setVisibility(View.VISIBLE);
        btn_back.setOnClickListener(this);
        // The adapter shares the orderList instance, so in-place edits appear after
        // notifyDataSetChanged without setting a new adapter.
        mAdapter = new GoodsOrderAdapter(this, orderList);
        mAdapter.callback = new GoodsOrderAdapter.GoodsOrderAdapterCallback() {
            // 修改上门时间
            @Override
            public void onModifyTime(int position) {
                // The adapter position indexes orderList directly, so both must hold the same
                // rows.
                OrderListData orderData = orderList.get(position);
                Intent mIntent = new Intent(GoodsOrderListActivity.this, SelectTimeActivity.class);
                mIntent.putExtra("order_number", orderData.order_number);
                mIntent.putExtra("store_id", orderData.store.id);
                mIntent.putExtra("isRequestModifyConfig", true);
                mIntent.putExtra("tag", 2);
                // Reload on return goes through onActivityResult and depends on the result code,
                // as described for SELECT_DATE.
                startActivityForResult(mIntent, SELECT_DATE);
            }

        };
        mListView.setAdapter(mAdapter);

        // Dismissed in both listeners of loadOrderList, including on later refreshes when it is
        // already closed.
        mProgressDilaog = LoadingDialog.show(GoodsOrderListActivity.this, "加载中...", true, null);
        loadOrderList(page);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Reads the row through the adapter and casts it, so the adapter must return
                // OrderListData items.
                OrderListData orderData = (OrderListData) adapterView.getAdapter().getItem(i);

                Intent mIntent = new Intent(GoodsOrderListActivity.this, GoodsOrderDetailActivity.class);
                mIntent.putExtra("order_number", orderData.order_number);
                mIntent.putExtra("tag", 0);
                mIntent.putExtra("position", i);
                // A result code equal to DETAIL_BACK reloads page 1 in onActivityResult.
                startActivityForResult(mIntent, DETAIL_BACK);
            }
        });
    }

    /**
     * 网络加载
     * @param page
     */
    private void loadOrderList(final int page) {
        // The parameter shadows the page field and is final so both listeners see the page that
        // was requested.
        mRequest = NetRequest.Orderlist(GoodsOrderListActivity.this, goods_order_list_url, status, page, per_page, new Response.Listener<String>() {

            @Override
            public void onResponse(String s) {
                // Stops whichever indicator started this load: load-more for a pull-up, refreshing
                // otherwise.
                if (mBGARefreshLayout != null) {
                    if (mBGARefreshLayout.isLoadingMore()) {
                        mBGARefreshLayout.endLoadingMore();
                    } else {
                        mBGARefreshLayout.endRefreshing();
                    }
                }

                mProgressDilaog.dismiss();
                JSONObject mJsonObject;
                try {
                    mJsonObject = new JSONObject(s);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // An unparsable body is dropped silently and the list stays as it was.
                    return;
                }
                Gson mGson = new Gson();
                // Compares the string form of "success"; a missing key gives "" from optString and
                // goes to the error branch.
                if (mJsonObject.optString("success").equals("true")) { // 连接成功
                    OrderListType orderType = mGson.fromJson(s, OrderListType.class);
                    List<OrderListData> orderList1 = orderType.data;
                    page_count = orderType.page_count;
                    // A non-empty page is added; with per_page 20 and page_count 3, pages 1 to 3
                    // give at most 60 rows.
                    if (orderList1 != null && orderList1.size() > 0) {
                        mListView.setVisibility(View.VISIBLE);
                        ll_none.setVisibility(View.GONE);
                        // Uses the requested page, so a pull-down refresh replaces stale rows
                        // instead of duplicating them.
                        if (page == 1) {
                            orderList.clear();
                        }
                        orderList.addAll(orderList1);
                    } else {
                        // An empty reply hides the list even on a later page, although earlier
                        // rows stay in orderList.
                        ll_none.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                    }
                    mAdapter.notifyDataSetChanged();
                } else { //请求出错
                    ErrorType mErrorType = mGson.fromJson(s, ErrorType.class);
                    ErrorData mErrorData = mErrorType.data;
                    // The server status is compared as the string "401"; the login screen opens on
                    // top of this activity.
                    if (mErrorData.status.equals("401")) {
                        Toast.makeText(GoodsOrderListActivity.this, "请重新登录", Toast.LENGTH_SHORT).show();
                        Intent mIntent = new Intent(GoodsOrderListActivity.this, LoginActivity.class);
                        startActivity(mIntent);
                    } else {
                        Toast.makeText(GoodsOrderListActivity.this, mErrorData.message, Toast.LENGTH_SHORT).show();
                        String errorMsg = mErrorData.message;
                        // Reports the server message through ErrorInfoManage under this screen's
                        // tag and the list path.
                        ErrorInfoManage.get(GoodsOrderListActivity.this, "GoodsOrderActivity", errorMsg, "v1/order", "");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                mProgressDilaog.dismiss();
                if (mBGARefreshLayout != null) {
                    if (mBGARefreshLayout.isLoadingMore()) {
                        mBGARefreshLayout.endLoadingMore();
                        // Sets the field back to one less than the page that failed, so the next
                        // pull-up asks for the same page again; for example, a failed page 3
                        // leaves page at 2 and the next pull-up requests 3.
                        GoodsOrderListActivity.this.page = page - 1;
                    } else {
                        mBGARefreshLayout.endRefreshing();
                    }
                }
                Toast.makeText(GoodsOrderListActivity.this, getResources().getString(R.string.request_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 取消订单
     *
     * @param orderData 订单数据
     * @param position  正在取消的订单列的位置
     */
    public void cancleOrder(final OrderListData orderData, final int position) {
        delProgressDialog = new ProgressDialog(GoodsOrderListActivity.this);
        delProgressDialog.setMessage("正在取消...");
        delProgressDialog.show();
        // On success, the returned order replaces the row at position so its label and buttons
        // update; position must still match the row, because a refresh in between can shift rows.
        mRequest = NetRequest.orderCancel(GoodsOrderListActivity.this, cancel_order_url, orderData.order_number, new Response.Listener<OrderCancelType>() {
            @Override
            public void onResponse(OrderCancelType orderCancelType) {
                delProgressDialog.dismiss();
                if (orderCancelType.success.equals("true")) {
                    Toast.makeText(GoodsOrderListActivity.this, "取消成功", Toast.LENGTH_SHORT).show();
                    OrderListData data = orderCancelType.data;
                    // A success reply without data leaves the row unchanged but still redraws.
                    if (data != null) {
                        orderList.set(position, data);
                    }
                    mAdapter.notifyDataSetChanged();
                } else {
                    OrderListData data = orderCancelType.data;
                    // Failure details come inside data; a null data gives only the generic network
                    // toast.
                    if (data != null) {
                        if (data.status.equals("401")) {
                            Toast.makeText(GoodsOrderListActivity.this, "请登录", Toast.LENGTH_SHORT).show();
                            Intent mIntent = new Intent(GoodsOrderListActivity.this, LoginActivity.class);
                            startActivity(mIntent);
                        } else {
                            Toast.makeText(GoodsOrderListActivity.this, data.message, Toast.LENGTH_SHORT).show();
                            String errorMsg = data.message;
                            // The reported path embeds the order number.
                            ErrorInfoManage.get(GoodsOrderListActivity.this, "GoodsOrderActivity", errorMsg, ("/v2/orders/" + data.order_number + "/cancel?expand=sub"), "");
                        }
                    } else {
                        Toast.makeText(GoodsOrderListActivity.this, "网络错误，请稍候再试", Toast.LENGTH_SHORT).show();
                    }
                }

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                delProgressDialog.dismiss();
                Toast.makeText(GoodsOrderListActivity.this, getResources().getString(R.string.request_error), Toast.LENGTH_SHORT).show();
            }
        }, OrderCancelType.class);
    }

    /**
     * 确认取货
     */
    public void shipTake(String mOrderNum, final int position) {
        // Mirrors cancleOrder without a progress dialog; a failed reply with null data shows
        // nothing.
        mRequest = NetRequest.shipTake(GoodsOrderListActivity.this, ship_take_url, mOrderNum, new Response.Listener<OrderCancelType>() {

            @Override
            public void onResponse(OrderCancelType orderCancelType) {
                if (orderCancelType.success.equals("true")) {
                    Toast.makeText(GoodsOrderListActivity.this, "确认成功", Toast.LENGTH_SHORT).show();
                    OrderListData data = orderCancelType.data;
                    if (data != null) {
                        orderList.set(position, data);
                    }
                    mAdapter.notifyDataSetChanged();
                } else {
                    OrderListData data = orderCancelType.data;
                    if (data != null) {
                        if (data.status.equals("401")) {
                            Toast.makeText(GoodsOrderListActivity.this, "请登录", Toast.LENGTH_SHORT).show();
                            Intent mIntent = new Intent(GoodsOrderListActivity.this, LoginActivity.class);
                            startActivity(mIntent);
                        } else {
                            Toast.makeText(GoodsOrderListActivity.this, data.message, Toast.LENGTH_SHORT).show();
                            String errorMsg = data.message;
                            ErrorInfoManage.get(GoodsOrderListActivity.this, "GoodsOrderActivity", errorMsg, "v1/order/ship-take", "");
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(GoodsOrderListActivity.this, getResources().getString(R.string.request_error), Toast.LENGTH_SHORT).show();
            }
        }, OrderCancelType.class);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result for request code 111, keyed by a "position" extra, marks that row as commented
        // and no longer open for comment.
        if (requestCode == 111 && data != null) {
            int postion = data.getIntExtra("position", -1);
            orderList.get(postion).status_label = "已评价";
            orderList.get(postion).is_could_create_comment = 0;
            orderList.get(postion).is_have_comment = 1;
            mAdapter.notifyDataSetChanged();
        } else if (resultCode == SELECT_DATE) {
            loadOrderList(1);
        } else if (resultCode == DETAIL_BACK) {
            loadOrderList(1);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerBroadcast in onCreate.
        unregisterReceiver(updateOrderReceiver);
        if (mRequest != null) {
            // Cancels only the latest request; earlier ones finish on their own.
            mRequest.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) { // 返回
            finish();
        }
    }

    /**
     * Each branch looks up a row by an index from the intent, skips it if out of range, edits the
     * row in place and redraws.
     */
    private BroadcastReceiver updateOrderReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Marks the row as awaiting pickup, cancellable and no longer payable.
            if ("updateGoodsOrder".equals(action)) {
                int position = intent.getIntExtra("position", -1);
                if (!isValidPosition(position)) {
                    return;
                }
                orderList.get(position).status_label = "待取货";
                orderList.get(position).is_could_cancel = 1;
                orderList.get(position).is_could_start_pay = 0;
                mAdapter.notifyDataSetChanged();
            } else if ("updateGoodslist".equals(action)) {
                int position = intent.getIntExtra("position", -1);
                // Flags missing from the intent default to 0, and status_label becomes null when
                // its extra is absent.
                int is_could_cancel = intent.getIntExtra("is_could_cancel", 0);
                int is_could_ship_take = intent.getIntExtra("is_could_ship_take", 0);
                int is_could_start_pay = intent.getIntExtra("is_could_start_pay", 0);
                String status_label = intent.getStringExtra("status_label");
                if (!isValidPosition(position)) {
                    return;
                }

                orderList.get(position).is_could_cancel = is_could_cancel;
                orderList.get(position).is_could_ship_take = is_could_ship_take;
                orderList.get(position).status_label = status_label;
                orderList.get(position).is_could_start_pay = is_could_start_pay;
                mAdapter.notifyDataSetChanged();
            } else if ("updateComment".equals(action)) { // 评价成功后
                // Both indices default to 0 and are checked against orderList and the row's goods
                // list before use.
                int listPositon = intent.getIntExtra("listPosition", 0);
                int selectPositon = intent.getIntExtra("selectPosition", 0);
                if (!isValidPosition(listPositon) || orderList.get(listPositon).goods == null
                        || selectPositon < 0 || selectPositon >= orderList.get(listPositon).goods.size()) {
                    return;
                }
                // Turns off commenting for that one goods item only.
                orderList.get(listPositon).goods.get(selectPositon).is_could_create_comment = 0;
                mAdapter.notifyDataSetChanged();
            }
        }
    };

    private boolean isValidPosition(int position) {
        // True only for indices 0 to size - 1, so -1 defaults and stale positions are rejected.
        return position >= 0 && position < orderList.size();
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bgaRefreshLayout) {
        // Resets to page 1 so the response replaces the list.
        page = 1;
        loadOrderList(page);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bgaRefreshLayout) {
        // Increments before checking: with page_count 2 and page 2, page becomes 3, which is
        // greater than 2, so no request is sent and the indicator is stopped here.
        page++;
        if(page > page_count) {
            Toast.makeText(this,"没有更多数据",Toast.LENGTH_SHORT).show();
            mBGARefreshLayout.endLoadingMore();
            return false;
        } else {
            loadOrderList(page);
            return true;
        }
    }


}
