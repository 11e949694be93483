/*
 * Shows one unpaid annual card order and lets the user pay, cancel it or call support. onCreate
 * takes the card id from the intent, initView builds the cancel and detail URLs from the
 * configured server, and loadOrderDetail fetches the order behind a loading dialog.
 * DetailSuccessListener then fills the views, the package list and the fields later handed to
 * Card_PaymentActivity. A cancel goes through a confirm dialog and a network request; on success a
 * Timer posts message 1 to the handler after 1.5 seconds, and the handler leaves the screen.
 * Leaving by the back button or back key sends "finishAnnualcard" and "requestCarlist", while a
 * "finishNotpayment" broadcast only finishes the screen.
 */
package com.jalvano.chebaoapp.activty.annualcard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.common.StoreActivity;
import com.jalvano.chebaoapp.adapter.AnnualCardPackageAdapter;
import com.jalvano.chebaoapp.model.AnnualCardPackage;
import com.jalvano.chebaoapp.model.AnnualCardsItems;
import com.jalvano.chebaoapp.model.AnnualcardDetailData;
import com.jalvano.chebaoapp.model.AnnualcardDetailType;
import com.jalvano.chebaoapp.model.OrderCancelType;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.utils.TimeRender;
import com.jalvano.chebaoapp.view.LoadingDialog;
import com.jalvano.chebaoapp.view.MyListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class Card_NotPaymentOrderActivity extends Activity implements View.OnClickListener{
	
	@ViewInject(R.id.top_title)
	private TextView titleView;
	@ViewInject(R.id.back)
	private Button backButton;
	@ViewInject(R.id.tv_place_order_time)
	TextView placeOrderTimeView;
	@ViewInject(R.id.rl_contact)
	private RelativeLayout contactLayout;
	@ViewInject(R.id.tv_annualcard_total_money)
	TextView totalMoneyView;
	@ViewInject(R.id.mylistview)
	private MyListView packageListView;
	@ViewInject(R.id.tv_order_number)
	TextView orderNumberView;
	@ViewInject(R.id.tv_car_license)
	TextView carLicenseView;
	@ViewInject(R.id.btn_pay)
	Button payButton;
	@ViewInject(R.id.tv_cancel_order)
	private TextView cancelOrderView;
	@ViewInject(R.id.tv_status_label)
	TextView statusLabel;
	@ViewInject(R.id.ll_cancel_status)
	LinearLayout cancelStatusLayout;
	@ViewInject(R.id.tv_cancel_status)
	TextView cancelStatusText;
	@ViewInject(R.id.iv_cancel_status)
	ImageView cancelStatusIcon;
	
	/**
	 * Backed by the packages list below. DetailSuccessListener refills that same list in place and
	 * then notifies the adapter.
	 */
	AnnualCardPackageAdapter packageAdapter;
	/**
	 * Kept in a field so both dialog listeners can dismiss the current dialog.
	 */
	AlertDialog cancelDialog;
	AnnualCardPackage annualCardPackage;
	/**
	 * Both requests are kept in fields so onDestroy can cancel any that are still pending.
	 */
	private Request cancelRequest;
	private Request detailRequest;
	private String orderCancelUrl = "";
	private String orderDetailUrl = "";
	LoadingDialog progressDialog ;
	List<AnnualCardPackage> packages = new ArrayList<AnnualCardPackage>();
	/**
	 * Comes from the intent and is used in both URLs and in both request calls.
	 */
	private String annualCardId = "";
	/**
	 * This and the fields below stay empty until DetailSuccessListener fills them. They are then
	 * forwarded to the payment screen.
	 */
	String annualOrderId = "";
	String carId = "";
	String carLogo = "";
	String totalMoneyText = "";
	String orderStatus = "";
	/**
	 * Created only after a successful cancel, to delay leaving the screen.
	 */
	Timer timer ;
	DelayedMessageTask timerTask ;


	/**
	 * Created during field initialization on the main thread, so messages sent from the Timer
	 * thread are handled on the UI thread.
	 */
	Handler handler = new NotPaymentHandler(Card_NotPaymentOrderActivity.this);
	private BroadcastReceiver finishReceiver = new FinishNotpaymentReceiver(Card_NotPaymentOrderActivity.this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card_not_payment_order);
		ViewUtils.inject(this);
		annualCardId = getIntent().getStringExtra("annualcard_id");
		registerFinishReceiver();
		initView();
	}
	
	private void registerFinishReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("finishNotpayment");
		registerReceiver(finishReceiver, filter);
	}
	
	private void initView() {
		// With server S and id 42, the URLs become S/annual-cards/42/cancel and
		// S/annual-cards/42?expand=items.
		orderCancelUrl = CustomConfig.getServerip(this)+"/annual-cards/"+annualCardId+"/cancel";
		orderDetailUrl = CustomConfig.getServerip(this)+"/annual-cards/"+annualCardId+"?expand=items";
		titleView.setText("年卡订单");
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		cancelOrderView.setOnClickListener(this);
		contactLayout.setOnClickListener(this);
		payButton.setOnClickListener(this);
		cancelStatusText.getPaint().setFakeBoldText(true);//设置字体加粗
		
		// The adapter holds the packages list object itself, so that list must be changed in place
		// and not replaced.
		packageAdapter = new AnnualCardPackageAdapter(Card_NotPaymentOrderActivity.this, packages);
		packageListView.setAdapter(packageAdapter);
		loadOrderDetail();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cancel_order:
			showCancelDialog();
			break;
		case R.id.btn_pay:
			// The button text set by DetailSuccessListener decides the action. "支付" opens payment
			// with the loaded order, and any other text opens StoreActivity.
			if(payButton.getText().equals("支付")){
				Intent intent1 = new Intent(Card_NotPaymentOrderActivity.this,Card_PaymentActivity.class);
				intent1.putExtra("packages", (Serializable)packages);  
				intent1.putExtra("jekun_user_car_id", carId);  
				// The car license is read back from the displayed text, not from a separate field.
				intent1.putExtra("car_license", carLicenseView.getText().toString());  
				intent1.putExtra("car_logo", carLogo);
				intent1.putExtra("total_money",totalMoneyText);
				intent1.putExtra("orderStatus",orderStatus);
				intent1.putExtra("annualOrder_id", annualOrderId);
				startActivity(intent1);
			}else {
				startActivity(new Intent(Card_NotPaymentOrderActivity.this,StoreActivity.class));
			}
			break;
		case R.id.rl_contact:
			Intent intent = new Intent(); 
			intent.setAction(Intent.ACTION_DIAL);
			// ACTION_DIAL only opens the dialer with the number filled in; the user still places
			// the call.
			intent.setData(Uri.parse("tel:4000-000-000"));
			startActivity(intent);
			break;
		case R.id.back:
			finishWithBroadcast();
			break;
		default:
			break;
		}
	}
	
	/**
	 * A new dialog is built on each tap, and cancelDialog always points to the latest one.
	 */
	private void showCancelDialog() {
		AlertDialog.Builder  cancelBuilder = new AlertDialog.Builder(Card_NotPaymentOrderActivity.this);
		View cancelView = View.inflate(Card_NotPaymentOrderActivity.this, R.layout.dialog_rescue_cancle_warnning, null);
		TextView messageView = (TextView)cancelView.findViewById(R.id.tv_dialog_message);
		messageView.setText("确定要取消订单吗?");
		TextView cancleView = (TextView)cancelView.findViewById(R.id.tv_cancle);
		TextView waitingView = (TextView)cancelView.findViewById(R.id.tv_waiting);
		cancleView.setText("确定");
		waitingView.setText("取消");
		waitingView.setOnClickListener(new DismissDialogListener(Card_NotPaymentOrderActivity.this));
		
		cancleView.setOnClickListener(new CancelOrderConfirmListener(Card_NotPaymentOrderActivity.this));

		cancelBuilder.setView(cancelView);
		
		cancelDialog = cancelBuilder.create();
		cancelDialog.show();
	}
	
	/**
	 * The dialog's confirm listener calls this method. The request is stored so onDestroy can
	 * cancel it.
	 */
	final void cancelOrder(){
		cancelRequest= NetRequest.annualCardcancel(this, orderCancelUrl, annualCardId,new CancelSuccessListener(Card_NotPaymentOrderActivity.this),new CancelErrorListener(Card_NotPaymentOrderActivity.this),OrderCancelType.class);
	}
	
	private void loadOrderDetail() {
		// The loading dialog is closed by both the success and the error listener.
		progressDialog = LoadingDialog.show(Card_NotPaymentOrderActivity.this, "加载中...", true,null);
		detailRequest= NetRequest.annualCardDetail(Card_NotPaymentOrderActivity.this, orderDetailUrl, annualCardId, new DetailSuccessListener(Card_NotPaymentOrderActivity.this),new DetailErrorListener(Card_NotPaymentOrderActivity.this),AnnualcardDetailType.class);
	}

	/**
	 * Runs on the Timer's own thread, so it only posts its what code to the handler and does no UI
	 * work itself.
	 */
	class DelayedMessageTask extends TimerTask {

		int what;

		public DelayedMessageTask(int what) {
			this.what = what;
		}

		@Override
		public void run() {
			Message message = new Message();
			message.what = what;
			handler.sendMessage(message);
		}
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Reacting only to key down sends the broadcasts once per press. The event is still passed
		// on to super.
		if(event.getKeyCode()==KeyEvent.KEYCODE_BACK&&event.getAction()==KeyEvent.ACTION_DOWN){
			finishWithBroadcast();
		}
		return super.dispatchKeyEvent(event);
	}
	
	private void finishWithBroadcast(){
		
		// Card_ConfirmOrderActivity finishes itself when it receives "finishAnnualcard".
		Intent i = new Intent();     
        i.setAction("finishAnnualcard"); 
        sendBroadcast(i); 
        
        //发送广播，刷新车辆列表
        Intent i3 = new Intent();     
        i3.setAction("requestCarlist"); 
        sendBroadcast(i3); 
        
        // The screen finishes only after both broadcasts have been sent.
        finish();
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
		// A cancelled Volley request does not deliver its response, so no listener touches this
		// destroyed activity.
		if(cancelRequest != null){
			cancelRequest.cancel();
		}
		if(detailRequest != null){
			detailRequest.cancel();
		}
		// Matches the registration made in onCreate.
		unregisterReceiver(finishReceiver);
	}

	/** After a cancel (what 1): the note is hidden and the screen left, refreshing the car list. */
	private class NotPaymentHandler extends Handler {
		private final Card_NotPaymentOrderActivity activity;

		NotPaymentHandler(Card_NotPaymentOrderActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			// Code 1 comes from the DelayedMessageTask scheduled after a successful cancel; no
			// other code is handled.
			if (msg.what == 1) {
				activity.cancelStatusLayout.setVisibility(View.GONE);
				activity.finishWithBroadcast();
			}
		}
	}

	/** Closes this screen on "finishNotpayment" (the card is paid). */
	private class FinishNotpaymentReceiver extends BroadcastReceiver {
		private final Card_NotPaymentOrderActivity activity;

		FinishNotpaymentReceiver(Card_NotPaymentOrderActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			activity.finish();
		}
	}

	/** The cancel dialog's "取消": the order stays. */
	private class DismissDialogListener implements View.OnClickListener {
		private final Card_NotPaymentOrderActivity activity;

		DismissDialogListener(Card_NotPaymentOrderActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.cancelDialog.dismiss();
		}
	}

	/** The cancel dialog's "确定": the order is cancelled. */
	private class CancelOrderConfirmListener implements View.OnClickListener {
		private final Card_NotPaymentOrderActivity activity;

		CancelOrderConfirmListener(Card_NotPaymentOrderActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.cancelDialog.dismiss();
			activity.cancelOrder();
		}
	}

	/** Cancelled: the note shows, and a moment later the screen is left (NotPaymentHandler). */
	private class CancelSuccessListener implements Response.Listener<OrderCancelType> {
		private final Card_NotPaymentOrderActivity activity;

		CancelSuccessListener(Card_NotPaymentOrderActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onResponse(OrderCancelType response) {
			// success is compared as the text "true". Any other value, including null, shows the
			// server's message instead.
			if ("true".equals(response.success)) {
				activity.cancelStatusText.setText("订单已取消");
				activity.cancelStatusLayout.setVisibility(View.VISIBLE);
				activity.timer = new Timer();
				activity.timerTask = activity.new DelayedMessageTask(1);
				// The 1500 ms delay keeps the "订单已取消" note visible before the screen is left.
				activity.timer.schedule(activity.timerTask, 1500);
			} else {
				Toast.makeText(activity, response.data.message, Toast.LENGTH_SHORT).show();
			}
		}
	}

	private class CancelErrorListener implements Response.ErrorListener {
		private final Card_NotPaymentOrderActivity activity;

		CancelErrorListener(Card_NotPaymentOrderActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			Toast.makeText(activity, activity.getResources().getString(R.string.request_error), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The unpaid card: its time, money, number, car, state and packages. A card to be paid at the
	 * store shows the stores instead of paying; one that exists is paid, not made again
	 * (orderStatus "3").
	 */
	private class DetailSuccessListener implements Response.Listener<AnnualcardDetailType> {
		private final Card_NotPaymentOrderActivity activity;

		DetailSuccessListener(Card_NotPaymentOrderActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onResponse(AnnualcardDetailType response) {
			// The loading dialog is dismissed first, so it closes on both the failure and the
			// success path.
			if (activity.progressDialog != null) activity.progressDialog.dismiss();
			AnnualcardDetailData data = response.data;
			// On failure the method returns early, and the views and fields keep their earlier
			// values.
			if (!"true".equals(response.success)) {
				Toast.makeText(activity, data.message, Toast.LENGTH_SHORT).show();
				return;
			}
			activity.annualOrderId = data.id;
			activity.carId = data.jekun_user_car_id;
			activity.carLogo = data.car_logo_url;
			activity.totalMoneyText = data.total_money;
			activity.orderStatus = "3";
			activity.placeOrderTimeView.setText("下单时间 " + TimeRender.timeStamp2String2(data.created_at));
			activity.totalMoneyView.setText("￥" + data.total_money);
			activity.orderNumberView.setText(data.order_number);
			activity.carLicenseView.setText(data.car_license);
			activity.statusLabel.setText(data.statusLabel);
			// Only a pay_method of exactly "offline_pay" gives "查看门店"; any other value, null
			// included, gives "支付".
			activity.payButton.setText("offline_pay".equals(data.pay_method) ? "查看门店" : "支付");
			// Clearing first stops a repeated load from adding the same items twice.
			activity.packages.clear();
			if (data.items != null) {
				for (AnnualCardsItems item : data.items) {
					// Each order item becomes a package for the adapter. For example, total_num 3
					// becomes user_select_number "3", and the item price becomes member_price.
					AnnualCardPackage annualCardPackage = new AnnualCardPackage();
					annualCardPackage.id = item.package_id;
					annualCardPackage.package_name = item.package_name;
					annualCardPackage.user_select_number = String.valueOf(item.total_num);
					annualCardPackage.member_price = Float.valueOf(item.price);
					activity.packages.add(annualCardPackage);
				}
			}
			activity.packageAdapter.notifyDataSetChanged();
		}
	}

	private class DetailErrorListener implements Response.ErrorListener {
		private final Card_NotPaymentOrderActivity activity;

		DetailErrorListener(Card_NotPaymentOrderActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			// The dialog is dismissed here too, so a failed load does not leave the spinner
			// showing.
			if (activity.progressDialog != null) activity.progressDialog.dismiss();
			Toast.makeText(activity, "获取数据失败，请重试", Toast.LENGTH_SHORT).show();
		}
	}
}
