/*
 * Lets the user pay an existing order by Alipay or WeChat Pay. The order number, amount, list
 * position and a return tag come in the launching Intent. Tapping a channel row sets payType, and
 * the confirm button posts it to the server's start-pay endpoint through NetRequest.Orderpay.
 * startAlipayPay assembles a signed order string and runs it on its own thread, and a receiver for
 * the "SendWXCode" action is registered for the screen's lifetime. returnTag decides what happens
 * on leaving: whether an order-detail screen opens, and which broadcasts tell other screens to
 * close or refresh.
 */
package com.jalvano.chebaoapp.activty.shoppingcart;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activty.BaseActivity;
import com.jalvano.chebaoapp.activty.homepage.appointment.OrderInfoBuilder;
import com.jalvano.chebaoapp.activty.my.OrderDetailActivity;
import com.jalvano.chebaoapp.model.CreateOrderData;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ShoppingcartPaymentActivity extends BaseActivity implements
		View.OnClickListener {
	private static final int PAY_FLAG = 1;
	private static final int CHECK_FLAG = 2;
	@ViewInject(R.id.top_title)
	private TextView titleView;
	@ViewInject(R.id.back)
	private Button backButton;	
	@ViewInject(R.id.tv_order_money)
	private TextView moneyText;
	@ViewInject(R.id.rl_alipay)
	private RelativeLayout alipayLayout;
	@ViewInject(R.id.iv_alipay)
	private ImageView alipayIcon;
	@ViewInject(R.id.rl_weixin)
	private RelativeLayout weixinLayout;
	@ViewInject(R.id.iv_weixin_pay)
	private ImageView weixinIcon;
	@ViewInject(R.id.btn_sure)
	private Button sureButton;

	/**
	 * Kept so that onStop can cancel a start-pay call still in flight.
	 */
	private Request payRequest;
	ProgressDialog progressDialog;
	CreateOrderData createOrderData;

	private String orderUrl = "";
	String payType = "";
	private String orderNumber = "";
	private String totalMoney = "";

	List<String> keyList = new ArrayList<String>();
	List<String> valueList = new ArrayList<String>();
	String payerId = "";
	String payRemark = "";
	/**
	 * Caller-supplied mode from the "tag" extra, -1 when absent. Values 0 and 1 open the order
	 * detail on leaving (0 also passes tag 1 to it); values 1 and 2 report the order's new status
	 * for position.
	 */
	private int returnTag = -1;
	/**
	 * Position of the order in the caller's list, echoed back in the updateGoodsOrder broadcast.
	 */
	private int position = -1;
	Handler handler = new PaymentHandler(this);
	private BroadcastReceiver wxCodeReceiver = new WxCodeReceiver(this);
	IWXAPI wxApi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shoppingcartpayment);
		ViewUtils.inject(this);
		orderNumber = getIntent().getStringExtra("order_number");
		totalMoney = getIntent().getStringExtra("total_money");
		position = getIntent().getIntExtra("position", -1);
		returnTag = getIntent().getIntExtra("tag", -1);
		wxApi = WXAPIFactory.createWXAPI(this, null);
		registerWxCodeReceiver();
		initViews();
	}
	
	private void registerWxCodeReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("SendWXCode");
		registerReceiver(wxCodeReceiver, filter);
	}

	private void initViews() {
		orderUrl = CustomConfig.getServerip(this)
				+ "/order/start-pay?expand=payment";
		titleView.setText("支付");
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		alipayLayout.setOnClickListener(this);
		weixinLayout.setOnClickListener(this);
		sureButton.setOnClickListener(this);
		// The amount is shown exactly as received, with a currency sign in front.
		moneyText.setText("￥"+totalMoney);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_alipay:
			// payType holds the server's channel code; the two icons are toggled so that only the
			// chosen row shows as selected.
			payType = "alipay_mobile";
			alipayIcon.setBackgroundResource(R.drawable.appoint_select_date);
			weixinIcon.setBackgroundResource(R.drawable.appoint_no_select_date);
			break;
		case R.id.rl_weixin:
			payType = "wxpay_appv3";
			weixinIcon.setBackgroundResource(R.drawable.appoint_select_date);
			alipayIcon.setBackgroundResource(R.drawable.appoint_no_select_date);
			break;
		case R.id.back:
			// With returnTag 0, the order detail opens before this screen closes. Every case
			// broadcasts "finishActivity", which ShoppingcartListActivity's receiver listens for.
			if(returnTag == 0){
				Intent intent = new Intent(ShoppingcartPaymentActivity.this,OrderDetailActivity.class);
				intent.putExtra("order_number", orderNumber);
				intent.putExtra("tag", 1);
				startActivity(intent);
			}
			Intent startMain = new Intent();
			startMain.setAction("finishActivity");
			sendBroadcast(startMain);
			finish();
			break;
		case R.id.btn_sure:
			// payType stays empty until a channel row is tapped, so confirming before that only
			// shows a toast.
			if (payType.equals("")) {
				Toast.makeText(ShoppingcartPaymentActivity.this, "请选择支付方式", Toast.LENGTH_SHORT).show();
				return;
			} else {
				submitPayment();
			}
			break;
		default:
			break;
		}
	}

	private void submitPayment() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在支付...");
		// Touches outside the dialog cannot dismiss it while the request runs.
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		payRequest = NetRequest.Orderpay(ShoppingcartPaymentActivity.this, orderUrl,
				orderNumber, payType, new OrderPaySuccessListener(this), new OrderPayErrorListener(this));
	}
	
	public void startAlipayPay(List<String> keyList, List<String> valueList, 
			String sign, String orderNumber){
		// The string is the builder's key/value output, then &sign="<sign>"&, then
		// sign_type="RSA"; for example, a signature S ends the string with
		// &sign="S"&sign_type="RSA".
		AlipayPayRunnable payRunnable = new AlipayPayRunnable(this, 
				OrderInfoBuilder.buildOrderInfo(keyList, valueList) + "&sign=\"" + sign + "\"&"
				+ signType());
		// The payment runnable runs on a new thread, not on the UI thread.
		Thread alipayThread = new Thread(payRunnable);
		alipayThread.start();
	}

	public String signType() {
		return "sign_type=\"RSA\"";
	}

	/**
	 * Sends the broadcasts for leaving after a payment but does not call finish() itself. With
	 * returnTag 1, for example, it opens the order detail without a tag extra and broadcasts
	 * "finish" and "finishActivity". It then sends updateGoodsOrder for position with
	 * is_could_start_pay 0, and in every case it ends with "updateCartlist".
	 */
	final void sendFinishBroadcasts() {
		if(returnTag == 0 || returnTag == 1){
			Intent intent = new Intent(ShoppingcartPaymentActivity.this,OrderDetailActivity.class);
			intent.putExtra("order_number", orderNumber);
			if(returnTag == 0){
				intent.putExtra("tag", 1);
			}
			startActivity(intent);
		}
		Intent startMain = new Intent();
		startMain.setAction("finish");
		sendBroadcast(startMain);
		Intent finishReceive = new Intent();
		finishReceive.setAction("finishActivity");
		sendBroadcast(finishReceive);
		if(returnTag == 1 || returnTag == 2){
			Intent intent = new Intent();
			intent.setAction("updateGoodsOrder");
			intent.putExtra("position", position);
			intent.putExtra("status_label", "待取货");
			intent.putExtra("is_could_start_pay", 0);
			sendBroadcast(intent);
		}
		Intent updateCartList = new Intent();
		updateCartList.setAction("updateCartlist");
		sendBroadcast(updateCartList);
	}

	/**
	 * Broadcasts "finishActivity" and calls finish() before starting the order detail for
	 * returnTag 0 or 1; finish() only schedules the close, so startActivity still runs from this
	 * activity. Unlike sendFinishBroadcasts, it sends "finish" only in those two cases and sends
	 * no refresh broadcasts.
	 */
	final void finishWithBroadcast() {
		Intent finishReceive = new Intent();
		finishReceive.setAction("finishActivity");
		sendBroadcast(finishReceive);
		finish();
		if(returnTag == 0 || returnTag == 1){
			Intent intent = new Intent(ShoppingcartPaymentActivity.this,OrderDetailActivity.class);
			intent.putExtra("order_number", orderNumber);
			if(returnTag == 0){
				intent.putExtra("tag", 1);
			}
			startActivity(intent);
			Intent startMain = new Intent();
			startMain.setAction("finish");
			sendBroadcast(startMain);
		}
	}
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Hardware back mirrors the on-screen back button. On key down it opens the order detail
		// for returnTag 0, broadcasts "finishActivity" and finishes; the event is still passed to
		// super afterwards.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				if(returnTag == 0){
					Intent intent = new Intent(ShoppingcartPaymentActivity.this,OrderDetailActivity.class);
					intent.putExtra("order_number", orderNumber);
					intent.putExtra("tag", 1);
					startActivity(intent);
				}
				Intent startMain = new Intent();
				startMain.setAction("finishActivity");
				sendBroadcast(startMain);
				finish();
			}
		}
		return super.dispatchKeyEvent(event);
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
		// A cancelled Volley request delivers no response, so neither pay listener fires after the
		// screen is stopped.
		if(payRequest != null){
			payRequest.cancel();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerWxCodeReceiver in onCreate, so the receiver lives exactly as long as
		// the activity.
		unregisterReceiver(wxCodeReceiver);
	}
}
