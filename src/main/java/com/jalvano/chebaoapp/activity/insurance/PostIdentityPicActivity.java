/*
 * Lets the user supply front and back ID-card images for one insurance record and upload them.
 * onCreate reads the record id and any existing image URLs, and initView shows either those remote
 * images or compressed copies saved locally on an earlier visit. A tap on a camera or gallery
 * button records the side in from (10 front, 11 back), and onActivityResult uses that value to
 * preview the picture and compress it into a per-record file. The paths in driving_original_pic
 * and driving_duplicate_pic are what the confirm button sends. insuracesUpdate posts on a worker
 * thread, and myHandler handles the reply on the UI thread.
 */
package com.jalvano.chebaoapp.activity.insurance;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.common.ErrorInfoManage;
import com.jalvano.chebaoapp.base.BaseActivity;
import com.jalvano.chebaoapp.model.InsuranceDetailData;
import com.jalvano.chebaoapp.model.InsuranceUpdateType;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.utils.CustomImageOptions;
import com.jalvano.chebaoapp.utils.FileUtil;
import com.jalvano.chebaoapp.utils.ImageUtil;
import com.jalvano.chebaoapp.utils.PictureUtils;
import com.jalvano.chebaoapp.utils.TakePictureUtils;
import com.jalvano.chebaoapp.view.RoundCornerImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.io.UnsupportedEncodingException;

/**
 * 上传身份证资料页面
 */
public class PostIdentityPicActivity extends BaseActivity implements View.OnClickListener{
	@ViewInject(R.id.top_title) private TextView tv_title; //标题
	@ViewInject(R.id.back) private Button btn_back; //返回按钮
	@ViewInject(R.id.btn_sure) private Button btn_sure; //确定按钮
	
	@ViewInject(R.id.tv_first_pic) private TextView tv_first_pic; //第一张图文字
	@ViewInject(R.id.tv_second_pic) private TextView tv_second_pic; //第二张图文字
	@ViewInject(R.id.tv_example_img_front) private TextView tv_example_img_front;// 身份证正面示例图
	@ViewInject(R.id.tv_example_img_reverse) private TextView tv_example_img_reverse; //身份证背面示例图
	
	@ViewInject(R.id.iv_driving_license_front_pic) private RoundCornerImageView iv_driving_license_front_pic; //身份证正面截图
	@ViewInject(R.id.iv_driving_license_reverse_pic) private RoundCornerImageView iv_driving_license_reverse_pic; //身份证反面截图
	
	@ViewInject(R.id.tv_take_photo) private TextView tv_take_photo;//拍照
	@ViewInject(R.id.tv_take_photo2) private TextView tv_take_photo2;//拍照2
	@ViewInject(R.id.tv_select_photo) private TextView tv_select_photo;//从相册选择
	@ViewInject(R.id.tv_select_photo2) private TextView tv_select_photo2;//从相册选择2
	
	private DisplayImageOptions mOptions;
	private ProgressDialog mProgressDialog;
	/**
	 * Last parsed server reply, written by myHandler.
	 */
	private InsuranceUpdateType type;	
	
	private String insure_update_url = ""; // 更新保险单信息/资料
	
	private String car_driving_license_original = ""; // 身份证正面图片
	private String car_driving_license_duplicate = ""; // 身份证反面图片
	/**
	 * Front image actually sent on submit: a remote URL or a local compressed file path. Empty
	 * blocks submitting.
	 */
	private String driving_original_pic = "";
	/**
	 * Back image counterpart of driving_original_pic, with the same empty-blocks-submit rule.
	 */
	private String driving_duplicate_pic = "";
	/**
	 * Record id from the intent. It appears in the upload URL and in local cache file names, so
	 * each record keeps its own cached images. A missing extra makes it null, which string
	 * concatenation turns into the text "null".
	 */
	private String id = "";
	
	/**
	 * One options object is shared by every preview decode, so each decode sets inSampleSize again
	 * before use: 4 for camera and cached files, 2 for gallery picks.
	 */
	private BitmapFactory.Options options = new BitmapFactory.Options();
	
	public static final int POST_IDENTITY = 1; // 身份证图片
	
	private TakePictureUtils takePicutils;
	/**
	 * onActivityResult routes results by this code and CHOOSE_PICTURE.
	 */
	private static final int TAKE_PICTURE = 0; // 拍照
	private static final int CHOOSE_PICTURE = 1; // 相册
	/**
	 * Set just before camera or gallery opens and read when the result returns; 10 means front and
	 * 11 means back. Only one pick can be pending at a time.
	 */
	private int from;
	
	private String url = "";
	private String selectPicname = ""; // 选择图片路径
	/**
	 * Camera file name, kept so onActivityResult can rebuild where the shot was saved.
	 */
	private String imageFileName = "";// 拍照图片文件名
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_post_driving_pic);
		ViewUtils.inject(this); // 注入view和事件

		takePicutils = new TakePictureUtils(this);
		id = getIntent().getStringExtra("id");
		
		// Images already on the server. Null or empty means fall back to the locally cached copy.
		car_driving_license_original = getIntent().getStringExtra("pic_id_card_first_url");
		car_driving_license_duplicate = getIntent().getStringExtra("pic_id_card_second_url");
		
		initView();
	}
	
	/**
	 * 初始化界面
	 */
	private void initView(){
		// Base of the update endpoint; insuracesUpdate appends id and "/update".
		insure_update_url = CustomConfig.getServerip() + "/insurances/";
		
		tv_title.setText("上传资料"); //设置标题
		tv_first_pic.setText("身份证正面"); //设置第一张图文字
		tv_second_pic.setText("身份证反面"); //设置第二张图文字
		btn_back.setVisibility(View.VISIBLE); //显示返回按钮
		btn_back.setOnClickListener(this);
		btn_sure.setOnClickListener(this);
		
		tv_take_photo.setOnClickListener(this);
		tv_take_photo2.setOnClickListener(this);
		tv_select_photo.setOnClickListener(this);
		tv_select_photo2.setOnClickListener(this);
		
		tv_example_img_front.setBackgroundResource(R.drawable.indentity_front_img); //显示身份证正面图片
		tv_example_img_reverse.setBackgroundResource(R.drawable.identity_reverse_img); //显示身份证反面图片
				
		mOptions = CustomImageOptions.getWholeOptions(); //获取ImageLoader配置信息
		
		//设置身份证正面截图
		if (car_driving_license_original==null||car_driving_license_original.equals("")) {
			//读取本地保存的身份证正面截图
			String tp_original = FileUtil.getDirectoryName() + "Image/insurance/" + id + "pic_id_card_first.jpg";
			if (tp_original != null && !tp_original.equals("")) {
				File image_original = new File(tp_original);
				// The cached copy exists only after an earlier pick for this record was
				// compressed. It then becomes the upload source, so submitting works without
				// picking again.
				if (image_original.exists()) {
					// Sample size 4 decodes at a quarter of the width and height, one sixteenth of
					// the pixels. This affects the preview only, not the file sent.
					options.inSampleSize = 4;
					options.inPurgeable = true;
					options.inInputShareable = true;
					// 当系统内存不够时候图片自动被回收
					Bitmap bpp_original = BitmapFactory.decodeFile(image_original.getPath(), options);
					
					iv_driving_license_front_pic.setVisibility(View.VISIBLE);
					iv_driving_license_front_pic.setImageBitmap(bpp_original);
					
					driving_original_pic = tp_original;
				}
			}
		}else{
			// A remote URL counts as already supplied, so submit is allowed with it as the value.
			driving_original_pic = car_driving_license_original;
			iv_driving_license_front_pic.setVisibility(View.VISIBLE);
			ImageUtil.displayImage(car_driving_license_original, iv_driving_license_front_pic,
			        getApplicationContext());
		}
		
		//设置身份证反面截图
		if (car_driving_license_duplicate==null||car_driving_license_duplicate.equals("")) {
			//读取本地保存的身份证反面截图
			String tp_duplicate = FileUtil.getDirectoryName() + "Image/insurance/" + id + "pic_id_card_second.jpg";	
			if (tp_duplicate != null && ! tp_duplicate.equals("")) {
				File image_duplicate = new File(tp_duplicate);
				if (image_duplicate.exists()) {
					options.inSampleSize = 4;
					options.inPurgeable = true;
					options.inInputShareable = true;
					// 当系统内存不够时候图片自动被回收
					Bitmap bpp_duplicate = BitmapFactory.decodeFile(image_duplicate.getPath(), options);
					
					iv_driving_license_reverse_pic.setVisibility(View.VISIBLE);
					iv_driving_license_reverse_pic.setImageBitmap(bpp_duplicate);
					
					driving_duplicate_pic = tp_duplicate;
				}
			}
		}else{
			driving_duplicate_pic = car_driving_license_duplicate;
			iv_driving_license_reverse_pic.setVisibility(View.VISIBLE);
			ImageUtil.displayImage(car_driving_license_duplicate, iv_driving_license_reverse_pic,
			        this);
		}				
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back: //返回操作
			this.finish();
			break;
		case R.id.btn_sure: //确定操作
			// Both sides are required. If either is null or empty, only a toast shows and no
			// request starts.
			if (driving_original_pic ==null ||driving_original_pic.equals("") || driving_duplicate_pic == null|| driving_duplicate_pic.equals("")) {
				showToast("您还没有上传图片");
			}else {
				insuracesUpdate(); //提交			
			}
			break;
		case R.id.tv_select_photo://从相册选择身份证正面
			// 10 tells onActivityResult the gallery result is for the front image.
			from = 10;
			takePicutils.selectPhoto();
			break;
		case R.id.tv_select_photo2://从相册选择身份证反面
			from = 11;
			takePicutils.selectPhoto();
			break;		
		case R.id.tv_take_photo: //拍照选择身份证正面
			from = 10;
			// Current milliseconds plus ".jpg" gives each shot a new name, so an earlier shot file
			// is not reused.
			imageFileName = System.currentTimeMillis() + ".jpg";
			takePicutils.takePhoto(this, "insurance/", imageFileName);
			break;
			
		case R.id.tv_take_photo2: //拍照选择身份证反面
			from = 11;
			imageFileName = System.currentTimeMillis() + ".jpg";
			takePicutils.takePhoto(this, "insurance/", imageFileName);
			break;
		}
	}
	@SuppressLint("HandlerLeak")
	Handler myHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0://收到返回数据
			case 2:
				// The progress dialog is closed first on every outcome.
				if (mProgressDialog!=null&&mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				String updArgString = (String) msg.obj;
				Gson gson = new Gson();
				try {
					// A parse error leaves type null, handled the same as a reply without a
					// success field.
					type = gson.fromJson(updArgString, InsuranceUpdateType.class);
				} catch (JsonParseException e) {
					e.printStackTrace();
					type = null;
				}
				if (type == null || type.success == null) {
					Toast.makeText(PostIdentityPicActivity.this, PostIdentityPicActivity.this.getResources().getString(R.string.request_error), Toast.LENGTH_SHORT).show();
					break;
				}
				
				// success is compared as the string "true".
				if(type.success.equals("true")){
					InsuranceDetailData data = type.data;
					Toast.makeText(PostIdentityPicActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent();
					// Broadcasts the updated record under this action so listening screens can
					// refresh with the returned data.
					intent.setAction("updateInsurancedata");
					intent.putExtra("insuranceOrderdata", data);
					PostIdentityPicActivity.this.sendBroadcast(intent);
					//延迟1秒关闭页面
					myHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							finish();
						}
					}, 1000);
					
				}else{
					Toast.makeText(PostIdentityPicActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
					// Passes the server's message, the page name and an endpoint label to
					// ErrorInfoManage for reporting.
					ErrorInfoManage.get(PostIdentityPicActivity.this, "PostIdentityPicActivity", type.data.message, "v1/insurances/"+id+"update", "");
				}
				break;
				
			case 1: //请求失败
			case 3: //请求出错
				if (mProgressDialog!=null&&mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				Toast.makeText(PostIdentityPicActivity.this, PostIdentityPicActivity.this.getResources().getString(R.string.request_error), Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	
	/** 提交请求 **/
	private void insuracesUpdate(){
		// A new dialog is made per submit, and outside touches do not dismiss it, so it stays
		// until myHandler closes it.
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage("正在提交...");
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.show();
		//拼接接口url
		url = insure_update_url +id +"/update";
		
		// Runs on its own thread because Android throws NetworkOnMainThreadException for network
		// calls on the main thread.
		new Thread(){
			@Override
			public void run() {
				try {
					String updateStatus = NetRequest.postInsurancedata(PostIdentityPicActivity.this,url,id,POST_IDENTITY,
							driving_original_pic,driving_duplicate_pic);
					
					// A null response is reported as failure code 1.
					if (updateStatus != null) {
						Message msg = new Message();
						msg.what = 0;
						msg.obj = updateStatus;
						myHandler.sendMessage(msg);
					} else {
						Message msg = new Message();
						msg.what = 1;
						myHandler.sendMessage(msg);
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.what = 1;
					myHandler.sendMessage(msg);
				}
			}
		}.start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case TAKE_PICTURE:
			// A cancelled camera returns without changing anything, so previously chosen images
			// are kept.
			if (resultCode == RESULT_OK) {
				if (from == 10) {
					// Rebuilds the shot's path from the shared directory, "Image/insurance/" and
					// imageFileName.
					car_driving_license_original = FileUtil.getDirectoryName()
					        + "Image/insurance/" + imageFileName;

					File image_card_front_pic = new File(car_driving_license_original);
					// The preview is shown only when the camera actually wrote the file.
					if (image_card_front_pic.exists()) {
						options.inSampleSize = 4;
						options.inPurgeable = true;
						options.inInputShareable = true;
						Bitmap bpp_card_front_pic = BitmapFactory.decodeFile(
						        image_card_front_pic.getPath(), options);

						iv_driving_license_front_pic.setVisibility(View.VISIBLE);
						iv_driving_license_front_pic.setImageBitmap(bpp_card_front_pic);
					}

					// 压缩图片
					String fileName;
					// Fixed name per record and side, e.g. id 42 gives "42pic_id_card_first.jpg".
					// Each new pick overwrites it, and initView reads it on the next visit.
					fileName = FileUtil.getDirectoryName() + "Image/insurance/" + id
					        + "pic_id_card_first.jpg";

					// 需判断图片是否为网络图片
					if (!car_driving_license_original.contains("http://")) {
						Bitmap zip_front = PictureUtils.decodeFile(car_driving_license_original,
						        1000, 1000);
						if (zip_front != null) {
							driving_original_pic = PictureUtils.saveBitmap(zip_front, fileName);
						}
					}

				} else if (from == 11) {
					car_driving_license_duplicate = FileUtil.getDirectoryName()
					        + "Image/insurance/" + imageFileName;

					// Back-side counterpart of the front branch, using the "second" file name.
					File image_card_reverse_pic = new File(car_driving_license_duplicate);
					if (image_card_reverse_pic.exists()) {
						options.inSampleSize = 4;
						options.inPurgeable = true;
						options.inInputShareable = true;
						Bitmap bpp_card_reverse_pic = BitmapFactory.decodeFile(
						        image_card_reverse_pic.getPath(), options);

						iv_driving_license_reverse_pic.setVisibility(View.VISIBLE);
						iv_driving_license_reverse_pic.setImageBitmap(bpp_card_reverse_pic);
					}
					// 压缩图片
					String second_name;
					second_name = FileUtil.getDirectoryName() + "Image/insurance/" + id
					        + "pic_id_card_second.jpg";
					if (!car_driving_license_duplicate.contains("http://")) {
						Bitmap zip_reverse = PictureUtils.decodeFile(
						        car_driving_license_duplicate, 1000, 1000);
						if (zip_reverse != null) {
							driving_duplicate_pic = PictureUtils.saveBitmap(zip_reverse,
							        second_name);
						}
					}

				}
			} else {
				return;
			}
			break;
		case CHOOSE_PICTURE:
			if (data != null && resultCode == RESULT_OK) {
				// Turns the gallery's content Uri into a file path that BitmapFactory and
				// PictureUtils can read.
				selectPicname = TakePictureUtils.getPath(this, data.getData());

				// 读入图片
				Bitmap bpp;
				try {
					// Gallery previews use sample size 2, half the width and height.
					options.inSampleSize = 2;
					options.inPurgeable = true;
					options.inInputShareable = true;
					// 当系统内存不够时候图片自动被回收
					bpp = BitmapFactory.decodeFile(selectPicname, options);
					// Any exception inside this try is printed, and the rest of the block is
					// skipped.
					if (from == 10) {
						car_driving_license_original = selectPicname;
						iv_driving_license_front_pic.setVisibility(View.VISIBLE);
						iv_driving_license_front_pic.setImageBitmap(bpp);

						String front_name;
						front_name = FileUtil.getDirectoryName() + "Image/insurance/" + id
						        + "pic_id_card_first.jpg";

						// 需判断图片是否为网络图片
						if (!car_driving_license_original.contains("http://")) {
							Bitmap zip_front_1 = PictureUtils
							        .decodeFile(car_driving_license_original, 1000, 1000);
							if (zip_front_1 != null) {
								driving_original_pic = PictureUtils.saveBitmap(zip_front_1,
								        front_name);
							}

						}

					} else if (from == 11) {
						// The back image follows the same preview and compress steps as the front.
						car_driving_license_duplicate = selectPicname;
						iv_driving_license_reverse_pic.setVisibility(View.VISIBLE);
						iv_driving_license_reverse_pic.setImageBitmap(bpp);

						String second_name;
						second_name = FileUtil.getDirectoryName() + "Image/insurance/" + id
						        + "pic_id_card_second.jpg";
						if (!car_driving_license_duplicate.contains("http://")) {
							Bitmap zip_reverse_1 = PictureUtils
							        .decodeFile(car_driving_license_duplicate, 1000, 1000);
							if (zip_reverse_1 != null) {
								driving_duplicate_pic = PictureUtils.saveBitmap(zip_reverse_1,
								        second_name);
							}

						}
					}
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
