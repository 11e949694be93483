/*
 * Shows one car's model, plate, VIN and engine code. The car comes in through the "carData" extra.
 * An "编辑" button is offered only when the car has no annual cards. Every onResume reloads the
 * details from "/user-cars/<id>" behind a loading dialog, so coming back to the screen refreshes
 * them. Editing opens InquiryOtherCarActivity with tag 3 and closes this screen.
 */
package com.jalvano.chebaoapp.activty.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activty.homepage.appointment.InquiryOtherCarActivity;
import com.jalvano.chebaoapp.model.MyCarDetailType;
import com.jalvano.chebaoapp.model.MyCarListData;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.view.LoadingDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

/**
 * 我的车辆详情
 */

public class MyCarDetailActivity extends Activity implements View.OnClickListener{
	
	@ViewInject(R.id.top_title)
	private TextView titleView;
	
	@ViewInject(R.id.back)
	private Button backButton;
	
	@ViewInject(R.id.tv_right)
	private TextView rightButton;

	
	@ViewInject(R.id.tv_chexi)
	TextView modelText;
	@ViewInject(R.id.tv_car_number)
	TextView carNumberText;
	@ViewInject(R.id.tv_car_vin)
	TextView vinText;
	@ViewInject(R.id.tv_engine_code)
	TextView engineCodeText;
	
	/**
	 * Comes from the intent. initViews reads its fields directly, so callers must pass "carData".
	 */
	private MyCarListData carData;
	
	private int position;
	
	LoadingDialog loadingDialog;
	
	private Request request;
	
	/**
	 * Stays "" when no car was passed.
	 */
	private  String carId = "";
	
	private String detailUrl = "";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_car_detail);
		ViewUtils.inject(this);
		carData = (MyCarListData) getIntent().getSerializableExtra("carData");
		// Defaults to -1 and is only passed on to the edit screen.
		position = getIntent().getIntExtra("position", -1);
		
		if(carData != null){
			carId = carData.id;
		}
		initViews();
	}

	private void initViews() {
		// The trailing slash lets carId be appended directly: id "7" gives ".../user-cars/7".
		detailUrl = CustomConfig.getServerip(this) + "/user-cars/";
		titleView.setText("我的汽车");
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		
		
		// 没有年卡的车辆才可编辑
		if (carData.annualCard == null || carData.annualCard.size() <= 0) {
			rightButton.setVisibility(View.VISIBLE);
			rightButton.setOnClickListener(this);
			rightButton.setText("编辑");
		}

		
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		
		// Loading in onResume runs on the first show and on every return. Each call shows a new
		// dialog and overwrites the loadingDialog field.
		loadCarDetail();
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
			
		case R.id.tv_right:
			// Passes the car from the intent, not the reloaded details, along with tag 3 and the
			// position. Calling finish means going back from the edit screen does not return here.
			Intent intent = new Intent(this,InquiryOtherCarActivity.class);
			intent.putExtra("carDetail", carData);
			intent.putExtra("tag", 3);
			intent.putExtra("position", position);
			startActivity(intent);
			finish();
			
			break;

		default:
			break;
		}
	}
	
	private void loadCarDetail(){
		loadingDialog = LoadingDialog.show(MyCarDetailActivity.this,
				"加载中...", true, null);
		// Passes both the full URL and the relative path "v1/user-cars/<id>" to NetRequest. The
		// reply is parsed into MyCarDetailType.
		request = NetRequest.myCardetail(this, detailUrl + carId, "v1/user-cars/" + carId,
				new CarDetailResponseListener(this), new CarDetailErrorListener(this),MyCarDetailType.class);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		if (request != null) {
			// A load cancelled here is sent again by the next onResume.
			request.cancel();
		}
	}

	/********************************* 监听事件 *************************************/

	class CarDetailResponseListener implements Response.Listener<MyCarDetailType> {

		public CarDetailResponseListener(MyCarDetailActivity activity) {
			super();
		}

		@Override
		public void onResponse(MyCarDetailType response) {
			// The dialog is dismissed before the reply is checked, so it closes on both success
			// and failure.
			loadingDialog.dismiss();
			if ("true".equals(response.success) && response.data != null) {
				MyCarListData car = response.data;
				modelText.setText(car.car_model_name);
				// The plate is built by joining province, letter and number, for example "A" + "B"
				// + "12345" gives "AB12345".
				carNumberText.setText(car.license_province + car.license_letter + car.license_number);
				vinText.setText(car.vin);
				engineCodeText.setText(car.engine_code);
			} else if (response.data != null) {
				Toast.makeText(MyCarDetailActivity.this, response.data.message, Toast.LENGTH_SHORT).show();
			}
		}
	}

	class CarDetailErrorListener implements Response.ErrorListener {

		public CarDetailErrorListener(MyCarDetailActivity activity) {
			super();
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			// On a network error the fields keep whatever they showed before.
			loadingDialog.dismiss();
			Toast.makeText(MyCarDetailActivity.this, "亲，您的网络不给力，请稍后再试", Toast.LENGTH_SHORT).show();
		}
	}

}
