/*
 * Runs the app's home tab. It shows a promotion container built from server data (or from a cached
 * copy when offline), the user's default car, optional service marquees and a search box filled
 * with a default keyword. Data flows from loadPromotion into promotionList. setData then hands
 * that list and this fragment to ll_container and, for logged-in users, calls loadMyCarList, which
 * may go on to call loadMyServiceData. Login state, the default car's id, logo and licence are
 * held in fields and mirrored in Hawk storage. A broadcast receiver registered in
 * onActivityCreated keeps them in step with events raised by other screens. Location lookup starts
 * on the first onActivityCreated and on a selcetCity_back broadcast; when it completes, it sets
 * the city name and reloads promotion and keyword data.
 */
package com.jalvano.chebaoapp.activity.homepage;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.common.CarListActivity;
import com.jalvano.chebaoapp.activity.common.ErrorInfoManage;
import com.jalvano.chebaoapp.activity.common.H5TurnToActivityUtil;
import com.jalvano.chebaoapp.activity.common.ModifyCarActivity;
import com.jalvano.chebaoapp.activity.common.SearchV2Activity;
import com.jalvano.chebaoapp.activity.login.LoginActivity;
import com.jalvano.chebaoapp.activity.my.InfomationListActivity;
import com.jalvano.chebaoapp.bgaRefresh.BGAMeiTuanRefreshViewHolder;
import com.jalvano.chebaoapp.bgaRefresh.BGARefreshLayout;
import com.jalvano.chebaoapp.business.regionalization.CityIdModule;
import com.jalvano.chebaoapp.dialog.HomepagePromotionDialog;
import com.jalvano.chebaoapp.listener.ScrollViewListener;
import com.jalvano.chebaoapp.model.Content;
import com.jalvano.chebaoapp.model.ErrorData;
import com.jalvano.chebaoapp.model.ErrorType;
import com.jalvano.chebaoapp.model.MyCarListData;
import com.jalvano.chebaoapp.model.MyCarListType;
import com.jalvano.chebaoapp.model.MyServiceType;
import com.jalvano.chebaoapp.model.PromotionData;
import com.jalvano.chebaoapp.model.PromotionType;
import com.jalvano.chebaoapp.module.area.AreaDataManager;
import com.jalvano.chebaoapp.net.DefaultErrorListener;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.ApkInformation;
import com.jalvano.chebaoapp.utils.CarManager;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.utils.CustomImageOptions;
import com.jalvano.chebaoapp.utils.DensityUtil;
import com.jalvano.chebaoapp.utils.ImageUtil;
import com.jalvano.chebaoapp.utils.NetworkUtils;
import com.jalvano.chebaoapp.utils.StringUtil;
import com.jalvano.chebaoapp.view.CustomToast;
import com.jalvano.chebaoapp.view.HompageRootView;
import com.jalvano.chebaoapp.view.LoadingDialog;
import com.jalvano.chebaoapp.view.MyScrollView;
import com.jalvano.chebaoapp.view.UPMarqueeView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.orhanobut.hawk.Hawk;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the views passed this in initView, and as the refresh delegate so
 * that a pull reloads data. The host must implement onHomepageCallListener (checked in onAttach)
 * and must be a MainActivity, because onActivityCreated and showDepreciateLayoutLogic cast to it.
 */
public class HomePageFragment extends Fragment implements View.OnClickListener, BGARefreshLayout.BGARefreshLayoutDelegate {
    @ViewInject(R.id.rl_homepage)
    private RelativeLayout rl_homepage;
    @ViewInject(R.id.iv_guide)
    private ImageView iv_guide;
    @ViewInject(R.id.iv_company_logo)
    private ImageView ivCompanyLogo;
    private ImageView iv_car_icon;
    private ImageView iv_notification_tip;
    private ImageView iv_service_car_logo;
    private ImageView iv_info;
    private TextView tv_cost_down_tip;
    private TextView tv_service_car_license;
    private TextView tv_service_add_car;
    private TextView tv_service_no_data;
    /**
     * The layout-22 service views are handed in by handleMyServiceLayout22 and stay null until
     * then, so every use of them is guarded by hasLayout22.
     */
    private TextView tv_add_car22, tv_no_service_data22;
    private Context context;
    private LinearLayout llCityContainer;
    private TextView tvCityName;
    private LinearLayout ll_service_car_message, ll_my_service22;
    private RelativeLayout rl_shake;
    // Dummy callbacks used while the fragment is not attached
    private static onHomepageCallListener mCallbacks = new onHomepageCallListener() {
        @Override
        public void setShowShoppingCartTab() {
        }
    };


    /**
     * The callback in initLocotion reuses this view and code below to show the stored latitude
     * (here) and longitude (code).
     */
    @ViewInject(R.id.msg)
    TextView error;
    @ViewInject(R.id.code)
    TextView code;

    private DisplayImageOptions mOption;
    /**
     * Both URLs are built in initView from a server base returned by CustomConfig plus a path.
     * They stay empty until then, so loadPromotion and loadMyCarList must not run before initView.
     */
    private String carListUrl = "";
    private String promotionUrl = "";
    /**
     * Also passed to ErrorInfoManage as the endpoint label when the promotion response reports
     * failure.
     */
    private String v2homePrimotion = "/v2/home/promotion";


    /**
     * The same list object is kept for the fragment's whole life and is cleared and refilled in
     * place. handleLayout18 and handleMyServiceLayout22 read entries from it by index, so an index
     * must be valid for its current contents.
     */
    private List<PromotionData> promotionList = new ArrayList<>();
    /**
     * Holds only the most recent request started by loadPromotion, loadMyServiceData or
     * loadMyCarList, and onStop cancels only that one. loadDefaultKeyword does not store its
     * request here.
     */
    private Request mRequest;
    private LoadingDialog mDefineProgressDialog;
    public HompageRootView ll_container;
    /**
     * The id, logo and licence of the default car are filled by loadMyCarList or the
     * modifyDefaultcar broadcast. An empty jekun_user_car_id is how ll_car_manager's click handler
     * tells "no default car" apart and chooses ModifyCarActivity instead of the car list.
     */
    private String jekun_user_car_id = "";
    private String car_icon = "";
    private String car_license = "";
    /**
     * Copy of the Hawk key isLogin. It is re-read in initData, onResume and isTurnToLogin, and set
     * to false locally when the car list request reports status 401.
     */
    private boolean isLogin;
    /**
     * Both flags are passed to HomepagePromotionDialog. hasCarmodel is true only when the default
     * car's car_model_id is non-null and not "0".
     */
    private boolean hasDefaultcar = false;
    private boolean hasCarmodel = false;
    /**
     * Starts as the no-op instance, so a tap on tv_cost_down_tip outside onAttach..onDetach calls
     * a method that does nothing instead of a stale activity.
     */
    private onHomepageCallListener mCallListener = mCallbacks;
    private View view18;
    /**
     * These flags are set when handleLayout18 or handleMyServiceLayout22 has assigned its view
     * fields. loadMyServiceData, loadMyCarList and MyReceiver check them before touching those
     * fields, which are null otherwise. Nothing here resets them.
     */
    private boolean hasMyService = false;
    private boolean hasLayout22 = false;
    private MainActivity mainActivity;


    public interface onHomepageCallListener {
        void setShowShoppingCartTab();
    }

    public MyScrollView scrollView_homepage;

    /**
     * Index of the ll_container child whose top edge divides the two tab icon states in the scroll
     * listener. It is public and not assigned in this class, so it keeps Java's default of 0
     * unless set from outside.
     */
    public int layoutGoToValue;
    private UPMarqueeView myServiceView, upMarqueeView22;
    /**
     * The Content opened by turnToMyService. handleLayout18 stores element 0 of its entry's
     * content and handleMyServiceLayout22 stores element 1, so whichever of the two ran last
     * decides the target.
     */
    private Content myServiceContent;
    /**
     * The default car record, passed to the promotion dialog, H5TurnToActivityUtil and
     * ModifyCarActivity. It is null before the car list loads, and is set back to null on
     * loginSuccess and carIsnull.
     */
    private MyCarListData mCarData;
    /**
     * Counts guide steps 1 to 4. Each iv_guide click handled in onClick advances it by one, and
     * the click at step 4 hides the guide.
     */
    private int guideIndex = 1;
    private LinearLayout llSelcetCar;
    private TextView tvCarType;
    private TextView tvCarLicense;
    private TextView tvAddCar;
    private RelativeLayout rlHintContainer;
    private TextView tvHintMsg;
    private CityIdModule cityModel;
    private boolean isSelectCity = false;
    /**
     * Makes sure initLocotion is started from onActivityCreated only once per instance, even if
     * the view is created again.
     */
    private boolean isFist = true;

    @ViewInject(R.id.tv_home_search)
    TextView tvSearch;

    /**
     * The keyword from loadDefaultKeyword. It is shown in tvSearch and sent to SearchV2Activity as
     * extra "key", and stays empty until that request succeeds.
     */
    private String defaultKey = "";
    /**
     * Kept from onCreateView because initView only runs later, from onActivityCreated.
     */
    private View root;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!(context instanceof onHomepageCallListener)) {
            throw new IllegalStateException("Activity must implement fragment's callbacks.");
        }
        mCallListener = (onHomepageCallListener) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Reset the active callbacks interface to the dummy implementation.
        mCallListener = mCallbacks;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
         // xUtils ViewUtils.inject fills the @ViewInject fields (rl_homepage, iv_guide,
         // ivCompanyLogo, error, code, tvSearch) from this root. The remaining views are found
         // later with findViewById. AreaDataManager.currentPage is reset to 0 here, as the city
         // click handlers also do.
         root = inflater.inflate(R.layout.fragment_homepage, container, false);
        ViewUtils.inject(this, root);
        AreaDataManager.currentPage = 0;
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // context and mainActivity refer to the same host activity. The MainActivity cast fails
        // here if the host is of another type.
        context = getActivity();

        mainActivity = (MainActivity) getActivity();

        // The receiver registered here is removed in onDestroy. It must be in place before views
        // are used by broadcasts, and the views it touches are found in initView just below.
        registerBroadcast();

        // The order matters. initView assigns mBGARefreshLayout, which initRefreshLayout
        // configures, and builds promotionUrl and carListUrl, which the requests in initData use.
        initView(root);
        initRefreshLayout();
        initData();

        // Location is started only on the first pass. A later restart comes from the receiver's
        // selcetCity_back branch.
        if (isFist) {
            initLocotion();
            isFist = false;
        }


        test();
    }

    private void test() {
        Map<Integer,String> map1 = new HashMap<>();

        Map<Integer,String> map2 = new LinkedHashMap<>();


    }

    /**
     * Installs a CityIdModule callback, then calls onLocation only when AreaDataManager reports no
     * earlier location success. In that case the callback is installed but not triggered from this
     * method.
     */
    private void initLocotion() {
        cityModel = new CityIdModule(context);
        cityModel.callback = new CityIdModule.CityIdModuleCallback() {
            @Override
            public void onAllServicePage(boolean success, boolean isOpen, String cityName, String hintMsg, String status) {

            }

            @Override
            public void onSeviceLocation(boolean success, String cityName, boolean isOpen, String hintMsg, String btnTitle, boolean isShowHint) {

            }

            @Override
            public void onComplete(String cityName, String cityId, boolean isOpen, boolean isSuccess, String errorMsg) {

                // Hawk's stored values are turned into text with String.valueOf before being shown
                // in the code and error views.
                String longitude = String.valueOf((Object) Hawk.get("Longitude"));
                if (longitude != null && !longitude.equals("")) {
                    code.setText(longitude);
                    String latitude = String.valueOf((Object) Hawk.get("Latitude"));
                    error.setText(latitude);

                } else {
                    Toast.makeText(context, "定位成功", Toast.LENGTH_SHORT).show();
                }
                Log.i(TAG, "onComplete: " + errorMsg);

                //   设置城市名
                        setCityname(cityName);
                // 显示 提示信息
                showMessage(errorMsg);
                // 切换搜索框和logo的显示
                showUiStatus(errorMsg);

                // 请求数据
                loadPromotion();
                // Runs alongside loadPromotion as an independent request. The keyword result only
                // touches defaultKey and tvSearch.
                loadDefaultKeyword();
            }
        };

        // currentPage is reset to 0 before onLocation, matching the other entry points that open
        // city selection.
        if (!AreaDataManager.isLocationSuccess()) {
            AreaDataManager.currentPage = 0;
            cityModel.onLocation(getFragmentManager());
        }
    }

    /**
     * The company logo replaces the search box only when stored is_open is "0" (the default when
     * unset) and errorMsg is non-empty. For example, is_open "0" with message "x" shows the logo,
     * while is_open "1" shows the search box whatever the message.
     */
    private void showUiStatus(String errorMsg) {
        String isopen = (String) Hawk.get("is_open", "0");
        boolean showLogo = StringUtil.isNotEmpty(isopen) && isopen.equals("0") && errorMsg != null && !errorMsg.equals("");
        tvSearch.setVisibility(showLogo ? View.GONE : View.VISIBLE);
        ivCompanyLogo.setVisibility(showLogo ? View.VISIBLE : View.GONE);
    }

    /**
     * An empty or null name shows the in-progress placeholder. setCityName below shows the failure
     * text instead.
     */
    private void setCityname(String cityName) {
        if (cityName != null && !cityName.equals("")) {
            tvCityName.setText(cityName);
        } else {
            tvCityName.setText("定位中");
        }
    }

    private void showMessage(String msg) {
        // The hint bar is visible only for non-empty text. The text itself is still set when the
        // bar is hidden.
        int visible = (msg == null || msg.equals("")) ? View.GONE : View.VISIBLE;
        tvHintMsg.setText(msg);
        rlHintContainer.setVisibility(visible);
    }

    /**
     * Must run after initView, which assigns mBGARefreshLayout. Setting this fragment as delegate
     * routes pulls to onBGARefreshLayoutBeginRefreshing.
     */
    private void initRefreshLayout() {
        mBGARefreshLayout.setDelegate(this);
        BGAMeiTuanRefreshViewHolder meiTuanRefreshViewHolder = new BGAMeiTuanRefreshViewHolder(context, false);
        mBGARefreshLayout.setRefreshViewHolder(meiTuanRefreshViewHolder);
    }

    /**
     * Reads city_name from Hawk on every call. It is called from initView, onResume and
     * onHiddenChanged, so a city chosen on another screen shows on return.
     */
    private void setCityName() {
        String hint = "定位失败";
        String cityName = (String) Hawk.get("city_name");
        if (cityName != null && !cityName.equals("")) {
            tvCityName.setText(cityName);
        } else {
            tvCityName.setText(hint);
        }
    }

    /**
     * Finds views, wires their clicks, builds request URLs and installs the scroll listener.
     * tvSearch was already injected in onCreateView, so its listener can be set here.
     */
    private void initView(View view) {
        tvCityName = (TextView) view.findViewById(R.id.tv_city_name);

        llCityContainer = (LinearLayout) view.findViewById(R.id.ll_city_container);
        // Tapping the city or the hint bar both open SelectCityActivity. Only the city tap adds
        // the isFromShoppingCar extra, set to false.
        llCityContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AreaDataManager.currentPage = 0;
                Intent intent = new Intent(context, SelectCityActivity.class);
                intent.putExtra("isFromShoppingCar",false);
                startActivity(intent);
            }
        });
        setCityName();

        rlHintContainer = (RelativeLayout) view.findViewById(R.id.rl_hint_container);
        rlHintContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AreaDataManager.currentPage = 0;
                Intent intent = new Intent(context, SelectCityActivity.class);
                startActivity(intent);
            }
        });
        tvHintMsg = (TextView) view.findViewById(R.id.tv_hint);

        tvCarType = (TextView) view.findViewById(R.id.tv_car_type);
        tvCarLicense = (TextView) view.findViewById(R.id.tv_car_license);
        // The licence text, the select-car row and the add-car label all route to gotoSelectCar,
        // so login gating lives in one place.
        tvCarLicense.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoSelectCar();
            }
        });
        llSelcetCar = (LinearLayout) view.findViewById(R.id.ll_select_car);
        llSelcetCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoSelectCar();
            }
        });
        tvAddCar = (TextView) view.findViewById(R.id.tv_add_car);
        tvAddCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoSelectCar();
            }
        });


        // promotionUrl and carListUrl use two different CustomConfig methods for their server
        // base.
        promotionUrl = CustomConfig.getServerIp() + v2homePrimotion;
        carListUrl = CustomConfig.getServerip() + "/user-cars";
        mOption = CustomImageOptions.getWholeOptions();
        ll_container = (HompageRootView) view.findViewById(R.id.ll_container);

        iv_car_icon = (ImageView) view.findViewById(R.id.iv_car_icon);
        iv_car_icon.setOnClickListener(this);

        mBGARefreshLayout = (BGARefreshLayout) view.findViewById(R.id.bgaRefresh);
        rl_shake = (RelativeLayout) view.findViewById(R.id.rl);

        iv_info = (ImageView) view.findViewById(R.id.iv_info);
        iv_info.setOnClickListener(this);
        iv_notification_tip = (ImageView) view.findViewById(R.id.iv_notification_tip);
        scrollView_homepage = (MyScrollView) view.findViewById(R.id.scrollView);
        tv_cost_down_tip = (TextView) view.findViewById(R.id.tv_cost_down_tip);
        // Black with alpha 204 out of 255, which is about 80% opaque.
        tv_cost_down_tip.setBackgroundColor(Color.argb(204, 0, 0, 0));
        tv_cost_down_tip.setOnClickListener(this);
        tvSearch.setOnClickListener(this);

        // Switches the main activity's home tab icon: state 2 while the scroll offset is above the
        // top of child layoutGoToValue, and state 1 once at or past it. For example, with a child
        // top of 600, y 400 gives 2 and y 700 gives 1. It returns early while the container has no
        // children, because getChildAt would then return null.
        scrollView_homepage.setScrollViewListener(new ScrollViewListener() {
            @Override
            public void onScrollChanged(int x, int y, int oldx, int oldy) {
                if (ll_container.getChildCount() == 0) {
                    return;
                }
                if (y < ll_container.getChildAt(layoutGoToValue).getTop()) {
                    mainActivity.updateHomeTabIcon(2);
                } else {
                    mainActivity.updateHomeTabIcon(1);
                }
            }
        });

    }

    /**
     * Logged-in users get CarListActivity with tag 1 and the current car id (empty when there is
     * no default car); everyone else gets LoginActivity. It relies on isLogin being current, which
     * onResume refreshes.
     */
    private void gotoSelectCar() {
        if (isLogin) {
            Intent intent = new Intent(context, CarListActivity.class);
            intent.putExtra("tag", 1);
            intent.putExtra("jekun_user_car_id", jekun_user_car_id);
            startActivity(intent);
            ((Activity) (context)).overridePendingTransition(R.anim.push_up_in, R.anim.push_down_in);
        } else {
            startActivity(new Intent(getContext(), LoginActivity.class));
        }
    }

    /**
     * When offline, it replays the last successful promotion response that loadPromotion cached
     * under promotion_json; with no cache it only shows a toast. When online, it requests fresh
     * promotion and keyword data.
     */
    private void initData() {
        // Read before any setData call, because setData uses isLogin to decide whether to fetch
        // the car list.
        isLogin = (boolean) Hawk.get("isLogin", false);
        if (!NetworkUtils.isNetConnected(context)) {
            String promotionJson = Hawk.get("promotion_json", "");
            if (promotionJson == null || promotionJson.equals("")) {
                CustomToast.showToast(context, "网络不可用，请检查网络");
            } else {
                PromotionType type = new Gson().fromJson(promotionJson, PromotionType.class);
                List<PromotionData> promotionData = type.data;
                promotionList.clear();
                promotionList.addAll(promotionData);
                setData();
            }
        } else {
            // 请求首页促销活动数据
            loadPromotion();
            loadDefaultKeyword();
        }
    }

    /**
     * Opens HomepagePromotionDialog with the given list and index plus the current default car
     * state. setCanceledOnTouchOutside(false) keeps a touch outside the dialog from closing it.
     */
    public void showPromotionDialog(List<PromotionData> promotionList, int index) {
        HomepagePromotionDialog dialog = new HomepagePromotionDialog(context, promotionList, index, jekun_user_car_id, hasDefaultcar, hasCarmodel, mCarData);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "onResume: ");
        setCityName();

        isLogin = (boolean) Hawk.get("isLogin", false);

        showDepreciateLayoutLogic();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            Log.i(TAG, "onHiddenChanged: " + hidden);

        } else {
            setCityName();
        }
    }

    /**
     * Listens for plain string actions broadcast elsewhere in the app. MyReceiver compares each
     * intent's action to decide what to update.
     */
    private void registerBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("loginSuccess");
        filter.addAction("exitLogin");
        filter.addAction("modifyDefaultcar");
        filter.addAction("carIsnull");
        filter.addAction("message");
        filter.addAction("notify");
        filter.addAction("activity");
        filter.addAction("depreciate");
        filter.addAction("sendWXCode");
        filter.addAction("tag_page_refresh");
        filter.addAction("selcetCity_back");
        context.registerReceiver(MyReceiver, filter);
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        switch (i) {
            case R.id.iv_info:
                // The message list needs a login. Opening it hides the dot and stores has_notify
                // and has_activity as false, so showDepreciateLayoutLogic picks the no-unread icon
                // next time.
                if (!isLogin) {
                    context.startActivity(new Intent(context, LoginActivity.class));
                    ((Activity) context).overridePendingTransition(R.anim.push_up_in, R.anim.push_down_in);
                    return;
                }
                iv_notification_tip.setVisibility(View.GONE);
                startActivity(new Intent(context, InfomationListActivity.class));
                Hawk.put("has_notify", false);
                Hawk.put("has_activity", false);
                break;
            case R.id.iv_car_icon:
                gotoSelectCar();
                break;

            case R.id.tv_cost_down_tip:
                // Asks the host, through the callback, to switch to the shopping cart tab. Before
                // attach or after detach this calls the no-op instance.
                mCallListener.setShowShoppingCartTab();
                break;


            // Each tap shows the next guide image. The tap at step 4 hides the guide, stores
            // is_show_homepage_guide as false and enables rl_homepage again.
            case R.id.iv_guide:
                if (guideIndex == 1) {
                    guideIndex = 2;
                    iv_guide.setBackgroundResource(R.drawable.homepage_guide2);
                } else if (guideIndex == 2) {
                    guideIndex = 3;
                    iv_guide.setBackgroundResource(R.drawable.homepage_guide3);
                } else if (guideIndex == 3) {
                    guideIndex = 4;
                    iv_guide.setBackgroundResource(R.drawable.homepage_guide4);
                } else if (guideIndex == 4) {
                    Hawk.put("is_show_homepage_guide", false);
                    iv_guide.setVisibility(View.GONE);
                    rl_homepage.setEnabled(true);
                }
                break;

            case R.id.tv_home_search:
                // defaultKey is empty if loadDefaultKeyword has not succeeded yet.
                Intent intent = new Intent(getActivity(), SearchV2Activity.class);
                intent.putExtra("key", defaultKey);
                startActivity(intent);
                break;
        }
            }

    /**
     * Requests home promotion data, sending the app version name. When success is "true", the raw
     * JSON is cached in promotion_json for initData's offline path and the list is rebuilt. Any
     * other success value, or a Volley error, empties the list so setData hides the container. A
     * body that is not JSON is only logged.
     */
    private void loadPromotion() {
        // 请求促销活动数据
        String apkVersion = ApkInformation.getVerName(context);
        mRequest = NetRequest.promotion(context, promotionUrl, apkVersion, new Response.Listener<String>() {
            @Override
            public void onResponse(String jsonStr) {
                Log.i(TAG, "onResponse: 请求首页数据 ");
                // Called before parsing so the pull-to-refresh indicator stops even when parsing
                // fails and the method returns early.
                mBGARefreshLayout.endRefreshing();
                Gson gson = new Gson();
                JSONObject jsonObject = null;
                String success = "";
                try {
                    jsonObject = new JSONObject(jsonStr);
                    success = jsonObject.optString("success");
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                // optString returns "" when the key is missing, so a response without the flag
                // takes the error branch.
                if (success.equals("true")) {
                    Hawk.put("promotion_json", jsonStr);
                    PromotionType promotionType = gson.fromJson(jsonStr, PromotionType.class);
                    List<PromotionData> promotionData = promotionType.data;
                    promotionList.clear();
                    promotionList.addAll(promotionData);
                    setData();

                } else {
                    promotionList.clear();
                    setData();
                    // On failure the body is parsed again as ErrorType. Its message is shown and
                    // reported to ErrorInfoManage together with the endpoint path.
                    ErrorType errorType = gson.fromJson(jsonStr, ErrorType.class);
                    ErrorData errorData = errorType.data;
                    Toast.makeText(context, errorData.message, Toast.LENGTH_SHORT).show();
                    ErrorInfoManage.get(context, "HomePageFragment", errorData.message, v2homePrimotion, "");
                }
            }

        }, new DefaultErrorListener(context) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                promotionList.clear();
                setData();
                mBGARefreshLayout.endRefreshing();
                Toast.makeText(context, "网络异常", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Rebuilds the container from promotionList. Views are removed before ll_container.initData so
     * that a reload does not stack duplicate blocks. The car list is requested only after initData
     * returns, and only when logged in, because the hasMyService and hasLayout22 flags it reads
     * are set by handleLayout18 and handleMyServiceLayout22. An empty list hides the container.
     */
    private void setData() {
        if (promotionList != null && promotionList.size() > 0) {
            ll_container.setVisibility(View.VISIBLE);
            ll_container.removeAllViews();
            ll_container.initData(promotionList, HomePageFragment.this,rl_shake);
            if (isLogin) {
                loadMyCarList();
            }
        } else {
            ll_container.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches service items for the default car id and licence, then fills the layout-18 marquee
     * when hasMyService and the layout-22 marquee when hasLayout22. Each item becomes a row with
     * its title and "x " plus num; for example num 3 shows "x 3". Empty data, or success not equal
     * to "true", hides the marquees and shows their no-data labels. Network errors leave the views
     * unchanged.
     */
    private void loadMyServiceData() {
        String myservice = CustomConfig.getServerip2() + "/v2/gift/item";
        String car_licenses = "";
        try {
            // The licence may contain non-ASCII characters, so it is URL-encoded as UTF-8. Java
            // requires UTF-8 support, so the catch is not expected to run.
            car_licenses = URLEncoder.encode(car_license, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        mRequest = NetRequest.loadMyService(context, myservice, "v2/gift/item", jekun_user_car_id, car_licenses,
                new Response.Listener<MyServiceType>() {
                    @Override
                    public void onResponse(MyServiceType response) {
                        if (response.success.equals("true")) {
                            if (response.data != null && response.data.size() > 0) {
                                // A list is created only for a block that exists, so a block that
                                // was never added keeps a null list and its view fields are not
                                // touched.
                                List<View> views = null;
                                if (hasMyService) {
                                    tv_service_no_data.setVisibility(View.GONE);
                                    views = new ArrayList<>();
                                }
                                List<View> views22 = null;
                                if (hasLayout22) {
                                    tv_no_service_data22.setVisibility(View.GONE);
                                    views22 = new ArrayList<>();
                                }
                                // Each block inflates its own row for the same item, because a
                                // View can be attached to only one parent.
                                for (int i = 0; i < response.data.size(); i++) {
                                    if (hasMyService) {
                                        myServiceView.setVisibility(View.VISIBLE);
                                        LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.adapter_homepage_my_service, null);
                                        TextView tv_name = (TextView) layout.findViewById(R.id.tv_name);
                                        TextView tv_num = (TextView) layout.findViewById(R.id.tv_num);
                                        tv_name.setText(response.data.get(i).title);
                                        tv_num.setText("x " + response.data.get(i).num);
                                        views.add(layout);
                                    }
                                    if (hasLayout22) {
                                        upMarqueeView22.setVisibility(View.VISIBLE);
                                        LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.homepage_my_service_layout, null);
                                        TextView tv_name = (TextView) layout.findViewById(R.id.tv_name);
                                        TextView tv_num = (TextView) layout.findViewById(R.id.tv_num);
                                        tv_name.setText(response.data.get(i).title);
                                        tv_num.setText("x " + response.data.get(i).num);
                                        views22.add(layout);
                                    }
                                }
                                if (hasMyService) {
                                    myServiceView.setViews(views);
                                }
                                if (hasLayout22) {
                                    upMarqueeView22.setViews(views22);
                                }
                            } else {
                                if (hasMyService) {
                                    tv_service_no_data.setVisibility(View.VISIBLE);
                                    myServiceView.setVisibility(View.GONE);
                                }
                                if (hasLayout22) {
                                    tv_no_service_data22.setVisibility(View.VISIBLE);
                                    upMarqueeView22.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            if (hasMyService) {
                                tv_service_no_data.setVisibility(View.VISIBLE);
                                myServiceView.setVisibility(View.GONE);
                            }
                            if (hasLayout22) {
                                tv_no_service_data22.setVisibility(View.VISIBLE);
                                upMarqueeView22.setVisibility(View.GONE);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                    }
                }, MyServiceType.class);
    }

    /**
     * When a licence exists, shows the licence badge and hides the add-car label; otherwise it
     * does the reverse. It also stores the licence in Hawk key car_license, using "" for null or
     * empty.
     */
    private void setCarLisenceStyle(String car_license) {
        if (car_license != null && !car_license.equals("")) {
            tvCarLicense.setVisibility(View.VISIBLE);
            Hawk.put("car_license", car_license);
            tvAddCar.setVisibility(View.GONE);
        } else {
            Hawk.put("car_license", "");
            tvCarLicense.setVisibility(View.GONE);
            tvAddCar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Loads the user's cars, publishes them to CarManager and takes the first car with is_default
     * 1 as the default. Its id, logo, licence and model fill the header, and the service blocks
     * load if any exist. With no default car, an empty list, an error flag or a Volley error,
     * hasDefaultcar is false and the car icon falls back to the selector drawable. Status 401
     * sends the user to login.
     */
    public void loadMyCarList() {
        Log.i(TAG, "loadMyCarList: ");
        mRequest = NetRequest.getUserCarList(carListUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String succuss = jsonObject.optString("success");
                    Gson gson = new Gson();
                    if (succuss.equals("true")) {
                        MyCarListType myCarListType = gson.fromJson(response, MyCarListType.class);
                        List<MyCarListData> myCarListData = myCarListType.data;

                        try {
                            // ArrayList's copy constructor throws NullPointerException on a null
                            // list. The empty catch absorbs that and leaves CarManager's cars
                            // unchanged.
                            CarManager.getManager().cars=new ArrayList<>(myCarListData);
                        } catch (Exception e) {
                        }
                        if (myCarListData != null && myCarListData.size() > 0) {
                            // The loop stops at the first default car via break. If it reaches the
                            // last index without one, it sets the fallback icon. For example,
                            // flags 0,1,0 stop at index 1, while 0,0,0 reach i == 2 and reset the
                            // icon.
                            for (int i = 0; i < myCarListData.size(); i++) {
                                if (myCarListData.get(i).is_default == 1) {
                                    hasDefaultcar = true;
                                    if (myCarListData.get(i).car_model_id != null && !myCarListData.get(i).car_model_id.equals("0")) {
                                        hasCarmodel = true;
                                    } else {
                                        hasCarmodel = false;
                                    }
                                    mCarData = myCarListData.get(i);
                                    CarManager.getManager().defaultCar=mCarData;
                                    jekun_user_car_id = myCarListData.get(i).id;
                                    car_icon = myCarListData.get(i).car_brand_logo;
                                    car_license = myCarListData.get(i).car_license;
                                    ImageUtil.displayImage(car_icon, iv_car_icon, getContext());
                                    tvCarType.setText(myCarListData.get(i).car_model_name);
                                    tvCarType.setTextColor(0xFF333333);
                                    tvCarLicense.setText(car_license);
                                    setCarLisenceStyle(car_license);
                                    Hawk.put("car_logo", car_icon);
                                    // is_new_energy "1" selects the green licence background; any
                                    // other value selects the blue one. This comparison needs the
                                    // field to be non-null.
                                    if (mCarData.is_new_energy.equals("1")) {
                                        tvCarLicense.setBackground(context.getResources().getDrawable(R.mipmap.bg_carlisence_green));
                                    } else {
                                        tvCarLicense.setBackground(context.getResources().getDrawable(R.mipmap.bg_carlisence_blue));
                                    }
                                    // Service data is fetched only when at least one service block
                                    // exists. With the layout-18 block, its header gets the car
                                    // logo and licence; with only layout 22, just its add-car
                                    // label is hidden.
                                    if (hasMyService || hasLayout22) {
                                        loadMyServiceData();
                                        if (hasMyService) {
                                            ll_service_car_message.setVisibility(View.VISIBLE);
                                            tv_service_add_car.setVisibility(View.GONE);
                                            ImageUtil.displayImage(car_icon, iv_service_car_logo, context);
                                            tv_service_car_license.setText(car_license);
                                        } else {
                                            tv_add_car22.setVisibility(View.GONE);
                                        }
                                    }
                                    break;
                                } else if (i == myCarListData.size() - 1) {
                                    hasDefaultcar = false;
                                    iv_car_icon.setImageResource(R.drawable.homepage_car_icon_selector);
                                }
                            }
                        } else {
                            hasDefaultcar = false;
                            iv_car_icon.setImageResource(R.drawable.homepage_car_icon_selector);
                        }
                    } else {
                        iv_car_icon.setImageResource(R.drawable.homepage_car_icon_selector);
                        hasDefaultcar = false;
                        ErrorType errorType = gson.fromJson(response, ErrorType.class);
                        ErrorData errorData = errorType.data;
                        // Status "401" clears the login flag both in the field and in Hawk, and
                        // opens LoginActivity. Any other status is reported to ErrorInfoManage and
                        // shown as a toast.
                        if (errorData.status.equals("401")) {
                            Toast.makeText(context, "请重新登录", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(context, LoginActivity.class);
                            startActivity(intent);
                            isLogin = false;
                            Hawk.put("isLogin", false);
                        } else {
                            ErrorInfoManage.get(context, "HomePageFragment", errorData.message, "v1/user-cars", "");
                            Toast.makeText(context, errorData.message, Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hasDefaultcar = false;
                iv_car_icon.setImageResource(R.drawable.homepage_car_icon_selector);
                Toast.makeText(context, getResources().getString(R.string.request_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Updates car state, header views and indicators in place when app-wide broadcasts arrive. It
     * is registered in onActivityCreated and removed in onDestroy.
     */
    private BroadcastReceiver MyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("loginSuccess")) {
                // loginSuccess drops the old car record and reloads the list, which sets a new
                // default if the account has one.
                mCarData = null;
                loadMyCarList();

            } else if (intent.getAction().equals("exitLogin")) {
                // exitLogin clears the car id and licence, puts the header back into the add-car
                // state, and switches any service blocks to their no-data state.
                iv_car_icon.setImageResource(-1);
                iv_car_icon.setImageResource(R.drawable.homepage_car_icon_selector);
                jekun_user_car_id = "";
                car_license = "";
                if (hasMyService) {
                    tv_service_add_car.setVisibility(View.VISIBLE);
                    ll_service_car_message.setVisibility(View.GONE);
                    myServiceView.setVisibility(View.GONE);
                    tv_service_no_data.setVisibility(View.VISIBLE);
                }
                if (hasLayout22) {
                    upMarqueeView22.setVisibility(View.GONE);
                    tv_no_service_data22.setVisibility(View.VISIBLE);
                }
                tvCarType.setText("添加车辆，进入养车生活！");
                tvCarType.setTextColor(0xFF666666);
                tvCarLicense.setVisibility(View.GONE);
                tvAddCar.setVisibility(View.VISIBLE);
            } else if (intent.getAction().equals("modifyDefaultcar")) {
                // modifyDefaultcar carries the new default car as the Serializable extra carData
                // and repeats loadMyCarList's header update for it. Service data reloads here only
                // for the layout-18 block.
                hasDefaultcar = true;
                mCarData = (MyCarListData) intent.getSerializableExtra("carData");
                CarManager.getManager().defaultCar=mCarData;
                jekun_user_car_id = mCarData.id;
                car_icon = mCarData.car_brand_logo;
                car_license = mCarData.car_license;
                if (mCarData.car_model_id != null && !mCarData.car_model_id.equals("0")) {
                    hasCarmodel = true;
                } else {
                    hasCarmodel = false;
                }
                ImageUtil.displayImage(car_icon, iv_car_icon, getContext());
                tvCarType.setText(mCarData.car_model_name);
                tvCarType.setTextColor(0xFF333333);
                tvCarLicense.setText(car_license);
                setCarLisenceStyle(car_license);
                Hawk.put("car_logo", car_icon);
                if (mCarData.is_new_energy.equals("1")) {
                    tvCarLicense.setBackground(context.getResources().getDrawable(R.mipmap.bg_carlisence_green));
                } else {
                    tvCarLicense.setBackground(context.getResources().getDrawable(R.mipmap.bg_carlisence_blue));
                }
                if (hasMyService) {
                    ll_service_car_message.setVisibility(View.VISIBLE);
                    tv_service_add_car.setVisibility(View.GONE);
                    ImageUtil.displayImage(car_icon, iv_service_car_logo, context);
                    tv_service_car_license.setText(car_license);
                    loadMyServiceData();
                }

            } else if (intent.getAction().equals("carIsnull")) {
                // carIsnull clears the id, logo, licence and mCarData, and resets the header and
                // any service blocks to their empty state.
                hasDefaultcar = false;
                jekun_user_car_id = "";
                car_icon = "";
                car_license = "";
                mCarData = null;
                iv_car_icon.setImageResource(R.drawable.homepage_car_icon_selector);
                tvCarType.setText("添加车辆，进入养车生活");
                tvCarType.setTextColor(0xFF666666);
                if (hasMyService) {
                    tv_service_add_car.setVisibility(View.VISIBLE);
                    ll_service_car_message.setVisibility(View.GONE);
                    myServiceView.setVisibility(View.GONE);
                    tv_service_no_data.setVisibility(View.VISIBLE);
                }
                if (hasLayout22) {
                    upMarqueeView22.setVisibility(View.GONE);
                    tv_no_service_data22.setVisibility(View.VISIBLE);
                }
            } else if (intent.getAction().equals("message")) {
                // message and depreciate both re-evaluate the notification icon and price-drop tip
                // from their Hawk flags.
                showDepreciateLayoutLogic();

            } else if ("depreciate".equals(intent.getAction())) {

                showDepreciateLayoutLogic();

            } else if ("tag_page_refresh".equals(intent.getAction())) {
                // tag_page_refresh clears the shake area and promotion container, re-reads
                // city_name and is_open from Hawk, and shows the out-of-range hint unless is_open
                // is "1". It then reloads promotion and keyword data. Any exception is caught and
                // logged inside the receiver.
                try {
                    rl_shake.removeAllViews();
                    ll_container.removeAllViews();
                    String cityName = (String) Hawk.get("city_name");
                    if (cityName != null && !cityName.equals("")) {
                        tvCityName.setText(cityName);
                    } else {
                        tvCityName.setText("定位失败");
                    }

                    String isopen = (String) Hawk.get("is_open");
                    if (isopen != null && isopen.equals("1")) {
                        rlHintContainer.setVisibility(View.GONE);
                    } else {
                        rlHintContainer.setVisibility(View.VISIBLE);
                        tvHintMsg.setText("当前位置不在服务范围内，试试手动切换/重新定位");
                    }
                    // Passes the city name in the errorMsg parameter, so the logo shows when
                    // is_open is "0" and a city name is stored.
                    showUiStatus(cityName);

                    loadPromotion();
                    loadDefaultKeyword();
                    isSelectCity = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if ("selcetCity_back".equals(intent.getAction())) {
                // selcetCity_back starts location again through initLocotion, which still skips
                // onLocation when AreaDataManager reports success.
                initLocotion();
            }
        }
    };

    /**
     * Opens the target described by content through H5TurnToActivityUtil. Only need_login "1"
     * checks the stored login flag and, when logged out, shows a toast and opens LoginActivity
     * instead. Null, empty or any other need_login value opens the target directly. A null content
     * does nothing.
     */
    public void isTurnToLogin(Content content, String position) {
        if (content != null) {
            if (content.need_login == null || content.need_login.equals("")) {
                H5TurnToActivityUtil.turnToActivity2(context, null, content.type, content.data, content.name, content.msg, content.logo, mCarData, false);
            } else if (content.need_login.equals("1")) {
                isLogin = (boolean) Hawk.get("isLogin", false);
                if (isLogin) {
                    H5TurnToActivityUtil.turnToActivity2(context, null, content.type, content.data, content.name, content.msg, content.logo, mCarData, false);
                } else {
                    Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
                    context.startActivity(new Intent(context, LoginActivity.class));
                    ((Activity) context).overridePendingTransition(R.anim.push_up_in, R.anim.push_down_in);
                }
            } else {
                H5TurnToActivityUtil.turnToActivity2(context, null, content.type, content.data, content.name, content.msg, content.logo, mCarData, false);
            }
        }
    }

    /**
     * Inflates the layout-18 service block, appends it to ll_container and keeps its views in
     * fields that loadMyCarList, loadMyServiceData and MyReceiver update later. hasMyService marks
     * those fields as assigned. index selects the promotionList entry that supplies margin and
     * content.
     */
    public void handleLayout18(int index) {
        hasMyService = true;
        view18 = View.inflate(context, R.layout.homepage_promotion_my_service, null);
        ll_container.addView(view18);
        View layout18_margin = view18.findViewById(R.id.layout18_margin);
        LinearLayout ll_car_manager = (LinearLayout) view18.findViewById(R.id.ll_car_manager);
        iv_service_car_logo = (ImageView) view18.findViewById(R.id.iv_car_logo);
        tv_service_car_license = (TextView) view18.findViewById(R.id.tv_car_license);
        ll_service_car_message = (LinearLayout) view18.findViewById(R.id.ll_car_message);
        tv_service_add_car = (TextView) view18.findViewById(R.id.tv_add_car);
        LinearLayout ll_my_service = (LinearLayout) view18.findViewById(R.id.ll_my_service);
        myServiceView = (UPMarqueeView) view18.findViewById(R.id.upview);
        tv_service_no_data = (TextView) view18.findViewById(R.id.tv_no_data);
        // Logged-out users see the add-car prompt instead of car details and the marquee.
        if (!isLogin) {
            ll_service_car_message.setVisibility(View.GONE);
            tv_service_add_car.setVisibility(View.VISIBLE);
            myServiceView.setVisibility(View.GONE);
        }
        // A positive layout_bottom_margin is treated as dp and converted to pixels by
        // DensityUtil.dp2px. The result becomes the bottom margin of a 1-pixel-high spacer view.
        if (promotionList.get(index).layout_bottom_margin > 0) {
            ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
            ((LinearLayout.LayoutParams) params).setMargins(0, 0, 0, DensityUtil.dp2px(context, promotionList.get(index).layout_bottom_margin));
            layout18_margin.setLayoutParams(params);
        }
        // Only the first content entry is kept, as the target for turnToMyService.
        if (promotionList.get(index).content != null && promotionList.get(index).content.size() > 0) {
            myServiceContent = promotionList.get(index).content.get(0);
        }
        // A logged-out tap goes to login, a tap with a default car id goes to the car list, and
        // otherwise ModifyCarActivity opens with tag 1, status 0, hasCar false and the current
        // mCarData.
        ll_car_manager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isLogin) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    startActivity(intent);
                } else if (jekun_user_car_id != null && !jekun_user_car_id.equals("")) {
                    Intent intent = new Intent(context, CarListActivity.class);
                    intent.putExtra("tag", 1);
                    intent.putExtra("jekun_user_car_id", jekun_user_car_id);
                    startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.push_up_in, R.anim.push_down_in);
                } else {
                    Intent intent = new Intent(context, ModifyCarActivity.class);
                    intent.putExtra("tag", 1);
                    intent.putExtra("status", 0);
                    intent.putExtra("carDetail", mCarData);
                    intent.putExtra("hasCar", false);
                    startActivity(intent);
                }
            }

        });
        ll_my_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               turnToMyService();
            }
        });
    }

    /**
     * Fetches the default search keyword. On success the value returned by StringUtil.isEmptyStr
     * becomes defaultKey and the search box text. getString throws JSONException for a missing
     * key; that is caught and logged, leaving the previous keyword. Network errors are ignored.
     */
    private void loadDefaultKeyword() {
        NetRequest.requestDefaultKeyword(new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                try {
                    JSONObject jsonObject = new JSONObject((String) response);
                    String success = jsonObject.getString("success");
                    if (success.equals("true")) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        String keyword = data.getString("keyword");
                        defaultKey = StringUtil.isEmptyStr(keyword);
                        tvSearch.setText(defaultKey);
                        Log.i(TAG, "loadDefaultKeyword: "+keyword);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });
    }

    /**
     * Unlike handleLayout18, the views come from the caller and are stored in fields for later
     * updates, with hasLayout22 set. The parameters share the fields' names, hence the this
     * prefix. The second content entry becomes the service target; with a single entry, get(1)
     * throws IndexOutOfBoundsException, which the empty catch absorbs, leaving myServiceContent
     * unchanged.
     */
    public void handleMyServiceLayout22(LinearLayout ll_my_service22, UPMarqueeView upMarqueeView22, TextView tv_no_service_data22, TextView tv_add_car22, int index) {
        if (promotionList.get(index).content != null && promotionList.get(index).content.size() > 0) {
            try {
                myServiceContent = promotionList.get(index).content.get(1);
            }catch (Exception e){
            }
        }
        hasLayout22 = true;
        this.ll_my_service22 = ll_my_service22;
        this.tv_add_car22 = tv_add_car22;
        this.tv_no_service_data22 = tv_no_service_data22;
        this.upMarqueeView22 = upMarqueeView22;
        this.ll_my_service22.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                turnToMyService();
            }
        });
    }
    /**
     * Checks login before isTurnToLogin, so a logged-out tap goes to login whatever need_login
     * says. With a null myServiceContent, a logged-in tap opens nothing.
     */
    private void turnToMyService() {
        if (!isLogin) {
            startActivity(new Intent(context, LoginActivity.class));
        } else {
            isTurnToLogin(myServiceContent, "");
        }
    }

    /**
     * Picks the notification icon from has_notify and has_activity. Only while the host's clickTab
     * is 0, it shows the price-drop tip for 2 seconds if is_depreciate is set. is_depreciate is
     * reset to false in both inner branches, so one stored flag shows the tip once. It needs an
     * attached host, because it calls getActivity() and casts context to MainActivity.
     */
    public void showDepreciateLayoutLogic() {
        boolean hasNotify = (boolean) Hawk.get("has_notify", false);
        boolean hasActivity = (boolean) Hawk.get("has_activity", false);
        if (hasNotify || hasActivity) {
            iv_info.setImageDrawable(getActivity().getResources().getDrawable(R.mipmap.notification_normal));
        } else {
            iv_info.setSelected(false);
            iv_info.setImageDrawable(getActivity().getResources().getDrawable(R.mipmap.notification_pressed));
        }
        if (((MainActivity) context).clickTab == 0) {
            boolean isdepreciate = (boolean) Hawk.get("is_depreciate", false);
            if (isdepreciate) {
                tv_cost_down_tip.setVisibility(View.VISIBLE);
                // The Handler is bound to the calling thread's looper, and the posted Runnable
                // hides the tip after 2000 ms.
                Handler handler = new Handler();
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        tv_cost_down_tip.setVisibility(View.GONE);
                    }
                };
                handler.postDelayed(runnable, 2000);// 2秒后隐藏降价提示
                Hawk.put("is_depreciate", false);
            } else {
                Hawk.put("is_depreciate", false);
                tv_cost_down_tip.setVisibility(View.GONE);
            }
        }

    }

    public static final String TAG = "HomePageFragment";

    @Override
    public void onStop() {
        super.onStop();

        if (mRequest != null) {
            mRequest.cancel();
        }

    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        loadPromotion();
        loadDefaultKeyword();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        context.unregisterReceiver(MyReceiver);
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    private BGARefreshLayout mBGARefreshLayout;

    private Bitmap bitmap;
}
