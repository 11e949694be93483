/*
 * Shows paged comments for one goods item, with pull-to-refresh and load-more through
 * BGARefreshLayout. configRequest and configMoreReuqest both fetch a page through
 * NetRequest.getGoodsCommentItems and parse the string with Gson. The first replaces
 * viewModel.model and resets paging to page 1. The second appends through addCommentToList and
 * advances page only on success. The adapter reads from the same viewModel, so
 * notifyDataSetChanged after each change is what redraws the list. Every response path calls
 * endRefreshing or endLoadingMore, so the layout's loading state always ends.
 */
package com.jalvano.chebaoapp.activity.goods;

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
import com.google.gson.GsonBuilder;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.adapter.GoodsCommentlistAdapter;
import com.jalvano.chebaoapp.base.BaseActivity;
import com.jalvano.chebaoapp.bgaRefresh.BGAMeiTuanRefreshViewHolder;
import com.jalvano.chebaoapp.bgaRefresh.BGARefreshLayout;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.viewModel.goods.GoodsCommentListViewModel;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class GoodsCommentListActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

	@ViewInject(R.id.back)
	private Button btn_back;
	@ViewInject(R.id.top_title)
	private TextView tv_title;
	@ViewInject(R.id.btn_right)
	private Button btn_right;
	@ViewInject(R.id.bgaRefresh)
	private BGARefreshLayout mBGARefreshLayout;
	private ListView listView;
	private GoodsCommentlistAdapter adapter;
	
	/**
	 * Shared with the adapter. It holds goodsId, the current page, totalPage and the loaded
	 * comment data.
	 */
	private GoodsCommentListViewModel viewModel = new GoodsCommentListViewModel();
	
	private Request mRequest;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_comment);
		ViewUtils.inject(this);
		initIntents();
		initViews();
		// The first page loads as soon as the screen is created, without the user pulling to
		// refresh.
		configRequest();
	}
	
	private void initIntents(){
		// When the "goods_id" extra is absent, goodsId keeps the view model's default.
		if(getIntent().getStringExtra("goods_id") != null){
			viewModel.goodsId = getIntent().getStringExtra("goods_id");
		}
	}
	
	private void initRefreshLayout(){
		mBGARefreshLayout.setDelegate(this);
		BGAMeiTuanRefreshViewHolder viewHolder = new BGAMeiTuanRefreshViewHolder(this, true);
		mBGARefreshLayout.setRefreshViewHolder(viewHolder);
	}
	
	private void initViews(){
		this.initNavigationBar();
		adapter = new GoodsCommentlistAdapter(GoodsCommentListActivity.this, viewModel);
		listView = (ListView)findViewById(R.id.lv_main);
		listView.setAdapter(adapter);
		this.initRefreshLayout();
	}
	
	private void initNavigationBar(){
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_title.setText("用户评论");
	}
	
	private void configRequest(){
		// The page number is passed as a string. It is 1 on the first load and after each
		// pull-to-refresh.
		mRequest = NetRequest.getGoodsCommentItems(this, viewModel.goodsId, String.valueOf(viewModel.page), new Response.Listener() {

			@Override
			public void onResponse(Object result) {
				String response = (String)result;
				Gson gson = new GsonBuilder().serializeNulls().create();
				GoodsCommentListViewModel.GoodsCommentDataModel dataModel = gson.fromJson(response, GoodsCommentListViewModel.GoodsCommentDataModel.class);
				if(dataModel.success.equals("true")){
					viewModel.model = dataModel;
					adapter.notifyDataSetChanged();
					// A full reload resets the counter to page 1 and takes totalPage from
					// page_count. totalPage is the bound that load-more checks.
					viewModel.page = 1;
					viewModel.totalPage = dataModel.page_count;
				}else {
					Toast.makeText(GoodsCommentListActivity.this, "数据请求错误", Toast.LENGTH_LONG).show();
					
				}
				mBGARefreshLayout.endRefreshing();
			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(GoodsCommentListActivity.this, "网络请求错误" + error.toString(), Toast.LENGTH_LONG).show();
				mBGARefreshLayout.endRefreshing();
			}
		});
	}
	
	private void configMoreReuqest(){
		// The next page is computed before the request and kept final for the listener. page is
		// updated only on success, so after a failure the next load-more asks for the same page
		// again.
		final int newPage = viewModel.page + 1;
		mRequest = NetRequest.getGoodsCommentItems(this, viewModel.goodsId, String.valueOf(newPage), new Response.Listener() {

			@Override
			public void onResponse(Object result) {
				String response = (String) result;
				Gson gson = new GsonBuilder().serializeNulls().create();
				GoodsCommentListViewModel.GoodsCommentDataModel dataModel = gson.fromJson(response, GoodsCommentListViewModel.GoodsCommentDataModel.class);
				if(dataModel.success.equals("true")){
					viewModel.addCommentToList(dataModel);
					adapter.notifyDataSetChanged();
					viewModel.page = newPage;
				}else {
					Toast.makeText(GoodsCommentListActivity.this, "数据请求错误", Toast.LENGTH_LONG).show();
				}
				mBGARefreshLayout.endLoadingMore();
			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(GoodsCommentListActivity.this, "网络请求错误" + error.toString(), Toast.LENGTH_LONG).show();
				mBGARefreshLayout.endLoadingMore();
			}
		});
	}

	@Override
	public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
		// page is reset before configRequest reads it, so a refresh always asks for page 1.
		viewModel.page = 1;
		this.configRequest();
	}

	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
		// Load-more stops only once page exceeds totalPage. For example, with page 4 and totalPage
		// 3 it stops. With page 3 and totalPage 3 it still requests page 4.
		if(viewModel.page > viewModel.totalPage){
			Toast.makeText(this, "没有更多数据", Toast.LENGTH_SHORT).show();
			this.mBGARefreshLayout.endLoadingMore();
			// In the no-more case this method ends the load-more state itself and returns false.
			// Otherwise it returns true, and configMoreReuqest ends the state in its listeners.
			return false;
		}
		this.configMoreReuqest();
		return true;
	}
}
