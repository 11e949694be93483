/*
 * Collects front and back photos of a driving licence and returns their file paths to the caller.
 * Paths and car details arrive as intent extras. Each photo is taken through TakePictureUtils with
 * its own request code, and onActivityResult maps that code to a fixed file path, shows a scaled
 * preview and re-enables submit. Submit returns both paths with result code 100. The top-right
 * link opens FillCarDataActivity, and the receiver registered in onCreate and removed in onDestroy
 * closes this screen on the "finishComactivity" broadcast that FillCarDataActivity sends after
 * saving.
 */
package com.jalvano.chebaoapp.activty.service;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.utils.FileUtil;
import com.jalvano.chebaoapp.utils.TakePictureUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**
 * 完善资料
 */
public class CompleteDataActivity extends Activity implements OnClickListener {

	@ViewInject(R.id.top_title)
	private TextView tvTitle;
	@ViewInject(R.id.back)
	private Button btnBack;
	@ViewInject(R.id.tv_right)
	private TextView tvRight;
	@ViewInject(R.id.ll_take_pic_front)
	private LinearLayout llTakePicFront;
	@ViewInject(R.id.ll_take_pic_reverse)
	private LinearLayout llTakePicReverse;
	@ViewInject(R.id.tv_front)
	private TextView tvFront;
	@ViewInject(R.id.tv_reverse)
	private TextView tvReverse;
	@ViewInject(R.id.btn_sure)
	private Button btnSure;
	@ViewInject(R.id.iv_pic_front)
	private ImageView ivPicFront;
	@ViewInject(R.id.iv_pic_reverse)
	private ImageView ivPicReverse;
	/**
	 * One options object is reused for every preview decode, and its fields are set again before
	 * each decode.
	 */
	private BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
	private TakePictureUtils takePictureUtils; // 拍照工具类
	/**
	 * Stays -1 when the caller passes no "tag"; only the value 0 can show the top-right link.
	 */
	private int tag = -1;
	private boolean isBuy;
	private static final int REQUEST_FRONT = 0;// 拍照的请求标记
	private static final int REQUEST_REVERSE = 2;
	private String frontPicPath = ""; // 正面照路径
	private String reversePicPath = ""; // 反面照路径
	private String engineCode = ""; // 发动机号
	private String vin = ""; // 车辆识别码
	private String carId = ""; // 车辆id
	private ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * Created with the field, before onCreate runs, and keeps a reference to this activity until
	 * it is unregistered in onDestroy.
	 */
	private BroadcastReceiver finishReceiver = new CompleteDataReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_complete_data);
		ViewUtils.inject(this);
		takePictureUtils = new TakePictureUtils(CompleteDataActivity.this);
		carId = getIntent().getStringExtra("jekun_user_car_id");
		frontPicPath = getIntent().getStringExtra("car_driving_license_original");
		reversePicPath = getIntent().getStringExtra("car_driving_license_duplicate");
		engineCode = getIntent().getStringExtra("engine_code");
		vin = getIntent().getStringExtra("vin");

		// A non-empty path from the caller means that side was uploaded before, so its label
		// changes instead of asking for it again.
		if (!frontPicPath.equals("")) {
			tvFront.setText("已上传");
		}
		if (!reversePicPath.equals("")) {
			tvReverse.setText("已上传");
		}

		// With both sides already uploaded there is nothing new to submit, so the button is
		// disabled and greyed out; a fresh photo returning RESULT_OK enables it again.
		if (!frontPicPath.equals("") && !reversePicPath.equals("")) {
			btnSure.setEnabled(false);
			btnSure.setBackgroundResource(R.drawable.btn_cant_appoint);
		}

		tag = getIntent().getIntExtra("tag", -1);
		isBuy = getIntent().getBooleanExtra("isBuy", false);
		registerFinishReceiver();
		initViews();
	}

	private void registerFinishReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("finishComactivity");
		this.registerReceiver(finishReceiver, filter);
	}

	@SuppressLint("NewApi")
	private void initViews() {
		tvTitle.setText("完善资料");
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);
		// The link for typing the VIN and engine code instead is shown only when tag is 0 and
		// isBuy is true; every other case hides it.
		if (tag == 0) {
			if (isBuy) {
				tvRight.setVisibility(View.VISIBLE);
				tvRight.setOnClickListener(this);
			} else {
				tvRight.setVisibility(View.GONE);
			}
		} else {
			tvRight.setVisibility(View.GONE);
		}
		tvRight.setText("文字");
		// Black at alpha 61 of 255, about 24% opacity, for both status labels.
		tvFront.setTextColor(Color.argb(61, 0, 0, 0));
		tvReverse.setTextColor(Color.argb(61, 0, 0, 0));

		llTakePicFront.setOnClickListener(this);
		llTakePicReverse.setOnClickListener(this);

		btnSure.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sure:
			// Front is checked before back, so when both are missing only the front message shows.
			if (frontPicPath.equals("")) {
				Toast.makeText(CompleteDataActivity.this, "请上传驾驶证正面照", Toast.LENGTH_SHORT).show();
			} else if (reversePicPath.equals("")) {
				Toast.makeText(CompleteDataActivity.this, "请上传驾驶证反面照", Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent();
				intent.putExtra("frontPic", frontPicPath);
				intent.putExtra("reversePic", reversePicPath);
				// Result code 100 is not RESULT_OK (-1), so the caller has to test for 100 before
				// reading the frontPic and reversePic extras.
				setResult(100, intent);
				Toast.makeText(CompleteDataActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
				finish();
			}

			break;
		case R.id.ll_take_pic_front:
			// The request code comes back in onActivityResult to tell the two sides apart; the
			// "travel_tax/" folder name also appears in the paths read there.
			takePictureUtils.takePhoto(REQUEST_FRONT, "travel_tax/");
			break;
		case R.id.ll_take_pic_reverse:
			takePictureUtils.takePhoto(REQUEST_REVERSE, "travel_tax/");
			break;

		case R.id.back:
			finish();
			break;

		case R.id.tv_right:
			// The current engine code, VIN and car id go along so the form starts filled. Saving
			// there broadcasts "finishComactivity", which closes this screen through
			// finishReceiver.
			Intent intent = new Intent(this, FillCarDataActivity.class);
			intent.putExtra("engine_code", engineCode);
			intent.putExtra("vin", vin);
			intent.putExtra("jekun_user_car_id", carId);
			startActivity(intent);
			break;
		}
	}

	/**
	 * 功能:处理返回数据
	 * 
	 * @param requestCode
	 *            请求码
	 * @param resultCode
	 *            为结果
	 * @param data
	 *            返回的Intent
	 * 
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_FRONT:
			// A cancelled or failed capture leaves the stored path and the button as they were.
			if (resultCode == RESULT_OK) {
				btnSure.setEnabled(true);
				btnSure.setBackgroundResource(R.drawable.login_btn_selector);
				String filePath = FileUtil.getDirectoryName() + "Image/travel_tax/TAKE_PHOTO.jpg";
				// The path is stored even when no file is found, so submit can pass a path whose
				// preview was never shown.
				frontPicPath = filePath;
				File file = new File(filePath);
				if (file.exists()) {
					// inSampleSize 4 decodes a quarter of the width and height, which is a
					// sixteenth of the pixels: a 4000x3000 photo becomes 1000x750.
					bitmapOptions.inSampleSize = 4;
					bitmapOptions.inPurgeable = true;
					bitmapOptions.inInputShareable = true;
					Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), bitmapOptions);
					ivPicFront.setVisibility(View.VISIBLE);
					ivPicFront.setImageBitmap(bitmap);
				}
			}
			break;
		case REQUEST_REVERSE:
			if (resultCode == RESULT_OK) {
				btnSure.setEnabled(true);
				btnSure.setBackgroundResource(R.drawable.login_btn_selector);
				// The back photo is read from its own file name, so taking it does not replace the
				// front photo's path.
				String filePath = FileUtil.getDirectoryName() + "Image/travel_tax/TAKE_PHOTO2.jpg";
				reversePicPath = filePath;
				File file = new File(filePath);
				if (file.exists()) {
					bitmapOptions.inSampleSize = 4;
					bitmapOptions.inPurgeable = true;
					bitmapOptions.inInputShareable = true;
					Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), bitmapOptions);
					ivPicReverse.setVisibility(View.VISIBLE);
					ivPicReverse.setImageBitmap(bitmap);
				}
			}

			break;

		}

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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerFinishReceiver in onCreate; without this call the receiver would stay
		// registered after the screen is gone.
		this.unregisterReceiver(finishReceiver);
	}

	/**
	 * Closes this screen when the typed car data (FillCarDataActivity) has replaced the photos.
	 */
	private class CompleteDataReceiver extends BroadcastReceiver {
		private Activity activity;

		CompleteDataReceiver(Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("finishComactivity".equals(intent.getAction())) {
				activity.finish();
			}
		}
	}

}
