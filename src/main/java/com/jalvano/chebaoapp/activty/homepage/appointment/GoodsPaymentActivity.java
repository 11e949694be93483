package com.jalvano.chebaoapp.activty.homepage.appointment;

import android.app.Activity;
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
import com.jalvano.chebaoapp.activty.my.GoodsOrderActivity;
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
	
	private String serverUrl = "";
	private String orderNumber = "";//订单编号
	String payType = "";
	
	private final static int TAG_ONE = 1;
	private final static int TAG_TWO = 2;
	int entryTag;//入口标识 
	ProgressDialog progressDialog;
	
	CreateOrderData orderData;
	
	List<String> signKeys = new ArrayList<String>();
	List<String> signValues = new ArrayList<String>();
	String signPlaceholder = "";
	String signSuffix = "";
	int position = -1;
	private Request payRequest;
	private int pendingState = -1;
	
	//for wechat
	IWXAPI wxApi;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_payments);
		ViewUtils.inject(this);
		
		// The action string must match what the WeChat result sender broadcasts; the receiver is
		// unregistered in onDestroy, so both registrations must stay paired with it.
		IntentFilter filter = new IntentFilter();
        filter.addAction("SendWXCode");
        registerReceiver(receiver, filter);
        
        IntentFilter filter1 = new IntentFilter();
        // Any screen sending "finishActivity" closes this one, including this activity itself when
        // the back path runs with entryTag 0.
        filter1.addAction("finishActivity");
        registerReceiver(finishReceiver, filter1);
		
		orderNumber = getIntent().getStringExtra("order_number");
		// Missing extra gives -1, which takes the plain finish path on back; only 0 triggers the
		// broadcast and the jump to the order list.
		entryTag = getIntent().getIntExtra("tag", -1);
		
		position = getIntent().getIntExtra("position", -1);
		
		wxApi = WXAPIFactory.createWXAPI(this, null);
		
		initViews();
	}
	
	private void initViews() {
		// The URL is built once per screen from the configured server address; submitPayment
		// reuses it for every attempt.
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
			// payType starts empty and is set only by tapping one of the three rows, so this
			// blocks submitting before any choice.
			if(payType.equals("")){
				Toast.makeText(this, "请选择支付方式", Toast.LENGTH_SHORT).show();
			}else{
				submitPayment();
			}
			break;
		case R.id.back:
			// Entry with tag 0 also closes other listening screens and reopens the goods order
			// list with tag 1; this block is repeated in dispatchKeyEvent and both copies must
			// change together.
			if(entryTag == 0){
				Intent intent = new Intent();
				intent.setAction("finishActivity");
				sendBroadcast(intent);
				Intent intent1 = new Intent(this, GoodsOrderActivity.class);
				intent1.putExtra("tag", 1);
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
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在支付...");
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		payRequest = NetRequest.Orderpay(this, serverUrl, 
				orderNumber, payType, new OrderPaySuccessListener(this), new OrderPayErrorListener(this));
		
	}

	/**
	 * 支付宝支付时调用
	 * @param signKeys
	 * @param signValues
	 * @param sign
	 */
	public void startAlipay(List<String> signKeys, List<String> signValues, String sign, String memo) {
		// orderInfo is the joined key/value pairs followed by the quoted sign and sign_type, e.g.
		// ...&sign="abc"&sign_type="RSA".
		String orderInfo = OrderInfoBuilder.buildOrderInfo(signKeys, signValues);
		orderInfo += "&" + "sign=" + "\"" + sign + "\"" + "&" + getSignType();
		
		AlipayRunnable aliRunnable = new AlipayRunnable(this, orderInfo);
		// The Alipay call runs off the UI thread; results come back through payHandler.
		Thread payThread = new Thread(aliRunnable);
		payThread.start();
		
	}
	
	public String getSignType() {
		return "sign_type=\"RSA\"";
	}

	private void resetPaymentIcons(){
		// All three icons are cleared before the tapped one is marked, so exactly one method shows
		// as selected.
		alipayCheck.setBackgroundResource(R.drawable.appoint_no_select_date);
		storePayCheck.setBackgroundResource(R.drawable.appoint_no_select_date);
		weixinCheck.setBackgroundResource(R.drawable.appoint_no_select_date);
	}
	
	private BroadcastReceiver finishReceiver = new FinishActivityReceiver(this);
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Acting only on ACTION_UP keeps the key-down half of the same press from running this
		// twice; the event still goes to super afterwards.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP){
			if(entryTag == 0){
				Intent intent = new Intent();
				intent.setAction("finishActivity");
				sendBroadcast(intent);
				Intent intent1 = new Intent(this, GoodsOrderActivity.class);
				intent1.putExtra("tag", 1);
				startActivity(intent1);
			}
			finish();
		}
		return super.dispatchKeyEvent(event);
	}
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
		// Canceling here drops the response if the user leaves mid-payment, so the listeners won't
		// touch a stopped screen.
		if(null != payRequest){
			payRequest.cancel();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both receivers were registered in onCreate; unregistering either one without its
		// registration throws IllegalArgumentException.
		unregisterReceiver(finishReceiver);
		unregisterReceiver(receiver);
	}
	
	private BroadcastReceiver receiver = new WxCodeReceiver(this);

	
}
