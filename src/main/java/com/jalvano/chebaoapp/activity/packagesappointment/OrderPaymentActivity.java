/*
 * Shows a package order's service, time, store and amounts from the order passed in the Intent,
 * then lets the user pay by Alipay, WeChat Pay or in store through one start-pay endpoint. Alipay
 * replies are turned into key and value lists and passed to the Alipay SDK on a worker thread,
 * whose result returns through mHandler. WeChat results arrive through a SendWXCode broadcast. The
 * tag extra decides what success does: APPOINT_IN opens the appointment result screen, and any
 * other value broadcasts with the position and closes. onCreate registers the receiver and creates
 * api before any payment can start, and onDestroy unregisters the receiver.
 */
package com.jalvano.chebaoapp.activity.packagesappointment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.common.CommonWebViewActivity;
import com.jalvano.chebaoapp.activity.common.ErrorInfoManage;
import com.jalvano.chebaoapp.activity.coupon.CoupondetailActivity;
import com.jalvano.chebaoapp.activity.login.LoginActivity;
import com.jalvano.chebaoapp.alipay.Result;
import com.jalvano.chebaoapp.base.BaseActivity;
import com.jalvano.chebaoapp.constants.BroadcastTag;
import com.jalvano.chebaoapp.model.CreateOrderData;
import com.jalvano.chebaoapp.model.CreateOrderType;
import com.jalvano.chebaoapp.model.ErrorType;
import com.jalvano.chebaoapp.model.Payment;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.AppManager;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.utils.JsontoMapUtils;
import com.jalvano.chebaoapp.utils.PaymentUtil;
import com.jalvano.chebaoapp.utils.SortmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.orhanobut.hawk.Hawk;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderPaymentActivity extends BaseActivity implements
		View.OnClickListener {

	@ViewInject(R.id.top_title)
	private TextView tv_title;
	@ViewInject(R.id.back)
	private Button btn_back;

	@ViewInject(R.id.tv_total_money)
	private TextView tv_total_money;
	// 支付宝
	@ViewInject(R.id.rl_alipay)
	private RelativeLayout rl_alipay;
	// 微信
	@ViewInject(R.id.rl_weixin)
	private RelativeLayout rl_weixin;
	// 到店支付
	@ViewInject(R.id.rl_pay)
	private RelativeLayout rl_store_pay;

	@ViewInject(R.id.tv_service_name)
	private TextView tv_service_name;
	// 服务时间
	@ViewInject(R.id.tv_service_date)
	private TextView tv_service_date;
	// 预约门店
	@ViewInject(R.id.tv_service_store)
	private TextView tv_service_store;
	// 套餐订单支付接口
	private String package_order_pay_url = "";
	// 支付订单id
	private String order_number = "";
	/**
	 * Payment channel sent with the request, set in onClick just before each call to
	 * alipay_mobile, wxpay_appv3 or offline_pay.
	 */
	private String pay_method = "";

	/**
	 * Entries of the last Alipay payment map except sign and sign_type; index i of keyList pairs
	 * with index i of valList.
	 */
	private List<String> keyList = new ArrayList<String>();
	private List<String> valList = new ArrayList<String>();
	/**
	 * Values pulled from the Alipay payment map; sign goes into payInfo, while the sign type sent
	 * is the fixed value from getSignType.
	 */
	private String sign = "", sign_type = "";
	/**
	 * SDK_PAY_FLAG messages carry the raw result string from PayTask.pay to mHandler.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;
	private ProgressDialog mProgressDilaog;

	/**
	 * Order shown here and forwarded to the result screen; each Alipay start-pay reply replaces it
	 * with the server's data.
	 */
	private CreateOrderData orderData;

	/**
	 * Latest start-pay request, kept so onStop can cancel it; each new payment attempt overwrites
	 * it.
	 */
	private Request mRequest;
	/**
	 * -1 when the caller passes no position; sent back unchanged in the updateOrder and StorePay
	 * broadcasts.
	 */
	public int position;

	/**
	 * Tag value for package appointment orders, which end on AppointmentResultActivity instead of
	 * sending a broadcast.
	 */
	public final static int APPOINT_IN = 0;

	@ViewInject(R.id.ll_favourable)
	private LinearLayout ll_favourable;
	@ViewInject(R.id.ll_redpackets_deduction)
	private LinearLayout ll_redpackets_deduction;
	@ViewInject(R.id.tv_favourable_money)
	private TextView tv_favourable_money;
	/**
	 * Discounts passed in by the caller, shown only when non-zero and forwarded unchanged to the
	 * result screen.
	 */
	private float coupon_money = 0; 
	
	@ViewInject(R.id.tv_redpackets_money)
	private TextView tv_redpackets_money;
	private float redpackets_money = 0; 
	
	// 来源标记，APPOINT_IN 为套餐预约下单
	private int tag;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_payment);
		ViewUtils.inject(this);
		// If no order is passed, initView leaves the text fields unset and order_number stays
		// empty.
		orderData = (CreateOrderData) getIntent().getSerializableExtra("order");
		position = getIntent().getIntExtra("position", -1);
		
		coupon_money = getIntent().getFloatExtra("coupon_money", 0);
		redpackets_money = getIntent().getFloatExtra("redpackets_money", 0);
		// -1 when absent, which takes the non-appointment path in every branch.
		tag = getIntent().getIntExtra("tag", -1);
		// Registered before any payment can start so a WeChat result broadcast can reach this
		// screen; onDestroy undoes it.
		registerBroadcast();
		// Created with a null app id; the real id comes from each WeChat payment reply and is
		// registered then.
		api = WXAPIFactory.createWXAPI(this, null);
		initView();
	}
	
	private void registerBroadcast() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("SendWXCode");
		// From Android 13 the receiver is registered as not exported; older versions instead
		// require senders to hold the app's broadcast permission.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(WXPayReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(WXPayReceiver, intentFilter, BroadcastTag.APP_BROADCAST_PERMISSION, null);
		}
	}


	/**
	 * Created on the main thread, so the Alipay result is handled there and toasts and navigation
	 * run on the UI thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				Result resultTicket = new Result((String) msg.obj);
				String resultJson = resultTicket.resultStatus;
				// Status 9000 takes the success path, and 8000 only shows that the result is still
				// being confirmed; any other status, null included, shows a failure toast.
				if (TextUtils.equals(resultJson, "9000")) {
					if(tag == APPOINT_IN)
						paySuccess();
					else{
						Intent intent = new Intent();
						intent.setAction("updateOrder");
						intent.putExtra("position", position);
						sendBroadcast(intent);
						finish();
					}
				} else if (TextUtils.equals(resultJson, "8000")) {
					Toast.makeText(OrderPaymentActivity.this, "支付结果确认中", Toast.LENGTH_SHORT)
							.show();

				} else {
					Toast.makeText(OrderPaymentActivity.this, "支付失败", Toast.LENGTH_SHORT)
							.show();
				}
				break;
			}
			case SDK_CHECK_FLAG: {
				Toast.makeText(OrderPaymentActivity.this,
						"检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
			default:
				break;
			}
		};
	};
	private IWXAPI api;
	
	private BroadcastReceiver WXPayReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("SendWXCode".equals(intent.getAction())) {
				// code is -1 when missing; only 0 counts as success, and any other code is ignored
				// with no message.
				int code = intent.getIntExtra("code", -1);
				if (code == 0) {
					Toast.makeText(OrderPaymentActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
					if(tag == APPOINT_IN)
						paySuccess();
					else{
						Intent intent2 = new Intent();
						intent2.setAction("updateOrder");
						intent2.putExtra("position", position);
						sendBroadcast(intent2);
						finish();
					}
				}
			}
		}
	};
	
	private void initView() {
		// Built once here; every payment choice posts to this URL and differs only by pay_method.
		package_order_pay_url = CustomConfig.getServerip()
				+ "/package-order/start-pay?expand=payment";
		
		tv_title.setText("支付");
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(this);
		if (orderData != null) {
			tv_service_name.setText(orderData.package_name);
			// Each period must contain a colon; for example 09:30:00 to 11:00:00 displays as
			// 09:30~11:00.
			String[] needStart = orderData.start_period.split(":");
			String[] needEnd = orderData.end_period.split(":");
			// 拆分时间，只显示时:分
			tv_service_date.setText(orderData.package_date + " "
					+ needStart[0] + ":" + needStart[1] + "~" + needEnd[0]
					+ ":" + needEnd[1]);
			tv_service_store.setText(orderData.store_name);
			tv_total_money.setText("￥"+orderData.need_pay_price);
			order_number = orderData.order_number;
			//优惠券
			if(coupon_money !=0 && coupon_money!=0.0 && coupon_money!=0.0){
				ll_favourable.setVisibility(View.VISIBLE);
				tv_favourable_money.setText("-￥"+coupon_money);
			}
			//红包抵扣
			if(redpackets_money !=0 && redpackets_money!=0.0 && redpackets_money!=0.0){
				ll_redpackets_deduction.setVisibility(View.VISIBLE);
				tv_redpackets_money.setText("-￥"+redpackets_money);
			}
		}

	
		rl_alipay.setOnClickListener(this);
		rl_weixin.setOnClickListener(this);
		rl_store_pay.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 用于关闭当前Activity
		case R.id.back:
			back();
			break;
		case R.id.rl_alipay:
			// 购买商品，支付宝支付
			pay_method = "alipay_mobile";
			vehicleAlipay();
			break;
		// In-store payment reuses vehicleWeixinPay with from 1, which skips the WeChat SDK and
		// treats a successful reply as paid.
		case R.id.rl_pay:
			// 购买商品，到店支付
			pay_method = "offline_pay";
			vehicleWeixinPay(1);
			break;
		case R.id.rl_weixin:
			// 购买商品，微信支付
			pay_method = "wxpay_appv3";
			vehicleWeixinPay(0);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the key release calls back(); the event is still passed on to the default handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_UP) {
			back();
		}
		return super.dispatchKeyEvent(event);
	}
	// 关闭界面
	private void back() {
		// Asks AppManager to finish these screens before leaving; appointment orders then bring
		// PackageOrderListActivity forward, reusing an existing instance through REORDER_TO_FRONT.
		AppManager.finishActivity(PackageGridActivity.class);
		AppManager.finishActivity(PackageDetailActivity.class);
		AppManager.finishActivity(PackageAppointActivity.class);
		AppManager.finishActivity(CommonWebViewActivity.class);
		AppManager.finishActivity(CoupondetailActivity.class);
		if (tag == APPOINT_IN) {
			Intent intent = new Intent(OrderPaymentActivity.this, PackageOrderListActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
		}
		finish();
	}
	private void vehicleAlipay() {
		// A new dialog is made for each attempt and dismissed in both the success and error
		// callbacks.
		mProgressDilaog = new ProgressDialog(this);
		mProgressDilaog.setMessage("正在支付...");
		mProgressDilaog.show();
		mRequest = NetRequest.packageOrderpay(this, package_order_pay_url,
				order_number, pay_method, new Response.Listener<String>() {

					@SuppressWarnings("unchecked")
					@Override
					public void onResponse(String arg0) {
						mProgressDilaog.dismiss();
						JSONObject json = null;
						Gson gson = new Gson();
						try {
							// The reply is parsed twice, as a JSONObject for the success flag and
							// with Gson for the order data; unparsable JSON ends the callback with
							// only a stack trace, the dialog already closed.
							json = new JSONObject(arg0);
						} catch (JSONException e1) {
							e1.printStackTrace();
							return;
						}
						CreateOrderType cot = gson.fromJson(arg0,
								CreateOrderType.class);
						orderData = cot.data;
						// optString returns an empty string when success is missing, so that reply
						// takes the error branch.
						if (json.optString("success").equals("true")) {
							// The payment object is reached through nested conversions: the reply
							// to its data, then data to payment.
							Map<String, String> map = JsontoMapUtils
									.toMap(arg0);
							Map<String, String> datamap = JsontoMapUtils
									.toMap(map.get("data"));
							Map<String, String> paymentmap = JsontoMapUtils
									.toMap(datamap.get("payment"));

							SortmapUtils sor = new SortmapUtils();
							Map<String, String> sortedMap = sor
									.sortMapByKey(paymentmap);
                            // Cleared first so a repeated attempt does not append to the previous
                            // attempt's entries.
                            keyList.clear();
                            valList.clear();
							// 签名字段单独取出，其余按键顺序拼接
							for (Map.Entry<String, String> dd : sortedMap
									.entrySet()) {
								String key = dd.getKey();
								String val = dd.getValue();
								// sign and sign_type are held apart and every other entry goes to
								// the lists in the map's order; for example {partner, sign,
								// total_fee} gives keyList [partner, total_fee] with sign stored
								// alone.
								if (key.equals("sign") || key.equals("sign_type")) {
									if (key.equals("sign")) {
										sign = dd.getValue();
									} else if (key.equals("sign_type")) {
										sign_type = dd.getValue();
									}
								} else {
									keyList.add(key);
									valList.add(val);
								}
							}
							
							pay(keyList, valList, sign, sign_type);
						} else {
							// Error replies are read as ErrorType; data.message is shown and
							// reported together with the endpoint path.
							ErrorType type = gson.fromJson(arg0,
									ErrorType.class);
							Toast.makeText(OrderPaymentActivity.this,
									type.data.message, Toast.LENGTH_SHORT)
									.show();
							ErrorInfoManage.get(OrderPaymentActivity.this,
									"OrderPaymentActivity",
									type.data.message,
									"v1/package-order/start-pay?expand=payment", "");
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mProgressDilaog.dismiss();
						Toast.makeText(OrderPaymentActivity.this,
								"亲，您的网络不给力，请稍后再试", Toast.LENGTH_SHORT)
								.show();
					}
				});

	}
	
	/**
	 * from 0 starts WeChat Pay with the returned payment fields; from 1 is the in-store path,
	 * where a successful reply alone completes the order.
	 */
	private void vehicleWeixinPay(final int from) {
		mProgressDilaog = new ProgressDialog(this);
		mProgressDilaog.setMessage("正在支付...");
		mProgressDilaog.show();
		mRequest = NetRequest.packageOrderwxPay(this, package_order_pay_url,
				order_number, pay_method, new Response.Listener<CreateOrderType>() {

					@Override
					public void onResponse(CreateOrderType arg0) {
						mProgressDilaog.dismiss();
						if (arg0.success.equals("true")) {
							CreateOrderData data = arg0.data;
							if (from == 0) {
								// 微信支付
								Payment payment = data.payment;
								String appid = payment.appid;
								// The app id comes from the server reply and is also stored in
								// Hawk under app_id.
								api.registerApp(payment.appid);
								// 保存app_id
								Hawk.put("app_id", appid);
								PayReq req = new PayReq();
								req.appId = payment.appid;
								req.partnerId = payment.partnerid;
								req.prepayId = payment.prepayid;
								req.packageValue = payment.packagename;
								req.nonceStr = payment.noncestr;
								req.timeStamp = payment.timestamp;
								req.sign = payment.sign;
								
								// sendReq only hands the request to WeChat; this screen treats the
								// payment as done only when WXPayReceiver gets a SendWXCode
								// broadcast with code 0.
								api.sendReq(req);
							} else {
								if (OrderPaymentActivity.this.tag == APPOINT_IN) {
									paySuccess();
								} else {
									Intent intent = new Intent();
									// In-store payment broadcasts StorePay instead of updateOrder,
									// with the same position extra.
									intent.setAction("StorePay");
									intent.putExtra("position", position);
									sendBroadcast(intent);
									finish();
								}
							}
						} else {
							// A 401 status sends the user to login without reporting the error;
							// other failures are shown and reported.
							if(arg0.data.status.equals("401")){
								Toast.makeText(OrderPaymentActivity.this, "请重新登录", Toast.LENGTH_SHORT).show();
								startActivity(new Intent(OrderPaymentActivity.this,LoginActivity.class));
							}else{
								Toast.makeText(OrderPaymentActivity.this,
										arg0.data.message, Toast.LENGTH_SHORT)
										.show();
								ErrorInfoManage
										.get(OrderPaymentActivity.this,
												"OrderPaymentActivity",
												arg0.data.message,
												"v1/package-order/start-pay?expand=payment", "");
							}
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mProgressDilaog.dismiss();
						Toast.makeText(OrderPaymentActivity.this,
								"亲，您的网络不给力，请稍后再试", Toast.LENGTH_SHORT)
								.show();
					}
				}, CreateOrderType.class);

	}

	/**
	 * call alipay sdk pay. 调用SDK支付
	 * 
	 */
	public void pay(List<String> keyList, List<String> valList, String sign,
			String sign_type) {
		// 完整的符合支付宝参数规范的订单信息
		String payInfo = PaymentUtil.getOrderInfo(keyList, valList) + "&"
				+ "sign=" + "\"" + sign + "\"" + "&" + getSignType();
		
		// payInfo joins getOrderInfo's output with the quoted sign and the fixed sign type, for
		// example ...&sign="abc"&sign_type="RSA".
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(OrderPaymentActivity.this);
				// 调用支付接口
				String result = alipay.pay(payInfo);

				// The result goes back through mHandler because PayTask.pay blocks this worker
				// thread and views may only be changed on the main thread.
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	// 支付成功后的回调
	private void paySuccess() {
		// Passes the current orderData and both discounts to the result screen, then closes this
		// one; after Alipay, orderData is the copy from the start-pay reply.
		Intent intent = new Intent(OrderPaymentActivity.this,
				AppointmentResultActivity.class);
		intent.putExtra("order", orderData);
		
		intent.putExtra("coupon_money", coupon_money);
		intent.putExtra("redpackets_money", redpackets_money);
		startActivity(intent);
		finish();
	}

	@Override
    protected void onStop() {
        super.onStop();
        // Volley does not deliver a cancelled request's response, so a reply arriving after onStop
        // runs neither callback and the progress dialog is not dismissed by them.
        if(mRequest != null) {
            mRequest.cancel();
        }
       
    }

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerBroadcast in onCreate; a WeChat result sent after this point no
		// longer reaches the screen.
		unregisterReceiver(WXPayReceiver);
	}
	/**
	 * get the sign type we use. 获取签名方式
	 * 
	 */
	public String getSignType() {
		// Always RSA, whatever sign_type value the server reply held.
		return "sign_type=\"RSA\"";
	}

}
