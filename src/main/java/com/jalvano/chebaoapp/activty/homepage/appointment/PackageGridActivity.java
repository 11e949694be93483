/*
 * Lists the packages of one service in a grid with pull-to-refresh and item clicks, both handled
 * by listener classes. onCreate reads the origin tag, service id, title and type from the intent,
 * and initView builds three server URLs and starts the package request. For "FREE_WASH" services
 * it also asks for recommendations and, when logged in, for the remaining free-wash count. All
 * requests are stored in the one listRequest field, so onStop cancels only the most recent. The
 * switch icon reopens the service in ServiceContentActivity, and back sends "comeToserviceTag"
 * when the screen was opened from a service.
 */
package com.jalvano.chebaoapp.activty.homepage.appointment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.jalvano.chebaoapp.CheBaoApplication;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activty.service.ServiceContentActivity;
import com.jalvano.chebaoapp.adapter.ServicePackageAdapter;
import com.jalvano.chebaoapp.model.ServiceCommendType;
import com.jalvano.chebaoapp.model.ServicePackageData;
import com.jalvano.chebaoapp.model.WashFreeLeftTimesType;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.utils.SPHelper;
import com.jalvano.chebaoapp.view.DefineProgressDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 套餐列表
 */
public class PackageGridActivity extends Activity implements View.OnClickListener{

	@ViewInject(R.id.back)
	private Button backButton;
	@ViewInject(R.id.swipyrefreshlayout)
	SwipyRefreshLayout refreshLayout;
	@ViewInject(R.id.gv_shop)
	private GridView shopGrid;
	@ViewInject(R.id.tv_free_wash_car_time)
	TextView freeWashTimeView;
	@ViewInject(R.id.ll_search)
	private LinearLayout searchLayout;
	@ViewInject(R.id.iv_switch)
	private ImageView switchView;
	@ViewInject(R.id.ll)
	LinearLayout container;
	
	ServicePackageAdapter adapter;
	/**
	 * Read once in initView from the "login" preference and given to the adapter at creation.
	 */
	boolean loggedIn;
	int pageNum;
	DefineProgressDialog progressDialog;
	private Request listRequest;
	
	
	List<ServicePackageData> packageList = new ArrayList<ServicePackageData>();
	List<ServicePackageData> recommendList = new ArrayList<ServicePackageData>();
	
	/**
	 * A tag of 1 means the screen was opened from a service, which makes back send
	 * "comeToserviceTag".
	 */
	private static final int TAG_FROM_SERVICE = 1;//从服务传入的数字
	
	private int tag = -1;
	String serviceId = "";
	String titleName = "";
	String serviceType = "";
	private String packagesUrl = "";	//套餐列表请求URL
	private String freeWashUrl = "";//免费洗车剩余次数请求URL
	private String serviceUrl = "";	//服务推荐请求URL
	
	/**
	 * The one receiver serves both the "loginSuccess" and the "finishActivity" actions.
	 */
	private BroadcastReceiver loginReceiver = new LoginReceiver(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_package_grid);
		ViewUtils.inject(this);
		// Adds this screen to the application's own activity collection.
		CheBaoApplication.getInstance().addActivity(this);	//自定义的集合，向集合中添加对象
		//注册广播接收器
		registerReceivers();
		//接受传递过来的参数
		tag = getIntent().getIntExtra("tag", -1);
		serviceId = getIntent().getStringExtra("service_id");
		titleName = getIntent().getStringExtra("title_name");
		// serviceType must not be null, because initView calls equals on it.
		serviceType = getIntent().getStringExtra("type");
		initView();
	}
	
	/**
	 * 注册广播接收器
	 */
	private void registerReceivers() {
		//接收登录成功的广播
		IntentFilter filter = new IntentFilter();
		filter.addAction("loginSuccess");
		registerReceiver(loginReceiver, filter);
		//finishActivity
		IntentFilter finishFilter = new IntentFilter();
		finishFilter.addAction("finishActivity");
		// The same receiver is registered a second time with its own filter for "finishActivity".
		registerReceiver(loginReceiver, finishFilter);
	}
	
	private void initView() {
		packagesUrl = CustomConfig.getServerip(this) + "/packages";
		freeWashUrl = CustomConfig.getServerip(this) + "/wash-free/left-times";
		serviceUrl = CustomConfig.getServerip(this) + "/service/query";
		// The loading dialog is shown before any request is sent.
		progressDialog = DefineProgressDialog.show(this, "加载中...", true, null);
		loggedIn = SPHelper.make(getApplicationContext()).getBooleanData("login", false);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		searchLayout.setOnClickListener(this);
		switchView.setBackgroundResource(R.drawable.switch_to_list);
		switchView.setOnClickListener(this);
		// The adapter shares packageList and receives the logged-in state from this moment.
		adapter = new ServicePackageAdapter(this, packageList, serviceId, serviceType, loggedIn);
		//加载服务下的套餐列表
		loadPackages();
		//免费洗车且已登录时，请求剩余次数
		if(serviceType.equals("FREE_WASH") && loggedIn) {
			loadFreeWashTimes();
		}
		//免费洗车时，请求服务推荐
		if(serviceType.equals("FREE_WASH")) {
			loadRecommend();
		}
		shopGrid.setAdapter(adapter);
		refreshLayout.setOnRefreshListener(new RefreshListener(this));
		shopGrid.setOnItemClickListener(new PackageItemClickListener(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	/**
	 * 加载服务下的套餐列表
	 */
	final void loadPackages() {
		// Each load method assigns listRequest and overwrites the request stored before it.
		listRequest = NetRequest.getPackagelist(packagesUrl, serviceId, 
				new PackageListSuccessListener(this), new PackageListErrorListener(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// Back sends the broadcast only for tag 1, then closes the screen in every case.
			if(tag == TAG_FROM_SERVICE) {
				Intent intent = new Intent();
				intent.setAction("comeToserviceTag");
				sendBroadcast(intent);
			}
			finish();
			break;
		case R.id.ll_search:
			startActivity(new Intent(this, SearchActivity.class));
			break;
		case R.id.iv_switch:
			Intent contentIntent = new Intent(this, ServiceContentActivity.class);
			contentIntent.putExtra("tag", tag);
			contentIntent.putExtra("service_id", serviceId);
			contentIntent.putExtra("title_name", titleName);
			contentIntent.putExtra("type", serviceType);
			startActivity(contentIntent);
			// Finishing after the start means the grid and the list view replace each other rather
			// than stacking up.
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 免费洗车，获取剩余次数请求
	 */
	final void loadFreeWashTimes() {
		listRequest = NetRequest.getFreewashTimes(this, freeWashUrl, 
				new FreeWashSuccessListener(this), new FreeWashErrorListener(this), WashFreeLeftTimesType.class);
	}
	
	/**
	 * 服务推荐(猜你喜欢等)
	 */
	final void loadRecommend() {
		listRequest = NetRequest.serviceCommand(serviceUrl, "RECOMMEND_FOR_YOU", 
				"packages", new RecommendSuccessListener(this), new RecommendErrorListener(this), ServiceCommendType.class);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// This screen acts on key press (ACTION_DOWN), while the payment screen acts on release.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) { 
            if(tag == TAG_FROM_SERVICE) {
				Intent intent = new Intent();
				intent.setAction("comeToserviceTag");
				sendBroadcast(intent);
			}
			finish();
        }
		return super.dispatchKeyEvent(event);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		if(listRequest != null) {
			listRequest.cancel();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(loginReceiver);
	}
	
}
