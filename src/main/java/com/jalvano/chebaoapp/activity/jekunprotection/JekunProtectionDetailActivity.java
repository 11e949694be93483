/*
 * Shows one protection product and lets a logged-in user pick a car, a protection period and a
 * start date before adding it to the cart. Loading is chained: the product request, keyed by the
 * id extra, yields goods_id. That drives the spec list request, whose first item drives the
 * spec-info request that fills the price and goods_sku_id. The user's cars are fetched separately
 * when logged in, and the license text view doubles as a state flag through its placeholder texts
 * while jekun_user_car_id holds the chosen car. Broadcasts, EventBus events and activity results
 * all update that car state, and the submit button sends the gathered ids and start time to the
 * cart endpoint, then opens settlement with the returned cart id.
 */
package com.jalvano.chebaoapp.activity.jekunprotection;

import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.common.CarListActivity;
import com.jalvano.chebaoapp.activity.common.CommonWebViewActivity;
import com.jalvano.chebaoapp.activity.common.ErrorInfoManage;
import com.jalvano.chebaoapp.activity.common.ModifyCarActivity;
import com.jalvano.chebaoapp.activity.login.LoginActivity;
import com.jalvano.chebaoapp.activity.shoppingcart.ShoppingcartSettleaccountsActivity;
import com.jalvano.chebaoapp.base.BaseActivity;
import com.jalvano.chebaoapp.dialog.JekunProtectPopupWindow;
import com.jalvano.chebaoapp.model.ErrorData;
import com.jalvano.chebaoapp.model.ErrorType;
import com.jalvano.chebaoapp.model.JekunProtectExtension;
import com.jalvano.chebaoapp.model.MyCarListData;
import com.jalvano.chebaoapp.model.MyCarListType;
import com.jalvano.chebaoapp.model.SkuData;
import com.jalvano.chebaoapp.model.SkuInfoData;
import com.jalvano.chebaoapp.model.SkuInfoType;
import com.jalvano.chebaoapp.model.SkuProperty;
import com.jalvano.chebaoapp.model.SkuType;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.pickerview.TimePopupWindow;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.utils.CustomImageOptions;
import com.jalvano.chebaoapp.utils.PriceUtils;
import com.jalvano.chebaoapp.utils.ScreenUtils;
import com.jalvano.chebaoapp.utils.TimeRender;
import com.jalvano.chebaoapp.view.LoadingDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.orhanobut.hawk.Hawk;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the click listener for every interactive row; most state fields below are filled
 * by asynchronous callbacks, so any of them may still be empty when the user taps submit.
 */
public class JekunProtectionDetailActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.back)
    private Button btn_back;
    @ViewInject(R.id.top_title)
    private TextView tv_title;
    @ViewInject(R.id.iv_pic)
    private ImageView iv_pic;
    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    @ViewInject(R.id.tv_price)
    private TextView tv_price;
    private String jekun_protection_info_url = "";
    private String sku_info_url = "";
    private String sku_list_url = "";//规格属性列表
    private String carListUrl = "";
    private String add_to_cart_url = "";
    /**
     * Product data from the protection-info response; it stays null until that request succeeds,
     * which is why the description row checks it before opening the web page.
     */
    private SkuData mData;
    private String id = "";//上一页面传递过来的id 用于到api获取特定数据
    /**
     * Intent extra key under which the caller passes the product id read in onCreate.
     */
    public static final String ID = "id";
    private DisplayImageOptions mOption;
    @ViewInject(R.id.ll_protection_name)
    private LinearLayout ll_protection_name;
    @ViewInject(R.id.ll_car_license)
    private LinearLayout ll_car_license;
    @ViewInject(R.id.ll_protection_limit)
    private LinearLayout ll_protection_limit;
    @ViewInject(R.id.ll_effect_date)
    private LinearLayout ll_effect_date;
    @ViewInject(R.id.tv_handle)
    private TextView tv_handle;
    @ViewInject(R.id.iv_select)
    private ImageView iv_arrow;
    private int screen_width;
    private TimePopupWindow pwTime;
    /**
     * Read from Hawk with a default of false in onCreate; onEvent can later set it to true.
     */
    private boolean isLogin;
    private boolean hasCar;
    /**
     * Taken from the product response and reused by the spec-info and cart requests, so both
     * depend on the product load finishing first.
     */
    private String goods_id = "";
    /**
     * Replaced as a whole by each non-empty spec list response; only the first property's items
     * are ever offered or used as the default.
     */
    private List<SkuProperty> skuPropertylist = new ArrayList<SkuProperty>();
    private JekunProtectPopupWindow protectPopupWindow;
    @ViewInject(R.id.tv_car_license)
    private TextView tv_car_license;
    /**
     * Id of the chosen car, empty when none is chosen; incoming car edits are compared against it
     * so changes to other cars are ignored.
     */
    private String jekun_user_car_id = "";
    private String car_license = "";
    private ProgressDialog progressDialog;
    /**
     * Request code handled in onActivityResult; the result carries the chosen car under "carData".
     */
    public static final int SELECT_CAR = 3;
    @ViewInject(R.id.tv_protection_limit)
    private TextView tv_protection_limit;
    /**
     * Earliest start as a timestamp in seconds, multiplied by 1000 for the date picker, which
     * wants milliseconds; it is 0 until the product loads.
     */
    private long mStart_time = 0;
    /**
     * Number of days after mStart_time within which a start date may be picked; showDatePicker
     * turns it into seconds.
     */
    private int mValid_time;
    @ViewInject(R.id.tv_effect_date)
    private TextView tv_effect_date;
    private LoadingDialog defineProgressDialog;
    /**
     * Holds only the most recently issued request, so onDestroy cancels just that one.
     */
    private Request mRequest;//请求对象
    /**
     * Filled by loadSkuInfo and sent with the cart request; it stays empty until a spec-info
     * request succeeds.
     */
    private String goods_sku_id = "";
    private String jekun_protect_id = "";
    /**
     * Start time in seconds, as a string, sent to the cart; it is set from the product's start,
     * replaced by a valid picker choice and cleared to empty by an out-of-range one.
     */
    private String effect_start_time = "";
    private String mSku_item_id = "";
    private String jekunExtensionJson = "";
    /**
     * On loginSuccess the car list is fetched again so the login placeholder gets replaced; on
     * modifyCar the license text is refreshed only when the edited car is the one currently
     * chosen.
     */
    private BroadcastReceiver MyReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("loginSuccess")){
                requestMyCarList();
            } else if("modifyCar".equals(intent.getAction())){
                MyCarListData mcar = (MyCarListData)intent.getSerializableExtra("myCardata");
                if(mcar!=null  && jekun_user_car_id.equals(mcar.id)){
                    jekun_user_car_id = mcar.id;
                    car_license = mcar.license_province + mcar.license_letter + mcar.car_license;
                    tv_car_license.setText(car_license);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ensure_detail);
        // Injection must run before initView, which sets listeners and text on these injected
        // fields.
        ViewUtils.inject(this);
        id = getIntent().getStringExtra(ID);
        // Login state has to be known before initView, which uses it to decide between fetching
        // cars and showing the login placeholder.
        isLogin = Hawk.get("isLogin", false);
        registerBroadcast();
        // The guard matters because greenrobot EventBus rejects registering the same subscriber
        // twice; unregistering happens in onDestroy.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        initView();
    }

    /**
     * The receiver registered here must be unregistered in onDestroy, which is done there.
     */
    private void registerBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("loginSuccess");
        filter.addAction("addCar");
        filter.addAction("modifyCar");
        registerReceiver(MyReceiver, filter);
    }


    private void initView() {
        mOption = CustomImageOptions.getWholeOptions();
        // All endpoint URLs are built from the configured server address before any request, since
        // the load methods read these fields.
        jekun_protection_info_url = CustomConfig.getServerip() + "/jekun-protection/view";
        sku_list_url = CustomConfig.getServerip() + "/goods/sku-list";
        sku_info_url = CustomConfig.getServerip() + "/goods/sku-info";
        carListUrl = CustomConfig.getServerip() + "/user-cars";
        add_to_cart_url = CustomConfig.getServerip() + "/carts";
        tv_title.setText("产品详情");
        btn_back.setVisibility(View.VISIBLE);
        btn_back.setOnClickListener(this);
        ll_car_license.setOnClickListener(this);
        ll_effect_date.setOnClickListener(this);
        ll_protection_name.setOnClickListener(this);
        ll_protection_limit.setOnClickListener(this);
        tv_handle.setOnClickListener(this);
        pwTime = new TimePopupWindow(this, TimePopupWindow.Type.YEAR_MONTH_DAY);
        loadJekunProtection();
        // Without login the car row shows the login placeholder, which onClick uses both to route
        // the row to LoginActivity and to block submission.
        if(isLogin){
            requestMyCarList();
        }else{
            tv_car_license.setText("请登录");
        }
    }

    /*加载车保产品详情*/
    private void loadJekunProtection() {
        // This loading dialog is dismissed in the success callback, or through unavailableHandle
        // on a network error.
        defineProgressDialog = LoadingDialog.show(this, "加载中", true, null);
        mRequest = NetRequest.loadProtectionInfo(this, jekun_protection_info_url, id, new Response.Listener<SkuType>() {
                    @Override
                    public void onResponse(SkuType response) {
                        defineProgressDialog.dismiss();//关掉正在加载的菊花
                        // Success is a string compared with "true"; otherwise the server's message
                        // from data is shown as a toast.
                        if (response.success.equals("true")) {
                            mData = response.data;
                            if (mData != null) {
                                goods_id = mData.goods_id;
                                jekun_protect_id = mData.id;
                                tv_name.setText(mData.name);
                                // The spec list request starts only here, because it needs
                                // goods_id from this response.
                                skuList(mData.goods_id);
                                ViewGroup.LayoutParams ll = iv_pic.getLayoutParams();
                                screen_width = ScreenUtils.getScreenWidth(JekunProtectionDetailActivity.this);
                                ll.width = screen_width;
                                // The banner keeps a 3.13:1 width-to-height ratio: a 1080 px wide
                                // screen gives (int)(1080 / 3.13) = 345 px high.
                                ll.height = (int) ((screen_width) / 3.13);
                                iv_pic.setLayoutParams(ll);
                                ImageLoader.getInstance().displayImage(mData.image_url, iv_pic, mOption);
                                mStart_time = mData.start_time;
                                mValid_time = mData.valid_time;
                                String start_time = TimeRender.timeStamp2String(mData.start_time);
                                tv_effect_date.setText(start_time);
                                // The raw seconds value is kept so the cart gets the product's own
                                // start time if the user never opens the picker.
                                effect_start_time = String.valueOf(mData.start_time);
                                // The row is clickable only when is_can_select_time is 1, and the
                                // arrow is shown only then.
                                if (mData.is_can_select_time == 0 ) {//是否可以选择生效时间 0->不可以选择 1 ->可以选择
                                    iv_arrow.setVisibility(View.GONE);
                                    ll_effect_date.setClickable(false);
                                } else {
                                    iv_arrow.setVisibility(View.VISIBLE);
                                    ll_effect_date.setClickable(true);
                                }
                            }
                        } else {
                            Toast.makeText(JekunProtectionDetailActivity.this, response.data.message, Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        unavailableHandle();
                    }
                },SkuType.class);


    }

    /*获取规格属性列表*/
    private void skuList(String goods_id) {
        String activity_id = "";
        mRequest = NetRequest.skuList(sku_list_url, goods_id, activity_id, new Response.Listener<SkuType>() {
            @Override
            public void onResponse(SkuType response) {
                if (response.success.equals("true")) {
                    SkuData data = response.data;
                    if (data != null) {
                        List<SkuProperty> sku_property = data.sku_property;
                        // An empty or missing property list leaves the previous list and selection
                        // untouched.
                        if (sku_property != null && sku_property.size() > 0) {
                            skuPropertylist.clear();
                            skuPropertylist.addAll(sku_property);
                            // The first item of the first property becomes the default period, and
                            // its id is passed to loadSkuInfo so the price and goods_sku_id match
                            // the shown period.
                            tv_protection_limit.setText(skuPropertylist.get(0).sku_item.get(0).sku_item_name);
                            mSku_item_id = skuPropertylist.get(0).sku_item.get(0).sku_item_id;
                            loadSkuInfo(mSku_item_id);
                        }
                    }
                } else {
                    Toast.makeText(JekunProtectionDetailActivity.this, response.data.message, Toast.LENGTH_SHORT).show();
                    ErrorInfoManage.get(JekunProtectionDetailActivity.this,"CommodityDetailActivity", response.data.message,"v1/goods", "");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(JekunProtectionDetailActivity.this, getResources().getString(R.string.request_error), Toast.LENGTH_SHORT).show();
            }
        }, SkuType.class);

    }

    /*获取我的车辆列表*/
    private void requestMyCarList() {
        mRequest = NetRequest.getUserCarList(carListUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONObject jResult = null;
                // A body that is not JSON is dropped after printing the stack trace, leaving the
                // car text as it was.
                try {
                    jResult = new JSONObject(response);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    return;
                }
                String responseStatus = jResult.optString("success");// true : false
                Gson gson = new Gson();
                if (responseStatus.equals("true")) {
                    MyCarListType mcarlist =  gson.fromJson(response, MyCarListType.class);
                    List<MyCarListData> data = mcarlist.data;
                    if(data!=null && data.size()>0){
                        hasCar = true;
                        // Every car with is_default 1 overwrites the selection, so the last such
                        // car wins; if none is default, the id and text stay unchanged.
                        for(int i=0;i<data.size();i++){
                            if(data.get(i).is_default==1)
                            {
                                jekun_user_car_id = data.get(i).id;
                                tv_car_license.setText(data.get(i).license_province+data.get(i).license_letter+data.get(i).car_license);
                            }

                        }
                    }else{
                        // The add-car placeholder set here is what onClick later uses to send the
                        // user to ModifyCarActivity instead of the car list.
                        hasCar = false;
                        tv_car_license.setText("请添加汽车");
                    }

                } else {
                    ErrorType mErrorType = gson.fromJson(response, ErrorType.class);
                    ErrorData mData = mErrorType.data;
                    // Status "401" sends the user to log in and resets the row to the login
                    // placeholder; a later loginSuccess broadcast makes the receiver fetch the
                    // cars again.
                    if (mData.status.equals("401")) {
                        Toast.makeText(JekunProtectionDetailActivity.this, "请重新登录", Toast.LENGTH_SHORT).show();
                        JekunProtectionDetailActivity.this.startActivity(new Intent(JekunProtectionDetailActivity.this, LoginActivity.class));
                        tv_car_license.setText("请登录");
                    } else {
                        ErrorInfoManage.get(JekunProtectionDetailActivity.this,"EnsureDetailActivity", mData.message,"v1/user-cars", "");
                        Toast.makeText(JekunProtectionDetailActivity.this, mData.message, Toast.LENGTH_SHORT).show();
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(JekunProtectionDetailActivity.this, getResources().getString(R.string.request_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.ll_car_license:
                // The license text decides the route: the login placeholder opens LoginActivity,
                // the add-car placeholder opens ModifyCarActivity, and any other text opens the
                // car list with the current id passed along.
                if(tv_car_license.getText().toString().equals("请登录"))
                    startActivity(new Intent(JekunProtectionDetailActivity.this,LoginActivity.class));
                else if(tv_car_license.getText().toString().equals("请添加汽车"))
                {
                    Intent modifyCar = new Intent(JekunProtectionDetailActivity.this,ModifyCarActivity.class);
                    modifyCar.putExtra("tag",6);
                    modifyCar.putExtra("status",0);
                    modifyCar.putExtra("hasCar",false);
                    startActivity(modifyCar);
                }
                else {
                    Intent car_list = new Intent(this, CarListActivity.class);
                    car_list.putExtra("tag", 6);
                    car_list.putExtra("jekun_user_car_id", jekun_user_car_id);
                    startActivity(car_list);
                    overridePendingTransition(R.anim.push_up_in, R.anim.push_down_in);
                }

                break;
            case R.id.ll_effect_date:
                showDatePicker();
                break;
            case R.id.ll_protection_limit:
                // The popup lists only the first property's items; picking one updates the label
                // and reloads spec info, so the price and goods_sku_id follow the choice.
                if (skuPropertylist != null && skuPropertylist.size() > 0) {
                    if (skuPropertylist.get(0).sku_item != null && skuPropertylist.get(0).sku_item.size() > 0) {
                        protectPopupWindow = new JekunProtectPopupWindow(JekunProtectionDetailActivity.this, skuPropertylist.get(0).sku_item);
                        protectPopupWindow.setDateListener(new JekunProtectPopupWindow.OnDateClickListener() {
                            @Override
                            public void onClick(String sku_item_name,String sku_item_id) {
                                tv_protection_limit.setText(sku_item_name);
                                mSku_item_id = sku_item_id;
                                loadSkuInfo(mSku_item_id);//根据sku-item-id获取sku信息
                            }
                        });
                        protectPopupWindow.showAtLocation(ll_protection_limit, Gravity.BOTTOM, 0, 0);
                    }
                }
                break;
            case R.id.ll_protection_name:
                if(mData!=null){
                    Intent desc_web = new Intent(JekunProtectionDetailActivity.this, CommonWebViewActivity.class);
                    desc_web.putExtra("URL",mData.desc_link);
                    desc_web.putExtra("name", mData.name);
                    startActivity(desc_web);
                }
                break;
            case R.id.tv_handle:
                // Empty fields are checked first, then each placeholder text; the placeholders are
                // non-empty, so they would pass the empty checks and need their own branches to
                // block submission.
                if(tv_car_license .getText().toString().equals("")) {
                    Toast.makeText(this, "请选择车辆",Toast.LENGTH_SHORT).show();
                }else if(tv_protection_limit.getText().toString().equals("")) {
                    Toast.makeText(this, "请选择保障期限",Toast.LENGTH_SHORT).show();
                }
                else if(tv_effect_date.getText().toString().equals("")){
                    Toast.makeText(this, "请选择生效日期",Toast.LENGTH_SHORT).show();
                }else if(tv_car_license.getText().toString().equals("请登录")){
                    Toast.makeText(this, "请登录",Toast.LENGTH_SHORT).show();
                } else if(tv_car_license.getText().toString().equals("请添加汽车")){
                    Toast.makeText(this, "请添加汽车",Toast.LENGTH_SHORT).show();
                } else if(tv_car_license.getText().toString().equals("请选择汽车")){
                    Toast.makeText(this, "请选择汽车",Toast.LENGTH_SHORT).show();
                } else{
                    JekunProtectExtension jekunProtectExtension = new JekunProtectExtension();
                    jekunProtectExtension.id = jekun_protect_id;
                    jekunProtectExtension.jekun_user_car_id = jekun_user_car_id;
                    jekunProtectExtension.start_time = effect_start_time;
                    // The product id, car id and start time are serialized with Gson into
                    // jekunExtensionJson before the cart request is sent.
                    jekunExtensionJson = new Gson().toJson(jekunProtectExtension,JekunProtectExtension.class);
                    loadAddtoCart();
                }

                break;
            default:
                break;
        }
    }

    /*根据sku-item-id获取sku信息*/
    private void loadSkuInfo(String sku_item_id){
        // The price shown is preferential_price formatted by PriceUtils. A zero stock only shows a
        // warning and does not block submission. A non-success response leaves the previous price
        // and goods_sku_id in place, and a network error disables submission through
        // unavailableHandle.
        mRequest = NetRequest.skuInfo(this,false,sku_info_url, goods_id, "", sku_item_id,
                new Response.Listener<SkuInfoType>() {

                    @Override
                    public void onResponse(SkuInfoType response) {
                        String price = "";
                        if (response.success.equals("true")) {
                            SkuInfoData data = response.data;
                            if (data != null) {
                                price = data.preferential_price;
                                price = PriceUtils.optPrice(price);
                                tv_price.setText(price);
                                goods_sku_id = data.id;
                                if(data.stock.equals("0")){
                                    showToast("该商品库存不足");
                                }
                            }
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        unavailableHandle();
                    }
                },SkuInfoType.class);
    }

    /*加入购物车*/
    private void loadAddtoCart() {
        // The progress dialog is shown before the request and dismissed in both the success and
        // the error listener.
        progressDialog = new ProgressDialog(JekunProtectionDetailActivity.this);
        progressDialog.setMessage("正在提交...");
        progressDialog.show();
        String give_away_content = "";
        String activity_series_id = "";
        // Every id passed here comes from shared fields set by earlier callbacks, so the cart
        // entry reflects whatever product, spec, car and start time were last loaded or chosen.
        mRequest = NetRequest.addToshoppingcart(this,add_to_cart_url,goods_id,goods_sku_id,
                "1",give_away_content,"",activity_series_id,"1",1,"1",jekun_protect_id,jekun_user_car_id,
                effect_start_time,new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();//影藏提交数据加载框
                        JSONObject jobj = null;
                        JSONObject dataobj = null;
                        try {
                            jobj = new JSONObject(response);
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                        String responseStatus = jobj.optString("success");
                        // On success the cart entry id from data.id is handed to the settlement
                        // screen as "ids", together with tag 1.
                        if (responseStatus.equals("true")) {
                            dataobj = jobj.optJSONObject("data");
                            String str_catr_id = dataobj.optString("id");
                            Intent i = new Intent(JekunProtectionDetailActivity.this, ShoppingcartSettleaccountsActivity.class);
                            i.putExtra("tag",1);
                            i.putExtra("ids",str_catr_id);
                            startActivity(i);
                        } else {
                            ErrorType mErrorType = new Gson().fromJson(response, ErrorType.class);
                            ErrorData data = mErrorType.data;
                            // Status "401" means the session is no longer valid, so the login
                            // screen is opened; other errors are shown and reported through
                            // ErrorInfoManage.
                            if (data.status.equals("401")) {
                                Toast.makeText(JekunProtectionDetailActivity.this, "请重新登录", Toast.LENGTH_SHORT).show();
                                startActivity(new Intent(JekunProtectionDetailActivity.this, LoginActivity.class));
                            } else {
                                Toast.makeText(JekunProtectionDetailActivity.this, data.message, Toast.LENGTH_SHORT).show();
                                ErrorInfoManage.get(JekunProtectionDetailActivity.this,"EnsureDetailActivity", data.message,"v1/carts", "");
                            }
                        }
                    }
                },new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();//影藏提交数据加载框
                        Toast.makeText(JekunProtectionDetailActivity.this, getResources().getString(R.string.request_error), Toast.LENGTH_SHORT).show();
                    }
                });

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result, for example when the user goes back without choosing, changes nothing.
        if (data != null) {
            switch (requestCode) {
                case SELECT_CAR:
                    MyCarListData carData = (MyCarListData) data.getSerializableExtra("carData");
                    tv_car_license.setText(carData.license_province + carData.license_letter + carData.car_license);
                    jekun_user_car_id = carData.id;
                    break;
            }
        }
    }


    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void showDatePicker() {
        String start_time = TimeRender.timeStamp2String(mStart_time);
        // The date string is split on "-" into year, month and day; DatePickerDialog counts months
        // from zero, hence s_month - 1 below and getMonth() + 1 when reading.
        String[] star = start_time.split("-");
        int s_year = Integer.valueOf(star[0]);
        int s_month = Integer.valueOf(star[1]);
        int s_day = Integer.valueOf(star[2]);
        // The set-listener is left empty because the choice is read in the custom positive button
        // below.
        final DatePickerDialog dp = new DatePickerDialog(JekunProtectionDetailActivity.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year,
                                  int month, int dayOfMonth) {
            }
        }, s_year, s_month - 1, s_day);

        //获取datepicker，设置可选的最小和最大时间
        final DatePicker datePicker = dp.getDatePicker();
        // The number of valid days becomes seconds: 30 days gives 30 × 86400 = 2,592,000 seconds,
        // which is added to mStart_time to get end_time.
        int vaild_time = mValid_time * 24 * 60 * 60;
        long end_time = mStart_time + vaild_time;
        datePicker.setMinDate(mStart_time*1000);
        datePicker.setMaxDate(end_time*1000);
        dp.setCanceledOnTouchOutside(false);//设置点击其他地方不消失
        dp.setButton(DatePickerDialog.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                int year = datePicker.getYear();
                int month = datePicker.getMonth() + 1;
                int day = datePicker.getDayOfMonth();
                // The chosen day is turned back into seconds, so it can be compared with
                // the start day and end_time and sent to the server in the same unit as the loaded
                // start_time.
                long current_time = TimeRender.getTime4(year + "-"+month+"-"+day)/1000;
                long start_day = TimeRender.getTime4(start_time)/1000;
                // The lower bound is start_day, the parsed start date, rather than mStart_time, so
                // picking the start's own day passes the check.
                if(current_time>= start_day && current_time<=end_time){
                    tv_effect_date.setText(year+"-"+month+"-"+day);
                    // Math.max keeps the submitted start from ever being earlier than the
                    // product's own start timestamp.
                    effect_start_time = String.valueOf(Math.max(current_time, mStart_time));
                }else{
                    // Clearing both the text and the value makes the submit check reject the order
                    // until a date in range is picked.
                    tv_effect_date.setText("");
                    effect_start_time = "";
                    String end = TimeRender.timeStamp2String(end_time);
                    Toast.makeText(JekunProtectionDetailActivity.this, "请选择" + start_time + " ~ " + end+"的时间", Toast.LENGTH_SHORT).show();
                }
            }
        });

        dp.show();
    }

    /**
     * greenrobot EventBus calls this method for each posted MyCarListData; operator_type selects
     * how the car state changes.
     */
    public void onEvent(MyCarListData mycarData) {
        if (mycarData != null) {
            // Type 0 is applied only when the event's hasCar flag is false, then it marks the user
            // as logged in with a car and selects the event's car.
            if (mycarData.operator_type == 0) {
                if (!mycarData.hasCar) {
                    isLogin = true;
                    hasCar = true;
                    jekun_user_car_id = mycarData.id;
                    car_license = mycarData.license_province + mycarData.license_letter + mycarData.car_license;
                    tv_car_license.setText(car_license);
                }
            } else if (mycarData.operator_type == 1) {
                // Type 1 refreshes the license only when the event is about the car already
                // chosen.
                if (jekun_user_car_id.equals(mycarData.id)) {
                    jekun_user_car_id = mycarData.id;
                    car_license = mycarData.license_province + mycarData.license_letter + mycarData.car_license;
                    tv_car_license.setText(car_license);
                }
            } else if (mycarData.operator_type == 2) {
                // Type 2 clears the selection and shows the select-car placeholder, which blocks
                // submission until another car is picked.
                jekun_user_car_id = "";
                hasCar = false;
                tv_car_license.setText("请选择汽车");
            }else if (mycarData.operator_type == 3) {
                // Type 3 directly makes the event's car the chosen one.
                tv_car_license.setText(mycarData.license_province + mycarData.license_letter + mycarData.car_license);
                jekun_user_car_id = mycarData.id;
            }else if (mycarData.operator_type == 4) {
                // Type 4 clears the selection and shows the add-car placeholder, so tapping the
                // row leads to ModifyCarActivity.
                jekun_user_car_id ="";
                hasCar = false;
                tv_car_license.setText("请添加汽车");
            }

        }
    }



    /**
     * Shared by the product and spec-info error paths: it dismisses the loading dialog from
     * loadJekunProtection and makes the submit button look unavailable and unclickable, so no
     * order goes out with incomplete ids.
     */
    private void unavailableHandle() {
        defineProgressDialog.dismiss();
        Toast.makeText(JekunProtectionDetailActivity.this, getResources().getString(R.string.request_error), Toast.LENGTH_SHORT).show();
        tv_handle.setBackgroundResource(R.drawable.common_btn_unavaliable);
        tv_handle.setClickable(false);
    }

    @Override
    protected void onDestroy() {
        // Releases what onCreate registered and cancels only the request still held in mRequest.
        super.onDestroy();
        if (mRequest != null) {
            mRequest.cancel();
        }
        unregisterReceiver(MyReceiver);
        EventBus.getDefault().unregister(this);
    }
}
