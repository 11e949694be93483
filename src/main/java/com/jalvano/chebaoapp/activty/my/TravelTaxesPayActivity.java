/*
 * Payment screen for a vehicle tax or annual ticket order: onCreate takes the order id, fees, tag
 * and list position from the intent, and each payment row posts to the tax or ticket start-pay
 * endpoint chosen by the tag. On the Alipay path the returned payment fields become a signed order
 * string that is paid on a worker thread, and the result comes back through the handler. The
 * WeChat path sends a PayReq built from the response and waits for a SendWXCode broadcast, while
 * the store path succeeds straight from the response. Each success ends in payFinished, which
 * broadcasts the change and closes the screen.
 */
package com.jalvano.chebaoapp.activty.my;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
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
import com.jalvano.chebaoapp.base.BaseActivity;
import com.jalvano.chebaoapp.constants.BroadcastTag;
import com.jalvano.chebaoapp.model.ErrorType;
import com.jalvano.chebaoapp.model.Payment;
import com.jalvano.chebaoapp.model.VehicleTaxesType;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.utils.JsontoMapUtils;
import com.jalvano.chebaoapp.utils.PaymentUtil;
import com.jalvano.chebaoapp.utils.SortmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车船税/年票支付界面
 */
public class TravelTaxesPayActivity extends BaseActivity implements View.OnClickListener{
	
	@ViewInject(R.id.top_title)
	private TextView titleView;
	@ViewInject(R.id.back)
	private Button backButton;
	@ViewInject(R.id.tv_service_name)
	private TextView serviceNameView;
	@ViewInject(R.id.tv_origin_fee)
	private TextView originFeeView;
	@ViewInject(R.id.tv_handling_fee)
	private TextView handlingFeeView;
	@ViewInject(R.id.tv_total_money)
	private TextView totalMoneyView;
	@ViewInject(R.id.rl_alipay)
	private RelativeLayout alipayLayout;
	@ViewInject(R.id.rl_weixin)
	private RelativeLayout weixinLayout;
	@ViewInject(R.id.rl_pay)
	private RelativeLayout payLayout;
	
	IWXAPI wxApi;
	ProgressDialog progressDialog;
	
	private Request request;
	
	int fromSource;
	/**
	 * A missing extra gives -1, which takes the ticket branch everywhere, since only 0 selects the
	 * tax endpoint and label.
	 */
	int payTag;//付费标签 0为车船税，其他为年票
	String orderId = "";
	
	private final static int TYPE_TAX = 1;
	private final static int TYPE_TICKET = 2;
	private String payMethod = "";
	
	/**
	 * Kept across taps and cleared by AlipaySuccessListener before each fill, so a second Alipay
	 * tap does not add its fields to the first order's.
	 */
	List<String> signKeys = new ArrayList<String>();
	List<String> signValues = new ArrayList<String>();
	
	String payInfo = "";
	String payStatus = "";
	
	private String originFee = "";
	private String totalMoney = "";
	private String handlingFee = "";
	
	/**
	 * -1 when the extra is missing; it is sent back in both payFinished broadcasts so the list can
	 * tell which row changed.
	 */
	int position = -1;
	
	private String taxUrl = "";
	private String ticketUrl = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_traveltaxes_pay);
		ViewUtils.inject(this);
		
		orderId = getIntent().getStringExtra("id");
		originFee = getIntent().getStringExtra("origin_fee");
		totalMoney = getIntent().getStringExtra("total_money");
		handlingFee = getIntent().getStringExtra("handling_fee");
		payTag = getIntent().getIntExtra("tag", -1);
		fromSource = getIntent().getIntExtra("from", -1);
		position = getIntent().getIntExtra("position", -1);
		
		// Created without an app id; the real appid is registered later from the start-pay
		// response, just before the request is sent.
		wxApi = WXAPIFactory.createWXAPI(this, null);
		// Stays registered until onDestroy, so WeChat's answer is still caught while this screen
		// is stopped behind the WeChat app.
		registerWxReceiver();
		initData();
	}
	private BroadcastReceiver wxCodeReceiver = new WxCodeReceiver(this);
	private void registerWxReceiver(){
		IntentFilter filter = new IntentFilter();
		filter.addAction("SendWXCode");
		// On API 33 and later the receiver is marked not exported, so only this app's broadcasts
		// reach it; earlier versions instead require senders to hold the app's broadcast
		// permission.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(wxCodeReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(wxCodeReceiver, filter, BroadcastTag.APP_BROADCAST_PERMISSION, null);
		}
	}
	private void initData() {
		// Both URLs ask for expand=payment because the listeners read the order's payment block
		// from data.payment.
		taxUrl = CustomConfig.getServerip(this) + "/vehicle-tax/start-pay?expand=payment";
		ticketUrl = CustomConfig.getServerip(this) + "/vehicle-ticket/start-pay?expand=payment";
		// Only tag 0 is a vehicle tax; any other value, including -1, is treated as an annual
		// ticket.
		if(payTag == 0){
			serviceNameView.setText("车船税金额");
		}else{
			serviceNameView.setText("年票金额");
		}
		titleView.setText("支付");
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		originFeeView.setText(originFee);
		handlingFeeView.setText(handlingFee);
		totalMoneyView.setText("￥" + totalMoney);
		alipayLayout.setOnClickListener(this);
		weixinLayout.setOnClickListener(this);
		payLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.rl_alipay:
			// payMethod must be set before the request, because the request builders read it from
			// the field.
			payMethod = "alipay_mobile";
			payByAlipay();
			break;
		case R.id.rl_weixin:
			payMethod = "wxpay_appv3";
			payByWeixin(0);
			break;
		case R.id.rl_pay:
			payMethod = "offline_pay";
			// Store payment reuses the WeChat request with payType 1: the response is parsed the
			// same way, but no WeChat call is made.
			payByWeixin(1);
			break;
		case R.id.back:
			finish();
			break;
		}
	}
	
	private void payByAlipay() {
		// A new dialog is made on every tap, and each listener dismisses whichever dialog the
		// field holds when the answer arrives.
		progressDialog = new ProgressDialog(this);//开启loading
		progressDialog.setMessage("正在支付...");
		progressDialog.show();
		String url = "";
		String api = "";
		if(payTag == 0){
			url = taxUrl;
			api = "v1/vehicle-tax/start-pay";
		}
		else{
			url = ticketUrl;
			api = "v1/vehicle-ticket/start-pay";
		}
		// Only this Alipay request is kept in a field, so it is the one onStop can cancel.
		request = NetRequest.vehicleAlipay(this, url,orderId, payMethod,api,new AlipaySuccessListener(this),
				new AlipayErrorListener(this));
	}
	
	private void payByWeixin(final int payType) {
		progressDialog = new ProgressDialog(this);//开启loading
		progressDialog.setMessage("正在支付...");
		// Unlike the Alipay dialog, this one can be dismissed by touching outside it, which does
		// not stop the request.
		progressDialog.setCanceledOnTouchOutside(true);
		progressDialog.show();
		String url = "";
		String api = "";
		if(payTag == 0){
			url = taxUrl;
			api = "v1/vehicle-tax/start-pay";
        }
		else{
			url = ticketUrl;
			api = "v1/vehicle-ticket/start-pay";
        }
		NetRequest.vehicleWeixinPay(this, url,orderId, payMethod,api,new WeixinSuccessListener(this,payType),
				new WeixinErrorListener(this),VehicleTaxesType.class);
	}
	/**
	 * Always RSA, whatever sign_type the server returned.
	 */
	public String getSignType() {
		return "sign_type=\"RSA\"";
	}
	/**
	 * Builds "info&sign=\"adv\"&sign_type=\"RSA\"". For example, if PaymentUtil yields a=1&b=2 and
	 * adv is X, the order string is a=1&b=2&sign="X"&sign_type="RSA".
	 */
	public void startSignedPay(List<String> signKeys2, List<String> signValues2,String adv,String call_back) {
		String info = PaymentUtil.getOrderInfo(signKeys2,signValues2);
		
		String signType = getSignType();
		String sign = "sign=" + "\""+adv + "\"";
		String orderInfo = info + "&" + sign + "&" + signType;
		Runnable payRunnable = new SignPayRunnable(this, orderInfo);
		// PayTask.pay blocks until Alipay returns, so it runs on a new thread and reports back to
		// the main thread through the handler.
		Thread payThread = new Thread(payRunnable);
		payThread.start();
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
	protected void onStop() {
		super.onStop();
		// Null when Alipay was never tapped.
		if(request != null){
			request.cancel();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registration made in onCreate; the receiver is registered exactly once per
		// instance.
		unregisterReceiver(wxCodeReceiver);
	}
	
	/**
	 * Created during field initialisation on the main thread, so handleMessage runs on the UI
	 * thread and may show toasts and finish the screen.
	 */
	Handler handler = new HandlerCallback(this); 

	/**
	 * Tells the order's detail screen ("paySuccess") and the order lists (the given action, with
	 * the order's list position) that the order is paid or left to the store, then closes.
	 */
	private void payFinished(String action) {
		Intent paid = new Intent("paySuccess");
		paid.putExtra("position", position);
		sendBroadcast(paid);
		Intent update = new Intent(action);
		update.putExtra("position", position);
		sendBroadcast(update);
		// Closes only after both broadcasts are sent, so the lists are told before this screen
		// goes.
		finish();
	}

	/**
	 * WeChat's answer (WXPayEntryActivity): code 0 is paid.
	 */
	private class WxCodeReceiver extends BroadcastReceiver {
		private TravelTaxesPayActivity activity;

		WxCodeReceiver(TravelTaxesPayActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing code reads as -1; any answer other than 0 is ignored with no message.
			if (intent.getIntExtra("code", -1) == 0) {
				activity.payFinished("updateOrderstatus");
			}
		}
	}

	/**
	 * The start-pay answer for Alipay: its payment fields, sorted by key, less sign and sign_type,
	 * make the order string that is signed and paid.
	 */
	private class AlipaySuccessListener implements Response.Listener<String> {
		private TravelTaxesPayActivity activity;

		AlipaySuccessListener(TravelTaxesPayActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onResponse(String response) {
			// Dismissed before parsing, so a malformed body cannot leave the dialog showing; an
			// unparseable body then returns with no message.
			activity.progressDialog.dismiss();
			JSONObject object;
			try {
				object = new JSONObject(response);
			} catch (JSONException e) {
				return;
			}
			if (object.optString("success").equals("true")) {
				Map<String, String> data = JsontoMapUtils.toMap(JsontoMapUtils.toMap(response).get("data"));
				// The fields are sorted by key so the signed string lists them in the same order
				// on every call.
				Map<String, String> payment = new SortmapUtils().sortMapByKey(JsontoMapUtils.toMap(data.get("payment")));
				String sign = "";
				String signType = "";
				activity.signKeys.clear();
				activity.signValues.clear();
				// For example, payment {body:x, sign:S, sign_type:RSA, total_fee:1} gives keys
				// [body, total_fee], values [x, 1] and sign S.
				for (Map.Entry<String, String> entry : payment.entrySet()) {
					if (entry.getKey().equals("sign")) {
						sign = entry.getValue();
					} else if (entry.getKey().equals("sign_type")) {
						signType = entry.getValue();
					} else {
						activity.signKeys.add(entry.getKey());
						activity.signValues.add(entry.getValue());
					}
				}
				// The server's sign_type travels as the last argument; the order string itself
				// takes its type from getSignType.
				activity.startSignedPay(activity.signKeys, activity.signValues, sign, signType);
			} else {
				// A failed start-pay body is read as ErrorType, and its message is shown as a
				// toast.
				ErrorType error = new Gson().fromJson(response, ErrorType.class);
				Toast.makeText(activity, error.data.message, Toast.LENGTH_SHORT).show();
			}
		}
	}

	private class AlipayErrorListener implements Response.ErrorListener {
		private TravelTaxesPayActivity activity;

		AlipayErrorListener(TravelTaxesPayActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			activity.progressDialog.dismiss();
			Toast.makeText(activity, activity.getResources().getString(R.string.request_error), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The start-pay answer for WeChat (payType 0: the payment goes to WeChat) or for paying at the
	 * store (payType 1: the order is left to the store).
	 */
	private class WeixinSuccessListener implements Response.Listener<VehicleTaxesType> {
		private TravelTaxesPayActivity activity;
		private int payType;

		WeixinSuccessListener(TravelTaxesPayActivity activity, int payType) {
			this.activity = activity;
			this.payType = payType;
		}

		@Override
		public void onResponse(VehicleTaxesType response) {
			activity.progressDialog.dismiss();
			// success is compared as the string "true".
			if (!response.success.equals("true")) {
				Toast.makeText(activity, response.data.message, Toast.LENGTH_SHORT).show();
			} else if (payType == 0) {
				Payment payment = response.data.payment;
				// The app id from the response is registered before sendReq so the request is
				// accepted under that id.
				activity.wxApi.registerApp(payment.appid);
				PayReq req = new PayReq();
				req.appId = payment.appid;
				req.partnerId = payment.partnerid;
				req.prepayId = payment.prepayid;
				req.packageValue = payment.packagename;
				req.nonceStr = payment.noncestr;
				req.timeStamp = payment.timestamp;
				req.sign = payment.sign;
				// The outcome of the payment does not come back here; it arrives later as a
				// SendWXCode broadcast handled by WxCodeReceiver.
				activity.wxApi.sendReq(req);
			} else {
				Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
				activity.payFinished("Storepay");
			}
		}
	}

	private class WeixinErrorListener implements Response.ErrorListener {
		private TravelTaxesPayActivity activity;

		WeixinErrorListener(TravelTaxesPayActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			activity.progressDialog.dismiss();
			Toast.makeText(activity, activity.getResources().getString(R.string.request_error), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Pays the signed order with Alipay (off the main thread) and hands its answer to the handler.
	 */
	private class SignPayRunnable implements Runnable {
		private TravelTaxesPayActivity activity;
		private String orderInfo;

		SignPayRunnable(TravelTaxesPayActivity activity, String orderInfo) {
			this.activity = activity;
			this.orderInfo = orderInfo;
		}

		@Override
		public void run() {
			// Stores the exact string that is sent to Alipay.
			activity.payInfo = orderInfo;
			String result = new PayTask(activity).pay(orderInfo);
			Message msg = new Message();
			msg.obj = result;
			// Only obj is filled in; the handler does not look at what.
			activity.handler.sendMessage(msg);
		}
	}

	/**
	 * Alipay's answer: "9000" is paid, "8000" still being confirmed, anything else not paid.
	 */
	private class HandlerCallback extends Handler {
		private TravelTaxesPayActivity activity;

		HandlerCallback(TravelTaxesPayActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			// Result reads the resultStatus out of the raw string that Alipay returned.
			activity.payStatus = new Result((String) msg.obj).resultStatus;
			if ("9000".equals(activity.payStatus)) {
				activity.payFinished("updateOrderstatus");
			} else if ("8000".equals(activity.payStatus)) {
				Toast.makeText(activity, "支付结果确认中", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
