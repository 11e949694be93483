/*
 * Lists car brands fetched from "/car-brands" so that one can be picked, with a side bar of
 * letters that shows the touched letter in a floating text view. initViews sets the title and back
 * button, gets the shared CarBrandsHolder instance and a PinyinComparator, builds the adapter over
 * sortedItems and starts the request. The success and error listeners, the side bar listener and
 * the row listener each receive this activity and work on its fields. onStop cancels the pending
 * request, and nothing in this class issues it again when the screen comes back.
 */
package com.jalvano.chebaoapp.activty.homepage.appointment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activty.BaseActivity;
import com.jalvano.chebaoapp.adapter.CarBrandsAdapter;
import com.jalvano.chebaoapp.data.CarBrandsHolder;
import com.jalvano.chebaoapp.model.CarBrandsData;
import com.jalvano.chebaoapp.model.CarBrandsItems;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.utils.PinyinComparator;
import com.jalvano.chebaoapp.utils.SideBar;
import com.jalvano.chebaoapp.view.DefineProgressDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 选择品牌
 *
 *
 */
public class SelectCarBrandsActivity extends BaseActivity implements View.OnClickListener{
	@ViewInject(R.id.top_title)
	private TextView titleView;
	@ViewInject(R.id.back)
	private Button backButton;
	@ViewInject(R.id.carbrands_lv)
	ListView listView;
	// 选中字母提示
	@ViewInject(R.id.dialog)
	private TextView dialogView;
	// 字母索引栏
	@ViewInject(R.id.sidebar)
	private SideBar sideBar;
	
	private String url;
	
	List<CarBrandsData> brandsData = new ArrayList<CarBrandsData>();
	List<CarBrandsItems> brandItems = new ArrayList<CarBrandsItems>();
	/**
	 * Backing list of the adapter; of the three lists, only this one is handed to the adapter
	 * here.
	 */
	List<CarBrandsItems> sortedItems = new ArrayList<CarBrandsItems>();
	
	CarBrandsAdapter adapter;
	
	CarBrandsHolder brandHolder;
	/** 比较处理 */
	private PinyinComparator comparator;

	/** 加载进度 */
	DefineProgressDialog progressDialog ;
	
	CarBrandsItems selectedItem;
	
	/** 请求 */
	private Request request;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_car_brands);
		ViewUtils.inject(SelectCarBrandsActivity.this);
		initViews();
	}
	
	/**
	 * 初始化
	 *
	 */
	private void initViews(){
		url = CustomConfig.getServerip(this)+"/car-brands";
		titleView.setText("请选择品牌");
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		
		// Obtained through getInstance rather than constructed.
		brandHolder = CarBrandsHolder.getInstance();
		
		comparator = new PinyinComparator();
		
		// The side bar writes the letter being touched into this text view.
		sideBar.setTextView(dialogView);
		
		// sortedItems is still empty at this point, because the request is only issued on the next
		// lines.
		Collections.sort(sortedItems, comparator);
		adapter = new CarBrandsAdapter(this, sortedItems);
		// The request goes out before setAdapter; this works because Volley delivers the reply on
		// the main thread only after initViews returns.
		loadBrands();
		listView.setAdapter(adapter);
		
		sideBar.setOnTouchingLetterChangedListener(new BrandSideBarListener(this));
		
		listView.setOnItemClickListener(new BrandItemClickListener(this));
	}
	
	private void loadBrands(){
		// A new dialog is shown for each load; the listeners are given this activity and reach the
		// dialog through it.
		progressDialog = DefineProgressDialog.show(this, "加载中...", true, null);
		//网络请求
		request = NetRequest.getCarbrandsData(url, new BrandsSuccessListener(this), new BrandsErrorListener(this));
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back:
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
	protected void onStop() {
		super.onStop();
		// Volley delivers no reply to a cancelled request, so leaving the screen drops a load in
		// progress.
		if(request != null){
			request.cancel();
		}
	}

}
