/*
 * Lists service stores for the user to choose from, showing the cached list first and then a fresh
 * list requested from the AMap location. onCreate reads the user id, saved selection, store id and
 * name from SPHelper, and the launch mode and cart ids from the intent. It then starts navigation
 * and TTS and builds the views. Every location callback, with or without a fix, calls
 * requestStoreList, which chooses the endpoint by launch mode and sends position, cart ids and
 * paging. The confirm button returns result code 0xb, either with resultIntent after saving the
 * choice or with store extras once a store is selected. calculateRoute plans a driving route from
 * the last fix to a chosen store.
 */
package com.jalvano.chebaoapp.activty.service;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.location.Location;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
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
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.adapter.StoreListAdapter;
import com.jalvano.chebaoapp.control.TTSController;
import com.jalvano.chebaoapp.model.StoreListData;
import com.jalvano.chebaoapp.model.StoreListType;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 *选择办理门店界面
 */
public class SelectStoreActivity extends Activity implements View.OnClickListener,AMapLocationListener{
	
	@ViewInject(R.id.top_title)
	private TextView titleText;
	
	@ViewInject(R.id.back)
	private Button backButton;
	
	@ViewInject(R.id.swipyrefreshlayout)
	SwipyRefreshLayout refreshLayout;
	
	@ViewInject(R.id.lv_shop)
	private ListView storeListView;
	
	@ViewInject(R.id.btn_sure)
	private Button sureButton;
	
	StoreListAdapter storeAdapter;
	
	private NaviLatLng startPoint;
	private NaviLatLng destPoint;
	/**
	 * Holds at most one point, which is replaced on each successful fix and used as the route
	 * origin.
	 */
	private List<NaviLatLng> startPoints = new ArrayList<NaviLatLng>();
	private List<NaviLatLng> destPoints = new ArrayList<NaviLatLng>();
	private AMapNavi naviManager;
	ProgressDialog progressDialog;
	private AMapNaviListener naviListener;
	private LocationManagerProxy locationManager;
	List<StoreListData> storeList = new ArrayList<StoreListData>();
	private double longitude;
	private double latitude;
	private String storesUrl = "";
	private String orderStoreListUrl = "";
	private DefineProgressDialog loadingDialog;
	private Request request;
	/**
	 * When true, confirming saves the selection to preferences and returns resultIntent instead of
	 * building new extras.
	 */
	boolean useResultIntent = false;
	Intent resultIntent;
	private String userId = "";
	/**
	 * -1 means no store is chosen. The index is saved per user under "select_store" plus the user
	 * id.
	 */
	int selectedIndex = -1;
	String storeId="",storeName="";
	private String storePic="";
	/**
	 * Paging state: currentPage is sent with each list request, and pageCount is read from the
	 * cached response.
	 */
	int initialPage = 1;
	private int pageSize = 20;
	int currentPage=1;
	int pageCount=1;
	/**
	 * 0 requests the general store list, and any other value requests the order store list.
	 */
	private int launchMode=0;
	private String cartIds = "";
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_store_list);
		ViewUtils.inject(this);
		userId = getIntent().getStringExtra("user_id");
		selectedIndex = SPHelper.make(getApplicationContext()).getIntData("select_store"+userId, -1);
		storeId = SPHelper.make(getApplicationContext()).getStringData("store_id", "");
		storeName = SPHelper.make(getApplicationContext()).getStringData("store_name", "");
		launchMode = getIntent().getIntExtra("tag", 0);
		cartIds = getIntent().getStringExtra("cart_ids");
		
		initNavi();
		initViews();
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	    // The navigation listener is set here and removed in onPause, so route callbacks reach
	    // StoreNaviListener only while the screen is in front.
	    AMapNavi.getInstance(this).setAMapNaviListener(getNaviListener());
		naviManager.startGPS();
		TTSController.getInstance(this).startSpeaking();
	}

	
	private void initViews(){
		locationManager = LocationManagerProxy.getInstance(SelectStoreActivity.this);
		// Asks for "lbs" updates at most every 60*1000 ms (one minute) or after 15 m of movement.
		// Each update refetches the store list.
		locationManager.requestLocationData(
				"lbs", 60*1000, 15, this);
		locationManager.setGpsEnable(true);//设置true表示混合定位中包含gps定位
		storesUrl = CustomConfig.getServerip(this)+"/stores";
		orderStoreListUrl = CustomConfig.getServerip(this)+"/order/store-list";
		titleText.setText("选择办理门店");
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		sureButton.setOnClickListener(this);
		storeAdapter = new StoreListAdapter(this, storeList,1);
		storeListView.setAdapter(storeAdapter);
		// The cached list fills the screen before any network reply, and the saved index is then
		// highlighted in it.
		loadCachedStores();
		storeAdapter.setSelectedIndex(selectedIndex);
		storeAdapter.notifyDataSetChanged();
		storeListView.setOnItemClickListener(new StoreItemClickListener(this));
		refreshLayout.setOnRefreshListener(new StoreRefreshListener(this));
	}
	private void loadCachedStores() {
		// The cache holds the raw JSON response. It is parsed once with JSONObject to check
		// success and once with Gson for the typed list, and malformed JSON leaves the list as it
		// is.
		String inquiryResultStr = SPHelper.make(getApplicationContext()).getStringData("storeList", "");
		if(inquiryResultStr != null && !inquiryResultStr.equals("")){
			Gson gson = new Gson();
			JSONObject resultJson;
			try {
				resultJson = new JSONObject(inquiryResultStr);
			} catch (JSONException e) {
				e.printStackTrace();
				return;
			}
			String success = resultJson.optString("success");
			if(success.equals("true")){
				StoreListType listType = gson.fromJson(inquiryResultStr,StoreListType.class);
				pageCount = listType.page_count;
				List<StoreListData> list= listType.data;
				// An empty or missing data list keeps the current rows, though pageCount is still
				// updated.
				if(list != null && list.size()>0){
					storeList.clear();
					storeList.addAll(list);
				}
				storeAdapter.notifyDataSetChanged();
			}
		}
		
	}
	private void initNavi(){
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		naviManager = AMapNavi.getInstance(this);
		TTSController ttsManager = TTSController.getInstance(getApplicationContext());// 初始化语音引擎
		ttsManager.init();
		AMapNavi.getInstance(getApplicationContext()).setAMapNaviListener(
				ttsManager);
	}
	/**
	 * The endpoint depends on launchMode. The request is stored so onStop can cancel it.
	 */
	final void requestStoreList(){
		String url = "";
		if(launchMode == 0){
			url = storesUrl;
		}else{
			url = orderStoreListUrl;
		}
		String cartIdsStr = "";
		if(cartIds != null && !cartIds.equals("")){
			// Cart ids are wrapped in brackets, so "3,7" is sent as "[3,7]". Null or empty ids
			// send "".
			cartIdsStr = "["+cartIds+"]";
		}
		request = NetRequest.storeList(url, longitude, latitude, cartIdsStr, currentPage, pageSize, new StoreListSuccessListener(this), new StoreListErrorListener(this));
	}
	
	/**
	 * The origin is the last successful fix held in startPoints, and the route is calculated with
	 * AMap's default driving strategy.
	 */
	public void calculateRoute(double lat,double lng){
		destPoint = new NaviLatLng(lat,lng);
		// Only the store picked last is routed to.
		destPoints.clear();
		destPoints.add(destPoint);
		AMapNavi.getInstance(this).calculateDriveRoute(startPoints, destPoints, null, AMapNavi.DrivingDefault);
		showProgress();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back:
			finish();
			break;
		
		case R.id.btn_sure:
			if(useResultIntent){
				// Selection is saved under the same keys onCreate reads, so the next visit
				// restores it.
				SPHelper.make(getApplicationContext()).setIntData("select_store"+userId, selectedIndex);
				SPHelper.make(getApplicationContext()).setStringData("store_id", storeId);
				SPHelper.make(getApplicationContext()).setStringData("store_name", storeName);
				setResult(0xb, resultIntent);
				finish();
			}else{
				// Without a selected store the screen stays open and shows a toast.
				if(selectedIndex != -1){
				Intent intent = new Intent();
				intent.putExtra("store_id", storeId);
				intent.putExtra("store_name", storeName);
				intent.putExtra("store_pic", storePic);
				setResult(0xb, intent);
				finish();
				}else{
					Toast.makeText(this, "请选择门店", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		default:break;
		}
	}
	private AMapNaviListener getNaviListener() {
		// Created once so that setAMapNaviListener and removeAMapNaviListener receive the same
		// instance.
		if (naviListener == null) {
			naviListener = new StoreNaviListener(this);
		}
		return naviListener;
	}

	final void dismissProgress(){
		if(progressDialog != null){
			progressDialog.dismiss();
		}
	}

	public void showProgress(){
		// One dialog is reused across calls and reconfigured each time before it is shown.
		if(progressDialog == null){
			progressDialog = new ProgressDialog(this);
		}
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(true);
		progressDialog.setMessage("线路规划中");
		progressDialog.show();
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
		if(request != null){
			request.cancel();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops location updates and releases the location manager, then destroys the shared
		// navigation instance.
		if(locationManager != null){
			locationManager.removeUpdates(this);
			locationManager.destory();
		}
		AMapNavi.getInstance(this).destroy();
	}
	/**
	 * These Android LocationListener callbacks are empty, because updates arrive through
	 * onLocationChanged(AMapLocation).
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
		// A fix with error code 0 updates the route origin and coordinates. A failed or null fix
		// still requests the list with the previous coordinates, which are 0.0 before the first
		// good fix.
		if(location != null && location.getAMapException().getErrorCode() == 0){
			startPoint = new NaviLatLng(location.getLatitude(), location.getLongitude());
			startPoints.clear();
			startPoints.add(startPoint);
			this.latitude = location.getLatitude();
			this.longitude = location.getLongitude();
			requestStoreList();
		}
		else{
			requestStoreList();
		}
	}
}
