/*
 * Shows paged category search results for the keyword passed in through the intent, in a grid with
 * pull-to-refresh and item-click listener classes. initView sets the keyword as the title, shows a
 * loading dialog and requests page pageNum, starting at 1, with 20 items per page. searchCategory
 * URL-encodes the keyword and stores the request in searchRequest. The switch icon hands the
 * keyword to SearchListActivity and closes this screen.
 */
package com.jalvano.chebaoapp.activty.homepage.appointment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.adapter.CategorySearchAdapter;
import com.jalvano.chebaoapp.model.CategorySearchData;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.view.DefineProgressDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class SearchGridActivity extends Activity implements View.OnClickListener{

	@ViewInject(R.id.tv_title)
	private TextView titleText;
	@ViewInject(R.id.back)
	private Button backButton;
	@ViewInject(R.id.ll_back)
	private LinearLayout backLayout;
	@ViewInject(R.id.tv_number)
	TextView numberView;
	@ViewInject(R.id.swipyrefreshlayout)
	SwipyRefreshLayout refreshLayout;
	@ViewInject(R.id.gv_shop)
	private GridView resultGrid;
	@ViewInject(R.id.tv_none)
	TextView noneText;
	@ViewInject(R.id.iv_switch)
	private ImageView switchView;
	
	int tag;
	private Request searchRequest;
	CategorySearchAdapter adapter;
	DefineProgressDialog progressDialog;
	private String searchUrl = "";
	private String keyword = "";
	/**
	 * Package-visible paging state that starts at page 1 of 1.
	 */
	int pageNum = 1;
	/**
	 * Fixed page size sent with every request, so page 2 covers items 21 to 40.
	 */
	private int pageSize = 20;
	int totalPages = 1;
	List<CategorySearchData> categoryList = new ArrayList<CategorySearchData>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_grid);
		ViewUtils.inject(this);
		//接受传递的参数
		keyword = getIntent().getStringExtra("keyword");
		initView();
	}

	private void initView() {
		searchUrl = CustomConfig.getServerip(this) + "/category/search";
		progressDialog = DefineProgressDialog.show(this, "加载中...", true, null);
		titleText.setText(keyword);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		backLayout.setOnClickListener(this);
		switchView.setOnClickListener(this);
		switchView.setBackgroundResource(R.drawable.switch_to_list);
		adapter = new CategorySearchAdapter(this, categoryList);
		resultGrid.setAdapter(adapter);
		// The first request uses the starting pageNum of 1.
		searchCategory(pageNum);
		refreshLayout.setOnRefreshListener(new CategoryRefreshListener(this));
		resultGrid.setOnItemClickListener(new CategoryItemClickListener(this));
	}
	
	final void searchCategory(int pageIndex) {
		String keywordEncode = "";
		//对字符串进行URL编码
		try {
			// Encodes the keyword the same way as the keyword screen, so "a b" becomes "a+b".
			keywordEncode = URLEncoder.encode(keyword, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		searchRequest = NetRequest.categorySearch(searchUrl, keywordEncode, pageIndex, pageSize, 
				new CategorySearchSuccessListener(this), new CategorySearchErrorListener(this));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// The back layout and the back button both simply finish the screen.
		case R.id.ll_back:
			finish();
			break;
		case R.id.back:
			finish();
			break;
		case R.id.iv_switch:
			Intent intent = new Intent(this, SearchListActivity.class);
			intent.putExtra("keyword", keyword);
			startActivity(intent);
			// Finished after starting the list screen, so the two result views replace each other
			// instead of stacking up.
			finish();
			break;
		default:
			break;
		}
	}
	
}
