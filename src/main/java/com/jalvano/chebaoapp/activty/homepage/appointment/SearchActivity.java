/*
 * Searches keywords as the user types: every text change reads the trimmed input, URL-encodes it
 * and sends a request to the keyword/search URL. The results list shows keywordList through
 * KeywordAdapter, and the clear button empties both the input and that list. The search button
 * instead opens SearchGridActivity with the raw input. Only the last request is kept, and onStop
 * cancels it.
 */
package com.jalvano.chebaoapp.activty.homepage.appointment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.adapter.KeywordAdapter;
import com.jalvano.chebaoapp.model.KeyWordSearchType;
import com.jalvano.chebaoapp.model.KeywordList;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.utils.SoftKeyboardutil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends Activity implements View.OnClickListener{

	@ViewInject(R.id.et_search)
	EditText searchInput;
	@ViewInject(R.id.back)
	private Button backButton;
	@ViewInject(R.id.iv_clear)
	private ImageView clearButton;
	@ViewInject(R.id.tv_search)
	private TextView searchButton;
	@ViewInject(R.id.listView)
	private ListView resultList;
	
	KeywordAdapter adapter;
	private Request searchRequest;
	private String searchUrl = "";
	/**
	 * Set trimmed by the text watcher but untrimmed by the search button, so the two paths can
	 * send different text.
	 */
	private String keyword = "";
	/**
	 * Shared with the adapter, so clearing it and calling notifyDataSetChanged empties the visible
	 * list.
	 */
	List<KeywordList> keywordList = new ArrayList<KeywordList>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		ViewUtils.inject(this);
		initView();
	}

	private void initView() {
		searchUrl = CustomConfig.getServerip(this) + "/keyword/search";
		backButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		adapter = new KeywordAdapter(this, keywordList);
		resultList.setAdapter(adapter);
		searchInput.addTextChangedListener(new SearchTextWatcher());
		clearButton.setOnClickListener(this);
		resultList.setOnItemClickListener(new SearchItemClickListener(this));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			SoftKeyboardutil.dissmissSoftkeyboard(this);
			finish();
			break;
		case R.id.iv_clear:
			// Clearing the text fires the watcher, which sends a search for "" and shows the clear
			// icon; hiding the icon has to come after this line or the watcher would show it
			// again.
			searchInput.setText("");
			clearButton.setVisibility(View.GONE);
			keywordList.clear();
			adapter.notifyDataSetChanged();
			break;
		case R.id.tv_search:
			keyword = searchInput.getText().toString();
			// The check uses the untrimmed text, so input made only of spaces, e.g. "  ", passes
			// and is sent on.
			if(keyword.equals("")) {
				Toast.makeText(this, "请输入关键字", Toast.LENGTH_SHORT).show();
			}else {
				Intent intent = new Intent(this, SearchGridActivity.class);
				intent.putExtra("keyword", keyword);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 进行关键字搜索
	 */
	private void requestSearch() {
		//对字符做URL编码处理
		String keywordEncode = "";
		try {
			// Spaces become "+" and non-ASCII characters become %XX bytes, e.g. "a b" turns into
			// "a+b".
			keywordEncode = URLEncoder.encode(keyword, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Each new search replaces the stored request, so onStop cancels only the latest.
		searchRequest = NetRequest.keywordSearch(searchUrl, keywordEncode, 
				new KeywordSearchSuccessListener(this), new KeywordSearchErrorListener(this), KeyWordSearchType.class);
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
	protected void onStop() {
		super.onStop();
		if(searchRequest != null) {
			searchRequest.cancel();
		}
	}
	
	class SearchTextWatcher implements TextWatcher {
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			keyword = searchInput.getText().toString().trim();
    		// A request goes out on every keystroke, and the soft keyboard is asked to stay up.
    		requestSearch();
    		((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))  // 显示输入法
	  		.showSoftInput(searchInput, 0);  
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// The icon is shown after any change, including one that leaves the field empty.
			clearButton.setVisibility(View.VISIBLE);
		}
	}
	
}
