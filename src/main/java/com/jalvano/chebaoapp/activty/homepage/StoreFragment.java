/*
 * Runs the service-center screen: a list of stores fetched from the server for the device's
 * position, consultation buttons, a dial button and driving-route planning to a store. The AMap
 * location proxy started in initViews calls onLocationChanged, which saves the coordinates and
 * start point and then calls loadStores to send a Volley request whose success and error listeners
 * are built with this fragment. onActivityCreated must run initViews and initNavi before onResume,
 * because onResume uses naviEngine. A map tap calls calculateRoute, which plans from startPoints
 * to one destination and shows a spinner until dismissRouteDialog is called.
 */
package com.jalvano.chebaoapp.activty.homepage;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.NaviLatLng;
import com.android.volley.Request;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activty.my.LoginActivity;
import com.jalvano.chebaoapp.adapter.StoreAdapter;
import com.jalvano.chebaoapp.control.TTSController;
import com.jalvano.chebaoapp.model.StoreListData;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.utils.SPHelper;
import com.jalvano.chebaoapp.view.DefineProgressDialog;
import com.jalvano.chebaoapp.view.MyListView;
import com.jalvano.chebaoapp.view.RoundCornerImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class StoreFragment extends Fragment implements View.OnClickListener, AMapLocationListener {
    /** 调试用 */
    public static final String TAG = StoreFragment.class.getSimpleName();
    private View rootView;
    /**
     * Set from getActivity() in onActivityCreated, so it is null before that callback; initNavi
     * casts it to Activity.
     */
    Context context;

    private LocationManagerProxy locationManager;
    /**
     * Both coordinates stay 0 until the first successful fix, and loadStores sends whatever values
     * they hold, so a failed first fix queries the server at 0,0.
     */
    private double currentLongitude = 0;
    private double currentLatitude = 0;
    private TextView titleView;
    /** 下拉刷新组件 */
    SwipyRefreshLayout refreshLayout;
    private ScrollView scrollView;
    /** 在线客服Button */
    private LinearLayout onlineConsultLayout;
    /** 电话咨询Button */
    private LinearLayout phoneConsultLayout;
    /** 距离 */
    TextView distanceView;
    /** 门店图片 */
    RoundCornerImageView storePicView;
    /** 门店名称 */
    TextView storeNameView;
    /** 门店地址 */
    TextView storeAddressView;
    /** 线上导航按钮 */
    private ImageView mapButton;
    /** 电话Button */
    private ImageView phoneButton;

    /**
     * Uses one placeholder for loading, empty URI and failed load, and caches decoded images in
     * memory and on disk.
     */
    DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_pic_600_240)
            .showImageForEmptyUri(R.drawable.default_pic_600_240).showImageOnFail(R.drawable.default_pic_600_240)
            .cacheInMemory(true).cacheOnDisc(true).build();

    /** 列表拉载组件 */
    private MyListView storeListView;
    StoreAdapter storeAdapter;
    /** 加载对话框 */
    DefineProgressDialog loadingDialog;

    /**
     * This list instance is handed to StoreAdapter, so the adapter keeps this same reference and
     * its contents must be changed in place rather than by assigning a new list.
     */
    List<StoreListData> storeList = new ArrayList<StoreListData>();
    private Request storeRequest;

    private String storeListUrl = "";
    String storeFilter = "";
    int currentPage = 1;
    private int pageSize = 20;
    /**
     * Page number sent by loadStores, with pageSize items per page; it is not reset when a new
     * location fix triggers a reload.
     */
    int requestPage = 1;
    int pageCount = 1;
    private NaviLatLng startPoint;
    private NaviLatLng endPoint;
    private AMapNavi naviEngine;
    /**
     * Route inputs for calculateDriveRoute; each holds at most one point because every writer
     * clears the list before adding.
     */
    private List<NaviLatLng> startPoints = new ArrayList<NaviLatLng>();
    private List<NaviLatLng> endPoints = new ArrayList<NaviLatLng>();
    ProgressDialog routeDialog;
    private AMapNaviListener naviListener;
    String phoneNumber = "";
    String longitudeText = "";
    String latitudeText = "";
    private boolean isLoggedIn;
    private String hotlinePhone = "tel:400-000-0000";

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_store, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        context = getActivity();

        initViews(rootView);

        initNavi();
    }

    private void initViews(View rootView) {

        loadingDialog = DefineProgressDialog.show(context, "加载中...", true, null);

        isLoggedIn = SPHelper.make(context).getBooleanData("login", false);
        locationManager = LocationManagerProxy.getInstance(context);

        // Asks the network provider for updates at most every 60,000 ms or every 15 metres moved;
        // each update lands in onLocationChanged(AMapLocation) and reloads stores.
        locationManager.requestLocationData("lbs", 60 * 1000, 15, this);
        locationManager.setGpsEnable(true);

        storeListUrl = CustomConfig.getServerip(context) + "/stores";
        titleView = (TextView) rootView.findViewById(R.id.top_title);
        titleView.setText("服务中心");
        onlineConsultLayout = (LinearLayout) rootView.findViewById(R.id.ll_consult_online);
        phoneConsultLayout = (LinearLayout) rootView.findViewById(R.id.ll_consult_phone);

        distanceView = (TextView) rootView.findViewById(R.id.tv_distance);
        storePicView = (RoundCornerImageView) rootView.findViewById(R.id.iv_store_pic);
        storeNameView = (TextView) rootView.findViewById(R.id.tv_store_name);
        storeAddressView = (TextView) rootView.findViewById(R.id.tv_store_address);
        mapButton = (ImageView) rootView.findViewById(R.id.iv_map);
        phoneButton = (ImageView) rootView.findViewById(R.id.iv_phone);
        scrollView = (ScrollView) rootView.findViewById(R.id.scrollView);

        // 设置ScrollView开始时不获取焦点
        distanceView.setFocusable(true);
        distanceView.setFocusableInTouchMode(true);
        distanceView.requestFocus();
        scrollView.fullScroll(ScrollView.FOCUS_UP);

        // 按键单击事件
        mapButton.setOnClickListener(this);
        phoneButton.setOnClickListener(this);
        onlineConsultLayout.setOnClickListener(this);
        phoneConsultLayout.setOnClickListener(this);

        refreshLayout = (SwipyRefreshLayout) rootView.findViewById(R.id.swipyrefreshlayout);
        storeListView = (MyListView) rootView.findViewById(R.id.lv_store);
        // The adapter also receives this fragment, so it can reach its package-private fields and
        // public methods such as calculateRoute.
        storeAdapter = new StoreAdapter(context,this, storeList,
                1);
        storeListView.setAdapter(storeAdapter);

        storeListView.setOnItemClickListener(new StoreItemClickListener(this));

        refreshLayout.setOnRefreshListener(new StoreRefreshListener(this));

    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers the lazily created listener; onPause removes the same instance, which only
        // works because getNaviListener returns one cached object.
        AMapNavi.getInstance(context).setAMapNaviListener(getNaviListener());
        naviEngine.startGPS();
        TTSController.getInstance(context).startSpeaking();
    }

    private void initNavi() {
        ((Activity) context).setVolumeControlStream(AudioManager.STREAM_MUSIC);
        naviEngine = AMapNavi.getInstance(context);
        TTSController mTtsManager = TTSController.getInstance(context);
        mTtsManager.init();
        AMapNavi.getInstance(context).setAMapNaviListener(mTtsManager);
    }

    /**
     * 获取门店列表
     */
    final void loadStores() {
        // The returned Request is kept so onStop can cancel it; a new call overwrites it, so only
        // the latest request can be cancelled.
        storeRequest = NetRequest.storeList(storeListUrl, currentLongitude,
                currentLatitude, "", requestPage, pageSize,
                new StoreListSuccessListener(this), new StoreListErrorListener(this));
    }

    private AMapNaviListener getNaviListener() {
        // Created once and reused so that register and remove in onResume and onPause refer to the
        // same object.
        if (naviListener == null) {
            naviListener = new NaviEventListener(this);
        }
        return naviListener;
    }

    /**
     * The four plain Android LocationListener callbacks are required by AMapLocationListener but
     * ignored; only the AMapLocation overload is used.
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
        // An error code of 0 marks a valid fix; only then are the coordinates and start point
        // replaced.
        if (location != null && location.getAMapException().getErrorCode() == 0) {
            startPoint = new NaviLatLng(location.getLatitude(), location.getLongitude());
            currentLatitude = location.getLatitude();
            currentLongitude = location.getLongitude();
            startPoints.clear();
            startPoints.add(startPoint);
            loadStores();
        } else {
            // On a failed fix the previous start point and coordinates are kept, and the store
            // list is still reloaded with them.
            startPoints.clear();
            startPoints.add(startPoint);
            loadStores();
        }
    }
    /**
     * Example: calculateRoute(31.2, 121.5) leaves endPoints holding one NaviLatLng(31.2, 121.5)
     * and asks for a driving route from the stored start point with no waypoints using the default
     * strategy.
     */
    public void calculateRoute(double lat, double lng) {
        endPoint = new NaviLatLng(lat, lng);
        endPoints.clear();
        endPoints.add(endPoint);
        AMapNavi.getInstance(context).calculateDriveRoute(startPoints, endPoints, null,
                AMapNavi.DrivingDefault);
        showRouteDialog();
    }

    public void showRouteDialog() {
        // The dialog is built once and reused; its settings are applied again on every call before
        // showing.
        if (routeDialog == null) {
            routeDialog = new ProgressDialog(context);
        }
        routeDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        routeDialog.setIndeterminate(false);
        // Cancelable so the user can close the spinner with Back if route calculation never
        // reports back.
        routeDialog.setCancelable(true);
        routeDialog.setMessage("线路规划中");
        routeDialog.show();
    }

    /**
     * Safe to call before any route was requested, because the dialog is only created by
     * showRouteDialog.
     */
    final void dismissRouteDialog() {
        if (routeDialog != null) {
            routeDialog.dismiss();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancelling stops Volley from delivering the store response to listeners after the
        // fragment has stopped.
        if (storeRequest != null) {
            storeRequest.cancel();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (locationManager != null) {
            // Updates are removed before destroying the proxy, and the field is nulled so a second
            // onDestroy pass skips this block.
            locationManager.removeUpdates(this);
            locationManager.destory();
            locationManager = null;
        }
        // Releases the shared navigation singleton; later getInstance calls get a fresh engine.
        AMapNavi.getInstance(context).destroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(context);
        AMapNavi.getInstance(context).removeAMapNaviListener(getNaviListener());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // 在线客服
            case R.id.ll_consult_online:
                // The login flag is read again on every tap because the user may have logged in
                // after the fragment was created.
                isLoggedIn = SPHelper.make(context).getBooleanData("login", false);
                if (isLoggedIn) {
                    Intent centerIntent = new Intent(context, CallcenterActivity.class);
                    context.startActivity(centerIntent);
                } else {
                    startActivity(new Intent(context, LoginActivity.class));
                }
                break;
            // 电话咨询
            case R.id.ll_consult_phone:
                Intent hotlineIntent = new Intent();
                // ACTION_DIAL only opens the dialer with the number filled in; the user must press
                // call, so no call permission is needed.
                hotlineIntent.setAction(Intent.ACTION_DIAL);
                hotlineIntent.setData(Uri.parse(hotlinePhone));
                context.startActivity(hotlineIntent);
                break;
            case R.id.iv_map:
                // Guards Double.parseDouble against empty coordinate text and makes sure a start
                // point exists; any failing check shows a toast and returns without planning.
                if (startPoint == null || latitudeText == null || latitudeText.equals("") || longitudeText == null || longitudeText.equals("")) {
                    Toast.makeText(context, "路线规划出错，请稍后再试", Toast.LENGTH_SHORT).show();
                    return;
                }
                calculateRoute(Double.parseDouble(latitudeText), Double.parseDouble(longitudeText));
                break;
            case R.id.iv_phone:
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_DIAL);
                // With an empty phoneNumber this opens the dialer on a bare "tel:" URI with no
                // number.
                intent.setData(Uri.parse("tel:" + phoneNumber));
                context.startActivity(intent);
                break;
            default:
                break;
        }
    }

}
