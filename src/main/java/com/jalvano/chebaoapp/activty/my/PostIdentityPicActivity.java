/*
 * Lets the user attach front and back identity card photos to an insurance application and send an
 * update. It reuses the driving-photo layout and relabels the two captions in initViews. onCreate
 * takes the application id and any existing photo URLs from the intent. A tap on a slot stores 10
 * or 11 in selectedIndex and opens PhotoSelectDialog with that tag. onActivityResult then previews
 * the returned camera or gallery image and saves a compressed copy for that slot. Submitting
 * builds updateUrl, shows a progress dialog and starts IdentityPicUploadTask with this activity.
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

public class PostIdentityPicActivity extends Activity implements View.OnClickListener {
	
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
	 * These view ids come from the shared driving-photo layout; here they show the identity card
	 * front and back.
	 */
	@ViewInject(R.id.iv_driving_license_front_pic)
	private ImageView frontImage;
	@ViewInject(R.id.iv_driving_license_reverse_pic)
	private ImageView reverseImage;
	
	/**
	 * Caption views whose layout text is replaced in initViews with the identity card labels.
	 */
	@ViewInject(R.id.tv_first_pic)
	private TextView firstPicText;
	@ViewInject(R.id.tv_second_pic)
	private TextView secondPicText;
	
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
	
	/** 拍照意图请求码 */
	private static final int TAKE_PHOTO_REQUEST = 0;
	/** 拍照意图请求码 */
	private static final int CAMERA_REQUEST_CODE = 1;
	/** 选择图片意图请求码 */
	public static final int PICK_PHOTO_REQUEST = 1;
	
	private static final int BUSINESS_LICENSE_REQUEST = 2;
	/** 当前选择的图片 */
	private int selectedIndex;
	
	/**
	 * Created with this activity as its argument when the object is built, before onCreate.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new IdentityPicHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is shared with the driving-photo screen, so the captions must be overwritten
		// after injection, as initViews does.
		setContentView(R.layout.activity_post_driving_pic);
		ViewUtils.inject(this);
		
		pictureHelper = new TakePictureUtils(this);
		// A missing extra leaves a path null, and initViews then calls equals on it, so the caller
		// must supply both photo keys.
		insuranceId = getIntent().getStringExtra("id");
		/** 第一张照片 */
		firstPicPath = getIntent().getStringExtra("pic_id_card_first_url");
		/** 第二张照片 */
		secondPicPath = getIntent().getStringExtra("pic_id_card_second_url");
		
		initViews();
	}
	
	/**
	 * 初始化界面
	 */
	private void initViews(){
		// Base address for this screen's update request; the id is added later in submitUpdate.
		serverBaseUrl = CustomConfig.getServerip(this) + "/insurances/";
		/** 标题 */
		titleText.setText("上传资料");
		/** 第一张图片说明 */
		firstPicText.setText("身份证正面");
		/** 第二张图片说明 */
		secondPicText.setText("身份证反面");
		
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
		// Slot tags are 10 and 11 here; onActivityResult compares selectedIndex against exactly
		// these values.
		case R.id.ll_first:
			/** 当前选择的是身份证正面照片 */
			selectedIndex = 10;
			showPhotoDialog(selectedIndex);
			break;
		case R.id.ll_second:
			/** 当前选择的是身份证反面照片 */
			selectedIndex = 11;
			showPhotoDialog(selectedIndex);
			break;
		case R.id.btn_sure:
			// The toast appears only if neither side has a path; with either one set, the update
			// is submitted.
			if (firstPicPath.equals("") && secondPicPath.equals("")) {
				Toast.makeText(this, "您还没有上传图片", Toast.LENGTH_SHORT).show();
				break;
			}
			
			submitUpdate();
			break;
		case R.id.back:
			finish();
			break;

		default:
			break;
		}
	}
	
	/**
	 * 提交身份证照片
	 */
	private void submitUpdate(){
		/** 显示进度对话框 */
		progressDialog = new ProgressDialog(this);
	    progressDialog.setMessage("正在提交...");
	    progressDialog.setCanceledOnTouchOutside(false);
	    progressDialog.show();
		
		// With id 7, the server address gains "/insurances/7/update".
		updateUrl = serverBaseUrl + insuranceId + "/update";
		
		/** 启动线程,提交图片更新 */
		IdentityPicUploadTask identity = new IdentityPicUploadTask(PostIdentityPicActivity.this);
		identity.start();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Destination for the compressed copy, chosen per slot below.
		String path = "";
		switch (requestCode) {
			case TAKE_PHOTO_REQUEST:
				if(resultCode == Activity.RESULT_OK){
					/** 如果是图片 */
					if (selectedIndex == 10) {
						// Both sides use the same fixed capture file. The slot path is set even
						// when the file turns out to be missing.
						firstPicPath = FileUtil.getDirectoryName() + "Image/insurance/INSURE_TAKE_PHOTO.jpg";
						File filesOne = new File(firstPicPath);
						/** 如果文件存在 */
						if (filesOne.exists()) {
							// The options object is shared and reused, so its fields are reset
							// before each decode. Sample size 4 turns a 3200x2400 photo into an
							// 800x600 preview.
							decodeOptions.inSampleSize = 4;
							decodeOptions.inPurgeable = true;
							decodeOptions.inInputShareable = true;
							Bitmap bitMapOne = BitmapFactory.decodeFile(filesOne.getPath(), decodeOptions);
							/** 显示该图片 */
							frontImage.setVisibility(View.VISIBLE);
							/** 设置文件图片 */
							frontImage.setImageBitmap(bitMapOne);
						}
						// The front compressed copy is written to pic3.jpg and the back one to
						// pic4.jpg, so the two sides stay as separate files even though the
						// capture file is shared. A null from decodeFile keeps the previous
						// compressed path.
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
					else if (selectedIndex == 11) {
						// Mirrors the front branch with reverseImage, pic4.jpg and
						// secondCompressedPath.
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
				// A cancelled pick or a null intent skips the whole case.
				if(data!=null&&resultCode==Activity.RESULT_OK){
					getContentResolver();
					Uri originalUri = data.getData();
					String []proj={MediaStore.Images.Media.DATA};
					// Resolves the picked content URI to a file path through the MediaStore DATA
					// column; managedQuery manages the cursor with the activity.
					Cursor cursor = this.managedQuery(originalUri, proj, null, null, null); 
					int column_index = cursor == null ? -1 : cursor.getColumnIndex(MediaStore.Images.Media.DATA);
					// The case stops early on a null cursor, an absent column or no rows.
					if (column_index < 0 || !cursor.moveToFirst()) {
						break;
					}
					
					selectedPhotoPath = cursor.getString(column_index); 
					// A null path is normalised back to "" and neither slot changes.
					if (selectedPhotoPath == null) {
						selectedPhotoPath = "";
						break;
					}

					
					try {
						// Gallery images use sample size 2, half of each side; for example
						// 2000x1000 becomes 1000x500.
						decodeOptions.inSampleSize = 2;
						decodeOptions.inPurgeable = true;
						decodeOptions.inInputShareable = true;
						Bitmap bm = BitmapFactory.decodeFile(selectedPhotoPath, decodeOptions);
						
						// When selectedIndex is neither 10 nor 11, the decoded bitmap is discarded
						// and no slot changes.
						if (selectedIndex == 10) {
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
						}else if (selectedIndex == 11) {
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
						// Failures are only logged, so a slot path may already be set even though
						// its preview or compressed copy is missing.
						e.printStackTrace();
					}
				}
				break;
		}
	}

	/**
	 * 显示照片选择对话框
	 */
	private void showPhotoDialog(int tag){
		// The tag tells the dialog which slot it serves. Width and gravity are set after show(),
		// so the window is resized to the full display width.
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
}
