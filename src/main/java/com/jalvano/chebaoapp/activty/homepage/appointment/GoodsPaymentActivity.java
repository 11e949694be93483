/*
 * Lets the user pick Alipay, WeChat or pay-at-store for an existing order, then starts that
 * payment. The confirm button sends orderNumber and the chosen payType to the start-pay endpoint,
 * and OrderPaySuccessListener branches on payType. For Alipay, the fields are signed into an order
 * string and paid on a background thread, with the result coming back through payHandler. For
 * WeChat, a PayReq is sent and the outcome arrives as a "SendWXCode" broadcast. Store payment just
 * broadcasts and closes. Both paid paths end in paid(), and the two receivers registered in
 * onCreate stay registered until onDestroy.
 */
package com.jalvano.chebaoapp.activty.homepage.appointment;

import android.app.Activity;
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activty.my.GoodsOrderActivity;
import com.jalvano.chebaoapp.alipay.Result;
import com.jalvano.chebaoapp.constants.BroadcastTag;
import com.jalvano.chebaoapp.model.CreateOrderData;
import com.jalvano.chebaoapp.model.CreateOrderType;
import com.jalvano.chebaoapp.model.Payment;
import com.jalvano.chebaoapp.net.NetRequest;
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
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 商品支付
 */
public class GoodsPaymentActivity extends Activity implements View.OnClickListener {
	
	@ViewInject(R.id.top_title)
	private TextView titleText;
	
	@ViewInject(R.id.back)
	private Button backButton;
	
	@ViewInject(R.id.rl_alipay)
	private RelativeLayout alipayLayout;
	
	@ViewInject(R.id.rl_weixin)
	private RelativeLayout weixinLayout;
	
	@ViewInject(R.id.rl_store_pay)
	private RelativeLayout storePayLayout;
	
	@ViewInject(R.id.iv_alipay)
	private ImageView alipayCheck;
	
	@ViewInject(R.id.iv_weixin_pay)
	private ImageView weixinCheck;
	
	@ViewInject(R.id.iv_store_pay)
	private ImageView storePayCheck;
	
	@ViewInject(R.id.btn_sure_pay)
	private Button sureButton;
	
	/**
	 * Built in initViews with expand=payment; the success listener reads a "payment" object under
	 * "data" of the response.
	 */
	private String serverUrl = "";
	private String orderNumber = "";//订单编号
	/**
	 * Empty until an option is tapped, and the confirm button refuses to submit while it is empty.
	 * Holds "alipay_mobile", "wxpay_appv3" or "offline_pay". The success listener branches on its
	 * value when the response arrives, not on the value at submit time.
	 */
	String payType = "";
	
	private final static int TAG_ONE = 1;
	private final static int TAG_TWO = 2;
	/**
	 * From the "tag" extra, -1 if absent. Only 0 makes back (button or key) also broadcast
	 * "finishActivity" and open GoodsOrderActivity with type 1.
	 */
	int entryTag;//入口标识 
	ProgressDialog progressDialog;
	
	CreateOrderData orderData;
	
	/**
	 * Parallel lists filled by the success listener: entry i of signKeys pairs with entry i of
	 * signValues. They are cleared before each fill so a repeated attempt carries no old fields.
	 */
	List<String> signKeys = new ArrayList<String>();
	List<String> signValues = new ArrayList<String>();
	String signPlaceholder = "";
	String signSuffix = "";
	/**
	 * From the "position" extra, -1 if absent; paid() passes it unchanged in the
	 * "updateGoodsOrder" broadcast.
	 */
	int position = -1;
	/**
	 * Kept so onStop can cancel the start-pay call; Volley delivers nothing to the listeners of a
	 * cancelled request.
	 */
	private Request payRequest;
	private int pendingState = -1;
	
	//for wechat
	IWXAPI wxApi;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_payments);
		ViewUtils.inject(this);
		
		// On Android 13 (TIRAMISU) and up the receiver is registered as not exported; below that,
		// senders must hold BroadcastTag.APP_BROADCAST_PERMISSION. Both receivers are field
		// initializers, so they already exist here even though they are declared further down.
		IntentFilter filter = new IntentFilter();
        filter.addAction("SendWXCode");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter, BroadcastTag.APP_BROADCAST_PERMISSION, null);
        }
        
        IntentFilter filter1 = new IntentFilter();
        filter1.addAction("finishActivity");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(finishReceiver, filter1, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(finishReceiver, filter1, BroadcastTag.APP_BROADCAST_PERMISSION, null);
        }
		
		orderNumber = getIntent().getStringExtra("order_number");
		entryTag = getIntent().getIntExtra("tag", -1);
		
		position = getIntent().getIntExtra("position", -1);
		
		wxApi = WXAPIFactory.createWXAPI(this, null);
		
		initViews();
	}
	
	private void initViews() {
		serverUrl = CustomConfig.getServerip(this) + "/order/start-pay?expand=payment";
		titleText.setText("选择支付");
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		alipayLayout.setOnClickListener(this);
		weixinLayout.setOnClickListener(this);
		storePayLayout.setOnClickListener(this);
		sureButton.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.rl_alipay:
			// Each option first clears all three marks, so only the tapped one shows as selected.
			resetPaymentIcons();
			alipayCheck.setBackgroundResource(R.drawable.appoint_select_date);
			payType = "alipay_mobile";
			break;
		case R.id.rl_weixin:
			resetPaymentIcons();
			weixinCheck.setBackgroundResource(R.drawable.appoint_select_date);
			payType = "wxpay_appv3";
			break;
		case R.id.rl_store_pay:
			resetPaymentIcons();
			storePayCheck.setBackgroundResource(R.drawable.appoint_select_date);
			payType = "offline_pay";
			break;
		case R.id.btn_sure_pay:
			// Nothing is sent until an option is picked; an empty payType only shows a toast.
			if(payType.equals("")){
				Toast.makeText(this, "请选择支付方式", Toast.LENGTH_SHORT).show();
			}else{
				submitPayment();
			}
			break;
		case R.id.back:
			if(entryTag == 0){
				// This broadcast also reaches this screen's own FinishActivityReceiver, which
				// finishes it as well.
				Intent intent = new Intent();
				intent.setAction("finishActivity");
				sendBroadcast(intent);
				Intent intent1 = new Intent(this, GoodsOrderActivity.class);
				intent1.putExtra("type", 1);
				startActivity(intent1);
			}
			finish();
			break;
		default:
			break;
		}
		
	}
	
	//订单支付
	private void submitPayment() {
		// A new dialog is made per submit and can't be dismissed by touching outside it; each
		// listener dismisses it when the call ends.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在支付...");
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		payRequest = NetRequest.Orderpay(this, serverUrl, 
				orderNumber, payType, 1, new OrderPaySuccessListener(this), new OrderPayErrorListener(this));
		
	}

	/**
	 * 支付宝支付时调用
	 * @param signKeys
	 * @param signValues
	 * @param sign
	 */
	public void startAlipay(List<String> signKeys, List<String> signValues, String sign, String memo) {
		// signKeys and signValues must be the same length and aligned. The quoted sign and a fixed
		// RSA sign_type are appended; for example, sign abc adds &sign="abc"&sign_type="RSA" after
		// the field string.
		String orderInfo = PaymentUtil.getOrderInfo(signKeys, signValues);
		orderInfo += "&" + "sign=" + "\"" + sign + "\"" + "&" + getSignType();
		
		AlipayRunnable aliRunnable = new AlipayRunnable(this, orderInfo);
		// PayTask.pay blocks until Alipay returns, so it must not run on the main thread.
		Thread payThread = new Thread(aliRunnable);
		payThread.start();
		
	}
	
	public String getSignType() {
		return "sign_type=\"RSA\"";
	}

	private void resetPaymentIcons(){
		alipayCheck.setBackgroundResource(R.drawable.appoint_no_select_date);
		storePayCheck.setBackgroundResource(R.drawable.appoint_no_select_date);
		weixinCheck.setBackgroundResource(R.drawable.appoint_no_select_date);
	}
	
	private BroadcastReceiver finishReceiver = new FinishActivityReceiver(this);
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Acting only on ACTION_UP runs this once per press instead of on both down and up. The
		// event still goes on to super afterwards.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP){
			if(entryTag == 0){
				Intent intent = new Intent();
				intent.setAction("finishActivity");
				sendBroadcast(intent);
				Intent intent1 = new Intent(this, GoodsOrderActivity.class);
				intent1.putExtra("type", 1);
				startActivity(intent1);
			}
			finish();
		}
		return super.dispatchKeyEvent(event);
	}
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the activity, which is
	 * the main thread. That is why handleMessage can touch the UI for results posted from the
	 * Alipay thread.
	 */
	Handler payHandler = new PayHandler(this);
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Cancelling here means a response that arrives after the screen is hidden no longer
		// reaches the listeners.
		if(null != payRequest){
			payRequest.cancel();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// These match the two registrations in onCreate; unregistering a receiver that isn't
		// registered throws IllegalArgumentException.
		unregisterReceiver(finishReceiver);
		unregisterReceiver(receiver);
	}
	
	private BroadcastReceiver receiver = new WxCodeReceiver(this);

	

	/**
	 * Paid: the order list shows the order as paid (position), and this screen closes.
	 */
	final void paid() {
		Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
		// Reached from PayHandler for Alipay and from WxCodeReceiver for WeChat.
		Intent intent = new Intent();
		intent.setAction("updateGoodsOrder");
		intent.putExtra("position", position);
		sendBroadcast(intent);
		finish();
	}

	/**
	 * The order with its payment: Alipay's fields are signed and handed to Alipay, WeChat's to
	 * WeChat; paying at the store needs no more here.
	 */
	private static class OrderPaySuccessListener implements Response.Listener<String> {
		private final GoodsPaymentActivity activity;

		OrderPaySuccessListener(GoodsPaymentActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onResponse(String response) {
			// Dismissed first so the dialog closes on every outcome, including a reply whose
			// success is not "true".
			activity.progressDialog.dismiss();
			CreateOrderType type = new Gson().fromJson(response, CreateOrderType.class);
			// Compared with the literal first, so a missing success field counts as failure and
			// data.message is shown.
			if (!"true".equals(type.success)) {
				Toast.makeText(activity, type.data.message, Toast.LENGTH_SHORT).show();
				return;
			}
			activity.orderData = type.data;
			if (activity.payType.equals("alipay_mobile")) {
				// The raw response is re-read as nested maps: the whole reply, then its "data",
				// then "data.payment", which passes through SortmapUtils.sortMapByKey before it is
				// split.
				Map<String, String> map = JsontoMapUtils.toMap(response);
				map = JsontoMapUtils.toMap(map.get("data"));
				Map<String, String> sortedMap = new SortmapUtils().sortMapByKey(JsontoMapUtils.toMap(map.get("payment")));
				String sign = "";
				String memo = "";
				activity.signKeys.clear();
				activity.signValues.clear();
				// sign and sign_type are pulled out, and every other entry goes into the parallel
				// lists in the order the sorted map yields them. For example, {a:1, sign:s,
				// sign_type:RSA} gives keys [a], values [1], sign s and memo RSA.
				for (Map.Entry<String, String> entry : sortedMap.entrySet()) {
					if (entry.getKey().equals("sign")) {
						sign = entry.getValue();
					} else if (entry.getKey().equals("sign_type")) {
						memo = entry.getValue();
					} else {
						activity.signKeys.add(entry.getKey());
						activity.signValues.add(entry.getValue());
					}
				}
				activity.startAlipay(activity.signKeys, activity.signValues, sign, memo);
			} else if (activity.payType.equals("wxpay_appv3")) {
				Payment payment = type.data.payment;
				// Registers the app with the appid from the response and stores it in Hawk under
				// "app_id".
				activity.wxApi.registerApp(payment.appid);
				Hawk.put("app_id", payment.appid);
				// Each PayReq field is copied straight from the payment object; sendReq hands it
				// to WeChat, and WxCodeReceiver handles the answer.
				PayReq req = new PayReq();
				req.appId = payment.appid;
				req.partnerId = payment.partnerid;
				req.prepayId = payment.prepayid;
				req.packageValue = payment.packagename;
				req.nonceStr = payment.noncestr;
				req.timeStamp = payment.timestamp;
				req.sign = payment.sign;
				activity.wxApi.sendReq(req);
			} else {
				// Store payment has no client payment step: it broadcasts "goodsStorePay" and
				// closes without calling paid().
				Toast.makeText(activity, "下单成功，请到店支付", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();
				intent.setAction("goodsStorePay");
				activity.sendBroadcast(intent);
				activity.finish();
			}
		}
	}

	private static class OrderPayErrorListener implements Response.ErrorListener {
		private final GoodsPaymentActivity activity;

		OrderPayErrorListener(GoodsPaymentActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			// On a network or HTTP failure the dialog closes and payType stays selected, so the
			// user can tap confirm again.
			activity.progressDialog.dismiss();
			Toast.makeText(activity, activity.getResources().getString(R.string.request_error), Toast.LENGTH_SHORT).show();
		}
	}

	/** Hands the signed order to Alipay off the main thread; the answer goes to payHandler. */
	private static class AlipayRunnable implements Runnable {
		private final GoodsPaymentActivity activity;
		private final String orderInfo;

		AlipayRunnable(GoodsPaymentActivity activity, String orderInfo) {
			this.activity = activity;
			this.orderInfo = orderInfo;
		}

		@Override
		public void run() {
			// Runs on the background thread. The raw result string goes unchanged in msg.obj and
			// is decoded by Result in PayHandler.
			String result = new PayTask(activity).pay(orderInfo);
			Message msg = new Message();
			msg.what = TAG_ONE;
			msg.obj = result;
			activity.payHandler.sendMessage(msg);
		}
	}

	/** Closes this screen on "finishActivity". */
	private static class FinishActivityReceiver extends BroadcastReceiver {
		private final GoodsPaymentActivity activity;

		FinishActivityReceiver(GoodsPaymentActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			activity.finish();
		}
	}

	/** Alipay's answer (TAG_ONE): 9000 paid, 8000 still being confirmed, else not paid. */
	private static class PayHandler extends Handler {
		private final GoodsPaymentActivity activity;

		PayHandler(GoodsPaymentActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TAG_ONE:
				// TextUtils.equals returns false for a null status, so a result without one falls
				// through to the failure toast.
				String resultStatus = new Result((String) msg.obj).resultStatus;
				if (TextUtils.equals(resultStatus, "9000")) {
					activity.paid();
				} else if (TextUtils.equals(resultStatus, "8000")) {
					Toast.makeText(activity, "支付结果确认中", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
				}
				break;
			case TAG_TWO:
				// Shows msg.obj after a fixed prefix.
				Toast.makeText(activity, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	}

	/** WeChat's pay answer ("SendWXCode", code 0 when paid). */
	private static class WxCodeReceiver extends BroadcastReceiver {
		private final GoodsPaymentActivity activity;

		WxCodeReceiver(GoodsPaymentActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing "code" extra reads as -1 and is treated as a failure.
			if (intent.getIntExtra("code", -1) == 0) {
				activity.paid();
			} else {
				Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
