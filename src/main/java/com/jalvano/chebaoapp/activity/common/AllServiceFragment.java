/*
 * Shows a two-pane "all categories" screen. The left ListView lists category titles and the right
 * ListView lists their services, and both read from one AllServiceViewModel so the adapters and
 * the scroll code share selection state. On start the fragment checks the city location and
 * whether the city is open, then fetches the category list and, if a category name was handed in,
 * jumps both lists to it. While the user scrolls the right list, its first visible row picks the
 * left title; a click on a left title scrolls the right list instead. Broadcasts, the settings
 * screen result and pull-to-refresh all re-run parts of this flow.
 */
package com.jalvano.chebaoapp.activity.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.goods.CarMatcherGridActivity;
import com.jalvano.chebaoapp.activity.homepage.SelectCityActivity;
import com.jalvano.chebaoapp.activity.packagesappointment.PackageGridActivity;
import com.jalvano.chebaoapp.adapter.ServiceAdapter;
import com.jalvano.chebaoapp.adapter.ServiceProjectAdapter;
import com.jalvano.chebaoapp.adapter.allservices.LeftTitleAdapter;
import com.jalvano.chebaoapp.adapter.allservices.RightSubItemAdapter;
import com.jalvano.chebaoapp.bgaRefresh.BGAMeiTuanRefreshViewHolder;
import com.jalvano.chebaoapp.bgaRefresh.BGARefreshLayout;
import com.jalvano.chebaoapp.business.regionalization.CityIdModule;
import com.jalvano.chebaoapp.model.CommandData;
import com.jalvano.chebaoapp.model.Content;
import com.jalvano.chebaoapp.model.ErrorData;
import com.jalvano.chebaoapp.model.ErrorType;
import com.jalvano.chebaoapp.model.ServiceListData;
import com.jalvano.chebaoapp.model.ServiceListDataItems;
import com.jalvano.chebaoapp.model.ServiceListType;
import com.jalvano.chebaoapp.model.allservice.RightListBodyModel;
import com.jalvano.chebaoapp.module.area.AreaDataManager;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.utils.HUDUtil;
import com.jalvano.chebaoapp.utils.StringUtil;
import com.jalvano.chebaoapp.view.LoadingDialog;
import com.jalvano.chebaoapp.viewModel.allservice.AllServiceViewModel;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 此类是首页 --> 全部分类
 */
public class AllServiceFragment extends Fragment implements View.OnClickListener, BGARefreshLayout.BGARefreshLayoutDelegate {

    private static final String TAG = "AllServiceFragment";
    /**
     * Pull-to-refresh container; both a refresh and a load-more end up calling
     * loadServiceListData, and the response handlers stop whichever indicator is active.
     */
    @ViewInject(R.id.bgaRefresh)
    private BGARefreshLayout mBGARefreshLayout;
    @ViewInject(R.id.iv_alert)
    private ImageView ivHintIcon;
    @ViewInject(R.id.bt_change_city)
    private Button btChangeCity;
    @ViewInject(R.id.bt_open_location)
    private Button btOpenLocation;
    @ViewInject(R.id.bt_search_location)
    private Button btSearchLocation;
    private LoadingDialog defineProgressDialog;
    @ViewInject(R.id.tv_hint_msg)
    private TextView tvHintMsg;
    @ViewInject(R.id.rl_container)
    private RelativeLayout rlContainer;
    @ViewInject(R.id.tv_home_search)
    private TextView tvSearch;
    private CityIdModule cityIdModule;
    @ViewInject(R.id.tv_status)
    private TextView tvStatus;
    @ViewInject(R.id.ll_container)
    private LinearLayout llContainer;
    @ViewInject(R.id.lv_data)
    private ListView lvData;
    private View mRoot;
    private Context context;
    @ViewInject(R.id.listView)
    private ListView listView;
    @ViewInject(R.id.back)
    private Button btn_back;
    private ServiceAdapter exListViewAdapter;

    private ServiceProjectAdapter listViewAdapter;

    /**
     * Built in initView from the configured server address; loadServiceListData reads it, so
     * initView must run before any load.
     */
    private String serviceListUrl = "";
    /**
     * Raw category list from the last successful response, cleared and refilled on each success;
     * load-more reads its first entry.
     */
    private List<ServiceListData> serviceListData = new ArrayList<ServiceListData>();
    private List<ServiceListDataItems> serviceListItems = new ArrayList<ServiceListDataItems>();
    private ServiceListData.ServiceListBannerData bannerData = null;
    /**
     * Index into serviceListData used by load-more; the shown code only reads it, so it stays 0.
     */
    private int selectIndex = 0;
    @ViewInject(R.id.top_title)
    private TextView tv_title;
    /**
     * Category name to preselect; set through setConfiguration and cleared by the "back" broadcast
     * or when the user starts dragging the right list, after which scrolling drives the selection
     * again.
     */
    public String service_name = "";
    /**
     * When true the back button is hidden, because the fragment is then shown as a home tab rather
     * than inside its own screen.
     */
    private boolean isFromHomePageTab = true;
    /**
     * Latest category request, kept so onDestroy can cancel it.
     */
    private Request mRequest;
    /**
     * Set when the user drags the right list after a left-title click; on the next idle state it
     * resets the view model's click flags.
     */
    private boolean isControlScrolling = false;
    /**
     * Holds a left-list index after onScrollState and a right-list row after setDataPosition,
     * whichever ran last.
     */
    private int scrollPosition = -1;
    /**
     * Receives the back-button press; with no callback set, the press does nothing.
     */
    private OnAllServiceFragmentCallback callback;
    // 是否是第一次加载，可能不会滑动
    private boolean isFirstLoad = true;
    /**
     * Search hint loaded by loadDefaultKeyword and passed as the "key" extra when the search bar
     * opens the search screen.
     */
    public String defaultKey = "";

    /**
     * Has to be called before onActivityCreated to affect the first load: initView reads isFrom
     * for the back button, and setDataPosition reads serviceName once the data arrives.
     */
    public void setConfiguration(String serviceName, Boolean isFrom) {
        service_name = serviceName;
        isFromHomePageTab = isFrom;
    }

    public void setOnAllServiceFragmentCallback(OnAllServiceFragmentCallback callback) {
        this.callback = callback;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // ViewUtils.inject fills every @ViewInject field from this root, so none of those views
        // can be used before this call.
        mRoot = inflater.inflate(R.layout.activity_all_service, container, false);
        ViewUtils.inject(this, mRoot);
        AreaDataManager.currentPage = 2;
        return mRoot;
    }

    /**
     * context is set first because the receiver registration, the refresh holder and the adapters
     * all use it; the location check then decides which panel stays visible.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();
        registerBroadcast();
        initRefreshLayout();
        tv_title.setText("全部分类");
        initView();
        initLocationUI();
        onLocation();
        loadDefaultKeyword();
    }


    /**
     * Builds a location helper whose all-categories callback picks the panel: the no-location
     * panel, the city-not-open panel, or the list. If a location is already known, the list is set
     * up directly without asking for one.
     */
    private void onLocation() {
        cityIdModule = new CityIdModule(context);
        cityIdModule.callback = new CityIdModule.CityIdModuleCallback() {
            @Override
            public void onSeviceLocation(boolean isLocationSuccess, String cityName, boolean isCityOpen, String errTip, String buttonTitle, boolean isShowHint) {
            }

            // Only this callback acts. A successful location passes the open flag on, and a failed
            // one shows the panel with the search-city and open-location buttons.
            @Override
            public void onAllServicePage(boolean isLocationSuccess, boolean isCityOpen, String cityName, String errTip, String buttonTitle) {
                if (isLocationSuccess) {
                    setLocationSuccessCityNoOpenUI(isCityOpen, errTip, buttonTitle);
                } else {
                    setLocationFail(errTip, buttonTitle);
                }
            }

            @Override
            public void onComplete(String cityName, String cityId, boolean isCityOpen, boolean isLocationSuccess, String errTip) {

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
     * 首页定位失败
     */
    private void setLocationFail(String errTip, String buttonTitle) {
        // Hides the list and shows the alert panel; here the search-city and open-location buttons
        // are shown and the change-city button is hidden.
        ivHintIcon.setImageResource(R.mipmap.ic_alert);
        tvHintMsg.setText(errTip);
        llContainer.setVisibility(View.GONE);
        rlContainer.setVisibility(View.VISIBLE);
        btChangeCity.setVisibility(View.GONE);
        btSearchLocation.setVisibility(View.VISIBLE);
        btOpenLocation.setVisibility(View.VISIBLE);
        tvStatus.setText(buttonTitle);
    }

    /**
     * Open city: the list is shown and rebuilt. Closed city: the no-service panel is shown with
     * only the change-city button; errTip and buttonTitle fill its two texts.
     */
    private void setLocationSuccessCityNoOpenUI(boolean isCityOpen, String errTip, String buttonTitle) {
        if (isCityOpen) {
            onCityOpenServiceUI();
        } else {
            ivHintIcon.setImageResource(R.mipmap.ic_city_no_service);
            llContainer.setVisibility(View.GONE);
            rlContainer.setVisibility(View.VISIBLE);
            btChangeCity.setVisibility(View.VISIBLE);
            btSearchLocation.setVisibility(View.GONE);
            btOpenLocation.setVisibility(View.GONE);
            tvHintMsg.setText(errTip);
            tvStatus.setText(buttonTitle);
        }
    }


    /**
     * 首页定位成功且城市已开通服务
     */
    private void onCityOpenServiceUI() {
        // initView both rebinds the adapters and starts a new request, so each call here reloads
        // the categories; exceptions are caught and printed.
        try {
            llContainer.setVisibility(View.VISIBLE);
            rlContainer.setVisibility(View.GONE);
            initView();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * This fragment is the refresh delegate, so pull-down and load-more call the
     * onBGARefreshLayout methods at the end of the class.
     */
    private void initRefreshLayout() {
        mBGARefreshLayout.setDelegate(this);
        BGAMeiTuanRefreshViewHolder meiTuanRefreshViewHolder = new BGAMeiTuanRefreshViewHolder(context, false);
        mBGARefreshLayout.setRefreshViewHolder(meiTuanRefreshViewHolder);
    }


    /**
     * 注册广播
     */
    private void registerBroadcast() {
        // The three actions handled by MyReceiver; the receiver is removed again in onDestroy with
        // the same context.
        IntentFilter filter = new IntentFilter();
        filter.addAction("back");
        filter.addAction("tag_page_refresh");
        filter.addAction("selcetCity_back_allService");
        context.registerReceiver(MyReceiver, filter);
    }


    private void initLocationUI() {
        btOpenLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 11 matches onActivityResult, which re-runs the location check when
                // the user returns from the app settings screen.
                startActivityForResult(AreaDataManager.getAppDetailSettingIntent(getActivity()), 11);
            }
        });
        btSearchLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, SelectCityActivity.class);
                startActivity(intent);
            }
        });
        btChangeCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, SelectCityActivity.class);
                startActivity(intent);
            }
        });
    }


    /**
     * "back" drops the preselected name and refreshes both lists; the city-selection return only
     * re-runs location while none has succeeded; "tag_page_refresh" shows and reloads the list.
     */
    private BroadcastReceiver MyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("back".equals(intent.getAction())) {
                service_name = "";
                setDataPosition();
            } else if ("selcetCity_back_allService".equals(intent.getAction())) {
                if (!AreaDataManager.isLocationSuccess()) {
                    onLocation();
                }
            } else if ("tag_page_refresh".equals(intent.getAction())) {
                try {
                    onCityOpenServiceUI();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };
    private LeftTitleAdapter projectTitleAdapter;
    private RightSubItemAdapter subItemAdapter;
    /**
     * Shared selection and list state: both adapters get this same instance, and the click and
     * scroll handlers change it before notifying the adapters.
     */
    private AllServiceViewModel viewModel = new AllServiceViewModel();

    /**
     * Can run several times, from onActivityCreated, onLocation and onCityOpenServiceUI. Each run
     * resets the listeners, creates new adapters and starts a category request.
     */
    private void initView() {
        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchV2Activity.class);
                intent.putExtra("key", defaultKey);
                startActivity(intent);
            }
        });
        // Cached flags decide the panel: only an "is_open" value of "1" shows the list and search
        // bar; otherwise the no-service panel is shown with the cached city name.
        String isOpen = (String) Hawk.get("is_open");
        String cityName = (String) Hawk.get("city_name");
        if (isOpen != null && isOpen.equals("1")) {
            llContainer.setVisibility(View.VISIBLE);
            rlContainer.setVisibility(View.GONE);
            tvSearch.setVisibility(View.VISIBLE);
        } else {
            tvSearch.setVisibility(View.GONE);
            rlContainer.setVisibility(View.VISIBLE);
            btSearchLocation.setVisibility(View.GONE);
            btOpenLocation.setVisibility(View.GONE);
            ivHintIcon.setImageResource(R.mipmap.ic_city_no_service);
            tvHintMsg.setText("\"" + cityName + "\"未开通集群车宝服务");
            tvStatus.setText("无法完成操作");
            llContainer.setVisibility(View.GONE);
        }

        serviceListUrl = CustomConfig.getServerip2() + "/v2/category/app";

        tv_title.setText("全部分类");
        if (isFromHomePageTab) {
            btn_back.setVisibility(View.GONE);
        } else {
            btn_back.setVisibility(View.VISIBLE);
        }
        btn_back.setOnClickListener(this);

        exListViewAdapter = new ServiceAdapter(context, serviceListItems, bannerData);

        listViewAdapter = new ServiceProjectAdapter(context, serviceListData);

        loadServiceListData(service_name);
        // The listener reads projectTitleAdapter when clicked, not when set, so assigning the
        // adapter a few lines later is enough.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                viewModel.selectTitle(position);
                // Setting both flags makes onScrollState ignore the scroll this jump causes, so
                // the clicked title stays selected even if the right list lands on a row that
                // belongs to a neighbouring title.
                viewModel.isClickLeftItem = true;
                viewModel.isRightStartToScroll = true;
                projectTitleAdapter.notifyDataSetChanged();
                tv_title.setText(viewModel.leftListBodyModels.get(position).name);
                // scrollToPosition turns a left index into a right-list row; that row is passed to
                // setSelection on the right list.
                int index = viewModel.scrollToPosition(position);
                lvData.setSelection(index);
            }
        });
        projectTitleAdapter = new LeftTitleAdapter(context);
        projectTitleAdapter.viewModel = viewModel;
        listView.setAdapter(projectTitleAdapter);
        subItemAdapter = new RightSubItemAdapter(context);
        subItemAdapter.viewModel = viewModel;
        // Routes right-pane taps: banners open a topic page, services go by command, type or
        // accessory flag, and command items open through their command.
        subItemAdapter.callBack = new RightSubItemAdapter.SubItemCallBack() {
            @Override
            public void onBannerClick(ServiceListData.ServiceListBannerData bannerData) {
                // A banner without a url is ignored.
                if (bannerData.url != null && bannerData.url.length() > 0) {
                    Content actContent = new Content();
                    actContent.url = bannerData.url;
                    actContent.title = bannerData.title;
                    H5TurnToActivityUtil.turnToActivity2(context, null, "topic", actContent, null, null, null, null, false);
                }
            }

            @Override
            public void onItemDataClick(int section, int row) {
                // section picks the right-pane block and row picks the service inside it; a
                // service with a command skips every other check.
                RightListBodyModel.ServicesModel model = viewModel.rightListBodyModels.get(section).services.get(row);
                if (model._command != null) {
                    H5TurnToActivityUtil.turnToActivity2(context, null, model._command.command_name, model._command.data, null, null, null, null, false);
                    return;
                }
                // Vehicle-tax services always open the car matcher; only the is_car_match extra, 1
                // or 0, comes from the accessory flag.
                if (model.type.equals("TYPE_VEHICLE_TAX")) {
                    Intent intent = new Intent(context, CarMatcherGridActivity.class);
                    intent.putExtra("service_id", model.id);
                    intent.putExtra("title", model.name);
                    if (model.is_recommend_accessory.equals("1")) {
                        intent.putExtra("is_car_match", 1);
                        context.startActivity(intent);
                    } else {
                        intent.putExtra("is_car_match", 0);
                        context.startActivity(intent);
                    }
                    return;
                }
                // Other services open the car matcher with is_car_match 1 when the accessory flag
                // is "1", and the package grid otherwise, with tag 0, the service type and the
                // name as title_name.
                if (model.is_recommend_accessory.equals("1")) {
                    Intent intent = new Intent(context, CarMatcherGridActivity.class);
                    intent.putExtra("service_id", model.id);
                    intent.putExtra("title", model.name);
                    intent.putExtra("is_car_match", 1);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, PackageGridActivity.class);
                    intent.putExtra("tag", 0);
                    intent.putExtra("service_id", model.id);
                    intent.putExtra("title_name", model.name);
                    intent.putExtra("type", model.type);
                    context.startActivity(intent);
                }
            }

            @Override
            public void onCommandItem(CommandData data, String title) {
                if (data != null) {//带命令的跳转
                    H5TurnToActivityUtil.turnToActivity2(context, null, data.command_name, data.data, title, "", "", null, false);
                }
            }
        };
        lvData.setAdapter(subItemAdapter);
        // Keeps the two lists in step: scroll state changes manage the left-click flags, and
        // onScroll moves the left selection.
        lvData.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    // On idle, ends a drag that began after a left click, then repositions and
                    // notifies both adapters through setDataPosition.
                    case SCROLL_STATE_IDLE:
                        // 滚动结束后复位左侧点击引起的滚动状态
                        if (isControlScrolling) {
                            isControlScrolling = false;
                            viewModel.isClickLeftItem = false;
                            viewModel.isRightStartToScroll = false;
                        }
                        setDataPosition();
                        break;
                    // A drag started after a left click turns isClickLeftItem off at once, so
                    // onScroll drives the left selection again during the drag.
                    case SCROLL_STATE_TOUCH_SCROLL:
                        // 用户手动开始滑动
                        isFirstLoad = false;
                        // The user is browsing now, so the preselected category no longer forces
                        // the position.
                        service_name = "";
                        if (viewModel.isRightStartToScroll) {
                            isControlScrolling = true;
                            viewModel.isClickLeftItem = false;
                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Until the user first drags, a preselected name blocks the scroll sync, so the
                // jump made by setDataPosition does not select another title.
                if (service_name != null && !service_name.equals("") && isFirstLoad) {
                    return;
                }
                onScrollState(firstVisibleItem);
            }
        });
    }

    /**
     * Maps the first visible right row to its left title. Example: firstVisibleItem 5 whose row
     * has position_id 2, with four titles, selects title 2, scrolls the left list to it and shows
     * its name; a position_id of 4 or more changes nothing.
     */
    private void onScrollState(int firstVisibleItem) {
        try {
            if (viewModel.isClickLeftItem) {
                return;
            }
            if (viewModel.rightListBodyModels != null && viewModel.rightListBodyModels.size() > 0) {
                // With an empty right list, scrollPosition keeps its previous value and is then
                // used as the left index.
                scrollPosition = viewModel.rightListBodyModels.get(firstVisibleItem).position_id;
            }
            if (viewModel.leftListBodyModels != null) {

                // Only the upper bound is checked; other bad indexes end in the catch below, which
                // prints the exception.
                if (scrollPosition < viewModel.leftListBodyModels.size()) {
                    viewModel.selectTitle(scrollPosition);
                    projectTitleAdapter.notifyDataSetChanged();
                    listView.setSelection(scrollPosition);
                    tv_title.setText(viewModel.leftListBodyModels.get(scrollPosition).name);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onHiddenChanged(boolean isHidden) {
        super.onHiddenChanged(isHidden);
    }

    /**
     * 加载服务分类
     */
    private void loadServiceListData(String name) {
        // The HUD is dismissed in both handlers, so it closes whether the request succeeds or
        // fails.
        final KProgressHUD hud = HUDUtil.showWaitingHUD(context, "正在加载分类数据");

        // The returned request is kept so onDestroy can cancel it; the name argument is not sent
        // with it.
        mRequest = NetRequest.getServiceList(context, serviceListUrl, new Response.Listener<String>() {

            @Override
            public void onResponse(String responseStr) {

                try {
                    hud.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Stops whichever indicator started this load: load-more if it is active,
                // otherwise the pull refresh.
                if (mBGARefreshLayout != null) {
                    if (mBGARefreshLayout.isLoadingMore()) {
                        mBGARefreshLayout.endLoadingMore();
                    } else {
                        mBGARefreshLayout.endRefreshing();
                    }
                }
                JSONObject json = null;
                try {
                    json = new JSONObject(responseStr);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    return;
                }
                // Only a "success" value of "true" is parsed as data; anything else is read as an
                // error body and its message is shown.
                if (json.optString("success").equals("true")) {
                    Gson g = new GsonBuilder().serializeNulls().create();
                    try {
                        ServiceListType serviceListType = g.fromJson(responseStr, ServiceListType.class);
                        List<ServiceListData> data = serviceListType.data;
                        // The old list is replaced, not appended, so both load-more and refresh
                        // give the same full list.
                        serviceListData.clear();
                        serviceListData.addAll(data);
                        // The view model builds the left titles and the right rows from the same
                        // data, and the right rows carry the position_id that onScrollState uses
                        // to find their title.
                        viewModel.initLeftList(serviceListType.data);
                        viewModel.initRightList(serviceListType.data);
                        try {
                            // The header shows the first category; an empty list only prints the
                            // exception and the header keeps its old text.
                            tv_title.setText(serviceListData.get(0).name);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Notifies both adapters after the rebuild and, if a name is preselected,
                        // jumps both lists to it.
                        setDataPosition();
                    } catch (Exception e) {
                        Log.e("conver error tag", e.toString());
                    }

                } else {
                    // Error bodies go to a toast and to ErrorInfoManage, tagged with the screen
                    // name and the endpoint path; without a data object nothing is shown.
                    Gson gson = new Gson();
                    ErrorType errorType = gson.fromJson(responseStr.toString(), ErrorType.class);
                    ErrorData errorData = errorType.data;
                    if (errorData != null) {
                        Toast.makeText(context, errorData.message, Toast.LENGTH_SHORT).show();
                        ErrorInfoManage.get(context, "AllServiceActivity", errorData.message,
                                "v2/category/app", "");
                    }
                }

            }
        }, new Response.ErrorListener() {

            // A network failure leaves the current lists unchanged and only shows the
            // request-error toast.
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    hud.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (mBGARefreshLayout != null) {
                    if (mBGARefreshLayout.isLoadingMore()) {
                        mBGARefreshLayout.endLoadingMore();
                    } else {
                        mBGARefreshLayout.endRefreshing();
                    }
                }
                Toast.makeText(context, context.getResources().getString(R.string.request_error), Toast.LENGTH_SHORT).show();
            }
        });

    }


    /**
     * 点击首页分类跳转，定位right列表
     */
    private void setDataPosition() {

        // With a name, setSelectTitle finds its left index, selectTitle marks it, and
        // scrollToPosition gives the right row to jump to; without one, both adapters are only
        // refreshed.
        if (service_name != null && !service_name.equals("")) {
            int selectTitle = viewModel.setSelectTitle(service_name);
            viewModel.selectTitle(selectTitle);
            scrollPosition = viewModel.scrollToPosition(selectTitle);
            lvData.setSelection(scrollPosition);
            projectTitleAdapter.notifyDataSetChanged();
            subItemAdapter.notifyDataSetChanged();
        } else {
            projectTitleAdapter.notifyDataSetChanged();
            subItemAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 加载默认关键词
     */
    private void loadDefaultKeyword() {
        // Fills the search bar with a server-provided keyword; a failed request or a response
        // without success "true" leaves the hint unchanged.
        NetRequest.requestDefaultKeyword(new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                try {
                    JSONObject jsonObject = new JSONObject((String) response);

                    if (jsonObject.getString("success").equals("true")) {
                        String string = jsonObject.getJSONObject("data").getString("keyword");
                        defaultKey = StringUtil.isEmptyStr(string);
                        tvSearch.setText(defaultKey);
                        Log.i(TAG, "loadDefaultKeyword: " + string);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 11, the settings screen opened by the open-location button, is
        // handled; any other result is ignored.
        switch (requestCode) {
            case 11:
                onLocation();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancels a pending category request before the lists below are cleared.
        if (mRequest != null) {
            mRequest.cancel();
        }

        // Registered in onActivityCreated with the same context, so both calls use one receiver
        // instance.
        context.unregisterReceiver(MyReceiver);
        if (MyReceiver != null) {
            MyReceiver = null;
        }
        if (serviceListData != null) {
            serviceListData.clear();
        }
        if (serviceListItems != null) {
            serviceListItems.clear();
        }
    }

    /**
     * Only the back button is handled; it asks the host through the callback to close its screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                if (callback != null) {
                    callback.finishActivity();
                }
                break;
            default:
                break;

        }

    }



    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // service_name is kept as it is, so a refresh does not force the first category as a
        // preselection.
        loadServiceListData(service_name);
    }

    /**
     * With data loaded, the name at selectIndex (always the first category here) becomes the
     * preselection before the reload, and returning true keeps load-more active until the response
     * ends it. With no data, load-more is stopped at once and false is returned.
     */
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        if (serviceListData.size() > 0) {
            service_name = serviceListData.get(selectIndex).name;
            loadServiceListData(service_name);
            return true;
        } else {
            mBGARefreshLayout.endLoadingMore();
            return false;
        }
    }

    /**
     * Implemented by the host so that the back button can close the screen holding this fragment.
     */
    public interface OnAllServiceFragmentCallback {
        void finishActivity();

    }
}
