/*
 * Shows insurance orders fetched from the server in a paged list: pulling down reloads from page
 * one, and pulling up asks for the next page. onActivityCreated registers one receiver for three
 * order-change broadcasts and then builds the views, which starts the first load. loadOrders
 * stores the requested page in pageIndex. Its response callback clears the orders list only when
 * pageIndex is 1, appends whatever came back, and switches between the list and the empty
 * placeholder. onDestroy cancels the last request and unregisters the receiver.
 */
package com.jalvano.chebaoapp.activty.my;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.adapter.InsureOrderListAdapter;
import com.jalvano.chebaoapp.model.InsuranceOrderData;
import com.jalvano.chebaoapp.model.JekunBaseData;
import com.jalvano.chebaoapp.model.JekunMultipleData;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.view.LoadingDialog;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.List;

public class InsureFragment extends Fragment {

    private View rootView;
    private ListView listView;

    LinearLayout emptyLayout;
    TextView emptyText;

    public static final String TAG = InsureFragment.class.getName();
    Context context;
    /**
     * The adapter is built over this list object in initViews, and later loads change the list in
     * place before calling notifyDataSetChanged.
     */
    List<InsuranceOrderData> orders = new ArrayList<>();
    InsureOrderListAdapter adapter;

    private Request request;
    private String serverUrl = "";

    LoadingDialog progressDialog;

    SwipyRefreshLayout refreshLayout;

    // 分页
    int pageIndex = 1;
    int totalPages = 1;
    int maxPages = 1;

    @Override
    public View onCreateView(LayoutInflater inflater,
            @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // This reuses the notification layout, so every id looked up in initViews
        // (swipyrefreshlayout, lv_notify, ll_none, tv_desc) must exist in it.
        rootView = inflater.inflate(R.layout.fragment_notification, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();

        // Broadcasts are delivered on the main thread only after this method returns, so a reload
        // they trigger finds serverUrl, the adapter and the views already set by initViews.
        registerReceivers();

        initViews(rootView);

    }

    private void registerReceivers() {
        // 保险订单状态更新广播
        IntentFilter updateFilter = new IntentFilter();
        updateFilter.addAction("InsuranceUpdateOrderstatus");
        // All three filters register the same receiver instance, and onReceive tells the actions
        // apart itself.
        getActivity().registerReceiver(receiver, updateFilter);

        // 保险支付成功刷新订单
        IntentFilter insurancePayFilter = new IntentFilter();
        insurancePayFilter.addAction("InsuranceStorepay");
        getActivity().registerReceiver(receiver, insurancePayFilter);

        // 保险订单取消刷新订单
        IntentFilter insuranceCancelFilter = new IntentFilter();
        insuranceCancelFilter.addAction("insuranceCancelOrder");
        getActivity().registerReceiver(receiver, insuranceCancelFilter);
    }

    private void initViews(View root) {
        // serverUrl must be set before the first loadOrders call, because every request is built
        // from this field.
        serverUrl = CustomConfig.getServerip(context) + "/insurance/index?expand=itemsIntroduce,store,items";

        // Only the first load shows this dialog, but both callbacks dismiss it on every response.
        progressDialog = LoadingDialog.show(getActivity(), "加载中...", true, null);

        refreshLayout = (SwipyRefreshLayout) root.findViewById(R.id.swipyrefreshlayout);

        listView = (ListView) root.findViewById(R.id.lv_notify);
        emptyLayout = (LinearLayout) root.findViewById(R.id.ll_none);
        emptyText = (TextView) root.findViewById(R.id.tv_desc);

        adapter = new InsureOrderListAdapter(getActivity(), orders);

        listView.setAdapter(adapter);

        loadOrders(pageIndex);

        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // TOP is the pull-down gesture, which restarts at page 1 so the response clears
                // the list. Any other direction moves forward one page, for example from 2 to 3,
                // and its results are appended.
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    pageIndex = 1;
                } else {
                    pageIndex++;
                }
                loadOrders(pageIndex);
            }
        });
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action.equals("InsuranceUpdateOrderstatus")) {
                // All three actions reload page 1, which resets pageIndex and replaces the list
                // contents.
                loadOrders(1);
            } else if (action.equals("InsuranceStorepay")) {
                loadOrders(1);
            } else if (action.equals("insuranceCancelOrder")) {
                loadOrders(1);
            }
        }
    };

    // 请求始终使用当前页码 pageIndex
    private void loadOrders(int page) {
        // The callbacks read the pageIndex field when the response arrives, not the page argument.
        // If a newer loadOrders call starts before that, its page is the one they compare against
        // 1.
        pageIndex = page;

        request = NetRequest.insuranceOrderlist(context, serverUrl, pageIndex, new Response.Listener<JekunBaseData>() {
            @Override
            public void onResponse(JekunBaseData response) {

                progressDialog.dismiss();
                refreshLayout.setRefreshing(false);

                JekunMultipleData data = (JekunMultipleData) response;
                List<InsuranceOrderData> result = (List<InsuranceOrderData>) data.getData();

                // Only a first-page response clears the list, so a reload replaces the contents
                // while later pages add to them.
                if (pageIndex == 1) {
                    orders.clear();
                }
                if (result != null && result.size() > 0) {
                    orders.addAll(result);

                    adapter.notifyDataSetChanged();

                    listView.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);

                } else {
                    // When a page comes back empty and items are already shown, the end has been
                    // reached and a toast says everything is loaded. The list stays as it is.
                    if (orders.size() > 0) {
                        Toast.makeText(context, "已全部加载", Toast.LENGTH_SHORT).show();
                    } else {
                        // When there are no items at all, the list is hidden and the placeholder
                        // text is shown in its place.
                        listView.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                        emptyText.setText("暂无保险信息");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                refreshLayout.setRefreshing(false);

                // A failed request leaves the list unchanged and only stops the refresh indicator
                // and the dialog.
                Toast.makeText(context, "网络有点飘忽，等会再试试", Toast.LENGTH_SHORT).show();
            }
        }, JekunMultipleData.class);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the most recent request is kept, so only that one can be cancelled here.
        if (request != null) {
            request.cancel();
        }
        context.unregisterReceiver(receiver);
    }
}
