/*
 * Builds the account page: a header that switches between logged-in and logged-out layouts, a
 * badge for new coupons, order counters, and a grid of rows that open other screens. Most rows
 * check the login flag and open the login screen when it is false. The Android lifecycle sets the
 * order: onCreateView inflates the layout, onActivityCreated takes the context, registers the
 * receiver and binds views, onResume refreshes order status and the coupon badge, and onDestroy
 * undoes the receiver, the last request and the dialog. Network listeners and the broadcast
 * receiver get this fragment as their reference.
 */
package com.jalvano.chebaoapp.activty.homepage;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activty.annualcard.Card_SelectCarActivity;
import com.jalvano.chebaoapp.activty.coupon.CouponlistActivity;
import com.jalvano.chebaoapp.activty.my.AppointmentOrderActivity;
import com.jalvano.chebaoapp.activty.my.CarServiceNoteActivity;
import com.jalvano.chebaoapp.activty.my.GoodsOrderActivity;
import com.jalvano.chebaoapp.activty.my.LoginActivity;
import com.jalvano.chebaoapp.activty.my.MyAddressActivity;
import com.jalvano.chebaoapp.activty.my.MyCarActivity;
import com.jalvano.chebaoapp.activty.my.MyDataActivity;
import com.jalvano.chebaoapp.activty.my.MyMessageActivity;
import com.jalvano.chebaoapp.activty.my.MyRechargeActivity;
import com.jalvano.chebaoapp.activty.my.RechargeActivity;
import com.jalvano.chebaoapp.activty.my.SettingActivity;
import com.jalvano.chebaoapp.model.UserInfoData;
import com.jalvano.chebaoapp.model.UserInfoType;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.utils.SPHelper;
import com.jalvano.chebaoapp.view.DefineProgressDialog;
import com.jalvano.chebaoapp.view.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MyFragment extends Fragment implements View.OnClickListener {

	public static final String TAG = MyFragment.class.getSimpleName();

	/**
	 * Host activity, set in onActivityCreated and null before it; later code casts it to Activity
	 * for transition animations.
	 */
	Context context;
	/**
	 * Holds only the most recently started request, because loadUserInfo and loadOrderStatus both
	 * assign it; onDestroy cancels just this one.
	 */
	private Request request;
	UserInfoData userInfo;
	DefineProgressDialog progressDialog;
	private View rootView;

	private RelativeLayout myCarLayout, consumptionNotesLayout,
			carServiceLayout, myMessageLayout, myAddressLayout,
			myRechargeLayout;
	private RelativeLayout annualCardLayout;
	private RelativeLayout couponLayout;
	private RelativeLayout prePayLayout;
	private RelativeLayout preReceiveLayout;
	private RelativeLayout preEvaluateLayout;
	private RelativeLayout refundLayout;
	private RelativeLayout appointmentOrdersLayout;
	private Button loginButton;
	TextView userNameText, memberTypeText, balanceText;
	LinearLayout loggedInLayout;
	LinearLayout notLoggedInLayout;
	private Button rechargeButton;
	private Button registerButton;
	RoundImageView userPhotoView;
	private ImageButton settingButton;
	TextView waitPayNumberText;
	TextView waitShipNumberText;
	TextView waitCommentNumberText;
	ImageView couponNewIcon;

	/**
	 * Read once in initViews from the "login" preference; every login check in onClick uses this
	 * field.
	 */
	boolean loggedIn;

	public String httpMethod = "GET";
	/**
	 * Empty until initViews builds it, which happens before onResume first calls loadOrderStatus.
	 */
	private String orderStatusUrl = "";
	/**
	 * Sent as the "tag" extra to LoginActivity by the register button; startLoginActivity sends 0
	 * instead.
	 */
	public static final int TAG_REGISTER = 1;
	/**
	 * Reread from the "coupon" preference on every resume and only used to toggle the badge.
	 */
	private int couponCount = 0;
	double balance;
	
	ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Shared by all instances because it is static; callback starts out pointing at it.
	 */
	private static ResultCallback defaultCallback = new DefaultResultCallback();
	ResultCallback callback = defaultCallback;
	/**
	 * One receiver instance serves all six actions registered in registerReceivers, so one
	 * unregister call in onDestroy removes all of them.
	 */
	private BroadcastReceiver userStateReceiver = new UserStateReceiver(this);
	
	/**
	 * One-method hook that takes a raw result string.
	 */
	public interface ResultCallback {
		public void onResult(String result);
	}


	/**
	 * Passes false for attachToRoot because the framework attaches the returned view itself;
	 * rootView is kept so initViews can look up children later.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_my, container, false);
		return rootView;
	}

	/**
	 * Context must be set before registerReceivers and initViews, since both use it for
	 * registration, preferences and the server address.
	 */
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		context = getActivity();
		registerReceivers();
		initViews(rootView);
	}

	/**
	 * Registers the same receiver once per action (loginSuccess, updateUserdata, exitLogin,
	 * gotoHomePage, Hidebadge, coupon), each through its own single-action filter.
	 */
	private void registerReceivers() {
		IntentFilter loginSuccessIntentFilter = new IntentFilter();
		loginSuccessIntentFilter.addAction("loginSuccess");
		context.registerReceiver(userStateReceiver, loginSuccessIntentFilter);
		IntentFilter updateUserDataIntentFilter = new IntentFilter();
		updateUserDataIntentFilter
				.addAction("updateUserdata");
		context.registerReceiver(userStateReceiver,
				updateUserDataIntentFilter);
		IntentFilter exitLoginIntentFilter = new IntentFilter();
		exitLoginIntentFilter.addAction("exitLogin");
		context.registerReceiver(userStateReceiver, exitLoginIntentFilter);
		IntentFilter gotoHomePage = new IntentFilter();
		gotoHomePage.addAction("gotoHomePage");
		context.registerReceiver(userStateReceiver, gotoHomePage);
		IntentFilter hideBadgeIntentFilter = new IntentFilter();
		hideBadgeIntentFilter.addAction("Hidebadge");
		context.registerReceiver(userStateReceiver, hideBadgeIntentFilter);
		IntentFilter couponIntentFilter = new IntentFilter();
		couponIntentFilter.addAction("coupon");
		context.registerReceiver(userStateReceiver, couponIntentFilter);
	}

	private void initViews(View rootView) {

		// Appends a fixed path to the configured server address; for a base "B" the result is
		// "B/order/order-status-info".
		orderStatusUrl = CustomConfig.getServerip(context) +  "/order/order-status-info";
		

		loggedInLayout = (LinearLayout) rootView.findViewById(R.id.ll_has_login);
		notLoggedInLayout = (LinearLayout) rootView
				.findViewById(R.id.ll_not_login);

		loginButton = (Button) rootView.findViewById(R.id.btn_login);
		loginButton.setOnClickListener(this);

		
		userPhotoView = (RoundImageView) rootView.findViewById(R.id.img_user_photo);
		userPhotoView.setOnClickListener(this);

		registerButton = (Button) rootView.findViewById(R.id.btn_register);
		registerButton.setOnClickListener(this);
		
		userNameText = (TextView) rootView.findViewById(R.id.user_name);
		balanceText = (TextView) rootView.findViewById(R.id.tv_balance);
		memberTypeText = (TextView) rootView.findViewById(R.id.tv_member_type);

		myCarLayout = (RelativeLayout) rootView.findViewById(R.id.rl_my_car);
		myCarLayout.setOnClickListener(this);

		consumptionNotesLayout = (RelativeLayout) rootView
				.findViewById(R.id.rl_consumption_notes);
		consumptionNotesLayout.setOnClickListener(this);

		carServiceLayout = (RelativeLayout) rootView
				.findViewById(R.id.rl_car_service);
		carServiceLayout.setOnClickListener(this);

		myMessageLayout = (RelativeLayout) rootView
				.findViewById(R.id.rl_my_message);
		myMessageLayout.setOnClickListener(this);

		myAddressLayout = (RelativeLayout) rootView
				.findViewById(R.id.rl_my_address);
		myAddressLayout.setOnClickListener(this);

		myRechargeLayout = (RelativeLayout) rootView
				.findViewById(R.id.rl_my_recharge);
		myRechargeLayout.setOnClickListener(this);
		// Hidden at start, so its listener cannot fire unless other code makes the row visible
		// again.
		myRechargeLayout.setVisibility(View.GONE);
		
		rechargeButton = (Button) rootView.findViewById(R.id.btn_recharge);
		// Hidden at start, like the recharge row above.
		rechargeButton.setVisibility(View.GONE);
		rechargeButton.setOnClickListener(this);

		settingButton = (ImageButton) rootView
				.findViewById(R.id.imgBtn_setting);
		settingButton.setOnClickListener(this);

		annualCardLayout = (RelativeLayout) rootView
				.findViewById(R.id.rl_my_annalcard);
		annualCardLayout.setOnClickListener(this);
		couponLayout = (RelativeLayout) rootView.findViewById(R.id.rl_coupon);
		couponLayout.setOnClickListener(this);
		prePayLayout = (RelativeLayout) rootView.findViewById(R.id.rl_pre_pay);
		preReceiveLayout = (RelativeLayout) rootView
				.findViewById(R.id.rl_pre_receiver);
		preEvaluateLayout = (RelativeLayout) rootView
				.findViewById(R.id.rl_pre_evaluate);
		refundLayout = (RelativeLayout) rootView.findViewById(R.id.rl_refund);
		prePayLayout.setOnClickListener(this);
		preReceiveLayout.setOnClickListener(this);
		preEvaluateLayout.setOnClickListener(this);
		refundLayout.setOnClickListener(this);

		waitPayNumberText = (TextView) rootView
				.findViewById(R.id.tv_waitpay_number);
		waitShipNumberText = (TextView) rootView
				.findViewById(R.id.tv_waitShip_number);
		waitCommentNumberText = (TextView) rootView
				.findViewById(R.id.tv_waitcomment_number);

		appointmentOrdersLayout = (RelativeLayout) rootView
				.findViewById(R.id.rl_appointment_orders);
		appointmentOrdersLayout.setOnClickListener(this);

		couponNewIcon = (ImageView) rootView
				.findViewById(R.id.iv_coupon_new);

		// Falls back to false when the key was never written, so a fresh install shows the
		// logged-out header.
		loggedIn = SPHelper.make(context).getBooleanData("login", false);

		// User info is requested only when logged in, which keeps loadUserInfo from running with
		// an empty user id on this path.
		if (loggedIn) {
			loggedInLayout.setVisibility(View.VISIBLE);
			notLoggedInLayout.setVisibility(View.GONE);
			loadUserInfo();
		} else {
			loggedInLayout.setVisibility(View.GONE);
			notLoggedInLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Runs on every return to the page, including the first display; order status is requested
	 * whether or not the user is logged in.
	 */
	@Override
	public void onResume() {
		super.onResume();
		loadOrderStatus();
		couponCount = SPHelper.make(context).getIntData("coupon", 0);
		// A stored count of 3 shows the new-coupon icon; 0 or a missing key hides it.
		if (couponCount > 0) {
			couponNewIcon.setVisibility(View.VISIBLE);
		} else {
			couponNewIcon.setVisibility(View.GONE);
		}

	}

	@Override
	public void onClick(View v) {
		// Ids not listed here fall through with no action.
		switch (v.getId()) {
		case R.id.btn_login:
			startLoginActivity();
			break;
		case R.id.rl_coupon:
			if (loggedIn)
				startActivity(new Intent(context, CouponlistActivity.class));
			else
				startLoginActivity();
			break;
		// Opens the login screen in register mode with no login check, using the same slide
		// animation as startLoginActivity.
		case R.id.btn_register:
			Intent registerIntent = new Intent(context, LoginActivity.class);
			registerIntent.putExtra("tag", TAG_REGISTER);
			startActivity(registerIntent);
			((Activity) context).overridePendingTransition(R.anim.push_up_in,
					R.anim.push_down_in);
			break;
		case R.id.imgBtn_setting:
			// Passes the login flag so the settings screen receives the current state; this row
			// needs no login.
			Intent settingIntent = new Intent(context, SettingActivity.class);
			settingIntent.putExtra("isLogin", loggedIn);
			startActivity(settingIntent);
			break;
		// No login check here; the extra carries whatever userInfo holds at the moment of the tap.
		case R.id.img_user_photo:
			Intent myDataIntent = new Intent(context, MyDataActivity.class);
			myDataIntent.putExtra("userData", userInfo);
			startActivity(myDataIntent);
			break;
		case R.id.btn_recharge:
			if (loggedIn) {
				Intent rechargeIntent = new Intent(context,
						RechargeActivity.class);
				// The account extra is copied from the displayed user name text, not from
				// preferences.
				rechargeIntent.putExtra("user_balance", balance);
				rechargeIntent.putExtra("account", userNameText.getText()
						.toString());
				startActivity(rechargeIntent);
			} else {
				startLoginActivity();
			}
			break;
		// The order rows all open GoodsOrderActivity and differ only in the "type" extra: pending
		// pay 1, pending receive 2, pending evaluate 3, refund 4, consumption notes 0.
		case R.id.rl_pre_pay:
			if (loggedIn) {
				Intent myOrderintent1 = new Intent(context,
						GoodsOrderActivity.class);
				myOrderintent1.putExtra("type", 1);
				startActivity(myOrderintent1);
			} else {
				startLoginActivity();
			}
			break;
		case R.id.rl_pre_receiver:
			if (loggedIn) {
				Intent myOrderintent2 = new Intent(context,
						GoodsOrderActivity.class);
				myOrderintent2.putExtra("type", 2);
				startActivity(myOrderintent2);
			} else {
				startLoginActivity();
			}
			break;
		case R.id.rl_pre_evaluate:
			if (loggedIn) {
				Intent myOrderintent3 = new Intent(context,
						GoodsOrderActivity.class);
				myOrderintent3.putExtra("type", 3);
				startActivity(myOrderintent3);
			} else {
				startLoginActivity();
			}
			break;
		case R.id.rl_refund:
			if (loggedIn) {
				Intent myOrderintent4 = new Intent(context,
						GoodsOrderActivity.class);
				myOrderintent4.putExtra("type", 4);
				startActivity(myOrderintent4);
			} else {
				startLoginActivity();
			}
			break;
		case R.id.rl_consumption_notes:
			if (loggedIn) {
				Intent myOrderintent5 = new Intent(context,
						GoodsOrderActivity.class);
				myOrderintent5.putExtra("type", 0);
				startActivity(myOrderintent5);
			} else {
				startLoginActivity();
			}
			break;
		case R.id.rl_appointment_orders:
			if (loggedIn) {
				startActivity(new Intent(context, AppointmentOrderActivity.class));
			} else {
				startLoginActivity();
			}
			break;
		case R.id.rl_car_service:
			if (loggedIn) {
				Intent carServiceIntent = new Intent(context,
						CarServiceNoteActivity.class);
				startActivity(carServiceIntent);
			} else {
				startLoginActivity();
			}
			break;
		// The "tag" extras passed to the next four screens are annual card 0, messages 1, my car
		// 0, address 1.
		case R.id.rl_my_annalcard:
			if (loggedIn) {
				Intent intent = new Intent(context, Card_SelectCarActivity.class);
				intent.putExtra("tag", 0);
				startActivity(intent);
			} else {
				startLoginActivity();
			}
			break;
			
		case R.id.rl_my_message:
			if (loggedIn) {
				Intent myMessIntent = new Intent(context, MyMessageActivity.class);
				myMessIntent.putExtra("tag", 1);
				startActivity(myMessIntent);
			} else {
				startLoginActivity();
			}
			break;
		case R.id.rl_my_car:
			if (loggedIn) {
				Intent carIntent = new Intent(context, MyCarActivity.class);
				carIntent.putExtra("tag", 0);
				startActivity(carIntent);
			} else {
				startLoginActivity();
			}
			break;
		case R.id.rl_my_address:
			if (loggedIn) {
				Intent myAddressIntent = new Intent(context,
						MyAddressActivity.class);
				myAddressIntent.putExtra("tag", 1);
				startActivity(myAddressIntent);
			} else {
				startLoginActivity();
			}
			break;
		case R.id.rl_my_recharge:
			if (loggedIn) {
				Intent myRechargeIntent = new Intent(context,
						MyRechargeActivity.class);
				startActivity(myRechargeIntent);
			} else {
				startLoginActivity();
			}
			break;
		}
	}


	/**
	 * Sends tag 0, the plain login mode, unlike TAG_REGISTER. overridePendingTransition must
	 * follow startActivity to take effect, and the cast assumes the host is an Activity.
	 */
	private void startLoginActivity() {
		Intent loginIntent = new Intent(context, LoginActivity.class);
		loginIntent.putExtra("tag", 0);
		startActivity(loginIntent);
		((Activity) context).overridePendingTransition(R.anim.push_up_in,
				R.anim.push_down_in);
	}
	
	/**
	 * Shows a progress dialog first, then builds the profile URL from the stored user id, which
	 * defaults to empty. For an id "42" the URL is base + "/users/42". Results reach the success
	 * and error listener objects, which hold this fragment. The request is stored so onDestroy can
	 * cancel it.
	 */
	final void loadUserInfo() {
		progressDialog = DefineProgressDialog.show(context, "加载中...", true, null);
		String user_id = SPHelper.make(context).getStringData("user_id", "");
		String url = CustomConfig.getServerip(context) + "/users/" + user_id ;
		
		request = NetRequest.getUserInfo(context, url, user_id,
				new UserInfoSuccessListener(this), new UserInfoErrorListener(this), UserInfoType.class);
	}

	/**
	 * Replaces any pending user-info request in the request field, so only the order-status
	 * request stays cancellable afterwards.
	 */
	final void loadOrderStatus() {
		request = NetRequest.orderStatusinfo(context, orderStatusUrl,
				new OrderStatusSuccessListener(this), new OrderStatusErrorListener(this));
	}
	
	/**
	 * Unregisters through the same context used for registration in onActivityCreated, so that
	 * registration has to have happened first. The dialog is dismissed only if it is still
	 * showing, which avoids dismissing one that is already closed.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		context.unregisterReceiver(userStateReceiver);
		if(request != null) request.cancel();
		if(progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
}
