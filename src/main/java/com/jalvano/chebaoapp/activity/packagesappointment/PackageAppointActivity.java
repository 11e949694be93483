/*
 * Collects what a package booking needs and then creates the order. The package detail is loaded
 * at once for its name, price and service_id. The user's cars are loaded once the user is logged
 * in, either at start or after the loginSuccess broadcast. The car, store and time pickers are
 * started for result, and onActivityResult writes their choices into the id fields, where an empty
 * string means not chosen yet. The appoint button checks those fields in a fixed order before
 * createOrder sends them, and turnToNextStep picks the next screen from the amount left to pay.
 */
package com.jalvano.chebaoapp.activity.packagesappointment;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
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
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.common.CarListActivity;
import com.jalvano.chebaoapp.activity.common.ErrorInfoManage;
import com.jalvano.chebaoapp.activity.common.SelectStoreActivity;
import com.jalvano.chebaoapp.activity.login.LoginActivity;
import com.jalvano.chebaoapp.base.BaseActivity;
import com.jalvano.chebaoapp.dialog.CommonDialog2;
import com.jalvano.chebaoapp.model.CreateOrderData;
import com.jalvano.chebaoapp.model.CreateOrderType;
import com.jalvano.chebaoapp.model.MyCarListData;
import com.jalvano.chebaoapp.model.MyCarListType;
import com.jalvano.chebaoapp.model.PackageOrderData;
import com.jalvano.chebaoapp.model.PackageOrderType;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.utils.PriceUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.orhanobut.hawk.Hawk;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Books a service package: the user picks a car, a store and a time slot of that store, then
 * the package order is created. An order that still has something to pay goes on to
 * OrderPaymentActivity; one with nothing to pay goes straight to AppointmentResultActivity.
 * Both of those close this screen through AppManager when they are left.
 * <p>Extras: "package_id", "jekun_user_car_id" (the car to preselect, may be empty),
 * "activity_package_id", "activity_id" and "activity_types" (the promotion the package is
 * booked under, may be empty).
 */
public class PackageAppointActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes that tell onActivityResult which picker is answering; they only need to differ
     * from one another.
     */
    private static final int STORE_REQUEST = 1;
    private static final int CAR_REQUEST = 3;
    private static final int SERVICE_TIME_REQUEST = 101;
    /** Order source sent with the order: the Android app. */
    private static final int ORDER_FROM = 2;

    @ViewInject(R.id.back)
    private Button btn_back;
    @ViewInject(R.id.top_title)
    private TextView tv_title;
    @ViewInject(R.id.iv_package_pic)
    private ImageView iv_package_pic;
    @ViewInject(R.id.tv_package_name)
    private TextView tv_package_name;
    @ViewInject(R.id.tv_price)
    private TextView tv_price;
    @ViewInject(R.id.ll_select_car)
    private LinearLayout ll_select_car;
    @ViewInject(R.id.iv_car_icon)
    private ImageView iv_car_icon;
    @ViewInject(R.id.tv_select_car)
    private TextView tv_select_car;
    @ViewInject(R.id.ll_select_store)
    private LinearLayout ll_select_store;
    @ViewInject(R.id.tv_store)
    private TextView tv_store;
    @ViewInject(R.id.ll_select_service_time)
    private LinearLayout ll_select_service_time;
    @ViewInject(R.id.tv_service_time)
    private TextView tv_service_time;
    @ViewInject(R.id.tv_total_money)
    private TextView tv_total_money;
    @ViewInject(R.id.tv_appoint)
    private TextView tv_appoint;

    /**
     * The ids below start as empty strings, and the checks in onClick treat an empty one as not
     * chosen yet.
     */
    private String package_id = "";
    private String jekun_user_car_id = "";
    private String activity_package_id = "";
    private String activity_id = "";
    private String activity_types = "";
    private String service_id = "";
    private String store_id = "";
    private String store_name = "";
    /**
     * The chosen time slot of the chosen store; it is cleared when the store changes.
     */
    private String package_store_daily_id = "";

    private String packageDetailUrl = "";
    private String userCarsUrl = "";
    private String createOrderUrl = "";

    /**
     * Read from Hawk at start and set by loginReceiver; it decides whether taps on the car row and
     * the appoint button open LoginActivity.
     */
    private boolean isLogin;
    private ProgressDialog progressDialog;
    /**
     * Holds only the request started last, which onDestroy cancels. When the user is logged in at
     * start, the car list request started in initView replaces the package detail request here.
     */
    private Request mRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_package_appoint);
        ViewUtils.inject(this);
        package_id = getIntent().getStringExtra("package_id");
        // Kept non-null because it is compared with equals, both against the car ids and against
        // the empty string.
        jekun_user_car_id = emptyIfNull(getIntent().getStringExtra("jekun_user_car_id"));
        activity_package_id = getIntent().getStringExtra("activity_package_id");
        activity_id = getIntent().getStringExtra("activity_id");
        activity_types = getIntent().getStringExtra("activity_types");
        isLogin = Hawk.get("isLogin", false);
        // Paired with the unregisterReceiver in onDestroy, so any loginSuccess broadcast received
        // while this screen exists loads the cars.
        registerReceiver(loginReceiver, new IntentFilter("loginSuccess"));
        initView();
    }

    /**
     * Turns a missing extra or reply field into the empty string that the not-chosen checks
     * expect.
     */
    private static String emptyIfNull(String value) {
        return value == null ? "" : value;
    }

    private void initView() {
        packageDetailUrl = CustomConfig.getServerip() + "/packages/" + package_id + "?expand=service_id";
        userCarsUrl = CustomConfig.getServerip() + "/user-cars";
        createOrderUrl = CustomConfig.getServerip() + "/package-orders";

        tv_title.setText("服务预约");
        btn_back.setVisibility(View.VISIBLE);
        btn_back.setOnClickListener(this);
        ll_select_car.setOnClickListener(this);
        ll_select_store.setOnClickListener(this);
        ll_select_service_time.setOnClickListener(this);
        tv_appoint.setOnClickListener(this);

        // The package detail is loaded whether or not the user is logged in, with isLogin passed
        // along. The cars are loaded only with a login; otherwise the car row shows a login
        // prompt.
        requestPackageDetail();
        if (isLogin) {
            requestCarList();
        } else {
            tv_select_car.setText("请登录");
        }
    }

    /**
     * After a login from this screen the user's cars are loaded.
     */
    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Marking the user as logged in here lets later taps on the car row and the appoint
            // button go on without opening LoginActivity again.
            isLogin = true;
            requestCarList();
        }
    };

    /**
     * Loads the package to show its name, picture and price, and to learn its service_id, which
     * the store list, the time slots and the order need.
     */
    private void requestPackageDetail() {
        // The request hands the parsed PackageOrderType to the listener.
        mRequest = NetRequest.packageDetail(this, isLogin, packageDetailUrl, package_id, activity_package_id,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        // The cast holds because PackageOrderType.class is passed as the request's
                        // last argument.
                        PackageOrderType receivedData = (PackageOrderType) response;
                        PackageOrderData data = receivedData.data;
                        if ("true".equals(receivedData.success)) {
                            if (data != null) {
                                // Until this reply arrives, service_id stays empty, and the store
                                // and time pickers receive that empty value if they are opened
                                // earlier.
                                service_id = emptyIfNull(data.service_id);
                                tv_package_name.setText(data.package_name);
                                String price = "￥" + PriceUtils.optPrice(data.member_price);
                                tv_price.setText(price);
                                tv_total_money.setText(price);
                                ImageLoader.getInstance().displayImage(data.thumb_url, iv_package_pic);
                            }
                        } else if (data != null) {
                            Toast.makeText(PackageAppointActivity.this, data.message, Toast.LENGTH_SHORT).show();
                            ErrorInfoManage.get(PackageAppointActivity.this, "PackageAppointActivity",
                                    data.message, "v1/packages/" + package_id, "");
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(PackageAppointActivity.this,
                                getResources().getString(R.string.request_error), Toast.LENGTH_SHORT).show();
                    }
                }, PackageOrderType.class);
    }

    /**
     * Loads the user's cars and shows the one passed in, else the default car, else the first.
     */
    private void requestCarList() {
        mRequest = NetRequest.getUserCarList(userCarsUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONObject json;
                try {
                    json = new JSONObject(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                // The success flag is checked on the raw JSON before the full Gson parse. A reply
                // that is not JSON, or not successful, leaves the car row as it was.
                if (!json.optString("success").equals("true")) {
                    return;
                }
                List<MyCarListData> cars = new Gson().fromJson(response, MyCarListType.class).data;
                // With no cars, the id is cleared so the appoint button asks for a car.
                if (cars == null || cars.isEmpty()) {
                    jekun_user_car_id = "";
                    tv_select_car.setText("请添加汽车");
                    return;
                }
                MyCarListData chosen = null;
                // The passed-in car wins wherever it sits, because a match breaks at once; the
                // first default car is only held as a fallback. With cars A (default) and B and
                // the id of B, A is held, then B matches and is chosen. With an empty id, A stays.
                // With no default and no match, the first car is shown.
                for (MyCarListData car : cars) {
                    if (car.id.equals(jekun_user_car_id)) {
                        chosen = car;
                        break;
                    }
                    if (chosen == null && car.is_default == 1) {
                        chosen = car;
                    }
                }
                showCar(chosen != null ? chosen : cars.get(0));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(PackageAppointActivity.this,
                        getResources().getString(R.string.request_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showCar(MyCarListData car) {
        // This id is what the appoint checks and createOrder use, and every car choice passes
        // through here.
        jekun_user_car_id = car.id;
        tv_select_car.setText(car.car_license);
        ImageLoader.getInstance().displayImage(car.car_brand_logo, iv_car_icon);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.ll_select_car:
                // Without a login the login screen opens; a loginSuccess broadcast afterwards
                // loads the cars through loginReceiver.
                if (!isLogin) {
                    startActivity(new Intent(this, LoginActivity.class));
                } else {
                    Intent carIntent = new Intent(this, CarListActivity.class);
                    // The current car id goes along, and the picked car comes back in the
                    // "carData" extra handled in onActivityResult.
                    carIntent.putExtra("tag", 1);
                    carIntent.putExtra("jekun_user_car_id", jekun_user_car_id);
                    startActivityForResult(carIntent, CAR_REQUEST);
                }
                break;
            case R.id.ll_select_store:
                turnToSelectStore();
                break;
            case R.id.ll_select_service_time:
                // The time slots belong to a store, so a store has to be chosen first.
                if (store_id.equals("")) {
                    // Confirming the dialog goes straight to the store picker; cancelling leaves
                    // the screen as it is.
                    CommonDialog2 dialog = new CommonDialog2(this, "",
                            "请先选择服务门店，以便服务人员提前安排准备", "取消", "确定");
                    dialog.setOnSureClickListener(new CommonDialog2.SureClickListener() {
                        @Override
                        public void onClick() {
                            turnToSelectStore();
                        }
                    });
                    dialog.show();
                } else {
                    Intent timeIntent = new Intent(this, SelectappointtimeActivity.class);
                    timeIntent.putExtra("package_id", package_id);
                    timeIntent.putExtra("store_id", store_id);
                    timeIntent.putExtra("service_id", service_id);
                    // The activity_package_id goes under the key constant defined by
                    // SelectappointtimeActivity rather than a literal key.
                    timeIntent.putExtra(SelectappointtimeActivity.ACTIVITY_PACKAGE_ID, activity_package_id);
                    startActivityForResult(timeIntent, SERVICE_TIME_REQUEST);
                }
                break;
            case R.id.tv_appoint:
                // The checks run in the order login, car, store, time, and only the first missing
                // one is reported.
                if (!isLogin) {
                    startActivity(new Intent(this, LoginActivity.class));
                } else if (jekun_user_car_id.equals("")) {
                    Toast.makeText(this, "请选择汽车", Toast.LENGTH_SHORT).show();
                } else if (store_id.equals("")) {
                    Toast.makeText(this, "请选择门店", Toast.LENGTH_SHORT).show();
                } else if (package_store_daily_id.equals("")) {
                    Toast.makeText(this, "请选择服务时间", Toast.LENGTH_SHORT).show();
                } else {
                    createOrder();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Opens the list of stores that offer this package (tag 1).
     */
    private void turnToSelectStore() {
        Intent intent = new Intent(this, SelectStoreActivity.class);
        intent.putExtra("tag", 1);
        intent.putExtra("package_id", package_id);
        intent.putExtra("service_id", service_id);
        intent.putExtra("activity_package_id", activity_package_id);
        intent.putExtra("store_id", store_id);
        intent.putExtra("store_name", store_name);
        startActivityForResult(intent, STORE_REQUEST);
    }

    /**
     * Creates the package order for the chosen time slot and car, without pick-up, coupon or red
     * packet.
     */
    private void createOrder() {
        // A new dialog is made for each order; both the response listener and the error listener
        // dismiss it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在生成预约订单...");
        progressDialog.show();
        // The request hands the parsed CreateOrderType to the listener.
        mRequest = NetRequest.createOrders(this, false, createOrderUrl, package_store_daily_id, service_id,
                activity_package_id, activity_id, activity_types, jekun_user_car_id, "", "", "", "",
                ORDER_FROM, "", 0, new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        progressDialog.dismiss();
                        CreateOrderType type = (CreateOrderType) response;
                        CreateOrderData orderData = type.data;
                        // A success without order data does nothing more, because the dialog is
                        // already dismissed.
                        if ("true".equals(type.success)) {
                            if (orderData != null) {
                                turnToNextStep(orderData);
                            }
                        } else if (orderData != null) {
                            // A "401" status sends the user to log in again instead of showing the
                            // server message.
                            if ("401".equals(orderData.status)) {
                                Toast.makeText(PackageAppointActivity.this, "请重新登录", Toast.LENGTH_SHORT).show();
                                startActivity(new Intent(PackageAppointActivity.this, LoginActivity.class));
                            } else {
                                Toast.makeText(PackageAppointActivity.this, orderData.message, Toast.LENGTH_SHORT).show();
                                ErrorInfoManage.get(PackageAppointActivity.this, "PackageAppointActivity",
                                        orderData.message, "v1/package-orders", "");
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        Toast.makeText(PackageAppointActivity.this,
                                getResources().getString(R.string.request_error), Toast.LENGTH_SHORT).show();
                    }
                }, CreateOrderType.class);
    }

    /**
     * An order with an amount left to pay goes to payment; otherwise the booking is done.
     */
    private void turnToNextStep(CreateOrderData orderData) {
        // An amount that does not parse stays 0 and counts as nothing to pay. For example, "12.50"
        // opens the payment screen, while "0.00" or "0" goes straight to the result screen.
        float needPay = 0;
        try {
            needPay = Float.parseFloat(orderData.need_pay_price.trim());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        Intent intent;
        if (needPay > 0) {
            intent = new Intent(this, OrderPaymentActivity.class);
            // Only the payment screen gets the tag extra.
            intent.putExtra("tag", OrderPaymentActivity.APPOINT_IN);
        } else {
            intent = new Intent(this, AppointmentResultActivity.class);
        }
        // Both screens receive the whole order in the "order" extra.
        intent.putExtra("order", orderData);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Leaving a picker with back gives no data and keeps the current choice.
        if (data == null) {
            return;
        }
        // Any result code is accepted; only a non-null data intent counts as a pick.
        switch (requestCode) {
            case CAR_REQUEST:
                MyCarListData car = (MyCarListData) data.getSerializableExtra("carData");
                if (car != null) {
                    showCar(car);
                }
                break;
            case STORE_REQUEST:
                String newStoreId = emptyIfNull(data.getStringExtra("store_id"));
                // Compared before store_id is overwritten, because afterwards the old store is
                // gone. Picking the same store again keeps the chosen time.
                if (!newStoreId.equals(store_id)) {
                    // Time slots belong to the store, so another store needs a new time.
                    package_store_daily_id = "";
                    tv_service_time.setText("");
                }
                store_id = newStoreId;
                store_name = emptyIfNull(data.getStringExtra("store_name"));
                tv_store.setText(store_name);
                break;
            case SERVICE_TIME_REQUEST:
                // The slot id comes back with its date and time, which are shown joined by two
                // spaces.
                package_store_daily_id = emptyIfNull(data.getStringExtra("package_store_daily_id"));
                tv_service_time.setText(data.getStringExtra("date") + "  " + data.getStringExtra("time"));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering is required because onCreate registered the receiver. Cancelling the held
        // request keeps its listeners from running after the screen is gone.
        unregisterReceiver(loginReceiver);
        if (mRequest != null) {
            mRequest.cancel();
        }
    }
}
