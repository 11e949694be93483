/*
 * Runs the payment step for annual card packages: it reads the chosen packages, car and total from
 * the launching intent, lets the user pick Alipay, WeChat or store payment, and then pays. If no
 * card order exists yet, it creates one through createOrder, whose success listener stores the new
 * id and calls startPay. PaySuccessListener then acts on paymentMethod: it hands signed fields to
 * Alipay, sends a request to WeChat, or finishes at once for store payment. Alipay answers through
 * the handler and WeChat through the SendWXCode broadcast, and both end in finishAndOpenSuccess or
 * finishAndOpenNotPayment. Those methods read createdOrder, which PaySuccessListener sets before
 * any payment app is launched.
 */
package com.jalvano.chebaoapp.activty.annualcard;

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
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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
import com.jalvano.chebaoapp.alipay.Result;
import com.jalvano.chebaoapp.constants.BroadcastTag;
import com.jalvano.chebaoapp.model.AnnualCardPackage;
import com.jalvano.chebaoapp.model.CreateAnnualOrderData;
import com.jalvano.chebaoapp.model.CreateAnnualOrderType;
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.orhanobut.hawk.Hawk;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Card_PaymentActivity extends Activity implements View.OnClickListener{
	
	@ViewInject(R.id.top_title)
	private TextView titleView;
	@ViewInject(R.id.back)
	private Button backButton;
	@ViewInject(R.id.rl_alipay)
	private RelativeLayout alipayLayout;
	@ViewInject(R.id.rl_weixin)
	private RelativeLayout weixinLayout;
	@ViewInject(R.id.rl_store_pay)
	private RelativeLayout storePayLayout;
	@ViewInject(R.id.iv_alipay)
	private ImageView alipayIcon;
	@ViewInject(R.id.iv_weixin_pay)
	private ImageView weixinIcon;
	@ViewInject(R.id.iv_store_pay)
	private ImageView storePayIcon;
	@ViewInject(R.id.tv_total_price)
	private TextView totalPriceView;
	@ViewInject(R.id.tv_car_license)
	private TextView carLicenseView;
	@ViewInject(R.id.iv_car_icon)
	private ImageView carIconView;
	@ViewInject(R.id.ll_annualcard_xieyi)
	private LinearLayout agreementLayout;
	@ViewInject(R.id.ll_sure)
	private LinearLayout sureLayout;

	/**
	 * Set from the start-pay response's data before any payment app is launched; both finish
	 * methods read it.
	 */
	CreateOrderData createdOrder;
	ProgressDialog createOrderDialog;
	/**
	 * Set from the create response, while annualOrderId below is what later requests use.
	 */
	CreateAnnualOrderData annualOrder;
	IWXAPI wxApi;
	ProgressDialog payProgressDialog;
	
	/**
	 * Holds only the latest Volley request, because each create or pay call overwrites it;
	 * onDestroy cancels just that one.
	 */
	private Request request;
	private String createOrderUrl = "";
	/**
	 * Empty until one of the three payment rows is tapped; the confirm button refuses to go on
	 * while it is still empty.
	 */
	String paymentMethod = "";
	/**
	 * Sent unchanged with every create-order request.
	 */
	private int orderType = 2;
	private String payUrlPrefix = "";
	/**
	 * Parallel lists filled by PaySuccessListener for Alipay: the value at each index belongs to
	 * the name at the same index, with sign and sign_type left out.
	 */
	List<String> paramNames = new ArrayList<String>();
	List<String> paramValues = new ArrayList<String>();
	private List<AnnualCardPackage> selectedPackages = new ArrayList<AnnualCardPackage>();
	String orderRemark = "";
	String orderNote = "";
	private String carId = "";
	private String carLicense = "";
	private String carLogo = "";
	private String totalMoney = "";
	/**
	 * The value "3" makes confirm skip order creation and pay the card whose id came in the
	 * intent.
	 */
	String orderStatus = "";
	String annualOrderId = "";//年卡id
	
	/**
	 * Message code the Alipay thread uses to post its raw result string to the handler.
	 */
	private static final int CODE_ONE = 1;
	private static final int CODE_TWO = 2;
	
	/**
	 * Created while the activity is constructed on the main thread, so messages posted from the
	 * Alipay thread are handled on the UI thread.
	 */
	Handler handler = new PaymentHandler(Card_PaymentActivity.this);
	private BroadcastReceiver wxCodeReceiver = new WxCodeReceiver(Card_PaymentActivity.this);
	private BroadcastReceiver finishReceiver = new PaymentFinishReceiver(Card_PaymentActivity.this);
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card_payment);
		ViewUtils.inject(this);
		// If the intent has no packages extra, this replaces the empty default list with null.
		selectedPackages = (List<AnnualCardPackage>) getIntent().getSerializableExtra("packages");
		carId = getIntent().getStringExtra("jekun_user_car_id");
		carLicense = getIntent().getStringExtra("car_license");
		carLogo = getIntent().getStringExtra("car_logo");
		totalMoney = getIntent().getStringExtra("total_money");
		orderStatus = getIntent().getStringExtra("orderStatus");
		annualOrderId = getIntent().getStringExtra("annualOrder_id");
		// Created without an app id; PaySuccessListener registers the id sent by the server just
		// before the first WeChat request.
		wxApi = WXAPIFactory.createWXAPI(Card_PaymentActivity.this, null);
		registerReceivers();
		initView();
	}
	
	private void registerReceivers() {
		IntentFilter filter = new IntentFilter();
		// finishReceiver listens for both finishAnnualcard and orderStatus and simply closes the
		// screen; finishAndOpenSuccess and finishAndOpenNotPayment send finishAnnualcard
		// themselves.
		filter.addAction("finishAnnualcard");
		// From API 33 the receivers are marked not exported; on older releases only senders
		// holding the app's broadcast permission can reach them.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(finishReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(finishReceiver, filter, BroadcastTag.APP_BROADCAST_PERMISSION, null);
		}

		IntentFilter filter3 = new IntentFilter();
		filter3.addAction("orderStatus");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(finishReceiver, filter3, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(finishReceiver, filter3, BroadcastTag.APP_BROADCAST_PERMISSION, null);
		}
		
		IntentFilter filter2 = new IntentFilter();
		// SendWXCode carries the WeChat pay result, so wxCodeReceiver must be registered before a
		// WeChat request is sent.
		filter2.addAction("SendWXCode");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(wxCodeReceiver, filter2, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(wxCodeReceiver, filter2, BroadcastTag.APP_BROADCAST_PERMISSION, null);
		}
	}
	
	private void initView() {
		// The create URL has no trailing slash, while the prefix below does so that a card id can
		// follow it directly.
		createOrderUrl = CustomConfig.getServerip(Card_PaymentActivity.this)+"/annual-cards";
		payUrlPrefix = CustomConfig.getServerip(Card_PaymentActivity.this)+"/annual-cards/";
		titleView.setText("支付");
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		ImageLoader.getInstance().displayImage(carLogo, carIconView);
		carLicenseView.setText(carLicense);
		// Shows the amount exactly as passed in; a missing extra would read as "￥null".
		totalPriceView.setText("￥"+totalMoney);
		agreementLayout.setOnClickListener(this);
		sureLayout.setOnClickListener(this);
		alipayLayout.setOnClickListener(this);
		weixinLayout.setOnClickListener(this);
		storePayLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_alipay:
			resetPaymentIcons();
			paymentMethod = "alipay_mobile";
			alipayIcon.setBackgroundResource(R.drawable.appoint_select_date);
			break;
		case R.id.rl_weixin:
			resetPaymentIcons();
			weixinIcon.setBackgroundResource(R.drawable.appoint_select_date);
			paymentMethod = "wxpay_appv3";
			break;
		case R.id.rl_store_pay:
			resetPaymentIcons();
			storePayIcon.setBackgroundResource(R.drawable.appoint_select_date);
			paymentMethod = "offline_pay";
			break;
		case R.id.ll_annualcard_xieyi:
			startActivity(new Intent(Card_PaymentActivity.this,Card_AgreementActivity.class)); 
			break;
		case R.id.ll_sure:
			// No payment row chosen yet, so a toast asks for a method and nothing is sent.
			if(paymentMethod.equals("")){
				Toast.makeText(Card_PaymentActivity.this, "请选择支付方式", Toast.LENGTH_SHORT).show();
				return;
			}
			// The null check covers launches without an orderStatus extra, which always go through
			// createOrder.
			if(orderStatus!=null&&orderStatus.equals("3")){
				startPay();
				return;
			}
			createOrder();
			break;
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}
	
	private void createOrder() {
		createOrderDialog = new ProgressDialog(Card_PaymentActivity.this);
		createOrderDialog.setMessage("正在创建订单，请稍后...");
		createOrderDialog.show();
		 // The response is parsed into CreateAnnualOrderType; success and failure are handled by
		 // the two listeners below.
		 request= NetRequest.createAnnualcardOrder(Card_PaymentActivity.this, createOrderUrl, orderType,carId,selectedPackages ,new CreateOrderSuccessListener2(Card_PaymentActivity.this),new CreateOrderErrorListener2(Card_PaymentActivity.this),CreateAnnualOrderType.class);
	}
	
	final void startPay() {
		// For a prefix ending in "/annual-cards/" and id 12 this gives
		// ".../annual-cards/12/start-pay?expand=payment"; PaySuccessListener reads data.payment
		// from the reply.
		String startPayUrl = payUrlPrefix+annualOrderId+"/start-pay?expand=payment";
		payProgressDialog = new ProgressDialog(Card_PaymentActivity.this);
		payProgressDialog.setMessage("正在支付...");
		payProgressDialog.show();
		request= NetRequest.annualCardspay(Card_PaymentActivity.this, startPayUrl, annualOrderId,paymentMethod, new PaySuccessListener(Card_PaymentActivity.this),new PayErrorListener(Card_PaymentActivity.this));
	}

	public void payWithAlipay(List<String> paramNames,List<String>paramValues,String finalSign,String signType) {
		String orderInfo = PaymentUtil.getOrderInfo(paramNames,paramValues);
		// Appends the server's sign and a fixed RSA sign type to the built string; for sign xyz
		// the tail is &sign="xyz"&sign_type="RSA".
		String orderInfo2 = orderInfo + "&sign=\"" + finalSign + "\"" + "&" + getSignType();
		AlipayTask task = new AlipayTask(Card_PaymentActivity.this,orderInfo2);
		// PayTask.pay blocks until Alipay returns, so it runs on a new thread instead of the UI
		// thread.
		new Thread(task).start();
	}
	
	public String getSignType() {
		return "sign_type=\"RSA\"";
	}
	
	/**
	 * Clears all three check marks so that only the row just tapped shows as selected.
	 */
	private void resetPaymentIcons() {
		alipayIcon.setBackgroundResource(R.drawable.appoint_no_select_date);
		storePayIcon.setBackgroundResource(R.drawable.appoint_no_select_date);
		weixinIcon.setBackgroundResource(R.drawable.appoint_no_select_date);
	}
	
	final void finishAndOpenNotPayment(){
		Intent i3 = new Intent();     
        // Also an action finishReceiver listens for, so this is how this screen closes itself.
        i3.setAction("finishAnnualcard"); 
        sendBroadcast(i3);
        
		Intent i = new Intent();     
        i.setAction("finishHome"); 
        sendBroadcast(i);

		Intent notPaymentIntent = new Intent(Card_PaymentActivity.this,Card_NotPaymentOrderActivity.class);
		// createdOrder is non-null here because PaySuccessListener sets it before any payment path
		// can fail.
		notPaymentIntent.putExtra("annualcard_id",createdOrder.id);
		startActivity(notPaymentIntent);
	}
	
	final void finishAndOpenSuccess() {
		

        Intent carlist = new Intent();     
        carlist.setAction("finishAnnualcard"); 
        sendBroadcast(carlist);
        
       Intent nopay = new Intent();     
      // Closes an unpaid-order screen that may have launched this one when paying an existing
      // card.
      nopay.setAction("finishNotpayment"); 
      sendBroadcast(nopay);
        

		
		Intent homePage = new Intent();     
        homePage.setAction("finishHome"); 
        sendBroadcast(homePage);
		
		Intent i = new Intent(Card_PaymentActivity.this,Card_PaymentSuccessActivity.class);
		i.putExtra("order", createdOrder);
		// The cast picks the Serializable overload of putExtra; the list came from
		// getSerializableExtra.
		i.putExtra("packages",(Serializable)selectedPackages);
		startActivity(i);
		
	}
	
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
	    protected void onDestroy() {
	        super.onDestroy();
	        // Null when the screen closes before any request was made.
	        if(request != null){
	        	request.cancel();
	        }
	        // Both receivers were registered in onCreate, so each is unregistered once here.
	        unregisterReceiver(wxCodeReceiver);
			unregisterReceiver(finishReceiver);
	    }

	/** The Alipay answer (CODE_ONE): paid opens the order result, otherwise the unpaid order. */
	private class PaymentHandler extends Handler {
		private final Card_PaymentActivity activity;

		PaymentHandler(Card_PaymentActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CODE_ONE:
				// msg.obj is the string returned by PayTask.pay, and Result reads resultStatus out
				// of it.
				Result payResult = new Result((String) msg.obj);
				String resultStatus = payResult.resultStatus;
				// 9000 leads to the success screen; 8000 only shows a notice and leaves the user
				// here; any other status shows a failure toast and opens the unpaid order.
				if (TextUtils.equals(resultStatus, "9000")) {
					activity.finishAndOpenSuccess();
				} else if (TextUtils.equals(resultStatus, "8000")) {
					Toast.makeText(activity, "支付结果确认中", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
					activity.finishAndOpenNotPayment();
				}
				break;
			case CODE_TWO:
				// Shows the message object as text after a fixed prefix.
				Toast.makeText(activity, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	}

	/** WeChat's pay answer ("SendWXCode", code 0 when paid). */
	private class WxCodeReceiver extends BroadcastReceiver {
		private final Card_PaymentActivity activity;

		WxCodeReceiver(Card_PaymentActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing code defaults to -1, which takes the failure path; only 0 counts as paid.
			if (intent.getIntExtra("code", -1) == 0) {
				activity.finishAndOpenSuccess();
			} else {
				Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
				activity.finishAndOpenNotPayment();
			}
		}
	}

	/** Closes this screen on "finishAnnualcard" and "orderStatus". */
	private class PaymentFinishReceiver extends BroadcastReceiver {
		private final Card_PaymentActivity activity;

		PaymentFinishReceiver(Card_PaymentActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any action it was registered for ends the screen the same way.
			activity.finish();
		}
	}

	/** The card is made: its id is kept and its payment started. */
	private class CreateOrderSuccessListener2 implements Response.Listener<CreateAnnualOrderType> {
		private final Card_PaymentActivity activity;

		CreateOrderSuccessListener2(Card_PaymentActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onResponse(CreateAnnualOrderType response) {
			// The dialog is dismissed before the result is checked, so it closes on both outcomes.
			if (activity.createOrderDialog != null) activity.createOrderDialog.dismiss();
			// success is compared as the string "true"; anything else, including null, shows the
			// server's message instead.
			if ("true".equals(response.success)) {
				activity.annualOrder = response.data;
				// Overwrites the intent's id so that startPay builds its URL for the card just
				// created.
				activity.annualOrderId = response.data.id;
				activity.startPay();
			} else {
				Toast.makeText(activity, response.data.message, Toast.LENGTH_SHORT).show();
			}
		}
	}

	private class CreateOrderErrorListener2 implements Response.ErrorListener {
		private final Card_PaymentActivity activity;

		CreateOrderErrorListener2(Card_PaymentActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			// Network or parse errors only dismiss the dialog and show a generic message, so the
			// user can confirm again.
			if (activity.createOrderDialog != null) activity.createOrderDialog.dismiss();
			Toast.makeText(activity, activity.getResources().getString(R.string.request_error), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The card with its payment: Alipay's fields are signed and handed to Alipay, WeChat's to
	 * WeChat; paying at the store is done.
	 */
	private class PaySuccessListener implements Response.Listener<String> {
		private final Card_PaymentActivity activity;

		PaySuccessListener(Card_PaymentActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onResponse(String response) {
			// Dismissed first so the dialog closes even when the server reports failure.
			if (activity.payProgressDialog != null) activity.payProgressDialog.dismiss();
			Gson gson = new Gson();
			// The typed parse covers success, the message and the WeChat payment fields; the
			// Alipay branch parses the same text again below.
			CreateOrderType type = gson.fromJson(response, CreateOrderType.class);
			if (!"true".equals(type.success)) {
				Toast.makeText(activity, type.data.message, Toast.LENGTH_SHORT).show();
				return;
			}
			activity.createdOrder = type.data;
			if (activity.paymentMethod.equals("alipay_mobile")) {
				// The payment object is read as a string map so every key it holds goes into the
				// order string, not just the model's fields.
				Map<String, String> map = JsontoMapUtils.toMap(response);
				map = JsontoMapUtils.toMap(map.get("data"));
				Map<String, String> sortedMap = new SortmapUtils().sortMapByKey(JsontoMapUtils.toMap(map.get("payment")));
				String sign = "";
				String signType = "";
				// The lists are fields kept between calls, so clearing them stops a second attempt
				// from adding duplicate pairs.
				activity.paramNames.clear();
				activity.paramValues.clear();
				for (Map.Entry<String, String> entry : sortedMap.entrySet()) {
					// sign and sign_type are kept apart because payWithAlipay appends the
					// signature after the other pairs.
					if (entry.getKey().equals("sign")) {
						sign = entry.getValue();
					} else if (entry.getKey().equals("sign_type")) {
						signType = entry.getValue();
					} else {
						activity.paramNames.add(entry.getKey());
						activity.paramValues.add(entry.getValue());
					}
				}
				activity.payWithAlipay(activity.paramNames, activity.paramValues, sign, signType);
			} else if (activity.paymentMethod.equals("wxpay_appv3")) {
				Payment payment = type.data.payment;
				// Registers the server-sent app id before sending the request; the same id is
				// stored in Hawk under app_id.
				activity.wxApi.registerApp(payment.appid);
				Hawk.put("app_id", payment.appid);
				PayReq req = new PayReq();
				req.appId = payment.appid;
				req.partnerId = payment.partnerid;
				req.prepayId = payment.prepayid;
				req.packageValue = payment.packagename;
				req.nonceStr = payment.noncestr;
				req.timeStamp = payment.timestamp;
				req.sign = payment.sign;
				// The result comes back later as a SendWXCode broadcast handled by WxCodeReceiver.
				activity.wxApi.sendReq(req);
			} else {
				// Any other method, store payment here, needs no payment app and goes straight to
				// the success screen.
				activity.finishAndOpenSuccess();
			}
		}
	}

	private class PayErrorListener implements Response.ErrorListener {
		private final Card_PaymentActivity activity;

		PayErrorListener(Card_PaymentActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			// The pay request failed, so the card stays unpaid and confirm can be tapped again.
			if (activity.payProgressDialog != null) activity.payProgressDialog.dismiss();
			Toast.makeText(activity, activity.getResources().getString(R.string.request_error), Toast.LENGTH_SHORT).show();
		}
	}

	/** Hands the signed order to Alipay off the main thread; the answer goes to the handler. */
	private class AlipayTask implements Runnable {
		private final Card_PaymentActivity activity;
		private final String orderInfo;

		AlipayTask(Card_PaymentActivity activity, String orderInfo) {
			this.activity = activity;
			this.orderInfo = orderInfo;
		}

		@Override
		public void run() {
			// Blocks this worker thread until Alipay returns its result string.
			String result = new PayTask(activity).pay(orderInfo);
			Message msg = new Message();
			msg.what = CODE_ONE;
			msg.obj = result;
			// Posting through the activity's handler moves the result back to the UI thread before
			// any views are touched.
			activity.handler.sendMessage(msg);
		}
	}
}
