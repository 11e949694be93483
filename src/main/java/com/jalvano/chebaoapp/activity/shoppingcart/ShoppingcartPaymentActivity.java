/*
 * Lets the user pay an existing order with the Alipay SDK, the WeChat SDK or the account balance,
 * then routes to a follow-up screen. onCreate reads the order number, amount and a numeric tag
 * from the intent, builds the endpoint URLs, and starts two requests: one for the user's balance
 * and one for the order detail that fills the progress steps. The confirm button posts the chosen
 * method to a start-pay endpoint picked by tag. Alipay results come back from a worker thread
 * through mHandler, and WeChat results arrive as a "SendWXCode" broadcast. Success and failure
 * outcomes end in paySuccess or rollBack, both of which finish the activity.
 */
package com.jalvano.chebaoapp.activity.shoppingcart;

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
import android.util.Log;
import android.view.KeyEvent;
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
import com.jalvano.chebaoapp.activity.annualcard.AnnualCardOrderListActivity;
import com.jalvano.chebaoapp.activity.annualcard.AnnualcardOrderDetailActivity;
import com.jalvano.chebaoapp.activity.annualcard.MyAnnualcardListActivity;
import com.jalvano.chebaoapp.activity.common.ErrorInfoManage;
import com.jalvano.chebaoapp.activity.goods.GoodsOrderDetailActivity;
import com.jalvano.chebaoapp.activity.goods.GoodsOrderListActivity;
import com.jalvano.chebaoapp.alipay.Result;
import com.jalvano.chebaoapp.base.BaseActivity;
import com.jalvano.chebaoapp.constants.BroadcastTag;
import com.jalvano.chebaoapp.model.CreateOrderData;
import com.jalvano.chebaoapp.model.CreateOrderType;
import com.jalvano.chebaoapp.model.ErrorType;
import com.jalvano.chebaoapp.model.OrderDetailType;
import com.jalvano.chebaoapp.model.OrderListData;
import com.jalvano.chebaoapp.model.UserInfoData;
import com.jalvano.chebaoapp.model.UserInfoType;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.AppManager;
import com.jalvano.chebaoapp.utils.BroadcastUntil;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.utils.JsontoMapUtils;
import com.jalvano.chebaoapp.utils.PaymentUtil;
import com.jalvano.chebaoapp.utils.PriceUtils;
import com.jalvano.chebaoapp.utils.SortmapUtils;
import com.jalvano.chebaoapp.view.LoadingDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.orhanobut.hawk.Hawk;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own click listener, so one switch in onClick serves every tappable view; the
 * annotated view fields are filled by ViewUtils.inject in onCreate.
 */
public class ShoppingcartPaymentActivity extends BaseActivity implements View.OnClickListener
{

	@ViewInject(R.id.top_title)
	private TextView tv_title;

	@ViewInject(R.id.ll_balance_able)
	private LinearLayout ll_balance_able;
	@ViewInject(R.id.ll_balance_unable)
	private LinearLayout ll_balance_unable;
	@ViewInject(R.id.ll_balance_reload)
	private LinearLayout ll_balance_reload;
	@ViewInject(R.id.rl_alipay)
	private RelativeLayout rl_alipay;
	@ViewInject(R.id.rl_weixin)
	private RelativeLayout rl_weixin;
	@ViewInject(R.id.iv_weixin_pay)
	private ImageView iv_weixin;
	@ViewInject(R.id.iv_alipay)
	private ImageView iv_alipay;
	@ViewInject(R.id.btn_sure)
	private Button btn_sure;
	@ViewInject(R.id.back)
	private Button btn_back;
	@ViewInject(R.id.tv_order_money)
	private TextView tv_order_money;
	@ViewInject(R.id.tv_order_number)
	private TextView tv_order_number;
	@ViewInject(R.id.tv_account_balance)
	private TextView tv_account_balance;
	@ViewInject(R.id.tv_balance_left)
	private TextView tv_balance_left;
	@ViewInject(R.id.iv_balance)
	private ImageView iv_balance;


	@ViewInject(R.id.ll_order_progress)
	private LinearLayout ll_order_progress;
	@ViewInject(R.id.txt_order_msg)
	private TextView tv_order_msg;

	@ViewInject(R.id.et1)
	private TextView et1;
	@ViewInject(R.id.nav_line1)
	private View nav_line1;
	@ViewInject(R.id.img_check1)
	private ImageView img_check1;

	@ViewInject(R.id.txt2)
	private TextView txt2;
	@ViewInject(R.id.view_line2)
	private View view_line2;
	@ViewInject(R.id.img_check2)
	private ImageView img_check2;

	@ViewInject(R.id.txt3)
	private TextView txt3;
	@ViewInject(R.id.view_line3)
	private View view_line3;
	@ViewInject(R.id.img_check3)
	private ImageView img_check3;

	@ViewInject(R.id.txt4)
	private TextView txt4;
	@ViewInject(R.id.img_check4)
	private ImageView img_check4;

	/**
	 * Set in initView; the two annual card URLs embed order_number, so they must be built after
	 * the intent extras are read.
	 */
	private String order_payment_url="";
	private String annualcard_payment_url = "";
	private String goods_order_detail_url = "";
	private String annualcard_order_detail_url = "";
	private String user_summary_url = "";

	/**
	 * Stays empty until a method row is tapped; the confirm button refuses to pay while it is
	 * empty.
	 */
	private String pay_method = "";
	private String order_number = "";
	/**
	 * Defaults to 0 when the extra is absent; it is the figure compared with the balance, even
	 * after the order detail replaces the displayed amount.
	 */
	private float total_money = 0;
	private ProgressDialog mProgressDialog;
	private CreateOrderData orderData;
	/**
	 * Holds the most recently started Volley request, which onStop cancels.
	 */
	private Request mRequest;

	/**
	 * The key list, value list and sign are refilled from the Alipay payment object on each
	 * successful start-pay reply; the lists are cleared first so repeated attempts do not
	 * accumulate pairs.
	 */
	private List<String> keyList = new ArrayList<String>();
	private List<String> valList = new ArrayList<String>();
	private String sign = "";
	/**
	 * Row index from the caller, defaulting to -1; it is only echoed back in the tag 5 broadcast.
	 */
	private int position = -1;
    private String jekun_user_car_id = "";
	/**
	 * Read from the intent with -1 as the default; tags 1, 3, 4 and 5 use the goods endpoints,
	 * tags 2, 6, 7 and 8 use the annual card endpoints, and any other value matches neither group.
	 */
	private int tag = 1;//1:购买商品  2:购买年卡

	/**
	 * Method codes sent to the server unchanged as the pay method of the start-pay request.
	 */
	private static final String ALIPAY = "alipay_mobile";
	private static final String WXPAY = "wxpay_appv3";
	private static final String JEKNU_PAY = "jekun_charbal";
	private IWXAPI api;
	private LoadingDialog defineProgressDialog;
	private OrderListData mOrderListData;
	/**
	 * Label taken from the start-pay reply and forwarded only in the tag 5 broadcast.
	 */
	private String pay_method_label = "";
	private String total_price = "";
	/**
	 * Read from the intent after initData has started the balance request; because the reply is
	 * delivered on the main thread after onCreate returns, the callback sees the value read here.
	 */
	private boolean isAmountEnable = true;
	private String vendor_id = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shoppingcart_payment);
		// Views must be injected before initView sets text and listeners on them.
		ViewUtils.inject(ShoppingcartPaymentActivity.this);

		order_number = this.getIntent().getStringExtra("order_number");
		total_money = this.getIntent().getFloatExtra("total_money", 0);
        position = this.getIntent().getIntExtra("position", -1);
		tag = this.getIntent().getIntExtra("tag", -1);
        jekun_user_car_id = this.getIntent().getStringExtra("jekun_user_car_id");
		vendor_id = this.getIntent().getStringExtra("vendor_id");
		// A missing vendor id becomes an empty string so the balance request always receives a
		// non-null value.
		if (vendor_id == null){
			vendor_id = "";
		}
		// Created without an app id; orderPayment registers the app id that comes back in the
		// start-pay reply.
		api = WXAPIFactory.createWXAPI(ShoppingcartPaymentActivity.this, null);
		// Registered before any payment can start so no WeChat result broadcast is missed;
		// onDestroy unregisters it.
		registerBroadcast();
		initView();
		initData();

		isAmountEnable = getIntent().getBooleanExtra("is_amount_enable", true);
		// Tag 8 relabels the amount row and hides the order number.
		configOrderNumberTitleText(tag == 8);
	}

	@ViewInject(R.id.iv_order_number_title)
	private TextView tv_ordernumber_title;

	/**
	 * Switches between an amount-to-pay title with the order number hidden, and an order-number
	 * title with it shown.
	 */
	public void configOrderNumberTitleText(boolean is_recharge){
		if (is_recharge){
			tv_ordernumber_title.setText("需要支付：");
			tv_order_number.setVisibility(View.GONE);
		}else{
			tv_ordernumber_title.setText("订单编号：");
			tv_order_number.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Shows or hides all three balance rows together.
	 */
	public void configAmountEnable(){
		if (isAmountEnable){
			ll_balance_able.setVisibility(View.VISIBLE);
			ll_balance_reload.setVisibility(View.VISIBLE);
			ll_balance_unable.setVisibility(View.VISIBLE);
		}else{
			ll_balance_able.setVisibility(View.GONE);
			ll_balance_reload.setVisibility(View.GONE);
			ll_balance_unable.setVisibility(View.GONE);
		}
	}

	/**
	 * A "SendWXCode" broadcast with code 0 counts as success; any other code, including the -1
	 * used when the extra is missing, goes to rollBack.
	 */
	private BroadcastReceiver WXPayReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("SendWXCode".equals(intent.getAction())) {
				int code = intent.getIntExtra("code",-1);
				if(code == 0){
					paySuccess();
				}else {
					rollBack();
				}
			}
		}
	};

	/**
	 * On Android 13 and later the receiver is registered as not exported; on older versions only
	 * senders holding the app's broadcast permission can reach it.
	 */
	private void registerBroadcast() {

		IntentFilter intentFilter = new IntentFilter();
	 	intentFilter.addAction("SendWXCode");

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(WXPayReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(WXPayReceiver, intentFilter, BroadcastTag.APP_BROADCAST_PERMISSION, null);
		}
	}

	private void initView()
	{
		// Goods endpoints use the first server address and annual card endpoints the second, with
		// the order number in the path.
		order_payment_url = CustomConfig.getServerip()+"/order/start-pay?expand=payment";
		annualcard_payment_url = CustomConfig.getServerip2()+"/v2/orders/"+order_number+"/start-pay?expand=payment";
		goods_order_detail_url = CustomConfig.getServerip() + "/order/view";
		annualcard_order_detail_url = CustomConfig.getServerip2()+"/v2/orders/"+order_number+"?expand=sub,car_brand_logo,store_name";
		user_summary_url = CustomConfig.getServerip() + "/user-summary/mine";

		tv_title.setText("支付");
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(this);
		rl_alipay.setOnClickListener(this);
		rl_weixin.setOnClickListener(this);
		ll_balance_able.setOnClickListener(this);
		btn_sure.setOnClickListener(this);
		ll_balance_reload.setOnClickListener(this);
		// This intent amount is shown first; setOrderStatus overwrites the text with
		// need_pay_amount once the order detail arrives.
		total_price = PriceUtils.optPrice2(total_money);
		tv_order_money.setText("￥" + total_price);
		tv_order_number.setText(order_number);



	}

	/**
	 * The balance and detail requests are started back to back; a tag outside both groups loads no
	 * detail, so the progress section keeps its layout state.
	 */
	private void initData()
	{
		loadUserSummary();
		if(tag == 1 || tag == 3 || tag == 4 || tag == 5) {
			loadGoodsOrderDetail();
		}else if(tag == 2 || tag == 6 || tag == 7 || tag == 8) {
			loadAnnualcardOrderDetail();
		}

	}

	@Override
	public void onClick(View view)
	{
		// Each method row sets pay_method and checks its own icon while unchecking the other two,
		// so the last tap wins; the reload row only refetches the balance.
		switch(view.getId())
		{
			case R.id.back:
				rollBack();
				break;
			case R.id.ll_balance_reload:
				this.loadUserSummary();
				break;
			case R.id.rl_alipay:
				pay_method = ALIPAY;
				iv_alipay.setBackgroundResource(R.drawable.checked_icon);
				iv_weixin.setBackgroundResource(R.drawable.unchecked_icon);
				iv_balance.setBackgroundResource(R.drawable.unchecked_icon);
				break;
			case R.id.rl_weixin:
				pay_method = WXPAY;
				iv_weixin.setBackgroundResource(R.drawable.checked_icon);
				iv_alipay.setBackgroundResource(R.drawable.unchecked_icon);
				iv_balance.setBackgroundResource(R.drawable.unchecked_icon);
				break;
			case R.id.ll_balance_able:
				pay_method = JEKNU_PAY;
				iv_weixin.setBackgroundResource(R.drawable.unchecked_icon);
				iv_alipay.setBackgroundResource(R.drawable.unchecked_icon);
				iv_balance.setBackgroundResource(R.drawable.checked_icon);
				break;
			case R.id.btn_sure:
				if (this.pay_method.equals("")) {
					showToast("请选择支付方式");
				}else{
					this.orderPayment();
				}
				break;
		}
	}

	/**
	 * Shows a blocking dialog, picks the start-pay URL by the same tag groups as initData, and
	 * sends the order number and method; for a tag in neither group the URL stays empty.
	 */
	private void orderPayment()
	{
		mProgressDialog = new ProgressDialog(ShoppingcartPaymentActivity.this);
		mProgressDialog.setMessage("正在支付...");
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.show();

		String url = "";
		if(this.tag == 1 || this.tag == 3 || this.tag == 4 || this.tag == 5) {
			url = order_payment_url;
		}else if(this.tag == 2 || this.tag == 6 || this.tag == 7 || this.tag == 8) {
			url = annualcard_payment_url;
		}
		String number = this.order_number;
		String method = this.pay_method;

		mRequest = NetRequest.Orderpay(ShoppingcartPaymentActivity.this, url, number, method, this.tag, new Response.Listener<String>() {
			@Override
			public void onResponse(String s) {
				mProgressDialog.dismiss();

				Gson gson = new Gson();
				CreateOrderType type = gson.fromJson(s, CreateOrderType.class);
				// The success flag is compared as the string "true".
				if(type.success.equals("true"))
				{
					orderData = type.data;
					if (orderData != null){
						pay_method_label = orderData.pay_method_label;
					}
					if(pay_method.equals(ALIPAY))
					{
						// The payment object is nested as JSON text inside data, so the reply is
						// converted to a map three times: whole reply, then data, then payment.
						Map<String, String> map = JsontoMapUtils.toMap(s);
						String dataString = map.get("data");
						map = JsontoMapUtils.toMap(dataString);
						String paymentString = map.get("payment");
						map = JsontoMapUtils.toMap(paymentString);
						// Keys are sorted; sign is kept apart, sign_type is dropped, and the
						// remaining pairs go into the lists in sorted order, because pay appends
						// sign and a fixed sign_type itself.
						Map<String, String> sortedmap = new SortmapUtils().sortMapByKey(map);

						keyList.clear();
						valList.clear();
						for(Map.Entry<String, String> entry : sortedmap.entrySet())
						{
							String key = entry.getKey();
							String value = entry.getValue();
							if(key.equals("sign") || key.equals("sign_type"))
							{
								if(key.equals("sign"))
								{
									sign = entry.getValue();
								}
							}
							else
							{
								keyList.add(key);
								valList.add(value);
							}
						}
						pay(keyList, valList, sign);//调用支付,发起支付请求

					}
					else if(pay_method.equals(WXPAY))
					{
						// The app id from the reply is registered before sendReq; the payment
						// outcome arrives later through WXPayReceiver rather than here.
						api.registerApp(orderData.payment.appid);

						Hawk.get("isLogin", false);
						PayReq req = new PayReq();
						req.appId = orderData.payment.appid;
						req.partnerId = orderData.payment.partnerid;
						req.prepayId = orderData.payment.prepayid;
						req.packageValue = orderData.payment.packagename;
						req.nonceStr = orderData.payment.noncestr;
						req.timeStamp = orderData.payment.timestamp;
						req.sign = orderData.payment.sign;
						api.sendReq(req);

					}
					else if(pay_method.equals(JEKNU_PAY)){
						showCustomToast("支付成功", R.drawable.operate_success);
						paySuccess();
					}

				}else{
					// The error message is shown and logged with a path chosen by tag; tags other
					// than 1, 2, 3 and 8 log an empty path.
					ErrorType errorResult = gson.fromJson(s, ErrorType.class);
					Toast.makeText(ShoppingcartPaymentActivity.this, errorResult.data.message, Toast.LENGTH_SHORT).show();
                    String path = "";
                    if(tag == 1 || tag == 3) {
                        path = "v1/order/start-pay?expand=payment";
                    }else if(tag == 2 || tag == 8) {
                        path = "/v2/orders/"+order_number+"/start-pay?expand=payment";
                    }
					ErrorInfoManage.get(ShoppingcartPaymentActivity.this, "ShoppingcartPaymentActivity", errorResult.data.message, path, "");

				}

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				// A network failure only closes the dialog and toasts, leaving the screen open so
				// the user can try again.
				mProgressDialog.dismiss();
				Toast.makeText(ShoppingcartPaymentActivity.this, ShoppingcartPaymentActivity.this.getResources().getString(R.string.request_error), Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * On success it closes the loader, keeps the order data and redraws the status section; on a
	 * failed reply it shows and logs the server message.
	 */
	private void loadGoodsOrderDetail() {
		defineProgressDialog = LoadingDialog.show(ShoppingcartPaymentActivity.this, "加载中...", true, null);
		mRequest = NetRequest.orderDetail(this, this.goods_order_detail_url, this.order_number, new Response.Listener<OrderDetailType>() {
			@Override
			public void onResponse(OrderDetailType s) {
				if(s.success.equals("true"))
				{

					defineProgressDialog.dismiss();

					mOrderListData = s.data;

					setOrderStatus();

				}else{
					Toast.makeText(ShoppingcartPaymentActivity.this, s.data.message, Toast.LENGTH_SHORT).show();
					ErrorInfoManage.get(ShoppingcartPaymentActivity.this, "OrderDetailActivity", s.data.message, "v1/order/view","");

				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				defineProgressDialog.dismiss();
				Toast.makeText(ShoppingcartPaymentActivity.this, ShoppingcartPaymentActivity.this.getResources().getString(R.string.request_error), Toast.LENGTH_SHORT).show();
			}
		}, OrderDetailType.class);
	}

	/**
	 * Same flow as the goods version, but it uses the annual card detail URL, which already
	 * contains the order number.
	 */
	private void loadAnnualcardOrderDetail() {
		defineProgressDialog = LoadingDialog.show(ShoppingcartPaymentActivity.this, "加载中...", true, null);
		mRequest = NetRequest.annualcardOrderDetail(this, this.annualcard_order_detail_url, this.order_number, new Response.Listener<OrderDetailType>() {
			@Override
			public void onResponse(OrderDetailType s) {
				if(s.success.equals("true"))
				{

					defineProgressDialog.dismiss();

					mOrderListData = s.data;

					setOrderStatus();

				}else{
					Toast.makeText(ShoppingcartPaymentActivity.this, s.data.message, Toast.LENGTH_SHORT).show();
					ErrorInfoManage.get(ShoppingcartPaymentActivity.this, "OrderDetailActivity", s.data.message, "v1/order/view","");

				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				defineProgressDialog.dismiss();
				showToast(ShoppingcartPaymentActivity.this.getResources().getString(R.string.request_error));
			}
		}, OrderDetailType.class);
	}

	/**
	 * Balance rows are updated only when isAmountEnable is true; a network error toasts in every
	 * case and shows the reload row only when balance is enabled.
	 */
	private void loadUserSummary() {
		mRequest = NetRequest.getUserSummary(ShoppingcartPaymentActivity.this, this.user_summary_url,vendor_id, new Response.Listener<UserInfoType>() {
			@Override
			public void onResponse(UserInfoType s) {
				if (isAmountEnable){
					if(s.success.equals("true"))
					{
						ll_balance_reload.setVisibility(View.GONE);
						UserInfoData data = s.data;
						if(data != null ){
							// The balance is stored under "account_balance" with Hawk before it is
							// compared.
							Hawk.put("account_balance", data.amount);
							String amount = String.valueOf(data.amount);
							// The balance must strictly exceed the total: a balance of "100.00"
							// against a total of 100 shows the insufficient row, so balance
							// payment cannot be chosen.
							if (Double.parseDouble(data.amount)>total_money){
								ll_balance_able.setVisibility(View.VISIBLE);
								ll_balance_unable.setVisibility(View.GONE);
								tv_account_balance.setText(amount + "元");
							}else{
								ll_balance_unable.setVisibility(View.VISIBLE);
								ll_balance_able.setVisibility(View.GONE);
								tv_balance_left.setText("余额 ( 剩余" + amount + "元 )");
							}
						}
					}
					else
					{
						// Status "401" only asks the user to log in again; other failures show the
						// reload row so the user can retry.
						if(s.data.status.equals("401"))
						{
							showToast("请重新登录");
						}
						else
						{
							ll_balance_reload.setVisibility(View.VISIBLE);
							showToast(s.data.message);
							ErrorInfoManage.get(ShoppingcartPaymentActivity.this, "MyFragment", s.data.message, "v1/user-summary/mine","");

						}

					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				if (isAmountEnable){
					ll_balance_reload.setVisibility(View.VISIBLE);
				}
				showToast(ShoppingcartPaymentActivity.this.getResources().getString(R.string.request_error));
			}
		}, UserInfoType.class);

	}

	//设置订单状态显示
	private void setOrderStatus(){

		if(mOrderListData != null){

			// The order message row is shown only when the message is non-null and non-empty.
			if(mOrderListData.order_msg != null && !mOrderListData.order_msg.equals("")){

				tv_order_msg.setVisibility(View.VISIBLE);
				tv_order_msg.setText(mOrderListData.order_msg);

			}else{

				tv_order_msg.setVisibility(View.GONE);

			}

			ll_order_progress.setVisibility(View.VISIBLE);

			// Only the displayed amount changes; total_money keeps the intent value.
			if(mOrderListData.need_pay_amount != null && !mOrderListData.need_pay_amount.equals("")){
				tv_order_money.setText("￥"+mOrderListData.need_pay_amount);
			}

            // Logs the step count, treating a null list as 0.
            Log.i("order status list tag", String.valueOf(mOrderListData.is_check_status_list == null ? 0 : mOrderListData.is_check_status_list.size()));
			//设置进度
			if(mOrderListData.is_check_status_list != null
					&& mOrderListData.is_check_status_list.size()>0) {

				// Each of up to four steps uses the same rule: is_check 1 gives a checked icon and
				// blue line, otherwise is_wait_for 1 gives a blue circle and blue line, otherwise
				// a white circle and white line. Entries past the fourth are ignored, and the size
				// checks let shorter lists through without indexing past the end.
				if(mOrderListData.is_check_status_list.get(0)!=null){

					et1.setText(mOrderListData.is_check_status_list.get(0).status_label);

					if(mOrderListData.is_check_status_list.get(0).is_check==1){
						img_check1.setBackgroundResource(R.drawable.checked_icon);
						nav_line1.setBackgroundResource(R.color.color_3397e7);
					}else if(mOrderListData.is_check_status_list.get(0).is_wait_for==1){
						img_check1.setBackgroundResource(R.drawable.blue_solid_circle);
						nav_line1.setBackgroundResource(R.color.color_3397e7);
					}else{
						img_check1.setBackgroundResource(R.drawable.white_solid_circle);
						nav_line1.setBackgroundResource(R.color.white);
					}

				}

				if(mOrderListData.is_check_status_list.size()>1 && mOrderListData.is_check_status_list.get(1)!=null){

					txt2.setText(mOrderListData.is_check_status_list.get(1).status_label);

					if(mOrderListData.is_check_status_list.get(1).is_check==1){
						img_check2.setBackgroundResource(R.drawable.checked_icon);
						view_line2.setBackgroundResource(R.color.color_3397e7);
					}else if(mOrderListData.is_check_status_list.get(1).is_wait_for==1){
						img_check2.setBackgroundResource(R.drawable.blue_solid_circle);
						view_line2.setBackgroundResource(R.color.color_3397e7);
					}else{
						img_check2.setBackgroundResource(R.drawable.white_solid_circle);
						view_line2.setBackgroundResource(R.color.white);
					}

				}

				if(mOrderListData.is_check_status_list.size()>2 && mOrderListData.is_check_status_list.get(2)!=null){

					txt3.setText(mOrderListData.is_check_status_list.get(2).status_label);

					if(mOrderListData.is_check_status_list.get(2).is_check==1){
						img_check3.setBackgroundResource(R.drawable.checked_icon);
						view_line3.setBackgroundResource(R.color.color_3397e7);
					}else if(mOrderListData.is_check_status_list.get(2).is_wait_for==1){
						img_check3.setBackgroundResource(R.drawable.blue_solid_circle);
						view_line3.setBackgroundResource(R.color.color_3397e7);
					}else{
						img_check3.setBackgroundResource(R.drawable.white_solid_circle);
						view_line3.setBackgroundResource(R.color.white);
					}

				}

				// The fourth step has no connecting line, so only its icon changes.
				if(mOrderListData.is_check_status_list.size()>3 && mOrderListData.is_check_status_list.get(3)!=null){

					txt4.setText(mOrderListData.is_check_status_list.get(3).status_label);

					if(mOrderListData.is_check_status_list.get(3).is_check==1){
						img_check4.setBackgroundResource(R.drawable.checked_icon);
					}else if(mOrderListData.is_check_status_list.get(3).is_wait_for==1){
						img_check4.setBackgroundResource(R.drawable.blue_solid_circle);
					}else{
						img_check4.setBackgroundResource(R.drawable.white_solid_circle);
					}

				}

			}else{
                Log.i("order status list tag2", "come in gone");
				// A null or empty step list hides the whole progress section.
				ll_order_progress.setVisibility(View.GONE);
			}

		}

	}

	/**
	 * The order string is the sorted pairs from PaymentUtil, then the sign in quotes, then the
	 * fixed sign type, e.g. a=x&b=y followed by &sign="S"&sign_type="RSA". PayTask.pay blocks, so
	 * it runs on a new thread and posts the raw result to mHandler for handling on the main
	 * thread.
	 */
	public void pay(List<String> keyList, List<String> valList, String sign)
	{
		final String mauthinfo = PaymentUtil.getOrderInfo(keyList, valList) + "&sign=\"" + sign + "\"&" + this.getSignType();

		final Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(ShoppingcartPaymentActivity.this);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(mauthinfo);

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};
		// 在子线程中发起支付
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * Message codes used by mHandler: the first carries the PayTask result string, the second only
	 * produces a toast.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;
	/**
	 * Bound to the main looper because the activity creates it on that thread, so pay results can
	 * touch views and start activities.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case SDK_PAY_FLAG: {
					// Result parses the raw SDK string to extract resultStatus.
					String resultStatus = new Result((String) msg.obj).resultStatus;
					// resultStatus 为“9000”视为支付成功
					if (TextUtils.equals(resultStatus, "9000")) {
						paySuccess();
					} else {
						// “8000”表示支付结果确认中
						if (TextUtils.equals(resultStatus, "8000")) {
							// A pending result only shows a toast and leaves the screen open.
							Toast.makeText(ShoppingcartPaymentActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
						} else {
							// 其他值视为支付失败
							Toast.makeText(ShoppingcartPaymentActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
							rollBack();
						}
					}
					break;
				}
				case SDK_CHECK_FLAG: {
					Toast.makeText(ShoppingcartPaymentActivity.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
					break;
				}
			}
		}
	};


	public String getSignType()
	{
		// Always the same fixed sign type; pay appends it after the sign.
		String getSignType = "sign_type=\"RSA\"";
		return getSignType;
	}

	@Override
	@SuppressLint("RestrictedApi")
	public boolean dispatchKeyEvent(KeyEvent keyEvent)
	{
		// A back key press runs rollBack, which finishes the activity, and the event is still
		// passed on to the default handling.
		if(keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_DOWN)
		{
			rollBack();
		}
		return super.dispatchKeyEvent(keyEvent);
	}

	/**
	 * Tags 1 and 3 open the goods order detail, tag 2 opens the annual card order detail with tag
	 * 0, and every other tag only closes this screen.
	 */
	private void rollBack(){
		if(tag == 1 || tag == 3)
		{
			Intent intent = new Intent(this, GoodsOrderDetailActivity.class);
			intent.putExtra("order_number", this.order_number);
			startActivity(intent);
		}
		else if(tag == 2)
		{
			Intent intent = new Intent(this, AnnualcardOrderDetailActivity.class);
			intent.putExtra("order_number", this.order_number);
			intent.putExtra("tag", 0);
			startActivity(intent);
		}
		ShoppingcartPaymentActivity.this.finish();
	}

	/**
	 * Routes by tag after a confirmed payment. Tag 4 also closes the goods order list, tag 5
	 * broadcasts "updateGoodsOrder" with the label, a start-pay flag of 0 and the row position,
	 * tags 6 and 7 close the annual card list and detail screens, and tag 8 broadcasts recharge
	 * success. The activity finishes in every case.
	 */
	private void paySuccess(){
		if(tag == 1 || tag == 3)
		{
			Intent intent = new Intent(this, GoodsOrderDetailActivity.class);
			intent.putExtra("order_number", this.order_number);
			startActivity(intent);
		}
		else if(tag == 2)
		{
			Intent intent = new Intent(this, MyAnnualcardListActivity.class);
            intent.putExtra("jekun_user_car_id", this.jekun_user_car_id);
			startActivity(intent);
		}else if(tag == 4){

			Intent intent = new Intent(ShoppingcartPaymentActivity.this, GoodsOrderDetailActivity.class);
			intent.putExtra("order_number", this.order_number);
			startActivity(intent);
			AppManager.finishActivity(GoodsOrderListActivity.class);

		}else if(tag == 5){
			Intent intent = new Intent();
			intent.setAction("updateGoodsOrder");
			intent.putExtra("status_label", pay_method_label);
			intent.putExtra("is_could_start_pay", 0);
			intent.putExtra("position", position);
			sendBroadcast(intent);
		}else if(tag == 6 || tag == 7){
			Intent intent = new Intent(this, MyAnnualcardListActivity.class);
			intent.putExtra("jekun_user_car_id", this.jekun_user_car_id);
			startActivity(intent);
			AppManager.finishActivity(AnnualCardOrderListActivity.class);
			AppManager.finishActivity(AnnualcardOrderDetailActivity.class);
		}else if (tag == 8){
			Intent intent = new Intent();
			intent.setAction(BroadcastUntil.kRechargePaySuccess);
			sendBroadcast(intent);
			finish();
		}
		ShoppingcartPaymentActivity.this.finish();
	}

	@Override
	protected void onStop() {
		super.onStop();
		if(mRequest != null) {
			// Cancelling the last request keeps its listeners from running after the screen is no
			// longer visible.
			mRequest.cancel();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerBroadcast in onCreate.
		unregisterReceiver(WXPayReceiver);
	}
}
