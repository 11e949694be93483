/*
 * Shows the goods of one service as a list and pages through them. loadGoods sends a request for a
 * page and keeps it. The success listener replaces goodsList on page 1 and appends later pages,
 * records the page count and notifies the adapter, while the refresh listener moves the page
 * counter. onStop cancels a request that has not yet answered and onRestart sends it again. A
 * "finishActivity" broadcast, handled by finishReceiver, closes the screen.
 */
package com.jalvano.chebaoapp.activty.service;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.common.SearchActivity;
import com.jalvano.chebaoapp.activity.goods.GoodsGridActivity;
import com.jalvano.chebaoapp.activity.login.LoginActivity;
import com.jalvano.chebaoapp.activty.homepage.appointment.CommodityDetailActivity;
import com.jalvano.chebaoapp.adapter.GoodsListAdapter;
import com.jalvano.chebaoapp.model.ErrorData;
import com.jalvano.chebaoapp.model.ErrorType;
import com.jalvano.chebaoapp.model.GoodsListData;
import com.jalvano.chebaoapp.model.GoodsListType;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.view.LoadingDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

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
     * page is the page last asked for, starting at 1; totalPages stays 0 until the first
     * successful response sets it from page_count.
     */
    int page = 1, pageSize = 1, totalPages;
    private String serviceId = "";
    /**
     * The adapter holds this same list, so clearing or adding here, followed by
     * notifyDataSetChanged, updates the view.
     */
    List<GoodsListData> goodsList = new ArrayList<GoodsListData>();
    private Request request;
    private BroadcastReceiver finishReceiver = new GoodsListReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
        // Dismissed by either response listener, whether the call succeeds or fails.
        progressDialog = LoadingDialog.show(this, "加载中...", true, null);

        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(this);
        llSearch.setOnClickListener(this);
        ivSwitch.setBackgroundResource(R.drawable.switch_to_gridview);
        ivSwitch.setOnClickListener(this);

        adapter = new GoodsListAdapter(this, goodsList);
        lvShop.setAdapter(adapter);
        loadGoods(page);

        refreshLayout.setOnRefreshListener(new GoodsListRefreshListener(this));
        lvShop.setOnItemClickListener(new GoodsListItemClickListener(this));
    }

    /**
     * Each call replaces the stored request, so onStop and onRestart act only on the latest one.
     */
    final void loadGoods(int page) {
        request = NetRequest.getServicePackage(this, false, serverUrl,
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
                Intent intent = new Intent(GoodsListActivity.this,
                        GoodsGridActivity.class);
                intent.putExtra("service_id", serviceId);
                startActivity(intent);
                // Finishing after starting the grid view keeps only one of the two views on the
                // back stack.
                finish();
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // A load cancelled in onStop never reported back, so it is sent again for the same page.
        if (request != null && request.isCanceled()) {
            loadGoods(page);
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
        // Only a request that is still waiting is cancelled, so a response already delivered is
        // not asked for again on restart.
        if (request != null && !request.hasHadResponseDelivered()) {
            request.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.unregisterReceiver(finishReceiver);
    }

    /** "finishActivity" closes the list. */
    private class GoodsListReceiver extends BroadcastReceiver {
        private final GoodsListActivity activity;

        GoodsListReceiver(GoodsListActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("finishActivity".equals(intent.getAction())) {
                activity.finish();
            }
        }
    }

    /** A pull from the top reloads the first page, a pull from the bottom loads the next one. */
    private class GoodsListRefreshListener implements SwipyRefreshLayout.OnRefreshListener {
        private final GoodsListActivity activity;

        GoodsListRefreshListener(GoodsListActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onRefresh(SwipyRefreshLayoutDirection direction) {
            if (direction == SwipyRefreshLayoutDirection.TOP) {
                activity.page = 1;
                activity.loadGoods(activity.page);
            } else if (activity.page + 1 > activity.totalPages) {
                Toast.makeText(activity, "没有更多数据", Toast.LENGTH_SHORT).show();
                activity.refreshLayout.setRefreshing(false);
            } else {
                // The counter moves before the request, so the success listener sees the new page
                // and appends instead of clearing.
                activity.page++;
                activity.loadGoods(activity.page);
            }
        }
    }

    /** Opens the tapped goods' detail. */
    private class GoodsListItemClickListener implements AdapterView.OnItemClickListener {
        private final GoodsListActivity activity;

        GoodsListItemClickListener(GoodsListActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position is used directly as an index into goodsList, the list behind the adapter.
            GoodsListData goods = activity.goodsList.get(position);
            Intent intent = new Intent(activity, CommodityDetailActivity.class);
            intent.putExtra("id", goods.id);
            activity.startActivity(intent);
        }
    }

    /** A page of goods: the first page replaces the list, later pages add to it. */
    private class GoodsListSuccessListener implements Response.Listener<String> {
        private final GoodsListActivity activity;

        GoodsListSuccessListener(GoodsListActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onResponse(String response) {
            // The dialog and spinner are closed before parsing, so a malformed response still
            // closes them.
            activity.progressDialog.dismiss();
            activity.refreshLayout.setRefreshing(false);
            JSONObject json;
            try {
                json = new JSONObject(response);
            } catch (JSONException e) {
                e.printStackTrace();
                // A body that cannot be parsed is only logged, and the list stays as it was.
                return;
            }
            Gson gson = new Gson();
            // optString gives an empty string when "success" is missing, which takes the error
            // branch.
            if (json.optString("success").equals("true")) {
                GoodsListType type = gson.fromJson(response, GoodsListType.class);
                activity.totalPages = type.page_count;
                // Reads the page at response time; a top pull has reset it to 1, so the old
                // entries are dropped before the new ones are added.
                if (activity.page == 1) {
                    activity.goodsList.clear();
                }
                // A null data array adds nothing, so page 1 with no data leaves the list empty.
                if (type.data != null) {
                    activity.goodsList.addAll(type.data);
                }
                activity.adapter.notifyDataSetChanged();
            } else {
                ErrorData errorData = gson.fromJson(response, ErrorType.class).data;
                // Status "401" sends the user to the login screen; any other status shows the
                // server's message.
                if ("401".equals(errorData.status)) {
                    activity.startActivity(new Intent(activity, LoginActivity.class));
                } else {
                    Toast.makeText(activity, errorData.message, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    private class GoodsListErrorListener implements Response.ErrorListener {
        private final GoodsListActivity activity;

        GoodsListErrorListener(GoodsListActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            activity.progressDialog.dismiss();
            activity.refreshLayout.setRefreshing(false);
            // The page counter is left as it is, so after a failed next-page pull it still holds
            // the page that was asked for.
            Toast.makeText(activity, activity.getResources().getString(R.string.request_error),
                    Toast.LENGTH_SHORT).show();
        }
    }
}
