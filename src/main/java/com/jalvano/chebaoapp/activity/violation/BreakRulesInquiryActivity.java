/*
 * Shows the user's cars with their violation records in a paged, pull-to-refresh list, and for a
 * tapped car either starts a violation query or opens the add-car screen. loadBreakrulsData
 * fetches one page from the violation-cars endpoint, merges it into historyBreakruleslist and
 * notifies the adapter, which wraps that same list. The refresh layout callbacks drive the shared
 * page counter, which page_count caps and failed loads roll back. Login results and edits made on
 * other screens arrive as broadcasts handled by MyReceiver, which stays registered from onCreate
 * until onDestroy.
 */
package com.jalvano.chebaoapp.activity.violation;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.jalvano.chebaoapp.adapter.BreakRulesAdapter;
import com.jalvano.chebaoapp.base.BaseActivity;
import com.jalvano.chebaoapp.bgaRefresh.BGAMeiTuanRefreshViewHolder;
import com.jalvano.chebaoapp.bgaRefresh.BGARefreshLayout;
import com.jalvano.chebaoapp.model.ErrorData;
import com.jalvano.chebaoapp.model.ErrorType;
import com.jalvano.chebaoapp.model.HistoryBreakRulesData;
import com.jalvano.chebaoapp.model.HistoryBreakRulesType;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.view.LoadingDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BreakRulesInquiryActivity extends BaseActivity implements View.OnClickListener, BGARefreshLayout.BGARefreshLayoutDelegate {

    //title部分
    @ViewInject(R.id.tv_right)
    private TextView tv_add_cars;//添加车辆
    @ViewInject(R.id.back)
    private Button btn_back;
    @ViewInject(R.id.top_title)
    private TextView tv_title;

    //刷新布局
    @ViewInject(R.id.bgaRefresh)
    private BGARefreshLayout mBGARefreshLayout;
    //ListView
    @ViewInject(R.id.listview)
    private ListView listView;
    /**
     * Wraps historyBreakruleslist directly, so every change to that list must be followed by
     * notifyDataSetChanged.
     */
    private BreakRulesAdapter mAdapter;
    private List<HistoryBreakRulesData> historyBreakruleslist = new ArrayList<>();
    /**
     * Total pages reported by the last successful response; starting at 1 means loading more
     * before any response stops at page 2.
     */
    private int page_count = 1;
    private int pullType = 1;
    //请求数据Request
    private Request mRequest1;
    private Request mRequest2;
    private ProgressDialog mProgressDialog;
    private LoadingDialog defindProgressDialog;
    private String car_type = "";
    private String car_license = "";
    private String vin_tail = "";
    private boolean isLogin;
    /**
     * Page currently requested; refresh sets it to 1, loading more increments it, and failed loads
     * decrement it again.
     */
    private int page = 1;
    private int per_page = 10;
    private String violation_cars_url = "";
    /**
     * Last car received through the updateBreakrulesData broadcast, kept so a later page
     * containing the same car does not show it twice.
     */
    private HistoryBreakRulesData hisBreakdata;//违章数据实例
    /**
     * Written by hasCar as a side effect and read right after it by the receiver; any other hasCar
     * call overwrites it.
     */
    private int mPosition;//编辑的某个违章信息的位置
    private RequestBreakRulesDetailUtils requestBreakrulesUtils;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_break_rules_inquiry);
        // Injection must run first because every @ViewInject field is null until it does.
        ViewUtils.inject(this);
        // The login flag is read before initView, which uses it to choose between loading data and
        // opening the login screen.
        isLogin = Hawk.get("isLogin",false);
        // Registered before initView, which may open the login screen, so the loginSuccess or
        // loginFail broadcast sent after it is not missed.
        registerBroadcast();
        initRefreshLayout();
        initView();
    }

    //注册广播
    private void registerBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("loginSuccess");
        intentFilter.addAction("loginFail");
        intentFilter.addAction("updateBreakrulesData");
        intentFilter.addAction("finishActivity");
        // From API 33 the overload with flags is used, and RECEIVER_NOT_EXPORTED keeps broadcasts
        // from other apps away from this receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(MyReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(MyReceiver, intentFilter);
        }
    }
    //注册刷新布局
    private void initRefreshLayout() {
        // Makes this activity receive the pull-to-refresh and load-more callbacks at the bottom of
        // the file.
        mBGARefreshLayout.setDelegate(this);
        BGAMeiTuanRefreshViewHolder meiTuanRefreshViewHolder = new BGAMeiTuanRefreshViewHolder(this,true);
        mBGARefreshLayout.setRefreshViewHolder(meiTuanRefreshViewHolder);
    }
    //初始化
    private void initView() {
        // Endpoint built from the configured server address; every list load uses it.
        violation_cars_url = CustomConfig.getServerip() + "/violation-cars";
        tv_title.setText("违章查询");
        //返回按钮
        btn_back.setVisibility(View.VISIBLE);
        btn_back.setOnClickListener(this);
        //添加车辆
        tv_add_cars.setVisibility(View.VISIBLE);
        tv_add_cars.setText("添加车辆");
        tv_add_cars.setOnClickListener(this);

        mAdapter = new BreakRulesAdapter(this,historyBreakruleslist);
        listView.setAdapter(mAdapter);
        if(isLogin){
            loadBreakrulsData(page);//请求历史违章列表数据
        }else {
            // Without login no list is requested here; MyReceiver loads it on loginSuccess or
            // closes the screen on loginFail.
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.push_up_in,R.anim.push_down_in);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HistoryBreakRulesData breakData = (HistoryBreakRulesData) (parent.getAdapter().getItem(position));
                if(breakData != null){
                    car_license = breakData.car_license;
                    vin_tail = breakData.vin_tail;
                    car_type = breakData.car_type;
                    // A car missing its plate, VIN tail or type goes to the add-car screen with
                    // tag 3 and the record to complete it, instead of querying.
                    if(car_license.equals("") || vin_tail.equals("") || car_type.equals("")){
                        Intent intent = new Intent(BreakRulesInquiryActivity.this,ViolationAddcarActivity.class);
                        intent.putExtra("BreakRulesData", breakData);
                        intent.putExtra("tag", 3);
                        startActivity(intent);
                    }else {//请求违章详情数据
                        // The request is stored in mRequest2 so onDestroy can cancel it.
                        requestBreakrulesUtils = new RequestBreakRulesDetailUtils(BreakRulesInquiryActivity.this, 0,car_license, vin_tail, car_type);
                        mProgressDialog = new ProgressDialog(BreakRulesInquiryActivity.this);
                        mProgressDialog.setMessage("正在获取违章数据...");
                        mProgressDialog.show();
                        // The dialog is handed over so the helper can dismiss it when the query
                        // ends; the request is kept so onDestroy can cancel it.
                        mRequest2 = requestBreakrulesUtils.requestBreakrulesData(mProgressDialog);
                    }
                }
            }
        });
    }


    //加载历史违章列表数据
    private void loadBreakrulsData(final int page){
        // The page parameter shadows the field; callbacks use this value to decide whether to
        // clear the list or to roll the field back.
        defindProgressDialog = LoadingDialog.show(this,"加载中...",true,null);
        mRequest1 = NetRequest.inqueryViolationcars(violation_cars_url, this, page, per_page,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The dialog and the refresh or load-more state are closed before parsing,
                        // so even a reply that cannot be parsed leaves the screen idle.
                        defindProgressDialog.dismiss();
                        if (mBGARefreshLayout != null) {
                            if (mBGARefreshLayout.isLoadingMore()) {//在加载更多
                                mBGARefreshLayout.endLoadingMore();
                            } else {//在刷新
                                mBGARefreshLayout.endRefreshing();
                            }
                        }
                        Gson gson = new Gson();
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A reply that is not JSON ends the callback silently, leaving the
                            // list and page as they were.
                            return;
                        }
                        // optString also turns a JSON boolean true into the text "true", so both
                        // forms pass this test.
                        String success = jsonObject.optString("success");
                        if(success.equals("true")){
                            HistoryBreakRulesType breakruleslistType = gson.fromJson(response, HistoryBreakRulesType.class);
                            List<HistoryBreakRulesData> data = breakruleslistType.data;
                            // Stored for onBGARefreshLayoutBeginLoadingMore, which stops once page
                            // passes this count.
                            page_count = breakruleslistType.page_count;

                            if(data != null){
                                // Any empty page, whatever its number, opens the add-car screen
                                // with tag 2.
                                if(data.size() <= 0){
                                    Intent intent = new Intent(BreakRulesInquiryActivity.this,ViolationAddcarActivity.class);
                                    intent.putExtra("tag", 2);
                                    startActivity(intent);
                                }else {
                                    // Page 1 replaces the whole list, so a refresh drops records
                                    // added earlier.
                                    if (page == 1)
                                        historyBreakruleslist.clear();
                                    else {
                                        // If the car from the last update broadcast also appears
                                        // on this page, that stored record is removed first so the
                                        // car is listed once; hasCar matches by car_license only.
                                        if(null != hisBreakdata){
                                            if(hasCar(data, hisBreakdata)){
                                                historyBreakruleslist.remove(hisBreakdata);
                                            }
                                        }
                                    }
                                    historyBreakruleslist.addAll(data);
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                        }else {
                            // Rolling the field back lets the next load-more request the same page
                            // again; for example a failed page 3 sets page to 2, and the next pull
                            // increments it back to 3.
                            if (page > 1) {
                                BreakRulesInquiryActivity.this.page = page - 1;
                            }
                            ErrorData dataObj = gson.fromJson(response, ErrorType.class).data;
                            String errorCode = dataObj.status;
                            // Status "401" sends the user to log in again; any other status is
                            // passed with the screen name and endpoint to ErrorInfoManage.get and
                            // shown as a toast.
                            if(errorCode.equals("401")){
                                Toast.makeText(BreakRulesInquiryActivity.this,"请重新登录",Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(BreakRulesInquiryActivity.this,LoginActivity.class);
                                startActivity(intent);
                            }else {
                                ErrorInfoManage.get(BreakRulesInquiryActivity.this, "BreakRulesInquiryActivity", dataObj.message, "v1/violation-cars", "");
                                Toast.makeText(BreakRulesInquiryActivity.this,dataObj.message,Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network failures get the same page rollback and UI reset as a failed
                        // reply, but no error parsing.
                        Toast.makeText(BreakRulesInquiryActivity.this, "网络错误，请稍候再试",
                                Toast.LENGTH_SHORT).show();
                        if (page > 1) {
                            BreakRulesInquiryActivity.this.page = page - 1;
                        }
                        if (mBGARefreshLayout != null) {
                            if (mBGARefreshLayout.isLoadingMore()) {//在加载更多
                                mBGARefreshLayout.endLoadingMore();
                            } else {//在刷新
                                mBGARefreshLayout.endRefreshing();
                            }
                        }
                        defindProgressDialog.dismiss();
                    }
                });
    }


    //广播接收器
    private BroadcastReceiver MyReceiver  = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if("loginSuccess".equals(intent.getAction())){//登录成功后加载违章列表数据
                isLogin = true;
                // Loads the current page, which is still 1 unless the user paged before logging
                // in.
                loadBreakrulsData(page);//请求历史违章列表数据
            }else if("loginFail".equals(intent.getAction())){
                isLogin = false;
                finish();
            }else if("updateBreakrulesData".equals(intent.getAction())){//更新违章数据
                // The edited car replaces the entry at the index hasCar just found, so hasCar must
                // run before set.
                hisBreakdata = (HistoryBreakRulesData) intent.getSerializableExtra("violation");
                if(hasCar(historyBreakruleslist, hisBreakdata)){
                    historyBreakruleslist.set(mPosition, hisBreakdata);
                    mAdapter.notifyDataSetChanged();
                }else {
                    // A new car is appended and then the whole list is reversed, which also flips
                    // the older entries: [A, B] plus C becomes [C, B, A].
                    historyBreakruleslist.add(hisBreakdata);
                    Collections.reverse(historyBreakruleslist);
                    mAdapter.notifyDataSetChanged();
                }
            }else if("finishActivity".equals(intent.getAction())){
                finish();
            }
        }
    };
    //判断历史违章列表中是否有此车辆
    private boolean hasCar(List<HistoryBreakRulesData> historyBreakruleslist, HistoryBreakRulesData hisBreakdata) {
        // Scans linearly and stops at the first plate match; an empty list returns false and
        // leaves mPosition unchanged.
        boolean has = false;
        for (int i = 0; i < historyBreakruleslist.size(); i++) {
            if (historyBreakruleslist.get(i).car_license.equals(hisBreakdata.car_license)) {
                mPosition = i;
                has = true;
                break;
            }
        }
        return has;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            // Tag 1 opens the add-car screen for a new car, unlike tags 2 and 3 used elsewhere in
            // this class.
            case R.id.tv_right:
                Intent intent = new Intent(this,ViolationAddcarActivity.class);
                intent.putExtra("tag", 1);
                startActivity(intent);
                break;
        }
    }


    /**
     * Pending requests keep running while the screen is out of view so their callbacks can clear
     * the dialogs and refresh state; they are cancelled when the screen is destroyed.
     */
    @Override
    protected void onStop() {
        super.onStop();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Volley does not deliver responses for a cancelled request, so these callbacks will not
        // touch the destroyed screen.
        if(mRequest1 != null){
            mRequest1.cancel();
        }
        if(mRequest2 != null){
            mRequest2.cancel();
        }
        // Matches the registration in onCreate; without it the receiver would stay bound to a
        // destroyed activity.
        unregisterReceiver(MyReceiver);
        // Announces with the "back" action that this screen has closed.
        Intent intent = new Intent();
        intent.setAction("back");
        sendBroadcast(intent);
        // Closes the loading dialog in case a load was still running when the screen was
        // destroyed.
        if (null != defindProgressDialog && defindProgressDialog.isShowing()) {
            defindProgressDialog.dismiss();
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        //刷新操作
        page = 1;
        loadBreakrulsData(page);//请求历史违章列表数据
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        //上拉加载更多
        page++;
        if (page > page_count) {
            Toast.makeText(this,"没有更多数据",Toast.LENGTH_SHORT).show();
            mBGARefreshLayout.endLoadingMore();
            // Returning false tells the refresh layout that no load was started.
            return false;
        }
        loadBreakrulsData(page);
        return true;
    }
}
