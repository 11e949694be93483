/*
 * Collects a car type, a licence plate and a six-character VIN tail, then runs a violation lookup
 * that opens a result screen or shows a prompt. onCreate reads an optional HistoryBreakRulesData
 * from the launching intent. When the "tag" extra is 0x3, setupViews uses it to fill in the car
 * type label, lock the plate field and fill the VIN tail. The plate prefix comes back from
 * SelectProvinceActivity through onActivityResult, and the car type code comes from a list dialog
 * whose row position indexes carTypeKeys. The query button runs isInputInvalid, builds the full
 * plate and passes it with the VIN tail and type code to BreakRulesQuery, whose Volley request
 * onStop cancels.
 */
package com.jalvano.chebaoapp.activty.service;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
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
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.violation.SelectProvinceActivity;
import com.jalvano.chebaoapp.activty.homepage.appointment.InquiryBreakResultActivity;
import com.jalvano.chebaoapp.base.BaseActivity;
import com.jalvano.chebaoapp.adapter.CarTypeAdapter;
import com.jalvano.chebaoapp.dialog.PromptDialog;
import com.jalvano.chebaoapp.model.BreakRulesDetailData;
import com.jalvano.chebaoapp.model.BreakRulesDetailType;
import com.jalvano.chebaoapp.model.HistoryBreakRulesData;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.utils.ToUpperCaseUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

/**
 * 违章查询界面
 */

public class InquiryBreakRulesDataActivity extends BaseActivity implements View.OnClickListener{

	@ViewInject(R.id.top_title)
	private TextView titleText;
	
	@ViewInject(R.id.back)
	private Button backButton;
	
	@ViewInject(R.id.tv_car_model)
	TextView carModelText;
	
	@ViewInject(R.id.img_select_car_type)
	private ImageView carTypeIcon;
	
	@ViewInject(R.id.ll_province)
	private LinearLayout provinceLayout;
	
	@ViewInject(R.id.ll_letter)
	private LinearLayout letterLayout;
	
	@ViewInject(R.id.tv_select_province)
	private TextView provinceText;
	
	@ViewInject(R.id.tv_select_letter)
	private TextView letterText;
	
	@ViewInject(R.id.et_car_lisence)
	private EditText carLicenseEdit;
	
	@ViewInject(R.id.et_vin)
	private EditText vinEdit;
	
	@ViewInject(R.id.btn_quiry)
	private Button queryButton;
	
	@ViewInject(R.id.rl_select_car_type)
	private RelativeLayout carTypeLayout;
	
	/**
	 * The two request codes must differ, because onActivityResult uses them to tell a province
	 * pick from a letter pick.
	 */
	private int provinceRequestCode = 0x42;
	private int letterRequestCode = 0x37;
	/**
	 * Taken from the "tag" extra, or -1 when the extra is absent. 0x3 fills the form from history,
	 * and 0x2 makes onDestroy broadcast when no query was started.
	 */
	private int launchTag;
	/**
	 * From history this is province + letter + tail joined with no separator. onClick rebuilds it
	 * from the fields for each query.
	 */
	private String licensePlate = "";
	private String vinTail = "";
	private HistoryBreakRulesData breakRulesData;
	private BreakRulesQuery query;
	private Request request;
	private ProgressDialog progressDialog;
	/**
	 * Set once a query is sent, so onDestroy can tell whether the user left without querying.
	 */
	private boolean queryStarted = false;
	private CarTypeAdapter carTypeAdapter;
	AlertDialog carTypeDialog;
	/**
	 * onItemClick indexes this array by the clicked row position, so it must line up entry for
	 * entry with R.array.carTypeValue, which fills the dialog list.
	 */
	String[] carTypeKeys;
	/**
	 * Stays empty until history or the dialog supplies a code, and the empty value is what is sent
	 * if neither does.
	 */
	String carType="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inquiry_breakrules_data);
		ViewUtils.inject(this);
		launchTag = getIntent().getIntExtra("tag", -1);
		// Null when the caller passed no history, and the string fields then keep their empty
		// defaults.
		breakRulesData = (HistoryBreakRulesData)getIntent().getSerializableExtra("BreakRulesData");
		if(breakRulesData != null){
			carType = breakRulesData.car_type;
			licensePlate = breakRulesData.license_province+breakRulesData.license_letter+breakRulesData.license_tail;
			vinTail = breakRulesData.vin_tail;
		}
		setupViews();
		carTypeKeys = getResources().getStringArray(R.array.carTypekey);
	}
	
	private void setupViews(){
		carLicenseEdit.setHintTextColor(getResources().getColor(R.color.color_d6d6d6));
		vinEdit.setHintTextColor(getResources().getColor(R.color.color_d6d6d6));
		// Only tag 0x3 changes the form. Any other tag leaves the fields empty and the pickers as
		// the layout defines them.
		switch(launchTag){
			case 0x3:
				if(!carType.equals("")){
					showCarType(carType);
				}
				// A stored plate already includes its prefix, so the pickers are hidden and the
				// field is locked. onClick later treats the hidden province layout as meaning the
				// field holds the whole plate.
				if(!licensePlate.equals("")){
					provinceLayout.setVisibility(View.GONE);
					letterLayout.setVisibility(View.GONE);
					carLicenseEdit.setFocusable(false);
					carLicenseEdit.setEnabled(false);
					carLicenseEdit.setText(licensePlate);
				}else{
					provinceLayout.setVisibility(View.VISIBLE);
					letterLayout.setVisibility(View.VISIBLE);
					carLicenseEdit.setFocusable(true);
					carLicenseEdit.setEnabled(true);
				}
				
				if(!vinTail.equals("")){
					vinEdit.setText(vinTail);
				}
				
				break;
			
		}
		provinceLayout.setOnClickListener(this);
		letterLayout.setOnClickListener(this);
		
		titleText.setText("违章查询");
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		queryButton.setOnClickListener(this);
		carTypeLayout.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch(v.getId()){
			case R.id.ll_province:
				intent = new Intent(this,SelectProvinceActivity.class);
				intent.putExtra("tag", 0);
				startActivityForResult(intent, provinceRequestCode);
				break;
			case R.id.ll_letter:
				intent = new Intent(this,SelectProvinceActivity.class);
				intent.putExtra("tag", 1);
				startActivityForResult(intent, letterRequestCode);
				break;
			case R.id.btn_quiry:
				// isInputInvalid returns true when input is bad, so the query runs only on a false
				// result.
				if(!isInputInvalid()){
					queryStarted = true;
					progressDialog = new ProgressDialog(this);
					progressDialog.setMessage("正在获取违章数据...");
					progressDialog.show();
					// Only the typed part is upper-cased. The picker labels are prepended as they
					// are shown.
					String carLisence = ToUpperCaseUtils.toUppercase(carLicenseEdit.getText().toString().trim());
					// If the province picker is hidden, the locked field already holds the full
					// plate. Otherwise the plate is the province label, then the letter label,
					// then the typed text.
					if(provinceLayout.getVisibility() == View.GONE){
						licensePlate = carLisence;
					}else{
						licensePlate = provinceText.getText().toString()+letterText.getText().toString()+carLisence;
					}
					vinTail = vinEdit.getText().toString();
					query = new BreakRulesQuery(this, 1, licensePlate, vinTail, carType);
					// Kept in a field so onStop can cancel it if the screen stops before the reply
					// arrives.
					request = query.sendRequest(progressDialog);
				}
				break;
			case R.id.rl_select_car_type:
				showCarTypeDialog();
				break;	
			case R.id.back:
				finish();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A picker that closes without returning data leaves both labels unchanged.
		if(requestCode == provinceRequestCode && data != null){
			String province = data.getStringExtra("province");
			// Picking "其他" hides the letter picker. Any other province shows it again.
			if(province.equals("其他")){
				provinceText.setText(province);
				letterLayout.setVisibility(View.GONE);
			}
			else{
				provinceText.setText(province);
				letterLayout.setVisibility(View.VISIBLE);
			}
		}else if(requestCode == letterRequestCode && data != null){
			// The letter picker returns its value under the same "province" extra key.
			String province = data.getStringExtra("province");
			letterText.setText(province);
		}
		
	}

	/**
	 * Checks run in order and only the first failure shows a toast. The VIN tail must be exactly
	 * six characters after trimming, so "12345" gets the six-character message. The plate check
	 * looks only at the typed field, not at the pickers.
	 */
	private boolean isInputInvalid(){
		boolean invalid = true;
		if(carModelText.getText().toString().trim().equals("")){
			Toast.makeText(this, "请选择车型", Toast.LENGTH_SHORT).show();
		}
		else if(carLicenseEdit.getText().toString().trim().equals("")){
			Toast.makeText(this, "请输入车牌号", Toast.LENGTH_SHORT).show();
		}
		else if(vinEdit.getText().toString().trim().equals("")){
			Toast.makeText(this, "请输入车架号", Toast.LENGTH_SHORT).show();
		}else if(vinEdit.getText().toString().trim().length() != 6){
			Toast.makeText(this, "请输入6位车架号", Toast.LENGTH_SHORT).show();
		}
		else{
			invalid = false;
		}
		
		return invalid;
	}
	/**
	 * Each call builds a new adapter and dialog. It reuses the title and list of the
	 * appointment-time layout.
	 */
	private void showCarTypeDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = View.inflate(this, R.layout.dialog_select_appoint_time, null);
		builder.setView(view);
		TextView titleText = (TextView)view.findViewById(R.id.tv_title);
		titleText.setText("请选择车辆类型");
		ListView carTypeListView = (ListView)view.findViewById(R.id.listView);
		String[] carTypes = getResources().getStringArray(R.array.carTypeValue);
		carTypeAdapter = new CarTypeAdapter(this, carTypes);
		carTypeListView.setAdapter(carTypeAdapter);
		carTypeListView.setOnItemClickListener(new CarTypeItemClickListener(this));
		carTypeDialog = builder.create();
		carTypeDialog.show();
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	};
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);  
	};
	
	@Override
	protected void onStop() {
		super.onStop();
		// A cancelled Volley request does not deliver its reply, so the query callbacks do not run
		// after the screen stops.
		if(request != null){
			request.cancel();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Fires the "finishActivity" broadcast only for tag 0x2 launches that closed without
		// sending a query.
		if(launchTag == 0x2 && !queryStarted){
			Intent intent = new Intent();
			intent.setAction("finishActivity");
			sendBroadcast(intent);
		}
	}
	/**
	 * Codes with no entry here leave the car model text empty, so isInputInvalid then asks the user
	 * to pick a car type.
	 */
	private void showCarType(String carCode){
		if (carCode.equals("01"))
			carModelText.setText("大型汽车");
		else if (carCode.equals("02"))
			carModelText.setText("小型汽车");
		else if (carCode.equals("05"))
			carModelText.setText("境外汽车");
		else if (carCode.equals("06"))
			carModelText.setText("外籍汽车");
		else if (carCode.equals("07"))
			carModelText.setText("两三轮摩托车");
		else if (carCode.equals("11"))
			carModelText.setText("境外摩托车");
		else if (carCode.equals("12"))
			carModelText.setText("外籍摩托车");
		else if (carCode.equals("15"))
			carModelText.setText("挂车");
		else if (carCode.equals("20"))
			carModelText.setText("临时入境汽车");
		else if (carCode.equals("21"))
			carModelText.setText("临时入境摩托车");
		else if (carCode.equals("22"))
			carModelText.setText("临时行驶汽车");
		else if (carCode.equals("23"))
			carModelText.setText("公安警车");
		else if (carCode.equals("26"))
			carModelText.setText("香港出入境车辆");
		else if (carCode.equals("27"))
			carModelText.setText("澳门出入境车辆");
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch that no view consumes hides the soft keyboard. The method returns whether the
		// keyboard was actually hidden.
		InputMethodManager imm = (InputMethodManager)getSystemService(
			      INPUT_METHOD_SERVICE);
			  return imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
	}

	/********************************* 监听事件 *************************************/

	class CarTypeItemClickListener implements AdapterView.OnItemClickListener {

		/**
		 * The activity argument is not stored, because this inner class reads the outer fields
		 * directly.
		 */
		public CarTypeItemClickListener(InquiryBreakRulesDataActivity activity) {
			super();
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The label comes from the adapter and the code comes from carTypeKeys at the same
			// position, then the dialog closes.
			carModelText.setText((String) parent.getAdapter().getItem(position));
			carType = carTypeKeys[position];
			carTypeDialog.dismiss();
		}
	}

	/**
	 * 违章查询：有违章记录时打开查询结果，否则提示
	 */
	class BreakRulesQuery {
		private Context context;
		private int tag;
		private String carLicense;
		private String vinTail;
		private String carType;

		/**
		 * Holds one query's values. tag is passed on to the result screen, and onClick always
		 * passes 1.
		 */
		public BreakRulesQuery(Context context, int tag, String carLicense, String vinTail, String carType) {
			this.context = context;
			this.tag = tag;
			this.carLicense = carLicense;
			this.vinTail = vinTail;
			this.carType = carType;
		}

		/**
		 * The progress dialog is dismissed on every outcome. A success of "true" with items opens
		 * InquiryBreakResultActivity. A success of "true" with no items shows a no-record prompt.
		 * A failed reply that has data shows the server message, and one without data shows
		 * nothing more.
		 */
		public Request sendRequest(final ProgressDialog dialog) {
			String url = CustomConfig.getServerip() + "/violations?expand=items";
			return NetRequest.breakRules(context, url, carLicense, vinTail, carType,
					new Response.Listener<BreakRulesDetailType>() {
						@Override
						public void onResponse(BreakRulesDetailType response) {
							if (dialog != null && dialog.isShowing()) {
								dialog.dismiss();
							}
							// The literal comes first, so a null success field counts as a failure
							// and does not throw.
							if ("true".equals(response.success)) {
								BreakRulesDetailData data = response.data;
								if (data != null && data.items != null && data.items.size() > 0) {
									Intent intent = new Intent(context, InquiryBreakResultActivity.class);
									intent.putExtra("BreakRulesDetailData", data);
									intent.putExtra("tag", tag);
									context.startActivity(intent);
								} else {
									new PromptDialog(context, "提示", "没有违章记录").show();
								}
							} else if (response.data != null) {
								new PromptDialog(context, "提示", response.data.message).show();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// Transport and parse errors both end here, with the progress dialog
							// closed and a single network toast.
							if (dialog != null && dialog.isShowing()) {
								dialog.dismiss();
							}
							Toast.makeText(context, "亲，您的网络不给力，请稍候再试", Toast.LENGTH_SHORT).show();
						}
					}, BreakRulesDetailType.class);
		}
	}

}
