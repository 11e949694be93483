package com.jalvano.chebaoapp.activty.service;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.jalvano.chebaoapp.CheBaoApplication;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activty.homepage.appointment.PackageGridActivity;
import com.jalvano.chebaoapp.activty.homepage.appointment.SearchActivity;
import com.jalvano.chebaoapp.adapter.ServicePackageAdapter2;
import com.jalvano.chebaoapp.model.ServiceCommendType;
import com.jalvano.chebaoapp.model.ServicePackageData;
import com.jalvano.chebaoapp.model.WashFreeLeftTimesType;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.utils.SPHelper;
import com.jalvano.chebaoapp.view.LoadingDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists service packages for one service id. The intent extras "service_id", "title_name" and
 * "type" are passed on unchanged to the grid view when the user switches layouts.
 */
public class ServiceContentActivity extends Activity implements View.OnClickListener
{

	@ViewInject(R.id.lv_shop)
	private ListView shopListView;
	@ViewInject(R.id.back)
	private Button backButton;
	@ViewInject(R.id.tv_free_wash_car_time)
	TextView freeWashTimeText;
	@ViewInject(R.id.ll_search)
	private LinearLayout searchLayout;
	@ViewInject(R.id.swipyrefreshlayout)
	SwipyRefreshLayout refreshLayout;
	LoadingDialog progressDialog;
	@ViewInject(R.id.ll)
	LinearLayout contentLayout;
	ServicePackageAdapter2 adapter;
	List<ServicePackageData> packageList = new ArrayList<ServicePackageData>();
	List<ServicePackageData> recommendList = new ArrayList<ServicePackageData>();
	/**
	 * The list this adapter shows is packageList. The adapter receives the same instance, so the
	 * list object itself must not be replaced.
	 */
	int state;
	boolean isLogin;
	@ViewInject(R.id.iv_switch)
	private ImageView switchImage;
	private final int defaultType = 1;
	private int tag = -1;

	String serviceId = "", titleName = "", type = "";// 套餐ID、 标题、 套餐type
	static ServicePackageData servicePackage;
	// 接口url
	private String packagesUrl = "", leftTimesUrl = "", serviceQueryUrl = "";
	private Request request;
	/**
	 * One receiver is registered for two separate filters, so it gets both "loginSuccess" and
	 * "finishActivity". It is unregistered only in onDestroy.
	 */
	private BroadcastReceiver receiver = new ServiceContentReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appointment_wash_car);
		ViewUtils.inject(this);
		CheBaoApplication.getInstance().addActivity(this);
		// A tag of 1 means leaving this screen must send "comeToserviceTag". Any other value,
		// including the default -1, just finishes.
		tag = getIntent().getIntExtra("tag", -1);
		serviceId = getIntent().getStringExtra("service_id");
		titleName = getIntent().getStringExtra("title_name");
		// type has no null check. initViews calls type.equals, so a caller that leaves out the
		// "type" extra causes a crash.
		type = getIntent().getStringExtra("type");

		// The receivers are registered before initViews, which starts network requests. This
		// ordering lets a login broadcast arrive while the first load is still in flight.
		registerReceivers();

		initViews();
	}

	private void registerReceivers()
	{
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("loginSuccess");
		registerReceiver(receiver, intentFilter);
		IntentFilter intentFilter2 = new IntentFilter();
		intentFilter2.addAction("finishActivity");
		registerReceiver(receiver, intentFilter2);
	}

	private void initViews()
	{
		packagesUrl = CustomConfig.getServerip(ServiceContentActivity.this)
				+ "/packages";

		leftTimesUrl = CustomConfig.getServerip(ServiceContentActivity.this)
				+ "/wash-free/left-times";

		serviceQueryUrl = CustomConfig.getServerip(ServiceContentActivity.this)
				+ "/service/query";

		progressDialog = LoadingDialog.show(ServiceContentActivity.this,
				"加载中...", true, null);

		// The login flag is read once here and handed to the adapter. A later login reaches this
		// screen only through the receiver.
		isLogin = SPHelper.make(getApplicationContext()).getBooleanData(
				"login", false);

		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		searchLayout.setOnClickListener(this);
		switchImage.setBackgroundResource(R.drawable.switch_to_gridview);
		switchImage.setOnClickListener(this);
		adapter = new ServicePackageAdapter2(ServiceContentActivity.this,
				packageList, serviceId, type, isLogin);
		// Up to three requests can start here, and every one overwrites the request field. As a
		// result onStop can cancel only the most recently started request.
		loadPackageList();
		// Free-wash counts are requested only for logged-in users. Recommendations for FREE_WASH
		// load whether or not the user is logged in.
		if (type.equals("FREE_WASH") && isLogin)
		{
			loadFreeWashTimes();
		}

		if (type.equals("FREE_WASH"))
		{
			loadRecommendPackages();
		}

		shopListView.setAdapter(adapter);
		refreshLayout.setOnRefreshListener(new ServiceRefreshListener(this));
		shopListView.setOnItemClickListener(new ServiceItemClickListener(this));
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
	}

	final void loadPackageList()
	{
		request = NetRequest.getPackagelist(packagesUrl, serviceId,
				new ServicePackageSuccessListener(this),
				new ServicePackageErrorListener(this));
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.back:
			if (tag == 1)
			{
				Intent broadcast = new Intent();
				broadcast.setAction("comeToserviceTag");
				sendBroadcast(broadcast);
			}
			finish();
			break;
		case R.id.ll_search:
			Intent intentFreeWash = new Intent(ServiceContentActivity.this,
					SearchActivity.class);
			startActivity(intentFreeWash);
			break;
		case R.id.iv_switch:
			Intent gotoGridPage = new Intent(ServiceContentActivity.this,
					PackageGridActivity.class);
			gotoGridPage.putExtra("tag", tag);
			gotoGridPage.putExtra("service_id", serviceId);
			gotoGridPage.putExtra("title_name", titleName);
			gotoGridPage.putExtra("type", type);
			startActivity(gotoGridPage);
			// This screen finishes so the grid page replaces it rather than stacking on top of it.
			finish();
			break;
		}
	}

	final void loadFreeWashTimes()
	{
		request = NetRequest.getFreewashTimes(this, leftTimesUrl,
				new FreeWashSuccessListener(this),
				new FreeWashErrorListener(this),
				WashFreeLeftTimesType.class);
	}

	final void loadRecommendPackages()
	{
		request = NetRequest.serviceCommand(serviceQueryUrl,
				"RECOMMEND_FOR_YOU", "packages",
				new RecommendSuccessListener(this),
				new RecommendErrorListener(this),
				ServiceCommendType.class);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		// This handles only ACTION_DOWN, so a single back press triggers the broadcast and finish
		// once. The event still goes to super afterwards.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN)
		{
			if (tag == 1)
			{
				Intent broadcast = new Intent();
				broadcast.setAction("comeToserviceTag");
				sendBroadcast(broadcast);
			}
			finish();
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		// Stopping cancels the last pending request so its listener does not update a screen that
		// is no longer visible.
		if (request != null)
		{
			request.cancel();
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		unregisterReceiver(receiver);
	}
}
