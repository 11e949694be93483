/*
 * Shows the user's services screen with two tabs: a native tab that lists gift groups from the
 * server (annual_card, insurance, coupon and oil) plus an activity-gold list, and a web tab that
 * loads a hybrid page in a WebView. onCreate reads the car passed in and the stored credentials,
 * then initData fetches banners and gifts. Each successful gifts response is drawn once by setData
 * and again after getUserSummary has rebuilt the activity-gold entries. The web page reaches the
 * app through custom URLs caught by handleUrl, a JavaScript interface object and broadcasts that
 * inject script calls, and userJson carries the credential payload into the page. Car edits,
 * deletions, switches and unbinding arrive as EventBus events and refresh the car header and the
 * gift list, while annualcardList, vendorId and the appoint button hold the shared annual-card
 * selection state.
 */
package com.jalvano.chebaoapp.activity.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.annualcard.AnnualcardHomepageActivity;
import com.jalvano.chebaoapp.activity.annualcard.AnnualcardServiceAppointActivity;
import com.jalvano.chebaoapp.activity.homepage.SelectCityActivity;
import com.jalvano.chebaoapp.activity.homepage.UpdateService;
import com.jalvano.chebaoapp.activity.login.LoginActivity;
import com.jalvano.chebaoapp.activity.redpackets.RedpacketsListActivity;
import com.jalvano.chebaoapp.adapter.ActivityGoldAdapter;
import com.jalvano.chebaoapp.adapter.MyServiceAnnualcardAdapter;
import com.jalvano.chebaoapp.adapter.MyServiceCouponAdapter;
import com.jalvano.chebaoapp.adapter.MyServiceInsuranceAdapter;
import com.jalvano.chebaoapp.adapter.MyServiceOilAdapter;
import com.jalvano.chebaoapp.base.BaseActivity;
import com.jalvano.chebaoapp.constants.BroadcastTag;
import com.jalvano.chebaoapp.model.ActivityGoldBean;
import com.jalvano.chebaoapp.model.AnnualcardListItems;
import com.jalvano.chebaoapp.model.BannerImages;
import com.jalvano.chebaoapp.model.BannerType;
import com.jalvano.chebaoapp.model.CommandData;
import com.jalvano.chebaoapp.model.Content;
import com.jalvano.chebaoapp.model.ErrorData;
import com.jalvano.chebaoapp.model.ErrorType;
import com.jalvano.chebaoapp.model.InsureDeliverParams;
import com.jalvano.chebaoapp.model.MyCarListData;
import com.jalvano.chebaoapp.model.MyGiftsData;
import com.jalvano.chebaoapp.model.MyGiftsItem;
import com.jalvano.chebaoapp.model.MyGiftsType;
import com.jalvano.chebaoapp.model.UserInfoData;
import com.jalvano.chebaoapp.model.UserInfoType;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.ApkInformation;
import com.jalvano.chebaoapp.utils.CommandUtil;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.utils.CustomImageOptions;
import com.jalvano.chebaoapp.utils.GetUrlParamsUtils;
import com.jalvano.chebaoapp.utils.ImageUtil;
import com.jalvano.chebaoapp.utils.NetworkUtils;
import com.jalvano.chebaoapp.utils.ScreenUtils;
import com.jalvano.chebaoapp.utils.StringUtil;
import com.jalvano.chebaoapp.utils.ToastUtil;
import com.jalvano.chebaoapp.view.AutoLoopViewPager;
import com.jalvano.chebaoapp.view.CustomToast;
import com.jalvano.chebaoapp.view.LoadingDialog;
import com.jalvano.chebaoapp.view.MyListView;
import com.jalvano.chebaoapp.view.SwicthTabView;
import com.jalvano.chebaoapp.viewModel.myService.MyServiceViewModel;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.orhanobut.hawk.Hawk;
import com.viewpagerindicator.CirclePageIndicator;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 功能:我的服务比较特殊，保险和次月卡是native写的，其他的有动态的h5完成
 * 同时在下方会指定优惠券列表
 */

public class MyServiceActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = MyServiceActivity.class.getSimpleName();
    @ViewInject(R.id.top_title)
    private TextView tv_title;
    @ViewInject(R.id.back)
    private Button btn_back;
    @ViewInject(R.id.ll_container)
    private LinearLayout ll_container;
    private DisplayImageOptions mOptions;//幻灯片显示效果
    @ViewInject(R.id.autoLoop)
    private AutoLoopViewPager autoLoopViewPager;
    @ViewInject(R.id.indicator)
    private CirclePageIndicator indicator;
    /**
     * Filled in by initView, which runs before initData, so loadBanners always requests the full
     * address.
     */
    private String bannerUrl = "";
    /**
     * Holds only the request issued most recently by loadBanners or loadGifts; onStop cancels
     * whatever request this field points to at that moment.
     */
    private Request mRequest;
    @ViewInject(R.id.iv_banner)
    private ImageView iv_banner;
    @ViewInject(R.id.rl_advertise)
    private RelativeLayout rl_advertise;
    @ViewInject(R.id.switch_tab_view)
    private SwicthTabView swicthTabView;
    @ViewInject(R.id.progress)
    private ProgressBar progressBar;
    @ViewInject(R.id.webView)
    private WebView webView;
    /**
     * Set in initData just before the first loadGifts call; later calls from the broadcast and
     * event handlers reuse it.
     */
    private String giftsUrl = "";
    /**
     * Last gift groups from a successful response; kept so initActivityGoldInfo and the unbind
     * event can redraw with setData without another request.
     */
    private List<MyGiftsData> myGiftsDatas;
    private LoadingDialog loadingDialog;
    @ViewInject(R.id.card_main_container)
    private CardView cardMainContainer;
    @ViewInject(R.id.ll_car)
    private RelativeLayout ll_car;
    @ViewInject(R.id.tv_car_license)
    private TextView tv_car_license;
    @ViewInject(R.id.iv_car_logo)
    private ImageView iv_car_logo;
    /**
     * Starts at 0 until a successful gifts response sets it from jekun_user_car_id; the unbind
     * event forces it to 2. setData fills the annual-card, insurance and oil lists only when it is
     * 1.
     */
    private int tag; //1:车辆已绑定 2:车辆未绑定
    /**
     * "0" means no bound car: initView hides the car header for it, loadGifts maps it to tag 2,
     * and the unbind event resets the field to it.
     */
    private String jekun_user_car_id = "";
    private String car_license = "";
    private String car_logo = "";
    private List<String> keyList = new ArrayList<>();
    private List<String> valList = new ArrayList<>();
    private String sign = "";
    private NetRequest netRequest;
    /**
     * op, op_type and webJson come from the last URL handled by handleUrl; userJson instead holds
     * the credential JSON built by getUserData, which is handed to page scripts.
     */
    private String op = "", op_type = "", webJson = "", userJson = "";
    private String title = "";
    private MyServiceOilAdapter oilAdapter;
    /**
     * The list object shared with the annual-card adapter; setData clears and refills it in place
     * so the adapter, the item callback, updateBuyStatus and the appoint click all read the same
     * isSelected flags.
     */
    private List<MyGiftsItem> annualcardList = new ArrayList<>();
    /**
     * Reused buffer for the appoint click; it is cleared and refilled with the selected items'
     * goods entries on each click.
     */
    private List<AnnualcardListItems> annualcardItems = new ArrayList<>();
    /**
     * Read once in onCreate; the loginSuccess broadcast refreshes userJson but does not update
     * this flag.
     */
    private boolean isLogin;
    private HashMap<String, String> paramsMap;
    @ViewInject(R.id.service_container)
    private ScrollView serviceContainer;
    @ViewInject(R.id.ll_web_container)
    private LinearLayout llWebContainer;
    /**
     * Model parsed from the json query parameter of the last handled URL; stays unchanged when a
     * URL has no json parameter.
     */
    private Content content;
    /**
     * Stays 0 until initData, so the banner height derived from it is only computed inside the
     * banner response.
     */
    private int screen_width = 0;
    /**
     * Start page of the web tab and the reference whose scheme and host isServicePage compares
     * against.
     */
    private String constructionProgressURL = "";
    /**
     * A script call queued by the executeJSFunction broadcast; onPageFinished runs it on the next
     * finished page and then empties both fields.
     */
    private String executeOnceJSFunctionName = "", executeOnceJSFunctionParam = "";
    /**
     * True while the native tab is showing; the back button finishes the activity directly in that
     * state instead of walking the web history.
     */
    private boolean isServiceProject = true;
    /**
     * Stored by the openFileChooser overloads that older WebView builds call.
     */
    private ValueCallback<Uri> mUploadMessage;// 表单的数据信息
    /**
     * Pending file-chooser callback from onShowFileChooser; a newer request resolves the old one
     * with null before replacing it.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    /**
     * Set from page script through MyHandler.show and forwarded with every command handleUrl
     * dispatches.
     */
    private boolean is_go_back;

    private ArrayList<ActivityGoldBean> activityGoldList = new ArrayList<>();
    private MyServiceAnnualcardAdapter annualcardAdapter;
    /**
     * Appoint button of the most recently inflated annual-card block; updateBuyStatus enables or
     * greys it out from the selection state.
     */
    private TextView tv_annualcard_use;
    /**
     * Local start time in milliseconds as stored in Hawk; getUserData converts it to seconds for
     * the page payload.
     */
    private long client_time;
    /**
     * Server start time as stored in Hawk, which may hold it as a number or as a string.
     */
    private long server_time;
    /**
     * Car passed in by the caller, replaced by the modifyDefaultcar broadcast and forwarded by
     * handleUrl with each dispatched command.
     */
    private MyCarListData mCarData;
    private MyServiceViewModel viewModel;
    /**
     * Vendor of the currently selected annual-card items, or empty when nothing is selected; the
     * item callback uses it to refuse items from a second vendor.
     */
    private String vendorId = "";
    /**
     * Backing list of the coupon adapter; the use callback indexes into it by adapter position.
     */
    public List<MyGiftsItem> coupons = new ArrayList<>();
    private UserInfoData userSummary;
    /**
     * Default command behind the insurance icon; setData overwrites it for the insurance group and
     * for a non-empty oil group, so the group that comes later in the response wins.
     */
    private CommandData mCommandData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_service);
        viewModel = new MyServiceViewModel();
        // Must follow setContentView, because the @ViewInject fields are looked up in the inflated
        // layout.
        ViewUtils.inject(this);
        isLogin = Hawk.get("isLogin", false);
        mCarData = (MyCarListData) getIntent().getSerializableExtra("carData");
        // Fixed start page for the web tab, kept in a field so isServicePage can compare against
        // it.
        constructionProgressURL = "https://wap.carservice.example/gifts/schedules?from=app";
        // Defaults meaning "no bound car"; the intent extras read below replace them when present.
        jekun_user_car_id = "0";
        car_license = "";
        car_logo = "";
        //注册广播
        registerBroadcast();
        //获取用户登录信息
        getUserData();
        // Each extra is taken only when the caller supplied it, so a missing extra keeps the
        // default; a missing car id leaves "0" and the screen behaves as unbound.
        if (getIntent().getStringExtra("jekun_user_car_id") != null) {
            jekun_user_car_id = getIntent().getStringExtra("jekun_user_car_id");
        }
        if (getIntent().getStringExtra("car_license") != null) {
            car_license = getIntent().getStringExtra("car_license");
        }
        if (getIntent().getStringExtra("car_logo") != null) {
            car_logo = getIntent().getStringExtra("car_logo");
        }
        // EventBus throws if the same subscriber registers twice, so the check guards against a
        // second registration of this instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // initView must run after the extras are read because it checks jekun_user_car_id;
        // initData must run after initView because loadBanners uses the bannerUrl set there.
        initView();
        initData();
    }

    //初始化页面
    private void initView() {
        // Banner endpoint on the second server base; the gifts endpoint in initData uses the same
        // base.
        bannerUrl = CustomConfig.getServerip2() + "/v2/banners/my-service";
        mOptions = CustomImageOptions.getWholeOptions();
        tv_title.setText("我的服务");
        btn_back.setVisibility(View.VISIBLE);
        btn_back.setOnClickListener(this);
        //设置车牌信息到界面上
        tv_car_license.setText(car_license);
        ImageUtil.displayImage(car_logo, iv_car_logo, MyServiceActivity.this);
        ll_car.setOnClickListener(this);
        //未登陆或者未绑定车辆
        if (jekun_user_car_id.equals("0")) {
            // With the "0" id both the car header and the card container are hidden, so no car can
            // be picked from this screen until another activity supplies one.
            ll_car.setVisibility(View.GONE);
            cardMainContainer.setVisibility(View.GONE);
        }
        // The left tab shows the native gift list and the right tab shows the web container;
        // isServiceProject records which one is up for the back button.
        swicthTabView.callback = new SwicthTabView.SwicthTabViewCallback() {
            @Override
            public void onClickLeftBtn() {
                serviceContainer.setVisibility(View.VISIBLE);
                llWebContainer.setVisibility(View.GONE);
                isServiceProject = true;
            }

            @Override
            public void onClickRightBtn() {
                serviceContainer.setVisibility(View.GONE);
                llWebContainer.setVisibility(View.VISIBLE);
                isServiceProject = false;
                // Runs on every right-tab click, so the WebView is set up again and reloads its
                // start page each time the user switches to it.
                initWeb();
            }
        };
    }

    /**
     * Sets up the WebView and then starts loading the start page; the view and chrome clients
     * attached afterwards carry the URL interception, the one-shot script call, the progress bar
     * and the file chooser.
     */
    private void initWeb() {
        List<String> cutList = new ArrayList<String>();
        cutList.add("复制");
        // 拿到系统配置的UA
        String oldUa = System.getProperty("http.agent");
        // 　取出App的版本号
        String verName = ApkInformation.getVerName(this);
        // Network type and app version feed the user agent string set further down, which appends
        // them and the Android release to the system agent so pages can detect the app.
        String netType = NetworkUtils.GetNetworkType(this);
        String system_version = Build.VERSION.RELEASE;//获取android iso的版本号
        WebSettings settings = webView.getSettings();
        // Private app directory used as the WebView database path for DOM storage data.
        String dir = this.getApplicationContext().getDir("database",
                Context.MODE_PRIVATE).getPath();
        // DOM storage is switched on together with the database path so page scripts can keep
        // local data between loads.
        settings.setDomStorageEnabled(true);
        settings.setDatabasePath(dir); //设置缓存路径

        settings.setJavaScriptEnabled(true); // 支持js
        // 不使用缓存:
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setLoadsImagesAutomatically(true); // 自动加载mageview
        settings.setAllowFileAccess(true); // 设置允许访问文件数据
        settings.setDefaultTextEncodingName("utf-8");
        settings.setLoadWithOverviewMode(true);
        settings.setSupportMultipleWindows(true);  //支持多窗口
        settings.setAppCacheEnabled(true); // 启用H5应用缓存
        settings.setJavaScriptCanOpenWindowsAutomatically(true); //支持通过js打开新的窗口

        settings.setTextZoom(100);  //按照原始html设定字体
        // setMixedContentMode exists only from Lollipop on, hence the version check before calling
        // it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WebSettings webSettings = webView.getSettings();
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // Page scripts reach MyHandler under the name handler, for example handler.show("...");
        // only methods marked @JavascriptInterface are visible to them.
        webView.addJavascriptInterface(new MyHandler(), "handler");
        // 设置为原UA追加一个标识客户端来源
        webView.getSettings().setUserAgentString(oldUa + " JalvanoApp/" + verName + " Android/" + system_version + " NetType/" + netType);
        webView.setDownloadListener(new MyWebViewDownLoadListener());
        // loadUrl only starts an asynchronous load, so the clients set right below are in place
        // before callbacks from this load arrive.
        webView.loadUrl(constructionProgressURL);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("should--url-->", url);
                // Returning true means the app took over the URL and the WebView stays on the
                // current page; false lets the WebView navigate to it.
                return handleUrl(url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.i(TAG, "onPageFinished: 完成了");
                // Runs the queued script call once: with a parameter it is called only on pages of
                // the service host, without one it is called with no arguments.
                if (!executeOnceJSFunctionName.equals("")) {
                    if (!executeOnceJSFunctionParam.equals("")) {
                        if (isServicePage(url)) {
                            webView.loadUrl("javascript:" + executeOnceJSFunctionName + "('" + userJson + "')");
                        }
                    } else {
                        webView.loadUrl("javascript:" + executeOnceJSFunctionName + "()");
                    }
                    // Clearing both fields keeps later page loads from repeating the same call.
                    executeOnceJSFunctionName = "";
                    executeOnceJSFunctionParam = "";
                }
            }
        });

        // Alerts and confirms fall back to the default handling; the client adds progress
        // reporting and file-chooser handling.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                return super.onJsConfirm(view, url, message, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                Log.i(TAG, "onProgressChanged: " + newProgress);
                //更改进度条
                if (newProgress == 100) {
                    // At 100 the bar hides; any lower value shows it again, so a reload or a new
                    // page brings the bar back.
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (progressBar.getVisibility() == View.GONE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
            }

            // These overloads are not part of the declared client API; older WebView builds call
            // them by signature, and each one only stores the callback.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                mUploadMessage = uploadMsg;
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                mUploadMessage = uploadMsg;
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                mUploadMessage = uploadMsg;
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                // A still-pending callback is answered with null first, which ends the earlier
                // request before the new one replaces it.
                if (mUploadCallbackAboveL != null) {
                    mUploadCallbackAboveL.onReceiveValue(null);
                }
                mUploadCallbackAboveL = filePathCallback;
                // True tells the WebView that the app will deliver the result through the stored
                // callback.
                return true;
            }
        });
    }

    private boolean handleUrl(String url) {
        // open_type is everything before the first colon, i.e. the scheme, so "tel:123" gives
        // "tel" and a URL beginning with a colon gives "".
        String open_type = url.substring(0, url.indexOf(":"));
        // Query parameters are read for every URL, so op, op_type and webJson always reflect the
        // last URL passed to this method.
        paramsMap = GetUrlParamsUtils.getUrlParams(url);
        op = paramsMap.get("op");
        op_type = paramsMap.get("op_type");

        webJson = paramsMap.get("json");
        if (webJson != null && !webJson.equals("")) {
            // The json parameter arrives URL-encoded; after decoding it is parsed into Content,
            // whose title is passed along with the command below.
            webJson = URLDecoder.decode(webJson);
            //将json转成model
            content = new Gson().fromJson(webJson, Content.class);
            if (content != null) {
                title = content.title;
            }
        }
        //电话拨号
        if (url.startsWith("tel")) {
            // Phone links open the dialer prefilled with the same tel URI instead of being loaded
            // in the page.
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_DIAL);
            intent.setData(Uri.parse(url));
            startActivity(intent);
            return true;
        } else if (
                (op != null && op.equals("useapp")) ||
                        (open_type != null && open_type.equals("jekunautoapp")) ||
                        (open_type != null && open_type.equals(""))) {
            //如果是获取用户信息，直接返回用户信息
            if (op_type != null && op_type.equals("get_access_data")) {
                // A page asks for the credentials with op_type=get_access_data; the answer is
                // pushed back by calling the page's initPage function with userJson.
                Log.i(TAG, "handleUrl: userJson");
                // The credential payload is sent only while the WebView shows a page on the
                // service host, whatever host issued the URL.
                if (isServicePage(webView.getUrl())) {
                    webView.loadUrl("javascript:initPage('" + userJson + "')");
                }
                // Only the app scheme is swallowed; for example an https URL with
                // op=useapp&op_type=get_access_data returns false, so the WebView still loads it
                // after initPage was called.
                if (open_type.equals("jekunautoapp")) return true;
                else return false;
            } else {
                // Every other op_type is handed to the shared dispatcher as a command name
                // together with the parsed content, its title, the current car and the go-back
                // flag.
                H5TurnToActivityUtil.turnToActivity2(this, null, op_type, content, title, "", "", mCarData,is_go_back);
            }
            // Dispatched commands always report the URL as handled, so the WebView does not
            // navigate.
            return true;
        }
        // URLs without the app scheme, op=useapp or an empty scheme are left to the WebView to
        // load normally.
        return false;
    }

    /**
     * Tells whether a page belongs to the start page's site by comparing scheme and host
     * case-insensitively and ignoring path and query.
     */
    private boolean isServicePage(String pageUrl) {
        if (pageUrl == null) {
            return false;
        }
        Uri page = Uri.parse(pageUrl);
        Uri service = Uri.parse(constructionProgressURL);
        // For example a different path on the same host gives true, while the same host reached
        // over http instead of https gives false; a start URL without scheme or host gives false.
        return service.getScheme() != null && service.getScheme().equalsIgnoreCase(page.getScheme())
                && service.getHost() != null && service.getHost().equalsIgnoreCase(page.getHost());
    }

    /**
     * 注册广播
     */
    private void registerBroadcast() {
        // Every action listed here is delivered to MyReceiver; an action without a matching branch
        // there is received and ignored.
        IntentFilter filter = new IntentFilter();
        filter.addAction("loginSuccess");
        filter.addAction("modifyDefaultcar");
        filter.addAction("reLoadUrl");
        filter.addAction("SendWXCode");
        filter.addAction("sendWXCode");
        filter.addAction("share_success");
        filter.addAction("executeJSFunction");
        filter.addAction("tag_page_refresh");
        // From Android 13 on the receiver is registered as not exported; earlier versions require
        // senders to hold the app's broadcast permission instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(MyReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(MyReceiver, filter, BroadcastTag.APP_BROADCAST_PERMISSION, null);
        }
    }

    /**
     * Runs on the main thread for the actions registered in registerBroadcast and updates the web
     * page, the car data or the gift list.
     */
    private BroadcastReceiver MyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("loginSuccess".equals(intent.getAction())) { //登录成功
                // userJson is rebuilt from the fresh credentials before the reload, so the page's
                // next get_access_data request receives them.
                getUserData();
                webView.reload();
            } else if ("modifyDefaultcar".equals(intent.getAction())) { //切换默认车辆
                // Only the stored car changes; it takes effect when handleUrl next dispatches a
                // command.
                mCarData = (MyCarListData) intent.getSerializableExtra("carData");
            } else if ("reLoadUrl".equals(intent.getAction())) {
                webView.reload();
            } else if ("share_success".equals(intent.getAction())) { //分享成功
                // The command stored for a successful share runs once; clearing it and its context
                // afterwards keeps a repeated broadcast from running it again.
                CommandUtil commandUtil = CommandUtil.getCommandUtil();
                if (commandUtil.sharePanelSuccessCommand != null) {
                    H5TurnToActivityUtil.turnToActivity2(
                            context, null,
                            commandUtil.sharePanelSuccessCommand.command_name == null ? "" : commandUtil.sharePanelSuccessCommand.command_name,
                            commandUtil.sharePanelSuccessCommand.data == null ? null : commandUtil.sharePanelSuccessCommand.data,
                            null, null, null, null, false);
                    commandUtil.sharePanelSuccessCommand = null;
                    commandUtil.context = null;
                }
            } else if ("executeJSFunction".equals(intent.getAction())) {
                // The call runs immediately with the parameter wrapped in single quotes, and the
                // stored name and parameter also queue it for onPageFinished on the next finished
                // page.
                executeOnceJSFunctionName = intent.getStringExtra("function_name");
                executeOnceJSFunctionParam = intent.getStringExtra("function_param");
                webView.loadUrl("javascript:" + executeOnceJSFunctionName + "('" + executeOnceJSFunctionParam + "')");
            } else if ("tag_page_refresh".equals(intent.getAction())) { //刷新页面
                // Reloads the gift groups for the current car, which redraws the native list.
                loadGifts();
            }
        }
    };

    private String access_id = "";
    private String access_key = "";
    private String jekun_user_id = "";
    private String username = "";

    /**
     * Reads the stored credentials and start times and serializes them into userJson, the payload
     * handleUrl and onPageFinished pass to page scripts.
     */
    private void getUserData() {
        access_id = Hawk.get("access_id", "");
        access_key = Hawk.get("access_key", "");
        client_time = Hawk.get("start_local_time", (long) 0);
        // The server start time may have been stored as a string or as a number, so its type is
        // checked; for example "1700000000" is parsed to 1700000000.
        Object server_time_obj = Hawk.get("start_server_time", (long) 0);
        if (server_time_obj instanceof String) {
            server_time = Long.valueOf(((String) server_time_obj));
        } else {
            server_time = Hawk.get("start_server_time", (long) 0);
        }
        jekun_user_id = Hawk.get("user_id", "");
        username = Hawk.get("user_name", "");
        // The client time is stored in milliseconds and sent in seconds, so 1700000000123 becomes
        // 1700000000; the server time is sent unchanged.
        long client_time_s = client_time / 1000;
        InsureDeliverParams params = new InsureDeliverParams();
        params.access_id = access_id;
        params.access_key = access_key;
        params.client_time = client_time_s;
        params.server_time = server_time;
        params.jekun_user_id = jekun_user_id;
        params.username = username;
        // Gson writes the fields of InsureDeliverParams, so the field names there are the keys
        // page scripts receive.
        userJson = new Gson().toJson(params);
    }


    private void initData() {
        giftsUrl = CustomConfig.getServerip2() + "/v2/gifts";
        // The screen width must be known before the banner response arrives, since the banner
        // height is derived from it.
        screen_width = ScreenUtils.getScreenWidth(MyServiceActivity.this);
        // Both requests start without waiting for each other; their responses may arrive in either
        // order.
        loadBanners();
        loadGifts();
    }

    private void loadBanners() {
        // Renders the server's banner list: one image becomes a single clickable picture, several
        // become an auto-looping pager with a dot indicator.
        mRequest = NetRequest.loadBanner(this, bannerUrl, new Response.Listener<BannerType>() {
            @Override
            public void onResponse(final BannerType response) {
                // Compared as a string, so only the exact value "true" counts as success; anything
                // else goes to the error branch.
                if (response.success.equals("true")) {
                    final List<BannerImages> images = response.data.images;
                    if (images != null && images.size() > 0) {
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) iv_banner.getLayoutParams();
                        // Fixed aspect ratio of 2.32 to 1; a 1080-pixel-wide screen gives 1080 /
                        // 2.32 = 465.5, cut to 465 by the int cast.
                        layoutParams.height = (int) (screen_width / 2.32);
                        layoutParams.width = screen_width;
                        //轮播图容器
                        rl_advertise.setLayoutParams(layoutParams);
                        //轮播图单图容器
                        iv_banner.setLayoutParams(layoutParams);
                        if (images != null && images.size() > 0) {
                            // A single image hides the pager container and fills the plain image
                            // view; an empty or missing list leaves both views as the layout
                            // defines them.
                            if (images.size() == 1) {
                                rl_advertise.setVisibility(View.GONE);
                                ImageUtil.displayImage(images.get(0).src, iv_banner, MyServiceActivity.this);
                                iv_banner.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Only an image with a non-empty link opens the common web
                                        // view, titled with the image's title.
                                        if (images.get(0).link != null && !images.get(0).link.equals("")) {
                                            //被点击滑动窗口图片,点击后在webview中打开相对应地址
                                            Intent intent = new Intent(MyServiceActivity.this, CommonWebViewActivity.class);
                                            intent.putExtra("URL", images.get(0).link);
                                            intent.putExtra("name", images.get(0).title);
                                            startActivity(intent);
                                        }
                                    }
                                });
                            } else {
                                iv_banner.setVisibility(View.GONE);
                                // Several images hide the single-image view; the indicator must be
                                // bound after the adapter is set so it can read the page count.
                                autoLoopViewPager.setAdapter(new GalleryPagerAdapter(images));
                                indicator.setViewPager(autoLoopViewPager);
                                //添加绑定到viewPager
                            }
                        }
                    }
                } else {
                    // Server-side failures are passed to the shared error handler with this
                    // screen's name and the message from the response.
                    ErrorInfoManage.get(MyServiceActivity.this, "MyServiceActivity", response.data.message, "v2/banners/alias", "");

                }
            }
        }, new Response.ErrorListener() {
            // Network failures are ignored, so the banner area stays as the layout defines it.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }, BannerType.class);
    }

    //加载优惠券,月卡等信息
    private void loadGifts() {
        // The license is URL-encoded before it goes into the request; UTF-8 is always supported,
        // so the catch only satisfies the checked exception, and an empty license stays empty.
        String carLicense = "";
        try {
            carLicense = URLEncoder.encode(car_license, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Fetches the gift groups for the current car id and license and renders them; any parsed
        // reply is followed by getUserSummary.
        mRequest = NetRequest.loadGifts(MyServiceActivity.this, giftsUrl, jekun_user_car_id, carLicense,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String result) {
                        Gson gson = new Gson();
                        JSONObject jsonObject;
                        try {
                            // A body that is not JSON ends the callback here, so getUserSummary is
                            // skipped and the screen keeps its previous content.
                            jsonObject = new JSONObject(result);
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                        //成功
                        if (jsonObject.optString("success").equals("true")) {
                            // The body is parsed twice: first as a raw object to read the success
                            // flag, then into the typed model that matches the outcome.
                            MyGiftsType myGiftsType = gson.fromJson(result, MyGiftsType.class);
                            myGiftsDatas = myGiftsType.data;
                            //车辆已绑定
                            int tag = 1;
                            // The local tag shadows the field; it becomes 2 when no car is bound,
                            // so setData shows the empty states for card, insurance and oil.
                            if (jekun_user_car_id.equals("0")) { //车辆未绑定
                                tag = 2;
                            }
                            MyServiceActivity.this.tag = tag;
                            // Draws immediately with whatever gold list is held now;
                            // getUserSummary redraws once the gold entries are rebuilt.
                            setData(myGiftsDatas, tag, activityGoldList);
                        } else {
                            ErrorType errorType = gson.fromJson(result, ErrorType.class);
                            ErrorData data = errorType.data;
                            // Status "401" sends the user to log in; any other status shows the
                            // server's message in a failure toast.
                            if (data.status.equals("401")) {
                                Toast.makeText(MyServiceActivity.this, "请重新登录", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(MyServiceActivity.this, LoginActivity.class);
                                startActivity(intent);
                            } else {
                                CustomToast.toast(MyServiceActivity.this, data.message, R.drawable.operate_fail);
                            }
                        }
                        // Also runs after an error reply, so the gold section can be refreshed
                        // even when the gifts request failed.
                        getUserSummary();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Transport errors only show the generic request-error toast and skip the
                        // user summary.
                        Toast.makeText(MyServiceActivity.this, MyServiceActivity.this.getResources().getString(R.string.request_error), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void getUserSummary() {
        // Uses the first server base rather than the second one used for banners and gifts;
        // success stores the summary and rebuilds the gold list, and failures are ignored.
        NetRequest.getUserSummary(MyServiceActivity.this, CustomConfig.getServerip() + "/user-summary/mine", "",
                new Response.Listener<UserInfoType>() {
                    @Override
                    public void onResponse(UserInfoType result) {
                        //成功
                        if (result.success.equals("true")) {
                            //用户信息
                            userSummary = result.data;
                            initActivityGoldInfo();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }, UserInfoType.class);
    }

    /**
     * 活动金
     */
    private void initActivityGoldInfo() {
        // Without a summary the old gold list is kept and only redrawn; with one the list is
        // emptied first so repeated calls never duplicate entries.
        if (userSummary != null) {
            activityGoldList.clear();
            //活动金
            ActivityGoldBean activityGoldBean1 = new ActivityGoldBean();
            // The red-packet entry must stay first, because the gold list's click handler in
            // setData opens the red-packet list only for position 0.
            activityGoldBean1.title = "红包";
            activityGoldBean1.iconResouce = getResources().getDrawable(R.mipmap.ic_red_packet);
            activityGoldBean1.price = String.valueOf(userSummary.red_packet_amount);
            activityGoldBean1.useInfo = "参与活动赠送";
            activityGoldList.add(activityGoldBean1);
            //活动金
            ActivityGoldBean activityGoldBean2 = new ActivityGoldBean();
            activityGoldBean2.title = "活动充值金";
            activityGoldBean2.useInfo = "参与活动赠送";
            activityGoldBean2.iconResouce = getResources().getDrawable(R.mipmap.ic_top_up_gold);
            activityGoldBean2.price = String.valueOf(userSummary.recharge_amount);
            activityGoldList.add(activityGoldBean2);

            //活动金
            ActivityGoldBean activityGoldBean3 = new ActivityGoldBean();
            activityGoldBean3.title = "会员返现";
            activityGoldBean3.iconResouce = getResources().getDrawable(R.mipmap.ic_insurance_return);
            activityGoldBean3.price = String.valueOf(userSummary.insurance_return_cash_valid);
            activityGoldBean3.useInfo = "购买车险";
            activityGoldList.add(activityGoldBean3);

        }
        // Always redraws, even without a summary, using the gift groups and tag from the last
        // successful gifts response.
        setData(myGiftsDatas, tag, activityGoldList);
    }

    /**
     * @param myGiftsDatas:总信息(月卡、车险、优惠券、道路救援、话费券、油卡、活动金)
     * @param tag
     * @param goldList        ：活动金
     */
    private void setData(List<MyGiftsData> myGiftsDatas, int tag, final ArrayList<ActivityGoldBean> goldList) {
        // Rebuilds the whole native list from scratch, so calling it twice in a row leaves no
        // duplicate sections.
        ll_container.removeAllViews();
        if (myGiftsDatas != null && myGiftsDatas.size() > 0) {

            for (int i = 0; i < myGiftsDatas.size(); i++) {
                // Type strings map to codes 0 to 3; an unknown type keeps -1 and falls through the
                // second switch without adding a view.
                int code = -1;
                String type = myGiftsDatas.get(i).type;
                switch (type) {
                    case "annual_card": //月卡
                        code = 0;
                        break;
                    case "insurance": //保险
                        code = 1;
                        break;
                    case "coupon": ////优惠券
                        code = 2;
                        break;
                    case "oil": //油卡
                        code = 3;
                        break;
                }
                switch (code) {
                    case 0: //月卡
                        // Annual-card section: the list is shown only for a bound car with items;
                        // otherwise the empty state shows the group's default text.
                        View annualcardView = View.inflate(this, R.layout.item_my_service_annualcard, null);
                        ll_container.addView(annualcardView);
                        TextView tv_annualcard_effect_date = (TextView) annualcardView.findViewById(R.id.tv_annualcard_effect_date);
                        LinearLayout ll_has_annualcard = (LinearLayout) annualcardView.findViewById(R.id.ll_has_annualcard);
                        MyListView lv_annualcard = (MyListView) annualcardView.findViewById(R.id.lv_annualcard);
                        // Kept in a field so updateBuyStatus can enable or disable this block's
                        // appoint button later.
                        tv_annualcard_use = (TextView) annualcardView.findViewById(R.id.tv_use);
                        LinearLayout ll_no_annualcard = (LinearLayout) annualcardView.findViewById(R.id.ll_no_annualcard);
                        TextView tv_get = (TextView) annualcardView.findViewById(R.id.tv_get);
                        TextView tv_desc = (TextView) annualcardView.findViewById(R.id.tv_desc);
                        tv_annualcard_effect_date.setText("");
                        tv_annualcard_use.setOnClickListener(this);
                        tv_get.setOnClickListener(this);

                        // Both a non-empty item list and tag 1 are required; an unbound car sees
                        // the empty state even when the server returned items.
                        if (myGiftsDatas.get(i).items != null && myGiftsDatas.get(i).items.size() > 0 && tag == 1) {
                            ll_has_annualcard.setVisibility(View.VISIBLE);
                            ll_no_annualcard.setVisibility(View.GONE);
                            tv_annualcard_effect_date.setVisibility(View.VISIBLE);

                            for (int j = 0; j < myGiftsDatas.get(i).items.size(); j++) {
                                Type listType = new TypeToken<List<AnnualcardListItems>>() {
                                }.getType();
                                // Each item's command carries its goods as a JSON list string;
                                // only the first entry is kept on the item, and it is what the
                                // appoint click sends on.
                                List<AnnualcardListItems> annualcardlistItemsList = new Gson().fromJson(myGiftsDatas.get(i).items.get(j)._command.data.goods_list, listType);
                                myGiftsDatas.get(i).items.get(j).annualcardListItems = annualcardlistItemsList.get(0);
                            }
                            // Refilled in place rather than replaced, because the adapter and the
                            // callbacks hold this same list object.
                            annualcardList.clear();
                            annualcardList.addAll(myGiftsDatas.get(i).items);
                            annualcardAdapter = new MyServiceAnnualcardAdapter(this, annualcardList, this);
                            annualcardAdapter.callback = new MyServiceAnnualcardAdapter.MyServiceAnnualcardAdapterCallback() {
                                @Override
                                public void onItemClick(int position) {
                                    // Only valid items (is_valid "1") can be toggled; the first
                                    // selected item's vendor decides whether the tapped item may
                                    // join the selection.
                                    boolean isHasSelect = false;
                                    final MyGiftsItem mItem = annualcardList.get(position);
                                    if (mItem.is_valid != null && mItem.is_valid.equals("1")) {
                                        for (int i = 0; i < annualcardList.size(); i++) {
                                            if (annualcardList.get(i).isSelected) {
                                                vendorId = annualcardList.get(i).vendor_id;
                                                break;
                                            }

                                        }
                                        // For example with A and B from vendor v1 and C from v2,
                                        // selecting A sets v1, tapping C shows the one-vendor
                                        // toast, and tapping B toggles it.
                                        if (StringUtil.isNotEmpty(vendorId)) {
                                            if (!vendorId.equals(mItem.vendor_id)) {
                                                ToastUtil.show(MyServiceActivity.this, "当前商品不能同时下单，请分开预约");
                                            } else {
                                                annualcardList.get(position).isSelected = !annualcardList.get(position).isSelected;
                                                updateBuyStatus(position, annualcardList.get(position).isSelected);
                                                vendorId = mItem.vendor_id;
                                                annualcardAdapter.notifyDataSetChanged();
                                            }
                                        } else {
                                            annualcardList.get(position).isSelected = !annualcardList.get(position).isSelected;
                                            updateBuyStatus(position, annualcardList.get(position).isSelected);
                                            vendorId = mItem.vendor_id;
                                            annualcardAdapter.notifyDataSetChanged();
                                        }
                                    }
                                    // After any tap, vendorId is cleared when nothing is selected,
                                    // so the next tap may start with any vendor.
                                    for (int i = 0; i < annualcardList.size(); i++) {
                                        if (annualcardList.get(i).isSelected) {
                                            isHasSelect = true;
                                            break;
                                        }
                                    }
                                    if (!isHasSelect) {
                                        vendorId = "";
                                    }
                                }
                            };

                            lv_annualcard.setAdapter(annualcardAdapter);

                        } else {
                            ll_has_annualcard.setVisibility(View.GONE);
                            ll_no_annualcard.setVisibility(View.VISIBLE);
                            tv_annualcard_effect_date.setVisibility(View.GONE);
                            // The server text contains the two characters backslash and n; they
                            // are replaced with real line breaks for display.
                            tv_desc.setText(myGiftsDatas.get(i).default_text.replace("\\n", "\n")); //换行
                        }

                        break;
                    case 1: //保险
                        // Insurance section: stores the group's default command for the insurance
                        // icon click, then shows items only for a bound car.
                        mCommandData = myGiftsDatas.get(i).default_command;
                        View insuranceView = View.inflate(this, R.layout.item_my_service_insurance, null);
                        ll_container.addView(insuranceView);
                        TextView tv_insurance_effect_date = (TextView) insuranceView.findViewById(R.id.tv_insurance_effect_date);
                        LinearLayout ll_has_annualcard_ins = (LinearLayout) insuranceView.findViewById(R.id.ll_has_annualcard);
                        LinearLayout ll_no_annualcard_ins = (LinearLayout) insuranceView.findViewById(R.id.ll_no_insurance);
                        MyListView lv_insurance = (MyListView) insuranceView.findViewById(R.id.lv_insurance);
                        TextView tv_get_insurance = (TextView) insuranceView.findViewById(R.id.tv_get_insurance);
                        TextView tv_desc2 = (TextView) insuranceView.findViewById(R.id.tv_desc);
                        tv_get_insurance.setOnClickListener(this);
                        // Items are shown only for a bound car; otherwise the empty state with the
                        // group's default text is shown.
                        if (myGiftsDatas.get(i).items != null && myGiftsDatas.get(i).items.size() > 0 && tag == 1) {
                            ll_has_annualcard_ins.setVisibility(View.VISIBLE);
                            ll_no_annualcard_ins.setVisibility(View.GONE);
                            tv_insurance_effect_date.setVisibility(View.VISIBLE);
                            MyServiceInsuranceAdapter insuranceAdapter = new MyServiceInsuranceAdapter(this, myGiftsDatas.get(i).items);
                            lv_insurance.setAdapter(insuranceAdapter);
                        } else {
                            ll_has_annualcard_ins.setVisibility(View.GONE);
                            ll_no_annualcard_ins.setVisibility(View.VISIBLE);
                            tv_insurance_effect_date.setVisibility(View.GONE);
                            tv_desc2.setText(myGiftsDatas.get(i).default_text.replace("\\n", "\n")); //换行
                        }
                        break;
                    case 2: //优惠券
                        // Coupon section: added only when there are coupons, and unlike the other
                        // groups it does not depend on the car being bound.
                        View couponView = View.inflate(this, R.layout.item_myservice_coupon, null);
                        MyListView lv_coupon = (MyListView) couponView.findViewById(R.id.lv_coupon);
                        //有优惠券时才显示
                        if (myGiftsDatas.get(i).items != null && myGiftsDatas.get(i).items.size() > 0) {
                            ll_container.addView(couponView);

                            // The adapter's use callback reads coupons by position, so this list
                            // must keep the same order as the adapter's data.
                            coupons.clear();
                            coupons.addAll(myGiftsDatas.get(i).items);
                            MyServiceCouponAdapter adapter = new MyServiceCouponAdapter(this, coupons);
                            adapter.callback = new MyServiceCouponAdapter.MyServiceCouponAdapterCallback() {
                                @Override
                                public void onChangeCityClick() {
                                    //去筛选城市
                                    Intent intent = new Intent(MyServiceActivity.this, SelectCityActivity.class);
                                    startActivity(intent);
                                }

                                @Override
                                public void onUseClick(int position) {
                                    MyGiftsItem item = coupons.get(position);
                                    gotoUseCoupon(item);
                                }
                            };
                            lv_coupon.setAdapter(adapter);
                            // Tapping a row and tapping its use control lead to the same
                            // gotoUseCoupon call.
                            lv_coupon.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    MyGiftsItem item = (MyGiftsItem) parent.getAdapter().getItem(position);
                                    gotoUseCoupon(item);
                                }
                            });
                        }
                        break;
                    case 3: //油卡
                        // Oil section: nothing at all is added for an unbound car or an empty
                        // group.
                        if (myGiftsDatas.get(i).items != null && myGiftsDatas.get(i).items.size() > 0 && tag == 1) {
                            // The oil adapter reads its rows from the view model, so the group is
                            // stored there before the adapter is built.
                            viewModel.oilData = myGiftsDatas.get(i);
                            oilAdapter = new MyServiceOilAdapter(this, viewModel);
                            // Replaces the insurance command stored earlier in this pass, so the
                            // insurance icon opens whichever default command was stored last.
                            mCommandData = myGiftsDatas.get(i).default_command;

                            View oilView = View.inflate(this, R.layout.view_my_service_oil_container, null);
                            ll_container.addView(oilView);
                            MyListView lv_insurance2 = (MyListView) oilView.findViewById(R.id.lv_my_oil);
                            lv_insurance2.setAdapter(oilAdapter);
                        }
                        break;
                }


            }
        }

        // The gold list field is never null, so this section is always appended last, even while
        // its list is still empty.
        if (goldList != null) {
            View HuoDongJinDouView = View.inflate(this, R.layout.item_activity_of_gold_layout, null);
            ll_container.addView(HuoDongJinDouView);
            ActivityGoldAdapter adapter = new ActivityGoldAdapter(this);
            adapter.list = goldList;
            MyListView lv_coupon = (MyListView) HuoDongJinDouView.findViewById(R.id.lv_coupon);
            lv_coupon.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Only the first row reacts to taps: logged-in users get the red-packet list
                    // with its badge count reset to 0, others go to login.
                    if (position == 0) {
                        if (isLogin) {
                            Hawk.put("badge_redpacket", 0);
                            startActivity(new Intent(MyServiceActivity.this, RedpacketsListActivity.class));
                        } else turnToLogin();
                    }
                }
            });
            lv_coupon.setAdapter(adapter);
        }
    }

    /**
     * 转到使用优惠券的页面
     *
     * @param item
     */
    private void gotoUseCoupon(MyGiftsItem item) {
        // The coupon id is stored in Hawk before the command runs, so the next screen can find
        // which coupon is in use; onDestroy clears it.
        if (item != null) {
            Hawk.put("coupon_item_id", item.id);
            if (item._command != null) {
                H5TurnToActivityUtil.turnToActivity2(MyServiceActivity.this, null, item._command.command_name, item._command.data, "", "", "", null, false);
            }
        }
    }

    private void turnToLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        // Opens login with tag 0 and an upward slide animation.
        intent.putExtra("tag", 0);
        startActivity(intent);
        overridePendingTransition(R.anim.push_up_in, R.anim.push_down_in);

    }

    /**
     * Object exposed to page scripts under the name handler; its annotated methods are called from
     * script.
     */
    class MyHandler {
        @JavascriptInterface
        public void show(String value) {
            // The flag becomes true only when the text contains the marker phrase and false for
            // any other text, and it is read on the next dispatched command.
            is_go_back = value.contains("my service hybrid go back");
        }

    }

    @Override
    public void onClick(View v) {
        // Handles taps on the back button, car header and annual-card and insurance controls,
        // since this activity is their click listener.
        switch (v.getId()) {
            case R.id.back:  //返回按钮
                // On the web tab, back first walks the page history and finishes the activity only
                // when there is nothing left to go back to.
                if (isServiceProject) {
                    finish();
                } else {
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        finish();
                    }
                }
                break;
            case R.id.ll_car: //点击选择车辆
                // Opens the car list with the current car id and tag 10; a choice made there
                // returns through onEvent.
                Intent intent2 = new Intent(this, CarListActivity.class);
                intent2.putExtra("jekun_user_car_id", jekun_user_car_id);
                intent2.putExtra("tag", 10);
                startActivity(intent2);
                break;
            case R.id.tv_get://月卡获取 页面
                Intent intent = new Intent(this, AnnualcardHomepageActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_use: // 月卡预约
                // Sends the first goods entry of every selected annual card, together with the car
                // and vendor, to the appointment screen.
                annualcardItems.clear();
                if (annualcardList != null && annualcardList.size() > 0) {
                    for (int i = 0; i < annualcardList.size(); i++) {
                        if (annualcardList.get(i).isSelected) {
                            annualcardItems.add(annualcardList.get(i).annualcardListItems);
                        }
                    }
                    Intent intent11 = new Intent(this, AnnualcardServiceAppointActivity.class);
                    intent11.putExtra("jekun_user_car_id", jekun_user_car_id);
                    // The list is an ArrayList, so it can be passed as a Serializable extra.
                    intent11.putExtra("goods_list", (Serializable) annualcardItems);
                    intent11.putExtra("car_license", tv_car_license.getText().toString());
                    intent11.putExtra("car_logo", car_logo);
                    intent11.putExtra("vendor_id", vendorId);
                    startActivity(intent11);
                }
                break;
            case R.id.tv_get_insurance: //点击车险图标
                // Uses whichever default command setData stored last; nothing happens before the
                // first gift response.
                if (mCommandData != null) {
                    H5TurnToActivityUtil.turnToActivity2(this, null, mCommandData.command_name,
                            mCommandData.data, mCommandData.data.title,
                            "", "", null, false);
                }
                break;
        }

    }

    /**
     * EventBus delivers posted MyCarListData objects here; operator_type says whether a car was
     * edited (1), deleted (2), switched (3) or unbound (4).
     */
    public void onEvent(MyCarListData data) {
        if (data != null) {
            if (data.operator_type == 1) {  //编辑车辆信息
                // An edit only matters when it concerns the car shown here; then only the license
                // text changes.
                if (jekun_user_car_id.equals(data.id)) {
                    car_license = data.car_license;
                    tv_car_license.setText(car_license);
                }
            } else if (data.operator_type == 2) {  //删除车辆
                // When the shown car is deleted the screen moves to the default car named in the
                // event and reloads its gifts.
                if (jekun_user_car_id.equals(data.id)) {
                    jekun_user_car_id = data.default_car_id;
                    car_license = data.car_license;
                    tv_car_license.setText(data.car_license);
                    ImageUtil.displayImage(data.car_brand_logo, iv_car_logo, MyServiceActivity.this);
                    loadGifts();
                }
            } else if (data.operator_type == 3) {  //切换车辆
                // A switch always adopts the event's car, whatever car was shown, and reloads its
                // gifts.
                jekun_user_car_id = data.id;
                car_license = data.car_license;
                tv_car_license.setText(car_license);
                car_logo = data.car_brand_logo;
                ImageUtil.displayImage(car_logo, iv_car_logo, MyServiceActivity.this);
                loadGifts();
            } else if (data.operator_type == 4) {
                // Unbinding hides the car header, resets the id to "0" and redraws the cached
                // groups with tag 2, without a new request.
                ll_car.setVisibility(View.GONE);
                cardMainContainer.setVisibility(View.GONE);
                jekun_user_car_id = "0";
                car_license = "";
                tag = 2;
                setData(myGiftsDatas, tag, activityGoldList);
            }
        }
    }


    /**
     * 功能: 广告幻灯效果
     */
    public class GalleryPagerAdapter extends PagerAdapter {

        private List<BannerImages> images;

        public GalleryPagerAdapter(List<BannerImages> images) {
            this.images = images;
        }

        /**
         * One page per banner image; the list passed in is the response's list itself.
         */
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the ImageView itself as the page key, so identity comparison
            // finds the view.
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {

            // A new ImageView is created for each page the pager asks for and removed again in
            // destroyItem.
            final ImageView imageView = new ImageView(MyServiceActivity.this);

            ImageUtil.displayImage(images.get(position).src, imageView, MyServiceActivity.this);
            //将控件放到容器中
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // FIT_XY stretches each image to fill the page, ignoring its aspect ratio.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);

            // 将图片放入container
            container.addView(imageView);
            //点击每条的效果处理
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Pages whose image has no link ignore taps; the others open the common web
                    // view with the link and title.
                    if (images.get(position).link != null && !images.get(position).link.equals("")) {
                        //被点击滑动窗口图片,点击后在webview中打开相对应地址
                        Intent intent = new Intent(MyServiceActivity.this, CommonWebViewActivity.class);
                        intent.putExtra("URL", images.get(position).link);
                        intent.putExtra("name", images.get(position).title);
                        startActivity(intent);

                    }
                }
            });
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view created in instantiateItem when the pager drops that page.
            container.removeView((View) object);
        }
    }

    private class MyWebViewDownLoadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                    long contentLength) {

            // Every download a page starts is handed to UpdateService with only its URL; the other
            // download details are ignored.
            Intent intent = new Intent(MyServiceActivity.this, UpdateService.class);
            intent.putExtra("download_url", url);
            Toast.makeText(MyServiceActivity.this, "正在下载", Toast.LENGTH_SHORT).show();
            startService(intent);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Volley does not deliver responses for a cancelled request, so the pending callback will
        // not update views after the screen stops.
        if (mRequest != null) {
            mRequest.cancel();
        }
    }

    /**
     * 同一分组的月卡项目一起选中或取消，并更新预约按钮状态
     *
     * @param position
     * @param isSelected
     */
    public void updateBuyStatus(int position, boolean isSelected) {
        //如果有选择的条件
        if (annualcardList != null && annualcardList.size() > 0) {
            // When the tapped item has a group code, every item with the same code takes the same
            // selected state, both on the item and on its goods entry.
            if (annualcardList.get(position).annualcardListItems != null) {
                if (annualcardList.get(position).annualcardListItems.group_code != null && !annualcardList.get(position).annualcardListItems.group_code.equals("")) {
                    for (int i = 0; i < annualcardList.size(); i++) {
                        // For example with A and B in group g1 and C without a group, selecting A
                        // also selects B, while selecting C changes only C.
                        if (isSelected) {
                            if (annualcardList.get(position).annualcardListItems.group_code.equals(annualcardList.get(i).annualcardListItems.group_code)) {
                                annualcardList.get(i).isSelected = true;
                                annualcardList.get(i).annualcardListItems.isSelected = true;
                            }
                        } else {
                            if (annualcardList.get(position).annualcardListItems.group_code.equals(annualcardList.get(i).annualcardListItems.group_code)) {
                                annualcardList.get(i).isSelected = false;
                                annualcardList.get(i).annualcardListItems.isSelected = false;
                            }
                        }
                    }
                }
            }
        }

        //判断下单是否可选
        for (int i = 0; i < annualcardList.size(); i++) {
            // The first selected item enables the appoint button and stops the scan; the disabled
            // grey state is set only after the last item proved unselected.
            if (annualcardList.get(i).isSelected) {
                tv_annualcard_use.setEnabled(true);
                tv_annualcard_use.setBackgroundResource(R.color.color_ff8400);
                break;
            } else {
                // An empty list leaves the button as it was, since neither branch is reached.
                if (i == annualcardList.size() - 1) {
                    tv_annualcard_use.setBackgroundResource(R.color.color_a7abae);
                    tv_annualcard_use.setEnabled(false);
                }
            }
        }
        // The adapter redraws so the group changes made above become visible.
        annualcardAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from EventBus first so no car event reaches a destroyed activity.
        EventBus.getDefault().unregister(this);
        // Clears the coupon id stored by gotoUseCoupon.
        Hawk.put("coupon_item_id", "");
        if (webView != null) {
            // The WebView is detached from its parent before destroy, which the platform requires;
            // its clients are dropped so no callback reaches this activity afterwards.
            webView.clearHistory();
            webView.clearCache(true);
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.stopLoading();
            webView.setWebViewClient(null);
            webView.setWebChromeClient(null);
            webView.destroy();
            webView = null;
        }
        // Matches the registration made in onCreate; the receiver is not unregistered anywhere
        // else.
        unregisterReceiver(MyReceiver);
    }


}
