/*
 * Shows a product detail screen built from two stacked fragments inside a drag layout. It decides
 * from location and city-service state whether the normal buy bar or a status card is visible.
 * onCreate copies the intent extras, registers a city-change receiver, builds the views and
 * fragments, then resolves location either through CityIdModule or from values cached in Hawk.
 * That path, and the detail fragment's sale callback, end in setLocationStutas, which publishes
 * the combined flags to static fields of AreaDataManager and toggles the containers. The fields
 * isOpen, isCouldSale, isLocationFail and msg keep the latest values, so whichever callback
 * arrives later redraws with the full set.
 */
package com.jalvano.chebaoapp.activity.goods;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.homepage.SelectCityActivity;
import com.jalvano.chebaoapp.activity.shoppingcart.ShoppingcartListActivity;
import com.jalvano.chebaoapp.base.BaseActivity;
import com.jalvano.chebaoapp.business.regionalization.CityIdModule;
import com.jalvano.chebaoapp.model.SkuProperty2;
import com.jalvano.chebaoapp.module.area.AreaDataManager;
import com.jalvano.chebaoapp.utils.ShareUtils;
import com.jalvano.chebaoapp.view.DragLayout;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.orhanobut.hawk.Hawk;

import java.io.Serializable;
import java.util.List;

public class GoodsDetailActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "GoodsDetailActivity";
    private Context context;
    @ViewInject(R.id.bt_change_city)
    private Button btChangeCity;
    @ViewInject(R.id.top_title)
    private TextView tv_title;
    @ViewInject(R.id.back)
    private Button btn_back;
    @ViewInject(R.id.tv_right)
    private TextView tv_share;
    /**
     * These "" defaults only last until onCreate: getStringExtra returns null for an absent key,
     * so a missing extra becomes null and is forwarded as null in the fragment bundle.
     */
    private String id = "";
    private String sku_id = "";
    private String activity_goods_id = "";
    private String activity_types = "";
    private String activity_id = "";
    @ViewInject(R.id.draglayout)
    private DragLayout draglayout;
    @ViewInject(R.id.second)
    private FrameLayout frameLayout2;
    @ViewInject(R.id.iv_turn_to_top)
    private ImageView iv_turn_to_top;
    private GoodsDetailFragment fragment1;
    private GoodsImageTextDetailFragment fragment2;
    private String desc_url = "";
    @ViewInject(R.id.main_tv_addto_shoppingcart)
    public TextView tv_addto_shoppingcart;

    @ViewInject(R.id.main_tv_buy)
    public TextView tv_buy;

    @ViewInject(R.id.tv_shoppingcart_number)
    public TextView tv_shoppingcart_number;

    @ViewInject(R.id.card_main_container)
    private CardView cvStutaContainer;
    @ViewInject(R.id.ll_container)
    private LinearLayout llNormalContainer;


    @ViewInject(R.id.rl_shoppingcart)
    private RelativeLayout rl_shoppingcart;

    /**
     * Read with a default of 0 and only passed on to GoodsDetailFragment through its arguments.
     */
    private int limit;

    /**
     * Filled by an unchecked cast of a serializable extra and forwarded unchanged to the detail
     * fragment.
     */
    public List<SkuProperty2> sku_property;
    private AlertDialog shareDialog;
    private LinearLayout ll_friend_circle;
    private LinearLayout ll_weixin;
    private LinearLayout ll_weibo;
    private TextView tv_cancle;
    /**
     * Shared state for setLocationStutas; isCouldSale stays false until the detail fragment
     * reports through its callback.
     */
    private boolean isCouldSale = false;
    private boolean isOpen = false;
    private boolean isLocationFail = false;
    private String msg = "";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_detail);
        ViewUtils.inject(this);
        context = GoodsDetailActivity.this;
        id = getIntent().getStringExtra("id");
        sku_id = getIntent().getStringExtra("sku_id");
        activity_goods_id = getIntent().getStringExtra("activity_goods_id");
        activity_id = getIntent().getStringExtra("activity_id");
        activity_types = getIntent().getStringExtra("activity_types");
        sku_property = (List<SkuProperty2>) getIntent().getSerializableExtra("sku_property");
        limit = getIntent().getIntExtra("limit", 0);
        // The receiver is registered through context, so this call must come after context is
        // assigned above.
        registerBraodcast();
        initView();
        // On the cached-location path this draws at once with isCouldSale still false; the
        // fragment callback redraws once it reports.
        initLocation();

    }

    private CityIdModule cityIdModule;


    /**
     * 定位
     */
    private void initLocation() {
        // The module is built on the application context; a new instance and callback replace the
        // old ones each time initLocation runs, including after a city-change broadcast.
        cityIdModule = new CityIdModule(context.getApplicationContext());
        // Only onComplete changes state here; the other two callbacks are left empty.
        cityIdModule.callback = new CityIdModule.CityIdModuleCallback() {
            @Override
            public void onSeviceLocation(boolean isSuccess, String cityName, boolean isOpen, String hintMsg, String btnTitle, boolean isShowHint) {
            }

            @Override
            public void onComplete(String cityName, String cityId, boolean isOpen, boolean isSuccess, String msg) {
                GoodsDetailActivity.this.isOpen = isOpen;
                GoodsDetailActivity.this.msg = msg;
                // Only this exact message text marks a location failure; any other message,
                // including null, clears isLocationFail so the open flag decides the layout.
                if (msg != null && msg.equals("因您未对集群车宝开启定位服务，无法自动确定服务城市")) {
                    isLocationFail = true;
                } else {
                    isLocationFail = false;
                }
                setLocationStutas(GoodsDetailActivity.this.isOpen, isCouldSale, isLocationFail, GoodsDetailActivity.this.msg);
            }

            @Override
            public void onAllServicePage(boolean isSuccess, boolean isOpen, String cityName, String hintMsg, String statusMsg) {

            }
        };
        // Without a successful location, currentPage is set to 4 before asking CityIdModule; the
        // change-city button sets the same value before opening SelectCityActivity.
        if (!AreaDataManager.isLocationSuccess()) {
            AreaDataManager.currentPage = 4;
            cityIdModule.onLocation(getSupportFragmentManager());
        } else {
            cacheStatus();
        }
    }

    /**
     * Treats the location as good and rebuilds the open state from Hawk. Only the string "1" under
     * "is_open" counts as open. Anything else, including a missing key, gives closed and a message
     * quoting "city_name"; a missing name is concatenated as null. When open, msg keeps its
     * previous value.
     */
    private void cacheStatus() {
        isLocationFail = false;
        String open = Hawk.get("is_open");
        String city_name = Hawk.get("city_name");
        if (open != null && open.equals("1")) {
            isOpen = true;
        } else {
            isOpen = false;
            msg = "\"" + city_name + "\" 未开通集群车宝服务";
        }
        setLocationStutas(isOpen, isCouldSale, isLocationFail, msg);
    }

    /**
     * Copies all four values into AreaDataManager statics before touching views, so other screens
     * read the same state. Failure wins first, then the open flag, then sale. Example: isOpen true
     * and isCouldSale false shows the card with the sale hint and hides the status frame.
     */
    private void setLocationStutas(boolean isOpen, boolean isCouldSale, boolean isLocationFial, String msg) {
        AreaDataManager.isLocationFial = isLocationFial;
        AreaDataManager.isCouldSale = isCouldSale;
        AreaDataManager.isOpen = isOpen;
        AreaDataManager.msg = msg;
        if (isLocationFial) {
            //定位失败
            llNormalContainer.setVisibility(View.GONE);
            cvStutaContainer.setVisibility(View.VISIBLE);
            flStatuContainer.setVisibility(View.VISIBLE);
            tvSaleHint.setVisibility(View.GONE);
            tvHintMsg.setText(msg);

        } else {
            // Reached only when location did not fail; a closed city shows the same status frame
            // and message as a failure, but the message text differs.
            if (isOpen) {
                if (isCouldSale) {
                    //去详情
                    llNormalContainer.setVisibility(View.VISIBLE);
                    cvStutaContainer.setVisibility(View.GONE);
                } else {
                    //去商品不能销售
                    cvStutaContainer.setVisibility(View.VISIBLE);
                    tvSaleHint.setVisibility(View.VISIBLE);
                    flStatuContainer.setVisibility(View.GONE);
                }
            } else {
                //去选择城市
                llNormalContainer.setVisibility(View.GONE);
                cvStutaContainer.setVisibility(View.VISIBLE);
                tvSaleHint.setVisibility(View.GONE);
                tvHintMsg.setText(msg);
                flStatuContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Wires every click to this activity's onClick, creates both fragments and hooks the drag
     * layout's page changes.
     */
    private void initView() {
        tv_title.setText("详情页");
        btn_back.setVisibility(View.VISIBLE);
        btn_back.setOnClickListener(this);
        tv_share.setVisibility(View.VISIBLE);
        tv_share.setText("分享");
        tv_share.setOnClickListener(this);
        rl_shoppingcart.setOnClickListener(this);
        tv_addto_shoppingcart.setOnClickListener(this);
        tv_buy.setOnClickListener(this);
        iv_turn_to_top.setOnClickListener(this);
        fragment1 = new GoodsDetailFragment();
        fragment1.callback = new GoodsDetailFragment.GoodsDetailFragmentCallback() {
            @Override
            public void isCouldSale(boolean isCouldSale, String title) {
                tv_title.setText(title);
                // Without a successful location, the fragment's sale flag is stored and the last
                // known activity state is redrawn, so onComplete later combines it with the result.
                if (!AreaDataManager.isLocationSuccess()) {
                    GoodsDetailActivity.this.isCouldSale = isCouldSale;
                    setLocationStutas(GoodsDetailActivity.this.isOpen, GoodsDetailActivity.this.isCouldSale, GoodsDetailActivity.this.isLocationFail, GoodsDetailActivity.this.msg);
                } else {
                    // With a successful location, cacheStatus re-reads Hawk and redraws with the
                    // new sale flag, instead of reusing the in-memory open state.
                    GoodsDetailActivity.this.isCouldSale = isCouldSale;
                    Log.i(TAG, "isCouldSale: ");
                    cacheStatus();
                }
            }


        };
        fragment2 = new GoodsImageTextDetailFragment();
        btChangeCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AreaDataManager.currentPage = 4;
                Intent intent = new Intent(GoodsDetailActivity.this, SelectCityActivity.class);
                context.startActivity(intent);
            }
        });
        // Only fragment1 receives arguments; fragment2 gets its content URL later, from the
        // page-change listener.
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putString("sku_id", sku_id);
        bundle.putString("activity_goods_id", activity_goods_id);
        bundle.putString("activity_id", activity_id);
        bundle.putString("activity_types", activity_types);
        bundle.putSerializable("sku_property", (Serializable) sku_property);
        bundle.putInt("limit", limit);
        fragment1.setArguments(bundle);
        // Both fragments go into one transaction, fragment1 into the first container and fragment2
        // into the second, which the top button later animates.
        getSupportFragmentManager().beginTransaction().add(R.id.first, fragment1).add(R.id.second, fragment2).commit();
        DragLayout.PageChangeNotifier pageNotifier = new DragLayout.PageChangeNotifier() {

            @Override
            public void onChange(int page) {
                // Page 1 hides the back-to-top button. Any other page shows it and reloads
                // fragment2 with fragment1's current desc_link on every such change.
                if (page == 1) {
                    iv_turn_to_top.setVisibility(View.GONE);
                } else {

                    iv_turn_to_top.setVisibility(View.VISIBLE);
                    desc_url = fragment1.desc_link;
                    fragment2.initView(desc_url);
                }
            }
        };
        draglayout.setPageChangeListener(pageNotifier);
    }

    /**
     * Listens only for the action sent when city selection returns to this screen.
     */
    private void registerBraodcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("select_city_back_goods_detail");
        context.registerReceiver(myReciver, filter);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate, so each activity instance registers and
        // unregisters once.
        context.unregisterReceiver(myReciver);
        super.onDestroy();
    }

    private BroadcastReceiver myReciver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context arg0, Intent result) {
            // On the city-change action, location is resolved again, which redraws the status
            // through onComplete or cacheStatus.
            if (result.getAction().equals("select_city_back_goods_detail")) {
                Log.i(TAG, "onReceive: ");
                initLocation();
            }
        }

    };

    @ViewInject(R.id.fl_statu_container)
    private FrameLayout flStatuContainer;
    @ViewInject(R.id.tv_hint_msg)
    private TextView tvHintMsg;
    @ViewInject(R.id.tv_sale_hint)
    private TextView tvSaleHint;

    @Override
    public void onClick(View view) {
        // Runs before the switch on every click, so each share case sends fragment1's current
        // share_link. desc_url is also written by the page listener.
        desc_url = fragment1.share_link;

        switch (view.getId()) {
            case R.id.rl_shoppingcart:
                Intent intent = new Intent(GoodsDetailActivity.this, ShoppingcartListActivity.class);
                intent.putExtra("ids", "");
                startActivity(intent);
                break;
            case R.id.back:
                finish();
                break;
            case R.id.iv_turn_to_top:
                // Scrolls the drag layout back using the second container and a value of 200.
                draglayout.animTopOrBottom(frameLayout2, 200);
                break;
            case R.id.tv_right:
                showSharedialog();
                break;
            // These ids exist only in the share dialog view, so shareDialog has already been
            // created by showSharedialog when they arrive.
            case R.id.ll_friend_circle_share:
                ShareUtils.wechatMomentshare(GoodsDetailActivity.this, desc_url);
                shareDialog.dismiss();
                break;
            case R.id.ll_weibo_share:
                ShareUtils.weiboShare(GoodsDetailActivity.this, desc_url);
                shareDialog.dismiss();
                break;
            case R.id.ll_weixin_share:
                ShareUtils.wechatShare(GoodsDetailActivity.this, desc_url);
                shareDialog.dismiss();
                break;
            case R.id.tv_cancle:
                shareDialog.dismiss();
                break;
        }
    }

    /**
     * Each call inflates a fresh dialog and replaces shareDialog. Its four items use this activity
     * as listener, so their clicks reach the share and cancel cases in onClick.
     */
    private void showSharedialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.dialog_share, null);
        ll_friend_circle = (LinearLayout) view.findViewById(R.id.ll_friend_circle_share);
        ll_weixin = (LinearLayout) view.findViewById(R.id.ll_weixin_share);
        ll_weibo = (LinearLayout) view.findViewById(R.id.ll_weibo_share);
        tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
        ll_friend_circle.setOnClickListener(this);
        ll_weixin.setOnClickListener(this);
        ll_weibo.setOnClickListener(this);
        tv_cancle.setOnClickListener(this);
        builder.setView(view);
        shareDialog = builder.create();
        shareDialog.show();
    }
}
