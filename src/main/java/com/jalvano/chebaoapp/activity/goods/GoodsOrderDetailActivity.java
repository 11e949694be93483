/*
 * Shows one goods order and lets the user act on it. onCreate reads the order number and list
 * position from the launching intent, and initView builds the server URLs and starts
 * loadOrderDetail, whose result setData turns into every panel, price row and button on screen.
 * The cancel and confirm-receipt buttons ask for confirmation, then send a request; a successful
 * answer is redrawn through setData and also broadcast as "updateGoodslist" together with the list
 * position. A receiver registered in onCreate reloads the order or clears a comment flag when
 * other screens broadcast, and onDestroy must unregister it and cancel the last request.
 * Navigation uses the user's coordinates from the location module as the start and the store
 * coordinates that setData saves.
 */
package com.jalvano.chebaoapp.activity.goods;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.NaviLatLng;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.callcenter.CallcenterActivity;
import com.jalvano.chebaoapp.activity.common.ErrorInfoManage;
import com.jalvano.chebaoapp.activity.login.LoginActivity;
import com.jalvano.chebaoapp.activity.my.CommentActivity;
import com.jalvano.chebaoapp.activity.my.GoodsCommentActivity;
import com.jalvano.chebaoapp.activity.shoppingcart.SelectTimeActivity;
import com.jalvano.chebaoapp.activity.shoppingcart.ShoppingcartPaymentActivity;
import com.jalvano.chebaoapp.adapter.OrderDetailGoodsAdapter;
import com.jalvano.chebaoapp.base.BaseActivity;
import com.jalvano.chebaoapp.business.amap.AmapLocationModule;
import com.jalvano.chebaoapp.control.TTSController;
import com.jalvano.chebaoapp.dialog.CommonDialog2;
import com.jalvano.chebaoapp.model.CheckStatusList;
import com.jalvano.chebaoapp.model.GoodsBasicData;
import com.jalvano.chebaoapp.model.OrderCancelType;
import com.jalvano.chebaoapp.model.OrderDetailType;
import com.jalvano.chebaoapp.model.OrderListData;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.utils.CustomImageOptions;
import com.jalvano.chebaoapp.utils.PriceUtils;
import com.jalvano.chebaoapp.utils.StartNaviConfig;
import com.jalvano.chebaoapp.utils.TimeRender;
import com.jalvano.chebaoapp.view.LoadingDialog;
import com.jalvano.chebaoapp.view.MyListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class GoodsOrderDetailActivity extends BaseActivity implements
		View.OnClickListener {
	private static final String TAG = "GoodsOrderDetailActivity";
	private Context context;
	private DisplayImageOptions mOptions;
	private LoadingDialog defineProgressDialog;
	/**
	 * Holds only the most recently started request. Loading, cancelling and confirming receipt
	 * each overwrite it, so onDestroy can cancel only that one.
	 */
	private Request mRequest;
	
	@ViewInject(R.id.top_title)
	private TextView tv_title;
	@ViewInject(R.id.back)
	private Button btn_back;
	@ViewInject(R.id.iv_service_navigation)
	private ImageView iv_service_navigation;
	@ViewInject(R.id.tv_cancel)
	private TextView tv_cancel;
	@ViewInject(R.id.tv_comment)
	private TextView tv_comment;
	@ViewInject(R.id.tv_pay)
	private TextView tv_pay;
	@ViewInject(R.id.tv_confirm_ship)
	private TextView tv_confirm_ship;
	@ViewInject(R.id.txt_order_msg)
	private TextView tv_order_msg;
	@ViewInject(R.id.ll)
	private LinearLayout ll;
	
	@ViewInject(R.id.tv_pay_method)
	private TextView tv_pay_method;
	@ViewInject(R.id.tv_pay_status)
	private TextView tv_pay_status;
	@ViewInject(R.id.ll_protection)
	private LinearLayout ll_protection;
	@ViewInject(R.id.tv_protection_type)
	private TextView tv_protection_type;
	@ViewInject(R.id.iv_protection_car_icon)
	private ImageView iv_protection_car_icon;
	@ViewInject(R.id.tv_protection_car_license)
	private TextView tv_protection_car_license;
	@ViewInject(R.id.tv_protection_effect_date)
	private TextView tv_protection_effect_date;
	
	@ViewInject(R.id.ll_service_message)
	private LinearLayout ll_service_message;  // 服务时留言
	@ViewInject(R.id.ll_to_store_service)
	private LinearLayout ll_to_store_service;  //到店服务
	@ViewInject(R.id.tv_service_time)
	private TextView tv_service_time;
	@ViewInject(R.id.tv_service_store)
	private TextView tv_service_store_name;
	@ViewInject(R.id.tv_service_store_address)
	private TextView tv_service_store_address;
	@ViewInject(R.id.tv_service_message)
	private TextView tv_service_message;  // 到店留言
	@ViewInject(R.id.ll_express)
	private LinearLayout ll_express;        //快递
	@ViewInject(R.id.tv_express_name)
	private TextView tv_express_name;   //收货人
	@ViewInject(R.id.tv_express_phone)
	private TextView tv_express_phone;   //电话
	@ViewInject(R.id.tv_express_address)
	private TextView tv_express_address;  //地址
	@ViewInject(R.id.tv_express_message)
	private TextView tv_express_message;  //快递留言
	@ViewInject(R.id.ll_express_message)
	private LinearLayout ll_express_message;
	@ViewInject(R.id.tv_order_number)
	private TextView tv_order_number;  // 订单号
	@ViewInject(R.id.tv_place_order_time)
	private TextView tv_place_order_time;  // 下单时间
	@ViewInject(R.id.txt_pay_time)
	private TextView tv_pay_time;
	@ViewInject(R.id.ll_ship_fee)
	private LinearLayout ll_ship_fee;
	@ViewInject(R.id.tv_ship_fee)
	private TextView tv_ship_fee;
	// 优惠
	@ViewInject(R.id.ll_reduction)
	private LinearLayout ll_reduction;
	@ViewInject(R.id.tv_reduction_money)
	private TextView tv_reduction_money;
	@ViewInject(R.id.ll_reduction_instent)
	private LinearLayout ll_reduction_instant;
	@ViewInject(R.id.tv_reduction_instant_money)
	private TextView tv_reduction_instant_money;
	
	@ViewInject(R.id.ll_coupon)
	private LinearLayout ll_coupon;  // 优惠券
	@ViewInject(R.id.tv_coupon_price)
	private TextView tv_coupon_price;
	@ViewInject(R.id.ll_redpackets)
	private LinearLayout ll_redpackets;
	@ViewInject(R.id.tv_redpackets_price)
	private TextView tv_redpackts_price;  // 红包
	@ViewInject(R.id.ll_recharge_amount)
	private LinearLayout ll_recharge_amount;
	@ViewInject(R.id.tv_recharge_amount_price)
	private TextView tvActivityGold;  // 活动享豆
	@ViewInject(R.id.ll_insurance_container)
	private LinearLayout llInsuranceCashback;
	@ViewInject(R.id.tv_insurance_cashback)
	private TextView tvInsuranceCashback;
	@ViewInject(R.id.tv_extra_money)
	private TextView tv_extra_money; // 额外费用
	@ViewInject(R.id.tv_real_pay)
	private TextView tv_real_pay;  // 实付款
	@ViewInject(R.id.tv_goods_money)
	private TextView tv_goods_money;  // 商品金额
	@ViewInject(R.id.tv_modify)
	private TextView tvModify;

	@ViewInject(R.id.goods_listview)
	private MyListView goodsListView;

	@ViewInject(R.id.ll_customer_service)
	private LinearLayout ll_customer_service;
	@ViewInject(R.id.ll_customer_phone)
	private LinearLayout ll_customer_phone;

	@ViewInject(R.id.ll_order_progress)
	private LinearLayout ll_order_progress;

	@ViewInject(R.id.img_check1)
	private ImageView img_check1;
	@ViewInject(R.id.img_check2)
	private ImageView img_check2;
	@ViewInject(R.id.img_check3)
	private ImageView img_check3;
	@ViewInject(R.id.img_check4)
	private ImageView img_check4;

	@ViewInject(R.id.et1)
	private  EditText et1;
	
	@ViewInject(R.id.txt2)
	private  TextView txt2;
	@ViewInject(R.id.txt3)
	private  TextView txt3;
	@ViewInject(R.id.txt4)
	private  TextView txt4;
	
	@ViewInject(R.id.nav_line1)
	private  View nav_line1;
	
	@ViewInject(R.id.view_line1)
	private  View view_line1;
	@ViewInject(R.id.view_line2)
	private  View view_line2;
	@ViewInject(R.id.view_line3)
	private  View view_line3;

	@ViewInject(R.id.ll_order_refund)
	private LinearLayout ll_order_refund;

	@ViewInject(R.id.ll_order_close)
	private LinearLayout ll_order_close;
	
	@ViewInject(R.id.ll_finish_payment_at)
	private LinearLayout ll_finish_payment_at;
	
	private AMapNavi mAmapNavi;
	private NaviLatLng mStartPoint;
	private NaviLatLng mEndPoint;
	private AMapNaviListener mAmapNaviListener;
	
	private String order_detail_url="";
	private String cancel_order_url="";
	private String ship_take_url="";
	/**
	 * Starts as the intent extra (null if the extra is absent). After each successful detail load
	 * it is replaced by the server's order number. Cancel, confirm receipt, pay and time change
	 * all send this value.
	 */
	private String order_number="";
	/**
	 * Stays null until the first successful detail load. The comment and pay handlers and the
	 * "updateComment" receiver read it, so they need a finished load.
	 */
	private OrderListData orderData;
	/**
	 * Shared with goodsAdapter. setData clears and refills this same list instead of replacing it,
	 * so the adapter keeps seeing the current goods.
	 */
	private List<GoodsBasicData> goodsList	= new ArrayList<GoodsBasicData>();
	private List<NaviLatLng> mStartPoints 	= new ArrayList<NaviLatLng>();
	private List<NaviLatLng> mEndPoints  	= new ArrayList<NaviLatLng>();
	private OrderDetailGoodsAdapter goodsAdapter;
	/**
	 * End point for navigation, copied from the store coordinates in setData. It is 0 until an
	 * order has been rendered.
	 */
	private double end_longitude=0;
	private double end_latitude=0;
	/**
	 * Copied from data.address in setData and passed to the navigation dialog as the destination
	 * text.
	 */
	private String address = "";
	/**
	 * Defaults to -1 when the launching intent has no "position" extra. It is forwarded unchanged
	 * in the update broadcast and to the payment screen.
	 */
	private int position=-1;  //跳转前的item位置
	private List<CheckStatusList> checkStatusList = new ArrayList<CheckStatusList>();
	/**
	 * Opened with ACTION_DIAL, which only fills in the dialer and does not place the call.
	 */
	private String consult_phone = "tel:" + "4000-000-000";
	private float activityGold = 0;
	/**
	 * Created lazily by showProgressDialog and reused on later calls.
	 */
	private ProgressDialog mProgressDialog;
	/**
	 * Filled from the loaded order and sent to the time selection screen as "store_id".
	 */
	private String storeID = "";
	/**
	 * Used as the request code for SelectTimeActivity. onActivityResult compares it with the
	 * result code instead, so a reload follows whenever a started activity finishes with this
	 * code.
	 */
	private final int SELECT_DATE  = 0x16;
	private String subcribe_time = "";
	private String selectDate = "";
	/**
	 * Start point for navigation. It stays 0 until the location callback reports success.
	 */
	private double user_longitude = 0;
	private double user_latitude = 0;
	private AmapLocationModule locationModule;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		ViewUtils.inject(this);
		// Read before initView because loadOrderDetail, started from initView, sends this number.
		order_number = getIntent().getStringExtra("order_number");
		position = getIntent().getIntExtra("position", -1);
		context = GoodsOrderDetailActivity.this;

		initView();
		// The receiver is registered after the first load has been started. onDestroy unregisters
		// it, so the two calls must stay paired.
		registerBroadcast();
	}
	
	
	//注册广播
		private void registerBroadcast(){
			// Only these two actions reach MyReceiver. Both are custom strings that other screens
			// must send with the same spelling.
			IntentFilter intentfilter = new IntentFilter();
			intentfilter.addAction("updateGoodsOrder");
			intentfilter.addAction("updateComment");
			registerReceiver(MyReceiver, intentfilter);
		}
		
		private BroadcastReceiver MyReceiver=new BroadcastReceiver() {
			@Override
			public void onReceive(Context receiverContext, Intent intent) {
				// A full reload redraws every panel from the server's current state.
				if("updateGoodsOrder".equals(intent.getAction())){
					loadOrderDetail();
				}
				else if("updateComment".equals(intent.getAction())){
					// Defaults to index 0 when the extra is missing. Only the flag on the
					// in-memory goods item changes; nothing is redrawn here.
					int selectPosition = intent.getIntExtra("selectPosition", 0);
					orderData.goods.get(selectPosition).is_could_create_comment = 0;
				}
			}
		};

	/**
	 * Builds the three endpoint URLs from CustomConfig.getServerip(), wires the click handlers and
	 * location callbacks, then binds the adapter. The adapter must exist before loadOrderDetail
	 * runs, because setData notifies it.
	 */
	private void initView() {
		mOptions = CustomImageOptions.getWholeOptions();

		tv_title.setText("订单详情");
		order_detail_url     = CustomConfig.getServerip() + "/order/view";   //订单详情
		cancel_order_url     = CustomConfig.getServerip() + "/order/cancel";  // 取消订单
		ship_take_url 		 = CustomConfig.getServerip() + "/order/ship-take";  //确认收货

		btn_back.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(this);
		iv_service_navigation.setOnClickListener(this);
		tv_cancel.setOnClickListener(this);
		tv_comment.setOnClickListener(this);
		tv_pay.setOnClickListener(this);
		tv_confirm_ship.setOnClickListener(this);
		ll_customer_service.setOnClickListener(this);
		ll_customer_phone.setOnClickListener(this);
		tvModify.setOnClickListener(this);

			locationModule = new AmapLocationModule(context);
			// Success stores the user's coordinates for navigation. Failure falls back to the
			// module's alternative lookup only when fine location permission is granted, and
			// otherwise shows a toast.
			locationModule.callback = new AmapLocationModule.AmapLocationModuleCallback() {
				@Override
				public void onRequestLocationSuccess(double longitude, double latitude) {
					user_latitude = latitude;
					user_longitude = longitude;
				}

				@Override
				public void onRequestLocationFail() {
					if(EasyPermissions.hasPermissions(context, "android.permission.ACCESS_FINE_LOCATION")){
						locationModule.alternativeLocation();
					}else{
						Toast.makeText(context, "无法获取您的位置信息", Toast.LENGTH_SHORT).show();
					}
				}
			};

			// Runs when the alternative lookup also fails. The user coordinates then keep their
			// previous values, which are 0 if no fix ever arrived.
			locationModule.setAlternativeLocationCallBack(new AmapLocationModule.AlternativeLocationCallBack() {
				@Override
				public void AlternativeLocationFial() {
					Toast.makeText(context, "无法获取您的位置信息", Toast.LENGTH_SHORT).show();
				}
			});


		goodsAdapter = new OrderDetailGoodsAdapter(GoodsOrderDetailActivity.this, goodsList);
		goodsListView.setAdapter(goodsAdapter);
		loadOrderDetail();

	}
	
	

	/*
	*唤醒导航
	* */
	public void startNavi(double jekun_store_latitude,double jekun_store_longitude,String end_address){
		// The user's coordinates are the start and the store's are the end. Both pairs are passed
		// latitude first, matching the onClick call, which passes end_latitude before
		// end_longitude.
		StartNaviConfig.getInstance().showNaviDialog(context, end_address,user_latitude,user_longitude,jekun_store_latitude,jekun_store_longitude);
	}

	
	/**
	 * 显示
	 */
	public void showProgressDialog() {
	    if (mProgressDialog == null) {
	        mProgressDialog = new ProgressDialog(this);
	    }
	    // The style and message are reapplied on every call, including when the existing dialog is
	    // reused.
	    mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	    mProgressDialog.setIndeterminate(false);
	    mProgressDialog.setCancelable(true);
	    mProgressDialog.setMessage("线路规划中");
	    mProgressDialog.show();
	}


	

	/**
	 * Shows a loading dialog and fetches the order. The dialog is dismissed on success, on an
	 * unsuccessful server answer and on network error. The request
	 * is kept in mRequest so onDestroy can cancel it.
	 */
	private void loadOrderDetail(){
		/*请求开始显示对话框*/
		defineProgressDialog = LoadingDialog.show(this, "加载中...", true, null);
			// Passes OrderDetailType.class, so the response arrives already parsed as that type.
			mRequest = NetRequest.orderDetail(GoodsOrderDetailActivity.this, order_detail_url, order_number,
					new Response.Listener<OrderDetailType>() {
				@Override
				public void onResponse(final OrderDetailType response) {
							// The success flag is compared as the string "true", so any other
							// value takes the failure branch.
							if(response.success.equals("true")){
								// 请求成功 回调 移除请求对话框
								defineProgressDialog.dismiss();
								// orderData, storeID and order_number are updated before setData.
								// Later cancel, pay and time change requests then use the server's
								// values.
								orderData = response.data;
								storeID = orderData.jekun_store_id;
								order_number = orderData.order_number;
								setData(orderData);
							}else{
								defineProgressDialog.dismiss();
								// On failure the message shown comes from response.data, so the
								// server is expected to return a data object even on failure. The
								// same message is passed to ErrorInfoManage with the endpoint
								// path.
								Toast.makeText(GoodsOrderDetailActivity.this, response.data.message, Toast.LENGTH_SHORT).show();
								ErrorInfoManage.get(GoodsOrderDetailActivity.this, "OrderDetailActivity", response.data.message, "v1/order/view", "");
							}
				}
			},  new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {

							defineProgressDialog.dismiss();
							Toast.makeText(GoodsOrderDetailActivity.this, getResources().getString(R.string.request_error), Toast.LENGTH_SHORT).show();
				}
			}, OrderDetailType.class);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@SuppressWarnings("deprecation")
	private void initVideo(){
		// Routes the volume keys to the music stream. Then it gets the navigation singleton,
		// initializes the TTS controller and sets it as the navigation listener.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	    mAmapNavi = AMapNavi.getInstance(this);
	    TTSController ttsManager = TTSController.getInstance(getApplicationContext());// 初始化语音模块
	    ttsManager.init();
	    AMapNavi.getInstance(getApplicationContext()).setAMapNaviListener(ttsManager);// 设置语音模块播报
	}
	
	
	@SuppressLint("LongLogTag")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			Log.i("GoodsOrderDetailActivity", "onClick:  emmmm");
			// Result code 12 is set before finish so the calling screen can tell that the user
			// came back through this button.
			setResult(12);
			finish();
			break;
		case R.id.iv_service_navigation:  //导航
			// Uses the store coordinates and address saved by the last setData. Before any load
			// they are 0 and an empty string.
			startNavi(end_latitude, end_longitude,address);
			break;
		case R.id.ll_customer_phone:
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_DIAL);
			// consult_phone already carries the "tel:" scheme
			intent.setData(Uri.parse(consult_phone));
			startActivity(intent);
			break;
		// 客服中心
		case R.id.ll_customer_service:
			startActivity(new Intent(this, CallcenterActivity.class));
			break;
		case R.id.tv_cancel: // 取消订单弹框
			// The request runs only from the dialog's confirm button; the other button sends
			// nothing.
			CommonDialog2 dialog = new CommonDialog2(this, "", "如您已使用优惠券抵扣，取消后优惠过期将不可再使用。", "取消", "确定");
			dialog.show();
			dialog.setOnSureClickListener(new CommonDialog2.SureClickListener() {
				@Override
				public void onClick() {
					loadCancelOrder();
				}
			});
			break;
		case R.id.tv_comment:
			// With more than one item, the whole goods list goes to the multi-item comment screen.
			// Otherwise the first item's SKU and thumbnail go to the single-item screen. For
			// example, an order with 2 items opens GoodsCommentActivity, and an order with 1 item
			// opens CommentActivity.
			if (orderData.goods.size()>1) {
				Intent intent1 = new Intent(this, GoodsCommentActivity.class);
				intent1.putExtra("goods", (Serializable)orderData.goods);
				intent1.putExtra("order_number", orderData.order_number);
				intent1.putExtra("store_name", orderData.jekun_store_name);
				startActivity(intent1);
			}else {
				Intent intent2 = new Intent(this, CommentActivity.class);
				intent2.putExtra("order_number", orderData.order_number);
				intent2.putExtra("goods_sku_id", orderData.goods.get(0).goods_sku_id);
				intent2.putExtra("tag", 1);
				intent2.putExtra("goods_image", orderData.goods.get(0).thumbnail);
				intent2.putExtra("store_name", orderData.jekun_store_name);
				// Started for result with request code 111. onActivityResult does not check
				// request codes; it reacts only to the result code SELECT_DATE.
				startActivityForResult(intent2, 111);
			}
			
			break;
		case R.id.tv_confirm_ship:  // 确认收货
			CommonDialog2 dialog2 = new CommonDialog2(this, "", "确定收货？", "取消", "确定");
			dialog2.show();
			dialog2.setOnSureClickListener(new CommonDialog2.SureClickListener() {
				@Override
				public void onClick() {
					shipTake();
				}
			});
			break;
			case R.id.tv_modify:
				// Opens time selection in modify mode, with empty cart ids, the order's store and
				// the string tag "2". A reload happens once it returns with result code
				// SELECT_DATE.
				Intent intent5 = new Intent(this, SelectTimeActivity.class);
				intent5.putExtra("cart_ids", "");
				intent5.putExtra("store_id", storeID);
				intent5.putExtra("tag", "2");
				intent5.putExtra("order_number", order_number);
				intent5.putExtra("isRequestModifyConfig", true);
				startActivityForResult(intent5, SELECT_DATE);
				
				break;
		case R.id.tv_pay:
			// The amount sent is need_pay_price from the last detail load, with the integer tag 5
			// and the original list position.
			Intent intent3 = new Intent(GoodsOrderDetailActivity.this, ShoppingcartPaymentActivity.class);
			intent3.putExtra("order_number", order_number);
			intent3.putExtra("total_money", orderData.need_pay_price);
			intent3.putExtra("tag", 5);
			intent3.putExtra("position", position);
			intent3.putExtra("vendor_id", orderData.vendor_id);
			startActivity(intent3);
			break;

		default:
			break;
		}
	}


	public void loadCancelOrder(){
		// The response is parsed as OrderCancelType, and its data is the updated order.
		mRequest = NetRequest.orderCancel(this,cancel_order_url,order_number,new Response.Listener<OrderCancelType>() {
                     @Override
                     public void onResponse(OrderCancelType response) {
                    	 // Broadcasting first and then redrawing keeps the list row and this
                    	 // screen on the same new status. orderData itself is not replaced here.
                    	 if(response.success.equals("true")){
								Toast.makeText(GoodsOrderDetailActivity.this, "取消成功", Toast.LENGTH_SHORT).show();
								// 刷新订单
								final OrderListData data = response.data;
								updateGoodsStatus(data);
								setData(data);
							}else{
									if(response.data != null){
										// A status of "401" sends the user to LoginActivity. Other
										// statuses show the server message and report it with a
										// path built from the order number.
										if (response.data.status.equals("401")) {
											Toast.makeText(GoodsOrderDetailActivity.this, "请登录", Toast.LENGTH_SHORT).show();
											startActivity(new Intent(GoodsOrderDetailActivity.this,LoginActivity.class));
										}else {
											Toast.makeText(GoodsOrderDetailActivity.this, response.data.message, Toast.LENGTH_SHORT).show();	
											ErrorInfoManage.get(GoodsOrderDetailActivity.this, "OrderDetailActivity", response.data.message, "/v1/orders/"+response.data.order_number+"/cancel?expand=sub", "");				
										}
									}else {
										// Reached when the server reports failure without a data
										// object.
										Toast.makeText(GoodsOrderDetailActivity.this, "网络错误，请稍候再试", Toast.LENGTH_SHORT).show();
									}
							}
                     }
                 }, new Response.ErrorListener() {

                     @Override
                     public void onErrorResponse(VolleyError error) {
                         Toast.makeText(GoodsOrderDetailActivity.this, getResources().getString(R.string.request_error), Toast.LENGTH_SHORT).show();
                     }
                 }, OrderCancelType.class);
	}


	public void shipTake(){
		// Follows the same pattern as loadCancelOrder, against the ship-take endpoint.
		mRequest = NetRequest.shipTake(this,ship_take_url,order_number, new Response.Listener<OrderCancelType>() {
                     @Override
                     public void onResponse(OrderCancelType response) {
                    	 if(response.success.equals("true")){
								Toast.makeText(GoodsOrderDetailActivity.this, "确认成功", Toast.LENGTH_SHORT).show();
								// 刷新订单
								final OrderListData data = response.data;
								updateGoodsStatus(data);
								setData(data);
							}else{
									// Unlike cancel, a failure without a data object shows nothing
									// here.
									if(response.data != null){
										if (response.data.status.equals("401")) {
											Toast.makeText(GoodsOrderDetailActivity.this, "请登录", Toast.LENGTH_SHORT).show();
											startActivity(new Intent(GoodsOrderDetailActivity.this,LoginActivity.class));
										}else {
											Toast.makeText(GoodsOrderDetailActivity.this, response.data.message, Toast.LENGTH_SHORT).show();
											ErrorInfoManage.get(GoodsOrderDetailActivity.this, "OrderDetailActivity", response.data.message, "v1/order/ship-take", "");
										}
									}
							}
                     }
                 }, new Response.ErrorListener() {

                     @Override
                     public void onErrorResponse(VolleyError error) {
                         Toast.makeText(GoodsOrderDetailActivity.this, getResources().getString(R.string.request_error), Toast.LENGTH_SHORT).show();
                     }
                 }, OrderCancelType.class);
	}


	
	/**
	 * Redraws the whole screen from one order and does nothing when data is null. Rows for
	 * optional amounts are hidden when the amount is zero or less, and the buttons follow the
	 * is_could_* flags. It is called both for the detail load and for the data returned by cancel
	 * and confirm receipt.
	 */
	private void setData(final OrderListData data){
		if (data!=null) {
			goodsList.clear();
			checkStatusList.clear();
			// When goods is null or empty, the list is cleared but the adapter is not notified.
			if (data.goods != null && data.goods.size()>0) {
				goodsList.addAll(data.goods);
				goodsAdapter.notifyDataSetChanged();
			}
			
			if (data.order_msg != null && !data.order_msg.equals("")) {
				tv_order_msg.setVisibility(View.VISIBLE);
				tv_order_msg.setText(data.order_msg);
			}else {
				tv_order_msg.setVisibility(View.GONE);
			}
			// is_could_change_apply_time is compared as the string "1", so a null value would
			// throw here.
			if (!data.is_could_change_apply_time.equals("1")) {
				tvModify.setVisibility(View.GONE);
			}else {
				tvModify.setVisibility(View.VISIBLE);
			}
			
			// An empty or missing list leaves the four progress steps exactly as the last render
			// drew them.
			if (data.is_check_status_list == null || data.is_check_status_list.size() <= 0) {
				//!~ 不执行
			}else {
				// Four fixed progress steps are read by index 0 to 3, each only when the list has
				// it. The null checks skip null elements.
				if(data.is_check_status_list.get(0) != null) {
					// et1 holds the first step's label. Steps 1 to 3 each colour a connector line:
					// nav_line1, then view_line2 and view_line3. Step 4 has none.
					et1.setText(data.is_check_status_list.get(0).status_label);
					// A checked step takes priority over a waiting one. A checked step gets a tick
					// and a blue line, a waiting step a blue circle and a blue line, and any other
					// step a white circle and a white line.
					if (data.is_check_status_list.get(0).is_check == 1) {
						img_check1.setBackgroundResource(R.drawable.checked_icon); // 勾
						nav_line1.setBackgroundResource(R.color.color_3397e7);
					}else if (data.is_check_status_list.get(0).is_wait_for == 1) {
						img_check1.setBackgroundResource(R.drawable.blue_solid_circle);
						nav_line1.setBackgroundResource(R.color.color_3397e7);
					}else {
						img_check1.setBackgroundResource(R.drawable.white_solid_circle);
						nav_line1.setBackgroundResource(R.color.white);
					}
				}
				
				// For example, a list of [checked, waiting, pending] draws a tick, a blue circle
				// and a white circle with a white view_line3, and step 4 keeps its previous look.
				if (data.is_check_status_list.size() > 1 && data.is_check_status_list.get(1) != null) {
					txt2.setText(data.is_check_status_list.get(1).status_label);
					if (data.is_check_status_list.get(1).is_check == 1) {
						img_check2.setBackgroundResource(R.drawable.checked_icon); // 勾
						view_line2.setBackgroundResource(R.color.color_3397e7);
					}else if (data.is_check_status_list.get(1).is_wait_for == 1) {
						img_check2.setBackgroundResource(R.drawable.blue_solid_circle);
						view_line2.setBackgroundResource(R.color.color_3397e7);
					}else {
						img_check2.setBackgroundResource(R.drawable.white_solid_circle);
						view_line2.setBackgroundResource(R.color.white);
					}
				}
				
				if (data.is_check_status_list.size() > 2 && data.is_check_status_list.get(2) != null) {
					txt3.setText(data.is_check_status_list.get(2).status_label);
					if (data.is_check_status_list.get(2).is_check == 1) {
						img_check3.setBackgroundResource(R.drawable.checked_icon); // 勾
						view_line3.setBackgroundResource(R.color.color_3397e7);
					}else if (data.is_check_status_list.get(2).is_wait_for == 1) {
						img_check3.setBackgroundResource(R.drawable.blue_solid_circle);
						view_line3.setBackgroundResource(R.color.color_3397e7);
					}else {
						img_check3.setBackgroundResource(R.drawable.white_solid_circle);
						view_line3.setBackgroundResource(R.color.white);
					}
				}
				
				if (data.is_check_status_list.size() > 3 && data.is_check_status_list.get(3) != null) {
					txt4.setText(data.is_check_status_list.get(3).status_label);
					if (data.is_check_status_list.get(3).is_check == 1) {
						img_check4.setBackgroundResource(R.drawable.checked_icon); // 勾
					}else if (data.is_check_status_list.get(3).is_wait_for == 1) {
						img_check4.setBackgroundResource(R.drawable.blue_solid_circle);
					}else {
						img_check4.setBackgroundResource(R.drawable.white_solid_circle);
					}
				}
			}
			// Exactly one of the refund, closed and progress panels shows for statuses 2000,
			// 4000/5000 and 900/1000/3000. Any other status hides all three.
			if (data.status.equals("2000")) {
				ll_order_refund.setVisibility(View.VISIBLE);
				ll_order_close.setVisibility(View.GONE);
				ll_order_progress.setVisibility(View.GONE);
			}else if (data.status.equals("4000") || data.status.equals("5000")) {
				ll_order_close.setVisibility(View.VISIBLE);
				ll_order_refund.setVisibility(View.GONE);
				ll_order_progress.setVisibility(View.GONE);
			}else if (data.status.equals("900") || data.status.equals("1000") || data.status.equals("3000")) {
				ll_order_progress.setVisibility(View.VISIBLE);
				ll_order_refund.setVisibility(View.GONE);
				ll_order_close.setVisibility(View.GONE);
			}else {
				ll_order_progress.setVisibility(View.GONE);
				ll_order_refund.setVisibility(View.GONE);
				ll_order_close.setVisibility(View.GONE);
			}
			
			// Each of the four action buttons follows its own flag, and only the value 1 shows it.
			if (data.is_could_cancel == 1) {
				tv_cancel.setVisibility(View.VISIBLE);
			}else {
				tv_cancel.setVisibility(View.GONE);
			}
			
			if (data.is_could_start_pay == 1) {
				tv_pay.setVisibility(View.VISIBLE);
			}else {
				tv_pay.setVisibility(View.GONE);
			}
			
			if (data.is_could_create_comment == 1) {
				tv_comment.setVisibility(View.VISIBLE);
			}else {
				tv_comment.setVisibility(View.GONE);
			}
			
			if (data.is_could_ship_take == 1) {
				tv_confirm_ship.setVisibility(View.VISIBLE);
			}else {
				tv_confirm_ship.setVisibility(View.GONE);
			}
			
			// When all four flags are 0, the bottom action bar and its divider are hidden. No
			// branch here shows them again.
			if (data.is_could_cancel==0 && data.is_could_create_comment==0 && data.is_could_start_pay==0 && data.is_could_ship_take == 0) {
				view_line1.setVisibility(View.GONE);
				ll.setVisibility(View.GONE);
			}
			tv_pay_method.setText(data.pay_method_label);
			tv_pay_status.setText(data.status_label);
			
			// 按订单类型显示配送信息或车险信息
			if (data.type.equals("1") || data.type.equals("2") || data.type.equals("5") || data.type.equals("3")) {
				if (data.is_freight == 0) {   //is_freight 0到店  1快递
					ll_to_store_service.setVisibility(View.VISIBLE);
					ll_express.setVisibility(View.GONE);
					// subscribe_time is a timestamp formatted by TimeRender for the store visit
					// row.
					tv_service_time.setText(TimeRender.timeStamp2String8(data.subscribe_time));
					tv_service_store_name.setText(data.jekun_store_name);
					tv_service_store_address.setText(data.jekun_store_address);
					// note is compared with equals, so it must be non-null for both delivery
					// kinds.
					if (data.note.equals("")) {
						ll_service_message.setVisibility(View.GONE);
					}else {
						ll_service_message.setVisibility(View.VISIBLE);
						tv_service_message.setText(data.note);
					}
				}else if (data.is_freight == 1) {  //快递
					ll_to_store_service.setVisibility(View.GONE);
					ll_express.setVisibility(View.VISIBLE);
					tv_express_name.setText(data.contact);
					tv_express_phone.setText(data.phone);
					tv_express_address.setText(data.address);
					ll_ship_fee.setVisibility(View.VISIBLE);
					String ship_price = PriceUtils.optPrice(data.ship_price);
					tv_ship_fee.setText("+￥"+ship_price);
					if (data.note.equals("")) {
						ll_express_message.setVisibility(View.GONE);
					}else {
						ll_express_message.setVisibility(View.VISIBLE);
						tv_express_message.setText(data.note);
					}
				}
			}else if (data.type.equals("4")) {
				if (data.extension != null && data.extension.jekun_protection != null) {
					ll_protection.setVisibility(View.VISIBLE);
					tv_protection_type.setText(data.extension.jekun_protection.name);
					ImageLoader.getInstance().displayImage(data.extension.jekun_protection.brand_logo, iv_protection_car_icon, mOptions);
					tv_protection_car_license.setText(data.extension.jekun_protection.car_license);
					tv_protection_effect_date.setText(data.extension.jekun_protection.start_time);
				}
				
			}
			
			// 购买满送减免
			if (data.full_reduction_price > 0) {
				ll_reduction.setVisibility(View.VISIBLE);
				// This row and the discount rows below use PriceUtils.optPrice2 and a "-￥" prefix,
				// and appear only for amounts above 0.
				String reduction_price = PriceUtils.optPrice2(data.full_reduction_price);
				tv_reduction_money.setText("-￥" + reduction_price);
			}else {
				ll_reduction.setVisibility(View.GONE);
			}

			if(data.instant_reduction_price > 0){
				ll_reduction_instant.setVisibility(View.VISIBLE);
				String price = PriceUtils.optPrice2(data.instant_reduction_price);
				tv_reduction_instant_money.setText("-￥" + price);
			}else {
				ll_reduction_instant.setVisibility(View.GONE);
			}
			// 优惠券
			if (data.coupon_price <= 0) {
				ll_coupon.setVisibility(View.GONE);
			}else {
				ll_coupon.setVisibility(View.VISIBLE);
				String coupon_price = PriceUtils.optPrice2(data.coupon_price);
				tv_coupon_price.setText("-￥" + coupon_price);
			}
			
			// 红包
			ll_redpackets.setVisibility(View.GONE);
			ll_recharge_amount.setVisibility(View.GONE);
			if (data.red_packet_price <= 0) {
				ll_redpackets.setVisibility(View.GONE);
			}else {
				ll_redpackets.setVisibility(View.VISIBLE);
				String redpackets_price = PriceUtils.optPrice2(data.red_packet_price);
				tv_redpackts_price.setText("-￥" + redpackets_price);
			}
			// 活动享豆
			if (data.recharge_amount <= 0) {
				ll_recharge_amount.setVisibility(View.GONE);
			}else {
				ll_recharge_amount.setVisibility(View.VISIBLE);
				String activity_gold = PriceUtils.optPrice2(data.recharge_amount);
				tvActivityGold.setText("-￥" + activity_gold);
			}
			if(data.insurance_return_cash_amount <= 0){
				llInsuranceCashback.setVisibility(View.GONE);
			} else {
				llInsuranceCashback.setVisibility(View.VISIBLE);
				// Unlike the other discounts, this amount is printed as is, without PriceUtils
				// formatting.
				tvInsuranceCashback.setText("-￥" + data.insurance_return_cash_amount);
			}

			
			// 额外费用
			if (data.is_need_labor_fee == 1) {
				String service_money = PriceUtils.optPrice(data.service_money);
				tv_extra_money.setText("+￥"+service_money);
			}else {
				tv_extra_money.setText("+￥0");
			}
			tv_order_number.setText(data.order_number);
			// created_at and finish_payment_at use the same TimeRender format.
			String place_order_time = TimeRender.timeStamp2String2(data.created_at);
			tv_place_order_time.setText(place_order_time);
			
			// Saved for the navigation button. The destination text is data.address, not the store
			// address.
			end_latitude = data.jekun_store_latitude;  
			end_longitude = data.jekun_store_longitude;
			address = data.address;			
			
			// 实付款
			String real_pay = PriceUtils.optPrice2(data.need_pay_price);
			tv_real_pay.setText("￥" + real_pay);
			
			// 商品金额
			String goods_money = PriceUtils.optPrice2(data.total_money);
			tv_goods_money.setText("￥"+goods_money);
			
			//付款时间
			if (data.finish_payment_at == 0) {
				ll_finish_payment_at.setVisibility(View.GONE);
			}else {
				ll_finish_payment_at.setVisibility(View.VISIBLE);
				String pay_time = TimeRender.timeStamp2String2(data.finish_payment_at);
				tv_pay_time.setText(pay_time);
			}
			
		}
	}
	
	
	/**
	 * 更新订单状态
	 * @param data
	 */
	private void updateGoodsStatus(final OrderListData data) {
		// Lets the screen listening for "updateGoodslist" update the row at this position. It
		// carries the status label and three of the four action flags, and the position is -1 when
		// this screen was opened without one.
		Intent intent = new Intent();
		intent.setAction("updateGoodslist");
		intent.putExtra("position", position);
		intent.putExtra("status_label", data.status_label);
		intent.putExtra("is_could_ship_take", data.is_could_ship_take);
		intent.putExtra("is_could_cancel", data.is_could_cancel);
		intent.putExtra("is_could_start_pay", data.is_could_start_pay);
		sendBroadcast(intent);
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any child that finishes with result code SELECT_DATE triggers a reload, whatever request
		// code it was started with.
		if (resultCode == SELECT_DATE) {
			loadOrderDetail();

		}
	}
	
	private void dissmissProgressDialog(){
		// Does nothing if showProgressDialog never created the dialog.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Destroys the shared navigation instance obtained through AMapNavi.getInstance and then
		// drops the local reference.
		AMapNavi.getInstance(this).destroy();
		if (mAmapNavi != null) {
			mAmapNavi = null;
		}
		if (mRequest != null) {
			// Cancelling the last Volley request keeps its listeners from running after the screen
			// is gone.
			mRequest.cancel();
		}
		// Pairs with registerBroadcast in onCreate.
		unregisterReceiver(MyReceiver);
	}
}
