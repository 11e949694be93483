package com.jalvano.chebaoapp.activty.annualcard;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.adapter.AnnualcardUseNotesAdapter;
import com.jalvano.chebaoapp.model.OrderListData;
import com.jalvano.chebaoapp.model.OrderListType;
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

/*
 * 年卡使用记录页面
 */
public class AnnualcardUseNotesActivity extends Activity implements View.OnClickListener {

	@ViewInject(R.id.swipyrefreshlayout)
	SwipyRefreshLayout refreshLayout;
	@ViewInject(R.id.lv_annualcard_use_notes)
	private ListView listView;
	@ViewInject(R.id.back)
	private Button backButton;
	@ViewInject(R.id.top_title)
	private TextView titleView;
	@ViewInject(R.id.ll_none)
	LinearLayout emptyLayout;

	LoadingDialog progressDialog;
	
	AnnualcardUseNotesAdapter notesAdapter;
	
	private Request notesRequest;
	
	private String notesUrl = "";
	private String annualCardId = "";
	
	List<OrderListData> orderList = new ArrayList<OrderListData>();
	/**
	 * Only page 1 is ever requested; currentPage is never advanced, so totalPages and pageIndex
	 * stay unused.
	 */
	int currentPage = 1;
	int totalPages, pageIndex = 1;
	private String statusFilter = "all";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_annualcard_use_notes);
		ViewUtils.inject(this);
		
		annualCardId = getIntent().getStringExtra("annualcard_id");
		initViews();
	}
	
	private void initViews() {
		notesUrl = CustomConfig.getServerip(this)
				+ "/package-orders";

		titleView.setText("使用记录");
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);

		notesAdapter = new AnnualcardUseNotesAdapter(this, orderList);
		listView.setAdapter(notesAdapter);
		progressDialog = LoadingDialog.show(this, "加载中...", true, null);
		requestNotes(currentPage);

		refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(SwipyRefreshLayoutDirection dir) {  //下拉刷新
				// Resets to page 1 so the response handler clears the old list instead of
				// appending to it.
				requestNotes(currentPage = 1);
			}
		});
	}

	final void requestNotes(int page) {
		notesRequest = NetRequest.annualcardNotes(this, notesUrl, page, statusFilter, annualCardId, new Response.Listener<String>() {

			@Override
			public void onResponse(String json) {
				List<OrderListData> response = new Gson().fromJson(json, OrderListType.class).data;

				if(progressDialog != null)  progressDialog.dismiss();
				if (response != null && response.size() > 0) {
					emptyLayout.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					// On page 1 the list is replaced; on any later page the results would be
					// appended.
					if(currentPage == 1){
						orderList.clear();
					}
					orderList.addAll(response);
					notesAdapter.setData(orderList);
					notesAdapter.notifyDataSetChanged(); 
					if(refreshLayout.isRefreshing()) {
						refreshLayout.setRefreshing(false);
					}
				} else {
					// An empty result hides the list only on page 1; on later pages the rows
					// already shown stay. The refresh spinner is not stopped on this path.
					if(currentPage == 1) {
						emptyLayout.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
					}
				}
			}
			
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
        		if(progressDialog != null)  progressDialog.dismiss();
        		if(refreshLayout.isRefreshing()) {
        			refreshLayout.setRefreshing(false);
        		}
				Toast.makeText(AnnualcardUseNotesActivity.this, "获取数据失败，请重试", Toast.LENGTH_SHORT).show();
				
			}
		});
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
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops a late response from touching views after the activity is destroyed.
		if(notesRequest != null)  notesRequest.cancel();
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
