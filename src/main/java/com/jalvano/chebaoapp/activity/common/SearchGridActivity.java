/*
 * Shows paged search results for the keyword passed in the intent, in a grid or a list that share
 * one data list. onCreate injects the views, sets up pull-to-refresh, and then initView builds the
 * first adapter and loads page 1. loadCategorysearch sends the request. Both of its callbacks end
 * the refresh state and dismiss the loading dialog, and a successful response replaces the shared
 * list on page 1 or appends to it on later pages. Pulling down resets to page 1, pulling up asks
 * for the next page until page_count is passed, and a failed load rolls the page number back.
 * Tapping a result opens a goods or package detail screen, chosen by the item's type.
 */
package com.jalvano.chebaoapp.activity.common;

import android.content.Intent;
import android.os.Bundle;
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
import com.jalvano.chebaoapp.activity.goods.GoodsDetailActivity;
import com.jalvano.chebaoapp.activity.packagesappointment.PackageDetailActivity;
import com.jalvano.chebaoapp.adapter.SearchGridAdapter;
import com.jalvano.chebaoapp.base.BaseActivity;
import com.jalvano.chebaoapp.bgaRefresh.BGAMeiTuanRefreshViewHolder;
import com.jalvano.chebaoapp.bgaRefresh.BGARefreshLayout;
import com.jalvano.chebaoapp.model.CategorySearchData;
import com.jalvano.chebaoapp.model.CategorySearchService;
import com.jalvano.chebaoapp.model.CategorySearchType;
import com.jalvano.chebaoapp.model.ErrorData;
import com.jalvano.chebaoapp.model.ErrorType;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.view.LoadingDialog;
import com.jalvano.chebaoapp.view.MyGridView;
import com.jalvano.chebaoapp.view.MyListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SearchGridActivity extends BaseActivity implements View.OnClickListener,BGARefreshLayout.BGARefreshLayoutDelegate{
	@ViewInject(R.id.back)
	private Button btn_back;
	@ViewInject(R.id.ll_back)
	private LinearLayout ll_back;
	@ViewInject(R.id.iv_switch)
	private ImageView iv_switch;
	@ViewInject(R.id.bgaRefresh)
	private BGARefreshLayout mBGARefreshLayout;
	private String categorySearchurl = "";
	private LoadingDialog defineProgressDialog;
	/**
	 * Holds only the most recently sent request, which is the one onDestroy cancels.
	 */
	private Request mRequest;
	private String keyword = "";
	@ViewInject(R.id.tv_number)
	private TextView tv_number;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.lv_shop)
	private MyListView mListView;
	@ViewInject(R.id.gv_shop)
	private MyGridView mGridView;
	private SearchGridAdapter mAdapter;
	/**
	 * page is the last page requested and per_page is the page size sent with each request.
	 * page_count comes from the last successful response and stays 0 until one arrives.
	 */
	private int page = 1,per_page = 20,page_count,pullType = 1;
	private ItemClickListener itemClikListener;
	/**
	 * Both adapters that updateLayout creates wrap this same list, so switching between grid and
	 * list keeps the results already loaded.
	 */
	private List<CategorySearchData> list = new ArrayList<CategorySearchData>();
	/**
	 * Holds the layout the next updateLayout call will show, not the one on screen. initView sets
	 * it to true, so the first call shows the grid and flips it to false.
	 */
	private boolean isGridView;
	@ViewInject(R.id.tv_none)
	private TextView tv_none;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_grid);
		ViewUtils.inject(this);
		keyword = getIntent().getStringExtra("keyword");
		initRefreshLayout();
		initView();
	}
	//刷新布局
		private void initRefreshLayout() {
			mBGARefreshLayout.setDelegate(this);
	        BGAMeiTuanRefreshViewHolder mBGAMeiTuanRefreshViewHolder = new BGAMeiTuanRefreshViewHolder(this, true);
	        mBGARefreshLayout.setRefreshViewHolder(mBGAMeiTuanRefreshViewHolder);
		}
	private void initView() {
		isGridView = true;
		categorySearchurl = CustomConfig.getServerip() + "/category/search";
		// Shown before the first request; both the success and the error callback dismiss it.
		defineProgressDialog = LoadingDialog.show(this, "加载中...", true, null);
		tv_title.setText(keyword);
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(this);
		ll_back.setOnClickListener(this);
		iv_switch.setOnClickListener(this);
		itemClikListener = new ItemClickListener();
		// Must run before loadCategorysearch so that mAdapter exists when the response calls
		// notifyDataSetChanged.
		updateLayout();
		loadCategorysearch(page);
	}
	/**
	 * The parameter shadows the page field. The error callback compares the two to tell whether
	 * this request is still the latest page.
	 */
	private void loadCategorysearch(final int page) {
		String encodeKey = "";
		try {
			encodeKey = URLEncoder.encode(keyword, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		mRequest = NetRequest.categorySearch(SearchGridActivity.this,categorySearchurl, encodeKey, page, per_page, new Response.Listener<String>() {
			@Override
			public void onResponse(String s) {
				// Ends whichever indicator is running, load-more or pull-down refresh, so the
				// layout can start another one.
				if (mBGARefreshLayout != null) {
					if (mBGARefreshLayout.isLoadingMore()) {
						mBGARefreshLayout.endLoadingMore();
					} else {
						mBGARefreshLayout.endRefreshing();
					}
				}
				if (defineProgressDialog != null) {
					defineProgressDialog.dismiss();
				}

				Gson gson = new Gson();
				JSONObject json = null;
				// A body that is not JSON returns here after the indicators are cleared, so the
				// list and page_count stay as they were.
				try {
					json = new JSONObject(s);
				} catch (Exception e1) {
					e1.printStackTrace();
					return;
				}

				// optString converts a boolean true to the text "true", so the check holds whether
				// the server sends the flag as a string or a boolean.
				if (json.optString("success").equals("true")) {
					CategorySearchType categoryBean = gson.fromJson(s, CategorySearchType.class);
					// Updated on every successful response; onBGARefreshLayoutBeginLoadingMore
					// compares page against this value.
					page_count = categoryBean.page_count;
					int total_count = categoryBean.total_count;
					tv_number.setText("共搜出" + total_count + "项结果");
					List<CategorySearchData> categoryServicelist = categoryBean.data;

					// Any response with no items hides the whole result area and shows tv_none,
					// whatever page was asked for.
					if (categoryServicelist != null && categoryServicelist.size()>0) {
						tv_none.setVisibility(View.GONE);
						mBGARefreshLayout.setVisibility(View.VISIBLE);
						// Page 1 replaces the list and later pages append to it. For example, 20
						// items on page 1 and 20 on page 2 leave 40 items in the list.
						if(page == 1){
							list.clear();
						}
						list.addAll(categoryServicelist);
						mAdapter.notifyDataSetChanged();
					} else {
						mBGARefreshLayout.setVisibility(View.GONE);
						tv_none.setVisibility(View.VISIBLE);
					}

				} else {
					// A failure body is read as ErrorType. Its message is shown in a toast and
					// passed to ErrorInfoManage along with the endpoint path.
					ErrorType error = gson.fromJson(s, ErrorType.class);
					ErrorData errorinfo = error.data;
					Toast.makeText(SearchGridActivity.this, errorinfo.message, Toast.LENGTH_SHORT).show();
					String strUrl = "v1/category/search";
					ErrorInfoManage.get(SearchGridActivity.this, "SearchGridActivity", errorinfo.message, strUrl, "");
				}
			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				if (mBGARefreshLayout != null) {
					if (mBGARefreshLayout.isLoadingMore()) {
						mBGARefreshLayout.endLoadingMore();
					} else {
						mBGARefreshLayout.endRefreshing();
					}
				}
				if (defineProgressDialog != null) {
					defineProgressDialog.dismiss();
				}
				// Undoes the increment from load-more so the next pull-up asks for the same page
				// again. For example, if page 3 fails, page becomes 2. The check skips the
				// rollback when the field has changed since, such as after a refresh reset it to
				// 1.
				if (page > 1 && SearchGridActivity.this.page == page) {
					SearchGridActivity.this.page = page - 1;
				}
				Toast.makeText(SearchGridActivity.this, "亲，您的网络不给力，请稍后再试", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
		case R.id.back:
			finish();
			break;
		case R.id.iv_switch:
			updateLayout();
			break;
		}
	}
	/**
	 * Each toggle builds a new adapter on the shared list with the item layout for the target view
	 * and shows that view. The hidden view keeps its old adapter.
	 */
	private void updateLayout(){
		if(isGridView){
			iv_switch.setImageResource(R.drawable.switch_to_list);
			mGridView.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
			isGridView = false;
			mAdapter = new SearchGridAdapter(
					SearchGridActivity.this, list, R.layout.adapter_package_grid);
			mGridView.setAdapter(mAdapter);
			mGridView.setOnItemClickListener(itemClikListener);
		}else{
			iv_switch.setImageResource(R.drawable.switch_to_gridview);
			mGridView.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			isGridView = true;
			mAdapter = new SearchGridAdapter(
					SearchGridActivity.this, list, R.layout.adapter_service_content);
			mListView.setAdapter(mAdapter);
			mListView.setOnItemClickListener(itemClikListener);
		}
	}
	private class ItemClickListener implements android.widget.AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View arg1, int postion,
				long arg3) {
			// Reads the item through the clicked view's own adapter, so one listener serves both
			// the grid and the list.
			CategorySearchData searchData = (CategorySearchData)parent.getAdapter().getItem(postion);
			Intent intent;
			if(searchData != null){
				// "goods" items need searchData.goods and searchData.service. Every other type is opened
				// as a package and needs searchData.search_package and searchData.service. A missing
				// object throws a NullPointerException here.
				if(searchData.type.equals("goods")){
					CategorySearchService searchResultSeri = searchData.service;
					//跳转到配件
					intent = new Intent(SearchGridActivity.this,GoodsDetailActivity.class);
					intent.putExtra("package_name", searchResultSeri.name);
					intent.putExtra("image", searchData.goods.image);
					intent.putExtra("id", searchData.goods.id);
					intent.putExtra("desc_url", searchData.goods.desc_url);
					startActivity(intent);
				}else{
					intent = new Intent(SearchGridActivity.this,PackageDetailActivity.class);
					intent.putExtra("desc_url",searchData.search_package.desc_url);
					intent.putExtra("member_price",searchData.search_package.member_price);
					intent.putExtra("nonmember_price",searchData.search_package.nonmember_price);
					intent.putExtra("package_id", searchData.search_package.id);
					intent.putExtra("title",searchData.service.name);
					intent.putExtra("package_name", searchData.service.name);
					intent.putExtra("isAppoint",true);
					intent.putExtra("serviceType", searchData.service.type);
					intent.putExtra("image", searchData.search_package.image);
					intent.putExtra("tag", 1);
					intent.putExtra("service_id", searchData.service.id);
					startActivity(intent);
				}
			}
		}
		
	}
	@Override
	public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
		// A pull-down always starts again from page 1, and the success callback then clears the
		// list.
		page = 1;
		loadCategorysearch(page);
	}

	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
		// The page number rises before the check and is not lowered when the check fails. For
		// example, with page_count 3, a pull-up at page 3 sets page to 4, shows the toast and
		// returns false. page stays above page_count until a refresh resets it. Before the first
		// response, page_count is 0, so every load-more is refused.
		page ++;
		if(page > page_count){
			Toast.makeText(this, "没有更多数据", Toast.LENGTH_SHORT).show();
			mBGARefreshLayout.endLoadingMore();
			return false;
		}
		loadCategorysearch(page);
		return true;
	}
	@Override
	protected void onDestroy(){
		super.onDestroy();
		// Cancels the request in flight so its callbacks do not run against a destroyed activity.
		if(mRequest != null)
			mRequest.cancel();
	}
}
