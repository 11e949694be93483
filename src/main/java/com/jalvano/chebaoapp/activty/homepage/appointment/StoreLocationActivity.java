/*
 * Shows one store on an AMap map. onCreate parses the latitude and longitude extras into a LatLng,
 * sets the map up once, and adds a draggable marker titled with the store name, opening its info
 * window straight away. getInfoWindow supplies that window from a custom layout holding the store
 * title. The MapView is passed the activity's create, resume, pause, save-state and destroy calls
 * so it can manage its own state.
 */
package com.jalvano.chebaoapp.activty.homepage.appointment;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.jalvano.chebaoapp.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

public class StoreLocationActivity extends Activity implements AMap.InfoWindowAdapter, AMap.OnInfoWindowClickListener,
		View.OnClickListener, AMap.OnMapLoadedListener, AMap.OnMarkerClickListener, AMap.OnMarkerDragListener {

	@ViewInject(R.id.top_title)
	private TextView titleView;//标题
	@ViewInject(R.id.back)
	private Button backButton;//返回按钮
	private AMap aMap;
	@ViewInject(R.id.map)
	private MapView mapView;//地图View
	private String longitude = "";//经度
	private String latitude = "";//纬度
	private String storeTitle = "";//分店名称
	private LatLng storeLatLng;//经纬度

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_location);
		ViewUtils.inject(this);
		longitude = getIntent().getStringExtra("longitude");
		latitude = getIntent().getStringExtra("latitude");
		storeTitle = getIntent().getStringExtra("title");
		// parseDouble throws for a missing or non-numeric extra. Latitude "30.5" and longitude
		// "114.3" give LatLng(30.5, 114.3), with latitude first.
		storeLatLng = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));

		// The MapView must get onCreate with the saved state before its map is used.
		mapView.onCreate(savedInstanceState);
		// aMap is null on every new instance, so the setup runs once per onCreate.
		if (aMap == null) {
			//执行一次
			aMap = mapView.getMap();
			setupMap();
		}
		setupTitleBar();
	}

	private void setupMap() {
		aMap.setOnMapLoadedListener(this);
		aMap.setOnMarkerClickListener(this);
		aMap.setOnInfoWindowClickListener(this);
		aMap.setInfoWindowAdapter(this);
		// Zoom 19 is set first, and addStoreMarker then centres the camera on the store, so the
		// map opens close in on the marker.
		aMap.moveCamera(CameraUpdateFactory.zoomTo(19));
		addStoreMarker();
	}

	private void addStoreMarker() {
		aMap.moveCamera(CameraUpdateFactory.changeLatLng(storeLatLng));
		// showInfoWindow opens the custom window on the new marker at once, without a tap.
		aMap.addMarker(new MarkerOptions().position(storeLatLng).title(storeTitle).icon(
				BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
						R.drawable.mendian_location_normal))).draggable(true)).showInfoWindow();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Lets the map view store its own state in the same bundle that onCreate later passes back
		// to it.
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	private void setupTitleBar() {
		titleView.setText(storeTitle);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}

	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		// A fresh view is inflated with no parent on each call, holding only the store title.
		View infoWindow = getLayoutInflater().inflate(R.layout.mendian_location_window, null);
		TextView titleView = (TextView) infoWindow.findViewById(R.id.tv_mendian_address);
		titleView.setText(storeTitle);
		return infoWindow;
	}

	@Override
	public void onMapLoaded() {

	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Returning false lets the map handle a marker tap in its default way.
		return false;
	}

	@Override
	public void onMarkerDrag(Marker marker) {

	}

	@Override
	public void onMarkerDragEnd(Marker marker) {

	}

	@Override
	public void onMarkerDragStart(Marker marker) {

	}

	@Override
	public void onInfoWindowClick(Marker marker) {
	}
}
