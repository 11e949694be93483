/*
 * Lets the user add a new car or edit an existing one. The "tag" extra picks the mode: 1 adds, 2
 * edits the car passed as "carDetail", and 3 adds with the default switch locked on. Brand,
 * producer, series and model values are held in shared string fields. They are filled from the
 * edited car or from a "carInfo" broadcast, while province and plate letter come back through
 * onActivityResult. On submit the form text is read into the same fields and sent through
 * NetRequest. On success buildCarData packs every field into a MyCarListData that is broadcast as
 * "addCar" or "modifyCar" before the screen finishes.
 */
package com.jalvano.chebaoapp.activty.annualcard;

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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑爱车
 */
public class EditCarActivity extends Activity implements View.OnClickListener {

	@ViewInject(R.id.top_title)
	private TextView titleText;
	@ViewInject(R.id.back)
	private Button backButton;

	@ViewInject(R.id.tv_serie)
	TextView serieText; // 车系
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
	private Button submitButton;
	@ViewInject(R.id.et_car_lisence)
	private EditText licenseEdit; // 车牌号
	@ViewInject(R.id.et_vin)
	private EditText vinEdit; // 车架号
	@ViewInject(R.id.et_engine_number)
	private EditText engineEdit; //发动机编号

	@ViewInject(R.id.switchView)
	private Switch defaultSwitch; //设为默认

	@ViewInject(R.id.tv_set_default_address)
	TextView defaultAddressText;
	@ViewInject(R.id.rl_default_car)
	private RelativeLayout defaultLayout;   //默认爱车Layout

	private final int addTag = 1;    //添加爱车标记
	private final int modifyTag = 2; //编辑爱车标记
	/**
	 * onActivityResult compares the returned request code with these two values to tell a province
	 * answer from a plate-letter answer.
	 */
	private int provinceRequestCode = 66; //选择省份请求码
	private int letterRequestCode = 55; //选择车牌首字母请求码

	private com.android.volley.Request request;

	ProgressDialog progressDialog;

	int mode = -1; //操作类型tag。1--添加爱车；2--编辑爱车；3--添加爱车并设为默认
	int from = 0; //来源

	String carId = ""; //爱车id
	String brandId = "";      //品牌id
	String brandName = ""; //品牌名称
	String producerId = "";   //厂商ID
	String producerName = ""; //厂商名称
	String years = "";       //年份
	String serieId = "";      //车系ID
	String serieName = "";    //车系名称
	String modelId = "";     //车型ID
	String modelName = "";  //车型名称
	String vinNumber = "";   //车架号/VIN码
	String engineNumber = "";   //发动机编号
	String plateNumber = "";  //车牌号大写字母
	String provinceName = "";  //省份名称
	String letterName = "";  //车牌首字母

	String brandLogo = "";        //品牌logo
	private BroadcastReceiver carInfoReceiver;  //爱车信息广播接收者

	private String serverUrl = ""; //请求地址
	MyCarListData carData; //编辑爱车信息
	/**
	 * Read from the "position" extra in edit mode only, and sent back unchanged with the
	 * "modifyCar" broadcast.
	 */
	int position = -1;  //爱车所在位置
	/**
	 * Set from the edited car, from mode 3 or from the switch listener, and sent with both the add
	 * and the edit request.
	 */
	int defaultFlag = 0;  //是否选为默认爱车。 1--是

	/**
	 * The receiver is built here so that it already exists when onCreate registers it and when
	 * onDestroy unregisters it.
	 */
	public EditCarActivity() {
		carInfoReceiver = new CarInfoReceiver(EditCarActivity.this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inquiry_other_car);
		ViewUtils.inject(this);
		// A missing "tag" leaves -1, which matches no branch in setupViews or onClick, so the
		// title keeps its layout text and the submit button does nothing.
		mode = getIntent().getIntExtra("tag", -1);
		from = getIntent().getIntExtra("from", -1);
		// Registered for the whole life of the screen, so a "carInfo" broadcast can update the car
		// fields at any time until onDestroy unregisters it.
		registerCarReceiver();
		setupViews();
	}

	private void registerCarReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("carInfo");
		registerReceiver(carInfoReceiver, filter);
	}

	private void setupViews() {
		// Edit mode copies every id and name from the passed car, so saving without picking a new
		// series resends the existing values.
		if (mode == modifyTag) {
			submitButton.setText("保存修改");
			titleText.setText("编辑车辆");
			position = getIntent().getIntExtra("position", -1);
			carData = (MyCarListData) getIntent().getSerializableExtra(
					"carDetail");
			if (carData != null) {
				serieText.setText(carData.car_model_name);
				licenseEdit.setText(carData.car_license);
				vinEdit.setText(carData.vin);//车架号
				engineEdit.setText(carData.engine_code); //发动机编号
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
				defaultFlag = carData.is_default;
				brandLogo = carData.car_brand_logo;
				// A car that is already the default keeps defaultFlag 1 and its switch is locked,
				// so it cannot be unset from this screen.
				if (carData.is_default == 1) {
					defaultSwitch.setChecked(true);
					defaultSwitch.setEnabled(false);
				} else {
					defaultSwitch.setChecked(false);
				}
			}
			
		} else if (mode == addTag) {
			titleText.setText("添加车辆");
			submitButton.setText("确认添加");
			defaultSwitch.setChecked(false);
		}else if(mode==3){
			titleText.setText("添加车辆");
			submitButton.setText("确认添加");
			defaultSwitch.setChecked(true);
			defaultSwitch.setEnabled(false);
			defaultFlag = 1;
		}
		// Base address: adding posts to it as it is, and editing appends "/" plus carId.
		serverUrl = CustomConfig.getServerip(EditCarActivity.this) + "/user-cars";
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);

		serieText.setHintTextColor(getResources().getColor(R.color.color_d6d6d6));
		licenseEdit.setHintTextColor(getResources().getColor(R.color.color_d6d6d6));
		engineEdit.setHintTextColor(getResources().getColor(R.color.color_d6d6d6));
		vinEdit.setHintTextColor(getResources().getColor(R.color.color_d6d6d6));

		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);

		submitButton.setOnClickListener(this);
		serieLayout.setOnClickListener(this);
		provinceLayout.setOnClickListener(this);
		letterLayout.setOnClickListener(this);
		// The listener keeps defaultFlag in step with the switch, so the value sent follows what
		// the user last chose.
		defaultSwitch.setOncheckListener(new DefaultSwitchListener(this));
	}

	@Override
	public void onClick(View v) {
		Intent i;
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

			case R.id.ll_province:  //选择车牌省份
				// Province and letter both open SelectProvinceActivity, with "tag" 0 or 1. The
				// request code is what routes the answer in onActivityResult.
				i = new Intent(this, SelectProvinceActivity.class);
				i.putExtra("tag", 0);
				startActivityForResult(i, provinceRequestCode);
				break;
			case R.id.ll_letter:  //选择车牌首字母
				i = new Intent(this, SelectProvinceActivity.class);
				i.putExtra("tag", 1);
				startActivityForResult(i, letterRequestCode);
				break;

			case R.id.rl_select_car_serie: //选择车系
				// Started without a result; the car fields change only when CarInfoReceiver gets a
				// "carInfo" broadcast.
				startActivity(new Intent(this, SelectCarBrandsActivity.class));
				break;

		case R.id.btn_quiry: //保存爱车信息


			if (mode == addTag||mode==3) { //添加爱车
				// isFormIncomplete returns true when the form is incomplete, so the negation means
				// "submit only when complete".
				if (!isFormIncomplete()) {  //表单信息已填写完整
					submitAddCar();
				}
			} else if (mode == modifyTag) { //编辑爱车
				// Edits skip isFormIncomplete and are submitted even when the series or plate is
				// blank.
				submitModifyCar();
			}

			break;

		default:
			break;
		}
	}

	/**
	 * Reads the form into the shared fields first, so buildCarData later broadcasts exactly what
	 * was sent.
	 */
	private void submitAddCar() { //提交新增爱车信息
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在提交...");
		progressDialog.show();

		vinNumber = vinEdit.getText().toString(); //车架号
		engineNumber = engineEdit.getText().toString();//发动机编号

		// The plate is trimmed and upper-cased before sending, for example " a12b3" becomes
		// "A12B3".
		plateNumber = ToUpperCaseUtils.toUppercase(licenseEdit.getText()
				.toString().trim());
		provinceName = provinceText.getText().toString().trim();
		// The letter is sent only while letterText is visible; otherwise an empty string goes to
		// the server.
		if (letterText.getVisibility() == View.VISIBLE) {
			letterName = letterText.getText().toString().trim();
		} else {
			letterName = "";
		}
		NetRequest.commitAddCar(this, serverUrl, "v1/user-cars", "POST",
				brandId, brandName, producerId, producerName, years, serieId,
				serieName, modelId, modelName, vinNumber, engineNumber,
				plateNumber, provinceName, letterName,
				defaultFlag, new AddCarSuccessListener(this),
				new AddCarErrorListener(this), AddNewCarType.class);

	}

	/**
	 * Unlike adding, editing reads the plate letter regardless of visibility and takes modelName
	 * from serieText, which shows the model name.
	 */
	private void submitModifyCar() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在提交...");
		progressDialog.show();

		modelName = serieText.getText().toString();
		vinNumber = vinEdit.getText().toString();//车架号
		engineNumber = engineEdit.getText().toString();//发动机编号

		plateNumber = ToUpperCaseUtils.toUppercase(licenseEdit.getText()
				.toString().trim());//车牌中车牌号中的字母自动转化为大写
		provinceName = provinceText.getText().toString().trim();
		letterName = letterText.getText().toString().trim();

		// The returned request is kept so onDestroy can cancel it if the screen closes before the
		// answer arrives.
		request = NetRequest.modifyCarinfo(this, serverUrl + "/" + carId,
				carId, brandId, brandName, producerId, producerName, years,
				serieId, serieName, modelId, modelName, vinNumber, engineNumber,
				plateNumber, provinceName, letterName,defaultFlag,
				new ModifyCarSuccessListener2(this),
				new ModifyCarErrorListener2(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// data is null when the picker is left without a choice, and then nothing changes; the
		// result code itself is not checked.
		if(requestCode == provinceRequestCode&&data!=null){
			String province =data.getStringExtra("province");
			//如果选择的省份是其他，不显示车牌首字母
			if(province.equals("其他")){
				provinceText.setText(province);
				letterLayout.setVisibility(View.GONE);
			}else{
				provinceText.setText(province);
				letterLayout.setVisibility(View.VISIBLE);
			}
		}else if(requestCode == letterRequestCode&&data!=null){
			// The letter picker returns its value under the same "province" key.
			String letter =data.getStringExtra("province");
			letterText.setText(letter);
		}
	}

	/**
	 * Returns true and shows one toast for the first missing field. The series is checked before
	 * the plate, so an empty series hides the plate message.
	 */
	private boolean isFormIncomplete() { //判断表单信息是否不完整
		boolean flag = true;
		if (serieText.getText().toString().trim().equals("")) {
			Toast.makeText(this, "请选择车系", Toast.LENGTH_SHORT).show();
		} else if (licenseEdit.getText().toString().trim().equals("")) {
			Toast.makeText(this, "请输入车牌号", Toast.LENGTH_SHORT).show();
		} else {
			flag = false;
		}
		return flag;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (request != null) {
			request.cancel();
		}
		// Pairs with the registerReceiver call made from onCreate.
		unregisterReceiver(carInfoReceiver);
	}

	/**
	 * 爱车信息(添加/编辑成功后广播给车辆列表)
	 */
	private MyCarListData buildCarData() {
		// carId is the server id set by the add success listener before this runs. plateNumber
		// fills both car_license and license_number.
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
		car.vin = vinNumber;
		car.engine_code = engineNumber;
		car.car_license = plateNumber;
		car.license_province = provinceName;
		car.license_letter = letterName;
		car.license_number = plateNumber;
		car.is_default = defaultFlag;
		return car;
	}

	/********************************* 监听事件 *************************************/

	class DefaultSwitchListener implements Switch.OnCheckListener {

		public DefaultSwitchListener(EditCarActivity activity) {
			super();
		}

		@Override
		public void onCheck(Switch view, boolean isOn) {
			// The constructor argument is not stored; this listener writes defaultFlag on the
			// enclosing activity and recolours the default label.
			if (isOn) {
				defaultFlag = 1;
				defaultAddressText.setTextColor(getResources().getColor(R.color.alpha_87));
			} else {
				defaultFlag = 0;
				defaultAddressText.setTextColor(getResources().getColor(R.color.alpha_54));
			}
		}
	}

	class CarInfoReceiver extends BroadcastReceiver {

		public CarInfoReceiver(EditCarActivity activity) {
			super();
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// A null car in the intent is ignored. Otherwise all brand through model fields are
			// replaced together, the logo comes from the separate "car_logo" extra, and the series
			// row shows the model name.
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

	class AddCarSuccessListener implements Response.Listener<AddNewCarType> {

		public AddCarSuccessListener(EditCarActivity activity) {
			super();
		}

		@Override
		public void onResponse(AddNewCarType response) {
			// On success the new id is stored before buildCarData, so the "addCar" broadcast
			// carries it along with the "from" extra. A failed answer with data only shows the
			// server message and keeps the screen open.
			progressDialog.dismiss();
			if ("true".equals(response.success)) {
				carId = response.data.id;
				Toast.makeText(EditCarActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();
				intent.setAction("addCar");
				intent.putExtra("myCardata", buildCarData());
				intent.putExtra("from", from);
				sendBroadcast(intent);
				finish();
			} else if (response.data != null) {
				Toast.makeText(EditCarActivity.this, response.data.message, Toast.LENGTH_SHORT).show();
			}
		}
	}

	class AddCarErrorListener implements Response.ErrorListener {

		public AddCarErrorListener(EditCarActivity activity) {
			super();
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			// A network failure closes the dialog and keeps the form, so the user can submit
			// again.
			progressDialog.dismiss();
			Toast.makeText(EditCarActivity.this, "亲，您的网络不给力，请稍后再试", Toast.LENGTH_SHORT).show();
		}
	}

	class ModifyCarSuccessListener2 implements Response.Listener<String> {

		public ModifyCarSuccessListener2(EditCarActivity activity) {
			super();
		}

		@Override
		public void onResponse(String response) {
			// An answer that is not valid JSON only closes the dialog and returns, leaving the
			// screen open with no message.
			progressDialog.dismiss();
			JSONObject json;
			try {
				json = new JSONObject(response);
			} catch (JSONException e) {
				e.printStackTrace();
				return;
			}
			if (json.optString("success").equals("true")) {
				Toast.makeText(EditCarActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();
				intent.setAction("modifyCar");
				intent.putExtra("myCardata", buildCarData());
				intent.putExtra("position", position);
				sendBroadcast(intent);
				finish();
			} else {
				// A non-success answer is parsed a second time as ErrorType to get the server's
				// message.
				ErrorType error = new Gson().fromJson(response, ErrorType.class);
				Toast.makeText(EditCarActivity.this, error.data.message, Toast.LENGTH_SHORT).show();
			}
		}
	}

	class ModifyCarErrorListener2 implements Response.ErrorListener {

		public ModifyCarErrorListener2(EditCarActivity activity) {
			super();
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			// Same handling as the add error: dismiss the dialog, show the network toast and stay
			// on the form.
			progressDialog.dismiss();
			Toast.makeText(EditCarActivity.this, "亲，您的网络不给力，请稍后再试", Toast.LENGTH_SHORT).show();
		}
	}

}
