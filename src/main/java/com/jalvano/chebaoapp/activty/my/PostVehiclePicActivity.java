/*
 * Lets the user attach a single vehicle and vessel tax invoice photo to an insurance application
 * and send an update. It reuses the driving-photo layout, hides the second slot and relabels the
 * first. onCreate reads the application id and any existing invoice URL from the intent. A tap on
 * the first slot opens PhotoSelectDialog with tag 20. onActivityResult stores the camera or
 * gallery path in taxPicPath and previews it, with no compressed copy made. Submit needs
 * taxPicPath to be non-empty; it then builds updateUrl, shows a progress dialog and starts
 * VehiclePicUploadTask with this activity.
 */
package com.jalvano.chebaoapp.activty.my;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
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

public class PostVehiclePicActivity extends Activity implements View.OnClickListener {
	
	@ViewInject(R.id.back)
	private Button backButton;
	@ViewInject(R.id.top_title)
	private TextView titleText;
	
	/** 第一张照片布局 */
	@ViewInject(R.id.ll_first)
	private LinearLayout firstLayout;
	/**
	 * Hidden in initViews, since this screen takes a single photo.
	 */
	@ViewInject(R.id.ll_second)
	private LinearLayout secondLayout;
	
	/** 行驶证背面布局 */
	@ViewInject(R.id.ll_take_driving_license_reverse_pic)
	private LinearLayout takeReversePicLayout;
	
	/**
	 * The only preview used on this screen; both camera and gallery results are shown here.
	 */
	@ViewInject(R.id.iv_driving_license_front_pic)
	private ImageView frontImage;
	@ViewInject(R.id.iv_driving_license_reverse_pic)
	private ImageView reverseImage;
	
	@ViewInject(R.id.tv_first_pic)
	private TextView firstPicText;
	@ViewInject(R.id.tv_second_pic)
	private TextView secondPicText;
	
	@ViewInject(R.id.tv_first_status)
	private TextView firstStatusText;
	
	@ViewInject(R.id.btn_sure)
	private Button submitButton;
	
	/** 消息对话框 */
	ProgressDialog progressDialog;
	/** 实体对象 */
	InsuranceUpdateType insuranceUpdateType;
	/** 照片处理辅助类 */
	private TakePictureUtils pictureHelper;
	/** 服务器根地址 */
	private String serverBaseUrl = "";
	
	/** 第一张照片路径 */
	String taxPicPath = "";
	/** 申请的ID */
	String insuranceId = "";
	/** 图片显示的解析度 */
	private BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
	/** 要访问的url */
	String updateUrl = "";
	/** 拍照意图请求码 */
	private static final int CAMERA_REQUEST_CODE = 0;
	/** 选择图片意图请求码 */
	private static final int PICK_PHOTO_REQUEST = 1;
	/** 选择图片意图请求码 */
	public static final int TAX_PIC_REQUEST = 2;
	/** 当前选择的图片 */
	private int selectedIndex = 20;
	/** 保存选择的图片路径 */
	private String selectedPhotoPath = "";
	
	/**
	 * Constructed during field initialisation and handed this activity.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new VehiclePicHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_post_driving_pic);
		ViewUtils.inject(this);
		pictureHelper = new TakePictureUtils(this);
		insuranceId = getIntent().getStringExtra("id");
		/** 第一张照片 */
		taxPicPath = getIntent().getStringExtra("pic_tax_url");

		initViews();
	}
	
	/**
	 * 初始化界面
	 */
	private void initViews(){
		
		// Base address; submitUpdate appends the id and "/update".
		serverBaseUrl = CustomConfig.getServerip(this) + "/insurances/";
		/** 标题 */
		titleText.setText("上传资料");
		/** 照片说明 */
		firstPicText.setText("车船税发票照片");
		// Hiding the second slot leaves only the invoice slot; onClick has no case for ll_second,
		// so its clicks fall to default.
		secondLayout.setVisibility(View.GONE);
		backButton.setVisibility(View.VISIBLE);
		
		backButton.setOnClickListener(this);
		firstLayout.setOnClickListener(this);
		secondLayout.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		/** 如果第一张照片已传 */
		if (!taxPicPath.equals("")) {
			firstStatusText.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_first:
				/** 当前选择的是车船税 */
				selectedIndex = 20;
				showPhotoDialog(selectedIndex);
				break;
			case R.id.btn_sure:
				// Unlike the two-photo screens, submission requires this single path to be set.
				if (taxPicPath.equals("")) {
					Toast.makeText(PostVehiclePicActivity.this,"请上传车船税发票照片",Toast.LENGTH_SHORT).show();
				}else{
					submitUpdate();
				}
				break;
			case R.id.back:
				finish();
				break;
			default:
				break;
		}
	}
	
	/**
	 * 提交车船税发票照片
	 */
	private void submitUpdate(){
		/** 显示进度对话框 */
		progressDialog = new ProgressDialog(this);
	    progressDialog.setMessage("正在提交...");
	    progressDialog.setCanceledOnTouchOutside(false);
	    progressDialog.show();
		
		// For id 15, the result is the server address plus "/insurances/15/update".
		updateUrl = serverBaseUrl + insuranceId + "/update";
		
		/** 启动线程,提交图片更新 */
		VehiclePicUploadTask vehicle = new VehiclePicUploadTask(PostVehiclePicActivity.this);
		vehicle.start();
	}

	/**
	 * 显示照片选择对话框
	 */
	private void showPhotoDialog(int tag){
		// Opens the photo choice dialog for the tag, then stretches it to the display width and
		// centres it.
		PhotoSelectDialog dialog = new PhotoSelectDialog(this, 0, tag);
		dialog.show();
		
		Window dialogWindow = dialog.getWindow();
		Display display = getWindowManager().getDefaultDisplay(); 
		/** 获取对话框当前的参数值 */
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes(); 
		lp.width = (int) (display.getWidth()); 
		dialogWindow.setGravity(Gravity.CENTER);
		dialog.getWindow().setAttributes(lp);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case CAMERA_REQUEST_CODE:
				if(resultCode == Activity.RESULT_OK){
					/** 取拍摄的图片 */
					taxPicPath = FileUtil.getDirectoryName() + "Image/insurance/INSURE_TAKE_PHOTO.jpg";
					File filesOne = new File(taxPicPath);
					/** 如果文件存在 */
					if (filesOne.exists()) {
						// The shared options are reset before each use. Sample size 4 reduces each
						// side by four, so 2400x1600 becomes 600x400.
						decodeOptions.inSampleSize = 4;
						decodeOptions.inPurgeable = true;
						decodeOptions.inInputShareable = true;
						Bitmap bitMapOne = BitmapFactory.decodeFile(filesOne.getPath(), decodeOptions);
						/** 显示该图片 */
						frontImage.setVisibility(View.VISIBLE);
						/** 设置文件图片 */
						frontImage.setImageBitmap(bitMapOne);
					}
				}
				break;
			case PICK_PHOTO_REQUEST:
				// Gallery results need a non-null intent and RESULT_OK.
				if(data!=null&&resultCode==Activity.RESULT_OK){
					getContentResolver();
					Uri originalUri = data.getData();
					String []proj={MediaStore.Images.Media.DATA};
					// Queries only the MediaStore DATA column for the picked URI to get the file
					// path.
					Cursor cursor = this.managedQuery(originalUri, proj, null, null, null); 
					int column_index = cursor == null ? -1 : cursor.getColumnIndex(MediaStore.Images.Media.DATA);
					// Without a cursor, column or row, taxPicPath stays unchanged.
					if (column_index < 0 || !cursor.moveToFirst()) {
						break;
					}
					
					selectedPhotoPath = cursor.getString(column_index); 
					// A missing path is stored as "" and the invoice slot is left as it was.
					if (selectedPhotoPath == null) {
						selectedPhotoPath = "";
						break;
					}

					try {
						// Gallery images decode at sample size 2, half width and half height. A
						// null bitmap from an undecodable file clears the preview.
						decodeOptions.inSampleSize = 2;
						decodeOptions.inPurgeable = true;
						decodeOptions.inInputShareable = true;
						Bitmap bm = BitmapFactory.decodeFile(selectedPhotoPath, decodeOptions);
				
						taxPicPath = selectedPhotoPath;
						/** 显示该图片 */
						frontImage.setVisibility(View.VISIBLE);
						/** 设置文件图片 */
						frontImage.setImageBitmap(bm);
						
					} catch (Exception e) {
						// Errors are only printed. If decoding throws, taxPicPath has not yet been
						// updated.
						e.printStackTrace();
					}
				}
				break;
		}
	}
}
