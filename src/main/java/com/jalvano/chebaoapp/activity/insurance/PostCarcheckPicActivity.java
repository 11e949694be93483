/*
 * Collects up to eight car-inspection photos for one insurance order and uploads them to the
 * server. Each slot starts from a path passed in the launch intent, or else from a photo cached on
 * disk for this order. Tapping a take or select button records the slot code in from, and
 * onActivityResult uses that code to pick which preview and path to update. saveTakepic copies a
 * local picture into a per-order cache file and stores that file's path as the slot's path. On
 * confirm, postPic sends all paths on a worker thread, and myHandler turns the reply into a toast,
 * a broadcast and a delayed finish.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.common.ErrorInfoManage;
import com.jalvano.chebaoapp.base.BaseActivity;
import com.jalvano.chebaoapp.model.InsuranceDetailData;
import com.jalvano.chebaoapp.model.InsuranceDetailType;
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
 * One listener instance serves the back button, all sixteen photo buttons and the confirm button,
 * and onClick tells them apart by view id.
 */
public class PostCarcheckPicActivity extends BaseActivity implements
		View.OnClickListener {	
	@ViewInject(R.id.btn_sure)
	private Button btn_sure;

	/**
	 * Each slot N has a take button, a select button and a preview image, and ViewUtils.inject in
	 * onCreate binds them all. Any use before that call sees null views.
	 */
	@ViewInject(R.id.tv_take_photo1)
	private TextView tv_take_photo1;

	@ViewInject(R.id.tv_select_photo1)
	private TextView tv_select_photo1;

	@ViewInject(R.id.tv_take_photo2)
	private TextView tv_take_photo2;

	@ViewInject(R.id.tv_select_photo2)
	private TextView tv_select_photo2;

	@ViewInject(R.id.tv_take_photo3)
	private TextView tv_take_photo3;

	@ViewInject(R.id.tv_select_photo3)
	private TextView tv_select_photo3;

	@ViewInject(R.id.tv_take_photo4)
	private TextView tv_take_photo4;

	@ViewInject(R.id.tv_select_photo4)
	private TextView tv_select_photo4;

	@ViewInject(R.id.tv_take_photo5)
	private TextView tv_take_photo5;

	@ViewInject(R.id.tv_select_photo5)
	private TextView tv_select_photo5;

	@ViewInject(R.id.tv_take_photo6)
	private TextView tv_take_photo6;

	@ViewInject(R.id.tv_select_photo6)
	private TextView tv_select_photo6;

	@ViewInject(R.id.iv_first_pic)
	private RoundCornerImageView iv_first_pic;

	@ViewInject(R.id.iv_second_pic)
	private RoundCornerImageView iv_second_pic;

	@ViewInject(R.id.iv_third_pic)
	private RoundCornerImageView iv_third_pic;

	@ViewInject(R.id.iv_forth_pic)
	private RoundCornerImageView iv_forth_pic;

	@ViewInject(R.id.iv_fifth_pic)
	private RoundCornerImageView iv_fifth_pic;

	@ViewInject(R.id.iv_sixth_pic)
	private RoundCornerImageView iv_sixth_pic;

	/** 上传车检图片及验车状态 */
	private String insure_update_url = "";
	/**
	 * Built in postPic just before the worker thread starts, and read from that thread.
	 */
	private String url = "";
	/**
	 * A new dialog is created for each submit and dismissed by myHandler when the reply arrives.
	 */
	private ProgressDialog mProgressDialog;
	/**
	 * Holds the most recent parsed server reply, or null when the reply could not be parsed.
	 */
	private InsuranceDetailType type;
	private TakePictureUtils takePicutils;
	/**
	 * The request codes that onActivityResult switches on: 0 for a camera capture and 1 for a
	 * gallery pick.
	 */
	private static final int TAKE_PICTURE = 0;
	private static final int TAKE_PICTURE2 = 2;
	/**
	 * Public result code for callers; it shares the value 2 with TAKE_PICTURE2, so the two are told
	 * apart by where they are used, not by value.
	 */
	public static final int POST_VEHICLE = 2;// 提交车检图片及状态成功
	private static final int CHOOSE_PICTURE = 1;
	/**
	 * One Options object is shared by every decode in this class, so each decode sets inSampleSize
	 * again first. Gallery picks use 2 and all other decodes use 4.
	 */
	private BitmapFactory.Options options = new BitmapFactory.Options();
	/**
	 * File system path resolved from the URI of the last gallery pick.
	 */
	private String selectPicname = "";
	/**
	 * Slot code 50 to 57 for slots 1 to 8. It is set before the camera or picker starts, and read
	 * back in onActivityResult and saveTakepic to route the result.
	 */
	private int from;
	/**
	 * A slot path holds either a remote address from the intent or a local file path. A non-null,
	 * non-empty value counts as a filled slot when the confirm button is pressed.
	 */
	private String first_pic_path = "";
	private String second_pic_path = "";
	private String third_pic_path = "";
	private String forth_pic_path = "";
	private String fifth_pic_path = "";
	private String sixth_pic_path = "";
	@ViewInject(R.id.top_title)
	private TextView tv_title;
	@ViewInject(R.id.back)
	private Button btn_back;

	/**
	 * Order id. It is used in cached file names such as id + "first.jpg" and in the update URL.
	 */
	private String id = "";
	/**
	 * Name of the file the current camera capture is written to. It must survive until
	 * onActivityResult rebuilds the path from it.
	 */
	private String imageFileName = "";
	private DisplayImageOptions mOptions;// 图片显示options

	@ViewInject(R.id.ll_engine)
	private LinearLayout ll_engine;
	/**
	 * Read with a default of 0. Any value above 0 is treated as engine insurance bought.
	 */
	private float is_buy_engine_insurance;// 是否购买发动机
	private String seventh_pic_path = "";
	private String eighth_pic_path = "";
	@ViewInject(R.id.tv_take_photo7)
	private TextView tv_take_photo7;
	@ViewInject(R.id.tv_select_photo7)
	private TextView tv_select_photo7;
	@ViewInject(R.id.tv_take_photo8)
	private TextView tv_take_photo8;
	@ViewInject(R.id.tv_select_photo8)
	private TextView tv_select_photo8;
	@ViewInject(R.id.iv_seventh_pic)
	private RoundCornerImageView iv_seventh_pic;
	@ViewInject(R.id.iv_eighth_pic)
	private RoundCornerImageView iv_eighth_pic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_post_car_check_pic);

		ViewUtils.inject(this);
		// getStringExtra returns null for a missing key, and initView treats null the same as an
		// empty path.
		id = getIntent().getStringExtra("id");
		// The intent keys map to slots in order: newspaper, car back, car front, front left, back
		// left, front right, back right, and engine for slot 8.
		first_pic_path = getIntent().getStringExtra("pic_newspaper_url");
		second_pic_path = getIntent().getStringExtra("pic_car_back_url");
		third_pic_path = getIntent().getStringExtra("pic_car_front_url");
		forth_pic_path = getIntent().getStringExtra("pic_car_front_left_url");
		fifth_pic_path = getIntent().getStringExtra("pic_car_back_left_url");
		sixth_pic_path = getIntent().getStringExtra("pic_car_front_right_url");
		seventh_pic_path = getIntent().getStringExtra("pic_car_back_right_url");
		eighth_pic_path = getIntent().getStringExtra("pic_engine_url");

		// When the extra is missing the value is 0, so the engine section is hidden and only seven
		// photos are required.
		is_buy_engine_insurance = getIntent().getFloatExtra("is_buy_engine_insurance", 0);
		// initView needs the injected views and the intent values, so it runs only after both
		// steps above.
		initView();
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		// Base for the update URL. postPic appends id + "/update" to it.
		insure_update_url = CustomConfig.getServerip() + "/insurances/";
		tv_title.setText("上传资料");
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(this);
		// TakePictureUtils is given this activity, and its camera and picker results come back
		// through onActivityResult.
		takePicutils = new TakePictureUtils(this);
		mOptions = CustomImageOptions.getWholeOptions();

		// Only the engine section's visibility depends on this flag. The same flag decides
		// whether the eighth photo is required on submit.
		if (is_buy_engine_insurance > 0) {
			ll_engine.setVisibility(View.VISIBLE);
		}else {
			ll_engine.setVisibility(View.GONE);
		}
		// A slot filled from the intent is shown by ImageUtil from that path. Otherwise the
		// order's cache file is tried, for example id "42" gives
		// ".../Image/insurance/42first.jpg", with no separator between id and slot name.
		if (first_pic_path != null && !first_pic_path.equals("")) {
			iv_first_pic.setVisibility(View.VISIBLE);
			ImageUtil.displayImage(first_pic_path, iv_first_pic, PostCarcheckPicActivity.this);
		}else{//如果没有选择图片  就从本地取得拍摄的临时图片
			String path = FileUtil.getDirectoryName() + "Image/insurance/"+id+"first.jpg";
			if (path != null && !path.equals("")) {
				File file = new File(path);
				if (file.exists()) {
					// Decodes at a quarter of the width and height, for example a 4000x3000 photo
					// becomes about 1000x750. inSampleSize is set here because the shared options
					// may still hold 2 from a gallery pick.
					options.inSampleSize = 4;
					options.inPurgeable = true;
					options.inInputShareable = true;
					Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(),
							options);
					iv_first_pic.setVisibility(View.VISIBLE);
					iv_first_pic.setImageBitmap(bitmap);
					// Adopting the cache path makes the slot count as filled, so a photo saved
					// earlier for this order can be submitted without retaking it.
					first_pic_path = path;
				}
			}
		}

		if (second_pic_path != null && !second_pic_path.equals("")) {
			iv_second_pic.setVisibility(View.VISIBLE);
			ImageUtil.displayImage(second_pic_path, iv_second_pic, PostCarcheckPicActivity.this);
		}else{//如果没有选择图片  就从本地取得拍摄的临时图片
			String path = FileUtil.getDirectoryName() + "Image/insurance/"+id+"second.jpg";
			if (path != null && !path.equals("")) {
				File file = new File(path);
				if (file.exists()) {
					options.inSampleSize = 4;
					options.inPurgeable = true;
					options.inInputShareable = true;
					Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(),
							options);
					iv_second_pic.setVisibility(View.VISIBLE);
					iv_second_pic.setImageBitmap(bitmap);
					second_pic_path = path;
				}
			}
		}

		if (third_pic_path != null && !third_pic_path.equals("")) {
			iv_third_pic.setVisibility(View.VISIBLE);
			ImageUtil.displayImage(third_pic_path, iv_third_pic, PostCarcheckPicActivity.this);
		}else{//如果没有选择图片  就从本地取得拍摄的临时图片
			String path = FileUtil.getDirectoryName() + "Image/insurance/"+id+"third.jpg";
			if (path != null && !path.equals("")) {
				File file = new File(path);
				if (file.exists()) {
					options.inSampleSize = 4;
					options.inPurgeable = true;
					options.inInputShareable = true;
					Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(),
							options);
					iv_third_pic.setVisibility(View.VISIBLE);
					iv_third_pic.setImageBitmap(bitmap);
					third_pic_path = path;
				}
			}
		}

		if (forth_pic_path != null && !forth_pic_path.equals("")) {
			iv_forth_pic.setVisibility(View.VISIBLE);
			ImageUtil.displayImage(forth_pic_path, iv_forth_pic, PostCarcheckPicActivity.this);
		}else{//如果没有选择图片  就从本地取得拍摄的临时图片
			String path = FileUtil.getDirectoryName() + "Image/insurance/"+id+"forth.jpg";
			if (path != null && !path.equals("")) {
				File file = new File(path);
				if (file.exists()) {
					options.inSampleSize = 4;
					options.inPurgeable = true;
					options.inInputShareable = true;
					Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(),
							options);
					iv_forth_pic.setVisibility(View.VISIBLE);
					iv_forth_pic.setImageBitmap(bitmap);
					forth_pic_path = path;
				}
			}
		}

		if (fifth_pic_path != null && !fifth_pic_path.equals("")) {
			iv_fifth_pic.setVisibility(View.VISIBLE);
			ImageUtil.displayImage(fifth_pic_path, iv_fifth_pic, PostCarcheckPicActivity.this);
		}else{//如果没有选择图片  就从本地取得拍摄的临时图片
			String path = FileUtil.getDirectoryName() + "Image/insurance/"+id+"fifth.jpg";
			if (path!= null && !path.equals("")) {
				File file = new File(path);
				if (file.exists()) {
					options.inSampleSize = 4;
					options.inPurgeable = true;
					options.inInputShareable = true;
					Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(),
							options);
					iv_fifth_pic.setVisibility(View.VISIBLE);
					iv_fifth_pic.setImageBitmap(bitmap);
					fifth_pic_path = path;
				}
			}
		}

		if (sixth_pic_path != null && !sixth_pic_path.equals("")) {
			iv_sixth_pic.setVisibility(View.VISIBLE);
			ImageUtil.displayImage(sixth_pic_path, iv_sixth_pic, PostCarcheckPicActivity.this);
		}else{//如果没有选择图片  就从本地取得拍摄的临时图片
			String path = FileUtil.getDirectoryName() + "Image/insurance/"+id+"sixth.jpg";
			if (path!= null && !path.equals("")) {
				File file = new File(path);
				if (file.exists()) {
					options.inSampleSize = 4;
					options.inPurgeable = true;
					options.inInputShareable = true;
					Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(),
							options);
					iv_sixth_pic.setVisibility(View.VISIBLE);
					iv_sixth_pic.setImageBitmap(bitmap);
					sixth_pic_path = path;
				}
			}
		}

		if (seventh_pic_path != null && !seventh_pic_path.equals("")) {
			iv_seventh_pic.setVisibility(View.VISIBLE);
			ImageUtil.displayImage(seventh_pic_path, iv_seventh_pic, PostCarcheckPicActivity.this);
		}else{//如果没有选择图片  就从本地取得拍摄的临时图片
			String path = FileUtil.getDirectoryName() + "Image/insurance/"+id+"seventh.jpg";
			if (path!= null && !path.equals("")) {
				File file = new File(path);
				if (file.exists()) {
					options.inSampleSize = 4;
					options.inPurgeable = true;
					options.inInputShareable = true;
					Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(),
							options);
					iv_seventh_pic.setVisibility(View.VISIBLE);
					iv_seventh_pic.setImageBitmap(bitmap);
					seventh_pic_path = path;
				}
			}
		}

		// Slot 8 is loaded in the same way even when the engine section is hidden. The flag only
		// decides whether it is required on submit.
		if (eighth_pic_path != null && !eighth_pic_path.equals("")) {
			iv_eighth_pic.setVisibility(View.VISIBLE);
			ImageUtil.displayImage(eighth_pic_path, iv_eighth_pic, PostCarcheckPicActivity.this);
		}else{//如果没有选择图片  就从本地取得拍摄的临时图片
			String path = FileUtil.getDirectoryName() + "Image/insurance/"+id+"eighth.jpg";
			if (path!= null && !path.equals("")) {
				File file = new File(path);
				if (file.exists()) {
					options.inSampleSize = 4;
					options.inPurgeable = true;
					options.inInputShareable = true;
					Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(),
							options);
					iv_eighth_pic.setVisibility(View.VISIBLE);
					iv_eighth_pic.setImageBitmap(bitmap);
					eighth_pic_path = path;
				}
			}
		}

		// All sixteen buttons are registered. Those inside a hidden engine section receive no taps
		// while it stays hidden.
		tv_take_photo1.setOnClickListener(this);
		tv_take_photo2.setOnClickListener(this);
		tv_take_photo3.setOnClickListener(this);
		tv_take_photo4.setOnClickListener(this);
		tv_take_photo5.setOnClickListener(this);
		tv_take_photo6.setOnClickListener(this);
		tv_take_photo7.setOnClickListener(this);
		tv_take_photo8.setOnClickListener(this);

		tv_select_photo1.setOnClickListener(this);
		tv_select_photo2.setOnClickListener(this);
		tv_select_photo3.setOnClickListener(this);
		tv_select_photo4.setOnClickListener(this);
		tv_select_photo5.setOnClickListener(this);
		tv_select_photo6.setOnClickListener(this);
		tv_select_photo7.setOnClickListener(this);
		tv_select_photo8.setOnClickListener(this);

		btn_sure.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		// Each slot sets the same code for taking and selecting, so both kinds of result update
		// the same preview and path.
		case R.id.tv_take_photo1:
			from = 50;
			takePhotoTask();
			break;
		case R.id.tv_select_photo1:
			from = 50;
			// The picker's result comes back under CHOOSE_PICTURE.
			takePicutils.selectPhoto();
			break;
		case R.id.tv_take_photo2:
			from = 51;
			takePhotoTask();
			break;
		case R.id.tv_select_photo2:
			from = 51;
			takePicutils.selectPhoto();
			break;
		case R.id.tv_take_photo3:
			from = 52;
			takePhotoTask();
			break;
		case R.id.tv_select_photo3:
			from = 52;
			takePicutils.selectPhoto();
			break;
		case R.id.tv_take_photo4:
			from = 53;
			takePhotoTask();
			break;
		case R.id.tv_select_photo4:
			from = 53;
			takePicutils.selectPhoto();
			break;
		case R.id.tv_take_photo5:
			from = 54;
			takePhotoTask();
			break;
		case R.id.tv_select_photo5:
			from = 54;
			takePicutils.selectPhoto();
			break;
		case R.id.tv_take_photo6:
			from = 55;
			takePhotoTask();
			break;
		case R.id.tv_select_photo6:
			from = 55;
			takePicutils.selectPhoto();
			break;
		case R.id.tv_take_photo7:
			from = 56;
			takePhotoTask();
			break;
		case R.id.tv_select_photo7:
			from = 56;
			takePicutils.selectPhoto();
			break;
		case R.id.tv_take_photo8:
			from = 57;
			takePhotoTask();
			break;
		case R.id.tv_select_photo8:
			from = 57;
			takePicutils.selectPhoto();
			break;
		case R.id.btn_sure:
			// The eighth photo is required only when engine insurance was bought. Otherwise
			// seven photos are enough.
			if (is_buy_engine_insurance > 0) {
				//图片是否补齐
				if (first_pic_path == null || first_pic_path.equals("") || second_pic_path == null || second_pic_path.equals("")
						 || third_pic_path == null || third_pic_path.equals("") || forth_pic_path == null 
						 || forth_pic_path.equals("") || fifth_pic_path == null || fifth_pic_path.equals("")
						 || sixth_pic_path == null || sixth_pic_path.equals("")
						 || seventh_pic_path == null || seventh_pic_path.equals("")
						 || eighth_pic_path == null || eighth_pic_path.equals("")
						) {
					showToast("您还没上传图片");	
				}else {
					// Reached only when every required slot path is non-null and non-empty.
					postPic();
				}
				
			}else {
				//图片是否补齐
				if (first_pic_path == null || first_pic_path.equals("") || second_pic_path == null || second_pic_path.equals("")
						 || third_pic_path == null || third_pic_path.equals("") || forth_pic_path == null 
						 || forth_pic_path.equals("") || fifth_pic_path == null || fifth_pic_path.equals("")
						 || sixth_pic_path == null || sixth_pic_path.equals("")
						 || seventh_pic_path == null || seventh_pic_path.equals("")
						) {
					showToast("您还没上传图片");	
				}else {
					postPic();
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 拍照
	 */
	private void takePhotoTask() {
		// A timestamp name gives each capture its own file, so a new photo does not overwrite an
		// earlier capture before it is copied.
		imageFileName = System.currentTimeMillis() +".jpg";
		// onActivityResult looks for the capture at FileUtil.getDirectoryName() +
		// "Image/insurance/" + imageFileName, so the folder and name passed here must stay in step
		// with that path.
		takePicutils.takePhoto(PostCarcheckPicActivity.this,
				"insurance/",imageFileName);
	}

	/**
	 * 处理图片上传结果
	 */
	@SuppressLint("HandlerLeak") 
	Handler myHandler = new Handler() {
		
		// Messages from postPic's worker thread are handled here on the thread that created the
		// handler, which is the UI thread, so toasts, dialogs and finish are allowed.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Codes 0 and 2 carry the server's JSON text in msg.obj.
			case 0:
			case 2:
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				String result = (String) msg.obj;
				Gson gson = new Gson();
				try {
					// A reply that is not valid JSON leaves type null, and the failure branch
					// below handles it.
					type = gson.fromJson(result, InsuranceDetailType.class);
				} catch (JsonParseException e) {
					type = null;
				}
				// success is compared as the string "true", so any other value or a missing field
				// counts as failure.
				if (type != null && "true".equals(type.success)) {
					InsuranceDetailData insuranceOrderdata = type.data;
					Toast.makeText(PostCarcheckPicActivity.this, "提交成功",
							Toast.LENGTH_SHORT).show();
					Intent intent = new Intent();
					// Receivers registered for the "updateInsurancedata" action get the updated
					// order data under "insuranceOrderdata".
					intent.setAction("updateInsurancedata");
					intent.putExtra("insuranceOrderdata", insuranceOrderdata);
					sendBroadcast(intent);
					// The activity closes 1000 ms after the broadcast, not at once.
					myHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							finish();
						}
					}, 1000);
				} else {
					Toast.makeText(PostCarcheckPicActivity.this, "提交失败",
							Toast.LENGTH_SHORT).show();
					// The server's message is logged when the reply parsed and has data, otherwise
					// the raw reply text. The request is labelled "v1/insurances/" + id +
					// "update".
					ErrorInfoManage.get(PostCarcheckPicActivity.this,
							"PostCarcheckPicActivity", type != null && type.data != null ? type.data.message : result,
							"v1/insurances/" + id + "update", "");
				}
				break;
			// Code 1 has no body of its own and falls through to code 3, so both show the generic
			// request error.
			case 1:

			case 3:
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				showToast(getResources().getString(R.string.request_error));
				break;

			default:
				break;
			}
		};
	};

	private void postPic() {
		// Touching outside the dialog does not close it, so it stays up until myHandler dismisses
		// it.
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage("正在提交...");
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.show();
		// For id "42" this gives the server address + "/insurances/42/update".
		url = insure_update_url + id+"/update" ;
		// The upload runs off the UI thread, and every outcome is passed back through myHandler as
		// message 0 or 1.
		new Thread() {
			@Override
			public void run() {
				try {
					// All eight paths are passed even without engine insurance, so the eighth may
					// be null or empty in that case.
					String result = NetRequest.postInsurancedata(
							PostCarcheckPicActivity.this, url, id,
							first_pic_path, second_pic_path, third_pic_path,
							forth_pic_path, fifth_pic_path, sixth_pic_path,
							seventh_pic_path,eighth_pic_path);
					// A null result and an encoding exception both become message 1, which shows
					// the generic error.
					if (result != null) {
						Message msg = new Message();
						msg.what = 0;
						msg.obj = result;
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
			// A cancelled capture changes no slot.
			if (resultCode == RESULT_OK) { // resultCode为回传的标记
				String imagePath = FileUtil.getDirectoryName() + "Image/insurance/"+imageFileName;
				Bitmap imageBitmap = null;
				File file = new File(imagePath);
				// If the capture file is missing, the bitmap stays null and the preview is left as
				// it was. saveTakepic is still called with the path.
				if (file.exists()) {
					options.inSampleSize = 4;
					options.inPurgeable = true;
					options.inInputShareable = true;
					imageBitmap = BitmapFactory.decodeFile(file.getPath(),
							options);
				}
				if (from == 50) {
					if (imageBitmap != null) {
						iv_first_pic.setVisibility(View.VISIBLE);
						iv_first_pic.setImageBitmap(imageBitmap);
					}
					// Copies the capture into the order's cache file for slot 1 and points
					// first_pic_path at it. The later branches do the same for slots 2 to 8.
					saveTakepic("first.jpg", imagePath);
				}else if (from == 51) {
					if (imageBitmap != null) {
						iv_second_pic.setVisibility(View.VISIBLE);
						iv_second_pic.setImageBitmap(imageBitmap);
					}
					saveTakepic("second.jpg", imagePath);
				}else if (from == 52) {
					if (imageBitmap != null) {
						iv_third_pic.setVisibility(View.VISIBLE);
						iv_third_pic.setImageBitmap(imageBitmap);
					}
					saveTakepic("third.jpg", imagePath);
				}else if (from == 53) {
					if (imageBitmap != null) {
						iv_forth_pic.setVisibility(View.VISIBLE);
						iv_forth_pic.setImageBitmap(imageBitmap);
					}
					saveTakepic("forth.jpg", imagePath);
				}else if (from == 54) {
					if (imageBitmap != null) {
						iv_fifth_pic.setVisibility(View.VISIBLE);
						iv_fifth_pic.setImageBitmap(imageBitmap);
					}
					saveTakepic("fifth.jpg", imagePath);
				}else if (from == 55) {
					if (imageBitmap != null) {
						iv_sixth_pic.setVisibility(View.VISIBLE);
						iv_sixth_pic.setImageBitmap(imageBitmap);
					}
					saveTakepic("sixth.jpg", imagePath);
				}else if (from == 56) {
					if (imageBitmap != null) {
						iv_seventh_pic.setVisibility(View.VISIBLE);
						iv_seventh_pic.setImageBitmap(imageBitmap);
					}
					saveTakepic("seventh.jpg", imagePath);
				}else if (from == 57) {
					if (imageBitmap != null) {
						iv_eighth_pic.setVisibility(View.VISIBLE);
						iv_eighth_pic.setImageBitmap(imageBitmap);
					}
					saveTakepic("eighth.jpg", imagePath);
				}
			}
			break;
		case CHOOSE_PICTURE:
			// An absent result intent ends handling here, whatever the result code.
			if (data == null) {
				return;
			}
			if (resultCode == RESULT_OK) {
				getContentResolver();
				// The picked image's URI is resolved to a file path, so both the decode and
				// saveTakepic work on a plain file.
				selectPicname = TakePictureUtils.getPath(this,
						data.getData());
				try {
					Bitmap bmp;
					// Gallery previews decode at half the width and height, unlike the quarter
					// used for captures.
					options.inSampleSize = 2;
					options.inPurgeable = true;
					options.inInputShareable = true;
					bmp = BitmapFactory.decodeFile(selectPicname, options);
					if (from == 50) {
						iv_first_pic.setVisibility(View.VISIBLE);
						iv_first_pic.setImageBitmap(bmp);
						saveTakepic("first.jpg", selectPicname);
					}else if (from == 51) {
						iv_second_pic.setVisibility(View.VISIBLE);
						iv_second_pic.setImageBitmap(bmp);
						saveTakepic("second.jpg", selectPicname);
					}else if (from == 52) {
						iv_third_pic.setVisibility(View.VISIBLE);
						iv_third_pic.setImageBitmap(bmp);
						saveTakepic("third.jpg", selectPicname);
					}else if (from == 53) {
						iv_forth_pic.setVisibility(View.VISIBLE);
						iv_forth_pic.setImageBitmap(bmp);
						saveTakepic("forth.jpg", selectPicname);
					}else if (from == 54) {
						iv_fifth_pic.setVisibility(View.VISIBLE);
						iv_fifth_pic.setImageBitmap(bmp);
						saveTakepic("fifth.jpg", selectPicname);
					}else if (from == 55) {
						iv_sixth_pic.setVisibility(View.VISIBLE);
						iv_sixth_pic.setImageBitmap(bmp);
						saveTakepic("sixth.jpg", selectPicname);
					}else if (from == 56) {
						iv_seventh_pic.setVisibility(View.VISIBLE);
						iv_seventh_pic.setImageBitmap(bmp);
						saveTakepic("seventh.jpg", selectPicname);
					}else if (from == 57) {
						iv_eighth_pic.setVisibility(View.VISIBLE);
						iv_eighth_pic.setImageBitmap(bmp);
						saveTakepic("eighth.jpg", selectPicname);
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


	/**
	 * 保存拍照或者选择图片
	 * @param fileName
	 * @param selectPicname
	 */
	private void saveTakepic(String fileName, String selectPicname) {
		Bitmap bitmap;
		// The target is the same per-order cache file that initView falls back to, so choosing
		// again for a slot overwrites that file.
		String path = FileUtil.getDirectoryName() + "Image/insurance/"+id+fileName;
		if (!selectPicname.contains("http://")) {
			// PictureUtils is given 1000 and 1000 as its size arguments.
			bitmap = PictureUtils.decodeFile(selectPicname, 1000, 1000);
			// When decoding gives null, no slot path changes.
			if (bitmap != null) {
				if (from == 50) {
					// The slot takes whatever saveBitmap returns, so the value it returns decides
					// whether the slot counts as filled on submit.
					first_pic_path = PictureUtils.saveBitmap(bitmap, path);
				}else if (from == 51) {
					second_pic_path = PictureUtils.saveBitmap(bitmap, path);
				}else if (from == 52) {
					third_pic_path = PictureUtils.saveBitmap(bitmap, path);
				}else if (from == 53) {
					forth_pic_path = PictureUtils.saveBitmap(bitmap, path);
				}else if (from == 54) {
					fifth_pic_path = PictureUtils.saveBitmap(bitmap, path);
				}else if (from == 55) {
					sixth_pic_path = PictureUtils.saveBitmap(bitmap, path);
				}else if (from == 56) {
					seventh_pic_path = PictureUtils.saveBitmap(bitmap, path);
				}else if (from == 57) {
					eighth_pic_path = PictureUtils.saveBitmap(bitmap, path);
				}
			}
		}
	}


}
