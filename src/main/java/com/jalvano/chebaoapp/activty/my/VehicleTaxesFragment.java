/*
 * Paged list of the user's vehicle tax records: once the activity exists, the fragment registers
 * for order-change broadcasts, builds the list, and loads page 1 behind a loading dialog. Pulling
 * down reloads page 1 and pulling up asks for the next page; loadMode records which, and the
 * success listener uses it to replace or append rows, show the empty layout, or step pageIndex
 * back when the next page is empty. Status, cancel and store-pay broadcasts all reset the list to
 * page 1. The last request is cancelled and the receiver unregistered in onDestroy.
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

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.adapter.VehicleTaxAdapter;
import com.jalvano.chebaoapp.model.VehicleTaxData;
import com.jalvano.chebaoapp.model.VehicleTaxListType;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.view.LoadingDialog;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.List;

/**
 * 车船税列表
 */
public class VehicleTaxesFragment extends Fragment {

    public static final String TAG = VehicleTaxesFragment.class.getName();
    private     View rootView;
    /**
     * 列表适配器
     */
    VehicleTaxAdapter adapter;
    /**
     * 下拉刷新
     */
    SwipyRefreshLayout refreshLayout;
    /**
     * 进度条
     */
    LoadingDialog loadingDialog;
    /**
     * 指定首先访问的页码
     */
    int firstPage = 1;
    /**
     * 一页的数据量
     */
    private int pageSize = 10;
    /**
     * 访问的url
     */
    private String listUrl;
    /**
     * 缺省显示的布局
     */
    LinearLayout emptyLayout;
    /**
     * 缺省显示的描述
     */
    TextView descView;
    /**
     * 当前选择的列表条目的下标
     */
    int currentPosition = -1;
    /**
     * 数据
     */
    List<VehicleTaxData> dataList = new ArrayList<VehicleTaxData>();
    /**
     * 当前页码
     */
    int pageIndex = 1;

    /**
     * 加载方式
     */
    int loadMode = 1;
    /**
     * 接收订单状态更新、取消订单及门店支付的广播
     */
    private BroadcastReceiver updateReceiver = new UpdateReceiver(this);

    /**
     * 列表请求
     */
    private Request request;


    private ListView listView;
	private int unusedCount = 0;

    Context context;
    @Override
    public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container,@Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so layout parameters on the layout's root are not applied.
        rootView = inflater.inflate(R.layout.fragment_notification, null);

        return rootView;
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Kept because onDestroy must unregister the receiver through the same context it was
        // registered with.
        context = getActivity();
        registerReceivers();
        initViews(rootView);

    }
    /**
     * The one receiver is registered for three actions, and each of them triggers the same page-1
     * reload.
     */
    private void registerReceivers() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("updateOrderstatus");
        context.registerReceiver(updateReceiver, filter);
        IntentFilter cancelfilter = new IntentFilter();
        cancelfilter.addAction("cancelOrder");
        context.registerReceiver(updateReceiver, cancelfilter);
        IntentFilter storefilter = new IntentFilter();
        storefilter.addAction("Storepay");
        context.registerReceiver(updateReceiver, storefilter);
    }


    /**
     * 初始化视图并加载第一页数据
     * @param rootView
     */
    private void initViews(View rootView) {
        listUrl = CustomConfig.getServerip(getActivity()) + "/vehicle-tax/index?expand=items,store";
        listView = (ListView)rootView.findViewById(R.id.lv_notify);
        refreshLayout = (SwipyRefreshLayout)rootView.findViewById(R.id.swipyrefreshlayout);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.ll_none);
        descView = (TextView) rootView.findViewById(R.id.tv_desc);

        // The adapter shares dataList, so the listeners edit this list in place and then call
        // notifyDataSetChanged.
        adapter = new VehicleTaxAdapter(getActivity(),dataList,0);

        listView.setAdapter(adapter);
        // Dismissed by either listener when the first page answers.
        loadingDialog = LoadingDialog.show(getActivity(),"加载中...", true,null);
        // 读取第一页的数据
        loadPage(firstPage);
        refreshLayout.setOnRefreshListener(new RefreshListener(this));

    }
    /**
     * 请求指定页的列表数据
     */
    private void loadPage(int firstPage) {

        // Only the latest request is kept. A newer page load replaces the reference, so onDestroy
        // cancels just that one.
        request = NetRequest.vehicleTaxlist(getActivity(),listUrl,firstPage,pageSize,"v1/vehicle-tax/index",
                new TaxListSuccessListener(this),
                new TaxListErrorListener(this),
                VehicleTaxListType.class
        );
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(request != null){
            request.cancel();
        }
        context.unregisterReceiver(updateReceiver);

    }

    /**
     * 订单状态更新、取消订单、门店收款成功后重新读取第一页
     */
    private class UpdateReceiver extends BroadcastReceiver {
        private VehicleTaxesFragment fragment;

        UpdateReceiver(VehicleTaxesFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Switching to refresh mode makes the answer replace the rows instead of appending to
            // them.
            fragment.loadMode = 1;
            fragment.pageIndex = fragment.firstPage;
            fragment.loadPage(fragment.pageIndex);
        }
    }

    /**
     * 下拉刷新第一页，上拉加载下一页
     */
    private class RefreshListener implements SwipyRefreshLayout.OnRefreshListener {
        private VehicleTaxesFragment fragment;

        RefreshListener(VehicleTaxesFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onRefresh(SwipyRefreshLayoutDirection direction) {
            if (direction == SwipyRefreshLayoutDirection.TOP) {
                fragment.loadMode = 1;
                fragment.pageIndex = fragment.firstPage;
            } else {
                fragment.loadMode = 2;
                // The page is advanced before the request. For example, on page 2 a pull up asks
                // for page 3; if page 3 comes back empty, the listener steps back to 2, so the
                // next pull asks for 3 again.
                fragment.pageIndex++;
            }
            fragment.loadPage(fragment.pageIndex);
        }
    }

    /**
     * 列表返回：刷新时替换列表，加载更多时追加；第一页为空时显示缺省布局
     */
    private class TaxListSuccessListener implements Response.Listener<VehicleTaxListType> {
        private VehicleTaxesFragment fragment;

        TaxListSuccessListener(VehicleTaxesFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onResponse(VehicleTaxListType response) {
            fragment.loadingDialog.dismiss();
            fragment.refreshLayout.setRefreshing(false);
            // Null items are handled the same way as an empty list.
            if (response.items != null && response.items.size() > 0) {
                if (fragment.loadMode == 1) {
                    fragment.dataList.clear();
                }
                fragment.dataList.addAll(response.items);
                // Hides the empty layout that an earlier empty first page may have shown.
                fragment.adapter.notifyDataSetChanged();
                fragment.emptyLayout.setVisibility(View.GONE);
            } else if (fragment.loadMode == 1) {
                fragment.dataList.clear();
                fragment.adapter.notifyDataSetChanged();
                fragment.descView.setText("暂无车船税记录");
                fragment.emptyLayout.setVisibility(View.VISIBLE);
            } else {
                // 没有更多，页码退回
                fragment.pageIndex--;
            }
        }
    }

    private class TaxListErrorListener implements Response.ErrorListener {
        private VehicleTaxesFragment fragment;

        TaxListErrorListener(VehicleTaxesFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            fragment.loadingDialog.dismiss();
            fragment.refreshLayout.setRefreshing(false);
            // A failed refresh keeps the current rows and stays on page 1; only a failed load-more
            // steps the page back.
            if (fragment.loadMode == 2) {
                fragment.pageIndex--;
            }
        }
    }

}
