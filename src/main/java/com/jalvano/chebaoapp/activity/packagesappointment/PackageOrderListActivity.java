/*
 * Shows appointment orders in a paged list, fetched from the server's package-orders endpoint,
 * refreshed by pull-down and extended by pull-up through the refresh layout's delegate callbacks.
 * onCreate injects the views before registering the receiver, building the refresh layout and
 * creating the adapter, because those steps use the injected fields; initView then starts the
 * first request. Each list response either replaces the shared orderList (page 1) or appends to
 * it, and the adapter, which reads that same list, is told to redraw. Cancel results, the result
 * for request code 111 and two local broadcasts change single entries of orderList in place by
 * position instead of reloading.
 */
package com.jalvano.chebaoapp.activity.packagesappointment;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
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
import com.jalvano.chebaoapp.adapter.PackageOrderAdapter;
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
import com.jalvano.chebaoapp.view.CustomToast;
import com.jalvano.chebaoapp.view.LoadingDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 养护订单列表
 */
public class PackageOrderListActivity extends BaseActivity implements View.OnClickListener, BGARefreshLayout.BGARefreshLayoutDelegate {

    @ViewInject(R.id.top_title)
    private TextView tv_title;
    @ViewInject(R.id.back)
    private Button btn_back;
    @ViewInject(R.id.bgaRefresh)
    private BGARefreshLayout mBGARefreshLayout;
    @ViewInject(R.id.lv_appointment_order)
    private ListView mListView;
    @ViewInject(R.id.ll_none)
    private LinearLayout ll_none;

    /**
     * Built from the configured server address in initView and empty until then, so no request may
     * be sent before initView runs.
     */
    private String package_orders_url = "";
    private String order_cancel_url = "";
    private PackageOrderAdapter mAdapter;

    /**
     * Shown once in initView; both listeners of loadOrderList dismiss it, including on later pages
     * and refreshes.
     */
    private LoadingDialog mProgressDilaog;
    /**
     * Holds whichever request was started last, list or cancel, so onStop cancels only that one.
     */
    private Request mRequest;

    private ProgressDialog delProgressDialog;

    /**
     * Page number sent with the next list request, starting at 1. The refresh callback resets it
     * to 1, the load-more callback raises it before requesting, and a failed load-more lowers it
     * again.
     */
    private int page = 1;
    /**
     * Total page count from the last successful list response. It stays 0 until then, so a
     * load-more before the first reply fails the check page > page_count (2 > 0) and sends
     * nothing.
     */
    private int page_count;
    private int per_page = 20;

    /**
     * The adapter holds this same list instance, so it is only changed in place (clear, addAll,
     * set) and each change is followed by notifyDataSetChanged.
     */
    private List<OrderListData> orderList = new ArrayList<>();

    /**
     * Sent as the status filter of every list request; neither this nor expand is changed anywhere
     * in this class.
     */
    private String status_type = "all";
    private String expand = "takeCarStaff";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment_order);
        // Fields marked with ViewInject stay null until this runs, and every following call uses
        // them.
        ViewUtils.inject(this);
        registerBroadcast();
        initRefreshLayout();
        initView();
    }

    private void initRefreshLayout() {
        mBGARefreshLayout.setDelegate(this);
        BGAMeiTuanRefreshViewHolder refreshViewHolder = new BGAMeiTuanRefreshViewHolder(this, true);
        mBGARefreshLayout.setRefreshViewHolder(refreshViewHolder);
    }

    private void registerBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        // Both actions are handled by updateOrderReceiver, which onDestroy unregisters, so
        // registration and unregistration pair over the activity's lifetime.
        intentFilter.addAction("updateOrder");
        intentFilter.addAction("StorePay");
        registerReceiver(updateOrderReceiver, intentFilter);
    }

    private void initView() {
        tv_title.setText("预约订单");
        btn_back.setVisibility(View.VISIBLE);
        btn_back.setOnClickListener(this);

        package_orders_url = CustomConfig.getServerip() + "/package-orders";
        order_cancel_url = CustomConfig.getServerip() + "/package-order/cancel";

        mProgressDilaog = LoadingDialog.show(this, "加载中...", true, null);
        mAdapter = new PackageOrderAdapter(this, orderList);
        mListView.setAdapter(mAdapter);
        loadOrderList();
    }

    /**
     * 请求订单数据
     */
    private void loadOrderList() {
        // page, per_page, status_type and expand are read at call time, so callers set page first.
        // The body is parsed twice: once as a JSONObject to test the success flag, then with Gson
        // into OrderListType or ErrorType.
        mRequest = NetRequest.orderList(this, package_orders_url, status_type,
                expand, page, per_page, new Response.Listener<String>() {
            public void onResponse(String response) {
                if (mBGARefreshLayout != null) {
                    // isLoadingMore tells which gesture started this request, so the matching
                    // indicator is ended before parsing.
                    if (mBGARefreshLayout.isLoadingMore()) {
                        mBGARefreshLayout.endLoadingMore();
                    } else {
                        mBGARefreshLayout.endRefreshing();
                    }
                }
                mProgressDilaog.dismiss();
                Gson gson = new Gson();
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that is not valid JSON is only logged; the list keeps its entries,
                    // and the indicators have already been ended above.
                    return;
                }
                if (jsonObject.optString("success").equals("true")) {
                    OrderListType orderListType = gson.fromJson(response, OrderListType.class);
                    List<OrderListData> newOrderList = orderListType.data;
                    page_count = orderListType.page_count;
                    if (newOrderList != null && newOrderList.size() > 0) {
                        mListView.setVisibility(View.VISIBLE);
                        ll_none.setVisibility(View.GONE);
                        // Page 1 means a first load or a pull-down refresh, so old entries are
                        // dropped; later pages append. Example: with per_page 20, after page 2 the
                        // list holds up to 40 entries.
                        if (page == 1) {
                            orderList.clear();
                        }
                        orderList.addAll(newOrderList);
                    } else {
                        // This branch runs for any empty page, including a later one, and leaves
                        // orderList unchanged.
                        ll_none.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                    }
                    mAdapter.notifyDataSetChanged();
                } else {
                    ErrorType mError = gson.fromJson(response, ErrorType.class);
                    ErrorData data = mError.data;
                    // A 401 status opens the login screen without finishing this activity; any
                    // other error is shown and passed to ErrorInfoManage with a screen tag and the
                    // endpoint path.
                    if (data.status.equals("401")) {
                        Toast.makeText(PackageOrderListActivity.this, "请重新登录", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(PackageOrderListActivity.this, LoginActivity.class);
                        startActivity(intent);
                    } else {
                        Toast.makeText(PackageOrderListActivity.this, data.message, Toast.LENGTH_SHORT).show();
                        ErrorInfoManage.get(PackageOrderListActivity.this, "AppointmentOrderActivity", data.message, "v1/package-orders", "");
                    }
                }
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                mProgressDilaog.dismiss();
                if (mBGARefreshLayout != null) {
                    if (mBGARefreshLayout.isLoadingMore()) {
                        // Undoes the increment made in onBGARefreshLayoutBeginLoadingMore, so the
                        // next pull-up asks for the same page again.
                        page--;
                        mBGARefreshLayout.endLoadingMore();
                    } else {
                        mBGARefreshLayout.endRefreshing();
                    }
                }
                Toast.makeText(PackageOrderListActivity.this, getResources().getString(R.string.request_error), Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Sends the order number to the cancel endpoint; position must be the entry's index in
     * orderList, which a successful reply replaces with the server's updated copy. The request
     * helper parses the reply into OrderCancelType.
     */
    public void cancleOrder(OrderListData orderData, final int position) {
        delProgressDialog = new ProgressDialog(PackageOrderListActivity.this);
        delProgressDialog.setMessage("正在取消...");
        delProgressDialog.show();
        mRequest = NetRequest.cancelOrder(this, order_cancel_url, orderData.order_number,
                new Response.Listener<OrderCancelType>() {
                    @Override
                    public void onResponse(OrderCancelType orderCancelType) {
                        delProgressDialog.dismiss();
                        if (orderCancelType.success.equals("true")) {
                            Toast.makeText(PackageOrderListActivity.this, "取消成功", Toast.LENGTH_SHORT).show();
                            OrderListData newData = orderCancelType.data;
                            // When success comes without data the entry keeps its old fields, but
                            // the adapter still redraws.
                            if(newData != null) {
                                orderList.set(position, newData);
                            }
                            mAdapter.notifyDataSetChanged();
                        } else {
                            OrderListData newData = orderCancelType.data;
                            // A failure without data gets a generic network message; with data,
                            // its status field chooses between the login screen and showing the
                            // server's message.
                            if(newData == null)
                            {
                                Toast.makeText(PackageOrderListActivity.this, "网络错误，请稍候再试", Toast.LENGTH_SHORT).show();
                            } else {
                                if (newData.status.equals("401")) {
                                    Toast.makeText(PackageOrderListActivity.this, "请登录", Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent(PackageOrderListActivity.this, LoginActivity.class);
                                    startActivity(intent);
                                } else {
                                    Toast.makeText(PackageOrderListActivity.this, orderCancelType.data.message, Toast.LENGTH_SHORT).show();
                                    ErrorInfoManage.get(PackageOrderListActivity.this, "AppointmentOrderActivity", orderCancelType.data.message, "v1/package-order/cancel", "");
                                }
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        delProgressDialog.dismiss();
                        Toast.makeText(PackageOrderListActivity.this, getResources().getString(R.string.request_error), Toast.LENGTH_SHORT).show();
                    }
                }, OrderCancelType.class);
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

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 111 with a result Intent updates the entry at the returned position:
        // commenting is no longer offered, a comment is recorded as present and the attach label
        // is cleared. The position extra defaults to -1 when absent.
        if (requestCode == 111 && data != null) {
            int position = data.getIntExtra("position", -1);
            orderList.get(position).status_label = "已评价";
            orderList.get(position).is_could_create_comment = 0;
            orderList.get(position).is_have_comment = 1;
            orderList.get(position).attach_label = "";
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Volley does not deliver a cancelled request's response, so its listeners do not update
        // this screen afterwards.
        if (mRequest != null) {
            mRequest.cancel();
        }
    }

    //支付状态变化时更新对应的订单项
    private BroadcastReceiver updateOrderReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both actions carry the list position, and positions out of range or missing (default
            // -1) are ignored. Each action marks the entry cancellable and no longer payable; the
            // two differ only in the status label.
            if ("updateOrder".equals(intent.getAction())) {
                int position = intent.getIntExtra("position", -1);
                if (position < 0 || position >= orderList.size()) {
                    return;
                }
                orderList.get(position).status_label = "已支付，待施工";
                orderList.get(position).is_could_cancel = 1;
                orderList.get(position).is_could_start_pay = 0;
                mAdapter.notifyDataSetChanged();
            } else if ("StorePay".equals(intent.getAction())) {
                int position = intent.getIntExtra("position", -1);
                if (position < 0 || position >= orderList.size()) {
                    return;
                }
                orderList.get(position).status_label = "到店支付";
                orderList.get(position).is_could_cancel = 1;
                orderList.get(position).is_could_start_pay = 0;
                mAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(updateOrderReceiver);
        // Cleared after unregistering, because the receiver is not needed once the activity is
        // destroyed.
        updateOrderReceiver = null;
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // A pull-down always restarts at page 1, so loadOrderList replaces the list instead of
        // appending.
        page = 1;
        loadOrderList();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Example: with page_count 3 and page 3 shown, page becomes 4, which exceeds 3, so the
        // indicator is ended and false is returned without any request.
        page++;
        if (page > page_count) {
            CustomToast.showToast(this, "没有更多数据");
            mBGARefreshLayout.endLoadingMore();
            return false;
        }
        loadOrderList();
        return true;
    }
}
