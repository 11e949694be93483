package com.jalvano.chebaoapp.activty.service;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.Request;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activty.homepage.appointment.SearchActivity;
import com.jalvano.chebaoapp.adapter.GoodsListAdapter;
import com.jalvano.chebaoapp.model.GoodsListData;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.view.LoadingDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品列表界面
 */
public class GoodsListActivity extends Activity implements OnClickListener {

    @ViewInject(R.id.back)
    private Button btnBack;
    @ViewInject(R.id.lv_shop)
    private ListView lvShop;
    @ViewInject(R.id.ll_search)
    private LinearLayout llSearch;
    @ViewInject(R.id.iv_switch)
    private ImageView ivSwitch;
    @ViewInject(R.id.swipyrefreshlayout)
    SwipyRefreshLayout refreshLayout;

    GoodsListAdapter adapter;
    LoadingDialog progressDialog;
    private String serverUrl = "";
    /**
     * page starts at 1; the refresh and success listeners update page and totalPages.
     */
    int page = 1, pageSize = 1, totalPages;
    private String serviceId = "";
    List<GoodsListData> goodsList = new ArrayList<GoodsListData>();
    private Request request;
    private BroadcastReceiver finishReceiver = new GoodsListReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the activity_appointment_wash_car layout, which must contain lv_shop, ll_search,
        // iv_switch and swipyrefreshlayout for injection.
        setContentView(R.layout.activity_appointment_wash_car);
        ViewUtils.inject(this);
        serviceId = getIntent().getStringExtra("service_id");
        registerFinishReceiver();
        initViews();
    }

    private void registerFinishReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("finishActivity");
        this.registerReceiver(finishReceiver, filter);
    }

    private void initViews() {
        serverUrl = CustomConfig.getServerip(this) + "/goods";
        // Shown before the first load; the response listeners are expected to dismiss it.
        progressDialog = LoadingDialog.show(this, "加载中...", true, null);

        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(this);
        llSearch.setOnClickListener(this);
        ivSwitch.setBackgroundResource(R.drawable.switch_to_gridview);
        ivSwitch.setOnClickListener(this);

        adapter = new GoodsListAdapter(this, goodsList);
        lvShop.setAdapter(adapter);
        // The first page loads once here; later pages come from the refresh listener.
        loadGoods(page);

        refreshLayout.setOnRefreshListener(new GoodsListRefreshListener(this));
        lvShop.setOnItemClickListener(new GoodsListItemClickListener(this));
    }

    /**
     * Each call replaces the stored request, so only the most recent one is cancelled in onStop.
     */
    final void loadGoods(int page) {
        request = NetRequest.getServicePackage(serverUrl,
                serviceId, page, new GoodsListSuccessListener(this),
                new GoodsListErrorListener(this));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.back:
                finish();
                break;
            case R.id.ll_search:
                startActivity(new Intent(this, SearchActivity.class));
                break;
            case R.id.iv_switch:
                // The grid screen receives the same service_id; this one finishes so only one view
                // of the goods stays open.
                Intent intent = new Intent(GoodsListActivity.this,
                        GoodsGridActivity.class);
                intent.putExtra("service_id", serviceId);
                startActivity(intent);
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancelling on stop keeps a late response from updating a screen that is no longer
        // visible.
        if (request != null) {
            request.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Must match the registration in onCreate, or unregisterReceiver throws.
        this.unregisterReceiver(finishReceiver);
    }

}
