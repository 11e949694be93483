/*
 * Shows a paged goods list for one service, which can be matched to one of the user's cars, once
 * the current city is known to offer that service. Startup checks the location first. When the
 * city is open, initData binds the adapters. In car-match mode with a logged-in user, loadCarList
 * picks the default car before loadPropertyMore fetches the sort, category and property filters.
 * Each successful filter load calls updateGoodsList, which turns the selected items into ids and a
 * sort key for loadGoodsList, page by page. Car changes arrive through the popup callback
 * setCarData, EventBus events and broadcasts, and they re-fetch the filters, which reloads the
 * list.
 */
package com.jalvano.chebaoapp.activity.goods;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.common.ErrorInfoManage;
import com.jalvano.chebaoapp.activity.common.H5TurnToActivityUtil;
import com.jalvano.chebaoapp.activity.homepage.SelectCityActivity;
import com.jalvano.chebaoapp.activity.login.LoginActivity;
import com.jalvano.chebaoapp.activity.maintenance.MaintainHomepageActivity;
import com.jalvano.chebaoapp.adapter.GoodsCategoryAdapter;
import com.jalvano.chebaoapp.adapter.GoodsGridAdapter;
import com.jalvano.chebaoapp.adapter.GoodsPropertyAdapter;
import com.jalvano.chebaoapp.adapter.GoodsSortPropertyAdapter;
import com.jalvano.chebaoapp.base.BaseActivity;
import com.jalvano.chebaoapp.bgaRefresh.BGAMeiTuanRefreshViewHolder;
import com.jalvano.chebaoapp.bgaRefresh.BGARefreshLayout;
import com.jalvano.chebaoapp.business.regionalization.CityIdModule;
import com.jalvano.chebaoapp.dialog.MyCarPopupWindow;
import com.jalvano.chebaoapp.model.Content;
import com.jalvano.chebaoapp.model.ErrorData;
import com.jalvano.chebaoapp.model.ErrorType;
import com.jalvano.chebaoapp.model.GoodsListData;
import com.jalvano.chebaoapp.model.GoodsListType;
import com.jalvano.chebaoapp.model.MyCarListData;
import com.jalvano.chebaoapp.model.MyCarListType;
import com.jalvano.chebaoapp.model.PropertyConfigData;
import com.jalvano.chebaoapp.model.PropertyConfigType;
import com.jalvano.chebaoapp.model.PropertyItems;
import com.jalvano.chebaoapp.module.area.AreaDataManager;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.HUDUtil;
import com.jalvano.chebaoapp.view.LoadingDialog;
import com.jalvano.chebaoapp.view.MyGridView;
import com.jalvano.chebaoapp.view.MyListView;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.orhanobut.hawk.Hawk;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener, the refresh-layout delegate, and the car-selection callback that
 * the car popup receives as its ICarDataInterface argument.
 */
public class CarMatcherGridActivity extends BaseActivity implements View.OnClickListener , BGARefreshLayout.BGARefreshLayoutDelegate , ICarDataInterface{

    //返回键
    @ViewInject(R.id.back)
    private Button btn_back;

    //适配器
    private GoodsGridAdapter mAdapter;

    private static final String TAG = "CarMatcherGridActivity";

    //商品数据
    private List<GoodsListData> goodsList = new ArrayList<>() ;

    //列表布局
    @ViewInject(R.id.lv_shop)
    private MyListView myListView ;
    @ViewInject(R.id.listview)
    private ListView listView ;

    //九宫格布局
    @ViewInject(R.id.gv_shop)
    private MyGridView myGridView;

    //筛选框
    @ViewInject(R.id.rl_container)
    private RelativeLayout rlContainer ;
    @ViewInject(R.id.ll_container)
    private LinearLayout llContainer ;

    @ViewInject(R.id.tv_status)
    private TextView tvStatus;
    @ViewInject(R.id.tv_hint_msg)
    private TextView tvHintMsg;

    //筛选
    @ViewInject(R.id.iv_alert)
    private ImageView ivHintIcon;


    @ViewInject(R.id.iv_switch)
    private ImageView iv_switch;

    @ViewInject(R.id.top_title)
    private TextView tv_title;

    //默认从首页进入的service_id
    private String  service_id = "";

    private CityIdModule  cityIdModule;


    @ViewInject(R.id.recycleview_sort)
    private RecyclerView recyclerView_sort;

    @ViewInject(R.id.recycleview_category)
    private RecyclerView recyclerView_category;

    @ViewInject(R.id.ll_filter)
    private LinearLayout ll_filter;

    @ViewInject(R.id.ll_category)
    private LinearLayout ll_category;


    //汽车选择
    @ViewInject(R.id.tv_car_license)
    private TextView tv_car_license;
    @ViewInject(R.id.ll_car)
    private LinearLayout ll_car;
    @ViewInject(R.id.iv_car_logo)
    private ImageView iv_car_logo;
    @ViewInject(R.id.iv_car_down_icon)
    private ImageView iv_car_down_icon;

    @ViewInject(R.id.ll_more_category)
    private LinearLayout ll_more_category;

    //侧滑菜单
    @ViewInject(R.id.drawerlayout)
    private DrawerLayout mDrawerLayout ;

    @ViewInject(R.id.ll_right_view)
    private LinearLayout ll_right_view;

    //重置
    @ViewInject(R.id.tv_reset)
    private TextView tv_reset;

    //确定
    @ViewInject(R.id.tv_sure)
    private TextView tv_sure;
    private GoodsSortPropertyAdapter  sortPropertyAdapter;
    private GoodsCategoryAdapter  categoryPropertyAdapter;

    /**
     * Kept as a field so the global layout listener set in initData can compare the category
     * children laid out with the total category count.
     */
    private LinearLayoutManager layoutManager2;

    private GoodsPropertyAdapter  goodsPropertyAdapter;

    /**
     * Filled by loadPropertyMore with the SORT groups first and then the PROPERTY groups, all
     * shown in the horizontal sort bar.
     */
    private List<PropertyItems>   sortPropertyList = new ArrayList<>();
    private List<PropertyItems>   categoryPropertyList = new ArrayList<>();
    /**
     * Holds the same PROPERTY group objects that are also appended to sortPropertyList. A
     * selection made in the bar or in the drawer flips the same is_selected flag, and
     * recordGoodsProperty reads it from here.
     */
    private List<PropertyItems>   goodsPropertyList = new ArrayList<>();


    /**
     * Set by recordCategory to the id of the first selected category, or left empty when none is
     * selected.
     */
    private String  category_property_item_id = "";
    /**
     * Each selected drawer item id followed by a comma, e.g. "5,9,". loadGoodsList drops the last
     * comma and wraps the rest in brackets.
     */
    private String  goods_property_item_id  = "";
    /**
     * Id of the selected item in a SORT group, left empty when no sort item is selected.
     */
    private String  sort_by = "";

    //上次成功加载商品列表时使用的筛选条件
    private String   record_goods_property_item_id = "";
    /**
     * onDrawerClosed compares the two recorded ids with the current ones and requests a new list
     * only when either differs.
     */
    private String  record_category_property_item_id = "";

    @ViewInject(R.id.ll_null)
    private LinearLayout ll_null;

    /**
     * Pull-to-refresh and load-more both call back into this activity, which keeps the page
     * counters.
     */
    @ViewInject(R.id.bgaRefresh)
    private BGARefreshLayout mBGARefreshLayout ;

    //当前总页数
    private int  page_count =  1 ;
    //当前加载的页数
    private int  page = 1 ;

    /**
     * Read from Hawk in onCreate. The loginSuccess broadcast sets it to true, and a 401 answer to
     * the car list request sets it to false, both here and in Hawk.
     */
    private boolean  isLogin;

    //是否是列表布局
    private boolean  isGridView = true ;

    public static final  String  IS_CAR_MATCH = "is_car_match" ;

    /**
     * When 1, shows the car selector, loads the user's cars if logged in, and lowers the item
     * count needed to show the filter button. Any other value hides the car selector.
     */
    private int is_car_match = 0;

    /**
     * Filled from the default car in loadCarList and by event type 3; setCar displays car_license
     * together with car_logo.
     */
    private String  car_license = "";
    private String  car_logo = "";

    //默认该汽车
    private String   jekun_user_car_id = "0";


    /**
     * When the user has cars, starts with a placeholder entry whose is_car is -1, followed by the
     * real cars. Passed to MyCarPopupWindow and kept in step by onEvent.
     */
    private List<MyCarListData> carList  = new ArrayList<>();

    /**
     * Created in initView before updateLayout attaches it to the list view.
     */
    private  ItemClickListener  itemClikListener;
    //标题名
    private String  title_name = "";

    //tip
    @ViewInject(R.id.tv_tip)
    private TextView tv_tip;

    /**
     * Taken from the filter config; showTips shows tv_tip only when this is non-empty.
     */
    private String  tips = "";

    /**
     * Holds only the most recent request, because every load overwrites it, so onStop cancels just
     * that one.
     */
    private Request mRequest;

    /**
     * Shown while loadCarList runs; onDestroy dismisses it if it is still on screen.
     */
    private LoadingDialog mDefineProgressDialog;



    /**
     * Views are injected first because every later step touches injected fields. The receiver and
     * the EventBus subscription are registered before onLocation starts any request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_car_matcher_grid);

        ViewUtils.inject(this);


        Intent intent = getIntent();
        // getStringExtra returns null when the extra is absent, and null is then passed on as the
        // service id in every request.
        service_id = intent.getStringExtra("service_id");
        is_car_match = intent.getIntExtra("is_car_match",0);
        title_name = intent.getStringExtra("title");

        AreaDataManager.currentPage = 3;

        isLogin = Hawk.get("isLogin", false);

        tv_title.setText(title_name);

        btn_back.setVisibility(View.VISIBLE);

        btn_back.setOnClickListener(this);

        initRefreshLayout();

        //注册广播
        registerBroadCast();

        initLocationUI();

        // EventBus refuses a second register call on the same subscriber, so the check keeps a
        // repeated onCreate path from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        onLocation();

    }

    //定位
    private void onLocation() {
        // A new CityIdModule is built on every call. onActivityResult and the city-selection
        // broadcast both call onLocation again, and each call replaces the previous module and its
        // callback.
        cityIdModule = new CityIdModule(this);
        cityIdModule.callback = new CityIdModule.CityIdModuleCallback() {

            @Override
            public void onSeviceLocation(boolean isSuccess, String cityName, boolean isOpen, String hintMsg, String btnTitle, boolean isShowHint) {

            }

            @Override
            public void onComplete(String cityName, String cityId, boolean isOpen, boolean isSuccess, String message) {

            }

            // The only callback that changes the UI. If location succeeded and the city is open,
            // the list is built; otherwise one of the two hint panels is shown.
            @Override
            public void onAllServicePage(boolean isSuccess, boolean isOpen,String cityName, String hintMsg, String statusMsg) {
                if (isSuccess) {
                    setLocationSuccessCityNoOpenUI(isOpen, hintMsg , statusMsg);
                } else {
                    setLocationFail(hintMsg , statusMsg);
                }

            }
        };
        // Without a stored location, CityIdModule resolves it and answers through
        // onAllServicePage. With one, the cached Hawk values decide right away.
        if (!AreaDataManager.isLocationSuccess()){
            AreaDataManager.currentPage = 3;
            cityIdModule.onLocation(null);
        }else{
            initView();
            String  is_open = (String) Hawk.get("is_open");
            String  city_name = (String)Hawk.get("city_name");

            // Only the string "1" counts as open. A null or any other value shows the no-service
            // panel, with city_name quoted in the message.
            if (is_open!= null && is_open.equals("1")){
                llContainer.setVisibility(View.VISIBLE);
                rlContainer.setVisibility(View.GONE);
                initData();

            }else{
                rlContainer.setVisibility(View.VISIBLE);
                // Both location buttons are hidden here, and btChangeCity keeps whatever
                // visibility it already had.
                btSearchLocation.setVisibility(View.GONE);
                btOpenLocation.setVisibility(View.GONE);
                ivHintIcon.setImageResource(R.mipmap.ic_city_no_service);
                tvHintMsg.setText("\"" +city_name + "\"" + "未开通示例汽车服务");
                tvStatus.setText("无法完成操作");
                llContainer.setVisibility(View.GONE);
            }

        }

    }

    /**
     * Shows the hint panel for a failed location, offering the app-settings and city-search
     * buttons and hiding change-city.
     */
    private void setLocationFail(String hintMsg , String statusMsg) {
        ivHintIcon.setImageResource(R.mipmap.ic_alert);
        tvHintMsg.setText(hintMsg);
        llContainer.setVisibility(View.GONE);
        rlContainer.setVisibility(View.VISIBLE);
        btChangeCity.setVisibility(View.GONE);
        btSearchLocation.setVisibility(View.VISIBLE);
        btOpenLocation.setVisibility(View.VISIBLE);
        tvStatus.setText(statusMsg);
    }

    /**
     * An open city goes to onCityOpenServiceUI. Otherwise the no-service panel is shown, with
     * change-city as the only action.
     */
    private void setLocationSuccessCityNoOpenUI(boolean isOpen,  String hintMsg , String statusMsg) {
        if (isOpen){
            onCityOpenServiceUI();
        }else{
            ivHintIcon.setImageResource(R.mipmap.ic_city_no_service);

            llContainer.setVisibility(View.GONE);
            rlContainer.setVisibility(View.VISIBLE);
            btChangeCity.setVisibility(View.VISIBLE);
            btSearchLocation.setVisibility(View.GONE);
            btOpenLocation.setVisibility(View.GONE);
            tvHintMsg.setText(hintMsg);
            tvStatus.setText(statusMsg);
        }
    }

    /**
     * Runs initView and initData again on every call, so adapters, listeners and the layout
     * listener are rebuilt. The tag_page_refresh broadcast also calls it.
     */
    private void onCityOpenServiceUI() {
        llContainer.setVisibility(View.VISIBLE);
        rlContainer.setVisibility(View.GONE);
        initView();
        initData();
    }

    /**
     * Must run before any load, because loadGoodsList ends refreshing or loading-more on this
     * layout.
     */
    private void initRefreshLayout() {

        mBGARefreshLayout.setDelegate(this);

        // 设置自定义头部视图（也可以不用设置）
        BGAMeiTuanRefreshViewHolder refreshViewHolder = new BGAMeiTuanRefreshViewHolder(this, true);

        mBGARefreshLayout.setRefreshViewHolder(refreshViewHolder);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 11 is the request code btOpenLocation uses to open the app settings, so coming back from
        // settings re-runs the location check. The result code is ignored.
        if (requestCode == 11) {
            onLocation();
        }
    }


    /**
     * The search and change-city buttons both open SelectCityActivity; the receiver re-runs
     * onLocation when it gets the selcetCity_back_goods_list broadcast.
     */
    private void initLocationUI() {
        btOpenLocation.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivityForResult(AreaDataManager.getAppDetailSettingIntent(getApplicationContext()), 11);
            }
        });

        btSearchLocation.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CarMatcherGridActivity.this, SelectCityActivity.class);
                startActivity(intent);
            }
        });
        btChangeCity.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CarMatcherGridActivity.this, SelectCityActivity.class);
                startActivity(intent);
            }
        });
    }
    /**
     * Injected by ViewUtils.inject in onCreate like the other fields; initLocationUI reads them
     * only after that call.
     */
    @ViewInject(R.id.bt_open_location)
    private Button btOpenLocation;

    @ViewInject(R.id.bt_search_location)
    private Button btSearchLocation;

    @ViewInject(R.id.bt_change_city)
    private Button btChangeCity;


    private void initView() {

        // Both drawer buttons route to onClick: reset clears the drawer selections, and sure
        // closes the drawer.
        tv_reset.setOnClickListener(this);
        tv_sure.setOnClickListener(this);

        ll_car.setOnClickListener(this);


        //设置排序数据的属性,横向排布
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // Sort and category bars both scroll horizontally; only the category manager is kept for
        // the overflow check.
        recyclerView_sort.setLayoutManager(layoutManager);

        //设置目录属性
        layoutManager2 = new LinearLayoutManager(this);
        layoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView_category.setLayoutManager(layoutManager2);

        // The layout switch stays hidden, so the list layout set by updateLayout is the one in
        // use.
        iv_switch.setVisibility(View.GONE);
        iv_switch.setImageResource(R.drawable.switch_to_list);
        iv_switch.setOnClickListener(this);
        ll_more_category.setOnClickListener(this);

        itemClikListener = new ItemClickListener();

        ll_filter.setOnClickListener(this);

        //切换列表，九宫格布局
        updateLayout();

        // Opening the drawer sends no request. Closing it is the point where changed filters are
        // applied.
        mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                //打开抽屉的时候不需要向服务器请求
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                //关闭抽屉的时候，我们要传递数据，若数据改变，再向服务器请求
               if (category_property_item_id != null && goods_property_item_id  != null && (!record_category_property_item_id.equals(category_property_item_id) || !record_goods_property_item_id.equals(goods_property_item_id))){
                    // A changed filter restarts at page 1. Example: the last load used category ""
                    // and recordProperty has since set it to "7", so the ids differ and the list
                    // reloads.
                    page =  1;
                    Log.i(TAG, "onDrawerClosed: ");
                    loadGoodsList();
                }
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });

    }

    /**
     * MyReceiver handles all three actions; onDestroy unregisters it.
     */
    private void registerBroadCast() {
        IntentFilter  intentFilter = new IntentFilter();
        intentFilter.addAction("loginSuccess");
        intentFilter.addAction("selcetCity_back_goods_list");
        intentFilter.addAction("tag_page_refresh");


        registerReceiver(MyReceiver,intentFilter);
    }

    private void initData() {
        //设置排序
        sortPropertyAdapter = new GoodsSortPropertyAdapter(this,sortPropertyList,is_car_match, ll_car, ll_filter);
        // The adapters wrap the field lists themselves, so loadPropertyMore can clear and refill
        // those lists and then notify without replacing adapters.
        recyclerView_sort.setAdapter(sortPropertyAdapter);
        //目录
        categoryPropertyAdapter = new GoodsCategoryAdapter(this , categoryPropertyList);
        recyclerView_category.setAdapter(categoryPropertyAdapter);

        //侧滑
        goodsPropertyAdapter = new GoodsPropertyAdapter(this,goodsPropertyList);
        listView.setAdapter(goodsPropertyAdapter);

        // In car-match mode with a logged-in user, the car list loads first, and its callbacks
        // always go on to loadPropertyMore, so the filters are requested with the default car's
        // id. In every other case the filters load directly with the current id.
        if (is_car_match == 1){

            ll_car.setVisibility(View.VISIBLE);
            if (isLogin){
                loadCarList();
            }else{
                loadPropertyMore();
            }
        }else{
            ll_car.setVisibility(View.GONE);
            loadPropertyMore();
        }

        // Runs on every layout pass of the category bar. Example: 6 categories with 4 laid out
        // gives 4 < 6, so the more button shows; once all 6 fit, it hides.
        recyclerView_category.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (layoutManager2.getChildCount() < layoutManager2.getItemCount()) {
                    ll_more_category.setVisibility(View.VISIBLE);
                } else {
                    ll_more_category.setVisibility(View.GONE);
                }
            }
        });

    }

    /*********************
     *  更多属性的选择条件
     */

    private void loadPropertyMore() {
        // Sends the current jekun_user_car_id, so every car change that calls this method gets
        // filters for that car.
        mRequest = NetRequest.loadPropertyConfig( this,"https://api.carmall.example/v2/service/property-more", service_id, jekun_user_car_id, isLogin ,new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Gson gson = new Gson();
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                // optString returns "" for a missing key, so a body without success=true takes the
                // error branch.
                if (jsonObject.optString("success").equals("true")) {
                    PropertyConfigType data = gson.fromJson(response, PropertyConfigType.class);
                    PropertyConfigData configData = data.data;
                    // All three lists are emptied before refilling, so repeated calls after car
                    // changes never pile up groups.
                    sortPropertyList.clear();
                    categoryPropertyList.clear();
                    goodsPropertyList.clear();

                    if (configData  != null ){
                        //排序列表
                        int size1 = 0;
                        int size2 = 0;
                        if (configData.config != null ){
                            if (configData.config.sort_property != null && configData.config.sort_property.size() > 0){
                                // Groups are tagged so recordSortProperty can tell sort groups
                                // from property groups inside the mixed sortPropertyList.
                                for (int i = 0 ; i <configData.config.sort_property.size() ; i++){
                                    configData.config.sort_property.get(i).type = "SORT";
                                }
                                sortPropertyList.addAll(configData.config.sort_property);
                                size1 =  configData.config.sort_property.size();
                            }

                            tips = configData.config.tips;
                            showTips();
                        }

                        //配件筛选规则
                        if (configData.goods_property != null && configData.goods_property.size() > 0){
                            for (int i = 0 ; i <configData.goods_property.size() ; i++){
                                configData.goods_property.get(i).type = "PROPERTY";
                            }

                            // The same group objects go into both the sort bar and the drawer
                            // list, which keeps their selection state shared.
                            sortPropertyList.addAll(configData.goods_property);
                            sortPropertyAdapter.setIsShowMore(1);
                            size2 =  configData.goods_property.size();
                            goodsPropertyList.addAll(configData.goods_property);
                            goodsPropertyAdapter.notifyDataSetChanged();
                        }

                        sortPropertyAdapter.notifyDataSetChanged();

                        //目录
                        if (configData.category_property != null) {
                            // The category row is shown whenever the config has a category
                            // section, even if that section has no items.
                            ll_category.setVisibility(View.VISIBLE);
                            if (configData.category_property.items != null && configData.category_property.items.size() > 0) {
                                categoryPropertyList.addAll(configData.category_property.items);
                                categoryPropertyAdapter.setIsMultiSelected(configData.category_property.is_multi_check);
                                categoryPropertyAdapter.notifyDataSetChanged();
                            }else{
                                ll_more_category.setVisibility(View.GONE);
                            }
                        }else{
                            ll_category.setVisibility(View.GONE);
                        }

                        //抽屉，里面放的是配件筛选
                        if (configData.goods_property != null && configData.goods_property.size() > 0) {
                            // The filter button shows only when the bar holds more groups than
                            // fit. Example: 1 sort group plus 2 property groups gives 3, which
                            // shows the button in car-match mode (more than 2) but not otherwise
                            // (needs more than 3).
                            if (is_car_match  == 1){
                                if (size1 + size2 > 2){
                                    ll_filter.setVisibility(View.VISIBLE);
                                }else{
                                    ll_filter.setVisibility(View.GONE);
                                    // Locking the drawer closed and removing its panel means no
                                    // swipe or openDrawer call can reveal an empty or unneeded
                                    // drawer.
                                    mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                                    mDrawerLayout.removeView(ll_right_view);
                                }

                            }else{
                                if (size1 + size2 > 3){
                                    ll_filter.setVisibility(View.VISIBLE);
                                }else{
                                    ll_filter.setVisibility(View.GONE);
                                    mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                                    mDrawerLayout.removeView(ll_right_view);
                                }
                            }

                        }else{
                            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                            mDrawerLayout.removeView(ll_right_view);
                            ll_filter.setVisibility(View.GONE);
                        }

                        Log.i(TAG, "onResponse: " );
                        // Each successful filter load resets the selections and reloads from page
                        // 1, so a car or city change also refreshes the goods.
                        updateGoodsList();
                    }else{
                        // Without config data the drawer is locked and no goods request is made.
                        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                        mDrawerLayout.removeView(ll_right_view);
                    }
                } else {
                    ErrorType errorType = gson.fromJson(response, ErrorType.class);
                    ErrorData data1 = errorType.data;

                    // The server message from the error body is shown as a failure toast; no goods
                    // request follows.
                    showCustomToast(data1.message, R.drawable.operate_fail);

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network failure only shows the generic error toast, and the list stays as it
                // was.
                showToast(getResources().getString(R.string.request_error));
            }
        });
    }

    /**********************
     *   加载商品列表
     */
    private void loadGoodsList() {

        // The waiting HUD is local, so each callback below dismisses its own instance.
        final KProgressHUD hud = HUDUtil.showWaitingHUD(this, "加载中...");

        //去掉末尾的逗号并用方括号包裹
        String goodsPropertyIds = "";
        // Example: "5,9," becomes "[5,9]". An empty or null value sends "".
        if (goods_property_item_id != null && !goods_property_item_id.equals("")){
            goodsPropertyIds = "[" + goods_property_item_id.substring(0,goods_property_item_id.length()-1) + "]";
        }
        // page is read at call time, so callers set it to 1 (refresh, filter change) or increment
        // it (load more) before calling.
        mRequest = NetRequest.loadGoodsList(this,"https://api.carmall.example/v2/service/goods-list", service_id ,  jekun_user_car_id ,
                category_property_item_id , goodsPropertyIds, sort_by, page,new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            // Dismissed before parsing, so the spinner stops even when the body is
                            // not valid JSON.
                            hud.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (hud != null) {
                                hud.dismiss();
                            }
                        }
                        // Stops whichever gesture started the load; isLoadingMore tells a
                        // load-more apart from a pull-to-refresh.
                        if (mBGARefreshLayout != null) {
                            if (mBGARefreshLayout.isLoadingMore()) {
                                mBGARefreshLayout.endLoadingMore();
                            } else {
                                mBGARefreshLayout.endRefreshing();
                            }
                        }
                        Gson gson = new Gson();
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(response);
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                        if (jsonObject.optString("success").equals("true")) {
                            // The filters are recorded only after a successful answer, so after a
                            // failure the drawer-close check still compares against the last good
                            // load.
                            record_category_property_item_id = category_property_item_id;
                            record_goods_property_item_id = goods_property_item_id;
                            GoodsListType data = gson.fromJson(response, GoodsListType.class);
                            // Stored for onBGARefreshLayoutBeginLoadingMore, which stops paging
                            // once page passes it.
                            page_count = data.page_count;
                            List<GoodsListData> goodsListDatas = data.data;

                            if (goodsListDatas != null && goodsListDatas.size() > 0) {
                                ll_null.setVisibility(View.GONE);
                                mBGARefreshLayout.setVisibility(View.VISIBLE);
                                // Page 1 replaces the list, and later pages append to it.
                                if (page == 1){
                                    goodsList.clear();
                                }
                                goodsList.addAll(goodsListDatas);


                            } else {
                                // Any empty page, including one after the first, clears the list
                                // and shows the empty view instead of the refresh layout.
                                goodsList.clear();
                                ll_null.setVisibility(View.VISIBLE);
                                mBGARefreshLayout.setVisibility(View.GONE);
                            }

                            mAdapter.notifyDataSetChanged();

                        }else{
                            ErrorType errorType = gson.fromJson(response, ErrorType.class);

                            ErrorData data = errorType.data;

                            // A 401 status opens the login screen without a toast. Other errors
                            // are toasted and passed to ErrorInfoManage.
                            if (data.status.equals("401")){
                                Intent intent = new Intent(CarMatcherGridActivity.this,LoginActivity.class);
                                startActivity(intent);

                            }else{
                                Toast.makeText(CarMatcherGridActivity.this, data.message, Toast.LENGTH_SHORT).show();
                                ErrorInfoManage.get(CarMatcherGridActivity.this, "GoodsGridActivity", data.message, "v1/goods", "");
                            }
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // A network failure only stops the HUD and the refresh indicators, with no
                        // message and no change to the list.
                        try {
                            hud.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            hud.dismiss();
                        }
                        if (mBGARefreshLayout != null) {
                            if (mBGARefreshLayout.isLoadingMore()) {
                                mBGARefreshLayout.endLoadingMore();
                            } else {
                                mBGARefreshLayout.endRefreshing();
                            }
                        }
                    }
                });

    }

    /******************************
     *  汽车列表
     *
     */
    private void loadCarList() {
        // The dialog is stored in a field so onDestroy can dismiss it if the activity goes away
        // mid-request.
        mDefineProgressDialog = LoadingDialog.show(this, "汽车加载中...", true, null);

        mRequest = NetRequest.getUserCarList("https://api.carmall.example/v1/user-cars", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {

                    mDefineProgressDialog.dismiss();

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    mDefineProgressDialog.dismiss();
                }

                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                String success = jsonObject.optString("success");
                Gson gson = new Gson();
                // carList is rebuilt only on success; an error answer leaves the previous list in
                // place.
                if (success.equals("true")) {

                    MyCarListType myCarListType = gson.fromJson(response,MyCarListType.class);
                    List<MyCarListData> data = myCarListType.data;
                    carList.clear();

                    //构建一个用于"无车辆"的item
                    MyCarListData  carData = new MyCarListData();
                    // Marks the "no car" choice that setCarData handles apart from real cars. It
                    // is added only when the user has at least one car, so an empty answer leaves
                    // carList empty.
                    carData.is_car = -1;



                    if (data != null && data.size() > 0) {

                        carList.add(carData);
                        carList.addAll(data);


                        //得到全局中的相关数据
                        for (int i = 0 ; i<carList.size() ; i++){
                            //保证是使用的车辆里面
                            if (carList.get(i).is_car == -1){
                                // Skips the placeholder, which never carries is_default.
                                continue;
                            }
                            // The first car marked default becomes the current car and is flagged
                            // selected for the popup. If none is marked default, jekun_user_car_id
                            // keeps its previous value.
                            if (carList.get(i).is_default == 1){
                                jekun_user_car_id = carList.get(i).id;
                                car_logo = carList.get(i).car_brand_logo;
                                car_license  = carList.get(i).car_license;
                                iv_car_logo.setVisibility(View.VISIBLE);
                                ImageLoader.getInstance().displayImage(car_logo, iv_car_logo);
                                tv_car_license.setText(car_license);
                                //默认车辆
                                carList.get(i).is_selected = 1;
                                // Stops after the first default, so at most one car is flagged
                                // selected here.
                                break;
                            }
                        }

                    }


                } else {
                    ErrorType errorType = gson.fromJson(response, ErrorType.class);
                    ErrorData data1 = errorType.data;

                    // A 401 status clears the login flag in memory and in Hawk, so the
                    // loginSuccess broadcast can trigger loadCarList again later.
                    if (data1.status.equals("401")) {

                        showToast("请重新登录");

                        Intent intent = new Intent(CarMatcherGridActivity.this, LoginActivity.class);
                        startActivity(intent);

                        isLogin = false;
                        Hawk.put("isLogin", false);

                    } else {
                        ErrorInfoManage.get(CarMatcherGridActivity.this, "CarMatcherGridActivity2", data1.message, "v1/user-cars", "");
                        Toast.makeText(CarMatcherGridActivity.this, data1.message, Toast.LENGTH_SHORT).show();
                    }

                }

                // Runs after success and error answers alike, so the filters load once the car
                // step ends. Only a body that fails JSON parsing returns earlier and skips it.
                loadPropertyMore();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network failure still loads the filters, using whatever car id is already set.
                loadPropertyMore();
            }

        });

    }

    /**
     * An empty tip hides the view; tips must be non-null here.
     */
    private void showTips() {
            if (!tips.equals("")){
                tv_tip.setVisibility(View.VISIBLE);
                tv_tip.setText(tips);
            }else{
                tv_tip.setVisibility(View.GONE);
            }
    }

    //更新商品列表
    public void updateGoodsList(){

            // Selections are read into ids first, and the page is reset before the request reads
            // them.
            recordProperty();
            page = 1;
            Log.i(TAG, "updateGoodsList: ");
            loadGoodsList();

    }

    //记录属性列表
    public void recordProperty(){
        // All three values are cleared before they are rebuilt, so an item that was deselected
        // drops out instead of keeping its old id.
        category_property_item_id = "";
        sort_by  = "";
        goods_property_item_id = "";

        //排序
        recordSortProperty();
        //目录
        recordCategory() ;
        //抽屉
        recordGoodsProperty();

    }

    /**
     * Example: a SORT group whose second item is selected sets sort_by to that item's id, while
     * PROPERTY groups in the same list change nothing here. If several SORT groups have a
     * selection, the last one wins.
     */
    private void recordSortProperty() {
        if (sortPropertyList != null && sortPropertyList.size() > 0){
            for (int i = 0 ; i <sortPropertyList.size() ; i++){
                for (int j = 0; j <sortPropertyList.get(i).items.size();j++){
                    if (sortPropertyList.get(i).items.get(j).is_selected == 1){
                        if (sortPropertyList.get(i).type.equals("SORT")){
                            sort_by = sortPropertyList.get(i).items.get(j).id;
                        }
                        // Only the first selected item of each group is considered, for SORT and
                        // PROPERTY groups alike.
                        break;
                    }
                }
            }


            sortPropertyAdapter.notifyDataSetChanged();
        }
    }


    //遍历goodsPropertyList 中的数据的
    private void recordGoodsProperty() {
        // Unlike the sort pass, every selected item in every group is collected, so the drawer
        // allows several choices per group.
        if (goodsPropertyList != null && goodsPropertyList.size() > 0){

                for (int i = 0 ; i <goodsPropertyList.size() ; i++){
                    for (int j =0 ; j <goodsPropertyList.get(i).items.size(); j++){
                        if (goodsPropertyList.get(i).items.get(j).is_selected == 1){
                            // Example: items 5 and 9 selected gives "5,9,"; the trailing comma is
                            // removed when the request is built.
                            goods_property_item_id += goodsPropertyList.get(i).items.get(j).id + ",";
                        }
                    }
                }
        }

        goodsPropertyAdapter.notifyDataSetChanged();


    }

    /**
     * Only the first selected category is used, whatever the category adapter allows.
     */
    public void recordCategory(){

        if (categoryPropertyList != null && categoryPropertyList.size() >0 ){
            for (int j = 0 ; j < categoryPropertyList.size() ; j++){
                if (categoryPropertyList.get(j).is_selected == 1){
                    category_property_item_id = categoryPropertyList.get(j).id;
                    break;
                }
            }
        }
    }

    //控制列表的显示
    private void updateLayout() {

        // Shows the list view and hides the grid; the isGridView flag is set but nothing else
        // reads it.
        iv_switch.setImageResource(R.drawable.switch_to_gridview);
        myGridView.setVisibility(View.GONE);
        myListView.setVisibility(View.VISIBLE);
        isGridView = true;

        // Created over goodsList itself, so loadGoodsList only needs notifyDataSetChanged after
        // changing the list.
        mAdapter = new GoodsGridAdapter(this, goodsList, R.layout.adapter_service_content);
        myListView.setAdapter(mAdapter);
        myListView.setOnItemClickListener(itemClikListener);


    }

    //不请求网络，直接跳转h5页面
    private void gotoCustomerPromiess(String url , String title) {
        Content content = new Content();
        content.url = url;
        content.title = title;

        H5TurnToActivityUtil.turnToActivity2(this, null, "topic", content, title, "", "", null, false);
    }

    /**
     * Opens the maintenance page for items carrying a maintainv2 command and the goods detail page
     * for all others.
     */
    private class ItemClickListener implements  AdapterView.OnItemClickListener{

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            // Reads the item through the adapter, so the position matches the list currently
            // shown.
            GoodsListData item = (GoodsListData) adapterView.getAdapter().getItem(i);
            if (item != null){
                // The maintenance page receives project_id and goods_id from the command data
                // instead of the goods fields.
                if (item._command != null && item._command.command_name.equals("maintainv2")) {
                    Intent maintainIntent = new Intent(CarMatcherGridActivity.this, MaintainHomepageActivity.class);
                    maintainIntent.putExtra("project_id", item._command.data.project_id);
                    maintainIntent.putExtra("goods_id", item._command.data.goods_id);
                    startActivity(maintainIntent);
                }else{
                    Intent intent = new Intent(CarMatcherGridActivity.this,GoodsDetailActivity.class);
                    intent.putExtra("package_name", item.goods_name);
                    intent.putExtra("image", item.thumb);
                    intent.putExtra("id",item.id);
                    intent.putExtra("tag",0);
                    intent.putExtra("activity_goods_id",item.activity_goods_id);
                    startActivity(intent);
                }


            }
        }
    }


    @Override
    public void onClick(View v) {
        // Only the back, car, filter, more-category, reset and sure ids are handled; any other
        // view that routes here has no effect.
        switch (v.getId()){
            case R.id.back :
                    this.finish();
                break;

            case R.id.ll_car :
                // A fresh popup is built on every tap from the current carList and car id, with
                // this activity as the callback for the chosen car.
                MyCarPopupWindow carPopupWindow = new MyCarPopupWindow(this,carList , this,jekun_user_car_id , isLogin);
                carPopupWindow.showAsDropDown(v,0, 2);
                iv_car_down_icon.setImageResource(R.drawable.black_down_icon);
                carPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // An empty or "0" id means no car is selected, so the label asks for a car
                        // and the logo and tip are hidden; otherwise the tip is shown again.
                        if (jekun_user_car_id != null && !jekun_user_car_id.equals("") && !jekun_user_car_id.equals("0") ){
                            showTips();
                        }else{

                            tv_car_license.setText("请选择车辆");
                            iv_car_logo.setVisibility(View.GONE);
                            tv_tip.setVisibility(View.GONE);

                        }
                        // Puts the arrow icon back, matching the swap made when the popup opened.
                        iv_car_down_icon.setImageResource(R.drawable.gray_down_icon);
                    }
                });

                break;

            case R.id.ll_filter :
                showRightView();
                break;

            case R.id.ll_more_category :
                // Jumps the category bar to its last item so the overflowing categories come into
                // view.
                recyclerView_category.scrollToPosition(categoryPropertyList.size() - 1);
                break;

            case R.id.tv_reset :
                //对所有的goodsProperty进行初始化
                if (goodsPropertyList != null && goodsPropertyList.size() > 0){
                    // Only drawer property selections are cleared; sort and category selections
                    // stay.
                    for (int  i = 0 ; i  <goodsPropertyList.size() ; i++){
                        if (goodsPropertyList.get(i).items != null && goodsPropertyList.get(i).items.size() > 0){
                            for (int j = 0 ; j < goodsPropertyList.get(i).items.size() ; j++){
                                goodsPropertyList.get(i).items.get(j).is_selected = 0;
                            }
                        }
                    }
                }
                // Recomputes the ids without requesting. The list reloads when the drawer closes
                // and the ids differ from the last load.
                recordProperty();

                goodsPropertyAdapter.notifyDataSetChanged();
                sortPropertyAdapter.notifyDataSetChanged();
                break;

            case R.id.tv_sure :
                // Closing fires onDrawerClosed, which decides whether the filters changed enough
                // to reload.
                mDrawerLayout.closeDrawers();
                break;
        }
    }

    @Override
    public void setCarData( MyCarListData data) {
        // The "no car" entry clears the car id and reloads the filters, but only when an id is
        // set; choosing it again when the id is already empty does nothing.
        if (data.is_car == -1){
          if (!jekun_user_car_id.equals("")){
              jekun_user_car_id = "";
              loadPropertyMore();
          }
            return;
        }
        // Selecting a car shows it, saves it as the default on the server, and reloads the filters
        // for it; deselecting clears the id and reloads the filters without a car.
        if (data.is_selected == 1){
            if (data != null){
                iv_car_logo.setVisibility(View.VISIBLE);
                jekun_user_car_id = data.id;
                tv_car_license.setText(data.car_license);
                ImageLoader.getInstance().displayImage(data.car_brand_logo, iv_car_logo);
            }
            loadModifyDefaultCar(data);
            //修改默认车辆后重新加载筛选条件
            loadPropertyMore();

        }else{
            jekun_user_car_id = "";

            loadPropertyMore();
        }
    }

    //修改默认车辆，成功后发送广播
    private void loadModifyDefaultCar(MyCarListData data) {

        // The path part is sent as a separate version string, built from the same car id.
        String modifyCarUrl = "https://api.carmall.example/v1/user-cars/" + data.id;

        String version = "v1/user-cars/" + data.id;

        mRequest =   NetRequest.loadModifyAndaddCar( this,modifyCarUrl, data.id , data.car_brand_id, data.car_brand_name, data.car_producer_id, data.car_producer_name, data.years, data.car_serie_id, data.car_serie_name, data.car_model_id, data.car_model_name, data.vin , data.engine_code ,data.car_license, data.license_province,  data.license_letter, 1, "PUT", version,new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONObject jsonObject ;
                try{
                    jsonObject =  new JSONObject(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return ;
                }
                String success = jsonObject.optString("success");
                // On success other screens are told about the new default through the
                // modifyDefaultcar broadcast, with the full plate built from province, letter and
                // license.
                if (success.equals("true")){

                    Intent intent = new Intent();
                    intent.setAction("modifyDefaultcar");
                    intent.putExtra("car_license" , data.license_province + data.license_letter + data.car_license);
                    intent.putExtra("car_icon" , data.car_brand_logo);
                    intent.putExtra("jekun_user_car_id" , data.id);
                    intent.putExtra("car_model_id" , data.car_model_id);
                    intent.putExtra("carData",data);
                    sendBroadcast(intent);

                }
            }
        }, new Response.ErrorListener() {
            // Failures are ignored, and the car shown here stays selected anyway.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });

    }


    //打开抽屉
    public void showRightView() {
        // The drawer panel sits at the END edge; once loadPropertyMore has locked or removed it,
        // this call cannot show it.
        mDrawerLayout.openDrawer(Gravity.END);
    }

    //下拉刷新
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {

        // Pull-to-refresh always restarts at page 1 with the current filters.
        page = 1;
        Log.i(TAG, "onBGARefreshLayoutBeginRefreshing:  ");
        loadGoodsList();


    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {

        // Example: with page_count 3 and page 3, page becomes 4 > 3, so no request is made and
        // false ends loading-more; page stays at 4 until a refresh sets it back to 1.
        page++;
        //进行判断，该页码是否有效
        if (page > page_count){
            Toast.makeText(this,"没有更多数据",Toast.LENGTH_SHORT).show();
            mBGARefreshLayout.endLoadingMore();
            return false;
        }

        Log.i(TAG, "onBGARefreshLayoutBeginLoadingMore: " );
        loadGoodsList();

        return true;
    }

    /**
     * EventBus delivers MyCarListData posts here, and operator_type selects the change: 0 add, 1
     * edit, 2 new default, 3 changed car, 4 delete.
     */
    public void onEvent(final MyCarListData carData) {


        if (carData != null){
            // A new car becomes current only when the user had none, and it is always appended to
            // carList.
            if (carData.operator_type == 0){
                //确实没有默认车
                if(!carData.hasCar){
                    iv_car_logo.setVisibility(View.VISIBLE);
                    jekun_user_car_id = carData.id;
                    setCar(carData);
                }
                //添加到本地数据中
                carList.add(carData);
                //针对添加一辆车
            }
            else if (carData.operator_type == 1){
                //针对修改本地的车辆
                if (jekun_user_car_id.equals(carData.id)){
                    // An edit matters only for the current car: the display is refreshed and the
                    // matching carList entry is replaced.
                    setCar(carData);
                    for (int i = 0; i < carList.size(); i++) {
                        if (carList.get(i).id.equals(carData.id)) {
                            carList.set(i, carData);
                        }
                    }
                }
            }
            else if (carData.operator_type == 2) {
                //针对设置默认车辆
                for (int j = 0; j < carList.size(); j++) {
                    // Removes the entry for oldCarId, then shows whichever remaining entry matches
                    // the new id.
                    if (carList.get(j).id.equals(carData.oldCarId)) {
                        carList.remove(j);
                        break;
                    }
                }

                jekun_user_car_id = carData.id;

                if (carList != null && carList.size() > 0) {
                    for (int i = 0 ; i  < carList.size() ; i++) {
                        if (carList.get(i).id.equals(jekun_user_car_id)) {
                            setCar(carList.get(i));
                        }
                    }
                }
            }
            else if(carData.operator_type == 3){
                //处理车辆修改
                jekun_user_car_id = carData.id;
                // Updates the fields that setCar reads for the license and logo before
                // redisplaying.
                car_license = carData.car_license;
                car_logo = carData.car_brand_logo;
                setCar(carData );
            }else if (carData.operator_type == 4) {
                //针对删除一辆车
                jekun_user_car_id = "0";
                // After a delete the car id goes back to "0", the list is emptied, and the filters
                // reload without a car.
                carList.clear();

                    loadPropertyMore();

            }
        }
    }

    /**
     * Every call also reloads the filters, and through them the goods list. The license text is
     * built from carData's province and letter plus the car_license field, and the logo from
     * car_logo.
     */
    private void setCar(MyCarListData carData) {
        iv_car_logo.setVisibility(View.VISIBLE);
        tv_car_license.setText(carData.license_province + carData.license_letter + car_license);
        ImageLoader.getInstance().displayImage(car_logo,iv_car_logo );
        loadPropertyMore();
    }



    /**
     * Handles login, page refresh and city-selection return; registered in registerBroadCast.
     */
    private BroadcastReceiver  MyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("loginSuccess")){
                // After login, the car list is loaded again, and its callbacks reload the filters
                // and the list.
                isLogin = true;
                loadCarList();


            }else if (intent.getAction().equals("tag_page_refresh")){

                try {
                    // onCityOpenServiceUI already reloads the filters, and a successful filter
                    // load starts its own list request; this extra loadGoodsList sends a second
                    // one.
                    page = 1;
                    onCityOpenServiceUI();
                    Log.i(TAG, "onReceive: ");
                    loadGoodsList();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }else if (intent.getAction().equals("selcetCity_back_goods_list")){
                // A return from city selection re-runs the location check only when no location is
                // stored.
                if (!AreaDataManager.isLocationSuccess()) {
                    onLocation();
                }
            }

        }
    };

    /**
     * Cancels only the request held in mRequest; others already sent keep running.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (mRequest != null) {
            mRequest.cancel();
        }
    }

    @Override

    protected void onDestroy() {
        super.onDestroy();
        // Unregisters both channels so no event or broadcast reaches a destroyed activity.
        EventBus.getDefault().unregister(this);
        unregisterReceiver(MyReceiver);

        if (mDefineProgressDialog != null && mDefineProgressDialog.isShowing()){
            try {
                mDefineProgressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                mDefineProgressDialog.dismiss();
            }
        }
    }

}
