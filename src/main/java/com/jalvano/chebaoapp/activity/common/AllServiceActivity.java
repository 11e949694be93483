/*
 * Shows a two-pane category browser: a flat list of top-level categories and an expandable list of
 * the selected category's subcategories with a banner. onCreate reads a category name from the
 * launching intent, registers a "back" receiver, wires pull-to-refresh, then initView attaches
 * adapters over two shared lists and starts the load. A successful response replaces
 * serviceListData, and setAdapterData picks the category whose name matches (or the first),
 * copying its subcategories into serviceListItems and its banner into the expandable adapter.
 * Tapping a category either opens another screen through its command or swaps the subcategory pane
 * in place, and refresh and load-more both rerun the same request.
 */
package com.jalvano.chebaoapp.activity.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.adapter.ServiceAdapter;
import com.jalvano.chebaoapp.adapter.ServiceProjectAdapter;
import com.jalvano.chebaoapp.base.BaseActivity;
import com.jalvano.chebaoapp.bgaRefresh.BGAMeiTuanRefreshViewHolder;
import com.jalvano.chebaoapp.bgaRefresh.BGARefreshLayout;
import com.jalvano.chebaoapp.model.ErrorData;
import com.jalvano.chebaoapp.model.ErrorType;
import com.jalvano.chebaoapp.model.ServiceListData;
import com.jalvano.chebaoapp.model.ServiceListDataItems;
import com.jalvano.chebaoapp.model.ServiceListType;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.view.LoadingDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click listener for the back button and as the refresh layout's delegate;
 * selectIndex and the two lists are shared by the click handler, the response handler and the
 * refresh callbacks.
 */
public class AllServiceActivity extends BaseActivity implements View.OnClickListener, BGARefreshLayout.BGARefreshLayoutDelegate{

    @ViewInject(R.id.back)
    private Button btn_back;

    @ViewInject(R.id.top_title)
    private TextView tv_title;

    /**
     * Both adapters are built over the two lists below, which the code clears and refills in place
     * before calling notifyDataSetChanged.
     */
    private ServiceAdapter exListViewAdapter;
    private ServiceProjectAdapter listViewAdapter;

    private LoadingDialog defineProgressDialog;

    /**
     * Only the latest request is kept, because each call to loadServiceListData overwrites it;
     * onDestroy cancels this one.
     */
    private Request mRequest;

    private String serviceListUrl = "";

    @ViewInject(R.id.bgaRefresh)
    private BGARefreshLayout mBGARefreshLayout;

    @ViewInject(R.id.exListView)
    private ExpandableListView exListView;

    @ViewInject(R.id.listView)
    private ListView listView;


    /**
     * serviceListData holds the top-level categories from the last successful response;
     * serviceListItems holds the subcategories of the selected one.
     */
    private List<ServiceListData> serviceListData = new ArrayList<ServiceListData>();
    private List<ServiceListDataItems> serviceListItems = new ArrayList<ServiceListDataItems>();

    private ServiceListData.ServiceListBannerData bannerData = null;

    /**
     * Position in serviceListData of the selected category, set by item clicks and by
     * setAdapterData and read when refreshing to keep the same category.
     */
    private int selectIndex = 0;

    /**
     * Name of the category to preselect; null or empty both mean the first category in
     * setAdapterData.
     */
    private String service_name = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_all_service);

        ViewUtils.inject(this);

        // getStringExtra returns null when the extra is absent, which setAdapterData treats like
        // an empty name.
        service_name =  this.getIntent().getStringExtra("service_name");

        // Registered before the first load and unregistered in onDestroy.
        registerBroadcast();

        initRefreshLayout();

        initView();
    }

    private void initRefreshLayout() {
        // Routes pull and load-more gestures to the two onBGARefreshLayout callbacks at the end of
        // the class.
        mBGARefreshLayout.setDelegate(this);

        // 设置下拉刷新和上拉加载更多的风格     参数1：应用程序上下文，参数2：是否具有上拉加载更多功能

        BGAMeiTuanRefreshViewHolder meiTuanRefreshViewHolder = new BGAMeiTuanRefreshViewHolder(this, false);

        // 设置下拉刷新和上拉加载更多的风格
        mBGARefreshLayout.setRefreshViewHolder(meiTuanRefreshViewHolder);
    }

    private void registerBroadcast(){
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("back");
        this.registerReceiver(MyReceiver, myIntentFilter);
    }

    private BroadcastReceiver MyReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context,Intent intent) {
            // A "back" broadcast clears the requested name and reapplies the loaded data, which
            // reselects the first category; with nothing loaded, setAdapterData only notifies the
            // adapters.
            if ("back".equals(intent.getAction())){
                service_name = "";
                setAdapterData(service_name);
            }
        }

    };


    private void initView() {
        // The URL must be set here, before loadServiceListData runs below.
        serviceListUrl = CustomConfig.getServerip2() + "/v2/category/app";


            tv_title.setText("全部分类");

        btn_back.setVisibility(View.VISIBLE);

        btn_back.setOnClickListener(this);

        exListViewAdapter = new ServiceAdapter(this, serviceListItems, bannerData);
        listViewAdapter = new ServiceProjectAdapter(this, serviceListData);

        exListView.setAdapter(exListViewAdapter);
        listView.setAdapter(listViewAdapter);

        // The arrow is hidden because groups are kept expanded and group clicks are swallowed.
        exListView.setGroupIndicator(null);

        // Started after both adapters exist, since the response path calls setAdapterData, which
        // uses listViewAdapter and exListViewAdapter.
        this.loadServiceListData(service_name);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectIndex = position;
                // parent.getAdapter() is the adapter attached to listView in initView.
                listViewAdapter = (ServiceProjectAdapter) parent.getAdapter();
                listViewAdapter.setSelection(position);
                listViewAdapter.notifyDataSetChanged();
                ServiceListData s = (ServiceListData) parent.getAdapter().getItem(position);
                tv_title.setText(s.name);
                // A category with a command only opens another screen, although the title and
                // highlight have already moved to it; otherwise its subcategories and banner
                // replace the right-hand pane.
                if (null != s.command) {
                    H5TurnToActivityUtil.turnToActivity2(AllServiceActivity.this, null, s.command.command_name, s.command.data, s.name, "", "", null, false);
                } else {
                    serviceListItems.clear();
                    serviceListItems.addAll(s.subCategories);
                    bannerData = s.banner;
                    exListViewAdapter.bannerData = bannerData;
                    // After the list is refilled, the adapter is set again and every group is
                    // expanded so that all subcategories show.
                    exListView.setAdapter(exListViewAdapter);
                    for (int i = 0; i < exListViewAdapter.getGroupCount(); i++) {
                        exListView.expandGroup(i);
                    }
                    // Returning true consumes the click, so a group cannot be collapsed.
                    exListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                        @Override
                        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                            return true;
                        }
                    });
                    exListViewAdapter.notifyDataSetChanged();
                }

            }
        });
    }

    private void loadServiceListData(final String service_name) {

        // The dialog appears on every load, refreshes included, and both listeners dismiss it
        // first.
        defineProgressDialog =  LoadingDialog.show(this, "加载中...",true, null);
        mRequest = NetRequest.getServiceList(this, serviceListUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                defineProgressDialog.dismiss();
                // Only the refresh indicator that is active is ended: load-more if it is running,
                // otherwise pull-to-refresh.
                if (null != mBGARefreshLayout) {
                    if (mBGARefreshLayout.isLoadingMore()) {
                        mBGARefreshLayout.endLoadingMore();
                    } else {
                        mBGARefreshLayout.endRefreshing();
                    }
                }
                JSONObject jsonObj = null;
                try {
                    // For a body that is not JSON, the error is printed and the method returns,
                    // leaving the previous data on screen.
                    jsonObj = new JSONObject(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                // optString returns "" for a missing key, so a response without "success" takes
                // the error branch.
                if (jsonObj.optString("success").equals("true")) {



                    Gson gson = new GsonBuilder().serializeNulls().create();
                    try {
                        ServiceListType listResult = gson.fromJson(response, ServiceListType.class);

                        // If data is null, addAll throws after the clear; the catch below logs it
                        // and returns.
                        List<ServiceListData> result = listResult.data;

                        serviceListData.clear();
                        serviceListData.addAll(result);
                        try {
                            // The inner try keeps an empty category list from aborting the update;
                            // setAdapterData then only notifies.
                            tv_title.setText(serviceListData.get(0).name);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        // Uses the name captured when this load started, not the current value of
                        // the field.
                        setAdapterData(service_name);


                    } catch (Exception e) {
                        Log.e("conver error tag", e.toString());
                        return;
                    }


                } else {
                    // Failure bodies are parsed as ErrorType; when data is present, its message is
                    // toasted and reported with this screen's name and the endpoint path.
                    ErrorData data = new Gson().fromJson(response.toString(), ErrorType.class).data;
                    if (data != null) {
                        Toast.makeText(AllServiceActivity.this, data.message, Toast.LENGTH_SHORT).show();
                        ErrorInfoManage.get(AllServiceActivity.this, "AllServiceActivity", data.message, "v2/category/app", "");
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                defineProgressDialog.dismiss();
                if (null != mBGARefreshLayout) {
                    if (mBGARefreshLayout.isLoadingMore()) {
                        mBGARefreshLayout.endLoadingMore();
                    } else {
                        mBGARefreshLayout.endRefreshing();
                    }
                }
                // A network error keeps whatever data was shown before.
                Toast.makeText(AllServiceActivity.this, getResources().getString(R.string.request_error), Toast.LENGTH_SHORT).show();
            }
        });

    }



    private void setAdapterData(String service_name) {

        // With no categories, the adapters are only refreshed, because the code below reads index
        // 0.
        if (null == serviceListData || serviceListData.size() <= 0) {
            listViewAdapter.notifyDataSetChanged();
            exListViewAdapter.notifyDataSetChanged();
            return;
        }

        serviceListItems.clear();
        // Scans for the first exact name match, with the fallback to index 0 checked only on the
        // last pass. For example, with names A, B, C, "B" selects index 1, while "Z" reaches i = 2
        // without a match and selects index 0.
        if (null != service_name && !service_name.equals("")) {

            for (int i = 0; i < serviceListData.size(); i++) {
                if (serviceListData.get(i).name.equals(service_name)) {
                    selectIndex = i;
                    listViewAdapter.setSelection(i);
                    List<ServiceListDataItems> items = serviceListData.get(i).subCategories;
                    serviceListItems.addAll(items);
                    break;
                }
                if (i == serviceListData.size() - 1) {
                    selectIndex = 0;
                    listViewAdapter.setSelection(0);
                    List<ServiceListDataItems> items = serviceListData.get(0).subCategories;
                    serviceListItems.addAll(items);
                }
            }
        } else {
            selectIndex = 0;
            listViewAdapter.setSelection(0);
            List<ServiceListDataItems> items = serviceListData.get(0).subCategories;
            serviceListItems.addAll(items);
        }
        // Every branch above sets selectIndex, so this banner belongs to the category whose
        // subcategories were just copied.
        bannerData = serviceListData.get(selectIndex).banner;
        exListViewAdapter.bannerData = bannerData;

        // Expands every group the adapter now reports, matching what the click handler does.
        for (int i = 0; i < exListViewAdapter.getGroupCount(); i++) {
            exListView.expandGroup(i);
        }
        exListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });

        listViewAdapter.notifyDataSetChanged();
        exListViewAdapter.notifyDataSetChanged();

    }




    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the pending request keeps its listeners from running against a destroyed
        // screen.
        if (null != mRequest) {
            mRequest.cancel();
        }
        // Unregistering must happen while the field still refers to the registered receiver,
        // before it is set to null.
        unregisterReceiver(MyReceiver);
        if (null != MyReceiver) {
            MyReceiver = null;
        }
        if (null != serviceListData) {
            serviceListData.clear();
        }

        if (null != serviceListItems) {
            serviceListItems.clear();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;


            default:
                break;
        }

    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // A refresh reloads the list but keeps the current category by passing its name as the one
        // to reselect; with nothing loaded yet it reloads with the name asked for at the start.
        if (serviceListData.size() > 0) {
            service_name = serviceListData.get(selectIndex).name;

            this.loadServiceListData(service_name);
        } else {
            this.loadServiceListData(service_name);
        }
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Load-more repeats the full reload of the same category; with nothing loaded, it ends the
        // indicator and returns false.
        if (serviceListData.size() > 0) {
            service_name = serviceListData.get(selectIndex).name;

            this.loadServiceListData(service_name);
            return true;
        } else {
            mBGARefreshLayout.endLoadingMore();
            return false;
        }
    }
}
