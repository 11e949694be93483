/*
 * Shows the user's recharge records from the server's "/recharges" list, 20 per page, in a
 * pull-to-refresh list. A pull from the top reloads page 1 and replaces the list. A pull from the
 * bottom fetches the next page and appends it, unless the server's last page_count is already
 * reached. pullType records which kind of request is pending, so the response handler knows
 * whether to clear the list or, on failure, roll the page number back. mLoading marks a request in
 * flight, so one cancelled in onStop is sent again in onRestart.
 */
package com.jalvano.chebaoapp.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
import com.jalvano.chebaoapp.adapter.MyRechargeAdapter;
import com.jalvano.chebaoapp.base.BaseActivity;
import com.jalvano.chebaoapp.model.ErrorData;
import com.jalvano.chebaoapp.model.ErrorType;
import com.jalvano.chebaoapp.model.MyRechargeListData;
import com.jalvano.chebaoapp.model.MyRechargeListType;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.view.LoadingDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的充值
 * 
 *
 */
public class MyRechargeActivity extends BaseActivity implements View.OnClickListener{

	
	@ViewInject(R.id.top_title)
	private TextView tv_title;
	
	@ViewInject(R.id.back)
	private Button btn_back;
	
	@ViewInject(R.id.swipyrefreshlayout)
	private SwipyRefreshLayout swipyRefreshLayout;

	@ViewInject(R.id.lv_shop)
	private ListView mListView;
	
	private String recharges_url;
	private List<MyRechargeListData> myRechargelist;
	private MyRechargeAdapter mAdapter;
	private LoadingDialog mProgressDialog;
	/**
	 * Fixed page size sent with every request.
	 */
	private int per_page = 20;
	/**
	 * Last page asked for; it is raised before a load-more request and lowered again if that
	 * request fails.
	 */
	private int page = 1;
	/**
	 * 1 means refresh (replace the list), 0 means load more (append).
	 */
	private int pullType = 1;
	/**
	 * Taken from each successful response; it starts at 1, so a bottom pull before the first reply
	 * reports no more data.
	 */
	private int page_count = 1;
	private Request mRequest;
	/**
	 * True from sending a request until either callback runs; onRestart uses it to resend a
	 * request that onStop cancelled.
	 */
	private boolean mLoading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_recharge);
		ViewUtils.inject(this);
		initView();
	}
	
	private void initView(){
		recharges_url = "";
		myRechargelist = new ArrayList<MyRechargeListData>();
		
		recharges_url = CustomConfig.getServerip() + "/recharges";
		
		tv_title.setText("我的充值");
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(this);
		
		mAdapter = new MyRechargeAdapter(this, myRechargelist);
		// The loading dialog covers only the first load; both callbacks dismiss it on every
		// response.
		mProgressDialog = LoadingDialog.show(this, "加载中...", true, null);
		requestMyrecharges(page);
		mListView.setAdapter(mAdapter);
		
		swipyRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh(SwipyRefreshLayoutDirection direction) {

				if (direction == SwipyRefreshLayoutDirection.TOP) {
					page = 1;
					pullType = 1;
					requestMyrecharges(page);
				} else {
					// With page_count 3 and page 2, a bottom pull asks for page 3 and appends it.
					// From page 3, the pull makes page 4, which is over 3, so only the "no more
					// data" toast appears.
					page++;
					if (page > page_count) {
						Toast.makeText(MyRechargeActivity.this, "没有更多数据", Toast.LENGTH_SHORT).show();
						if (swipyRefreshLayout.isRefreshing()) {
							swipyRefreshLayout.setRefreshing(false);
						}
					} else {
						pullType = 0;
						requestMyrecharges(page);
					}
				}
			}
		});
	}
	
	/**
	 * The parameter shadows the field, so rolling back on failure refers to
	 * MyRechargeActivity.this.page.
	 */
	private void requestMyrecharges(int page) {
		mLoading = true;
		mRequest = NetRequest.rechargeList(this, recharges_url, page, per_page, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				mProgressDialog.dismiss();
				mLoading = false;
				if (swipyRefreshLayout.isRefreshing()) {
					swipyRefreshLayout.setRefreshing(false);
				}
				Gson gson = new Gson();
				JSONObject obj;
				// A response that is not JSON ends here with the spinner hidden but the list and
				// page number unchanged.
				try {
					obj = new JSONObject(response);
				} catch (JSONException e) {
					e.printStackTrace();
					return;
				}
				String successcode = obj.optString("success");
				if (successcode.equals("true")) {
					MyRechargeListType myrechargeListType = gson.fromJson(response, MyRechargeListType.class);
					List<MyRechargeListData> data = myrechargeListType.data;
					page_count = myrechargeListType.page_count;
					if (data != null) {
						// A refresh clears the old rows first, so the list then holds only page 1.
						if (pullType == 1) {
							myRechargelist.clear();
						}
						myRechargelist.addAll(data);
					}
					
					mAdapter.notifyDataSetChanged();
				}else{
					// A failed load-more lowers page again, so the next bottom pull retries the
					// same page.
					if (pullType == 0) {
						MyRechargeActivity.this.page--;
					}
					ErrorType errorType = gson.fromJson(response, ErrorType.class);
					ErrorData errorData = errorType.data;
					// A 401 goes straight to the login screen without a message; other errors are
					// shown and reported under "v1/recharges".
					if (errorData.status.equals("401")) {
						startActivity(new Intent(MyRechargeActivity.this,
		                        LoginActivity.class));
					} else {
						Toast.makeText(MyRechargeActivity.this, errorData.message, Toast.LENGTH_SHORT)
						.show();
						ErrorInfoManage.get(MyRechargeActivity.this, "MyRechargeActivity", errorData.message,
								"v1/recharges", "");
					}
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				mProgressDialog.dismiss();
				mLoading = false;
				if (pullType == 0) {
					MyRechargeActivity.this.page--;
				}
				if (swipyRefreshLayout.isRefreshing()) {
					swipyRefreshLayout.setRefreshing(false);
				}
				Toast.makeText(MyRechargeActivity.this , getResources().getString(R.string.request_error), Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
        if (mRequest != null) {
            mRequest.cancel();
        }
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Resends the current page only when the earlier request never finished, for example when
		// onStop cancelled it.
		if (mLoading) {
			requestMyrecharges(page);
		}
	}
}
