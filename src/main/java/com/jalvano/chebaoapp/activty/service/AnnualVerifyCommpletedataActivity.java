/*
 * A form where the user fills in vehicle details for an annual inspection and returns them to the
 * caller. initView maps server codes from the optional annualData extra onto labels and four code
 * fields. Option dialogs and a date picker let the user change those values, and the submit button
 * validates every field before returnResultAndFinish packs the codes, identifier, engine code and
 * date into a result intent. The text of identifyLabel is shared state: it chooses personal or
 * enterprise handling for prefill, validation and the "from" extra. The top-right text opens the
 * photo-capture screen, and a "finishActivity" broadcast closes this one.
 */
package com.jalvano.chebaoapp.activty.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.commission.annualverify.AnnualVerifyTakephotoActivity;
import com.jalvano.chebaoapp.adapter.CarTypeAdapter;
import com.jalvano.chebaoapp.model.VehicleInspectionData;
import com.jalvano.chebaoapp.utils.TimeRender;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;

/**
 * 年检
 * 
 *
 */
public class AnnualVerifyCommpletedataActivity extends Activity implements OnClickListener {
	
	@ViewInject(R.id.top_title)
	private TextView titleView;
	
	@ViewInject(R.id.back)
	private Button backButton;
	
	@ViewInject(R.id.tv_right)
	private TextView rightText;
	
	@ViewInject(R.id.ll_select_car_type)
	private LinearLayout carTypeLayout;
	
	@ViewInject(R.id.tv_car_type)
	private TextView carTypeText;
	
	@ViewInject(R.id.ll_select_car_attribute)
	private LinearLayout carAttributeLayout;
	
	@ViewInject(R.id.tv_car_attibute)
	private TextView carAttributeText;
	
	//身份证或组织机构代码
	@ViewInject(R.id.et_identify_number)
	private EditText identifyEdit;
	
	@ViewInject(R.id.et_engine_code)
	private EditText engineCodeEdit;
	
	@ViewInject(R.id.ll_select_car_category)
	private LinearLayout carCategoryLayout;
		
	@ViewInject(R.id.tv_car_category)
	private TextView carCategoryText;
	
	@ViewInject(R.id.ll_select_drive_type)
	private LinearLayout driveTypeLayout;
	
	@ViewInject(R.id.tv_drive_type)
	private TextView driveTypeText;
	
	@ViewInject(R.id.ll_annual_verify_date)
	private LinearLayout annualDateLayout;
	
	@ViewInject(R.id.tv_date)
	TextView annualDateText;
	
	@ViewInject(R.id.btn_handle)
	private Button submitButton;
	
	/**
	 * Its text selects personal or enterprise handling; it is set in initView and by the attribute
	 * picker and read in onClick.
	 */
	@ViewInject(R.id.tv_identify)
	TextView identifyLabel;
	
	private DatePickerDialog datePickerDialog;
	
	private Calendar calendar;
	
	String [] vehicleTypes;
	/**
	 * Holds the latest dialog from showOptionDialog; the item listener dismisses it through this
	 * field.
	 */
	AlertDialog optionDialog;
	private CarTypeAdapter listAdapter;
	
	private String [] carTypeOptions,carAttributeOptions,carCategoryOptions,driveTypeOptions;
	
	/**
	 * Codes default to "1". initView maps server "0" and "1" to "1", while the picker writes the
	 * 0-based list position, so choosing the third entry gives "2".
	 */
	String carTypeCode="1";
	String licenseCategoryCode="1";
	String driveTypeCode="1";
	String carAttributeCode="1";
	private String vehicleId="";
	
	/**
	 * May be null, and then all prefilling is skipped.
	 */
	private VehicleInspectionData annualData; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_annual_verify_commplete_data);
		ViewUtils.inject(this);
		vehicleId=getIntent().getStringExtra("id");
		annualData=(VehicleInspectionData) getIntent().getSerializableExtra("annualData");
		// Registered here and unregistered in onDestroy, so the two calls must stay paired.
		registerFinishReceiver();
		initView();
	}
	
	private void registerFinishReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("finishActivity");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(finishReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(finishReceiver, filter);
		}
	}

	private void initView() {
		// These arrays feed the option dialogs, and the index a user picks becomes the stored
		// code.
		carTypeOptions=getResources().getStringArray(R.array.annual_verify_car_type);
		carAttributeOptions=getResources().getStringArray(R.array.annual_verify_car_attribute);
		carCategoryOptions=getResources().getStringArray(R.array.annual_verify_car_category);
		driveTypeOptions=getResources().getStringArray(R.array.annual_verify_drive_type);
		vehicleTypes=getResources().getStringArray(R.array.vehicle_type);
		
		if (annualData!=null) {
			//车辆类型
			if (!annualData.jekun_user_car_type_examine.equals("")) {
				// Server "0" and "1" both show the first entry. An unmatched value leaves the text
				// empty and the code at its default, so submission then asks for a car type.
				if (annualData.jekun_user_car_type_examine.equals("1")||annualData.jekun_user_car_type_examine.equals("0")) {
					carTypeText.setText("5座小型汽车");
					carTypeCode="1";
				} else if (annualData.jekun_user_car_type_examine.equals("2")) {
					carTypeText.setText("7座小型汽车");
					carTypeCode="2";
				} else if (annualData.jekun_user_car_type_examine.equals("3")) {
					carTypeText.setText("面包车");
					carTypeCode="3";
				}
			}
			
			// Only "0", "1" and "2" change identifyLabel; any other property leaves the label as
			// the layout sets it.
			if (!annualData.property.equals("")) {
				if (annualData.property.equals("1")||annualData.property.equals("0")) {
					carAttributeText.setText("个人车辆");
					identifyLabel.setText("身份证号后4位");
					carAttributeCode="1";
				} else if (annualData.property.equals("2")) {
					carAttributeText.setText("企业车辆");
					identifyLabel.setText("组织机构代码前6位");
					carAttributeCode="2";
				}
			}
			
			// Must run after the property block, because it fills the identifier field that
			// matches the label just set there.
			if (identifyLabel.getText().toString().equals("身份证号后4位")) {
				if (!annualData.identity_card.equals("")) {
					identifyEdit.setText(annualData.identity_card);
				}
			} else if (identifyLabel.getText().toString().equals("组织机构代码前6位")) {
				if (!annualData.organization_structure.equals("")) {
					identifyEdit.setText(annualData.organization_structure);
				}
			}
			
			if (!annualData.jekun_user_car_engine_code.equals("")) {
				engineCodeEdit.setText(annualData.jekun_user_car_engine_code);
			}
			
			//车辆类别
			if (!annualData.jekun_user_car_license_category.equals("")) {
				// Five license categories. "0" and "1" both map to the first; an unmatched value
				// leaves the text empty, which blocks submission.
				if (annualData.jekun_user_car_license_category.equals("1")||annualData.jekun_user_car_license_category.equals("0")) {
					carCategoryText.setText("蓝牌");
					licenseCategoryCode="1";
				} else if (annualData.jekun_user_car_license_category.equals("2")) {
					carCategoryText.setText("领字牌");
					licenseCategoryCode="2";
				} else if (annualData.jekun_user_car_license_category.equals("3")) {
					carCategoryText.setText("黑牌");
					licenseCategoryCode="3";
				} else if (annualData.jekun_user_car_license_category.equals("4")) {
					carCategoryText.setText("学字牌");
					licenseCategoryCode="4";
				} else if (annualData.jekun_user_car_license_category.equals("5")) {
					carCategoryText.setText("警O牌");
					licenseCategoryCode="5";
				}
			}
			
			//驱动方式
			if (!annualData.drive_type.equals("")) {
				// Only "0", "1" and "2" are recognised. Any other value leaves the drive text
				// empty, so validation asks for it.
				if (annualData.drive_type.equals("1")||annualData.drive_type.equals("0")) {
					driveTypeText.setText("两驱");
					driveTypeCode="1";
				} else if (annualData.drive_type.equals("2")) {
					driveTypeText.setText("全时四驱");
					driveTypeCode="2";
				}
			}
		}
		
		titleView.setText("完善资料");
		
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		rightText.setVisibility(View.VISIBLE);
		rightText.setText("拍照录入");
		rightText.setOnClickListener(this);
		
		annualDateText.setHintTextColor(getResources().getColor(R.color.color_d6d6d6));
		
		carTypeLayout.setOnClickListener(this);
		carAttributeLayout.setOnClickListener(this);
		carCategoryLayout.setOnClickListener(this);
		driveTypeLayout.setOnClickListener(this);
		annualDateLayout.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		
		engineCodeEdit.setHintTextColor(getResources().getColor(R.color.color_d6d6d6));
		identifyEdit.setHintTextColor(getResources().getColor(R.color.color_d6d6d6));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_handle:
			// Fields are checked in a fixed order: type and attribute first, then, by label,
			// identifier, engine code, category, drive type, date, identifier length and engine
			// length. The first failure shows its toast and stops. Emptiness of the edit fields is
			// tested on trimmed text, but length on raw text.
			if (carTypeText.getText().toString().trim().equals("")) {
				Toast.makeText(this, "请选择车辆类型", Toast.LENGTH_SHORT).show();
			}else if (carAttributeText.getText().toString().equals("")) {
				Toast.makeText(this, "请选择车辆属性", Toast.LENGTH_SHORT).show();
			}else {
				// Personal rules need an exactly 4-character identifier and a 6-character engine
				// code, so "1234" with "A12345" passes. Any other label text uses the enterprise
				// rules below.
				if (identifyLabel.getText().toString().equals("身份证号后4位")) {
					if (identifyEdit.getText().toString().trim().equals("")) {
						Toast.makeText(this, "请输入身份证号", Toast.LENGTH_SHORT).show();
					}else if (engineCodeEdit.getText().toString().trim().equals("")) {
						Toast.makeText(this, "请输入发动机号", Toast.LENGTH_SHORT).show();
					}else if (carCategoryText.getText().toString().equals("")) {
						Toast.makeText(this, "请选择车辆类别", Toast.LENGTH_SHORT).show();
					}else if (driveTypeText.getText().toString().equals("")) {
						Toast.makeText(this, "请选择驱动类型", Toast.LENGTH_SHORT).show();
					}else if (annualDateText.getText().toString().trim().equals("")) {
						Toast.makeText(this, "请选择预约年审时间", Toast.LENGTH_SHORT).show();
					}
					else if(identifyEdit.getText().toString().length()!=4){
						Toast.makeText(this, "请输入4位身份证号", Toast.LENGTH_SHORT).show();
					}else if (engineCodeEdit.getText().toString().length()!=6) {
						Toast.makeText(this, "请输入6位发动机号", Toast.LENGTH_SHORT).show();
					}
					else {
						returnResultAndFinish(0);
					}
					
				}
				else {
					// Enterprise rules need a 6-character identifier and a 6-character engine
					// code, and return "from" 1.
					if (identifyEdit.getText().toString().trim().equals("")) {
						Toast.makeText(this, "请输入组织机构代码", Toast.LENGTH_SHORT).show();
					}else if (engineCodeEdit.getText().toString().trim().equals("")) {
						Toast.makeText(this, "请输入发动机号", Toast.LENGTH_SHORT).show();
					}else if (carCategoryText.getText().toString().equals("")) {
						Toast.makeText(this, "请选择车辆类别", Toast.LENGTH_SHORT).show();
					}else if (driveTypeText.getText().toString().equals("")) {
						Toast.makeText(this, "请选择驱动类型", Toast.LENGTH_SHORT).show();
					}else if (annualDateText.getText().toString().trim().equals("")) {
						Toast.makeText(this, "请选择预约年审时间", Toast.LENGTH_SHORT).show();
					}else if (identifyEdit.getText().toString().length()!=6) {
						Toast.makeText(this, "请输入6位组织机构代码", Toast.LENGTH_SHORT).show();
					}else if (engineCodeEdit.getText().toString().length()!=6) {
						Toast.makeText(this, "请输入6位发动机号", Toast.LENGTH_SHORT).show();
					}
					else {
						returnResultAndFinish(1);
					}
				}
				
			}
			break;
		case R.id.ll_select_car_type:
			// The first argument, 0 to 3, tells the item listener which code field to write.
			showOptionDialog(0,"请选择车辆类型",carTypeOptions,carTypeText);
			hideSoftKeyboard();
			break;
		case R.id.ll_select_car_attribute:
			showOptionDialog(1,"请选择车辆属性",carAttributeOptions,carAttributeText);
			hideSoftKeyboard();
			break;
			
		case R.id.ll_select_car_category:
			showOptionDialog(2,"请选择车辆类别",carCategoryOptions,carCategoryText);
			hideSoftKeyboard();
			break;
			
		case R.id.ll_select_drive_type:
			showOptionDialog(3,"请选择驱动类型",driveTypeOptions,driveTypeText);
			hideSoftKeyboard();
			break;
			
		case R.id.ll_annual_verify_date:
			hideSoftKeyboard();
			showDatePicker();
			break;
			
		case R.id.back:
			finish();
			break;
		case R.id.tv_right:
			// Started without a result request, so this screen stays open underneath until back is
			// pressed or a finishActivity broadcast arrives.
			Intent intent=new Intent(this,AnnualVerifyTakephotoActivity.class);
			intent.putExtra("annualData", annualData);
			intent.putExtra("id", vehicleId);
			startActivity(intent);
			break;
		}
	}
	/**
	 * "from" is 0 for personal and 1 for enterprise; the caller uses it to decide whether the
	 * identifier is an id-card number or an organization code.
	 */
	private void returnResultAndFinish(int from) {
		Intent intent=new Intent();
		intent.putExtra("car_type", carTypeCode);
		intent.putExtra("identify", identifyEdit.getText().toString());
		intent.putExtra("engine_code", engineCodeEdit.getText().toString());
		intent.putExtra("car_category", licenseCategoryCode);
		intent.putExtra("drive_type", driveTypeCode);
		intent.putExtra("car_attribute", carAttributeCode);
		// The displayed date text is converted with TimeRender.getTime2 before it is returned.
		intent.putExtra("annual_time", TimeRender.getTime2(annualDateText.getText().toString()));
		intent.putExtra("from", from);
		
		// Result code 11; the caller checks only that the data intent is non-null.
		setResult(11, intent);
		finish();
	}
	/**
	 * Each call builds a new adapter and dialog and overwrites listAdapter and optionDialog. The
	 * listener reads those fields, so it always refers to the dialog currently open.
	 */
	private void showOptionDialog(final int index,String title,String [] options,final TextView target){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view=View.inflate(this, R.layout.dialog_select_appoint_time,null);
		builder.setView(view);
		TextView titleView=(TextView) view.findViewById(R.id.tv_title);
		titleView.setText(title);
		ListView dateListView=(ListView) view.findViewById(R.id.listView);
		listAdapter = new CarTypeAdapter(this, options);
		dateListView.setAdapter(listAdapter);
		dateListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch (index) {
				case 0:
					carTypeCode = position +"";
					break;
				case 1:
					carAttributeCode = position + "";
					// Position 0 switches to personal rules and any other position to enterprise
					// rules; text already in the identifier field is kept.
					if (position==0) {
						identifyLabel.setText("身份证号后4位");
					}else {
						identifyLabel.setText("组织机构代码前6位");
					}
					break;
				case 2:
					licenseCategoryCode=position+"";
					break;
				case 3:
					driveTypeCode=position+"";
					break;
				default:
					break;
				}
				// The shown text and the stored code come from the same position, so they stay in
				// step.
				target.setText((String) listAdapter.getItem(position));
				optionDialog.dismiss();
			}
		});
		optionDialog=builder.create();
		optionDialog.show();
	}
	
	private void showDatePicker() {
		// A new Calendar each time makes the picker open on the current day.
		calendar = Calendar.getInstance();
		datePickerDialog = new DatePickerDialog(this,
				new OnDateSetListener() {
					public void onDateSet(DatePicker arg0, int year,
							int monthOfYear, int dayOfMonth) {
						// DatePicker months are 0-based, hence the +1. There is no zero padding,
						// so month index 2 and day 5 produce "-3-5" after the year.
						String time = year + "-"
								+ (monthOfYear + 1) + "-"
								+ dayOfMonth ;
						annualDateText.setText(time);
					}
				}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
		datePickerDialog.show();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		InputMethodManager manager = ((InputMethodManager) this
				.getSystemService(Activity.INPUT_METHOD_SERVICE));
		View focus = this.getCurrentFocus();
		if (focus == null) {
			return super.onTouchEvent(event);
		}
		// 隐藏输入法
		return manager.hideSoftInputFromWindow(focus
				.getWindowToken(), 0);
	}
	
	/**
	 * Any "finishActivity" broadcast closes the form without setting a result, so the caller
	 * receives null data and changes nothing.
	 */
	private BroadcastReceiver finishReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context arg0, Intent arg1) {
          finish();
		}
	};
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
		unregisterReceiver(finishReceiver);
	}
	
	private void hideSoftKeyboard() {
		// 隐藏软键盘
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		// Hides the keyboard using the window token of whichever view currently has focus.
		imm.hideSoftInputFromWindow(
				AnnualVerifyCommpletedataActivity.this.getCurrentFocus()
						.getWindowToken(), 0);
	}
}
