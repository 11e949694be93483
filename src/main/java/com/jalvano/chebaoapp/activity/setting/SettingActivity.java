/*
 * Runs the about/settings screen, routing taps to feedback, the store rating page, web pages, a
 * version check, a test web entry and logout. onCreate reads the login flag, version name and
 * package name, then initView wires the listeners and setup links this activity and a
 * HomeViewModel to HomePresenter. A version check fetches init data, copies its app_version part
 * into the view model and calls presenter.detectVersion. onDetectVersionComplete, the HomeContact
 * callback, pops a confirm dialog whose confirm button starts the APK download through the
 * presenter. mRequest and mHud track an unfinished check across stop and restart.
 */
package com.jalvano.chebaoapp.activity.setting;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.common.CommonWebViewActivity;
import com.jalvano.chebaoapp.activity.fragment.publics.PublicMessageConfirmDialog;
import com.jalvano.chebaoapp.base.BaseActivity;
import com.jalvano.chebaoapp.interfaces.home.HomeContact;
import com.jalvano.chebaoapp.model.AppInitType;
import com.jalvano.chebaoapp.model.AppVersionData;
import com.jalvano.chebaoapp.model.MyCarListData;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.presenter.home.HomePresenter;
import com.jalvano.chebaoapp.utils.ApkInformation;
import com.jalvano.chebaoapp.utils.CarManager;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.utils.HUDUtil;
import com.jalvano.chebaoapp.utils.MarketUtils;
import com.jalvano.chebaoapp.viewModel.home.HomeViewModel;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.orhanobut.hawk.Hawk;
import com.tencent.android.tpush.XGPushManager;

public class SettingActivity extends BaseActivity implements View.OnClickListener,HomeContact{
    @ViewInject(R.id.top_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_right)
    private TextView tv_h5;
    @ViewInject(R.id.back)
    private Button btn_back;
    @ViewInject(R.id.rl_xieyi)
    private RelativeLayout rl_xieyi;
    @ViewInject(R.id.ll_comment)
    private LinearLayout ll_comment;
    @ViewInject(R.id.rl_version_update)
    private RelativeLayout rl_version_update;
    @ViewInject(R.id.rl_join_us)
    private RelativeLayout rl_join_us;
    @ViewInject(R.id.ll_feedback)
    private LinearLayout ll_feedback;
    @ViewInject(R.id.ll_exit)
    private LinearLayout ll_exit;
    @ViewInject(R.id.tv_exit)
    private TextView tv_exit;
    @ViewInject(R.id.version)
    private TextView tvversion;
    @ViewInject(R.id.tv_company)
    private TextView tv_company;
    @ViewInject(R.id.tv_version)
    private TextView tv_version;
    @ViewInject(R.id.wb_main)
    private WebView webView;

    /**
     * Read once in onCreate. onResume uses this cached value, so a login change made elsewhere
     * while this activity lives is not reflected until it is recreated.
     */
    private boolean isLogin;
	
    private Request mRequest;
    /**
     * Non-null only while a version check is waiting for its reply. Both callbacks clear it, and
     * onStop leaves it set, so onRestart can tell that a check was interrupted.
     */
    private KProgressHUD mHud;

    private String jobUrl = "http://m.app.example/other/app/job";

    private String register_treaty_url = "http://wap.app.example/protocol/register?from=app";

    /**
     * The reply's app_version is kept here and also in viewModel. The viewModel copy is the one
     * that was handed to the presenter in setup.
     */
    private AppVersionData appVersionData;
    private String appInitDataUrl="";
    private String domain = "";
    private String version = "";
    private String packageName="";

    private HomePresenter presenter = new HomePresenter();
    private HomeViewModel viewModel = new HomeViewModel();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ViewUtils.inject(this);
        // Defaults to false when the flag was never stored.
        isLogin = Hawk.get("isLogin",false);
        version = ApkInformation.getVerName(this);
        packageName = getPackageName();
        initView();
        setup();
    }

    private void initView(){
        // The init-data request asks for many expanded sections, but this screen reads only
        // data.app_version on success and data.message on failure.
        appInitDataUrl=CustomConfig.getServerip2()+"/v2/init-data?expand=advertisement,app-version,badge,cart-count,activity-newest,init-command,annual-card,pop";
        tv_title.setText("关于我们");

        btn_back.setVisibility(View.VISIBLE);
        btn_back.setOnClickListener(this);
        tv_exit.setOnClickListener(this);
        ll_comment.setOnClickListener(this);
        ll_feedback.setOnClickListener(this);
        rl_xieyi.setOnClickListener(this);
        rl_join_us.setOnClickListener(this);
        rl_version_update.setOnClickListener(this);

        // Shown here unconditionally; the account check below then decides the final visibility
        // and hides it for every other user name.
        tv_h5.setVisibility(View.VISIBLE);
        tv_h5.setText("h5测试");
        tv_h5.setOnClickListener(this);

        // An alpha of 61 out of 255 draws black at about 24% opacity.
        tv_company.setTextColor(Color.argb(61, 0, 0, 0));
        tv_version.setTextColor(Color.argb(61, 0, 0, 0));
        tv_version.setText("v"+version);
        tvversion.setText("v"+version);
        // the h5 test entry is only shown to these accounts
        String user_name = Hawk.get("user_name","");
        // Exact string matches only. An empty user name, as after logout, hides the entry.
        if(user_name.equals("10000000001")
            ||user_name.equals("10000000002")
            ||user_name.equals("10000000003")
            ||user_name.equals("10000000004")
            ||user_name.equals("10000000005")
            ||user_name.equals("10000000006")
            ||user_name.equals("10000000007")
            ||user_name.equals("10000000008")
            ||user_name.equals("10000000009")
            ||user_name.equals("10000000010")
            ||user_name.equals("10000000011")
            ||user_name.equals("10000000012")
            ||user_name.equals("10000000013")
            ){
            tv_h5.setVisibility(View.VISIBLE);
            tv_h5.setText("h5测试");
            tv_h5.setOnClickListener(this);
        } else {
            tv_h5.setVisibility(View.GONE);
        }

    }

    private void setup(){
        // Passes this activity twice, once as the context and once as the HomeContact callback,
        // along with the view model that loadAppInitData fills later.
        presenter.setup(this,this,viewModel);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Uses the isLogin value cached in onCreate, so the exit row follows the state at
        // creation.
        if (isLogin) {
            ll_exit.setVisibility(View.VISIBLE);
        }else{
            ll_exit.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:  //返回
                finish();
                break;
            case R.id.ll_feedback:
                startActivity(new Intent(SettingActivity.this, FeedBackActivity.class));
                break;
            case R.id.ll_comment:   //去应用商店评论应用
                // Opens the store page for this app's own package name, read in onCreate.
                MarketUtils.launchAppDetail(this, packageName, "");
                break;
            case R.id.rl_version_update:   //检测新版本
                // The check runs asynchronously; its result arrives through the callbacks set in
                // loadAppInitData.
                loadAppInitData();
                break;
            case R.id.rl_join_us:   //加入我们
                Intent intent = new Intent(SettingActivity.this, CommonWebViewActivity.class);
                intent.putExtra("URL", jobUrl);
                intent.putExtra("name", "加入我们");
                startActivity(intent);
                break;
            case R.id.rl_xieyi:
                intent = new Intent(SettingActivity.this,
                        CommonWebViewActivity.class);
                intent.putExtra("name", "示例应用协议");
                intent.putExtra("URL", register_treaty_url);
                startActivity(intent); 
                break;
            case R.id.tv_exit:  //退出登录
                // Each session key is overwritten with an empty string, false or 0L rather than
                // removed, so later reads get these stored values instead of their own defaults.
                Hawk.put("isLogin",false);
                Hawk.put("access_id","");
                Hawk.put("access_key","");
                Hawk.put("user_id","");
                Hawk.put("user_name","");
                Hawk.put("nick_name","");
                Hawk.put("start_local_time",(long)0);
                Hawk.put("start_server_time",(long)0);
                Hawk.put("car_license","");
                // The shared default car is replaced with an empty MyCarListData so no car from
                // the logged-out account remains.
                CarManager.getManager().defaultCar=new MyCarListData();
                Intent  intent2 = new Intent();
                // Two broadcasts let other parts of the app react: one with action exitLogin, and
                // one with action updateCartcount carrying a cart count of "0" as a string.
                intent2.setAction("exitLogin");
                this.sendBroadcast(intent2);
                Intent intent3 = new Intent();
                intent3.setAction("updateCartcount");
                intent3.putExtra("cartCount", "0");
                SettingActivity.this.sendBroadcast(intent3);
                // Push registration is dropped after the broadcasts, then the screen closes.
                XGPushManager.unregisterPush(this);
                finish();
                break;
            case R.id.tv_right:
                intent = new Intent(this, H5TestActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }



    @Override
    public void onGetVersionInfo() {

    }

    @Override
    public void onDetectVersionComplete(boolean hasUpdate, String tip) {
        // When there is no update, nothing is shown and the tip is ignored.
        if(hasUpdate){
            popUpdateDialog(tip);
        }
    }


    private void loadAppInitData(){
        // The final local hud is captured by the callbacks, while mHud exposes the same HUD to
        // onStop and onRestart.
        final KProgressHUD hud = HUDUtil.showWaitingHUD(this,"正在检测版本");
        mHud = hud;
        mRequest = NetRequest.loadAppInitData(appInitDataUrl, new Response.Listener<AppInitType>() {
            @Override
            public void onResponse(AppInitType response) {
                try{
                    // Exceptions from dismiss are ignored so that a failed dismiss, for example
                    // after onStop already dismissed it, does not stop mHud from being cleared or
                    // the reply from being handled.
                    hud.dismiss();
                }catch (Exception ignore){}
                mHud=null;

                // A successful reply with null data does nothing, and a failed reply with null
                // data shows no message.
                if(response.success.equals("true")){
                    if(response.data!=null){
                        appVersionData = response.data.app_version;
                        viewModel.appVersionData = response.data.app_version;
                        presenter.detectVersion();
                    }
                }else{
                    // The failure message is read from response.data and is shown only when data
                    // is present.
                    if(response.data!=null){
                        Toast.makeText(SettingActivity.this,response.data.message,Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try{
                    hud.dismiss();
                }catch (Exception ignore){}
                mHud=null;
                Toast.makeText(SettingActivity.this, getResources().getString(R.string.request_error),
                        Toast.LENGTH_SHORT).show();
            }
        }, AppInitType.class);
    }


    private void popUpdateDialog(String tip){
        PublicMessageConfirmDialog dialog = new PublicMessageConfirmDialog();
        dialog.title = "升级提示";
        dialog.message = tip;
        dialog.confirmString = "立即升级";
        dialog.cancelString = "谢谢,下次再说";
        dialog.callback = new PublicMessageConfirmDialog.PublicMessageConfirmContact() {
            @Override
            public void onConfirmClick() {
                // Confirm hands the layout's web view to the presenter to start the download;
                // cancel does nothing.
                presenter.startDownloadVersionAPK(webView);

            }

            @Override
            public void onCancelClick() {

            }
        };
        dialog.show(getSupportFragmentManager(),"update");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // A check that a stop cancelled before its reply starts again on return.
        if(mHud!=null){
            loadAppInitData();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(mRequest!=null){
            mRequest.cancel();
        }
        // The HUD is dismissed but mHud is not cleared, so onRestart still sees the interrupted
        // check and starts it again.
        if(mHud!=null){
            try{
                mHud.dismiss();
            }catch (Exception ignore){}
        }
    }
}
