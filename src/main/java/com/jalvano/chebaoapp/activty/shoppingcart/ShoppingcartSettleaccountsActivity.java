/*
 * Checkout screen that turns the cart items passed in by intent into an order. It shows the items
 * and lets the user choose store pickup or home delivery, a car, store, pickup time, address and
 * coupon, then submits the order. Sub-screens are opened with startActivityForResult, and their
 * answers arrive in onActivityResult, which updates both the values sent with the order and the
 * labels on screen; the submit checks later read several of those labels back as state. Each
 * network loader stores its Request in pendingRequest so onDestroy can cancel it. A Timer together
 * with a weak-reference Handler hides the error tip after two seconds.
 */
package com.jalvano.chebaoapp.activty.shoppingcart;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activty.BaseActivity;
import com.jalvano.chebaoapp.activty.coupon.OrderCouponlistActivity;
import com.jalvano.chebaoapp.activty.homepage.appointment.InquiryOtherCarActivity;
import com.jalvano.chebaoapp.activty.homepage.appointment.SelectMyCarActivity;
import com.jalvano.chebaoapp.activty.homepage.appointment.SelectclaimgoodstimeActivity;
import com.jalvano.chebaoapp.activty.my.LoginActivity;
import com.jalvano.chebaoapp.activty.my.MyAddressActivity;
import com.jalvano.chebaoapp.activty.service.SelectStoreActivity;
import com.jalvano.chebaoapp.adapter.AbleShoppingcartAdapter;
import com.jalvano.chebaoapp.listener.ItemClickListener;
import com.jalvano.chebaoapp.model.AbleShoppingcart;
import com.jalvano.chebaoapp.model.CartCreateOrderType;
import com.jalvano.chebaoapp.model.CartcountType;
import com.jalvano.chebaoapp.model.CouponListData;
import com.jalvano.chebaoapp.model.FreightPriceType;
import com.jalvano.chebaoapp.model.GoodsInfo;
import com.jalvano.chebaoapp.model.MyAddressListData;
import com.jalvano.chebaoapp.model.MyCarListData;
import com.jalvano.chebaoapp.model.ShoppingcartType;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.ArithUtil;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.utils.CustomImageOptions;
import com.jalvano.chebaoapp.utils.SPHelper;
import com.jalvano.chebaoapp.utils.TimeRender;
import com.jalvano.chebaoapp.view.DefineProgressDialog;
import com.jalvano.chebaoapp.view.RoundCornerImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**购物车结算
 * 支持单个商品以及多个商品
 */
public class ShoppingcartSettleaccountsActivity extends BaseActivity implements View.OnClickListener,ItemClickListener{
	@ViewInject(R.id.top_title)private TextView topTitleText;//标题
	@ViewInject(R.id.back)private Button backButton;//返回键
	@ViewInject(R.id.tv_commit)private TextView commitButton;//底部结算提交按钮
	@ViewInject(R.id.tv_total_num)private TextView totalNumText;//商品件数
	@ViewInject(R.id.view_line3)View viewLine3;
	@ViewInject(R.id.view_line4)View viewLine4;
	@ViewInject(R.id.line1)View line1;
	@ViewInject(R.id.line2)View line2;

	//订单
	@ViewInject(R.id.tv_order_money)TextView orderMoneyText; //订单金额
	@ViewInject(R.id.ll_extra_money)LinearLayout extraMoneyLayout;//附加费布局
	@ViewInject(R.id.tv_extra_money)TextView extraMoneyText;//附加费
	@ViewInject(R.id.tv_real_pay)TextView realPayText;//实付款（实际应付）
	@ViewInject(R.id.tv_total_prices)TextView totalPricesText;//合计金额
	@ViewInject(R.id.rGroup)RadioGroup radioGroup;
	@ViewInject(R.id.ll_freight_price)LinearLayout freightPriceLayout;//运费布局
	@ViewInject(R.id.tv_freight_price)TextView freightPriceText;//运费

	//单个商品布局
	@ViewInject(R.id.ll_1)private LinearLayout singleGoodsLayout;//单个商品布局
	@ViewInject(R.id.iv_pic)private RoundCornerImageView goodsImage;//商品图片
	@ViewInject(R.id.tv_goods_name)private TextView goodsNameText;//商品名字
	@ViewInject(R.id.tv_sku)private TextView skuText;//商品规格
	@ViewInject(R.id.tv_price)private TextView priceText;//商品价格
	@ViewInject(R.id.tv_number)private TextView numberText;//商品数量
	//多个商品布局
	@ViewInject(R.id.ll_goods_list)private LinearLayout goodsListLayout;//多个商品的布局
	@ViewInject(R.id.recyclerView)private RecyclerView goodsRecyclerView;//商品列表

	//优惠券布局
	@ViewInject(R.id.ll_favourable)private LinearLayout favourableLayout;//优惠金额布局
	@ViewInject(R.id.tv_favourable_money)private TextView favourableMoneyText;//优惠券金额
	@ViewInject(R.id.rl_coupon)private RelativeLayout couponLayout;//选择优惠券布局
	@ViewInject(R.id.tv_coupon_name)TextView couponNameText;//优惠券名字
	@ViewInject(R.id.iv_coupon_icon)ImageView couponIcon;//优惠券的图标
	@ViewInject(R.id.tv_favourable_money2)private TextView favourableMoney2Text;//已优惠金额

	/**
	 * Sent unchanged with the order; nothing shown here sets it, so it keeps Java's default of 0.
	 */
	int invoiceType;//发票类型
	/**
	 * Not read by any code shown here.
	 */
	int couponFlag;
	DisplayImageOptions imageOptions;
	String addressId;//送货上门的地址id
	private Type goodsInfoType;
	MyAddressListData selectedAddress;
	ProgressDialog progressDialog;
	/**
	 * Looked up with findViewById in initViews, not injected, so it is null until initViews has
	 * run.
	 */
	LinearLayout errorTipLayout;//错误信息提示栏
	private TextView errorMessageText;//错误信息
	private ImageView cancelStatusIcon;//错误的图标
	/**
	 * Only one timer is kept. showErrorTip cancels the old one before scheduling a new one, and
	 * MainHandler sets this back to null once the tip is hidden.
	 */
	Timer errorTimer;
	private TimerTask hideErrorTask;//隐藏错误提示的任务
	boolean loggedIn;//是否已登录
	/**
	 * Every loader overwrites this field, so onDestroy can cancel only the request started most
	 * recently.
	 */
	private Request pendingRequest;//正在请求的请求
	DefineProgressDialog loadingDialog;//加载对话框
	private List<AbleShoppingcart> cartItems;//结算的购物车商品列表
	private AbleShoppingcartAdapter cartItemAdapter;//购物车商品适配器
	@ViewInject(R.id.rl_select_car)RelativeLayout selectCarLayout;//选择车辆
	@ViewInject(R.id.tv_car_license)TextView carLicenseText;//选中车辆车牌号
	@ViewInject(R.id.iv_car_icon)ImageView carIcon;//车的图标
	@ViewInject(R.id.btn_pay_online)TextView payOnlineButton;//在线支付按钮
	@ViewInject(R.id.btn_pay_store)Button payStoreButton;//到店支付

	@ViewInject(R.id.rbt_by_yourself)private TextView byYourselfText;//自提
	@ViewInject(R.id.rbt_by_expressage)private TextView byExpressageText; //送货上门
	@ViewInject(R.id.ll_select_store)LinearLayout selectStoreLayout;//选择门店（自提）
	@ViewInject(R.id.tv_store)private TextView storeNameText;//门店名称
	@ViewInject(R.id.ll_select_time)LinearLayout selectTimeLayout;//选择取货时间（自提）
	@ViewInject(R.id.tv_time)private TextView timeText;
	@ViewInject(R.id.rl_install)RelativeLayout installLayout;//安装
	@ViewInject(R.id.tv_install)TextView installText;
	@ViewInject(R.id.ch_install)private CheckBox installCheckBox;
	@ViewInject(R.id.et_remark)private EditText remarkEdit;//订单备注
	@ViewInject(R.id.ll_select_address)LinearLayout selectAddressLayout;//选择收货地址（送货上门）
	@ViewInject(R.id.tv_address)TextView addressText;//收货地址
	@ViewInject(R.id.view_line1)View viewLine1;
	@ViewInject(R.id.view_line2)View viewLine2;
	
	/**
	 * The pay-online and pay-store buttons in onClick set this to "1" or "0". createOrder sends it
	 * as-is, and the submit checks reject it when it is empty.
	 */
	String payMode="1";//支付方式 1在线支付 0到店支付
	/**
	 * createOrder turns this into useCreditFlag, 1 when true and 0 when false, just before
	 * sending.
	 */
	boolean creditEnabled=false;
	/**
	 * When 1, pressing submit also requires a car to be chosen, for both pickup and delivery.
	 */
	int deliveryMode=0;
	
	private int pageNo=1;
	private int pageSize=20;
	
	String carId="";
	String licenseProvince="";//车牌省份
	String licenseLetter="";//车牌字母
	String carLicense="";//车牌号字符
	String carBrandLogo="";//车辆品牌图标
	private String userCarsUrl="";
	
	private String storeId="";//门店的id（自提）
	private String storeName="";//门店的名字
	private String pickupTime="";
	private String pickupDate="";
	private String cartIds="";
	private String selectedItemUrl="";//选中的购物车商品url

	private int cartItemsCount = 0; 
	private String remark="";//订单备注
	/**
	 * payType "2" and orderType "1" are fixed values passed straight to the order-create call.
	 */
	private String payType="2";
	private String orderType="1";
	/**
	 * Filled in createOrder from pickupDate via TimeRender.getTime2; pickupTime is sent
	 * separately.
	 */
	private String pickupDateTime="";

	String goodsTotalPrice="";
	String payableAmount="";
	private String cartCountUrl="";
	private String freightPriceUrl="";
	
	List<MyCarListData> myCars=new ArrayList<>();
	/**
	 * Decides which submit checks run: 0 needs a store and a time, 1 needs a delivery address. The
	 * pay-store button also reads it to warn about delivery.
	 */
	int deliveryType=0;//配送类型 0 自提 1 送货上门
	private String orderCreateUrl="";
	String goodsInfoJson="";
	/**
	 * Taken from the chosen address in onActivityResult and sent with goodsInfoJson to fetch the
	 * freight price.
	 */
	String areaDistrictId="";//配送地址的地区id，用于获取运费
	private List<GoodsInfo> goodsInfos=new ArrayList<>();//用于生成商品json串
	String orderRemark="";
	private int useCreditFlag=0;
	private String couponCode="";
	List<CouponListData> couponList=new ArrayList<>();//优惠券列表
	/**
	 * Sent unchanged as the coupon status filter in loadCoupons.
	 */
	private int couponStatus=2;
	private String couponItemsUrl="";
	int orderFlag=0;
	private String couponName="";
	/**
	 * Arrives as a string from the coupon picker and is parsed with Float.valueOf when the
	 * discount is worked out.
	 */
	String couponMoney="";//优惠券面额
	/**
	 * An empty string means no freight is known yet. The coupon maths in onActivityResult then
	 * counts freight as 0, or shows payableAmount without adding freight.
	 */
	String freightPrice="";//运费


	/**
	 * Built during the activity's field initialisation, so the handler is tied to the looper of
	 * the thread that creates the activity. That lets HideErrorTask, which runs on the Timer
	 * thread, hand the view change over to that thread.
	 */
	Handler mainHandler=new MainHandler(this);

//	隐藏错误提示的Handler
	static class MainHandler extends Handler{
		/**
		 * The weak reference stops a queued hide message from keeping a finished activity alive;
		 * once the activity is gone, the message does nothing.
		 */
		WeakReference<ShoppingcartSettleaccountsActivity> containerActRef;
		MainHandler(ShoppingcartSettleaccountsActivity containerAct){
			containerActRef=new WeakReference<ShoppingcartSettleaccountsActivity>(containerAct);
		}

		@Override
		public void handleMessage(Message msg) {
			ShoppingcartSettleaccountsActivity containerAct=this.containerActRef.get();
			if(containerAct!=null){
				// Hides the tip, then clears the timer and task fields so the next showErrorTip
				// starts from a clean state.
				containerAct.errorTipLayout.setVisibility(View.GONE);
				containerAct.errorTimer=null;
				containerAct.hideErrorTask=null;
			}
			super.handleMessage(msg);
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shoppingcart_settleaccount);
		ViewUtils.inject(this);
		// The "ids" extra is the cart id string sent to the server. It is used unchanged for the
		// selected-items, store-list and order calls, and wrapped in brackets for the coupon call.
		cartIds=getIntent().getStringExtra("ids");
		cartItems=(List<AbleShoppingcart>)getIntent().getSerializableExtra("cartList");
		// The item count shown at the bottom comes from this extra, not from the list size, and
		// falls back to 0 when the extra is missing.
		cartItemsCount=getIntent().getIntExtra("totalNum", 0);
		SPHelper spHelper=SPHelper.make(getApplicationContext());
		loggedIn=spHelper.getBooleanData("login",false);
		cartCountUrl=CustomConfig.getServerip(this)+"/carts/count";
		freightPriceUrl=CustomConfig.getServerip(this)+"/freight/get-price";
		// cartItems must not be null here. Each cart entry becomes one GoodsInfo holding its sku
		// id and quantity; these are used only to build the freight request body.
		for(int i=0;i<cartItems.size();i++){
			GoodsInfo goodsInfo=new GoodsInfo();
			goodsInfo.goods_sku_id=cartItems.get(i).goods_sku.id;//商品规格id
			goodsInfo.num=cartItems.get(i).item_number;//购买数量
			goodsInfos.add(goodsInfo);
		}
//		商品列表转json字符串
		goodsInfoType=new GoodsInfoListType(this).b();
		// The JSON is built once, here. loadFreightPrice sends this same string, so any later
		// change to goodsInfos would not reach the freight request.
		goodsInfoJson=new Gson().toJson(goodsInfos,goodsInfoType);
		registerReceivers();
		// initViews must run before the loads below, because it sets selectedItemUrl and
		// couponItemsUrl, which loadSelectedItems and loadCoupons use.
		initViews();
		if(loggedIn)
		{ 
			loadSelectedItems();
			loadCoupons();
		}else{
			// When not logged in, the activity opens the login screen and starts neither load.
			Intent intent=new Intent(this,LoginActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Registers five receivers on eight actions in all. addressReceiver is registered under four
	 * separate filters, but the single unregisterReceiver call in onDestroy removes every filter
	 * registered for it.
	 */
	private void registerReceivers() {
//		登陆成功跳转广播
		IntentFilter loginFilter=new IntentFilter();
		loginFilter.addAction("loginSuccess");
		registerReceiver(loginReceiver, loginFilter);

//		关闭当前页面广播
		IntentFilter finishFilter=new IntentFilter();
		finishFilter.addAction("finishActivity");
		registerReceiver(finishReceiver, finishFilter);

//		显示我的车辆广播
		IntentFilter carFilter=new IntentFilter();
		carFilter.addAction("showMycar");
		registerReceiver(showMyCarReceiver, carFilter);

//		车辆为空广播
		IntentFilter carFilter1=new IntentFilter();
		carFilter1.addAction("carIsnull");
		registerReceiver(carNullReceiver, carFilter1);
//		添加地址成功更新广播
		IntentFilter addreFilter1=new IntentFilter();
		addreFilter1.addAction("addAddress");
		registerReceiver(addressReceiver, addreFilter1);
//		删除地址时成功的广播
		IntentFilter addreFilter2=new IntentFilter();
		addreFilter2.addAction("deleteAll");
		registerReceiver(addressReceiver, addreFilter2);
//		删除单个地址时广播
		IntentFilter addreFilter3=new IntentFilter();
		addreFilter3.addAction("delAddress");
		registerReceiver(addressReceiver, addreFilter3);
//		修改地址成功时的广播
		IntentFilter addreFilter4=new IntentFilter();
		addreFilter4.addAction("modifyAddress");
		registerReceiver(addressReceiver, addreFilter4);
	}

	/**
	 * Sets up the endpoint URLs, click listeners and the goods area. Exactly one item shows the
	 * single-goods layout; more than one shows a horizontal RecyclerView. An empty list changes
	 * the visibility of neither layout.
	 */
	private void initViews() {
		orderCreateUrl=CustomConfig.getServerip(this)+"/order/create";
		selectedItemUrl=CustomConfig.getServerip(this)+"/carts/get-selected-item";
		userCarsUrl=CustomConfig.getServerip(this)+"/user-cars";
		couponItemsUrl=CustomConfig.getServerip(this)+"/coupon-items/for-order";
		imageOptions= CustomImageOptions.getWholeOptions();
		topTitleText.setText("订单结算");
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		commitButton.setOnClickListener(this);
		selectCarLayout.setOnClickListener(this);
		payOnlineButton.setOnClickListener(this);
		payStoreButton.setOnClickListener(this);
		selectStoreLayout.setOnClickListener(this);
		selectTimeLayout.setOnClickListener(this);

		installLayout.setOnClickListener(this);

		selectAddressLayout.setOnClickListener(this);
		goodsListLayout.setOnClickListener(this);
		// The same listener as set a few lines above; registering it again just replaces it with
		// itself.
		selectCarLayout.setOnClickListener(this);
		couponLayout.setOnClickListener(this);
		totalNumText.setText("共"+cartItemsCount+"件");
		remarkEdit.setHintTextColor(getResources().getColor(R.color.color_d6d6d6));
		errorTipLayout=(LinearLayout)findViewById(R.id.ll_error_tip);
		errorMessageText=(TextView)findViewById(R.id.tv_error_message);
		cancelStatusIcon=(ImageView)findViewById(R.id.iv_cancel_status);
		// Only the first item's fields are read in the single-item branch, which is correct
		// because that branch runs only when the list has exactly one entry.
		if(cartItems.size()==1){
			singleGoodsLayout.setVisibility(View.VISIBLE);
			goodsListLayout.setVisibility(View.GONE);
			ImageLoader.getInstance().displayImage(cartItems.get(0).item_logo,goodsImage);
			goodsNameText.setText(cartItems.get(0).item_name);
			skuText.setText(cartItems.get(0).item_sub_name);
			priceText.setText(cartItems.get(0).goods_sku.preferential_price);
			numberText.setText("x"+cartItems.get(0).item_number);
			// An alpha of 61 out of 255 shows the sku line as faint black text.
			skuText.setTextColor(Color.argb(61,0,0,0));
		}else if(cartItems.size()>1){
			singleGoodsLayout.setVisibility(View.GONE);
			goodsListLayout.setVisibility(View.VISIBLE);
			LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this);
			linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
			goodsRecyclerView.setLayoutManager(linearLayoutManager);
			cartItemAdapter=new AbleShoppingcartAdapter(this,cartItems);
			goodsRecyclerView.setAdapter(cartItemAdapter);
			cartItemAdapter.setOnItemClickListener(this);
		}
		radioGroup.setOnCheckedChangeListener(new PaymentModeListener(this));
		installCheckBox.setOnCheckedChangeListener(new InstallCheckListener(this));
	}

	/**
	 * Shows the message with a failure icon and restarts the two-second hide countdown. For
	 * example, if it is called at 0 ms and again at 1500 ms, the first timer is cancelled and the
	 * tip hides at 3500 ms.
	 */
	final void showErrorTip(String message){
		errorTipLayout.setVisibility(View.VISIBLE);
		errorMessageText.setText(message);
		cancelStatusIcon.setBackgroundResource(R.drawable.operate_fail);
		if(errorTimer!=null){
			errorTimer.cancel();
			errorTimer=null;
			if(hideErrorTask!=null){
				hideErrorTask.cancel();
			}
		}
		errorTimer=new Timer();
		hideErrorTask=new HideErrorTask();
		// Scheduled once, with no repeat. The task only posts a message; the view is changed
		// inside MainHandler.
		errorTimer.schedule(hideErrorTask,2000);
	}

	@Override
	public void onItemClick(View view, int postion) {
		Intent showGoodsIntent = new Intent();
		showGoodsIntent.setClass(this, GoodsInventoryActivity.class);
		showGoodsIntent.putExtra("cartList", (Serializable) cartItems);
		startActivity(showGoodsIntent);
	}

	class HideErrorTask extends TimerTask{

		@Override
		public void run() {//隐藏错误tip的操作
			Message message=new Message();
			mainHandler.sendMessage(message);
		}
	}

	/**
	 * Request codes that onActivityResult switches on, so each must be distinct. Two are public,
	 * presumably so that code elsewhere can refer to them.
	 */
	public final static int REQUEST_SELECT_STORE=0;//选择门店
	private final static int REQUEST_SELECT_ADDRESS= 2;//选择地址
	private final static int REQUEST_SELECT_CAR = 3;//选择车辆
	public final static int REQUEST_SELECT_TIME=22;//选择时间
	private final static int REQUEST_SELECT_COUPON = 33;//选择优惠券
	@Override
	public void onClick(View view) {
		Intent intent;
		switch (view.getId()){
			case R.id.ll_select_store://选择门店（自提）
			intent=new Intent(this,SelectStoreActivity.class);
			intent.putExtra("tag",1);
			intent.putExtra("cart_ids",cartIds);
			startActivityForResult(intent,REQUEST_SELECT_STORE);
			break;
			case R.id.rl_select_car://选择车辆
			// The car label's text doubles as state. "请登录" opens login, "请添加汽车" opens the add-car
			// screen without expecting a result, and any other text opens the car picker, whose
			// answer is handled in onActivityResult.
			if (carLicenseText.getText().toString().equals("请登录")){
				intent=new Intent(this,LoginActivity.class);
				startActivity(intent);
			}else if(carLicenseText.getText().toString().equals("请添加汽车")){
				intent=new Intent(this,InquiryOtherCarActivity.class);
				intent.putExtra("tag",4);
				startActivity(intent);
			}else{
				intent=new Intent(this,SelectMyCarActivity.class);
				startActivityForResult(intent,REQUEST_SELECT_CAR);
			}
			break;
			case R.id.ll_goods_list://商品列表
			Intent showGoodsIntent = new Intent();
			showGoodsIntent.setClass(this, GoodsInventoryActivity.class);
			showGoodsIntent.putExtra("cartList", (Serializable) cartItems);
			startActivity(showGoodsIntent);
			break;
			case R.id.back://返回键
			finish();
			break;
			case R.id.rl_coupon://选择优惠券
			intent=new Intent(this,OrderCouponlistActivity.class);
			// Passes the coupon list loaded by loadCoupons and the current code, so the picker can
			// show which coupon is chosen. Before the coupon response arrives, the list is empty.
			intent.putExtra("data", (Serializable)couponList);
			intent.putExtra("coupon_code", couponCode);
			startActivityForResult(intent, REQUEST_SELECT_COUPON);
			break;
			case R.id.btn_pay_online://在线支付
				payMode="1";
			payOnlineButton.setBackgroundResource(R.drawable.appoint_select_date);
			payStoreButton.setBackgroundResource(R.drawable.appoint_no_select_date);
			break;
			case R.id.btn_pay_store://到店支付 0
				payMode="0";
			payStoreButton.setBackgroundResource(R.drawable.appoint_select_date);
			payOnlineButton.setBackgroundResource(R.drawable.appoint_no_select_date);
			// Only a warning: payMode is still switched to "0" even when delivery is selected.
			if (deliveryType==1){//送货上门时提示使用在线支付
				Toast.makeText(this,"如需快递到家，请使用在线支付方式",Toast.LENGTH_SHORT).show();
			}
			break;
			case R.id.ll_select_time://选择取货时间的弹框
			intent =new Intent(this,SelectclaimgoodstimeActivity.class);
			startActivityForResult(intent,REQUEST_SELECT_TIME);
			break;
			case R.id.ll_select_address://选择地址
			intent=new Intent(this, MyAddressActivity.class);
			intent.putExtra("addressId",addressId);
			intent.putExtra("from",1);
			startActivityForResult(intent, REQUEST_SELECT_ADDRESS);
			break;
			case R.id.tv_commit:
			// The checks run in order, and only the first failure shows a toast. Store, time and
			// address are checked by reading their labels, not by reading storeId or addressId, so
			// a value counts as chosen once its label is non-empty.
			if(deliveryType==0){//自提
				if(deliveryMode==1){
					if (carLicenseText.getText().toString().equals("请选择汽车")){
						Toast.makeText(this,"请选择汽车",Toast.LENGTH_SHORT).show();
					}else if(carLicenseText.getText().toString().equals("请登录")){
						Toast.makeText(this,"请登录",Toast.LENGTH_SHORT).show();
					}else if(carLicenseText.getText().toString().equals("请添加汽车")){
						Toast.makeText(this,"请添加汽车",Toast.LENGTH_SHORT).show();
					}else if(payMode.equals("")){
						Toast.makeText(this,"请选择支付方式",Toast.LENGTH_SHORT).show();
					}else if (storeNameText.getText().toString().equals("")){
						Toast.makeText(this,"请选择门店",Toast.LENGTH_SHORT).show();
					}else if(timeText.getText().toString().equals("")){
						Toast.makeText(this,"请选择取货时间",Toast.LENGTH_SHORT).show();
					}else{
						createOrder();//创建订单
					}
				}else{
					if(payMode.equals("")){
						Toast.makeText(this,"请选择支付方式",Toast.LENGTH_SHORT).show();
					}else if (storeNameText.getText().toString().equals("")){
						Toast.makeText(this,"请选择门店",Toast.LENGTH_SHORT).show();
					}else if(timeText.getText().toString().equals("")){
						Toast.makeText(this,"请选择取货时间",Toast.LENGTH_SHORT).show();
					}else{
						createOrder();
					}
				}
			}else{//送货上门
				if(deliveryMode==1){
					if (carLicenseText.getText().toString().equals("请选择汽车")){
						Toast.makeText(this,"请选择汽车",Toast.LENGTH_SHORT).show();
					}else if(carLicenseText.getText().toString().equals("请登录")){
						Toast.makeText(this,"请登录",Toast.LENGTH_SHORT).show();
					}else if(carLicenseText.getText().toString().equals("请添加汽车")){
						Toast.makeText(this,"请添加汽车",Toast.LENGTH_SHORT).show();
					}else if(payMode.equals("")){
						Toast.makeText(this,"请选择支付方式",Toast.LENGTH_SHORT).show();
					}else if(addressText.getText().toString().equals("")){
						Toast.makeText(this,"请选择收货地址",Toast.LENGTH_SHORT).show();
					}else{
						createOrder();//创建订单
					}
				}else{
					if(payMode.equals("")){
						Toast.makeText(this,"请选择支付方式",Toast.LENGTH_SHORT).show();
					}else if(addressText.getText().toString().equals("")){
						Toast.makeText(this,"请选择收货地址",Toast.LENGTH_SHORT).show();
					}else{
						createOrder();
					}
				}
			}
			break;
		}
	}

	private BroadcastReceiver showMyCarReceiver=new ShowMyCarReceiver(this);

	final void loadUserCars() {//获取用户车辆列表
		pendingRequest = NetRequest.getUserCarList(this,userCarsUrl, pageNo, pageSize,
				new UserCarsSuccessListener(this), new UserCarsErrorListener(this));
	}

	private void loadCoupons() {//获得优惠券列表
		String mData="["+cartIds+"]";
		pendingRequest = NetRequest.couponItemforOrder(
				this,couponItemsUrl,couponStatus,mData,
				new CouponSuccessListener(this), new CouponErrorListener(this));
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results without data are ignored. Any non-null data is applied without looking at
		// resultCode.
		if(data!=null){
			switch (requestCode) {
				case REQUEST_SELECT_STORE://（自提）
				storeId=data.getStringExtra("store_id");
				storeName=data.getStringExtra("store_name");
				storeNameText.setText(storeName);
				break;
				case REQUEST_SELECT_ADDRESS://送货上门
				selectedAddress= (MyAddressListData) data.getSerializableExtra("address");
				if(selectedAddress!=null){
					addressId=selectedAddress.id;
					areaDistrictId=selectedAddress.area_district_id;
					// The label joins province, city, district and street address with no
					// separators. The freight request then runs for the new district.
					addressText.setText(selectedAddress.area_province.name+selectedAddress.area_city.name+selectedAddress.area_district.name+selectedAddress.address);
					loadFreightPrice();
				}
				break;
				case REQUEST_SELECT_CAR:
				MyCarListData carData= (MyCarListData) data.getSerializableExtra("carData");
				carId=carData.id;
				licenseProvince=carData.license_province;
				licenseLetter=carData.license_letter;
				carLicense=carData.car_license;
				// The label is formatted as province plus letter, a space, then the plate number.
				// Any text other than the three prompt strings lets submit go ahead.
				carLicenseText.setText(licenseProvince+licenseLetter+" "+carLicense);
				carBrandLogo=carData.car_brand_logo;
				ImageLoader.getInstance().displayImage(carBrandLogo,carIcon,imageOptions);
				break;
				case REQUEST_SELECT_TIME:
				pickupTime=data.getStringExtra("time");
				pickupDate=data.getStringExtra("date");
				// The label holds the date and time joined by a space. createOrder sends
				// pickupDate, converted by TimeRender.getTime2, and pickupTime as separate values.
				timeText.setText(pickupDate+" "+pickupTime);
				break;
				case REQUEST_SELECT_COUPON:
				couponCode=data.getStringExtra("coupon_code");
				couponName=data.getStringExtra("coupon_name");
				couponNameText.setText(couponName);
				couponMoney=data.getStringExtra("coupon_money");
				// The coupon is applied only when its code, name and amount are all non-empty;
				// otherwise the discount row is hidden and the total is shown without a discount.
				if ((!couponCode.equals(""))&&(!couponName.equals(""))&&(!couponMoney.equals(""))){
					favourableLayout.setVisibility(View.VISIBLE);
					// payableAmount is set only by the selected-items response. Until then it is
					// empty and is taken as 0.
					float totalPayMoney=0;
					if (!payableAmount.equals("")){
						totalPayMoney=Float.valueOf(payableAmount);
					}
					float couponMoneyNum=Float.valueOf(couponMoney);
					float freightPriceNum=0;
					if (!freightPrice.equals("")){
						freightPriceNum=Float.valueOf(freightPrice);
					}
					// When the coupon is larger than the goods total, the discount is capped at
					// that total and only freight is left to pay. For example, a total of 50,
					// coupon 80 and freight 10 show "￥10.0" to pay and "-￥50.0" off, because the
					// numbers are float values joined into strings.
					if(totalPayMoney<couponMoneyNum){
						realPayText.setText("￥"+freightPriceNum);//实付款
						totalPricesText.setText(""+freightPriceNum);//合计
						favourableMoneyText.setText("-￥"+totalPayMoney);
						favourableMoney2Text.setText("已优惠 ￥"+totalPayMoney);
					}else{
						// Total plus freight minus coupon, computed with ArithUtil and then
						// rounded. For example, 100 plus 10 minus 20 gives the rounded result of
						// 90.
						String realPayMoneyStr= ArithUtil.round(ArithUtil.sub(ArithUtil.add(totalPayMoney,freightPriceNum),couponMoneyNum));
						realPayText.setText("￥"+realPayMoneyStr);
						totalPricesText.setText(""+realPayMoneyStr);
						favourableMoneyText.setText("-￥"+couponMoney);
						favourableMoney2Text.setText("已优惠 ￥"+couponMoney);
					}
				}else{
					favourableLayout.setVisibility(View.GONE);
					favourableMoney2Text.setText("");
					if (freightPrice.equals("")){
						realPayText.setText("￥"+payableAmount);
						totalPricesText.setText(""+payableAmount);
					}else{
						// With no coupon but a known freight, the amount to pay is payableAmount
						// plus freight. payableAmount must be a parsable number here, or
						// Float.valueOf throws.
						String totalPaySum=payableAmount;
						String freightPricee=freightPrice;
						String realPayMoneyStr= ArithUtil.round(ArithUtil.add(Float.valueOf(totalPaySum),Float.valueOf(freightPricee)));
						realPayText.setText("￥"+realPayMoneyStr);
						totalPricesText.setText(""+realPayMoneyStr);
					}
					// Overwrites the name set from the result above, so an incomplete coupon
					// result always shows "未使用".
					couponNameText.setText("未使用");
				}
				break;
			}
		}
	}

	/**
	 * Shows a progress dialog that cannot be dismissed by touching outside it, then sends every
	 * choice made on this screen in one order-create call. addressId is the field value, and stays
	 * unset when no address was picked.
	 */
	private void createOrder() {//创建订单
		progressDialog=new ProgressDialog(this);
		progressDialog.setMessage("正在创建订单");
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		if(creditEnabled){
			useCreditFlag=1;
		}else{
			useCreditFlag=0;
		}
		remark=remarkEdit.getText().toString();
		// pickupDate is empty until a time has been chosen; for delivery orders it is passed to
		// TimeRender.getTime2 as-is.
		pickupDateTime=TimeRender.getTime2(pickupDate);
		pendingRequest = NetRequest.cartOrdercreate(this,orderCreateUrl, cartIds, carId, payMode,storeId, remark,
				payType, orderType, deliveryType,pickupDateTime, pickupTime, invoiceType,
				useCreditFlag, addressId, orderFlag, couponCode,new CreateOrderSuccessListener(this),
				new CreateOrderErrorListener(this),CartCreateOrderType.class);
	}

	/**
	 * Not called from any code shown here; the count URL it uses is set in onCreate.
	 */
	final void loadCartCount() {
		pendingRequest = NetRequest.cartCount(this,cartCountUrl,
				new CartCountSuccessListener(this), new CartCountErrorListener(this),CartcountType.class);
	}

	final void loadSelectedItems(){//加载选中的购物车商品
		// The dialog is kept in loadingDialog, which loadFreightPrice also overwrites, so the
		// field refers to whichever load started last.
		loadingDialog=DefineProgressDialog.show(this,"加载中...",true,null);
		pendingRequest = NetRequest.getSelecteditem(
				this,selectedItemUrl,cartIds,new SelectedItemsSuccessListener(this),
				new SelectedItemsErrorListener(this),ShoppingcartType.class);
	}

	final void loadFreightPrice(){//获取运费
		loadingDialog=DefineProgressDialog.show(this,"正在获取运费",true,null);
		pendingRequest= NetRequest.getFreightprice(this,freightPriceUrl,goodsInfoJson,areaDistrictId,
				new FreightSuccessListener(this),new FreightErrorListener(this),FreightPriceType.class);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Umeng session tracking needs the onResume and onPause calls made in pairs.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels only the request stored last in pendingRequest, as each loader replaces it.
		if(pendingRequest!=null){
			pendingRequest.cancel();
		}
		// Each receiver registered in registerReceivers is unregistered once here. Unregistering
		// removes all of a receiver's filters, which covers the four registrations of
		// addressReceiver.
		unregisterReceiver(showMyCarReceiver);
		unregisterReceiver(carNullReceiver);
		unregisterReceiver(loginReceiver);
		unregisterReceiver(finishReceiver);
		unregisterReceiver(addressReceiver);
	}
//	车辆为空广播
private	BroadcastReceiver carNullReceiver=new CarNullReceiver(this);
//	登陆成功跳转广播
private	BroadcastReceiver loginReceiver=new LoginReceiver(this);
//	关闭当前页面广播
private	BroadcastReceiver finishReceiver=new FinishReceiver(this);
//	收货地址变化的广播
private BroadcastReceiver addressReceiver=new AddressReceiver(this);
}
