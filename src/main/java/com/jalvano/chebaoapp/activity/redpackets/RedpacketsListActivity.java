/*
 * Shows the signed-in user's red packets: a summary request fills the balance and used-amount
 * labels, and a paged list request fills a ListView through an adapter that shares the
 * redpacketsList backing list. The page field drives paging. Pull-to-refresh and the loginSuccess
 * broadcast reset it to 1, so the next response replaces the list. Load-more increments it before
 * requesting, and a failed load-more decrements it back. page_count from each successful list
 * response caps load-more. The receiver registered in onCreate is unregistered in onDestroy.
 */
package com.jalvano.chebaoapp.activity.redpackets;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.common.CommonWebViewActivity;
import com.jalvano.chebaoapp.activity.common.ErrorInfoManage;
import com.jalvano.chebaoapp.activity.login.LoginActivity;
import com.jalvano.chebaoapp.adapter.RedpacketsListAdapter;
import com.jalvano.chebaoapp.base.BaseActivity;
import com.jalvano.chebaoapp.bgaRefresh.BGAMeiTuanRefreshViewHolder;
import com.jalvano.chebaoapp.bgaRefresh.BGARefreshLayout;
import com.jalvano.chebaoapp.model.ErrorData;
import com.jalvano.chebaoapp.model.ErrorType;
import com.jalvano.chebaoapp.model.Redpackets;
import com.jalvano.chebaoapp.model.RedpacketsType;
import com.jalvano.chebaoapp.model.UserInfoData;
import com.jalvano.chebaoapp.model.UserInfoType;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.view.CustomToast;
import com.jalvano.chebaoapp.view.LoadingDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 			我的红包
 *
 */
public class RedpacketsListActivity extends BaseActivity implements View.OnClickListener, BGARefreshLayout.BGARefreshLayoutDelegate {
	
	@ViewInject(R.id.top_title)
	private TextView tv_title;
	@ViewInject(R.id.back)
	private Button btn_back;
	@ViewInject(R.id.bgaRefresh)
	private BGARefreshLayout mBGARefreshLayout;
	/**
	 * Holds only the most recently started request, either the summary or a list page, and onStop
	 * cancels that one.
	 */
	private Request mRequest;
	@ViewInject(R.id.tv_redpackets_money)
	private TextView tv_redpackets_money;
	@ViewInject(R.id.tv_useable_redpackets_number)
	private TextView tv_redpackets_number;
	@ViewInject(R.id.tv_deduction)
	private TextView tv_deduction;
	@ViewInject(R.id.lv_redpackets_list)
	private ListView listView;
	private RedpacketsListAdapter mAdapter;
	/**
	 * Total pages from the last successful list response; it stays 0 until one arrives, so a
	 * load-more before then makes page 2, and 2 > 0 stops it.
	 */
	private int page_count;
	private LoadingDialog defineProgressDialog;
	@ViewInject(R.id.iv_puzzle)
	private ImageView iv_puzzle;//拼图
	
	private String redpackets_list_url = "";
	private String user_summary_url = "";
	private String redpackets_explain_url = "http://wap.carapp.example/redPacket/red-packet/specification";
	
	/**
	 * 1-based page number sent with the list request; callers change it before issuing the
	 * request, not after the response.
	 */
	private int page = 1;
	private int per_page = 20;
	/**
	 * Backing list handed to the adapter; the adapter shows changes only after
	 * notifyDataSetChanged.
	 */
	private List<Redpackets> redpacketsList = new ArrayList<>();
	
	@ViewInject(R.id.ll_none)
	private LinearLayout ll_none;//无数据时显示
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_redpacketslist);
		// Injection fills the @ViewInject fields, so it must run before initRefreshLayout and
		// initView use them.
		ViewUtils.inject(this);
		
		initRefreshLayout();
		
		//注册广播
		registerBroadcast();
		
		initView();
		initData();
	}
	
	private void registerBroadcast() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("loginSuccess");
		//注册广播
		registerReceiver(MyReceiver, myIntentFilter);
	}
	
	/**
	 * 接收消息
	 */
	private BroadcastReceiver MyReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// After a login elsewhere, page is reset to 1 so the reload replaces the list rather
			// than appending, and the summary is fetched again too.
			if("loginSuccess".equals(intent.getAction())){
				page = 1;
				getUserSummary();
				loadRedpacketsList();
			}
		}
	};
	
	/**
	 * 初始化刷新控件
	 */
	private void initRefreshLayout() {
		mBGARefreshLayout.setDelegate(this);
		BGAMeiTuanRefreshViewHolder meiTuanRefreshViewHolder = new BGAMeiTuanRefreshViewHolder(this, true);
		mBGARefreshLayout.setRefreshViewHolder(meiTuanRefreshViewHolder);
	}
	
	private void initView() {
		tv_title.setText("我的红包");
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(this);
		iv_puzzle.setOnClickListener(this);
		
		// Shown here and dismissed by the first list response or list error; the summary callbacks
		// do not touch it.
		defineProgressDialog = LoadingDialog.show(this, "加载中...", true, null);
	}
	
	private void initData() {
		// Endpoints are built from the configured server address when the screen loads.
		redpackets_list_url = CustomConfig.getServerip() + "/red-packet-items";
		user_summary_url = CustomConfig.getServerip() + "/user-summary/mine";
		
		getUserSummary();
		
		mAdapter = new RedpacketsListAdapter(RedpacketsListActivity.this,redpacketsList);
		
		listView.setAdapter(mAdapter);
		
		loadRedpacketsList();
	}
	
	private void loadRedpacketsList() {
		mRequest = NetRequest.getRedpacketsList(this, redpackets_list_url, page, per_page, new Response.Listener<String>() {
			@Override
			public void onResponse(String jsonstr) {
				
				// This cleanup runs before the body is parsed, so a malformed body still stops the
				// dialog and the refresh animation.
				if (defineProgressDialog.isShowing()) {
					defineProgressDialog.dismiss();
				}
				
				if (mBGARefreshLayout != null) {
					// isLoadingMore tells a load-more request apart from a pull-down or initial
					// load, which ends through endRefreshing.
					if (mBGARefreshLayout.isLoadingMore()) {
						mBGARefreshLayout.endLoadingMore();
					} else {
						mBGARefreshLayout.endRefreshing();
					}
				}
				JSONObject obj = null;
				try {
					obj = new JSONObject(jsonstr);
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
				// success is compared as the string "true"; any other value is read as an error
				// body.
				if(obj.optString("success").equals("true")){
					RedpacketsType redpackets = new Gson().fromJson(jsonstr, RedpacketsType.class);
					page_count = redpackets.page_count;
					int total_count = redpackets.total_count;
					List<Redpackets> data = redpackets.data;
					// An empty or missing data array leaves the list, the count label and the
					// empty view as they were, even on page 1.
					if (data != null && data.size() > 0) {
						ll_none.setVisibility(View.GONE);
						// Page 1 replaces the list, as on refresh or after login; later pages
						// append, e.g. a second page of 20 grows 20 items to 40.
						if (page == 1) {
							redpacketsList.clear();
						}
						redpacketsList.addAll(data);
						
						// The label shows the server's total_count, not redpacketsList.size().
						tv_redpackets_number.setText("可用红包" + total_count + "个");
						
						mAdapter.notifyDataSetChanged();
					}
				}else{
					ErrorData errorData = new Gson().fromJson(jsonstr, ErrorType.class).data;
					// Status 401 opens the login screen; a later loginSuccess broadcast reloads
					// this screen.
					if(errorData.status.equals("401")){
						Toast.makeText(RedpacketsListActivity.this, "请重新登录", Toast.LENGTH_SHORT).show();
						startActivity(new Intent(RedpacketsListActivity.this,LoginActivity.class));
					}else{
						Toast.makeText(RedpacketsListActivity.this, errorData.message, Toast.LENGTH_SHORT).show();
						ErrorInfoManage.get(RedpacketsListActivity.this, "RedpacketsListActivity", errorData.message, "v1/red-packet-items", "");
					}
				}
				
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				// A failed load-more rolls page back, so the next pull-up asks for the same page
				// again.
				if (mBGARefreshLayout != null && mBGARefreshLayout.isLoadingMore()) {
					page--;
				}
				if (defineProgressDialog.isShowing()) {
					defineProgressDialog.dismiss();
				}
				
				if (mBGARefreshLayout != null) {
					if (mBGARefreshLayout.isLoadingMore()) {
						mBGARefreshLayout.endLoadingMore();
					} else {
						mBGARefreshLayout.endRefreshing();
					}
				}
				
				Toast.makeText(RedpacketsListActivity.this, getResources().getString(R.string.request_error), Toast.LENGTH_SHORT).show();
			}
		});
		
	}
	
	/**
	 * 获取用户的红包汇总信息
	 */
	private void getUserSummary() {
		mRequest = NetRequest.getUserSummary(this, user_summary_url, "", new Response.Listener<UserInfoType>() {
			@Override
			public void onResponse(UserInfoType userInfoData) {
				if(userInfoData.success.equals("true")){
					UserInfoData data = userInfoData.data;
					if(data != null){
						// Concatenating with an empty string turns the amount into text for
						// setText.
						tv_redpackets_money.setText("" + data.red_packet_amount);
						tv_deduction.setText("累计已抵现" + data.red_packet_used_amount + "元");
					}
				}else{
					// On failure, status and message are read from the same data object that holds
					// the summary on success.
					if(userInfoData.data.status.equals("401")){
						Toast.makeText(RedpacketsListActivity.this, "请重新登录", Toast.LENGTH_SHORT).show();
						startActivity(new Intent(RedpacketsListActivity.this,LoginActivity.class));
					}else{
						Toast.makeText(RedpacketsListActivity.this, userInfoData.data.message, Toast.LENGTH_SHORT).show();
						ErrorInfoManage.get(RedpacketsListActivity.this, "RedpacketsListActivity", userInfoData.data.message, "v1/user-summary/mine", "");
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				Toast.makeText(RedpacketsListActivity.this, getResources().getString(R.string.request_error), Toast.LENGTH_SHORT).show();
			}
		},UserInfoType.class);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		if (mRequest != null) {
			mRequest.cancel();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call made from onCreate.
		unregisterReceiver(MyReceiver);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.iv_puzzle:
				Intent intent = new Intent(RedpacketsListActivity.this,CommonWebViewActivity.class);
				intent.putExtra("URL",redpackets_explain_url);
				intent.putExtra("name","红包说明");
				startActivity(intent);
				break;
			default:
				break;
		}
	}
	
	/**
	 * 下拉刷新数据  回调方法
	 * @param refreshLayout
	 */
	@Override
	public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
		// Page 1 makes the response clear the list and replace it.
		page = 1;
		loadRedpacketsList();
	}
	
	/**
	 * 上拉加载数据  回调方法
	 * @param refreshLayout
	 * @return true，进行加载操作，false，没有更多数据
	 */
	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
		// page is incremented before the check; e.g. with page_count 3 on page 3, page becomes 4,
		// the toast shows, and load-more is ended here because no request will end it.
		page ++ ;
		if( page > page_count) {
			CustomToast.showToast(this,"没有更多数据");
			mBGARefreshLayout.endLoadingMore();
			return false;
		}
		loadRedpacketsList();
		return true;
	}
	
}
