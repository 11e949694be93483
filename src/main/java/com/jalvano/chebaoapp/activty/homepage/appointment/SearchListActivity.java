/*
 * Shows paged search results for a keyword in a list, fetched from the server's "/category/search"
 * endpoint. onCreate reads the "keyword" extra, and initView builds the adapter over the shared
 * results list and asks for page 1. The refresh listener sets page and calls loadPage. The success
 * listener stores totalCount and fills results, and the refresh listener compares the two to
 * decide whether another page exists. A failed later page steps page back, so the next pull-up
 * asks for it again. Tapping a row opens a goods or package detail screen, and the switch icon
 * hands the keyword to the grid view of the same search.
 */
package com.jalvano.chebaoapp.activty.homepage.appointment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.AdapterView;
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
import com.jalvano.chebaoapp.activity.common.SearchGridActivity;
import com.jalvano.chebaoapp.activity.goods.GoodsDetailActivity;
import com.jalvano.chebaoapp.activity.packagesappointment.PackageDetailActivity;
import com.jalvano.chebaoapp.adapter.SearchResultAdapter;
import com.jalvano.chebaoapp.model.CategorySearchData;
import com.jalvano.chebaoapp.model.CategorySearchType;
import com.jalvano.chebaoapp.model.ErrorType;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.view.LoadingDialog;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.ViewUtils;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class SearchListActivity extends Activity implements View.OnClickListener{
	@ViewInject(R.id.plistview)
	private ListView listView;
	@ViewInject(R.id.tv_title)
	private TextView titleView;
	@ViewInject(R.id.back)
	private Button backButton;
	@ViewInject(R.id.tv_number)
	TextView numberView;
	@ViewInject(R.id.tv_none)
    TextView emptyView;
	/**
	 * Built in initView from the configured server address and then sent with every page request.
	 */
	private String searchUrl = "";
	private String keyword = "";
	/**
	 * Page last requested. It is set to 1 by a pull-down, raised by a pull-up and lowered again
	 * when that request fails; the success listener treats 1 as a fresh list.
	 */
	int page = 1;
	/**
	 * Match count the server reported in the last successful reply, checked against results.size()
	 * before another page is requested.
	 */
	int totalCount;
	// 列表适配器
	com.jalvano.chebaoapp.adapter.SearchResultAdapter adapter;
	// 刷新控件
	@ViewInject(R.id.swipyrefreshlayout)
	SwipyRefreshLayout refreshLayout;
	// 加载进度
	LoadingDialog progressDialog;
	@ViewInject(R.id.iv_switch)
    private ImageView switchView;
	// 返回布局
	@ViewInject(R.id.ll_back)
	private LinearLayout backLayout;
	/**
	 * Backing list of the adapter; the listeners change it and then call notifyDataSetChanged.
	 */
	List<CategorySearchData> results = new ArrayList<CategorySearchData>();
	// 请求
	private Request request;
	/**
	 * Rows asked for per page, passed with every search request.
	 */
	private int pageSize = 20;
	int pageNumber = 1;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_list);
		ViewUtils.inject(this);
		// Search term from the caller; it titles the screen and is sent with every page request.
		keyword = getIntent().getStringExtra("keyword");
		initView();
		
	}

	private void initView(){
		// 显示加载进度
		progressDialog = LoadingDialog.show(this, "加载中...", true, null);
		searchUrl = CustomConfig.getServerip(this)+"/category/search";
		
		titleView.setText(keyword);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		backLayout.setOnClickListener(this);
		switchView.setBackgroundResource(R.drawable.switch_to_gridview);
		switchView.setOnClickListener(this);
		adapter = new SearchResultAdapter(this, results);
		listView.setAdapter(adapter);
		// The request goes out before the listeners below are set. Volley delivers replies on the
		// main thread, so no reply can be handled before initView returns.
		loadPage(page);
		//刷新监听
		refreshLayout.setOnRefreshListener(new SearchRefreshListener(this));
		listView.setOnItemClickListener(new SearchItemClickListener(this));
	}
	
	/**
	 * 加载指定页的搜索结果
	 *
	 */
	final void loadPage(int page){
		String key = "";
		try {
			// UTF-8 is a charset every Java platform supports, so the catch is not expected to
			// run; if it did, key would stay empty.
			key = URLEncoder.encode(keyword, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Only the latest request is held; no earlier one is cancelled here.
		request = NetRequest.categorySearch(this, searchUrl, key, page, pageSize, new SearchSuccessListener(this), new SearchErrorListener(this));
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back:
			finish();
			break;
		case R.id.ll_back:
			finish();
			break;
		// The keyword goes to the grid screen and this screen finishes, so the two views do not
		// pile up on the back stack.
		case R.id.iv_switch:
			Intent intent = new Intent(this,SearchGridActivity.class);
			intent.putExtra("keyword", keyword);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * Pulling down loads the first page again; pulling up loads the next page while there is one.
	 */
	private static class SearchRefreshListener implements SwipyRefreshLayout.OnRefreshListener {
		private final SearchListActivity activity;

		SearchRefreshListener(SearchListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onRefresh(SwipyRefreshLayoutDirection direction) {
			if (direction == SwipyRefreshLayoutDirection.TOP) {
				activity.page = 1;
				activity.loadPage(activity.page);
			} else if (activity.results.size() < activity.totalCount) {
				activity.page++;
				activity.loadPage(activity.page);
			} else {
				Toast.makeText(activity, "没有更多数据", Toast.LENGTH_SHORT).show();
				// No request is issued in this branch, so no reply will stop the spinner; it must
				// stop here.
				activity.refreshLayout.setRefreshing(false);
			}
		}
	}

	/**
	 * Opens the goods or the package of the row, as the grid of results does.
	 */
	private static class SearchItemClickListener implements AdapterView.OnItemClickListener {
		private final SearchListActivity activity;

		SearchItemClickListener(SearchListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// position indexes results directly, as no header rows are added to the list here.
			CategorySearchData data = activity.results.get(position);
			Intent intent;
			// Only "goods" opens the goods screen; any other type is read as a package through
			// search_package.
			if (data.type.equals("goods")) {
				intent = new Intent(activity, GoodsDetailActivity.class);
				intent.putExtra("package_name", data.service.name);
				intent.putExtra("image", data.goods.image);
				intent.putExtra("id", data.goods.id);
				intent.putExtra("desc_url", data.goods.desc_url);
			} else {
				intent = new Intent(activity, PackageDetailActivity.class);
				intent.putExtra("desc_url", data.search_package.desc_url);
				intent.putExtra("member_price", data.search_package.member_price);
				intent.putExtra("nonmember_price", data.search_package.nonmember_price);
				intent.putExtra("package_id", data.search_package.id);
				intent.putExtra("title", data.service.name);
				intent.putExtra("package_name", data.service.name);
				intent.putExtra("isAppoint", true);
				intent.putExtra("serviceType", data.service.type);
				intent.putExtra("image", data.search_package.image);
				intent.putExtra("tag", 1);
				intent.putExtra("service_id", data.service.id);
			}
			activity.startActivity(intent);
		}
	}

	/**
	 * Shows the count and the page: the first page replaces the list, later pages are added;
	 * no results shows the empty note.
	 */
	private static class SearchSuccessListener implements Response.Listener<String> {
		private final SearchListActivity activity;

		SearchSuccessListener(SearchListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onResponse(String response) {
			// Both indicators stop before parsing, so even a reply that is not JSON leaves nothing
			// spinning.
			activity.progressDialog.dismiss();
			activity.refreshLayout.setRefreshing(false);
			JSONObject json;
			try {
				json = new JSONObject(response);
			} catch (Exception e) {
				e.printStackTrace();
				// A body that is not JSON is dropped, and the list stays as it was.
				return;
			}
			Gson gson = new Gson();
			// optString gives "" when the key is missing, so a reply without "success" is treated
			// as an error.
			if (json.optString("success").equals("true")) {
				CategorySearchType result = gson.fromJson(response, CategorySearchType.class);
				activity.totalCount = result.total_count;
				activity.numberView.setText("共搜出" + activity.totalCount + "项结果");
				// Page 1 means a new search or a pull-down, so old rows are replaced; later pages
				// are appended.
				if (activity.page == 1) {
					activity.results.clear();
				}
				if (result.data != null) {
					activity.results.addAll(result.data);
				}
				activity.adapter.notifyDataSetChanged();
				if (activity.results.size() > 0) {
					activity.emptyView.setVisibility(View.GONE);
					activity.refreshLayout.setVisibility(View.VISIBLE);
				} else {
					activity.refreshLayout.setVisibility(View.GONE);
					activity.emptyView.setVisibility(View.VISIBLE);
				}
			} else {
				ErrorType error = gson.fromJson(response, ErrorType.class);
				// The server's message is shown and the list is left unchanged.
				Toast.makeText(activity, error.data.message, Toast.LENGTH_SHORT).show();
			}
		}
	}

	private static class SearchErrorListener implements Response.ErrorListener {
		private final SearchListActivity activity;

		SearchErrorListener(SearchListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			// Undoes the pull-up's increment so the next pull-up asks for the same page again;
			// page 1 stays 1.
			if (activity.page > 1) {
				activity.page--;
			}
			activity.progressDialog.dismiss();
			activity.refreshLayout.setRefreshing(false);
			Toast.makeText(activity, "亲，您的网络不给力，请稍后再试", Toast.LENGTH_SHORT).show();
		}
	}
}
