/*
 * Lists records from the vehicle-ticket endpoint in a paged list with swipe refresh, and keeps
 * their status in step with broadcasts. loadData fetches a page through NetRequest, records
 * nextPage and lastPage, and fills dataList, which the VehicleTaxAdapter shows; page 1 replaces
 * the list and later pages append. updateReceiver is registered for three actions in
 * onActivityCreated and unregistered in onDestroy. Each broadcast names a list position whose
 * status code and label it rewrites in place. onStop cancels both this fragment's request and the
 * adapter's own request.
 */
package com.jalvano.chebaoapp.activty.my;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.adapter.VehicleTaxAdapter;
import com.jalvano.chebaoapp.model.VehicleTaxData;
import com.jalvano.chebaoapp.model.VehicleTaxListType;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.view.LoadingDialog;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout.OnRefreshListener;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.List;

/**年检预约记录*/

public class AnnualpassFragment extends Fragment{
	public final static String TAG = AnnualpassFragment.class.getName();
    private ListView listView;
    private View rootView;
    private Request request;
    LinearLayout emptyLayout;
    TextView emptyTextView;

    int currentPage =1;
    private int pageSize = 10;//每页的条数
    LoadingDialog progressDialog;
    int  selectedIndex =-1;
    
    List<VehicleTaxData> dataList =new ArrayList<>();
    VehicleTaxAdapter adapter;
    SwipyRefreshLayout refreshLayout;
    /**
     * Bottom pulls keep loading while nextPage <= lastPage. With lastPage 2, loading page 2 sets
     * nextPage to 3, and later pulls only stop the spinner.
     */
    int nextPage  = 1 ;
    int lastPage = 1;
    private String serverUrl ="";
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_notification, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews(rootView);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("updateOrderstatus");
        // One receiver instance is registered with three filters. The single unregisterReceiver
        // call in onDestroy removes all of its registrations.
        getActivity().registerReceiver(updateReceiver, intentFilter);
        
        IntentFilter intentFilter2 = new IntentFilter();
        intentFilter2.addAction("cancelOrder");
        getActivity().registerReceiver(updateReceiver, intentFilter2);
        
        IntentFilter intentFilter3 = new IntentFilter();
        intentFilter3.addAction("Storepay");
        getActivity().registerReceiver(updateReceiver, intentFilter3);
    }
    
    /**
     * @description 初始化视图
     * @param rootView
     */
    private void initViews(View rootView) {
    	serverUrl = CustomConfig.getServerip(getActivity()) + "/vehicle-ticket/index?expand=items,store";
		progressDialog = LoadingDialog.show(getActivity(), "加载中...", true, null);
    	refreshLayout = (SwipyRefreshLayout) rootView.findViewById(R.id.swipyrefreshlayout);
        listView= (ListView) rootView.findViewById(R.id.lv_notify);
        emptyLayout= (LinearLayout) rootView.findViewById(R.id.ll_none);
        emptyTextView= (TextView) rootView.findViewById(R.id.tv_desc);
        adapter = new VehicleTaxAdapter(getActivity(),dataList,1);
        listView.setAdapter(adapter);
        

        loadData(currentPage);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
			
			@Override
			public void onRefresh(SwipyRefreshLayoutDirection direction) {
				if(direction == SwipyRefreshLayoutDirection.TOP){
					//下拉刷新
					currentPage = 1;
					// A top pull always goes back to page 1, which clears the list when it
					// arrives.
					loadData(currentPage);
				}else{
					//上拉加载
					if(nextPage <= lastPage){
						currentPage = nextPage;
						loadData(currentPage);
					}else{
						refreshLayout.setRefreshing(false);						
					}
					
				}
				
				
			}
		});
        
      
      
    }

    /**
     * @description 加载数据
     * @param page 页码
     */
    private void loadData(int page){
        request = NetRequest.vehicleTaxlist(getActivity(), serverUrl, page, pageSize,"v1/vehicle-ticket/index",new Listener<VehicleTaxListType>() {
            @Override
            public void onResponse(VehicleTaxListType response) {
            	progressDialog.dismiss();
            	refreshLayout.setRefreshing(false);
                // nextPage is derived from currentPage, which the refresh listener sets before
                // calling loadData.
                nextPage = currentPage + 1;
                lastPage = response._meta.pageCount;
                if (response != null && response.items.size() > 0 ) {
                	// Only page 1 replaces the list; later pages are appended.
                	if(currentPage ==1)
                	     dataList.clear();
                    dataList.addAll(response.items);
                    adapter.notifyDataSetChanged();
                    
                } else {
                	// An empty later page changes nothing on screen; only an empty first page
                	// shows the empty message.
                	if(currentPage ==1){
                		 emptyTextView.setText("暂无册本费记录");
                         emptyLayout.setVisibility(View.VISIBLE);
                	}
                    
                }

            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            	// currentPage and nextPage are left as they were, so the next bottom pull requests
            	// the same page again.
            	progressDialog.dismiss();
            	refreshLayout.setRefreshing(false);
            }
        }, VehicleTaxListType.class);
       
    }
    
    /**
     * Edits one row chosen by the "position" extra. A null action or a missing, negative or
     * out-of-range position is ignored, so a position left over from before a reload cannot index
     * past the list.
     */
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
            	return;
            }
            int position = intent.getIntExtra("position", -1);
            // For example, with 10 rows, a position of 10 or the default -1 returns here.
            if (position < 0 || position >= dataList.size()) {
            	return;
            }
            // "updateOrderstatus" and "Storepay" both set status 5 with its label, and
            // "cancelOrder" sets status 9. The code and the label are changed together so that the
            // adapter renders a consistent row.
            if (action.equals("updateOrderstatus")) {// 更新订单状态
            	dataList.get(position).status_label = "待取票";
            	dataList.get(position).status = 5;
            	adapter.notifyDataSetChanged();
            	
            	
            }else if(action.equals("cancelOrder")){//取消订单
            	dataList.get(position).status = 9;
            	dataList.get(position).status_label = "已取消";
            	adapter.notifyDataSetChanged();
            	
            }else if(action.equals("Storepay")){//门店收款成功
            	dataList.get(position).status_label = "待取票";
            	dataList.get(position).status = 5;
            	adapter.notifyDataSetChanged();
            	
            }
        }
    };
    
    @Override
    public void onStop() {
        super.onStop();
        if (request != null)
            request.cancel();
        // The adapter keeps its own request field, which is cancelled along with the list request.
        if (adapter.request != null) {
			adapter.request.cancel();
		}
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registrations made in onActivityCreated, through the same activity.
        getActivity().unregisterReceiver(updateReceiver);
    }
}
