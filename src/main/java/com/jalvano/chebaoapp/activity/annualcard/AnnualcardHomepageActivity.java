/*
 * Shows the annual-card home screen: it checks whether the current city is served, loads a banner,
 * a bottom hint and the recommended cards, and routes purchase and DIY clicks to the right next
 * screen. onCreate reads the car extras and the cached login flag, then either runs location
 * through CityIdModule or goes straight to initView. initView builds the endpoint URLs and starts
 * the loads; when logged in, the car-list response picks a car before recommendations are
 * requested with its id. Each click is gated on isLogin, hasCar and hasCarmodel, and records
 * selectType and mPosition so that a later car event can resume it through turnToNextActivity.
 * Broadcasts for login, refresh and finish change this shared state, and onDestroy cancels the
 * last request and unregisters both listeners.
 */
package com.jalvano.chebaoapp.activity.annualcard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.common.CommonWebViewActivity;
import com.jalvano.chebaoapp.activity.common.ErrorInfoManage;
import com.jalvano.chebaoapp.activity.common.ModifyCarActivity;
import com.jalvano.chebaoapp.activity.homepage.SelectCityActivity;
import com.jalvano.chebaoapp.activity.login.LoginActivity;
import com.jalvano.chebaoapp.adapter.AnnualcardAdapter;
import com.jalvano.chebaoapp.adapter.AnnualcardHomepageAdapter;
import com.jalvano.chebaoapp.base.BaseActivity;
import com.jalvano.chebaoapp.business.regionalization.CityIdModule;
import com.jalvano.chebaoapp.model.AnnualcardRecommendData;
import com.jalvano.chebaoapp.model.AnnualcardRecommendType;
import com.jalvano.chebaoapp.model.BannerImages;
import com.jalvano.chebaoapp.model.BannerType;
import com.jalvano.chebaoapp.model.ErrorData;
import com.jalvano.chebaoapp.model.ErrorType;
import com.jalvano.chebaoapp.model.GoodsDetailData;
import com.jalvano.chebaoapp.model.MyCarListData;
import com.jalvano.chebaoapp.model.MyCarListType;
import com.jalvano.chebaoapp.module.area.AreaDataManager;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.utils.CustomImageOptions;
import com.jalvano.chebaoapp.utils.HUDUtil;
import com.jalvano.chebaoapp.utils.ImageUtil;
import com.jalvano.chebaoapp.view.AutoLoopViewPager;
import com.jalvano.chebaoapp.view.InnerListView;
import com.jalvano.chebaoapp.view.LoadingDialog;
import com.jalvano.chebaoapp.view.MyGridView;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.orhanobut.hawk.Hawk;
import com.viewpagerindicator.CirclePageIndicator;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 年卡首页
 */
public class AnnualcardHomepageActivity extends BaseActivity implements OnClickListener {
    private static final String TAG = "AnnualcardHomepageActivity";
    @ViewInject(R.id.back)
    private Button btn_back;
    @ViewInject(R.id.top_title)
    private TextView tv_title;
    @ViewInject(R.id.gv_multi_annualcard)
    private MyGridView gridView1;
    @ViewInject(R.id.gv_carcare_annualcard)
    private MyGridView gridView2;
    private AnnualcardHomepageAdapter mAdapter1;
    private AnnualcardHomepageAdapter mAdapter2;
    /**
     * Written by all four loading methods, each overwriting the previous value; read only in
     * onDestroy.
     */
    private Request mRequest;
    /**
     * Progress HUD of the latest car-list or recommendation load, kept so onDestroy can dismiss it
     * if it is still showing.
     */
    private KProgressHUD mHud;
    @ViewInject(R.id.tv_carcare_custom_made)
    private TextView tv_carcare_custom_made;
    @ViewInject(R.id.tv_multi_custom_made)
    private TextView tv_multi_custom_made;
    @ViewInject(R.id.tv_my_annualcard)
    private TextView tv_my_annualcard;
    @ViewInject(R.id.autoLoop)
    private AutoLoopViewPager autoLoopViewPager;
    @ViewInject(R.id.indicator)
    private CirclePageIndicator indicator;

    private DisplayImageOptions mOption;
    private DisplayMetrics mDisplayMetrics;


    // 判断登录
    private boolean isLogin;
    @ViewInject(R.id.lv_maintain_annualcard)
    private InnerListView lvMaintainAnnualcard;// 保养季年卡
    @ViewInject(R.id.lv_beauty_annualcard)
    private InnerListView lvBeautyAnnualcard;// 美容季年卡
    @ViewInject(R.id.rl_diy_annualcard)
    private RelativeLayout rlDiyAnnualcard;// DIY年卡
    @ViewInject(R.id.bt_diy_annualcard)
    private Button btDiyAnnualcard;

    private AnnualcardAdapter maintainAdapter;// 保养季年卡
    private AnnualcardAdapter beautyAdatper;// 美容季年卡
    /**
     * The three URL fields stay empty until initView fills them, so requestMyCarList, loadBanner
     * and requestAnnualcardRecommand give useful requests only after initView has run.
     */
    private String carListUrl = "";
    private String bannerUrl = "";
    private MyCarListData mCarData;
    private String annualcard_recommend_url = "";
    /**
     * Passed unchanged to NetRequest.getAnnualcardHint; unlike the other URLs, no server root is
     * prefixed to it here.
     */
    private String bottonHintUrl = "/v2/annual-card/info?type=1&annual_card_recommend_id=0";
    /**
     * Screen width in pixels, set in initView and used to size the banner at a 3:1 ratio.
     */
    private int screen_width;
    /**
     * One LayoutParams object is applied to both the pager container and the single banner image,
     * so both get the same size.
     */
    private ViewGroup.LayoutParams lp;
    @ViewInject(R.id.iv_banner)
    private ImageView iv_banner;
    /**
     * maintainList and beautyList are the backing lists of the two list adapters; they are filled
     * in the same order as multiList and carcareList, so a list-view position is also a valid
     * index there.
     */
    private ArrayList<AnnualcardRecommendData> maintainList = new ArrayList<AnnualcardRecommendData>();// 第一块
    private ArrayList<AnnualcardRecommendData> beautyList = new ArrayList<AnnualcardRecommendData>();// 第二块
    /**
     * Starts as the intent extra (null when absent), is replaced by the car chosen from the car
     * list or by car events, and is set to "" when no car is selected.
     */
    private String jekun_user_car_id = "";
    private String car_license = "";
    private String car_logo = "";

    private boolean isTurntoNext;

    @ViewInject(R.id.ll_botton_hint)
    private LinearLayout llBottonHint;
    @ViewInject(R.id.tv_annual_card_desc_line_1)
    private TextView tv_annual_card_desc_line_1;

    /**
     * -1 means nothing pending; 1 carcare DIY, 2 multi DIY, 3 a bottom-list card, 4 a top-list
     * card. turnToNextActivity reads it after a car event.
     */
    private int selectType = -1;
    /**
     * Row index of the last card clicked in either list; used together with selectType 3 or 4.
     */
    private int mPosition;
    @ViewInject(R.id.rl_advertise)
    private RelativeLayout rl_advertise;

    @ViewInject(R.id.sv_main)
    private ScrollView svMain;// 下面的滚动内容

    /**
     * Appended to the banner URL path in initView.
     */
    private String alias = "annual-card";
    /**
     * Sent with every recommendation request.
     */
    private int type = 1;

    /**
     * Hold the same "top" and "bottom" items as maintainList and beautyList; order screens read
     * the card id and price from these.
     */
    private List<AnnualcardRecommendData> multiList = new ArrayList<>();
    private List<AnnualcardRecommendData> carcareList = new ArrayList<>();
    /**
     * hasCar is true once a car list with entries has arrived or a car event reports one;
     * hasCarmodel is true when the chosen car has a car_model_id other than null or "0", or after
     * any add, edit or set-default event.
     */
    private boolean hasCar;
    private boolean hasCarmodel;
    /**
     * Shared goods of the last clicked card; it is cleared and refilled on each click so
     * turnToNextActivity can pass the same goods later.
     */
    private List<GoodsDetailData> goodsList = new ArrayList<GoodsDetailData>();

    /**
     * Name of the last clicked card, sent to the order screen as goodsTitle.
     */
    private String goodsTitle;


    @ViewInject(R.id.rl_container)
    private RelativeLayout rlContainer; // 在没有登录或者城市不对的情况显示该框架布局
    @ViewInject(R.id.tv_hint_msg)
    private TextView tvHintMsg; //没有登录或者城市不对提示消息
    @ViewInject(R.id.iv_alert)
    private ImageView ivHintIcon; // 没有登录或者城市不对提示图片
    @ViewInject(R.id.bt_open_location)
    private Button btOpenLocation; // 提示没有授权，打开系统的权限管理
    @ViewInject(R.id.bt_change_city)
    private Button btChangeCity; //切换城市按钮
    @ViewInject(R.id.bt_search_location)
    private Button btSearchLocation; //搜索城市按钮
    /**
     * Recreated on every onLocation call, including after returning from the settings screen.
     */
    private CityIdModule cityIdModule;
    @ViewInject(R.id.tv_status)
    private TextView tvStatus;

    /**
     * Request code for the app settings screen; onActivityResult matches it to re-run onLocation.
     */
    private int settingResultCode = 10011;
    private LoadingDialog defineProgressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_annualcard_homepage);
        ViewUtils.inject(this);
        // Each of the three extras is null when the launching intent omits it; the car-id checks
        // further down test for null before comparing.
        car_license = getIntent().getStringExtra("car_license");
        jekun_user_car_id = getIntent().getStringExtra("jekun_user_car_id");
        car_logo = getIntent().getStringExtra("car_logo");
        // Hawk returns the default false when the key was never stored.
        isLogin = Hawk.get("isLogin", false);
        // initLocationUI runs before onLocation so the hint-panel buttons already have listeners
        // when a failure panel is shown; ViewUtils.inject above must come first because these use
        // the injected views.
        initNavigation();
        initLocationUI();
        onLocation();
        // Creates the list adapters that the recommendation and refresh handlers notify.
        initListView();
        // EventBus rejects registering the same subscriber twice, so this guard keeps a repeated
        // registration from throwing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        registerBroadcast();
    }

    private void initNavigation() {
        tv_title.setText("年卡");
        btn_back.setVisibility(View.VISIBLE);
        btn_back.setOnClickListener(this);
    }

    /**
     * Only onAllServicePage reacts: success shows either the main content or the not-served panel,
     * and failure shows the location-failure panel.
     */
    private void onLocation() {
        cityIdModule = new CityIdModule(this);
        cityIdModule.callback = new CityIdModule.CityIdModuleCallback() {
            @Override
            public void onSeviceLocation(boolean isSuccess, String cityName, boolean isOpen, String hintMsg, String btnTitle, boolean isShowHint) {
            }

            @Override
            public void onAllServicePage(boolean isSuccess, boolean isOpen, String cityName, String message, String status) {
                // 判断该城市是否开通服务
                if (isSuccess) {
                    setLocationSuccessCityNoOpenUI(isOpen, message, status);
                } else {
                    setLocationFail(message, status);
                }
            }

            @Override
            public void onComplete(String cityName, String cityId, boolean isOpen, boolean isSuccess, String message) {
            }
        };
        // Sets the shared static page marker in AreaDataManager before any locating starts.
        AreaDataManager.currentPage = 2;
        // 如果没有打开定位服务或者没有给权限，则先执行定位
        if (!AreaDataManager.isLocationSuccess()) {
            cityIdModule.onLocation(getSupportFragmentManager());
        } else {
            initView();
        }
    }

    private void initLocationUI() {
        btOpenLocation.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the system app-settings screen with settingResultCode so that returning
                // re-runs the location check.
                startActivityForResult(AreaDataManager.getAppDetailSettingIntent(AnnualcardHomepageActivity.this), settingResultCode);

            }
        });
        btSearchLocation.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both city buttons open the same SelectCityActivity.
                Intent searchAreaIntent=new Intent(AnnualcardHomepageActivity.this,SelectCityActivity.class);
                startActivity(searchAreaIntent);
            }
        });
        btChangeCity.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent changeAreaIntent=new Intent(AnnualcardHomepageActivity.this,SelectCityActivity.class);
                startActivity(changeAreaIntent);
            }
        });
    }

    /**
     * Failure panel: hides the main scroll content and offers search and open-settings but not
     * change-city.
     */
    private void setLocationFail(String message, String status) {
        ivHintIcon.setImageResource(R.mipmap.ic_alert);
        tvHintMsg.setText(message);
        svMain.setVisibility(View.GONE);
        rlContainer.setVisibility(View.VISIBLE);
        btChangeCity.setVisibility(View.GONE);
        btSearchLocation.setVisibility(View.VISIBLE);
        btOpenLocation.setVisibility(View.VISIBLE);
        tvStatus.setText(status);
    }

    /**
     * success here means the located city has the service; false shows the not-served panel with
     * only the change-city button.
     */
    private void setLocationSuccessCityNoOpenUI(boolean success, String message, String status) {
        if (success) {
            // 城市开通服务
            onCityOpenServiceUI();
        } else {
            // 城市未开通服务
            ivHintIcon.setImageResource(R.mipmap.ic_city_no_service);
            svMain.setVisibility(View.GONE);
            rlContainer.setVisibility(View.VISIBLE);
            btChangeCity.setVisibility(View.VISIBLE);
            btSearchLocation.setVisibility(View.GONE);
            btOpenLocation.setVisibility(View.GONE);
            tvHintMsg.setText(message);
            tvStatus.setText(status);
        }
    }

    /**
     * 当前城市开通了该服务
     */
    private void onCityOpenServiceUI() {
        // Any exception from initView is printed and swallowed, leaving the main content shown
        // with whatever state initView reached.
        try {
            svMain.setVisibility(View.VISIBLE);
            rlContainer.setVisibility(View.GONE);
            // 城市开通的情况下
            initView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }





    /**
     * 初始化
     */
    private void initListView() {
        maintainAdapter = new AnnualcardAdapter(this);
        // Assigns the list object itself, so later clear/add calls on maintainList followed by
        // notifyDataSetChanged update the view without setting a new adapter.
        maintainAdapter.list = maintainList;
        lvMaintainAnnualcard.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Recorded before the login and car checks so that an add-car event from this
                // screen can resume this purchase.
                selectType = 4;
                mPosition = position;
                AnnualcardRecommendData item = (AnnualcardRecommendData) parent.getAdapter().getItem(position);
                if (item != null && item.goods != null) {
                    goodsTitle = item.name;
                    // Seeds each goods item's selection count from its num string, e.g. "3"
                    // becomes 3 and null or "" becomes 0; any other non-numeric text makes
                    // Integer.valueOf throw NumberFormatException.
                    for (int k = 0; k < item.goods.size(); k++) {
                        if (item.goods.get(k).num != null && !item.goods.get(k).num.equals("")) {
                            item.goods.get(k).user_select_number = Integer.valueOf(item.goods.get(k).num);
                        } else {
                            item.goods.get(k).user_select_number = 0;
                        }
                    }
                    // Copies into the shared field rather than a local because turnToNextActivity
                    // reuses these goods after a car event.
                    goodsList.clear();
                    goodsList.addAll(item.goods);

                    // Not logged in opens LoginActivity; logged in without a car opens the add-car
                    // screen; otherwise the order screen opens. Unlike the DIY entries, the
                    // car-model flag is not checked here.
                    if (isLogin) {
                        if(hasCar){
                            // multiList is indexed with the maintain-list row position; this is
                            // valid because both lists receive the same "top" items in the same
                            // order.
                            turnToOrderCreatedActivity(multiList, goodsList, position);
                        }else{
                            turnToEditcarActivity();
                        }
                    } else {
                        Intent intent = new Intent(AnnualcardHomepageActivity.this, LoginActivity.class);
                        startActivity(intent);
                    }
                } else {
                    Toast.makeText(AnnualcardHomepageActivity.this, "没有商品信息", Toast.LENGTH_SHORT).show();
                }
            }
        });
        lvMaintainAnnualcard.setAdapter(maintainAdapter);

        beautyAdatper = new AnnualcardAdapter(this);
        beautyAdatper.list = beautyList;
        lvBeautyAnnualcard.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Same flow as the top list, but the card comes from carcareList, which mirrors
                // beautyList.
                selectType = 3;
                mPosition = position;
                AnnualcardRecommendData item = (AnnualcardRecommendData) parent.getAdapter().getItem(position);
                if (item != null && item.goods != null) {
                    goodsTitle = item.name;
                    // 年卡套餐购买项目以有的数量初始化
                    for (int k = 0; k < item.goods.size(); k++) {
                        if (item.goods.get(k).num != null && !item.goods.get(k).num.equals("")) {
                            item.goods.get(k).user_select_number = Integer.valueOf(item.goods.get(k).num);
                        } else {
                            item.goods.get(k).user_select_number = 0;
                        }
                    }
                    goodsList.clear();
                    goodsList.addAll(item.goods);

                    if (isLogin) {
                        if(hasCar){
                            // Order details come from carcareList at the same row position.
                            turnToOrderCreatedActivity(carcareList, goodsList, position);
                        }else{
                            turnToEditcarActivity();
                        }
                    } else {
                        Intent intent = new Intent(AnnualcardHomepageActivity.this, LoginActivity.class);
                        startActivity(intent);
                    }
                } else {
                    Toast.makeText(AnnualcardHomepageActivity.this, "没有商品信息", Toast.LENGTH_SHORT).show();
                }
            }
        });
        lvBeautyAnnualcard.setAdapter(beautyAdatper);

        // The DIY panel and its button share one gate: no login opens LoginActivity, no car opens
        // add-car, a car without a model opens car editing, otherwise MultiSelectedActivity.
        // Neither sets selectType, so a later add-car event resumes whatever selectType was last
        // recorded.
        rlDiyAnnualcard.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isLogin) {
                    if(hasCar){
                        if(hasCarmodel){
                            turnToMultiHomepage();
                        }else{
                            turnToModifyCarActivity();
                        }
                    }else {
                        turnToEditcarActivity();
                    }
                } else {
                    Intent intent = new Intent(AnnualcardHomepageActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
        btDiyAnnualcard.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isLogin) {
                    if(hasCar){
                        if(hasCarmodel){
                            turnToMultiHomepage();
                        }else{
                            turnToModifyCarActivity();
                        }
                    }else {
                        turnToEditcarActivity();
                    }
                } else {
                    Intent intent = new Intent(AnnualcardHomepageActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any return from the settings screen re-runs the location check, whatever resultCode
        // says.
        if (requestCode == settingResultCode) {
            onLocation();
        }
    }

    /**
     * Receives broadcasts from the time onCreate registers it until onDestroy, even while another
     * screen is in front.
     */
    private BroadcastReceiver MyReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("loginSuccess")) {
                // A fresh login reloads the car list, which in turn requests recommendations for
                // the chosen car.
                isLogin = true;
                isTurntoNext = true;
                requestMyCarList();
            } else if("tag_page_refresh".equals(intent.getAction())){
                // Clears all four card lists and notifies both adapters before rebuilding, so
                // stale cards disappear even if the reload fails.
                multiList.clear();
                maintainList.clear();
                carcareList.clear();
                beautyList.clear();
                maintainAdapter.notifyDataSetChanged();
                beautyAdatper.notifyDataSetChanged();
                try{
                    // Shows the main content and re-runs initView, which rebuilds the URLs and
                    // starts every load again.
                    onCityOpenServiceUI();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }else if("finishAnnualCard".equals(intent.getAction())){
                AnnualcardHomepageActivity.this.finish();
            }
        }
    };

    /**
     * Five actions are registered; onReceive acts on loginSuccess, tag_page_refresh and
     * finishAnnualCard.
     */
    private void registerBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("loginSuccess");
        filter.addAction("addCar");
        filter.addAction("finishAnnualCard");
        filter.addAction("modifyCar");
        filter.addAction("tag_page_refresh");
        registerReceiver(MyReceiver, filter);
    }

    private void initView() {

        // "1" means the city is served; any other value, including null, shows the not-served
        // panel with only change-city, yet the loads below still start.
        String isOpen = Hawk.get("is_open");
        String cityName = Hawk.get("city_name");
        if (isOpen != null && isOpen.equals("1")) { // 判断城市是否开通
            svMain.setVisibility(View.VISIBLE);
            rlContainer.setVisibility(View.GONE);
        } else {
            rlContainer.setVisibility(View.VISIBLE);
            btSearchLocation.setVisibility(View.GONE); // 不是在没有定位的情况下 取消搜索按钮的显示

            btOpenLocation.setVisibility(View.GONE); // 不是在没有定位的情况下 取消打开定位按钮的显示

            ivHintIcon.setImageResource(R.mipmap.ic_city_no_service);
            tvHintMsg.setText("\"" + cityName + "\"" + "未开通集群车宝服务");
            tvStatus.setText("无法完成操作");
            svMain.setVisibility(View.GONE); // 取消主界面的显示
        }
        // The car list uses the getServerip root while the banner and recommendations use
        // getServerip2.
        carListUrl = CustomConfig.getServerip() + "/user-cars";// 获取车辆列表
        bannerUrl = CustomConfig.getServerip2() + "/v2/banners/" + alias;
        annualcard_recommend_url = CustomConfig.getServerip2() + "/v2/annual-card-recommend";

        mOption = CustomImageOptions.getWholeOptions();// 获取图片显示的设置
        mDisplayMetrics = new DisplayMetrics();// 创建Metrics对象
        // Metrics are read here so screen_width is ready before the banner response sizes its
        // views.
        getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
        screen_width = mDisplayMetrics.widthPixels;
        tv_carcare_custom_made.setOnClickListener(this);
        tv_multi_custom_made.setOnClickListener(this);
        tv_my_annualcard.setOnClickListener(this);

        // When logged in, recommendations are requested only after the car list has chosen a car
        // id; when logged out they are requested at once with the car id from the intent, possibly
        // null.
        if(isLogin ){
            requestMyCarList();
        }else {
            requestAnnualcardRecommand();
        }

        mAdapter1 = new AnnualcardHomepageAdapter(this, multiList);
        mAdapter2 = new AnnualcardHomepageAdapter(this, carcareList);

        /** 加载广告页 */
        loadBanner();
        loadBottonHint();
    }

    // 加载底部提示信息
    private void loadBottonHint() {
        // Assigning mRequest here replaces any earlier request held in it, so onDestroy can only
        // cancel this or a later request.
        mRequest = NetRequest.getAnnualcardHint(this, bottonHintUrl, new Listener() {
            @Override
            public void onResponse(Object response) {
                // success is compared as the string "true"; otherwise the hint row is hidden.
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject((String) response);
                    String success = jsonObject.getString("success");
                    if (success.equals("true")) {
                        String description = jsonObject.getJSONObject("data").getString("description");
                        tv_annual_card_desc_line_1.setText(description);
                        llBottonHint.setVisibility(View.VISIBLE);
                    } else {
                        llBottonHint.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    // A malformed body is only printed, leaving the hint row's visibility as it
                    // was; network errors are ignored entirely.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tv_carcare_custom_made: // 常规洗护DIY定制
                // Recorded before gating so that adding a car from the edit screen continues to
                // CarcareServiceSelectedActivity.
                selectType = 1;
                if (isLogin) {
                    if(hasCar){
                        if(hasCarmodel){
                            turnToCarcareSelectActivity();
                        }else{
                            turnToModifyCarActivity();
                        }
                    }else {
                        turnToEditcarActivity();
                    }
                } else {
                    Intent intent = new Intent(AnnualcardHomepageActivity.this, LoginActivity.class);
                    startActivity(intent);
                }

                break;
            case R.id.tv_multi_custom_made:// 爱车养护Diy定制
                // Recorded so that a car event continues to MultiSelectedActivity.
                selectType = 2;
                if (isLogin) {
                    if(hasCar){
                        if(hasCarmodel){
                            turnToMultiHomepage();
                        }else{
                            turnToModifyCarActivity();
                        }
                    }else {
                        turnToEditcarActivity();
                    }
                } else {
                    Intent intent = new Intent(AnnualcardHomepageActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.tv_my_annualcard://我的年卡
                // My annual cards opens without any login or car check.
                Intent intent = new Intent(AnnualcardHomepageActivity.this, MyAnnualcardListActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 请求获取用户汽车列表
     */
    private void requestMyCarList() {
        final KProgressHUD hud = HUDUtil.showWaitingHUD(AnnualcardHomepageActivity.this, "正在加载车辆列表");
        // Replaces the previous HUD reference; only the newest one can be dismissed by onDestroy.
        mHud = hud;
        mRequest = NetRequest.getUserCarList(carListUrl, new Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Dismiss failures are printed and ignored so the response is still processed.
                    hud.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // An unparseable body stops here with no message and leaves hasCar and the
                    // selection unchanged.
                    return;
                }
                // optString gives "" for a missing key, which falls into the error branch below.
                String success = jsonObject.optString("success");
                Gson gson = new Gson();
                if (success.equals("true")) {
                    MyCarListType userCarListType = gson.fromJson(response, MyCarListType.class);
                    List<MyCarListData> list = userCarListType.data;
                    // An empty or missing list leaves hasCar unchanged and requests no
                    // recommendations.
                    if (list != null && list.size() > 0) {
                        hasCar = true;
                        // With a car id from the intent, the car with that id is chosen; without
                        // one, the first car with is_default == 1 is chosen. If none matches,
                        // mCarData and the car fields stay as they were, but recommendations are
                        // still requested.
                        for (int i = 0; i < list.size(); i++) {
                            if (jekun_user_car_id != null && !jekun_user_car_id.equals("")) {
                                if (list.get(i).id.equals(jekun_user_car_id)) {
                                    // A car_model_id of null or "0" means no model, e.g. "0" makes
                                    // hasCarmodel false and sends DIY clicks to car editing.
                                    if (list.get(i).car_model_id != null && !list.get(i).car_model_id.equals("0")) {
                                        hasCarmodel = true;
                                    } else {
                                        hasCarmodel = false;
                                    }
                                    mCarData = list.get(i);
                                    // Rewriting the id here makes the following recommendation
                                    // request use the chosen car.
                                    jekun_user_car_id = list.get(i).id;
                                    car_license = list.get(i).car_license;
                                    car_logo = list.get(i).car_brand_logo;
                                    break;
                                }
                            } else {
                                if (list.get(i).is_default == 1) {
                                    if (list.get(i).car_model_id != null && !list.get(i).car_model_id.equals("0")) {
                                        hasCarmodel = true;
                                    } else {
                                        hasCarmodel = false;
                                    }
                                    mCarData = list.get(i);
                                    jekun_user_car_id = list.get(i).id;
                                    car_license = list.get(i).car_license;
                                    car_logo = list.get(i).car_brand_logo;
                                    break;
                                }
                            }
                        }
                        // Called only after the loop so the request carries the chosen car id.
                        requestAnnualcardRecommand();
                    }
                } else {
                    ErrorData errorData = gson.fromJson(response, ErrorType.class).data;
                    String status = errorData.status;
                    // Status "401" sends the user to LoginActivity; any other error is reported
                    // through ErrorInfoManage and shown as a toast.
                    if (status.equals("401")) {
                        Toast.makeText(AnnualcardHomepageActivity.this, "请重新登录", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(AnnualcardHomepageActivity.this, LoginActivity.class);
                        startActivity(intent);
                    } else {
                        ErrorInfoManage.get(AnnualcardHomepageActivity.this,"AnnualcardHomepage", errorData.message, "v1/user-cars","");
                        Toast.makeText(AnnualcardHomepageActivity.this, errorData.message, Toast.LENGTH_SHORT).show();
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                try {
                    hud.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Toast.makeText(AnnualcardHomepageActivity.this, getResources().getString(R.string.request_error), Toast.LENGTH_SHORT)
                        .show();
            }
        });

    }

    /**
     * 加载广告图标
     */
    private void loadBanner() {
        mRequest = NetRequest.loadBanner(AnnualcardHomepageActivity.this, bannerUrl, new Response.Listener<BannerType>() {
            @Override
            public void onResponse(BannerType response) {
                if (response.success.equals("true")) {
                    final List<BannerImages> images = response.data.images;
                    if (images != null && images.size() > 0) {

                        lp = rl_advertise.getLayoutParams();
                        // Height is one third of the width, e.g. a 1080 px screen gives a 1080 x
                        // 360 banner.
                        lp.height = screen_width / 3;
                        lp.width = screen_width;
                        rl_advertise.setLayoutParams(lp);
                        iv_banner.setLayoutParams(lp);

                        // A single image is shown as a static ImageView linking to its page; two
                        // or more go into the looping pager with a page indicator.
                        if (images.size() == 1) {
                            rl_advertise.setVisibility(View.GONE);
                            iv_banner.setVisibility(View.VISIBLE);
                            ImageUtil.displayImage(images.get(0).src,iv_banner, getApplicationContext());
                            iv_banner.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    turnToBannerDetail(images, 0);
                                }
                            });
                        } else {
                            rl_advertise.setVisibility(View.VISIBLE);
                            iv_banner.setVisibility(View.GONE);
                            // A new adapter is built for each banner response from the images list
                            // of that response.
                            autoLoopViewPager.setAdapter(new GalleryPagerAdapter(images));
                            indicator.setViewPager(autoLoopViewPager);
                        }
                    }
                } else {
                    ErrorInfoManage.get(AnnualcardHomepageActivity.this, "AnnualcardHomepageActivity", response.data.message, "v2/banners/alias", "");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
            }
        }, BannerType.class);
    }

    /**
     * 请求数据
     */
    private void requestAnnualcardRecommand() {
        final KProgressHUD hud = HUDUtil.showWaitingHUD(AnnualcardHomepageActivity.this, "正在刷新年卡数据");
        // Replaces the previous HUD reference, as in requestMyCarList.
        mHud = hud;
        // Sends the recommendation type and the current car id, which may be null or "" when no
        // car is chosen.
        mRequest = NetRequest.annualcardRecommand(AnnualcardHomepageActivity.this, annualcard_recommend_url, type, jekun_user_car_id,new Listener<AnnualcardRecommendType>() {
            @Override
            public void onResponse(AnnualcardRecommendType response) {
                try {
                    hud.dismiss();
                } catch (Exception e) {
                }

                // Only a "true" response changes the lists; failures keep the cards already shown.
                if (response.success.equals("true")) {
                    multiList.clear();
                    maintainList.clear();
                    carcareList.clear();
                    beautyList.clear();

                    // Notifying right after clearing shows empty lists even when the response
                    // carries no cards.
                    maintainAdapter.notifyDataSetChanged();
                    beautyAdatper.notifyDataSetChanged();

                    List<AnnualcardRecommendData> list = response.data;
                    if (list != null && list.size() > 0) {
                        multiList.clear();
                        carcareList.clear();
                        for (int i = 0; i < list.size(); i++) {
                            // "top" cards fill the first section's lists and "bottom" cards the
                            // second's; cards with any other position are dropped.
                            if (list.get(i).position.equals("top")) {
                                multiList.add(list.get(i));
                                maintainList.add(list.get(i));
                            } else if (list.get(i).position.equals("bottom")) {
                                carcareList.add(list.get(i));
                                beautyList.add(list.get(i));
                            }
                        }
                        maintainAdapter.notifyDataSetChanged();
                        beautyAdatper.notifyDataSetChanged();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                try {
                    hud.dismiss();
                } catch (Exception e) {

                }
                Toast.makeText(AnnualcardHomepageActivity.this, getResources().getString(R.string.request_error), Toast.LENGTH_SHORT)
                        .show();
            }
        },AnnualcardRecommendType.class);
    }

    /**
     * 跳转到广告详情Activity
     */
    private void turnToBannerDetail(List<BannerImages> images, int position) {
        Intent intent = new Intent(AnnualcardHomepageActivity.this, CommonWebViewActivity.class);
        // position must be a valid index into images; the link and title are passed to the web
        // view as "URL" and "name".
        intent.putExtra("URL", images.get(position).link);
        intent.putExtra("name", images.get(position).title);
        startActivity(intent);
    }

    /**
     * 跳转到爱车养护Diy定制
     */
    private void turnToMultiHomepage() {
        // Passes the current car fields, so it should run after a car has been chosen.
        Intent intent = new Intent(AnnualcardHomepageActivity.this, MultiSelectedActivity.class);
        intent.putExtra("type", "平时用车");
        intent.putExtra("annualcard_recommend_id", "7");
        intent.putExtra("car_license", car_license);
        intent.putExtra("car_logo", car_logo);
        intent.putExtra("jekun_user_car_id", jekun_user_car_id);
        startActivity(intent);
    }

    private void turnToEditcarActivity(){
        Intent intent = new Intent(AnnualcardHomepageActivity.this, ModifyCarActivity.class);
        // The tag value 7 is the same value onEvent checks in the from field before resuming a
        // pending action; status 0 asks for adding a car.
        intent.putExtra("tag", 7);
        intent.putExtra("status", 0);//status : 0是添加车辆，1是修改车辆
        intent.putExtra("hasCar", false);
        startActivity(intent);
    }

    // 跳转到修改车信息界面
    private void turnToModifyCarActivity() {
        Toast.makeText(AnnualcardHomepageActivity.this, "请完善你的车型数据", Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(AnnualcardHomepageActivity.this, ModifyCarActivity.class);
        intent.putExtra("tag", 7);
        intent.putExtra("status", 1);
        intent.putExtra("hasCar", true);
        // mCarData is the car chosen by the last car-list response and stays null if no car was
        // matched.
        intent.putExtra("carDetail", mCarData);
        startActivity(intent);
    }

    /**
     * 年卡订单提交页面
     */
    private void turnToOrderCreatedActivity(List<AnnualcardRecommendData> list, List<GoodsDetailData> goodsData, int position) {
        Intent intent = new Intent(AnnualcardHomepageActivity.this, AnnualcardOrderCreatedActivity.class);
        intent.putExtra("goodsList", (Serializable) goodsData);
        // position indexes the given list, which must be the one matching the clicked section.
        intent.putExtra("annualcard_recommend_id", list.get(position).id);
        intent.putExtra("order_money", list.get(position).price);
        intent.putExtra("jekun_user_car_id", jekun_user_car_id);
        intent.putExtra("car_license", car_license);
        intent.putExtra("car_logo", car_logo);
        intent.putExtra("type", 1);
        intent.putExtra("goodsTitle", goodsTitle);
        startActivity(intent);
    }

    // 跳转到平时用车的常规洗护
    private void turnToCarcareSelectActivity() {
        Intent intent = new Intent(AnnualcardHomepageActivity.this, CarcareServiceSelectedActivity.class);
        intent.putExtra("jekun_user_car_id", jekun_user_car_id);
        intent.putExtra("car_license", car_license);
        intent.putExtra("car_logo", car_logo);
        startActivity(intent);
    }

    /**
     * 车辆类型操作管理
     */
    public void onEvent(MyCarListData carType) {
        // Receives car changes posted through EventBus; operator_type selects add (0), edit (1),
        // delete (2), set default (3) or no cars left (4).
        if (carType != null) {
            if (carType.operator_type == 0) { // 添加车辆
                // Only an add started from this screen resumes the pending action; adds from
                // elsewhere leave the state unchanged.
                if (carType.from == 7) { // 在年卡界面添加车辆
                    jekun_user_car_id = carType.id;
                    car_license = carType.car_license;
                    car_logo = carType.car_brand_logo;
                    isLogin = true;
                    hasCar = true;
                    // Set true without checking the new car's model.
                    hasCarmodel = true;
                    tv_title.setText(car_license);
                    turnToNextActivity(selectType);
                }
            } else if (carType.operator_type == 1) { // 编辑车辆，图片，车型等
                // hasCar and hasCarmodel are set for any edit, but the car fields change only when
                // the edited car is the selected one.
                hasCar = true;
                hasCarmodel = true;
                // jekun_user_car_id can be null when the intent had no id and no car list was
                // loaded; then no car matches.
                if (jekun_user_car_id != null && jekun_user_car_id.equals(carType.id)) {
                    car_license = carType.car_license;
                    car_logo = carType.car_brand_logo;
                    tv_title.setText(car_license);
                    if (carType.from == 7) {
                        turnToNextActivity(selectType);
                    }
                }
            } else if (carType.operator_type == 2) { // 删除车辆
                // Only deleting the selected car (oldCarId; the event carries the new default)
                // clears the selection.
                if (carType.oldCarId.equals(jekun_user_car_id)) {
                    jekun_user_car_id = "";
                    hasCar = false;
                }
            } else if (carType.operator_type == 3) { // 设置默认车辆
                // The new default becomes the selected car without checking its model.
                hasCar = true;
                hasCarmodel = true;
                jekun_user_car_id = carType.id;
                car_license = carType.car_license;
                car_logo = carType.car_brand_logo;
                tv_title.setText(car_license);
            } else if (carType.operator_type == 4) { // 没有车辆了
                hasCar = false;
                jekun_user_car_id = "";
            }
        }
    }

    /**
     * @param selectedType 跳转到下一个
     */
    private void turnToNextActivity(int selectedType) {
        // Any value other than 1 to 4, including the initial -1, does nothing.
        if (selectedType == 1) { // 平时用车的常规洗护
            turnToCarcareSelectActivity();
        } else if (selectedType == 2) { // 爱车定制
            turnToMultiHomepage();
        } else if (selectedType == 3) { // 美容养护的保养季点击
            // Uses the goods and row index saved by the last list click.
            turnToOrderCreatedActivity(carcareList, goodsList, mPosition);
        } else if (selectedType == 4) { // 多3合1的保养季点击
            turnToOrderCreatedActivity(multiList, goodsList, mPosition);
        }
    }

    /**
     * 轮播图的适配器
     */
    public class GalleryPagerAdapter extends PagerAdapter {
        /**
         * The list from one banner response; the adapter reads it for its count and for each
         * page's image and link.
         */
        private List<BannerImages> images;

        public GalleryPagerAdapter(List<BannerImages> images) {
            this.images = images;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Each page's key object is the ImageView returned by instantiateItem, so comparing
            // identity matches a page to its view.
            return arg0 == arg1;
        }

        @Override
        public int getCount() {

            return images.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {

            ImageView iv = new ImageView(AnnualcardHomepageActivity.this);// 代码创建的iv
            mOption = CustomImageOptions.getWholeOptions();// 获取图片显示的设置
            ImageLoader.getInstance().displayImage(images.get(position).src, iv, mOption);// mOption是设置所要显示的参数
            ImageUtil.displayImage(images.get(position).src,iv, getApplicationContext());
            // ViewPager需要一个以viewGroup为容器的参数的LayoutParams
            iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            iv.setScaleType(ScaleType.FIT_XY);
            // PagerAdapter requires the page view to be added to the container here and removed in
            // destroyItem.
            container.addView(iv);

            iv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is captured per page, so each image opens its own banner link.
                    turnToBannerDetail(images, position);
                }
            });
            return iv;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the request stored last in mRequest is cancelled; earlier requests from this screen
        // keep running. Cancelled on destroy, not on stop, so a load still ends and dismisses its HUD.
        if (mRequest != null) {
            mRequest.cancel();
            if (mHud != null && mHud.isShowing()) {
                mHud.dismiss();
            }
        }
        // Pairs with registerReceiver and the EventBus register in onCreate, so events stop
        // reaching the destroyed screen.
        unregisterReceiver(MyReceiver);
        EventBus.getDefault().unregister(this);
    }
}
