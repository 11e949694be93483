/*
 * Runs the checkout screen for an annual-card package order. onCreate reads the chosen goods,
 * labor fee, car and package type from the launching Intent, and initData turns the goods into the
 * JSON string goods_info. The store is chosen from a recommended-store request, a location-based
 * store list, the store picker result or an EventBus event. Each store or coupon change calls
 * getUsableCoupon, whose response fills the coupon, red-packet, recharge and insurance totals.
 * updateCouponMoney and setTotalPrice then turn those fields, plus three switch flags, into the
 * shown price, and createOrders posts the order with the current values.
 */
package com.jalvano.chebaoapp.activity.annualcard;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.navi.model.NaviLatLng;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.common.CommonWebViewActivity;
import com.jalvano.chebaoapp.activity.common.ErrorInfoManage;
import com.jalvano.chebaoapp.activity.common.SelectStoreActivity;
import com.jalvano.chebaoapp.activity.coupon.OrderCouponlistActivity;
import com.jalvano.chebaoapp.activity.login.LoginActivity;
import com.jalvano.chebaoapp.activity.shoppingcart.ShoppingcartPaymentActivity;
import com.jalvano.chebaoapp.adapter.AnnualcardGoodsItemAdapter;
import com.jalvano.chebaoapp.adapter.RecycleAnnualcardOrderAdapter;
import com.jalvano.chebaoapp.base.BaseActivity;
import com.jalvano.chebaoapp.business.amap.AmapLocationModule;
import com.jalvano.chebaoapp.business.home.HomeInitDataManager;
import com.jalvano.chebaoapp.model.AnnualcardOrderSkuInfo;
import com.jalvano.chebaoapp.model.AnnualcardOrdersType;
import com.jalvano.chebaoapp.model.AnnualcardsOrders;
import com.jalvano.chebaoapp.model.GoodsDetailData;
import com.jalvano.chebaoapp.model.OrderFavourableData;
import com.jalvano.chebaoapp.model.OrderFavourableType;
import com.jalvano.chebaoapp.model.StoreListData;
import com.jalvano.chebaoapp.model.StoreListType;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.AppManager;
import com.jalvano.chebaoapp.utils.ArithUtil;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.utils.DistanceCalculateUtil;
import com.jalvano.chebaoapp.utils.HUDUtil;
import com.jalvano.chebaoapp.utils.ImageUtil;
import com.jalvano.chebaoapp.utils.PriceUtils;
import com.jalvano.chebaoapp.view.CustomLinearLayout;
import com.jalvano.chebaoapp.view.InnerListView;
import com.jalvano.chebaoapp.view.RoundCornerImageView;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.orhanobut.hawk.Hawk;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 新年卡订单计算页面
 */
public class AnnualcardOrderCreatedActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Log tag for the goods-item click and the store-list response.
     */
    private static final String TAG = "AnnualcardOrderCreatedActivity";

    @ViewInject(R.id.tv_goods_name) private TextView tv_goods_name;
    @ViewInject(R.id.tv_price) private TextView tv_price;
    @ViewInject(R.id.tv_number) private TextView tv_number;
    @ViewInject(R.id.iv_pic) private RoundCornerImageView iv_pic;
    @ViewInject(R.id.tv_sku) private TextView tv_sku;
    @ViewInject(R.id.recyclerView) private RecyclerView recyclerView;
    @ViewInject(R.id.tv_total_num) private TextView tv_total_num;
    /**
     * Multi-goods panel. It is hidden when exactly one item is ordered, and only gets a click
     * listener (opening the inventory screen) when more than one is.
     */
    @ViewInject(R.id.ll_goods_list) private CustomLinearLayout ll_2;
    /**
     * Single-goods panel. initData hides it when the order holds more than one item.
     */
    @ViewInject(R.id.ll_1) private LinearLayout ll_1;
    @ViewInject(R.id.top_title) private TextView tv_title;
    @ViewInject(R.id.back) private Button btn_back;
    @ViewInject(R.id.tv_store) private TextView tv_store;
    @ViewInject(R.id.ll_select_store) private LinearLayout ll_select_store;
    @ViewInject(R.id.ll_favourable) private LinearLayout ll_favourable;
    @ViewInject(R.id.rl_coupon) private RelativeLayout rl_coupon;
    @ViewInject(R.id.rl_pay_online) private RelativeLayout rl_pay_online;
    @ViewInject(R.id.rl_pay_store) private RelativeLayout rl_pay_store;
    @ViewInject(R.id.rl_redpacket) private RelativeLayout rl_redpacket;
    @ViewInject(R.id.ll_labor_fee) private LinearLayout ll_labor_fee;
    @ViewInject(R.id.ll_redpackets_deduction) private FrameLayout ll_redpackets_deduction;
    /**
     * Recharge deduction row. initView always makes it visible.
     */
    @ViewInject(R.id.fl_recharge_amount_deduction) private FrameLayout ll_recharage_deduction;
    @ViewInject(R.id.tv_redpackets_money) private TextView tv_redpackets_deduction_money;
    @ViewInject(R.id.recharge_amount_money) private TextView recharge_amount_money;
    /**
     * The red-packet, recharge and insurance switches each store their state in a flag and call
     * setTotalPrice. setTotalPrice makes a switch unclickable when its amount is zero.
     */
    @ViewInject(R.id.switch_redpackets_money) private Switch switchRedpacketsMoney;
    @ViewInject(R.id.switch_activity_glod) private Switch switchActivityGlod;
    @ViewInject(R.id.tv_favourable_money) private TextView tv_favourable_money;
    @ViewInject(R.id.tv_favourable_money2) private TextView tv_favourable_money2;
    @ViewInject(R.id.iv_coupon_icon) private ImageView iv_coupon_icon;
    @ViewInject(R.id.tv_total_price) private TextView tv_total_price;
    @ViewInject(R.id.tv_real_pay) private TextView tv_real_pay;
    @ViewInject(R.id.tv_commit) private TextView tv_commit;
    @ViewInject(R.id.tv_order_money) private TextView tv_order_money;
    @ViewInject(R.id.tv_coupon_name) private TextView tv_coupon_name;
    @ViewInject(R.id.tv_pay_store) private TextView tv_pay_store;
    @ViewInject(R.id.tv_pay_online) private TextView tv_pay_online;
    @ViewInject(R.id.redpackets_money) private TextView tv_repackets_money; //红包显示
    @ViewInject(R.id.scrollview) private ScrollView scrollview;
    /**
     * updateCouponMoney makes this box clickable only while redpackets_deduction_money is above
     * zero. createOrders sends the red-packet deduction only when this box and the red-packet
     * switch are both on.
     */
    @ViewInject(R.id.ch_select_redpackets) private CheckBox ch_select_redpackets; //选择红包的checkbox
    @ViewInject(R.id.iv_car_logo) private ImageView iv_car_logo; //车辆logo
    @ViewInject(R.id.tv_car) private TextView tv_car; //车辆车牌号
    @ViewInject(R.id.tv_annual_card_expire) private TextView tv_annual_card_expire; //年卡到期时间
    @ViewInject(R.id.tv_annualcard_type) private TextView tv_annualcard_type; //套包名称

    //新UI
    @ViewInject(R.id.tv_annualcar_name)private TextView tvAnnualcarName;
    @ViewInject(R.id.tv_annualcar_goods_count)private TextView tvAnnualcarGoodsCount;
    /**
     * Goods list of the newer layout, fed by goodsItemAdapter, which starts collapsed and is
     * toggled by its callback.
     */
    @ViewInject(R.id.lv_goods_list)private InnerListView lvGoodsList;
    /**
     * Opens the store picker with the same extras as the ll_select_store click in onClick.
     */
    @ViewInject(R.id.rl_select_store)private RelativeLayout rlSelectStore;
    @ViewInject(R.id.tv_store_name)private TextView tvStoreName;
    @ViewInject(R.id.tv_distance)private TextView tvDistance;
    @ViewInject(R.id.tv_location)private TextView tvLocation;
    /**
     * Recommendation mark, shown while the chosen store_id matches the first entry of
     * recommendStoreList.
     */
    @ViewInject(R.id.tv_recommend)private TextView tvRecommend;
    /**
     * Insurance cashback row. Its switch drives insuranceCashbackOpenStatus, and its text is set
     * by setTotalPrice.
     */
    @ViewInject(R.id.fl_insurance_cashback)private FrameLayout flInsuranceCashback;
    @ViewInject(R.id.tv_insurance_cashback)private TextView tvInsuranceCashback;
    @ViewInject(R.id.switch_insurance_cashback)private Switch switchInsuranceCashback;

    /**
     * Created in initNewUI. Its isShowAll flag decides whether the list is shown expanded.
     */
    private AnnualcardGoodsItemAdapter goodsItemAdapter;

    /**
     * The activity itself, kept for the location callbacks, toasts and the permission check.
     */
    private Context context;
    /**
     * Read from Hawk in initView. It decides whether the recommended store is loaded and whether
     * the coupon row opens the coupon list or the login screen.
     */
    private boolean isLogin;
    /**
     * Horizontal adapter used only when more than one goods item is ordered.
     */
    private RecycleAnnualcardOrderAdapter mAdapter;
    /**
     * Taken from the "goodsList" Intent extra. initData treats null or empty as "no goods", which
     * leaves goods_info empty.
     */
    private List<GoodsDetailData> goodsList;
    /**
     * Built in initView from the second server base and posted to by createOrders.
     */
    private String orders_url = "";//创建年卡老版本接口
    /**
     * All three endpoint URLs start empty and are filled by initView before any request uses them.
     */
    private String usable_coupon_url = "";
    private String recommendedStoreUrl = ""; //选择完商品后需要加载推荐门店
    private String annualcardOrderSelectStoreUrl = "";

    /**
     * Reads the order inputs from the Intent, folds the labor fee into the price, registers for
     * EventBus store events, then sets up views, goods data, the first coupon query, location and
     * the newer layout.
     */
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_created);
        ViewUtils.inject(this);
        context = this;
        // Unchecked cast of the serializable extra. A missing extra gives null, which initData
        // tolerates.
        goodsList = (List<GoodsDetailData>) getIntent().getSerializableExtra("goodsList");
        annualcard_recommend_id = getIntent().getStringExtra("annualcard_recommend_id");
        goodsTitle = getIntent().getStringExtra("goodsTitle");
        // Missing money extras default to 0, so the price shown would be only what the other extra
        // adds.
        order_price = getIntent().getFloatExtra("order_money", 0f);
        labor_fee = getIntent().getFloatExtra("labor_fee", 0f);
        jekun_user_car_id = getIntent().getStringExtra("jekun_user_car_id");
        car_license = getIntent().getStringExtra("car_license");
        car_logo = getIntent().getStringExtra("car_logo");
        // Package type, defaulting to 1. Values 1 and 2 choose the package label, the coupon
        // summary type and the coupon list's package_id.
        paramsType = getIntent().getIntExtra("type", 1);
        // Every later price step builds on this combined value. unSelectCoupon and the second
        // coupon branch use it as it is.
        order_price = ArithUtil.add(order_price, labor_fee);

        // EventBus rejects a second registration of the same subscriber, so registration only
        // happens once. This lets onEvent(StoreListData) receive store updates until onDestroy
        // unregisters.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }

        // initView must come before getUsableCoupon because it builds usable_coupon_url. initData
        // must come before initMap because a location fix leads to loadStoreList, which sends
        // goods_info.
        initView();
        initData();
        // This first query runs with an empty store_id, because no store has been chosen yet.
        getUsableCoupon();

        // Sets up the location module and its callbacks. loadRecommendStore later calls initMap
        // again through runnable, which builds a new module.
        initMap();
        initNewUI();
    }

    /**
     * 初始化定位
     */
    private void initMap(){
        // A new module is created on each call, replacing the one held in locationModule together
        // with its callback.
        locationModule = new AmapLocationModule(context);
        locationModule.callback = new AmapLocationModule.AmapLocationModuleCallback() {
            @Override
            public void onRequestLocationSuccess(double longitude, double latitude) {
                // NaviLatLng takes latitude first, while the callback hands longitude first.
                mStartPoint = new NaviLatLng(latitude, longitude);
                // mStartPoints only ever holds the latest fix.
                mStartPoints.clear();
                mStartPoints.add(mStartPoint);

                // Storing the fix makes isHavaPermission true from then on, so store distances are
                // shown instead of "--".
                user_latitude = latitude;
                user_longitude = longitude;

                // The store list request needs both the coordinates and goods_info, so it waits
                // for a location fix.
                loadStoreList(); //加载门店列表
            }

            @Override
            public void onRequestLocationFail() {
                // A failure with the fine-location permission granted tries the module's
                // alternative location. Without the permission, only a toast is shown.
                boolean hasPermission = EasyPermissions.hasPermissions(context, Manifest.permission.ACCESS_FINE_LOCATION);
                if(hasPermission){
                    //说明定位失败了
                    locationModule.alternativeLocation();
                }else{
                    //没有定位权限
                    Toast.makeText(context, "无法获取您的位置信息", Toast.LENGTH_SHORT).show();
                }
            }
        };
        // If the alternative location also fails, the same "cannot get your location" toast is
        // shown.
        locationModule.setAlternativeLocationCallBack(new AmapLocationModule.AlternativeLocationCallBack() {
            @Override
            public void AlternativeLocationFial() {
                Toast.makeText(context, "无法获取您的位置信息", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Binds the newer layout: the collapsible goods list, the detail page opened on item tap, the
     * package title, the item count and the store row.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void initNewUI(){ //新UI数据初始化
        goodsItemAdapter = new AnnualcardGoodsItemAdapter(this);
        goodsItemAdapter.goodsList = goodsList;
        // The list starts collapsed. onShowAllBtn flips this flag and redraws.
        goodsItemAdapter.isShowAll = false;
        lvGoodsList.setFocusable(false);
        lvGoodsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressLint("LongLogTag")
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.i(TAG, "onItemClick: "+position);
                // The item is read from the adapter at the tapped position. A null item opens
                // nothing.
                GoodsDetailData goods = (GoodsDetailData) parent.getAdapter().getItem(position);
                if (goods != null) {
                    // 点击这个商品项，跳转详情
                    Intent intent = new Intent(AnnualcardOrderCreatedActivity.this, CommonWebViewActivity.class);
                    // The goods detail page is shown in the shared web view, with its URL under
                    // "URL" and the goods name as the title.
                    intent.putExtra("URL",goods.desc_url);
                    intent.putExtra("name",goods.goods_name);
                    startActivity(intent);
                }
            }
        });

        // Each press inverts isShowAll and refreshes the list, so repeated presses alternate
        // between collapsed and expanded.
        goodsItemAdapter.callBack = new AnnualcardGoodsItemAdapter.AnnualcardGoodsItemCallBack() {
            @Override
            public void onShowAllBtn() {
                if (goodsItemAdapter.isShowAll) {
                    goodsItemAdapter.isShowAll = false;
                    goodsItemAdapter.notifyDataSetChanged();
                } else{
                    goodsItemAdapter.isShowAll = true;
                    goodsItemAdapter.notifyDataSetChanged();
                }
            }
        };
        lvGoodsList.setAdapter(goodsItemAdapter);
        tvAnnualcarName.setText(goodsTitle);
        // The count in the header comes from the goods' num strings, while initData's total comes
        // from user_select_number.
        int goodsCount = getGoodsCount();
        tvAnnualcarGoodsCount.setText("共" + goodsCount + "件");
        // The picker's result comes back through onActivityResult under the result code
        // SELECT_STORE.
        rlSelectStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AnnualcardOrderCreatedActivity.this, SelectStoreActivity.class);
                intent.putExtra("tag", 3);
                intent.putExtra("annual_card_recommend_id", annualcard_recommend_id);
                intent.putExtra("paramsType", paramsType);
                // goods_info is the JSON built in initData, so the picker can judge stores against
                // the selected goods.
                intent.putExtra("goods_list", goods_info);
                intent.putExtra("jekun_user_car_id", jekun_user_car_id);
                intent.putExtra("recommended_store_id",recommended_store_id);
                intent.putExtra("store_id",store_id);
                startActivityForResult(intent, SELECT_STORE); //因为要修改里面门店的数据
            }
        });
    }

    //获取总件数
    private int getGoodsCount(){
        // Adds up each item's num string. The first value that does not parse ends the loop, so
        // the sum so far is returned. For example, "2", "1", "x", "3" gives 3.
        int goods_count = 0;
        try {
            for (int i = 0; i < goodsList.size(); i++) {
                goods_count += Integer.parseInt(goodsList.get(i).num);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return goods_count;
    }

    /**
     * Builds the endpoint URLs, reads the login flag, writes the initial price and car texts, and
     * attaches the click and switch listeners.
     */
    private void initView() {
        // Orders and order-store requests use getServerip2, while coupon summary and recommended
        // store use getServerip.
        orders_url = CustomConfig.getServerip2() + "/v2/orders";
        usable_coupon_url = CustomConfig.getServerip() + "/coupon-items/order-summary";
        recommendedStoreUrl = CustomConfig.getServerip() + "/package/recommended-store";
        annualcardOrderSelectStoreUrl = CustomConfig.getServerip2() + "/v2/order/store";
        isLogin = Hawk.get("isLogin", false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);//创建布局管理
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);//设置为横向排列
        recyclerView.setLayoutManager(linearLayoutManager);
        tv_title.setText("订单结算");
        // These texts show the combined price before any deduction. The first coupon response
        // replaces them through updateCouponMoney and setTotalPrice.
        tv_order_money.setText("￥" + order_price);
        tv_real_pay.setText("￥" + order_price);
        tv_total_price.setText(order_price + "");

        tv_car.setText(car_license); //车辆车牌
        // Card expiry text comes from the HomeInitDataManager singleton.
        tv_annual_card_expire.setText(HomeInitDataManager.getInstance().getAnnualCardExpireText()); //年卡到期时间
        // Type 1 shows the beauty package label and type 2 the comprehensive one. Any other value
        // leaves the layout's text unchanged.
        if(paramsType == 1){
            tv_annualcard_type.setText("美容年卡套包"); //年卡套包名称
        }else if(paramsType == 2){
            tv_annualcard_type.setText("综合年卡套包");
        }


        // The car logo is only loaded for a non-empty URL.
        if(car_logo != null && !car_logo.equals("")){
            ImageUtil.displayImage(car_logo, iv_car_logo, this);
        }
        // Only logged-in users load the recommended store. Its response also starts a second
        // location setup through runnable.
        if (isLogin) {
            loadRecommendStore(); //加载推荐门店
        }

        btn_back.setVisibility(View.VISIBLE);
        btn_back.setOnClickListener(this);
        ll_select_store.setOnClickListener(this);
        rl_coupon.setOnClickListener(this);
        tv_commit.setOnClickListener(this);
        rl_pay_online.setOnClickListener(this);
        rl_pay_store.setOnClickListener(this);

        // A view keeps one click listener, so the anonymous listener set just below replaces this
        // one for rl_redpacket.
        rl_redpacket.setOnClickListener(this);
        // The labor fee row is hidden because the labor fee is already part of order_price.
        ll_labor_fee.setVisibility(View.GONE);

        // 使用红包
        rl_redpacket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row only toggles the box while it is clickable, which updateCouponMoney
                // allows only when a red-packet deduction exists.
                if (ch_select_redpackets.isClickable()) {
                    if (ch_select_redpackets.isChecked()) {
                        ch_select_redpackets.setChecked(false);
                    } else {
                        ch_select_redpackets.setChecked(true);
                    }
                }
            }
        });

        //红包switch开启监听
        switchRedpacketsMoney.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the flag changes here. setTotalPrice reads all three flags and recomputes
                // the shown total and discount.
                redPacketsOpenStatus = isChecked;
                setTotalPrice();
            }
        });

        //保单
        switchInsuranceCashback.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                insuranceCashbackOpenStatus = isChecked;
                setTotalPrice();
            }
        });

        //充值活动
        switchActivityGlod.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                activityOpenStatus = isChecked;
                setTotalPrice();
            }
        });
        // The recharge row is always shown. setTotalPrice writes "none available" into it when
        // there is nothing to deduct.
        ll_recharage_deduction.setVisibility(View.VISIBLE); //充值活动
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Builds one AnnualcardOrderSkuInfo per goods item and serializes the list into
        // goods_info. A null or empty list leaves goods_info empty, so the submit button only
        // shows a toast.
        if (goodsList != null && goodsList.size() > 0) {
            int total_num = 0;
            for (int i = 0; i < goodsList.size(); i++) {
                AnnualcardOrderSkuInfo order_sku_info = new AnnualcardOrderSkuInfo();
                //组装被选商品信息
                order_sku_info.goods_id = goodsList.get(i).id;
                order_sku_info.num = goodsList.get(i).user_select_number;
                order_sku_info.category_id = goodsList.get(i).category_id;
                // total_num counts user_select_number, which is also the num sent for each SKU.
                total_num = total_num + goodsList.get(i).user_select_number;
                order_sku_info.goods_sku_id = goodsList.get(i).default_sku_id;
                skuInfos.add(order_sku_info);
            }
            // The TypeToken keeps the generic List type, so Gson writes a JSON array of SKU
            // objects.
            typeToken = new TypeToken<List<AnnualcardOrderSkuInfo>>() {
            }.getType();
            // goods_info is reused by the store list request, both store-picker launches and
            // createOrders.
            goods_info = new Gson().toJson(skuInfos, typeToken);

            // Exactly one item fills the single-goods panel. More than one item fills the
            // horizontal list and the item count.
            if (goodsList.size() == 1) {
                ll_2.setVisibility(View.GONE);
                ImageLoader.getInstance().displayImage(goodsList.get(0).thumb, iv_pic);
                tv_goods_name.setText(goodsList.get(0).goods_name);
                tv_price.setText(goodsList.get(0).min_price + "");
                tv_number.setText("x" + goodsList.get(0).user_select_number);
                tv_sku.setTextColor(Color.argb(61, 0, 0, 0));
            } else if (goodsList.size() > 1) {
                ll_1.setVisibility(View.GONE);
                tv_total_num.setText("共" + total_num + "件");
                mAdapter = new RecycleAnnualcardOrderAdapter(this, goodsList);
                recyclerView.setAdapter(mAdapter);
                // The multi-goods panel becomes clickable only in this branch, so the inventory
                // screen can only be opened for multi-item orders.
                ll_2.setOnClickListener(this);
            }
        }
    }

    /**
     * 是否有定位权限(根据当前用户的经纬度是否为0去判定)
     */
    private boolean isHavaPermission() {
        // Location is treated as known when either coordinate is non-zero. Both stay 0 until
        // onRequestLocationSuccess stores a fix.
        if (user_latitude != 0 || user_longitude != 0) {
            return true;
        } else {
            return false;
        }

    }

    //门店信息更新
    public void onEvent(StoreListData storeListData){
        // Handles StoreListData events posted through EventBus. It takes the store's id, name and
        // vendor, updates the store texts and recommendation mark, then queries the offers for
        // that store again.
        if (storeListData != null) {
            store_id = storeListData.store_id;
            store_name = storeListData.store_name;
            vendor_id = storeListData.vendor_id;
            tv_store.setText(store_name);

            tvStoreName.setText(store_name);
            tvLocation.setText(storeListData.address);
            // 是否有权限判断，在里面处理
            if(isHavaPermission()){
                // The distance is formatted only when a location fix exists. Otherwise "--" is
                // shown.
                String distance = DistanceCalculateUtil.calculateDis(storeListData.distance);
                tvDistance.setText(distance);
            }else {
                tvDistance.setText("--");
            }

            //显示推荐标记逻辑
            if(recommendStoreList != null && recommendStoreList.size() > 0){
                //推荐门店与回调的门店不一致时隐藏推荐标记
                if (recommendStoreList.get(0).store_id.equals(store_id)){
                    tvRecommend.setVisibility(View.VISIBLE);
                }else {
                    tvRecommend.setVisibility(View.GONE);
                }
            }
            if(recommendStoreList != null && recommendStoreList.size() != 0){
                for (int i = 0; i < storeList.size(); i++) {
                    if (store_id.equals(storeList.get(i).store_id)) {
                        tvRecommend.setVisibility(View.VISIBLE);
                    } else {
                        tvRecommend.setVisibility(View.GONE);
                    }
                }
            }else {
                tvRecommend.setVisibility(View.GONE);
            }

            // Coupon, red-packet and recharge totals are queried per store_id, so a store change
            // needs a new summary.
            getUsableCoupon();
        }
    }

    //创建订单
    private void createOrders() {
        // Works out the values to submit from the current state, requires a store, shows a
        // progress dialog and posts the order. Success opens payment or order details and closes
        // the earlier screens of the flow.
        float redpackets_real_deduction = 0f;
        // The red-packet deduction is sent only when both the switch and the checkbox are on.
        // Otherwise 0 is sent.
        if (redPacketsOpenStatus) {
            if (ch_select_redpackets.isChecked()) {
                redpackets_real_deduction = redpackets_deduction_money;
            }
        }
        // This writes the shared field, so the recharge deduction stays 0 until updateCouponMoney
        // or unSelectCoupon computes it again.
        if (!activityOpenStatus) {
            recharge_amount_deduction_money = 0f;
        }
        // An unselected coupon is submitted as an empty code. The next getUsableCoupon response
        // may fill the field again.
        if (!isSelectCoupon) {
            coupon_item_code = "";
        }
        // A missing store stops the submit before the dialog is shown, so no dialog is left open.
        if (store_id == null || store_id.equals("")) {
            showToast("请选择支付门店");
            return;
        }
        //--------等待框---------
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在提交订单...");
        progressDialog.show();
        // The insurance amount is sent as the full available balance only when its switch is on.
        String insurance_cashback_money = String.valueOf(insuranceCashbackOpenStatus ? insurance_return_cash_amount : 0f);
        // mRequest holds only the latest request, so onStop cancels only this one if it is still
        // the latest.
        mRequest = NetRequest.annualcardOrders(this, orders_url, from, type, jekun_user_car_id, pay_method, store_id,
        coupon_item_code, redpackets_real_deduction, goods_info, annualcard_recommend_id, paramsType,
        String.valueOf(recharge_amount_deduction_money), vendor_id, new Response.Listener<AnnualcardOrdersType>() {
            @Override
            public void onResponse(AnnualcardOrdersType response) {
                progressDialog.dismiss();

                AnnualcardsOrders data;

                // success is compared as the string "true". Any other value goes to the status
                // checks, which read response.data.
                if (response.success.equals("true")) {
                    data = response.data;
                    if (data != null) {
                        // The payment screen opens only for online payment when the server reports
                        // is_could_pay == 1. Any other case goes to the order detail screen.
                        if (pay_method.equals(ONLINE_PAY) && data.is_could_pay == 1) {
                            Intent intent2 = new Intent(AnnualcardOrderCreatedActivity.this,
                                    ShoppingcartPaymentActivity.class);
                            intent2.putExtra("order_number", data.order_number);
                            intent2.putExtra("total_money", data.need_pay_amount);
                            intent2.putExtra("jekun_user_car_id", jekun_user_car_id);
                            intent2.putExtra("tag", 2);
                            intent2.putExtra("vendor_id", vendor_id);
                            AnnualcardOrderCreatedActivity.this.startActivity(intent2);
                        }else{
                            turnToOrderDetailActivity(data.order_number);
                        }

                        // These earlier screens of the annual-card flow are closed through
                        // AppManager before this activity finishes itself.
                        AppManager.finishActivity(AnnualcardHomepageActivity.class);
                        AppManager.finishActivity(CarcareServiceSelectedActivity.class);
                        AppManager.finishActivity(MultiSelectedActivity.class);

                        AnnualcardOrderCreatedActivity.this.finish();

                    }

                } else if (response.data.status.equals("401")) {
                    showToast("请重新登录");
                    Intent intent2 = new Intent(AnnualcardOrderCreatedActivity.this, LoginActivity.class);
                    startActivity(intent2);
                } else {
                    // Other failures show the server message and pass it to ErrorInfoManage with
                    // the endpoint label.
                    showToast(response.data.message);
                    ErrorInfoManage.get(AnnualcardOrderCreatedActivity.this, "OrderCreatedActivity",
                    response.data.message, "v2/orders", "");
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                progressDialog.dismiss();
                showToast(getResources().getString(R.string.request_error));
            }
        }, AnnualcardOrdersType.class, recharge_amount_deduction_money, insurance_cashback_money);
    }

    /**
     * 获取可用优惠券和可用红包和可用充值活动
     */
    private void getUsableCoupon() {
        // Queries the usable coupon, red-packet, recharge and insurance totals for the current
        // store, package type, car, price and coupon_item_id. It stores whichever totals come back
        // and then recomputes all deductions.
        String param_type = "";
        // paramsType 1 and 2 map to "1" and "2". Any other value sends an empty type.
        if (paramsType == 1) {
            param_type = "1";
        } else if (paramsType == 2) {
            param_type = "2";
        }
        mRequest = NetRequest.getUsableCoupon(this, usable_coupon_url, orderSummaryType, param_type,
                store_id, //此处是store_id.
                coupon_item_id, "", jekun_user_car_id, order_price + "", new
                        Response.Listener<OrderFavourableType>() {
                    @Override
                    public void onResponse(OrderFavourableType response) {

                        if (response.success.equals("true")) {
                            OrderFavourableData data = response.data;
                            if (data != null && data.red_packet != null) {
                                // Each total is overwritten only when the response contains it, so
                                // a missing section keeps the value from the last response.
                                red_packet_total_money = data.red_packet.total;
                            }
                            if (data != null && data.recharge_amount != null) {
                                recharge_amount_total_money = data.recharge_amount.total; //充值可用总额度
                            }
                            if (data != null && data.insurance_return_cash_amount != null) {
                                try {
                                    // The insurance total arrives as a string. If it fails to
                                    // parse, the previous amount is kept.
                                    insurance_return_cash_amount = Float.valueOf(data.insurance_return_cash_amount.total); //保单可用额度
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }

                            // The coupon icon shows used for "1" and unused for "0". Other values
                            // leave the icon as it was.
                            if (data.has_coupon.equals("1")) {
                                iv_coupon_icon.setBackgroundResource(R.drawable.coupon_used);
                            }
                            if (data.has_coupon.equals("0")) {
                                iv_coupon_icon.setBackgroundResource(R.drawable.coupon_unused);
                            }
                            if (data != null && data.coupon != null) {
                                // The coupon the server returns replaces the local coupon fields,
                                // even one just picked in the coupon list. Its id is sent with the
                                // next query.
                                coupon_item_code = data.coupon.code; //优惠券优惠真实code
                                coupon_name = data.coupon.name;//优惠券优惠种类名称
                                coupon_money = data.coupon.max_value;//优惠券优惠金额
                                coupon_money = PriceUtils.optPrice(coupon_money);
                                coupon_item_id = data.coupon.id;
                                tv_coupon_name.setText(data.coupon.name + "￥" + data.coupon.max_value);
                            } else {
                                // With no coupon returned, the empty fields send updateCouponMoney
                                // down the unSelectCoupon path.
                                coupon_item_code = "";
                                coupon_money = "";
                                coupon_name = "";
                                tv_coupon_name.setText("");
                            }
                            updateCouponMoney(coupon_item_code, coupon_name, coupon_money); //更新优惠券总额
                        }else{
                            // A failed summary marks the coupon as unused and logs the message,
                            // but keeps the previous totals.
                            iv_coupon_icon.setBackgroundResource(R.drawable.coupon_unused);
                            ErrorInfoManage.get(AnnualcardOrderCreatedActivity.this, "OrderCreatedActivity",
                                    response.data.message, "v1/coupon-items/order-summary", "");
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // A network failure only shows a toast and the unused icon, so all earlier
                        // amounts stay in place.
                        Toast.makeText(AnnualcardOrderCreatedActivity.this, getResources().getString(R
                                .string.request_error), Toast.LENGTH_SHORT).show();
                        iv_coupon_icon.setBackgroundResource(R.drawable.coupon_unused);
                    }
                }, OrderFavourableType.class);
    }

    /**
     * 更新优惠券、优惠券金额、总金额、红包显示、总优惠金额、充值活动
     */
    private void updateCouponMoney(String coupon_code, String coupon_name, String coupon_money) {

        // Three paths: no coupon selected, or any coupon field empty, goes to unSelectCoupon. A
        // coupon larger than order_price uses branch 1. Any other coupon uses branch 2. After that
        // the red-packet box and setTotalPrice are updated.
        if (isSelectCoupon) {
            if (coupon_code.equals("") || coupon_name.equals("") || coupon_money.equals("")) {
                unSelectCoupon(red_packet_total_money); //没有优惠券的情况，交给这个方法计算
            } else {
                // Float.valueOf throws NumberFormatException when coupon_money is not numeric.
                float coupon__money = Float.valueOf(coupon_money); //优惠券额度
                ll_favourable.setVisibility(View.VISIBLE);
                // Branch 1 covers only the labor fee. For example, with labor 50, red packet 30
                // and recharge 100: the red packet deducts 30, recharge deducts 50-30=20, the pay
                // is 0, and the discount is coupon+30+20.
                if (coupon__money > order_price) { //优惠券额度大于年卡总费用
                    //1-1、 计算红包
                    if (red_packet_total_money > labor_fee) {
                        redpackets_deduction_money = labor_fee;
                    } else {
                        redpackets_deduction_money = red_packet_total_money;
                    }
                    tv_redpackets_deduction_money.setText("-￥" + redpackets_deduction_money);//显示真实扣除红包金额
                    //1-2、计算充值活动抵扣
                    if (labor_fee - red_packet_total_money > 0) {
                        if (labor_fee - red_packet_total_money - recharge_amount_total_money <= 0) {
                            recharge_amount_deduction_money = labor_fee - red_packet_total_money; //充值活动额度大于剩余金额，抵扣剩余金额
                        } else {
                            recharge_amount_deduction_money = recharge_amount_total_money;//充值活动额度小于剩余金额，全额抵扣
                        }
                    } else {
                        recharge_amount_deduction_money = 0;//无可抵扣
                    }
                    recharge_amount_money.setText("-￥" + recharge_amount_deduction_money);
                    //1-3、扣除红包和充值活动额度后的金额
                    Float totalMoneyShow = ArithUtil.sub(labor_fee, redpackets_deduction_money);
                    Float totalMoneyShow2 = ArithUtil.sub(totalMoneyShow, recharge_amount_deduction_money);
                    tv_real_pay.setText("￥" + totalMoneyShow2);
                    tv_total_price.setText(totalMoneyShow2 + "");

                    Float favourableMoney = ArithUtil.add(coupon__money, redpackets_deduction_money); //计算优惠券抵扣与红包抵扣总和
                    Float favourableMoney2 = ArithUtil.add(favourableMoney, recharge_amount_deduction_money); //上述总和与算上充值抵扣总和
                    tv_favourable_money.setText("-￥" + coupon__money);//优惠券抵扣
                    tv_favourable_money2.setText("已优惠 ￥" + favourableMoney2); //总优惠抵扣
                    fav_money = favourableMoney2;

                } else {
                    //2-1、优惠券抵扣后（order_price 已含结算费用）
                    Float totalMoneyShow = ArithUtil.sub(order_price, coupon__money);
                    Float totalMoneyShow2 = totalMoneyShow;

                    //2-2、计算红包抵扣
                    if (red_packet_total_money > totalMoneyShow2) {
                        redpackets_deduction_money = totalMoneyShow2;
                    } else {
                        redpackets_deduction_money = red_packet_total_money;
                    }
                    tv_redpackets_deduction_money.setText("-￥" + redpackets_deduction_money);
                    //2-3、计算充值活动抵扣
                    if (totalMoneyShow2 - red_packet_total_money > 0) {
                        if (totalMoneyShow2 - red_packet_total_money - recharge_amount_total_money <= 0) {
                            recharge_amount_deduction_money = totalMoneyShow2 - red_packet_total_money;
                        } else {
                            recharge_amount_deduction_money = recharge_amount_total_money;
                        }
                    } else {
                        recharge_amount_deduction_money = 0;
                    }
                    recharge_amount_money.setText("-￥" + recharge_amount_deduction_money);
                    //2-4、计算出给用户的真实花费
                    Float totalMoneyShow3 = ArithUtil.sub(totalMoneyShow2, redpackets_deduction_money);
                    Float totalMoneyShow4 = ArithUtil.sub(totalMoneyShow3, recharge_amount_deduction_money);
                    tv_real_pay.setText("￥" + totalMoneyShow4);
                    tv_total_price.setText(totalMoneyShow4 + "");

                    //2-5、设置优惠的款项
                    Float favourableMoney = ArithUtil.add(coupon__money, redpackets_deduction_money);
                    Float favourableMoney2 = ArithUtil.add(favourableMoney, recharge_amount_deduction_money);
                    tv_favourable_money.setText("-￥" + coupon__money);
                    tv_favourable_money2.setText("已优惠 ￥" + favourableMoney2);
                    fav_money = favourableMoney2;
                }
            }
        } else { //没使用优惠券
            unSelectCoupon(red_packet_total_money);
        }
        //红包选择框是否可点
        if (redpackets_deduction_money <= 0) {
            ch_select_redpackets.setClickable(false);
            ch_select_redpackets.setChecked(false);
        } else {
            ch_select_redpackets.setClickable(true);
        }
        // setTotalPrice writes the final total, pay and discount texts after this, replacing the
        // ones set above.
        setTotalPrice();
    }

    //充值活动、保单、红包、优惠券switch开启关闭时候显示总计的计算
    private void setTotalPrice() {
        // Called from every switch and after each deduction pass. It adds the switched-on amounts
        // and the selected coupon, subtracts them from order_price and clamps the result at 0.
        activityGold = ArithUtil.add(red_packet_total_money, recharge_amount_total_money);
        activityGold = ArithUtil.add(activityGold, insurance_return_cash_amount);
        recharge_amount_money.setText("-￥" + activityGold); //总充值活动抵扣
        float recharge_activity = 0, insurance = 0, red_packet = 0;
        // Recharge uses the capped deduction. It is applied only while its switch is on and is
        // locked when the deduction is 0.
        if (recharge_amount_deduction_money == 0) {
            recharge_amount_money.setText("无可用");
            switchActivityGlod.setClickable(false);
        } else {
            switchActivityGlod.setClickable(true);
            if (activityOpenStatus) { // 充值活动抵扣
                recharge_activity = recharge_amount_deduction_money;
                recharge_amount_money.setText("-￥" + recharge_amount_deduction_money);
            } else {
                recharge_amount_money.setText("￥" + recharge_amount_deduction_money);
            }
        }
        // Insurance applies its whole available amount when switched on, and its switch is locked
        // when that amount is 0.
        if (Float.valueOf(insurance_return_cash_amount) == 0) {
            tvInsuranceCashback.setText("无可用");
            switchInsuranceCashback.setClickable(false);
        } else {
            switchInsuranceCashback.setClickable(true);
            if (insuranceCashbackOpenStatus) {
                insurance = Float.valueOf(insurance_return_cash_amount);
                tvInsuranceCashback.setText("-￥" + insurance_return_cash_amount);//保单抵扣
            }else{
                tvInsuranceCashback.setText("￥" + insurance_return_cash_amount); //保单抵扣
            }
        }
        // The red packet applies its whole total, not the capped deduction, when its switch is on.
        if (red_packet_total_money == 0) {
            tv_repackets_money.setText("无可用");
            switchRedpacketsMoney.setClickable(false);
        } else {
            switchRedpacketsMoney.setClickable(true);
            if (redPacketsOpenStatus) {
                red_packet = red_packet_total_money;
                tv_repackets_money.setText("-￥" + red_packet_total_money);
            }else{
                tv_repackets_money.setText("￥" + red_packet_total_money);
            }
        }

        // An empty coupon amount becomes "0" so Float.valueOf below cannot throw. This also
        // changes the field itself.
        if (coupon_money == null || coupon_money.equals("")) {
            coupon_money = "0";
        }
        //总优惠抵扣
        discountsMoney = ArithUtil.add(recharge_activity, insurance);
        discountsMoney = ArithUtil.add(discountsMoney, red_packet);
        // The coupon counts only while isSelectCoupon is true.
        float totalDiscount = ArithUtil.add(discountsMoney, isSelectCoupon ? Float.valueOf(coupon_money) : 0f);
        float totalMoney = ArithUtil.sub(order_price, totalDiscount);
        // For example, order 250, coupon 100, red packet 30, recharge 100 and insurance 50 gives a
        // discount of 280, so the total is clamped from -30 to 0.
        if (totalMoney < 0) {
            totalMoney = 0;
        }

        tv_total_price.setText(totalMoney + "");
        tv_real_pay.setText(totalMoney + "");
        // A zero discount hides the discount line, but its text is still written.
        if (totalDiscount == 0) {
            tv_favourable_money2.setVisibility(View.GONE);
        } else {
            tv_favourable_money2.setVisibility(View.VISIBLE);
        }
        tv_favourable_money2.setText("已优惠: ￥" + totalDiscount);
    }

    /**
     * 没有使用优惠券的情况下计算红包和充值活动抵扣
     */
    private void unSelectCoupon(float redpackets_money) {

        //2-1、计算红包抵扣
        Float totalMoneyShow = order_price; //已含结算费用
        // The red-packet deduction is capped at the full order price. For example, order 250 with
        // red packet 300 deducts 250, and the recharge deduction then becomes 0.
        if (redpackets_money > totalMoneyShow) {
            redpackets_deduction_money = totalMoneyShow;
        } else {
            redpackets_deduction_money = redpackets_money;
        }
        tv_redpackets_deduction_money.setText("-￥" + redpackets_deduction_money);

        //2-2、计算充值活动抵扣
        if (totalMoneyShow - redpackets_money > 0) {
            // Recharge covers what is left after the red-packet total, up to its own total. For
            // example, order 250, red packet 30, recharge 100: 220-100>0, so 100 is deducted.
            if (totalMoneyShow - redpackets_money - recharge_amount_total_money <= 0) {
                recharge_amount_deduction_money = totalMoneyShow - redpackets_money; //完全抵扣
            } else {
                recharge_amount_deduction_money = recharge_amount_total_money;
            }
        } else {
            recharge_amount_deduction_money = 0; //无抵扣
        }
        recharge_amount_money.setText("-￥" + recharge_amount_deduction_money);

        //2-3、计算出给用户的真实花费
        Float totalMoneyShow2 = ArithUtil.sub(totalMoneyShow, redpackets_deduction_money);
        Float totalMoneyShow3 = ArithUtil.sub(totalMoneyShow, recharge_amount_deduction_money);
        tv_real_pay.setText("￥" + totalMoneyShow3);
        tv_total_price.setText(totalMoneyShow3 + "");

        //2-4、标记优惠的款项
        tv_favourable_money.setText("-￥" + 0);
        Float totalPrice = ArithUtil.add(redpackets_deduction_money, redpackets_deduction_money);
        Float totalPrice2 = ArithUtil.add(totalPrice, recharge_amount_deduction_money);
        tv_favourable_money2.setText("已优惠 ￥" + PriceUtils.optPrice2(totalPrice2));
        // On this path fav_money holds only the red-packet deduction.
        fav_money = redpackets_deduction_money;
        tv_coupon_name.setText("未使用");
        // The totals written above are replaced here. updateCouponMoney then calls setTotalPrice
        // once more.
        setTotalPrice();
    }

    /**
     * Handles the clicks of views that registered this activity as their listener: back, goods
     * panel, store, coupon, both pay methods and submit.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            // Only reachable for multi-item orders, since the panel is wired only then. The
            // inventory screen gets the whole goods list.
            case R.id.ll_goods_list:
                Intent intent = new Intent(this, AnnualcardInventoryActivity.class);
                intent.putExtra("goods", (Serializable)goodsList);
                startActivity(intent);
                break;
            case R.id.ll_select_store:
                //跳到选择门店的界面
                Intent intent_store = new Intent(AnnualcardOrderCreatedActivity.this, SelectStoreActivity.class);
                intent_store.putExtra("tag", 3);
                intent_store.putExtra("annual_card_recommend_id", annualcard_recommend_id);
                intent_store.putExtra("paramsType", paramsType);

                intent_store.putExtra("goods_list", goods_info);
                intent_store.putExtra("jekun_user_car_id", jekun_user_car_id);

                intent_store.putExtra("recommended_store_id",recommended_store_id);
                intent_store.putExtra("store_id",store_id);

                startActivityForResult(intent_store, SELECT_STORE);

                break;
            case R.id.rl_coupon:
                if (isLogin) {
                    Intent intent2 = new Intent(AnnualcardOrderCreatedActivity.this, OrderCouponlistActivity.class);
                    // The coupon list gets the current code only while a coupon is selected.
                    // Otherwise it gets an empty code.
                    if (isSelectCoupon) {
                        intent2.putExtra("coupon_code", coupon_item_code);
                    } else {
                        intent2.putExtra("coupon_code", "");
                    }
                    // Unlike getUsableCoupon, every paramsType other than 1 is sent as package
                    // "2".
                    if(paramsType == 1){
                        intent2.putExtra("package_id", "1");
                    }else{
                        intent2.putExtra("package_id", "2");
                    }
                    intent2.putExtra("type", 3);
                    intent2.putExtra("jekun_store_id", store_id);

                    startActivityForResult(intent2, SELECT_COUPON);
                } else {
                    Intent intent3 = new Intent(this, LoginActivity.class);
                    startActivity(intent3);
                }
                break;
            case R.id.rl_pay_online:
                // Picking a pay method unchecks both icons through clearAll and then checks the
                // chosen one. pay_method is read by createOrders.
                pay_method = ONLINE_PAY;
                clearAll();
                tv_pay_online.setBackgroundResource(R.drawable.checked_icon);
                break;
            case R.id.rl_pay_store:
                pay_method = OFFLINE_PAY;
                clearAll();
                tv_pay_store.setBackgroundResource(R.drawable.checked_icon);
                break;
            case R.id.tv_commit:
                // Submitting needs a non-empty goods_info. Otherwise only a toast is shown.
                if (goods_info != null && !goods_info.equals(""))
                    createOrders();
                else
                    showToast("没有商品订单信息");
                break;
            default:
                break;
        }
    }

    /**
     * 加载推荐门店
     */
    private void loadRecommendStore() {
        // Fetches the recommended stores for "annual_card". On success it takes the first one as
        // the selected store and then starts location setup on a new thread. Failures are ignored.
        mRequest = NetRequest.loadRecommendStore(this, recommendedStoreUrl, "", "annual_card", "", new Response
                .Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Gson gson = new Gson();
                    JSONObject jsonObject = null;
                    try {
                        // A body that is not JSON is only printed and leaves the recommended list
                        // unchanged.
                        jsonObject = new JSONObject(response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    if (jsonObject.optString("success").equals("true")) {
                        List<StoreListData> data = gson.fromJson(response, StoreListType.class).data;
                        // The list is replaced, not merged, so only the latest response counts.
                        recommendStoreList.clear();
                        recommendStoreList.addAll(data);
                        // Distance stays "--" until loadStoreList, after a location fix, fills it
                        // in.
                        tvDistance.setText("--");
                        if (recommendStoreList == null || recommendStoreList.size() <= 0) {
                            new Thread(runnable).start();
                        } else {
                            tvStoreName.setText(recommendStoreList.get(0).store_name);
                            // Only store_id is taken here. vendor_id is set later from the
                            // matching entry in loadStoreList.
                            store_id = recommendStoreList.get(0).store_id;
                            new Thread(runnable).start();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            }
        );
    }

    private void loadStoreList() {
        // Requests the stores for the chosen goods near the user's coordinates and shows a waiting
        // HUD. It fills storeList and picks the recommended store, or the first store when none is
        // recommended.
        final KProgressHUD hud = HUDUtil.showWaitingHUD(this, "请求车辆列表");
        mRequest = NetRequest.storeList(this, annualcardOrderSelectStoreUrl, 3, user_longitude, user_latitude,
                "", "", "", goods_info, from, type, jekun_user_car_id, annualcard_recommend_id, paramsType,
        "", "", 1, 100, new Response.Listener<String>() {
            @SuppressLint("LongLogTag")
            @Override
            public void onResponse(String response) {
                try {
                    // A failure to dismiss the HUD is caught and printed, so parsing still runs.
                    hud.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Gson gson = new Gson();
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                if (jsonObject.optString("success").equals("true")) {
                    List<StoreListData> result = gson.fromJson(response, StoreListType.class).data;
                    storeList.clear();
                    // storeList is replaced, so onEvent and onActivityResult compare against the
                    // latest list.
                    storeList.addAll(result);
                    if (storeList != null && storeList.size() > 0) {
                        if (recommendStoreList == null || recommendStoreList.size() <= 0) { //没有推荐门店时，取第一个门店
                            // With no recommended store, the nearest listed store is stored as the
                            // recommended one. Later store changes then show the mark for that
                            // store.
                            ArrayList<StoreListData> recommendStoreList = new ArrayList<>();
                            try {
                                recommendStoreList.add(storeList.get(0));
                            } catch (Exception e){}
                            AnnualcardOrderCreatedActivity.this.recommendStoreList = recommendStoreList;
                            tvStoreName.setText(storeList.get(0).store_name);
                            store_id = storeList.get(0).store_id;
                            vendor_id = storeList.get(0).vendor_id;
                            String distance = DistanceCalculateUtil.calculateDis(storeList.get(0).distance);
                            tvDistance.setText(distance);
                            Log.i(TAG, "onResponse: "+storeList.get(0).store_address);
                            tvLocation.setText(storeList.get(0).address);
                            } else {
                            // If the recommended store is not in the list, the selection from
                            // loadRecommendStore stays and vendor_id is left unchanged.
                            String recommend_store_id = recommendStoreList.get(0).store_id; //在门店列表中找到推荐门店
                            for (int i = 0; i < storeList.size(); i++) {
                                if (recommend_store_id.equals(storeList.get(i).store_id)) {
                                    tvStoreName.setText(storeList.get(i).store_name);
                                    String distance = DistanceCalculateUtil.calculateDis(storeList.get(i).distance);
                                    tvDistance.setText(distance);
                                    Log.i(TAG, "onResponse: "+storeList.get(i).store_address);
                                    tvLocation.setText(storeList.get(i).address);
                                    vendor_id = storeList.get(i).vendor_id;
                                    store_id = storeList.get(i).store_id;
                                }
                            }
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    hud.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 在子线程中初始化定位
     */
    private Runnable runnable = new Runnable() {
        // Started on a new Thread by loadRecommendStore. It only calls initMap, which replaces the
        // location module and its callbacks.
        @Override
        public void run() {
            initMap();
        }
    };

    /**
     * Latest location fix, also kept as the only entry of mStartPoints.
     */
    private NaviLatLng mStartPoint;
    /**
     * Most recent request from any of the four request methods. onStop cancels it.
     */
    private Request mRequest;

    private List<NaviLatLng> mStartPoints = new ArrayList<>();

    /**
     * Dispatches on resultCode, not requestCode, so the child screens report which kind of result
     * they carry through the result code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without data, such as a plain back press, changes nothing.
        if (data == null) return;
        switch (resultCode) {
            case SELECT_COUPON:
                coupon_item_code = data.getStringExtra("coupon_code");
                coupon_name = data.getStringExtra("coupon_name");
                coupon_money = data.getStringExtra("coupon_money");
                coupon_item_id = data.getStringExtra("coupon_item_id");
                // Picking a coupon turns off all three switches and their flags, so the new total
                // starts without those deductions.
                switchActivityGlod.setChecked(false);
                switchInsuranceCashback.setChecked(false);
                switchRedpacketsMoney.setChecked(false);

                activityOpenStatus = false;
                insuranceCashbackOpenStatus = false;
                redPacketsOpenStatus = false;
                // If any of code, name or amount is empty, no coupon is used and the amount
                // becomes "0".
                if (coupon_item_code.equals("") || coupon_name.equals("") || coupon_money.equals("")) {
                    isSelectCoupon = false;
                    coupon_money = "0";
                } else {
                    isSelectCoupon = true;
                }
                tv_coupon_name.setText(coupon_name + "￥" + coupon_money);
                // The summary is queried again with the new coupon_item_id. Its response may
                // replace the coupon fields just set.
                getUsableCoupon();
                break;
            case SELECT_STORE:
                store_id = data.getStringExtra("store_id");
                store_name = data.getStringExtra("store_name");
                vendor_id = data.getStringExtra("vendor_id");
                String address = data.getStringExtra("address");
                // The distance extra must be a numeric string. It is replaced below when the store
                // is found in storeList.
                float distance = Float.parseFloat(data.getStringExtra("distance"));
                tv_store.setText(store_name);
                tvStoreName.setText(store_name);
                tvDistance.setText(DistanceCalculateUtil.calculateDis(distance));
                tvLocation.setText(address);
                // A store found in storeList takes its list distance and address and hides the
                // mark. The check below shows the mark again if this is the first recommended
                // store.
                for (int i = 0; i < storeList.size(); i++) {
                    if (store_id.equals(storeList.get(i).store_id)) {
                        String distance2 = DistanceCalculateUtil.calculateDis(storeList.get(i).distance);
                        tvDistance.setText(distance2);
                        tvLocation.setText(storeList.get(i).address);
                        tvRecommend.setVisibility(View.GONE);
                    }
                }
                if(recommendStoreList != null && recommendStoreList.size() >0){
                    if (recommendStoreList.get(0).store_id.equals(store_id)){
                        tvRecommend.setVisibility(View.VISIBLE);
                    }
                }

                //重新获取该门店的优惠信息
                getUsableCoupon();
                break;
            case COUPON_BACK:
                // Only the coupon id is taken. The switches are reset, and the summary response
                // decides the coupon fields.
                coupon_item_id = data.getStringExtra("coupon_item_id");
                switchActivityGlod.setChecked(false);
                switchInsuranceCashback.setChecked(false);
                switchRedpacketsMoney.setChecked(false);

                activityOpenStatus = false;
                insuranceCashbackOpenStatus = false;
                redPacketsOpenStatus = false;

                getUsableCoupon();
                break;
            case STORE_SEARCH:
                // Returning from store search only shows a toast.
                Toast.makeText(this, "从搜索门店返回", Toast.LENGTH_LONG).show();
                break;
            default:
                break;
        }
    }

    /**
     * Opens the order detail with tag 0 and sends the "finishAnnualCard" broadcast so that screens
     * listening for it can close.
     */
    private void turnToOrderDetailActivity(String orderNumber){
        Intent i = new Intent(this, AnnualcardOrderDetailActivity.class);
        i.putExtra("order_number", orderNumber);
        i.putExtra("tag", 0);
        startActivity(i);

        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("finishAnnualCard");
        sendBroadcast(broadcastIntent);
    }


    /**
     * Resets both pay-method icons before one is checked again.
     */
    private void clearAll() {
        tv_pay_store.setBackgroundResource(R.drawable.unchecked_icon);
        tv_pay_online.setBackgroundResource(R.drawable.unchecked_icon);
    }

    @Override
    protected void onStop() {
        // Leaving the screen cancels the latest request, which keeps its listener from running.
        super.onStop();
        if (mRequest != null) {
            mRequest.cancel();
        }
    }


    /**
     * 优惠券
     */
    private String coupon_item_code = "";
    /**
     * coupon_money is kept as a string: empty, "0" or a numeric amount. updateCouponMoney parses
     * it.
     */
    private String coupon_name = "";
    private String coupon_money = "";
    /**
     * Summary type sent with each getUsableCoupon request.
     */
    private int orderSummaryType = 3;
    private String coupon_item_id = "";
    /**
     * Available red-packet total from the last summary. 0 locks the red-packet switch.
     */
    private float red_packet_total_money = 0;

    private float recharge_amount_total_money = 0;

    private String annualcard_recommend_id = "";
    private String goodsTitle = "";

    // 保单
    private float insurance_return_cash_amount = 0;
    /**
     * Capped deductions computed by updateCouponMoney and unSelectCoupon. createOrders sends them.
     */
    private float redpackets_deduction_money = 0;
    private float recharge_amount_deduction_money = 0;
    private float fav_money = 0;//已优惠部分的金额
    private float activityGold = 0; //只作求和计算
    private float discountsMoney = 0;

    /**
     * 创建订单
     */
    private String jekun_user_car_id = "";
    /**
     * order_money plus labor_fee after onCreate, and the base of every price calculation.
     */
    private float order_price = 0;
    private int paramsType = 1;          //套包类型
    /**
     * Filled once by initData and serialized into goods_info.
     */
    private List<AnnualcardOrderSkuInfo> skuInfos = new ArrayList<>();
    /**
     * Empty until a store is picked from any source. createOrders refuses to submit while it is
     * empty.
     */
    private String store_id = "";
    private String vendor_id = "";
    private String store_name = "";
    /**
     * from and type are sent unchanged with both the order and the store list request.
     */
    private int from = 2;
    private int type = 1;
    private float labor_fee = 0;
    private String goods_info = "";
    private String pay_method = ONLINE_PAY;//默认为网上支付
    /**
     * These strings are sent as the pay method. Online payment alone can open the payment screen.
     */
    public static final String OFFLINE_PAY = "offline_pay";
    public static final String ONLINE_PAY = "online_pay";

    /**
     * 标志
     */
    public static final int COUPON_BACK = 34;
    public static final int SELECT_COUPON = 33;
    public static final int SELECT_STORE = 11;
    private static final int STORE_SEARCH = 2;
    /**
     * Starts true so the first coupon returned by the server is applied without the user picking
     * one.
     */
    private boolean isSelectCoupon = true;
    private ProgressDialog progressDialog;
    /**
     * Switch flags read by setTotalPrice and createOrders. A coupon result resets all three to
     * false.
     */
    private boolean redPacketsOpenStatus = false;
    private boolean activityOpenStatus = false;
    private boolean insuranceCashbackOpenStatus = false;     //保单
    /**
     * Nearby stores from loadStoreList. The store result and onEvent look up distances and
     * addresses in it.
     */
    private List<StoreListData> storeList = new ArrayList<>();
    /**
     * Its first entry is the store that gets the recommendation mark.
     */
    private List<StoreListData> recommendStoreList = new ArrayList<>();
    private String car_license = "";
    private String car_logo = "";

    private double user_longitude = 0,user_latitude = 0;//用户的经纬度
    private String recommended_store_id = "";
    /**
     * Generic list type used to serialize skuInfos.
     */
    private Type typeToken;

    /**
     * 定位
     */
    private AmapLocationModule locationModule;

    /**
     * Matches the registration in onCreate, so no store events reach this activity once it is
     * destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
