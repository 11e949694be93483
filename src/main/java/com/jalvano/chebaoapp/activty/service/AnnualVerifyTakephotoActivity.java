/*
 * Collects the documents and choices for an annual inspection request: a driving-license photo, an
 * ID-card or organization-code photo depending on whether the car is personal or company owned,
 * the car attribute and an appointment date. An optional VehicleInspectionData extra named
 * annualData pre-fills stored photo paths and the attribute. Each photo row starts a capture
 * through TakePictureUtils, and the result comes back to onActivityResult under its request code.
 * The handle button checks the inputs in a fixed order, and once all pass, sendResult broadcasts
 * the collected values and closes this screen. The attribute dialog and the date picker are handed
 * this activity through CarAttributeItemClickListener and AnnualDateSetListener.
 */
package com.jalvano.chebaoapp.activty.service;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.adapter.CarAttributeAdapter;
import com.jalvano.chebaoapp.model.VehicleInspectionData;
import com.jalvano.chebaoapp.utils.FileUtil;
import com.jalvano.chebaoapp.utils.TakePictureUtils;
import com.jalvano.chebaoapp.utils.TimeRender;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Calendar;

public class AnnualVerifyTakephotoActivity extends Activity implements View.OnClickListener {

	@ViewInject(R.id.top_title)
	private TextView topTitle;

	@ViewInject(R.id.back)
	private Button backButton;

	@ViewInject(R.id.ll_take_driving_license_pic)
	private LinearLayout drivingLicenseLayout;

	@ViewInject(R.id.iv_driving_license_pic)
	private ImageView drivingLicenseImage;

	@ViewInject(R.id.ll_take_certificate_pic)
	private LinearLayout certificateLayout;

	/**
	 * Package-private, like several fields here, so other classes in this package can reach it.
	 */
	@ViewInject(R.id.iv_certificate_pic)
	ImageView certificateImage;

	@ViewInject(R.id.rl_annual_date)
	private RelativeLayout annualDateLayout;

	@ViewInject(R.id.tv_annual_date)
	TextView annualDateView;

	@ViewInject(R.id.rl_select_car_attribute)
	private RelativeLayout carAttributeLayout;

	@ViewInject(R.id.tv_car_attribute)
	TextView carAttributeView;

	@ViewInject(R.id.btn_handle)
	private Button submitButton;

	@ViewInject(R.id.tv_front)
	private TextView frontHintView;

	@ViewInject(R.id.tv_certificate)
	TextView certificateHintView;

	@ViewInject(R.id.iv_take_photo1)
	private ImageView photo1Image;

	@ViewInject(R.id.iv_take_photo2)
	ImageView photo2Image;
	private String drivingLicensePath = "";
	private String certificatePath = "";
	/**
	 * One Options object is reused for both previews, so settings made for one decode carry over
	 * to the next.
	 */
	private BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
	/**
	 * Request codes that onActivityResult uses to tell the two photo captures apart; they must
	 * stay distinct.
	 */
	private static final int REQUEST_DRIVING_LICENSE = 0;
	private static final int REQUEST_CERTIFICATE = 2;
	private Calendar calendar;
	private DatePickerDialog datePicker;
	/**
	 * Ownership code sent with the result: 1 by default and when pre-filled as personal, 2 when
	 * pre-filled as company.
	 */
	String carAttribute = "1";
	private TakePictureUtils pictureUtils;
	private CarAttributeAdapter attributeAdapter;
	private String[] carAttributes;
	AlertDialog attributeDialog;
	/**
	 * Set from the displayed attribute label when the certificate photo returns: 0 for 个人车辆, 1 for
	 * 企业车辆, otherwise left at -1.
	 */
	private int carAttributeType = -1;
	String[] vehicleTypes;
	VehicleInspectionData inspectionData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_annualverify_take_photo);
		ViewUtils.inject(this);
		// Null when the caller sent no annualData extra, in which case initViews skips the
		// pre-fill.
		inspectionData = (VehicleInspectionData) getIntent().getSerializableExtra("annualData");
		// carAttributes feeds the list in the attribute dialog; vehicleTypes is loaded from
		// resources alongside it.
		carAttributes = getResources().getStringArray(R.array.annual_verify_car_attribute);
		vehicleTypes = getResources().getStringArray(R.array.vehicle_type);
		pictureUtils = new TakePictureUtils(this);
		initViews();
	}

	@SuppressLint("NewApi")
	private void initViews() {
		// An alpha of 61 out of 255 renders both hint labels as black at about 24% opacity.
		frontHintView.setTextColor(Color.argb(61, 0, 0, 0));
		certificateHintView.setTextColor(Color.argb(61, 0, 0, 0));
		if (inspectionData != null) {
			// A non-empty stored path counts as already uploaded, so the form accepts it without a
			// new photo. The fields are compared with equals, so each must be non-null.
			if (!inspectionData.jekun_user_car_driving_license_original.equals("")) {
				drivingLicensePath = inspectionData.jekun_user_car_driving_license_original;
				frontHintView.setText("已上传");
			}
			// property 1 reuses the stored ID-card front as the certificate and property 2 the
			// organization-code page. With any other property, or an empty matching path, the
			// certificate stays unset and carAttribute keeps its default of 1.
			if (inspectionData.property.equals("1") && !inspectionData.jekun_user_car_id_card_front.equals("")) {
				certificatePath = inspectionData.jekun_user_car_id_card_front;
				certificateHintView.setText("已上传");
				carAttributeView.setText("个人车辆");
				carAttribute = "1";
			} else if (inspectionData.property.equals("2") && !inspectionData.jekun_user_car_org_code_page.equals("")) {
				certificatePath = inspectionData.jekun_user_car_org_code_page;
				certificateHintView.setText("已上传");
				carAttributeView.setText("企业车辆");
				carAttribute = "2";
			}
		}

		topTitle.setText("完善资料");
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		frontHintView.setHintTextColor(getResources().getColor(R.color.color_d6d6d6));
		certificateHintView.setHintTextColor(getResources().getColor(R.color.color_d6d6d6));
		annualDateView.setHintTextColor(getResources().getColor(R.color.color_d6d6d6));

		drivingLicenseLayout.setOnClickListener(this);
		certificateLayout.setOnClickListener(this);
		annualDateLayout.setOnClickListener(this);
		carAttributeLayout.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_handle:
			TimeRender.getSystemNowTime();
			TimeRender.getTime2(annualDateView.getText().toString());
			// Checks run in order, and each failure shows one toast and breaks out of the switch,
			// so only the first missing item is reported and sendResult is not reached.
			if (drivingLicensePath.equals("")) {
				Toast.makeText(AnnualVerifyTakephotoActivity.this, "请上传行驶证照片", Toast.LENGTH_SHORT).show();
				break;
			} else if (certificateHintView.getText().equals("身份证正面")) {
				Toast.makeText(AnnualVerifyTakephotoActivity.this, "请上传身份证正面照片", Toast.LENGTH_SHORT).show();
				break;
			} else if (certificateHintView.getText().equals("组织机构代码证第一页")) {
				Toast.makeText(AnnualVerifyTakephotoActivity.this, "请上传组织机构代码证第一页", Toast.LENGTH_SHORT).show();
				break;
			} else if (carAttributeView.getText().toString().equals("")) {
				Toast.makeText(AnnualVerifyTakephotoActivity.this, "请选择车辆属性", Toast.LENGTH_SHORT).show();
				break;
			}
			if (annualDateView.getText().toString().trim().equals("")) {
				Toast.makeText(AnnualVerifyTakephotoActivity.this, "请选择预约年审时间", Toast.LENGTH_SHORT).show();
				break;
			}
			sendResult();
			break;
		case R.id.ll_take_driving_license_pic:
			// Both captures use the travel_tax/ subdirectory, and the request code decides which
			// branch of onActivityResult handles the return.
			pictureUtils.takePhoto(REQUEST_DRIVING_LICENSE, "travel_tax/");
			break;
		case R.id.rl_select_car_attribute:
			showCarAttributeDialog();
			break;
		case R.id.ll_take_certificate_pic:
			pictureUtils.takePhoto(REQUEST_CERTIFICATE, "travel_tax/");
			break;
		case R.id.rl_annual_date:
			showDatePicker();
			break;
		case R.id.back:
			this.finish();
			break;
		}
	}

	private void sendResult() {
		Intent intent = new Intent();
		intent.setAction("takePhoto");
		// Limiting the takePhoto broadcast to this app's package keeps the photo paths and the
		// date from reaching receivers in other apps.
		intent.setPackage(getPackageName());
		intent.putExtra("driving_license_pic_path", drivingLicensePath);
		intent.putExtra("certificate_pic_path", certificatePath);
		// The date is sent as converted by TimeRender.getTime2 from the label text, not as the raw
		// label.
		intent.putExtra("annual_date", TimeRender.getTime2(annualDateView.getText().toString()));
		intent.putExtra("car_attribute", carAttribute);
		sendBroadcast(intent);

		Intent intent2 = new Intent();
		// A second broadcast with action finishActivity goes out for another screen in the flow
		// before this one closes.
		intent2.setAction("finishActivity");
		sendBroadcast(intent2);

		this.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_DRIVING_LICENSE:
			if (resultCode == Activity.RESULT_OK) {
				// The path is fixed, so every driving-license capture is read from the same file
				// name. The path is kept even when the file is missing, and then no preview is
				// shown.
				drivingLicensePath = FileUtil.getDirectoryName() + "Image/travel_tax/TAKE_PHOTO.jpg";
				// Clearing the label marks the photo as taken for the validation in onClick, and
				// the placeholder icon is hidden in favor of the preview.
				frontHintView.setText("");
				photo1Image.setVisibility(View.GONE);
				File file = new File(drivingLicensePath);
				if (file.exists()) {
					// An inSampleSize of 4 decodes at a quarter of the width and height, so a
					// 4000x3000 photo becomes 1000x750, one sixteenth of the pixels.
					decodeOptions.inSampleSize = 4;
					decodeOptions.inPurgeable = true;
					decodeOptions.inInputShareable = true;
					Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), decodeOptions);
					drivingLicenseImage.setVisibility(View.VISIBLE);
					drivingLicenseImage.setImageBitmap(bitmap);
				}
			}
			break;
		case REQUEST_CERTIFICATE:
			if (resultCode == Activity.RESULT_OK) {
				// The type comes from the label at the moment the photo returns, so changing the
				// attribute afterwards does not update it.
				if (carAttributeView.getText().equals("个人车辆")) {
					carAttributeType = 0;
				} else if (carAttributeView.getText().equals("企业车辆")) {
					carAttributeType = 1;
				}
				photo2Image.setVisibility(View.GONE);
				certificatePath = FileUtil.getDirectoryName() + "Image/travel_tax/TAKE_PHOTO2.jpg";
				certificateHintView.setText("");
				File file = new File(certificatePath);
				if (file.exists()) {
					decodeOptions.inSampleSize = 4;
					decodeOptions.inPurgeable = true;
					decodeOptions.inInputShareable = true;
					Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), decodeOptions);
					certificateImage.setVisibility(View.VISIBLE);
					certificateImage.setImageBitmap(bitmap);
				}
			}
			break;
		}
	}

	private void showCarAttributeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Reuses the dialog_select_appoint_time layout, retitled for car attributes; a new adapter
		// and a new dialog are built each time it opens, and the dialog is kept in
		// attributeDialog.
		View view = View.inflate(this, R.layout.dialog_select_appoint_time, null);
		builder.setView(view);
		TextView titleView = (TextView) view.findViewById(R.id.tv_title);
		titleView.setText("请选择车辆属性");
		ListView listView = (ListView) view.findViewById(R.id.listView);
		attributeAdapter = new CarAttributeAdapter(this, carAttributes);
		listView.setAdapter(attributeAdapter);
		listView.setOnItemClickListener(new CarAttributeItemClickListener(this));
		attributeDialog = builder.create();
		attributeDialog.show();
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

	private void showDatePicker() {
		// The picker opens on today's date; Calendar.MONTH is zero-based, so January is passed as
		// 0, which is the form DatePickerDialog expects.
		calendar = Calendar.getInstance();
		datePicker = new DatePickerDialog(this, new AnnualDateSetListener(this), calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		datePicker.show();
	}
}
