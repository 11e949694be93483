/*
 * Runs a goods search result screen with a header showing the search key and the user's car, a row
 * of filter properties and a paged goods list. onCreate reads the key and car, registers a
 * broadcast receiver, fills the header, wires listeners and then creates the presenter, which
 * requests the filter properties and the first search page. The presenter reports back through the
 * GoodsListV2Interface methods at the bottom, which rebind adapters and visibility. One viewModel
 * holds the key, car, filter choices and results, and is shared by the presenter, both adapters
 * and the receiver. Each broadcast action updates that viewModel and starts a new search.
 */
package com.jalvano.chebaoapp.activity.goods;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.common.H5TurnToActivityUtil;
import com.jalvano.chebaoapp.activity.common.SearchV2Activity;
import com.jalvano.chebaoapp.activity.homepage.MainActivity;
import com.jalvano.chebaoapp.adapter.goodslistv2.FilterPropertyAdapter;
import com.jalvano.chebaoapp.adapter.goodslistv2.GoodsListV2Adapter;
import com.jalvano.chebaoapp.adapter.goodslistv2.GoodsListV3Adapter;
import com.jalvano.chebaoapp.base.BaseActivity;
import com.jalvano.chebaoapp.business.goodslist.GoodsListV2Business;
import com.jalvano.chebaoapp.interfaces.goodslist.GoodsListV2Interface;
import com.jalvano.chebaoapp.model.MyCarListData;
import com.jalvano.chebaoapp.model.goodslist.GoodsListModel;
import com.jalvano.chebaoapp.presenter.goodslist.GoodsListV2Presenter;
import com.jalvano.chebaoapp.utils.AppManager;
import com.jalvano.chebaoapp.utils.CarManager;
import com.jalvano.chebaoapp.utils.ImageUtil;
import com.jalvano.chebaoapp.utils.StringUtil;
import com.jalvano.chebaoapp.viewModel.goods.GoodsListV2ViewModel;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.orhanobut.hawk.Hawk;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

/**
 * 商品列表页
 */
public class GoodsListV2Activity extends BaseActivity implements GoodsListV2Interface{

    /**
     * Log tag, used in requestGoodsListSuccess.
     */
    private static final String TAG = "GoodsListV2Activity";

    @ViewInject(R.id.tv_key)
    private TextView tvKey;

    @ViewInject(R.id.tv_car_type)
    private TextView tvCarType;

    /**
     * An ImageView despite its name; shown only when a car is displayed in the header.
     */
    @ViewInject(R.id.iv_change_car)
    private ImageView tvChangeCar;

    @ViewInject(R.id.tv_add_car)
    private TextView tvAddCar;

    @ViewInject(R.id.iv_car_icon)
    private ImageView ivCarIcon;

    @ViewInject(R.id.rv_filter)
    private RecyclerView rvFilter;

    @ViewInject(R.id.lv_goods)
    private RecyclerView lvGoods;

    /**
     * Tapping this container starts a new search; its visibility is set by showUiStatus.
     */
    @ViewInject(R.id.fl_container)
    private RelativeLayout flContainer;

    @ViewInject(R.id.fl_data_container)
    private FrameLayout flDataContainer;

    /**
     * Tapping the empty-data image also starts a new search.
     */
    @ViewInject(R.id.iv_empty_data)
    private ImageView ivEmptyData;

    @ViewInject(R.id.iv_back)
    private ImageView ivBack;

    @ViewInject(R.id.refreshLayout)
    private RefreshLayout refreshLayout;

    @ViewInject(R.id.toolbar)
    private LinearLayout toolbar;

    //沉浸式状态管理
    private ImmersionViewManager immersionViewManager;

    /**
     * Grid for the filter row, with one column per property; built in requestPropertySuccess.
     */
    private GridLayoutManager manager;
    /**
     * Stays null until requestPropertySuccess runs, and changeFilterCondition dereferences it, so
     * properties must have loaded before a filter change.
     */
    private FilterPropertyAdapter propertyAdapter;
    private GoodsListV2Adapter goodsListV2Adapter;
    private GoodsListV3Adapter goodsListV3Adapter;
    /**
     * Created with the activity so the intent key and car can be stored before the presenter
     * exists.
     */
    private GoodsListV2ViewModel viewModel = new GoodsListV2ViewModel();
    private GoodsListV2Presenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_list_v2);
        // Injection must come before setData and initView, because both use the annotated views.
        ViewUtils.inject(this);
        //获取部分数据
        viewModel.key = getIntent().getStringExtra("key");
        // Starting car model; it is replaced by the modifyDefaultcar broadcast and after a login.
        viewModel.carModel = GoodsListV2Business.getCarModel();
        //注册广播
        registerBroadcast();
        setData();
        initView();
        // Created last; the listeners set in initView read the presenter field only when they
        // fire.
        initPresenter();

        //沉浸式状态管理
        immersionViewManager = new ImmersionViewManager(toolbar);
    }

    /**
     * 初始化数据
     */
    private void initPresenter() {
        presenter = new GoodsListV2Presenter(this);
        presenter.attachViewModel(viewModel);
        presenter.attachView(this);
        // Two requests are started: one for the filter row and one for the first result page.
        presenter.requestProperty();
        presenter.requestSearch(refreshLayout);
    }

    /**
     * 注册广播
     */
    private void registerBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("back_search");
        intentFilter.addAction("modifyDefaultcar");
        intentFilter.addAction("filter_action");
        intentFilter.addAction("loginSuccess");
        registerReceiver(manageReceiver, intentFilter);
    }

    /**
     * 设置刷新数据
     */
    private void setData(){
        // Called again each time the key or the car changes, so the header always matches the
        // viewModel.
        tvKey.setText(viewModel.key);

        // Reads the login flag from Hawk, defaulting to false when it was never stored.
        if(Hawk.get("isLogin",false)){
            // License and model name joined by a space, e.g. "A123" and "X" give "A123 X"; when
            // both are empty the result is exactly " ", which falls through to the default UI.
            String carType = viewModel.carModel.car_license + " " + viewModel.carModel.car_model_name;
            if(!carType.equals(" ")) {
                tvCarType.setText(StringUtil.isEmptyStr(carType));
                tvCarType.setTextColor(0xFF333333);
                tvChangeCar.setVisibility(View.VISIBLE);
                tvAddCar.setVisibility(View.GONE);
                ImageUtil.displayImage(viewModel.carModel.car_brand_logo, ivCarIcon, this);
            }else{
                showDefaultUI();
            }
        }else{
            showDefaultUI();
        }
    }

    /**
     * 默认UI设置
     */
    private void showDefaultUI() {
        tvCarType.setText("添加车辆，进入养车生活");
        tvCarType.setTextColor(0xFF666666);
        tvChangeCar.setVisibility(View.GONE);
        tvAddCar.setVisibility(View.VISIBLE);
        ivCarIcon.setImageDrawable(getResources().getDrawable(R.drawable.homepage_car_icon_selector));
    }

    /**
     * 监听事件
     */
    private void initView() {
        tvKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GoodsListV2Activity.this,SearchV2Activity.class);
                intent.putExtra("key",viewModel.key);
                startActivity(intent);
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //关闭MainActivity以外的页面
                AppManager.finishNoMainActivity(MainActivity.class);
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-to-refresh reloads the first page, passing the field, which is the same
                // layout the listener receives.
                presenter.requestSearch(GoodsListV2Activity.this.refreshLayout);
            }
        });


        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // Pulling past the end asks the presenter for the next page.
                presenter.requestSearchMore(GoodsListV2Activity.this.refreshLayout);
            }
        });

        // Footer styling for the load-more area.
        ClassicsFooter classicsFooter = new ClassicsFooter(this);
        classicsFooter.setTextSizeTitle(13);
        classicsFooter.setAccentColor(0xFF666666);
        refreshLayout.setRefreshFooter(classicsFooter);

        // Goods are shown as a vertical single-column list.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        //新版列表
        goodsListV3Adapter = new GoodsListV3Adapter(this);
        goodsListV3Adapter.callback = new GoodsListV3Adapter.GoodsListV3Callback() {
            @Override
            public void onItemClick(int position) {
                // position indexes viewModel.goodsListModel.data.goods, the same list the adapter
                // renders from via the shared viewModel.
                GoodsListModel.GoodsListItemDataModel model = viewModel.goodsListModel.data.goods.get(position);
                // An item carrying a command is routed through H5TurnToActivityUtil and skips the
                // detail page.
                if (model._command != null) {
                    H5TurnToActivityUtil.turnToActivity2(GoodsListV2Activity.this, null, model._command.command_name,
                            model._command.data, null, null, null, null, false);
                    return;
                }
                // Otherwise the detail page gets name, thumbnail, id, tag 0 and activity_goods_id.
                Intent intent = new Intent(GoodsListV2Activity.this, GoodsDetailActivity.class);
                intent.putExtra("package_name", model.goods_name);
                intent.putExtra("image", model.thumbnail);
                intent.putExtra("id", model.id);
                intent.putExtra("tag", 0);
                intent.putExtra("activity_goods_id", model.activity_goods_id);
                startActivity(intent);
            }
        };
        goodsListV3Adapter.viewModel = viewModel;
        lvGoods.setLayoutManager(layoutManager);
        lvGoods.setAdapter(goodsListV3Adapter);

        tvChangeCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Changing and adding a car both go through carModelInfo.
                presenter.carModelInfo();
            }
        });

        tvAddCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.carModelInfo();
            }
        });

        flContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retries the search.
                presenter.requestSearch(refreshLayout);
            }
        });

        ivEmptyData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.requestSearch(refreshLayout);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this, the receiver registered in onCreate would outlive the activity.
        unregisterReceiver(manageReceiver);
    }

    //广播
    private BroadcastReceiver manageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {

                // A new key arrives from the search page; header and first page are both
                // refreshed.
                case "back_search":
                    viewModel.key = intent.getStringExtra("key");
                    setData();
                    presenter.requestSearch(refreshLayout);
                    break;
                //选择车型修改
                case "modifyDefaultcar":
                    // The chosen car replaces the viewModel car and also becomes the CarManager
                    // default, then header and list are refreshed.
                    viewModel.carModel = (MyCarListData) intent.getSerializableExtra("carData");
                    CarManager.getManager().defaultCar = viewModel.carModel;
                    setData();
                    presenter.requestSearch(refreshLayout);
                    break;
                case "filter_action":
                    // Property ids and price bounds from the condition page are written into the
                    // viewModel, turned into search conditions, and reapplied at the last selected
                    // filter position with the second argument true.
                    ArrayList<Integer> propIds = (ArrayList<Integer>) intent.getSerializableExtra("property");
                    viewModel.topPrice = intent.getStringExtra("topPrice");
                    viewModel.minimumPrice = intent.getStringExtra("minimumPrice");
                    GoodsListV2Business.refreshSearch(viewModel,propIds);
                    GoodsListV2Business.createCondition(viewModel);
                    presenter.changeFilterCondition(viewModel.lastSelectPosition,true);
                    break;
                case "loginSuccess":
                    // After login, the user's car is fetched; requestUserCarSuccess then reloads
                    // it and searches.
                    presenter.requestUserCar();
                    break;
            }
        }
    };

    @Override
    public void requestPropertySuccess() {
        // GridLayoutManager rejects a span count below 1, so zero properties still get one span;
        // e.g. size 0 gives 1 span and the row is hidden below.
        int size = GoodsListV2Business.getPropertySize(viewModel);
        manager = new GridLayoutManager(this,Math.max(size, 1));
        propertyAdapter = new FilterPropertyAdapter(this);
        propertyAdapter.callback = new FilterPropertyAdapter.FilterPropertyCallback() {
            @Override
            public void onItemClick(int position) {
                // Stored so a later filter_action broadcast can reapply the same position.
                viewModel.lastSelectPosition = position;
                presenter.changeFilterCondition(position,false);
            }

            @Override
            public void onFilterClick() {
                // The condition page receives the category properties and current price bounds,
                // and answers with the filter_action broadcast.
                Intent intent = new Intent(GoodsListV2Activity.this, ConditionSelectActivity.class);
                intent.putExtra("data", viewModel.goodsPropertyModel.data.category_property);
                intent.putExtra("minimumPrice", viewModel.minimumPrice);
                intent.putExtra("topPrice", viewModel.topPrice);
                startActivity(intent);
            }
        };
        propertyAdapter.viewModel = viewModel;
        rvFilter.setLayoutManager(manager);
        rvFilter.setAdapter(propertyAdapter);

        // With no properties the filter row is hidden entirely.
        if(size == 0){
            rvFilter.setVisibility(View.GONE);
        }else{
            rvFilter.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void requestGoodsListSuccess() {
        Log.i(TAG, "requestGoodsListSuccess: ");
        // The list is redrawn first, then showUiStatus decides from the viewModel which of the
        // data, retry and filter containers are visible.
        goodsListV3Adapter.notifyDataSetChanged();
        GoodsListV2Business.showUiStatus(viewModel, new GoodsListV2Business.GoodsListUIStatusInterface() {
            @Override
            public void showUI(int visibleDataContainer, int visibleFlScraContainer, int visibleFilterContainer) {
                flDataContainer.setVisibility(visibleDataContainer);
                flContainer.setVisibility(visibleFlScraContainer);
                rvFilter.setVisibility(visibleFilterContainer);
            }
        });
    }

    @Override
    public void changeFilterCondition() {
        // Redraws the filter row's selection, then searches again with the new condition.
        propertyAdapter.notifyDataSetChanged();
        presenter.requestSearch(refreshLayout);
    }

    @Override
    public void requestUserCarSuccess() {
        // Rereads the car after login, since it may now exist, then refreshes the header and the
        // list.
        viewModel.carModel = GoodsListV2Business.getCarModel();
        setData();
        presenter.requestSearch(refreshLayout);
    }
}
