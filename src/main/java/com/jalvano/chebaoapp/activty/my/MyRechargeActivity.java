/*
 * Shows the user's recharge records in a paged list loaded from the server's "/recharges"
 * endpoint, 20 records per page. initViews builds the URL, shows a progress dialog and requests
 * page 1, with results and refreshes handled by separate listener classes holding this activity.
 * The adapter is built over rechargeList, so changes made to that list in place are what the
 * ListView shows. The latest request is cancelled in onDestroy.
 */
package com.jalvano.chebaoapp.activty.my;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.adapter.RechargeAdapter;
import com.jalvano.chebaoapp.model.MyRechargeListData;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.view.DefineProgressDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 *功能：我的充值
 */
public class MyRechargeActivity extends Activity implements View.OnClickListener {
	@ViewInject(R.id.back)
	private Button backButton;
	
	@ViewInject(R.id.top_title)
	private TextView topTitle;
	
	@ViewInject(R.id.swipyrefreshlayout)
	SwipyRefreshLayout refreshLayout;
	
	@ViewInject(R.id.lv_shop)
	private ListView listView;
	
	RechargeAdapter adapter;
	
	DefineProgressDialog progressDialog;
	
	private Request request;
	
	/**
	 * Sent with every page request.
	 */
	private int pageSize = 20;
	/**
	 * Page requested by initViews; starts at 1.
	 */
	int currentPage = 1;
	/**
	 * Passed to the adapter, so it must be changed in place rather than reassigned.
	 */
	List<MyRechargeListData> rechargeList = new ArrayList<MyRechargeListData>();

	
	int nextPage = 1;
	int lastPage = 1;
	
	private String rechargeUrl = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_recharge);
		ViewUtils.inject(this);
		initViews();
	}
	
	private void initViews() {
		rechargeUrl = CustomConfig.getServerip(MyRechargeActivity.this) + "/recharges";
		topTitle.setText("我的充值");
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		adapter = new RechargeAdapter(MyRechargeActivity.this, rechargeList);
		// Shown before the first request so the screen signals loading until a result arrives.
		progressDialog = DefineProgressDialog.show(this, "加载中...",true, null);
		loadRecharges(currentPage);
		listView.setAdapter(adapter);
		// The listener receives the activity so it can reach its paging fields and loadRecharges.
		refreshLayout.setOnRefreshListener(new RechargeRefreshListener(MyRechargeActivity.this));
	}

	
	/**
	 *功能：加载充值列表
	 */
	final void loadRecharges(int page){
		// Each call replaces the stored request, so onDestroy cancels only the latest one.
		request = NetRequest.rechargeList(MyRechargeActivity.this, rechargeUrl, page, pageSize, new RechargeSuccessListener(MyRechargeActivity.this), new RechargeErrorListener(MyRechargeActivity.this));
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
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Cancelling here rather than in onStop lets a request keep running while the activity is
		// only hidden.
		super.onDestroy();
		if (request != null) {
			request.cancel();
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

}
