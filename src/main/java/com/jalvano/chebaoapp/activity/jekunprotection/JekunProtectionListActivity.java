/*
 * Shows a list of protection plans behind a location check, with a banner header, pull-to-refresh,
 * and links to detail, my-plans and web pages. onCreate wires the views, then either asks
 * CityIdModule to locate the user or, if a location is already known, goes straight to initView. A
 * successful location in a serviced city and a "tag_page_refresh" broadcast both lead to
 * onCityOpenServiceUI and so to initView. initView picks between the list container and a
 * no-service panel from the "is_open" and "city_name" values in Hawk, builds both request URLs,
 * adds the banner header once and starts the banner and list requests. Their Volley callbacks fill
 * the header and the shared row list, and onDestroy unregisters the receiver and cancels the last
 * stored request.
 */
package com.jalvano.chebaoapp.activity.jekunprotection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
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
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.common.CommonWebViewActivity;
import com.jalvano.chebaoapp.activity.common.ErrorInfoManage;
import com.jalvano.chebaoapp.activity.homepage.SelectCityActivity;
import com.jalvano.chebaoapp.adapter.JekunProtectionListAdapter;
import com.jalvano.chebaoapp.base.BaseActivity;
import com.jalvano.chebaoapp.bgaRefresh.BGAMeiTuanRefreshViewHolder;
import com.jalvano.chebaoapp.bgaRefresh.BGARefreshLayout;
import com.jalvano.chebaoapp.business.regionalization.CityIdModule;
import com.jalvano.chebaoapp.model.BannerImages;
import com.jalvano.chebaoapp.model.BannerType;
import com.jalvano.chebaoapp.model.ErrorData;
import com.jalvano.chebaoapp.model.ErrorType;
import com.jalvano.chebaoapp.model.JekunProtectionListData;
import com.jalvano.chebaoapp.model.JekunProtectionListType;
import com.jalvano.chebaoapp.module.area.AreaDataManager;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.utils.CustomImageOptions;
import com.jalvano.chebaoapp.utils.HUDUtil;
import com.jalvano.chebaoapp.utils.ScreenUtils;
import com.jalvano.chebaoapp.view.AutoLoopViewPager;
import com.jalvano.chebaoapp.view.LoadingDialog;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.orhanobut.hawk.Hawk;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class JekunProtectionListActivity extends BaseActivity implements View.OnClickListener, BGARefreshLayout.BGARefreshLayoutDelegate {
    /**
     * Holds only the most recently started request. loadBanner and loadProtectionList both assign
     * it, so after initView it refers to the list request.
     */
    private Request mRequest;
    /**
     * Both URLs stay empty until initView builds them from the server hosts, and the requests only
     * start after that.
     */
    private String bannerUrl = "";
    private String protectionUrl="";
    /**
     * Appended as the last path segment of the banner URL, giving
     * ".../v2/banners/jekun-protection".
     */
    private String alias = "jekun-protection";
    /**
     * Screen width in pixels, set in initView and used to size the banner at width / 2.25.
     */
    private int screen_width;
    private RelativeLayout rl_advertise;
    private ImageView iv_banner;
    private AutoLoopViewPager autoLoopViewPager;
    private CirclePageIndicator indicator;
    private DisplayImageOptions mOption;
    private JekunProtectionListAdapter mAdapter;
    /**
     * Backing rows for the list. A successful response clears and refills it in place, while an
     * empty or missing data array leaves the previous rows untouched.
     */
    private List<JekunProtectionListData> mJekunProtectionListDatas=new ArrayList<>();
    @ViewInject(R.id.listview)
    private ListView listview;
    @ViewInject(R.id.top_title)
    private TextView tv_title;
    @ViewInject(R.id.bgaRefresh)
    private BGARefreshLayout mBGARefreshLayout;
    @ViewInject(R.id.back)
    private Button btn_back;
    @ViewInject(R.id.tv_right)
    private TextView tv_right;
    @ViewInject(R.id.bt_change_city)
    private Button btChangeCity;
    @ViewInject(R.id.bt_open_location)//打开定位
    private Button btOpenLocation;
    @ViewInject(R.id.bt_search_location)//搜索定位
    private Button btSearchLocation;
    @ViewInject(R.id.iv_alert)
    private ImageView ivHintIcon;
    @ViewInject(R.id.tv_hint_msg)
    private TextView tvHintMsg;
    @ViewInject(R.id.ll_main_container)
    private LinearLayout llMainContainer;
    @ViewInject(R.id.rl_container)
    private RelativeLayout rlContainer;
    @ViewInject(R.id.tv_status)
    private TextView tvStatus;
    /**
     * Recreated on every onLocation call, so each location attempt gets a fresh module and
     * callback, including the retry after returning from settings.
     */
    private CityIdModule cityIdModule;
    private LoadingDialog defineProgressDialog;

    /**
     * Any "tag_page_refresh" broadcast switches to the list container and reruns initView, which
     * reloads the banner and list. Exceptions are caught so a failing view update does not escape
     * the receiver.
     */
    private BroadcastReceiver MyReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if("tag_page_refresh".equals(intent.getAction())){
                try {
                    onCityOpenServiceUI();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ensure_list);
        // Field injection must run before anything below touches the annotated views.
        ViewUtils.inject(this);
        initRefreshLayout();
        initNavigation();
        initLocationUI();
        // Runs after the view setup because, when a location is already known, it calls initView
        // at once, and initView needs the list, refresh layout and location buttons ready.
        onLocation();
        // Registered here and unregistered in onDestroy. The two calls must stay paired, or the
        // receiver leaks or unregisterReceiver throws.
        registerBroadcast();


    }

    /**
     * Both back and the right-hand text route to this activity's onClick, which tells them apart
     * by view id.
     */
    private void initNavigation() {
        tv_title.setText("集群保障");
        tv_title.setVisibility(View.VISIBLE);
        btn_back.setVisibility(View.VISIBLE);
        btn_back.setOnClickListener(this);
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText("我的保障");
        tv_right.setOnClickListener(this);
    }

    /**
     * 注册广播
     */
    private void registerBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("tag_page_refresh");
        registerReceiver(MyReceiver, intentFilter);

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code is checked and the result code is ignored, so location is retried
        // however the user left the settings screen.
        if (requestCode == settingResultCode) {
            //从设置返回后再次定位
            onLocation();
        }
    }

    private void initRefreshLayout () {
        // Makes a pull gesture call onBGARefreshLayoutBeginRefreshing on this activity.
        mBGARefreshLayout.setDelegate(this);
        BGAMeiTuanRefreshViewHolder refreshViewHolder = new BGAMeiTuanRefreshViewHolder(this, false);
        mBGARefreshLayout.setRefreshViewHolder(refreshViewHolder);
    }

    private void onLocation() {
        cityIdModule = new CityIdModule(this);
        // Only onAllServicePage acts; the other two callbacks are left empty.
        cityIdModule.callback = new CityIdModule.CityIdModuleCallback() {
            @Override
            public void onAllServicePage(boolean isSuccess, boolean isOpenService, String cityName, String hintMsg, String statusMsg) {
                if (isSuccess) {
                    // On success, the service flag decides between the list and the "no service"
                    // panel. On failure, the city name and the hint fill the hint and status texts.
                    setLocationSuccessCityNoOpenUI(isOpenService, cityName, hintMsg);
                } else {
                    setLocationFail(cityName, hintMsg);
                }
            }

            @Override
            public void onComplete(String cityName, String cityId, boolean isOpen, boolean isSuccess, String message) {

            }

            @Override
            public void onSeviceLocation(boolean isSuccess, String cityName, boolean isOpen, String hintMsg, String btnTitle, boolean isShowHint) {

            }
        };
        // Static state on AreaDataManager, written before either branch, so it is set whether
        // location runs now or already happened.
        AreaDataManager.currentPage = 2;
        // When an earlier location succeeded, initView decides from the cached Hawk values;
        // otherwise the module runs and reports through the callback above.
        if (!AreaDataManager.isLocationSuccess()) {//未定位到就定位
            cityIdModule.onLocation(getSupportFragmentManager());
        } else {//已经定位到就显示定位处理界面
            initView();
        }
    }
    private void initLocationUI() {
        //打开应用设置以开启定位权限
        btOpenLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request code brings control back to onActivityResult, which retries
                // location.
                startActivityForResult(AreaDataManager.getAppDetailSettingIntent(JekunProtectionListActivity.this), settingResultCode);
            }
        });
        //手动搜索定位
        btSearchLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button and the change-city button both open SelectCityActivity without
                // waiting for a result.
                Intent intent = new Intent(JekunProtectionListActivity.this, SelectCityActivity.class);
                startActivity(intent);
            }
        });
        //切换城市
        btChangeCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(JekunProtectionListActivity.this, SelectCityActivity.class);
                startActivity(intent);
            }
        });


    }
    /**
     * 设置定位失败的UI
     */
    private void setLocationFail(String hintMsg, String statusMsg) {
        // Failure panel: alert icon, hint and status texts, and the open-settings and search
        // buttons, with change-city hidden.
        ivHintIcon.setImageResource(R.mipmap.ic_alert);
        tvHintMsg.setText(hintMsg);
        llMainContainer.setVisibility(View.GONE);
        rlContainer.setVisibility(View.VISIBLE);
        btChangeCity.setVisibility(View.GONE);
        btSearchLocation.setVisibility(View.VISIBLE);
        btOpenLocation.setVisibility(View.VISIBLE);
        tvStatus.setText(statusMsg);
    }

    /**
     * 定位成功后，按城市是否开通该服务设置UI
     */
    private void setLocationSuccessCityNoOpenUI(boolean isOpenService, String hintMsg, String statusMsg) {
        // An open city goes straight to the list; otherwise the no-service panel shows only the
        // change-city button.
        if(isOpenService){
            onCityOpenServiceUI();
        }else{
            ivHintIcon.setImageResource(R.mipmap.ic_city_no_service);
            llMainContainer.setVisibility(View.GONE);
            rlContainer.setVisibility(View.VISIBLE);
            btChangeCity.setVisibility(View.VISIBLE);
            btSearchLocation.setVisibility(View.GONE);
            btOpenLocation.setVisibility(View.GONE);
            tvHintMsg.setText(hintMsg);
            tvStatus.setText(statusMsg);
        }
    }

    /**
     * 有权限，并且城市定位到开通了该服务
     */
    private void onCityOpenServiceUI() {
        // Makes the list container visible first. initView may hide it again if the cached
        // "is_open" flag is not "1".
        try {
            llMainContainer.setVisibility(View.VISIBLE);
            rlContainer.setVisibility(View.GONE);
            initView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        // Only the exact string "1" counts as open, so null or any other value shows the
        // no-service panel.
        String is_open = (String) Hawk.get("is_open");
        String cname = (String) Hawk.get("city_name");
        if (is_open != null && is_open.equals("1")) {
            llMainContainer.setVisibility(View.VISIBLE);
            rlContainer.setVisibility(View.GONE);
        } else {
            //暂无此服务UI
            rlContainer.setVisibility(View.VISIBLE);
            btSearchLocation.setVisibility(View.GONE);
            btOpenLocation.setVisibility(View.GONE);
            ivHintIcon.setImageResource(R.mipmap.ic_city_no_service);
            tvHintMsg.setText("\"" + cname + "\"未开通集群车宝服务");
            tvStatus.setText("无法完成操作");
            llMainContainer.setVisibility(View.GONE);
        }
        // The URLs and the requests below are set up in both branches, so the banner and list
        // still load behind the no-service panel.
        bannerUrl = CustomConfig.getServerip2() + "/v2/banners/" + alias;
        protectionUrl = CustomConfig.getServerip()+"/jekun-protection";
        screen_width = ScreenUtils.getScreenWidth(this);
        mOption = CustomImageOptions.getWholeOptions();
        // initView can run several times: from onLocation, the location callback and the
        // broadcast. This guard adds the banner header only on the first run, and later runs reuse
        // the views found here.
        if (listview.getHeaderViewsCount() == 0) {
        View headView = View.inflate(this, R.layout.ensurelist_listview_header, null);
        iv_banner = (ImageView) headView.findViewById(R.id.iv_banner);
        rl_advertise = (RelativeLayout) headView.findViewById(R.id.rl_advertise);
        autoLoopViewPager = (AutoLoopViewPager) headView.findViewById(R.id.autoLoop);
        indicator = (CirclePageIndicator) headView.findViewById(R.id.indicator);
        listview.addHeaderView(headView);
        }
        // Each run sets a new adapter over the same row list.
        mAdapter=new JekunProtectionListAdapter(this,mJekunProtectionListDatas);
        listview.setAdapter(mAdapter);
        listview.setOnItemClickListener(new ListView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // getAdapter here returns the header-wrapping adapter, so i counts the header row.
                // Tapping the header gives a null item, which the check below skips.
                JekunProtectionListData obj= (JekunProtectionListData) adapterView.getAdapter().getItem(i);
                if(obj!=null){
                    Intent intent=new Intent(JekunProtectionListActivity.this,JekunProtectionDetailActivity.class);
                    // The detail screen receives the row's id under the "id" extra.
                    intent.putExtra("id",obj.id);
                    startActivity(intent);
                }
            }
        });

        loadBanner();
        loadProtectionList();
    }

    private void loadProtectionList() {
        // The success and error callbacks both dismiss this HUD and stop the pull-to-refresh
        // animation, so neither stays showing after a reply.
        final KProgressHUD hud = HUDUtil.showWaitingHUD(this, "正在加载数据");
        mRequest = NetRequest.loadProtectionList(JekunProtectionListActivity.this, protectionUrl, new Response.Listener<String>() {


            @Override
            public void onResponse(String response) {
                try {
                    if (hud != null) {
                        hud.dismiss();
                    }
                } catch (Exception e) {
                }
                mBGARefreshLayout.endRefreshing();
                JSONObject json;
                // A body that is not JSON ends the callback here, with the HUD and refresh already
                // stopped and the list left as it was.
                try{
                    json=new JSONObject(response);
                }catch (Exception e){
                    e.printStackTrace();
                    return;
                }
                // optString returns an empty string for a missing key, so a response without
                // "success" takes the error branch.
                if(json.optString("success").equals("true")){
                    JekunProtectionListType bt=new Gson().fromJson(response, JekunProtectionListType.class);
                    List<JekunProtectionListData> datas=bt.data;
                    if(datas!=null&&datas.size()>0){
                        mJekunProtectionListDatas.clear();
                        mJekunProtectionListDatas.addAll(datas);
                        mAdapter.notifyDataSetChanged();
                    }
                }else{
                    // The error body is parsed into ErrorType, and its data.message is shown as a
                    // toast.
                    ErrorType et = new Gson().fromJson(response, ErrorType.class);
                    ErrorData ed = et.data;
                    Toast.makeText(JekunProtectionListActivity.this,ed.message,Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                try {
                    if (hud != null) {
                        hud.dismiss();
                    }
                } catch (Exception e) {
                }
                mBGARefreshLayout.endRefreshing();
                // Network and server errors show only the generic request_error text, and the list
                // keeps its previous rows.
                Toast.makeText(JekunProtectionListActivity.this, getResources().getString(R.string.request_error), Toast.LENGTH_SHORT).show();
            }
        });
    }



    private void loadBanner() {
        // The listener receives the response already typed as BannerType.
        mRequest = NetRequest.loadBanner(JekunProtectionListActivity.this, bannerUrl, new Response.Listener<BannerType>() {
            @Override
            public void onResponse(BannerType bt) {
                if (bt.success.equals("true")) {
                    final List<BannerImages> images = bt.data.images;
                    if (images != null && images.size() > 0) {
                        LinearLayout.LayoutParams Params = (LinearLayout.LayoutParams) iv_banner.getLayoutParams();
                        // Height keeps a 2.25:1 ratio to the screen width. For example, a
                        // 1080-pixel screen gives (int)(1080 / 2.25) = 480 pixels.
                        Params.height = (int) (screen_width / 2.25);
                        Params.width = screen_width;
                        // The same LayoutParams object, cast from the banner image's params, goes
                        // to both the pager container and the single image, so both share this
                        // size.
                        rl_advertise.setLayoutParams(Params);
                        iv_banner.setLayoutParams(Params);
                        if (images.size() > 0) {
                            // Exactly one image shows as a static picture; two or more go into the
                            // looping pager with a dot indicator.
                            if (images.size() == 1) {
                                iv_banner.setVisibility(View.VISIBLE);
                                rl_advertise.setVisibility(View.GONE);
                                ImageLoader.getInstance().displayImage(images.get(0).src, iv_banner, mOption);
                                iv_banner.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View arg0) {
                                        // Opens CommonWebViewActivity with the link under "URL"
                                        // and the title under "name" only when the link is
                                        // non-null and non-empty; otherwise the tap does nothing.
                                        if (images.get(0).link != null && !images.get(0).link.equals("")) {
                                            Intent


                                                    intent = new Intent(JekunProtectionListActivity.this,CommonWebViewActivity.class);
                                            intent.putExtra("URL", images.get(0).link);
                                            intent.putExtra("name", images.get(0).title);
                                            startActivity(intent);
                                        }
                                    }
                                });
                            } else {
                                iv_banner.setVisibility(View.GONE);
                                rl_advertise.setVisibility(View.VISIBLE);
                                GalleryPagerAdapter adapter = new GalleryPagerAdapter(images);
                                autoLoopViewPager.setAdapter(adapter);
                                indicator.setViewPager(autoLoopViewPager);
                            }
                        }
                    }
                } else {
                    // A success flag other than "true" passes the server message to
                    // ErrorInfoManage.
                    ErrorInfoManage.get(JekunProtectionListActivity.this, "AnnualcardHomepageActivity", bt.data.message, "v2/banners/alias", "");
                }
            }
        }, new Response.ErrorListener() {
            // Network errors leave the banner header as it was, with no message.
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        }, BannerType.class);
    }

    /**
     * Pager adapter showing one full-size ImageView per banner image.
     */
    public class GalleryPagerAdapter extends PagerAdapter {


        /**
         * getCount and the click handlers index into this list by page position.
         */
        private List<BannerImages> images;

        public GalleryPagerAdapter(List<BannerImages> images) {
            this.images = images;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the ImageView itself as the page key, so an identity
            // comparison matches a page to its view.
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView view;
            view = new ImageView(JekunProtectionListActivity.this);
            // Reassigns the activity's mOption field each time a page is created.
            mOption = CustomImageOptions.getWholeOptions();
            ImageLoader.getInstance().displayImage(images.get(position).src, view, mOption);

            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            view.setScaleType(ImageView.ScaleType.FIT_XY);
            container.addView(view);
            // position is captured as final, so each page opens the link of the image it shows.
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (images.get(position).link != null && !images.get(position).link.equals("")) {
                        Intent
                                intent = new Intent(JekunProtectionListActivity.this,CommonWebViewActivity.class);
                        intent.putExtra("URL", images.get(position).link);
                        intent.putExtra("name", images.get(position).title);
                        startActivity(intent);
                    }
                }
            });
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            // Removes the same view that instantiateItem added, so the container does not keep
            // pages that have been dropped.
            container.removeView(view);
        }


    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Pull-to-refresh reloads only the list, not the banner.
        loadProtectionList();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false declines load-more, so the list is a single page refreshed as a whole.
        return false;
    }

    @Override
    public void onClick(View view) {
        // Both ids got this listener in initNavigation; any other id matches no case and does
        // nothing.
        switch (view.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.tv_right:
                Intent mMyJekunProtectionListActivity=new Intent(JekunProtectionListActivity.this,MyJekunProtectionListActivity.class);
                startActivity(mMyJekunProtectionListActivity);
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(MyReceiver);
        // Only the request stored last is cancelled, so an earlier request may still call back.
        if (mRequest != null) {
            mRequest.cancel();
        }
    }

    /**
     * Request code shared by the settings launch and onActivityResult. Its initializer runs at
     * construction, so it is set before onCreate.
     */
    private int settingResultCode=10011;
}
