/*
 * A single form that adds, queries or edits a car, chosen by the "tag" extra: 1 or 4 add, 2 query,
 * 3 edit, with appointTag 100 forcing the add path on submit. The car model comes back from
 * SelectCarBrandsActivity as a "carInfo" broadcast, which CarInfoReceiver copies into the string
 * fields. Province and letter come back through onActivityResult from SelectProvinceActivity.
 * Submitting reads the inputs and sends them with NetRequest to /user-cars or /user-cars/{carId}.
 * On success the screen broadcasts "addCar" or "modifyCar" with a MyCarListData built from those
 * fields, then closes. The receiver lives from onCreate to onDestroy, and pending requests are
 * cancelled in onStop.
 */
package com.jalvano.chebaoapp.activty.homepage.appointment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.selectcar.SelectCarBrandsActivity;
import com.jalvano.chebaoapp.activity.violation.SelectProvinceActivity;
import com.jalvano.chebaoapp.model.AddNewCarType;
import com.jalvano.chebaoapp.model.CarModelsData;
import com.jalvano.chebaoapp.model.ErrorType;
import com.jalvano.chebaoapp.model.MyCarListData;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.utils.ToUpperCaseUtils;
import com.jalvano.chebaoapp.view.Switch;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 输入其他车辆信息
 */
public class InquiryOtherCarActivity extends Activity implements
		View.OnClickListener {

	@ViewInject(R.id.top_title)
	private TextView titleText;

	@ViewInject(R.id.back)
	private Button backButton;

	@ViewInject(R.id.tv_serie)
	TextView serieText;

	@ViewInject(R.id.rl_select_car_serie)
	private LinearLayout serieLayout;

	@ViewInject(R.id.tv_select_province)
	private TextView provinceText;

	@ViewInject(R.id.tv_select_letter)
	private TextView letterText;

	@ViewInject(R.id.ll_province)
	private LinearLayout provinceLayout;

	@ViewInject(R.id.ll_letter)
	private LinearLayout letterLayout;

	@ViewInject(R.id.btn_quiry)
	private Button queryButton;

	@ViewInject(R.id.et_car_lisence)
	private EditText plateEdit;

	@ViewInject(R.id.et_vin)
	private EditText vinEdit;

	@ViewInject(R.id.et_engine_number)
	private EditText engineEdit;
	
	@ViewInject(R.id.switchView)
	private Switch defaultSwitch;

	@ViewInject(R.id.tv_set_default_address)
	TextView defaultAddressText;
	
	@ViewInject(R.id.rl_default_car)
	private RelativeLayout defaultCarLayout;

	/**
	 * A new dialog is made per submit; each listener dismisses it when its call ends.
	 */
	ProgressDialog progressDialog;

	/**
	 * Set only in edit mode, from the "carDetail" extra.
	 */
	private MyCarListData carData;
	
	int entryTag;
	int appointTag;
	
	/**
	 * Car fields shared across the form. Edit mode seeds them from carData, CarInfoReceiver
	 * overwrites the model ones, and the submit methods fill the value ones from the inputs.
	 * buildCarData then copies all of them into the broadcast car.
	 */
	String carId = "";
	String brandId = "";
	String brandName = "";
	String producerId = "";
	String producerName = "";
	String years = "";
	String serieId = "";
	String serieName = "";
	String modelId = "";
	String modelName = "";
	String vinValue = "";
	String engineValue = "";
	String plateValue = "";
	String provinceValue = "";
	String letterValue = "";
	String brandLogo = "";

	/**
	 * 1 and 4 both mean add, 2 means query and 3 means edit. APPOINT_TAG_VALUE is compared with
	 * appointTag, not with entryTag.
	 */
	private final int TAG_ADD_CAR = 1;
	private final int TAG_QUERY_CAR = 2;
	private final int TAG_MODIFY_CAR = 3;
	private final int TAG_ADD_CAR_ALT = 4;
	private final int APPOINT_TAG_VALUE = 100;
	/**
	 * Request codes that tell onActivityResult which picker answered; both pickers are
	 * SelectProvinceActivity, opened with tag 0 or 1.
	 */
	private int PROVINCE_REQUEST_CODE = 66;
	private int LETTER_REQUEST_CODE = 55;
	private String baseUrl = "";
	private Request modifyRequest; 
	private Request addCarRequest; 
	
	/**
	 * List index from the "position" extra in edit mode (-1 if absent), echoed back in the
	 * "modifyCar" broadcast.
	 */
	int position;
	
	/**
	 * 1 or 0; it is sent with both add and edit requests and copied into the broadcast car.
	 */
	int isDefault = 0;//是否默认车辆
	
	/**
	 * From "hasCar"; false means the car being added would be the user's first.
	 */
	private boolean hasCar = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inquiry_other_car);
		ViewUtils.inject(this);

		// Falls back to add mode when no tag is passed.
		entryTag = getIntent().getIntExtra("tag", TAG_ADD_CAR);
		appointTag = getIntent().getIntExtra("appointTag", 0);
		hasCar = getIntent().getBooleanExtra("hasCar", false);
		IntentFilter filter = new IntentFilter();
        filter.addAction("carInfo");
        // Stays registered until onDestroy, so a model chosen while SelectCarBrandsActivity is on
        // top still reaches this screen.
        registerReceiver(carInfoReceiver, filter);
        
		initViews();
	}

	private void initViews() {
		baseUrl = CustomConfig.getServerip(this) + "/user-cars";
		if(entryTag == TAG_ADD_CAR || entryTag == TAG_ADD_CAR_ALT){
			titleText.setText("添加车辆");
			queryButton.setText("确定增加");
			// The first car is forced to be the default: the switch is locked on and isDefault is
			// set to 1 here. This is needed because setChecked runs before the listener is
			// attached at the end of initViews, so it does not update isDefault.
			if(!hasCar){//判断车辆数量
				defaultSwitch.setChecked(true);
				defaultSwitch.setEnabled(false);
				isDefault = 1;
			}else{
				defaultSwitch.setChecked(false);
			}
		}else if(entryTag == TAG_QUERY_CAR){
			titleText.setText("查询车辆");
			queryButton.setText("查询");
			defaultSwitch.setChecked(false);
		}else if(entryTag == TAG_MODIFY_CAR){
			queryButton.setText("保存修改");
			titleText.setText("车辆");
			position = getIntent().getIntExtra("position", -1);
			// carData is dereferenced right away, so edit mode needs the carDetail extra. All ids
			// and names are copied so that an edit that picks no new model resends the stored
			// ones.
			carData = (MyCarListData) getIntent().getSerializableExtra("carDetail");
			serieText.setText(carData.car_model_name);
			plateEdit.setText(carData.car_license);
			vinEdit.setText(carData.vin);
			engineEdit.setText(carData.engine_code);
			carId = carData.id;
			brandId = carData.car_brand_id;
			brandName = carData.car_brand_name;
			producerId = carData.car_producer_id;
			producerName = carData.car_producer_name;
			years = carData.years;
			serieId = carData.car_serie_id;
			serieName = carData.car_serie_name;
			modelId = carData.car_model_id;
			modelName = carData.car_model_name;
			isDefault = carData.is_default;
			brandLogo = carData.car_brand_logo;
			// A car that is already the default keeps its switch locked on, so the default can't
			// be unset from here.
			if(carData.is_default == 1){
				defaultSwitch.setChecked(true);
				defaultSwitch.setEnabled(false);
			}else{
				defaultSwitch.setChecked(false);
			}
			
		}
		
		serieText.setHintTextColor(getResources().getColor(R.color.color_d6d6d6));
		plateEdit.setHintTextColor(getResources().getColor(R.color.color_d6d6d6));
		engineEdit.setHintTextColor(getResources().getColor(R.color.color_d6d6d6));
		vinEdit.setHintTextColor(getResources().getColor(R.color.color_d6d6d6));
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		queryButton.setOnClickListener(this);
		serieLayout.setOnClickListener(this);
		provinceLayout.setOnClickListener(this);
		letterLayout.setOnClickListener(this);
		// Attached last, so the setChecked calls above do not go through it.
		defaultSwitch.setOncheckListener(new DefaultSwitchListener(this));

	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_province:
			Intent province = new Intent(this, SelectProvinceActivity.class);
			province.putExtra("tag", 0);
			// Province and letter use the same picker screen; the tag extra and the request code
			// tell the two apart.
			startActivityForResult(province, PROVINCE_REQUEST_CODE);
			break;
		case R.id.ll_letter:
			Intent letter = new Intent(this, SelectProvinceActivity.class);
			letter.putExtra("tag", 1);
			startActivityForResult(letter, LETTER_REQUEST_CODE);
			break;
		// 选择车系
		case R.id.rl_select_car_serie:
			// Started without a result request; the choice arrives through the "carInfo" broadcast
			// instead.
			startActivity(new Intent(this, SelectCarBrandsActivity.class));
			break;
		case R.id.btn_quiry:
			
			// appointTag 100 is checked in the first branch, so it sends an add even when tag is 2
			// or 3. For example, tag 3 with appointTag 100 calls addCar, not modifyCar.
			if(entryTag == TAG_ADD_CAR || entryTag == TAG_ADD_CAR_ALT || appointTag == APPOINT_TAG_VALUE){
				boolean preventStatus = isInputInvalid();
				if (!preventStatus) {
					addCar();
				}
			}else if(entryTag == TAG_QUERY_CAR){
				boolean preventStatus = isInputInvalid();
				if (!preventStatus) {
					// Query mode validates, then opens the result screen with no extras and closes
					// this one.
					Intent intent = new Intent(InquiryOtherCarActivity.this,
							InquiryBreakResultActivity.class);
					startActivity(intent);
					finish();
				}
				
			}else if(entryTag == TAG_MODIFY_CAR){
				// Edit mode goes straight to modifyCar; the serie and plate checks above apply
				// only to add and query.
				modifyCar();
			}
			break;
		case R.id.back:
			finish();
			break;
		default:
			break;
		}

	}
	
	/*
	 * 修改车辆
	 */
	private void modifyCar(){
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在提交...");
		progressDialog.show();
		// modelName is taken from the label text, which shows either the stored model name or the
		// one the receiver last set.
		modelName = serieText.getText().toString();
		vinValue = vinEdit.getText().toString();
		engineValue = engineEdit.getText().toString();
		// The plate is trimmed and then passed through ToUpperCaseUtils.toUppercase; province and
		// letter are the trimmed picker labels.
		plateValue = ToUpperCaseUtils.toUppercase(plateEdit.getText().toString().trim());
		provinceValue = provinceText.getText().toString().trim();
		letterValue = letterText.getText().toString().trim();
		// The URL ends with carId, so carId 42 gives baseUrl + "/42"; carId is also sent as its
		// own argument.
		modifyRequest = NetRequest.modifyCarinfo(this, 
				baseUrl + "/" + carId, 
				carId,
				brandId,
				brandName,
				producerId,
				producerName,
				years,
				serieId,
				serieName,
				modelId,
				modelName,
				vinValue,
				engineValue,
				plateValue,
				provinceValue,
				letterValue,
				isDefault,
				new ModifyCarSuccessListener(this), 
				new ModifyCarErrorListener(this));
		
	}
	
	/*
	 * 添加车辆
	 */
	private void addCar(){
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在提交...");
		progressDialog.show();
		vinValue = vinEdit.getText().toString();
		engineValue = engineEdit.getText().toString();
		plateValue = ToUpperCaseUtils.toUppercase(plateEdit.getText().toString().trim());
		provinceValue = provinceText.getText().toString().trim();
		// The letter is read only while letterText itself reports VISIBLE; otherwise an empty
		// letter is sent.
		if(letterText.getVisibility() == View.VISIBLE){
			letterValue = letterText.getText().toString().trim();
		}else{
			letterValue = "";
		}
		// Unlike modifyCar, the reply here is delivered already parsed as AddNewCarType, the class
		// passed as the last argument.
		addCarRequest = NetRequest.commitAddCar(this,  
				baseUrl,
				"v1/user-cars", 
				"POST",
				brandId,
				brandName,
				producerId,
				producerName,
				years,
				serieId,
				serieName,
				modelId,
				modelName,
				vinValue,
				engineValue,
				plateValue,
				provinceValue,
				letterValue,
				isDefault,
				new AddCarSuccessListener(this), 
				new AddCarErrorListener(this),
				AddNewCarType.class);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Cancelling stops Volley from delivering either reply after the screen is hidden, so no
		// listener runs then.
		if(null != modifyRequest){
			modifyRequest.cancel();
		}
		if(null != addCarRequest){
			addCarRequest.cancel();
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
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(carInfoReceiver);
	}

	private BroadcastReceiver carInfoReceiver = new CarInfoReceiver(this);
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// data is null when the picker closes without a result, so the labels stay as they were;
		// resultCode is not checked.
		if(requestCode == PROVINCE_REQUEST_CODE && data != null){
			
			String province = data.getStringExtra("province");
			//其他，隐藏首字母选择按钮
			if(province.equals("其他")){
				provinceText.setText(province);
				letterLayout.setVisibility(View.GONE);
			}else{
				provinceText.setText(province);
				letterLayout.setVisibility(View.VISIBLE);
			}
				
		}else if(requestCode == LETTER_REQUEST_CODE && data != null){
			
			// The letter picker returns its choice under the same "province" key.
			String letter = data.getStringExtra("province");
			
			letterText.setText(letter);
			
		}
		
	}

	/**
	 * 校验输入
	 */
	private boolean isInputInvalid() {

		// Returns true to block the submit. Checks stop at the first empty field, so with both
		// fields empty only the serie toast appears.
		boolean preventStatus = false;
		String serietextValue = serieText.getText().toString().trim();
		if (serietextValue.equals("")) {
			Toast.makeText(this, "请选择车系", Toast.LENGTH_SHORT).show();
			preventStatus = true;
			return preventStatus;
		}
		
		if(plateEdit.getText().toString().trim().equals("")){
			Toast.makeText(this, "请输入车牌号", Toast.LENGTH_SHORT).show();
			preventStatus = true;
			return preventStatus;
		}

		return preventStatus;
	}

	/**
	 * 车辆信息(添加/修改成功后广播给车辆列表)
	 */
	private MyCarListData buildCarData() {
		// Runs after a successful add or edit; in add mode carId has already been set from the
		// reply. Both car_license and license_number get the uppercased plate.
		MyCarListData car = new MyCarListData();
		car.id = carId;
		car.car_brand_id = brandId;
		car.car_brand_name = brandName;
		car.car_brand_logo = brandLogo;
		car.car_producer_id = producerId;
		car.car_producer_name = producerName;
		car.years = years;
		car.car_serie_id = serieId;
		car.car_serie_name = serieName;
		car.car_model_id = modelId;
		car.car_model_name = modelName;
		car.vin = vinValue;
		car.engine_code = engineValue;
		car.car_license = plateValue;
		car.license_province = provinceValue;
		car.license_letter = letterValue;
		car.license_number = plateValue;
		car.is_default = isDefault;
		return car;
	}

	/********************************* 监听事件 *************************************/

	class DefaultSwitchListener implements Switch.OnCheckListener {

		public DefaultSwitchListener(InquiryOtherCarActivity activity) {
			super();
		}

		@Override
		public void onCheck(Switch view, boolean isOn) {
			// Sets isDefault, which the next submit sends, and dims the label while the switch is
			// off.
			if (isOn) {
				isDefault = 1;
				defaultAddressText.setTextColor(getResources().getColor(R.color.alpha_87));
			} else {
				isDefault = 0;
				defaultAddressText.setTextColor(getResources().getColor(R.color.alpha_54));
			}
		}
	}

	class CarInfoReceiver extends BroadcastReceiver {

		public CarInfoReceiver(InquiryOtherCarActivity activity) {
			super();
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Copies the chosen model's ids and names, while the logo comes from a separate
			// "car_logo" extra. Putting modelName into serieText is what satisfies the serie check
			// in isInputInvalid.
			if ("carInfo".equals(intent.getAction())) {
				CarModelsData carInfo = (CarModelsData) intent.getSerializableExtra("carInfo");
				if (carInfo != null) {
					brandId = carInfo.brand_id;
					brandName = carInfo.brand_name;
					producerId = carInfo.producer_id;
					producerName = carInfo.producer_name;
					years = carInfo.years;
					serieId = carInfo.serie_id;
					serieName = carInfo.serie_name;
					modelId = carInfo.model_id;
					modelName = carInfo.model_name;
					brandLogo = intent.getStringExtra("car_logo");
					serieText.setText(modelName);
				}
			}
		}
	}

	class ModifyCarSuccessListener implements Response.Listener<String> {

		public ModifyCarSuccessListener(InquiryOtherCarActivity activity) {
			super();
		}

		@Override
		public void onResponse(String response) {
			// Dismissed before parsing so the dialog closes even when the reply is not valid JSON;
			// in that case the method just returns.
			progressDialog.dismiss();
			JSONObject json;
			try {
				json = new JSONObject(response);
			} catch (JSONException e) {
				e.printStackTrace();
				return;
			}
			// optString gives "" for a missing success field, which leads to the error branch; a
			// message is shown only when the error reply has data.
			if (json.optString("success").equals("true")) {
				Toast.makeText(InquiryOtherCarActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();
				intent.setAction("modifyCar");
				intent.putExtra("myCardata", buildCarData());
				intent.putExtra("position", position);
				sendBroadcast(intent);
				finish();
			} else {
				ErrorType error = new Gson().fromJson(response, ErrorType.class);
				if (error.data != null) {
					Toast.makeText(InquiryOtherCarActivity.this, error.data.message, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	class ModifyCarErrorListener implements Response.ErrorListener {

		public ModifyCarErrorListener(InquiryOtherCarActivity activity) {
			super();
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			// The dialog closes and the form keeps its input, so the user can submit again.
			progressDialog.dismiss();
			Toast.makeText(InquiryOtherCarActivity.this, "亲，您的网络不给力，请稍后再试", Toast.LENGTH_SHORT).show();
		}
	}

	class AddCarSuccessListener implements Response.Listener<AddNewCarType> {

		public AddCarSuccessListener(InquiryOtherCarActivity activity) {
			super();
		}

		@Override
		public void onResponse(AddNewCarType response) {
			progressDialog.dismiss();
			// Literal-first equals treats a null success as failure. carId must be set before
			// buildCarData so the broadcast car carries the new id.
			if ("true".equals(response.success)) {
				carId = response.data.id;
				Toast.makeText(InquiryOtherCarActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();
				intent.setAction("addCar");
				intent.putExtra("myCardata", buildCarData());
				sendBroadcast(intent);
				finish();
			} else if (response.data != null) {
				Toast.makeText(InquiryOtherCarActivity.this, response.data.message, Toast.LENGTH_SHORT).show();
			}
		}
	}

	class AddCarErrorListener implements Response.ErrorListener {

		public AddCarErrorListener(InquiryOtherCarActivity activity) {
			super();
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			// The dialog closes and the form keeps its input, so the user can submit again.
			progressDialog.dismiss();
			Toast.makeText(InquiryOtherCarActivity.this, "亲，您的网络不给力，请稍后再试", Toast.LENGTH_SHORT).show();
		}
	}

}
