/*
 * Collects a plate number, a six-character frame-number tail and a vehicle type, then starts a
 * violation lookup through RequestBreakRulesDetailUtils. The province and letter prefixes come
 * back from SelectProvinceActivity through startActivityForResult. The type comes from a list
 * dialog whose positions map to codes in R.array.carTypekey. When opened with tag 3 and a
 * HistoryBreakRulesData extra, the fields are prefilled and a known plate is locked. The pending
 * request is cancelled in onStop, and onDestroy broadcasts "finishActivity" when tag is 2 and no
 * lookup was started.
 */
package com.jalvano.chebaoapp.activity.violation;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.adapter.CarTypeAdapter;
import com.jalvano.chebaoapp.base.BaseActivity;
import com.jalvano.chebaoapp.model.HistoryBreakRulesData;
import com.jalvano.chebaoapp.utils.ToUpperCaseUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

public class ViolationAddcarActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Starts as "" rather than null, because initView tests equals("") to decide whether a
	 * prefilled plate exists.
	 */
	private String car_license = "";
	private String vin_tail = "";
	@ViewInject(R.id.ll_province)
	private LinearLayout ll_province;
	@ViewInject(R.id.tv_select_province)
	private TextView tv_select_province;
	@ViewInject(R.id.ll_letter)
	private LinearLayout ll_letter;
	@ViewInject(R.id.tv_select_letter)
	private TextView tv_select_letter;
	@ViewInject(R.id.et_car_lisence)
	private EditText et_car_license;
	/**
	 * Request codes that tell the two SelectProvinceActivity results apart in onActivityResult.
	 */
	private int SELECT_PROVINCE = 66;
	private int SELECT_LETTER = 55;
	@ViewInject(R.id.et_vin)
	private EditText et_vin;
	@ViewInject(R.id.btn_quiry)
	private Button btn_inquiry;
	@ViewInject(R.id.back)
	private Button btn_back;
	@ViewInject(R.id.top_title)
	private TextView tv_title;
	@ViewInject(R.id.tv_car_model)
	private TextView tv_car_type;
	private RequestBreakRulesDetailUtils requestBreakrulesUtils;
	private Request mRequest;
	/**
	 * Set once a lookup starts; onDestroy reads it to decide whether to broadcast
	 * "finishActivity".
	 */
	private boolean inquiryBreaknotes = false;
	private ProgressDialog mProgressDialog;
	private HistoryBreakRulesData breakRulesdata;
	/**
	 * Holds the type code taken from carTypekeys, not the label shown in tv_car_type.
	 */
	private String car_type = "";
	/**
	 * Defaults to -1. Value 3 enables prefill in initView, and value 2 enables the broadcast in
	 * onDestroy.
	 */
	private int tag;
	@ViewInject(R.id.rl_select_car_type)
	private RelativeLayout rl_select_car_type;
	private AlertDialog selectCartypeDialog;
	@ViewInject(R.id.img_select_car_type)
	private ImageView iv_select_car_type;
	private CarTypeAdapter carTypeadapter;
	/**
	 * Read in parallel with R.array.carTypeValue by position, so both arrays must keep the same
	 * order and length.
	 */
	private String[] carTypekeys;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inquiry_breakrules_data);
		ViewUtils.inject(this);
		tag = getIntent().getIntExtra("tag", -1);
		breakRulesdata=(HistoryBreakRulesData)getIntent().getSerializableExtra("BreakRulesData");
		if(breakRulesdata!=null){
			car_type = breakRulesdata.car_type;
			// The stored plate is rebuilt by joining province, letter and tail, for example "粤" +
			// "B" + "12345" gives "粤B12345".
			car_license = breakRulesdata.license_province+breakRulesdata.license_letter+breakRulesdata.license_tail;
			vin_tail = breakRulesdata.vin_tail;
		}
		initView();
		// Loaded after initView, which is fine because only the type dialog's item click reads it.
		carTypekeys= getResources().getStringArray(R.array.carTypekey);
	}

	private void initView() {
		et_car_license.setHintTextColor(getResources().getColor(R.color.color_d6d6d6));
		et_vin.setHintTextColor(getResources().getColor(R.color.color_d6d6d6));
		// Prefill applies only for tag 3; other tags leave every field empty and editable.
		if(tag==3){
			if (!car_type.equals("")) {
				getCartype(car_type);
			}
			if(!car_license.equals("")){
				// With a full plate known, the prefix pickers are hidden and the field is locked,
				// and btn_quiry then uses the field text alone as the plate.
				ll_province.setVisibility(View.GONE);
				ll_letter.setVisibility(View.GONE);
				et_car_license.setFocusable(false);
				et_car_license.setEnabled(false);
				et_car_license.setText(car_license);
			}else{
				ll_province.setVisibility(View.VISIBLE);
				ll_letter.setVisibility(View.VISIBLE);
				et_car_license.setFocusable(true);
				et_car_license.setEnabled(true);
			}
			if (!vin_tail.equals("")) {
				et_vin.setText(vin_tail);
			}
		}
		ll_province.setOnClickListener(this);
		ll_letter.setOnClickListener(this);
		tv_title.setText("违章查询");
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(this);
		btn_inquiry.setOnClickListener(this);
		rl_select_car_type.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.btn_quiry:
			// isContentNull has already shown a toast for the first missing field when it returns
			// true.
			if (isContentNull() == false) {
				inquiryBreaknotes = true;
				mProgressDialog = new ProgressDialog(this);
				mProgressDialog.setMessage("正在获取违章数据...");
				mProgressDialog.show();
				String etlicense=et_car_license.getText().toString().trim();
				// The typed part is upper-cased before any prefix is added.
				etlicense=ToUpperCaseUtils.toUppercase(etlicense);
				// A hidden province picker means the field already holds the whole plate, so no
				// prefixes are added.
				if(ll_province.getVisibility()==View.GONE){
					car_license = etlicense;
				}else{
					car_license = tv_select_province.getText().toString() +tv_select_letter.getText().toString()+etlicense;
				}
				vin_tail = et_vin.getText().toString();
				// Tag 1 makes the result screen broadcast "finish" when it is destroyed.
				requestBreakrulesUtils = new RequestBreakRulesDetailUtils(this,1, car_license, vin_tail, car_type);
				mRequest = requestBreakrulesUtils.requestBreakrulesData(mProgressDialog);
			}
			break;
		case R.id.ll_province:
			// The province and letter pickers open the same activity and differ only in the "tag"
			// extra and the request code.
			intent = new Intent(this, SelectProvinceActivity.class);
			intent.putExtra("tag", 0);
			startActivityForResult(intent, SELECT_PROVINCE);
			break;
		case R.id.ll_letter:
			intent = new Intent(this, SelectProvinceActivity.class);
			intent.putExtra("tag", 1);
			startActivityForResult(intent, SELECT_LETTER);
			break;
		case R.id.rl_select_car_type:
			showSelectcarTypedialog();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// data is null when the picker closes without returning a choice, so the labels stay
		// unchanged.
		if (requestCode == SELECT_PROVINCE && data != null) {
			String provinceName = data.getStringExtra("province");
			// Choosing "其他" (other) hides the letter picker.
			if (provinceName.equals("其他")) {
				tv_select_province.setText(provinceName);
				ll_letter.setVisibility(View.GONE);
			} else {
				tv_select_province.setText(provinceName);
				ll_letter.setVisibility(View.VISIBLE);
			}
		} else if (requestCode == SELECT_LETTER && data != null) {
			// The letter picker also returns its choice under the "province" extra key.
			String provinceName = data.getStringExtra("province");
			tv_select_letter.setText(provinceName);
		}
	}

	/**
	 * Returns true when a check fails. Checks run in order (type, plate, frame number, frame
	 * length), and only the first failure shows a toast; for example, "AB123" passes the first
	 * three checks but fails the length-6 check.
	 */
	private boolean isContentNull() {
		boolean b = false;
		if (tv_car_type.getText().toString().trim().equals("")) {
			b = true;
			Toast.makeText(this, "请选择车型", Toast.LENGTH_SHORT).show();
		} else if (et_car_license.getText().toString().trim().equals("")) {
			b = true;
			Toast.makeText(this, "请输入车牌号", Toast.LENGTH_SHORT).show();
		} else if (et_vin.getText().toString().trim().equals("")) {
			b = true;
			Toast.makeText(this, "请输入车架号", Toast.LENGTH_SHORT).show();
		} else if (et_vin.getText().toString().trim().length() != 6) {
			b = true;
			Toast.makeText(this, "请输入6位车架号", Toast.LENGTH_SHORT).show();
		}
		return b;
	}

	/**
	 * A new dialog and adapter are built on each open; the dialog reuses the appointment-time
	 * layout for its title and list.
	 */
	private void showSelectcarTypedialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = View.inflate(this, R.layout.dialog_select_appoint_time, null);
		builder.setView(view);
		TextView selectContent = (TextView) view.findViewById(R.id.tv_title);
		selectContent.setText("请选择车辆类型");
		ListView listView = (ListView) view.findViewById(R.id.listView);
		String[] str_carType = getResources().getStringArray(R.array.carTypeValue);
		carTypeadapter = new CarTypeAdapter(this, str_carType);
		listView.setAdapter(carTypeadapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> av, View v, int position, long arg3) {
				// The label comes from the adapter and the code from carTypekeys at the same
				// position, which keeps the two in step.
				String carType=(String) av.getAdapter().getItem(position);
				tv_car_type.setText(carType);
				car_type = carTypekeys[position];
				// selectCartypeDialog is assigned below before the dialog is shown, so it is set
				// by the time any item can be clicked.
				selectCartypeDialog.dismiss();
			}
		});
		selectCartypeDialog = builder.create();
		selectCartypeDialog.show();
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
	protected void onStop() {
		super.onStop();
		// Volley does not deliver a response for a cancelled request, so a stopped screen will not
		// later dismiss the dialog or open the result screen.
		if (mRequest != null) {
			mRequest.cancel();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Sends "finishActivity" only when tag is 2 and the screen closes without a lookup.
		if (tag==2&&inquiryBreaknotes == false) {
			Intent intent = new Intent();
			intent.setAction("finishActivity");
			sendBroadcast(intent);
		}
	}
	/**
	 * Maps a stored type code to its display label; any other code leaves tv_car_type as it was.
	 */
	private void getCartype(String cartype) {
		if (cartype.equals("01")) {
			tv_car_type.setText("大型汽车");
		} else if (cartype.equals("02")) {
			tv_car_type.setText("小型汽车");
		} else if (cartype.equals("05")) {
			tv_car_type.setText("境外汽车");
		} else if (cartype.equals("06")) {
			tv_car_type.setText("外籍汽车");
		} else if (cartype.equals("07")) {
			tv_car_type.setText("两三轮摩托车");
		} else if (cartype.equals("11")) {
			tv_car_type.setText("境外摩托车");
		} else if (cartype.equals("12")) {
			tv_car_type.setText("外籍摩托车");
		} else if (cartype.equals("15")) {
			tv_car_type.setText("挂车");
		} else if (cartype.equals("20")) {
			tv_car_type.setText("临时入境汽车");
		} else if (cartype.equals("21")) {
			tv_car_type.setText("临时入境摩托车");
		} else if (cartype.equals("22")) {
			tv_car_type.setText("临时行驶汽车");
		} else if (cartype.equals("23")) {
			tv_car_type.setText("公安警车");
		} else if (cartype.equals("26")) {
			tv_car_type.setText("香港出入境车辆");
		} else if (cartype.equals("27")) {
			tv_car_type.setText("澳门出入境车辆");
		}
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch outside an input hides the soft keyboard; the return value reports whether the
		// keyboard was hidden.
		InputMethodManager manager = ((InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE));
		if (this.getCurrentFocus() != null) {
			boolean b = manager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
			return b;
		}
		return false;
	}

}
