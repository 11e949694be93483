/*
 * Books a service appointment against annual-card goods passed in by the launching screen.
 * onCreate reads the intent extras, and initView shows either one selected item or a horizontal
 * list of all items, building the shared goods_info JSON along the way. When the user is logged
 * in, loadRecommendStore and then loadStoreList pre-fill the first recommended store that the
 * annual card may use. Store picks arrive through onActivityResult or the EventBus onEvent
 * callback, time picks through onActivityResult, and annualcardOrdercreate submits store_id,
 * subcribe_time and goods_info together. The fields store_id, store_name, goods_info and mRequest
 * are shared state across these steps, and mRequest is cancelled in onDestroy.
 */
package com.jalvano.chebaoapp.activity.annualcard;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.common.CommonWebViewActivity;
import com.jalvano.chebaoapp.activity.common.ErrorInfoManage;
import com.jalvano.chebaoapp.activity.common.SelectStoreActivity;
import com.jalvano.chebaoapp.activity.login.LoginActivity;
import com.jalvano.chebaoapp.activity.shoppingcart.SelectTimeActivity;
import com.jalvano.chebaoapp.adapter.RecycleAnnualcardAppointAdapter;
import com.jalvano.chebaoapp.base.BaseActivity;
import com.jalvano.chebaoapp.dialog.CommonDialog2;
import com.jalvano.chebaoapp.model.AnnualcardListItems;
import com.jalvano.chebaoapp.model.AnnualcardOrderSkuInfo;
import com.jalvano.chebaoapp.model.AnnualcardOrderSkuInfo2;
import com.jalvano.chebaoapp.model.CartCreateOrderData;
import com.jalvano.chebaoapp.model.CartCreateOrderType;
import com.jalvano.chebaoapp.model.StoreListData;
import com.jalvano.chebaoapp.model.StoreListType;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.recyclerView.MyItemClickListener;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.utils.StringUtil;
import com.jalvano.chebaoapp.view.CustomLinearLayout;
import com.jalvano.chebaoapp.view.RoundCornerImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.orhanobut.hawk.Hawk;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AnnualcardServiceAppointActivity extends BaseActivity implements View.OnClickListener, MyItemClickListener {

    private static final String TAG = "AnnualcardServiceAppointActivity";
    /**
     * Filled in initView from CustomConfig's server address, so it stays empty until initView
     * runs.
     */
    private String annual_card_order_apply = "";
    private String recommendedStoreUrl = "";
    private String annualcardStoreListUrl = "";
    /**
     * The chosen store_id and "&from=app" are appended to this base in onClick to open the store
     * intro page.
     */
    private String store_detail_url = "http://wap.store-portal.example/store/intro?store_id=";
    private String store_id = "";
    private String store_name = "";
    private String car_logo = "";
    private String car_license = "";
    private String jekun_user_car_id = "";
    /**
     * Sent unchanged as the from argument of every order apply request.
     */
    private int from = 2;
    private ProgressDialog progressDialog;
    /**
     * Computed only in the single-item layout as total_num minus last_num.
     */
    private int used_number;
    /**
     * Comes from the "goods_list" extra and may be null, in which case no goods are shown,
     * goods_info stays empty and the car license is not set.
     */
    private List<AnnualcardListItems> annualcardListItemses;
    /**
     * Holds the same item objects as the intent list, rebuilt by getSelectGoods, and is shared
     * with the adapter and the inventory screen.
     */
    private List<AnnualcardListItems> items = new ArrayList<>();
    /**
     * JSON array of sku entries; it is passed to the store picker, the time picker, the store list
     * request and the order request.
     */
    private String goods_info = "";
    /**
     * Request codes that onActivityResult uses to tell the store picker's result from the time
     * picker's.
     */
    public static final int SELECT_STORE = 1;
    public static final int SELECT_APPOINT_TIME = 102;
    private String time_period = "";
    /**
     * Set from the time picker's "timestamp" extra and sent to the server, while selectTime holds
     * the text shown to the user.
     */
    private String subcribe_time = "";
    private String selectTime = "";
    private List<StoreListData> storeList = new ArrayList<>();
    private List<StoreListData> recommendStoreList = new ArrayList<>();
    /**
     * Set only when a recommended store also appears in the annual card store list, and then
     * handed to the store picker.
     */
    private String recommended_store_id = "";//推荐门店id，存放第一个
    /**
     * Normalized to "" in onCreate, so it is never null when it is sent or logged.
     */
    private String vendorId = "";
    /**
     * Falls back to "order_summary" when the extra is empty and is sent with the recommended store
     * request.
     */
    private String type = "";

    @ViewInject(R.id.back)
    private Button btn_back;

    @ViewInject(R.id.top_title)
    private TextView tv_title;

    @ViewInject(R.id.tv_select_car)
    private TextView tv_car_license;

    @ViewInject(R.id.iv_car_icon)
    private ImageView iv_car_icon;

    @ViewInject(R.id.iv_image)
    private RoundCornerImageView iv_image;

    @ViewInject(R.id.tv_package_name)
    private TextView tv_package_name;

    @ViewInject(R.id.tv_total_num)
    private TextView tv_total_num;

    @ViewInject(R.id.tv_has_used_number)
    private TextView tv_has_used_number;

    @ViewInject(R.id.tv_left_number)
    private TextView tv_left_number;

    @ViewInject(R.id.ll_select_store)
    private LinearLayout rl_select_store;

    @ViewInject(R.id.ll_select_service_time)
    private LinearLayout rl_select_service_time;

    @ViewInject(R.id.tv_appoint)
    private TextView tv_appoint;

    @ViewInject(R.id.tv_store)
    private TextView tv_store;

    @ViewInject(R.id.tv_service_time)
    private TextView tv_service_time;

    @ViewInject(R.id.recyclerView)
    private RecyclerView recyclerView;

    @ViewInject(R.id.ll_1)
    private LinearLayout ll_1;

    @ViewInject(R.id.ll_2)
    private CustomLinearLayout ll_2;

    @ViewInject(R.id.line)
    private View line;

    @ViewInject(R.id.ll_look_store_detail)
    private LinearLayout ll_look_store_detail;

    /**
     * Created only when there is more than one item; otherwise the single-item views are used.
     */
    private RecycleAnnualcardAppointAdapter mAdapter;
    /**
     * Read once from Hawk in onCreate, and the store recommendation is loaded only when this is
     * true.
     */
    private boolean isLogin;

    /**
     * Keeps only the most recent request, because each load overwrites it, so onDestroy can cancel
     * just that one.
     */
    private Request mRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_service_appointment);
        ViewUtils.inject(this);
        // Extras are read before initView because initView uses them to fill the views and build
        // goods_info.
        car_license = getIntent().getStringExtra("car_license");
        car_logo = getIntent().getStringExtra("car_logo");
        annualcardListItemses = (List<AnnualcardListItems>) getIntent().getSerializableExtra("goods_list");
        jekun_user_car_id = getIntent().getStringExtra("jekun_user_car_id");
        vendorId = getIntent().getStringExtra("vendor_id");
        type = getIntent().getStringExtra("type");
        // A null or empty type is replaced with the default before the recommended store request
        // uses it.
        if (!StringUtil.isNotEmpty(type)) {
            type = "order_summary";
        }
        if (vendorId == null) {
            vendorId = "";
        }
        isLogin = Hawk.get("isLogin", false);
        // The isRegistered check prevents registering twice, since a second register call on the
        // same subscriber throws in EventBus.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initView();
    }

    private void initView() {
        // The endpoints are built here rather than in field initializers, so they pick up the
        // server address at runtime.
        annual_card_order_apply = CustomConfig.getServerip() + "/order/annual-card-apply";
        recommendedStoreUrl = CustomConfig.getServerip() + "/package/recommended-store";
        annualcardStoreListUrl = CustomConfig.getServerip() + "/order/annual-card-apply-store-list";
        if (annualcardListItemses != null && annualcardListItemses.size() > 0) {
            // Returns the size of the whole list, because getSelectGoods counts every item whether
            // or not it is flagged isSelected; for example, three items give 3, the list layout
            // and the text "共3件".
            int number = getSelectGoods();
            if (number > 1) {
                ll_1.setVisibility(View.GONE);
                ll_2.setVisibility(View.VISIBLE);
                LinearLayoutManager layoutManager = new LinearLayoutManager(this);
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                recyclerView.setLayoutManager(layoutManager);
                tv_total_num.setText("共" + number + "件");
                mAdapter = new RecycleAnnualcardAppointAdapter(AnnualcardServiceAppointActivity.this, items);
                recyclerView.setAdapter(mAdapter);
                mAdapter.setOnItemClickListener(this);
            } else {
                ll_1.setVisibility(View.VISIBLE);
                ll_2.setVisibility(View.GONE);
                // Shows the first item flagged isSelected; if no item is flagged, the name, image
                // and counts stay blank.
                for (int i = 0; i < annualcardListItemses.size(); i++) {
                    if (annualcardListItemses.get(i).isSelected) {
                        tv_package_name.setText(annualcardListItemses.get(i).goods_name);
                        ImageLoader.getInstance().displayImage(annualcardListItemses.get(i).thumb, iv_image);
                        int total_num = annualcardListItemses.get(i).total_num;
                        int last_num = annualcardListItemses.get(i).last_num;
                        // For example, total_num 10 and last_num 4 give used_number 6, shown as
                        // "剩余：4" and "已使用：6".
                        used_number = total_num - last_num;
                        tv_left_number.setText("剩余：" + last_num);
                        tv_has_used_number.setText("已使用：" + used_number);
                        break;
                    }
                }
            }
            tv_car_license.setText(car_license);
        }
        tv_title.setText("年卡服务预约");
        btn_back.setVisibility(View.VISIBLE);
        btn_back.setOnClickListener(this);
        rl_select_store.setOnClickListener(this);
        rl_select_service_time.setOnClickListener(this);
        tv_appoint.setOnClickListener(this);
        ll_look_store_detail.setOnClickListener(this);
        ll_2.setOnClickListener(this);
        // An empty or null logo URL leaves the car icon as it is.
        if (car_logo != null && !car_logo.equals("")) {
            ImageLoader.getInstance().displayImage(car_logo, iv_car_icon);
        }
        if (isLogin) {//先登录再调用推荐门店
            loadRecommendStore();
        }
    }

    /**
     * 网点选择的选中监听回调
     *
     * @param storeListData
     */
    public void onEvent(final StoreListData storeListData) {
        // Does the same as the SELECT_STORE branch of onActivityResult; it clears the service time
        // so that a new slot must be picked for the new store before the appoint button passes its
        // time check.
        if (storeListData != null) {
            store_id = storeListData.store_id;
            store_name = storeListData.store_name;
            tv_store.setText(store_name);
            ll_look_store_detail.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
            tv_service_time.setText("");
        }
    }

    /**
     * For each item it copies goods_name into name, adds an entry with number fixed at 1 to
     * goodslist, and adds the item to items. goods_info is re-serialized on every pass, so after
     * the loop it holds every entry. An empty list leaves goods_info unchanged, but initView only
     * calls this when the list is non-empty.
     */
    private int getSelectGoods() {
        int number = 0;
        items.clear();
        List<AnnualcardOrderSkuInfo2> goodslist = new ArrayList<>();
        for (int i = 0; i < annualcardListItemses.size(); i++) {
            annualcardListItemses.get(i).name = annualcardListItemses.get(i).goods_name;
            AnnualcardOrderSkuInfo2 info = new AnnualcardOrderSkuInfo2();
            info.goods_id = annualcardListItemses.get(i).goods_id;
            info.number = 1;
            info.goods_sku_id = annualcardListItemses.get(i).goods_sku_id;
            info.group_code = annualcardListItemses.get(i).group_code;
            goodslist.add(info);
            number++;
            items.add(annualcardListItemses.get(i));
            Type token = new TypeToken<List<AnnualcardOrderSkuInfo>>() {
            }.getType();
            goods_info = new Gson().toJson(goodslist, token);
        }
        return number;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;

            case R.id.ll_select_store:
                turnToStoreActivity();
                break;

            case R.id.ll_look_store_detail:
                // Built from whatever store_id holds at the time of the click, which is the last
                // store picked or pre-filled.
                String url = store_detail_url + store_id + "&from=app";
                Intent intent = new Intent(this, CommonWebViewActivity.class);
                intent.putExtra("URL", url);
                intent.putExtra("name", "分店概况");
                startActivity(intent);
                break;

            case R.id.ll_select_service_time:
                // Whether a store is chosen is judged by the text of tv_store, so a store
                // pre-filled by loadStoreList also counts; otherwise the dialog's confirm button
                // opens the store picker.
                if (tv_store.getText().toString().equals("")) {
                    CommonDialog2 dialog = new CommonDialog2(this, "",
                            "请先选择服务门店，以便服务人员提前安排准备？", "取消", "确定");
                    dialog.setOnSureClickListener(new CommonDialog2.SureClickListener() {

                        @Override
                        public void onClick() {
                            turnToStoreActivity();
                        }
                    });
                    dialog.show();
                } else {
                    Intent intent4 = new Intent(this, SelectTimeActivity.class);
                    intent4.putExtra("goods_list", goods_info);
                    // The chosen time comes back in onActivityResult under SELECT_APPOINT_TIME as
                    // the "date" and "timestamp" extras.
                    intent4.putExtra("tag", 1);
                    intent4.putExtra("store_id", store_id);
                    startActivityForResult(intent4, SELECT_APPOINT_TIME);
                }
                break;
            case R.id.tv_appoint:
                // Checks the store first and the time second, so only the first missing choice is
                // reported.
                if (tv_store.getText().toString().equals("")) {
                    Toast.makeText(this, "请选择门店", Toast.LENGTH_SHORT).show();
                } else if (tv_service_time.getText().toString().equals("")) {
                    Toast.makeText(this, "请选择服务时间", Toast.LENGTH_SHORT).show();
                } else {// 立即预约
                    annualcardOrdercreate();
                }
                break;

            case R.id.ll_2:
                turnToAnnualcardInventory();
                break;

            default:
                break;
        }
    }

    /**
     * Shows a progress dialog that both the success and the error callbacks dismiss. On success
     * with order data, it opens the result screen with tag 0 and finishes this screen; on success
     * without data, the user stays here.
     */
    private void annualcardOrdercreate() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在创建订单...");
        progressDialog.show();
        mRequest = NetRequest.annualcardOrderApply(AnnualcardServiceAppointActivity.this, annual_card_order_apply, jekun_user_car_id, store_id, from, subcribe_time,
                time_period, goods_info, new Response.Listener<CartCreateOrderType>() {
                    @Override
                    public void onResponse(CartCreateOrderType response) {
                        progressDialog.dismiss();
                        // The success flag is compared as the string "true", so any other value
                        // takes the failure branch.
                        if (response.success.equals("true")) {
                            Toast.makeText(AnnualcardServiceAppointActivity.this, "预约成功", Toast.LENGTH_SHORT).show();
                            CartCreateOrderData orderData = response.data;
                            if (orderData != null) {
                                Intent intent = new Intent(AnnualcardServiceAppointActivity.this, AnnualcardAppointResultActivity.class);
                                intent.putExtra("orderData", orderData);
                                intent.putExtra("tag", 0);
                                startActivity(intent);
                                finish();
                            }
                        } else {
                            // A "401" status sends the user to log in again. Any other failure
                            // shows the server's message and reports it through ErrorInfoManage
                            // under this screen's name and the apply endpoint path.
                            if (response.data.status.equals("401")) {
                                Toast.makeText(AnnualcardServiceAppointActivity.this, "请重新登录", Toast.LENGTH_SHORT).show();
                                startActivity(new Intent(AnnualcardServiceAppointActivity.this, LoginActivity.class));
                            } else {
                                Toast.makeText(AnnualcardServiceAppointActivity.this, response.data.message, Toast.LENGTH_SHORT).show();
                                ErrorInfoManage.get(AnnualcardServiceAppointActivity.this, "AnnualcardServiceAppointActivity", response.data.message, "v1/order/annual-card-apply","");
                            }
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        // Network and Volley errors only show the generic request_error string;
                        // the form keeps its values, so the user can tap again.
                        Toast.makeText(AnnualcardServiceAppointActivity.this, getResources().getString(R.string.request_error), Toast.LENGTH_SHORT).show();
                    }
                }, CartCreateOrderType.class);
    }

    /**
     * 推荐门店
     */
    private void loadRecommendStore() {
        // The response is parsed twice: once as a JSONObject to read the success flag, and once
        // with Gson into StoreListType for the list. Malformed JSON is logged and ignored. Only a
        // non-empty recommendation list goes on to loadStoreList, and network errors are ignored.
        mRequest = NetRequest.loadRecommendStore(this, recommendedStoreUrl, "", type, vendorId, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Gson gson = new Gson();
                JSONObject json = null;
                try {
                    json = new JSONObject(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                if (json.optString("success").equals("true")) {
                    StoreListType storeListType = gson.fromJson(response, StoreListType.class);
                    List<StoreListData> data = storeListType.data;
                    recommendStoreList.clear();
                    recommendStoreList.addAll(data);
                    if (recommendStoreList != null && recommendStoreList.size() > 0) {
                        loadStoreList();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }

    /**
     * 年卡使用门店列表
     */
    private void loadStoreList() {
        // Sends goods_info and vendorId along with fixed positional arguments, and replaces
        // mRequest, so from then on onDestroy cancels this request rather than the recommendation
        // request.
        mRequest = NetRequest.storeList(AnnualcardServiceAppointActivity.this, annualcardStoreListUrl, 4, 0, 0, "", "", "", goods_info,
                0, 0, "", "", 0, "", vendorId, 1, 100, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Gson gson = new Gson();
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return;
                        }
                        if (jsonObject.optString("success").equals("true")) {
                            StoreListType storeListType = gson.fromJson(response, StoreListType.class);
                            List<StoreListData> data = storeListType.data;
                            storeList.clear();
                            storeList.addAll(data);
                            if (storeList != null && storeList.size() > 0) {
                                // The first recommended store, in recommendStoreList order, that
                                // also appears in storeList wins, and the return ends both loops.
                                // For example, recommended [B, C] and list [A, C] select C.
                                for (int m = 0; m < recommendStoreList.size(); m++) {//遍历推荐门店
                                    for (int n = 0; n < storeList.size(); n++) {
                                        if (recommendStoreList.get(m).store_id.equals(storeList.get(n).store_id)) {//默认推荐门店
                                            recommended_store_id = recommendStoreList.get(m).store_id;
                                            store_id = recommendStoreList.get(m).store_id;
                                            store_name = recommendStoreList.get(m).store_name;
                                            // Only the store name is filled in here; the detail
                                            // link row and the service time are left unchanged.
                                            tv_store.setText(store_name);
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
    }


    /**
     * Passes goods_info, the current choice, the recommended id and vendorId to the picker; tag 4
     * is the same value that loadStoreList sends.
     */
    private void turnToStoreActivity() {
        Intent intent = new Intent(AnnualcardServiceAppointActivity.this, SelectStoreActivity.class);
        intent.putExtra("goods_list", goods_info);
        intent.putExtra("tag", 4);
        intent.putExtra("store_id", store_id);
        intent.putExtra("store_name", store_name);
        intent.putExtra("recommended_store_id", recommended_store_id);
        intent.putExtra("vendor_id", vendorId);
        Log.i("测试id--------", "turnToStoreActivity: "+vendorId);
        startActivityForResult(intent, SELECT_STORE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with no intent, as when the picker is closed with no choice made, leaves the
        // current choices unchanged; resultCode is not checked.
        if (data != null) {
            switch (requestCode) {
                case SELECT_STORE:
                    // Replacing the store clears the service time, just as onEvent does, so a time
                    // chosen for the old store is not submitted.
                    store_id = data.getStringExtra("store_id");
                    store_name = data.getStringExtra("store_name");
                    tv_store.setText(store_name);
                    ll_look_store_detail.setVisibility(View.VISIBLE);
                    line.setVisibility(View.VISIBLE);
                    tv_service_time.setText("");
                    break;

                case SELECT_APPOINT_TIME:
                    // "date" is the display text and "timestamp" is the value sent as
                    // subcribe_time.
                    selectTime = data.getStringExtra("date");
                    subcribe_time = data.getStringExtra("timestamp");
                    tv_service_time.setText(selectTime);
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the latest request is cancelled, so an earlier request can still deliver its
        // callback after the screen is gone.
        if (mRequest != null) {
            mRequest.cancel();
        }
        // Matches the guarded register in onCreate.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onItemClick(View view, int position) {
        turnToAnnualcardInventory();
    }

    /**
     * Sets total_num to 1 on every item before sending the list; these are the same objects that
     * annualcardListItemses holds, so the change is visible through both lists. The Serializable
     * cast holds because items is always an ArrayList.
     */
    private void turnToAnnualcardInventory() {
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                items.get(i).total_num = 1;
            }
            Intent intent = new Intent(AnnualcardServiceAppointActivity.this, AnnualcardInventoryActivity.class);
            intent.putExtra("annualList", (Serializable) items);
            startActivity(intent);
        }
    }
}
