/*
 * Lets the user add a car (status 0) or edit one passed in the intent (status 1). The form starts
 * either from a default licence prefix fetched from the server or from the passed MyCarListData.
 * Picking a model opens SelectCarBrandsActivity, and its choice comes back through the "carInfo"
 * broadcast, which MyReceiver writes into the brand, series and model fields. On confirm, the form
 * is checked, the licence text is split into province, letter and number, and the car is sent as
 * POST or PUT. On success the result is broadcast and posted on EventBus, and the screen closes;
 * the instance fields carry the car record between these steps.
 */
package com.jalvano.chebaoapp.activity.common;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.login.LoginActivity;
import com.jalvano.chebaoapp.activity.selectcar.SelectCarBrandsActivity;
import com.jalvano.chebaoapp.base.BaseActivity;
import com.jalvano.chebaoapp.dialog.SelectProvinceDialog;
import com.jalvano.chebaoapp.model.CarModelsData;
import com.jalvano.chebaoapp.model.ErrorData;
import com.jalvano.chebaoapp.model.ErrorType;
import com.jalvano.chebaoapp.model.MyCarListData;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.AllCapTransformationMethod;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.utils.ToUpperCaseUtils;
import com.jalvano.chebaoapp.view.CustomToast;
import com.jalvano.chebaoapp.view.Switch;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyCarActivity extends BaseActivity implements
		View.OnClickListener {

	//修改、添加车辆

	@ViewInject(R.id.back)
	private Button btn_back;
	@ViewInject(R.id.top_title)
	private TextView tv_title;
	@ViewInject(R.id.car_icon)
	private ImageView iv_car_icon;
	@ViewInject(R.id.tv_select_car_serie)
	private TextView tv_serie;
	@ViewInject(R.id.rl_select_car_serie)
	private LinearLayout rl_select_car_serie;
	@ViewInject(R.id.tv_select_province)
	private TextView tv_select_province;
	@ViewInject(R.id.ll_province)
	private LinearLayout ll_province;
	@ViewInject(R.id.et_car_lisence)
	private EditText et_car_lisence;
	@ViewInject(R.id.img_select_car_serie)
	private ImageView iv_select_car_serie;
	@ViewInject(R.id.iv_select_province)
	private ImageView iv_select_province;
	@ViewInject(R.id.tv_sure)
	private TextView tv_sure;
	@ViewInject(R.id.et_vin)
	private EditText et_vin;
	@ViewInject(R.id.et_engine_number)
	private EditText et_engine_number;
	@ViewInject(R.id.tv_engine_optional)
	private TextView tv_engine_optional;
	@ViewInject(R.id.tv_vin_optional)
	private TextView tv_vin_optional;
	@ViewInject(R.id.tv_set_default_address)
	private TextView tv_set_default_address;
	@ViewInject(R.id.switchView)
	private Switch switchView;
	@ViewInject(R.id.tv_serie)
	private TextView tv_select_car_serie;

	/**
	 * Collection endpoint built in initView; edits append "/" plus car_id to it.
	 */
	private String add_car_url = "";
	/** 来源页面标记 **/
	private int tag = 0;
	/** 添加爱车或者更改爱车 **/
	private int status = 0;
	/** 是否有车辆 **/
	private boolean hasCar = true;
	/** 车辆id **/
	private String car_id = "";
	/**选择品牌id**/
	private String car_brand_id = "";
	/**是否新能源汽车**/
	private String is_new_energy = "";
	/** 车品牌名称 **/
	private String car_brand_name = "";
	/** 车厂id **/
	private String car_producer_id = "";
	/** 车厂名称 **/
	private String car_producer_name = "";
	/** 年份款型 **/
	private String years = "";
	/** 车系id **/
	private String car_serie_id = "";
	/** 车系名称 **/
	private String car_serie_name = "";
	/** 车型id **/
	private String car_model_id = "";
	/** 车型名称 **/
	private String car_model_name = "";
	/** 车架号 **/
	private String vin = "";
	/** 发动机号 **/
	private String engine_code = "";
	/** 车牌号 **/
	private String license_number = "";
	/** 车牌号省份 **/
	private String license_province = "";
	/** 车牌号首字母 **/
	private String license_letter = "";
	/** 车系icon **/
	private String car_logo = "";
	/** 是否为常用车辆 **/
	private int is_default;
	/**
	 * A new dialog is made for each submission and dismissed in both the success and error
	 * callbacks.
	 */
	private ProgressDialog mProgressDialog;
	/**
	 * Set when the delete key is pressed so EditChangedListener does not append "·" again; it is
	 * reset only when the delete key finds the field at length 0 or 1.
	 */
	private boolean isDelete;
	/**
	 * Holds only the most recent request, which onDestroy cancels.
	 */
	private Request mRequest;
	/**
	 * Read only in edit mode (status 1) to prefill the form and the fields sent back.
	 */
	private MyCarListData carDetail;

	private InputMethodManager imm;
	/**
	 * Both are set in loadModifyAndAddCar to match the chosen endpoint and are passed to
	 * NetRequest with it.
	 */
	private String requestMethod = "";
	private String requestPath = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_car);
		ViewUtils.inject(this);
		tag = getIntent().getIntExtra("tag", 0);
		status = getIntent().getIntExtra("status", 0);
		carDetail = (MyCarListData) getIntent().getSerializableExtra(
				"carDetail");
		hasCar = getIntent().getBooleanExtra("hasCar", false);
		Log.i("ModifyCarActivity", "onCreate: " + carDetail);
		// Registered before initView so a model picked later is received; onDestroy unregisters
		// it.
		registerBroadcast();
		initView();
	}

	private void registerBroadcast() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("carInfo");
		registerReceiver(MyReceiver, intentFilter);
	}

	/**
	 * Used only in add mode. When "success" is "true", the data's area_code fills the province and
	 * area_letter fills the licence field; malformed JSON or a failed request leaves both
	 * unchanged.
	 */
	private void loadDefaultCarLisence() {

		mRequest = NetRequest.getDefaultLicense(new Response.Listener() {
			@Override
			public void onResponse(Object response) {
				JSONObject jsonreturn;
				try {
					jsonreturn = new JSONObject((String) response);
					if (jsonreturn.getString("success").equals("true")) {
						JSONObject jsonObject = jsonreturn
								.getJSONObject("data");
						String area_code = jsonObject.getString("area_code");
						String area_letter = jsonObject
								.getString("area_letter");
						tv_select_province.setText(area_code);
						// This fires EditChangedListener, so a single letter such as "A" becomes
						// "A·" unless the province shown is "其他".
						et_car_lisence.setText(area_letter);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {

			}
		});
	}

	private void initView() {
		add_car_url = CustomConfig.getServerip() + "/user-cars";
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(this);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (status == 0) {
			tv_title.setText("添加爱车");
			if (!hasCar) {
				// 没有车辆时，不能设置为非常用车辆
				switchView.setChecked(true);
				switchView.setEnabled(false);
				// Set directly so the submitted value matches the forced, disabled switch even if
				// no check callback runs.
				is_default = 1;
			} else {
				switchView.setChecked(false);
			}
			loadDefaultCarLisence();

		} else if (status == 1) {
			tv_title.setText("修改爱车信息");
			// Every record field is copied so that an edit resends the unchanged brand, series and
			// model values along with the edited ones.
			if (this.carDetail != null) {
				car_id = carDetail.id;
				car_brand_id = carDetail.car_brand_id;
				is_new_energy = carDetail.is_new_energy;
				car_brand_name = carDetail.car_brand_name;
				car_producer_id = carDetail.car_producer_id;
				car_producer_name = carDetail.car_producer_name;
				years = carDetail.years;
				car_serie_id = carDetail.car_serie_id;
				car_serie_name = carDetail.car_serie_name;
				car_model_id = carDetail.car_model_id;
				car_model_name = carDetail.car_model_name;
				is_default = carDetail.is_default;
				car_logo = carDetail.car_brand_logo;

				tv_select_car_serie.setText(carDetail.car_model_name);
				tv_select_province.setText(carDetail.license_province);
				et_vin.setText(carDetail.vin);
				et_engine_number.setText(carDetail.engine_code);
				// Shown as letter, "·", number (e.g. "A" and "12345" give "A·12345"); under "其他"
				// there is no separator. loadModifyAndAddCar strips the separator again.
				if (!tv_select_province.getText().toString().equals("其他")) {
					et_car_lisence.setText(carDetail.license_letter + "·"
							+ carDetail.license_number);
				} else {
					et_car_lisence.setText(carDetail.license_letter
							+ carDetail.license_number);
				}

				// A car that is already the default cannot be unset here, so the switch is locked
				// on.
				if (carDetail.is_default == 1) {
					switchView.setChecked(true);
					switchView.setEnabled(false);
				} else {
					switchView.setChecked(false);
				}
				// When is_modify_allowed is 0, province, licence and model selection are locked
				// and their arrows hidden; VIN and engine number stay editable.
				if (carDetail.is_modify_allowed == 0) {
					ll_province.setEnabled(false);
					et_car_lisence.setEnabled(false);
					rl_select_car_serie.setEnabled(false);
					iv_select_car_serie.setVisibility(View.GONE);
					iv_select_province.setVisibility(View.GONE);
				} else {
					ll_province.setEnabled(true);
					et_car_lisence.setEnabled(true);
					rl_select_car_serie.setEnabled(true);
					iv_select_car_serie.setVisibility(View.VISIBLE);
					iv_select_province.setVisibility(View.VISIBLE);
				}
			}
		}
		tv_sure.setOnClickListener(this);
		rl_select_car_serie.setOnClickListener(this);
		ll_province.setOnClickListener(this);
		ll_province.setOnClickListener(this);
		tv_vin_optional.setOnClickListener(this);
		tv_engine_optional.setOnClickListener(this);
		// These transformations only change what is displayed; the stored text keeps the typed
		// case, which is why the licence parts are upper-cased before sending.
		et_engine_number
				.setTransformationMethod(new AllCapTransformationMethod());
		et_vin.setTransformationMethod(new AllCapTransformationMethod());
		et_car_lisence.addTextChangedListener(new EditChangedListener());
		et_car_lisence
				.setTransformationMethod(new AllCapTransformationMethod());
		// Returns false so the delete still goes through. Example: "A·" plus delete sets isDelete,
		// so "A" is not re-suffixed; another delete at length 1 clears the field and resets the
		// flag.
		et_car_lisence.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_DEL) {
					isDelete = true;
					int length = et_car_lisence.getText().toString().length();
					if (length == 1 || length == 0) {
						et_car_lisence.setText("");
						isDelete = false;
					}
				}
				return false;
			}
		});

		// Keeps is_default (1 or 0) in step with the switch and dims the label when it is off.
		switchView.setOncheckListener(new Switch.OnCheckListener() {
			@Override
			public void onCheck(Switch switchView, boolean isChecked) {
				if (isChecked) {
					tv_set_default_address.setTextColor(getResources().getColor(
							R.color.alpha_87));
					is_default = 1;
				} else {
					tv_set_default_address.setTextColor(getResources().getColor(
							R.color.alpha_54));
					is_default = 0;
				}
			}
		});
	}

	/**
	 * Reads the form into the fields, splits the licence, picks add or update, and sends
	 * everything through NetRequest.loadModifyAndaddCar.
	 */
	private void loadModifyAndAddCar() {
		mProgressDialog = new ProgressDialog(ModifyCarActivity.this);
		mProgressDialog.setMessage("正在提交...");
		mProgressDialog.show();
		car_model_name = tv_select_car_serie.getText().toString();
		vin = et_vin.getText().toString();
		engine_code = et_engine_number.getText().toString();
		license_province = tv_select_province.getText().toString().trim();
		String carlisence = et_car_lisence.getText().toString().trim();
		// Worked cases: "A·12345" gives letter "A" and number "12345"; "A12345" gives the same;
		// "A·" gives number ""; a lone "A" gives letter "A" and number "". Under "其他" the letter
		// is empty and the whole text is the number.
		if (!license_province.equals("其他")) {
			if (carlisence != null && !carlisence.equals("")
					&& carlisence.length() > 1) {
				license_letter = carlisence.substring(0, 1);
				if (!carlisence.contains("·")) {
					carlisence = carlisence.substring(1, carlisence.length());
				} else {
					if (carlisence.length() > 2) {
						carlisence = carlisence.substring(2,
								carlisence.length());
					} else {
						carlisence = "";
					}
				}
			} else {
				license_letter = carlisence;
				carlisence = "";
			}
		} else {
			license_letter = "";
		}

		license_number = carlisence;

		// 车牌号字母大写
		license_number = ToUpperCaseUtils.toUppercase(license_number);
		license_letter = ToUpperCaseUtils.toUppercase(license_letter);

		String api_url = "";
		// Status 0 POSTs to the collection and status 1 PUTs to the car's own path; any other
		// status leaves api_url empty.
		if (status == 0) {
			api_url = add_car_url;
			requestMethod = "POST";
			requestPath = "v1/user-cars";
		} else if (status == 1) {
			api_url = add_car_url + "/" + car_id;
			requestMethod = "PUT";
			requestPath = "v1/user-cars/" + car_id;
		}

		mRequest = NetRequest.loadModifyAndaddCar(ModifyCarActivity.this,
				api_url, car_id, car_brand_id, car_brand_name, car_producer_id,
				car_producer_name, years, car_serie_id, car_serie_name,
				car_model_id, car_model_name, vin, engine_code, license_number,
				license_province, license_letter, is_default, requestMethod,
				requestPath,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						mProgressDialog.dismiss();
						Gson gson = new Gson();
						JSONObject jsonreturn = null;
						try {
							jsonreturn = new JSONObject(response);
						} catch (JSONException e) {
							e.printStackTrace();
							return;
						}
						String success = jsonreturn.optString("success");
						// In add mode the server-assigned id and is_new_energy are read from data
						// before success is checked, so the record built below carries the new
						// car's id.
						if (status == 0) {
							JSONObject jsonObject = jsonreturn
									.optJSONObject("data");
							String id = jsonObject.optString("id");
							car_id = id;
							is_new_energy = jsonObject.optString("is_new_energy");
						}
						// Builds the record that listeners receive. car_license joins province,
						// letter and number with no separator, e.g. "京"+"A"+"12345".
						if (success.equals("true")) {
							MyCarListData modifyCarInfo = new MyCarListData();
							modifyCarInfo.is_new_energy = is_new_energy;
							modifyCarInfo.car_brand_id = car_brand_id;
							modifyCarInfo.is_new_energy = is_new_energy;
							modifyCarInfo.car_brand_name = car_brand_name;
							modifyCarInfo.car_license = license_province
									+ license_letter + license_number;
							modifyCarInfo.car_model_id = car_model_id;
							modifyCarInfo.car_model_name = car_model_name;
							modifyCarInfo.car_producer_id = car_producer_id;
							modifyCarInfo.car_producer_name = car_producer_name;
							modifyCarInfo.car_serie_id = car_serie_id;
							modifyCarInfo.car_serie_name = car_serie_name;
							modifyCarInfo.years = years;
							modifyCarInfo.vin = vin;
							modifyCarInfo.license_province = license_province;
							modifyCarInfo.license_letter = license_letter;
							modifyCarInfo.license_number = license_number;
							modifyCarInfo.engine_code = engine_code;
							modifyCarInfo.id = car_id;
							modifyCarInfo.car_brand_logo = car_logo;
							modifyCarInfo.is_default = is_default;
							modifyCarInfo.operator_type = status;
							modifyCarInfo.hasCar = hasCar;
							modifyCarInfo.from = tag; // 来源页面标记
							// Only a default car triggers "modifyDefaultcar", carrying the full
							// record as "carData".
							if (is_default == 1) {
								Intent intent = new Intent();
								intent.setAction("modifyDefaultcar");
								intent.putExtra("carData", modifyCarInfo);
								sendBroadcast(intent);
							}

                            // Source tag 10 additionally gets a "reLoadUrl" broadcast.
                            if (tag == 10) {
                                Intent intent = new Intent();
                                intent.setAction("reLoadUrl");
                                sendBroadcast(intent);
                            }
							// Posted before finish so subscribers get the added or updated car,
							// with operator_type telling which.
							EventBus.getDefault().post(modifyCarInfo);
							finish();
						} else {
							// On failure, the body is parsed as ErrorType. Status "401" opens
							// LoginActivity and leaves this screen open; any other status shows
							// the server's message.
							ErrorType obj = gson.fromJson(response,
									ErrorType.class);
							ErrorData error = obj.data;
							if (error.status.equals("401")) {
								Toast.makeText(ModifyCarActivity.this, "请重新登录",
										Toast.LENGTH_SHORT).show();
								Intent intent = new Intent(
										ModifyCarActivity.this,
										LoginActivity.class);
								startActivity(intent);
							} else {
								Toast.makeText(ModifyCarActivity.this,
										error.message, Toast.LENGTH_SHORT)
										.show();
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A network failure keeps the form as filled, so the user can submit
						// again.
						mProgressDialog.dismiss();
						Toast.makeText(ModifyCarActivity.this, "亲，您的网络不给力，请稍后再试",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	@Override
	public void onClick(View v) {
		android.content.Intent intent;
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.rl_select_car_serie:
			intent = new android.content.Intent(ModifyCarActivity.this,
					SelectCarBrandsActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_province:
			selectProvince();
			break;
		case R.id.tv_sure:
			if (!isContentNull()) {
				String car_number = et_car_lisence.getText().toString();
				if (car_number.contains("i") || car_number.contains("I")
						|| car_number.contains("o") || car_number.contains("O")) {
					CustomToast.toast(ModifyCarActivity.this,
							"车牌号不能包含I或o,请重新输入",
							R.drawable.operate_fail);
				} else {
					loadModifyAndAddCar();
				}
			}
			break;
		case R.id.tv_vin_optional:
			// Tapping an optional label focuses its field and forces the soft keyboard open.
			et_vin.requestFocus();
			imm.showSoftInput(et_vin, InputMethodManager.SHOW_FORCED);
			break;
		case R.id.tv_engine_optional:
			et_engine_number.requestFocus();
			imm.showSoftInput(et_engine_number, InputMethodManager.SHOW_FORCED);
			break;
		}

	}

	/**
	 * Captured before the dialog opens so the callback can tell whether the choice crossed between
	 * "其他" and an ordinary entry.
	 */
	private String lastProvince = "";
	/**
	 * 32 choices handed to the dialog; the last one, "其他", turns off the letter-plus-"·" licence
	 * format.
	 */
	private String[] province = { "京", "津", "冀", "晋", "蒙", "辽", "吉", "黑",
			"沪", "苏", "浙", "皖", "闽", "赣", "鲁", "豫", "鄂", "湘", "粤", "桂",
			"琼", "渝", "川", "贵", "云", "藏", "陕", "甘", "青", "宁", "新", "其他" };

	private void selectProvince() {
		lastProvince = tv_select_province.getText().toString();
		SelectProvinceDialog province;
		province = new SelectProvinceDialog(ModifyCarActivity.this, this.province,
				new SelectProvinceDialog.PriorityListener() {
					@Override
					public void deliverParams(String text) {
						tv_select_province.setText(text);
						// 在“其他”与普通省份之间切换时清空车牌号
						if (lastProvince.equals("其他") && !text.equals("其他")) {
							et_car_lisence.setText("");
						} else if (!lastProvince.equals("其他")
								&& text.equals("其他")) {
							et_car_lisence.setText("");
						}
					}
				});
		province.show();
		// Attributes are changed after show so the dialog has a window; it is stretched to screen
		// width and pinned to the bottom.
		Window dialogWindow = province.getWindow();
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
		WindowManager.LayoutParams p = province.getWindow().getAttributes(); // 获取对话框当前的参数值
		p.width = (int) (d.getWidth()); // 宽度设置为屏幕
		dialogWindow.setGravity(Gravity.BOTTOM); // 设置靠底部显示
		province.getWindow().setAttributes(p); // 设置生效

	}

	/**
	 * Formats the licence as it is typed. When the first character arrives and the province is not
	 * "其他", a letter gets "·" appended (e.g. "a" becomes "a·", shown as "A·") and anything else
	 * clears the field. The append fires this again at length 2, which does nothing.
	 */
	class EditChangedListener implements TextWatcher {

		@Override
		public void onTextChanged(CharSequence text, int start, int before,
				int count) {
			if (!isDelete) {
				if (text.length() == 1 && !tv_select_province.getText().toString().equals("其他")) {
						Pattern pattern = Pattern.compile("^[A-Za-z]{1}");
						Matcher matcher = pattern.matcher(et_car_lisence.getText().toString());
						boolean isLetter = matcher.find();
						if (isLetter) {
							et_car_lisence.getText().append("·");
						} else {
							et_car_lisence.setText("");
						}
				}
			}
			String s = et_car_lisence.getText().toString();
		}

		@Override
		public void beforeTextChanged(CharSequence text, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable text) {
		}
	}

	/**
	 * Returns true and shows a toast for the first empty required field, checking the model before
	 * the licence; VIN and engine number are optional.
	 */
	private boolean isContentNull() {
		if (tv_select_car_serie.getText().toString().trim().equals("")) {
			Toast.makeText(ModifyCarActivity.this, "请选择车系", Toast.LENGTH_SHORT)
					.show();
			return true;
		} else if (et_car_lisence.getText().toString().trim().equals("")) {
			Toast.makeText(ModifyCarActivity.this, "请输入车牌号", Toast.LENGTH_SHORT)
					.show();
			return true;
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver registered in onCreate and cancels any pending request so its
		// callbacks do not run after the screen is gone.
		unregisterReceiver(MyReceiver);
		if (mRequest != null) {
			mRequest.cancel();
		}
	}

	/**
	 * Handles the model chosen in SelectCarBrandsActivity. car_logo is replaced even when no
	 * carInfo comes with it; with carInfo, the brand-to-model fields are filled, the logo is
	 * loaded and the series placeholder is hidden.
	 */
	private BroadcastReceiver MyReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("carInfo")) {
				CarModelsData carInfo = (CarModelsData) intent
						.getSerializableExtra("carInfo");
				car_logo = intent.getStringExtra("car_logo");
				if (carInfo != null) {
					car_brand_id = carInfo.brand_id;
					car_brand_name = carInfo.brand_name;
					car_producer_id = carInfo.producer_id;
					car_producer_name = carInfo.producer_name;
					years = carInfo.years;
					car_serie_id = carInfo.serie_id;
					car_serie_name = carInfo.serie_name;
					car_model_id = carInfo.model_id;
					car_model_name = carInfo.model_name;
					tv_select_car_serie.setText(car_model_name);
					iv_car_icon.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(car_logo,
							iv_car_icon);
					tv_serie.setVisibility(View.GONE);
				}
			}
		}
	};
}
