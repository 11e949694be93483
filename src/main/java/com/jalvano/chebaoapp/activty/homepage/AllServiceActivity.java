/*
 * Shows all service categories in two lists: a plain ListView on the left backed by serviceList
 * and an ExpandableListView on the right backed by serviceItems. onCreate reads the requested
 * service name, registers a receiver for the "back" action and loads the service data through
 * NetRequest, with callbacks built around this activity and the name. Clicks on the left list and
 * pull-to-refresh are handled by listener objects that also hold this activity. Several fields are
 * package-private so those same-package classes can reach the lists, adapters and dialog.
 * onDestroy cancels the pending load, unregisters the receiver and empties both lists.
 */
package com.jalvano.chebaoapp.activty.homepage;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.adapter.ServiceGroupAdapter;
import com.jalvano.chebaoapp.adapter.ServiceListAdapter;
import com.jalvano.chebaoapp.model.ServiceListData;
import com.jalvano.chebaoapp.model.ServiceListDataItems;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.view.DefineProgressDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class AllServiceActivity extends Activity implements View.OnClickListener{
    @ViewInject(R.id.top_title)
    private TextView titleView;
    @ViewInject(R.id.back)
    private Button backButton;
    @ViewInject(R.id.RefreshlvLeft)
    private ListView leftListView;
    @ViewInject(R.id.RefreshlvRight)
    ExpandableListView rightListView;
    @ViewInject(R.id.swipyrefreshlayout)
    SwipyRefreshLayout refreshLayout;
    ServiceListAdapter listAdapter;
    ServiceGroupAdapter groupAdapter;
    /**
     * Both lists are passed to their adapters by reference in initViews, so they must be updated
     * in place to show up on screen.
     */
    List<ServiceListData> serviceList = new ArrayList<ServiceListData>();
    List<ServiceListDataItems> serviceItems = new ArrayList<ServiceListDataItems>();
    int pageNumber = 0;
    String serviceName = "";
    private String serviceUrl = "";
    private Request request;
    DefineProgressDialog loadingDialog;
    private BroadcastReceiver receiver = new ServiceReceiver(this);
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_service);
        ViewUtils.inject(this);
        // May be null if the caller sets no "service_name" extra; it is passed unchanged to the
        // load callback.
        serviceName = getIntent().getStringExtra("service_name");
        registerBackReceiver();
        initViews();
    }
    
    private void registerBackReceiver(){
        IntentFilter couponFilter = new IntentFilter();
        couponFilter.addAction("back");
        registerReceiver(receiver, couponFilter);
    }
    
    private void initViews(){
        serviceUrl = CustomConfig.getServerip(this) + "/service/app";
        titleView.setText("全部分类");
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        groupAdapter = new ServiceGroupAdapter(this, serviceItems);
        listAdapter = new ServiceListAdapter(this, serviceList);
        rightListView.setAdapter(groupAdapter);
        leftListView.setAdapter(listAdapter);
        // A null indicator removes the expand/collapse arrow that ExpandableListView draws for
        // each group by default.
        rightListView.setGroupIndicator(null);
        // The first load starts here, after both adapters are attached.
        loadServices(serviceName);
        leftListView.setOnItemClickListener(new ServiceItemClickListener(this));
        refreshLayout.setOnRefreshListener(new ServiceRefreshListener(this));
    }
    /**
     * Shows a loading dialog kept in loadingDialog, then starts the service list request, giving
     * the name to the success callback. Only the latest request is stored, so a second call
     * replaces the handle that onDestroy cancels.
     */
    final void loadServices(String name){
        loadingDialog = DefineProgressDialog.show(this, "加载中...", true, null);
        request = NetRequest.getServiceList(
                serviceUrl, 
                new ServiceListCallback(this, name), 
                new ServiceListErrorCallback(this)
                );
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(request != null){
            request.cancel();
        }
        unregisterReceiver(receiver);
        // Empties the same list objects the adapters hold.
        if(serviceList != null){
            serviceList.clear();
        }
        if(serviceItems != null){
            serviceItems.clear();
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
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back:
            finish();
            break;

        default:
            break;
        }
    }
}
