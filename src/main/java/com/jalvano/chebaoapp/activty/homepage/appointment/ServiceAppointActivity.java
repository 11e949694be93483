/*
 * Books a service package. It loads the package, the user's cars, the coupons usable for the order
 * and the pick-up fee. The user then picks a store, a time slot, a car, an optional home pick-up
 * address and a coupon, and the order is posted. Pickers are started for a result and their
 * answers arrive in onActivityResult, while network answers arrive in inner listener classes that
 * hold the activity and write its fields and views. Two broadcast receivers refresh the same
 * fields after login, car or address changes elsewhere. The shown total is recomputed from
 * memberPrice, extraFee and couponMoney, all kept as strings, and several row texts double as
 * state that onClick tests before acting.
 */
package com.jalvano.chebaoapp.activty.homepage.appointment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.jalvano.chebaoapp.CheBaoApplication;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.coupon.OrderCouponlistActivity;
import com.jalvano.chebaoapp.activity.login.LoginActivity;
import com.jalvano.chebaoapp.activity.my.MyAddressActivity;
import com.jalvano.chebaoapp.activity.packagesappointment.AppointmentResultActivity;
import com.jalvano.chebaoapp.activity.packagesappointment.OrderPaymentActivity;
import com.jalvano.chebaoapp.activity.packagesappointment.SelectappointtimeActivity;
import com.jalvano.chebaoapp.activty.my.MyCarActivity;
import com.jalvano.chebaoapp.model.CouponListData;
import com.jalvano.chebaoapp.model.CouponListType;
import com.jalvano.chebaoapp.model.CreateOrderData;
import com.jalvano.chebaoapp.model.CreateOrderType;
import com.jalvano.chebaoapp.model.MyAddressListData;
import com.jalvano.chebaoapp.model.MyAddressListType;
import com.jalvano.chebaoapp.model.MyCarListData;
import com.jalvano.chebaoapp.model.MyCarListType;
import com.jalvano.chebaoapp.model.PackageOrderData;
import com.jalvano.chebaoapp.model.PackageOrderType;
import com.jalvano.chebaoapp.model.TakeCarFeeType;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.ArithUtil;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.view.CheckSwitchButton;
import com.jalvano.chebaoapp.view.LoadingDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.orhanobut.hawk.Hawk;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceAppointActivity extends Activity implements OnClickListener {
	/**
	 * Request codes for the pickers; onActivityResult routes answers by them, so each must differ
	 * from the others.
	 */
	private static final int STORE_REQUEST = 1; // 选择门店
	private static final int ADDRESS_REQUEST = 2; // 选择地址
	private static final int CAR_REQUEST = 3; // 选择汽车
	public static final int SERVICE_TIME_REQUEST = 101; // 选择服务时间
	private static final int COUPON_REQUEST = 22; // 选择优惠券

	@ViewInject(R.id.top_title)
	private TextView titleText;
	@ViewInject(R.id.back)
	private Button backButton;

	@ViewInject(R.id.package_name)
	TextView packageNameText;

	@ViewInject(R.id.ll_shangmenquche)
	LinearLayout pickupLayout;
	@ViewInject(R.id.payment_mCheckSwithcButton)
	private CheckSwitchButton pickupSwitch; // 上门取车

	@ViewInject(R.id.ch_quche_xieyi)
	CheckBox agreementCheckBox; // 取车协议

	@ViewInject(R.id.rl_select_store)
	private LinearLayout storeLayout; // 选择门店
	@ViewInject(R.id.rl_select_service_time)
	private LinearLayout serviceTimeLayout; // 选择服务时间

	@ViewInject(R.id.tv_store)
	private TextView storeText;
	@ViewInject(R.id.tv_service_time)
	private TextView serviceTimeText;
	@ViewInject(R.id.ll_look_store_detail)
	private LinearLayout storeDetailLayout;
	@ViewInject(R.id.line)
	private View storeDetailLine; // 查看门店详情

	@ViewInject(R.id.iv_car_icon)
	ImageView carIcon;
	@ViewInject(R.id.tv_select_car)
	TextView selectCarText;
	@ViewInject(R.id.rl_select_car)
	private RelativeLayout selectCarLayout;

	@ViewInject(R.id.btn_appoint)
	private Button appointButton;
	@ViewInject(R.id.tv_price)
	TextView priceText;
	@ViewInject(R.id.iv_service_pic)
	ImageView servicePicView;
	@ViewInject(R.id.tv_total_money)
	TextView totalMoneyText;

	@ViewInject(R.id.rl_no_address)
	RelativeLayout noAddressLayout;
	@ViewInject(R.id.tv_no_address)
	TextView noAddressText;
	@ViewInject(R.id.tv_no_login)
	TextView noLoginText;
	@ViewInject(R.id.ll_modify_address)
	LinearLayout modifyAddressLayout;
	@ViewInject(R.id.tv_username)
	TextView usernameText;
	@ViewInject(R.id.tv_phone)
	TextView phoneText;
	@ViewInject(R.id.tv_address)
	TextView addressText;

	@ViewInject(R.id.tv_fee)
	TextView feeText;

	@ViewInject(R.id.ll_take_car)
	LinearLayout takeCarLayout;
	@ViewInject(R.id.line_take_car)
	View takeCarLine;
	@ViewInject(R.id.view_line1)
	View line1;
	@ViewInject(R.id.view_line2)
	View line2;
	@ViewInject(R.id.ll_take_car_treaty)
	private LinearLayout takeCarTreatyLayout;

	@ViewInject(R.id.rl_coupon)
	private RelativeLayout couponLayout;
	@ViewInject(R.id.tv_coupon_name)
	TextView couponNameText;
	@ViewInject(R.id.iv_coupon_icon)
	ImageView couponIcon;

	@ViewInject(R.id.tv_favourable_money)
	private TextView favourableMoneyText;

	AlertDialog alertDialog;
	LoadingDialog loadingDialog;
	CheBaoApplication app;

	ProgressDialog progressDialog;

	/**
	 * Holds only the last request started, since each fetch method overwrites it; onDestroy
	 * cancels whatever it holds then.
	 */
	private Request currentRequest;

	private String takeCarTreatyUrl = "http://wap.autoservice.example/protocol/take-car?from=app";

	/**
	 * packageId comes from the launching intent and is built into packageDetailUrl, then sent to
	 * the store, time and coupon pickers.
	 */
	private String packageId = "", storeId = "", storeName = "";
	/**
	 * The package price as text from the package answer; it stays empty until then, and every
	 * total computation checks for the empty string before parsing it as a float.
	 */
	String memberPrice = "";
	/**
	 * Filled from the package answer and sent to the store and time pickers and with the order.
	 */
	String serviceId = "";
	private String serviceType = "";
	String storeAddress = "", storeCode = "", packageName = "", carId = "",
			licenseProvince = "", licenseLetter = "", carLicense = "",
			carName = "";
	/**
	 * isLoggedIn starts from the stored isLogin flag and turns true on a loginSuccess broadcast.
	 * It decides whether the coupon row opens the picker or login, and what showNoAddress shows.
	 */
	boolean isPaying = false, isLoggedIn;
	/**
	 * Sent unchanged with every order this screen creates.
	 */
	private int orderType = 2;
	/**
	 * The time picker sets packageStoreDailyId and a store change clears it, so an order never
	 * carries a slot picked for another store. An empty couponCode means no coupon.
	 */
	private String packageStoreDailyId = "", remark = "", couponCode = "";
	/**
	 * Contact fields of the shown pick-up address, sent with the order; showNoAddress empties all
	 * of them.
	 */
	String address = "", phone = "", contact = "", carBrandLogo = "",
			addressId = "";
	/**
	 * Set in onClick right before createOrder: true when the switch is unchecked, which is when
	 * pick-up at home is asked for.
	 */
	private boolean needPickup;

	private String packageDetailUrl = "", userCarsUrl = "", takeCarFeeUrl = "",
			addressUrl = "", createOrderUrl = "";

	/**
	 * Coupons usable for this package; each coupon answer replaces the list, and the coupon picker
	 * receives it whole.
	 */
	List<CouponListData> couponList = new ArrayList<CouponListData>();
	private int couponPage = 1;
	private String couponUrl = "";

	int discountType = 0;
	private int pageIndex = 1, pageSize = 20;
	/**
	 * couponMoney is the chosen coupon's value and extraFee is the pick-up fee counted in the
	 * total; extraFee is emptied whenever the switch is checked.
	 */
	String couponMoney = "", extraFee = "";
	private String couponName = "";

	private MyCarListData selectedCar;
	DisplayImageOptions displayOptions = DisplayImageOptions.createSimple();
	/**
	 * The last fetched cars and addresses; each successful answer clears the list and refills it.
	 */
	List<MyCarListData> myCars = new ArrayList<MyCarListData>();
	List<MyAddressListData> addresses = new ArrayList<MyAddressListData>();

	/**
	 * One receiver object serves all login, car and finish actions and another serves all address
	 * actions; onReceive branches on the action, and onDestroy unregisters both.
	 */
	private BroadcastReceiver carReceiver = new CarActionReceiver(this);
	private BroadcastReceiver addressReceiver = new AddressActionReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_appoint);
		// Views must be injected before registerReceivers and initViews touch any annotated field.
		ViewUtils.inject(this);
		// Read before initViews, which builds packageDetailUrl from it.
		packageId = getIntent().getStringExtra("package_id");
		registerReceivers();
		initViews();
	}

	private void registerReceivers() {
		// Each filter names a single action and the same receiver object is passed with each, so
		// the car receiver gets six actions and the address receiver four.
		IntentFilter carFilter = new IntentFilter();
		carFilter.addAction("loginSuccess");
		registerReceiver(carReceiver, carFilter);

		IntentFilter finishFilter = new IntentFilter();
		finishFilter.addAction("finishActivity");
		registerReceiver(carReceiver, finishFilter);

		IntentFilter showFilter = new IntentFilter();
		showFilter.addAction("showMycar");
		registerReceiver(carReceiver, showFilter);

		IntentFilter isNullFilter = new IntentFilter();
		isNullFilter.addAction("carIsnull");
		registerReceiver(carReceiver, isNullFilter);

		IntentFilter modifyCarFilter = new IntentFilter();
		modifyCarFilter.addAction("modifyCar");
		registerReceiver(carReceiver, modifyCarFilter);

		IntentFilter delCarFilter = new IntentFilter();
		delCarFilter.addAction("delCar");
		registerReceiver(carReceiver, delCarFilter);

		IntentFilter addAddressFilter = new IntentFilter();
		addAddressFilter.addAction("addAddress");
		registerReceiver(addressReceiver, addAddressFilter);

		IntentFilter deleteAllFilter = new IntentFilter();
		deleteAllFilter.addAction("deleteAll");
		registerReceiver(addressReceiver, deleteAllFilter);

		IntentFilter delFilter = new IntentFilter();
		delFilter.addAction("delAddress");
		registerReceiver(addressReceiver, delFilter);

		IntentFilter modifyFilter = new IntentFilter();
		modifyFilter.addAction("modifyAddress");
		registerReceiver(addressReceiver, modifyFilter);

	}

	private void initViews() {

		// Every endpoint is built on the server base from CustomConfig; the package URL also
		// carries packageId and an expand=service_id query.
		userCarsUrl = CustomConfig.getServerip(this) + "/user-cars";
		takeCarFeeUrl = CustomConfig.getServerip(this) + "/take-car/fee";
		couponUrl = CustomConfig.getServerip(this)
				+ "/coupon-items/for-order";
		addressUrl = CustomConfig.getServerip(this) + "/user-addresses";
		createOrderUrl = CustomConfig.getServerip(this) + "/package-orders";
		packageDetailUrl = CustomConfig.getServerip(this)
				+ "/packages/"
				+ packageId + "?expand=service_id";

		// Login state decides which fetches run. The package always loads, cars and coupons load
		// only for a logged-in user, and a logged-out user sees the 请登录 marker that the car row
		// and btn_appoint test for.
		isLoggedIn = Hawk.get("isLogin", false);
		getPackageDetail();
		if (isLoggedIn) {
			getUserCarList();
			getCouponList();
		} else {
			selectCarText.setText("请登录");
		}

		titleText.setText("服务预约");
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);

		// 选择门店
		if (!storeText.getText().toString().equals("")) {
			// The store detail row shows here only if the store row already holds text;
			// onActivityResult shows it once a store is picked.
			storeDetailLayout.setVisibility(View.VISIBLE);
			storeDetailLine.setVisibility(View.VISIBLE);
		}
		storeLayout.setOnClickListener(this); // 选择门店
		serviceTimeLayout.setOnClickListener(this); // 选择服务时间
		selectCarLayout.setOnClickListener(this); // 选择汽车

		noAddressLayout.setOnClickListener(this); // 没有地址
		modifyAddressLayout.setOnClickListener(this); // 修改地址

		storeDetailLayout.setOnClickListener(this);
		takeCarTreatyLayout.setOnClickListener(this);

		appointButton.setOnClickListener(this);
		couponLayout.setOnClickListener(this); // 选择优惠券

		// 取车费
		getTakeCarFee();

		// 上门取车
		pickupSwitch.setChecked(true);
		// setChecked(true) runs before this listener is attached, so the screen starts without
		// pick-up and without the listener's address fetch or total update; only later toggles
		// reach the listener.
		pickupSwitch.setOnCheckedChangeListener(new PickupSwitchListener(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Umeng analytics is told of each resume here and each pause in onPause, in matching
		// pairs.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.ll_look_store_detail:
			Intent gotoStoreDetail = new Intent(this,
					SubbranchDetailActivity.class);
			gotoStoreDetail.putExtra("store_id", storeId);
			startActivity(gotoStoreDetail);
			break;

		case R.id.rl_select_car: // 选择汽车
			// The car row's text is its state: 请登录 when logged out, 请添加汽车 when the user has no
			// car, and otherwise the plate, which goes to MyCarActivity. Only that last branch
			// waits for a result.
			if (selectCarText.getText().toString().equals("请登录")) {// 未登录
				Intent intentLogin = new Intent(this, LoginActivity.class); 
				startActivity(intentLogin);
			} else if (selectCarText.getText().toString().equals("请添加汽车")) {// 已登录 未添加汽车
				Intent intentAddCar = new Intent(this,
						InquiryOtherCarActivity.class);
				intentAddCar.putExtra("tag", 4);
				startActivity(intentAddCar);
			} else {// 已登录 已添加汽车
				Intent gotoMycar = new Intent(this, MyCarActivity.class);
				gotoMycar.putExtra("car_license", selectCarText.getText()
						.toString().trim());
				gotoMycar.putExtra("tag", 1);
				startActivityForResult(gotoMycar, CAR_REQUEST);
			}
			break;

		case R.id.ll_take_car_treaty: // 取车协议
			Intent gotoTakeCarTreaty = new Intent(this,
					TakeCarTreatyActivity.class);
			gotoTakeCarTreaty.putExtra("tag", 0);
			gotoTakeCarTreaty.putExtra("URL", takeCarTreatyUrl);
			startActivity(gotoTakeCarTreaty);
			break;

		case R.id.back: // 返回
			// Leaving asks for confirmation through dialog type 2 rather than closing at once.
			showWarningDialog(2);
			break;

		case R.id.rl_select_store: // 选择门店
			gotoSelectStore();
			break;

		case R.id.rl_select_service_time: // 选择服务时间
			// A time slot is fetched for a store, so without a store the type 1 dialog shows
			// instead; its button leads to gotoSelectStore.
			if (storeText.getText().toString().equals("")) {
				showWarningDialog(1);
			} else {
				Intent gotoSelectTime = new Intent(this,
						SelectappointtimeActivity.class);
				gotoSelectTime.putExtra("package_id", packageId);
				gotoSelectTime.putExtra("store_id", storeId);
				gotoSelectTime.putExtra("service_id", serviceId);
				startActivityForResult(gotoSelectTime, SERVICE_TIME_REQUEST);
			}
			break;

		case R.id.rl_coupon: // 选择优惠券
			if (isLoggedIn) {
				Intent gotoCouponList = new Intent(this,
						OrderCouponlistActivity.class);
				// couponList is an ArrayList and so can travel as a Serializable extra; the
				// current couponCode is sent along, and the choice returns through COUPON_REQUEST.
				gotoCouponList.putExtra("data",
						(Serializable) couponList);
				gotoCouponList.putExtra("coupon_code", couponCode);
				gotoCouponList.putExtra("package_id", packageId);
				startActivityForResult(gotoCouponList, COUPON_REQUEST);
			} else {
				Intent gotoLogin = new Intent(this, LoginActivity.class);
				startActivity(gotoLogin);
			}
			break;

		case R.id.ll_modify_address: // 修改地址
			Intent modifyAddressIntent = new Intent(this,
					MyAddressActivity.class);
			// The shown addressId goes with the request; the address chosen comes back through
			// ADDRESS_REQUEST.
			modifyAddressIntent.putExtra("addressId", addressId);
			modifyAddressIntent.putExtra("from", 0);
			modifyAddressIntent.putExtra("tag", 0);
			startActivityForResult(modifyAddressIntent, ADDRESS_REQUEST);
			break;

		case R.id.rl_no_address: // 请添加地址
			// showNoAddress hides noAddressText for a logged-out user, so a GONE noAddressText
			// marks that state and the row opens login instead of the address screen.
			if (noAddressText.getVisibility() == View.GONE) {// 未登录
				Intent intentLogin = new Intent(this, LoginActivity.class);
				startActivity(intentLogin);
			} else {// 已登录 未添加地址
				Intent intentAddAddress = new Intent(this,
						MyAddressActivity.class);
				intentAddAddress.putExtra("tag", 0);
				intentAddAddress.putExtra("from", 0);
				startActivityForResult(intentAddAddress, ADDRESS_REQUEST);
			}
			break;

		case R.id.btn_appoint: // 确认预约
			// Checks run in this order and stop at the first that fails: store, time, then the car
			// row's marker texts. The pick-up choice is only looked at once all of them pass.
			if (storeText.getText().toString().equals("")) {
				Toast.makeText(this, "请选择门店", Toast.LENGTH_SHORT).show();
			} else if (serviceTimeText.getText().toString().equals("")) {
				Toast.makeText(this, "请选择服务时间", Toast.LENGTH_SHORT).show();
			} else if (selectCarText.getText().toString().equals("请选择汽车")) {
				Toast.makeText(this, "请选择汽车", Toast.LENGTH_SHORT).show();
			} else if (selectCarText.getText().toString().equals("请登录")) {
				Toast.makeText(this, "请登录", Toast.LENGTH_SHORT).show();
			} else if (selectCarText.getText().toString().equals("请添加汽车")) {
				Toast.makeText(this, "请添加汽车", Toast.LENGTH_SHORT).show();
			} else {
				// Unchecked means pick-up at home, which needs an address; a visible no-address
				// row means none is chosen, so no order is sent. With the switch checked, no
				// address is required.
				if(!pickupSwitch.isChecked()){
					if(noAddressLayout.getVisibility()==View.VISIBLE){
						Toast.makeText(this, "请添加上门取车地址", Toast.LENGTH_SHORT).show();
						return;
					}
					needPickup = true;
					createOrder();
				}else{
					needPickup = false;
					createOrder();
				}
			}
			break;

		default:
			break;
		}

	}

	private void createOrder() {
		// The progress dialog stays up until one of the two order listeners dismisses it. The
		// request carries the slot, service, car, pick-up contact, coupon and pick-up flag
		// gathered so far.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在生成预约订单...");
		progressDialog.show();
		currentRequest = NetRequest.createOrders(this, needPickup, createOrderUrl,
				packageStoreDailyId, serviceId, "", "", "", carId, address, phone, contact,
				addressId, orderType, couponCode, 0,
				new CreateOrderSuccessListener(this),
				new CreateOrderErrorListener(this), CreateOrderType.class);
	}

	/**
	 * 获取汽车列表
	 */
	final void getUserCarList() {
		// UserCarsSuccessListener chooses and shows a car from the answer.
		currentRequest = NetRequest.getUserCarList(userCarsUrl,
				new UserCarsSuccessListener(this),
				new UserCarsErrorListener(this));
	}

	/**
	 * 获取地址列表
	 */
	final void getAddressList() {
		// Fetches the addresses from addressUrl; MyCarsSuccessListener shows the default address,
		// else the first, or the empty state.
		currentRequest = NetRequest.getMycarList(this, addressUrl,
				new MyCarsSuccessListener(this), new MyCarsErrorListener(this));
	}

	/**
	 * 订单可用优惠券
	 */
	final void getCouponList() {
		// Asks for page couponPage of the coupons for this package; CouponSuccessListener keeps
		// them for the picker.
		currentRequest = NetRequest.couponItemforOrder(this, couponUrl,
				couponPage, packageId, "", "", "", new CouponSuccessListener(this),
				new CouponErrorListener(this));
	}

	/**
	 * 取车费
	 */
	private void getTakeCarFee() {
		// Fetched once at start, whatever the switch says, so the fee is usually on feeText by the
		// time pick-up is switched on.
		currentRequest = NetRequest.takeCarfee(this, takeCarFeeUrl,
				new TakeCarFeeSuccessListener(this),
				new TakeCarFeeErrorListener(this), TakeCarFeeType.class);
	}

	/**
	 * 提示对话框
	 */
	private void showWarningDialog(int type) {
		// Both dialog types share one layout. Type 1 hides the left text and makes the right one
		// 确定; type 2 uses the left for 退出 and the right for 取消.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = View
				.inflate(this, R.layout.dialog_rescue_cancle_warnning, null);
		builder.setView(view);
		TextView dialog_message_text = (TextView) view
				.findViewById(R.id.tv_dialog_message);
		TextView dialog_waiting_text = (TextView) view
				.findViewById(R.id.tv_waiting);
		TextView dialog_cancle_text = (TextView) view
				.findViewById(R.id.tv_cancle);
		if (type == 1) {
			dialog_waiting_text.setVisibility(View.GONE);
			dialog_cancle_text.setText("确定");
			dialog_message_text.setText("请先选择服务门店，以便服务人员提前安排准备");
		} else if (type == 2) {
			dialog_cancle_text.setVisibility(View.VISIBLE);
			dialog_waiting_text.setText("退出");
			dialog_cancle_text.setText("取消");
			dialog_message_text.setText("你尚未完成服务预约，要退出此次操作");
		}

		// 退出
		dialog_waiting_text.setOnClickListener(new ExitDialogListener(this,
				type));
		// 取消
		dialog_cancle_text.setOnClickListener(new CancelDialogListener2(this,
				type));
		// alertDialog is overwritten on each call; the button listeners dismiss whatever it holds
		// when clicked, which is the dialog just built.
		alertDialog = builder.create();
		alertDialog.show();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A picker that ends without a result intent gives null data, and then nothing changes.
		if (data != null) {
			switch (requestCode) {
			case STORE_REQUEST: // 选择门店
				String newStoreId = data.getStringExtra("store_id");
				// A different or missing store drops the chosen slot and its text, since slots
				// were picked for a store; picking the same store again keeps them. E.g. store 5
				// with a slot, then store 7 chosen: the slot is cleared; store 5 again: it is
				// kept.
				if (newStoreId == null || !newStoreId.equals(storeId)) {
					packageStoreDailyId = "";
					serviceTimeText.setText("");
				}
				storeId = newStoreId;
				storeName = data.getStringExtra("store_name");
				storeText.setText(storeName);
				storeDetailLayout.setVisibility(View.VISIBLE);
				storeDetailLine.setVisibility(View.VISIBLE);
				break;

			case ADDRESS_REQUEST: // 选择地址
				// A null address leaves the current one in place.
				MyAddressListData address = (MyAddressListData) data
						.getSerializableExtra("address");
				if (address != null) {
					if (modifyAddressLayout.getVisibility() == View.GONE)
						modifyAddressLayout.setVisibility(View.VISIBLE);
					if (noAddressLayout.getVisibility() == View.VISIBLE)
						noAddressLayout.setVisibility(View.GONE);
					// The row shows province, city, district and street joined, but only the
					// street part is kept in this.address for the order.
					addressText.setText(address.area_province.name
							+ address.area_city.name
							+ address.area_district.name + address.address);
					usernameText.setText(address.contact);
					phoneText.setText(address.phone);
					addressId = address.id;

					this.address = address.address;
					this.contact = address.contact;
					this.phone = address.phone;

				}
				break;

			case CAR_REQUEST: // 选择汽车
				// Sets the same fields as showCar, from the car the picker returned under carData.
				selectedCar = (MyCarListData) data
						.getSerializableExtra("carData");
				selectCarText.setText(selectedCar.license_province
						+ selectedCar.license_letter + selectedCar.car_license);
				carId = selectedCar.id;
				licenseProvince = selectedCar.license_province;
				licenseLetter = selectedCar.license_letter;
				carLicense = selectedCar.car_license;

				carBrandLogo = selectedCar.car_brand_logo;
				ImageLoader.getInstance().displayImage(carBrandLogo, carIcon, displayOptions);
				break;

			case COUPON_REQUEST: // 选择优惠券
				// The picker's back answer (34) carries no coupon: read as none chosen.
				couponCode = data.hasExtra("coupon_code") ? data.getStringExtra("coupon_code") : "";
				// A missing extra becomes the empty string, which the check below treats as no
				// coupon.
				couponName = data.hasExtra("coupon_name") ? data.getStringExtra("coupon_name") : "";
				couponNameText.setText(couponName);
				couponMoney = data.hasExtra("coupon_money") ? data.getStringExtra("coupon_money") : "";
				// If the code, name or money is empty, there is no coupon: the discount text is
				// cleared and the row reads 未使用 in place of the name just set.
				if (couponCode.equals("") || couponName.equals("")
						|| couponMoney.equals("")) {
					favourableMoneyText.setText("");
					// An empty extraFee means no pickup fee is known, and an empty member price
					// means the package is not loaded, so the total is the member price on its
					// own. Otherwise both are parsed as floats and added.
					if (extraFee.equals("") || memberPrice.equals("")) {
						totalMoneyText.setText("" + memberPrice);
					} else {
						// E.g. price 100 and fee 20 go through ArithUtil.add, and the total shown
						// is ArithUtil.round of that.
						float ddMoney = ArithUtil.add(
								Float.valueOf(memberPrice),
								Float.valueOf(extraFee));
						totalMoneyText.setText("" + ArithUtil.round(ddMoney));
					}
					couponNameText.setText("未使用");

				} else if (memberPrice.equals("")) {
					// Without the member price no total can be worked out yet.
					favourableMoneyText.setText("");
				} else {
					// Both strings must parse as floats here, and the coupon is capped at the
					// price. E.g. price 100, fee 20, coupon 150: the total shows the fee alone as
					// 20.0 and the discount as ￥100. With a coupon of 30: the discount is ￥30 and
					// the total is ArithUtil.sub(ArithUtil.add(100, 20), 30), rounded.
					float prices = Float.valueOf(memberPrice);
					float prices2 = Float.valueOf(couponMoney);
					float ddMoney = 0;
					if (!extraFee.equals("")) {
						ddMoney = Float.valueOf(extraFee);
					}
					if (prices < prices2) {
						totalMoneyText.setText("" + ddMoney);
						favourableMoneyText.setText("已优惠 ￥" + memberPrice);
					} else {
						favourableMoneyText.setText("已优惠 ￥" + couponMoney);
						float coupuanPrice = ArithUtil.sub(
								ArithUtil.add(prices, ddMoney), prices2);
						totalMoneyText.setText(""
								+ ArithUtil.round(coupuanPrice));
					}
				}
				break;

			case SERVICE_TIME_REQUEST: // 选择服务时间
				// The slot id that the order needs comes with its date and time, which are shown
				// joined by two spaces.
				packageStoreDailyId = data
						.getStringExtra("package_store_daily_id");
				String storeDate = data.getStringExtra("date");
				String storeTime = data.getStringExtra("time");
				serviceTimeText.setText(storeDate + "  " + storeTime);
				break;

			default:
				break;
			}
		}
	}

	/**
	 * 获取套餐详情
	 */
	private void getPackageDetail() {
		// The loading dialog stays up until one of the two package listeners dismisses it.
		loadingDialog = LoadingDialog.show(this, "加载中...", true, null);
		currentRequest = NetRequest.packageDetail(this, isLoggedIn, packageDetailUrl, packageId, "",
				new PackageDetailSuccessListener(this),
				new PackageDetailErrorListener(this), PackageOrderType.class);
	}

	/**
	 * 跳到选择门店页面
	 */
	final void gotoSelectStore() {
		// Passes the package details along; the store chosen comes back through STORE_REQUEST.
		Intent intent = new Intent(ServiceAppointActivity.this,
				AppointmentWashCarActivity.class);
		intent.putExtra("package_id", packageId);
		intent.putExtra("package_name", packageName);
		intent.putExtra("member_price", memberPrice);
		intent.putExtra("service_id", serviceId);
		intent.putExtra("serviceType", serviceType);
		startActivityForResult(intent, STORE_REQUEST);
	}

	/**
	 * 优惠券
	 */
	private void initCoupon() {
		// A coupon chosen before this screen is read from the application object and applied only
		// when its code, name and money are all non-empty. This runs from the package answer after
		// memberPrice is set, because the math below parses memberPrice.
		app = CheBaoApplication.getInstance();
		couponCode = app.getCouponCode();
		couponName = app.getCouponName();
		couponMoney = app.getCouponMoney();
		System.out.println("传的数据--->" + couponCode + "," + couponName + ","
				+ couponMoney);
		if (couponCode != null && !couponCode.equals("") && couponName != null && !couponName.equals("")
				&& couponMoney != null && !couponMoney.equals("")) {
			couponIcon.setBackgroundResource(R.drawable.coupon_used);
			couponNameText.setText(couponName);

			// Same rule as onActivityResult: the coupon is capped at the price, and the pick-up
			// fee is added when extraFee is set.
			float prices = Float.valueOf(memberPrice);
			float prices2 = Float.valueOf(couponMoney);
			float ddMoney = 0;
			if (!extraFee.equals("")) {
				ddMoney = Float.valueOf(extraFee);
			}
			if (prices < prices2) {
				totalMoneyText.setText("" + ddMoney);
				favourableMoneyText.setText("已优惠 ￥" + memberPrice);
			} else {
				favourableMoneyText.setText("已优惠 ￥" + couponMoney);
				float couponPrice = ArithUtil.sub(ArithUtil.add(prices,
						ddMoney), prices2);
				totalMoneyText.setText("" + ArithUtil.round(couponPrice));
			}
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the key-down half of BACK opens the exit dialog, so one press shows it once; the
		// event still goes on to super.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			showWarningDialog(2);
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the most recent request is cancelled. Every fetch overwrites currentRequest, so
		// earlier requests started in initViews can still deliver after destroy.
		if (currentRequest != null) {
			currentRequest.cancel();
		}
		// An order may still be pending, so its dialog is dismissed before the window goes.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// Both receivers are registered in onCreate, so both are unregistered here.
		unregisterReceiver(carReceiver);
		unregisterReceiver(addressReceiver);
	}

	/** Shows a car of the user's: its plate and brand logo, and keeps it for the order. */
	final void showCar(MyCarListData car) {
		selectedCar = car;
		selectCarText.setText(car.license_province + car.license_letter + car.car_license);
		// carId is what createOrder sends; the plate parts are kept apart as well as joined on the
		// row.
		carId = car.id;
		licenseProvince = car.license_province;
		licenseLetter = car.license_letter;
		carLicense = car.car_license;
		carBrandLogo = car.car_brand_logo;
		ImageLoader.getInstance().displayImage(carBrandLogo, carIcon, displayOptions);
	}

	/** Shows a pick-up address in place of the no-address row, and keeps it for the order. */
	final void showAddress(MyAddressListData address) {
		// Swaps the no-address row for the address row, so btn_appoint's visibility check then
		// finds an address.
		noAddressLayout.setVisibility(View.GONE);
		modifyAddressLayout.setVisibility(View.VISIBLE);
		addressText.setText(address.area_province.name + address.area_city.name
				+ address.area_district.name + address.address);
		usernameText.setText(address.contact);
		phoneText.setText(address.phone);
		addressId = address.id;
		this.address = address.address;
		this.contact = address.contact;
		this.phone = address.phone;
	}

	/** The no-address row: "please add" when logged in, "please log in" otherwise. */
	final void showNoAddress() {
		// Clearing addressId also lets AddressActionReceiver adopt the next address that is added.
		addressId = "";
		address = "";
		contact = "";
		phone = "";
		modifyAddressLayout.setVisibility(View.GONE);
		noAddressLayout.setVisibility(View.VISIBLE);
		// Exactly one of the two texts shows; a click on the row tells login from add-address by
		// noAddressText being GONE.
		noAddressText.setVisibility(isLoggedIn ? View.VISIBLE : View.GONE);
		noLoginText.setVisibility(isLoggedIn ? View.GONE : View.VISIBLE);
	}

	/** The total by the rule of onActivityResult: price plus pick-up fee, less the coupon. */
	final void showTotal() {
		// There is nothing to total before the package arrives. No branch touches
		// favourableMoneyText. E.g. price 100, fee 20, no coupon: ArithUtil.add(100, 20), rounded;
		// coupon 150: the fee alone, 20.0; coupon 30: that sum less 30 through ArithUtil.sub.
		if (memberPrice == null || memberPrice.equals("")) {
			return;
		}
		float prices = Float.valueOf(memberPrice);
		float ddMoney = extraFee.equals("") ? 0 : Float.valueOf(extraFee);
		if (couponMoney == null || couponMoney.equals("")) {
			totalMoneyText.setText(ArithUtil.round(ArithUtil.add(prices, ddMoney)));
		} else if (prices < Float.valueOf(couponMoney)) {
			totalMoneyText.setText("" + ddMoney);
		} else {
			totalMoneyText.setText(ArithUtil.round(ArithUtil.sub(
					ArithUtil.add(prices, ddMoney), Float.valueOf(couponMoney))));
		}
	}

	/**
	 * Login, cars changed elsewhere and the end of an order ("finishActivity"): reloads the cars
	 * (and coupons after a login), or closes this screen.
	 */
	private class CarActionReceiver extends BroadcastReceiver {
		private final ServiceAppointActivity activity;

		CarActionReceiver(ServiceAppointActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// After login the cars and coupons are fetched, and the addresses too if pick-up is on
			// (switch unchecked), since only then is an address row in use.
			if ("loginSuccess".equals(action)) {
				activity.isLoggedIn = true;
				activity.getUserCarList();
				activity.getCouponList();
				if (!activity.pickupSwitch.isChecked()) {
					activity.getAddressList();
				}
			} else if ("finishActivity".equals(action)) {
				activity.finish();
			} else if ("carIsnull".equals(action)) {
				activity.carId = "";
				activity.selectCarText.setText("请添加汽车");
			} else if ("showMycar".equals(action) || "modifyCar".equals(action)
					|| "delCar".equals(action)) {
				// Any other car change refetches the list, which picks the default car again, else
				// the first.
				activity.getUserCarList();
			}
		}
	}

	/** Addresses added, changed or deleted in the address screens. */
	private class AddressActionReceiver extends BroadcastReceiver {
		private final ServiceAppointActivity activity;

		AddressActionReceiver(ServiceAppointActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("addAddress".equals(action)) {
				MyAddressListData added = (MyAddressListData) intent.getSerializableExtra("myAddressData");
				// A new address is taken only when none is shown, so an existing choice is not
				// replaced.
				if (added != null && activity.addressId.equals("")) {
					activity.showAddress(added);
				}
			} else if ("modifyAddress".equals(action)) {
				MyAddressListData changed = (MyAddressListData) intent.getSerializableExtra("myAddressData");
				// A change matters only to the address on screen.
				if (changed != null && activity.addressId.equals(changed.id)) {
					activity.showAddress(changed);
				}
			} else if ("deleteAll".equals(action)) {
				activity.showNoAddress();
			} else if ("delAddress".equals(action)) {
				// When the shown address is deleted, the list is refetched, so the default or
				// first remaining one replaces it; an empty list leads to showNoAddress.
				if (activity.addressId.equals(intent.getStringExtra("addressId"))) {
					activity.getAddressList();
				}
			}
		}
	}

	/** Unchecked asks for pick-up at home: shows the address, fee and agreement rows and adds the fee. */
	private class PickupSwitchListener implements CompoundButton.OnCheckedChangeListener {
		private final ServiceAppointActivity activity;

		PickupSwitchListener(ServiceAppointActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Checked means no pick-up, so the fee leaves the total. Unchecked means the fee
			// copied from feeText counts, and the address row is filled from the server or set to
			// its empty state.
			if (isChecked) {
				activity.takeCarLayout.setVisibility(View.GONE);
				activity.extraFee = "";
			} else {
				activity.takeCarLayout.setVisibility(View.VISIBLE);
				activity.extraFee = activity.feeText.getText().toString();
				if (activity.isLoggedIn) {
					activity.getAddressList();
				} else {
					activity.showNoAddress();
				}
			}
			// Recomputed after each toggle, so the fee is added when the switch goes off and
			// dropped when it goes back on.
			activity.showTotal();
		}
	}

	/** The package: its name, picture and price, and the service it belongs to. */
	private class PackageDetailSuccessListener implements Response.Listener<PackageOrderType> {
		private final ServiceAppointActivity activity;

		PackageDetailSuccessListener(ServiceAppointActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onResponse(PackageOrderType response) {
			// Dismissed first, so the dialog closes whatever the answer says.
			activity.loadingDialog.dismiss();
			PackageOrderData data = response.data;
			if ("true".equals(response.success)) {
				if (data != null) {
					activity.packageName = data.package_name;
					activity.memberPrice = data.member_price;
					activity.serviceId = data.service_id;
					activity.packageNameText.setText(data.package_name);
					activity.priceText.setText("￥" + data.member_price);
					// The total starts as the bare price; initCoupon then works it out again if a
					// coupon was carried in.
					activity.totalMoneyText.setText(data.member_price);
					ImageLoader.getInstance().displayImage(data.thumb_url, activity.servicePicView,
							activity.displayOptions);
					activity.initCoupon();
				}
			} else if (data != null) {
				Toast.makeText(activity, data.message, Toast.LENGTH_SHORT).show();
			}
		}
	}

	private class PackageDetailErrorListener implements Response.ErrorListener {
		private final ServiceAppointActivity activity;

		PackageDetailErrorListener(ServiceAppointActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			activity.loadingDialog.dismiss();
			Toast.makeText(activity, activity.getResources().getString(R.string.request_error),
					Toast.LENGTH_SHORT).show();
		}
	}

	/** The user's cars: the default one (else the first) is shown; none asks to add one. */
	private class UserCarsSuccessListener implements Response.Listener<String> {
		private final ServiceAppointActivity activity;

		UserCarsSuccessListener(ServiceAppointActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onResponse(String response) {
			// The raw text is parsed twice: once as JSON only to check success, then by Gson into
			// the list.
			JSONObject json;
			try {
				json = new JSONObject(response);
			} catch (JSONException e) {
				e.printStackTrace();
				return;
			}
			if (!json.optString("success").equals("true")) {
				return;
			}
			List<MyCarListData> cars = new Gson().fromJson(response, MyCarListType.class).data;
			activity.myCars.clear();
			// No car clears carId and shows the marker text that the car row and btn_appoint test
			// for.
			if (cars == null || cars.isEmpty()) {
				activity.carId = "";
				activity.selectCarText.setText("请添加汽车");
				return;
			}
			activity.myCars.addAll(cars);
			// The first car with is_default 1 wins, else the first car; e.g. cars A(0), B(1), C(1)
			// show B.
			MyCarListData chosen = cars.get(0);
			for (MyCarListData car : cars) {
				if (car.is_default == 1) {
					chosen = car;
					break;
				}
			}
			activity.showCar(chosen);
		}
	}

	private class UserCarsErrorListener implements Response.ErrorListener {
		private final ServiceAppointActivity activity;

		UserCarsErrorListener(ServiceAppointActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			// The car row keeps what it showed before; only a toast appears.
			Toast.makeText(activity, activity.getResources().getString(R.string.request_error),
					Toast.LENGTH_SHORT).show();
		}
	}

	/** The user's addresses (getAddressList): the default one (else the first) is the pick-up address. */
	private class MyCarsSuccessListener implements Response.Listener<String> {
		private final ServiceAppointActivity activity;

		MyCarsSuccessListener(ServiceAppointActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onResponse(String response) {
			JSONObject json;
			try {
				json = new JSONObject(response);
			} catch (JSONException e) {
				e.printStackTrace();
				return;
			}
			if (!json.optString("success").equals("true")) {
				return;
			}
			// These are addresses from getAddressList; an empty list shows the no-address row.
			List<MyAddressListData> list = new Gson().fromJson(response, MyAddressListType.class).data;
			activity.addresses.clear();
			if (list == null || list.isEmpty()) {
				activity.showNoAddress();
				return;
			}
			activity.addresses.addAll(list);
			// Same choice as for cars: the first address with is_default 1, else the first.
			MyAddressListData chosen = list.get(0);
			for (MyAddressListData item : list) {
				if (item.is_default == 1) {
					chosen = item;
					break;
				}
			}
			activity.showAddress(chosen);
		}
	}

	private class MyCarsErrorListener implements Response.ErrorListener {
		private final ServiceAppointActivity activity;

		MyCarsErrorListener(ServiceAppointActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			Toast.makeText(activity, activity.getResources().getString(R.string.request_error),
					Toast.LENGTH_SHORT).show();
		}
	}

	/** The coupons this order can use: kept for the coupon picker, their count shown on the row. */
	private class CouponSuccessListener implements Response.Listener<String> {
		private final ServiceAppointActivity activity;

		CouponSuccessListener(ServiceAppointActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onResponse(String response) {
			JSONObject json;
			try {
				json = new JSONObject(response);
			} catch (JSONException e) {
				e.printStackTrace();
				return;
			}
			if (!json.optString("success").equals("true")) {
				return;
			}
			// The list is replaced, not appended to.
			List<CouponListData> list = new Gson().fromJson(response, CouponListType.class).data;
			activity.couponList.clear();
			if (list != null) {
				activity.couponList.addAll(list);
			}
			// The count shows only while no coupon is chosen, so a chosen coupon's name stays;
			// e.g. 3 coupons read 3张可用, none reads 无可用优惠券.
			if (activity.couponCode == null || activity.couponCode.equals("")) {
				activity.couponNameText.setText(activity.couponList.isEmpty() ? "无可用优惠券"
						: activity.couponList.size() + "张可用");
			}
		}
	}

	private class CouponErrorListener implements Response.ErrorListener {
		private final ServiceAppointActivity activity;

		CouponErrorListener(ServiceAppointActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			Toast.makeText(activity, activity.getResources().getString(R.string.request_error),
					Toast.LENGTH_SHORT).show();
		}
	}

	/** The pick-up fee, shown on its row; added to the total once pick-up is asked for. */
	private class TakeCarFeeSuccessListener implements Response.Listener<TakeCarFeeType> {
		private final ServiceAppointActivity activity;

		TakeCarFeeSuccessListener(ServiceAppointActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onResponse(TakeCarFeeType response) {
			// All three checks must pass before anything changes; otherwise feeText is left
			// untouched.
			if ("true".equals(response.success) && response.data != null && response.data.fee != null) {
				activity.feeText.setText(response.data.fee);
				// If pick-up is already on when the fee arrives, the fee enters the total now;
				// otherwise the switch listener copies it from feeText later.
				if (!activity.pickupSwitch.isChecked()) {
					activity.extraFee = response.data.fee;
					activity.showTotal();
				}
			}
		}
	}

	private class TakeCarFeeErrorListener implements Response.ErrorListener {
		private final ServiceAppointActivity activity;

		TakeCarFeeErrorListener(ServiceAppointActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			// The fee row and the total keep their current values; only a toast appears.
			Toast.makeText(activity, activity.getResources().getString(R.string.request_error),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The order made: one with an amount left to pay goes to payment, else the booking is done
	 * (as the newer PackageAppointActivity); an expired login goes to login.
	 */
	private class CreateOrderSuccessListener implements Response.Listener<CreateOrderType> {
		private final ServiceAppointActivity activity;

		CreateOrderSuccessListener(ServiceAppointActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onResponse(CreateOrderType response) {
			// Dismissed before anything else, so the dialog closes even on an answer without data.
			activity.progressDialog.dismiss();
			CreateOrderData orderData = response.data;
			if (orderData == null) {
				return;
			}
			if ("true".equals(response.success)) {
				float needPay = 0;
				try {
					// need_pay_price is text; a value that does not parse leaves needPay at 0, so
					// the result screen opens. E.g. 12.5 opens payment and 0.00 opens the result
					// screen.
					needPay = Float.parseFloat(orderData.need_pay_price.trim());
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				Intent intent;
				if (needPay > 0) {
					intent = new Intent(activity, OrderPaymentActivity.class);
					intent.putExtra("tag", OrderPaymentActivity.APPOINT_IN);
				} else {
					intent = new Intent(activity, AppointmentResultActivity.class);
				}
				intent.putExtra("order", orderData);
				activity.startActivity(intent);
			} else if ("401".equals(orderData.status)) {
				Toast.makeText(activity, "请重新登录", Toast.LENGTH_SHORT).show();
				activity.startActivity(new Intent(activity, LoginActivity.class));
			} else {
				Toast.makeText(activity, orderData.message, Toast.LENGTH_SHORT).show();
			}
		}
	}

	private class CreateOrderErrorListener implements Response.ErrorListener {
		private final ServiceAppointActivity activity;

		CreateOrderErrorListener(ServiceAppointActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			// Closes the progress dialog that createOrder opened, then toasts.
			activity.progressDialog.dismiss();
			Toast.makeText(activity, activity.getResources().getString(R.string.request_error),
					Toast.LENGTH_SHORT).show();
		}
	}

	/** The dialog's left button: "退出" leaves the booking (type 2). */
	private class ExitDialogListener implements OnClickListener {
		private final ServiceAppointActivity activity;
		private final int type;

		ExitDialogListener(ServiceAppointActivity activity, int type) {
			this.activity = activity;
			this.type = type;
		}

		@Override
		public void onClick(View v) {
			activity.alertDialog.dismiss();
			// Type 1 hides this button, so only type 2 reaches it and leaves the screen.
			if (type == 2) {
				activity.finish();
			}
		}
	}

	/** The dialog's right button: "确定" on the store notice (type 1), "取消" stays (type 2). */
	private class CancelDialogListener2 implements OnClickListener {
		private final ServiceAppointActivity activity;
		private final int type;

		CancelDialogListener2(ServiceAppointActivity activity, int type) {
			this.activity = activity;
			this.type = type;
		}

		@Override
		public void onClick(View v) {
			activity.alertDialog.dismiss();
			// Type 1 goes on to the store picker; type 2 only closes the dialog and stays on the
			// screen.
			if (type == 1) {
				activity.gotoSelectStore();
			}
		}
	}
}
