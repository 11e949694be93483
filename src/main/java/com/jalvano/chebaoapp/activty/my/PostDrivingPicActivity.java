/*
 * Lets the user attach front and back photos of a driving licence to an insurance application and
 * then send an update. onCreate reads the application id and any already uploaded photo URLs from
 * the launching intent, and initViews marks those slots as uploaded. Tapping a slot records it in
 * selectedIndex and opens PhotoSelectDialog. The camera or gallery result comes back through
 * onActivityResult, which shows a downscaled preview and stores the path plus a compressed copy
 * for that slot. The submit button builds updateUrl, shows a progress dialog and starts
 * DrivingPicUploadTask with this activity.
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
import com.jalvano.chebaoapp.utils.PictureUtils;
import com.jalvano.chebaoapp.utils.TakePictureUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PostDrivingPicActivity extends Activity implements View.OnClickListener {

	@ViewInject(R.id.back)
	private Button backButton;
	@ViewInject(R.id.top_title)
	private TextView titleText;
	
	/** 第一张照片布局 */
	@ViewInject(R.id.ll_first)
	private LinearLayout firstLayout;
	/** 第二张照片布局 */
	@ViewInject(R.id.ll_second)
	private LinearLayout secondLayout;
	
	/**
	 * Made visible and given a bitmap only in onActivityResult, once a photo for that slot comes
	 * back.
	 */
	@ViewInject(R.id.iv_driving_license_front_pic)
	private ImageView frontImage;
	@ViewInject(R.id.iv_driving_license_reverse_pic)
	private ImageView reverseImage;
	
	/**
	 * Each status text is shown in initViews when the matching photo URL arrived non-empty in the
	 * intent.
	 */
	@ViewInject(R.id.tv_first_status)
	private TextView firstStatusText;
	@ViewInject(R.id.tv_second_status)
	private TextView secondStatusText;
	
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
	private String firstPicPath = "";
	/** 第二张照片路径 */
	private String secondPicPath = "";
	/** 压缩后的第一张照片 */
	String firstCompressedPath = "";
	/** 压缩后的第二张照片 */
	String secondCompressedPath = "";
	/** 申请的ID */
	String insuranceId = "";
	/** 图片显示的解析度 */
	private BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
	/** 要访问的url */
	String updateUrl = "";
	/** 保存选择的图片路径 */
	private String selectedPhotoPath = "";
	/** 存放路径 */
	private List<String> selectedPaths = new ArrayList<String>();
	/** 拍照意图请求码 */
	private static final int TAKE_PHOTO_REQUEST = 0;
	/** 选择图片意图请求码 */
	private static final int PICK_PHOTO_REQUEST = 1;
	/** 当前选择的图片 */
	private int selectedIndex;
	/** 拍照意图请求码 */
	public static final int CAMERA_REQUEST_CODE = 0;
	
	/**
	 * Built at field initialisation with a reference to this activity, so it exists before
	 * onCreate runs.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new DrivingPicHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_post_driving_pic);
		ViewUtils.inject(this);
		pictureHelper = new TakePictureUtils(this);
		// The id is later appended to the update URL. initViews calls equals on both photo paths,
		// so the intent must carry both extras; getStringExtra returns null for a missing key.
		insuranceId = getIntent().getStringExtra("id");
		/** 第一张照片 */
		firstPicPath = getIntent().getStringExtra("pic_driver_card_first_url");
		/** 第二张照片 */
		secondPicPath = getIntent().getStringExtra("pic_driver_card_second_url");
		initViews();
	}
	
	/**
	 * 初始化界面
	 */
	private void initViews(){
		
		// Computed once here; submitUpdate appends the application id and "/update" to it.
		serverBaseUrl = CustomConfig.getServerip(this) + "/insurances/";
		/** 标题 */
		titleText.setText("上传资料");
		backButton.setVisibility(View.VISIBLE);
		
		backButton.setOnClickListener(this);
		firstLayout.setOnClickListener(this);
		secondLayout.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		/** 如果第一张照片已传 */
		if (!firstPicPath.equals("")) {
			firstStatusText.setVisibility(View.VISIBLE);
		}
		/** 如果第二张照片已传 */
		if (!secondPicPath.equals("")) {
			secondStatusText.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// selectedIndex is kept in a field because the photo result arrives later in
			// onActivityResult, which branches on it: 0 for the front slot, 1 for the back slot.
			case R.id.ll_first:
				/** 当前选择的是行驶证正面照片 */
				selectedIndex = 0;
				showPhotoDialog(selectedIndex);
				break;
			case R.id.ll_second:
				/** 当前选择的是行驶证反面照片 */
				selectedIndex = 1;
				showPhotoDialog(selectedIndex);
				break;
			case R.id.btn_sure:
				// Submission is refused only when both paths are empty, so one photo is enough to
				// send an update.
				if (firstPicPath.equals("")&&secondPicPath.equals("")) {
					Toast.makeText(this,"您还没有上传照片",Toast.LENGTH_SHORT).show();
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
	 * 提交行驶证照片
	 */
	private void submitUpdate(){
		/** 显示进度对话框 */
		progressDialog = new ProgressDialog(this);
	    progressDialog.setMessage("正在提交...");
	    progressDialog.setCanceledOnTouchOutside(false);
	    progressDialog.show();
		
		// For an id of 42, this yields the configured server address followed by
		// "/insurances/42/update".
		updateUrl = serverBaseUrl + insuranceId + "/update";
		
		/** 启动线程,提交图片更新 */
		DrivingPicUploadTask driving = new DrivingPicUploadTask(PostDrivingPicActivity.this);
		driving.start();
	}

	/**
	 * 显示照片选择对话框
	 */
	private void showPhotoDialog(int tag){
		// The dialog receives the slot tag. After show(), the window width is stretched to the
		// full display width and centred.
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
		// Reused below as the destination file for the compressed copy of the chosen photo.
		String path = "";
		switch (requestCode) {
			case TAKE_PHOTO_REQUEST:
				if(resultCode == Activity.RESULT_OK){
					/** 如果是图片 */
					if (selectedIndex == 0) {
						/** 取第0张图片 */
						firstPicPath = FileUtil.getDirectoryName() + "Image/insurance/INSURE_TAKE_PHOTO.jpg";
						// Both slots read the same capture file name. The path is assigned before
						// the existence check, so a RESULT_OK with no file still fills the slot
						// for the submit check.
						File filesOne = new File(firstPicPath);
						/** 如果文件存在 */
						if (filesOne.exists()) {
							// decodeOptions is a shared field, so all three options are set again
							// on every decode; the gallery branch uses a different sample size. A
							// value of 4 shrinks each side by four, for example 4000x3000 to
							// 1000x750.
							decodeOptions.inSampleSize = 4;
							decodeOptions.inPurgeable = true;
							decodeOptions.inInputShareable = true;
							Bitmap bitMapOne = BitmapFactory.decodeFile(filesOne.getPath(), decodeOptions);
							/** 显示该图片 */
							frontImage.setVisibility(View.VISIBLE);
							/** 设置文件图片 */
							frontImage.setImageBitmap(bitMapOne);
						}
						// The front slot's compressed copy goes to pic3.jpg. The string returned
						// by saveBitmap becomes firstCompressedPath; when decodeFile returns null,
						// the previous compressed path is kept.
						path = FileUtil.getDirectoryName() + "Image/insurance/pic3.jpg";
						/** 如果不是网址 */
						if (!firstPicPath.contains("http://")) {
							/** 压缩照片 */
							Bitmap bm = PictureUtils.decodeFile(firstPicPath, 1000, 1000);
							if(bm != null){
								/** 把照片保存到本地 */
								firstCompressedPath = PictureUtils.saveBitmap(bm, path);
							}
						}
					}
					/** 如果是图片 */
					else if (selectedIndex == 1) {
						// Same steps as the front slot, but the result goes to reverseImage,
						// pic4.jpg and secondCompressedPath.
						secondPicPath = FileUtil.getDirectoryName() + "Image/insurance/INSURE_TAKE_PHOTO.jpg";
						File filesOne = new File(secondPicPath);
						/** 如果文件存在 */
						if (filesOne.exists()) {
							decodeOptions.inSampleSize = 4;
							decodeOptions.inPurgeable = true;
							decodeOptions.inInputShareable = true;
							Bitmap bitMapOne = BitmapFactory.decodeFile(filesOne.getPath(), decodeOptions);
							/** 显示该图片 */
							reverseImage.setVisibility(View.VISIBLE);
							/** 设置文件图片 */
							reverseImage.setImageBitmap(bitMapOne);
						}
						path = FileUtil.getDirectoryName() + "Image/insurance/pic4.jpg";
						/** 如果不是网址 */
						if (!secondPicPath.contains("http://")) {
							/** 压缩照片 */
							Bitmap bm = PictureUtils.decodeFile(secondPicPath, 1000, 1000);
							if(bm != null){
								/** 把照片保存到本地 */
								secondCompressedPath = PictureUtils.saveBitmap(bm, path);
							}
						}
					}
				}
				break;
			case PICK_PHOTO_REQUEST:
				// A gallery pick returns a content URI, not a file path, so the path is looked up
				// through MediaStore.
				if(data!=null&&resultCode==Activity.RESULT_OK){
					getContentResolver();
					Uri originalUri = data.getData();
					String []proj={MediaStore.Images.Media.DATA};
					// managedQuery ties the cursor to this activity's lifecycle. Only the DATA
					// column, the file path, is requested.
					Cursor cursor = this.managedQuery(originalUri, proj, null, null, null); 
					int column_index = cursor == null ? -1 : cursor.getColumnIndex(MediaStore.Images.Media.DATA);
					// A null cursor, a missing column or an empty result ends the case with both
					// slots unchanged.
					if (column_index < 0 || !cursor.moveToFirst()) {
						break;
					}
					
					selectedPhotoPath = cursor.getString(column_index); 

					// A row with no file path resets selectedPhotoPath to "" and leaves the slots
					// as they were.
					if (selectedPhotoPath == null) {
						selectedPhotoPath = "";
						break;
					}
					// Grows by one on each successful pick; nothing here clears it.
					selectedPaths.add(selectedPhotoPath);
					
					System.out.println("come--here--选择照片-->" + selectedPaths.size());
					try {
						// A sample size of 2 halves each side, for example 4000x3000 to 2000x1500.
						// BitmapFactory returns null for an undecodable file, and setImageBitmap
						// then clears the view.
						decodeOptions.inSampleSize = 2;
						decodeOptions.inPurgeable = true;
						decodeOptions.inInputShareable = true;
						Bitmap bm = BitmapFactory.decodeFile(selectedPhotoPath, decodeOptions);
						
						if (selectedIndex == 0) {
							firstPicPath = selectedPhotoPath;
							/** 显示该图片 */
							frontImage.setVisibility(View.VISIBLE);
							/** 设置文件图片 */
							frontImage.setImageBitmap(bm);
							path = FileUtil.getDirectoryName() + "Image/insurance/pic3.jpg";
							/** 如果不是网址 */
							if (!firstPicPath.contains("http://")) {
								/** 压缩照片 */
								Bitmap tempBitmap = PictureUtils.decodeFile(firstPicPath, 1000, 1000);
								if(tempBitmap != null){
									/** 把照片保存到本地 */
									firstCompressedPath = PictureUtils.saveBitmap(tempBitmap, path);
								}
							}
						}else if (selectedIndex == 1) {
							secondPicPath = selectedPhotoPath;
							/** 显示该图片 */
							reverseImage.setVisibility(View.VISIBLE);
							/** 设置文件图片 */
							reverseImage.setImageBitmap(bm);
							path = FileUtil.getDirectoryName() + "Image/insurance/pic4.jpg";
							/** 如果不是网址 */
							if (!secondPicPath.contains("http://")) {
								/** 压缩照片 */
								Bitmap tempBitmap = PictureUtils.decodeFile(secondPicPath, 1000, 1000);
								if(tempBitmap != null){
									/** 把照片保存到本地 */
									secondCompressedPath = PictureUtils.saveBitmap(tempBitmap, path);
								}
							}
						}
					} catch (Exception e) {
						// Any exception from decoding or compressing is only printed. Fields
						// assigned before the throw keep their new values.
						e.printStackTrace();
					}
				}
				break;
		}
	}
}
