/*
 * Shows the goods of one service as a grid, loading the first page on create through NetRequest
 * into goodsList, the list the adapter was built on. Refresh, item taps and the response are
 * handled by separate listener objects that receive this activity. The switch icon opens
 * GoodsListActivity with the same service id and finishes this screen. A "finishActivity"
 * broadcast goes to finishReceiver, and onDestroy unregisters that receiver and cancels the latest
 * request.
 */
package com.jalvano.chebaoapp.activty.service;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.Request;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activty.homepage.appointment.SearchActivity;
import com.jalvano.chebaoapp.adapter.GoodsGridAdapter;
import com.jalvano.chebaoapp.model.GoodsListData;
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
 * 商品表格模式界面
 * 
 */
public class GoodsGridActivity extends Activity implements OnClickListener {

	@ViewInject(R.id.back)
	private Button btnBack;
	@ViewInject(R.id.gv_shop)
	private GridView gvShop;
	@ViewInject(R.id.ll_search)
	private LinearLayout llSearch;
	@ViewInject(R.id.iv_switch)
	private ImageView ivSwitch;
	@ViewInject(R.id.swipyrefreshlayout)
	SwipyRefreshLayout refreshLayout;

	GoodsGridAdapter adapter;
	DefineProgressDialog progressDialog;
	private String serverUrl = "";
	/**
	 * Paging starts at page 1, and totalPages starts at 0.
	 */
	int page = 1, pageSize = 1, totalPages;
	private String serviceId = "";
	/**
	 * The adapter is built on this same list, so changes made here show in the grid once the
	 * adapter is notified.
	 */
	List<GoodsListData> goodsList = new ArrayList<GoodsListData>();
	private Request request;
	private BroadcastReceiver finishReceiver = new GoodsGridReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_package_grid);
		ViewUtils.inject(this);
		serviceId = getIntent().getStringExtra("service_id");
		registerFinishReceiver();
		initViews();
	}

	private void registerFinishReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("finishActivity");
		this.registerReceiver(finishReceiver, filter);
	}

	private void initViews() {
		// Built before the first load, since loadGoods sends every request to this address.
		serverUrl = CustomConfig.getServerip(this) + "/goods";
		// Shown before the first request is sent.
		progressDialog = DefineProgressDialog.show(this, "加载中...", true, null);

		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);
		llSearch.setOnClickListener(this);
		ivSwitch.setBackgroundResource(R.drawable.switch_to_list);
		ivSwitch.setOnClickListener(this);
		adapter = new GoodsGridAdapter(this, goodsList);
		gvShop.setAdapter(adapter);
		loadGoods(page);

		refreshLayout.setOnRefreshListener(new GoodsGridRefreshListener(this));

		gvShop.setOnItemClickListener(new GoodsGridItemClickListener(this));
	}

	/**
	 * Each call replaces the stored request, so onDestroy cancels only the latest one.
	 */
	final void loadGoods(int page) {
		request = NetRequest.getServicePackage(serverUrl,
				serviceId, page, new GoodsGridSuccessListener(this),
				new GoodsGridErrorListener(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.back:
			finish();
			break;
		case R.id.ll_search:
			startActivity(new Intent(this, SearchActivity.class));
			break;
		// Finishing after starting the list view keeps only one of the two views on the back
		// stack.
		case R.id.iv_switch:
			Intent intent = new Intent(GoodsGridActivity.this,
					GoodsListActivity.class);
			intent.putExtra("service_id", serviceId);
			startActivity(intent);
			finish();
			break;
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
	protected void onDestroy() {
		super.onDestroy();
		this.unregisterReceiver(finishReceiver);
		// Null until the first load; cancelling in onDestroy stops callbacks into a closed screen.
		if (request != null) {
			request.cancel();
		}
	}

}
