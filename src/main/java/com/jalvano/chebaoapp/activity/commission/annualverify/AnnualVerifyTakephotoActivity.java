/*
 * Collects what an annual vehicle inspection booking needs: a driving licence photo, a certificate
 * photo (ID card front for personal vehicles, organisation code page for company vehicles), a
 * vehicle attribute and a future date. onCreate reads optional earlier booking data, and initView
 * pre-fills any certificate paths it already holds. Tapping a photo row sets picType and starts
 * the camera through TakePictureUtils. onActivityResult then uses picType and imageFileName to
 * decide which path and preview to update. Submitting checks the screen state and returns the
 * results by broadcast instead of as an activity result.
 */
package com.jalvano.chebaoapp.activity.commission.annualverify;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.adapter.CarTypeAdapter;
import com.jalvano.chebaoapp.base.BaseActivity;
import com.jalvano.chebaoapp.dialog.CommonDialog2;
import com.jalvano.chebaoapp.model.VehicleInspectionData;
import com.jalvano.chebaoapp.utils.FileUtil;
import com.jalvano.chebaoapp.utils.TakePictureUtils;
import com.jalvano.chebaoapp.utils.TimeRender;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Calendar;

/**
 * View fields are filled by ViewUtils.inject in onCreate, so none of them may be touched before
 * that call.
 */
public class AnnualVerifyTakephotoActivity extends BaseActivity implements
		View.OnClickListener {
	@ViewInject(R.id.back)
	private Button btn_back;
	@ViewInject(R.id.btn_handle)
	private Button btn_handle;
	@ViewInject(R.id.top_title)
	private TextView tv_title;
	@ViewInject(R.id.tv_front)
	private TextView tv_driving_license;
	@ViewInject(R.id.tv_certificate)
	private TextView tv_certificate;
	@ViewInject(R.id.tv_car_attribute)
	private TextView tv_car_attribute;
	@ViewInject(R.id.iv_certificate_pic)
	private ImageView iv_certicate_pic;
	@ViewInject(R.id.iv_driving_license_pic)
	private ImageView iv_drivnig_license_pic;
	@ViewInject(R.id.iv_take_photo1)
	private ImageView iv_take_photo1;
	@ViewInject(R.id.iv_take_photo2)
	private ImageView iv_take_photo2;
	@ViewInject(R.id.ll_take_driving_license_pic)
	private LinearLayout ll_take_driving_license_pic;
	@ViewInject(R.id.ll_take_certificate_pic)
	private LinearLayout ll_take_certificate_pic;
	@ViewInject(R.id.rl_annual_date)
	private RelativeLayout rl_annual_date;
	@ViewInject(R.id.tv_annual_date)
	private TextView tv_annual_date;
	@ViewInject(R.id.rl_select_car_attribute)
	private RelativeLayout rl_select_car_attribute;
	/**
	 * onActivityResult handles only results with this request code; others are ignored after the
	 * superclass call.
	 */
	public static final int TAKE_PICTURE = 0x000000;
	private DatePickerDialog dateDialog;
	private Calendar c;
	/**
	 * 照片的表象，是行驶证还是证件照 1 表示行驶正，2表示证件照
	 */
	private int picType;
	/**
	 * Empty means there is no licence photo yet, and submit is refused while it stays empty. It
	 * holds either the path from annualData or a local file path built in onActivityResult.
	 */
	private String drivingLicensepic = "";
	/**
	 * Comes from the same two sources as the licence path, but submit checks the certificate label
	 * rather than this field.
	 */
	private String certificatePicpath = "";
	/**
	 * One Options instance is reused for every preview decode, so settings made for one photo
	 * carry over to the next.
	 */
	private BitmapFactory.Options options = new BitmapFactory.Options();
	/**
	 * 页面显示的车辆属性
	 */
	private String[] carAttributes;
	/**
	 * 车辆属性对应的代码
	 */
	private String[] codes;
	private CarTypeAdapter carTypeadapter;
	private AlertDialog selectCartypeDialog;
	private CommonDialog2 commonDialog;
	/**
	 * 车辆属性代码
	 */
	private String carAttributescode = "1";
	private TakePictureUtils takePicutils;
	/**
	 * Set just before the camera starts and read when its result arrives; starting a second
	 * capture before the first returns replaces it.
	 */
	private String imageFileName = "";
	// 预约信息
	private VehicleInspectionData annualData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_annualverify_take_photo);
		ViewUtils.inject(this);
		// Null when the caller passed no booking; every later use is guarded by a null check.
		annualData = (VehicleInspectionData) this.getIntent()
				.getSerializableExtra("annualData");
		carAttributes = getResources().getStringArray(
				R.array.annual_verify_car_attribute);
		// The attribute dialog indexes this array by the position tapped in carAttributes, so both
		// resource arrays must list their entries in the same order.
		codes = getResources().getStringArray(R.array.vehicle_type);
		takePicutils = new TakePictureUtils(this);

		initView();

	}

	@SuppressLint("NewApi")
	private void initView() {
		// Alpha 61 of 255 gives black at roughly 24% opacity for the two status labels.
		tv_driving_license.setTextColor(Color.argb(61, 0, 0, 0));
		tv_certificate.setTextColor(Color.argb(61, 0, 0, 0));
		if (annualData != null) {

			if (!annualData.jekun_user_car_driving_license_original.equals("")) {
				drivingLicensepic = annualData.jekun_user_car_driving_license_original;
				tv_driving_license.setText("已上传");
			}
			// The attribute label and code are pre-filled only when the matching certificate is
			// non-empty; otherwise the label stays blank, the code keeps its default "1", and the
			// user must still pick an attribute before submitting.
			if (annualData.property.equals("1")) {
				if (!annualData.jekun_user_car_id_card_front.equals("")) {
					certificatePicpath = annualData.jekun_user_car_id_card_front;
					tv_certificate.setText("已上传");
					tv_car_attribute.setText("个人车辆");
					carAttributescode = "1";
				}
			}

			if (annualData.property.equals("2")) {
				if (!annualData.jekun_user_car_org_code_page.equals("")) {
					certificatePicpath = annualData.jekun_user_car_org_code_page;
					tv_certificate.setText("已上传");
					tv_car_attribute.setText("企业车辆");
					carAttributescode = "2";
				}
			}

		}
		tv_title.setText("完善资料");
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(this);
		tv_driving_license.setHintTextColor(getResources().getColor(
				R.color.color_d6d6d6));
		tv_certificate.setHintTextColor(getResources().getColor(
				R.color.color_d6d6d6));
		tv_annual_date
				.setHintTextColor(getResources().getColor(R.color.color_d6d6d6));
		ll_take_driving_license_pic.setOnClickListener(this);
		ll_take_certificate_pic.setOnClickListener(this);
		rl_annual_date.setOnClickListener(this);
		rl_select_car_attribute.setOnClickListener(this);
		btn_handle.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		case R.id.ll_take_driving_license_pic:
			// picType must be set before the camera starts, because onActivityResult reads it to
			// decide which slot the returned photo fills.
			picType = 1;
			takePhotoTask();
			break;
		case R.id.ll_take_certificate_pic:
			picType = 2;
			takePhotoTask();
			break;
		case R.id.rl_annual_date:
			showDatedialog();
			break;
		case R.id.rl_select_car_attribute:
			showSelectcarAttributedialog();
			break;
		case R.id.btn_handle:
			if (drivingLicensepic.equals("")) {
				showToast("请上传行驶证照片");
				return;
			}
			// The certificate check compares the label with the placeholder texts that the
			// attribute dialog sets when no certificate is stored. A label cleared by a new photo,
			// or one showing the uploaded marker, passes.
			if (tv_certificate.getText().equals("身份证正面")) {
				showToast("请上传身份证正面照片");
				return;
			}
			if (tv_certificate.getText().equals("组织机构代码证第一页")) {
				showToast("请上传组织机构代码证第一页");
				return;
			}
			if (tv_car_attribute.getText().toString().equals("")) {
				showToast("请选择车辆属性");
				return;
			}
			// The date label is only ever filled by the picker after its future-date check, so a
			// non-empty label is already in the future.
			if (tv_annual_date.getText().toString().trim().equals("")) {
				showToast("请选择预约年审时间");
				return;
			}
			sendData();
			break;

		default:
			break;
		}
	}

	private void takePhotoTask() {
		// The current time in milliseconds gives each capture its own file name.
		imageFileName = System.currentTimeMillis() + ".jpg";
		// The "travel/" folder here must match the "Image/travel/" path rebuilt in
		// onActivityResult, or the preview file will not be found.
		takePicutils.takePhoto(this, "travel/", imageFileName);
	}

	private void sendData() {
		Intent intent = new Intent();
		// Results leave through a "takePhoto" broadcast carrying these four extras. Then
		// "finishActivity" is broadcast and this screen closes itself.
		intent.setAction("takePhoto");
		intent.putExtra("driving_license_pic_path", drivingLicensepic);
		intent.putExtra("certificate_pic_path", certificatePicpath);
		intent.putExtra("annual_date",
				TimeRender.getTime2(tv_annual_date.getText().toString()));
		intent.putExtra("car_attribute", carAttributescode);
		sendBroadcast(intent);
		Intent intent6 = new Intent();
		intent6.setAction("finishActivity");
		sendBroadcast(intent6);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case TAKE_PICTURE:
			// A cancelled capture leaves all paths, labels and previews as they were.
			if (resultCode != RESULT_OK) {
				return;
			} else {
				if (picType == 1) {
					// The path is stored even if the file is missing, so submit will accept it;
					// only the preview depends on exists().
					drivingLicensepic = FileUtil.getDirectoryName()
							+ "Image/travel/" + imageFileName;
					tv_driving_license.setText("");
					iv_take_photo1.setVisibility(View.GONE);
					File file = new File(drivingLicensepic);
					if (file.exists()) {
						// A sample size of 4 keeps every fourth pixel in each direction, so a
						// 4000x3000 photo decodes to a 1000x750 bitmap, one sixteenth of the
						// memory.
						options.inSampleSize = 4;
						options.inPurgeable = true;
						options.inInputShareable = true;
						Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(),
								options);
						iv_drivnig_license_pic.setVisibility(View.VISIBLE);
						iv_drivnig_license_pic.setImageBitmap(bitmap);

					}
				} else if (picType == 2) {
					iv_take_photo2.setVisibility(View.GONE);
					certificatePicpath = FileUtil.getDirectoryName()
							+ "Image/travel/" + imageFileName;
					tv_certificate.setText("");
					File file = new File(certificatePicpath);
					if (file.exists()) {
						options.inSampleSize = 4;
						options.inPurgeable = true;
						options.inInputShareable = true;
						Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(),
								options);
						iv_certicate_pic.setVisibility(View.VISIBLE);
						iv_certicate_pic.setImageBitmap(bitmap);
					}
				}
			}
		}
	}

	private void showSelectcarAttributedialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = View.inflate(this, R.layout.dialog_select_appoint_time,
				null);
		builder.setView(view);
		((TextView) view.findViewById(R.id.tv_title)).setText("请选择车辆属性");
		ListView listView = (ListView) view.findViewById(R.id.listView);
		carTypeadapter = new CarTypeAdapter(this, carAttributes);
		listView.setAdapter(carTypeadapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The item is the label string from carAttributes and is matched against the two
				// attribute names below.
				String item = (String) parent.getAdapter().getItem(position);
				if (item.equals("个人车辆")) {
					if(annualData != null){
						// A previously uploaded certificate is reused here for both the label and
						// certificatePicpath.
						if(!annualData.jekun_user_car_id_card_front.equals("")){
							// Returning to a type with a stored certificate reuses that path and
							// hides both the camera icon and any new preview.
							certificatePicpath = annualData.jekun_user_car_id_card_front;
							tv_certificate.setText("已上传");
							iv_take_photo2.setVisibility(View.GONE);
							iv_certicate_pic.setVisibility(View.GONE);
						}else{
							// With no stored certificate the label goes back to its placeholder,
							// so submit refuses until a new photo is taken; certificatePicpath
							// keeps whatever value it had before.
							tv_certificate.setText("身份证正面");
							iv_take_photo2.setVisibility(View.VISIBLE);
							iv_take_photo2.setBackgroundResource(R.drawable.take_pic_normal);
							iv_certicate_pic.setVisibility(View.GONE);
						}
					}else{
						tv_certificate.setText("身份证正面");
						iv_take_photo2.setVisibility(View.VISIBLE);
						iv_take_photo2.setBackgroundResource(R.drawable.take_pic_normal);
						iv_certicate_pic.setVisibility(View.GONE);
					}
				} else if (item.equals("企业车辆")) {
					if (annualData != null) {
						if (!annualData.jekun_user_car_org_code_page.equals("")) {
							certificatePicpath = annualData.jekun_user_car_org_code_page;
							tv_certificate.setText("已上传");
							iv_take_photo2.setVisibility(View.GONE);
							iv_certicate_pic.setVisibility(View.GONE);
						} else {
							tv_certificate.setText("组织机构代码证第一页");
							iv_take_photo2.setVisibility(View.VISIBLE);
							iv_take_photo2.setBackgroundResource(R.drawable.take_pic_normal);
							iv_certicate_pic.setVisibility(View.GONE);
						}
					} else {
						tv_certificate.setText("组织机构代码证第一页");
						iv_take_photo2.setVisibility(View.VISIBLE);
						iv_take_photo2.setBackgroundResource(R.drawable.take_pic_normal);
						iv_certicate_pic.setVisibility(View.GONE);
					}
				}
				// Runs for every tapped row, including ones matching neither name, so the code
				// always follows the tapped position.
				carAttributescode = codes[position];
				tv_car_attribute.setText(item);
				// The dialog field is assigned below before show(), so it is set by the time any
				// row can be tapped.
				selectCartypeDialog.dismiss();
			}
		});
		selectCartypeDialog = builder.create();
		selectCartypeDialog.show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The Umeng analytics session calls are kept in pairs: resume here and pause in onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void showDatedialog() {
		// A fresh Calendar set to now makes the picker open on today's date each time.
		c = Calendar.getInstance();
		dateDialog = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						int dateyear = view.getYear();
						// DatePicker months are zero-based, so a picked index of 2 becomes month
						// 3.
						int datemonth = view.getMonth() + 1;
						int dateday = view.getDayOfMonth();
						long curDate = System.currentTimeMillis();
						// Parts are joined without zero padding, for example year-3-2.
						// TimeRender.getTime4 turns the string into a number that is compared with
						// the current time in milliseconds.
						String ymd = dateyear + "-" + datemonth + "-" + dateday;
						long date = TimeRender.getTime4(ymd);
						// only dates after today are accepted
						if (date <= curDate) {
							Toast.makeText(AnnualVerifyTakephotoActivity.this,
									"请选择大于今天的时间", Toast.LENGTH_SHORT).show();
							return;
						} else {
							// Built from the listener arguments, which carry the same values as
							// the picker reads above; sendData later converts this text with
							// TimeRender.getTime2.
							tv_annual_date.setText(year + "-"
									+ (monthOfYear + 1) + "-" + dayOfMonth);
						}
					}

				}, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH));
		dateDialog.show();
	}
}
