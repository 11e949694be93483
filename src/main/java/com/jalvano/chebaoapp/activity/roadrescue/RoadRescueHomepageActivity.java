/*
 * Runs the road-rescue map screen. It finds the user's location, shows nearby service stores with
 * a drive-time estimate to the nearest one, lets a logged-in user pick a car and request rescue,
 * and then follows the order through the waiting, confirmation and en-route stages. The server
 * calls (loadRescue, loadCarList, loadRescueCreate, loadRescueCancel, loadRescueMsg) write shared
 * fields such as status, rescue_id, mRescueOrderData and the coordinates, and updateUi turns
 * status into visible panels and map markers. Drive routes are planned asynchronously, and
 * onDriveRouteSearched draws each result according to routeType, so routeType must be set before a
 * query starts. Order changes also arrive through local broadcasts, EventBus car events, activity
 * results and a 15-second polling timer that runs while the order waits for an answer.
 */
package com.jalvano.chebaoapp.activity.roadrescue;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.common.CarListActivity;
import com.jalvano.chebaoapp.activity.common.ErrorInfoManage;
import com.jalvano.chebaoapp.activity.common.ModifyCarActivity;
import com.jalvano.chebaoapp.activity.login.LoginActivity;
import com.jalvano.chebaoapp.base.BaseActivity;
import com.jalvano.chebaoapp.business.amap.AmapLocationModule;
import com.jalvano.chebaoapp.dialog.CommonDialog2;
import com.jalvano.chebaoapp.model.ErrorData;
import com.jalvano.chebaoapp.model.ErrorType;
import com.jalvano.chebaoapp.model.MyCarListData;
import com.jalvano.chebaoapp.model.MyCarListType;
import com.jalvano.chebaoapp.model.RescueCreateType;
import com.jalvano.chebaoapp.model.RescueOrderData;
import com.jalvano.chebaoapp.model.RescueOrderDetailType;
import com.jalvano.chebaoapp.model.RescueStoreData;
import com.jalvano.chebaoapp.model.RescueStoreType;
import com.jalvano.chebaoapp.model.StoreListData;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.utils.CustomImageOptions;
import com.jalvano.chebaoapp.utils.PictureUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.orhanobut.hawk.Hawk;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * The activity is its own listener for clicks, the map location source, camera and marker events,
 * and route-search results. Many of the implemented marker, radio-group, info-window and route
 * callbacks have empty bodies. The ones that do work are onClick, activate/deactivate, the camera
 * listener set in initMap, and onDriveRouteSearched.
 */
public class RoadRescueHomepageActivity extends BaseActivity implements View.OnClickListener,
        LocationSource, AMapLocationListener, RadioGroup.OnCheckedChangeListener
        , AMap.OnMarkerClickListener, AMap.OnInfoWindowClickListener, AMap.OnMarkerDragListener,
        AMap.OnMapLoadedListener, AMap.InfoWindowAdapter, RouteSearch.OnRouteSearchListener {
    /**
     * The tag is longer than 23 characters, which is why activate carries the LongLogTag lint
     * suppression for its log call.
     */
    private static final String TAG = "RoadRescueHomepageActivity";
    /**
     * Request code for CarListActivity. loadCarList starts that screen when no car is marked
     * default, and so does the select button in the car dialog; onActivityResult matches this code
     * to read the chosen car.
     */
    private static final int SELECT_CAR = 0x0b;
    @ViewInject(R.id.top_title)
    private TextView tv_title;
    @ViewInject(R.id.back)
    private Button btn_back;
    @ViewInject(R.id.btn_right)
    private Button btn_phone;  //客服电话
    @ViewInject(R.id.map)
    private MapView mapView;
    @ViewInject(R.id.tv_address)
    private TextView tv_address;
    @ViewInject(R.id.loading)
    private ImageView iv_loading;  //进度条
    @ViewInject(R.id.tv_call_rescue)
    private TextView tv_call_rescue;  //叫救援
    @ViewInject(R.id.tv_cancel_rescue)
    private TextView tv_cancel_rescue;  //取消救援
    @ViewInject(R.id.ll_waiting_rescue)
    private LinearLayout ll_waiting_rescue;  //等待应答布局
    @ViewInject(R.id.ll_rescue_person)
    private LinearLayout ll_rescue_person;  //救援人员信息布局
    @ViewInject(R.id.ll_rescue)
    private LinearLayout ll_rescue;
    @ViewInject(R.id.ll_address)
    private LinearLayout ll_address;
    /**
     * Dialog that offers to resume an unfinished order. loadRescue checks whether it is already
     * showing, so repeated store reloads do not stack a second copy on screen.
     */
    private CommonDialog2 orderDialog;
    /**
     * Rescuer position. It is filled from order data or from positionUpdate broadcasts, and serves
     * as the start of the rescuer-to-user route and as the position of the rescuer marker.
     */
    private double staff_latitude;
    private double staff_longitude;
    /**
     * 人员信息布局
     * */
    @ViewInject(R.id.iv_staff_avatar)
    private ImageView iv_staff_avatar;
    @ViewInject(R.id.tv_staff_name)
    private TextView tv_staff_name;
    @ViewInject(R.id.tv_staff_number)
    private TextView tv_staff_number;
    @ViewInject(R.id.iv_staff_mobile)
    private ImageView iv_staff_mobile;  //工人手机
    @ViewInject(R.id.ll_car_problem)
    private LinearLayout ll_car_problem;
    @ViewInject(R.id.tv_car_problem)
    private TextView tv_car_problem;  //维修人员填写的车辆情况
    @ViewInject(R.id.chronometer)
    private Chronometer mChronometer;  //计时器
    /**
     * Holds only the most recently started network request, because each load method overwrites
     * it. onDestroy cancels whichever request it points to at that time.
     */
    private Request mRequest;
    /**
     * The full endpoint URLs start empty and are built in initView from the configured server base
     * plus these paths. The path strings are also passed separately to each NetRequest call.
     */
    private String rescue_url = "";
    private String rescue_url_path = "v2/rescue-client";
    private String carListUrl = "";
    private String rescue_create_url = "";
    private String rescue_create_url_path = "v2/rescue-client/create";
    private String rescue_cancel_url = "";
    private String rescue_cancel_url_path = "v2/rescue-client/cancel";
    private String rescue_view_url = "";
    private String rescue_view_url_path = "ownV1/rescue/view";
    private Context context;
    private DisplayImageOptions mOption;
    private ImageView iv_car_icon;
    private TextView tv_car_license;
    private AlertDialog userInfoDialog;
    /**
     * District, road and POI name joined from the latest successful location fix. It is shown in
     * tv_address and sent with the rescue create request.
     */
    private String address = "";
    /**
     * Written by loadRescueCreate, loadRescueCancel, showHasOrderTip, loadRescueMsg and the
     * updateUi broadcast. The polling timer acts only while it is 1, and updateUi reads it to
     * decide which panels and markers to show.
     */
    private int status = 0;// 0:默认  1:等待应答   2:已应答   3:已出发
    /**
     * User coordinates default to 0. Every route query and store reload requires both to be above
     * 0, so nothing is planned or loaded before the first successful fix.
     */
    private double user_longitude = 0;
    private double user_latitude = 0;
    /**
     * Map scale per pixel, refreshed each time the camera settles and sent with the store and
     * create requests. It stays 0 until the first camera change finishes.
     */
    private float scale = 0;
    /**
     * Set by the location callback. While it is false, the call-rescue button never starts the
     * order flow and shows a GPS or location-failure dialog instead.
     */
    private boolean isLocationSuccess = false;
    /**
     * Dial URI for the top-right button. It is opened with ACTION_DIAL, which only fills in the
     * dialer and does not place the call.
     */
    private String consult_phone = "tel:4000-000-000";
    private String car_license = "";
    /**
     * Id of the car the rescue will be filed for. An empty string means no car is chosen, and the
     * car dialog then refuses to send the create request.
     */
    private String jekun_user_car_id = "";
    private String car_icon = "";
    /**
     * Id of the current order, set by loadRescue and loadRescueCreate. The polling timer and the
     * cancel request both send it to the server.
     */
    private String rescue_id = "";
    /**
     * Zoom of the last settled camera. The value 0 means no settle has yet been seen with a known
     * user position, so the first such settle always goes through the reload check.
     */
    private float lastZoom = 0;
    private String user_name = "";
    private boolean isLogin;
    /**
     * True while loadRescue reports an unfinished order that the user has not resumed. The call
     * button then reopens the resume dialog instead of starting a new order.
     */
    private boolean hasHistoryOrder = false;
    /**
     * Server status string of the unfinished order. showHasOrderTip maps it to a screen status
     * when the user accepts the resume dialog.
     */
    private String order_status = "";
    /**
     * 有正在进行的未结束的订单，进入时再判断开始时间，根据时间状态处理
     * */
    private long created_at;
    /**
     * Latest order details from loadRescue or loadRescueMsg. updateUi reads the rescuer's name,
     * avatar, job number, phone and problem text from it, and the dial button reads the phone
     * number.
     */
    private RescueOrderData mRescueOrderData;
    /**
     * 驾车路线规划
     */
    private RouteSearch mRouteSearch;
    private DriveRouteResult mDriveRouteResult;
    /**
     * Nearest store from the last loadRescue response. The idle screen and the updateUi broadcast
     * plan their drive-time route to this store.
     */
    private StoreListData nearest_store;
    /**
     * Total store count reported by the server. The camera listener reloads stores only while
     * fewer than this many are held, or while the count is still 0.
     */
    private int store_count;
    /**
     * 该路径类型
     * 0: 用户到最近店铺的路径
     * 1: 救援人员到用户的路径
     * */
    private int routeType = 0;
    /**
     * Created in activate and delivers location fixes through its callbacks. It is kept as a field
     * so the failure callback can ask it for alternativeLocation.
     */
    private AmapLocationModule locationModule;
    /**
     * True until the first store load runs. That first load clears the map and passes 0 as its
     * source; every later reload passes 2.
     */
    private boolean firstLocation = true;
    /**
     * Drive time in seconds from the user to the nearest store, set only by a routeType 0 route
     * result. initMarker draws the estimate marker only when this value is above 0.
     */
    private int predictTime;
    /**
     * Drive time in seconds of the most recent route result of either type. Both the
     * store-estimate marker and the rescuer marker convert it to minutes.
     */
    private int dur = 0;
    private List<StoreListData> storeList = new ArrayList<>();
    /**
     * True once the rescuer has set out (status 3). setRescueRouteMarker does nothing while it is
     * false, so position broadcasts that arrive before departure draw no route.
     */
    private boolean gotoRescue;
    /**
     * Single polling timer. It is cancelled in onDestroy, and a cancelled Timer can never schedule
     * tasks again.
     */
    private final Timer timer = new Timer();
    private TimerTask task;
    private AMap mAmap;
    /**
     * Location listener handed over by the map in activate. deactivate and onPause clear it, and
     * while it is null the location callback treats an incoming fix as a failure.
     */
    private OnLocationChangedListener mListener;

    /**
     * The order of steps matters here. Views must be injected before mapView.onCreate, initMap and
     * initView use them; the map must exist before initView runs. EventBus registration is guarded
     * so a second register call is never made for this instance.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_roadrescue_homepage);
        ViewUtils.inject(this);
        context = this;
        // MapView needs the activity lifecycle forwarded to it. onCreate with the saved state must
        // run before initMap calls getMap.
        mapView.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Login state and user name are read from Hawk storage. user_name later appears in the car
        // dialog's message, and the loginSuccess broadcast refreshes both values.
        isLogin = Hawk.get("isLogin", false);
        user_name = Hawk.get("user_name");
        registerBroadcast();
        initMap();
        initView();
        // After a 15-second delay and then every 15 seconds, the task checks status. Only while an
        // order waits for an answer (1) does it fetch the order details on a new thread; the
        // response callback then decides the next status.
        task = new TimerTask() {
            @Override
            public void run() {
                if (status == 1) {
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            loadRescueMsg(rescue_id);
                        }
                    }.start();
                }
            }
        };
        timer.schedule(task, 15 * 1000, 15 * 1000);
    }

    /**
     * Listens for the four action strings handled by myReceiver. onDestroy unregisters the
     * receiver, so registration must happen exactly once, in onCreate.
     */
    private void registerBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("loginSuccess");
        filter.addAction("rescueOrderUpdate");
        filter.addAction("positionUpdate");
        filter.addAction("updateUi");
        // From Android 13 a runtime-registered receiver can take an export flag.
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out of this receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(myReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(myReceiver, filter);
        }
    }

    /**
     * Handles four broadcasts. loginSuccess reloads stores with source 1, so that when no order
     * exists the car selection follows straight away. rescueOrderUpdate fetches fresh order
     * details, positionUpdate redraws the rescuer route, and updateUi returns the screen to idle
     * and replans the route to the nearest store.
     */
    private BroadcastReceiver myReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("loginSuccess".equals(intent.getAction())) {
                isLogin = true;
                user_name = Hawk.get("user_name", "");
                loadRescue(1);
            } else if ("rescueOrderUpdate".equals(intent.getAction())) {
                // The order id is taken from the broadcast rather than from rescue_id, so the
                // lookup uses whichever order the sender names.
                String rescueID = intent.getStringExtra("rescue_id");
                loadRescueMsg(rescueID);

            } else if ("positionUpdate".equals(intent.getAction())) {
                // routeType is set to 1 before the route request so that the result is drawn as
                // the rescuer marker. Missing coordinate extras default to 0 and are stored as
                // they are.
                routeType = 1;
                Log.e("positionUpdate", "ok");
                double latitude = intent.getDoubleExtra("latitude", 0);
                double longitude = intent
                        .getDoubleExtra("longitude", 0);
                staff_latitude = latitude;
                staff_longitude = longitude;
                setRescueRouteMarker();
            } else if ("updateUi".equals(intent.getAction())) {
                // Resets to idle first. updateUi(0) clears the map and redraws the stores, and the
                // route query below then refreshes the estimate marker.
                status = 0;
                updateUi(0);
                if (nearest_store != null) {
                    routeType = 0;
                    // The route is planned only when both the user and the store have positive
                    // coordinates. The result arrives in onDriveRouteSearched with routeType 0 and
                    // sets predictTime.
                    if (user_latitude > 0 && user_longitude > 0
                            && nearest_store.longitude > 0
                            && nearest_store.latitude > 0) {
                        LatLonPoint user_latLong = new LatLonPoint(
                                user_latitude, user_longitude);
                        LatLonPoint store_latLong = new LatLonPoint(
                                nearest_store.latitude,
                                nearest_store.longitude);
                        // A new RouteSearch is built for each query, with this activity as its
                        // listener, so results from every source come back through
                        // onDriveRouteSearched.
                        mRouteSearch = new RouteSearch(RoadRescueHomepageActivity.this);
                        mRouteSearch.setRouteSearchListener(RoadRescueHomepageActivity.this);
                        final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                                user_latLong, store_latLong);
                        final RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(
                                fromAndTo,
                                RouteSearch.DrivingDefault, null, null,
                                "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路

                        mRouteSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
                    }
                }

            }
        }
    };

    /**
     * Builds the endpoint URLs and wires up the buttons. It runs after initMap, and the store
     * requests and clicks that use these URLs only happen after it has run.
     */
    private void initView() {
        mOption = CustomImageOptions.getWholeOptions();  //图片加载
        // Rescue endpoints use the getServerip2 base, while the car list uses getServerip.
        rescue_url = CustomConfig.getServerip2() + "/" + rescue_url_path;
        carListUrl = CustomConfig.getServerip() + "/user-cars";
        rescue_create_url = CustomConfig.getServerip2() + "/"
                + rescue_create_url_path;
        rescue_cancel_url = CustomConfig.getServerip2() + "/"
                + rescue_cancel_url_path;
        rescue_view_url = CustomConfig.getServerip2() + "/" + rescue_view_url_path;
        tv_title.setText("救援");
        btn_back.setVisibility(View.VISIBLE);
        btn_back.setOnClickListener(this);
        tv_call_rescue.setOnClickListener(this);
        tv_cancel_rescue.setOnClickListener(this);
        btn_phone.setVisibility(View.VISIBLE);
        btn_phone.setBackgroundResource(R.drawable.road_rescue_tel_phone_selector);
        btn_phone.setOnClickListener(this);
        // The loading image is given its spinning animation while the waiting panel is set up.
        Animation operatingAnim = AnimationUtils.loadAnimation(this,
                R.anim.waiting_time_loading);
        iv_loading.setAnimation(operatingAnim);
        iv_staff_mobile.setOnClickListener(this);
        // If the GPS provider is off, the user is prompted at start-up. The prompt only offers the
        // settings screen and nothing waits for its outcome.
        if (!isOpen()) {
            showGPSTips();
        }
    }

    /**
     * Obtains the map once, configures it, and installs the camera listener that triggers store
     * loading whenever the view settles.
     */
    private void initMap() {
        if (mAmap == null) {
            mAmap = mapView.getMap();
        }
        setUpMap();
        setUpMarker();
        mAmap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

            }

            // Store loading is driven by camera settles. A settle counts only once the user's
            // position is known. The first such settle, or any zoom-out, reloads stores if fewer
            // than store_count are held or if store_count is still 0. For example, a first settle
            // at zoom 15 with no stores loaded clears the map and calls loadRescue(0). A later
            // zoom-out to 14 with 8 of 20 stores held calls loadRescue(2). Zooming in to 16 does
            // nothing.
            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                float zoom = cameraPosition.zoom;
                // Scale is refreshed on every settle, even when no reload follows, so the next
                // request sends the current value.
                scale = mAmap.getScalePerPixel();
                // Without a position, neither a reload happens nor lastZoom changes. The first
                // settle after a fix is therefore still treated as the first one.
                if (user_latitude > 0 && user_longitude > 0) {
                    if (lastZoom == 0) {
                        if (storeList != null && store_count > 0) {
                            if (storeList.size() < store_count) {
                                // Only the first load clears the map before requesting. Later
                                // loads add store markers on top of those already drawn.
                                if (firstLocation) {
                                    mAmap.clear();
                                    loadRescue(0);
                                    firstLocation = false;
                                } else {
                                    loadRescue(2);
                                }

                            }
                        } else {
                            if (firstLocation) {
                                mAmap.clear();
                                loadRescue(0);
                                firstLocation = false;
                            } else {
                                loadRescue(2);
                            }
                        }

                    } else {
                        if (zoom > lastZoom || zoom == lastZoom) {

                        } else {
                            if (storeList != null && store_count > 0) {
                                if (storeList.size() < store_count) {
                                    if (firstLocation) {
                                        mAmap.clear();
                                        loadRescue(0);
                                        firstLocation = false;
                                    } else {
                                        loadRescue(2);
                                    }

                                }
                            } else {
                                if (firstLocation) {
                                    mAmap.clear();
                                    loadRescue(0);
                                    firstLocation = false;
                                } else {
                                    loadRescue(2);
                                }
                            }
                        }
                    }
                    // The zoom is recorded after each settle, so the next zoom-out is measured
                    // against the latest view rather than the first one.
                    lastZoom = zoom;
                }

            }
        });
    }

    /**
     * The map view must receive resume and pause to match the activity; onPause forwards the
     * matching call.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    /**
     * Reports only whether the GPS provider is enabled. Network-based location is not considered
     * here.
     */
    public boolean isOpen() {
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        //判断GPS模块是否开启
        if (lm.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
            return true;
        }
        return false;
    }

    /**
     * Registers this activity as the location source before enabling my-location, and the map then
     * calls activate. The start zoom is 15, the built-in locate and zoom buttons are hidden, and
     * the scale bar stays visible.
     */
    private void setUpMap() {
        mAmap.setLocationSource(this);
        mAmap.getUiSettings().setMyLocationButtonEnabled(false);
        mAmap.getUiSettings().setZoomControlsEnabled(false);
        mAmap.getUiSettings().setScaleControlsEnabled(true);
        mAmap.getUiSettings().setRotateGesturesEnabled(true);
        mAmap.getUiSettings().setScrollGesturesEnabled(true);
        mAmap.moveCamera(CameraUpdateFactory.zoomTo(15f));
        mAmap.setMyLocationEnabled(true);
        mAmap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
    }

    /**
     * Registers onMapLoaded, whose body is empty, so map loading itself triggers nothing.
     */
    private void setUpMarker() {

        mAmap.setOnMapLoadedListener(this);// 设置amap加载成功事件监听器

    }

    /**
     * Loads stores around the user and any unfinished order. The from argument selects the
     * follow-up: 0 is the first load, 1 follows a login, and 2 is a zoom reload. Responses replace
     * nearest_store, storeList, mRescueOrderData and store_count as a whole.
     */
    private void loadRescue(final int from) {
        mRequest = NetRequest.loadRescue(this, rescue_url, rescue_url_path,
                user_longitude, user_latitude, scale, isLogin,
                new Response.Listener<RescueStoreType>() {

                    @Override
                    public void onResponse(RescueStoreType rescueData) {

                        // success is compared as the string "true"; any other value shows the
                        // server message carried in data.
                        if (rescueData.success.equals("true")) {
                            RescueStoreData rescueStoreData = rescueData.data;
                            if (rescueStoreData != null) {
                                nearest_store = rescueStoreData.nearest_store;
                                storeList = rescueStoreData.stores;
                                mRescueOrderData = rescueStoreData.order;
                                store_count = rescueStoreData.store_count;
                                // Store markers and the nearest-store route are drawn only when no
                                // order is pending and the screen is idle. Otherwise the order
                                // branch below takes over.
                                if (nearest_store != null && mRescueOrderData == null && status == 0) {
                                    initStoreMarker();
                                    routeType = 0;
                                    if (user_latitude > 0 && user_longitude > 0
                                            && nearest_store.longitude > 0
                                            && nearest_store.latitude > 0) {
                                        LatLonPoint user_latLong = new LatLonPoint(
                                                user_latitude, user_longitude);
                                        LatLonPoint store_latLong = new LatLonPoint(
                                                nearest_store.latitude,
                                                nearest_store.longitude);
                                        mRouteSearch = new RouteSearch(RoadRescueHomepageActivity.this);
                                        mRouteSearch
                                                .setRouteSearchListener(RoadRescueHomepageActivity.this);
                                        final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                                                user_latLong, store_latLong);
                                        final RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(
                                                fromAndTo,
                                                RouteSearch.DrivingDefault, null, null,
                                                "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路

                                        mRouteSearch
                                                .calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
                                    }
                                }


                                // Copies the order fields that showHasOrderTip and the rescuer
                                // marker need later. hasHistoryOrder makes the call button reopen
                                // the resume dialog.
                                if (mRescueOrderData != null) {  //有未完成的订单
                                    order_status = mRescueOrderData.status;
                                    hasHistoryOrder = true;
                                    rescue_id = mRescueOrderData.rescue_id;
                                    staff_latitude = mRescueOrderData.staff_latitude;
                                    staff_longitude = mRescueOrderData.staff_longitude;
                                    created_at = mRescueOrderData.created_at;
                                    // A zoom reload (2) never shows the resume dialog. Sources 0
                                    // and 1 show it unless a copy is already visible.
                                    if (from != 2) {
                                        if (orderDialog == null || !orderDialog.isShowing()) {
                                            showHasOrderTip();
                                        }
                                    }

                                } else {
                                    // Only the post-login reload (1) moves on to car selection.
                                    // This way, logging in from the call button continues the
                                    // request flow without a second tap.
                                    if (from == 1) {
                                        loadCarList();
                                    }
                                }

                            }

                        } else {
                            // The failure toast reads data.message, so a failed response is
                            // expected to still carry a data object.
                            Toast.makeText(RoadRescueHomepageActivity.this, rescueData.data.message, Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(
                                RoadRescueHomepageActivity.this,
                                getResources()
                                        .getString(
                                                R.string.request_error),
                                Toast.LENGTH_SHORT).show();
                    }
                }, RescueStoreType.class);
    }

    /**
     * Files a new rescue order with the user's position, map scale, chosen car and address. A
     * progress dialog blocks the screen until either callback dismisses it.
     */
    private void loadRescueCreate() {
        final ProgressDialog mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("正在申请...");
        mProgressDialog.show();
        mRequest = NetRequest.loadRescueCreate(this, rescue_create_url,
                rescue_create_url_path, user_longitude, user_latitude, scale,
                jekun_user_car_id, address,
                new Response.Listener<RescueCreateType>() {

                    @Override
                    public void onResponse(RescueCreateType rescue) {
                        mProgressDialog.dismiss();
                        if (rescue.success.equals("true")) {
                            RescueOrderData rescueOrderData = rescue.data;
                            if (rescueOrderData != null) {
                                rescue_id = rescueOrderData.rescue_id;
                            }
                            // Setting status to 1 enables the 15-second polling. Passing the
                            // current elapsedRealtime as the chronometer base makes the waiting
                            // timer start at 00:00.
                            status = 1;
                            updateUi(SystemClock.elapsedRealtime());
                        } else {
                            // On failure, the status string inside data decides what happens:
                            // "401" is dropped with no message, and anything else shows the server
                            // message as a toast.
                            String status = rescue.data.status;
                            switch (status) {
                                case "401":  //登录过期
                                    break;
                                default:
                                    Toast.makeText(
                                            RoadRescueHomepageActivity.this,
                                            rescue.data.message,
                                            Toast.LENGTH_SHORT).show();
                                    break;
                            }

                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mProgressDialog.dismiss();
                        Toast.makeText(
                                RoadRescueHomepageActivity.this,
                                getResources()
                                        .getString(
                                                R.string.request_error),
                                Toast.LENGTH_SHORT).show();
                    }
                }, RescueCreateType.class);
    }

    /**
     * Cancels the order identified by rescue_id. The response is handled as a raw string, because
     * the success and error bodies are parsed into different types.
     */
    private void loadRescueCancel() {
        final ProgressDialog mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("正在取消...");
        mProgressDialog.show();
        mRequest = NetRequest.loadRescueCancel(this, rescue_cancel_url,
                rescue_cancel_url_path, rescue_id, "",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        mProgressDialog.dismiss();
                        // A response that is not valid JSON is logged and ignored. The progress
                        // dialog is already dismissed and the screen stays unchanged.
                        JSONObject jsBase = null;
                        try {
                            jsBase = new JSONObject(response);
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                        String success = jsBase.optString("success");
                        if (success.equals("true")) {
                            status = 0;
                            updateUi(0);
                            // updateUi does not touch the chronometer for status 0, so it has to
                            // be stopped here explicitly or it would keep running while hidden.
                            mChronometer.stop();
                        } else {
                            // Error bodies are parsed again with Gson into ErrorType. "401" asks
                            // the user to log in again but does not open the login screen.
                            Gson gson = new Gson();
                            ErrorType entity = gson.fromJson(response,
                                    ErrorType.class);
                            ErrorData errorData = entity.data;
                            String status = errorData.status;
                            switch (status) {
                                case "401":  //登录过期
                                    Toast.makeText(
                                            RoadRescueHomepageActivity.this,
                                            "请重新登录",
                                            Toast.LENGTH_SHORT).show();
                                    break;
                                default:
                                    Toast.makeText(
                                            RoadRescueHomepageActivity.this,
                                            errorData.message,
                                            Toast.LENGTH_SHORT).show();
                                    break;
                            }
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mProgressDialog.dismiss();
                        Toast.makeText(
                                RoadRescueHomepageActivity.this,
                                getResources()
                                        .getString(
                                                R.string.request_error),
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Fetches the user's cars to choose the car for a rescue. There are three outcomes: a default
     * car opens the confirm dialog, cars without a default open the car list for a result, and no
     * cars opens the add-car screen.
     */
    private void loadCarList() {
        final ProgressDialog mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("正在获取车辆信息...");
        mProgressDialog.show();
        mRequest = NetRequest.getUserCarList(carListUrl,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        mProgressDialog.dismiss();
                        JSONObject jsBase = null;
                        try {
                            jsBase = new JSONObject(response);
                            String success = jsBase.optString("success");
                            Gson gson = new Gson();
                            if (success.equals("true")) {
                                MyCarListType entity = gson.fromJson(response,
                                        MyCarListType.class);
                                List<MyCarListData> listData = entity.data;
                                // A null or empty list is treated the same as having no cars.
                                if (listData != null && listData.size() > 0) {
                                    boolean hasDefault = false;
                                    // Takes the first car with is_default equal to 1 and stops
                                    // looking. The license text joins province, letter and number,
                                    // so for example province X, letter A and number 12345 give
                                    // XA12345.
                                    for (int i = 0; i < listData.size(); i++) {
                                        MyCarListData carData = listData.get(i);
                                        if (carData.is_default == 1) {
                                            jekun_user_car_id = listData.get(i).id;
                                            car_icon = listData.get(i).car_brand_logo;
                                            car_license = listData.get(i).license_province + listData.get(i).license_letter + listData.get(i).car_license;
                                            showCarInfoDialog();
                                            hasDefault = true;
                                            break;
                                        }
                                    }
                                    // 没有默认车辆时让用户选择
                                    if (!hasDefault) {
                                        // With no default car, the list is opened with an empty
                                        // preselected id. onActivityResult receives the choice
                                        // under SELECT_CAR.
                                        Intent intent = new Intent(
                                                RoadRescueHomepageActivity.this,
                                                CarListActivity.class);
                                        intent.putExtra(
                                                "jekun_user_car_id",
                                                "");
                                        intent.putExtra("tag", 0x09);
                                        startActivityForResult(intent,
                                                SELECT_CAR);
                                        overridePendingTransition(
                                                R.anim.push_up_in,
                                                R.anim.push_down_in);
                                    }
                                } else {
                                    // With no cars at all, the add-car screen is started without
                                    // expecting a result. Any car added there comes back through
                                    // onEvent.
                                    Intent intent = new Intent(
                                            RoadRescueHomepageActivity.this,
                                            ModifyCarActivity.class);
                                    intent.putExtra("tag", 0x09);  //来自救援页面
                                    intent.putExtra("status", 0);
                                    intent.putExtra("hasCar", false);
                                    startActivity(intent);

                                }
                            } else {
                                Gson gson2 = new Gson();
                                ErrorType entity = gson2.fromJson(response,
                                        ErrorType.class);
                                ErrorData errorData = entity.data;
                                String status = errorData.status;
                                // An expired login shows a toast and opens the login screen. The
                                // loginSuccess broadcast later resumes the flow through
                                // loadRescue(1).
                                if (status.equals("401")) {
                                    Toast.makeText(RoadRescueHomepageActivity.this, "请重新登录",
                                            Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent(
                                            RoadRescueHomepageActivity.this, LoginActivity.class);
                                    startActivity(intent);
                                } else {
                                    // Other errors are reported through ErrorInfoManage with the
                                    // caller name, message, request path and an empty referer, and
                                    // are then shown as a toast.
                                    String request_url = "v1/user-cars";// 请求地址
                                    String referer = "";
                                    ErrorInfoManage
                                            .get(RoadRescueHomepageActivity.this,
                                                    "HomePageFragment",
                                                    errorData.message,
                                                    request_url, referer);
                                    Toast.makeText(
                                            RoadRescueHomepageActivity.this,
                                            errorData.message,
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mProgressDialog.dismiss();
                        Toast.makeText(
                                RoadRescueHomepageActivity.this,
                                getResources()
                                        .getString(
                                                R.string.request_error),
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        // Routes clicks by view id for back, the support phone, the rescuer's phone, calling
        // rescue and cancelling rescue.
        Intent intent;
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btn_right:

                intent = new Intent();
                intent.setAction(Intent.ACTION_DIAL);
                intent.setData(Uri.parse(consult_phone));
                startActivity(intent);
                break;
            // Dials the rescuer's phone from mRescueOrderData. updateUi makes this button visible
            // only when that phone number is non-empty.
            case R.id.iv_staff_mobile:
                intent = new Intent();
                intent.setAction(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + mRescueOrderData.staff_mobile));
                startActivity(intent);
                break;
            // Calling rescue needs a location fix, then a login, then no unresolved order. Each
            // missing condition leads to its own screen or dialog instead of the car list.
            case R.id.tv_call_rescue:
                if (isLocationSuccess) {
                    if (isLogin) {
                        if (hasHistoryOrder) {
                            showHasOrderTip();
                        } else {
                            loadCarList();
                        }
                    } else {
                        Intent intent1 = new Intent(this,
                                LoginActivity.class);
                        startActivity(intent1);
                    }
                } else {
                    // Without a fix, the GPS dialog is shown if GPS is off. Otherwise a dialog
                    // advises moving to an open area so the position can be found.
                    if (!isOpen()) {
                        showGPSTips();
                    } else {
                        CommonDialog2 dialog = new CommonDialog2(
                                RoadRescueHomepageActivity.this, "",
                                "定位失败，请移至空旷的地方，便于帮助定位", "取消", "确定");
                        dialog.show();
                    }

                }

                break;
            // Sends the cancel request directly, with no confirmation step in between.
            case R.id.tv_cancel_rescue:  //取消救援
                loadRescueCancel();
                break;
            default:

                break;
        }
    }

    /**
     * Receives car changes posted on EventBus through the onEvent naming convention, keyed by
     * operator_type. The car views written here are created by showCarInfoDialog, so these updates
     * target that dialog.
     */
    public void onEvent(MyCarListData data) {
        if (data != null) {
            if (data.operator_type == 0) {  //选中汽车
                // A selection counts only when the event has hasCar false; otherwise the current
                // choice is kept.
                if (!data.hasCar) {
                    jekun_user_car_id = data.id;
                    String license_province = data.license_province;
                    String license_letter = data.license_letter;
                    car_license = data.car_license;
                    tv_car_license.setText(license_province
                            + license_letter + car_license);

                    String car_icon = data.car_brand_logo;
                    ImageLoader.getInstance().displayImage(car_icon, iv_car_icon,
                            mOption);

                }
            } else if (data.operator_type == 1) {  //编辑某辆车
                // Edits and deletions affect the dialog only when they concern the car currently
                // chosen for the rescue.
                if (jekun_user_car_id.equals(data.id)) {
                    String license_province = data.license_province;
                    String license_letter = data.license_letter;
                    String car_license = data.car_license;
                    String ll = license_province + license_letter + car_license;
                    tv_car_license.setText(ll);
                }

            } else if (data.operator_type == 2) {  //删除某辆车
                if (jekun_user_car_id.equals(data.id)) {
                    jekun_user_car_id = "";
                    tv_car_license.setText("请选择汽车");
                    iv_car_icon.setImageResource(-1);
                }
            } else if (data.operator_type == 3) {  //添加汽车
                // A newly added car becomes the chosen car straight away, replacing any earlier
                // choice.
                jekun_user_car_id = data.id;
                String license_province = data.license_province;
                String license_letter = data.license_letter;
                car_license = data.car_license;
                tv_car_license.setText(license_province
                        + license_letter + car_license);

                String car_icon = data.car_brand_logo;
                ImageLoader.getInstance().displayImage(car_icon, iv_car_icon, mOption);
            } else if (data.operator_type == 4) {
                iv_car_icon.setImageResource(-1);
                tv_car_license.setText("请添加汽车");
                jekun_user_car_id = "";
            }
        }
    }

    /**
     * Called by the map when my-location is enabled. It keeps the listener and starts
     * AmapLocationModule, whose callbacks feed the position fields, the address and
     * isLocationSuccess.
     */
    @SuppressLint("LongLogTag")
    @Override
    public void activate(OnLocationChangedListener listener) {
        Log.i(TAG, "activate: ");
        mListener = listener;
        locationModule = new AmapLocationModule(context);
        locationModule.locationCallback = new AmapLocationModule.AmapLocationCallback() {
            @Override
            public void onRequestLocationSuccess(AMapLocation amapLocation) {
                // A fix is used only while the map listener is still set. The fix also updates the
                // map's own location dot.
                if (mListener != null && amapLocation != null) {
                    mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
                    try {
                        // Address building is wrapped in a try, so an exception while joining the
                        // parts leaves the previous address in place.
                        address = amapLocation.getDistrict()
                                + amapLocation.getRoad() + amapLocation.getPoiName();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // These coordinates unlock route planning and store loading, which all require
                    // positive values.
                    user_latitude = amapLocation.getLatitude();
                    user_longitude = amapLocation.getLongitude();
                    // The address label is replaced only while it still shows the loading
                    // placeholder text, so later fixes do not overwrite the first address.
                    if (tv_address.getText().toString().contains("获取地址中")) {
                        tv_address.setText(address);
                    }
                    isLocationSuccess = true;
                } else {
                    isLocationSuccess = false;
                    Toast.makeText(RoadRescueHomepageActivity.this, "定位失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onRequestLocationFail() {
                // On failure, a second attempt through alternativeLocation is made only if fine
                // location permission is granted; otherwise the user gets a toast.
                if (EasyPermissions.hasPermissions(context, Manifest.permission.ACCESS_FINE_LOCATION)){

                    locationModule.alternativeLocation();

                }else{
                    Toast.makeText(context, "无法获取您的位置信息", Toast.LENGTH_SHORT).show();
                }

            }
        };

        // If the alternative lookup also fails, only a toast is shown and isLocationSuccess keeps
        // its previous value.
        locationModule.setAlternativeLocationCallBack(new AmapLocationModule.AlternativeLocationCallBack() {
            @Override
            public void AlternativeLocationFial() {
                Toast.makeText(context, "无法获取您的位置信息", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Dropping the listener stops the location callback from pushing fixes to the map.
     */
    @Override
    public void deactivate() {
        mListener = null;
    }

    /**
     * Fixes arrive through AmapLocationModule's callback rather than through this method, so it
     * stays empty.
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
    }

    // 获取radiogroup点击状态
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

    }



    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }



    /**
     * 监听点击infowindow窗口事件回调
     */
    @Override
    public void onInfoWindowClick(Marker marker) {

    }

    /**
     * 监听拖动marker时事件回调
     */
    @Override
    public void onMarkerDrag(Marker marker) {

    }

    /**
     * 监听拖动marker结束事件回调
     */
    @Override
    public void onMarkerDragEnd(Marker marker) {


    }

    /**
     * 监听开始拖动marker事件回调
     */
    @Override
    public void onMarkerDragStart(Marker marker) {

    }

    /**
     * 监听amap地图加载成功事件回调
     */
    @Override
    public void onMapLoaded() {

    }

    @Override
    public View getInfoWindow(Marker marker) {

        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    /**
     * Offers to open the location settings. If no activity handles that screen, the general
     * settings screen is tried, and a second failure is ignored.
     */
    private void showGPSTips() {
        final CommonDialog2 dialog1 = new CommonDialog2(
                RoadRescueHomepageActivity.this, "温馨提示",
                "开启gps能帮助您更准确定位", "取消", "确定");
        dialog1.setOnSureClickListener(new CommonDialog2.SureClickListener() {

            @Override
            public void onClick() {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                try {
                    startActivityForResult(intent, 0);
                } catch (ActivityNotFoundException ex) {
                    intent.setAction(Settings.ACTION_SETTINGS);
                    try {
                        startActivityForResult(intent, 0);
                    } catch (Exception e) {
                    }
                }

            }
        });
        dialog1.show();
    }

    /**
     * Offers to resume the unfinished order. Accepting maps order_status to a screen status;
     * cancelling returns the screen to idle.
     */
    private void showHasOrderTip() {
        orderDialog = new CommonDialog2(this, "订单提醒",
                "你有一个正在进行中的订单，点击进入恢复救援", "取消", "进入");
        orderDialog.show();

        orderDialog.setOnSureClickListener(new CommonDialog2.SureClickListener() {

            @Override
            public void onClick() {
                // hasHistoryOrder is cleared before the mapping, so after accepting, the call
                // button no longer reopens this dialog.
                hasHistoryOrder = false;
                // Rebuilds the waiting time from created_at, which is in seconds. If the order was
                // created 90 seconds ago, dura is 90 and then 90000 ms, and the chronometer base
                // becomes elapsedRealtime minus 90000, so it shows 01:30.
                long now = System.currentTimeMillis() / 1000;
                long dura = now - created_at;
                dura = dura * 1000;
                // Server statuses "1" and "2" mean waiting, "3" means the rescuer has answered and
                // "4" means the rescuer has set out. "6" only clears the flag and changes no
                // panels, and any other value returns to idle.
                if (order_status.equals("1") || order_status.equals("2")) {
                    status = 1;
                    updateUi(SystemClock.elapsedRealtime() - dura);

                } else if (order_status.equals("3")) {
                    status = 2;
                    updateUi(0);
                } else if (order_status.equals("4")) {
                    gotoRescue = true;
                    status = 3;
                    updateUi(0);
                } else if (order_status.equals("6")) {
                    hasHistoryOrder = false;
                } else {
                    status = 0;
                    updateUi(0);
                }
            }
        });
        // Cancelling leaves hasHistoryOrder true, so the next call-button tap shows this dialog
        // again instead of starting a new order.
        orderDialog.setOnCancelListener(new CommonDialog2.CancelClickListener() {  //取消查看历史订单

            @Override
            public void onClick() {
                status = 0;
                updateUi(0);

            }
        });
    }

    /**
     * Builds the confirm dialog for the chosen car. It has buttons to switch car, to close, and to
     * file the rescue request.
     */
    private void showCarInfoDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.roadrescue_user_info_dialog_layout,
                null);
        // The car icon and license views are stored in fields so that onEvent and onActivityResult
        // can update this dialog after the user picks another car.
        iv_car_icon = (ImageView) view.findViewById(R.id.iv_car_icon);
        tv_car_license = (TextView) view.findViewById(R.id.tv_car_license);
        TextView tv_select_car = (TextView) view.findViewById(R.id.tv_select_car);
        TextView tv_call_rescue = (TextView) view.findViewById(R.id.tv_call_rescue);
        TextView tv_message = (TextView) view.findViewById(R.id.tv_message);
        ImageView iv_dialog_close = (ImageView) view.findViewById(R.id.iv_dialog_close);
        ImageLoader.getInstance().displayImage(car_icon, iv_car_icon, mOption);
        tv_car_license.setText(car_license);
        try {
            tv_message.setText("请保持" + user_name + "号码畅通\n维修师傅将给你致电确认车辆故障情况\n本次救援收费，详情与师傅确认");
        } catch (Exception e) {
            tv_message.setText("将有维修师傅给你致电确认车辆故障情况；\n 请保持" + user_name + "电话畅通！");
        }

        tv_call_rescue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Filing is allowed only when a car id is set. The dialog is dismissed before the
                // request so its progress dialog is not hidden behind it.
                if (jekun_user_car_id == null || jekun_user_car_id.equals("")) {
                    Toast.makeText(RoadRescueHomepageActivity.this, "请先选择车辆", Toast.LENGTH_SHORT).show();
                } else {
                    userInfoDialog.dismiss();
                    loadRescueCreate();
                }
            }
        });
        // The current car id is passed along so the list can mark it. The choice comes back
        // through onActivityResult with SELECT_CAR.
        tv_select_car.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(
                        RoadRescueHomepageActivity.this,
                        CarListActivity.class);
                intent.putExtra(
                        "jekun_user_car_id",
                        jekun_user_car_id);
                intent.putExtra("tag", 0x09);
                startActivityForResult(intent,
                        SELECT_CAR);
                overridePendingTransition(
                        R.anim.push_up_in,
                        R.anim.push_down_in);
            }
        });
        iv_dialog_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userInfoDialog.dismiss();
            }
        });

        builder.setView(view);
        userInfoDialog = builder.create();

        // A transparent window background lets the layout's own shape show, and TOP gravity places
        // the dialog at the top of the screen.
        ColorDrawable drawable = new ColorDrawable(Color.TRANSPARENT);
        userInfoDialog.getWindow().setBackgroundDrawable(drawable);
        userInfoDialog.getWindow().setGravity(Gravity.TOP);
        userInfoDialog.show();
    }

    /**
     * Any result carrying data is handled, whatever its resultCode. The SELECT_CAR branch expects
     * a MyCarListData under carData and the car dialog's views to exist already.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            switch (requestCode) {
                case SELECT_CAR:
                    MyCarListData listData = (MyCarListData) data
                            .getSerializableExtra("carData");
                    jekun_user_car_id = listData.id;
                    tv_car_license.setText(listData.license_province
                            + listData.license_letter + listData.car_license);
                    ImageLoader.getInstance().displayImage(
                            listData.car_brand_logo, iv_car_icon, mOption);
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * The one place that turns status into panel visibility, title and map overlays. base is used
     * only for status 1, as the chronometer base; every other caller passes 0. For statuses 2 and
     * 3, the rescuer panel and map are refreshed only when mRescueOrderData is set.
     */
    private void updateUi(long base) {
        if (status == 0) {
            gotoRescue = false;
            tv_title.setText("救援");

            ll_address.setVisibility(View.VISIBLE);
            ll_waiting_rescue.setVisibility(View.GONE);
            ll_rescue_person.setVisibility(View.GONE);
            ll_rescue.setVisibility(View.VISIBLE);
            tv_call_rescue.setVisibility(View.VISIBLE);
            tv_cancel_rescue.setVisibility(View.GONE);
            // Idle state: the map is cleared and then the estimate marker from the last route and
            // the store markers are drawn again.
            routeType = 0;
            mAmap.clear();
            initMarker();
            initStoreMarker();
        } else if (status == 1) {
            gotoRescue = false;
            routeType = 1;
            tv_title.setText("等待应答");
            ll_address.setVisibility(View.GONE);
            ll_waiting_rescue.setVisibility(View.VISIBLE);
            ll_rescue_person.setVisibility(View.GONE);
            ll_rescue.setVisibility(View.VISIBLE);
            tv_call_rescue.setVisibility(View.GONE);
            tv_cancel_rescue.setVisibility(View.VISIBLE);
            // The chronometer counts from base. Callers pass the current time for a new order, or
            // a time in the past when resuming an older one.
            mChronometer.setBase(base);
            mChronometer.start();

            mAmap.clear();
            initStoreMarker();
            initCustomCurrentMarker();

            // 绘制个性覆盖物标志
            View view = View.inflate(this,
                    R.layout.layout_rescue_current_location_marker, null);

            // Waiting state: stores and the user's current-location marker are drawn; the marker
            // is added twice from the same layout, once by initCustomCurrentMarker and once here.
            LatLng user_point = new LatLng(user_latitude,
                    user_longitude);
            mAmap.addMarker(new MarkerOptions().position(user_point)
                    .icon(BitmapDescriptorFactory.fromView(view))
                    .draggable(true));
        } else if (status == 2) {
            gotoRescue = false;
            routeType = 1;
            tv_title.setText("确认救援问题");
            ll_address.setVisibility(View.GONE);
            ll_waiting_rescue.setVisibility(View.GONE);
            ll_rescue_person.setVisibility(View.VISIBLE);
            ll_rescue.setVisibility(View.GONE);
            // Without order data, the answered state changes only the title and panels and leaves
            // the map untouched.
            if (mRescueOrderData != null) {
                ImageLoader.getInstance().displayImage(mRescueOrderData.staff_avatar, iv_staff_avatar, mOption);
                tv_staff_name.setText(mRescueOrderData.staff_name);
                tv_staff_number.setText("工号：" + mRescueOrderData.staff_job_number);
                // The rescuer's phone button and the problem row are shown only when their fields
                // are non-empty.
                if (mRescueOrderData.staff_mobile == null
                        || mRescueOrderData.staff_mobile.equals("")) {
                    iv_staff_mobile.setVisibility(View.GONE);
                } else {
                    iv_staff_mobile.setVisibility(View.VISIBLE);
                }
                if (mRescueOrderData.content == null
                        || mRescueOrderData.content.equals("")) {
                    ll_car_problem.setVisibility(View.GONE);
                } else {
                    ll_car_problem.setVisibility(View.VISIBLE);
                    tv_car_problem.setText(mRescueOrderData.content);
                }


                mAmap.clear();
                initCustomCurrentMarker();
                // 绘制个性覆盖物标志
                View view = View.inflate(this,
                        R.layout.layout_rescue_confirm_problem_marker, null);

                // Despite the name user_point, this marker is placed at the rescuer's coordinates
                // taken from the order.
                LatLng user_point = new LatLng(
                        mRescueOrderData.staff_latitude,
                        mRescueOrderData.staff_longitude);
                mAmap.addMarker(new MarkerOptions().position(user_point)
                        .title("")
                        .icon(BitmapDescriptorFactory
                                .fromView(view))
                        .perspective(true));

            }
        } else if (status == 3) {
            // gotoRescue must be true before setRescueRouteMarker runs, because that method
            // returns early while it is false.
            gotoRescue = true;
            routeType = 1;
            tv_title.setText("救援中");
            ll_address.setVisibility(View.GONE);
            ll_waiting_rescue.setVisibility(View.GONE);
            ll_rescue_person.setVisibility(View.VISIBLE);
            ll_rescue.setVisibility(View.GONE);
            if (mRescueOrderData != null) {
                ImageLoader.getInstance().displayImage(mRescueOrderData.staff_avatar, iv_staff_avatar, mOption);
                tv_staff_name.setText(mRescueOrderData.staff_name);
                tv_staff_number.setText("工号：" + mRescueOrderData.staff_job_number);
                if (mRescueOrderData.staff_mobile == null
                        || mRescueOrderData.staff_mobile.equals("")) {
                    iv_staff_mobile.setVisibility(View.GONE);
                } else {
                    iv_staff_mobile.setVisibility(View.VISIBLE);
                }
                if (mRescueOrderData.content == null
                        || mRescueOrderData.content.equals("")) {
                    ll_car_problem.setVisibility(View.GONE);
                } else {
                    ll_car_problem.setVisibility(View.VISIBLE);
                    tv_car_problem.setText("车辆问题：" + mRescueOrderData.content);
                }
                // The en-route map is drawn by setRescueRouteMarker, which plans the route from
                // the rescuer to the user.
                setRescueRouteMarker();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        // Clearing the location listener on pause means fixes delivered while the activity is
        // paused show the failure toast instead of moving the location dot.
        mListener=null;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Tears down in this order: the map view, the last request, the receiver and EventBus, the
     * open dialogs and the polling timer.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        if (mAmap != null) {
            mAmap = null;
        }
        if (mRequest != null) {
            mRequest.cancel();
        }
        // The receiver was registered once in onCreate, so it is unregistered here exactly once.
        unregisterReceiver(myReceiver);
        EventBus.getDefault().unregister(this);
        if (userInfoDialog != null) {
            userInfoDialog.dismiss();
            userInfoDialog = null;
        }
        if (orderDialog != null) {
            orderDialog.dismiss();
            orderDialog = null;
        }
        // Cancelling the timer stops further polling. A run that is already in progress may still
        // finish.
        if (timer != null) {

            timer.cancel();
        }


    }

    /**
     * Fetches one order's details and maps its server status onto the screen. It is used by
     * polling, by the rescueOrderUpdate broadcast and by the resume flow.
     */
    private void loadRescueMsg(String id) {
        mRequest = NetRequest.loadRescueMsg(this, rescue_view_url,
                rescue_view_url_path, id,
                new Response.Listener<RescueOrderDetailType>() {

                    @Override
                    public void onResponse(RescueOrderDetailType rescueDetailData) {
                        if (rescueDetailData.success.equals("true")) {
                            mRescueOrderData = rescueDetailData.data;
                            if (mRescueOrderData != null) {
                                staff_latitude = mRescueOrderData.staff_latitude;
                                staff_longitude = mRescueOrderData.staff_longitude;
                                String order_status = mRescueOrderData.status;
                                // Statuses "1" and "2" only set status to waiting without
                                // redrawing, because the waiting panels are already showing while
                                // polling.
                                if (order_status.equals("1")) {
                                    status = 1;
                                } else if (order_status.equals("2")) {
                                    status = 1;
                                } else if (order_status.equals("3")) {
                                    // Answered (3) and set-out (4) redraw the screen. Status 4
                                    // also sets gotoRescue first so that the rescuer route is
                                    // drawn.
                                    status = 2;
                                    updateUi(0);
                                } else if (order_status.equals("4")) {
                                    gotoRescue = true;
                                    status = 3;
                                    updateUi(0);
                                } else if (order_status.equals("5")) {
                                    // A closed order (5) returns to idle and clears the resume
                                    // flag, then tells the user in a dialog.
                                    gotoRescue = false;
                                    hasHistoryOrder = false;
                                    status = 0;
                                    updateUi(0);
                                    CommonDialog2 dialog = new CommonDialog2(RoadRescueHomepageActivity.this, "", "订单已关闭，如有疑问请联系客服", "取消", "关闭");
                                    dialog.show();
                                } else if (order_status.equals("6")) {
                                    // Status "6" hands the order data to RoadRescueEnsureActivity.
                                    // This screen's status is left as it was.
                                    hasHistoryOrder = false;
                                    gotoRescue = false;
                                    Intent intent = new Intent(RoadRescueHomepageActivity.this, RoadRescueEnsureActivity.class);
                                    intent.putExtra("orderData", mRescueOrderData);
                                    startActivity(intent);

                                }

                            }


                        } else {
                            // A failed response is expected to carry data with a status; "401"
                            // asks the user to log in again, and anything else shows the message.
                            if (rescueDetailData.data.status.equals("401")) {  //登录过期的处理
                                Toast.makeText(RoadRescueHomepageActivity.this, "请重新登录", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(RoadRescueHomepageActivity.this, rescueDetailData.data.message, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(
                                RoadRescueHomepageActivity.this,
                                getResources()
                                        .getString(
                                                R.string.request_error),
                                Toast.LENGTH_SHORT).show();
                    }
                }, RescueOrderDetailType.class);
    }

    /**
     * The map view must save its own state alongside the activity's.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onBusRouteSearched(BusRouteResult result, int rCode) {

    }

    /**
     * Handles every drive route started by this screen. routeType, read when the result arrives,
     * decides whether the result becomes the store-estimate marker (0) or the rescuer marker with
     * distance and time (1).
     */
    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int rCode) {

        if (result != null && result.getPaths() != null) {
            mDriveRouteResult = result;
            // Only the first path of the result is used, for both its duration in seconds and its
            // distance in meters.
            final DrivePath drivePath = mDriveRouteResult.getPaths().get(0);
            dur = (int) drivePath.getDuration();
            float dis = drivePath.getDistance();
            // For routeType 0, predictTime is stored and initMarker draws the estimate at the
            // user's position.
            if (routeType == 0) {
                predictTime = dur;
                initMarker();
            } else if (routeType == 1) {
                // 加载工人自定义图标
                LatLng latLng = new LatLng(staff_latitude, staff_longitude);
                // The rescuer marker is a view inflated from the layout, filled with distance and
                // time, and converted to a marker icon.
                View view = View.inflate(this,
                        R.layout.layout_rescue_route_marker, null);
                TextView tvDistance = (TextView) view
                        .findViewById(R.id.tv_distance);
                TextView tvTime = (TextView) view
                        .findViewById(R.id.tv_time);

                TextView tvDisType = (TextView) view.findViewById(R.id.tv_dis_type);
                // Distances from 1000 meters up are shown in kilometers. For example, 2500 meters
                // is shown as 2.5 km, while 800 meters stays 800.0 with the meter unit.
                if (dis > 1000 || dis == 1000) {
                    dis = dis / 1000;
                    tvDisType.setText("公里");
                } else {
                    tvDisType.setText("米");
                }
                tvDistance.setText(dis + "");
                // Seconds become whole minutes through integer division, and then 5 minutes are
                // added. For example, 610 seconds gives 10 + 5 = 15 minutes.
                long duration = 5 + (dur / 60); // 秒转换为分钟,外加5分钟误差
                tvTime.setText(Math.round(duration) + "");
                mAmap.addMarker(new MarkerOptions()
                        .icon(BitmapDescriptorFactory.fromView(view))
                        .position(latLng).draggable(true));

            }
        }
    }

    /**
     * Draws the drive-time estimate marker at the user's position, but only after a store route
     * result has set predictTime above 0.
     */
    private void initMarker() {
        if (predictTime > 0) {
            View view = View.inflate(this, R.layout.map_infowindow_layout,
                    null);
            TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
            // The minutes are computed from dur, the most recent route result of either type, in
            // the same way as the rescuer marker: 5 plus whole minutes.
            long duration = 5 + (dur / 60); // 秒转换为分钟,外加5分钟
            tv_time.setText(Math.round(duration) + "");

            // A null map means no marker is added. This can happen after onDestroy, when mAmap has
            // been set to null.
            LatLng latLng = new LatLng(user_latitude, user_longitude);
            if (mAmap != null) {
                mAmap.addMarker(new MarkerOptions()
                        .position(latLng)
                        .title("")
                        .icon(BitmapDescriptorFactory.fromView(view))
                        .draggable(true));
            }

        }
    }

    /**
     * Draws the user's current-location marker from its custom layout. Several stages use it after
     * clearing the map.
     */
    private void initCustomCurrentMarker() {
        View view = View.inflate(this,
                R.layout.layout_rescue_current_location_marker, null);

        LatLng user_point = new LatLng(user_latitude,
                user_longitude);
        mAmap.addMarker(new MarkerOptions().position(user_point).title("")
                .icon(BitmapDescriptorFactory.fromView(view)).draggable(true));
    }

    /**
     * Adds one marker per store with positive coordinates. Each marker shows the store name, taken
     * from an inflated layout that is turned into a bitmap.
     */
    private void initStoreMarker() {
        if (storeList != null && storeList.size() > 0) {
            for (int i = 0; i < storeList.size(); i++) {
                // Stores with a zero or negative coordinate are skipped, so missing positions
                // reported as 0 never reach the map.
                if (storeList.get(i).latitude > 0
                        && storeList.get(i).longitude > 0) {
                    LatLng latLng = new LatLng(
                            storeList.get(i).latitude,
                            storeList.get(i).longitude);
                    MarkerOptions markerOptions = new MarkerOptions();
                    if (mAmap != null) {
                        View markerNightView = getLayoutInflater().inflate(R.layout.layout_rescue_marker, null);
                        TextView tvStoreName = (TextView) markerNightView.findViewById(R.id.tv_store_name);
                        tvStoreName.setText(storeList.get(i).store_name);
                        Bitmap bitMap = PictureUtils.convertViewToBitmap(markerNightView);
                        // An anchor of (0, 1) puts the bitmap's bottom-left corner on the store's
                        // coordinate.
                        mAmap.addMarker(markerOptions.position(latLng)
                                .title("")
                                .icon(BitmapDescriptorFactory
                                        .fromBitmap(bitMap))
                                .perspective(true).anchor(0f, 1.0f));

                    }

                }
            }
        }

    }

    @Override
    public void onRideRouteSearched(RideRouteResult result, int rCode) {

    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int rCode) {

    }

    /**
     * 在地图上添加覆盖物
     */
    private void setRescueRouteMarker() {
        // Works only after the rescuer has set out. It clears the map, draws the user marker and
        // starts a rescuer-to-user drive query. Callers set routeType to 1 so that
        // onDriveRouteSearched adds the rescuer marker with distance and time.
        if (gotoRescue) {
            mAmap.clear();
            initCustomCurrentMarker();
            tv_title.setText("救援人员已出发");
            LatLonPoint staff_latLong = new LatLonPoint(
                    staff_latitude, staff_longitude);
            LatLonPoint user_latLong = new LatLonPoint(
                    user_latitude, user_longitude);
            mRouteSearch = new RouteSearch(this);
            mRouteSearch.setRouteSearchListener(this);
            final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                    staff_latLong, user_latLong);
            final RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(
                    fromAndTo,
                    RouteSearch.DrivingDefault, null, null,
                    "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
            mRouteSearch.calculateDriveRouteAsyn(query);
        }
    }

}
