/*
 * Lets the user supply one vehicle nameplate photo for an insurance order and posts it to the
 * server. The layout's second picture row is hidden and its labels are replaced, leaving a single
 * slot. On start the screen shows the server URL from the intent, or else a copy saved earlier on
 * the device for this order id. Captures and gallery picks return through onActivityResult, which
 * previews a downsampled bitmap, re-encodes the picture to a per-order file, and stores that path
 * in car_register_pic. Submit requires car_register_pic, shows a progress dialog and posts on a
 * worker thread; myHandler closes the dialog and handles the reply.
 */
package com.jalvano.chebaoapp.activity.insurance;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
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

public class PostCarRegisterPicActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Passed to NetRequest.postInsurancedata to mark which kind of picture is being uploaded.
	 */
	public static final int POST_CAR_REGISTER = 3;//提交车辆登记照片
	/**
	 * onActivityResult treats request code 0 as a camera capture and 1 as a gallery pick.
	 */
	private static final int TAKE_PICTURE = 0;
	private static final int CHOOSE_PICTURE = 1;
	@ViewInject(R.id.top_title)
	private TextView tv_title;
	@ViewInject(R.id.back)
	private Button btn_back;
	@ViewInject(R.id.tv_first_pic)
	private TextView tv_first_pic;
	@ViewInject(R.id.ll_second)
	private LinearLayout ll_second;
	@ViewInject(R.id.tv_example_img_front)
	private TextView tv_example_img_front;
	@ViewInject(R.id.tv_take_photo)
	private TextView tv_take_photo;
	@ViewInject(R.id.tv_select_photo)
	private TextView tv_select_photo;
	@ViewInject(R.id.btn_sure)
	private Button btn_sure;
	@ViewInject(R.id.iv_driving_license_front_pic)
	private RoundCornerImageView iv_driving_license_front_pic;
	private ProgressDialog mProgressDialog;
	private TakePictureUtils takePicutils;
	private String INSURE_UPDATE_URL = "";// 申请保险的请求路径
	/**
	 * The picture's original location: the intent URL at first, then the captured or picked file.
	 */
	private String car_driving_license_original = "";// 原始照片路径
	private String id = "";// 保险订单的id
	/**
	 * One Options object is shared by every decode; inSampleSize is set again before each decode
	 * because it differs between paths.
	 */
	private BitmapFactory.Options options = new BitmapFactory.Options();// 生成图片
	private String url = "";// 上传资料路径
	private InsuranceUpdateType type;
	private DisplayImageOptions mOption;// 定义图片显示选项
	private String selectPicname = "";// 存储从相册选择的图片名字
	/**
	 * The value actually uploaded, either the server URL or the path of the re-encoded local copy;
	 * while empty, submit is refused.
	 */
	private String car_register_pic = "";// 提交服务器车辆登记
	/**
	 * Timestamp name of the pending capture, remembered so onActivityResult can find the file
	 * under Image/insurance/.
	 */
	private String imageFileName = "";

	@SuppressLint("HandlerLeak")
	Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
			// Codes 0 and 2 both parse a response, and codes 1 and 3 both report a request error;
			// each branch dismisses the progress dialog first.
			case 2:
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				String string1 = (String) msg.obj;
				Gson mGson1 = new Gson();
				type = mGson1.fromJson(string1, InsuranceUpdateType.class);
				if (type.success.equals("true")) {
					InsuranceDetailData mInsurance = type.data;
					Toast.makeText(PostCarRegisterPicActivity.this, "提交成功",
							Toast.LENGTH_SHORT).show();
					Intent i = new Intent();
					i.setAction("updateInsurancedata");
					i.putExtra("insuranceOrderdata", mInsurance);
					sendBroadcast(i);
					myHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							PostCarRegisterPicActivity.this.finish();
						}
					}, 1000);
				} else {
					Toast.makeText(PostCarRegisterPicActivity.this, "提交失败",
							Toast.LENGTH_SHORT).show();
					ErrorInfoManage.get(PostCarRegisterPicActivity.this,
							"PostCarRegisterPicActivity",
							type.data.message, "v1/insurances/" + id + "update", "");
				}
				break;
			case 1:
			case 3:
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				Toast.makeText(PostCarRegisterPicActivity.this,
						getResources().getString(R.string.request_error),
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_post_driving_pic);
		// Must run after setContentView so the @ViewInject fields resolve, and before initView
		// uses them.
		ViewUtils.inject(PostCarRegisterPicActivity.this);
		takePicutils = new TakePictureUtils(PostCarRegisterPicActivity.this);
		id = this.getIntent().getStringExtra("id");
		car_driving_license_original = this.getIntent().getStringExtra(
				"pic_nameplace_url");
		initView();
	}

	private void initView() {
		// 设置URL路径
		INSURE_UPDATE_URL = CustomConfig.getServerip()
				+ "/insurances/";
		tv_title.setText("上传资料");
		tv_first_pic.setText("车辆铭牌");
		ll_second.setVisibility(View.GONE);
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(PostCarRegisterPicActivity.this);
		btn_sure.setOnClickListener(PostCarRegisterPicActivity.this);
		tv_example_img_front
				.setBackgroundResource(R.drawable.car_register_img);// 示例照片
		tv_take_photo.setOnClickListener(PostCarRegisterPicActivity.this);
		tv_select_photo.setOnClickListener(PostCarRegisterPicActivity.this);

		mOption = CustomImageOptions.getWholeOptions();
		// 网络返回的车辆登记
		String register_url = "";
		// A non-empty server URL is shown and used as the upload value, so submitting without a
		// new picture sends that URL again.
		if (!car_driving_license_original.equals("")) {
			register_url = car_driving_license_original;
			car_register_pic = register_url;
			iv_driving_license_front_pic.setVisibility(View.VISIBLE);
			ImageUtil.displayImage(register_url, iv_driving_license_front_pic,
					PostCarRegisterPicActivity.this);
		} else {
			// 显示本地保存的照片
			String cardPath = FileUtil.getDirectoryName()
					+ "Image/insurance/" + id
					+ "car_register_pic.jpg";
			// 提取本地的SD卡,优化加载图片
			if (cardPath != null && !cardPath.equals("")) {
				File mFile = new File(cardPath);
				if (mFile.exists()) {
					// A sample size of 4 decodes at a quarter of the width and height, which is
					// 1/16 of the pixels, enough for the preview.
					options.inSampleSize = 4;
					options.inPurgeable = true;
					options.inInputShareable = true;
					Bitmap bp = BitmapFactory.decodeFile(mFile.getPath(),
							options);
					iv_driving_license_front_pic.setVisibility(View.VISIBLE);
					iv_driving_license_front_pic.setImageBitmap(bp);
					car_register_pic = cardPath;
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			PostCarRegisterPicActivity.this.finish();
			break;
		case R.id.btn_sure:// 提交
			if (car_register_pic == null || car_register_pic.equals("")) {
				Toast.makeText(PostCarRegisterPicActivity.this, "请上传车船税发票照片",
						Toast.LENGTH_SHORT).show();
			} else {
				insuracesUpdate();
			}
			break;
		case R.id.tv_select_photo:
			takePicutils.selectPhoto();
			break;
		case R.id.tv_take_photo:
			// The name is chosen before the camera opens so the result handler can rebuild the
			// same path.
			imageFileName = System.currentTimeMillis() + ".jpg";
			takePicutils
					.takePhoto(PostCarRegisterPicActivity.this,
							"insurance/", imageFileName);
			break;
		default:
			break;
		}
	}

	/**
	 * 访问网络，提交照片
	 */
	private void insuracesUpdate() {
		// 点击提交按钮,获取路径,提交数据
		mProgressDialog = new ProgressDialog(PostCarRegisterPicActivity.this);
		mProgressDialog.setMessage("正在提交...");
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.show();
		url = INSURE_UPDATE_URL + id + "/update";
		new Thread() {

			@Override
			public void run() {
				String result;
				try {
					// The second picture argument is empty because this screen uploads a single
					// picture.
					result = NetRequest.postInsurancedata(
							PostCarRegisterPicActivity.this, url, id,
							POST_CAR_REGISTER, car_register_pic, "");
					if (result != null) {
						Message message = new Message();
						message.what = 0;
						message.obj = result;
						myHandler.sendMessage(message);
					} else {
						Message message = new Message();
						message.what = 1;
						myHandler.sendMessage(message);
					}

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					Message message = new Message();
					message.what = 1;
					myHandler.sendMessage(message);
				}
			}

		}.start();
	}

	/**
	 * 创建照片存储空间、保存图片、生成显示图片
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// 车辆登记
		case TAKE_PICTURE:
			// A cancelled capture leaves the preview and car_register_pic as they were.
			if (resultCode != RESULT_OK) {
				return;
			} else {
				car_driving_license_original = FileUtil.getDirectoryName()
						+ "Image/insurance/" + imageFileName;
				File mFile = new File(car_driving_license_original);
				if (mFile.exists()) {
					options.inSampleSize = 4;
					options.inPurgeable = true;
					options.inInputShareable = true;
					Bitmap bp = BitmapFactory
							.decodeFile(mFile.getPath(), options);
					iv_driving_license_front_pic.setVisibility(View.VISIBLE);
					iv_driving_license_front_pic.setImageBitmap(bp);
				}
				String cardPath = FileUtil.getDirectoryName()
						+ "Image/insurance/" + id
						+ "car_register_pic.jpg";
				// Non-URL sources are decoded to fit 1000 by 1000 and saved to the per-order file.
				// The returned path becomes the upload value, and if decoding fails
				// car_register_pic keeps its previous value.
				if (!car_driving_license_original.contains("http://")) {
					Bitmap myBitmap = PictureUtils.decodeFile(
							car_driving_license_original, 1000, 1000);
					if (myBitmap != null) {
						car_register_pic = PictureUtils.saveBitmap(myBitmap,
								cardPath);
					}
				}
			}
			break;
		case CHOOSE_PICTURE:
			if (data != null && resultCode == RESULT_OK) {
				Uri uri = data.getData();
				selectPicname = TakePictureUtils.getPath(
						PostCarRegisterPicActivity.this, uri);
				// An unresolvable gallery URI ends handling with nothing changed.
				if (selectPicname == null) {
					break;
				}
				try {
					// Gallery picks are previewed at half width and height.
					options.inSampleSize = 2;
					options.inPurgeable = true;
					options.inInputShareable = true;
					Bitmap bp = BitmapFactory.decodeFile(selectPicname,
							options);
					// 提取本地的SD卡,优化加载图片
					car_driving_license_original = selectPicname;
					iv_driving_license_front_pic.setVisibility(View.VISIBLE);
					iv_driving_license_front_pic.setImageBitmap(bp);
				} catch (Exception e) {
					e.printStackTrace();
				}
				String cardPath = FileUtil.getDirectoryName()
						+ "Image/insurance/" + id
						+ "car_register_pic.jpg";
				// Picked pictures are re-encoded to the same per-order file as captures, so a
				// later visit finds whichever was saved last.
				if (!selectPicname.contains("http://")) {
					Bitmap myBitmap = PictureUtils.decodeFile(selectPicname,
							1000, 1000);
					if (myBitmap != null) {
						car_register_pic = PictureUtils.saveBitmap(myBitmap,
								cardPath);
					}
				}
			}
			break;
		default:
			break;
		}
	}
}
