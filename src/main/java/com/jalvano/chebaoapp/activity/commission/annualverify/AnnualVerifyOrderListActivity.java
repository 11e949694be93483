/*
 * Shows the user's annual inspection orders as a paged list, with pull-to-refresh and load-more.
 * onCreate injects the views, attaches the refresh delegate, binds the adapter to the shared list
 * and requests page 1. loadVehicleInspection sends the current page and per_page. Its success
 * handler stops whichever refresh animation is running, then either replaces or appends the list
 * and switches between the list and the empty view. The fields page and page_count are shared by
 * the refresh callbacks and the response handlers: load-more raises page before the request, and a
 * network error during load-more lowers it again.
 */
package com.jalvano.chebaoapp.activity.commission.annualverify;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.login.LoginActivity;
import com.jalvano.chebaoapp.adapter.AnnualVerifyNotesAdapter;
import com.jalvano.chebaoapp.base.BaseActivity;
import com.jalvano.chebaoapp.bgaRefresh.BGAMeiTuanRefreshViewHolder;
import com.jalvano.chebaoapp.bgaRefresh.BGARefreshLayout;
import com.jalvano.chebaoapp.model.AnnualVerifylistData;
import com.jalvano.chebaoapp.model.AnnualVerifylistType;
import com.jalvano.chebaoapp.model.ErrorData;
import com.jalvano.chebaoapp.model.ErrorType;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.view.LoadingDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AnnualVerifyOrderListActivity extends BaseActivity implements View.OnClickListener, BGARefreshLayout.BGARefreshLayoutDelegate {

    @ViewInject(R.id.ll_none)
    private LinearLayout ll_none;
    @ViewInject(R.id.top_title)
    private TextView tv_title;
    @ViewInject(R.id.back)
    private Button btn_back;
    @ViewInject(R.id.listview)
    private ListView listView;

    /**
     * Built in initView from the configured server address; the expand=store query is sent with
     * every page request.
     */
    private String vehicle_inspection_url = "";

    /**
     * Holds the most recent request so onDestroy can cancel it.
     */
    private Request mRequest;

    private AnnualVerifyNotesAdapter mAdapter;

    @ViewInject(R.id.bgaRefresh)
    private BGARefreshLayout mBGARefreshLayout;

    private LoadingDialog loadingDialog;

    /**
     * The page is 1-based; page 1 clears the list, and any higher page appends to it.
     */
    private int page = 1;
    private int per_page = 10;
    /**
     * Starts at 1 and is replaced by the server's page_count after each successful response, so a
     * load-more before any data arrives stops at once (page 2 > 1).
     */
    private int page_count = 1;

    /**
     * The adapter is given this same instance, so every change is made in place and followed by
     * notifyDataSetChanged.
     */
    private List<AnnualVerifylistData> list = new ArrayList<AnnualVerifylistData>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_annual_verify_order_list);
        ViewUtils.inject(this);
        // The refresh delegate is attached before initView starts the first load.
        initRefreshLayout();
        initView();
    }

    private void initView() {
        tv_title.setText("年审订单");
        btn_back.setVisibility(View.VISIBLE);
        btn_back.setOnClickListener(this);
        vehicle_inspection_url = CustomConfig.getServerip() + "/vehicle-inspection?expand=store";

        mAdapter = new AnnualVerifyNotesAdapter(this, list);
        listView.setAdapter(mAdapter);

        loadVehicleInspection();
    }


    /**
     * 设置下拉刷新
     */
    private void initRefreshLayout() {
        mBGARefreshLayout.setDelegate(this);
        BGAMeiTuanRefreshViewHolder refreshViewHolder = new BGAMeiTuanRefreshViewHolder(this, true);
        mBGARefreshLayout.setRefreshViewHolder(refreshViewHolder);
    }

    private void loadVehicleInspection() {

        // A new dialog is shown for each load; both response handlers dismiss the one currently
        // held in this field.
        loadingDialog = LoadingDialog.show(AnnualVerifyOrderListActivity.this, "加载中...", true,
                null);
        mRequest = NetRequest.vehicleInspectionlist(this,vehicle_inspection_url, page, per_page,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        loadingDialog.dismiss();
                        // Only one animation runs at a time, so isLoadingMore decides whether
                        // load-more or pull-to-refresh is ended.
                        if (mBGARefreshLayout != null) {
                            if (mBGARefreshLayout.isLoadingMore())
                                mBGARefreshLayout.endLoadingMore();
                            else
                                mBGARefreshLayout.endRefreshing();
                        }
                        Gson gson = new Gson();
                        JSONObject jsonObject = null;
                        // If the body is not valid JSON, the handler returns without a message and
                        // the list stays as it was.
                        try {
                            jsonObject = new JSONObject(response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return;
                        }
                        // optString turns both a JSON boolean true and the string "true" into
                        // "true", so either form counts as success.
                        if (jsonObject.optString("success").equals("true")) {
                            AnnualVerifylistType data = gson.fromJson(response, AnnualVerifylistType.class);
                            List<AnnualVerifylistData> mData = data.data;
                            page_count = data.page_count;
                            if (mData != null && mData.size() > 0) {
                                // For example, a refresh that returns 10 rows shows exactly those
                                // 10, and a following page 2 with 10 rows grows the list to 20.
                                if (page == 1) {
                                    list.clear();
                                }
                                list.addAll(mData);
                                mAdapter.notifyDataSetChanged();
                                ll_none.setVisibility(View.GONE);
                                listView.setVisibility(View.VISIBLE);

                            } else {
                                ll_none.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.GONE);
                            }
                        } else {
                            // The failure body is parsed again as an ErrorType to read its status
                            // and message.
                            ErrorType data = gson.fromJson(response, ErrorType.class);
                            ErrorData error = data.data;
                            // Status "401" means the login has expired, so the user is sent to
                            // log in; any other failure shows the server message.
                            if ("401".equals(error.status)) {
                                // 退出登录
                                showToast("请重新登录");
                                startActivity(new Intent(AnnualVerifyOrderListActivity.this, LoginActivity.class));
                            } else {
                                showToast(error.message);
                            }
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.dismiss();
                if (mBGARefreshLayout != null) {
                    if (mBGARefreshLayout.isLoadingMore()) {
                        // Undoes the increment from onBGARefreshLayoutBeginLoadingMore so that the
                        // next load-more asks for the same page again. For example, if page 3
                        // fails, page goes back to 2 and the retry requests 3.
                        page--;
                        mBGARefreshLayout.endLoadingMore();
                    } else
                        mBGARefreshLayout.endRefreshing();
                }
                showToast(getResources().getString(R.string.request_error));
            }

        });


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling through Volley stops the listeners from running and touching views after the
        // activity is gone.
        if (mRequest != null) {
            mRequest.cancel();
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Resetting to 1 makes the response handler clear the list instead of appending to it.
        page = 1;
        loadVehicleInspection();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // The increment comes before the check. With page_count 3 and page 3, page becomes 4,
        // which is more than 3, so the toast is shown, the animation ends and false is returned
        // without a request.
        page++;
        if (page > page_count) {
            showToast("没有更多数据");
            mBGARefreshLayout.endLoadingMore();
            return false;
        }
        loadVehicleInspection();
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

}
