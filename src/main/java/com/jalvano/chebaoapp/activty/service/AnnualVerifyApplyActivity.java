/*
 * Collects what an annual inspection application needs and submits it to the server. The vehicle
 * id comes from the launching intent, a default store from SPHelper preferences, and the starting
 * image paths from the serialized annualData extra. The data-completion and store-selection
 * screens are started for result, and their answers land in onActivityResult, while a "takePhoto"
 * broadcast replaces the image paths. The AMap location is tracked between onResume and onPause so
 * it can be passed to store selection. The handle button submits only after both status texts have
 * left their placeholders, and submitApply sends every collected field in one NetRequest call,
 * closing the screen on success.
 */
package com.jalvano.chebaoapp.activty.service;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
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
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activty.BaseActivity;
import com.jalvano.chebaoapp.model.VehicleInspectionData;
import com.jalvano.chebaoapp.model.VehicleInspectionType;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.net.ParamsMap;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.utils.SPHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

/**
 * 申请制
 * 
 *
 */
public class AnnualVerifyApplyActivity extends BaseActivity implements OnClickListener, AMapLocationListener{
	
	@ViewInject(R.id.top_title)
	private TextView titleView;
	
	@ViewInject(R.id.back)
	private Button backButton;
	
	@ViewInject(R.id.ll1)
	private LinearLayout hintLayout;
	
	/**
	 * Its text doubles as state: onClick treats the placeholder "请完善" as incomplete data, and
	 * onActivityResult switches it to "已完善".
	 */
	@ViewInject(R.id.tv_data)
	TextView dataStatusText;
	
	/**
	 * Its text doubles as state: onClick blocks submission while it still reads "请选择门店".
	 */
	@ViewInject(R.id.tv_store)
	private TextView storeText;
	
	@ViewInject(R.id.rl_complete_data)
	private RelativeLayout completeDataLayout;
	
	@ViewInject(R.id.rl_select_store)
	private RelativeLayout selectStoreLayout;
	
	@ViewInject(R.id.btn_handle)
	private Button handleButton;
	
	private LocationManagerProxy locationManager;
	/**
	 * Both coordinates stay 0.0 until a location arrives whose error code is 0; store selection
	 * receives whatever values are current.
	 */
	private double longitude;//经度
	private double latitude;//纬度
	
	/**
	 * Request codes matched in onActivityResult; the result code itself is not consulted.
	 */
	public static final int REQUEST_COMPLETE_DATA=0;
	public static final int REQUEST_SELECT_STORE=1;
	
	String vehicleId="";
	
	String storeId="";
	
	//部分字段从完善资料界面传递过来
	String carType="";
	String identityNumber="";//个人车辆身份证号
	String organizationCode="";//企业车辆组织机构代码
	String engineCode="";
	String carCategory="";
	String driveType="";
	String annualTime="";
	String carAttribute="";
	/**
	 * Image paths start from annualData and are replaced by the takePhoto broadcast; onClick uses
	 * them to choose between submitApply and uploadImagesAndSubmit.
	 */
	String drivingLicenseImage="";
	String idCardFrontImage="";
	String orgCodePageImage="";
	
	private String storeName="";
	String applyUrl="";
	
	private VehicleInspectionData inspectionData;

	/**
	 * Kept so onStop can cancel an application still in flight.
	 */
	private Request applyRequest;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_traveltax_handle);
		ViewUtils.inject(this);
		
		vehicleId=getIntent().getStringExtra("id");
		// Preloads the last stored store; a non-empty stored name fills storeText, so the store
		// check passes without opening store selection.
		storeId=SPHelper.make(getApplicationContext()).getStringData("store_id", "");
		storeName=SPHelper.make(getApplicationContext()).getStringData("store_name", "");
		
		inspectionData=(VehicleInspectionData) getIntent().getSerializableExtra("annualData");
		// Only non-empty id-card and org-code paths are copied, so those fields otherwise keep "";
		// the license path is copied as it is.
		if (inspectionData!=null) {
			drivingLicenseImage=inspectionData.jekun_user_car_driving_license_original;
			if (!inspectionData.jekun_user_car_org_code_page.equals("")) {
				orgCodePageImage=inspectionData.jekun_user_car_org_code_page;
			}
			if (!inspectionData.jekun_user_car_id_card_front.equals("")) {
				idCardFrontImage=inspectionData.jekun_user_car_id_card_front;

			}
		}
		
		// Registered here and unregistered in onDestroy, so the two calls must stay paired.
		registerTakePhotoReceiver();
		initView();
	}
	
	private void registerTakePhotoReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("takePhoto");
		// From API 33 the not-exported flag limits the receiver to broadcasts from this app; older
		// versions use the overload without flags.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(takePhotoReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(takePhotoReceiver, filter);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// A fresh proxy is needed on each resume because onPause destroys it and sets the field to
		// null.
		locationManager = LocationManagerProxy.getInstance(this);
		//通过高德地图获取位置信息
		locationManager.requestLocationData(LocationProviderProxy.AMapNetwork, 60*1000, 15, this);
		locationManager.setGpsEnable(true);
	}
	
	private void initView() {
		// expand=store is sent as a query parameter on every application.
		applyUrl=CustomConfig.getServerip(this)+"/vehicle-inspection/apply?expand=store";
		
		titleView.setText("申请办理");
		dataStatusText.setText("请完善");
		
		storeText.setText("请选择门店");
		// A null or empty stored name leaves the placeholder, which keeps the store check failing.
		if (storeName!=null&&!storeName.equals("")) {
			storeText.setText(storeName);
		}
		
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		
		hintLayout.setVisibility(View.GONE);
		
		completeDataLayout.setOnClickListener(this);
		selectStoreLayout.setOnClickListener(this);
		
		handleButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.rl_complete_data:
			Intent dataIntent=new Intent(this,AnnualVerifyCommpletedataActivity.class);
			dataIntent.putExtra("annualData", inspectionData);
			startActivityForResult(dataIntent, REQUEST_COMPLETE_DATA);
			break;
		case R.id.rl_select_store:
			Intent storeIntent=new Intent(this,SelectStoreActivity.class);
			storeIntent.putExtra("user_latitude",latitude);
			storeIntent.putExtra("user_longitude",longitude);
			startActivityForResult(storeIntent, REQUEST_SELECT_STORE);				
			break;
		case R.id.btn_handle:
			// Data is checked before the store. Once both pass, the image paths decide: no license
			// path means a plain submit, a license with neither id-card nor org path also means a
			// plain submit, and a license plus either path goes through uploadImagesAndSubmit.
			if (dataStatusText.getText().toString().equals("请完善")) {
				Toast.makeText(this, "请完善资料", Toast.LENGTH_SHORT).show();
			}else if (storeText.getText().toString().equals("请选择门店")) {
				Toast.makeText(this, "请选择门店", Toast.LENGTH_SHORT).show();
			} else {
				if (drivingLicenseImage.equals("")) {
					submitApply();
				} else{
					if (idCardFrontImage.equals("")&&orgCodePageImage.equals("")) {
						submitApply();
					} else {
						uploadImagesAndSubmit();
					}
				}
				
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a non-null data intent is applied, so returning without data leaves every field and
		// status text unchanged.
		if (data!=null) {
			switch (requestCode) {
			case REQUEST_COMPLETE_DATA:
				// "from" 0 (personal) fills identityNumber and clears organizationCode; any other
				// value, including the -1 default when the extra is absent, fills organizationCode
				// instead.
				if (data.getIntExtra("from", -1)==0) {
					identityNumber=data.getStringExtra("identify");
					organizationCode="";
				} else {
					identityNumber="";
					organizationCode=data.getStringExtra("identify");
				}
				
				carType=data.getStringExtra("car_type");
				engineCode=data.getStringExtra("engine_code");
				carCategory=data.getStringExtra("car_category");
				driveType=data.getStringExtra("drive_type");
				annualTime=data.getStringExtra("annual_time");
				carAttribute=data.getStringExtra("car_attribute");
				
				dataStatusText.setText("已完善");
				
				break;
			case REQUEST_SELECT_STORE:
				// The displayed store name and storeId are replaced together, so the submitted id
				// matches the shown name.
				storeText.setText(data.getStringExtra("store_name"));
				storeId=data.getStringExtra("store_id");
				break;

			default:
				break;
			}
		}
	}
	
	private BroadcastReceiver takePhotoReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context arg0, Intent intent) {

			// The license and id-card paths are overwritten even when absent; the organ path
			// changes only when that extra is present, so an earlier value survives a broadcast
			// without it.
			drivingLicenseImage=intent.getStringExtra("driving_license");
			idCardFrontImage=intent.getStringExtra("id_card");
			if (intent.getStringExtra("organ")!=null) {
				orgCodePageImage=intent.getStringExtra("organ");
			}
			
		}
	};
	
	ParamsMap params;
	
	private void submitApply() {
		// Shared with uploadImagesAndSubmit and the handler; an earlier one still showing is
		// dismissed before a new one is created.
		if (progressDialog!=null&&progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog=new ProgressDialog(this);
		progressDialog.setMessage("正在提交申请...");
		progressDialog.show();
		
		// On success the dialog closes, a toast shows and the screen finishes. On error only the
		// dialog and a toast change, so the user can press the button again.
		applyRequest = NetRequest.vehicleInspectionapply(this, applyUrl, vehicleId, engineCode, identityNumber, organizationCode, annualTime, storeId, carType, carCategory, carAttribute, driveType,
				new Response.Listener<VehicleInspectionType>() {

					@Override
					public void onResponse(VehicleInspectionType response) {
						progressDialog.dismiss();
						Toast.makeText(AnnualVerifyApplyActivity.this, "申请提交成功", Toast.LENGTH_SHORT).show();
						finish();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						progressDialog.dismiss();
						Toast.makeText(AnnualVerifyApplyActivity.this, "申请提交失败", Toast.LENGTH_SHORT).show();
					}
				}, VehicleInspectionType.class);
	}
	
	//需要上传图片的时候
	@SuppressLint("HandlerLeak")
	Handler handler=new Handler(){

		// The handler was created on the main thread, so these cases run there: 0 submits the
		// application, and 1 closes the dialog and reports failure.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				submitApply();
				break;
			case 1:
				progressDialog.dismiss();
				Toast.makeText(AnnualVerifyApplyActivity.this, "申请提交失败", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
	
	ProgressDialog progressDialog;
	
	/**
	 * Shows a dialog, then a background thread posts message 0. The handler runs submitApply on
	 * the main thread, which dismisses this dialog and shows its own.
	 */
	private void uploadImagesAndSubmit() {
		progressDialog=new ProgressDialog(this);
		progressDialog.setMessage("正在提交申请...");
		progressDialog.show();
		
		new Thread(){
			public void run() {
				handler.sendEmptyMessage(0);
			};
		}.start();
		
		
	}

	@Override
	public void onProviderDisabled(String arg0) {}

	@Override
	public void onProviderEnabled(String arg0) {}

	@Override
	public void onStatusChanged(String arg0, int arg1, Bundle arg2) {}

	@Override
	public void onLocationChanged(Location arg0) {}

	@Override
	public void onLocationChanged(AMapLocation location) {
		if (location != null) {
			// Fixes with a non-zero error code are ignored, so the previous coordinates remain.
			if (location.getAMapException().getErrorCode() == 0) {
				latitude = location.getLatitude();
				longitude = location.getLongitude();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		//友盟统计
		MobclickAgent.onPause(this);
		//关闭高德地图
		if(locationManager != null){
			// Updates are removed and the proxy is destroyed and nulled, so onResume has to build
			// a new one.
			locationManager.removeUpdates(this);
			locationManager.destory();
			locationManager = null;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		//请求取消
		if (applyRequest!=null) {
			// Cancelling the Volley request stops its listeners from running once the screen is no
			// longer visible.
			applyRequest.cancel();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(takePhotoReceiver);
		// Dismissing before dropping the reference keeps a showing dialog from outliving its
		// activity's window.
		if (progressDialog!=null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			progressDialog=null;
		}
	}
}
