/*
 * Collects a vehicle's plate, type, displacement or curb weight, and a date or year, then asks the
 * server for the vehicle tax owed. Taps on form rows open SelectProvinceActivity for a result, a
 * list dialog over string-array resources, or a date picker. Their listeners write both the shown
 * text and hidden codes (extra, exemption, registrationType) into fields. The inquiry button
 * checks the fields in form order and calls queryTaxes, whose listener opens
 * TravelTaxesDataActivity with the returned data. The switch decides whether the year row holds a
 * first-registration date or a purchase year, and that choice becomes the cplx argument.
 */
package com.jalvano.chebaoapp.activty.service;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.base.BaseActivity;
import com.jalvano.chebaoapp.activty.homepage.appointment.TakeCarTreatyActivity;
import com.jalvano.chebaoapp.activity.login.LoginActivity;
import com.jalvano.chebaoapp.activity.violation.SelectProvinceActivity;
import com.jalvano.chebaoapp.adapter.CarTypeAdapter;
import com.jalvano.chebaoapp.model.VehicleTaxesType;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.utils.TimeRender;
import com.jalvano.chebaoapp.utils.ToUpperCaseUtils;
import com.jalvano.chebaoapp.view.CheckSwitchButton;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.orhanobut.hawk.Hawk;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;

public class TravelTaxesActivity extends BaseActivity implements View.OnClickListener
{

	@ViewInject(R.id.top_title)
	private TextView titleText;
	@ViewInject(R.id.back)
	private Button backButton;
	@ViewInject(R.id.tv_right)
	private TextView rightText;
	@ViewInject(R.id.tv_select_province)
	private TextView provinceText;
	@ViewInject(R.id.tv_select_letter)
	private TextView letterText;
	@ViewInject(R.id.et_car_license)
	private EditText licenseEdit;
	@ViewInject(R.id.tv_car_type)
	private TextView carTypeText;
	@ViewInject(R.id.rl_select_car_type)
	private RelativeLayout carTypeLayout;
	@ViewInject(R.id.tv_car_displacement)
	private TextView displacementText;
	@ViewInject(R.id.rl_car_displacement)
	RelativeLayout displacementLayout;
	@ViewInject(R.id.tv_taxes_date)
	TextView taxesDateText;
	@ViewInject(R.id.travel_taxes_mCheckSwithcButton)
	private CheckSwitchButton switchButton;
	@ViewInject(R.id.ll_year)
	private LinearLayout yearLayout;
	@ViewInject(R.id.tv_year)
	TextView yearText;
	@ViewInject(R.id.btn_inquiry)
	private Button inquiryButton;
	@ViewInject(R.id.tv_addition)
	TextView additionText;
	@ViewInject(R.id.et_quality)
	private EditText qualityEdit;
	@ViewInject(R.id.ll_displacement)
	LinearLayout displacementContainer;
	@ViewInject(R.id.ll_quality)
	LinearLayout qualityLayout;
	@ViewInject(R.id.line)
	View lineView;
	/**
	 * True only while the first car type is chosen; otherwise tapping the displacement row does
	 * nothing.
	 */
	boolean isDisplacementEnabled;
	private CarTypeAdapter optionAdapter;
	private String[] displacementOptions;
	private String[] carTypeOptions;
	private String[] yearOptions;
	AlertDialog dialog;
	/**
	 * Request codes that tell onActivityResult which of the two selector launches has returned.
	 */
	private int provinceRequestCode = 0x42;
	private int letterRequestCode = 0x37;
	private Request request;
	private String taxesUrl;
	private boolean isLogin;
	/**
	 * The inverse of the switch, which starts checked. When true, the year row opens the year list
	 * instead of the date picker and the inquiry sends cplx 1 instead of 0.
	 */
	boolean isPurchaseYearMode = false;

	ProgressDialog progressDialog;

	/**
	 * Sent to the server as exemption: the vehicle_type entry for the chosen displacement, or "1"
	 * when queryTaxes finds the displacement row hidden.
	 */
	String exemption = "";
	/**
	 * Key of the chosen car type from the vehiclecarTypekeys array; empty until a type is picked.
	 */
	String extra = "";
	private String quality = "";
	private String taxesDate = "";

	private String protocolUrl = "http://wap.carservice.example/protocol/vehicle-taxes?from=app";

	private BroadcastReceiver loginReceiver = new TravelTaxesLoginReceiver(
			this);

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_travel_taxes);
		ViewUtils.inject(this);

		isLogin = Hawk.get("isLogin", false);

		// A logged-out user is sent to the login screen, but this screen is still set up
		// underneath it.
		if (!isLogin)
		{
			Toast.makeText(TravelTaxesActivity.this, "请先登录",
					Toast.LENGTH_SHORT).show();
			startActivity(new Intent(TravelTaxesActivity.this,
					LoginActivity.class));
		}
		registerLoginReceiver();
		initViews();

		// The arrays load after initViews. That is enough because they are read only when rows are
		// tapped, which cannot happen before onCreate returns.
		displacementOptions = getResources().getStringArray(
				R.array.carDisplacement);
		carTypeOptions = getResources().getStringArray(R.array.carType);

		// vehicleTypeKeys is indexed by the position in the carType list, and vehicleTypes by the
		// position in the carDisplacement list. Each pair of arrays must therefore keep the same
		// order and length.
		vehicleTypeKeys = getResources().getStringArray(R.array.vehiclecarTypekeys);
		yearOptions = getResources().getStringArray(R.array.year);
		vehicleTypes = getResources().getStringArray(R.array.vehicle_type);
	}

	private void registerLoginReceiver()
	{
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("loginFail");
		registerReceiver(loginReceiver, intentFilter);
	}

	private void initViews()
	{

		taxesUrl = CustomConfig.getServerip(TravelTaxesActivity.this)
				+ "/vehicle-taxes?expand=items";

		titleText.setText("代缴车船税");

		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);

		rightText.setVisibility(View.VISIBLE);
		rightText.setText("说明");
		rightText.setOnClickListener(this);
		licenseEdit.setHintTextColor(getResources().getColor(R.color.color_d6d6d6));
		yearText.setHintTextColor(getResources().getColor(R.color.color_d6d6d6));
		provinceText.setOnClickListener(this);
		letterText.setOnClickListener(this);
		carTypeLayout.setOnClickListener(this);
		displacementLayout.setOnClickListener(this);
		yearLayout.setOnClickListener(this);
		inquiryButton.setOnClickListener(this);
		// The switch is checked before its listener is attached, so this initial state neither
		// clears yearText nor changes the label.
		switchButton.setChecked(true);
		switchButton.setOnCheckedChangeListener(new LicenseSwitchListener(this));
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.tv_select_province:
			Intent intent = new Intent(TravelTaxesActivity.this,
					SelectProvinceActivity.class);
			intent.putExtra("tag", 0);
			// The same selector screen is used twice: tag 0 with the province request code and tag
			// 1 with the letter request code.
			startActivityForResult(intent, provinceRequestCode);
			break;
		case R.id.tv_select_letter:
			Intent intent1 = new Intent(TravelTaxesActivity.this,
					SelectProvinceActivity.class);
			intent1.putExtra("tag", 1);
			startActivityForResult(intent1, letterRequestCode);
			break;
		case R.id.rl_select_car_type:
			showOptionDialog(0, "请选择车辆类型", carTypeOptions, carTypeText);
			break;
		case R.id.back:
			finish();
			break;
		case R.id.rl_car_displacement:
			if (isDisplacementEnabled)
			{
				showOptionDialog(1, "请选择车辆排量", displacementOptions, displacementText);
			}
			break;
		case R.id.ll_year:
			if (isPurchaseYearMode)
				showOptionDialog(2, "请选择购买年份", yearOptions, yearText);
			else
				showDatePicker();
			break;
		case R.id.btn_inquiry:

			// Checks run in form order and stop at the first empty field: plate, car type, then
			// displacement for type 0 or curb weight for type 1, then the year row. Any other car
			// type goes straight to the year check.
			if (licenseEdit.getText().toString().trim().equals(""))
			{
				Toast.makeText(TravelTaxesActivity.this, "请输入车牌号码",
						Toast.LENGTH_SHORT).show();
			} else if (carTypeText.getText().toString().trim().equals(""))
			{
				Toast.makeText(TravelTaxesActivity.this, "请选择车辆类型",
						Toast.LENGTH_SHORT).show();
			} else if (registrationType == 0)
			{
				if (displacementText.getText().toString().trim().equals(""))
				{
					Toast.makeText(TravelTaxesActivity.this, "请选择车辆排量",
							Toast.LENGTH_SHORT).show();
				} else if (isPurchaseYearMode)
				{
					if (yearText.getText().toString().trim().equals(""))
					{
						Toast.makeText(TravelTaxesActivity.this, "请选择购买年份",
								Toast.LENGTH_SHORT).show();
					} else
					{
						// cplx is 1 when the year row holds a purchase year and 0 when it holds a
						// first-registration date.
						queryTaxes(1);
					}
				} else
				{
					if (yearText.getText().toString().trim().equals(""))
					{
						Toast.makeText(TravelTaxesActivity.this, "请选择初登日期",
								Toast.LENGTH_SHORT).show();
					} else
					{
						queryTaxes(0);
					}
				}

			} else if (registrationType == 1)
			{
				if (qualityEdit.getText().toString().trim().equals(""))
				{
					Toast.makeText(TravelTaxesActivity.this, "请输入整备质量",
							Toast.LENGTH_SHORT).show();
				} else if (isPurchaseYearMode)
				{
					if (yearText.getText().toString().trim().equals(""))
					{
						Toast.makeText(TravelTaxesActivity.this, "请选择购买年份",
								Toast.LENGTH_SHORT).show();
					} else
					{
						queryTaxes(1);
					}
				} else
				{
					if (yearText.getText().toString().trim().equals(""))
					{
						Toast.makeText(TravelTaxesActivity.this, "请选择初登日期",
								Toast.LENGTH_SHORT).show();
					} else
					{
						queryTaxes(0);
					}
				}
			}

			else if (isPurchaseYearMode)
			{
				if (yearText.getText().toString().trim().equals(""))
				{
					Toast.makeText(TravelTaxesActivity.this, "请选择购买年份",
							Toast.LENGTH_SHORT).show();
				} else
				{
					queryTaxes(1);
				}
			} else
			{
				if (yearText.getText().toString().trim().equals(""))
				{
					Toast.makeText(TravelTaxesActivity.this, "请选择初登日期",
							Toast.LENGTH_SHORT).show();
				} else
				{
					queryTaxes(0);
				}
			}
			break;
		case R.id.tv_right:
			Intent intentTaxe = new Intent(TravelTaxesActivity.this,
					TakeCarTreatyActivity.class);
			intentTaxe.putExtra("tag", 2);
			intentTaxe.putExtra("URL", protocolUrl);
			startActivity(intentTaxe);
			break;
		}
	}

	/**
	 * Position of the chosen car type: 0 is taxed by displacement, 1 by curb weight, any other by
	 * neither; -1 until a type is picked.
	 */
	int registrationType = -1;

	/**
	 * A new adapter and dialog are built on each open. The dialog is kept in a field so the item
	 * listener can dismiss it, and options tells that listener what else the pick sets.
	 */
	private void showOptionDialog(int options, String title, String[] strings,
			TextView text)
	{
		AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
		View view = View.inflate(this, R.layout.dialog_select_appoint_time,
				null);
		mBuilder.setView(view);
		TextView textView = (TextView) view.findViewById(R.id.tv_title);
		textView.setText(title);
		ListView listView = (ListView) view.findViewById(R.id.listView);
		optionAdapter = new CarTypeAdapter(this, strings);
		listView.setAdapter(optionAdapter);

		listView.setOnItemClickListener(new OptionItemClickListener(this,
				options, text));

		dialog = mBuilder.create();
		dialog.show();

	}

	private Calendar calendar = null;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == provinceRequestCode && data != null)
		{
			String provinceString = data.getStringExtra("province");
			// Choosing "其他" hides the letter selector; any other province shows it again.
			if (provinceString.equals("其他"))
			{
				provinceText.setText(provinceString);
				letterText.setVisibility(View.GONE);
			} else
			{
				provinceText.setText(provinceString);
				letterText.setVisibility(View.VISIBLE);
			}
		} else if (requestCode == letterRequestCode && data != null)
		{
			// The letter selector returns its choice under the same "province" key as the province
			// selector.
			String letterString = data.getStringExtra("province");
			letterText.setText(letterString);
		}

	}

	private DatePickerDialog datePickerDialog;

	private void showDatePicker()
	{
		// The picker opens on today's date, taken from a fresh Calendar.
		calendar = Calendar.getInstance();

		datePickerDialog = new DatePickerDialog(this,
				new TaxesDateSetListener(this), calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		datePickerDialog.show();
	}

	private void queryTaxes(int cplx)
	{

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在查询...");
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();

		// Curb weight is sent only while its row is visible, which means the car type at position
		// 1; otherwise an empty string goes.
		if (qualityLayout.getVisibility() == View.VISIBLE)
		{
			quality = qualityEdit.getText().toString();
		} else
		{
			quality = "";
		}

		// A hidden displacement row forces exemption to "1"; when the row is visible, the value
		// picked in the displacement dialog is kept.
		if (displacementContainer.getVisibility() == View.GONE)
		{
			exemption = "1";
		}

		// 含"-"的日期文本转换后单独提交，原文本置空
		taxesDate = yearText.getText().toString();
		String taxesDate2 = "";
		// The date picker writes year-month-day joined by dashes, while the year list gives plain
		// entries. The dash therefore tells which value is filled, and the other one is sent
		// empty.
		if (taxesDate.contains("-")) {
			taxesDate2 = TimeRender.getTime2(taxesDate);
			taxesDate = "";
		}

		String license = licenseEdit.getText().toString().trim();
		
		// The typed plate is trimmed and upper-cased before sending.
		license = ToUpperCaseUtils.toUppercase(license);

		String province = provinceText.getText().toString();
		String plate = letterText.getText().toString();

		// All form values go in one call, and the typed reply reaches VehicleTaxesSuccessListener,
		// which dismisses the progress dialog shown above.
		request = NetRequest.vehicleTaxes(this, taxesUrl, province, plate,
				license, extra, exemption, cplx, taxesDate2, taxesDate, quality,
				new VehicleTaxesSuccessListener(this),
				new VehicleTaxesErrorListener(this),
				VehicleTaxesType.class);
	}

	String[] vehicleTypes;
	String[] vehicleTypeKeys;

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Touches no view consumed hide the soft keyboard; the method returns whatever
		// hideSoftInputFromWindow reports.
		boolean hidSoftInputFromWindow = manager.hideSoftInputFromWindow(
				getCurrentFocus().getWindowToken(), 0);
		return hidSoftInputFromWindow;
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		unregisterReceiver(loginReceiver);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		// Only the latest inquiry is cancelled when the screen stops, so its Volley listeners do
		// not run afterwards.
		if (request != null)
		{
			request.cancel();
		}
	}

	/**
	 * Closes the screen when the login has run out.
	 */
	private class TravelTaxesLoginReceiver extends BroadcastReceiver
	{
		private TravelTaxesActivity activity;

		TravelTaxesLoginReceiver(TravelTaxesActivity activity)
		{
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent)
		{
			if ("loginFail".equals(intent.getAction()))
			{
				activity.finish();
			}
		}
	}

	/**
	 * Checked: never bought, the year row asks for the first registration date; unchecked: bought
	 * before, it asks for the last year bought.
	 */
	private class LicenseSwitchListener implements
			CompoundButton.OnCheckedChangeListener
	{
		private TravelTaxesActivity activity;

		LicenseSwitchListener(TravelTaxesActivity activity)
		{
			this.activity = activity;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
		{
			// The year row is cleared on every toggle, so a date cannot be sent as a year or the
			// reverse.
			activity.isPurchaseYearMode = !isChecked;
			activity.taxesDateText.setText(isChecked ? "车辆初登日期" : "最后购买年份");
			activity.yearText.setText("");
		}
	}

	/**
	 * A pick of the option dialog: 0 the car type (its code, and which of displacement and curb
	 * weight it is taxed by), 1 the displacement (its code), 2 the year.
	 */
	private class OptionItemClickListener implements
			AdapterView.OnItemClickListener
	{
		private TravelTaxesActivity activity;
		private int options;
		private TextView text;

		OptionItemClickListener(TravelTaxesActivity activity, int options,
				TextView text)
		{
			this.activity = activity;
			this.options = options;
			this.text = text;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id)
		{
			text.setText((String) parent.getItemAtPosition(position));
			if (options == 0)
			{
				// Position 0 shows the displacement row and enables its dialog, 1 shows the
				// curb-weight row, and any other position hides both. For example, position 2 sets
				// registrationType to 2, and the inquiry then checks only the year.
				activity.extra = activity.vehicleTypeKeys[position];
				activity.registrationType = position;
				activity.isDisplacementEnabled = position == 0;
				activity.displacementContainer.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
				activity.qualityLayout.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
			} else if (options == 1)
			{
				// The displacement pick stores the vehicle_type entry at the same position as its
				// code.
				activity.exemption = activity.vehicleTypes[position];
			}
			activity.dialog.dismiss();
		}
	}

	private class TaxesDateSetListener implements
			DatePickerDialog.OnDateSetListener
	{
		private TravelTaxesActivity activity;

		TaxesDateSetListener(TravelTaxesActivity activity)
		{
			this.activity = activity;
		}

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth)
		{
			// monthOfYear is zero-based in DatePickerDialog, hence the +1; the month and day are
			// not zero-padded.
			activity.yearText.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
		}
	}

	/**
	 * The tax order the inquiry made: its items and total on the next screen.
	 */
	private class VehicleTaxesSuccessListener implements
			Response.Listener<VehicleTaxesType>
	{
		private TravelTaxesActivity activity;

		VehicleTaxesSuccessListener(TravelTaxesActivity activity)
		{
			this.activity = activity;
		}

		@Override
		public void onResponse(VehicleTaxesType response)
		{
			activity.progressDialog.dismiss();
			// success is compared as a string; the returned data goes on as a Serializable extra,
			// together with the purchase-year mode as isBuy.
			if (response.success.equals("true"))
			{
				Intent intent = new Intent(activity, TravelTaxesDataActivity.class);
				intent.putExtra("tag", 0);
				intent.putExtra("vechicle_tax", response.data);
				intent.putExtra("isBuy", activity.isPurchaseYearMode);
				activity.startActivity(intent);
			} else if ("401".equals(response.data.status))
			{
				Toast.makeText(activity, "请重新登录", Toast.LENGTH_SHORT).show();
				activity.startActivity(new Intent(activity, LoginActivity.class));
			} else
			{
				Toast.makeText(activity, response.data.message,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	private class VehicleTaxesErrorListener implements Response.ErrorListener
	{
		private TravelTaxesActivity activity;

		VehicleTaxesErrorListener(TravelTaxesActivity activity)
		{
			this.activity = activity;
		}

		@Override
		public void onErrorResponse(VolleyError error)
		{
			activity.progressDialog.dismiss();
			Toast.makeText(activity,
					activity.getResources().getString(R.string.request_error),
					Toast.LENGTH_SHORT).show();
		}
	}
}
