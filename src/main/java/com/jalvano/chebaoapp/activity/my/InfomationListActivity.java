package com.jalvano.chebaoapp.activity.my;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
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
import com.jalvano.chebaoapp.activity.callcenter.CallcenterActivity;
import com.jalvano.chebaoapp.activity.homepage.SelectCityActivity;
import com.jalvano.chebaoapp.activity.login.LoginActivity;
import com.jalvano.chebaoapp.adapter.InfomationListAdapter;
import com.jalvano.chebaoapp.base.BaseActivity;
import com.jalvano.chebaoapp.bgaRefresh.BGAMeiTuanRefreshViewHolder;
import com.jalvano.chebaoapp.bgaRefresh.BGARefreshLayout;
import com.jalvano.chebaoapp.business.regionalization.CityIdModule;
import com.jalvano.chebaoapp.model.ErrorData;
import com.jalvano.chebaoapp.model.ErrorType;
import com.jalvano.chebaoapp.model.UserNotificationDataList;
import com.jalvano.chebaoapp.model.UserNotificationType;
import com.jalvano.chebaoapp.module.area.AreaDataManager;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.utils.HUDUtil;
import com.jalvano.chebaoapp.view.LoadingDialog;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Message-centre screen. It checks location and city service first, then loads the signed-in
 * user's messages page by page with pull-to-refresh and load-more, and shows the unread
 * online-consult count.
 */
public class InfomationListActivity extends BaseActivity implements View.OnClickListener,BGARefreshLayout.BGARefreshLayoutDelegate{

    @ViewInject(R.id.back)
    private Button btn_back;
    @ViewInject(R.id.top_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_consult_online)
    private TextView tv_consult_online;
    @ViewInject(R.id.tv_consult_phone)
    private TextView tv_consult_phone;
    @ViewInject(R.id.tv_consult_number)
    private TextView tv_consult_number;
    @ViewInject(R.id.listview)
    private ListView listview;
    @ViewInject(R.id.bt_open_location)
    private Button btOpenLocation;
    @ViewInject(R.id.iv_alert)
    private ImageView ivHintIcon;
    @ViewInject(R.id.bgaRefresh)
    private BGARefreshLayout mBGARefreshLayout;
    @ViewInject(R.id.ll_none)
    private LinearLayout ll_none;
    @ViewInject(R.id.bt_search_location)
    private Button btSearchLocation;
    @ViewInject(R.id.bt_change_city)
    private Button btChangeCity;
    @ViewInject(R.id.tv_hint_msg)
    private TextView tvHintMsg;
    @ViewInject(R.id.tv_status)
    private TextView tvStatus;
    @ViewInject(R.id.rl_container)
    private RelativeLayout rlContainer;
    @ViewInject(R.id.rl_main_container)
    private RelativeLayout rlMainContainer;

    private  String user_msg_url="";
    private int page=1;
    private int page_count;
    private List<UserNotificationDataList> infoList=new ArrayList<UserNotificationDataList>();
    private boolean isLogin;
    private String consult_phone = "4000-000-000";
    private Request mRequest;
    private InfomationListAdapter mAdapter;

    private CityIdModule cityIdModule;
    private LoadingDialog defineProgressDialog;

    /**
     * Request code for the app settings screen. When that screen returns, location is checked
     * again.
     */
    private int settingResultCode = 10011;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_infomation_list);
        ViewUtils.inject(this);
        // Registered before location runs, so a login or location broadcast that arrives during
        // setup is still delivered. One receiver object holds all four filters, and the single
        // unregisterReceiver in onDestroy removes all of them.
        registerBroadcast();
        //初始化下拉刷新
        initRefreshLayout();
        initNavigation();
        initLocationUI();
        // Runs last because its callbacks and initView use the views and listeners set up above.
        onLocation();
    }

    /*
   * 注册广播
   * */
    private void registerBroadcast(){
        //注册登录成功的广播
        IntentFilter filter2 = new IntentFilter();
        filter2.addAction("loginSuccess");
        registerReceiver(MyReceiver, filter2);
        //注册未读未知数的广播
        IntentFilter filter11 = new IntentFilter();
        filter11.addAction("conversion");
        registerReceiver(MyReceiver, filter11);
        //登录失败的广播
        IntentFilter filter3= new IntentFilter();
        filter3.addAction("loginFail");
        registerReceiver(MyReceiver,filter3);

        //定位成功刷新页面
        IntentFilter filter4 = new IntentFilter();
        filter4.addAction("tag_page_refresh");
        registerReceiver(MyReceiver,filter4);
    }

    /**
     * 初始化下拉刷新
     */
    private void initRefreshLayout(){
        mBGARefreshLayout.setDelegate(this);
        // 设置下拉刷新和上拉加载更多的风格
        BGAMeiTuanRefreshViewHolder meiTuanRefreshViewHolder = new BGAMeiTuanRefreshViewHolder(this, true);
        mBGARefreshLayout.setRefreshViewHolder(meiTuanRefreshViewHolder);
    }


    private void onLocation() {
        cityIdModule = new CityIdModule(this);
        cityIdModule.callback = new CityIdModule.CityIdModuleCallback() {
            @Override
            public void onComplete(String cityName, String cityId, boolean isCityOpenService, boolean isLocationSuccess, String msg) {

            }

            @Override
            public void onAllServicePage(boolean isLocationSuccess, boolean isCityOpenService, String cityName, String hintMsg, String statusMsg) {
                if (isLocationSuccess) {//获取定位成功
                    setLocationSuccessCityNoOpenUI(isCityOpenService, hintMsg, statusMsg);
                } else {//获取定位失败
                    setLocationFail(hintMsg, statusMsg);
                }
            }

            @Override
            public void onSeviceLocation(boolean isLocationSuccess, String cityName, boolean isCityOpenService, String hintMsg, String btnTitle, boolean isShowHint) {

            }
        };

        // Set before locating so the shared area manager can tell which page asked for location.
        AreaDataManager.currentPage = 2;
        // initView runs here only when a location is already known. Otherwise it runs later from
        // the callback, once the city is known to have service.
        if(!AreaDataManager.isLocationSuccess()){//未定位成功，重新定位
            cityIdModule.onLocation(getSupportFragmentManager());
        }else{
            initView();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result for this request code triggers a new location check, whatever resultCode is,
        // because the user may have changed the permission either way.
        if (requestCode == settingResultCode) {
            onLocation();
        }
    }

    private void initLocationUI() {
        btOpenLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(AreaDataManager.getAppDetailSettingIntent(InfomationListActivity.this), settingResultCode);
            }
        });
        btSearchLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InfomationListActivity.this, SelectCityActivity.class);
                startActivity(intent);
            }
        });
        btChangeCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InfomationListActivity.this, SelectCityActivity.class);
                startActivity(intent);
            }
        });
    }

    /*定位失败*/
    private void setLocationFail(String hintMsg, String statusMsg) {
        ivHintIcon.setImageResource(R.mipmap.ic_alert);
        tvHintMsg.setText(hintMsg);
        rlMainContainer.setVisibility(View.GONE);
        rlContainer.setVisibility(View.VISIBLE);
        btChangeCity.setVisibility(View.GONE);
        btSearchLocation.setVisibility(View.VISIBLE);
        btOpenLocation.setVisibility(View.VISIBLE);
        tvStatus.setText(statusMsg);
    }

    private void setLocationSuccessCityNoOpenUI(boolean isCityOpenService, String hintMsg,
                                                String statusMsg) {
        if (isCityOpenService) {//开通服务
            onCityOpenServiceUI();
        }else{
            ivHintIcon.setImageResource(R.mipmap.ic_city_no_service);
            rlMainContainer.setVisibility(View.GONE);
            rlContainer.setVisibility(View.VISIBLE);
            btChangeCity.setVisibility(View.VISIBLE);
            btSearchLocation.setVisibility(View.GONE);
            btOpenLocation.setVisibility(View.GONE);
            tvHintMsg.setText(hintMsg);
            tvStatus.setText(statusMsg);
        }
    }

    /**
     * Shows the message list and loads it. It runs from both the location callback and the
     * "tag_page_refresh" broadcast, so initView can run more than once.
     */
    private void onCityOpenServiceUI() {
        try {
            rlMainContainer.setVisibility(View.VISIBLE);
            rlContainer.setVisibility(View.GONE);
            initView();
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * 设置导航栏
     */
    private void initNavigation(){
        tv_title.setText("消息中心");
        btn_back.setVisibility(View.VISIBLE);
        btn_back.setOnClickListener(this);
    }

    private void initView(){
        // Uses the stored city state, where only the string "1" means the service is open. A
        // missing value falls through to the no-service layout.
        String state=(String)Hawk.get("is_open");
        String serviceCityName=(String)Hawk.get("city_name");
        if(state!=null&&state.equals("1")){
            rlMainContainer.setVisibility(View.VISIBLE);
            rlContainer.setVisibility(View.GONE);
        }else{
            rlContainer.setVisibility(View.VISIBLE);
            btSearchLocation.setVisibility(View.GONE);
            btOpenLocation.setVisibility(View.GONE);
            ivHintIcon.setImageResource(R.mipmap.ic_city_no_service);
            // The city name is taken from storage as it stands. If it is missing, the text is
            // built from whatever value Hawk returned.
            tvHintMsg.setText("\"" + serviceCityName + "\"" + "未开通集群车宝服务");
            tvStatus.setText("无法完成操作");
            rlMainContainer.setVisibility(View.GONE);
        }
        isLogin=(boolean)Hawk.get("isLogin",false);
        user_msg_url= CustomConfig.getServerip()+"/user-msg/msg-count";
        tv_consult_online.setOnClickListener(this);
        tv_consult_phone.setOnClickListener(this);
        //初始化数据
        mAdapter=new InfomationListAdapter(this,infoList);
        listview.setAdapter(mAdapter);
        // Messages load only when signed in. Otherwise the login screen opens, and its
        // "loginSuccess" broadcast starts the load later.
        if(isLogin){
            loadUserMsg(page);
        }else{
            Intent intent=new Intent(InfomationListActivity.this, LoginActivity.class);
            startActivity(intent);
        }
        // The unread consult count is read from storage with a default of 0. The badge is hidden
        // unless the count is positive.
        int number=Integer.valueOf((int)Hawk.get("conversation_number",0));
        if(number>0){
            tv_consult_number.setVisibility(View.VISIBLE);
            tv_consult_number.setText(""+number);
        }else{
            tv_consult_number.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                InfomationListActivity.this.finish();
                break;
            case R.id.tv_consult_online://在线咨询
                Intent broker_intent=new Intent(InfomationListActivity.this, CallcenterActivity.class);
                startActivity(broker_intent);
                // Opening online consult counts as reading, so the stored count is reset and the
                // badge is hidden right away.
                Hawk.put("conversation_number",0);
                tv_consult_number.setVisibility(View.GONE);
                break;
            case R.id.tv_consult_phone://拨打电话
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + consult_phone));
                startActivity(intent);
                break;
        }
    }

    /**
     * The page parameter hides the field, so the listener below checks the page actually
     * requested. For example, a load-more for page 3 appends and does not clear.
     */
    private void loadUserMsg(int page){
        final KProgressHUD hud = HUDUtil.showWaitingHUD(this, "正在加载消息列表");
        mRequest = NetRequest.loadUserMsg(this, user_msg_url, page, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The HUD may already be gone if the activity is closing, so errors from dismiss
                // are ignored.
                try {
                    hud.dismiss();
                } catch (Exception e) {
                }
                if (mBGARefreshLayout != null) {
                    // Ends only the gesture that started this request, load-more or pull-refresh,
                    // so the other indicator is left alone.
                    if (mBGARefreshLayout.isLoadingMore()) {
                        mBGARefreshLayout.endLoadingMore();

                    } else {
                        mBGARefreshLayout.endRefreshing();
                    }
                }
                JSONObject jsonObject;
                try {
                    // A body that is not JSON stops handling after the indicators are reset, and
                    // the list stays as it was.
                    jsonObject = new JSONObject(response);
                }catch (Exception e){
                    e.printStackTrace();
                    return;
                }
                // optString returns the flag as text, so both a boolean true and the string "true"
                // pass this check.
                if(jsonObject.optString("success").equals("true")){
                    UserNotificationType userNotificationType = new Gson().fromJson(response,UserNotificationType.class);
                    // Kept for onBGARefreshLayoutBeginLoadingMore, which stops asking once page
                    // goes past this count.
                    page_count = userNotificationType.page_count;
                    List<UserNotificationDataList> list=userNotificationType.data;
                    if(list!=null&&list.size()>0){
                        ll_none.setVisibility(View.GONE);
                        listview.setVisibility(View.VISIBLE);
                        // Only a first-page load replaces the list. Later pages are appended after
                        // it.
                        if (page == 1) {
                            infoList.clear();
                        }
                        infoList.addAll(list);
                        //处理已读
                        String readedMsgIds = (String) Hawk.get("notify_has_read", "");
                        String[] msgArray = readedMsgIds.split(",");
                        // Checks every stored id against every loaded message. The cost grows with
                        // both counts, and because it runs over the whole list, messages loaded
                        // earlier are marked as well.
                        for (int i = 0;i < msgArray.length;i++) {
                            for (int j = 0; j < infoList.size(); j++) {
                                if (msgArray[i].equals(infoList.get(j).push_number)) {
                                    infoList.get(j).is_read = 1;
                                }
                            }
                        }

                    }else{
                        // An empty page shows the empty view even on load-more, which hides any
                        // rows already loaded.
                        ll_none.setVisibility(View.VISIBLE);
                        listview.setVisibility(View.GONE);
                    }
                    mAdapter.notifyDataSetChanged();
                }else{
                    ErrorType errorType= new Gson().fromJson(response,ErrorType.class);
                    ErrorData  errorData=errorType.data;
                    // Status "401" means the session is no longer valid. The user is sent to log
                    // in, and the list reloads on the following "loginSuccess" broadcast.
                    if(errorData.status.equals("401")){
                        Toast.makeText(InfomationListActivity.this,"请重新登录",Toast.LENGTH_SHORT).show();
                        Intent intent_login=new Intent(InfomationListActivity.this,LoginActivity.class);
                        startActivity(intent_login);
                    }else{
                        Toast.makeText(InfomationListActivity.this,errorData.message,Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    hud.dismiss();
                } catch (Exception e) {
                }
                if (mBGARefreshLayout != null) {
                    if (mBGARefreshLayout.isLoadingMore()) {
                        mBGARefreshLayout.endLoadingMore();
                    } else {
                        mBGARefreshLayout.endRefreshing();
                    }
                }
                Toast.makeText(InfomationListActivity.this, getResources().getString(R.string.request_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private BroadcastReceiver MyReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // "loginSuccess" reloads whatever page the field currently holds, not always page 1.
            if(intent.getAction().equals("loginSuccess")){
                loadUserMsg(page);
            }else if("tag_page_refresh".equals(intent.getAction())){
                try {
                    onCityOpenServiceUI();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }else if(intent.getAction().equals("conversion")){
                // The count was already stored by the sender. The badge is shown even when that
                // count is 0.
                int number=Integer.valueOf((int)Hawk.get("conversation_number",0));
                tv_consult_number.setVisibility(View.VISIBLE);
                tv_consult_number.setText(""+number);
            }else if(intent.getAction().equals("loginFail")){
                // If login fails, this screen closes, because it cannot be used without a user.
                InfomationListActivity.this.finish();
            }
        }
    };

    @Override
    protected void onStop() {
        super.onStop();
        //volley 取消该页面的请求
        if (mRequest!=null){
            // Stops a pending load so its listener does not update this screen while it is not
            // visible.
            mRequest.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //解注册
        unregisterReceiver(MyReceiver);
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Pull-to-refresh always starts again from page 1, which clears the list when the response
        // arrives.
        page = 1;
        loadUserMsg(page);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // The field is moved forward before the check, so page_count stands for the last valid
        // page number. For example, with page_count 3 and page 3 shown, page becomes 4 and no
        // request is sent.
        page++;
        if(page > page_count){
            Toast.makeText(this,"没有更多数据",Toast.LENGTH_SHORT).show();
            mBGARefreshLayout.endLoadingMore();
            // Returning false tells the refresh layout that no load-more is running.
            return false;
        }else{
            loadUserMsg(page);
        }
        return true;
    }
}
