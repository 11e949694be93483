/*
 * Shows the balance detail list with pull-to-refresh and paged loading. beginRefreshing in
 * onCreate triggers the refresh delegate, which calls loadData to fetch page 1 and replace the
 * stored items; reaching the bottom calls onBGARefreshLayoutBeginLoadingMore, which requests the
 * next page only while one remains and appends it. The RechargeDetailViewModel holds the current
 * page and items and is shared with BalanceDetailAdapter, so resetting the adapter on the list
 * redraws the current data. Every response path ends the matching refresh or load-more state so
 * the indicator stops.
 */
package com.jalvano.chebaoapp.activity.my;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.adapter.BalanceDetailAdapter;
import com.jalvano.chebaoapp.base.BaseActivity;
import com.jalvano.chebaoapp.bgaRefresh.BGAMeiTuanRefreshViewHolder;
import com.jalvano.chebaoapp.bgaRefresh.BGARefreshLayout;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.viewModel.recharge.RechargeDetailViewModel;
import com.jalvano.chebaoapp.viewModel.recharge.RechargeDetailViewModel.RechargeDetailDataModel;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 余额明细列表界面
 */
public class BalanchDetailsActivity extends  BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate{

    @ViewInject(R.id.back)
    private Button btn_back;

    @ViewInject(R.id.top_title)
    private TextView tv_title;

    @ViewInject(R.id.balance_items)
    private ListView listView;

    @ViewInject(R.id.bgaRefresh)
    private BGARefreshLayout mBGARefreshLayout;

    private Request mRequest;

    private RechargeDetailViewModel viewModel;
    private BalanceDetailAdapter mAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance_detail);
        ViewUtils.inject(this);
        initView();
        initRefreshLayout();
        mBGARefreshLayout.beginRefreshing(); // 开始下拉刷新。结束下拉刷新需调用endRefreshing()
    }

    // 初始化刷新
    private void initRefreshLayout(){
        // Routes refresh and load-more events to this activity's delegate methods.
        mBGARefreshLayout.setDelegate(this);
        BGAMeiTuanRefreshViewHolder meiTuanRefreshViewHolder = new BGAMeiTuanRefreshViewHolder(this, false);
        mBGARefreshLayout.setRefreshViewHolder(meiTuanRefreshViewHolder);
    }

    private void loadData(){
        // The page is reset before the request, so it is 1 even if the refresh fails.
        viewModel.page = 1;
        mRequest = NetRequest.getRechargeDetailItems(this, String.valueOf(viewModel.page), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                GsonBuilder gsonb = new GsonBuilder();
                Gson gson = gsonb.serializeNulls().create();
                RechargeDetailDataModel resp = gson.fromJson(response, RechargeDetailDataModel.class);
                if(resp.success.equals("true")){
                    // Replaces all items, dropping any pages appended earlier by load-more.
                    viewModel.items = resp ;
                    listView.setAdapter(mAdapter);
                    // endRefreshing is also called on failure so the refresh indicator stops.
                    mBGARefreshLayout.endRefreshing();
                }else{
                    Toast.makeText(BalanchDetailsActivity.this, "返回信息有误", Toast.LENGTH_LONG).show();
                    mBGARefreshLayout.endRefreshing();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(BalanchDetailsActivity.this, "网络请求失败，请检查网络设置", Toast.LENGTH_LONG).show();
                mBGARefreshLayout.endRefreshing();

            }
        });
    }

    private void loadMoreData(){
        // Requests page+1 without changing page; page is advanced only on success, so a failed
        // load retries the same page next time.
        mRequest = NetRequest.getRechargeDetailItems(this, String.valueOf(viewModel.page+1), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                GsonBuilder gsonb = new GsonBuilder();
                Gson gson = gsonb.serializeNulls().create();
                RechargeDetailDataModel resp = gson.fromJson(response, RechargeDetailDataModel.class);
                if(resp.success.equals("true")){
                    viewModel.page = viewModel.page + 1;
                    // New rows are appended to the list already held by the view model, which the
                    // adapter reads.
                    viewModel.items.data.addAll(resp.data);
                    // Resetting the adapter scrolls the list to the top, so the first visible row
                    // and its pixel offset are saved and restored; for example, row 12 at top -30
                    // stays 30 px scrolled past after the reset.
                    int pos = listView.getFirstVisiblePosition();
                    View first = listView.getChildAt(0);
                    int top = first == null ? 0 : first.getTop();
                    listView.setAdapter(mAdapter);
                    listView.setSelectionFromTop(pos, top);
                    mBGARefreshLayout.endLoadingMore();
                }else{
                    Toast.makeText(BalanchDetailsActivity.this, "返回信息有误", Toast.LENGTH_LONG).show();
                    mBGARefreshLayout.endLoadingMore();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(BalanchDetailsActivity.this, "网络请求失败，请检查网络设置", Toast.LENGTH_LONG).show();
                mBGARefreshLayout.endLoadingMore();

            }
        });
    }



    private void initView(){
        // The view model is created before the adapter because the adapter is built around it.
        viewModel = new RechargeDetailViewModel();
        mAdapter = new BalanceDetailAdapter(this,viewModel);
        tv_title.setText("余额明细");
        btn_back.setVisibility(View.VISIBLE);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The adapter is attached before any data is loaded; loadData fills the view model and
        // reattaches it.
        listView.setAdapter(mAdapter);

    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        loadData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Stops once the next page would exceed page_count; for example, page 3 of 3 gives 4 > 3,
        // so no request is made and false tells the layout nothing more is loading.
        if(viewModel.page+1>viewModel.items.page_count){
            return false;
        }
        loadMoreData();
        return true;
    }
}
