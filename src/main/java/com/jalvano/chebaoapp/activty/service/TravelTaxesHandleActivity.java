/*
 * Shows a vehicle-tax or annual-ticket order passed in the intent, lets the user complete the car
 * data and choose a store, and submits the application. onCreate reads the order, the saved store
 * and the tag, registers the "fillCardata" receiver, then initViews fills the fee texts and
 * placeholder labels. onClick checks those labels and picks one of three submit paths. submitApply
 * uses NetRequest with response listeners. The two upload threads post a Message to ApplyHandler
 * instead. Every path ends in showApplyAnswer. The fields vin, engineCode, storeId and the two
 * licence paths are shared: onActivityResult and DataReceiver write them, and the submit paths
 * read them. Location fixes gathered between onResume and onPause are only passed on to the store
 * picker.
 */
package com.jalvano.chebaoapp.activty.service;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.common.SelectStoreActivity;
import com.jalvano.chebaoapp.activity.login.LoginActivity;
import com.jalvano.chebaoapp.base.BaseActivity;
import com.jalvano.chebaoapp.model.VehicleTaxesData;
import com.jalvano.chebaoapp.model.VehicleTaxesType;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.net.ParamsMap;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.utils.SPHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;

/**
 * 车船税申请办理
 */
public class TravelTaxesHandleActivity extends BaseActivity implements
		OnClickListener, AMapLocationListener {

	@ViewInject(R.id.top_title)
	private TextView titleText;
	@ViewInject(R.id.back)
	private Button backButton;
	@ViewInject(R.id.tv_payment_money)
	private TextView paymentMoneyText;
	@ViewInject(R.id.tv_handing_charge)
	private TextView handlingChargeText;
	@ViewInject(R.id.tv_total)
	private TextView totalText;
	@ViewInject(R.id.rl_complete_data)
	private RelativeLayout completeDataLayout;
	@ViewInject(R.id.rl_select_store)
	private RelativeLayout selectStoreLayout;
	@ViewInject(R.id.tv_data)
	TextView dataStatusText;
	@ViewInject(R.id.tv_store)
	private TextView storeText;
	@ViewInject(R.id.btn_handle)
	private Button handleButton;

	@ViewInject(R.id.line)
	private View lineView;
	@ViewInject(R.id.line2)
	private View line2View;

	/**
	 * The order passed in as "vehicleData"; when it is absent, the string fields below keep their
	 * "" defaults.
	 */
	private VehicleTaxesData vehicleData;
	VehicleTaxesType vehicleTaxesType;
	ProgressDialog progressDialog;
	ParamsMap params;
	/**
	 * Together with tag, decides in initViews whether the complete-data row is shown.
	 */
	private boolean isBuy;
	String applyUrl,ticketApplyUrl;
	private Request request;
	private LocationManagerProxy locationManager;
	private double longitude;
	private double latitude;
	/**
	 * Defaults of "" keep the equals("") checks and setText calls working when no order was
	 * passed.
	 */
	private String originFee = "", commission = "", moneyTotal = "";
	String orderId = "";
	String vin = "";
	String engineCode = "";
	String storeId = "";
	private String carId = "";
	/**
	 * Holds either a server URL taken from the order or a local photo path returned by
	 * CompleteDataActivity; localPicture keeps only the local kind for upload.
	 */
	String drivingLicenseOriginalUrl = "";
	String drivingLicenseDuplicate = "";
	/**
	 * TAG_TAX or TAG_TICKET; when the extra is missing it stays -1, and onClick then treats the
	 * order as a ticket because only TAG_TAX takes the tax branch.
	 */
	int tag = -1;
	public static final int TAG_TAX = 0;
	public static final int TAG_TICKET = 1;
	private String storeName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_traveltax_handle);
		ViewUtils.inject(this);
		vehicleData = (VehicleTaxesData) getIntent().getSerializableExtra(
				"vehicleData");
		isBuy = getIntent().getBooleanExtra("isBuy", false);
		tag = getIntent().getIntExtra("tag", -1);
		// A store saved earlier is preselected: initViews shows its name, so the "choose a store"
		// check in onClick passes without opening the picker.
		storeId = SPHelper.make(getApplicationContext()).getStringData(
				"store_id", "");
		storeName = SPHelper.make(getApplicationContext()).getStringData(
				"store_name", "");

		if (vehicleData != null) {
			originFee = vehicleData.origin_fee;
			commission = vehicleData.commission;
			moneyTotal = vehicleData.money_total;
			drivingLicenseOriginalUrl = vehicleData.driving_license_original_url;
			drivingLicenseDuplicate = vehicleData.driving_license_duplicate;
			engineCode = vehicleData.jekun_user_car_engine_code;
			vin = vehicleData.jekun_user_car_vin;
			orderId = vehicleData.id;
			carId = vehicleData.jekun_user_car_id;
		}
		// Registered before the views exist; onDestroy unregisters it.
		registerDataReceiver();
		initViews();
	}

	/**
	 * Created as a field initializer, so it exists before any upload thread can post to it.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new ApplyHandler(this);

	private void registerDataReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("fillCardata");
		registerReceiver(dataReceiver, filter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 统计时长
		MobclickAgent.onResume(this);
		// Asks for network fixes at most every 60 000 ms or 15 m, delivered to
		// onLocationChanged(AMapLocation); onPause destroys this proxy, so each resume makes a new
		// one.
		locationManager = LocationManagerProxy.getInstance(this);
		locationManager.requestLocationData(LocationProviderProxy.AMapNetwork,
				60 * 1000, 15, TravelTaxesHandleActivity.this);
		locationManager.setGpsEnable(true);
	}

	/**
	 * 初始化
	 */
	private void initViews() {
		applyUrl = CustomConfig.getServerip(this)
				+ "/vehicle-tax/apply?expand=items,store";
		ticketApplyUrl = CustomConfig.getServerip(this)
				+ "/vehicle-ticket/apply?expand=items,store";
		// A ticket that is not being bought hides the data row and both separator lines; onClick
		// then checks only the store.
		if (tag==TAG_TICKET && !isBuy) {
			completeDataLayout.setVisibility(View.GONE);
			lineView.setVisibility(View.GONE);
			line2View.setVisibility(View.GONE);
		}

		// The status label is set from whether both photo paths are present; onClick later tests
		// this label's text, not the paths.
		if (!drivingLicenseOriginalUrl.equals("")
				&& !drivingLicenseDuplicate.equals("")) {
			dataStatusText.setText("已完善");
		} else {
			dataStatusText.setText("请完善");
		}

		titleText.setText("申请办理");

		paymentMoneyText.setText(originFee);
		handlingChargeText.setText(commission);
		totalText.setText(moneyTotal);

		// The placeholder text doubles as the "no store chosen" marker that onClick compares
		// against.
		storeText.setText("请选择门店");
		if (storeName != null && !storeName.equals("")) {
			storeText.setText(storeName);
		}
		handleButton.setOnClickListener(this);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		completeDataLayout.setOnClickListener(this);
		selectStoreLayout.setOnClickListener(this);

	}

	/**
	 * 申请办理
	 */
	private void submitApply() {
		// Kept in request so onStop can cancel it; the listeners run on the main thread and close
		// the dialog.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在提交申请...");
		progressDialog.show();
		request = NetRequest.vehicleTaxapply(this, applyUrl, orderId, vin,
				engineCode, storeId, new ApplySuccessListener(this),
				new ApplyErrorListener(this), VehicleTaxesType.class);

	}

	/**
	 * 异步申请办理
	 */
	private void submitApplyAsync() {
		// Unlike the ticket path, the dialog cannot be dismissed by touching outside it while the
		// thread uploads.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在提交申请...");
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		new SubmitApplyThread(this).start();
	}

	private void submitTicketAsync() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在提交申请...");
		progressDialog.show();
		new SubmitTicketThread(this).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_handle:
			// A visible data row means the car data must be complete before anything is sent.
			if (completeDataLayout.getVisibility() == View.VISIBLE) {
				if (dataStatusText.getText().equals("请完善")) {
					Toast.makeText(this, "请完善资料", Toast.LENGTH_SHORT).show();
					break;
				}
				if (storeText.getText().equals("请选择门店")) {
					Toast.makeText(this, "请选择门店", Toast.LENGTH_SHORT).show();
					break;
				}
				// The label can read complete while a photo path is empty when DataReceiver filled
				// in vin and engine code instead. For example, typed data with no photos sends the
				// plain request without pictures, while two photos go through the upload thread.
				if (tag == TAG_TAX) {
					if (drivingLicenseOriginalUrl.equals("")
							|| drivingLicenseDuplicate.equals("")) {
						submitApply();
						break;
					}
					submitApplyAsync();
				} else {
					submitTicketAsync();
				}
			} else {
				if (storeText.getText().equals("请选择门店")) {
					Toast.makeText(this, "请选择门店", Toast.LENGTH_SHORT).show();
					break;
				}
				submitTicketAsync();

			}

			break;
		case R.id.rl_complete_data:
			// Request code 0; onActivityResult takes the photo paths back from it.
			Intent intent = new Intent(TravelTaxesHandleActivity.this,
					CompleteDataActivity.class);
			intent.putExtra("jekun_user_car_id", carId);
			intent.putExtra("car_driving_license_original",
					drivingLicenseOriginalUrl);
			intent.putExtra("car_driving_license_duplicate",
					drivingLicenseDuplicate);
			intent.putExtra("engine_code", engineCode);
			intent.putExtra("vin", vin);
			intent.putExtra("isBuy", isBuy);
			intent.putExtra("tag", tag);
			startActivityForResult(intent, 0);
			break;
		case R.id.back:
			finish();
			break;
		case R.id.rl_select_store:
			Intent intent1 = new Intent(TravelTaxesHandleActivity.this,
					SelectStoreActivity.class);
			// The last fix, or 0.0 for both when no successful fix has arrived yet.
			intent1.putExtra("user_latitude", latitude);
			intent1.putExtra("user_longitude", longitude);
			startActivityForResult(intent1, 1);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null result, such as backing out of the child screen, leaves the current data and
		// store unchanged.
		if (data != null) {
			switch (requestCode) {
			case 0:
				// New photos replace the order's URLs, so localPicture will include them in the
				// upload.
				drivingLicenseOriginalUrl = data.getStringExtra("frontPic");
				drivingLicenseDuplicate = data.getStringExtra("reversePic");
				dataStatusText.setText("已完善");
				break;
			case 1:
				storeText.setText(data.getStringExtra("store_name"));
				storeId = data.getStringExtra("store_id");
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 接收广播
	 */
	private BroadcastReceiver dataReceiver = new DataReceiver(this);

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerDataReceiver in onCreate.
		unregisterReceiver(dataReceiver);
		// progressDialog
		if (progressDialog != null) {
			if (progressDialog.isShowing())
				progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (request != null)
			request.cancel();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 统计页面
		MobclickAgent.onPause(this);
		// Stops updates and drops the proxy so the next onResume starts from a fresh instance.
		if (locationManager != null) {
			locationManager.removeUpdates(this);
			locationManager.destory();
			locationManager = null;
		}
	}

	/**
	 * The plain Location callbacks are left empty; only the AMapLocation overload below records a
	 * position.
	 */
	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		if (location != null) {
			// Only a fix whose error code is 0 replaces the coordinates; any other fix keeps the
			// previous ones.
			if (location.getAMapException().getErrorCode() == 0) {
				latitude = location.getLatitude();
				longitude = location.getLongitude();
			}
		}
	}

	/**
	 * What the server answered to an application: the result screen, a new login, or its message.
	 */
	private void showApplyAnswer(VehicleTaxesType answer) {
		// success is compared as the string "true". A failure whose data status is "401" sends the
		// user to log in; any other failure shows the server's message. This screen stays open in
		// every case.
		if (answer.success.equals("true")) {
			Intent intent = new Intent(this, TravelTaxesResultActivity.class);
			intent.putExtra("VehicleData", answer.data);
			intent.putExtra("store_name", storeText.getText().toString());
			intent.putExtra("tag", tag);
			startActivity(intent);
		} else if ("401".equals(answer.data.status)) {
			Toast.makeText(this, "请重新登录", Toast.LENGTH_SHORT).show();
			startActivity(new Intent(this, LoginActivity.class));
		} else {
			Toast.makeText(this, answer.data.message, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * A picture to upload: a photo taken here, not one the server already holds.
	 */
	private String localPicture(String path) {
		// A null path or one starting with "http" yields "", meaning nothing to upload; for
		// example, an order URL beginning "http" gives "", while a local file path is returned
		// unchanged.
		if (path == null || path.startsWith("http")) {
			return "";
		}
		return path;
	}

	/**
	 * Hands the answer of an upload thread (what 0: the answer's text; what 1: no answer) to the
	 * screen.
	 */
	private class ApplyHandler extends Handler {
		private TravelTaxesHandleActivity activity;

		ApplyHandler(TravelTaxesHandleActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			// The dialog is closed before either outcome is shown.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// what 1 (no answer or an encoding failure) and an empty answer both end in the
			// generic request-error toast.
			String answer = msg.what == 0 ? (String) msg.obj : "";
			if (!answer.equals("")) {
				vehicleTaxesType = new Gson().fromJson(answer, VehicleTaxesType.class);
				activity.showApplyAnswer(vehicleTaxesType);
			} else {
				Toast.makeText(activity, getResources().getString(R.string.request_error),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	private class ApplySuccessListener implements Response.Listener<VehicleTaxesType> {
		private TravelTaxesHandleActivity activity;

		ApplySuccessListener(TravelTaxesHandleActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onResponse(VehicleTaxesType response) {
			// Runs on the main thread after a Volley response; vehicleTaxesType keeps the last
			// answer for the activity.
			progressDialog.dismiss();
			vehicleTaxesType = response;
			activity.showApplyAnswer(response);
		}
	}

	private class ApplyErrorListener implements Response.ErrorListener {
		private TravelTaxesHandleActivity activity;

		ApplyErrorListener(TravelTaxesHandleActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			progressDialog.dismiss();
			Toast.makeText(activity, getResources().getString(R.string.request_error),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Uploads the tax application with the licence photos, off the main thread.
	 */
	private class SubmitApplyThread extends Thread {
		private TravelTaxesHandleActivity activity;

		SubmitApplyThread(TravelTaxesHandleActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			Message msg = new Message();
			try {
				// params is a shared field rebuilt for each upload; the bracketed keys name the
				// server's form fields.
				params = new ParamsMap();
				params.put2("id", orderId);
				params.put2("JekunUserCar[vin]", vin);
				params.put2("JekunUserCar[engine_code]", engineCode);
				params.put2("VehicleTax[jekun_store_id]", storeId);
				String answer = NetRequest.vehicleTaxapply2(activity, applyUrl, orderId,
						localPicture(drivingLicenseOriginalUrl), localPicture(drivingLicenseDuplicate),
						vin, engineCode, storeId, params);
				msg.obj = answer;
				// A null answer becomes what 1, so ApplyHandler shows the error toast instead of
				// parsing it.
				msg.what = answer != null ? 0 : 1;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				msg.what = 1;
			}
			// Hands the result to the main thread, where ApplyHandler updates the views.
			handler.sendMessage(msg);
		}
	}

	/**
	 * Uploads the annual ticket application (with the licence photos, if taken), off the main
	 * thread.
	 */
	private class SubmitTicketThread extends Thread {
		private TravelTaxesHandleActivity activity;

		SubmitTicketThread(TravelTaxesHandleActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			Message msg = new Message();
			try {
				params = new ParamsMap();
				params.put2("id", orderId);
				params.put2("VehicleTicket[jekun_store_id]", storeId);
				String answer = NetRequest.vehicleTicketapply2(activity, ticketApplyUrl, orderId,
						localPicture(drivingLicenseOriginalUrl), localPicture(drivingLicenseDuplicate),
						storeId, params);
				msg.obj = answer;
				msg.what = answer != null ? 0 : 1;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				msg.what = 1;
			}
			handler.sendMessage(msg);
		}
	}

	/**
	 * The car's identification and engine numbers typed in FillCarDataActivity complete the car
	 * data in place of the photos.
	 */
	private class DataReceiver extends BroadcastReceiver {
		private TravelTaxesHandleActivity activity;

		DataReceiver(TravelTaxesHandleActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the "fillCardata" action registered in onCreate updates the car data.
			if ("fillCardata".equals(intent.getAction())) {
				vin = intent.getStringExtra("vin");
				engineCode = intent.getStringExtra("engine_code");
				activity.dataStatusText.setText("已完善");
			}
		}
	}
}
