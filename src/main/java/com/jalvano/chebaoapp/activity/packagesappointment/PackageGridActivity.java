/*
 * Loads service packages from the server and shows them in a pull-to-refresh view that switches
 * between a grid and a list, opening PackageDetailActivity when an item is tapped. initView picks
 * the activity-package endpoint when the activity_package_ids extra is non-empty, and the plain
 * package endpoint otherwise. For FREE_WASH, the package response chains to a recommendation query
 * and then, when logged in, to a free-wash left-times query, each step merging into
 * allServiceList, which the current adapter displays. updateLayout must create mAdapter before any
 * request is sent, since every response handler notifies it. A loginSuccess broadcast, like
 * pull-to-refresh, reloads the list that initView chose.
 */
package com.jalvano.chebaoapp.activity.packagesappointment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.common.ErrorInfoManage;
import com.jalvano.chebaoapp.activity.common.SearchActivity;
import com.jalvano.chebaoapp.activity.login.LoginActivity;
import com.jalvano.chebaoapp.adapter.PackageGridAdapter;
import com.jalvano.chebaoapp.base.BaseActivity;
import com.jalvano.chebaoapp.bgaRefresh.BGAMeiTuanRefreshViewHolder;
import com.jalvano.chebaoapp.bgaRefresh.BGARefreshLayout;
import com.jalvano.chebaoapp.model.ErrorData;
import com.jalvano.chebaoapp.model.ErrorType;
import com.jalvano.chebaoapp.model.ServiceCommendData;
import com.jalvano.chebaoapp.model.ServiceCommendType;
import com.jalvano.chebaoapp.model.ServicePackageData;
import com.jalvano.chebaoapp.model.ServicePackageType;
import com.jalvano.chebaoapp.model.WashFreeLeftTimesType;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click listener for the back, search and switch views and as the refresh
 * delegate. activity_package_ids is never reassigned after onCreate, so the endpoint choice holds
 * for the activity's whole life.
 */
public class PackageGridActivity extends BaseActivity implements View.OnClickListener,
        BGARefreshLayout.BGARefreshLayoutDelegate {
    /**
     * Value of the tag extra that makes leaving by the back button or the back key broadcast
     * comeToserviceTag before finishing.
     */
    private static final int REGISTER_TAG = 1;
    @ViewInject(R.id.back)
    private Button btn_back;
    @ViewInject(R.id.bgaRefresh)
    private BGARefreshLayout mBGARefreshLayout;
    @ViewInject(R.id.gv_shop)
    private MyGridView mGridView;
    @ViewInject(R.id.iv_switch)
    private ImageView iv_switch;
    @ViewInject(R.id.ll_search)
    private LinearLayout ll_search;
    @ViewInject(R.id.lv_shop)
    private MyListView mListView;
    @ViewInject(R.id.tv_free_wash_car_time)
    private TextView tv_free_wash_car_time;
    /**
     * 自定义加载对话框
     */
    private LoadingDialog defineProgressDialog;
    /**
     * Holds only the most recently started request; each chained call overwrites it, so onStop
     * cancels just the latest step of a chain.
     */
    private Request mRequest;
    private String service_packages_url = "";
    private String wash_free_limit_url = "";
    private String service_recommend_url = "";
    private String activity_package_url = "";
    /**
     * Packages from the last successful non-empty package response, each tagged with the type
     * extra.
     */
    private List<ServicePackageData> servicePackageList = new ArrayList<>();
    /**
     * Recommended packages from the service query; kept non-null after a successful query and
     * merged after servicePackageList.
     */
    private List<ServicePackageData> serviceCommendlist = new ArrayList<>();
    /**
     * Cleared and refilled in place, never reassigned, so it stays the same object that
     * updateLayout hands to each new adapter.
     */
    private List<ServicePackageData> allServiceList = new ArrayList<>();
    private ItemClickListener itemClikListener;
    private PackageGridAdapter mAdapter;
    /**
     * 判断是否是登陆状态
     */
    private boolean isLogin;
    /**
     * Remaining free washes from the last successful left-times query; zero or less turns off
     * isAppoint on the packages.
     */
    private int leftWashtimes;
    @ViewInject(R.id.ll)
    private LinearLayout ll;
    /**
     * Taken from the tag extra; -1 when absent, which never equals REGISTER_TAG.
     */
    private int tag = -1;
    private String service_id = "";
    private String serviceType = "";
    /**
     * True means the next updateLayout call shows the grid; it starts true so the first call, from
     * initView, shows the grid.
     */
    private boolean isGridView = true;
    /**
     * A non-empty value switches every load to the activity-package endpoint; null or empty uses
     * the plain package endpoint.
     */
    private String activity_package_ids = "";
    private String jekun_user_car_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_package_grid);
        // Injection must run before any field marked with ViewInject is used; the refresh delegate
        // and click listeners set below depend on it.
        ViewUtils.inject(PackageGridActivity.this);
        // Any extra may be absent: getStringExtra then yields null, and tag falls back to -1.
        tag = getIntent().getIntExtra("tag", -1);
        service_id = getIntent().getStringExtra("service_id");
        serviceType = getIntent().getStringExtra("type");
        activity_package_ids = getIntent().getStringExtra("activity_package_ids");
        jekun_user_car_id = getIntent().getStringExtra("jekun_user_car_id");

        // The receiver is registered before the first request, so a login completed from a 401
        // redirect can trigger a reload.
        registerBroadcast();
        initRefreshLayout();
        initView();
    }

    private void registerBroadcast() {

        //注册广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("loginSuccess");
        registerReceiver(MyReceiver, filter);
    }

    private void initView() {
        // All four endpoints share the server address from CustomConfig and are built once here.
        service_packages_url = CustomConfig.getServerip() + "/packages";
        wash_free_limit_url = CustomConfig.getServerip() + "/wash-free/left-times";
        service_recommend_url = CustomConfig.getServerip() + "/service/query";
        activity_package_url = CustomConfig.getServerip() + "/package/activity-package-use";
        // Shown before the first request and dismissed by that request's response or error
        // handler; later reloads find it already dismissed.
        defineProgressDialog = LoadingDialog.show(this, "加载中...", true, null);
        // Read from Hawk with false as default; it is passed into requests and later changed by
        // the left-times response or the login broadcast.
        isLogin = Hawk.get("isLogin", false);

        btn_back.setVisibility(View.VISIBLE);
        btn_back.setOnClickListener(this);
        ll_search.setOnClickListener(this);
        iv_switch.setOnClickListener(this);

        itemClikListener = new ItemClickListener();
        // Must run before the request below because it creates mAdapter, which every response
        // handler notifies.
        updateLayout();

        if (activity_package_ids != null && !activity_package_ids.equals("")) {
            requestGoodsPackageList();
        } else {
            requestPackageList();
        }
    }

    /**
     * 初始化下拉刷新控件
     */
    private void initRefreshLayout() {
        // Routes pull gestures to onBGARefreshLayoutBeginRefreshing, which repeats the initial
        // load.
        mBGARefreshLayout.setDelegate(this);
        BGAMeiTuanRefreshViewHolder refreshViewHolder = new BGAMeiTuanRefreshViewHolder(this, false);
        //设置下拉刷新
        mBGARefreshLayout.setRefreshViewHolder(refreshViewHolder);
    }

    /**
     * 请求服务包列表
     */
    private void requestPackageList() {
        mRequest = NetRequest.getPackagelist(this, isLogin, service_packages_url, service_id,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String result) {
                        // Ends whichever indicator is active, load-more or pull-to-refresh, before
                        // parsing, so the spinner stops even if the reply is unusable.
                        if (mBGARefreshLayout != null) {
                            if (mBGARefreshLayout.isLoadingMore()) {
                                mBGARefreshLayout.endLoadingMore();
                            } else {
                                mBGARefreshLayout.endRefreshing();
                            }
                        }
                        if (defineProgressDialog != null && defineProgressDialog.isShowing()) {
                            defineProgressDialog.dismiss();
                        }
                        Gson gson = new Gson();
                        JSONObject jsonObject;
                        // A reply that isn't JSON is only logged; the dialog and indicator are
                        // already closed and the lists and adapter stay unchanged.
                        try {
                            jsonObject = new JSONObject(result);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return;
                        }

                        // optString gives an empty string for a missing field, so only a success
                        // value reading true counts as success.
                        boolean success = jsonObject.optString("success").equals("true");
                        if (success) {
                            ServicePackageType servicePackageType = gson.fromJson(result, ServicePackageType.class);
                            servicePackageList = servicePackageType.data;
                            // A null or empty data list leaves allServiceList and the adapter
                            // untouched, so the previous contents stay on screen.
                            if (servicePackageList != null && servicePackageList.size() > 0) {
                                for (int i = 0; i < servicePackageList.size(); i++) {
                                    ServicePackageData servicePackageData = servicePackageList.get(i);
                                    // Each package carries the type extra so ItemClickListener can
                                    // pass it on as serviceType.
                                    servicePackageData.type = serviceType;
                                }
                                // For FREE_WASH, allServiceList isn't rebuilt here; a later step
                                // merges packages with recommendations, so the notify below
                                // redraws the old list until then.
                                if (serviceType.equals("FREE_WASH")) {
                                    requestServicerecommand();
                                } else {
                                    allServiceList.clear();
                                    allServiceList.addAll(servicePackageList);
                                }
                                mAdapter.notifyDataSetChanged();
                            }
                        } else {
                            ErrorData errorData = gson.fromJson(result, ErrorType.class).data;
                            // A 401 status opens LoginActivity, and MyReceiver reloads this list
                            // when loginSuccess is broadcast; other failures show the server
                            // message and report it through ErrorInfoManage.
                            if (errorData.status.equals("401")) {
                                Intent intent = new Intent(PackageGridActivity.this, LoginActivity.class);
                                startActivity(intent);
                            } else {
                                String errorMessage = errorData.message;
                                Toast.makeText(PackageGridActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                                /**
                                 * 存储失败码到服务端
                                 * */
                                ErrorInfoManage.get(PackageGridActivity.this, "PackageGridActivity", errorMessage, "v1/packages", "");
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Transport failures only toast and stop the indicators; the lists keep
                        // their contents.
                        Toast.makeText(PackageGridActivity.this, getResources().getString(R.string.request_error), Toast.LENGTH_SHORT).show();

                        if (defineProgressDialog != null && defineProgressDialog.isShowing()) {
                            defineProgressDialog.dismiss();
                        }
                        if (mBGARefreshLayout != null) {
                            if (mBGARefreshLayout.isLoadingMore()) {
                                mBGARefreshLayout.endLoadingMore();
                            } else {
                                mBGARefreshLayout.endRefreshing();
                            }
                        }
                    }
                });
    }

    /**
     * 请求带服务包的商品列表
     */
    private void requestGoodsPackageList() {
        // Same flow as requestPackageList, but queried by activity_package_ids and with no
        // FREE_WASH chaining: packages always replace allServiceList directly.
        mRequest = NetRequest.getActivityPackageList(this, isLogin, activity_package_url, activity_package_ids,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String result) {
                        if (mBGARefreshLayout != null) {
                            if (mBGARefreshLayout.isLoadingMore()) {
                                mBGARefreshLayout.endLoadingMore();
                            } else {
                                mBGARefreshLayout.endRefreshing();
                            }
                        }
                        if (defineProgressDialog != null && defineProgressDialog.isShowing()) {
                            defineProgressDialog.dismiss();
                        }
                        Gson gson = new Gson();
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(result);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return;
                        }

                        boolean success = jsonObject.optString("success").equals("true");
                        if (success) {
                            ServicePackageType servicePackageType = gson.fromJson(result, ServicePackageType.class);
                            servicePackageList = servicePackageType.data;
                            // As in requestPackageList, an empty result leaves the shown list as
                            // it was.
                            if (servicePackageList != null && servicePackageList.size() > 0) {
                                for (int i = 0; i < servicePackageList.size(); i++) {
                                    ServicePackageData servicePackageData = servicePackageList.get(i);
                                    servicePackageData.type = serviceType;
                                }
                                allServiceList.clear();
                                allServiceList.addAll(servicePackageList);

                                mAdapter.notifyDataSetChanged();
                            }
                        } else {
                            ErrorData errorData = gson.fromJson(result, ErrorType.class).data;
                            if (errorData.status.equals("401")) {
                                Intent intent = new Intent(PackageGridActivity.this, LoginActivity.class);
                                startActivity(intent);
                            } else {
                                String errorMessage = errorData.message;
                                Toast.makeText(PackageGridActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                                /**
                                 * 存储失败码到服务端
                                 * */
                                ErrorInfoManage.get(PackageGridActivity.this, "PackageGridActivity", errorMessage, "v1/packages", "");
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Toast.makeText(PackageGridActivity.this, getResources().getString(R.string.request_error), Toast.LENGTH_SHORT).show();

                        if (defineProgressDialog != null && defineProgressDialog.isShowing()) {
                            defineProgressDialog.dismiss();
                        }
                        if (mBGARefreshLayout != null) {
                            if (mBGARefreshLayout.isLoadingMore()) {
                                mBGARefreshLayout.endLoadingMore();
                            } else {
                                mBGARefreshLayout.endRefreshing();
                            }
                        }
                    }
                });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                // The comeToserviceTag broadcast is sent only when the screen was opened with tag
                // 1; dispatchKeyEvent does the same for the hardware back key.
                if (tag == REGISTER_TAG) {
                    Intent intent = new Intent();
                    intent.setAction("comeToserviceTag");
                    sendBroadcast(intent);
                }
                finish();
                break;
            case R.id.ll_search:
                startActivity(new Intent(this, SearchActivity.class));
                break;
            case R.id.iv_switch:
                // Each tap flips between grid and list, rebuilding the adapter over the same data.
                updateLayout();
                break;
        }

    }

    /**
     * 请求免费洗车剩余次数
     */
    private void requestFreeleftTimes() {
        mRequest = NetRequest.getFreewashTimes(this, wash_free_limit_url,
                new Response.Listener<WashFreeLeftTimesType>() {
                    @Override
                    public void onResponse(WashFreeLeftTimesType washFreeLeftTimesType) {
                        // Success shows the session is valid, so isLogin is set even if it was
                        // false before.
                        if (washFreeLeftTimesType.success.equals("true")) {
                            isLogin = true;
                            if (washFreeLeftTimesType.data != null) {
                                leftWashtimes = washFreeLeftTimesType.data.number;
                                ll.setVisibility(View.VISIBLE);
                                // The count gets the suffix 次 appended, e.g. number 3 shows 3次.
                                tv_free_wash_car_time.setText(leftWashtimes + "次");
                                // With no washes left, every package in servicePackageList loses
                                // isAppoint, which ItemClickListener passes to the detail screen;
                                // recommended packages keep theirs.
                                if (leftWashtimes <= 0) {
                                    for (int i = 0; i < servicePackageList.size(); i++) {
                                        ServicePackageData servicePackageData = servicePackageList.get(i);
                                        servicePackageData.isAppoint = false;
                                    }
                                }
                            }
                        } else {
                            // A 401 means the session has ended: the counter row is hidden and
                            // isLogin cleared, without opening LoginActivity.
                            String errorStatus = washFreeLeftTimesType.data.status;
                            if (errorStatus.equals("401")) {
                                isLogin = false;
                                ll.setVisibility(View.GONE);
                            } else {
                                String errorMessage = washFreeLeftTimesType.data.message;
                                /**
                                 * 存储失败码到服务端
                                 * */
                                ErrorInfoManage.get(PackageGridActivity.this, "PackageGridActivity", washFreeLeftTimesType.data.message, "v1/wash-free/left-times", "");
                                Toast.makeText(PackageGridActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                            }
                        }
                        // allServiceList is rebuilt here whatever the outcome. Order is packages
                        // first, then recommendations.
                        allServiceList.clear();
                        allServiceList.addAll(servicePackageList);
                        allServiceList.addAll(serviceCommendlist);
                        mAdapter.notifyDataSetChanged();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Even after a transport failure the merged list is built, so packages and
                        // recommendations still appear, just without the wash count.
                        Toast.makeText(PackageGridActivity.this, getResources().getString(R.string.request_error), Toast.LENGTH_SHORT).show();
                        allServiceList.clear();
                        allServiceList.addAll(servicePackageList);
                        allServiceList.addAll(serviceCommendlist);
                        mAdapter.notifyDataSetChanged();
                    }
                }, WashFreeLeftTimesType.class);
    }

    /**
     * 获取推荐服务列表
     */
    private void requestServicerecommand() {
        // Called only from requestPackageList for FREE_WASH; asks for recommendations with the
        // RECOMMEND_FOR_YOU and packages arguments.
        mRequest = NetRequest.serviceCommand(this, isLogin, service_recommend_url,
                "RECOMMEND_FOR_YOU", "packages",
                new Response.Listener<ServiceCommendType>() {
                    @Override
                    public void onResponse(ServiceCommendType serviceCommendType) {
                        boolean success = serviceCommendType.success.equals("true");
                        if (success) {
                            ServiceCommendData data = serviceCommendType.data;
                            serviceCommendlist = data.packages;
                            // A missing packages list becomes an empty one so the loop and merge
                            // below can run.
                            if (serviceCommendlist == null) {
                                serviceCommendlist = new ArrayList<>();
                            }
                            // serviceCommendlist is non-null here, so this passes when either list
                            // has items; with both empty, nothing is merged.
                            if ((serviceCommendlist != null && serviceCommendlist.size() > 0) || (servicePackageList != null && servicePackageList.size() > 0)) {

                                for (int i = 0; i < serviceCommendlist.size(); i++) {
                                    ServicePackageData servicePackageData = serviceCommendlist.get(i);
                                    // Recommended items get the query's data.id as service_id, so
                                    // ItemClickListener sends that id instead of this screen's
                                    // own.
                                    servicePackageData.service_id = data.id;
                                }

                                // serviceType is always FREE_WASH on this path, so isLogin
                                // decides: when logged in, the merge waits for
                                // requestFreeleftTimes, which may also clear isAppoint; otherwise
                                // it merges now.
                                if (serviceType.equals("FREE_WASH") && isLogin) {
                                    requestFreeleftTimes();
                                } else {
                                    allServiceList.clear();
                                    allServiceList.addAll(servicePackageList);
                                    allServiceList.addAll(serviceCommendlist);
                                }
                            }
                            // While requestFreeleftTimes is pending this redraws the list
                            // unchanged; that request's handler notifies the rebuilt list.
                            mAdapter.notifyDataSetChanged();
                        } else {
                            // Errors are handled as in requestPackageList: 401 opens
                            // LoginActivity, and other failures toast and report the message.
                            String errorStatus = serviceCommendType.data.status;
                            if (errorStatus.equals("401")) {
                                Intent intent = new Intent(PackageGridActivity.this, LoginActivity.class);
                                startActivity(intent);
                            } else {
                                String errorMessage = serviceCommendType.data.message;
                                Toast.makeText(PackageGridActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                                /**
                                 * 存储失败码到服务端
                                 * */
                                ErrorInfoManage.get(PackageGridActivity.this, "PackageGridActivity", serviceCommendType.data.message, "v1/service/query", "");
                            }

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // On transport failure allServiceList is not rebuilt, so a FREE_WASH
                        // screen keeps what it showed before, possibly an empty view.
                        Toast.makeText(PackageGridActivity.this, getResources().getString(R.string.request_error), Toast.LENGTH_SHORT).show();
                    }
                },
                ServiceCommendType.class);
    }

    /**
     * 更新界面显示样式
     */
    private void updateLayout() {
        // Either branch builds a new PackageGridAdapter over allServiceList with the matching item
        // layout and reassigns mAdapter, so later notifications reach the visible view. The first
        // call, from initView, shows the grid with adapter_package_grid and sets isGridView false;
        // the next tap shows the list with adapter_service_content.
        if (isGridView) {
            iv_switch.setImageResource(R.drawable.switch_to_list);
            mGridView.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            isGridView = false;
            mAdapter = new PackageGridAdapter(this, allServiceList, R.layout.adapter_package_grid);
            mGridView.setAdapter(mAdapter);
            mGridView.setOnItemClickListener(itemClikListener);

        } else {
            iv_switch.setImageResource(R.drawable.switch_to_gridview);
            mGridView.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            isGridView = true;
            mAdapter = new PackageGridAdapter(this, allServiceList, R.layout.adapter_service_content);
            mListView.setAdapter(mAdapter);
            mListView.setOnItemClickListener(itemClikListener);
        }
    }

    /**
     * 服务包列表消费项点击监听
     */
    private class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // The item is read from the clicked view's own adapter, so the same listener serves
            // both the grid and the list.
            ServicePackageData servicePackageData = (ServicePackageData) adapterView.getAdapter().getItem(i);
            if (servicePackageData != null) {
                String package_id = servicePackageData.id;
                String desc_url = servicePackageData.desc_url;
                boolean isAppoint = servicePackageData.isAppoint;
                String service_id = servicePackageData.service_id;
                String package_name = servicePackageData.package_name;

                // Items whose name is the literal 推荐服务 open nothing.
                if (package_name.equals("推荐服务")) {
                    return;
                }

                Intent intent = new Intent(PackageGridActivity.this, PackageDetailActivity.class);
                // An empty service_id falls back to the service_id extra this screen was opened
                // with; recommended items carry their own from requestServicerecommand.
                if (service_id.equals("")) {
                    intent.putExtra("service_id", PackageGridActivity.this.service_id);
                } else {
                    intent.putExtra("service_id", servicePackageData.service_id);
                }
                intent.putExtra("desc_url", desc_url);
                intent.putExtra("package_id", package_id);
                intent.putExtra("isAppoint", isAppoint);
                intent.putExtra("serviceType", servicePackageData.type);
                intent.putExtra("activity_package_id", servicePackageData.activity_package_id);
                intent.putExtra("activity_id", servicePackageData.activity_id);
                intent.putExtra("activity_types", servicePackageData.activity_types);
                // The car id from this screen's intent is passed unchanged to every detail screen.
                intent.putExtra("jekun_user_car_id", jekun_user_car_id);
                startActivity(intent);
            }
        }
    }

    /**
     * Registered in registerBroadcast and unregistered in onDestroy, so a reload can arrive while
     * the screen is stopped but not after it is destroyed.
     */
    private BroadcastReceiver MyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // After login whichever list initView chose is reloaded.
            if ("loginSuccess".equals(intent.getAction())) {
                // isLogin is set before reloading, so the request sees the logged-in state; for
                // FREE_WASH this also lets requestServicerecommand go on to the left-times query.
                isLogin = true;
                if (activity_package_ids != null && !activity_package_ids.equals("")) {
                    requestGoodsPackageList();
                } else {
                    requestPackageList();
                }
            }else if ("finishActivity".equals(intent.getAction())) {
                finish();
            }
        }
    };

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Finishes on the back key's down event and still passes every event to super, so the
        // default key handling also runs.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (tag == REGISTER_TAG) {
                    Intent intent = new Intent();
                    intent.setAction("comeToserviceTag");
                    sendBroadcast(intent);
                }
                finish();
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bgaRefreshLayout) {
        // Pull-to-refresh repeats the initial endpoint choice; the response and error handlers end
        // the refresh indicator.
        if (activity_package_ids != null && !activity_package_ids.equals("")) {
            requestGoodsPackageList();
        } else {
            requestPackageList();
        }
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bgaRefreshLayout) {
        // No paging: this returns false without starting any request, so the list always comes
        // whole from the refresh path.
        return false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancels the pending request once the screen is no longer visible; only the last step of
        // a chain is held in mRequest.
        if (mRequest != null) {
            mRequest.cancel();
        }
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in registerBroadcast, called once from onCreate.
        unregisterReceiver(MyReceiver);
    }
}
