/*
 * Lets the user type a car's VIN and engine code instead of uploading licence photos. Values come
 * from the intent extras and fall back to ones saved through SPHelper under keys ending with the
 * car id. On submit both values are saved again, a "finishComactivity" broadcast closes the photo
 * screen, a "fillCardata" broadcast carries the two values, and this screen finishes.
 */
package com.jalvano.chebaoapp.activty.service;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.utils.SPHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

/**
 * 填写车辆信息
 */
public class FillCarDataActivity extends Activity implements OnClickListener {

	@ViewInject(R.id.top_title)
	private TextView tvTitle;
	@ViewInject(R.id.back)
	private Button btnBack;
	@ViewInject(R.id.et_vin)
	private EditText etVin;
	@ViewInject(R.id.et_engine_code)
	private EditText etEngineCode;
	@ViewInject(R.id.btn_handle)
	private Button btnHandle;

	private String carId = "";
	private String vin = "";
	private String engineCode = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fill_car_data);
		ViewUtils.inject(this);
		carId = getIntent().getStringExtra("jekun_user_car_id");
		engineCode = getIntent().getStringExtra("engine_code");
		vin = getIntent().getStringExtra("vin");
		//如果传递的vin和enginecode为空,则使用本地保存的信息
		if (engineCode.equals("")) {
			// The key is "enging_code" plus the car id, for example "enging_code12" for car 12,
			// and it must match the key written on submit.
			engineCode = SPHelper.make(getApplicationContext()).getStringData("enging_code" + carId, "");
		}
		etEngineCode.setText(engineCode);
		if (vin.equals("")) {
			vin = SPHelper.make(getApplicationContext()).getStringData("vin" + carId, "");
		}
		etVin.setText(vin);
		initViews();
	}

	private void initViews() {
		tvTitle.setText("完善资料");
		etVin.setHintTextColor(getResources().getColor(R.color.color_d6d6d6));
		etEngineCode.setHintTextColor(getResources().getColor(R.color.color_d6d6d6));
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);
		btnHandle.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.btn_handle:
			// The checks use trimmed text, so input made only of spaces is rejected, while the
			// saved and broadcast values are the text as typed.
			if (etVin.getText().toString().trim().equals("")) {
				Toast.makeText(FillCarDataActivity.this, "请输入车辆识别码", Toast.LENGTH_SHORT).show();
			} else if (etEngineCode.getText().toString().trim().equals("")) {
				Toast.makeText(FillCarDataActivity.this, "请输入发动机号", Toast.LENGTH_SHORT).show();
			} else {
				SPHelper.make(getApplicationContext()).setStringData("vin" + carId, etVin.getText().toString());
				SPHelper.make(getApplicationContext()).setStringData("enging_code" + carId,
						etEngineCode.getText().toString());
				// Sent before the data broadcast and before finish, so the photo screen registered
				// for this action closes along with this one.
				Intent intentFinish = new Intent();
				intentFinish.setAction("finishComactivity");
				FillCarDataActivity.this.sendBroadcast(intentFinish);
				Intent localIntent = new Intent();
				localIntent.setAction("fillCardata");
				localIntent.putExtra("vin", etVin.getText().toString());
				localIntent.putExtra("engine_code", etEngineCode.getText().toString());
				FillCarDataActivity.this.sendBroadcast(localIntent);
				finish();
			}
			break;

		}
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
	public boolean onTouchEvent(MotionEvent event) {
		InputMethodManager imm = (InputMethodManager) FillCarDataActivity.this.getSystemService(INPUT_METHOD_SERVICE);
		View focus = FillCarDataActivity.this.getCurrentFocus();
		// Hides the keyboard on a touch outside the fields, and returns true only when a view has
		// focus and the keyboard was actually hidden.
		return focus != null && imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
	}

}
