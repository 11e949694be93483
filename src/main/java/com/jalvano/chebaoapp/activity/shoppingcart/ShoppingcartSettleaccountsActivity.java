/*
 * Runs the order checkout screen. It loads the selected cart items, lets the user pick a car,
 * store, time, delivery way, address, coupon and pay method, keeps a payable total up to date, and
 * submits the order. onCreate reads the intent extras and, when the user is logged in, calls
 * loadSelectditem. On success that starts the recommended-store lookup and loadUsableCoupon. The
 * first coupon summary reply runs checkCouponReleCar, which fetches the car list. Choices made in
 * child screens come back through onActivityResult, local broadcasts and EventBus events, and each
 * one updates shared fields and usually re-requests the coupon summary or the freight. Every total
 * on screen is recomputed by setRealPay from those fields, so any change to a price field must be
 * followed by a call to it.
 */
package com.jalvano.chebaoapp.activity.shoppingcart;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.common.CarListActivity;
import com.jalvano.chebaoapp.activity.common.CommonWebViewActivity;
import com.jalvano.chebaoapp.activity.common.ErrorInfoManage;
import com.jalvano.chebaoapp.activity.common.ModifyCarActivity;
import com.jalvano.chebaoapp.activity.common.SelectStoreActivity;
import com.jalvano.chebaoapp.activity.coupon.CoupondetailActivity;
import com.jalvano.chebaoapp.activity.coupon.OrderCouponlistActivity;
import com.jalvano.chebaoapp.activity.goods.CarMatcherGridActivity;
import com.jalvano.chebaoapp.activity.goods.GoodsDetailActivity;
import com.jalvano.chebaoapp.activity.goods.GoodsOrderDetailActivity;
import com.jalvano.chebaoapp.activity.jekunprotection.JekunProtectionDetailActivity;
import com.jalvano.chebaoapp.activity.jekunprotection.MyJekunProtectionDetailActivity;
import com.jalvano.chebaoapp.activity.jekunprotection.MyJekunProtectionListActivity;
import com.jalvano.chebaoapp.activity.login.LoginActivity;
import com.jalvano.chebaoapp.activity.my.MyAddressActivity;
import com.jalvano.chebaoapp.adapter.ShoppingcartSettleacAdapter;
import com.jalvano.chebaoapp.base.BaseActivity;
import com.jalvano.chebaoapp.dialog.CommonDialog2;
import com.jalvano.chebaoapp.model.AbleShoppingcart;
import com.jalvano.chebaoapp.model.AreaProvince;
import com.jalvano.chebaoapp.model.CartCreateOrderData;
import com.jalvano.chebaoapp.model.CartCreateOrderType;
import com.jalvano.chebaoapp.model.CartcountType;
import com.jalvano.chebaoapp.model.ErrorData;
import com.jalvano.chebaoapp.model.ErrorType;
import com.jalvano.chebaoapp.model.FreightPriceType;
import com.jalvano.chebaoapp.model.GoodsInfo;
import com.jalvano.chebaoapp.model.MyAddressListData;
import com.jalvano.chebaoapp.model.MyCarListData;
import com.jalvano.chebaoapp.model.MyCarListType;
import com.jalvano.chebaoapp.model.OrderFavourableData;
import com.jalvano.chebaoapp.model.OrderFavourableType;
import com.jalvano.chebaoapp.model.ShoppingcartData;
import com.jalvano.chebaoapp.model.ShoppingcartType;
import com.jalvano.chebaoapp.model.StoreListData;
import com.jalvano.chebaoapp.model.StoreListType;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.recyclerView.MyItemClickListener;
import com.jalvano.chebaoapp.utils.AppManager;
import com.jalvano.chebaoapp.utils.ArithUtil;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.utils.CustomImageOptions;
import com.jalvano.chebaoapp.utils.PriceUtils;
import com.jalvano.chebaoapp.view.CustomRecyclerView;
import com.jalvano.chebaoapp.view.CustomToast;
import com.jalvano.chebaoapp.view.LoadingDialog;
import com.jalvano.chebaoapp.view.RoundCornerImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.orhanobut.hawk.Hawk;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for its own rows and as the item listener for the multi-goods
 * adapter. Every network reply arrives on a Volley callback and writes straight into the fields
 * below; there is no separate model object.
 */
public class ShoppingcartSettleaccountsActivity extends BaseActivity implements
        View.OnClickListener, MyItemClickListener {
    /**
     * Tag for the Log calls in the coupon summary reply and in onActivityResult.
     */
    private String TAG = "ShoppingcartSettleaccountsActivity";

    /**
     * Holds only the most recently started request. Each NetRequest call overwrites it, so
     * onDestroy cancels just that last one.
     */
    private Request mRequest;
    private DisplayImageOptions mOption;
    /**
     * Shared loading dialog. Each request that shows a dialog reassigns this field, and its
     * callbacks dismiss whatever dialog the field holds at that moment.
     */
    private LoadingDialog defineProgressDialog;
    /**
     * Read from Hawk in onCreate. It is set true by the loginSuccess broadcast and cleared when
     * the car list request answers with status 401.
     */
    private boolean isLogin;

    @ViewInject(R.id.back)
    private Button btn_back;
    @ViewInject(R.id.top_title)
    private TextView tv_title;

    /**
     * Submit button. Its handler validates the form and then calls orderCreate.
     */
    @ViewInject(R.id.tv_commit)
    private TextView tv_commit;
    @ViewInject(R.id.ll_select_car)
    private LinearLayout ll_select_car;
    @ViewInject(R.id.ll_select_store)
    private LinearLayout ll_select_store;
    @ViewInject(R.id.ll_select_time)
    private LinearLayout ll_select_time;
    @ViewInject(R.id.ll_install)
    private LinearLayout ll_install;
    @ViewInject(R.id.tv_install)
    private TextView tv_install;
    @ViewInject(R.id.ll_select_address)
    private LinearLayout ll_select_address;
    @ViewInject(R.id.tv_address)
    private TextView tv_address;
    @ViewInject(R.id.et_remark)
    private EditText et_remark;
    @ViewInject(R.id.ch_install)
    private CheckBox ch_install;
    @ViewInject(R.id.ch_select_redpackets)
    private CheckBox ch_select_redpackets;
    /**
     * Shows either the plate of the chosen car or one of the placeholder prompts. onClick compares
     * this text with those prompts to decide what is missing, so the label doubles as selection
     * state.
     */
    @ViewInject(R.id.tv_car_license)
    private TextView tv_car_license;
    /**
     * Chosen store name. An empty text here is what blocks submission and time selection.
     */
    @ViewInject(R.id.tv_store)
    private TextView tv_store;
    /**
     * Chosen time as display text. It is cleared whenever the store changes, because the time
     * slots are fetched per store.
     */
    @ViewInject(R.id.tv_time)
    private TextView tv_time;
    /**
     * Row used when exactly one goods item is in the order.
     */
    @ViewInject(R.id.ll_1)
    private LinearLayout ll_1;
    /**
     * Row holding the horizontal list, used when the order has two or more items. Clicking it
     * opens the goods inventory.
     */
    @ViewInject(R.id.ll_goods_list)
    private LinearLayout ll_2;
    @ViewInject(R.id.tv_total_num)
    private TextView tv_total_num;
    @ViewInject(R.id.iv_pic)
    private RoundCornerImageView iv_pic;
    @ViewInject(R.id.tv_goods_name)
    private TextView tv_goods_name;
    @ViewInject(R.id.tv_sku)
    private TextView tv_sku;
    @ViewInject(R.id.tv_price)
    private TextView tv_price;
    @ViewInject(R.id.tv_number)
    private TextView tv_number;
    /**
     * setRealPay writes the bare payable number here, with no currency sign, so the text can be
     * parsed as a float.
     */
    @ViewInject(R.id.tv_total_prices)
    private TextView tv_total_price;
    @ViewInject(R.id.tv_real_pay)
    private TextView tv_real_pay;
    @ViewInject(R.id.tv_total_favourable)
    private TextView tv_total_favourable;
    @ViewInject(R.id.recyclerView)
    private CustomRecyclerView recyclerView;
    /**
     * Created only when the order has more than one item; it stays null otherwise.
     */
    private ShoppingcartSettleacAdapter mAdapter;
    /**
     * Switches between self pickup and express delivery. Its listener sets freight_method and the
     * matching layout.
     */
    @ViewInject(R.id.rGroup)
    private RadioGroup rGroup;
    @ViewInject(R.id.rbt_by_expressage)
    private RadioButton rbt_by_exparessage;
    @ViewInject(R.id.rbt_by_yourself)
    private RadioButton rbt_by_yourself;
    @ViewInject(R.id.tv_freight_price)
    private TextView tv_freight_price;

    @ViewInject(R.id.tv_coupon_name)
    private TextView tv_coupon_name;
    @ViewInject(R.id.tv_favourable_money)
    private TextView tv_favourable_money;// 优惠券的优惠金额
    @ViewInject(R.id.ll_favourable)
    private LinearLayout ll_favourable;
    @ViewInject(R.id.rl_coupon)
    private RelativeLayout rl_coupon;
    @ViewInject(R.id.rl_pay_method)
    private RelativeLayout rl_pay_method;
    @ViewInject(R.id.tv_pay_method)
    private TextView tv_pay_method;
    @ViewInject(R.id.rl_distribute)
    private RelativeLayout rl_distribute;

    @ViewInject(R.id.iv_coupon_icon)
    private ImageView iv_coupon_icon;
    @ViewInject(R.id.iv_car_icon)
    private ImageView iv_car_icon;
    @ViewInject(R.id.iv_car_logo)
    private ImageView iv_car_logo;
    @ViewInject(R.id.iv_select_car_arrow)
    private ImageView iv_select_car_arrow;

    @ViewInject(R.id.tv_order_money)
    private TextView tv_order_money;
    @ViewInject(R.id.ll_reduction)
    private LinearLayout ll_reduction;
    @ViewInject(R.id.tv_reduction_money)
    private TextView tv_reduction_money;
    @ViewInject(R.id.switch_redpackets_money)
    private Switch switchRedpacketsMoney;
    @ViewInject(R.id.redpackets_money)
    private TextView tv_repackets_money;
    @ViewInject(R.id.switch_insurance_cashback)
    private Switch switchInsuranceCashback;
    @ViewInject(R.id.tv_insurance_cashback)
    private TextView tv_insurance_cashback;
    @ViewInject(R.id.recharge_amount_money)
    private TextView tv_recharge_deduction_money;
    @ViewInject(R.id.tv_extra_money)
    private TextView tv_extra_money;
    @ViewInject(R.id.ll_freight_price)
    private LinearLayout ll_freight_price;
    @ViewInject(R.id.ll_extra_money)
    private LinearLayout ll_extra_money;

    @ViewInject(R.id.ll_jekun_protection)
    private LinearLayout ll_jekun_protection;
    @ViewInject(R.id.ll_delivery)
    private LinearLayout ll_delivery;

    @ViewInject(R.id.tv_jekun_protection_name)
    private TextView tv_jekun_protection_name;
    @ViewInject(R.id.tv_jekun_protection_effect_time)
    private TextView tv_jekun_protection_effect_time;
    @ViewInject(R.id.tv_protection_car_license)
    private TextView tv_protection_car_license;

    @ViewInject(R.id.tv_jekun_protection_store)
    private TextView tv_jekun_protection_store;
    @ViewInject(R.id.ll_jekun_protection_store)
    private LinearLayout ll_jekun_protection_store;

    /**
     * Install fee from the server's ext_config, copied in loadSelectditem.
     */
    private float labor_fee;
    /**
     * Goods total from loadSelectditem. It is the base of every total in setRealPay and is sent as
     * a string to the coupon summary request.
     */
    private float order_money;
    private List<MyCarListData> myCarList = new ArrayList<>();
    /**
     * 0 means self pickup and 1 means express, as set by the radio group listener. It is sent
     * unchanged with the order.
     */
    private int freight_method = 0;

    /**
     * Set together with area_district_id and addressData whenever an address is chosen or added.
     */
    private String jekun_user_address_id = "";
    /**
     * JSON list of sku id and count pairs built in loadSelectditem. It is the goods input of the
     * freight request, and express totals are applied only while it is non-empty.
     */
    private String goods_info = "";
    private String area_district_id = "";
    /**
     * Rebuilt from the item list on each successful item load; it is the source of goods_info.
     */
    private List<GoodsInfo> goodsInfoList = new ArrayList<>();
    /**
     * Freight counted in the totals: 0 for self pickup, and the last fetched freight_price for
     * express.
     */
    private float select_feight_price;
    /**
     * Computed at submit time from the install checkbox; 1 when install was chosen.
     */
    private int goods_is_need_labor_fee;

    @ViewInject(R.id.switch_activity_glod)
    private Switch switchActivityGlod;
    @ViewInject(R.id.ll_redpackets_deduction)
    private FrameLayout ll_redpackets_deduction;
    @ViewInject(R.id.fl_recharge_amount_deduction)
    private FrameLayout ll_recharge_amount_deduction;
    @ViewInject(R.id.tv_redpackets_money)
    private TextView tv_redpackets_deduction_money;

    /**
     * Gson TypeToken type for the GoodsInfo list, needed because generic list types are erased at
     * runtime.
     */
    private Type type;
    /**
     * These constants are compared against resultCode in onActivityResult, so each child screen
     * must return the matching value as its result code.
     */
    public static final int SELECT_DATE = 0;
    public static final int PAY_METHOD = 1;
    public static final int SELECT_ADDRESS = 111;
    public static final int SELECT_COUPON = 33;
    public static final int SELECT_STORE = 11;
    public static final int COUPON_BACK = 34;

    private String carListUrl = "";
    private String cartCountUrl = "";
    private String getFreightPriceUrl = "";
    private String createOrderUrl = "";
    private String getSelectedUrl = "";
    private String usable_coupon_url = "";
    private String recommendedStoreUrl = "";
    private String orderStoreListUrl = "";

    /**
     * "1" is online pay and "0" is pay at store, as the branches in onActivityResult show. Express
     * delivery forces "1".
     */
    private String pay_method = "1";
    /**
     * 1 when the goods require installation. The install row is then shown, forced checked and
     * locked, and setRealPay adds labor_fee.
     */
    private int is_need_labor_fee;

    /**
     * Mirrors the install checkbox.
     */
    private boolean isSelectInstall = false;
    /**
     * 1 when the order needs a car, as noted in checkCouponReleCar.
     */
    private int is_need_car = 0;
    private int is_support_express;// 订单是否能支持快递配送
    /**
     * Set from ext_config and forced to 0 when express is chosen. It is handed to the pay method
     * screen.
     */
    private int is_support_offline_pay;// 订单是否能支持到店支付
    private int page = 1;
    /**
     * "-1" until a car is chosen, and "" after a car is deleted. It is sent as is to the coupon
     * summary, the coupon list and order creation.
     */
    private String jekun_user_car_id = "-1";
    private String license_province = "";
    private String license_letter = "";
    private String car_license = "";
    private String car_logo = "";
    private String store_id = "";
    private String store_name = "";
    private String subcribe_time = "";// 提交订单需要的提车(安装)时间
    private String selectDate = "";// 用于显示所选时间(不提交订单)

    /**
     * Cart item ids from the intent. They are wrapped in square brackets for the coupon summary,
     * coupon list and time requests but passed bare to item loading, the store picker and order
     * creation. For example, "12,15" is sent as "[12,15]" to the former.
     */
    private String ids = "";
    /**
     * Loaded items, shown in the inventory screen.
     */
    private List<AbleShoppingcart> list = new ArrayList<>();
    private String note = "";
    private String order_source = "2";// 订单来源
    private String order_type = "1";// 订单类型
    /**
     * Total discount figure written by updateCouponMoney and unSelectCoupon.
     */
    private float fav_money = 0;
    /**
     * Formatted full-reduction amount, "0" when there is none. setRealPay parses it.
     */
    private String reduction_money = "0";
    /**
     * Last freight price from the server. It keeps its old value when the server sends an empty
     * price.
     */
    private float freight_price = 0;
    /**
     * Code, name and formatted amount of the applied coupon. coupon_money is "0" when no coupon
     * applies, and setRealPay subtracts it.
     */
    private String coupon_item_code = "";
    private String coupon_name = "";
    private String coupon_money = "";
    /**
     * Passed as "type" to the coupon list screen.
     */
    private int orderType = 2;
    // 安装费
    private float selectLaborfee = 0;

    /**
     * Passed to the coupon summary request.
     */
    private int orderSummaryType = 2;

    /**
     * Available red packet total from the summary. setRealPay subtracts it only when its switch is
     * on.
     */
    private float red_packet_total_money = 0;
    /**
     * Recharge total from the summary; loadUsableCoupon also copies it into
     * recharge_amount_deduction_money.
     */
    private float recharge_amount_total_money = 0;
    /**
     * Red packet deduction shown by updateCouponMoney.
     */
    private float redpackets_deduction_money = 0;
    /**
     * Recharge amount that setRealPay subtracts when the activity switch is on. orderCreate zeroes
     * it when that switch is off.
     */
    private float recharge_amount_deduction_money = 0;
    /**
     * Insurance cashback as a string. setRealPay parses it, and orderCreate sets it to "0" when
     * its switch is off.
     */
    private String insurance_return_cash_amount = "0";

    private float activityGold = 0;
    private float promotionPrice = 0;
    /**
     * These three flags mirror the three deduction switches and are read by setRealPay and
     * orderCreate.
     */
    private boolean redPacketsOpenStatus = false;
    private boolean activityOpenStatus = false;
    private boolean insuranceCashbackOpenStatus = false;
    /**
     * Set false when the coupon screen returns an empty choice. It decides whether
     * updateCouponMoney applies the coupon and whether the coupon list opens with the current code
     * preselected.
     */
    private boolean isSelectCoupon = true;
    /**
     * Sent to the coupon summary so the server computes with the coupon the user picked.
     */
    private String coupon_item_id = "";

    /**
     * Stores that can serve this order, from loadStoreList.
     */
    private List<StoreListData> storeList = new ArrayList<StoreListData>();
    /**
     * Stores the server recommends, in priority order; loadStoreList matches them against
     * storeList.
     */
    private List<StoreListData> recommendStoreList = new ArrayList<StoreListData>();
    /**
     * First recommended store that is also in storeList. It is passed to the store picker.
     */
    private String recommended_store_id = "";

    /**
     * tag==0 立即购买进入付款 tag==1 中途接线进入付款 tag==2 购物车进入付款
     */
    private int tag = 0;
    /**
     * Preferential price from the item load; above 0 it shows the full-reduction row.
     */
    private float preferential_price = 0;
    private int is_selected_car_deny = 1;// 是否允许选车 0不允许 1允许
    /**
     * One-shot flag. It stays true until the first coupon summary reply reaches
     * checkCouponReleCar. While it is true, updateCarData does not reload the coupon summary.
     */
    private boolean isReleCar = true;
    /**
     * An empty value or "0" means the coupon is tied to no car, as checked in requestMyCarList.
     */
    private String coupon_rele_car_id = "";// 优惠券关联的车辆id

    /**
     * When a default store or car is passed in by intent, it is used at start and the matching
     * picker row no longer opens its picker.
     */
    private String defaultStoreName = "";
    private String defaultStoreId = "";
    private String defaultCarId = "";
    private String defaultCarLogo = "";
    private String defaultCarProvince = "";
    private String defaultCarLetter = "";
    private String defaultCarNumber = "";

    /**
     * Injects the views first, because every later step touches them. It then reads the extras,
     * registers the receivers and applies any default store and car before loading the items.
     * Without a login it opens the login screen, and loading waits for the loginSuccess broadcast.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shoppingcart_settleaccount);
        ViewUtils.inject(this);

        ids = getIntent().getStringExtra("ids");
        isLogin = Hawk.get("isLogin", false);
        tag = getIntent().getIntExtra("tag", 0);
        is_selected_car_deny = getIntent().getIntExtra("is_selected_car_deny", 1);
        // Registered before any request is made, so a login finishing in LoginActivity is not
        // missed.
        registerBroadcast();
        initView();
        defaultStoreId = getIntent().getStringExtra("default_store_id");
        defaultStoreName = getIntent().getStringExtra("default_store_name");

        // A default store fills both store labels and clears the time. It also fetches the coupon
        // summary at once, because that summary depends on store_id.
        if (defaultStoreId != null && !defaultStoreId.equals("")) {
            store_id = defaultStoreId;
            store_name = defaultStoreName;
            tv_store.setText(store_name);
            tv_jekun_protection_store.setText(store_name);
            tv_time.setText("");
            loadUsableCoupon();
        }

        defaultCarId = getIntent().getStringExtra("default_car_id");
        defaultCarLogo = getIntent().getStringExtra("default_car_logo");
        defaultCarProvince = getIntent().getStringExtra("default_car_province");
        defaultCarLetter = getIntent().getStringExtra("default_car_letter");
        defaultCarNumber = getIntent().getStringExtra("default_car_number");
        // A default car is wrapped in a MyCarListData so updateCarData sets it like any picked
        // car. isReleCar is still true at this point, so no coupon reload happens here.
        if (defaultCarId != null && !defaultCarId.equals("")) {
            jekun_user_car_id = defaultCarId;
            car_logo = defaultCarLogo;
            license_province = defaultCarProvince;
            license_letter = defaultCarLetter;
            car_license = defaultCarNumber;
            MyCarListData carData = new MyCarListData();
            carData.id = defaultCarId;
            carData.car_brand_logo = defaultCarLogo;
            carData.license_province = defaultCarProvince;
            carData.license_letter = defaultCarLetter;
            carData.car_license = defaultCarNumber;
            updateCarData(carData);
        }

        // greenrobot EventBus throws if the same subscriber registers twice, hence the
        // isRegistered check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (isLogin) {
            loadSelectditem();
        } else {
            startActivity(new Intent(ShoppingcartSettleaccountsActivity.this,
                    LoginActivity.class));
        }
    }

    /**
     * Listens for the login and address broadcasts handled by MyReceiver; onDestroy unregisters
     * it.
     */
    private void registerBroadcast() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("loginSuccess");
        myIntentFilter.addAction("addAddress");
        myIntentFilter.addAction("deleteAll");
        myIntentFilter.addAction("delAddress");
        myIntentFilter.addAction("modifyAddress");
        registerReceiver(MyReceiver, myIntentFilter);
    }

    /**
     * Handles the broadcasts registered above. Only loginSuccess, addAddress, deleteAll and
     * modifyAddress have branches; delAddress is registered but not handled here.
     */
    private BroadcastReceiver MyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) { // 广播接收
            // After login, both the items and the coupon summary are loaded, because neither was
            // requested while the user was logged out.
            if ("loginSuccess".equals(intent.getAction())) {
                isLogin = true;
                loadSelectditem();
                loadUsableCoupon();
            } else if ("addAddress".equals(intent.getAction())) {
                // The broadcast carries province, city and district names as separate strings.
                // They are wrapped into AreaProvince objects so addressData has the same shape as
                // an address picked from the list, which the express branch of the radio group
                // reads.
                MyAddressListData myAddressData = (MyAddressListData) intent
                        .getSerializableExtra("myAddressData");
                AreaProvince area_province = new AreaProvince();
                area_province.name = intent.getStringExtra("province_name");
                myAddressData.area_province = area_province;
                AreaProvince area_city = new AreaProvince();
                area_city.name = intent.getStringExtra("city_name");
                myAddressData.area_city = area_city;
                AreaProvince area_district = new AreaProvince();
                area_district.name = intent.getStringExtra("district_name");
                myAddressData.area_district = area_district;

                addressData = myAddressData;
                jekun_user_address_id = myAddressData.id;
                area_district_id = myAddressData.area_district_id;
                tv_address.setText(myAddressData.area_province.name
                        + myAddressData.area_city.name
                        + myAddressData.area_district.name
                        + myAddressData.address);
                // A new address changes the district, so the freight is re-fetched; that reply
                // recomputes the totals.
                getFrightprice();
            } else if ("deleteAll".equals(intent.getAction())) {
                // Only the hint changes. The hint is visible only while the address text is empty.
                tv_address.setHint("请添加地址");
            } else if ("modifyAddress".equals(intent.getAction())) {
                MyAddressListData myAddressData = (MyAddressListData) intent
                        .getSerializableExtra("myAddressData");
                // The label is updated only if the edited address is the one in use. addressData
                // and the freight are not refreshed here.
                if (myAddressData.id.equals(jekun_user_address_id)) {
                    tv_address.setText(myAddressData.area_province.name
                            + myAddressData.area_city.name
                            + myAddressData.area_district.name
                            + myAddressData.address);
                }
            }
        }
    };

    /**
     * Builds every endpoint from the configured server address and wires the click targets and
     * listeners. It must run before any request, since the URL fields start empty.
     */
    private void initView() {
        createOrderUrl = CustomConfig.getServerip() + "/order/create";
        getSelectedUrl = CustomConfig.getServerip() + "/carts/get-selected-item";
        carListUrl = CustomConfig.getServerip() + "/user-cars";
        cartCountUrl = CustomConfig.getServerip() + "/carts/count";
        getFreightPriceUrl = CustomConfig.getServerip()
                + "/freight/get-price";
        usable_coupon_url = CustomConfig.getServerip()
                + "/coupon-items/order-summary";
        recommendedStoreUrl = CustomConfig.getServerip()
                + "/package/recommended-store";
        orderStoreListUrl = CustomConfig.getServerip() + "/order/store-list";

        mOption = CustomImageOptions.getWholeOptions();// 加载无边框的图片

        tv_title.setText("订单结算");
        btn_back.setVisibility(View.VISIBLE);
        btn_back.setOnClickListener(this);

        tv_commit.setOnClickListener(this);
        ll_select_car.setOnClickListener(this);
        ll_select_store.setOnClickListener(this);
        ll_select_time.setOnClickListener(this);
        ll_install.setOnClickListener(this);
        ll_select_address.setOnClickListener(this);
        ll_2.setOnClickListener(this);// 去到商品清单
        rl_coupon.setOnClickListener(this);// 去到优惠券选择界面
        ll_jekun_protection_store.setOnClickListener(this);
        rl_pay_method.setOnClickListener(this);// 支付方式

        et_remark.setHintTextColor(getResources().getColor(R.color.color_d6d6d6));

        // Horizontal layout for the multi-goods strip in ll_2.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
                ShoppingcartSettleaccountsActivity.this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        rGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Self pickup drops the freight from the totals and shows the store and time rows.
                // The install row appears only when is_need_labor_fee is 1.
                if (checkedId == R.id.rbt_by_yourself) {
                    freight_method = 0;
                    rbt_by_yourself.setTextColor(getResources().getColor(
                            R.color.color_0099ff));
                    rbt_by_yourself
                            .setBackgroundResource(R.drawable.shape_0099ff_15px_corner);
                    rbt_by_exparessage.setTextColor(getResources().getColor(
                            R.color.color_9a9a9a));
                    rbt_by_exparessage
                            .setBackgroundResource(R.drawable.shape_9a9a9a_15px_corner);
                    select_feight_price = 0;

                    // 地址选择布局隐藏，门店选择和到店时间显示
                    ll_select_address.setVisibility(View.GONE);
                    ll_select_store.setVisibility(View.VISIBLE);
                    ll_select_time.setVisibility(View.VISIBLE);
                    ll_freight_price.setVisibility(View.GONE);

                    if (is_need_labor_fee == 1) {
                        ll_install.setVisibility(View.VISIBLE);
                    } else {
                        ll_install.setVisibility(View.GONE);
                    }

                    // Recomputes the totals now that select_feight_price is 0.
                    updateCouponMoney(coupon_item_code, coupon_name,
                            coupon_money);
                } else if (checkedId == R.id.rbt_by_expressage) {
                    // Express is allowed only when the items support it. Otherwise the group is
                    // switched back to self pickup, which fires this listener again with the
                    // pickup branch, and a toast explains why.
                    if (is_support_express == 1) {
                        rbt_by_exparessage.setTextColor(getResources()
                                .getColor(R.color.color_0099ff));
                        rbt_by_exparessage
                                .setBackgroundResource(R.drawable.shape_0099ff_15px_corner);
                        rbt_by_yourself.setTextColor(getResources().getColor(
                                R.color.color_9a9a9a));
                        rbt_by_yourself
                                .setBackgroundResource(R.drawable.shape_9a9a9a_15px_corner);
                        freight_method = 1;

                        // Express orders are online-pay only, so pay_method is forced to "1" and
                        // offline pay is marked unsupported for the pay method screen.
                        pay_method = "1";// 快递配送只有在线支付
                        is_support_offline_pay = 0;

                        ll_select_address.setVisibility(View.VISIBLE);
                        ll_freight_price.setVisibility(View.VISIBLE);
                        ll_select_store.setVisibility(View.GONE);
                        ll_select_time.setVisibility(View.GONE);
                        ll_install.setVisibility(View.GONE);

                        // Freight is applied only once goods_info and an address district exist.
                        // area_district_id is set only where addressData is also set, so
                        // addressData is not null inside this block.
                        if (goods_info != null && !goods_info.equals("")
                                && area_district_id != null
                                && !area_district_id.equals("")) {
                            // Carries the last fetched freight into the totals without a new
                            // request.
                            select_feight_price = freight_price;

                            // Addresses without a district name are shown without that part.
                            if (addressData.area_district != null
                                    && !addressData.area_district.name
                                    .equals("")) {
                                tv_address
                                        .setText(addressData.area_province.name
                                                + addressData.area_city.name
                                                + addressData.area_district.name
                                                + addressData.address);
                            } else {
                                tv_address
                                        .setText(addressData.area_province.name
                                                + addressData.area_city.name
                                                + addressData.address);
                            }

                            tv_freight_price.setText("+ ￥"
                                    + PriceUtils.optPrice(String
                                    .valueOf(freight_price)));
                            updateCouponMoney(coupon_item_code, coupon_name,
                                    coupon_money);
                        }
                    } else {
                        rGroup.check(R.id.rbt_by_yourself);
                        CustomToast.toast(ShoppingcartSettleaccountsActivity.this,
                                "该订单有商品无法支持快递配送，请重新选择",
                                R.drawable.operate_fail);
                    }
                }
            }
        });

        // Adds or removes the install fee shown in the extra row and keeps selectLaborfee for
        // updateCouponMoney. setRealPay itself decides on labor_fee through is_need_labor_fee.
        ch_install
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        if (isChecked) {
                            isSelectInstall = true;
                            selectLaborfee = labor_fee;
                            ll_extra_money.setVisibility(View.VISIBLE);
                            tv_extra_money.setText("+￥"
                                    + PriceUtils.optPrice(String
                                    .valueOf(labor_fee)));
                            ArithUtil.add(order_money, labor_fee);
                            setRealPay();
                        } else {
                            // Unchecking clears the install fee and hides the extra row. When
                            // installation is required the checkbox is locked, so this branch is
                            // reachable only for optional installs.
                            isSelectInstall = false;
                            selectLaborfee = 0;
                            ll_extra_money.setVisibility(View.GONE);
                            ArithUtil.sub(
                                    Float.valueOf(tv_total_price.getText()
                                            .toString()), labor_fee);
                            setRealPay();
                        }
                    }
                });

        // 充值金额的减免设置
        ll_redpackets_deduction.setVisibility(View.VISIBLE);
        ll_recharge_amount_deduction.setVisibility(View.VISIBLE);

        // Each of the three deduction switches only stores its state in a flag and recomputes;
        // setRealPay applies the amount.
        switchRedpacketsMoney
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        redPacketsOpenStatus = isChecked;
                        setRealPay();
                    }
                });
        switchInsuranceCashback
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        insuranceCashbackOpenStatus = isChecked;
                        setRealPay();
                    }
                });
        switchActivityGlod
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        activityOpenStatus = isChecked;
                        setRealPay();
                    }
                });
    }

    /**
     * Any item in the multi-goods strip opens the full inventory rather than an item page.
     */
    @Override
    public void onItemClick(View view, int position) {
        turnToGoodsDetailList();
    }

    /**
     * list is declared as a List, so it is cast to Serializable for the extra; its runtime type is
     * ArrayList.
     */
    private void turnToGoodsDetailList() {
        Intent carDetail = new Intent(ShoppingcartSettleaccountsActivity.this,
                GoodsInventoryActivity.class);
        carDetail.putExtra("cartList", (Serializable) list);
        startActivity(carDetail);
    }

    /**
     * Routes taps on the rows wired in initView. Submission validates in a fixed order (car, pay
     * method, store or address, time) and shows only the first missing item.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.ll_goods_list:
                turnToGoodsDetailList();
                break;
            case R.id.tv_commit:// 提交订单
                // tag 0 (buy now) and tag 2 (cart) share these checks. The car is checked only
                // when is_need_car is 1. Pickup needs a store and a time; express needs an address
                // instead.
                if (tag == 0 || tag == 2) {
                    if (freight_method == 0) {// 上门自提
                        // Car state is read back from the label text, so these checks depend on
                        // the exact placeholder strings set elsewhere.
                        if (is_need_car == 1) {
                            if (tv_car_license.getText().toString()
                                    .equals("请选择汽车")) {
                                showToast("请选择汽车");
                            } else if (tv_car_license.getText().toString()
                                    .equals("请登录")) {
                                showToast("请登录");
                            } else if (tv_car_license.getText().toString()
                                    .equals("请添加汽车")) {
                                showToast("请添加汽车");
                            } else if (pay_method.equals("")) {
                                showToast("请选择支付方式");
                            } else if (tv_store.getText().toString().equals("")) {
                                showToast("请选择门店");
                            } else if (tv_time.getText().toString().equals("")) {
                                showToast("请选择到店时间");
                            } else {
                                orderCreate();
                            }
                        } else {
                            if (pay_method.equals("")) {
                                showToast("请选择支付方式");
                            } else if (tv_store.getText().toString().equals("")) {
                                showToast("请选择门店");
                            } else if (tv_time.getText().toString().equals("")) {
                                showToast("请选择取货时间");
                            } else {
                                orderCreate();
                            }
                        }
                    } else {
                        // 快递配送,需要填写收货信息
                        if (is_need_car == 1) {
                            if (tv_car_license.getText().toString()
                                    .equals("请选择汽车")) {
                                showToast("请选择汽车");
                            } else if (tv_car_license.getText().toString()
                                    .equals("请登录")) {
                                showToast("请登录");
                            } else if (tv_car_license.getText().toString()
                                    .equals("请添加汽车")) {
                                showToast("请添加汽车");
                            } else if (pay_method.equals("")) {
                                showToast("请选择支付方式");
                            } else if (tv_address.getText().toString()
                                    .equals("")) {
                                showToast("请选择收货地址");
                            } else {
                                orderCreate();
                            }
                        } else {
                            if (pay_method.equals("")) {
                                showToast("请选择支付方式");
                            } else if (tv_address.getText().toString()
                                    .equals("")) {
                                showToast("请选择收货地址");
                            } else {
                                orderCreate();
                            }
                        }
                    }
                } else if (tag == 1) {
                    // 中途接线需要选择门店
                    if (ll_jekun_protection_store.getVisibility() == View.VISIBLE) {
                        if (tv_jekun_protection_store.getText().toString()
                                .equals("")) {
                            showToast("请选择门店");
                        } else {
                            orderCreate();
                        }
                    } else {
                        orderCreate();
                    }
                }
                break;
            case R.id.ll_select_car:// 选择汽车
                // A car passed in by intent is fixed, so the row does nothing. Otherwise the
                // placeholder decides between login, adding a first car, or the car list.
                if (defaultCarId == null || defaultCarId.equals("")) {
                    if (tv_car_license.getText().toString().equals("请登录")) {
                        startActivity(new Intent(
                                ShoppingcartSettleaccountsActivity.this,
                                LoginActivity.class));
                    } else if (tv_car_license.getText().toString()
                            .equals("请添加汽车")) {
                        Intent addCar = new Intent(
                                ShoppingcartSettleaccountsActivity.this,
                                ModifyCarActivity.class);
                        addCar.putExtra("tag", 3);
                        addCar.putExtra("status", 0);
                        addCar.putExtra("hasCar", false);
                        startActivity(addCar);
                    } else {
                        Intent intent = new Intent(ShoppingcartSettleaccountsActivity.this,
                                CarListActivity.class);
                        intent.putExtra("tag", 3);
                        intent.putExtra("jekun_user_car_id", jekun_user_car_id);
                        startActivity(intent);
                    }
                }

                break;
            case R.id.ll_select_store:// 选择门店
                // A store passed in by intent is fixed, so taps do nothing.
                if (defaultStoreId != null && !defaultStoreId.equals("")) {

                } else {
                    skipToStoreActivity();
                }
                break;
            case R.id.ll_select_time:// 选择安装时间
                // A time can be chosen only after a store, since the time screen receives
                // store_id. Without one, the tips dialog leads to the store picker.
                if (tv_store.getText().toString().trim().equals("")) {
                    showTipsdialog();
                } else {
                    Intent subcribe_time = new Intent(
                            ShoppingcartSettleaccountsActivity.this,
                            SelectTimeActivity.class);
                    subcribe_time.putExtra("cart_ids", "[" + ids + "]");
                    subcribe_time.putExtra("store_id", store_id);
                    subcribe_time.putExtra("tag", tag);
                    startActivityForResult(subcribe_time, SELECT_DATE);
                }
                break;
            case R.id.ll_select_address:// 选择收货地址
                Intent addressList = new Intent(
                        ShoppingcartSettleaccountsActivity.this,
                        MyAddressActivity.class);
                addressList.putExtra("addressId", jekun_user_address_id);
                addressList.putExtra("from", 1);
                startActivityForResult(addressList, SELECT_ADDRESS);
                break;
            case R.id.rl_pay_method:// 支付方式
                Intent mIntent = new Intent(
                        ShoppingcartSettleaccountsActivity.this,
                        PayMethodActivity.class);
                mIntent.putExtra("pay_method", pay_method);
                mIntent.putExtra("is_support_offline_pay",
                        is_support_offline_pay);
                startActivityForResult(mIntent, PAY_METHOD);
                break;

            case R.id.rl_coupon: {
                Intent coupon = new Intent(
                        ShoppingcartSettleaccountsActivity.this,
                        OrderCouponlistActivity.class);
                // After the user has cleared the coupon, the list opens with no code preselected.
                if (isSelectCoupon) {
                    coupon.putExtra("coupon_code", coupon_item_code);
                } else {
                    coupon.putExtra("coupon_code", "");
                }
                coupon.putExtra("cart_id", "[" + ids + "]");
                coupon.putExtra("type", orderType);
                coupon.putExtra("jekun_store_id", store_id);
                coupon.putExtra("jekun_user_car_id", jekun_user_car_id);
                startActivityForResult(coupon, SELECT_COUPON);
            }
            break;
            case R.id.ll_jekun_protection_store:// 中途接线服务，选择门店
                skipToStoreActivity();
                break;
            default:
                break;
        }
    }

    /**
     * The left button is hidden, so the only action is confirm, which opens the store picker.
     */
    private void showTipsdialog() {
        CommonDialog2 sureDialog = new CommonDialog2(
                ShoppingcartSettleaccountsActivity.this, "",
                "请先选择服务门店，以便服务人员提前安排准备", "取消", "确定");
        sureDialog.show();
        sureDialog.txt_left.setVisibility(View.GONE);
        sureDialog.setOnSureClickListener(new CommonDialog2.SureClickListener() {

            @Override
            public void onClick() {
                skipToStoreActivity();
            }
        });
    }

    /**
     * Opens the store picker for a result, passing the current and recommended store; the reply
     * arrives as SELECT_STORE. Cart ids go unbracketed here.
     */
    private void skipToStoreActivity() {
        Intent intent = new Intent(ShoppingcartSettleaccountsActivity.this,
                SelectStoreActivity.class);
        intent.putExtra("tag", 2);
        intent.putExtra("cart_ids", ids);
        intent.putExtra("store_id", store_id);
        intent.putExtra("store_name", store_name);
        intent.putExtra("recommended_store_id", recommended_store_id);
        startActivityForResult(intent, SELECT_STORE);
    }

    /**
     * Last chosen or added address. The express branch of the radio group reads its name parts.
     */
    private MyAddressListData addressData;

    /**
     * 获取用户的车辆信息列表
     */
    private void requestMyCarList() {
        mRequest = NetRequest.getUserCarList(carListUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Gson gson = new Gson();
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return;
                        }
                        if (jsonObject.optString("success").equals("true")) {
                            MyCarListType baseModelType = gson.fromJson(
                                    response, MyCarListType.class);
                            List<MyCarListData> list = baseModelType.data;
                            myCarList.clear();
                            if (list != null) {
                                myCarList.addAll(list);
                                // 设置默认车辆
                                if (myCarList.size() > 0) {
                                    // Without a coupon-linked car, the user's default car is
                                    // shown. Otherwise the linked car is searched for. For cars
                                    // [A, B, C] and linked id B, B is chosen at i = 1 and the loop
                                    // breaks. For a linked id X, no car matches and i = 2 falls
                                    // back to the default car.
                                    if (coupon_rele_car_id.equals("") || coupon_rele_car_id.equals("0")) {
                                        showDefaultCar();
                                    } else {
                                        for (int i = 0; i < myCarList.size(); i++) {
                                            if (myCarList.get(i).id.equals(coupon_rele_car_id)) {
                                                // A car passed in by intent takes precedence over
                                                // the coupon's car.
                                                if (defaultCarId == null || defaultCarId.equals("")) {
                                                    updateCarData(myCarList.get(i));
                                                }
                                                break;
                                            } else if (i == myCarList.size() - 1) {
                                                showDefaultCar();
                                            }
                                        }
                                    }
                                } else {
                                    tv_car_license.setText("请添加汽车");
                                }
                            }
                        } else {
                            ErrorData errorData = gson.fromJson(
                                    response, ErrorType.class).data;
                            if (errorData.status.equals("401")) {
                                isLogin = false;
                                tv_car_license.setText("请登录");
                            } else {
                                ErrorInfoManage.get(ShoppingcartSettleaccountsActivity.this,
                                        "ShoppingcartSettleaccountsActivity", errorData.message,"v1/user-cars","");
                                showToast(errorData.message);
                            }

                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
    }

    /**
     * Asks the server for the order's discount summary (red packets, recharge, insurance cashback,
     * best coupon), given the items, store, coupon, car and goods total. Success copies those
     * figures into the fields and recomputes through updateCouponMoney. checkCouponReleCar runs
     * after success, failure or a network error, so the car setup follows the first reply either
     * way.
     */
    private void loadUsableCoupon() {
        String cart_ids = "[" + ids + "]";
        mRequest = NetRequest.getUsableCoupon(
                ShoppingcartSettleaccountsActivity.this, usable_coupon_url, orderSummaryType,
                cart_ids, store_id, coupon_item_id,"",
                jekun_user_car_id, String.valueOf(order_money), new Response.Listener<OrderFavourableType>() {

                    @Override
                    public void onResponse(OrderFavourableType baseModel) {
                        if (baseModel.success.equals("true")) {
                            OrderFavourableData favourableData = baseModel.data;

                            if (favourableData != null && favourableData.red_packet != null) {
                                red_packet_total_money = favourableData.red_packet.total;
                            }
                            if (favourableData != null && favourableData.recharge_amount != null) {
                                recharge_amount_total_money = favourableData.recharge_amount.total;
                                // The recharge total is also taken as the deduction amount, which
                                // setRealPay subtracts when the activity switch is on.
                                recharge_amount_deduction_money = favourableData.recharge_amount.total;
                                Log.d("活动充值优惠", String.valueOf(recharge_amount_total_money));
                            }
                            if (favourableData != null && favourableData.insurance_return_cash_amount != null) {
                                insurance_return_cash_amount = favourableData.insurance_return_cash_amount.total;
                            }
                            Log.i(TAG, "onResponse:  " + insurance_return_cash_amount + "  " +
                                    recharge_amount_total_money + "  " + red_packet_total_money);
                            // Only "1" and "0" change the coupon icon; any other value leaves it
                            // as it was.
                            if (favourableData != null && "1".equals(favourableData.has_coupon)) {
                                // 可使用优惠券
                                iv_coupon_icon
                                        .setBackgroundResource(R.drawable.coupon_used);
                            }
                            if (favourableData != null && "0".equals(favourableData.has_coupon)) {
                                // 没有优惠券
                                iv_coupon_icon
                                        .setBackgroundResource(R.drawable.coupon_unused);
                            }

                            // The label shows the coupon's max_value, while promotion_price is the
                            // amount subtracted. Without a coupon, the code is cleared and the
                            // amount set to "0", so updateCouponMoney takes its no-coupon path.
                            if (favourableData != null && favourableData.coupon != null) {
                                coupon_item_code = favourableData.coupon.code;
                                coupon_name = favourableData.coupon.name;
                                coupon_money = favourableData.coupon.promotion_price;
                                coupon_item_id = favourableData.coupon.id;
                                coupon_money = PriceUtils.optPrice(coupon_money);
                                tv_coupon_name.setText(favourableData.coupon.name + "￥"
                                        + favourableData.coupon.max_value);
                                promotionPrice = Float.parseFloat(favourableData.coupon.promotion_price);
                                coupon_rele_car_id = favourableData.coupon.jekun_user_car_id;
                            } else {
                                tv_coupon_name.setText("");
                                coupon_money = "0";
                                promotionPrice = 0;
                                coupon_item_code = "";
                            }
                            updateCouponMoney(coupon_item_code, coupon_name,
                                    coupon_money);
                        } else {
                            ErrorInfoManage.get(ShoppingcartSettleaccountsActivity.this,
                                    "ShoppingcartSettleaccountsActivity", baseModel.data.message, "v1/coupon-items/order-summary","");
                        }
                        checkCouponReleCar();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(ShoppingcartSettleaccountsActivity.this, getResources()
                        .getString(R.string.request_error), Toast.LENGTH_SHORT).show();
                checkCouponReleCar();
            }
        }, OrderFavourableType.class);
    }

    /**
     * Runs its body once, on the first coupon summary reply, because the flag is cleared first. It
     * locks or unlocks the car row from is_selected_car_deny and fetches the car list, or hides
     * the row when no car is needed. With the flag already false, the car list's updateCarData
     * calls then trigger a fresh summary.
     */
    private void checkCouponReleCar() {
        if (isReleCar) {
            isReleCar = false;
            if (is_need_car == 1) { //1:需要选择车辆 0:不需要选择车辆，
                if (is_selected_car_deny == 0) { //是否允许选车 0不允许 1允许
                    iv_select_car_arrow.setVisibility(View.GONE);
                    ll_select_car.setEnabled(false);
                } else {
                    iv_select_car_arrow.setVisibility(View.VISIBLE);
                    ll_select_car.setEnabled(true);
                }
                if (defaultCarId == null || !defaultCarId.equals("")) {
                    requestMyCarList();
                }
            } else {
                ll_select_car.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Recomputes the discount figures for the current coupon and refreshes the totals. The
     * parameters are the coupon fields passed by each caller.
     */
    private void updateCouponMoney(String coupon_item_code, String coupon_name,
                                   String coupon_money) {
        // Chosen install fee plus chosen freight; for example, 30 + 12 gives 42.
        float laborAndFreight = ArithUtil.add(selectLaborfee, select_feight_price);
        if (isSelectCoupon) {
            // All three coupon values must be non-empty. A cleared coupon falls through to
            // unSelectCoupon.
            if (!coupon_item_code.equals("") && !coupon_name.equals("") && !coupon_money.equals("")) {
                float coupPrice = Float.valueOf(coupon_money);
                ll_favourable.setVisibility(View.VISIBLE);
                // When the coupon exceeds the goods total, fav_money is the goods total plus the
                // two deductions. For example, a coupon of 50 on goods of 40 with a recharge
                // deduction of 5 gives 45.
                if (coupPrice > order_money) {
                    tv_redpackets_deduction_money.setText("-￥" + PriceUtils.optPrice(String.valueOf(redpackets_deduction_money)));
                    tv_recharge_deduction_money.setText("-￥" + PriceUtils.optPrice(String.valueOf(recharge_amount_deduction_money)));
                    ArithUtil.sub(ArithUtil.sub(selectLaborfee, redpackets_deduction_money), recharge_amount_deduction_money);
                    fav_money = ArithUtil.add(order_money, redpackets_deduction_money);
                    fav_money = ArithUtil.add(fav_money, recharge_amount_deduction_money);
                    setRealPay();
                } else {
                    float floatValue = ArithUtil.sub(ArithUtil.add(order_money, laborAndFreight), coupPrice);
                    ArithUtil.round(floatValue, "#.00");
                    tv_redpackets_deduction_money.setText("-￥" + PriceUtils.optPrice(String.valueOf(redpackets_deduction_money)));
                    tv_recharge_deduction_money.setText("-￥" + PriceUtils.optPrice(String.valueOf(recharge_amount_deduction_money)));
                    ArithUtil.sub(ArithUtil.sub(floatValue, redpackets_deduction_money), recharge_amount_deduction_money);
                    Float floatValue1 = ArithUtil.add(ArithUtil.add(coupPrice, redpackets_deduction_money), recharge_amount_deduction_money);
                    setRealPay();
                    fav_money = floatValue1;
                }
                setRealPay();
            } else {
                unSelectCoupon(red_packet_total_money, order_money, laborAndFreight);
            }
        } else {
            unSelectCoupon(red_packet_total_money, order_money, laborAndFreight);
        }
        setRedpacketsPrice(redpackets_deduction_money);
    }

    /**
     * The parameters shadow the fields of the same name. fav_money becomes the red packet and
     * recharge deductions only, and the coupon label is set to its unused text.
     */
    private void unSelectCoupon(float red_packet_total_money, float order_money, float laborAndFreight) {
        tv_redpackets_deduction_money.setText("-￥" + PriceUtils.optPrice(String.valueOf(redpackets_deduction_money)));
        tv_recharge_deduction_money.setText("-￥" + PriceUtils.optPrice(String.valueOf(recharge_amount_deduction_money)));
        ArithUtil.sub(ArithUtil.sub(ArithUtil.add(order_money, laborAndFreight), redpackets_deduction_money), recharge_amount_deduction_money);
        setRealPay();
        fav_money = redpackets_deduction_money + recharge_amount_deduction_money;
        tv_coupon_name.setText("未使用");
    }

    private void setTotalFavPrice(float a) {
        if (ArithUtil.add(a, preferential_price) > 0) {
            PriceUtils.optPrice(String.valueOf(ArithUtil.add(a, preferential_price)));
        } else {
            tv_total_favourable.setText("");
        }
    }

    /**
     * Computes payable = goods total + install and freight − (full reduction + switched-on
     * deductions + coupon) and updates every total label. For example, goods 200, a required
     * install fee of 30, no freight, a reduction of 10, a coupon of 20 and red packets of 5
     * switched on give 230 − 35 = 195.
     */
    private void setRealPay() {
        // The install fee is counted from is_need_labor_fee, not from the checkbox.
        float extra_amount_fee = is_need_labor_fee == 1 ? ArithUtil.add(labor_fee, select_feight_price) : select_feight_price;
        // Blank strings are turned into "0" so the Float.valueOf calls below always get a number
        // string.
        if (coupon_money == null || coupon_money.equals("")) {
            coupon_money = "0";
        }
        if (reduction_money == null || reduction_money.equals("")) {
            reduction_money = "0";
        }
        // Each of the three deductions works the same way. An amount of 0 shows the none-available
        // text and makes its switch unclickable. A non-zero amount is subtracted only when its
        // switch is on, and only then is it shown with a minus sign.
        float rechargeAmountFee;
        if (recharge_amount_deduction_money == 0) {
            tv_recharge_deduction_money.setText("无可用");
            switchActivityGlod.setClickable(false);
            rechargeAmountFee = 0;
        } else {
            switchActivityGlod.setClickable(true);
            if (activityOpenStatus) {
                rechargeAmountFee = recharge_amount_deduction_money;
                tv_recharge_deduction_money.setText("-￥" + recharge_amount_deduction_money);
            } else {
                tv_recharge_deduction_money.setText("￥" + recharge_amount_deduction_money);
                rechargeAmountFee = 0;
            }
        }
        float insuranceCashback;
        if (Float.valueOf(insurance_return_cash_amount) == 0) {
            tv_insurance_cashback.setText("无可用");
            switchInsuranceCashback.setClickable(false);
            insuranceCashback = 0;
        } else {
            switchInsuranceCashback.setClickable(true);
            if (insuranceCashbackOpenStatus) {
                insuranceCashback = Float.valueOf(insurance_return_cash_amount);
                tv_insurance_cashback.setText("-￥" + insurance_return_cash_amount);
            } else {
                tv_insurance_cashback.setText("￥" + insurance_return_cash_amount);
                insuranceCashback = 0;
            }
        }
        float redPacketsFee;
        if (red_packet_total_money == 0) {
            switchRedpacketsMoney.setClickable(false);
            tv_repackets_money.setText("无可用");
            redPacketsFee = 0;
        } else {
            switchRedpacketsMoney.setClickable(true);
            if (redPacketsOpenStatus) {
                redPacketsFee = red_packet_total_money;
                tv_repackets_money.setText("-￥" + red_packet_total_money);
            } else {
                tv_repackets_money.setText("￥" + red_packet_total_money);
                redPacketsFee = 0;
            }
        }
        discountsMoney = ArithUtil.add(rechargeAmountFee, insuranceCashback);
        discountsMoney = ArithUtil.add(discountsMoney, redPacketsFee);
        // Total discount = full reduction + switched-on deductions + coupon amount.
        float extraDiscountFee = ArithUtil.add(ArithUtil.add(Float.valueOf(reduction_money), discountsMoney), Float.valueOf(coupon_money));
        // 优惠券 + 满减 + 充值优惠总额
        float real_pay_amount = ArithUtil.sub(ArithUtil.add(order_money, extra_amount_fee), extraDiscountFee);
        // The payable never goes below zero. For goods of 10 and a coupon of 30, it shows 0 while
        // the discount label still shows 30.
        if (real_pay_amount < 0) {
            real_pay_amount = 0;
        }
        // Written without a currency sign, so the install checkbox handler can parse it.
        tv_total_price.setText("" + real_pay_amount);
        tv_real_pay.setText("￥" + real_pay_amount);
        tv_total_favourable.setText("已优惠：￥" + extraDiscountFee);
        tv_favourable_money.setText("-￥" + coupon_money);
        // The saved-amount line is hidden when nothing is discounted.
        if (extraDiscountFee == 0) {
            tv_total_favourable.setVisibility(View.GONE);
        } else {
            tv_total_favourable.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sum of the switched-on deductions from the last setRealPay.
     */
    private float discountsMoney = 0;

    private void setRedpacketsPrice(float redpackImountPrice) {
        PriceUtils.optPrice(String.valueOf(redpackImountPrice));
    }

    /**
     * Dispatches on resultCode, not requestCode, so each child screen must finish with the
     * matching constant as its result code. A result without a data intent is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            switch (resultCode) {
                case SELECT_DATE:
                    // The readable date is only shown; the timestamp is what orderCreate submits.
                    selectDate = data.getStringExtra("date");
                    subcribe_time = data.getStringExtra("timestamp");
                    tv_time.setText(selectDate);
                    break;
                case PAY_METHOD:
                    pay_method = data.getStringExtra("pay_method");
                    // For tag 1, online pay hides the protection store row and pay at store shows
                    // it. That visibility is what the submit check tests.
                    if (pay_method.equals("1")) { // 在线支付
                        tv_pay_method.setText("在线支付");
                        if (tag == 1) {
                            ll_jekun_protection_store.setVisibility(View.GONE);
                        }
                    } else if (pay_method.equals("0")) { // 到店支付
                        tv_pay_method.setText("到店支付");
                        if (freight_method == 1) {
                            showToast("如需快递到家，请使用在线支付方式");
                        }
                        if (tag == 1) {
                            ll_jekun_protection_store.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                case SELECT_ADDRESS:
                    // The address extra may be absent. In that case addressData becomes null and
                    // nothing else changes.
                    addressData = (MyAddressListData) data.getSerializableExtra("address");
                    if (addressData != null) {
                        jekun_user_address_id = addressData.id;
                        area_district_id = addressData.area_district_id;
                        tv_address.setText(addressData.area_province.name
                                + addressData.area_city.name
                                + addressData.area_district.name
                                + addressData.address);
                        getFrightprice();
                    }
                    break;
                case SELECT_COUPON:
                    // A new coupon resets all three deduction switches, and the flags are also set
                    // directly. The summary is then reloaded with coupon_item_id, so the server
                    // sends the figures for that coupon.
                    coupon_item_code = data.getStringExtra("coupon_code");
                    coupon_name = data.getStringExtra("coupon_name");
                    coupon_money = data.getStringExtra("coupon_money");
                    coupon_item_id = data.getStringExtra("coupon_item_id");
                    coupon_money = PriceUtils.optPrice(coupon_money);
                    tv_coupon_name.setText(coupon_name + "￥" + coupon_money);
                    switchActivityGlod.setChecked(false);
                    switchInsuranceCashback.setChecked(false);
                    switchRedpacketsMoney.setChecked(false);
                    activityOpenStatus = false;
                    insuranceCashbackOpenStatus = false;
                    redPacketsOpenStatus = false;
                    // Any empty coupon value means no coupon was chosen. isSelectCoupon goes false
                    // and the amount becomes "0".
                    if (coupon_item_code.equals("") || coupon_name.equals("") || coupon_money.equals("")) {
                        isSelectCoupon = false;
                        coupon_money = "0";
                    } else {
                        isSelectCoupon = true;
                        coupon_money = PriceUtils.optPrice(coupon_money);
                    }
                    loadUsableCoupon();
                    break;
                case COUPON_BACK:
                    // Only the coupon id comes back here; the switches are reset and the summary
                    // reloaded as for SELECT_COUPON.
                    coupon_item_id = data.getStringExtra("coupon_item_id");
                    Log.i(TAG, "onActivityResult: ");
                    switchActivityGlod.setChecked(false);
                    switchInsuranceCashback.setChecked(false);
                    switchRedpacketsMoney.setChecked(false);

                    activityOpenStatus = false;
                    insuranceCashbackOpenStatus = false;
                    redPacketsOpenStatus = false;

                    loadUsableCoupon();
                    break;
                case SELECT_STORE:
                    // A new store clears the time, since time slots are per store, and reloads the
                    // summary, which depends on store_id.
                    store_id = data.getStringExtra("store_id");
                    store_name = data.getStringExtra("store_name");
                    tv_store.setText(store_name);
                    tv_jekun_protection_store.setText(store_name);
                    tv_time.setText("");
                    loadUsableCoupon();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 创建订单
     */
    private void orderCreate() {
        defineProgressDialog = LoadingDialog.show(
                ShoppingcartSettleaccountsActivity.this, "请稍等...", true, null
        );
        goods_is_need_labor_fee = isSelectInstall ? 1 : 0;
        // Red packets are sent only when their switch is on.
        final float pay_red_packet_money = redPacketsOpenStatus ? red_packet_total_money : 0;
        // These fields are overwritten, not copied, so after this call they stay zero until
        // loadUsableCoupon fills them again.
        if (!activityOpenStatus) {
            recharge_amount_deduction_money = 0;
        }
        if (!insuranceCashbackOpenStatus) {
            insurance_return_cash_amount = "0";
        }
        note = et_remark.getText().toString();
        // A tag 1 order paid online is sent without a store.
        if (tag == 1) {
            if (pay_method.equals("1")) {// 在线支付
                store_id = "";
            }
        }
        mRequest = NetRequest.cartOrdercreate(
                ShoppingcartSettleaccountsActivity.this, createOrderUrl, ids,
                jekun_user_car_id, pay_method, store_id, note, order_source,
                order_type, freight_method, subcribe_time, "", is_need_labor_fee,
                goods_is_need_labor_fee, jekun_user_address_id, coupon_item_code,
                pay_red_packet_money, insurance_return_cash_amount, new Response.Listener<CartCreateOrderType>() {
                    @Override
                    public void onResponse(CartCreateOrderType baseModel) {
                        defineProgressDialog.dismiss();
                        if (baseModel.success.equals("true")) {
                            final CartCreateOrderData cartCreateOrderData = baseModel.data;
                            // Refreshes the cart badge and tells the cart list to reload, since
                            // the ordered items have left the cart.
                            loadCartcount();// 获取购物车数量，回到主页面底部tab更新角标
                            Intent intent = new Intent();
                            intent.setAction("updateCartlist");
                            sendBroadcast(intent);
                            // Pay at store goes straight to the order detail. Online pay opens the
                            // payment screen only when the server says payment can start.
                            if (pay_method.equals("0")) {// 去到订单详情页面
                                Intent intent1 = new Intent(
                                        ShoppingcartSettleaccountsActivity.this,
                                        GoodsOrderDetailActivity.class
                                );
                                intent1.putExtra("order_number",
                                        cartCreateOrderData.order_number);
                                startActivity(intent1);
                            } else {// 在线支付
                                if (cartCreateOrderData.is_could_start_pay == 1) {
                                    // 可以发起支付，去付款
                                    Intent intent2 = new Intent(
                                            ShoppingcartSettleaccountsActivity.this,
                                            ShoppingcartPaymentActivity.class
                                    );
                                    intent2.putExtra("order_number",
                                            cartCreateOrderData.order_number);
                                    intent2.putExtra("total_money",
                                            cartCreateOrderData.need_pay_price);
                                    intent2.putExtra("vendor_id",
                                            cartCreateOrderData.vendor_id);
                                    // The payment screen gets tag 1 for buy-now or cart orders and
                                    // tag 3 for tag 1 orders.
                                    if (tag == 0 || tag == 2) {
                                        intent2.putExtra("tag", 1);
                                    } else if (tag == 1) { //中途接线
                                        intent2.putExtra("tag", 3);
                                    }

                                    startActivity(intent2);
                                } else {
                                    // 去到订单详情
                                    Intent intent3 = new Intent(
                                            ShoppingcartSettleaccountsActivity.this,
                                            GoodsOrderDetailActivity.class
                                    );
                                    intent3.putExtra("order_number",
                                            cartCreateOrderData.order_number);
                                    startActivity(intent3);
                                }
                            }

                            //订单生成成功，关闭相关页面
                            AppManager.finishActivity(JekunProtectionDetailActivity.class);
                            AppManager.finishActivity(CarMatcherGridActivity.class);
                            AppManager.finishActivity(GoodsDetailActivity.class);
                            AppManager.finishActivity(MyJekunProtectionListActivity.class);
                            AppManager.finishActivity(MyJekunProtectionDetailActivity.class);
                            AppManager.finishActivity(CoupondetailActivity.class);
                            AppManager.finishActivity(CommonWebViewActivity.class);
                            finish();

                        } else {
                            // A 401 sends the user to log in again. Other errors are shown and
                            // logged with the endpoint name.
                            if (baseModel.data.status.equals("401")) {
                                Toast.makeText(ShoppingcartSettleaccountsActivity.this, "请重新登录",
                                        Toast.LENGTH_SHORT).show();
                                startActivity(new Intent(
                                        ShoppingcartSettleaccountsActivity.this,
                                        LoginActivity.class));
                            } else {
                                Toast.makeText(ShoppingcartSettleaccountsActivity.this,
                                        baseModel.data.message, Toast.LENGTH_SHORT).show();
                                ErrorInfoManage.get(ShoppingcartSettleaccountsActivity.this,
                                        "ShoppingcartSettleaccountsActivity", baseModel.data.message, "v1/order/create","");
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                defineProgressDialog.dismiss();
                Toast.makeText(ShoppingcartSettleaccountsActivity.this, "亲，您的网络不给力，请稍后再试",
                        Toast.LENGTH_SHORT).show();
            }
        }, CartCreateOrderType.class, recharge_amount_deduction_money);
    }

    /**
     * 获取购物车数量，回到主页面底部tab更新角标
     */
    private void loadCartcount() {
        mRequest = NetRequest.cartCount(ShoppingcartSettleaccountsActivity.this,
                cartCountUrl, new Response.Listener<CartcountType>() {
                    @Override
                    public void onResponse(CartcountType loginModel) {
                        if (loginModel.success.equals("true")) {
                            String count = loginModel.data.total;
                            Intent intent = new Intent();
                            intent.setAction("updateCartcount");
                            intent.putExtra("cartCount", count);
                            sendBroadcast(intent);
                        } else {
                            ErrorInfoManage.get(ShoppingcartSettleaccountsActivity.this,
                                    "ShoppingcartSettleaccountsActivity", loginModel.data.message,"v1/carts","");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }, CartcountType.class);
    }

    /**
     * 获取进入结算页面的商品详情列表
     */
    private void loadSelectditem() {
        defineProgressDialog = LoadingDialog.show(
                ShoppingcartSettleaccountsActivity.this, "加载中...", true, null
        );

        mRequest = NetRequest.getSelecteditem(
                ShoppingcartSettleaccountsActivity.this, getSelectedUrl,
                ids, new Response.Listener<ShoppingcartType>() {
                    @Override
                    public void onResponse(ShoppingcartType baseModel) {
                        defineProgressDialog.dismiss();
                        if (baseModel.success.equals("true")) {
                            int total = 0;
                            ShoppingcartData data = baseModel.data;
                            if (data != null) {
                                order_money = data.total_price;
                                preferential_price = data.preferential_price;
                                // A preferential price above 0 shows the reduction row and stores
                                // the formatted amount that setRealPay subtracts.
                                if (preferential_price > 0) {
                                    ll_reduction.setVisibility(View.VISIBLE);
                                    reduction_money = PriceUtils.optPrice(String.valueOf(preferential_price));
                                    tv_reduction_money.setText("-￥" + reduction_money);
                                } else {
                                    ll_reduction.setVisibility(View.GONE);
                                }

                                String total_price = PriceUtils.optPrice(String.valueOf(data.total_price));
                                tv_order_money.setText("￥" + total_price);
                                // This first recompute happens before is_need_labor_fee and
                                // labor_fee are read below. The coupon summary started at the end
                                // then recomputes with them.
                                setRealPay();

                                is_need_labor_fee = data.ext_config.is_need_labor_fee;
                                is_need_car = data.ext_config.is_need_car;
                                is_support_express = data.ext_config.is_support_express;
                                labor_fee = data.ext_config.labor_fee;

                                if (data.list1 != null && data.list1.size() > 0) {
                                    list.clear();
                                    list.addAll(data.list1);
                                    goodsInfoList.clear();
                                    // Builds the freight input list and sums the counts. Items
                                    // with counts 1 and 3 give a total of 4.
                                    for (int i = 0; i < data.list1.size(); i++) {
                                        GoodsInfo info = new GoodsInfo();
                                        info.goods_sku_id = data.list1.get(i).goods_sku.id;
                                        info.num = data.list1.get(i).item_number;
                                        goodsInfoList.add(info);
                                        total += Integer.valueOf(data.list1.get(i).item_number);
                                    }

                                    type = new TypeToken<List<GoodsInfo>>() {
                                    }.getType();
                                    Gson gson = new Gson();
                                    goods_info = gson.toJson(goodsInfoList, type); // 计算运费需要

                                    tv_total_num.setText("共" + total + "件");
                                    // One item fills the single row; two or more fill the
                                    // horizontal list.
                                    if (data.list1.size() == 1) {
                                        ll_1.setVisibility(View.VISIBLE);
                                        ll_2.setVisibility(View.GONE);

                                        AbleShoppingcart ableShoppingcart = data.list1
                                                .get(0);
                                        ImageLoader.getInstance().displayImage(
                                                ableShoppingcart.item_logo, iv_pic);
                                        tv_goods_name
                                                .setText(ableShoppingcart.item_name);

                                        tv_sku.setText(ableShoppingcart.item_sub_name);
                                        String goods_price = PriceUtils.optPrice(String.valueOf(data.list1.get(0).goods_sku.preferential_price));
                                        tv_price.setText("￥" + goods_price);
                                        tv_number.setText(
                                                "x" + data.list1.get(0).item_number);
                                        tv_sku.setTextColor(Color.argb(61, 0, 0, 0));
                                    } else if (data.list1.size() > 1) {
                                        ll_1.setVisibility(View.GONE);
                                        ll_2.setVisibility(View.VISIBLE);

                                        mAdapter = new ShoppingcartSettleacAdapter(
                                                ShoppingcartSettleaccountsActivity.this,
                                                data.list1);
                                        recyclerView.setAdapter(mAdapter);
                                        mAdapter.setOnItemClickListener(
                                                ShoppingcartSettleaccountsActivity.this);
                                    }
                                }
                                if (data.ext_config != null) {
                                    is_support_offline_pay = data.ext_config
                                            .is_support_offline_pay;
                                }

                                // 扩展信息
                                if (data.extension != null && data.extension.jekun_protection != null) {
                                    ll_jekun_protection.setVisibility(View.VISIBLE);
                                    ll_delivery.setVisibility(View.GONE);
                                    rl_distribute.setVisibility(View.GONE);
                                    tv_jekun_protection_name
                                            .setText(data.extension.jekun_protection.name);
                                    tv_jekun_protection_effect_time
                                            .setText(data.extension.jekun_protection.start_time);
                                    tv_protection_car_license
                                            .setText(data.extension.jekun_protection.car_license);
                                    ImageLoader.getInstance().displayImage(
                                            data.extension.jekun_protection.brand_logo,
                                            iv_car_logo
                                    );
                                } else {
                                    ll_jekun_protection.setVisibility(View.GONE);
                                    ll_delivery.setVisibility(View.VISIBLE);
                                    rl_distribute.setVisibility(View.VISIBLE);
                                }

                                if (is_need_labor_fee == 1) {
                                    ll_install.setVisibility(View.VISIBLE);
                                    String laborfee = PriceUtils.optPrice(String.valueOf(labor_fee));
                                    tv_install.setText("门店技师安装（+" + laborfee + "）");
                                    // A required install is checked and locked. setChecked fires
                                    // the checkbox listener, which copies labor_fee into
                                    // selectLaborfee; labor_fee is set just above for that reason.
                                    ch_install.setChecked(true);
                                    ch_install.setClickable(false);
                                } else {
                                    ll_install.setVisibility(View.GONE);
                                }

                                // Express is hidden for items that do not support it. The radio
                                // listener also rejects it.
                                if (is_support_express == 0) {
                                    //不支持快递配送
                                    rbt_by_exparessage.setVisibility(View.GONE);
                                }
                            }

                            // A store given by intent skips the recommendation lookup.
                            if (defaultStoreId == null || defaultStoreId.equals("")) {
                                loadRecommendStore();
                            }
                            loadUsableCoupon();
                        } else {
                            if (baseModel.data.status.equals("401")) {
                                showToast("请重新登录");
                                startActivity(new Intent(
                                        ShoppingcartSettleaccountsActivity.this,
                                        LoginActivity.class));
                            } else {
                                showToast(baseModel.data.message);
                                ErrorInfoManage.get(ShoppingcartSettleaccountsActivity.this,
                                        "ShoppingcartSettleaccountsActivity", baseModel.data.message, "v1/carts/get-selected-item","");
                                new Timer().schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        finish();
                                    }
                                }, 2000);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                defineProgressDialog.dismiss();
                showToast(getResources().getString(R.string.request_error));
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 2000);
            }
        }, ShoppingcartType.class);
    }

    /**
     * Fetches the freight for the goods and the chosen district. It stores the price in both
     * freight fields and recomputes the totals. A server error other than 401, or a network error,
     * closes the screen after two seconds.
     */
    private void getFrightprice() {
        defineProgressDialog = LoadingDialog.show(
                ShoppingcartSettleaccountsActivity.this, "正在获取运费", true,
                null
        );
        mRequest = NetRequest.getFreightprice(
                ShoppingcartSettleaccountsActivity.this, getFreightPriceUrl,
                goods_info, area_district_id,
                new Response.Listener<FreightPriceType>() {
                    @Override
                    public void onResponse(FreightPriceType baseModel) {
                        defineProgressDialog.dismiss();
                        if (baseModel.success.equals("true")) {
                            // An empty price keeps the previous freight_price.
                            if (baseModel.data.price != null && !baseModel.data.price.equals("")) {
                                freight_price = Float.valueOf(baseModel.data.price);
                            }
                            tv_freight_price.setText(
                                    "+ ￥" + freight_price);
                            select_feight_price = freight_price;
                            updateCouponMoney(coupon_item_code, coupon_name, coupon_money);
                        } else {
                            if (baseModel.data.status.equals("401")) {
                                showToast("请重新登录");
                                startActivity(new Intent(
                                        ShoppingcartSettleaccountsActivity.this,
                                        LoginActivity.class));
                            } else {
                                showToast(baseModel.data.message);
                                ErrorInfoManage.get(ShoppingcartSettleaccountsActivity.this,
                                        "ShoppingcartSettleaccountsActivity", baseModel.data.message, "v1/freight/get-price","");
                                new Timer().schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        finish();
                                    }
                                }, 2000);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                defineProgressDialog.dismiss();
                showToast("亲，您的网络不给力，请稍后再试");
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 2000);
            }
        }, FreightPriceType.class);
    }

    /**
     * Gets the recommended stores for these items. When there are any, loadStoreList picks the
     * first one that can serve the order. Errors are ignored and leave the store empty.
     */
    private void loadRecommendStore() {
        mRequest = NetRequest.loadRecommendStore(ShoppingcartSettleaccountsActivity.this,
                recommendedStoreUrl, ids, "order_summary", "",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Gson gson = new Gson();
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return;
                        }
                        if (jsonObject.optString("success").equals("true")) {
                            StoreListType baseModelType = gson.fromJson(response,
                                    StoreListType.class);
                            List<StoreListData> data = baseModelType.data;
                            recommendStoreList.clear();
                            recommendStoreList.addAll(data);
                            if (recommendStoreList != null && recommendStoreList.size() > 0) {
                                loadStoreList();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    /**
     * Loads the stores able to serve this order and picks the first recommended store, in
     * recommendation order, that is in that list. For recommended [S3, S1] and stores [S1, S2,
     * S3], S3 is picked. The return stops both loops at the first match.
     */
    private void loadStoreList() {
        String cart_ids = "";
        // Empty ids are sent as an empty string, not as "[]".
        if (ids != null && !ids.equals("")) {
            cart_ids = "[" + ids + "]";
        }
        mRequest = NetRequest.storeList(ShoppingcartSettleaccountsActivity.this,
                orderStoreListUrl, 2, 0.0, 0.0, cart_ids, "",
                "", "", 0, 0, "", "", 0, "", "",
                page, 100, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Gson gson = new Gson();
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return;
                        }
                        if (jsonObject.optString("success").equals("true")) {
                            StoreListType baseModelType = gson.fromJson(response,
                                    StoreListType.class);
                            List<StoreListData> data = baseModelType.data;
                            storeList.clear();
                            storeList.addAll(data);

                            if (storeList != null && storeList.size() > 0) {
                                for (int k = 0; k < recommendStoreList.size(); k++) {
                                    for (int i = 0; i < storeList.size(); i++) {
                                        if (recommendStoreList.get(k).store_id.equals(storeList.get(i).store_id)) {
                                            recommended_store_id = recommendStoreList.get(k).store_id;
                                            store_id = recommendStoreList.get(k).store_id;
                                            store_name = recommendStoreList.get(k).store_name;
                                            tv_store.setText(store_name);
                                            tv_jekun_protection_store.setText(store_name);
                                            return;
                                        }
                                    }
                                }
                            }

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    /**
     * Cancels the last tracked request and unregisters the broadcast receiver and EventBus
     * subscriber registered in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mRequest != null) {
            mRequest.cancel();
        }
        unregisterReceiver(MyReceiver);
        EventBus.getDefault().unregister(this);
    }


    /**
     * EventBus handler for car changes made in the car screens, keyed by operator_type. An added
     * car is taken only when the user had none. An edit is applied only to the car in use. A
     * delete or type 4 clears the car and shows a placeholder; only type 4 reloads the summary.
     */
    public void onEvent(MyCarListData carData) {
        if (carData != null) {
            if (carData.operator_type == 0) {// 添加汽车
                if (!carData.hasCar) {
                    updateCarData(carData);
                }
            } else if (carData.operator_type == 1) {// 编辑汽车信息
                if (jekun_user_car_id.equals(carData.id)) {
                    updateCarData(carData);
                }
            } else if (carData.operator_type == 2) {// 删除汽车
                jekun_user_car_id = "";
                tv_car_license.setText("请选择汽车");
                iv_car_icon.setImageResource(-1);
            } else if (carData.operator_type == 3) {// 选择汽车
                updateCarData(carData);
            } else if (carData.operator_type == 4) {
                iv_car_icon.setImageResource(-1);
                tv_car_license.setText("请添加汽车");
                jekun_user_car_id = "";
                loadUsableCoupon();
            }
        }
    }

    /**
     * EventBus handler for a store picked elsewhere. It does the same as SELECT_STORE: both labels
     * are set, the time is cleared and the summary reloaded.
     */
    public void onEvent(StoreListData storeListData) {
        if (storeListData != null) {
            store_id = storeListData.store_id;
            store_name = storeListData.store_name;
            tv_store.setText(store_name);
            tv_jekun_protection_store.setText(store_name);
            tv_time.setText("");
            loadUsableCoupon();
        }

    }

    /**
     * Picks the first car marked is_default == 1, but only when no car came by intent. If no car
     * is marked, the selection is left as it is.
     */
    private void showDefaultCar() {
        if (defaultCarId == null || defaultCarId.equals("")) {
            // 找默认的汽车
            for (int i = 0; i < myCarList.size(); i++) {
                if (myCarList.get(i).is_default == 1) {//1:默认,0:非默认
                    updateCarData(myCarList.get(i));
                    break;
                }
            }
        }
    }

    /**
     * Copies the car into the fields and labels and loads its brand logo. Once the first coupon
     * summary has passed, it also reloads the summary, because the summary depends on the car id.
     */
    private void updateCarData(MyCarListData carData) {
        jekun_user_car_id = carData.id;
        license_province = carData.license_province;
        license_letter = carData.license_letter;
        car_license = carData.car_license;
        tv_car_license.setText(car_license);
        car_logo = carData.car_brand_logo;
        ImageLoader.getInstance().displayImage(car_logo, iv_car_icon, mOption);
        if (!isReleCar) {
            loadUsableCoupon();
        }
    }

}
