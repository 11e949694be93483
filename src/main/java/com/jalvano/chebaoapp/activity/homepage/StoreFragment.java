/*
 * Shows a store map with a slide-up store list for the user's area or a chosen city, plus a detail
 * panel for one store. Startup runs in order: views are injected, and onLocation's city and
 * service check picks the main layout or a hint panel. Once the map has loaded, the init request
 * supplies the default city and coordinates, then the first list request runs and the map's
 * location layer is enabled. Each location fix stores the user's coordinates and reloads page 1.
 * The list markers, the single detail marker, storeData and scrollStatus are shared state that the
 * click, search, event and marker handlers all read and change.
 */
package com.jalvano.chebaoapp.activity.homepage;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.model.NaviLatLng;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.common.CommonWebViewActivity;
import com.jalvano.chebaoapp.activity.common.ErrorInfoManage;
import com.jalvano.chebaoapp.activity.common.SearchActivity;
import com.jalvano.chebaoapp.activity.my.GotoFnStoreDialogFragment;
import com.jalvano.chebaoapp.adapter.StoreServiceAdapter;
import com.jalvano.chebaoapp.business.amap.AmapLocationModule;
import com.jalvano.chebaoapp.business.regionalization.CityIdModule;
import com.jalvano.chebaoapp.dialog.MapUseDialog;
import com.jalvano.chebaoapp.model.ErrorData;
import com.jalvano.chebaoapp.model.ErrorType;
import com.jalvano.chebaoapp.model.StoreInitData;
import com.jalvano.chebaoapp.model.StoreInitType;
import com.jalvano.chebaoapp.model.StoreListData;
import com.jalvano.chebaoapp.model.StoreListType;
import com.jalvano.chebaoapp.module.area.AreaDataManager;
import com.jalvano.chebaoapp.net.DefaultErrorListener;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.utils.DensityUtil;
import com.jalvano.chebaoapp.utils.DistanceCalculateUtil;
import com.jalvano.chebaoapp.utils.ImageUtil;
import com.jalvano.chebaoapp.utils.MiniProgramUtils;
import com.jalvano.chebaoapp.utils.ScreenUtils;
import com.jalvano.chebaoapp.utils.StringUtil;
import com.jalvano.chebaoapp.view.LoadingDialog;
import com.jalvano.chebaoapp.view.scrollLayout.ScrollLayout;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.orhanobut.hawk.Hawk;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * The map calls activate and deactivate on this class as its location source, and all view clicks
 * and marker clicks land in single overriding methods here.
 */
public class StoreFragment extends Fragment implements AMapLocationListener, LocationSource, View.OnClickListener, AMap.OnInfoWindowClickListener, AMap.OnMarkerClickListener, AMap.InfoWindowAdapter {

    public static final String TAG = "StoreFragment";
    private Context context;
    @ViewInject(R.id.back)
    private Button btn_back;
    @ViewInject(R.id.scroll_down_layout)
    private ScrollLayout mScrollLayout;
    @ViewInject(R.id.refreshLayout)
    private RefreshLayout refreshLayout;
    View headerView;
    TextView tv_more;
    @ViewInject(R.id.tv_near_store)
    private TextView tv_near_store;
    @ViewInject(R.id.tv_new_store)
    private TextView tv_new_store;
    @ViewInject(R.id.mapView)
    private MapView mapView;
    @ViewInject(R.id.listview_store)
    private ListView mListView;
    @ViewInject(R.id.ll_store_detail)
    private LinearLayout ll_store_detail;
    @ViewInject(R.id.ll_store)
    private LinearLayout ll_store;
    @ViewInject(R.id.tv_distance)
    private TextView tv_distance;
    @ViewInject(R.id.rl_store_dialog_close)
    private RelativeLayout rl_store_dialog_close;
    @ViewInject(R.id.ll_switch_city)
    private LinearLayout ll_switch_city;
    @ViewInject(R.id.iv_guide)
    private ImageView iv_guide;
    @ViewInject(R.id.iv_store_search)
    private ImageView iv_store_search;
    @ViewInject(R.id.top_title)
    private TextView tv_title;
    @ViewInject(R.id.iv_back)
    private ImageView ivBack;
    @ViewInject(R.id.ll_main)
    private LinearLayout ll_main;

    @ViewInject(R.id.iv_store_pic)
    private ImageView iv_store_pic;
    @ViewInject(R.id.tv_store_name)
    private TextView tv_store_name;
    @ViewInject(R.id.tv_store_num)
    private TextView tv_store_num;
    @ViewInject(R.id.tv_store_address)
    private TextView tv_store_address;
    @ViewInject(R.id.tv_phone)
    private TextView tv_phone;
    @ViewInject(R.id.tv_navigation)
    private TextView tv_navigation;
    @ViewInject(R.id.ll_store_msg)
    private LinearLayout ll_store_msg;
    @ViewInject(R.id.tv_city)
    private TextView tv_city;

    /**
     * Base address of the store detail page; the ll_store_detail click appends the current store's
     * id and then "&from=app".
     */
    private String store_detail_url = "http://wap.storeinfo.example/store/intro?store_id=";
    /**
     * Both request addresses are empty until initView builds them from the configured server
     * address.
     */
    private String store_list_url = "";
    private String store_init_url = "";

    /**
     * Backing list shared with mAdapter. Page 1 responses replace its contents and later pages
     * append, and initStoreMarker draws markers from all of it.
     */
    private List<StoreListData> storeList = new ArrayList<StoreListData>();
    private AMap mAmap;

    //用于接收位置信息
    private LocationSource.OnLocationChangedListener mListener;
    /**
     * Zero means no fix yet. While either value is 0, initStoreMarker centers on the server
     * defaults instead, and the search screen receives 0 coordinates.
     */
    private double user_longitude = 0, user_latitude = 0;
    /**
     * page is the page to request and page_count comes from the last list response. With
     * page_count 3, a load-more pull at page 3 makes page 4, which only shows the "no more data"
     * toast.
     */
    private int per_page = 20, page = 1, page_count = 1;
    /**
     * Request codes that let onActivityResult tell the city picker's result from the store search
     * result.
     */
    private static final int SWITCH_CITY = 1, STORE_SEARCH = 2;
    /**
     * Last state reported by onScrollFinished; it starts as OPENED to match the setToOpen call in
     * initView.
     */
    private ScrollLayout.Status scrollStatus = ScrollLayout.Status.OPENED;
    private StoreServiceAdapter mAdapter;
    /**
     * Store currently shown in the detail panel. List taps, marker taps, search results and
     * EventBus events set it; the phone, navigation and detail clicks read it.
     */
    private StoreListData storeData;
    private List<String> mapAppList = new ArrayList<>();
    private AmapLocationModule locationModule;
    private NaviLatLng mStartPoint;
    private List<NaviLatLng> mStartPoints = new ArrayList<>();
    /**
     * city is sent with list requests and changed by the city picker, and user_city is sent to the
     * search screen. The init response overwrites both with the server's default city.
     */
    private String city = "广州市", user_city = "广州市", defaultCity;
    private List<Marker> markerList = new ArrayList<Marker>();

    /**
     * Server-supplied map center, used until the user's own position is known.
     */
    private double default_longitude, default_latitude;
    private LoadingDialog loadingDialog;
    /**
     * City names from the init response; checkCity matches against them and the city picker
     * receives them.
     */
    private String[] allCity;

    /**
     * Reacts only to the "tag_page_refresh" action by switching to the open-city layout; any
     * exception from that is caught and printed.
     */
    private BroadcastReceiver MyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("tag_page_refresh".equals(action)) {
                try{
                    onCityOpenServiceUI();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * Created anew on every onLocation call, including the one made after returning from the
     * settings screen.
     */
    private CityIdModule cityIdModule;
    public static final int LOCATION = 3;
    /**
     * Request code for the app settings screen; onActivityResult checks it even when the result
     * carries no data.
     */
    private int settingResultCode = 10011;
    @ViewInject(R.id.rl_container)
    private RelativeLayout rlContainer;
    @ViewInject(R.id.tv_hint_msg)
    private TextView tvHintMsg;
    @ViewInject(R.id.bt_search_location)
    private Button btSearchLocation;
    @ViewInject(R.id.iv_alert)
    private ImageView ivHintIcon;
    @ViewInject(R.id.bt_open_location)
    private Button btOpenLocation;
    @ViewInject(R.id.bt_change_city)
    private Button btChangeCity;
    @ViewInject(R.id.tv_status)
    private TextView tvStatus;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Not attached here because the fragment manager adds the returned view to the container
        // itself.
        View view = inflater.inflate(R.layout.fragment_store, container, false);
        // Fills every @ViewInject field from this view; all of those fields are null before this
        // call.
        ViewUtils.inject(this, view);
        return view;

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();
        // MapView needs the lifecycle forwarded; onCreate must run before initMap calls getMap.
        mapView.onCreate(savedInstanceState);
        // EventBus rejects registering the same subscriber twice, so the check keeps a repeated
        // onActivityCreated from failing.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        // Button listeners and the list adapter are set up before onLocation, which can call
        // initView at once. initMap only installs the load listener, so the init request waits for
        // the map.
        initLocationUI();
        initRefreshLayout();
        initNavigation();
        iniListView();
        initMap();
        onLocation();
        registerBroadcast();


    }


    private void initNavigation() {
        tv_title.setText("集群门店");
        btn_back.setVisibility(View.VISIBLE);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes the whole hosting activity, not just this fragment.
                getActivity().finish();
            }
        });

    }


    /**
     * Paired with unregisterReceiver in onDestroy.
     */
    private void registerBroadcast() {
        IntentFilter updataIntent = new IntentFilter();
        updataIntent.addAction("tag_page_refresh");
        getActivity().registerReceiver(MyReceiver, updataIntent);
    }

    /**
     * If the area data already holds a successful location, initView runs at once. Otherwise
     * cityIdModule locates the user and reports through onAllServicePage: a failed location shows
     * the settings hint, and a successful one shows the main layout or the no-service hint. The
     * other two callbacks do nothing here.
     */
    private void onLocation() {
        cityIdModule = new CityIdModule(getActivity());
        cityIdModule.callback = new CityIdModule.CityIdModuleCallback() {
            @Override
            public void onComplete(String cityName, String cityId, boolean isOpen, boolean isSuccess, String message) {

            }

            @Override
            public void onAllServicePage(boolean isLocationSuccess, boolean isCityOpen, String city, String title, String status) {
                if (isLocationSuccess) {
                    setLocationSuccessCityNoOpenUI(isCityOpen, title, status);
                } else {
                    setLocationFail(title, status);
                }
            }

            @Override
            public void onSeviceLocation(boolean isLocationSuccess, String cityName, boolean isCityOpen, String hintMsg, String btnTitle, boolean isShowHint) {

            }
        };
        AreaDataManager.currentPage = 2;
        if (!AreaDataManager.isLocationSuccess()) {
            cityIdModule.onLocation(getFragmentManager());

        } else {
            initView();
        }
    }
    /**
     * Wires the three hint-panel buttons. Open-location launches this app's system settings for a
     * result so onActivityResult can rerun onLocation; the other two open the city selector
     * without waiting for a result.
     */
    private void initLocationUI() {
        btOpenLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent settingIntent = AreaDataManager.getAppDetailSettingIntent(getContext());
                startActivityForResult(settingIntent, settingResultCode);
            }
        });
        btSearchLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(),SelectCityActivity.class);
                startActivity(intent);
            }
        });
        btChangeCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(),SelectCityActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Hint panel for a failed location: offers opening settings or searching a city, and hides
     * change-city.
     */
    private void setLocationFail(String title, String status) {
        ivHintIcon.setImageResource(R.mipmap.ic_alert);
        tvHintMsg.setText(title);
        ll_main.setVisibility(View.GONE);
        rlContainer.setVisibility(View.VISIBLE);
        btChangeCity.setVisibility(View.GONE);
        btSearchLocation.setVisibility(View.VISIBLE);
        btOpenLocation.setVisibility(View.VISIBLE);
        tvStatus.setText(status);
    }

    /**
     * An open city goes to the normal layout; otherwise the hint panel shows with only the
     * change-city button.
     */
    private void setLocationSuccessCityNoOpenUI(boolean isCityOpen, String title, String status) {
        if (isCityOpen) {
            onCityOpenServiceUI();
        } else {
            ivHintIcon.setImageResource(R.mipmap.ic_city_no_service);
            ll_main.setVisibility(View.GONE);
            rlContainer.setVisibility(View.VISIBLE);
            btChangeCity.setVisibility(View.VISIBLE);
            btSearchLocation.setVisibility(View.GONE);
            btOpenLocation.setVisibility(View.GONE);
            tvHintMsg.setText(title);
            tvStatus.setText(status);
        }
    }


    /**
     * Shows the main layout and rebuilds it through initView; exceptions from either step are
     * caught and printed.
     */
    private void onCityOpenServiceUI() {
        try{
            ll_main.setVisibility(View.VISIBLE);
            rlContainer.setVisibility(View.GONE);
            initView();
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    /**
     * Pull-down goes back to page 1 and reloads, and pull-up moves to the next page. Both stop
     * their spinner after a fixed 2000 ms rather than when the response arrives.
     */
    private void initRefreshLayout() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 1; //刷新，重置列表页码参数
                loadStoreList();
                refreshlayout.finishRefresh(2000);

            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // page rises before the check, so the toast case leaves page one past page_count
                // until a refresh, a city change or a location fix sets it back to 1.
                page++;
                if (page > page_count) {
                    Toast.makeText(context, "没有更多数据", Toast.LENGTH_SHORT).show();
                } else {
                    loadStoreList();
                }
                refreshlayout.finishLoadmore(2000);

            }
        });
    }

    /**
     * Data loading starts only once the map has loaded, because the list response adds markers and
     * moves the camera.
     */
    AMap.OnMapLoadedListener mapLoadedCallback = new AMap.OnMapLoadedListener() {
        @Override
        public void onMapLoaded() {
            initData();
        }
    };

    /**
     * getMap is fetched once; mAmap goes back to null only in onDestroy.
     */
    private void initMap() {
        //初始化地图控制器对象
        if (mAmap == null) {
            mAmap = mapView.getMap();
        }
        mAmap.setOnMapLoadedListener(mapLoadedCallback);
    }

    /*
        设置定位图层与地图手势
     */
    private void initLocation() {
        // Registering this class as location source makes the map call activate, where location
        // requests start.
        mAmap.setLocationSource(this);
        mAmap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
        mAmap.getUiSettings().setZoomControlsEnabled(false);//隐藏缩放按钮
        mAmap.getUiSettings().setScaleControlsEnabled(true);
        mAmap.getUiSettings().setRotateGesturesEnabled(true);
        mAmap.getUiSettings().setScrollGesturesEnabled(true);
        mAmap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        mAmap.setMyLocationType(1);
        // Marker taps go to onMarkerClick below.
        mAmap.setOnMarkerClickListener(this);
    }

    /**
     * Because the header is added before setAdapter, position 0 is the header. Item clicks read
     * items through parent.getAdapter(), which returns null for the header, and that null is
     * handled in the click listener.
     */
    private void iniListView() {
        headerView = View.inflate(context, R.layout.header_store_fragment, null);
        tv_more = (TextView) headerView.findViewById(R.id.tv_more);
        tv_more.setOnClickListener(this);
        mListView.addHeaderView(headerView);
        mAdapter = new StoreServiceAdapter(context, storeList);
        mListView.setAdapter(mAdapter);
    }

    private int screentHeight;

    /**
     * Only the stored "is_open" value "1" shows the main layout and hides the title and back
     * button. Any other value, including a missing one, shows the no-service hint with the stored
     * city name. Every path then builds both request URLs and wires the clicks and the drawer.
     */
    private void initView() {
        String isOpenRescueService = (String) Hawk.get("is_open");
        String city = (String) Hawk.get("city_name");
        if(isOpenRescueService != null && isOpenRescueService.equals("1")){
            ll_main.setVisibility(View.VISIBLE);
            rlContainer.setVisibility(View.GONE);
            tv_title.setVisibility(View.GONE);
            btn_back.setVisibility(View.GONE);
        }else{
            rlContainer.setVisibility(View.VISIBLE);
            btSearchLocation.setVisibility(View.GONE);
            btOpenLocation.setVisibility(View.GONE);
            ivHintIcon.setImageResource(R.mipmap.ic_city_no_service);
            tvHintMsg.setText("\""+city+"\"未开通集群车宝服务");
            tvStatus.setText("无法完成操作");
            ll_main.setVisibility(View.GONE);
            tv_title.setVisibility(View.VISIBLE);
            btn_back.setVisibility(View.VISIBLE);
        }
        ivBack.setOnClickListener(this);
        store_list_url = CustomConfig.getServerip2() + "/v2/stores";
        store_init_url = CustomConfig.getServerip2() + "/v2/store/store-init";
        rl_store_dialog_close.setOnClickListener(this);

        tv_phone.setOnClickListener(this);
        tv_navigation.setOnClickListener(this);
        ll_switch_city.setOnClickListener(this);
        iv_store_search.setOnClickListener(this);

        ll_store_detail.setOnClickListener(this);


//        屏幕高度
        screentHeight = ScreenUtils.getScreenHeight(context);
//        最下方抽屉关闭时的距离顶部的距离Y轴(开头)
        mScrollLayout.setMinOffset(0);
//        最下方抽屉打开时的距离顶部的距离Y轴(中间)
        mScrollLayout.setMaxOffset((int) (screentHeight * 0.5));
//        最下方抽屉全部展开时的距离顶部的距离Y轴（结尾）
        mScrollLayout.setExitOffset(DensityUtil.dp2px(context, 139));
        // The drawer offsets above work out as follows: on a 1920 px screen the open position sits
        // at 960 px, and the exit position is 139 dp converted for the screen density.
        // showStoreDialog moves the drawer to exit to make room for the store panel.
        mScrollLayout.setIsSupportExit(true);
        mScrollLayout.setAllowHorizontalScroll(true);
        mScrollLayout.setToOpen();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap on the header row yields null here and returns without doing anything.
                storeData = (StoreListData) parent.getAdapter().getItem(position);
                if (storeData == null) {
                    return;
                }

                if(!StringUtil.isNotEmpty(storeData.is_fn) && storeData.is_fn.equals("1")){
                    gotoFnStore(storeData);
                }else{
                    showStoreDialog();
                }
            }
        });

        // Only the finished state matters here; progress and child scroll events are ignored.
        mScrollLayout.setOnScrollChangedListener(new ScrollLayout.OnScrollChangedListener() {
            @Override
            public void onChildScroll(int top) {
            }

            @Override
            public void onScrollProgressChanged(float progress) {

            }

            @Override
            public void onScrollFinished(ScrollLayout.Status currentStatus) {
                // The single-store info row shows only while CLOSED, and reaching EXIT scrolls the
                // list back to its first row.
                scrollStatus = currentStatus;
                if (scrollStatus == ScrollLayout.Status.CLOSED) {
                    ll_store_msg.setVisibility(View.VISIBLE);
                } else {
                    ll_store_msg.setVisibility(View.GONE);
                }

                if (scrollStatus == ScrollLayout.Status.EXIT) {
                    mListView.setSelection(0);
                }
            }
        });
    }

    /**
     * Opens a confirm dialog; on confirm, the store's mini program app id and path are opened and
     * the dialog is dismissed. showNow adds the dialog synchronously.
     */
    private void gotoFnStore(StoreListData storeData) {
        GotoFnStoreDialogFragment gotoFnStoreDialogFragment = new GotoFnStoreDialogFragment();
        gotoFnStoreDialogFragment.callback = new GotoFnStoreDialogFragment.GotoFnStoreCallback() {
            @Override
            public void onGotoFnStore() {
                MiniProgramUtils.gotoFnStore(getActivity(),storeData.mini_origin_appid,storeData.mini_path);
                gotoFnStoreDialogFragment.dismiss();
            }
        };
        gotoFnStoreDialogFragment.showNow(getFragmentManager(), "goto_fn");
    }

    private void initData() {
        loadStoreInitData();
    }

    /**
     * EventBus calls this for each posted StoreListData; a null store is ignored.
     */
    public void onEvent(StoreListData data) {
        storeData = data;
        if (storeData == null) {
            return;
        } else {
            showStoreDialog();
        }
    }

    private Request mRequest;

    /**
     * Fetches the store total, the city list and the default center. initLocation runs after any
     * response whose success is "true", with or without data, and after a network error. It does
     * not run when success is not "true", so the location layer stays off in that case.
     */
    private void loadStoreInitData() {
        mRequest = NetRequest.loadStoreInitData(store_init_url, new Response.Listener<StoreInitType>() {
            @Override
            public void onResponse(StoreInitType response) {
                if (response.success.equals("true")) {
                    StoreInitData initData = response.data;
                    if (initData != null) {
                        tv_store_num.setText("(" + initData.total_store + "家)");
                        allCity = initData.all_city;
                        default_longitude = initData.default_longitude;
                        default_latitude = initData.default_latitude;
                        defaultCity = initData.default_city;
                        // user_city and city both take the default before checkCity and the first
                        // list request, so the first page is always for the server's default city.
                        user_city = initData.default_city;
                        city = initData.default_city;
                        checkCity();

                        loadStoreList();
                    }
                    initLocation();
                }
            }
        }, new DefaultErrorListener(context) {
            @Override
            public void onErrorResponse(VolleyError error) {
                initLocation();
            }
        }, StoreInitType.class);


    }

    /**
     * Requests one page for the current city and coordinates, with the city URL-encoded as UTF-8;
     * if encoding failed, an empty city string is sent. An empty or unparsable response is dropped
     * without a message.
     */
    private void loadStoreList() {
        Log.i(TAG, "loadStoreList: "+user_longitude+"  "+user_latitude);
        String newCity = "";
        try {
            newCity = URLEncoder.encode(city, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        mRequest = NetRequest.loadStoreList(store_list_url, user_longitude, user_latitude, newCity, page, per_page, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response != null && !response.equals("")) {
                    Gson gson = new Gson();
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }

                    String type = jsonObject.optString("success");
                    if (type != null && type.equals("true")) {
                        StoreListType storeListType = gson.fromJson(response, StoreListType.class);
                        List<StoreListData> data = storeListType.data;
                        page_count = storeListType.page_count;
                        if (data != null && data.size() > 0) {
                            // Page 1 replaces the list and later pages append. A successful page
                            // with no stores changes neither the list nor the markers, so the
                            // previous stores stay shown.
                            if (page == 1) {
                                storeList.clear();
                            }
                            storeList.addAll(data);

                            mAdapter.notifyDataSetChanged();
                            initStoreMarker();
                        }

                    } else {
                        // Any success value other than "true" is read as an error body; its
                        // message is toasted only while the fragment is attached, and it is also
                        // reported to the server.
                        ErrorType errorType = gson.fromJson(response, ErrorType.class);
                        ErrorData errorData = errorType.data;
                        if (isAdded()) {
                            Toast.makeText(context, errorData.message, Toast.LENGTH_SHORT).show();
                        }

                        // 上传错误信息给服务器记录
                        ErrorInfoManage.get(context, "StoreFragment", errorData.message, "v1/stores", "");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures only toast, and only while attached; page is not rolled back.
                if (isAdded()) {
                    Toast.makeText(context, context.getResources().getString(R.string.request_error), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Removes every list marker from the map and adds one detail marker that carries the
     * StoreListData itself, so clearStoreDetailMarker can find it later. It then zooms to level 16
     * on the store, fills the panel, pushes the drawer to EXIT and slides the panel in. If no list
     * markers exist yet, the method does nothing at all.
     */
    private void showStoreDialog() {
        if (storeData == null) {
            return;
        } else {
            LatLng latLng = new LatLng(storeData.latitude, storeData.longitude);

            if (markerList != null && markerList.size() > 0) {
                for (int i = 0; i < markerList.size(); i++) {
                    markerList.get(i).remove();
                }
                Marker mStoreMarkerDetail = mAmap.addMarker(new MarkerOptions()
                        .position(latLng)
                        .title("")
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.store_icon))
                        .perspective(true)
                        .anchor(0, 1));
                mStoreMarkerDetail.setObject(storeData);
                mAmap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(storeData.latitude, storeData.longitude), 16));
                ImageUtil.displayImage(storeData.logo, iv_store_pic, context);
                tv_store_name.setText(storeData.store_name);
                tv_store_address.setText(storeData.address);
                if (storeData.is_near == 1) {
                    tv_near_store.setVisibility(View.VISIBLE);
                } else {
                    tv_near_store.setVisibility(View.GONE);
                }
                if (storeData.is_new == 1) {
                    tv_new_store.setVisibility(View.VISIBLE);
                } else {
                    tv_new_store.setVisibility(View.GONE);
                }
                // The raw distance field is formatted for display by the utility.
                String distance = DistanceCalculateUtil.calculateDis(storeData.distance);

                tv_distance.setText(distance);
                if (scrollStatus != ScrollLayout.Status.EXIT) {
                    mScrollLayout.setToExit();
                }
                ll_store.setVisibility(View.VISIBLE);
                Animation anim = AnimationUtils.loadAnimation(context, R.anim.store_dialog_enter);
                ll_store.startAnimation(anim);
            }
        }

    }

    /**
     * First removes the detail marker, and on page 1 also the earlier list markers. It centers at
     * zoom 14 on the user's fix or the server default, then adds a marker for each store whose
     * latitude and longitude are both above 0. A store at latitude 23.1 and longitude 0 gets no
     * marker.
     */
    private void initStoreMarker() {
        clearStoreDetailMarker();
        if(page == 1){
            if (markerList != null && markerList.size() > 0) {
                for (int i = 0; i < markerList.size(); i++) {
                    markerList.get(i).remove();
                }
            }
        }

        if (user_latitude != 0 && user_longitude != 0) {
            mAmap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(user_latitude, user_longitude), 14));
        } else {
            mAmap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(default_latitude, default_longitude), 14));
        }

        for (int i = 0; i < storeList.size(); i++) {
            if (storeList.get(i).latitude > 0 && storeList.get(i).longitude > 0) {
                LatLng latLng = new LatLng(storeList.get(i).latitude, storeList.get(i).longitude);
                if (mAmap != null) {

                    Marker mStoreMarker = mAmap.addMarker(new MarkerOptions()
                            .position(latLng)
                            .title(storeList.get(i).store_name)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_store_icon))
                            .perspective(true)
                            .anchor(0, 1));
                    // List markers carry the whole list as their object; onMarkerClick and
                    // clearStoreDetailMarker tell them apart from the detail marker by that type.
                    mStoreMarker.setObject(storeList);
                    markerList.add(mStoreMarker);
                }

            }

        }

    }

    /**
     * Handles every view registered with this listener; storeData-based cases assume a store was
     * shown first.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_store_dialog_close:
                mScrollLayout.setToOpen();
                // Closing the panel redraws the list markers that showStoreDialog removed.
                initStoreMarker();
                Animation anim = AnimationUtils.loadAnimation(context, R.anim.store_dialog_exit);
                ll_store.startAnimation(anim);
                ll_store.setVisibility(View.GONE);
                break;
            case R.id.ll_store_detail:
                String detailUrl = store_detail_url + storeData.store_id + "&" + "from" + "=" + "app";
                Intent intent = new Intent(context, CommonWebViewActivity.class);
                intent.putExtra("URL", detailUrl);
                intent.putExtra("name", "分店概况");
                startActivity(intent);
                break;
            case R.id.ll_switch_city:
                // Passes the current city and the allCity array; the picked city comes back under
                // SWITCH_CITY.
                Intent switchCity = new Intent(context, StoreCityActivity.class);
                switchCity.putExtra("city", city);
                switchCity.putExtra("allCity", allCity);
                startActivityForResult(switchCity, SWITCH_CITY);
                ((Activity) context).overridePendingTransition(R.anim.push_up_in, R.anim.push_down_in);
                break;
            case R.id.iv_guide:
                // Records that the guide was dismissed, then hides it and re-enables the main
                // layout.
                Hawk.put("is_show_store_guide", false);
                iv_guide.setVisibility(View.GONE);
                ll_main.setEnabled(true);
                break;
            case R.id.iv_back:
                // The callback is optional; without one the back icon does nothing.
                if (callback != null) {
                    callback.finishActivity();
                }
                break;
            case R.id.iv_store_search:
                Intent storeSearch = new Intent(context, SearchActivity.class);
                // Search receives the last fix and user_city; both coordinates are 0 before any
                // fix.
                storeSearch.putExtra("tag", 1);
                storeSearch.putExtra("latitude", user_latitude);
                storeSearch.putExtra("longitude", user_longitude);
                storeSearch.putExtra("city", user_city);
                storeSearch.putExtra("type", 1);
                storeSearch.putExtra("goods_list", "");
                storeSearch.putExtra("cart_ids", "");
                startActivityForResult(storeSearch, STORE_SEARCH);

                break;
            case R.id.tv_navigation:
                // The app list is rebuilt on every tap, always in the same order.
                mapAppList.clear();
                boolean hasMapApp = false;
                // An app counts as installed if the package manager knows its package.
                if (isInstallByread("com.baidu.BaiduMap")) {
                    hasMapApp = true;
                    mapAppList.add("百度地图导航");
                }
                if (isInstallByread("com.autonavi.minimap")) {
                    hasMapApp = true;
                    mapAppList.add("高德地图导航");
                }
                if (hasMapApp) {
                    // The dialog is shown before its window is changed, then made full screen
                    // width, pinned to the bottom with a transparent background and its own window
                    // animation.
                    MapUseDialog dialog = new MapUseDialog(context,mapAppList,storeData.address,user_latitude,user_longitude,storeData.latitude,storeData.longitude);
                    dialog.show();
                    Window window = dialog.getWindow();
                    //获取屏幕尺寸
                    Display d = ((Activity) context).getWindowManager().getDefaultDisplay();
                    //获取窗口属性
                    WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
                    //设置弹出的dialog占满屏幕宽度
                    p.width = d.getWidth();
                    p.x = 0;
                    p.y = 0;
                    //设置透明背景
                    ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);

                    dialog.getWindow().setBackgroundDrawable(dw);
                    //设置dialog屏幕位置
                    window.setGravity(Gravity.BOTTOM);
                    dialog.getWindow().setAttributes(p);
                    //设置动画
                    dialog.getWindow().setWindowAnimations(R.style.dialog_anim_style);
                } else {
                    Toast.makeText(context, "请安装百度地图或高德地图", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_more:
                // Toggles the drawer: CLOSED or EXIT opens it, OPENED sends it to exit, and any
                // other state is left alone.
                if (scrollStatus == ScrollLayout.Status.CLOSED || scrollStatus == ScrollLayout.Status.EXIT) {
                    mScrollLayout.setToOpen();
                } else if (scrollStatus == ScrollLayout.Status.OPENED) {
                    mScrollLayout.setToExit();
                }
                break;
            case R.id.tv_phone:
                Intent intent2 = new Intent();
                intent2.setAction(Intent.ACTION_DIAL);
                // ACTION_DIAL only opens the dialer with the number filled in; no call is placed.
                intent2.setData(Uri.parse("tel:" + storeData.phone));
                startActivity(intent2);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without data are skipped here; the settings return is checked separately below
        // because it comes back without data.
        if (data != null) {
            switch (requestCode) {
                case SWITCH_CITY:
                    String city_msg = data.getStringExtra("city");
                    tv_city.setText(city_msg);
                    // The label always takes the returned value, but the list reloads only for a
                    // non-empty, different city. Picking the current city again leaves page and
                    // list unchanged.
                    if (city_msg != null && !city_msg.equals("") && !city_msg.equals(city)) {
                        page = 1;
                        city = city_msg;
                        loadStoreList();

                    }
                    break;
                case STORE_SEARCH:
                    // The search screen returns the chosen store as a serializable extra, which is
                    // then shown like a marker tap.
                    storeData = (StoreListData) data.getSerializableExtra("storeData");
                    showStoreDialog();
                    break;
                case 16061:
                    Toast.makeText(context, "come back", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
        // Coming back from settings reruns the whole location and service check, because
        // permission may have been granted there.
        if (requestCode == settingResultCode) {
            onLocation();
        }
    }

    //    校验城市是否在服务区
    private void checkCity() {
        // At its only call site user_city equals the server default, so this checks that default
        // against allCity. On a match, city and the label are set; otherwise city keeps the same
        // default and the label is left as it was.
        if (allCity != null && allCity.length > 0) {
            if (user_city != null && !user_city.equals("")) {
                for (int i = 0; i < allCity.length; i++) {
                    if (allCity[i].equals(user_city)) {
                        city = user_city;
                        tv_city.setText(city);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Lets the host close itself when the top back icon is tapped.
     */
    public interface StoreFragmentCallback {
        void finishActivity();
    }

    public StoreFragmentCallback callback;


    /**
     * getPackageInfo with flags 0 only looks the package up and throws NameNotFoundException when
     * it is absent.
     */
    private boolean isInstallByread(String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


    /**
     * Position is never updated here; this only toasts a failure when the map listener is gone or
     * the location is null.
     */
    @Override
    public void onLocationChanged(AMapLocation location) {
        if (mListener == null || location == null) {
            Toast.makeText(context, "定位失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Called by the map once the location source is set and the location layer is enabled. Each
     * call keeps the map's listener and builds a fresh AmapLocationModule with its own callbacks.
     */
    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        Log.i(TAG, "activate: ");
        mListener = listener;
        locationModule = new AmapLocationModule(context);
        locationModule.locationCallback = new AmapLocationModule.AmapLocationCallback() {
            @Override
            public void onRequestLocationSuccess(AMapLocation location) {
                Log.i(TAG, "onRequestLocationSuccess: "+location.getLatitude());
                // mListener is set to null by deactivate in onPause. A fix that arrives after that
                // is not passed to the map.
                if (mListener != null) {
                    mListener.onLocationChanged(location);
                }
                // mStartPoints always holds exactly one point, the latest fix.
                mStartPoint = new NaviLatLng(location.getLatitude(), location.getLongitude());
                mStartPoints.clear();
                mStartPoints.add(mStartPoint);
                user_latitude = location.getLatitude();
                user_longitude = location.getLongitude();
                // Each successful fix updates the user position and reloads the list from page 1.
                page = 1;
                loadStoreList();

            }

            @Override
            public void onRequestLocationFail() {
                // With fine location granted, a failure falls back to alternativeLocation, whose
                // own failure toasts. Without the permission, the toast shows directly.
                if (EasyPermissions.hasPermissions(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    locationModule.alternativeLocation();
                } else {
                    Toast.makeText(context, "无法获取您的位置信息", Toast.LENGTH_SHORT).show();
                }
            }
        };
        locationModule.setAlternativeLocationCallBack(new AmapLocationModule.AlternativeLocationCallBack() {
            @Override
            public void AlternativeLocationFial() {
                Toast.makeText(context, "无法获取您的位置信息", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        // Called from onPause as well as by the map; only the map listener is dropped.
        mListener = null;
    }

    /**
     * Checks only the markers getMapScreenMarkers returns and removes those whose object is a
     * single StoreListData, which only the detail marker carries. List markers carry a List and
     * stay.
     */
    private void clearStoreDetailMarker() {
        List<Marker> listMarkers = mAmap.getMapScreenMarkers();
        for (int i = 0; i < listMarkers.size(); i++) {
            Marker marker = listMarkers.get(i);
            Object markerObject = marker.getObject();
            if (markerObject instanceof StoreListData) {
                marker.remove();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwards the resume to MapView, which needs it along with the other forwarded lifecycle
        // calls.
        mapView.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
        deactivate();

    }


    @Override
    public void onStop() {
        super.onStop();
        // Only the request held in mRequest, the most recently started one, is cancelled.
        if (mRequest != null) {
            mRequest.cancel();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver from onActivityCreated, then releases the map view, the map
        // cache and the navigation instance, and leaves EventBus.
        getActivity().unregisterReceiver(MyReceiver);
        mapView.onDestroy();
        if (null != mAmap) {
            mAmap.removecache();
            mAmap = null;
        }
        AMapNavi.getInstance(context).destroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Only list markers carry a List. The store is found by comparing the marker title with
        // store_name, and the first match wins, so of two same-named stores the earlier one opens.
        if(marker.getObject() instanceof List) {
            String markerName = marker.getTitle();
            for(int i = 0; i < storeList.size(); i++) {
                if(storeList.get(i).store_name.equals(markerName)) {
                    storeData = storeList.get(i);
                    showStoreDialog();
                    break;
                }
            }
            return true;
        }
        // Returns true in both branches, consuming the click, including taps on the detail marker.
        return true;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        // Tapping a shown info window hides it.
        if(marker.isInfoWindowShown()){//判断InfoWindow是否显示
            marker.hideInfoWindow();//隐藏InfoWindow
        }
    }


    /**
     * Returns null for every marker; no custom content view is built.
     */
    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    /**
     * Returns null for every marker; no custom window view is built either.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }
}
