/*
 * Shows a package order passed in through the intent and lets the user pay for it by Alipay, by
 * WeChat, or offline. Each choice sets payMethod, shows a progress dialog and posts the order
 * number to the server's start-pay URL; listener classes receive the reply. payWithSign builds the
 * signed Alipay string and runs an AlipayTask on a new thread, and jumpToResult opens the result
 * page and closes this one. Two broadcast receivers are registered in onCreate and unregistered in
 * onDestroy, and any pending pay request is cancelled in onStop.
 */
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activty.my.AppointmentOrderActivity;
import com.jalvano.chebaoapp.model.CreateOrderData;
import com.jalvano.chebaoapp.model.CreateOrderType;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class OrderPaymentActivity extends Activity implements View.OnClickListener{

	@ViewInject(R.id.top_title)
	private TextView topTitleView;
	@ViewInject(R.id.back)
	private Button backButton;
	@ViewInject(R.id.tv_service_name)
	private TextView serviceNameView;
	@ViewInject(R.id.tv_service_date)
	private TextView serviceDateView;
	@ViewInject(R.id.tv_service_store)
	private TextView serviceStoreView;
	@ViewInject(R.id.tv_total_money)
	private TextView totalMoneyView;
	@ViewInject(R.id.ll_favourable)
	private LinearLayout favourableLayout;
	@ViewInject(R.id.tv_favourable_money)
	private TextView favourableMoneyView;
	@ViewInject(R.id.rl_alipay)
	private RelativeLayout alipayLayout;
	@ViewInject(R.id.rl_weixin)
	private RelativeLayout weixinLayout;
	@ViewInject(R.id.rl_pay)
	private RelativeLayout payLayout;
	
	/**
	 * Read from the "order" extra; when it is null the order views are left unfilled and
	 * orderNumber stays empty, so a pay request is still sent, but with an empty order number.
	 */
	CreateOrderData order;
	ProgressDialog progressDialog;
	private Request orderPayRequest;
	private Request wxPayRequest;
	
	IWXAPI wxApi;
	
	private String orderNumber = "";
	/**
	 * Set by onClick just before each request, so a request always carries the method of the row
	 * that was tapped.
	 */
	private String payMethod = "";

	private static final int PAY_TYPE_WEIXIN = 1;
	private static final int PAY_TYPE_OFFLINE = 2;
	/**
	 * Passed as the WeChat pay type and also sent as the "tag" extra to the result page.
	 */
	public static final int PAY_TYPE_DEFAULT = 0;
	
	public int position;
	
	List<String> signKeys = new ArrayList<String>();
	List<String> signValues = new ArrayList<String>();
	
	String extraInfo = "";
	String extraText = "";
	private String payUrl = "";
	private String couponMoney = "";
	int tag;
	
	Handler handler = new OrderPaymentHandler(this);
	
	/**
	 * finishReceiver answers the "finishActivity" action and wxCodeReceiver answers "SendWXCode";
	 * both are wired up in registerReceivers.
	 */
	private BroadcastReceiver finishReceiver = new FinishReceiver(this);
	private BroadcastReceiver wxCodeReceiver = new WxCodeReceiver(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_payment);
		ViewUtils.inject(this);
		//接受传递的参数
		order = (CreateOrderData) getIntent().getSerializableExtra("order");
		// Both int extras default to -1, and a tag of -1 makes goBack simply finish without
		// broadcasting.
		position = getIntent().getIntExtra("position", -1);
		couponMoney = getIntent().getStringExtra("coupon_money");
		tag = getIntent().getIntExtra("tag", -1);
		//注册广播接收器
		registerReceivers();
		//创建微信API实例
		wxApi = WXAPIFactory.createWXAPI(this, null);
		initView();
	}

	/**
	 * 注册广播接收器
	 */
	private void registerReceivers() {
		//注册接收微信支付回传与关闭页面的广播
		IntentFilter wxFilter = new IntentFilter();
		wxFilter.addAction("SendWXCode");
		registerReceiver(wxCodeReceiver, wxFilter);
		IntentFilter filter = new IntentFilter();
		filter.addAction("finishActivity");
		registerReceiver(finishReceiver, filter);
	}

	private void initView() {
		// payUrl is built here, so no pay request may be sent before initView has run.
		payUrl = CustomConfig.getServerip(this) + "/package-order/start-pay?expand=payment";
		topTitleView.setText("支付");
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		//填充服务订单信息
		if(order != null) {
			serviceNameView.setText(order.package_name);
			//先截取时间
			String[] startPeriods = order.start_period.split(":");
			String[] endPeriods = order.end_period.split(":");
			serviceDateView.setText(order.package_date + " " + startPeriods[0] + ":" + startPeriods[1] + "~" + endPeriods[0] + ":" + endPeriods[1]);
			serviceStoreView.setText(order.store_name);
			totalMoneyView.setText("￥" + order.need_pay_price);
			orderNumber = order.order_number;
			// The discount row is shown only for a non-empty coupon amount, e.g. "10" is shown as
			// "-￥10".
			if(couponMoney != null && !couponMoney.equals("")) {
				favourableLayout.setVisibility(View.VISIBLE);
				favourableMoneyView.setText("-￥" + couponMoney);
			}else {
				favourableLayout.setVisibility(View.GONE);
			}
		}
		alipayLayout.setOnClickListener(this);
		weixinLayout.setOnClickListener(this);
		payLayout.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rl_alipay:
			payMethod = "alipay_mobile";
			payByAlipay();
			break;
		case R.id.rl_weixin:
			payMethod = "wxpay_appv3";
			payByWeixin(PAY_TYPE_DEFAULT);
			break;
		case R.id.rl_pay:
			payMethod = "offline_pay";
			// The offline option uses the same request path as WeChat, only with pay type 1
			// instead of PAY_TYPE_DEFAULT.
			payByWeixin(1);
			break;
		case R.id.back:
			goBack();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Reacts on key release only; super is still called, so the system's own back handling
		// runs after goBack.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			goBack();
		}
		return super.dispatchKeyEvent(event);
	}
	
	private void goBack() {
		//tag为0时发广播并打开预约订单页
		if(tag == 0) {
			Intent intent = new Intent();
			intent.setAction("finishActivity");
			sendBroadcast(intent);
			Intent intentOrder = new Intent(this, AppointmentOrderActivity.class);
			intentOrder.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intentOrder);
		}
		finish();
	}

	/**
	 * 支付宝支付
	 */
	private void payByAlipay() {
		//显示进度条
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在支付...");
		progressDialog.show();
		//入参：context、请求URL、订单号、支付方式、成功监听、失败监听
		orderPayRequest = NetRequest.packageOrderpay(this, payUrl, orderNumber, payMethod, 
				new AlipaySuccessListener(this), new AlipayErrorListener(this));
	}
	
	/**
	 * 微信支付
	 * @param payType 不同支付方式的标记（线下支付与微信支付）
	 */
	private void payByWeixin(int payType) {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在支付...");
		progressDialog.show();
		//入参：context、请求URL、订单号、支付方式、支付成功监听、支付失败监听、json实体类
		wxPayRequest = NetRequest.packageOrderwxPay(this, payUrl, orderNumber, payMethod, 
				new WxPaySuccessListener(this, payType), new WxPayErrorListener(this), CreateOrderType.class);
	}
	
	/**
	 * 拼接支付宝支付参数并在子线程中发起支付
	 */
	public void payWithSign(List<String> signKeys, List<String> signValues, String alipaySign, String alipaySignType) {
		//拼接签名后的支付字符串
		String payInfo = PayParamsBuilder.build(signKeys, signValues) + "&sign=\"" + alipaySign + "\"&" + getSignType();
		//构造支付对象
		AlipayTask alipayPay = new AlipayTask(this, payInfo);
		// Started on its own thread so the payment call does not run on the UI thread.
		new Thread(alipayPay).start();
	}
	
	/**
	 * 获取签名类型
	 */
	public String getSignType() {
		return "sign_type=\"RSA\"";
	}

	final void jumpToResult() {
		Intent intent = new Intent(this, AppointmentResultActivity.class);
		intent.putExtra("order", order);
		intent.putExtra("coupon_money", couponMoney);
		intent.putExtra("tag", OrderPaymentActivity.PAY_TYPE_DEFAULT);
		startActivity(intent);
		this.finish();//跳转到结果页后，关闭当前界面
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
		// Each of the two pay requests is cancelled separately, because either may be the one
		// still running.
		if(orderPayRequest != null) {
			orderPayRequest.cancel();
		}
		if(wxPayRequest != null) {
			wxPayRequest.cancel();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(finishReceiver);
		unregisterReceiver(wxCodeReceiver);
	}
}
