/*
 * Shows an order form for one product package: the user adjusts the quantity, picks install with a
 * fee or a self-arranged install, a store, an estimated date and, when the product needs one, a
 * car, and then submits the order to the server. Product data arrive as intent extras in onCreate.
 * The store comes from saved preferences or SelectStoreActivity, and the car and date come back
 * through onActivityResult. The text in totalMoneyText is the shared running total: quantity
 * changes recompute it from the unit price, while the two install options add or remove the labor
 * fee. onClick checks the form before commitOrder sends it, and leaving the screen broadcasts the
 * new quantity and the goods-only total back to the caller.
 */
package com.jalvano.chebaoapp.activty.homepage.appointment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.common.SelectStoreActivity;
import com.jalvano.chebaoapp.activity.login.LoginActivity;
import com.jalvano.chebaoapp.model.GoodsCreateOrderType;
import com.jalvano.chebaoapp.model.MyCarListData;
import com.jalvano.chebaoapp.model.MyCarListType;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.ArithUtil;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.utils.SPHelper;
import com.jalvano.chebaoapp.utils.TimeRender;
import com.jalvano.chebaoapp.view.RoundCornerImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.orhanobut.hawk.Hawk;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for every tappable view on the form and dispatches on view id in
 * onClick. The three request codes (0, 22, 3) are distinct so onActivityResult can tell which
 * picker returned.
 */
public class CommodityOrderActivity extends Activity implements View.OnClickListener {
    
    /** 门店对应的request code */
    public static final int REQUEST_SELECT_STORE = 0;
    /**时间对应的requestcodev */
    public static final int REQUEST_SELECT_DATE=22;
    /**车 requestcode **/
    private static final int STORE_REQUEST_CODE_CAR = 3;
    
    /**
     * Holds the running order total as plain text. The fee options parse it back with
     * Float.valueOf, so it must always contain a number.
     */
    @ViewInject(R.id.tv_total_money)
    private TextView totalMoneyText;
    
    /**
     * Divider above the labor-fee row; initViews shows or hides it together with that row.
     */
    @ViewInject(R.id.install_line)
    private View installLine;
    
    /**
     * Divider for the car row, toggled together with selectCarLayout in initViews.
     */
    @ViewInject(R.id.servicecar_line)
    private View serviceCarLine;
    
    /**
     * Comes from the is_need_car extra. Only the value 1 shows the car row and loads the user's
     * cars; any other value, including the default -1, hides it.
     */
    int isNeedCar;
    /**
     * Starts from the is_need_labor_fee extra (default -1) and is overwritten with 1 or 0 by the
     * two install options. commitOrder sends whatever value it holds at that moment.
     */
    private int isNeedLaborFee;
    /**
     * Read from Hawk in onCreate and set to true by the loginSuccess broadcast. commitOrder is
     * only reached while it is true.
     */
    boolean isLoggedIn;
    
    /**
     * Kept so onDestroy can cancel the car list request if it is still pending.
     */
    private Request userCarRequest;
    
    /**
     * Kept so onDestroy can cancel an order submission that is still pending.
     */
    private Request createOrderRequest;
    
    /**
     * Created anew on each commitOrder call and dismissed by both request callbacks.
     */
    ProgressDialog progressDialog;
    
    /**头部*/
    
    @ViewInject(R.id.top_title)
    private TextView topTitle;
    @ViewInject(R.id.back)
    private Button backButton;
    /**商品信息*/
    
    @ViewInject(R.id.iv_pic)
    private RoundCornerImageView productImage;
    @ViewInject(R.id.tv_commodity_name)
    private TextView commodityNameText;
    @ViewInject(R.id.tv_sku)
    private TextView skuText;
    @ViewInject(R.id.tv_limite_number)
    private TextView limitNumberText;
    @ViewInject(R.id.et_message)
    private EditText messageEdit;
    /** 商品数量 */
    @ViewInject(R.id.tv_subtraction)
    private TextView subtractText;
    @ViewInject(R.id.tv_add)
    private TextView addText;
    @ViewInject(R.id.tv_commodity_number)
    private TextView commodityNumberText;
    
    /**预估到货时间*/
    @ViewInject(R.id.ll_date)
    private LinearLayout dateLayout;
    @ViewInject(R.id.tv_date)
    private TextView dateText;
    /**预约安装和不需要预约安装*/
    @ViewInject(R.id.ll_working_fee)
    private LinearLayout workingFeeLayout;
    @ViewInject(R.id.tv_by_yourself)
    private TextView byYourselfText;
    /**提交订单*/
    @ViewInject(R.id.btn_commit_order)
    private Button commitOrderButton;
    /**选择门店*/
    @ViewInject(R.id.tv_store)
    private TextView storeText;
    /**选择门店layout*/
    @ViewInject(R.id.ll_select_store)
    private LinearLayout selectStoreLayout;
    
    /**选择车布局*/
    @ViewInject(R.id.rl_select_car)
    private RelativeLayout selectCarLayout;
    /**选择车*/
    @ViewInject(R.id.tv_select_car)
    TextView selectCarText;
    /**车品牌图标*/
    @ViewInject(R.id.iv_car_icon)
    ImageView carIconView;
    
    /**工时费布局*/
    @ViewInject(R.id.rl_labor_fee)
    private RelativeLayout laborFeeLayout;
    @ViewInject(R.id.tv_labor_fee)
    private TextView laborFeeText;
    
    /**
     * Shows the unit price. numberText below repeats the quantity as an x-prefixed count and is
     * kept in step with commodityNumberText on every change.
     */
    @ViewInject(R.id.tv_price)
    private TextView priceText;
    
    @ViewInject(R.id.tv_number)
    private TextView numberText;
    /**判断是否选择了安装方式*/
    private boolean isInstallSelected = false;
    
    /**
     * Product identifiers from the intent, passed unchanged to the order request.
     */
    private String goodsId = "";
    private String goodsSkuId = "";
    /**
     * Quantity as passed in. The back handlers reuse it to hold the current quantity before
     * broadcasting it.
     */
    private String goodsNumber = "";
    
    private String packageName = "";
    /**
     * Parsed as a float whenever the quantity changes, so it has to be a numeric string.
     */
    private String unitPrice = "";
    private String totalPrice = "";
    private String skuName = "";
    private String imageUrl = "";
    /**
     * Upper bound for the add button. A null or empty value means no limit is checked.
     */
    private String stock = "";
    /**
     * Fee that the install options add to or remove from the displayed total. An empty string
     * leaves the total unchanged.
     */
    private String laborFee = "";
    /**
     * Details of the selected car, filled either from the first car that loadUserCars returns or
     * from SelectMyCarActivity. Only carId goes into the order, and it is empty when no car is
     * known.
     */
    String carBrandLogo = "";
    String carProvince = "";
    String carLetter = "";
    String carPlate = "";
    String carId = "";
    
    List<MyCarListData> carList = new ArrayList<MyCarListData>();
    
    /**
     * Default image loader options, used for both the product picture and the car brand logo.
     */
    DisplayImageOptions imageOptions = DisplayImageOptions.createSimple();
    
    /**
     * Both endpoint URLs are built in initViews from the configured server address.
     */
    private String userCarsUrl = "";
    private String createOrderUrl = "";
    
    /**
     * Starts as the store saved in preferences and is replaced by any store picked in
     * SelectStoreActivity.
     */
    private String storeId = "";
    /**
     * Sent unchanged as the order type with every submission.
     */
    private int orderType = 2;
    private String orderNumber = ""; // 数量
    /**
     * Filled in commitOrder by converting orderDay with TimeRender.getTime2.
     */
    private String orderDate = ""; // 预估安装时间日
    private String orderMessage = ""; // 留言
    
    /**
     * True while the labor fee is included in the displayed total. It stops the fee from being
     * added twice and tells updateTotalPrice to add it back after a quantity change.
     */
    private boolean isWorkingFeeAdded = false;
    /**
     * Together with isInstallSelected, this keeps the fee from being subtracted twice.
     */
    private boolean isByYourselfSelected = false;// 是否自行预约
    
    /**
     * Time and day returned by the date picker. The day is converted to orderDate on submit, and
     * the time is sent as it is.
     */
    private String orderTime = "";
    private String orderDay = "";
    
    private String storeName = "";
    /**
     * Only the first page of up to 20 cars is requested, and only its first car becomes the
     * default.
     */
    private int carPageIndex = 1;
    private int carPageSize = 20;
    
    
    /**
     * Reads the login state and the saved store, then the product extras, before initViews fills
     * the views from them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commodity_order);
        ViewUtils.inject(this);
        
        isLoggedIn = Hawk.get("isLogin", false);
        storeId = SPHelper.make(getApplicationContext()).getStringData("store_id", "");
        storeName = SPHelper.make(getApplicationContext()).getStringData("store_name", "");
        // The store label is prefilled only when both a saved id and a saved name exist.
        if (!storeId.equals("") && !storeName.equals("")) {
            storeText.setText(storeName);
        }
        
        // The caller is expected to supply unit_price, total_price and labor_fee as numeric
        // strings (labor_fee may be empty), because the price logic parses them directly.
        goodsId = getIntent().getStringExtra("goods_id");
        goodsSkuId = this.getIntent().getStringExtra("goods_sku_id");
        goodsNumber = this.getIntent().getStringExtra("number");
        packageName = getIntent().getStringExtra("package_name");
        isNeedCar = this.getIntent().getIntExtra("is_need_car", -1);
        isNeedLaborFee = this.getIntent().getIntExtra("is_need_labor_fee", -1);
        unitPrice = getIntent().getStringExtra("unit_price");
        totalPrice = this.getIntent().getStringExtra("total_price");
        skuName = this.getIntent().getStringExtra("sku_name");
        imageUrl = getIntent().getStringExtra("image");// 图片
        stock = getIntent().getStringExtra("stock");// 库存
        laborFee = this.getIntent().getStringExtra("labor_fee");// 工时费
        
        registerReceivers();
        initViews();
    }
    
    /** 注册广播接收者 */
    private void registerReceivers() {
        // Each action gets its own filter, and all of them deliver to the one receiver, whose
        // onReceive tells them apart by action name.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("loginSuccess");
        registerReceiver(receiver, intentFilter);
        
        IntentFilter filter1 = new IntentFilter();
        filter1.addAction("finishActivity");
        registerReceiver(receiver, filter1);
        
        IntentFilter filter2 = new IntentFilter();
        filter2.addAction("showMycar");
        registerReceiver(receiver, filter2);
        
        IntentFilter filter = new IntentFilter();
        filter.addAction("carIsnull");
        registerReceiver(receiver, filter);
    }
    
    /**
     * Builds the two endpoint URLs, fills the product summary from the extras, wires every
     * clickable view to onClick, and shows the car and labor-fee rows only when their flags are 1.
     */
    private void initViews() {
        
        this.userCarsUrl = CustomConfig.getServerip(this) + "/user-cars";
        this.createOrderUrl = CustomConfig.getServerip(this) + "/goods-order/create";
        
        topTitle.setText("提交订单");
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        
        //加载商品图片
        ImageLoader.getInstance().displayImage(imageUrl, productImage, imageOptions);
        commodityNameText.setText(packageName);
        priceText.setText("￥" + unitPrice);
        totalMoneyText.setText(totalPrice);
        numberText.setText("x" + goodsNumber);
        commodityNumberText.setText(goodsNumber);
        // (int)(0.24 * 255) is 61, so the SKU and limit labels are black at about 24% opacity.
        skuText.setTextColor(Color.argb((int) (0.24 * 255), 0, 0, 0));
        skuText.setText(skuName);
        
        limitNumberText.setTextColor(Color.argb((int) (0.24 * 255), 0, 0, 0));
        // 设置文本颜色
        messageEdit.setHintTextColor(getResources().getColor(R.color.color_d6d6d6));
        
        // 设置监听
        subtractText.setOnClickListener(this);
        addText.setOnClickListener(this);
        dateLayout.setOnClickListener(this);
        workingFeeLayout.setOnClickListener(this);
        byYourselfText.setOnClickListener(this);
        selectStoreLayout.setOnClickListener(this);
        selectCarLayout.setOnClickListener(this);
        commitOrderButton.setOnClickListener(this);
        
        if (isNeedCar == 1) {
            selectCarLayout.setVisibility(View.VISIBLE);
            serviceCarLine.setVisibility(View.VISIBLE);
            // Without a login the row shows the login placeholder, and onClick later treats that
            // text as the cue to open LoginActivity.
            if (isLoggedIn) {
                loadUserCars();
            }
            else {
                selectCarText.setText("请登录");
            }
        }
        else {
            selectCarLayout.setVisibility(View.GONE);
            serviceCarLine.setVisibility(View.GONE);
        }
        
        if (isNeedLaborFee == 1) {
            laborFeeLayout.setVisibility(View.VISIBLE);
            installLine.setVisibility(View.VISIBLE);
            laborFeeText.setText(laborFee);
        }
        else {
            laborFeeLayout.setVisibility(View.GONE);
            installLine.setVisibility(View.GONE);
        }
        
    }
    
    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        
        switch (v.getId()) {
        
            case R.id.ll_select_store:
                Intent intent1 = new Intent(this, SelectStoreActivity.class);
                startActivityForResult(intent1, REQUEST_SELECT_STORE);
                break;
            // The car row's label doubles as its state. The login placeholder opens LoginActivity,
            // the no-car placeholder opens InquiryOtherCarActivity with tag 4, and a real plate
            // opens SelectMyCarActivity for a result. These strings must match the ones set in
            // initViews, loadUserCars and the receiver.
            case R.id.rl_select_car:
                if (selectCarText.getText().toString().equals("请登录")) {
                    Intent intent3 = new Intent(CommodityOrderActivity.this, LoginActivity.class);
                    startActivity(intent3);
                }
                else if (selectCarText.getText().toString().equals("请添加汽车")) {
                    Intent intent = new Intent(CommodityOrderActivity.this, InquiryOtherCarActivity.class);
                    intent.putExtra("tag", 4);
                    startActivity(intent);
                }
                else {
                    Intent intent2 = new Intent(this, SelectMyCarActivity.class);
                    startActivityForResult(intent2, STORE_REQUEST_CODE_CAR);
                }
                break;
            case R.id.tv_subtraction:
                // At 1 the quantity stays put and the minus button shows its disabled drawable.
                // Otherwise the count drops by one and the total is recomputed: 3 at unit price 25
                // becomes 2 with a total of 50, or 80 if a 30 labor fee is included.
                if (commodityNumberText.getText().toString().equals("1")) {
                    Toast.makeText(this, "商品数量为1，不能再减少", Toast.LENGTH_SHORT).show();
                    commodityNumberText.setEnabled(false);
                    commodityNumberText.setClickable(false);
                    subtractText.setBackgroundResource(R.drawable.subtract_cant);
                }
                else {
                    int number = Integer.valueOf(commodityNumberText.getText().toString()) - 1;
                    commodityNumberText.setText(number + "");
                    numberText.setText("x" + number);
                    updateTotalPrice(commodityNumberText.getText().toString());
                    subtractText.setBackgroundResource(R.drawable.subtract_selector);
                }
                // Any minus press leaves room to add again, so the plus drawable is reset.
                addText.setBackgroundResource(R.drawable.add_selector);
                break;
            case R.id.tv_add:
                // The stock check compares the proposed count. With stock 5 the count can reach 5,
                // and a press at 5 shows the limit toast instead of going to 6.
                int number = Integer.valueOf(commodityNumberText.getText().toString()) + 1;
                if (stock != null && !stock.equals("") && number > Integer.valueOf(stock)) {
                    Toast.makeText(this, "最多只能买" + stock + "件", Toast.LENGTH_SHORT).show();
                    addText.setBackgroundResource(R.drawable.add_cant_click);
                }
                else {
                    commodityNumberText.setText(number + "");
                    numberText.setText("x" + number);
                    updateTotalPrice(commodityNumberText.getText().toString());
                }
                // Restores the minus drawable whenever the count can drop, even when the stock
                // limit blocked the change.
                if (number > 1) {
                    subtractText.setBackgroundResource(R.drawable.subtract_selector);
                }
                
                break;
            // Choosing install with a fee adds laborFee to the displayed total only once, because
            // isWorkingFeeAdded stays true on repeat taps. With a total of 100 and a fee of 30,
            // the total becomes 130.
            case R.id.ll_working_fee:
                isInstallSelected = true;
                if (!isWorkingFeeAdded) {
                    
                    float total = Float.valueOf(totalMoneyText.getText().toString());
                    float add = total;
                    if (!laborFee.equals("")) {
                        add = ArithUtil.add(total, Float.valueOf(laborFee));
                    }
                    totalMoneyText.setText(add + "");
                    isWorkingFeeAdded = true;
                    isByYourselfSelected = false;
                }
                // Records the choice so the order is submitted with the fee.
                isNeedLaborFee = 1;
                byYourselfText.setBackgroundResource(R.drawable.bg_one_et_input);
                workingFeeLayout.setBackgroundResource(R.drawable.commodity_order_select);
                break;
            case R.id.tv_by_yourself:
                // The fee is subtracted only when an install option was already chosen and this
                // one was not. After the fee option, 130 goes back to 100; tapping here first, or
                // twice, leaves the total unchanged.
                if (isInstallSelected && !isByYourselfSelected) {
                    float total = Float.valueOf(totalMoneyText.getText().toString());
                    
                    float sub = total;
                    
                    if (!laborFee.equals("")) {
                        sub = ArithUtil.sub(total, Float.valueOf(laborFee));
                    }
                    
                    totalMoneyText.setText(sub + "");
                    
                }
                isInstallSelected = true;
                isByYourselfSelected = true;// 自行预约
                // Clearing this lets a later tap on the fee option add the fee again, and it stops
                // updateTotalPrice from including the fee.
                isWorkingFeeAdded = false;
                isNeedLaborFee = 0;
                byYourselfText.setBackgroundResource(R.drawable.commodity_order_select);
                workingFeeLayout.setBackgroundResource(R.drawable.bg_one_et_input);
                break;
            // The date picker's result is handled under REQUEST_SELECT_DATE in onActivityResult.
            case R.id.ll_date:
                Intent intent0 = new Intent(this, SelectclaimgoodstimeActivity.class);
                startActivityForResult(intent0,REQUEST_SELECT_DATE);
                break;
            // Checks in this order: the install choice (only when the labor-fee row is visible),
            // the store, the estimated time, then the login. The first missing item shows a toast
            // and stops the submission; a missing login also opens LoginActivity. Only a complete
            // form reaches commitOrder.
            case R.id.btn_commit_order:
                // 存在安装费
                if (laborFeeLayout.getVisibility() == View.VISIBLE) {
                    // 存在安装费且没有进行选择
                    if (!isInstallSelected) {
                        Toast.makeText(this, "请选择安装方式", Toast.LENGTH_SHORT).show();
                    }
                    else {//存在安装费且选择了安装
                        if (storeText.getText().toString().trim().equals("")) {
                            Toast.makeText(this, "请选择门店", Toast.LENGTH_SHORT).show();
                        }
                        else {
                            if (dateText.getText().toString().trim().equals("")) {
                                Toast.makeText(this, "请选择预计时间", Toast.LENGTH_SHORT).show();
                            }
                            else {
                                if (!isLoggedIn) {
                                    Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
                                    Intent intent3 = new Intent(CommodityOrderActivity.this, LoginActivity.class);
                                    startActivity(intent3);
                                }
                                else {
                                    commitOrder();
                                }
                            }
                        }
                    }
                }
                //不存在安装费
                else {
                    if (storeText.getText().toString().trim().equals("")) {
                        Toast.makeText(this, "请选择门店", Toast.LENGTH_SHORT).show();
                    }
                    else {
                        if (dateText.getText().toString().trim().equals("")) {
                            Toast.makeText(this, "请选择预计时间", Toast.LENGTH_SHORT).show();
                        }
                        else {
                            if (!isLoggedIn) {
                                Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
                                Intent intent3 = new Intent(CommodityOrderActivity.this, LoginActivity.class);
                                startActivity(intent3);
                            }
                            else {
                                commitOrder();
                            }
                        }
                    }
                    
                }
                
                break;
            // Before finishing, broadcasts the current quantity and the goods-only total, which is
            // quantity times unit price without any labor fee; 3 × 25 gives 75.0. The total goes
            // as a float extra and the quantity as a string.
            case R.id.back:
                goodsNumber = commodityNumberText.getText().toString();
                if (goodsNumber != null && !goodsNumber.equals("") && unitPrice != null && !unitPrice.equals("")) {
                    float total = ArithUtil.mul(Float.valueOf(goodsNumber), Float.valueOf(unitPrice));
                    Intent intent = new Intent();
                    intent.setAction("updateGoodsinfo");
                    intent.putExtra("total_price", total);
                    intent.putExtra("goods_number", goodsNumber);
                    sendBroadcast(intent);
                }
                CommodityOrderActivity.this.finish();
                break;
            default:
                break;
        }
    }
    
    /**
     * Acts only when a result intent came back, whatever the resultCode, and dispatches on the
     * request code that started each picker.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        if (data != null) {
            
            switch (requestCode) {
                case REQUEST_SELECT_STORE:
                    storeId = data.getStringExtra("store_id");
                    storeName = data.getStringExtra("store_name");
                    storeText.setText(storeName);
                    break;
                case STORE_REQUEST_CODE_CAR:
                    // The car picker returns a whole MyCarListData. Its plate is shown as province
                    // and letter, then a space, then the license number.
                    MyCarListData carData = (MyCarListData) data.getSerializableExtra("carData");
                    carId = carData.id;
                    carProvince = carData.license_province;
                    carLetter = carData.license_letter;
                    carPlate = carData.car_license;
                    selectCarText.setText(carProvince + carLetter + " " + carPlate);
                    //增加图片显示   
                    carBrandLogo = carData.car_brand_logo;
                    ImageLoader.getInstance().displayImage(carBrandLogo, carIconView, imageOptions);//加载图片
                    break;
                case REQUEST_SELECT_DATE:
                    // dateText then holds the day and time, and onClick checks only that it is not
                    // empty before submitting.
                    orderTime = data.getStringExtra("time");
                    orderDay = data.getStringExtra("date");
                    dateText.setText(orderDay + " " + orderTime);
                    break;
                default:
                    break;
            }
            
        }
    }
    
    /**
     * 根据数量和商品单价，更新总金额
     * 
     * @param number
     */
    private void updateTotalPrice(String number) {
        // Recomputes from scratch instead of adjusting the shown value: quantity times unit price,
        // plus laborFee while isWorkingFeeAdded is true. For 3 at 25 with a 30 fee included, this
        // gives 105.
        if (!number.equals("")) {
            float total = ArithUtil.mul(Float.valueOf(number), Float.parseFloat(unitPrice));
            if (isWorkingFeeAdded && !laborFee.equals("")) {
                total = ArithUtil.add(total, Float.valueOf(laborFee));
            }
            totalMoneyText.setText(total + "");
        }
        
    }
    
    /**
     * 提交订单
     */
    private void commitOrder() {
        
        // The dialog is shown before the request and dismissed in both the success and the error
        // callback.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在提交...");
        progressDialog.show();
        
        // Reads the current quantity and message from the views at submit time, and derives
        // orderDate from the day chosen in the date picker.
        orderNumber = commodityNumberText.getText().toString();
        orderMessage = messageEdit.getText().toString();
        orderDate = TimeRender.getTime2(orderDay);
        
        // Sends the current isNeedLaborFee, so a self-arranged install goes out as 0 and an
        // install with the fee as 1.
        createOrderRequest = NetRequest.goodsOrdercreate(this, createOrderUrl,
                goodsId, goodsSkuId, orderNumber, carId, isNeedLaborFee,
                storeId, orderMessage, orderDate, orderTime, orderType,
                new Listener<GoodsCreateOrderType>() {
                    
                    @Override
                    public void onResponse(GoodsCreateOrderType response) {
                        
                        progressDialog.dismiss();
                        
                        if (null != response) {
                            // A code of 0 means success. The success screen opens with the
                            // displayed total and, if present, the order number, and this screen
                            // finishes; any other code shows the server's msg.
                            if (response.code == 0) {
                                Intent intent = new Intent(
                                        CommodityOrderActivity.this,
                                        OrderSubmitSuccessActivity.class);
                                // Passes the displayed total, which follows the quantity and the
                                // install fee ordered.
                                intent.putExtra("total_price", totalMoneyText.getText().toString());
                                
                                if (null != response.order_no
                                        && !response.order_no.equals("")) {
                                    intent.putExtra("order_no",
                                            response.order_no);
                                }
                                CommodityOrderActivity.this.startActivity(intent);
                                finish();
                            }
                            else {
                                Toast.makeText(CommodityOrderActivity.this,
                                        response.msg, Toast.LENGTH_SHORT)
                                        .show();
                            }
                            
                        }
                        else {
                            Toast.makeText(CommodityOrderActivity.this,
                                    "服务器开小差儿了，请稍后重试", Toast.LENGTH_SHORT)
                                    .show();
                        }
                        
                    }
                }, new Response.ErrorListener() {
                    
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network error the dialog is dismissed and the form is left as it
                        // is, so the user can submit again.
                        progressDialog.dismiss();
                        Toast.makeText(CommodityOrderActivity.this,
                                R.string.network_error_label,
                                Toast.LENGTH_SHORT).show();
                    }
                }, GoodsCreateOrderType.class);
    }
    
    /**
     * 加载用户车信息
     */
    final void loadUserCars() {
        
        // Fetches the first page of the user's cars and preselects the first one for the order. An
        // empty list shows the no-car placeholder and clears carId; a request error falls back to
        // the login placeholder with the default icon.
        userCarRequest = NetRequest.getUserCarList(this, userCarsUrl,
                carPageIndex, carPageSize, new Listener<String>() {
                    @Override
                    public void onResponse(String answer) {
                        // Gson parses the reply into MyCarListType, and its data list is expected
                        // to be present.
                        MyCarListType response = new Gson().fromJson(answer, MyCarListType.class);
                        if (response.data.size() > 0) {
                            carId = response.data.get(0).id;
                            carProvince = response.data.get(0).license_province;
                            carLetter = response.data.get(0).license_letter;
                            carPlate = response.data.get(0).car_license;
                            carBrandLogo = response.data.get(0).car_brand_logo;
                            selectCarText.setText(carProvince + carLetter + " " + carPlate);
                            ImageLoader.getInstance().displayImage(carBrandLogo, carIconView, imageOptions);//加载图片
                        }
                        else {
                            selectCarText.setText("请添加汽车");
                            carId = "";
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        selectCarText.setText("请登录");
                        carIconView.setImageResource(R.drawable.car_icon_default);
                    }
                });
    }
    
    /**
     * loginSuccess marks the user as logged in and reloads the cars, which replaces the login
     * placeholder. carIsnull resets the row to the no-car placeholder with the default icon.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            
            if (intent.getAction().equals("loginSuccess")) {
                isLoggedIn = true;
                loadUserCars();
            }
            else if (intent.getAction().equals("carIsnull")) {
                selectCarText.setText("请添加汽车");
                carIconView.setImageResource(R.drawable.car_icon_default);
            }
        }
    };
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // On the back key's down event, sends the same updateGoodsinfo broadcast as the back
        // button, then passes the event on to the default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            goodsNumber = commodityNumberText.getText().toString();
            if (goodsNumber != null && !goodsNumber.equals("") && unitPrice != null && !unitPrice.equals("")) {
                float total = ArithUtil.mul(Float.valueOf(goodsNumber), Float.valueOf(unitPrice));
                Intent intent = new Intent();
                intent.setAction("updateGoodsinfo");
                intent.putExtra("total_price", total);
                intent.putExtra("goods_number", goodsNumber);
                sendBroadcast(intent);
            }
        }
        return super.dispatchKeyEvent(event);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with the call in onPause so the analytics library can track this screen's session.
        MobclickAgent.onResume(this);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    
    /**
     * Touches that no child view consumed hide the soft keyboard of the focused view, and the
     * return value reports whether it was hidden. With no focused view, the default handling is
     * used.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View focusView = getCurrentFocus();
        if (focusView == null) {
            return super.onTouchEvent(event);
        }
        return ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focusView.getWindowToken(), 0);
    }
    
    @Override
    protected void onDestroy() {
        // Cancels any pending request so its callback no longer updates the finished screen, then
        // unregisters the receiver registered in onCreate.
        super.onDestroy();
        if (userCarRequest != null) {
            userCarRequest.cancel();
        }
        if (createOrderRequest != null) {
            createOrderRequest.cancel();
        }
        unregisterReceiver(receiver);
    }
    
}
