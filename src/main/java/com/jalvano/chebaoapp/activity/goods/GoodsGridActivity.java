/*
 * Shows a paged goods list in a pull-to-refresh list view and opens a detail screen when an item
 * is tapped. onCreate reads the service_id and activity_goods_ids extras: a non-empty
 * activity_goods_ids sends every load to the activity-goods endpoint, and otherwise the service
 * goods endpoint is used. Both loaders share the page, page_count and goodsList fields. Page 1
 * replaces the list, later pages append to it, and the adapter built in updateLayout is notified
 * after each successful response. A receiver registered in onCreate and unregistered in onDestroy
 * either closes the screen or reloads page 1 after login.
 */
package com.jalvano.chebaoapp.activity.goods;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.common.ErrorInfoManage;
import com.jalvano.chebaoapp.activity.common.SearchActivity;
import com.jalvano.chebaoapp.activity.login.LoginActivity;
import com.jalvano.chebaoapp.adapter.GoodsGridAdapter;
import com.jalvano.chebaoapp.base.BaseActivity;
import com.jalvano.chebaoapp.bgaRefresh.BGAMeiTuanRefreshViewHolder;
import com.jalvano.chebaoapp.bgaRefresh.BGARefreshLayout;
import com.jalvano.chebaoapp.model.ErrorData;
import com.jalvano.chebaoapp.model.ErrorType;
import com.jalvano.chebaoapp.model.GoodsListData;
import com.jalvano.chebaoapp.model.GoodsListType;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.view.LoadingDialog;
import com.jalvano.chebaoapp.view.MyGridView;
import com.jalvano.chebaoapp.view.MyListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GoodsGridActivity extends BaseActivity implements
        View.OnClickListener,
        BGARefreshLayout.BGARefreshLayoutDelegate{

    private static final String TAG = "GoodsGridActivity";
    @ViewInject(R.id.gv_shop)
    private MyGridView mGridView;
    @ViewInject(R.id.lv_shop)
    private MyListView mListView;
    @ViewInject(R.id.ll_search)
    private LinearLayout ll_search;
    @ViewInject(R.id.bgaRefresh)
    private BGARefreshLayout mBGARefreshLayout;

    @ViewInject(R.id.back)
    private Button btn_back;
    @ViewInject(R.id.iv_switch)
    private ImageView iv_switch;

    /**
     * Shown once in initView and dismissed by each success or error callback of either loader.
     */
    private LoadingDialog defineProgressdialog;

    /**
     * Both endpoint URLs stay empty until initView builds them from the configured server address,
     * so no load may start before initView has run.
     */
    private String goods_list_url="";
    private String activity_goods_list_url = "";
    /**
     * Read once from Hawk in onCreate (default false) and passed with every request; the
     * loginSuccess broadcast does not update it.
     */
    private boolean isLogin;
    /**
     * Last page requested: pull-down sets it to 1, load-more advances it, and a failed load-more
     * steps it back.
     */
    private int page = 1;
    /**
     * Total pages reported by the last successful response. It is 0 until then, so a load-more
     * before the first response gives page 2 > 0 and stops with the no-more toast.
     */
    private int page_count;
    private String service_id = "";
    /**
     * The loaders change this list in place and then notify the adapter that updateLayout built
     * over it.
     */
    private List<GoodsListData> goodsList = new ArrayList<>();
    private GoodsGridAdapter mAdapter;

    private ItemClickListener itemClikListener;

    public boolean isGridView = true;
    /**
     * Holds only the most recent request, which onDestroy cancels; each new load overwrites the
     * reference.
     */
    private Request mRequest;

    /**
     * Null or empty selects the service goods endpoint; any other value selects the activity goods
     * endpoint and is passed to that request.
     */
    private String activity_goods_ids = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_package_grid);
        // Fills the @ViewInject fields; this must run before any code below touches a view.
        ViewUtils.inject(this);
        // Both extras are read before initView, because initView branches on activity_goods_ids to
        // choose the first load.
        service_id = getIntent().getStringExtra("service_id");
        isLogin = Hawk.get("isLogin",false);
        activity_goods_ids = getIntent().getStringExtra("activity_goods_ids");
        initRefreshLayout();
        // Paired with the unregisterReceiver call in onDestroy, so the receiver lives exactly as
        // long as the activity.
        registerBroadcast();
        initView();
    }

    /**
     * 注册broadcastreceiver 监听 finishActivity 和 loginSuccess 事件
     */
    private void registerBroadcast(){
        IntentFilter filter = new IntentFilter();
        filter.addAction("finishActivity");
        filter.addAction("loginSuccess");
        registerReceiver(finishActivityReceiver, filter);
    }

    /**
     * BGArefreshlayout 加载更多,下拉刷新 实现
     */
    private void initRefreshLayout() {
        mBGARefreshLayout.setDelegate(this);
        BGAMeiTuanRefreshViewHolder meiTuanRefreshViewHolder = new BGAMeiTuanRefreshViewHolder(this, true);
        mBGARefreshLayout.setRefreshViewHolder(meiTuanRefreshViewHolder);
    }

    /**
     * 初始化View
     */
    private void initView() {
        Log.i(TAG, "initView:  我进来了");
        goods_list_url = CustomConfig.getServerip()+"/goods";//商品列表接口
        activity_goods_list_url = CustomConfig.getServerip()+"/goods/activity-goods-use";//活动商品列表接口
        defineProgressdialog = LoadingDialog.show(this, "加载中...", true, null);
        btn_back.setVisibility(View.VISIBLE);
        btn_back.setOnClickListener(this);
        ll_search.setOnClickListener(this);
        iv_switch.setVisibility(View.GONE);//隐藏切换封面和列表样式的按钮
        iv_switch.setImageResource(R.drawable.switch_to_list);
        iv_switch.setOnClickListener(this);
        // Created before updateLayout, which attaches it to the list view.
        itemClikListener = new ItemClickListener();

        // updateLayout creates mAdapter, so it must run before any load: every successful response
        // calls mAdapter.notifyDataSetChanged.
        updateLayout();
        if (activity_goods_ids!=null&&!activity_goods_ids.equals("")){//有活动商品的情况
            loadActivityGoodsList(page);
        }
        else {
            loadGoodslist(page);
        }
    }

    /**
     * 加载商品列表
     * @param page 加载第几页的数据
     */
    private void loadGoodslist(final int page) {
        // The page parameter shadows the field. The response uses the parameter to decide whether
        // to clear the list, while the error path changes the field.
        mRequest = NetRequest.getServicePackage(this, isLogin, goods_list_url, service_id, page, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                GoodsGridActivity.this.defineProgressdialog.dismiss();
                // Ends whichever gesture started this load. A load started from initView or from
                // the login receiver ends the refresh state instead.
                if(mBGARefreshLayout!=null){
                    if(mBGARefreshLayout.isLoadingMore()){
                        mBGARefreshLayout.endLoadingMore();
                    }else{
                        mBGARefreshLayout.endRefreshing();
                    }
                }

                GoodsListType goodsListType;
                Gson gson = new Gson();
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A body that is not JSON leaves the list, page and page_count unchanged and
                    // shows no message.
                    return;
                }
                String isSuccess = jsonObject.optString("success");
                // success is compared as a string, so both JSON true and the string "true" pass.
                if(isSuccess.equals("true")){
                    goodsListType = gson.fromJson(response, GoodsListType.class);
                    page_count = goodsListType.page_count;
                    List<GoodsListData> data = goodsListType.data;

                    // On page 1 the old items are cleared only when new data arrives; an empty
                    // page 1 keeps the previous items and only shows the toast. For example, page
                    // 2 with 10 items appends them after the first 10, giving 20.
                    if (data!=null&& data.size()>0){
                        if (page==1){goodsList.clear();}
                        goodsList.addAll(data);
                    }else {
                        Toast.makeText(GoodsGridActivity.this,"暂无该商品",Toast.LENGTH_SHORT).show();
                    }
                    mAdapter.notifyDataSetChanged();

                }else {
                    ErrorType errorType = gson.fromJson(response, ErrorType.class);
                    ErrorData errorData = errorType.data;
                    // Status "401" opens the login screen, and a later loginSuccess broadcast
                    // reloads page 1 of the current list.
                    if(errorData.status.equals("401")){
                        startActivity(new Intent(GoodsGridActivity.this, LoginActivity.class));
                    }else {
                        Toast.makeText(GoodsGridActivity.this,errorData.message,Toast.LENGTH_SHORT).show();
                        // Errors other than 401 are shown as a toast and also handed to
                        // ErrorInfoManage with this screen's name and the fixed path string.
                        ErrorInfoManage.get(GoodsGridActivity.this, "GoodsGridActivity", errorData.message, "v1/goods", "");
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                GoodsGridActivity.this.defineProgressdialog.dismiss();
                if(mBGARefreshLayout!=null){
                    if(mBGARefreshLayout.isLoadingMore()){
                        // Undoes the increment made by onBGARefreshLayoutBeginLoadingMore, so the
                        // next load-more asks for the same page again.
                        GoodsGridActivity.this.page--;
                        mBGARefreshLayout.endLoadingMore();
                    }else{
                        mBGARefreshLayout.endRefreshing();
                    }
                }
                Toast.makeText(GoodsGridActivity.this,getResources().getString(R.string.request_error),Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 根据有活动id加载活动商品
     * @param page 第几页
     */
    private void loadActivityGoodsList(final int page) {
        // Follows the same flow as loadGoodslist, but against the activity endpoint with
        // activity_goods_ids. Success, 401 and other errors are handled the same way, except that
        // a body that is not JSON returns without printing a stack trace.
        mRequest = NetRequest.getActivityGoodsList(GoodsGridActivity.this, isLogin, activity_goods_list_url,
                activity_goods_ids,page,new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        GoodsGridActivity.this.defineProgressdialog.dismiss();
                        if(mBGARefreshLayout!=null){
                            if(mBGARefreshLayout.isLoadingMore()){
                                mBGARefreshLayout.endLoadingMore();
                            }else{
                                mBGARefreshLayout.endRefreshing();
                            }
                        }

                        GoodsListType goodsListType;
                        Gson gson = new Gson();
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(response);
                        } catch (Exception e) {
                            return;
                        }
                        String isSuccess = jsonObject.optString("success");
                        if(isSuccess.equals("true")){
                            goodsListType = gson.fromJson(response, GoodsListType.class);
                            page_count = goodsListType.page_count;
                            List<GoodsListData> data = goodsListType.data;

                            if (data!=null&& data.size()>0){
                                if (page==1){goodsList.clear();}
                                goodsList.addAll(data);
                            }else {
                                Toast.makeText(GoodsGridActivity.this,"暂无该商品",Toast.LENGTH_SHORT).show();
                            }
                            mAdapter.notifyDataSetChanged();

                        }else {
                            ErrorType errorType = gson.fromJson(response, ErrorType.class);
                            ErrorData errorData = errorType.data;
                            if(errorData.status.equals("401")){
                                startActivity(new Intent(GoodsGridActivity.this, LoginActivity.class));
                            }else {
                                Toast.makeText(GoodsGridActivity.this,errorData.message,Toast.LENGTH_SHORT).show();
                                ErrorInfoManage.get(GoodsGridActivity.this, "GoodsGridActivity", errorData.message, "v1/goods", "");
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                GoodsGridActivity.this.defineProgressdialog.dismiss();
                if(mBGARefreshLayout!=null){
                    if(mBGARefreshLayout.isLoadingMore()){
                        // Same rollback of the load-more increment as in loadGoodslist.
                        GoodsGridActivity.this.page--;
                        mBGARefreshLayout.endLoadingMore();
                    }else{
                        mBGARefreshLayout.endRefreshing();
                    }
                }
                Toast.makeText(GoodsGridActivity.this,getResources().getString(R.string.request_error),Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.ll_search:
                Intent intent=new Intent(GoodsGridActivity.this,SearchActivity.class);
                startActivity(intent);
                break;
            // initView hides iv_switch, so this branch runs only if the button is made visible
            // again; it rebuilds the same list layout.
            case R.id.iv_switch:
                updateLayout();
                break;
        }
    }

    /**
     * 隐藏mGridView，以mListView显示商品列表
     */
    private void updateLayout(){
            // Always hides the grid view and shows the list view. Each call builds a new adapter
            // over goodsList and reattaches the item listener.
            iv_switch.setImageResource(R.drawable.switch_to_gridview);
            mGridView.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            isGridView = true;
            mAdapter = new GoodsGridAdapter(this,goodsList, R.layout.adapter_service_content);
            mListView.setAdapter(mAdapter);
            mListView.setOnItemClickListener(itemClikListener);
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Pull-down restarts from page 1; the response clears and refills goodsList only if that
        // page has items.
        page = 1;
        if (activity_goods_ids!=null&&!activity_goods_ids.equals("")){//有活动商品的情况
            loadActivityGoodsList(page);
        }
        else {
            loadGoodslist(page);
        }
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // The page is advanced before the check. With page_count 3 and page 3, the next call gives
        // 4 > 3, shows the no-more toast and returns false. page is not rolled back after this,
        // but it is rolled back after a failed request.
        page++;
        if(page>page_count){
            Toast.makeText(this,"没有更多数据",Toast.LENGTH_SHORT).show();
            mBGARefreshLayout.endLoadingMore();
            return false;
        }
        if (activity_goods_ids!=null&&!activity_goods_ids.equals("")){//有活动商品的情况
            loadActivityGoodsList(page);
        }
        else {
            loadGoodslist(page);
        }
        return true;
    }

    /**
     * 定位点击的哪项商品 然后开启GoodsDetailActivity
     */
    private class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The item is read through the adapter rather than from goodsList directly; a null
            // item opens nothing.
            GoodsListData thisData =  (GoodsListData) (parent.getAdapter().getItem(position));
            if(thisData!=null){
               Intent goodsDetailIntent = new Intent(GoodsGridActivity.this,GoodsDetailActivity.class);
               goodsDetailIntent.putExtra("package_name",thisData.goods_name);
               goodsDetailIntent.putExtra("image",thisData.thumb);
               goodsDetailIntent.putExtra("id",thisData.id);
               // tag 0 and activity_goods_id are passed unchanged for GoodsDetailActivity to read.
               goodsDetailIntent.putExtra("tag", 0);
               goodsDetailIntent.putExtra("activity_goods_id",thisData.activity_goods_id);
               startActivity(goodsDetailIntent);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mRequest!=null){
            // Cancels the latest request so its callbacks do not run against a destroyed screen.
            mRequest.cancel();
        }
        // Matches the registerReceiver call in registerBroadcast.
        unregisterReceiver(finishActivityReceiver);
    }

    /**
     * Handles the two actions added in registerBroadcast; finishActivity closes this screen.
     */
    private BroadcastReceiver finishActivityReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if("finishActivity".equals(intent.getAction())){
                finish();
            }
            else if ("loginSuccess".equals(intent.getAction())) {
                // Reloads page 1 of the list that matches activity_goods_ids and resets the page field.
                page = 1;
                if (activity_goods_ids!=null&&!activity_goods_ids.equals("")){
                    loadActivityGoodsList(page);
                }
                else {
                    loadGoodslist(page);
                }
            }
        }
    };
}
