/*
 * Hosts a WebView page named by the launching Intent and lets that page drive native features by
 * navigating to specially shaped URLs. Each navigation goes through handleUrl. It parses the op,
 * op_type and json query parameters into shared fields. It then opens map or dialer apps, injects
 * userJson through initPage, starts an Alipay PayTask or a WeChat PayReq, or forwards the command
 * to H5TurnToActivityUtil. Payment results come back later through mHandler or the "SendWXCode"
 * broadcast, and paySuccess then acts on whatever content the last handleUrl call left. File
 * chooser requests open a camera/gallery chooser whose result returns through onActivityResult.
 */
package com.jalvano.chebaoapp.activity.common;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.homepage.UpdateService;
import com.jalvano.chebaoapp.alipay.Result;
import com.jalvano.chebaoapp.base.BaseActivity;
import com.jalvano.chebaoapp.constants.BroadcastTag;
import com.jalvano.chebaoapp.dialog.ShareDialogUtil;
import com.jalvano.chebaoapp.model.CommandData;
import com.jalvano.chebaoapp.model.Content;
import com.jalvano.chebaoapp.model.CouponListData;
import com.jalvano.chebaoapp.model.CouponShareType;
import com.jalvano.chebaoapp.model.InsureDeliverParams;
import com.jalvano.chebaoapp.model.MyCarListData;
import com.jalvano.chebaoapp.model.Payment;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.ApkInformation;
import com.jalvano.chebaoapp.utils.CommandUtil;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.utils.FileUtil;
import com.jalvano.chebaoapp.utils.GetUrlParamsUtils;
import com.jalvano.chebaoapp.utils.JsontoMapUtils;
import com.jalvano.chebaoapp.utils.NetworkUtils;
import com.jalvano.chebaoapp.utils.PaymentUtil;
import com.jalvano.chebaoapp.utils.SortmapUtils;
import com.jalvano.chebaoapp.utils.ToastUtil;
import com.jalvano.chebaoapp.view.CustomToast;
import com.jalvano.chebaoapp.view.LoadingDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.orhanobut.hawk.Hawk;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 显示 WebView Activity
 */
public class CommonWebViewActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "CommonWebViewActivity";
    /**
     * Latest coupon-detail Volley request, kept so onStop can cancel it; each couponDetail call
     * overwrites it, so only the most recent request is cancelled.
     */
    private Request mRequest;
    /**
     * Fields marked with ViewInject are bound by ViewUtils.inject in onCreate, so they stay null
     * until setContentView and inject have both run.
     */
    @ViewInject(R.id.btn_right)
    private Button         btn_share;
    @ViewInject(R.id.back)
    private Button         btn_back;
    @ViewInject(R.id.top_title)
    private TextView       tv_title;
    @ViewInject(R.id.webView)
    private WebView        webView;
    @ViewInject(R.id.progress)
    private ContentLoadingProgressBar progressBar;
    @ViewInject(R.id.ll_load_fail)
    private LinearLayout ll_load_fail;
    /**
     * Coupon returned by the last successful couponDetail response.
     */
    private CouponListData couponData;
    /**
     * Shown by shouldOverrideUrlLoading only when not already showing. It is dismissed by
     * onPageFinished, by handleUrl branches that consume the URL, and by onDestroy.
     */
    private LoadingDialog  loadingDialog;
    /**
     * Base prefix built in onCreate from the server address; couponDetail appends the coupon path
     * segment to it.
     */
    private String coupon_detail_url = "";
    /**
     * Page to load: the "URL" extra, replaced by the "url" query parameter of the Intent data when
     * present; also sent as share_url by the share button.
     */
    private String loadUrl           = "";
    private String title_name        = "";
    /**
     * msg and logo come from Intent extras and only feed the share dialog in onClick.
     */
    private String msg               = "";
    private String logo              = "";
    /**
     * Created in onCreate without an app id; the id is registered only when a WeChat payment
     * starts in handleUrl.
     */
    private IWXAPI api;
    private String share_title_name = "";
    /**
     * Credential fields filled from Hawk by getUserData and serialized together into userJson.
     */
    private String access_id        = "";
    private String access_key       = "";
    private String jekun_user_id    = "";
    private String username         = "";
    /**
     * JSON handed to the page by initPage and by deferred JS calls; rebuilt by getUserData on
     * create and after a loginSuccess broadcast.
     */
    private String userJson         = "";
    /**
     * Results of the most recent handleUrl parse; each intercepted navigation overwrites them.
     */
    private String    op         = "";
    private String    op_type    = "";
    private String    webJson    = "";
    private String    sign       = "";
    String    title      = "";
    /**
     * Last successfully parsed json parameter. A parse failure or a missing json parameter leaves
     * the earlier value in place, and paySuccess reads whatever is stored here.
     */
    private Content   content;
    /**
     * Launch mode from the "tag" extra: 1 shows the share button, and 2 uses the close icon and a
     * push-down exit animation in rollBack.
     */
    private int       tag                = 0;
    /**
     * Car data passed on to H5TurnToActivityUtil; replaced when a modifyDefaultcar broadcast
     * arrives.
     */
    private MyCarListData mCarData;
    /**
     * Camera output location created by takePhoto; used as the result when the returned Intent
     * carries no data.
     */
    private Uri            imageUri;
    // 拍照文件
    private File           photoFile;
    /**
     * Parallel lists of the sorted Alipay payment keys and values, excluding sign and sign_type;
     * cleared before each fill so entries never pile up across payments.
     */
    private List<String>   keyList  = new ArrayList<String>();
    private List<String>   valList  = new ArrayList<String>();

    /**
     * Message codes dispatched by mHandler; only SDK_PAY_FLAG is sent by pay.
     */
    private static final int SDK_PAY_FLAG   = 1;
    private static final int SDK_CHECK_FLAG = 2;
    /**
     * Function name and parameter from the executeJSFunction broadcast. onPageFinished calls the
     * function once more after the next load, then clears both.
     */
    private String executeOnceJSFunctionName = "";
    private String executeOnceJSFunctionParam = "";
    /**
     * Set from page JavaScript through MyHandler.show and forwarded to H5TurnToActivityUtil.
     */
    private boolean is_go_back;

    /**
     * Handler bound to the thread that builds the activity, the main thread, so the payment result
     * posted from the pay thread is handled on the UI thread.
     */
    private Handler   mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // Result parses the raw string returned by PayTask.pay; only resultStatus
                    // picks the branch.
                    Result payResult = new Result((String) msg.obj);
                    String resultStatus = payResult.resultStatus;
                    if (TextUtils.equals(resultStatus, "9000")) { // 判断resultStatus为9000则代表支付成功
                        paySuccess();
                    }else if (TextUtils.equals(resultStatus, "8000")) { // 判断resultStatus
                        // 为“8000”则代表支付结果确认中
                        showToast("\u652f\u4ed8\u7ed3\u679c\u786e\u8ba4\u4e2d");
                    } else {
                        // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                        showToast("\u652f\u4ed8\u5931\u8d25");
                        payFail();
                    }
                    break;
                }
                case SDK_CHECK_FLAG: {
                    // Shows a toast with msg.obj appended to a fixed prefix.
                    showToast("\u68c0\u67e5\u7ed3\u679c\u4e3a\uff1a" + msg.obj);
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Dispatches the app broadcasts registered in registerBroadcast; each branch matches one exact
     * action string.
     */
    private BroadcastReceiver MyReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("loginSuccess".equals(intent.getAction())) {
                // Credentials are refreshed before reloading, so the reloaded page's
                // get_access_data request receives the new userJson.
                getUserData();
                webView.reload();
            }else if ("modifyDefaultcar".equals(intent.getAction())) {
                mCarData = (MyCarListData) intent.getSerializableExtra("carData");
            }else if("reLoadUrl".equals(intent.getAction())) {
                webView.reload();
            }else if("share_success".equals(intent.getAction())){
                // Runs the pending share-success command once, then clears it and its context so a
                // repeated broadcast does nothing.
                CommandUtil cu = CommandUtil.getCommandUtil();
                if(cu.sharePanelSuccessCommand != null) {
                    String cn = cu.sharePanelSuccessCommand.command_name != null ? cu.sharePanelSuccessCommand.command_name : "";
                    Content c = cu.sharePanelSuccessCommand.data != null ? cu.sharePanelSuccessCommand.data : null;
                    H5TurnToActivityUtil.turnToActivity2(context, null, cn, c, null, null, null, null, false);
                    cu.sharePanelSuccessCommand = null;
                    cu.context = null;
                }
            }else if("executeJSFunction".equals(intent.getAction())) {
                executeOnceJSFunctionName = intent.getStringExtra("function_name");
                executeOnceJSFunctionParam = intent.getStringExtra("function_param");
                // Calls the function at once with the parameter in single quotes, e.g. name
                // "refresh" and param "1" give javascript:refresh('1'). The stored values also
                // drive one more call in onPageFinished.
                webView.loadUrl("javascript:" + executeOnceJSFunctionName+"('"+executeOnceJSFunctionParam+"')");
            }else if("sendWXCode".equals(intent.getAction())) {
                // A missing "code" extra yields -1, which takes the failure branch.
                int status = intent.getIntExtra("code", -1);
                if (status == 0) {
                    Toast.makeText(context, "\u5206\u4eab\u6210\u529f", Toast.LENGTH_LONG).show();
                    // On share success with a pending command, rebroadcasts share_success so the
                    // branch above runs and clears that command.
                    if(CommandUtil.getCommandUtil().sharePanelSuccessCommand != null) {
                        Intent successIntent = new Intent();
                        successIntent.setAction("share_success");
                        context.sendBroadcast(successIntent);
                    }
                } else {
                    // Any non-zero code discards the pending command, so a later share_success
                    // broadcast does nothing.
                    CommandUtil cu = CommandUtil.getCommandUtil();
                    cu.sharePanelSuccessCommand = null;
                    cu.context = null;
                }
            } else if ("SendWXCode".equals(intent.getAction())) {
                int resultCode = intent.getIntExtra("code", -1);
                if (resultCode == 0) {
                    paySuccess();
                } else {
                    payFail();
                }
            }
        }
    };
    /**
     * Reads the Intent extras first, then registers the receiver, builds userJson and sets up the
     * WebView. getUserData runs before initView so userJson is ready when the page asks for it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_webview);
        ViewUtils.inject(this);
        // Prefix for couponDetail requests; the coupon path is appended per call.
        coupon_detail_url = CustomConfig.getServerip() + "/coupon-items/";
        loadUrl = getIntent().getStringExtra("URL");
        title_name = getIntent().getStringExtra("name");
        logo = getIntent().getStringExtra("logo");
        msg = getIntent().getStringExtra("msg");
        tag = getIntent().getIntExtra("tag", 0);
        share_title_name = getIntent().getStringExtra("share_title_name");
        mCarData = (MyCarListData) getIntent().getSerializableExtra("carData");
        // Must run after ViewUtils.inject because it may call webView.loadUrl; initView later
        // loads the same loadUrl again.
        getIntentInfo();
        api = WXAPIFactory.createWXAPI(this, null);// 通过WXAPIFactory工厂，获取IWXAPI的实例
        registerBroadcast();
        getUserData(); // 加载用户数据
        // Offline: shows the failure layout, hides the WebView and still runs initView so the
        // title and back button work.
        if (!NetworkUtils.isNetConnected(CommonWebViewActivity.this)) {
            showToast("\u7f51\u7edc\u4e0d\u53ef\u7528\uff0c\u8bf7\u68c0\u67e5");
            ll_load_fail.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
            initView();
            return;
        }
        ll_load_fail.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
        // Only tag 1 wires the share button to onClick; for other tags it stays unwired.
        if (tag == 1) {
            btn_share.setVisibility(View.VISIBLE);
            btn_share.setBackgroundResource(R.drawable.share_icon_selector);
            btn_share.setOnClickListener(this);
        }
        // tag 2 uses the close-style back icon; every other tag uses the normal back icon.
        if(tag == 2) {
            btn_back.setBackgroundResource(R.drawable.back_close_selector);
        } else {
            btn_back.setBackgroundResource(R.drawable.btn_back_selector);
        }
        initView();
    }

    // 从启动 Intent 的 data 中读取要加载的 url 参数
    private void getIntentInfo(){
        Uri uri = getIntent().getData();
        if(uri !=null){
            String urlHttp = uri.getQueryParameter("url");
            if(urlHttp != null){
                loadUrl = urlHttp;
                webView.loadUrl(loadUrl);
            }
        }
    }

    /**
     * 注册广播
     */
    private void registerBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("loginSuccess");
        intentFilter.addAction("modifyDefaultcar");
        intentFilter.addAction("reLoadUrl");
        intentFilter.addAction("SendWXCode");
        intentFilter.addAction("sendWXCode");
        intentFilter.addAction("share_success");
        intentFilter.addAction("executeJSFunction");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(MyReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(MyReceiver, intentFilter, BroadcastTag.APP_BROADCAST_PERMISSION, null);
        }
    }

    /**
     * Configures WebView settings, exposes MyHandler to JavaScript, sets the user agent and
     * download listener, loads loadUrl and attaches the page and chrome clients.
     */
    @SuppressLint("JavascriptInterface")
    private void initView() {
        tv_title.setText(title_name);
        btn_back.setVisibility(View.VISIBLE);
        btn_back.setOnClickListener(this);

        // The user agent is extended with app, OS and network data. For example, app version "2.1"
        // and OS "9" give "<http.agent> JalvanoApp/2.1 Android/9 NetType/<type>", which the page
        // can read.
        String webUserAgent = System.getProperty("http.agent"); // 设置 webview userAgent
        String appVer = ApkInformation.getVerName(CommonWebViewActivity.this);
        String netType = NetworkUtils.GetNetworkType(CommonWebViewActivity.this);
        String osVer = android.os.Build.VERSION.RELEASE;

        WebSettings webSettings = webView.getSettings();

        // Web database storage goes under the app-private "database" directory.
        String databasePath = getApplicationContext().getDir("database",
                Context.MODE_PRIVATE).getPath();
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabasePath(databasePath);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//不加载缓存内容
        webSettings.setLoadsImagesAutomatically(true);
        // 设置 可以访问文件
        webSettings.setAllowFileAccess(true);
        // 设置以 utf-8 方式读取网页，避免乱码
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setLoadWithOverviewMode(true);
        // 支持多窗口
        webSettings.setSupportMultipleWindows(true);
        // 开启应用缓存
        webSettings.setAppCacheEnabled(true);
        // 设置 JS 打开新窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Fixed at 100 so the system font scale does not resize page text.
        webSettings.setTextZoom(100);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        // Exposed to page scripts as window.handler, so the page can call handler.show(...).
        webView.addJavascriptInterface(new MyHandler(), "handler");

        webView.getSettings().setUserAgentString(
                webUserAgent + " JalvanoApp/" + appVer + " Android/" + osVer + " NetType/"
                        + netType);
        webView.setDownloadListener(new MyWebViewDownLoadListener());
        webView.loadUrl(loadUrl);

        // Every intercepted navigation first shows the loading dialog, then defers to handleUrl. A
        // true result consumes the URL. A false result lets the WebView load it, and
        // onPageFinished dismisses the dialog.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("should--url-->",url);
                if(loadingDialog == null || !loadingDialog.isShowing()) {
                    loadingDialog = LoadingDialog.show(CommonWebViewActivity.this, "\u52a0\u8f7d\u4e2d...", true, null);
                }
                return handleUrl(url);
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if(loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // Runs the pending function once after a load. When a parameter was supplied, the
                // call receives userJson; otherwise it gets no argument. Clearing both fields
                // keeps later loads from repeating it.
                if(!(executeOnceJSFunctionName.equals(""))) {
                    if(!(executeOnceJSFunctionParam.equals(""))) {
                        webView.loadUrl("javascript:" + executeOnceJSFunctionName + "('" + userJson + "')");
                    } else {
                        webView.loadUrl("javascript:" + executeOnceJSFunctionName + "()");
                    }
                    executeOnceJSFunctionName = "";
                    executeOnceJSFunctionParam = "";
                }
            }

            // Load errors are only logged; the failure layout is not shown here.
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                Log.i(TAG, "onReceivedError: "+error.getErrorCode()+" "+error.getDescription());
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                Log.i(TAG, "onReceivedHttpError: ");
            }
        });
        webView.setWebChromeClient(new WebChromeClient(){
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
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (progressBar.getVisibility() == View.GONE)
                        progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }

            // These openFileChooser overloads are not public SDK overrides; older WebView versions
            // look them up by name, hence the unused-warning suppression. Each stores the
            // single-Uri callback for onActivityResult.
            @SuppressWarnings("unused")
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                mUploadMessage = uploadMsg;
                takePhoto();
            }

            @SuppressWarnings("unused")
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                mUploadMessage = uploadMsg;
                takePhoto();
            }

            @SuppressWarnings("unused")
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                mUploadMessage = uploadMsg;
                takePhoto();
            }

            // Any callback still waiting is answered with null first, so an earlier request does
            // not stay pending. Returning true tells the WebView this class will deliver the
            // result.
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @SuppressWarnings("unused")
            public boolean onShowFileChooser(WebView webView,
                                             ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                if(mUploadCallbackAboveL != null) {
                    mUploadCallbackAboveL.onReceiveValue(null);
                }
                mUploadCallbackAboveL = filePathCallback;
                takePhoto();
                return true;
            }
        });
    }

    /**
     * 支付宝签名及调用
     *
     * @param paramList
     */
    public void pay(List<String> paramList, List<String> valueList, String s) {

        final String orderInfo = PaymentUtil.getOrderInfo(paramList, valueList) + "&sign=" + "\""
                + s + "\"&" + getSignType();

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(CommonWebViewActivity.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(orderInfo);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();

    }
    /**
     * Query parameters of the last URL seen by handleUrl; client_time and server_time are filled
     * by getUserData.
     */
    private HashMap<String, String> paramsMap  = null;
    private long                    client_time;
    private long                    server_time;
    private boolean handleUrl(String url) {
        String scheme = url.substring(0, url.indexOf(":"));
        paramsMap = GetUrlParamsUtils.getUrlParams(url);
        op = paramsMap.get("op");
        op_type = paramsMap.get("op_type");
        webJson = paramsMap.get("json");
        // The json parameter is URL-decoded and parsed into content; parse exceptions are
        // swallowed, so content may keep an older value.
        if (webJson != null && !webJson.equals("")) {
            webJson = URLDecoder.decode(webJson);
            Gson g = new Gson();
            try {
                content = g.fromJson(webJson, Content.class);
            }catch (Exception e){
            }
            if(content != null) {
                title = content.title;
            }
        }
        // Map schemes are matched with contains, so the marker may appear anywhere in the URL.
        // When no app can handle the Intent, startActivity throws and a toast is shown.
        if (url.contains("androidamap:")) {
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.show(this, "\u672a\u5b89\u88c5\u9ad8\u5fb7\u5730\u56fe");
            }
            return true;
        }
        if (url.contains("baidumap:")) {
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.show(this, "\u672a\u5b89\u88c5\u767e\u5ea6\u5730\u56fe");
            }
            return true;
        }
        if (url.contains("qqmap:")) {
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.show(this, "\u672a\u5b89\u88c5\u817e\u8baf\u5730\u56fe");
            }
            return true;
        }

        // Opens the dialer. No page load follows, so the dialog is dismissed here.
        if (url.startsWith("tel")) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_DIAL);
            intent.setData(Uri.parse(url));
            startActivity(intent);
            if(loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            return true;
        }

        // 加载页面初始化
        if ((op != null && op.equals("useapp")) || (scheme != null && scheme.equals("jekunautoapp"))
                || (scheme != null &&scheme.equals(""))) {
            // Hands userJson to the page's initPage. Only the jekunautoapp scheme is consumed.
            // Other URLs return false, the WebView loads them, and the dialog waits for
            // onPageFinished.
            if ((op_type != null && op_type.equals("get_access_data"))) {
                webView.loadUrl("javascript:initPage('" + userJson + "')");
                //返回要调用的json数据
                if(scheme.equals("jekunautoapp")){
                    if(loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    return true;
                }else
                    return false;
            }
            // 支付
            else if (op_type != null && op_type.equals("jekun_pay")) {
                // Payment needs content.prepay_data.payment. Without it nothing is paid, but the
                // dialog below is still dismissed and the URL consumed.
                if (content != null && content.prepay_data != null && content.prepay_data.payment != null) {
                    if (content.prepay_data.pay_method.equals("alipay_mobile")) {
                        // The raw webJson is re-read as nested maps (prepay_data, then payment) so
                        // every payment field reaches the order string, then sorted by key. For
                        // example, {b:2, a:1, sign:S, sign_type:RSA} gives keyList [a, b], valList
                        // [1, 2] and sign S. sign_type is dropped because getSignType appends it.
                        Map mp = JsontoMapUtils.toMap(webJson);
                        String s1 = (String) mp.get("prepay_data");
                        Map mp1 = JsontoMapUtils.toMap(s1);
                        String s2 = (String) mp1.get("payment");
                        Map<String, String> mp2 = JsontoMapUtils.toMap(s2);
                        SortmapUtils smu = new SortmapUtils();
                        mp2 = smu.sortMapByKey(mp2); // 按Key进行排序

                        keyList.clear();
                        valList.clear();
                        for (Map.Entry<String, String> entry : mp2.entrySet()) {
                            String key = entry.getKey();
                            String value = entry.getValue();
                            if (!key.equals("sign") && !key.equals("sign_type")) {
                                keyList.add(key);
                                valList.add(value);
                            } else {
                                if (key.equals("sign")) {
                                    sign = entry.getValue();
                                }
                            }
                        }

                        pay(keyList, valList, sign);
                    } else if (content.prepay_data.pay_method.equals("wxpay_appv3")) {
                        // Registers the payment's appid, then sends a PayReq built from the
                        // payment fields; the outcome arrives later as a "SendWXCode" broadcast.
                        Payment mPayment = content.prepay_data.payment;
                        api.registerApp(mPayment.appid);// 将appid 添加到微信中
                        Hawk.get("isLogin", false);
                        // 调起微信支付
                        PayReq request = new PayReq();
                        request.appId = mPayment.appid;
                        request.partnerId = mPayment.partnerid;
                        request.prepayId = mPayment.prepayid;
                        request.packageValue = mPayment.packagename;
                        request.nonceStr = mPayment.noncestr;
                        request.timeStamp = mPayment.timestamp;
                        request.sign = mPayment.sign;
                        try {
                            api.sendReq(request);
                        } catch (Exception e) {
                            Log.d("\u8c03\u8d77\u5fae\u4fe1\u9519\u8bef", e.toString());
                        }
                    }else if(content.prepay_data.pay_method.equals("jekun_charbal")){
                        paySuccess();
                    }else {
                        paySuccess();
                    }
                }
            }else{
                // Every other op_type is forwarded with the parsed content, title, car data and
                // is_go_back.
                H5TurnToActivityUtil.turnToActivity2(this,this, op_type, content, title, "", "", mCarData,is_go_back);
            }
            if(loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            return true;
        } else {// 加载其他应用界面时调用
            return false;
        }
    }

    /**
     * 读取本地保存的用户数据，组装成传给网页的 userJson
     */
    private void getUserData() {
        access_id = Hawk.get("access_id", "");
        access_key = Hawk.get("access_key", "");
        client_time = Hawk.get("start_local_time", Long.valueOf(0)); // 客户端系统时间
        Object startServerTime = Hawk.get("start_server_time", Long.valueOf(0));
        if(startServerTime instanceof String) {
            server_time = Long.valueOf((String) startServerTime); // 服务端系统时间
        } else {
            server_time = Hawk.get("start_server_time",Long.valueOf(0)); // 服务端系统时间
        }
        jekun_user_id = Hawk.get("user_id", "");
        username = Hawk.get("user_name", "");

        Long client_time_s = client_time / 1000;
        InsureDeliverParams idp = new InsureDeliverParams();
        idp.access_id = access_id;
        idp.access_key = access_key;
        idp.client_time = client_time_s;
        idp.server_time = server_time;
        idp.jekun_user_id = jekun_user_id;
        idp.username = username;
        userJson = new Gson().toJson(idp);
    }

    /**
     * Requests the coupon at coupon_detail_url + url. On success="true" it stores the coupon id in
     * Hawk (reset in onDestroy) and runs the coupon's command. Otherwise it shows the server
     * message and reports it with the path "v1/coupon-items/" + url.
     */
    public void couponDetail(String url) {

        mRequest = NetRequest.couponDetail(this,
                coupon_detail_url + url, new Response.Listener<CouponShareType>() {

                    @Override
                    public void onResponse(CouponShareType response) {
                        if (response.success.equals("true")) {
                            couponData = response.data;
                            if(couponData != null) {
                                Hawk.put("coupon_item_id", couponData.id);
                                CommandData cmdData = couponData.command;
                                if (cmdData != null) {
                                    H5TurnToActivityUtil.turnToActivity2(CommonWebViewActivity.this, CommonWebViewActivity.this,
                                            cmdData.command_name, cmdData.data, "", "", "", null, false);
                                }
                            }
                        } else {
                            Toast.makeText(CommonWebViewActivity.this, response.data.message,
                                    Toast.LENGTH_SHORT).show();
                            ErrorInfoManage.get(CommonWebViewActivity.this, "TopicActivity", response.data.message, "v1/coupon-items/" + url, "");
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(CommonWebViewActivity.this,
                                getResources().getString(R.string.request_error),
                                Toast.LENGTH_SHORT).show();
                    }
                }, CouponShareType.class);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (FILECHOOSER_RESULTCODE == requestCode) {
            if(mUploadMessage !=null || mUploadCallbackAboveL !=null){
                // result is null when there is no data or the result is not RESULT_OK. A camera
                // capture written through EXTRA_OUTPUT returns no data, so imageUri is delivered
                // instead.
                Uri result = (data == null || resultCode != RESULT_OK) ? null
                        : data.getData();
                if(mUploadCallbackAboveL != null) {
                    onActivityResultAboveL(requestCode, resultCode, data);
                } else if(mUploadMessage != null) {
                    if (result == null) {// 拍照返回时为null
                        result = imageUri;
                    } else {
                        result = data.getData();
                    }
                    mUploadMessage.onReceiveValue(result);
                    mUploadMessage = null;
                }
            } else {
                // Shows a failure toast when no chooser callback is pending.
                CustomToast.toast(this, "\u62cd\u7167\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5",R.drawable.operate_fail);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (requestCode != FILECHOOSER_RESULTCODE || mUploadCallbackAboveL == null) {
            return;
        }

        Uri[] results = null;

        if (resultCode == RESULT_OK) {
            if (intent == null) {
                results = new Uri[]{imageUri};
            } else {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }

                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }

        mUploadCallbackAboveL.onReceiveValue(results);
        mUploadCallbackAboveL = null;
    }

    /**
     * At most one of these callbacks is set per request, depending on which chooser hook the
     * WebView used.
     */
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    /**
     * Request code used by takePhoto and checked in onActivityResult.
     */
    private static final int FILECHOOSER_RESULTCODE = 1;


    /**
     * Forwarding lifecycle to the WebView pauses and resumes its processing with the activity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(mRequest != null) {
            mRequest.cancel();
        }
    }

    /**
     * Unregisters the receiver paired with registerBroadcast and resets the stored coupon id. The
     * WebView is detached, stripped of its clients and destroyed, then nulled.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ViewGroup vg = (ViewGroup) this.getWindow().getDecorView();
        vg.removeAllViews();
        unregisterReceiver(MyReceiver);
        Hawk.put("coupon_item_id", "");
        if (webView != null) {
            webView.clearHistory();
            webView.clearCache(true);
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.stopLoading();
            webView.setWebViewClient(null);
            webView.setWebChromeClient(null);
            webView.destroy();
            webView = null;
        }
        if(loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
    /**
     * The share button sends this page's title, logo, URL and message to the share dialog, limited
     * to the two listed platforms; the back button goes through rollBack like the hardware key.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_right:
                Content content = new Content();
                content.share_title = share_title_name;
                content.share_image = logo;
                content.share_url = loadUrl;
                content.share_content = msg;
                content.share_platform = new String[] { "wechat",
                        "wechat_timeline" };
                ShareDialogUtil.showShareDialog(CommonWebViewActivity.this,
                        content);
                break;
            case R.id.back:
                rollBack();
                break;

            default:
                break;
        }
    }

    /**
     * Runs the payment success command only if the content parsed by the last handleUrl holds one,
     * and always finishes. Because results arrive asynchronously, a later navigation carrying json
     * replaces the content used here.
     */
    private void paySuccess() {
        if (content != null && content.pay_success_command != null) {
            showCustomToast("\u652f\u4ed8\u6210\u529f", R.drawable.operate_success);
            H5TurnToActivityUtil.turnToActivity2(CommonWebViewActivity.this, CommonWebViewActivity.this,
                    content.pay_success_command.command_name, content.pay_success_command.command_data,
                    content.pay_success_command.command_data.title, "", "", mCarData, is_go_back);
        }
        finish();
    }


    private void payFail() {
    }

    /**
     * The back key is always consumed and routed through rollBack, so the page history is walked
     * before the activity closes.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            rollBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 获取支付宝默认的签名方式
     *
     */
    public String getSignType() {
        return "sign_type=\"RSA\"";
    }

    /*拍照*/
    private void takePhoto() {
        List<Intent> intents = new ArrayList<Intent>();
        if (FileUtil.hasSdcard()) {             // 判断是否有SD卡
            // 在图片目录下创建文件，以当前时间为名 防止文件重复
            File fileDir = new File(FileUtil.getDirectoryName() + "Image/");
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }
            photoFile = new File(fileDir,String.valueOf(System.currentTimeMillis()) + ".jpg");
            // 使Uri对应刚才创建的图片路径
            imageUri = Uri.fromFile(photoFile);

        } else {
            Toast.makeText(this, "\u6ca1\u6709\u53d1\u73b0sd\u5361", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 获取所有能处理”调用相机“动作的应用在intents列表中加入每一个应用
        List<ResolveInfo> listCam = getPackageManager()
                .queryIntentActivities(captureIntent, 0);
        for (ResolveInfo res : listCam) {
            String packageName = res.activityInfo.packageName;
            Intent intent = new Intent(captureIntent);// 新建一个actionintent启动事项
            intent.setComponent(new ComponentName(res.activityInfo.packageName,
                    res.activityInfo.name));// 指定该activity
            intent.setPackage(packageName);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri); // 指定拍照所得图片uri
            intents.add(intent);
        }
        Intent intentImage = new Intent(Intent.ACTION_GET_CONTENT);
        intentImage.addCategory(Intent.CATEGORY_OPENABLE);
        intentImage.setType("image/*");

        Intent chooserIntent = Intent.createChooser(intentImage,
                "Image Chooser");
        Parcelable[] parcelables = new Parcelable[intents.size()];
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents.toArray(parcelables));
        startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE);
    }

    /**
     * Steps back in page history when possible. Otherwise it clears cache and history and
     * finishes, using the push-down animation for tag 2.
     */
    private void rollBack() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            webView.clearCache(true);
            webView.clearHistory();
            finish();
            if(tag == 2) {
                overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
            }
        }
    }

    /**
     * Any download the page starts is handed to UpdateService by URL alone; the user agent,
     * disposition, MIME type and length are ignored.
     */
    private class MyWebViewDownLoadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype,
                                    long contentLength) {

            Intent intent = new Intent(CommonWebViewActivity.this,
                    UpdateService.class);
            intent.putExtra("download_url", url);
            Toast.makeText(CommonWebViewActivity.this,"\u6b63\u5728\u4e0b\u8f7d", Toast.LENGTH_SHORT).show();
            startService(intent);
        }

    }

    /**
     * Prints the given HTML to standard output with a fixed prefix.
     */
    final class InJavaScriptLocalObj {
        @JavascriptInterface
        public void showSource(String html) {
            System.out.println("====>html=" + html);
        }
    }

    /**
     * Registered as window.handler. show sets is_go_back to whether the text contains "hybrid go
     * back": show("hybrid go back") gives true, and any other text gives false.
     */
    class MyHandler {
        @JavascriptInterface
        public void show(String bool) {
            is_go_back = bool.contains("hybrid go back");
        }
    }
}
