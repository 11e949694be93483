/*
 * Collects a vehicle's plate number, province, city and store, then posts them to the server's
 * vehicle-remote-inspections endpoint. onCreate reads a province/city table from a raw GB2312 JSON
 * resource into provinceList. The province dialog then swaps cityNames for the picked province's
 * cities, and the city dialog lists that array. The plate prefix, the plate letter and the store
 * come back from picker screens through onActivityResult. AMap location fixes keep userLatitude
 * and userLongitude current so the store picker can be given the user's position. The handle
 * button validates the form, then submitRemoteApply sends it; progressDialog is shared between
 * that call and the two response listeners.
 */
package com.jalvano.chebaoapp.activty.service;

import android.app.ProgressDialog;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.common.SelectStoreActivity;
import com.jalvano.chebaoapp.activity.violation.SelectProvinceActivity;
import com.jalvano.chebaoapp.base.BaseActivity;
import com.jalvano.chebaoapp.model.ProvinceModel;
import com.jalvano.chebaoapp.model.VehicleRemoteType;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.view.DialogCityInfoList;
import com.jalvano.chebaoapp.view.DialogProvinceInfoList;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the AMap location listener, which is registered in initViews and removed in
 * onDestroy.
 */
public class VehicleRemoteActivity extends BaseActivity implements
		View.OnClickListener,AMapLocationListener {
	@ViewInject(R.id.top_title)
	private TextView titleView;
	@ViewInject(R.id.back)
	private Button backButton;
	@ViewInject(R.id.tv_package_name)
	private TextView packageNameView;
	@ViewInject(R.id.tv_handle_time)
	private TextView handleTimeView;
	@ViewInject(R.id.tv_fee)
	private TextView feeView;
	@ViewInject(R.id.tv_service_range)
	private TextView serviceRangeView;
	@ViewInject(R.id.et_car_lisence)
	private EditText carLicenseEdit;
	@ViewInject(R.id.ll_car_province)
	private LinearLayout carProvinceLayout;
	@ViewInject(R.id.ll_car_letter)
	private LinearLayout carLetterLayout;
	@ViewInject(R.id.ll_select_province)
	private LinearLayout selectProvinceLayout;
	@ViewInject(R.id.ll_select_city)
	private LinearLayout selectCityLayout;
	/**
	 * Package-visible; ProvincePickListener writes it through its activity reference, and it is
	 * read back when validating and submitting.
	 */
	@ViewInject(R.id.tv_province)
	TextView provinceText ;
	@ViewInject(R.id.tv_city)
	TextView cityText ;
	
	@ViewInject(R.id.tv_car_province)
	private TextView carProvinceText;
	@ViewInject(R.id.tv_car_letter)
	private TextView carLetterText;
	@ViewInject(R.id.rl_select_store)
	private RelativeLayout selectStoreLayout;
	@ViewInject(R.id.tv_store)
	private TextView storeText;
	@ViewInject(R.id.btn_handle)
	private Button handleButton;
	/**
	 * Full endpoint, built in initViews from the configured server address; expand=store is part
	 * of the query.
	 */
	private String url;
	String applyProvince = "";
	String applyCity = "";
	private String storeId = "";
	String plateNumber = "";
	
	/**
	 * Request codes for startActivityForResult; onActivityResult routes each picker's result by
	 * these distinct values.
	 */
	public static final int REQUEST_STORE = 1;
	public static final int REQUEST_LETTER = 55;
	public static final int REQUEST_PROVINCE = 66;
	private List<ProvinceModel> provinceList = new ArrayList<ProvinceModel>();
	/**
	 * Cities offered before any province is picked; ProvincePickListener replaces the array with
	 * the picked province's own city list.
	 */
	String[] cityNames = {"广州", "深圳", "潮州", "东莞", "佛山", "河源",
			"惠州", "江门", "揭阳", "茂名", "梅州", "清远",
			"汕头", "汕尾", "韶关", "阳江", "云浮", "湛江",
			"肇庆", "中山", "珠海"};
	/**
	 * Raw JSON text of the province/city table, filled by readCityData and parsed once by
	 * parseProvinceList.
	 */
	private String cityJson = "";
	private InputStream cityInputStream = null;
	private BufferedReader cityReader = null;
	private StringBuffer cityBuffer = null;
	String storeName = "";
	private LocationManagerProxy locationManager;
	/**
	 * Last good location fix. Both stay 0.0 until the first successful AMap update, and 0.0 is
	 * what the store picker receives if it is opened before then.
	 */
	private double userLongitude;
	private double userLatitude;
	/**
	 * Created anew for each submission and dismissed by whichever response listener fires.
	 */
	ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vehicle_remote);
		ViewUtils.inject(this);
		// initViews must run after ViewUtils.inject, because it dereferences the injected views.
		initViews();
		// The city data is read and parsed on the main thread before the screen is shown, so
		// provinceList is already filled when the province dialog opens.
		cityJson = readCityData();
		parseProvinceList();
	}

	private void initViews() {
		url = CustomConfig.getServerip(this)
				+ "/vehicle-remote-inspections?expand=store";
		titleView.setText("办理异地年审委托书");
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		carLicenseEdit.setHintTextColor(getResources().getColor(R.color.color_d6d6d6));
		carProvinceLayout.setOnClickListener(this);
		carLetterLayout.setOnClickListener(this);
		selectProvinceLayout.setOnClickListener(this);
		selectCityLayout.setOnClickListener(this);
		selectStoreLayout.setOnClickListener(this);
		handleButton.setOnClickListener(this);
		locationManager = LocationManagerProxy.getInstance(VehicleRemoteActivity.this);
		// Asks for network-based fixes at most every 60 000 ms or every 15 m of movement; each fix
		// is delivered to onLocationChanged(AMapLocation).
		locationManager.requestLocationData(
                "lbs", 60 * 1000, 15, this);
		locationManager.setGpsEnable(true);
	}

	@Override
	public void onClick(View v) {
		Intent intent ;
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.rl_select_store:
			intent = new Intent(VehicleRemoteActivity.this, SelectStoreActivity.class);
			// These coordinates come from the latest fix and may still be 0.0.
			intent.putExtra("user_latitude", userLatitude);
			intent.putExtra("user_longitude", userLongitude);
			startActivityForResult(intent, REQUEST_STORE);
			break;
		case R.id.ll_car_province:
			intent = new Intent(VehicleRemoteActivity.this,SelectProvinceActivity.class);
			// Both rows open the same picker screen: tag 0 for the plate's province prefix, tag 1
			// for its letter. Each returns the choice under the "province" extra.
			intent.putExtra("tag", 0);
			startActivityForResult(intent,REQUEST_PROVINCE);
			break;
		case R.id.ll_car_letter:
			intent = new Intent(VehicleRemoteActivity.this,SelectProvinceActivity.class);
			intent.putExtra("tag", 1);
			startActivityForResult(intent,REQUEST_LETTER);
			break;
		case R.id.ll_select_province:
			DialogProvinceInfoList provinceDialog = new DialogProvinceInfoList(
					this, "省份", provinceList);
			ProvincePickListener provinceListener = new ProvincePickListener(
					this);
			provinceDialog.setOnDissDatas(provinceListener);
			provinceDialog.show();
			break;
		case R.id.ll_select_city:
			// cityNames starts non-null, so this only triggers after a picked province carried no
			// city array.
			if(cityNames == null){
				Toast.makeText(this, "请先选择省", Toast.LENGTH_SHORT).show();
				return;
			}
			DialogCityInfoList cityDialog = new DialogCityInfoList(this,
					"市", cityNames);
			CityPickListener cityListener = new CityPickListener(this);
			cityDialog.setOnDissDatas(cityListener);
			cityDialog.show();
			break;
		case R.id.btn_handle:
			// Fields are checked in display order, and only the first empty one is reported;
			// because of the trim, whitespace-only input counts as empty.
			if (carLicenseEdit.getText().toString().trim().equals("")) {
				Toast.makeText(VehicleRemoteActivity.this, "请输入车牌号", Toast.LENGTH_SHORT).show();
			} else if (provinceText.getText().toString().trim().equals("")) {
				Toast.makeText(VehicleRemoteActivity.this, "请选择省份", Toast.LENGTH_SHORT).show();
			} else if (cityText.getText().toString().trim().equals("")) {
				Toast.makeText(VehicleRemoteActivity.this, "请选择市", Toast.LENGTH_SHORT).show();
			} else if (storeText.getText().toString().trim().equals("")) {
				Toast.makeText(VehicleRemoteActivity.this, "请选择门店", Toast.LENGTH_SHORT).show();
			} else {
				submitRemoteApply();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is not checked. Any return carrying a data Intent updates the form, while a
		// null Intent leaves it as it was.
		switch (requestCode) {
		case REQUEST_PROVINCE:
			if (data != null) {
				String province = data.getStringExtra("province");
				carProvinceText.setText(province);
				// When the plate prefix is "其他", the letter row is hidden; any letter picked
				// earlier stays in carLetterText but is left out of the plate number.
				if (province.equals("其他")) {
					carLetterLayout.setVisibility(View.GONE);
				} else {
					carLetterLayout.setVisibility(View.VISIBLE);
				}
			}
			break;
		case REQUEST_LETTER:
			if (data != null) {
				carLetterText.setText(data.getStringExtra("province"));
			}
			break;
		case REQUEST_STORE:
			if (data != null) {
				storeText.setText(data.getStringExtra("store_name"));
				// storeId is the value that gets submitted; the text view only shows the name.
				storeId = data.getStringExtra("store_id");
				storeName = data.getStringExtra("store_name");
			}
			break;
		default:
			break;
		}
	}

	private void submitRemoteApply() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在查询...");
		progressDialog.show();
		// The plate is prefix, then letter, then typed text, and the letter is dropped while its
		// row is hidden. For example, prefix P, letter B and typed 12345 give PB12345; with the
		// letter row hidden they give P12345.
		plateNumber = carProvinceText.getText().toString() + (carLetterLayout.getVisibility() == View.VISIBLE ? carLetterText.getText().toString() : "") + carLicenseEdit.getText().toString();
		applyProvince = provinceText.getText().toString();
		applyCity = cityText.getText().toString();
		// The response is parsed as VehicleRemoteType and handed to one of the two listeners
		// below, and each of them dismisses progressDialog.
		NetRequest.vehicleRemoteapply(VehicleRemoteActivity.this, url,
				applyProvince, applyCity, storeId, plateNumber,
				new RemoteApplySuccessListener(this), 
				new RemoteApplyErrorListener(this),
				VehicleRemoteType.class);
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
		// Stops updates so that no fix is delivered to a destroyed activity.
		locationManager.removeUpdates(this);
	}

	/**
	 * Reads the whole raw citydata resource as GB2312 text and returns it. Lines are joined
	 * without separators, which does not affect the JSON; on a read error it returns whatever was
	 * read so far.
	 */
	public String readCityData() {
		cityInputStream = this.getResources().openRawResource(R.raw.citydata);
		try {// 设置编码
			cityReader = new BufferedReader(new InputStreamReader(
					cityInputStream, "gb2312"));
		} catch (UnsupportedEncodingException e) {
			Log.e("debug", e.toString());
		}
		cityBuffer = new StringBuffer();
		String lineTxt = null;
		try {
			while ((lineTxt = cityReader.readLine()) != null) {
				cityBuffer.append(lineTxt);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		// The reader and the underlying stream are both closed once reading ends.
		try {
			cityReader.close();
			cityInputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return cityBuffer.toString();
	}

	/**
	 * Expects a top-level object whose "list" array maps to ProvinceModel entries. The list is
	 * cleared before it is refilled, so a re-parse replaces rather than appends; a JSONException
	 * leaves provinceList unchanged.
	 */
	private void parseProvinceList() {
		try {
			JSONObject object = new JSONObject(cityJson);
			Gson gson = new Gson();
			String provincesData = object.optJSONArray("list").toString();
			// The anonymous TypeToken subclass keeps the generic List<ProvinceModel> type so Gson
			// can build typed elements.
			Type listType2 = new TypeToken<List<ProvinceModel>>() {
			}.getType();
			List<ProvinceModel> list = gson.fromJson(provincesData, listType2);
			provinceList.clear();
			provinceList.addAll(list);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The plain android.location callbacks are left empty; only the AMapLocation overload below
	 * stores coordinates.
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
		// Error code 0 marks a successful fix; a failed fix keeps the previous coordinates.
		if (location != null && location.getAMapException().getErrorCode() == 0) {
			userLatitude = location.getLatitude();
			userLongitude = location.getLongitude();
		}
	}

	/**
	 * Shows the picked province and offers its cities; a city picked before is cleared.
	 */
	private class ProvincePickListener implements DialogProvinceInfoList.OnDissDatas {
		private VehicleRemoteActivity activity;

		ProvincePickListener(VehicleRemoteActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onDissDatas(ProvinceModel province) {
			activity.provinceText.setText(province.province);
			activity.cityNames = province.city;
			activity.cityText.setText("");
		}
	}

	/**
	 * Shows the chosen city in cityText, where validation and submission read it back.
	 */
	private class CityPickListener implements DialogCityInfoList.OnDissDatas {
		private VehicleRemoteActivity activity;

		CityPickListener(VehicleRemoteActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onDissDatas(String city) {
			activity.cityText.setText(city);
		}
	}

	/**
	 * A made application closes the form; a refusal shows the server's message.
	 */
	private class RemoteApplySuccessListener implements Response.Listener<VehicleRemoteType> {
		private VehicleRemoteActivity activity;

		RemoteApplySuccessListener(VehicleRemoteActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onResponse(VehicleRemoteType response) {
			if (activity.progressDialog != null) {
				activity.progressDialog.dismiss();
			}
			// success arrives as a string and is compared to "true". Any other value with a null
			// data field only dismisses the dialog and shows no message.
			if (response.success.equals("true")) {
				Toast.makeText(activity, "申请成功", Toast.LENGTH_SHORT).show();
				activity.finish();
			} else if (response.data != null) {
				Toast.makeText(activity, response.data.message, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Any Volley failure dismisses the dialog and shows the generic request_error text. The form
	 * stays open, so the user can send it again.
	 */
	private class RemoteApplyErrorListener implements Response.ErrorListener {
		private VehicleRemoteActivity activity;

		RemoteApplyErrorListener(VehicleRemoteActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			if (activity.progressDialog != null) {
				activity.progressDialog.dismiss();
			}
			Toast.makeText(activity, activity.getResources().getString(R.string.request_error), Toast.LENGTH_SHORT).show();
		}
	}
}
