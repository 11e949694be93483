/*
 * Shows a paged list of stores near the user and can plan a driving route to one of them. Each
 * AMap location callback saves the latest coordinates as the route start point and reissues the
 * store request, so the list follows the user's position. A failed fix reuses the last good start
 * point and coordinates, or 0,0 if none has arrived. routeTo pairs that start point with a chosen
 * destination and asks AMapNavi for a drive route while a spinner shows. The navigation listener
 * is attached in onResume and removed in onPause; the pending store request is cancelled in onStop
 * and location updates are released in onDestroy.
 */
package com.jalvano.chebaoapp.activty.annualcard;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.location.Location;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.NaviLatLng;
import com.android.volley.Request;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.adapter.PopupItemAdapter;
import com.jalvano.chebaoapp.adapter.StoreAdapter2;
import com.jalvano.chebaoapp.control.TTSController;
import com.jalvano.chebaoapp.model.StoreListData;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.view.PopupButton;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class StoreActivity extends Activity implements OnClickListener, AMapLocationListener {

	private TextView titleView;
	private Button backButton;
	@ViewInject(R.id.lv_shop)
	private ListView listView;
	@ViewInject(R.id.tv_default_sort)
	private TextView defaultSortView;
	@ViewInject(R.id.tv_area_sort)
	PopupButton areaSortButton;
	@ViewInject(R.id.tv_distance_sort)
	private TextView distanceSortView;
	StoreAdapter2 adapter;
	ProgressDialog progressDialog;
	@ViewInject(R.id.swipyrefreshlayout)
	SwipyRefreshLayout refreshLayout;
	private LinearLayout sureLayout;
	
	private AMapNaviListener naviListener;
	private AMapNavi naviManager;
	private Request storeRequest;
	private LocationManagerProxy locationProxy;
	/**
	 * Each list holds at most one point and is cleared before every add, so calculateDriveRoute
	 * gets a single origin and a single destination.
	 */
	private List<NaviLatLng> startPoints = new ArrayList<NaviLatLng>();
	private List<NaviLatLng> endPoints = new ArrayList<NaviLatLng>();
	private NaviLatLng currentLatLng, destLatLng;
	/**
	 * Sent with every store request; both stay 0 until the first successful fix.
	 */
	private double longitude = 0, latitude = 0;
	
	List<StoreListData> stores = new ArrayList<StoreListData>();
	private String serverUrl = "";
	String keyword = "";
	int pageIndex = 1;
	private int pageSize = 20;
	int currentPage = 1;
	int sortMode = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store);
		// Must run before initViews, which uses listView and refreshLayout as filled in by this
		// injection.
		ViewUtils.inject(this);
		initViews();
		initNavi();
	}

	private void initViews() {
		locationProxy = LocationManagerProxy.getInstance(this);
		// Network-based updates with a 60 000 ms interval and a 15 m minimum distance; each update
		// reaches onLocationChanged(AMapLocation), which issues a new store request.
		locationProxy.requestLocationData("lbs", 60 * 1000, 15, this);
		locationProxy.setGpsEnable(true);
		// Store endpoint under the configured server address; requestStores sends every list
		// request here.
		serverUrl = CustomConfig.getServerip(this)+"/stores";
		titleView = (TextView)findViewById(R.id.top_title);
		titleView.setText("门店");
		backButton = (Button)findViewById(R.id.back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		sureLayout = (LinearLayout)findViewById(R.id.ll_sure);
		sureLayout.setVisibility(View.GONE);
		defaultSortView = (TextView)findViewById(R.id.tv_default_sort);
		areaSortButton = (PopupButton)findViewById(R.id.tv_area_sort);
		distanceSortView = (TextView)findViewById(R.id.tv_distance_sort);
		// The default sort tab is highlighted when the screen opens; onClick moves the highlight
		// to whichever tab is tapped.
		defaultSortView.setTextColor(Color.parseColor("#3397e7"));
		defaultSortView.setOnClickListener(this);
		areaSortButton.setOnClickListener(this);
		distanceSortView.setOnClickListener(this);
		
		adapter = new StoreAdapter2(this, stores);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new StoreItemClickListener(this));
		refreshLayout.setOnRefreshListener(new StoreRefreshListener(this));
	}
	
	@Override
	public void onResume() {
		super.onResume();
		AMapNavi.getInstance(this).setAMapNaviListener(getNaviListener());
		// naviManager is assigned in initNavi, which onCreate runs before the first onResume.
		naviManager.startGPS();
		TTSController.getInstance(this).startSpeaking();
	}
	
	private void initNavi() {
		// Volume keys then adjust the music stream while this screen is in front.
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);  
		naviManager = AMapNavi.getInstance(this);
		TTSController ttsManager = TTSController.getInstance(this);// 初始化语音引擎
		ttsManager.init();
		// The TTS controller is registered as a navigation listener once here; NaviListenerImpl is
		// attached on each resume.
		AMapNavi.getInstance(this).setAMapNaviListener(ttsManager);
	}
	
	final void requestStores() {
		// Uses the coordinates from the last fix, an empty keyword, currentPage and 20 rows per
		// page. Only the newest request is kept in storeRequest, so it is the one cancelled in
		// onStop.
		storeRequest = NetRequest.storeList(serverUrl, longitude, latitude, "", currentPage, pageSize,
				new StoreListSuccessListener(this), new StoreListErrorListener(this));
	}
	
	private AMapNaviListener getNaviListener() {
		// Created once and reused, so onPause removes the same instance that onResume registered.
		if (naviListener == null) {
			naviListener=new NaviListenerImpl(this);
		}
		return naviListener;
	}
	
	/**
	 * Left empty; fixes are handled by the AMapLocation overload below.
	 */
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
	public void onLocationChanged(AMapLocation location) {
		// Error code 0 marks a usable fix; anything else goes to the else branch, which still
		// refreshes the list using the previous coordinates.
		if(location!=null && location.getAMapException().getErrorCode() == 0)
		{
			currentLatLng = new NaviLatLng(location.getLatitude(), location.getLongitude());
			latitude = location.getLatitude();
			longitude = location.getLongitude();
			startPoints.clear();
			startPoints.add(currentLatLng);
			requestStores();
		} else {
			// If no fix has ever succeeded, currentLatLng is still null and no start point is
			// added here.
			startPoints.clear();
			if (currentLatLng != null) {
				startPoints.add(currentLatLng);
			}
			requestStores();
		}
	}

	public void routeTo(double latitude, double longitude) {
		destLatLng = new NaviLatLng(latitude, longitude);
		endPoints.clear();
		endPoints.add(destLatLng);
		// Passes no waypoints and uses the default driving strategy; if no fix has arrived yet,
		// startPoints is empty.
		AMapNavi.getInstance(this).calculateDriveRoute(startPoints, endPoints, null, AMapNavi.DrivingDefault);
		showProgress();
	}

	public void showProgress(){
		// One dialog is created lazily and reused for each route calculation.
		if(progressDialog == null) {
			progressDialog = new ProgressDialog(this);
		}
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(true);
		progressDialog.setMessage("线路规划中");
		progressDialog.show();
	}

	private void dismissProgress(){
		if(progressDialog != null) progressDialog.dismiss();
	}

	@Override
	public void onStop() {
		super.onStop();
		if (storeRequest!=null) {
			storeRequest.cancel();
		}
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (locationProxy != null) {
			// Updates are removed before the proxy is destroyed, and the field is nulled so this
			// block is skipped on a second pass.
			locationProxy.removeUpdates(this);
			locationProxy.destory();
			locationProxy = null;
		}
		
		// Destroys the AMapNavi instance shared through getInstance.
		AMapNavi.getInstance(this).destroy();
	}
	
	@Override
	public void onPause(){
		super.onPause();
		MobclickAgent.onPause(this);
		AMapNavi.getInstance(this).removeAMapNaviListener(getNaviListener());
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.tv_default_sort:
			resetSortColors();
			defaultSortView.setTextColor(Color.parseColor("#3397e7"));
			break;
		case R.id.tv_area_sort:
		{
			resetSortColors();
			areaSortButton.setTextColor(Color.parseColor("#3397e7"));
			// The popup view and its adapter are rebuilt on every tap of the area button.
			View popView = LayoutInflater.from(this).inflate(R.layout.popup_window, null);
			areaSortButton.setPopupView(popView);
			areaSortButton.setFocusableInTouchMode(false);
			ListView popListView = (ListView)popView.findViewById(R.id.listview);
			String[] data = {"item01", "item02", "item01", "item02", "item01", "item02"};
			PopupItemAdapter adapter = new PopupItemAdapter(this,
					R.layout.popup_item, data, R.drawable.service_storelist_arrow_down_normal
					, R.drawable.service_storelist_arrow_down_pressed);
			popListView.setAdapter(adapter);
			popListView.setOnItemClickListener(new PopupItemClickListener(this, adapter, data));
			}
			break;
		case R.id.tv_distance_sort:
			resetSortColors();
			distanceSortView.setTextColor(Color.parseColor("#3397e7"));
			break;
		}
	}
	
	/**
	 * Returns all three tabs to the neutral color, so only the tab tapped afterwards is
	 * highlighted.
	 */
	private void resetSortColors() {
		defaultSortView.setTextColor(getResources().getColor(R.color.alpha_87));
		areaSortButton.setTextColor(getResources().getColor(R.color.alpha_87));
		distanceSortView.setTextColor(getResources().getColor(R.color.alpha_87));
	}
	
}
