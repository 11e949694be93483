/*
 * Lets the user attach a photo of last year's commercial insurance policy, either taken with the
 * camera or picked from the gallery, and then submit it. Tapping the first row opens
 * PhotoSelectDialog at full screen width. onActivityResult decodes the chosen image at reduced
 * size, shows it and keeps its path in commerceLastPicUrl. Submitting needs that path to be
 * non-empty, then builds updateUrl from the insurance id and starts InsuranceUploadThread behind a
 * progress dialog.
 */
package com.jalvano.chebaoapp.activty.my;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore.MediaColumns;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.dialog.PhotoSelectDialog;
import com.jalvano.chebaoapp.model.InsuranceUpdateType;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.utils.FileUtil;
import com.jalvano.chebaoapp.utils.TakePictureUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;

public class PostBusinessInsurePicActivity extends Activity implements View.OnClickListener{
	
	@ViewInject(R.id.back)
	private Button btnBack;
	@ViewInject(R.id.top_title)
	private TextView tvTopTitle;
	@ViewInject(R.id.ll_first)
	private LinearLayout llFirst;
	@ViewInject(R.id.ll_second)
	private LinearLayout llSecond;
	/**
	 * Bound to the same view id as llSecond, so both fields point to the ll_second layout and
	 * hiding it in initView hides that second upload row.
	 */
	@ViewInject(R.id.ll_second)
	private LinearLayout llSecondHint;
	@ViewInject(R.id.iv_driving_license_front_pic)
	private ImageView ivDrivingLicenseFrontPic;
	@ViewInject(R.id.iv_driving_license_reverse_pic)
	private ImageView ivDrivingLicenseReversePic;
	@ViewInject(R.id.tv_first_pic)
	private TextView tvFirstPic;
	@ViewInject(R.id.tv_second_pic)
	private TextView tvSecondPic;
	@ViewInject(R.id.tv_first_status)
	private TextView tvFirstStatus;
	@ViewInject(R.id.btn_sure)
	private Button btnSure;
	
	ProgressDialog progressDialog;
	private String insurancesBaseUrl = "";
	/**
	 * Path of the picture to upload; an empty string means nothing has been chosen. It starts from
	 * the intent extra and is replaced by each new photo.
	 */
	String commerceLastPicUrl = "";
	private String placeholderText = "";
	String insuranceId = "";
	InsuranceUpdateType insuranceData;
	private TakePictureUtils takePictureUtils;
	private BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
	String updateUrl = "";
	/**
	 * Passed to PhotoSelectDialog; the first-row tap sets it to 40 before creating the dialog.
	 */
	private int dialogSize = 20;
	// 拍照
	private static final int REQUEST_TAKE_PHOTO = 0;

	// 选择照片
	private static final int REQUEST_PICK_IMAGE = 1;

	// 备用的选择照片请求码
	private static final int REQUEST_PICK_IMAGE_ALT = 2;

	private String selectedPicPath = "";
	
	/**
	 * 采样率的大小
	 */
	public static final int SAMPLE_SIZE = 4;
	

	/**
	 * Created along with the activity and passed the activity itself, for use while the upload
	 * runs.
	 */
	@SuppressLint("HandlerLeak")
	Handler uiHandler = new InsuranceUploadHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_post_driving_pic);
		ViewUtils.inject(this);
		takePictureUtils = new TakePictureUtils(this);
		insuranceId = getIntent().getStringExtra("id");
		commerceLastPicUrl = getIntent().getStringExtra("pic_commerce_last_url");
		initView();
	}
	
	private void initView(){
		insurancesBaseUrl = CustomConfig.getServerip(this) + "/insurances/";
		tvTopTitle.setText("上传资料");
		tvFirstPic.setText("上年商业险保单");
		llSecondHint.setVisibility(View.GONE);
		btnBack.setVisibility(View.VISIBLE);
		
		btnBack.setOnClickListener(this);
		llFirst.setOnClickListener(this);
		llSecondHint.setOnClickListener(this);
		btnSure.setOnClickListener(this);
		
		// A non-empty picture URL passed in by the caller means a policy picture already exists,
		// so the status label is shown.
		if(!commerceLastPicUrl.equals("")){
			tvFirstStatus.setVisibility(View.VISIBLE);
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		
		case R.id.ll_first:   //第一张图片上传
			// REQUEST_TAKE_PHOTO is passed to the dialog, and camera results come back to
			// onActivityResult with that request code.
			dialogSize = 40;
			PhotoSelectDialog dialog = new PhotoSelectDialog(PostBusinessInsurePicActivity.this, REQUEST_TAKE_PHOTO, dialogSize);
			dialog.show();
			
			Window dialogWindow = dialog.getWindow();
			Display d = this.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
			WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
			// Widens the dialog to the full screen width and centres it; the attributes only apply
			// after setAttributes.
			p.width = (int) (d.getWidth()); // 宽度设置为屏幕宽度
			dialogWindow.setGravity(Gravity.CENTER);
			dialog.getWindow().setAttributes(p); // 设置生效
			
			break;
		case R.id.btn_sure:    //提交商业险信息
			// Submitting is blocked until a picture path exists, whether it came from the intent
			// or from a photo taken or picked here.
			if(commerceLastPicUrl.equals("")){
				Toast.makeText(PostBusinessInsurePicActivity.this, "请上传车船税发票照片", Toast.LENGTH_SHORT).show();
			}else{
				uploadInsurancePic();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 上传保险信息
	 */
	private void uploadInsurancePic(){
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在提交...");
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		
		// For example, an id of "7" gives "<server>/insurances/7/update"; the URL is set before
		// the thread starts.
		updateUrl = insurancesBaseUrl + insuranceId + "/update";
		new InsuranceUploadThread(PostBusinessInsurePicActivity.this).start();
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		File file;
		Bitmap bitmap;
		switch (requestCode) {
		case REQUEST_TAKE_PHOTO:   //拍照
			if (resultCode == RESULT_OK) {
				// Camera results are always read from this fixed file path. The path is stored
				// before the existence check, so submitting is allowed even when no bitmap was
				// decoded.
				commerceLastPicUrl = FileUtil.getDirectoryName()+"Image/insurance/INSURE_TAKE_PHOTO.jpg";
				file = new File(commerceLastPicUrl);
				if(file.exists()){
					// A sample size of 4 keeps one pixel in four along each side, so a 4000x3000
					// photo decodes to 1000x750.
					decodeOptions.inSampleSize = SAMPLE_SIZE;
					decodeOptions.inPurgeable = true;
					decodeOptions.inInputShareable = true;
					bitmap = BitmapFactory.decodeFile(file.getPath(), decodeOptions);
					ivDrivingLicenseFrontPic.setVisibility(View.VISIBLE);
					ivDrivingLicenseFrontPic.setImageBitmap(bitmap);
				}
			}
			break;
		case REQUEST_PICK_IMAGE:   //选择照片
			if (null != data && resultCode == RESULT_OK) {
				
				ContentResolver resolver = getContentResolver();
				Uri uri = data.getData();
				String[] proj = { MediaColumns.DATA };
				// A null cursor, a URI without a MediaStore DATA column or an empty result
				// leaves the picture as it was.
				Cursor cursor = managedQuery(uri, proj, null, null, null);
				int nPicture_Idx = cursor == null ? -1 : cursor.getColumnIndex(MediaColumns.DATA);
				if (nPicture_Idx < 0 || !cursor.moveToFirst()) {
					break;
				}

				selectedPicPath = cursor.getString(nPicture_Idx);
				
				try {
					// SAMPLE_SIZE/2 is 2, so a 4000x3000 gallery image decodes to 2000x1500.
					decodeOptions.inSampleSize = SAMPLE_SIZE/2;
					decodeOptions.inPurgeable = true;
					decodeOptions.inInputShareable = true;
					bitmap = BitmapFactory.decodeFile(selectedPicPath, decodeOptions);

					// The picked path is kept only if decoding finished without an exception;
					// otherwise the earlier picture stays selected.
					commerceLastPicUrl = selectedPicPath;
					ivDrivingLicenseFrontPic.setVisibility(View.VISIBLE);
					ivDrivingLicenseFrontPic.setImageBitmap(bitmap);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		default:
			break;
		}
	}

}
