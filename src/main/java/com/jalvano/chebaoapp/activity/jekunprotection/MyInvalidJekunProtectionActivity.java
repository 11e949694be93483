/*
 * Shows the user's protection items with status "invalid" in a ListView, loaded from the
 * my-jekun-protection endpoint, and opens the detail screen for a tapped item by its id. Login
 * state is read once from Hawk in onCreate. When the user is not logged in, the screen opens
 * login. A later "loginSuccess" broadcast then triggers the load, while "loginFail" closes this
 * screen. The receiver is registered in onCreate and unregistered in onDestroy, which also cancels
 * the pending list request.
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
import com.jalvano.chebaoapp.activity.login.LoginActivity;
import com.jalvano.chebaoapp.adapter.MyJekunProtectionListAdapter;
import com.jalvano.chebaoapp.base.BaseActivity;
import com.jalvano.chebaoapp.model.ErrorData;
import com.jalvano.chebaoapp.model.ErrorType;
import com.jalvano.chebaoapp.model.JekunProtectionListData;
import com.jalvano.chebaoapp.model.JekunProtectionListType;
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

public class MyInvalidJekunProtectionActivity extends BaseActivity implements View.OnClickListener {

    //已失效保障
    @ViewInject(R.id.top_title)
    private TextView tv_title;
    @ViewInject(R.id.back)
    private Button btn_back;

    @ViewInject(R.id.listview)
    private ListView listview;
    @ViewInject(R.id.ll_invalid_none)
    private LinearLayout ll_none;

    private MyJekunProtectionListAdapter mAdapter;
    private Request mRequest;

    /**
     * A snapshot of the Hawk "isLogin" flag taken in onCreate; later login changes reach this
     * screen only through the broadcasts.
     */
    private boolean isLogin;

    private String my_jekun_protection_url = "";
    /**
     * Sent as the status filter of the list request.
     */
    private String status = "invalid";//invalid 已失效
    /**
     * Backing list shared with mAdapter; it is cleared and refilled in place, so the adapter keeps
     * the same reference.
     */
    public List<JekunProtectionListData> jekunProtectionList = new ArrayList<>();

    @ViewInject(R.id.rl_container)
    private RelativeLayout rlContainer;
    @ViewInject(R.id.rl_main_container)
    private RelativeLayout rlMainContainer;

    private LoadingDialog defineProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_jekun_protection_list);
        ViewUtils.inject(this);
        isLogin = Hawk.get("isLogin", false);
        // The receiver is registered before initView, which may open the login screen, so the
        // login broadcasts are already caught by then.
        registerBradcast();
        initView();
    }

    /**
     * 注册广播接收事件
     */
    private void registerBradcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("loginSuccess");
        filter.addAction("loginFail");
        registerReceiver(MyReceiver, filter);
    }

    private void initView() {
        // The shared list layout has two containers, and this screen uses only the main one.
        rlContainer.setVisibility(View.GONE);
        rlMainContainer.setVisibility(View.VISIBLE);

        my_jekun_protection_url = CustomConfig.getServerip() + "/my-jekun-protection";
        tv_title.setText("已失效保障");
        btn_back.setVisibility(View.VISIBLE);
        btn_back.setOnClickListener(this);

        mAdapter = new MyJekunProtectionListAdapter(this, jekunProtectionList);
        listview.setAdapter(mAdapter);

        if (isLogin) {
            loadMyJekunProtection();
        } else {
            Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(MyInvalidJekunProtectionActivity.this, LoginActivity.class));
        }
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Items come from the adapter; a null item is ignored, and otherwise its id goes
                // to the detail screen as the "id" extra.
                JekunProtectionListData data = (JekunProtectionListData) parent.getAdapter().getItem(position);
                if (data != null) {
                    Intent intent = new Intent(MyInvalidJekunProtectionActivity.this, MyJekunProtectionDetailActivity.class);
                    intent.putExtra("id", data.id);
                    startActivity(intent);
                }
            }
        });
    }

    private void loadMyJekunProtection() {
        final KProgressHUD hud = HUDUtil.showWaitingHUD(MyInvalidJekunProtectionActivity.this,"正在加载数据");
        // The response arrives as a raw string so the success flag can be checked before Gson maps
        // it to either the list type or the error type.
        mRequest = NetRequest.loadMyJekunProtection(MyInvalidJekunProtectionActivity.this, my_jekun_protection_url,status,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Any exception while dismissing the HUD is ignored so that it cannot stop
                        // the response handling below.
                        try {
                            hud.dismiss();
                        }catch (Exception e){}
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(response);
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                        if (jsonObject.optString("success").equals("true")) {
                            JekunProtectionListType jekunProtectionListType = new Gson().fromJson(response, JekunProtectionListType.class);
                            List<JekunProtectionListData> list = jekunProtectionListType.data;
                            // A null or empty list shows the empty-state view and hides the list;
                            // earlier items stay in jekunProtectionList but are not visible.
                            if (list != null && list.size() > 0) {
                                ll_none.setVisibility(View.GONE);
                                listview.setVisibility(View.VISIBLE);
                                jekunProtectionList.clear();
                                jekunProtectionList.addAll(list);
                                mAdapter.notifyDataSetChanged();
                            } else {
                                ll_none.setVisibility(View.VISIBLE);
                                listview.setVisibility(View.GONE);
                            }
                        } else {
                            ErrorType errorType = new Gson().fromJson(response, ErrorType.class);
                            ErrorData errorData = errorType == null ? null : errorType.data;
                            // An error body without data shows the generic request error. A 401 sends the user to
                            // log in, and a later "loginSuccess" broadcast reloads the list.
                            if (errorData != null && "401".equals(errorData.status)) {
                                Toast.makeText(MyInvalidJekunProtectionActivity.this, "请重新登录", Toast.LENGTH_SHORT).show();
                                startActivity(new Intent(MyInvalidJekunProtectionActivity.this, LoginActivity.class));
                            } else {
                                Toast.makeText(MyInvalidJekunProtectionActivity.this, errorData != null ? errorData.message : getResources().getString(R.string.request_error), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        try {
                            hud.dismiss();
                        }catch (Exception e){}
                        // Volley-level failures show the generic request_error text.
                        Toast.makeText(MyInvalidJekunProtectionActivity.this, getResources().getString(R.string.request_error), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    private BroadcastReceiver MyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // loginSuccess reloads the list, and loginFail finishes this screen.
            if (intent.getAction().equals("loginSuccess")) {
                //登录成功后加载数据
                loadMyJekunProtection();
            } else if (intent.getAction().equals("loginFail")) {
                finish();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling keeps Volley from delivering a late response to the destroyed screen, and
        // unregistering pairs with registerBradcast in onCreate.
        if (mRequest != null) mRequest.cancel();
        unregisterReceiver(MyReceiver);
    }
}
