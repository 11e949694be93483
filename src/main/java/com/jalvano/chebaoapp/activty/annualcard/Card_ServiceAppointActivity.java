/*
 * Books one service from an annual-card package. It shows the package image, name, used and
 * remaining counts, and the car passed in the intent. The user picks a store through
 * AppointmentWashCarActivity and a time through SelectappointtimeActivity, both started for a
 * result. onActivityResult stores their answers in storeId and dailyId and shows them as text. The
 * appoint button checks those texts, then createOrder posts to "/package-orders". On success the
 * screen broadcasts "annualcardDetail" with the card id and closes.
 */
package com.jalvano.chebaoapp.activty.annualcard;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.jalvano.chebaoapp.activity.packagesappointment.SelectappointtimeActivity;
import com.jalvano.chebaoapp.activty.homepage.appointment.AppointmentWashCarActivity;
import com.jalvano.chebaoapp.activty.homepage.appointment.SubbranchDetailActivity;
import com.jalvano.chebaoapp.model.CreateOrderType;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.ArithUtil;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.view.RoundCornerImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

public class Card_ServiceAppointActivity extends Activity implements View.OnClickListener{
	
	/**
	 * Request codes for the time picker (102) and the store picker (1); onActivityResult picks its
	 * branch by them.
	 */
	public static final int APPOINT_TIME_REQUEST = 102;
	private static final int STORE_REQUEST = 1;
	@ViewInject(R.id.top_title)
	private TextView topTitle;
	@ViewInject(R.id.back)
	private Button backButton;
	@ViewInject(R.id.ll_select_store)
	private LinearLayout storeLayout;
	@ViewInject(R.id.tv_store)
	private TextView storeNameView;
	@ViewInject(R.id.ll_select_service_time)
	private LinearLayout timeLayout;
	@ViewInject(R.id.tv_service_time)
	private TextView serviceTimeView;
	@ViewInject(R.id.ll_look_store_detail)
	private LinearLayout storeDetailLayout;
	@ViewInject(R.id.line)
	private View divider;
	@ViewInject(R.id.iv_image)
	private RoundCornerImageView packageImageView;
	@ViewInject(R.id.tv_package_name)
	private TextView packageNameView;
	@ViewInject(R.id.tv_has_used_number)
	private TextView usedNumView;
	@ViewInject(R.id.tv_left_number)
	private TextView leftNumView;
	@ViewInject(R.id.rl_select_car)
	private RelativeLayout selectCarLayout;
	@ViewInject(R.id.tv_select_car)
	private TextView selectCarView;
	@ViewInject(R.id.iv_car_icon)
	private ImageView carIconView;
	@ViewInject(R.id.tv_appoint)
	private TextView appointButton;
	
	AlertDialog tipDialog;
	
	/**
	 * Counts from the intent, read as -1 when an extra is absent.
	 */
	private int totalNum;
	private int lastNum;
	private int usedNum;
	private Request request;
	private String ordersUrl = "";
	private String storeId = "";
	private String storeName = "";
	private String packageId = "";
	private String packageName = "";
	private String memberPrice = "";
	private String serviceId = "";
	private String serviceType = "";
	String carLogoUrl = "";
	private String storePicUrl = "";
	/**
	 * Slot id from the time picker's "package_store_daily_id". It is emptied when another store is
	 * chosen and is sent with the order.
	 */
	private String dailyId = "";
	private String carLicense = "";
	private String imageUrl = "";
	private String userCarId = "";
	String annualCardId = "";
	/**
	 * Sent unchanged with every order.
	 */
	private int orderType = 2;
	ProgressDialog progressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_card_service_appointment);
	    ViewUtils.inject(this);
	    
	    packageId = getIntent().getStringExtra("package_id");
	    packageName = getIntent().getStringExtra("package_name");
	    serviceId = getIntent().getStringExtra("service_id");
	    totalNum = getIntent().getIntExtra("total_num", -1);
	    lastNum = getIntent().getIntExtra("last_num", -1);
	    carLicense = getIntent().getStringExtra("car_license");
	    carLogoUrl = getIntent().getStringExtra("car_logo");
	    imageUrl = getIntent().getStringExtra("image");
	    annualCardId = getIntent().getStringExtra("annualcard_id");
	    userCarId = getIntent().getStringExtra("jekun_user_car_id");
	    
	    bindViews();
	}
	private void bindViews(){
		ordersUrl = CustomConfig.getServerip(this) + "/package-orders";
		
		topTitle.setText("年卡服务预约");
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		storeLayout.setOnClickListener(this);
		timeLayout.setOnClickListener(this);
		appointButton.setOnClickListener(this);
		storeDetailLayout.setOnClickListener(this);
		
		// Images load only for non-empty URLs; otherwise the views keep the layout's images.
		if (imageUrl != null && !imageUrl.equals(""))
			ImageLoader.getInstance().displayImage(imageUrl, packageImageView);
		if (carLogoUrl != null && !carLogoUrl.equals(""))
			ImageLoader.getInstance().displayImage(carLogoUrl, carIconView);
		selectCarView.setText(carLicense);
		packageNameView.setText(packageName);
		leftNumView.setText("剩余："+lastNum);
		// usedNum comes from ArithUtil.sub applied to the two counts as floats, and the cast to
		// int drops any fraction.
		usedNum = (int) ArithUtil.sub(Float.valueOf(totalNum), Float.valueOf(lastNum));
		usedNumView.setText("已使用："+usedNum);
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
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.ll_select_store:
			openStoreSelection();
			break;
		case R.id.ll_select_service_time:
			// A store counts as chosen when its name text is non-empty, not by storeId. Without
			// one, the type-1 tip is shown instead of the time picker.
			if (storeNameView.getText().toString().equals("")){
				showTipDialog(1);
			}else{
				// The picker gets the package, store and service ids and answers through
				// APPOINT_TIME_REQUEST with a slot id, date and time.
				intent = new Intent(this, SelectappointtimeActivity.class);
				intent.putExtra("package_id", packageId);
				intent.putExtra("store_id", storeId);
				intent.putExtra("service_id", serviceId);
				startActivityForResult(intent, APPOINT_TIME_REQUEST);
			}
			break;
		case R.id.ll_look_store_detail:
			// storeId is "" until a store comes back, and this row is made visible only then.
			intent = new Intent(this, SubbranchDetailActivity.class);
			intent.putExtra("store_id", storeId);
			startActivity(intent);
			break;
		case R.id.tv_appoint:
			// The store is checked before the time, so when both are missing the user sees the
			// store message first.
			if (storeNameView.getText().toString().equals("")){
				Toast.makeText(this, "请选择门店", Toast.LENGTH_SHORT).show();
			}else if (serviceTimeView.getText().toString().equals("")){
				Toast.makeText(this, "请选择服务时间", Toast.LENGTH_SHORT).show();
			}else{
				createOrder();
			}
			break;
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}
	/*创建订单*/
	private void createOrder(){
		// Kept in a field so that either order listener can dismiss it.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在创建订单...");
		progressDialog.show();
		// Uses dailyId from the time picker, serviceId and userCarId from the intent, orderType,
		// and the "annual_card" type string.
		request = NetRequest.annualcardOrdercreate(this, ordersUrl, dailyId, serviceId, userCarId, orderType, "annual_card", new CreateOrderSuccessListener(this), new CreateOrderErrorListener(this), CreateOrderType.class);
	}
	final void openStoreSelection(){
		Intent intent = new Intent(this, AppointmentWashCarActivity.class);
		intent.putExtra("package_id", packageId);
		intent.putExtra("package_name", packageName);
		intent.putExtra("member_price", memberPrice);
		intent.putExtra("service_id", serviceId);
		intent.putExtra("serviceType", serviceType);
		startActivityForResult(intent, STORE_REQUEST);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null data intent is ignored, and resultCode is not checked.
		if (data != null){
			switch (requestCode) {
			case STORE_REQUEST:
				String newStoreId = data.getStringExtra("store_id");
				// TextUtils.equals also compares nulls safely. Picking the same store again keeps
				// the chosen time and slot.
				if (!TextUtils.equals(newStoreId, storeId)){
					dailyId = "";
					serviceTimeView.setText("");
				}
				storeId = newStoreId;
				storeName = data.getStringExtra("store_name");
				storePicUrl = data.getStringExtra("store_pic");
				storeNameView.setText(storeName);
				storeDetailLayout.setVisibility(View.VISIBLE);
				divider.setVisibility(View.VISIBLE);
				break;
			case APPOINT_TIME_REQUEST:
				// Choosing a different store clears the earlier time, so a time always belongs to
				// the store shown.
				dailyId = data.getStringExtra("package_store_daily_id");
				// Shown as the date, two spaces, then the time. This non-empty text is what the
				// appoint check looks for.
				String date = data.getStringExtra("date");
				String time = data.getStringExtra("time");
				serviceTimeView.setText(date+"  "+time);
				
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Type 1 shows a single confirm button with the choose-store tip. Type 2 shows both buttons
	 * with the quit tip. Any other value keeps the layout's texts.
	 */
	private void showTipDialog(final int type){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = View.inflate(this, R.layout.dialog_service_appoint_tip, null);
		builder.setView(view);
		TextView messageView = (TextView) view.findViewById(R.id.tv_dialog_message);
		TextView sureView = (TextView) view.findViewById(R.id.tv_sure);
		TextView cancleView = (TextView) view.findViewById(R.id.tv_cancel);
		if (type == 1){
			cancleView.setVisibility(View.GONE);
			sureView.setText("确定");
			messageView.setText("请先选择服务门店，以便服务人员提前安排准备");
		}else if (type == 2){
			cancleView.setVisibility(View.VISIBLE);
			sureView.setText("退出");
			messageView.setText("你尚未完成服务预约，要退出此次操作");
		}
		// The sure listener closes the screen only for type 2; cancel only closes the tip.
		sureView.setOnClickListener(new TipDialogSureListener(this, type));
		cancleView.setOnClickListener(new TipDialogCancelListener(this));
		tipDialog = builder.create();
		tipDialog.show();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling a pending order stops its listeners from running after the screen is gone.
		if (request != null){
			request.cancel();
		}
	}

	/** Booked: the card's home is told to load the card again ("annualcardDetail"), and this screen closes. */
	private class CreateOrderSuccessListener implements Response.Listener<CreateOrderType> {
		private final Card_ServiceAppointActivity activity;

		CreateOrderSuccessListener(Card_ServiceAppointActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onResponse(CreateOrderType response) {
			// Dismissed before the success check, so the dialog closes whatever the server
			// answers.
			if (activity.progressDialog != null) activity.progressDialog.dismiss();
			if ("true".equals(response.success)) {
				Toast.makeText(activity, "预约成功", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();
				intent.setAction("annualcardDetail");
				// annualCardId is null when the launching intent had no "annualcard_id".
				intent.putExtra("annualcard_id", activity.annualCardId);
				activity.sendBroadcast(intent);
				activity.finish();
			} else {
				Toast.makeText(activity, response.data.message, Toast.LENGTH_SHORT).show();
			}
		}
	}

	private class CreateOrderErrorListener implements Response.ErrorListener {
		private final Card_ServiceAppointActivity activity;

		CreateOrderErrorListener(Card_ServiceAppointActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			// On failure the screen keeps its store and time, so the user can press appoint again.
			if (activity.progressDialog != null) activity.progressDialog.dismiss();
			Toast.makeText(activity, activity.getResources().getString(R.string.request_error), Toast.LENGTH_SHORT).show();
		}
	}

	/** The tip's main button: closes the tip; on the quit tip (type 2) also this screen. */
	private class TipDialogSureListener implements View.OnClickListener {
		private final Card_ServiceAppointActivity activity;
		private final int type;

		TipDialogSureListener(Card_ServiceAppointActivity activity, int type) {
			this.activity = activity;
			this.type = type;
		}

		@Override
		public void onClick(View v) {
			activity.tipDialog.dismiss();
			if (type == 2) {
				activity.finish();
			}
		}
	}

	private class TipDialogCancelListener implements View.OnClickListener {
		private final Card_ServiceAppointActivity activity;

		TipDialogCancelListener(Card_ServiceAppointActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.tipDialog.dismiss();
		}
	}
}
