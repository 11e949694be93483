/*
 * Store picker for booking a wash package. onCreate registers a "finishActivity" receiver, reads
 * the package and service extras, and sets up the navigation and speech singletons and then the
 * views. initViews first shows the first page cached in the "storeList" preference, then starts
 * location updates. Each location callback, with or without a fix, resets to the first page and
 * requests stores for the last known coordinates, and StoreListSuccessListener2 fills the shared
 * stores list behind the adapter. A tap on a store with free places is kept in resultIntent, and
 * the confirm button returns it with result code 11. planRoute asks the navigation engine for a
 * drive route from the latest fix to a store, with a spinner that NaviListener closes.
 */
package com.jalvano.chebaoapp.activty.homepage.appointment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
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
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.autonavi.tbt.TrafficFacilityInfo;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.jalvano.chebaoapp.CheBaoApplication;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.adapter.StoreListAdapter;
import com.jalvano.chebaoapp.control.TTSController;
import com.jalvano.chebaoapp.model.ErrorType;
import com.jalvano.chebaoapp.model.StoreListData;
import com.jalvano.chebaoapp.model.StoreListType;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.utils.SPHelper;
import com.jalvano.chebaoapp.view.LoadingDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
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
	/**
	 * Set from each good fix; planRoute uses startPoints as the route origin.
	 */
	private NaviLatLng startPoint;
	private NaviLatLng endPoint;
	private AMapNavi naviManager;
	private LocationManagerProxy locationManager;
	ProgressDialog routeDialog;
	private AMapNaviListener naviListener;
	private Request storeRequest;
	private String storeListUrl;
	/**
	 * Reused one-element lists: each good fix clears and refills startPoints, and each planRoute
	 * does the same for endPoints.
	 */
	private List<NaviLatLng> startPoints = new ArrayList<NaviLatLng>();
	private List<NaviLatLng> endPoints = new ArrayList<NaviLatLng>();
	/**
	 * Total pages from the latest server answer or the cache. A bottom pull stops once the next
	 * page would exceed it.
	 */
	int pageCount;
	String packageName = "";
	String memberPrice = "";
	String serviceId = "";
	String serviceType = "";
	/**
	 * The adapter shows this exact list. The cache parse, the success listener and the item click
	 * all use this same instance, so it is cleared and refilled rather than replaced.
	 */
	List<StoreListData> stores = new ArrayList<StoreListData>();
	/**
	 * Stays 0.0 until the first good fix, so a request sent before one carries zero coordinates.
	 */
	private double longitude = 0.0;
	private double latitude = 0.0;
	StoreListAdapter storeAdapter;
	/**
	 * Built on each accepted tap and null before the first one, which is why confirm checks
	 * storeSelected.
	 */
	Intent resultIntent;
	boolean storeSelected = false;
	String packageId = "";
	String sortKey = "";
	String sortOrder = "";
	/**
	 * startPage is the first page number, and currentPage is the page last asked for. The success
	 * listener compares them to choose between replacing the list and appending to it.
	 */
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
		// Matched by unregisterReceiver in onDestroy.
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

	/**
	 * Shows the cached first-page answer before the network replies. A missing or empty cache, bad
	 * JSON, or a success value other than "true" leaves the list as it is. An empty data array
	 * keeps the old list but still updates page_count.
	 */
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
		// The listener is added on each resume and removed in onPause. getNaviListener always
		// returns one instance, so the removal matches the object that was added.
		AMapNavi.getInstance(this).setAMapNaviListener(getNaviListener());
		naviManager.startGPS();
		TTSController.getInstance(this).startSpeaking();
	}

	private void initNavi() {
		// Volume keys on this screen adjust the music stream.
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
		// Asks for updates at most every 60 s and after 15 m of movement, delivered to
		// onLocationChanged(AMapLocation).
		locationManager.requestLocationData(
				"lbs", 60 * 1000, 15, this);
		locationManager.setGpsEnable(true);
		titleText.setText("选择门店");
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		storeAdapter = new StoreListAdapter(this, stores, 0);
		storeListView.setAdapter(storeAdapter);
		// Must run after the adapter is set, because parseStoreList notifies storeAdapter.
		parseStoreList();
		storeListView.setOnItemClickListener(new StoreItemClickListener(this));
		refreshLayout.setOnRefreshListener(new StoreRefreshListener(this));
		// The shared layout keeps this pull layout off for the newer picker.
		refreshLayout.setEnabled(true);
	}

	/**
	 * Sends currentPage and pageSize (20) with the package, service and coordinates. Only the
	 * latest request is kept for onStop to cancel.
	 */
	final void requestStores() {
		storeRequest = NetRequest.storeList(storeListUrl, packageId,
				serviceId, longitude,
				latitude, currentPage, pageSize,
				new StoreListSuccessListener2(this),
				new StoreListErrorListener2(this));
	}


	/**
	 * Plans a route from startPoints to a single destination with no waypoints. The dialog is
	 * shown after the request and closed by whichever NaviListener route callback arrives.
	 */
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
		// Stops updates before releasing the proxy. The field is set to null so a second call
		// skips this block.
		if (locationManager != null) {
			locationManager.removeUpdates(this);
			locationManager.destory();
			locationManager = null;
		}
		AMapNavi.getInstance(this).destroy();
		 unregisterReceiver(finishReceiver);
	}

	final void dismissRouteDialog() {
		// The dialog is made lazily in showRouteDialog, so it may not exist yet.
		if (routeDialog != null) {
			routeDialog.dismiss();
		}
	}

	public void showRouteDialog() {
		// One dialog is reused across plans, with its settings applied again each time. It is
		// cancelable, so the user can back out while a route is planned.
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
				// The caller receives code 11 with the extras store_id, store_name and store_pic
				// from the last accepted tap.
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
		// Every callback, even a failed one, restarts at the first page, so the answer replaces
		// the list and refreshes the cache.
		currentPage = startPage;
		if (aLocation != null
				&& aLocation.getAMapException().getErrorCode() == 0) {
			startPoint = new NaviLatLng(aLocation.getLatitude(),
					aLocation.getLongitude());
			startPoints.clear();
			startPoints.add(startPoint);
			latitude = aLocation.getLatitude();
			longitude = aLocation.getLongitude();
			// The coordinates are also saved as strings in preferences under "user_latitude" and
			// "user_longitude".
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

	/** Closes the picker when an order is done elsewhere ("finishActivity"). */
	private class FinishActivityReceiver2 extends BroadcastReceiver {
		private final AppointmentWashCarActivity activity;

		FinishActivityReceiver2(AppointmentWashCarActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("finishActivity".equals(intent.getAction())) {
				activity.finish();
			}
		}
	}

	/** Ticks the tapped store and keeps it as the result; a full store can't be chosen. */
	private class StoreItemClickListener implements AdapterView.OnItemClickListener {
		private final AppointmentWashCarActivity activity;

		StoreItemClickListener(AppointmentWashCarActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			StoreListData store = activity.stores.get(position);
			// A service_total_calc of zero or below counts as full. The tap then only shows a
			// toast, and any earlier choice stays selected and returned.
			if (store.service_total_calc <= 0) {
				Toast.makeText(activity, "预约已满", Toast.LENGTH_SHORT).show();
				return;
			}
			activity.storeAdapter.setStoreId(store.store_id);
			activity.storeAdapter.notifyDataSetChanged();
			// A fresh intent is made on each tap, so only the last accepted store is returned.
			activity.resultIntent = new Intent();
			activity.resultIntent.putExtra("store_id", store.store_id);
			activity.resultIntent.putExtra("store_name", store.store_name);
			activity.resultIntent.putExtra("store_pic", store.store_pic);
			activity.storeSelected = true;
		}
	}

	/** A pull from the top reloads the first page, a pull from the bottom loads the next one. */
	private class StoreRefreshListener implements SwipyRefreshLayout.OnRefreshListener {
		private final AppointmentWashCarActivity activity;

		StoreRefreshListener(AppointmentWashCarActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onRefresh(SwipyRefreshLayoutDirection direction) {
			// Example: with pageCount 3, a bottom pull at currentPage 2 asks for page 3, which is
			// appended. At page 3, 4 > 3, so it shows a toast and stops the spinner without a
			// request.
			if (direction == SwipyRefreshLayoutDirection.TOP) {
				activity.currentPage = activity.startPage;
				activity.requestStores();
			} else if (activity.currentPage + 1 > activity.pageCount) {
				Toast.makeText(activity, "没有更多数据", Toast.LENGTH_SHORT).show();
				activity.refreshLayout.setRefreshing(false);
			} else {
				activity.currentPage++;
				activity.requestStores();
			}
		}
	}

	/** Shows the stores of the answer: the first page replaces the list and is kept for the next start. */
	private class StoreListSuccessListener2 implements Response.Listener<String> {
		private final AppointmentWashCarActivity activity;

		StoreListSuccessListener2(AppointmentWashCarActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onResponse(String response) {
			// The spinner is stopped first so it ends even when the body isn't valid JSON.
			activity.refreshLayout.setRefreshing(false);
			JSONObject json;
			try {
				json = new JSONObject(response);
			} catch (JSONException e) {
				e.printStackTrace();
				return;
			}
			Gson gson = new Gson();
			if (json.optString("success").equals("true")) {
				StoreListType storeType = gson.fromJson(response, StoreListType.class);
				activity.pageCount = storeType.page_count;
				// The raw response string is cached in the same form parseStoreList reads on the
				// next start. Later pages only append, so the cache holds page 1 alone.
				if (activity.currentPage == activity.startPage) {
					activity.stores.clear();
					SPHelper.make(activity.getApplicationContext()).setStringData("storeList", response);
				}
				if (storeType.data != null) {
					activity.stores.addAll(storeType.data);
				}
				activity.storeAdapter.notifyDataSetChanged();
			} else {
				// Any other success value is read as an error body, and its message is shown as a
				// toast.
				ErrorType errorType = gson.fromJson(response, ErrorType.class);
				Toast.makeText(activity, errorType.data.message, Toast.LENGTH_SHORT).show();
			}
		}
	}

	private class StoreListErrorListener2 implements Response.ErrorListener {
		private final AppointmentWashCarActivity activity;

		StoreListErrorListener2(AppointmentWashCarActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			// Stops the spinner and shows the generic request-error string.
			activity.refreshLayout.setRefreshing(false);
			Toast.makeText(activity, activity.getResources().getString(R.string.request_error),
					Toast.LENGTH_SHORT).show();
		}
	}

	/** Route planning to a store: closes the planning dialog; a route not found is told. */
	private class NaviListener implements AMapNaviListener {
		private final AppointmentWashCarActivity activity;

		NaviListener(AppointmentWashCarActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onCalculateRouteSuccess(int[] routeIds) {
			activity.dismissRouteDialog();
		}

		@Override
		public void onCalculateRouteSuccess(AMapCalcRouteResult result) {
			activity.dismissRouteDialog();
		}

		@Override
		public void onCalculateRouteFailure(int errorCode) {
			activity.dismissRouteDialog();
			Toast.makeText(activity, "路线规划失败", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCalculateRouteFailure(AMapCalcRouteResult result) {
			activity.dismissRouteDialog();
			Toast.makeText(activity, "路线规划失败", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onInitNaviFailure() {
		}

		@Override
		public void onInitNaviSuccess() {
		}

		@Override
		public void onStartNavi(int naviType) {
		}

		@Override
		public void onTrafficStatusUpdate() {
		}

		@Override
		public void onLocationChange(AMapNaviLocation location) {
		}

		@Override
		public void onGetNavigationText(int type, String text) {
		}

		@Override
		public void onGetNavigationText(String text) {
		}

		@Override
		public void onEndEmulatorNavi() {
		}

		@Override
		public void onArriveDestination() {
		}

		@Override
		public void onReCalculateRouteForYaw() {
		}

		@Override
		public void onReCalculateRouteForTrafficJam() {
		}

		@Override
		public void onArrivedWayPoint(int wayPointIndex) {
		}

		@Override
		public void onGpsOpenStatus(boolean enabled) {
		}

		@Override
		public void onGpsSignalWeak(boolean isWeak) {
		}

		@Override
		public void onNaviInfoUpdate(NaviInfo naviInfo) {
		}

		@Override
		public void onNaviInfoUpdated(AMapNaviInfo naviInfo) {
		}

		@Override
		public void onNaviRouteNotify(AMapNaviRouteNotifyData data) {
		}

		@Override
		public void updateCameraInfo(AMapNaviCameraInfo[] cameraInfos) {
		}

		@Override
		public void updateIntervalCameraInfo(AMapNaviCameraInfo start, AMapNaviCameraInfo end, int status) {
		}

		@Override
		public void onServiceAreaUpdate(AMapServiceAreaInfo[] serviceAreaInfos) {
		}

		@Override
		public void showCross(AMapNaviCross cross) {
		}

		@Override
		public void hideCross() {
		}

		@Override
		public void showModeCross(AMapModelCross modelCross) {
		}

		@Override
		public void hideModeCross() {
		}

		@Override
		public void showLaneInfo(AMapLaneInfo[] laneInfos, byte[] laneBackgroundInfo, byte[] laneRecommendedInfo) {
		}

		@Override
		public void showLaneInfo(AMapLaneInfo laneInfo) {
		}

		@Override
		public void hideLaneInfo() {
		}

		@Override
		public void notifyParallelRoad(int parallelRoadType) {
		}

		@Override
		public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo facilityInfo) {
		}

		@Override
		public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] facilityInfos) {
		}

		@Override
		public void OnUpdateTrafficFacility(TrafficFacilityInfo facilityInfo) {
		}

		@Override
		public void updateAimlessModeStatistics(AimLessModeStat stat) {
		}

		@Override
		public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo congestionInfo) {
		}

		@Override
		public void onPlayRing(int type) {
		}
	}
}
