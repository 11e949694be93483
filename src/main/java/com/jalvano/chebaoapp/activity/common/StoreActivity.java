/*
 * Shows a paged list of stores around the user and opens a store's detail page when a row is
 * tapped. A location callback records the user's coordinates and then calls storeList, which sends
 * them with page and per_page to the stores endpoint. The response handler either replaces or
 * appends to storeList, depending on pullType, and refreshes the adapter. Swiping down reloads
 * page 1, swiping up asks for the next page until page_count is passed, and a failed up-swipe
 * rolls page back. The three sort tabs share one highlight colour, and clearAll resets them before
 * the clicked tab is marked.
 */
package com.jalvano.chebaoapp.activity.common;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.NaviLatLng;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.adapter.PopupAdapter;
import com.jalvano.chebaoapp.adapter.StoreAdapter;
import com.jalvano.chebaoapp.base.BaseActivity;
import com.jalvano.chebaoapp.business.amap.AmapLocationModule;
import com.jalvano.chebaoapp.control.TTSController;
import com.jalvano.chebaoapp.model.ErrorData;
import com.jalvano.chebaoapp.model.ErrorType;
import com.jalvano.chebaoapp.model.StoreListData;
import com.jalvano.chebaoapp.model.StoreListType;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.utils.StartNaviConfig;
import com.jalvano.chebaoapp.view.PopupButton;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Handles the back button and the three sort tabs itself through onClick; list rows and refresh
 * gestures use their own listeners set up in initView.
 */
public class StoreActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.tv_area_sort)
    private PopupButton btn_popup;
    @ViewInject(R.id.tv_distance_sort)
    private TextView tv_distance_sort;
    @ViewInject(R.id.lv_shop)
    private ListView listView;
    @ViewInject(R.id.tv_default_sort)
    private TextView tv_default_sort;
    @ViewInject(R.id.swipyrefreshlayout)
    private SwipyRefreshLayout swipyRefreshLayout;

    private Context context;
    private Button btn_back;
    private TextView tv_title;
    private StoreAdapter mAdapter;

    /**
     * Base of the store detail page; onItemClick appends the tapped store's id and "&from=app", so
     * store id 12 ends in "store_id=12&from=app".
     */
    private String store_detail_url = "http://wap.carshop.example/store/intro?store_id=";

    //导航
    private AMapNavi mAmapNavi;

    private AMapNaviListener mAmapNaviListener;

    private List<NaviLatLng> mStartPoints = new ArrayList<NaviLatLng>();// 起点
    private List<NaviLatLng> mEndPoints = new ArrayList<NaviLatLng>();// 终点
    /**
     * Set only by a successful location fix, so it stays null until one arrives.
     */
    private NaviLatLng mStartPoint;
    private NaviLatLng mEndPoint;
    //经度
    private double user_longitude = 0.0;
    //纬度
    private double user_latitude = 0.0;

    private ProgressDialog mProgressDialog;

    private LinearLayout ll_sure;


    /**
     * Mutated in place by the response handler and given to StoreAdapter once in initView, so
     * later changes reach the list through notifyDataSetChanged.
     */
    private List<StoreListData> storeList = new ArrayList<StoreListData>();
    /**
     * Filled in initView from the configured server address plus "/stores"; storeList must not run
     * before that.
     */
    private String STORE_LIST="";
    /**
     * Holds only the most recent request, which is the one onStop cancels.
     */
    private Request mRequest;
    
    private String store_id = "";

    /**
     * Read by the response and error listeners when they fire, so it reflects the last direction
     * set before the request went out.
     */
    private int pullType = 1; //下拉或上拉  1是下拉  0是上拉
    private int per_page = 20; //一页的数量
    private int page = 1; //页面
    /**
     * Starts at 1, so an up-swipe before any successful response is refused as having no more
     * data.
     */
    private int page_count=1; //总页数
    
    private AmapLocationModule locationModule = null;

    /**
     * ViewUtils.inject must run before initView, because listView and swipyRefreshLayout are only
     * ever assigned by injection.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store);

        ViewUtils.inject(this);
        context = this;
        initView();
    }

    private void initView() {

        locationModule = new AmapLocationModule(context);
        // On a fix, the coordinates go both into the navigation start point and into
        // user_longitude/user_latitude, which storeList sends, and then the first page is loaded.
        locationModule.callback = new AmapLocationModule.AmapLocationModuleCallback() {
            @Override
            public void onRequestLocationSuccess(double longitude, double latitude) {
                mStartPoint = new NaviLatLng(latitude, longitude);
                user_latitude = latitude;
                user_longitude = longitude;
                mStartPoints.clear();
                mStartPoints.add(mStartPoint);
                storeList();
            }

            @Override
            public void onRequestLocationFail() {
                // With the location permission the module's alternative method is tried; without
                // it the list is loaded with whatever coordinates are held, 0.0 each if no fix
                // ever arrived.
                if (EasyPermissions.hasPermissions(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    //调用高德SDK备用定位方式
                    locationModule.alternativeLocation();
                } else {
                    //无定位权限
                    mStartPoints.clear();
                    mStartPoints.add(mStartPoint);
                    storeList();
                    Toast.makeText(context, "无法获取您的位置信息", Toast.LENGTH_SHORT).show();
                }
            }
        };

        //高德SDK备用定位失败回调
        locationModule.setAlternativeLocationCallBack(new AmapLocationModule.AlternativeLocationCallBack() {
            // Gives up on location and loads the list the same way as the no-permission branch.
            @Override
            public void AlternativeLocationFial() {
                mStartPoints.clear();
                mStartPoints.add(mStartPoint);
                storeList();
                Toast.makeText(context, "无法获取您的位置信息", Toast.LENGTH_SHORT).show();
            }
        });


        STORE_LIST= CustomConfig.getServerip()+"/stores";


        // 标题
        tv_title = (TextView) findViewById(R.id.top_title);
        tv_title.setText("门店");

        // 返回按钮
        btn_back = (Button) findViewById(R.id.back);
        btn_back.setVisibility(View.VISIBLE);
        btn_back.setOnClickListener(this);

        ll_sure = (LinearLayout) findViewById(R.id.ll_sure);
        ll_sure.setVisibility(View.GONE);

        // 按钮
        tv_default_sort = (TextView)findViewById(R.id.tv_default_sort);
        btn_popup = (PopupButton) findViewById(R.id.tv_area_sort);
        tv_distance_sort = (TextView)findViewById(R.id.tv_distance_sort);

        // Default sort starts highlighted, in the same colour onClick uses for the chosen tab.
        tv_default_sort.setTextColor(Color.parseColor("#3397e7"));

        tv_default_sort.setOnClickListener(this);

        btn_popup.setOnClickListener(this);

        tv_distance_sort.setOnClickListener(this);

        mAdapter = new StoreAdapter(this, storeList);

        listView.setAdapter(mAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Taken from the adapter rather than storeList by index, so the row shown is the
                // row opened.
                StoreListData temp = (StoreListData)adapterView.getAdapter().getItem(i);

                if (temp != null) {
                    store_id = temp.store_id;
                    String url = store_detail_url + store_id+"&from=app";
                    Intent intent = new Intent(StoreActivity.this, CommonWebViewActivity.class);
                    intent.putExtra("URL", url);//传递URL参数
                    intent.putExtra("name", "分店概况");
                    startActivity(intent);
                }
                
            }
        });


        swipyRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {

                // TOP means pull-down: reset to page 1 and switch to replace mode so the reply
                // overwrites the list.
                if (direction == SwipyRefreshLayoutDirection.TOP) {

                    page = 1;
                    pullType = 1;
                    storeList();
                } else {
                    //increase page
                    page++;
                    // With page_count 3 and page 3 loaded, an up-swipe makes page 4, which is over
                    // 3, so the spinner stops and nothing is requested.
                    if (page > page_count) {
                        Toast.makeText(StoreActivity.this, "没有更多数据", Toast.LENGTH_SHORT).show();
                        swipyRefreshLayout.setRefreshing(false);
                    } else {
                        pullType = 0;
                        storeList();
                    }

                }
            }
        });


    }

    @Override
    public void onResume(){
        super.onResume();
    }

    private void initVideo() {
        setVolumeControlStream(AudioManager.STREAM_MUSIC); //设置音频输出设备为STREAM_MUSIC,也就是多媒体

        //获取AMapNavi实例
        mAmapNavi = AMapNavi.getInstance(this);
        //TTS控制器初始化
        TTSController mTtsController = TTSController.getInstance(this);
        mTtsController.init();
        AMapNavi.getInstance(this).setAMapNaviListener(mTtsController);

    }

    /**
     * Requests page `page` of per_page stores around user_longitude/user_latitude; the other
     * literal arguments are passed unchanged. Volley delivers both listeners on the main thread,
     * so they may touch views directly.
     */
    private void storeList(){
        mRequest = NetRequest.storeList(this, STORE_LIST, 0, user_longitude, user_latitude, "", "", "", "", -1, -1, "", "", -1, "", "",  page, per_page, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {

                // Stopped before parsing so the spinner also ends when the body is not JSON.
                swipyRefreshLayout.setRefreshing(false);

                Gson gson = new Gson();
                JSONObject jso;

                try {
                    jso = new JSONObject(s);
                } catch (JSONException e ) {
                    e.printStackTrace();
                    // A body that is not JSON is dropped and the list stays as it was.
                    return ;
                }

                // optString gives "" for a missing key, which falls to the failure branch; a JSON
                // boolean true also reads as "true".
                if (jso.optString("success").equals("true")) { //success

                    StoreListType type = gson.fromJson(s, StoreListType.class);

                    List<StoreListData> datas = type.data;

                    // Refreshed on every successful reply and checked by the next up-swipe.
                    page_count = type.page_count;

                    // A null or empty page leaves the current rows untouched, even after a
                    // pull-down.
                    if(datas!=null&&datas.size()>0){

                        // Pull-down replaces the rows with page 1; pull-up appends, so loading
                        // pages 1 and 2 of 20 each shows 40 rows.
                        if (pullType == 1) {
                            storeList.clear();
                            storeList.addAll(datas);
                        } else {
                            storeList.addAll(datas);
                        }

                        mAdapter.notifyDataSetChanged();
                    }

                } else { //fail

                    // A failure body without a data object is not passed on, since data.message
                    // cannot be read from it.
                    ErrorType type = gson.fromJson(s, ErrorType.class);

                    ErrorData data = type.data;

                    if (data != null) {
                        ErrorInfoManage.get(StoreActivity.this, "StoreActivity", data.message, "v1/stores", "");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                // Undoes the increment made by the up-swipe so the next one asks for the same page
                // again; pull-down needs no undo since page is already 1.
                if (pullType == 0) {
                    page--;
                }
                swipyRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * 弹出导航对话框
     * @param mlatitude 目标纬度
     * @param mlongitude 目标经度
     */
    public void startNavi(double mlatitude, double mlongitude, String name) {
        // Uses the user's last known coordinates as the route origin; latitude is passed before
        // longitude for both points.
        StartNaviConfig.getInstance().showNaviDialog(context, name, user_latitude, user_longitude,  mlatitude, mlongitude);
    }

    /**
     * The dialog is created once and reused; its settings are reapplied on every show, and the
     * user can cancel it with back.
     */
    public void showProgressDialog() {
        if (mProgressDialog == null)
            mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setCancelable(true);
        mProgressDialog.setMessage("线路规划中");
        mProgressDialog.show();
    }

    private void dissmissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        if(mRequest!=null){
            mRequest.cancel();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.back:
                finish();
                break;
            case R.id.tv_area_sort:

                // clearAll runs first in each tab case so exactly one tab keeps the highlight
                // colour.
                clearAll();
                btn_popup.setTextColor(Color.parseColor("#3397e7"));
                // A fresh popup view and adapter are built on every tap of this tab.
                View contentView = LayoutInflater.from(this).inflate(R.layout.popup_window, null);
                btn_popup.setPopupView(contentView);
                btn_popup.setFocusableInTouchMode(false);

                ListView list = (ListView) contentView.findViewById(R.id.listview);
                // Final so the anonymous item listener below can read it.
                final String[] arr= new String[] { "item01","item02","item01","item02","item01","item02" };
                final PopupAdapter adapter = new PopupAdapter(this, R.layout.popup_item, arr, R.drawable.service_storelist_arrow_down_normal, R.drawable.service_storelist_arrow_down_pressed);

                list.setAdapter(adapter);
                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        // Marks the pressed row, redraws it, copies the row's text onto the button
                        // and closes the popup.
                        adapter.setPressPostion(position);
                        adapter.notifyDataSetChanged();
                        btn_popup.setText(arr[position]);
                        btn_popup.hidePopup();
                    }
                });

                break;
            case R.id.tv_default_sort:

                clearAll();
                tv_default_sort.setTextColor(Color.parseColor("#3397e7"));

                break;

            case R.id.tv_distance_sort:

                clearAll();
                tv_distance_sort.setTextColor(Color.parseColor("#3397e7"));

                break;
        }
    }

    /**
     * Puts all three tabs back to the normal text colour.
     */
    private void clearAll() {

        tv_default_sort.setTextColor(getResources().getColor(R.color.alpha_87));
        btn_popup.setTextColor(getResources().getColor(R.color.alpha_87));
        tv_distance_sort.setTextColor(getResources().getColor(R.color.alpha_87));
    }

}
