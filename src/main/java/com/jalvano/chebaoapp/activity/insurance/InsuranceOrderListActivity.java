/*
 * Shows a paged list of insurance orders with pull-to-refresh and load-more. Both paths call
 * loadInsuranceOrderList and share page and page_count. A refresh or the "updateInsuranceList"
 * broadcast sets page back to 1, load-more moves it forward and stops past page_count, and a
 * failed load-more moves it back. Each reply first ends whichever refresh state is active; a
 * page-1 reply replaces the list, and later pages add to it. The receiver registered in onCreate
 * is unregistered in onDestroy, where the request is also cancelled, and an entrance row opens a
 * web page.
 */
package com.jalvano.chebaoapp.activity.insurance;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.common.CommonWebViewActivity;
import com.jalvano.chebaoapp.activity.common.ErrorInfoManage;
import com.jalvano.chebaoapp.adapter.InsureOrderListAdapter;
import com.jalvano.chebaoapp.base.BaseActivity;
import com.jalvano.chebaoapp.bgaRefresh.BGAMeiTuanRefreshViewHolder;
import com.jalvano.chebaoapp.bgaRefresh.BGARefreshLayout;
import com.jalvano.chebaoapp.model.ErrorData;
import com.jalvano.chebaoapp.model.ErrorType;
import com.jalvano.chebaoapp.model.InsuranceOrderData;
import com.jalvano.chebaoapp.model.InsuranceOrderListType;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 保险订单列表
 */
public class InsuranceOrderListActivity extends BaseActivity implements View.OnClickListener, BGARefreshLayout.BGARefreshLayoutDelegate {

    @ViewInject(R.id.top_title)
    private TextView tv_title;
    @ViewInject(R.id.back)
    private Button btn_back;
    /**
     * Only the latest request is held; each load overwrites it, and onDestroy cancels it.
     */
    private Request mRequest;
    @ViewInject(R.id.listview)
    private ListView listView;
    @ViewInject(R.id.bgaRefresh)
    private BGARefreshLayout mBGARefreshLayout;
    private InsureOrderListAdapter mAdapter;
    private String insurance_order_list_url = "";
    /**
     * The 1-based page number sent with the next request.
     */
    private int page = 1;
    /**
     * Taken from the last successful reply; it starts at 1, so a load-more before any reply finds
     * no further page.
     */
    private int page_count = 1;
    /**
     * The same list instance the adapter displays; it is changed in place and then notified.
     */
    private List<InsuranceOrderData> insuranceList = new ArrayList<InsuranceOrderData>();
    @ViewInject(R.id.rl_appointment_entrance)
    private RelativeLayout rl_appointment_entrance;
    private String appointment_entrance_url = "http://wap.autoshop.example/insurance2/gifts";
    @ViewInject(R.id.ll_none)
    private LinearLayout ll_none;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance_order_list);
        ViewUtils.inject(this);
        // Registered before initView starts the first load, and removed in onDestroy.
        registerBroadcast();
        initRefreshLayout();
        initView();
    }

    //注册广播
    private void registerBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("updateInsuranceList");
        registerReceiver(this.MyReceiver, intentFilter);
    }

    private void initRefreshLayout() {
        mBGARefreshLayout.setDelegate(this);
        BGAMeiTuanRefreshViewHolder meiTuanRefreshViewHolder = new BGAMeiTuanRefreshViewHolder(this, true);
        mBGARefreshLayout.setRefreshViewHolder(meiTuanRefreshViewHolder);
    }

    private void initView() {
        // The URL stays fixed; the page number is passed separately to
        // NetRequest.insuranceOrderlist.
        insurance_order_list_url = CustomConfig.getServerip() + "/insurance/index?expand=itemsIntroduce,store,items";
        tv_title.setText("车险订单");
        btn_back.setVisibility(View.VISIBLE);
        btn_back.setOnClickListener(this);
        rl_appointment_entrance.setOnClickListener(this);
        mAdapter = new InsureOrderListAdapter(this, insuranceList);
        listView.setAdapter(mAdapter);
        loadInsuranceOrderList();
    }

    private void loadInsuranceOrderList() {
        mRequest = NetRequest.insuranceOrderlist(this, insurance_order_list_url, page,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The refresh state is ended before parsing, so it stops even if the reply
                        // cannot be parsed.
                        if (mBGARefreshLayout != null) {
                            if (mBGARefreshLayout.isLoadingMore()) {
                                mBGARefreshLayout.endLoadingMore();
                            } else {
                                mBGARefreshLayout.endRefreshing();
                            }
                        }
                        Gson gson = new Gson();
                        JSONObject object = null;
                        try {
                            // A reply that is not valid JSON returns here without changing the
                            // list or page.
                            object = new JSONObject(response);
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                        // success is read as a string; only then is the whole reply parsed by Gson
                        // into InsuranceOrderListType.
                        if (object.optString("success").equals("true")) {
                            InsuranceOrderListType type = gson.fromJson(response,
                                    InsuranceOrderListType.class);
                            // Updated on every successful reply; it sets the limit checked by
                            // load-more.
                            page_count = type.page_count;
                            List<InsuranceOrderData> optionData = type.data;
                            if (optionData != null && optionData.size() > 0) {
                                // Page 1 clears the list so that a refresh replaces it; later
                                // pages add to it. After loading two pages, a refresh clears both
                                // and shows only the new first page.
                                if(page == 1){
                                    insuranceList.clear();
                                }
                                insuranceList.addAll(optionData);
                                mAdapter.notifyDataSetChanged();
                                ll_none.setVisibility(View.GONE);
                            } else {
                                // An empty page, including an empty later page, shows the
                                // empty-state view. It is hidden again when a reply brings orders.
                                ll_none.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // A failure reply is parsed as ErrorType; the toast and error log
                            // happen only when it has data.
                            ErrorType errorData = gson.fromJson(response, ErrorType.class);
                            ErrorData data = errorData.data;
                            if (data != null) {
                                String msg = data.message;
                                Toast.makeText(InsuranceOrderListActivity.this, msg
                                        , Toast.LENGTH_SHORT).show();
                                ErrorInfoManage.get(InsuranceOrderListActivity.this, "InsureFragment", msg,
                                        "v1/insurance/index?expand=itemsIntroduce,store,items", "");
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (mBGARefreshLayout != null) {
                    if (mBGARefreshLayout.isLoadingMore()) {
                        mBGARefreshLayout.endLoadingMore();
                        // A failed load-more moves page back so that the next attempt asks for the
                        // same page again. For example, a failure on page 3 sets page to 2, and
                        // the next load-more asks for page 3 again.
                        page = page - 1;
                    } else {
                        // A failed refresh leaves page at 1.
                        mBGARefreshLayout.endRefreshing();
                    }
                }
                Toast.makeText(InsuranceOrderListActivity.this, getResources().getString(R.string.request_error)
                        , Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.rl_appointment_entrance:
                Intent intent2 = new Intent(this, CommonWebViewActivity.class);
                // Opens CommonWebViewActivity, giving it the page URL and a title through extras.
                intent2.putExtra("URL", appointment_entrance_url);
                intent2.putExtra("name", "集群礼包");
                startActivity(intent2);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mRequest != null) {
            mRequest.cancel();
        }
        // Pairs with registerReceiver in registerBroadcast.
        unregisterReceiver(MyReceiver);
    }


    /**
     * The receiver is created when the activity object is built, so it already exists when
     * onCreate registers it.
     */
    private BroadcastReceiver MyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("updateInsuranceList".equals(action)) {
                // The "updateInsuranceList" broadcast reloads from page 1 so results replace the list.
                page = 1;
                loadInsuranceOrderList();
            }
        }
    };

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Resets to the first page, so the reply replaces the list.
        page = 1;
        loadInsuranceOrderList();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // page is raised before the check. With page_count 3 and page 3, it becomes 4, which is
        // more than 3, so loading ends and false is returned. page stays above page_count until a
        // refresh or the broadcast sets it back to 1.
        page = page + 1;
        if (page > page_count) {
            Toast.makeText(this, "没有更多数据", Toast.LENGTH_SHORT).show();
            mBGARefreshLayout.endLoadingMore();
            return false;
        }
        // Returns true while the request runs; the callback ends the load-more state when the
        // reply or error arrives.
        loadInsuranceOrderList();
        return true;
    }
}
