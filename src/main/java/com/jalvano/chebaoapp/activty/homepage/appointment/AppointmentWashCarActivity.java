package com.jalvano.chebaoapp.activty.homepage.appointment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.NaviLatLng;
import com.android.volley.Request;
import com.google.gson.Gson;
import com.jalvano.chebaoapp.CheBaoApplication;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.adapter.StoreListAdapter;
import com.jalvano.chebaoapp.control.TTSController;
import com.jalvano.chebaoapp.model.StoreListData;
import com.jalvano.chebaoapp.model.StoreListType;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预约洗车：选择门店界面
 */

public class AppointmentWashCarActivity extends Activity implements
		View.OnClickListener, AMapLocationListener {
	@ViewInject(R.id.back)
	private Button backButton;
	@ViewInject(R.id.lv_shop)
	private ListView storeListView;
	@ViewInject(R.id.top_title)
	private TextView titleText;
	@ViewInject(R.id.swipyrefreshlayout)
	SwipyRefreshLayout refreshLayout;
	@ViewInject(R.id.ll_screen)
	private LinearLayout screenLayout;
	@ViewInject(R.id.btn_sure)
	Button confirmButton;
	private LoadingDialog progressDialog;
	private NaviLatLng startPoint;
	private NaviLatLng endPoint;
	private AMapNavi naviManager;
	private LocationManagerProxy locationManager;
	ProgressDialog routeDialog;
	private AMapNaviListener naviListener;
	private Request storeRequest;
	private String storeListUrl;
	private List<NaviLatLng> startPoints = new ArrayList<NaviLatLng>();
	private List<NaviLatLng> endPoints = new ArrayList<NaviLatLng>();
	int pageCount;
	String packageName = "";
	String memberPrice = "";
	String serviceId = "";
	String serviceType = "";
	List<StoreListData> stores = new ArrayList<StoreListData>();
	private double longitude = 0.0;
	private double latitude = 0.0;
	StoreListAdapter storeAdapter;
	Intent resultIntent;
	boolean storeSelected = false;
	String packageId = "";
	String sortKey = "";
	String sortOrder = "";
	int startPage = 1;
	private int pageSize = 20;
	int currentPage = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_store_list);
		ViewUtils.inject(this);
		CheBaoApplication.getInstance().addActivity(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("finishActivity");
		registerReceiver(finishReceiver, filter);
		packageId = getIntent().getStringExtra("package_id");
		packageName = getIntent().getStringExtra("package_name");
		memberPrice = getIntent().getStringExtra("member_price");
		serviceId = getIntent().getStringExtra("service_id");
		serviceType = getIntent().getStringExtra("serviceType");
		initNavi();
		initViews();
	}

	
	private BroadcastReceiver finishReceiver = new FinishActivityReceiver2(
			this);

	private void parseStoreList() {
		String storeListStr = SPHelper.make(getApplicationContext())
				.getStringData("storeList", "");
		if (storeListStr == null || storeListStr.equals("")) {
			return;
		}
		Gson gson = new Gson();
		JSONObject json;
		try {
			json = new JSONObject(storeListStr);
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		String success = json.optString("success");
		if (success.equals("true")) {
			StoreListType storeType = gson.fromJson(storeListStr,
					StoreListType.class);
			pageCount = storeType.page_count;
			List<StoreListData> list = storeType.data;
			if (list != null && list.size() > 0) {
				stores.clear();
				stores.addAll(list);
			}
			storeAdapter.notifyDataSetChanged();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		AMapNavi.getInstance(this).setAMapNaviListener(getNaviListener());
		naviManager.startGPS();
		TTSController.getInstance(this).startSpeaking();
	}

	private void initNavi() {
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		naviManager = AMapNavi.getInstance(this);
		TTSController ttsManager = TTSController
				.getInstance(getApplicationContext());// 初始化语音模块
		ttsManager.init();
		AMapNavi.getInstance(getApplicationContext()).setAMapNaviListener(
				ttsManager);

	}

	private void initViews() {
		screenLayout.setVisibility(View.GONE);
		storeListUrl = CustomConfig.getServerip(this) + "/package-store-daily/store-count";
		locationManager = LocationManagerProxy.getInstance(this);
		locationManager.requestLocationData(
				"lbs", 60 * 1000, 15, this);
		locationManager.setGpsEnable(true);
		titleText.setText("选择门店");
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		storeAdapter = new StoreListAdapter(this, stores, 0);
		storeListView.setAdapter(storeAdapter);
		parseStoreList();
		storeListView.setOnItemClickListener(new StoreItemClickListener(this));
		refreshLayout.setOnRefreshListener(new StoreRefreshListener(this));
	}

	final void requestStores() {
		storeRequest = NetRequest.storeList(storeListUrl, packageId,
				serviceId, longitude,
				latitude, currentPage, pageSize,
				new StoreListSuccessListener2(this),
				new StoreListErrorListener2(this));
	}


	public void planRoute(double endLatitude, double endLongitude) {
		endPoint = new NaviLatLng(endLatitude, endLongitude);
		endPoints.clear();
		endPoints.add(endPoint);
		AMapNavi.getInstance(this).calculateDriveRoute(startPoints, endPoints,
				null, AMapNavi.DrivingDefault);
		showRouteDialog();
	}

	private AMapNaviListener getNaviListener() {
		if (naviListener == null) {
			naviListener = new NaviListener(this);
		}
		return naviListener;
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		AMapNavi.getInstance(this).removeAMapNaviListener(getNaviListener());
	}
	
	
	@Override
	protected void onStop() {
		super.onStop();
		if (storeRequest != null) {
			storeRequest.cancel();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (locationManager != null) {
			locationManager.removeUpdates(this);
			locationManager.destory();
			locationManager = null;
		}
		AMapNavi.getInstance(this).destroy();
		 unregisterReceiver(finishReceiver);
	}

	final void dismissRouteDialog() {
		if (routeDialog != null) {
			routeDialog.dismiss();
		}
	}

	public void showRouteDialog() {
		if (routeDialog == null) {
			routeDialog = new ProgressDialog(AppointmentWashCarActivity.this);
		}
		routeDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		routeDialog.setIndeterminate(false);
		routeDialog.setCancelable(true);
		routeDialog.setMessage("线路规划中");
		routeDialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.btn_sure:
			if (!storeSelected) {
				Toast.makeText(this, "请选择门店", Toast.LENGTH_SHORT)
						.show();
			} else {
				setResult(11, resultIntent);
				finish();
			}
			break;
		}

	}

	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		if (aLocation != null
				&& aLocation.getAMapException().getErrorCode() == 0) {
			startPoint = new NaviLatLng(aLocation.getLatitude(),
					aLocation.getLongitude());
			startPoints.clear();
			startPoints.add(startPoint);
			latitude = aLocation.getLatitude();
			longitude = aLocation.getLongitude();
			SPHelper
					.make(getApplicationContext())
					.setStringData("user_latitude",
							String.valueOf(latitude));
			SPHelper.make(getApplicationContext()).setStringData(
					"user_longitude", String.valueOf(longitude));
			requestStores();
		} else {
			requestStores();
		}
	}

}
