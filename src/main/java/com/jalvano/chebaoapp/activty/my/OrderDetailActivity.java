package com.jalvano.chebaoapp.activty.my;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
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

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.NaviLatLng;
import com.android.volley.Request;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.base.BaseActivity;
import com.jalvano.chebaoapp.activty.homepage.CallcenterActivity;
import com.jalvano.chebaoapp.activty.shoppingcart.GoodsInventoryActivity;
import com.jalvano.chebaoapp.activty.shoppingcart.ShoppingcartPaymentActivity;
import com.jalvano.chebaoapp.adapter.GoodsListAdapter2;
import com.jalvano.chebaoapp.control.TTSController;
import com.jalvano.chebaoapp.listener.ItemClickListener;
import com.jalvano.chebaoapp.model.GoodsBasicData;
import com.jalvano.chebaoapp.model.OrderCancelType;
import com.jalvano.chebaoapp.model.OrderDetailType;
import com.jalvano.chebaoapp.model.OrderListData;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.view.LoadingDialog;
import com.jalvano.chebaoapp.view.RoundCornerImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Order detail screen. It loads one order by the "order_number" extra and offers cancel, confirm
 * receipt, pay, review and driving navigation to the destination stored in destLatitude and
 * destLongitude.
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
	
	private String orderViewUrl = "";
	private String orderCancelUrl = "";
	private String orderNumber = "";  //订单号
	private Request orderRequest;     //订单请求
	OrderListData orderData;          //订单信息
	
	//导航
	private AMapNavi aMapNavi;
	private NaviLatLng startLatLng;
	private NaviLatLng endLatLng;
	private List<NaviLatLng> startPoints = new ArrayList<NaviLatLng>();
	private List<NaviLatLng> endPoints = new ArrayList<NaviLatLng>();
	private LocationManagerProxy locationManager;
	private AMapNaviListener naviListener;
	ProgressDialog progressDialog;
	double destLongitude = 0;
	double destLatitude = 0;
	
	AlertDialog alertDialog;
	private int entryTag = -1;   //进入标识,1:首页进入
	int listPosition = -1;
	LoadingDialog loadingDialog;
	List<GoodsBasicData> goodsList = new ArrayList<GoodsBasicData>();
	private String shipTakeUrl = "";
	/**
	 * The receiver is registered in onCreate and unregistered in onDestroy, so the two calls must
	 * stay paired across the whole activity life.
	 */
	private BroadcastReceiver goodsOrderReceiver = new GoodsOrderReceiver(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		ViewUtils.inject(this);
		// A missing extra leaves orderNumber null. It is then passed as is to the detail, cancel,
		// ship-take and pay requests.
		orderNumber = getIntent().getStringExtra("order_number");
		entryTag = getIntent().getIntExtra("tag", -1);
		listPosition = getIntent().getIntExtra("position", -1);
		// Navigation is set up before initView, because initView starts location updates and the
		// detail request, and onResume relies on aMapNavi being assigned.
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
		// Location is requested at most every 60 seconds or every 15 units of movement. Each fix
		// replaces the route start in onLocationChanged.
		locationManager.requestLocationData("lbs", 60 * 1000, 15, this);
		locationManager.setGpsEnable(true);
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
		// Sets the goods strip to scroll horizontally.
		mLayoutManager.b(LinearLayoutManager.HORIZONTAL);
		recyclerView.setLayoutManager(mLayoutManager);
		goodsAdapter = new GoodsListAdapter2(this, goodsList);
		recyclerView.setAdapter(goodsAdapter);
		goodsAdapter.setOnItemClickListener(this);
		
		// The detail request starts only after the URLs are built and the adapter is attached,
		// since its callbacks fill goodsList and the views.
		loadOrderDetail();
	}
	
	/**
	 * 路线规划
	 */
	public void calculateRoute(double latitude, double longitude){
		// The destination is replaced on each call. If no location fix has arrived yet,
		// startPoints is empty when the route is requested.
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
		// One dialog is reused across route requests. Only the first call creates it.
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
		// The request is kept in orderRequest so onDestroy can cancel it. A later cancel or
		// ship-take request overwrites it, and only the newest one is cancelled.
		orderRequest = NetRequest.orderDetail(this, orderViewUrl, orderNumber, new OrderDetailSuccessListener(this), new OrderDetailErrorListener(this), OrderDetailType.class);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// The navigation listener is set to this screen's listener on every resume, replacing the
		// TTS listener set in initNavi.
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
		// The listener is set on the application-context instance, which is later replaced in
		// onResume.
		AMapNavi.getInstance(getApplicationContext()).setAMapNaviListener(ttsManager);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// Going back sends the home-page broadcast first, and only when the screen was opened
			// from the home page (entryTag 1).
			sendGotoHomeBroadcast();
			finish();
			break;
		case R.id.iv_navigation:
			// Both coordinates start at 0 and stay 0 until something assigns them.
			calculateRoute(destLatitude, destLongitude);
			break;
		case R.id.btn_cancel:     //取消订单
			// Type 0 means cancel order and type 1 means confirm receipt.
			// ShipConfirmDialogListener receives the same value.
			showConfirmDialog(0);
			break;
		case R.id.btn_confirm_ship:
			showConfirmDialog(1);
			break;
		case R.id.btn_comment:
			// This needs orderData to be loaded. Before the detail response arrives, orderData is
			// null. With more than one item, the whole list goes to the multi-item review screen.
			// Otherwise the first item is reviewed, with request code 111.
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
			Intent payIntent = new Intent(OrderDetailActivity.this, ShoppingcartPaymentActivity.class);
			payIntent.putExtra("order_number", orderNumber);
			// The amount sent to payment is need_pay_price from the loaded order. This also needs
			// orderData to be non-null.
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
		// In this shared layout, tv_waiting acts as the dismiss button and tv_cancle as the
		// confirm button. That is why their texts are swapped to 取消 and 确定.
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

		// Each call builds a new dialog and overwrites alertDialog, so only the latest one can be
		// reached through the field.
		alertDialog = builder.create();

		alertDialog.show();
	}
	
	
	public void cancelOrder(){
		orderRequest = NetRequest.orderCancel(this, orderCancelUrl, orderNumber, new OrderCancelSuccessListener(this), new OrderCancelErrorListener(this), OrderCancelType.class);
	}
	
	public void confirmShipTake(){
		orderRequest = NetRequest.shipTake(this, shipTakeUrl, orderNumber, new ShipTakeSuccessListener(this), new ShipTakeErrorListener(this), OrderCancelType.class);
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		// Fixes that report a nonzero error code are ignored, so the previous start point stays in
		// use.
		if (location != null && location.getAMapException().getErrorCode() == 0) {
			startLatLng = new NaviLatLng(location.getLatitude(), location.getLongitude());
			startPoints.clear();
			startPoints.add(startLatLng);
		}
	}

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
	
	private AMapNaviListener getNaviListener() {
		if (naviListener == null) {
			naviListener = new OrderNaviListener(this);
		}
		return naviListener;
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The broadcast is sent only on key down, so one back press sends it once. The event is
		// still passed on for normal handling.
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
		// Drops a pending response so its callbacks do not reach a destroyed activity.
		if(orderRequest != null){
			orderRequest.cancel();
		}
		unregisterReceiver(goodsOrderReceiver);
	}

	/**
	 * 查看更多商品
	 */
	@Override
	public void onItemClick(View view, int position) {
		// Every item click opens the full list, whatever position was clicked.
		Intent intent = new Intent(OrderDetailActivity.this, GoodsInventoryActivity.class);
		intent.putExtra("goods", (Serializable)orderData.goods);
		startActivity(intent);
	}
	
}
