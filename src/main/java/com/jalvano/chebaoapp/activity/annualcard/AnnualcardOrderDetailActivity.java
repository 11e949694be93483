/*
 * Shows one annual-card order. onCreate reads the order number, list position and tag from the
 * launching intent, and initView builds the detail and cancel URLs and starts the detail request.
 * Each successful answer is rendered by setData. Cancelling goes through a confirm dialog to
 * loadCancelOrder, whose result is also rendered by setData and then posted on EventBus with the
 * list position attached. Paying hands the loaded order number, total and user car id to the
 * payment screen, and back() returns to the order list only when tag is 0.
 */
package com.jalvano.chebaoapp.activity.annualcard;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.callcenter.CallcenterActivity;
import com.jalvano.chebaoapp.activity.common.ErrorInfoManage;
import com.jalvano.chebaoapp.activity.login.LoginActivity;
import com.jalvano.chebaoapp.activity.shoppingcart.ShoppingcartPaymentActivity;
import com.jalvano.chebaoapp.adapter.AnnualcardOrderDetailAdapter;
import com.jalvano.chebaoapp.base.BaseActivity;
import com.jalvano.chebaoapp.dialog.CommonDialog2;
import com.jalvano.chebaoapp.model.AnnualcardListItems;
import com.jalvano.chebaoapp.model.OrderCancelType;
import com.jalvano.chebaoapp.model.OrderDetailType;
import com.jalvano.chebaoapp.model.OrderListData;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.recyclerView.MyItemClickListener;
import com.jalvano.chebaoapp.utils.ArithUtil;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.utils.PriceUtils;
import com.jalvano.chebaoapp.utils.TimeRender;
import com.jalvano.chebaoapp.view.LoadingDialog;
import com.jalvano.chebaoapp.view.MyListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity implements both listener interfaces, so it handles its own button clicks and item
 * clicks directly.
 */
public class AnnualcardOrderDetailActivity extends BaseActivity implements View.OnClickListener, MyItemClickListener {

	@ViewInject(R.id.top_title)
	private TextView tv_title;
	@ViewInject(R.id.back)
	private Button btn_back;
	@ViewInject(R.id.et1)
	private EditText et1;
	@ViewInject(R.id.et_order_msg)
	private TextView et_order_msg;
	@ViewInject(R.id.txt2)
	private TextView txt2;
	@ViewInject(R.id.txt3)
	private TextView txt3;
	@ViewInject(R.id.txt4)
	private TextView txt4;
	@ViewInject(R.id.img_check1)
	private ImageView img_check1;
	@ViewInject(R.id.img_check2)
	private ImageView img_check2;
	@ViewInject(R.id.img_check3)
	private ImageView img_check3;
	@ViewInject(R.id.img_check4)
	private ImageView img_check4;
	@ViewInject(R.id.view_line)
	private View divider_line;
	@ViewInject(R.id.view_line2)
	private View view_line2;
	@ViewInject(R.id.view_line3)
	private View view_line3;
	@ViewInject(R.id.nav_line1)
	private View nav_line1;

	@ViewInject(R.id.iv_car_logo)
	private ImageView iv_car_logo;
	@ViewInject(R.id.tv_car_license)
	private TextView tv_car_license;

	@ViewInject(R.id.tv_annualcard_type)
	private TextView tv_annualcard_type;
	@ViewInject(R.id.tv_valid_period)
	private TextView tv_valid_period;

	@ViewInject(R.id.tv_order_number)
	private TextView tv_order_number;
	@ViewInject(R.id.tv_order_money)
	private TextView tv_order_money;
	@ViewInject(R.id.tv_real_pay)
	private TextView tv_real_pay;
	@ViewInject(R.id.tv_pay_method)
	private TextView tv_pay_method;
	@ViewInject(R.id.tv_labor_fee)
	private TextView tv_labor_fee;
	@ViewInject(R.id.tv_coupon_price)
	private TextView tv_coupon_price;
	@ViewInject(R.id.tv_recharge_amount_price)
	private TextView tvActivityGold;
	@ViewInject(R.id.tv_redpackets_price)
	private TextView tv_redpackets_price;
	@ViewInject(R.id.tv_place_order_time)
	private TextView tv_created_at;
	@ViewInject(R.id.tv_pay_status)
	private TextView tv_pay_status;
	@ViewInject(R.id.ll_finish_payment_at)
	private LinearLayout ll_finish_payment_at;
	@ViewInject(R.id.txt_pay_time)
	private TextView tv_pay_time;
	@ViewInject(R.id.tv_store_name)
	private TextView tv_store_name;
	@ViewInject(R.id.ll)
	private LinearLayout ll;
	@ViewInject(R.id.ll_coupon)
	private LinearLayout ll_coupon;
	@ViewInject(R.id.ll_recharge_amount)
	private LinearLayout ll_recharge_amount;
	@ViewInject(R.id.ll_redpackets)
	private LinearLayout ll_redpackets;
	@ViewInject(R.id.tv_cancel)
	private TextView tv_cancel;
	@ViewInject(R.id.tv_pay)
	private TextView tv_pay;
	@ViewInject(R.id.ll_customer_service)
	private LinearLayout ll_customer_service;
	@ViewInject(R.id.ll_customer_phone)
	private LinearLayout ll_customer_phone;
	@ViewInject(R.id.ll_order_progress)
	private LinearLayout ll_order_progress;
	@ViewInject(R.id.ll_order_refund)
	private LinearLayout ll_order_refund;
	@ViewInject(R.id.ll_order_close)
	private LinearLayout ll_order_close;
	@ViewInject(R.id.ll_pay_store_name)
	private LinearLayout ll_store;

	@ViewInject(R.id.goods_listview)
	private MyListView goodsListView;
	private AnnualcardOrderDetailAdapter mAdapter;
	private LoadingDialog defineProgressDialog;
	private ProgressDialog delProgressDialog;
	/**
	 * Both the detail request and the cancel request are stored here, each overwriting the other.
	 */
	private Request mRequest;
	/**
	 * Set only from a successful detail answer. The pay button and the inventory clicks read it,
	 * and a cancel answer does not replace it.
	 */
	private OrderListData orderDetailData;
	/**
	 * initView builds both URLs from the server base. The cancel one ends at the orders path, and
	 * each cancel request appends the order number to it.
	 */
	private String annualcardOrderDetailUrl = "";
	public String annual_card_order_cancel = "";
	private String order_number = "";
	/**
	 * Index of this order in the list that opened the screen, or -1 when the extra is absent. It
	 * is copied into the cancel result posted on EventBus.
	 */
	private int position = -1;
	/**
	 * Defaults to 0 when the launcher passes nothing. With 0, back() opens the order list before
	 * finishing.
	 */
	private int tag = 0;
	/**
	 * Filled by setData and forwarded to the payment screen. It stays empty until an order that
	 * has a sub part has been rendered.
	 */
	private String jekun_user_car_id="";
	/**
	 * The same list instance is held by mAdapter, so setData refills it in place rather than
	 * replacing it.
	 */
	private List<AnnualcardListItems> goodsList = new ArrayList<AnnualcardListItems>();
	/**
	 * Sum of the red packet, recharge and insurance cash-back amounts, shown in the recharge row.
	 */
	private float activityGold;

	// 支付方式

	public static final String ONLINE_PAY = "online_pay";// 在线支付

	public static final String OFFLINE_PAY = "offline_pay";// 线下支付

	public static final String ALIPAY_MOBILE = "alipay_mobile";// 支付宝支付

	public static final String WXPAY_APP = "wxpay_app";// 微信支付V2

	public static final String WXPAY_APPV3 = "wxpay_appv3";// 微信支付V3

	/**
	 * The customer phone row hands this tel: URI to ACTION_DIAL. That action only opens the dialer
	 * with the number filled in; it does not place the call.
	 */
	private String consult_phone = "tel:" + "555-0100";// 咨询电话

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_annualcard_order_detail);
		ViewUtils.inject(this);
		order_number = getIntent().getStringExtra("order_number");
		// position falls back to -1 and tag to 0 when the launcher omits them.
		position = getIntent().getIntExtra("position", -1);
		tag = getIntent().getIntExtra("tag", 0);
		initView();
	}

	private void initView() {
		// expand asks the server to include the sub part, brand logo and store name that setData
		// reads. For order 123 the path is /v2/orders/123?expand=sub,car_brand_logo,store_name.
		annualcardOrderDetailUrl = CustomConfig.getServerip2() + "/v2/orders/"
				+ order_number
				+ "?expand=sub,car_brand_logo,store_name";
		annual_card_order_cancel = CustomConfig.getServerip2() + "/v2/orders/";
		tv_title.setText("订单详情");
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(this);
		tv_cancel.setOnClickListener(this);
		tv_pay.setOnClickListener(this);

		ll_customer_service.setOnClickListener(this);
		ll_customer_phone.setOnClickListener(this);

		// The title takes focus when the screen opens, so no other focusable view in the layout
		// gets the initial focus.
		tv_title.setFocusable(true);
		tv_title.setFocusableInTouchMode(true);
		tv_title.requestFocus();

		// The adapter is bound to goodsList before any data arrives, and setData later refills
		// that list.
		mAdapter=new AnnualcardOrderDetailAdapter(this, goodsList);
		goodsListView.setAdapter(mAdapter);

		// Started last, after the URLs and the adapter exist, because its callback uses both.
		requestOrderDetail();
	}

	private void requestOrderDetail() {
		// Both the success listener and the error listener dismiss this dialog.
		defineProgressDialog = LoadingDialog.show(this, "加载中", true, null);
		mRequest = NetRequest.annualcardOrderDetail(this, annualcardOrderDetailUrl, order_number,
				new Response.Listener<OrderDetailType>() {
					@Override
					public void onResponse(OrderDetailType response) {
						defineProgressDialog.dismiss();
						// success is compared as the string "true". On failure the server message
						// (or the request error text when the answer has no data) and the request
						// path are handed to ErrorInfoManage.
						if (response.success.equals("true")) {
							// Stored so the pay button and the inventory clicks can read the
							// loaded order later.
							orderDetailData = response.data;
							setData(orderDetailData);
						} else {
							ErrorInfoManage.get(AnnualcardOrderDetailActivity.this,  "AnnualcardOrderDetailActivity", response.data != null ? response.data.message : getString(R.string.request_error), "/v2/orders/" + order_number+ "?expand=sub,car_brand_logo,store_name","");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						defineProgressDialog.dismiss();
						Toast.makeText(AnnualcardOrderDetailActivity.this,
										   getResources().getString(R.string.request_error),Toast.LENGTH_SHORT).show();
					}
				}, OrderDetailType.class);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the most recently started request is held in mRequest. Destroying the activity
		// cancels that one, so its listeners do not run against a destroyed screen; one still
		// running when the user only leaves ends and closes its dialog.
		if (mRequest != null) {
			mRequest.cancel();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			back();
			break;
		// Passes the loaded order's item list to the inventory screen as a Serializable extra.
		case R.id.ll_2:
			Intent intent4 = new Intent(this,AnnualcardInventoryActivity.class);
			intent4.putExtra("annualList", (Serializable)orderDetailData.sub.items);
			startActivity(intent4);
			break;
		case R.id.ll_customer_phone:
			Intent intent1 = new Intent();
			// 系统默认的action，用来打开默认的电话界面
			intent1.setAction(Intent.ACTION_DIAL);
			// 需要拨打的电话号码
			intent1.setData(Uri.parse(consult_phone));
			startActivity(intent1);
			break;
		case R.id.ll_customer_service:
			Intent intent = new Intent(this,CallcenterActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_cancel:
			showCanceldialog();
			break;
		case R.id.tv_pay:
			// Taps made before a successful detail load do nothing.
			if (orderDetailData != null) {
				Intent intent2 = new Intent(this, ShoppingcartPaymentActivity.class);
				intent2.putExtra("order_number", orderDetailData.order_number);
				intent2.putExtra("total_money", orderDetailData.total_money);
				intent2.putExtra("jekun_user_car_id",jekun_user_car_id);
				intent2.putExtra("tag", 7);
				startActivity(intent2);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Sends the cancel request. On success it renders the returned order and posts it on EventBus.
	 * On failure, a 401 status opens login, any other server message is toasted and reported to
	 * ErrorInfoManage, and an answer without data shows a network error toast.
	 */
	public void loadCancelOrder() {
		delProgressDialog = new ProgressDialog(this);
		delProgressDialog.setMessage("正在取消...");
		delProgressDialog.show();

		// The order number and the cancel path are appended to the orders path for this request
		// only, so a second try after a failed one asks the same URL.
		mRequest = NetRequest.annualcardCancelOrder(this, annual_card_order_cancel + order_number + "/cancel?expand=sub", order_number,
						new Response.Listener<OrderCancelType>() {
							@Override
							public void onResponse(OrderCancelType response) {
								delProgressDialog.dismiss();
								if (response.success.equals("true")) {
									Toast.makeText(AnnualcardOrderDetailActivity.this, "取消成功",Toast.LENGTH_SHORT).show();
									OrderListData data = response.data;
									setData(data);
									if (data !=null) {
										// position lets EventBus subscribers match the changed
										// order to its list row. It is -1 when the launcher gave
										// none.
										data.position = position;
										EventBus.getDefault().post(data);
									}
								} else {
									OrderListData data = response.data;
									if (data != null) {
										// status is compared as a string. "401" sends the user to
										// the login screen instead of reporting an error.
										if (data.status.equals("401")) {
											Toast.makeText(AnnualcardOrderDetailActivity.this, "请登录", Toast.LENGTH_SHORT).show();
											startActivity(new Intent(AnnualcardOrderDetailActivity.this, LoginActivity.class));
										}else{
											Toast.makeText(AnnualcardOrderDetailActivity.this, data.message, Toast.LENGTH_SHORT).show();
											ErrorInfoManage.get(AnnualcardOrderDetailActivity.this,  "AnnualcardOrderDetailActivity", data.message, "/v2/orders/" + data.order_number+ "/cancel?expand=sub","");
										}
									}else{
										Toast.makeText(AnnualcardOrderDetailActivity.this, "网络错误，请稍候再试", Toast.LENGTH_SHORT).show();
									}
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								delProgressDialog.dismiss();
								Toast.makeText(AnnualcardOrderDetailActivity.this,
										   getResources().getString(R.string.request_error),Toast.LENGTH_SHORT).show();
							}
						}, OrderCancelType.class);
	};

	/**
	 * 数据填充
	 */
	private void setData(OrderListData orderData) {
		// An order without a sub part is ignored entirely, and the views keep their previous
		// content. The sub part supplies the card type, validity period, labor fee and item list
		// used below.
		if (orderData == null || orderData.sub == null) {
			return;
		}

		jekun_user_car_id = orderData.jekun_user_car_id;

		ImageLoader.getInstance().displayImage(orderData.car_brand_logo,iv_car_logo);
		tv_car_license.setText(orderData.car_license);
		tv_annualcard_type.setText(orderData.sub.type_label);
		tv_valid_period.setText(orderData.sub.valid_period);

		tv_order_number.setText(orderData.order_number);
		// The order total is formatted with optPrice2 and the amount due with optPrice. Both get
		// the yuan sign prefixed.
		String total_amount=PriceUtils.optPrice2(orderData.total_money);
		tv_order_money.setText("￥"+total_amount);

		String finalAmount=PriceUtils.optPrice(orderData.need_pay_amount);
		tv_real_pay.setText("￥"+finalAmount);
		if (orderData.order_msg!= null && !orderData.order_msg.equals("")) {
			et_order_msg.setVisibility(View.VISIBLE);
			et_order_msg.setText(orderData.order_msg);
		}else{
			et_order_msg.setVisibility(View.GONE);
		}

		// Each entry of is_check_status_list drives one progress step. is_check marks the step
		// done, is_wait_for marks it current, and any other value leaves it white. Entries are
		// read by fixed index 0 to 3, each only when the list has it.
		if (orderData.is_check_status_list != null && orderData.is_check_status_list.size() > 0) {
			if(orderData.is_check_status_list.get(0)!= null) {
				et1.setText(orderData.is_check_status_list.get(0).status_label);
				if (orderData.is_check_status_list.get(0).is_check == 1) {
					img_check1.setBackgroundResource(R.drawable.checked_icon);
					nav_line1.setBackgroundResource(R.color.color_3397e7);
				} else if (orderData.is_check_status_list.get(0).is_wait_for == 1) {
					img_check1.setBackgroundResource(R.drawable.blue_solid_circle);
					nav_line1.setBackgroundResource(R.color.color_3397e7);
				} else {
					img_check1.setBackgroundResource(R.drawable.white_solid_circle);
					nav_line1.setBackgroundResource(R.color.white);
				}
			}
			if(orderData.is_check_status_list.size() > 1 && orderData.is_check_status_list.get(1)!= null) {
				txt2.setText(orderData.is_check_status_list.get(1).status_label);
				if (orderData.is_check_status_list.get(1).is_check == 1) {
					img_check2.setBackgroundResource(R.drawable.checked_icon);
					view_line2.setBackgroundResource(R.color.color_3397e7);
				} else if (orderData.is_check_status_list.get(1).is_wait_for == 1) {
					img_check2.setBackgroundResource(R.drawable.blue_solid_circle);
					view_line2.setBackgroundResource(R.color.color_3397e7);
				} else {
					img_check2.setBackgroundResource(R.drawable.white_solid_circle);
					view_line2.setBackgroundResource(R.color.white);
				}
			}
			if(orderData.is_check_status_list.size() > 2 && orderData.is_check_status_list.get(2)!= null) {
				txt3.setText(orderData.is_check_status_list.get(2).status_label);
				if (orderData.is_check_status_list.get(2).is_check == 1) {
					img_check3.setBackgroundResource(R.drawable.checked_icon);
					view_line3.setBackgroundResource(R.color.color_3397e7);
				} else if (orderData.is_check_status_list.get(2).is_wait_for == 1) {
					img_check3.setBackgroundResource(R.drawable.blue_solid_circle);
					view_line3.setBackgroundResource(R.color.color_3397e7);
				} else {
					img_check3.setBackgroundResource(R.drawable.white_solid_circle);
					view_line3.setBackgroundResource(R.color.white);
				}
			}
			if(orderData.is_check_status_list.size() > 3 && orderData.is_check_status_list.get(3)!= null) {
				txt4.setText(orderData.is_check_status_list.get(3).status_label);
				if (orderData.is_check_status_list.get(3).is_check == 1) {
					img_check4.setBackgroundResource(R.drawable.checked_icon);
				} else if (orderData.is_check_status_list.get(3).is_wait_for == 1) {
					img_check4.setBackgroundResource(R.drawable.blue_solid_circle);
				} else {
					img_check4.setBackgroundResource(R.drawable.white_solid_circle);
				}
			}
		}

		// An exception while setting the store name is swallowed, so the rest of the form still
		// fills.
		try {
			tv_store_name.setText(orderData.store_name);
		} catch (Exception e) {

		}
		// 线下支付且不为线上支付才显示
		if (orderData.pay_method.equals(ONLINE_PAY)||orderData.pay_method.equals(ALIPAY_MOBILE)||orderData.pay_method.equals(WXPAY_APP)||orderData.pay_method.equals(WXPAY_APPV3)){
			ll_store.setVisibility(View.GONE);
		}else if (orderData.pay_method.equals(OFFLINE_PAY)) {
			ll_store.setVisibility(View.VISIBLE);
			tv_store_name.setText(orderData.store_name);
		}

		// A labor fee of zero or less is shown as +￥0.
		if (orderData.sub.labor_fee_amount > 0) {
			String laborFee=PriceUtils.optPrice2(orderData.sub.labor_fee_amount);
			tv_labor_fee.setText("+￥"+laborFee);
		}else{
			tv_labor_fee.setText("+￥0");
		}

		//红包不再显示
		ll_redpackets.setVisibility(View.GONE);

		// The three credits are summed with ArithUtil.add. For example, 5 in red packets, 10
		// recharged and 0 insurance cash back give 15.0, shown as "- ￥15.0". A total of 0 hides
		// the row.
		activityGold = ArithUtil.add(orderData.red_packet_price, orderData.recharge_amount);
		activityGold = ArithUtil.add(activityGold, orderData.insurance_return_cash_amount);
		if (activityGold != 0) {
			ll_recharge_amount.setVisibility(View.VISIBLE);
			tvActivityGold.setText("- ￥" + activityGold);
		} else {
			ll_recharge_amount.setVisibility(View.GONE);
		}

		// The coupon row appears only for a positive amount.
		if (orderData.coupon_amount > 0) {
			ll_coupon.setVisibility(View.VISIBLE);
			String coupon_amount=PriceUtils.optPrice2(orderData.coupon_amount);
			tv_coupon_price.setText("-￥"+coupon_amount);
		} else {
			ll_coupon.setVisibility(View.GONE);
		}

		String created_at = TimeRender.timeStamp2String2(orderData.created_at);
		tv_created_at.setText(created_at);

		// 既不能取消也不能支付时，隐藏操作栏
		if (orderData.is_could_cancel == 0 && orderData.is_could_pay == 0) {
			divider_line.setVisibility(View.GONE);
			ll.setVisibility(View.GONE);
		}

		// 按是否可取消、可支付显示对应按钮
		if (orderData.is_could_cancel == 1) {
			tv_cancel.setVisibility(View.VISIBLE);
		} else {
			tv_cancel.setVisibility(View.GONE);
		}
		if (orderData.is_could_pay == 1) {
			tv_pay.setVisibility(View.VISIBLE);
		} else {
			tv_pay.setVisibility(View.GONE);
		}

		// A null or empty item list leaves the items from the previous render in the adapter.
		if (orderData.sub.items != null && orderData.sub.items.size() > 0) {
			goodsList.clear();
			goodsList.addAll(orderData.sub.items);
			mAdapter.notifyDataSetChanged();
		}

		tv_pay_method.setText(orderData.pay_method_label);
		tv_pay_status.setText(orderData.status_label);
		// A value of 0 hides the payment-time row. Any other value is formatted through TimeRender
		// like the creation time.
		if (orderData.finish_payment_at == 0) {
			ll_finish_payment_at.setVisibility(View.GONE);
		} else {
			ll_finish_payment_at.setVisibility(View.VISIBLE);
			String payTime = TimeRender.timeStamp2String2(orderData.finish_payment_at);
			tv_pay_time.setText(payTime);
		}

		// Status codes are compared as strings. At most one of the refund, close and progress
		// panels ends up visible, and an unlisted code hides all three.
		if (orderData.status.equals("2000")) {
			// 显示退款进度
			ll_order_refund.setVisibility(View.VISIBLE);
			ll_order_close.setVisibility(View.GONE);
			ll_order_progress.setVisibility(View.GONE);

		} else if (orderData.status.equals("4000") || orderData.status.equals("5000")) {

			// 作废，已关闭
			ll_order_close.setVisibility(View.VISIBLE);
			ll_order_refund.setVisibility(View.GONE);
			ll_order_progress.setVisibility(View.GONE);

		} else if (orderData.status.equals("900") || orderData.status.equals("1000") || orderData.status.equals("3000")) {

			// 显示订单进度
			ll_order_progress.setVisibility(View.VISIBLE);
			ll_order_refund.setVisibility(View.GONE);
			ll_order_close.setVisibility(View.GONE);

		} else {

			// 其他状态不显示进度
			ll_order_progress.setVisibility(View.GONE);
			ll_order_refund.setVisibility(View.GONE);
			ll_order_close.setVisibility(View.GONE);

		}

	}

	/**
	 * Only the confirm button gets a listener here, so the cancel request starts only after the
	 * user confirms.
	 */
	private void showCanceldialog() {
		CommonDialog2 dialog = new CommonDialog2(this, "", "如您已使用优惠抵扣，取消后优惠过去将不可再使用。", "取消", "确定");
		dialog.setOnSureClickListener(new CommonDialog2.SureClickListener() {
			@Override
			public void onClick() {
				loadCancelOrder();
			}
		});
		dialog.show();
	}



	@Override
	public void onItemClick(View v, int position) {
		Intent intent4 = new Intent(this,AnnualcardInventoryActivity.class);
		intent4.putExtra("annualList", (Serializable)orderDetailData.sub.items);
		startActivity(intent4);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// On the back key's down event, back() and finish() run. The event is still passed to the
		// superclass afterwards.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
			back();
			finish();
		}
		return super.dispatchKeyEvent(event);
	}

	private void back() {
		// With tag 0 the order list is started first, so leaving this screen lands on the list.
		if (tag == 0) {
			startActivity(new Intent(this,
					AnnualCardOrderListActivity.class));
		}
		finish();
	}



}
