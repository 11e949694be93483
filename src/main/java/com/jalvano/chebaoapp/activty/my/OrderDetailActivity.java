/*
 * Shows one order fetched by the order number passed in the intent, and lets the user cancel it,
 * confirm receipt, pay, review it or plan a drive to the installation store. onCreate sets up
 * navigation and speech, wires the views and sends the detail request. The success listener stores
 * the result in orderData, and showOrder fills every view and shows or hides each action button
 * from the server's is_could_* flags. Cancel and confirm-receipt first show a confirmation dialog,
 * then send a request whose success redraws the order and tells the order list to refresh one row.
 * Location fixes fill startPoints, showOrder stores the store coordinates as the destination, and
 * OrderNaviListener closes the route progress dialog when planning ends.
 */
package com.jalvano.chebaoapp.activty.my;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.autonavi.tbt.TrafficFacilityInfo;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.base.BaseActivity;
import com.jalvano.chebaoapp.activity.callcenter.CallcenterActivity;
import com.jalvano.chebaoapp.activity.shoppingcart.GoodsInventoryActivity;
import com.jalvano.chebaoapp.activity.shoppingcart.ShoppingcartPaymentActivity;
import com.jalvano.chebaoapp.adapter.GoodsListAdapter2;
import com.jalvano.chebaoapp.control.TTSController;
import com.jalvano.chebaoapp.listener.ItemClickListener;
import com.jalvano.chebaoapp.model.GoodsBasicData;
import com.jalvano.chebaoapp.model.OrderCancelType;
import com.jalvano.chebaoapp.model.OrderDetailType;
import com.jalvano.chebaoapp.model.OrderListData;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.utils.PriceUtils;
import com.jalvano.chebaoapp.utils.TimeRender;
import com.jalvano.chebaoapp.view.LoadingDialog;
import com.jalvano.chebaoapp.view.RoundCornerImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Handles its own clicks, AMap location fixes and goods-list item taps; the Volley and dialog
 * callbacks are inner classes, so they act directly on this activity's fields.
 */
public class OrderDetailActivity extends BaseActivity implements View.OnClickListener, AMapLocationListener,ItemClickListener{
	
	@ViewInject(R.id.top_title)
	private TextView tvTopTitle;
	@ViewInject(R.id.back)
	private Button btnBack;
	//订单编号
	@ViewInject(R.id.tv_order_number)
	TextView tvOrderNumber;
	//商品图片
	@ViewInject(R.id.iv_pic)
	RoundCornerImageView ivPic;
	//商品名称
	@ViewInject(R.id.tv_goods_name)
	TextView tvGoodsName;
	//商品规格
	@ViewInject(R.id.tv_sku)
	TextView tvSku;
	//商品价格
	@ViewInject(R.id.tv_price)
	TextView tvPrice;
	//商品数量
	@ViewInject(R.id.tv_number)
	TextView tvNumber;
	//支付方式
	@ViewInject(R.id.tv_pay_method)
	TextView tvPayMethod;
	//支付状态
	@ViewInject(R.id.tv_pay_status)
	TextView tvPayStatus;
	//配送信息
	@ViewInject(R.id.tv_distribution)
	TextView tvDistribution;
	//收货人姓名
	@ViewInject(R.id.tv_username)
	TextView tvUsername;
	//收货人电话
	@ViewInject(R.id.tv_phone)
	TextView tvPhone;
	//收货人地址
	@ViewInject(R.id.tv_address)
	TextView tvAddress;
	@ViewInject(R.id.iv_navigation)
	private ImageView ivNavigation;
	//门店信息
	@ViewInject(R.id.tv_store_name)
	TextView tvStoreName;
	@ViewInject(R.id.tv_store_address)
	TextView tvStoreAddress;
	//留言
	@ViewInject(R.id.tv_message)
	TextView tvMessage;
	@ViewInject(R.id.rl_contact)
	private RelativeLayout rlContact;
	//订单金额
	@ViewInject(R.id.tv_order_money)
	TextView tvOrderMoney;
	//额外支付
	@ViewInject(R.id.tv_extra_money)
	TextView tvExtraMoney;
	//实付支付
	@ViewInject(R.id.tv_real_pay)
	TextView tvRealPay;
	//下单时间
	@ViewInject(R.id.tv_place_order_time)
	TextView tvPlaceOrderTime;
	//取消订单按钮
	@ViewInject(R.id.btn_cancel)
	Button btnCancel;
	//去评价按钮
	@ViewInject(R.id.btn_comment)
	Button btnComment;
	@ViewInject(R.id.btn_pay)
	Button btnPay;
	
	@ViewInject(R.id.btn_confirm_ship)
	Button btnConfirmShip;
	
	@ViewInject(R.id.rl_ship)
	RelativeLayout rlShip;
	
	@ViewInject(R.id.tv_count)
	TextView tvCount;
	@ViewInject(R.id.ll_goods_list)
	LinearLayout llGoodsList;
	@ViewInject(R.id.ll_1)
	LinearLayout llOne;
	@ViewInject(R.id.ll)
	LinearLayout ll;
	@ViewInject(R.id.tv_favourable_money)
	TextView tvFavourableMoney;
	@ViewInject(R.id.tv_ship_fee)
	TextView tvShipFee;
	@ViewInject(R.id.tv_is_freight)
	TextView tvIsFreight;
	@ViewInject(R.id.ll_install)
	LinearLayout llInstall;
	@ViewInject(R.id.ll_ship_fee)
	LinearLayout llShipFee;
	@ViewInject(R.id.recyclerView)
	private RecyclerView recyclerView;
	@ViewInject(R.id.ll_favourable)
	LinearLayout llFavourable;
	@ViewInject(R.id.view_line1)
	View viewLine1;
	@ViewInject(R.id.view_line2)
	View viewLine2;
	@ViewInject(R.id.ll_expressage_address)
	LinearLayout llExpressageAddress;
	@ViewInject(R.id.ll_message)
	LinearLayout llMessage;
	@ViewInject(R.id.ll_store)
	LinearLayout llStore;
	GoodsListAdapter2 goodsAdapter;
	
	/**
	 * Built from the configured server address in initView; empty until then, so loadOrderDetail
	 * must not run before initView.
	 */
	private String orderViewUrl = "";
	private String orderCancelUrl = "";
	private String orderNumber = "";  //订单号
	/**
	 * Holds only the most recent detail, cancel or ship-take request; each new request replaces
	 * it, and onDestroy cancels whatever it holds.
	 */
	private Request orderRequest;     //订单请求
	/**
	 * Null until the first successful response; the pay, comment and goods-list handlers read it.
	 */
	OrderListData orderData;          //订单信息
	
	//导航
	private AMapNavi aMapNavi;
	private NaviLatLng startLatLng;
	private NaviLatLng endLatLng;
	/**
	 * Single-element lists, because calculateDriveRoute takes lists of points; each new fix or
	 * route request clears the list before adding its point.
	 */
	private List<NaviLatLng> startPoints = new ArrayList<NaviLatLng>();
	private List<NaviLatLng> endPoints = new ArrayList<NaviLatLng>();
	private LocationManagerProxy locationManager;
	private AMapNaviListener naviListener;
	ProgressDialog progressDialog;
	/**
	 * Stay 0 unless showOrder handled a store-install order (is_freight != 1), which copies the
	 * store's latitude and longitude here.
	 */
	double destLongitude = 0;
	double destLatitude = 0;
	
	/**
	 * Shared with DialogCancelClickListener and ShipConfirmDialogListener, which dismiss whichever
	 * dialog was created last.
	 */
	AlertDialog alertDialog;
	/**
	 * When it is 1, leaving by the back button or the back key also broadcasts "gotoHomePage".
	 */
	private int entryTag = -1;   //进入标识,1:首页进入
	/**
	 * Row index in the calling order list; passed on to payment and echoed in the
	 * "updateGoodslist" broadcast so the list refreshes that row. It is -1 when the caller gave
	 * none.
	 */
	int listPosition = -1;
	LoadingDialog loadingDialog;
	/**
	 * The same list object is handed to GoodsListAdapter2, so showOrder refills it in place and
	 * then calls notifyDataSetChanged.
	 */
	List<GoodsBasicData> goodsList = new ArrayList<GoodsBasicData>();
	private String shipTakeUrl = "";
	/**
	 * Registered in onCreate and unregistered in onDestroy; an "updateGoodsOrder" broadcast makes
	 * the screen reload the order.
	 */
	private BroadcastReceiver goodsOrderReceiver = new GoodsOrderReceiver(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		ViewUtils.inject(this);
		// Missing int extras fall back to -1, which leaves entryTag matching no home-page case and
		// sends -1 as the list position.
		orderNumber = getIntent().getStringExtra("order_number");
		entryTag = getIntent().getIntExtra("tag", -1);
		listPosition = getIntent().getIntExtra("position", -1);
		// Navigation has to be set up here, because onResume calls aMapNavi.startGPS and that
		// field is assigned only in initNavi.
		initNavi();
		initView();
		registerUpdateReceiver();
	}
	
	private void registerUpdateReceiver() {
		IntentFilter intentFliter = new IntentFilter();
		intentFliter.addAction("updateGoodsOrder");
		registerReceiver(goodsOrderReceiver, intentFliter);
	}
	
	private void initView(){
		orderViewUrl = CustomConfig.getServerip(this) + "/order/view";
		orderCancelUrl = CustomConfig.getServerip(this) + "/order/cancel";
		shipTakeUrl = CustomConfig.getServerip(this) + "/order/ship-take";
		
		tvTopTitle.setText("订单详情");
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);
		ivNavigation.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		btnComment.setOnClickListener(this);
		btnPay.setOnClickListener(this);
		llGoodsList.setOnClickListener(this);
		btnConfirmShip.setOnClickListener(this);
		rlContact.setOnClickListener(this);
		
		
		//获取位置管理实例
		locationManager = LocationManagerProxy.getInstance(this);
		// Asks for location updates about every 60 000 ms and after about 15 m of movement,
		// delivered to onLocationChanged(AMapLocation), which keeps the latest position as the
		// route start.
		locationManager.requestLocationData("lbs", 60 * 1000, 15, this);
		locationManager.setGpsEnable(true);
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
		// The horizontal list is used only when the order has several goods; a single item is
		// shown in the llOne row instead.
		mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		recyclerView.setLayoutManager(mLayoutManager);
		goodsAdapter = new GoodsListAdapter2(this, goodsList);
		recyclerView.setAdapter(goodsAdapter);
		goodsAdapter.setOnItemClickListener(this);
		
		// Runs last, after the URLs and the adapter exist, because the response handler fills
		// goodsList and refreshes goodsAdapter.
		loadOrderDetail();
	}
	
	/**
	 * 路线规划
	 */
	public void calculateRoute(double latitude, double longitude){
		endLatLng = new NaviLatLng(latitude, longitude);
		endPoints.clear();
		endPoints.add(endLatLng);
		AMapNavi.getInstance(this).calculateDriveRoute(startPoints, endPoints, null, AMapNavi.DrivingDefault);
		showRouteProgress();
	}
	
	/**
	 * 显示进度条
	 */
	public void showRouteProgress() {
		if (progressDialog == null)
			progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(true);
		progressDialog.setMessage("线路规划中");
		progressDialog.show();
	}
	
	//订单详情获取
	private void loadOrderDetail(){
		loadingDialog = LoadingDialog.show(this, "加载中...", true, null);
		orderRequest = NetRequest.orderDetail(this, orderViewUrl, orderNumber, new OrderDetailSuccessListener(this), new OrderDetailErrorListener(this), OrderDetailType.class);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		AMapNavi.getInstance(this).setAMapNaviListener(getNaviListener());
		aMapNavi.startGPS();
		TTSController.getInstance(this).startSpeaking();
	}
	
	/**
	 * 导航sdk
	 */
	private void initNavi(){
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		aMapNavi = AMapNavi.getInstance(this);
		/**
		 * 获取 TTSController 实例并初始化
		 */
		// 设置导航监听
		TTSController ttsManager = TTSController.getInstance(getApplicationContext());
		ttsManager.init();
		AMapNavi.getInstance(getApplicationContext()).setAMapNaviListener(ttsManager);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		aMapNavi.stopGPS();
	}

	/**
	 * Back sends the optional home broadcast before finishing, the same as the hardware back key
	 * in dispatchKeyEvent.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			sendGotoHomeBroadcast();
			finish();
			break;
		case R.id.iv_navigation:
			calculateRoute(destLatitude, destLongitude);
			break;
		case R.id.btn_cancel:     //取消订单
			showConfirmDialog(0);
			break;
		case R.id.btn_confirm_ship:
			showConfirmDialog(1);
			break;
		case R.id.btn_comment:
			// An order with several goods opens the multi-item review screen with the whole list;
			// otherwise the single-item screen gets the first item's sku id and is started for a
			// result with request code 111.
			if(orderData.goods.size() > 1){
				Intent intent = new Intent(OrderDetailActivity.this, GoodsEvaluationActivity.class);
				intent.putExtra("goods", (Serializable)orderData.goods);
				intent.putExtra("order_number", orderData.order_number);
				startActivity(intent);
			}else{
				Intent intent = new Intent(OrderDetailActivity.this, EvaluateActivity.class);
				intent.putExtra("order_number", orderData.order_number);
				intent.putExtra("goods_sku_id", orderData.goods.get(0).goods_sku_id);
				intent.putExtra("tag", 1);
				startActivityForResult(intent, 111);
			}
			break;
		case R.id.btn_pay:   //付款
			// Pays the server's need_pay_price for this order number; tag 2 and listPosition go to
			// the payment screen.
			Intent payIntent = new Intent(OrderDetailActivity.this, ShoppingcartPaymentActivity.class);
			payIntent.putExtra("order_number", orderNumber);
			payIntent.putExtra("total_money", orderData.need_pay_price);
			payIntent.putExtra("tag", 2);
			payIntent.putExtra("position", listPosition);
			startActivity(payIntent);
			break;
		case R.id.rl_contact:   //联系客服
			Intent callIntent = new Intent(OrderDetailActivity.this, CallcenterActivity.class);
			startActivity(callIntent);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 订单取消/确认收货弹框
	 */
	private void showConfirmDialog(int type) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = View.inflate(OrderDetailActivity.this,R.layout.dialog_rescue_cancle_warnning, null);
		builder.setView(view);

		TextView tv_dialog_message = (TextView) view.findViewById(R.id.tv_dialog_message);
		TextView tv_waiting = (TextView) view.findViewById(R.id.tv_waiting);
		tv_waiting.setText("取消");
		TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
		tv_cancle.setText("确定");

		if(type == 0){
			tv_dialog_message.setText("确定取消订单吗？");
		}else{
			tv_dialog_message.setText("确定收货？");
		}
		
		tv_waiting.setOnClickListener(new DialogCancelClickListener(this));

		tv_cancle.setOnClickListener(new ShipConfirmDialogListener(this, type));

		alertDialog = builder.create();

		alertDialog.show();
	}
	
	
	/**
	 * No loading dialog is shown here; the result appears only as a toast and, on success, as a
	 * redrawn order.
	 */
	public void cancelOrder(){
		orderRequest = NetRequest.orderCancel(this, orderCancelUrl, orderNumber, new OrderCancelSuccessListener(this), new OrderCancelErrorListener(this), OrderCancelType.class);
	}
	
	/**
	 * Uses the same response type as cancellation, so both success listeners read response.data as
	 * an updated OrderListData.
	 */
	public void confirmShipTake(){
		orderRequest = NetRequest.shipTake(this, shipTakeUrl, orderNumber, new ShipTakeSuccessListener(this), new ShipTakeErrorListener(this), OrderCancelType.class);
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		if (location != null && location.getAMapException().getErrorCode() == 0) {
			startLatLng = new NaviLatLng(location.getLatitude(), location.getLongitude());
			startPoints.clear();
			startPoints.add(startLatLng);
		}
	}

	/**
	 * The plain Android location callbacks are unused here; only the AMapLocation overload stores
	 * positions.
	 */
	@Override
	public void onLocationChanged(Location location) {
		
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}

	@Override
	public void onProviderEnabled(String provider) {
		
	}

	@Override
	public void onProviderDisabled(String provider) {
		
	}
	
	/**
	 * Created lazily once and reused, so each onResume registers the same listener instance.
	 */
	private AMapNaviListener getNaviListener() {
		if (naviListener == null) {
			naviListener = new OrderNaviListener(this);
		}
		return naviListener;
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
			sendGotoHomeBroadcast();
		}
		return super.dispatchKeyEvent(event);
	}
	
	/**
	 * 发送首页跳转的广播消息
	 */
	private void sendGotoHomeBroadcast(){
		if(entryTag == 1){
			Intent intent = new Intent();
			intent.setAction("gotoHomePage");
			sendBroadcast(intent);
		}
	}
	
	/**
	 * 摧毁线路规划进度条
	 */
	final void dismissRouteProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}
	
	/**
	 * 页面销毁
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(orderRequest != null){
			orderRequest.cancel();
		}
		locationManager.removeUpdates(this);
		unregisterReceiver(goodsOrderReceiver);
	}

	/**
	 * 查看更多商品
	 */
	@Override
	public void onItemClick(View view, int position) {
		Intent intent = new Intent(OrderDetailActivity.this, GoodsInventoryActivity.class);
		intent.putExtra("goods", (Serializable)orderData.goods);
		startActivity(intent);
	}

	/**
	 * 订单信息显示
	 */
	private void showOrder(OrderListData data) {
		tvOrderNumber.setText(data.order_number);
		goodsList.clear();
		if (data.goods != null) {
			goodsList.addAll(data.goods);
		}
		llGoodsList.setVisibility(View.VISIBLE);
		if (goodsList.size() == 1) {
			llOne.setVisibility(View.VISIBLE);
			recyclerView.setVisibility(View.GONE);
			GoodsBasicData goods = goodsList.get(0);
			ImageLoader.getInstance().displayImage(goods.thumbnail, ivPic);
			tvGoodsName.setText(goods.goods_name);
			tvSku.setText(goods.goods_sku_name);
			tvPrice.setText("￥" + PriceUtils.optPrice(goods.goods_price));
			tvNumber.setText("x" + goods.number);
		} else {
			llOne.setVisibility(View.GONE);
			recyclerView.setVisibility(View.VISIBLE);
		}
		goodsAdapter.notifyDataSetChanged();
		tvCount.setText("共" + data.count + "件");
		tvOrderMoney.setText("￥" + PriceUtils.optPrice2(data.total_money));
		tvPayMethod.setText(data.pay_method_label);
		tvPayStatus.setText(data.status_label);
		rlShip.setVisibility(View.VISIBLE);
		tvDistribution.setText(data.ship_info);
		// Only the value 1 means express delivery; every other value, including 0, is treated as
		// in-store installation.
		tvIsFreight.setText(data.is_freight == 1 ? "快递配送" : "到店安装");
		if (data.is_freight == 1) {
			llExpressageAddress.setVisibility(View.VISIBLE);
			tvUsername.setText(data.contact);
			tvPhone.setText(data.phone);
			tvAddress.setText(data.address);
			llStore.setVisibility(View.GONE);
			llInstall.setVisibility(View.GONE);
		} else {
			llExpressageAddress.setVisibility(View.GONE);
			llStore.setVisibility(View.VISIBLE);
			llInstall.setVisibility(View.VISIBLE);
			tvStoreName.setText(data.jekun_store_name);
			tvStoreAddress.setText(data.jekun_store_address);
			destLatitude = data.jekun_store_latitude;
			destLongitude = data.jekun_store_longitude;
		}
		// The message row appears only for a non-null, non-empty note.
		if (data.note != null && !data.note.equals("")) {
			llMessage.setVisibility(View.VISIBLE);
			tvMessage.setText(data.note);
		} else {
			llMessage.setVisibility(View.GONE);
		}
		tvExtraMoney.setText("￥" + PriceUtils.optPrice(data.labor_fee));
		tvShipFee.setText("￥" + PriceUtils.optPrice(data.ship_price));
		// The discount row appears only for a positive preferential_price and is shown with a
		// leading minus sign; zero or a negative value hides it.
		if (data.preferential_price > 0) {
			llFavourable.setVisibility(View.VISIBLE);
			tvFavourableMoney.setText("-￥" + PriceUtils.optPrice2(data.preferential_price));
		} else {
			llFavourable.setVisibility(View.GONE);
		}
		tvRealPay.setText("￥" + PriceUtils.optPrice2(data.need_pay_price));
		tvPlaceOrderTime.setText(TimeRender.timeStamp2String2(data.created_at));
		rlContact.setVisibility(View.VISIBLE);
		btnCancel.setVisibility(data.is_could_cancel == 1 ? View.VISIBLE : View.GONE);
		btnPay.setVisibility(data.is_could_start_pay == 1 ? View.VISIBLE : View.GONE);
		btnComment.setVisibility(data.is_could_create_comment == 1 ? View.VISIBLE : View.GONE);
		btnConfirmShip.setVisibility(data.is_could_ship_take == 1 ? View.VISIBLE : View.GONE);
	}

	/**
	 * 通知订单列表刷新该订单的状态
	 */
	private void sendUpdateListBroadcast(OrderListData data) {
		Intent intent = new Intent();
		intent.setAction("updateGoodslist");
		intent.putExtra("position", listPosition);
		intent.putExtra("is_could_cancel", data.is_could_cancel);
		intent.putExtra("is_could_ship_take", data.is_could_ship_take);
		intent.putExtra("is_could_start_pay", data.is_could_start_pay);
		intent.putExtra("status_label", data.status_label);
		sendBroadcast(intent);
	}

	/********************************* 监听事件 *************************************/

	class GoodsOrderReceiver extends BroadcastReceiver {

		public GoodsOrderReceiver(OrderDetailActivity activity) {
			super();
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Reloads the whole order, showing the loading dialog again.
			if ("updateGoodsOrder".equals(intent.getAction())) {
				loadOrderDetail();
			}
		}
	}

	class OrderDetailSuccessListener implements Response.Listener<OrderDetailType> {

		public OrderDetailSuccessListener(OrderDetailActivity activity) {
			super();
		}

		@Override
		public void onResponse(OrderDetailType response) {
			loadingDialog.dismiss();
			if ("true".equals(response.success) && response.data != null) {
				orderData = response.data;
				showOrder(orderData);
			} else if (response.data != null) {
				Toast.makeText(OrderDetailActivity.this, response.data.message, Toast.LENGTH_SHORT).show();
			}
		}
	}

	class OrderDetailErrorListener implements Response.ErrorListener {

		public OrderDetailErrorListener(OrderDetailActivity activity) {
			super();
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			loadingDialog.dismiss();
			Toast.makeText(OrderDetailActivity.this, getResources().getString(R.string.request_error), Toast.LENGTH_SHORT).show();
		}
	}

	class DialogCancelClickListener implements View.OnClickListener {

		public DialogCancelClickListener(OrderDetailActivity activity) {
			super();
		}

		@Override
		public void onClick(View v) {
			alertDialog.dismiss();
		}
	}

	class ShipConfirmDialogListener implements View.OnClickListener {

		private int type;

		public ShipConfirmDialogListener(OrderDetailActivity activity, int type) {
			super();
			this.type = type;
		}

		@Override
		public void onClick(View v) {
			alertDialog.dismiss();
			if (type == 0) {
				cancelOrder();
			} else {
				confirmShipTake();
			}
		}
	}

	class OrderCancelSuccessListener implements Response.Listener<OrderCancelType> {

		public OrderCancelSuccessListener(OrderDetailActivity activity) {
			super();
		}

		@Override
		public void onResponse(OrderCancelType response) {
			if ("true".equals(response.success)) {
				Toast.makeText(OrderDetailActivity.this, "取消成功", Toast.LENGTH_SHORT).show();
				if (response.data != null) {
					orderData = response.data;
					showOrder(orderData);
					sendUpdateListBroadcast(orderData);
				}
			} else if (response.data != null) {
				Toast.makeText(OrderDetailActivity.this, response.data.message, Toast.LENGTH_SHORT).show();
			}
		}
	}

	class OrderCancelErrorListener implements Response.ErrorListener {

		public OrderCancelErrorListener(OrderDetailActivity activity) {
			super();
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			Toast.makeText(OrderDetailActivity.this, getResources().getString(R.string.request_error), Toast.LENGTH_SHORT).show();
		}
	}

	class ShipTakeSuccessListener implements Response.Listener<OrderCancelType> {

		public ShipTakeSuccessListener(OrderDetailActivity activity) {
			super();
		}

		@Override
		public void onResponse(OrderCancelType response) {
			if ("true".equals(response.success)) {
				Toast.makeText(OrderDetailActivity.this, "确认成功", Toast.LENGTH_SHORT).show();
				if (response.data != null) {
					orderData = response.data;
					showOrder(orderData);
					sendUpdateListBroadcast(orderData);
				}
			} else if (response.data != null) {
				Toast.makeText(OrderDetailActivity.this, response.data.message, Toast.LENGTH_SHORT).show();
			}
		}
	}

	class ShipTakeErrorListener implements Response.ErrorListener {

		public ShipTakeErrorListener(OrderDetailActivity activity) {
			super();
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			Toast.makeText(OrderDetailActivity.this, getResources().getString(R.string.request_error), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 线路规划结果：收起进度条
	 */
	class OrderNaviListener implements AMapNaviListener {

		public OrderNaviListener(OrderDetailActivity activity) {
			super();
		}

		/**
		 * Each terminal outcome (init failure, route success, route failure) closes the route
		 * progress dialog, and the failure callbacks also show a toast.
		 */
		@Override
		public void onInitNaviFailure() {
			dismissRouteProgress();
		}

		@Override
		public void onInitNaviSuccess() {
		}

		@Override
		public void onStartNavi(int naviType) {
		}

		@Override
		public void onTrafficStatusUpdate() {
		}

		@Override
		public void onLocationChange(AMapNaviLocation location) {
		}

		@Override
		public void onGetNavigationText(int type, String text) {
		}

		@Override
		public void onGetNavigationText(String text) {
		}

		@Override
		public void onEndEmulatorNavi() {
		}

		@Override
		public void onArriveDestination() {
		}

		@Override
		public void onCalculateRouteSuccess(int[] routeIds) {
			dismissRouteProgress();
		}

		@Override
		public void onCalculateRouteSuccess(AMapCalcRouteResult result) {
			dismissRouteProgress();
		}

		@Override
		public void onCalculateRouteFailure(int errorCode) {
			dismissRouteProgress();
			Toast.makeText(OrderDetailActivity.this, "路线规划失败", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCalculateRouteFailure(AMapCalcRouteResult result) {
			dismissRouteProgress();
			Toast.makeText(OrderDetailActivity.this, "路线规划失败", Toast.LENGTH_SHORT).show();
		}

		/**
		 * Every remaining navigation callback is empty, because this screen only plans routes and
		 * shows no guidance.
		 */
		@Override
		public void onReCalculateRouteForYaw() {
		}

		@Override
		public void onReCalculateRouteForTrafficJam() {
		}

		@Override
		public void onArrivedWayPoint(int wayPointIndex) {
		}

		@Override
		public void onGpsOpenStatus(boolean enabled) {
		}

		@Override
		public void onGpsSignalWeak(boolean isWeak) {
		}

		@Override
		public void onNaviInfoUpdate(NaviInfo naviInfo) {
		}

		@Override
		public void onNaviInfoUpdated(AMapNaviInfo naviInfo) {
		}

		@Override
		public void onNaviRouteNotify(AMapNaviRouteNotifyData data) {
		}

		@Override
		public void updateCameraInfo(AMapNaviCameraInfo[] cameraInfos) {
		}

		@Override
		public void updateIntervalCameraInfo(AMapNaviCameraInfo start, AMapNaviCameraInfo end, int status) {
		}

		@Override
		public void onServiceAreaUpdate(AMapServiceAreaInfo[] serviceAreaInfos) {
		}

		@Override
		public void showCross(AMapNaviCross cross) {
		}

		@Override
		public void hideCross() {
		}

		@Override
		public void showModeCross(AMapModelCross modelCross) {
		}

		@Override
		public void hideModeCross() {
		}

		@Override
		public void showLaneInfo(AMapLaneInfo[] laneInfos, byte[] laneBackgroundInfo, byte[] laneRecommendedInfo) {
		}

		@Override
		public void showLaneInfo(AMapLaneInfo laneInfo) {
		}

		@Override
		public void hideLaneInfo() {
		}

		@Override
		public void notifyParallelRoad(int parallelRoadType) {
		}

		@Override
		public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo facilityInfo) {
		}

		@Override
		public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] facilityInfos) {
		}

		@Override
		public void OnUpdateTrafficFacility(TrafficFacilityInfo facilityInfo) {
		}

		@Override
		public void updateAimlessModeStatistics(AimLessModeStat stat) {
		}

		@Override
		public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo congestionInfo) {
		}

		@Override
		public void onPlayRing(int type) {
		}
	}

}
