/*
 * Shows the user's protection list, but only after a location check and a login check. onCreate
 * sets up the title, the list footer and the location buttons, then calls onLocation. If no
 * location is stored, onLocation starts CityIdModule, and its callback shows the failure panel,
 * the city-not-open panel or the main container. If a location is stored, it calls initView
 * directly. initView checks the stored open flag, builds the URL, sets the adapter and loads the
 * list or sends the user to login, and broadcasts later reload the list or rerun the open-city
 * path.
 */
package com.jalvano.chebaoapp.activity.jekunprotection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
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
import com.jalvano.chebaoapp.activity.homepage.SelectCityActivity;
import com.jalvano.chebaoapp.activity.login.LoginActivity;
import com.jalvano.chebaoapp.adapter.MyJekunProtectionListAdapter;
import com.jalvano.chebaoapp.base.BaseActivity;
import com.jalvano.chebaoapp.business.regionalization.CityIdModule;
import com.jalvano.chebaoapp.model.ErrorData;
import com.jalvano.chebaoapp.model.ErrorType;
import com.jalvano.chebaoapp.model.JekunProtectionListData;
import com.jalvano.chebaoapp.model.JekunProtectionListType;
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

public class MyJekunProtectionListActivity extends BaseActivity implements View.OnClickListener{

    @ViewInject(R.id.back)
    private Button btn_back;
    @ViewInject(R.id.top_title)
    private TextView tv_title;

    @ViewInject(R.id.ll_invalid_protection)
    private LinearLayout ll_invalid_protection;
    @ViewInject(R.id.btn_handle)
    private Button btn_handle;

    @ViewInject(R.id.rl_none)
    private RelativeLayout rl_none;

    @ViewInject(R.id.listview)
    private ListView listview;

    private String my_jekun_protection_url = "";
    /**
     * The adapter holds this same list, so loadMyJekunProtection clears and refills it in place
     * and then notifies the adapter.
     */
    public List<JekunProtectionListData> jekunProtectionList = new ArrayList<JekunProtectionListData>();
    /**
     * Sent as the status parameter; this screen always asks for valid records, and invalid ones
     * are on MyInvalidJekunProtectionActivity.
     */
    private String status = "valid";

    private Request mRequest;
    private MyJekunProtectionListAdapter mAdapter;
    private LoadingDialog defineProgressDialog;

    private boolean isLogin;

    @ViewInject(R.id.rl_container)
    private RelativeLayout rlContainer;//异常提示页面
    @ViewInject(R.id.rl_main_container)
    private RelativeLayout rlMainContainer;//有服务城市的主要业务页面容器
    @ViewInject(R.id.tv_hint_msg)
    private TextView tvHintMsg;//文案提示
    @ViewInject(R.id.tv_status)
    private TextView tvStatus;
    @ViewInject(R.id.bt_search_location)
    private Button btSearchLocation;//搜索定位
    @ViewInject(R.id.bt_open_location)
    private Button btOpenLocation;//打开定位设置
    @ViewInject(R.id.bt_change_city)
    private Button btChangeCity;//切换城市
    @ViewInject(R.id.iv_alert)
    private ImageView ivHintIcon;


    private CityIdModule cityIdModule;
    /**
     * Request code for the settings screen; onActivityResult matches it to rerun onLocation.
     */
    private int settingResultCode = 10011;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_jekun_protection_list);
        ViewUtils.inject(this);
        // Read at creation and read again in initView, so a later login is also seen there, not
        // only through the "loginSuccess" broadcast.
        isLogin = Hawk.get("isLogin", false);
        initNavigation();
        initListView();
        initLocationUI();
        // onLocation calls initView, at once or once the city is known, so the list loads once.
        onLocation();
        registerBradcast();
    }

    private void initListView() {
        // onCreate calls this before onLocation, so the footer is in place before initView sets
        // the adapter.
        View view = View.inflate(this, R.layout.footer_my_jekun_protection_list, null);
        LinearLayout ll = (LinearLayout) view.findViewById(R.id.ll);
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyJekunProtectionListActivity.this, MyInvalidJekunProtectionActivity.class);
                startActivity(intent);
            }
        });
        listview.addFooterView(view);
    }

    private void initNavigation() {
        tv_title.setText("我的保障");

        btn_back.setVisibility(View.VISIBLE);
        btn_back.setOnClickListener(this);
    }

    /**
     * loginSuccess and updateMyJekunProtectionList reload the list with the URL that initView set;
     * tag_page_refresh reruns the open-city path, which calls initView again.
     */
    private BroadcastReceiver MyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("loginSuccess")) {
                loadMyJekunProtection();
            } else if ("tag_page_refresh".equals(intent.getAction())) {
                try {
                    onCityOpenServiceUI();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else if (intent.getAction().equals("updateMyJekunProtectionList")) {
                loadMyJekunProtection();
            }
        }
    };

    /**
     * 注册广播
     */
    private void registerBradcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("loginSuccess");
        filter.addAction("updateMyJekunProtectionList");
        filter.addAction("tag_page_refresh");
        // Registered once in onCreate and unregistered in onDestroy, so the two calls must stay
        // paired.
        registerReceiver(MyReceiver, filter);
    }

    /**
     * 定位
     */
    private void onLocation() {
        cityIdModule = new CityIdModule(this);
        cityIdModule.callback = new CityIdModule.CityIdModuleCallback() {
            @Override
            public void onSeviceLocation(boolean isLocationSuccess, String cityName, boolean isCityOpen, String hintMsg, String btnTitle, boolean isShowHint) {
            }

            @Override
            public void onAllServicePage(boolean isLocationSuccess, boolean isCityOpen, String cityName, String hintMsg, String statusMsg) {
                if (isLocationSuccess) {
                    // A successful fix goes to the open/not-open display; a failure shows the
                    // retry panel with the hint text as the message.
                    setLocationSuccessCityNoOpenUI(isCityOpen, hintMsg, statusMsg);
                } else {
                    setLocationFail(hintMsg, statusMsg);
                }
            }

            @Override
            public void onComplete(String cityName, String cityId, boolean isCityOpen, boolean isLocationSuccess,
                                   String message) {
            }
        };
        AreaDataManager.currentPage = 2;
        // With a stored location the city check happens at once in initView; otherwise the
        // CityIdModule callback decides what is shown.
        if (!AreaDataManager.isLocationSuccess()) {
            //开始定位
            cityIdModule.onLocation(getSupportFragmentManager());
        } else {
            initView();
        }
    }

    private void initLocationUI(){
        btOpenLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The return from settings comes back through onActivityResult, which retries the
                // location so a newly granted permission takes effect.
                startActivityForResult(AreaDataManager.getAppDetailSettingIntent(MyJekunProtectionListActivity.this), settingResultCode);
            }
        });
        btSearchLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyJekunProtectionListActivity.this, SelectCityActivity.class);
                startActivity(intent);
            }
        });
        btChangeCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //进入切换城市页面
                Intent i = new Intent(MyJekunProtectionListActivity.this, SelectCityActivity.class);
                startActivity(i);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so any return from the settings screen triggers a new
        // attempt.
        if (requestCode == settingResultCode) {
            onLocation();
        }
    }

    /**
     * 定位失败，UI显示
     */
    private void setLocationFail(String hintMsg, String statusMsg) {
        //隐藏默认组件
        ivHintIcon.setImageResource(R.mipmap.ic_alert);
        tvHintMsg.setText(hintMsg);
        // The failure panel offers searching for a city and opening settings, but not changing
        // city.
        rlMainContainer.setVisibility(View.GONE);
        rlContainer.setVisibility(View.VISIBLE);
        btChangeCity.setVisibility(View.GONE);
        btSearchLocation.setVisibility(View.VISIBLE);
        btOpenLocation.setVisibility(View.VISIBLE);
        tvStatus.setText(statusMsg);
    }

    /**
     * 定位成功但城市没开通，UI显示
     *
     * @param isOpen      true表示开通城市，false表示没开通城市
     * @param hintMsg  提示文案
     * @param statusMsg 状态文案
     */
    private void setLocationSuccessCityNoOpenUI(boolean isOpen, String hintMsg,
                                                String statusMsg) {
        if (isOpen) {
            // The open case goes through onCityOpenServiceUI, and so through initView, which
            // checks the stored is_open flag again.
            onCityOpenServiceUI();
        } else {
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

    private void onCityOpenServiceUI() {
        // Any exception from the view changes or initView is printed and swallowed, so a
        // broadcast-driven refresh does not end the screen.
        try {
            rlMainContainer.setVisibility(View.VISIBLE);
            rlContainer.setVisibility(View.GONE);
            initView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        // Both values come from Hawk storage; a null is_open counts as not open, so only "1" shows
        // the main container.
        String is_open = Hawk.get("is_open");
        String cityName = Hawk.get("city_name");
        if (is_open != null && is_open.equals("1")) {//城市已开通服务
            rlMainContainer.setVisibility(View.VISIBLE);
            rlContainer.setVisibility(View.GONE);
        }else{//城市未开通服务
            rlContainer.setVisibility(View.VISIBLE);
            btSearchLocation.setVisibility(View.GONE);
            btOpenLocation.setVisibility(View.GONE);
            ivHintIcon.setImageResource(R.mipmap.ic_city_no_service);
            // The not-open message puts the stored city name in quotes.
            tvHintMsg.setText("\"" + cityName +"\"" + "未开通集群车宝服务");
            tvStatus.setText("无法完成操作");
            rlMainContainer.setVisibility(View.GONE);
        }
        my_jekun_protection_url = CustomConfig.getServerip() + "/my-jekun-protection";

        ll_invalid_protection.setOnClickListener(this);
        btn_handle.setOnClickListener(this);

        // Each run of initView makes a new adapter over the same jekunProtectionList.
        mAdapter = new MyJekunProtectionListAdapter(this, jekunProtectionList);
        listview.setAdapter(mAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JekunProtectionListData data = (JekunProtectionListData) parent.getAdapter().getItem(position);
                if (data != null) {
                    Intent intent = new Intent(MyJekunProtectionListActivity.this, MyJekunProtectionDetailActivity.class);
                    intent.putExtra(MyJekunProtectionDetailActivity.ID, data.id);
                    startActivity(intent);
                }
            }
        });

        isLogin = Hawk.get("isLogin", false);
        // When the user is not logged in, the login screen opens and the list loads later through
        // the loginSuccess broadcast.
        if (isLogin) {
            loadMyJekunProtection();
        } else {
            Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(MyJekunProtectionListActivity.this, LoginActivity.class);
            startActivity(intent);
        }
    }

    private void loadMyJekunProtection() {
        // Both listeners dismiss the HUD inside a try, so a failing dismiss cannot stop the rest
        // of the handler.
        final KProgressHUD hud = HUDUtil.showWaitingHUD(this, "正在加载数据");
        mRequest = NetRequest.loadMyJekunProtection(this, my_jekun_protection_url, status, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    hud.dismiss();
                } catch (Exception ex) {
                }
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }

                // optString gives "" when the field is missing, so a missing field takes the error
                // branch.
                String result = jsonObject.optString("success");

                if (result.equals("true")) {
                    Gson gson = new Gson();
                    JekunProtectionListType type = gson.fromJson(response, JekunProtectionListType.class);
                    List<JekunProtectionListData> list = type.data;
                    // A non-empty list replaces the contents; an empty or null list hides the list
                    // view and shows rl_none, and the old entries stay in memory but are not
                    // shown.
                    if (list != null && list.size() > 0) {
                        listview.setVisibility(View.VISIBLE);
                        rl_none.setVisibility(View.GONE);
                        jekunProtectionList.clear();
                        jekunProtectionList.addAll(list);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        listview.setVisibility(View.GONE);
                        rl_none.setVisibility(View.VISIBLE);
                    }
                } else {
                    Gson gson = new Gson();
                    // The error body is parsed again as ErrorType; status "401" opens login and
                    // any other status shows the server's message.
                    ErrorType type = gson.fromJson(response, ErrorType.class);
                    ErrorData data = type.data;
                    if (data.status.equals("401")) {
                        Toast.makeText(MyJekunProtectionListActivity.this, "请重新登录", Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(MyJekunProtectionListActivity.this, LoginActivity.class));

                    } else {
                        Toast.makeText(MyJekunProtectionListActivity.this, data.message, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    hud.dismiss();
                } catch (Exception ex) {
                }
                Toast.makeText(MyJekunProtectionListActivity.this, getResources().getString(R.string.request_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                this.finish();
                break;
            case R.id.btn_handle:
                // Opens the same protection list that the detail screen uses for pending records.
                Intent intent = new Intent(this, JekunProtectionListActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_invalid_protection:
                startActivity(new Intent(this, MyInvalidJekunProtectionActivity.class));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the latest request is cancelled, since each load replaces mRequest.
        if (mRequest != null)
            mRequest.cancel();

        unregisterReceiver(MyReceiver);
    }
}
