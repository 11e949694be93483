/*
 * Lets the user attach one nameplate photo to an insurance record and submit it. Tapping the first
 * row opens a photo-source dialog. The camera or gallery result comes back through
 * onActivityResult, which shows a downsampled preview and stores the picture's local path in
 * nameplaceUrl. The confirm button goes ahead only when nameplaceUrl is non-empty; it then shows a
 * progress dialog, builds updateUrl and starts a worker thread with this activity. Fields without
 * the private modifier can be read by other classes in this package.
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

/**
 * 上传车辆铭牌照片
 */
public class PostCarRegisterPicActivity extends Activity implements
		View.OnClickListener {
	/** 头部，标题，返回按钮等 */
	@ViewInject(R.id.back)
	private Button backButton;
	@ViewInject(R.id.top_title)
	private TextView titleText;
	@ViewInject(R.id.ll_first)
	private LinearLayout firstLayout;
	@ViewInject(R.id.ll_second)
	private LinearLayout secondLayout;
	@ViewInject(R.id.iv_driving_license_front_pic)
	private ImageView drivingFrontPicView;
	@ViewInject(R.id.iv_driving_license_reverse_pic)
	private ImageView drivingReversePicView;
	@ViewInject(R.id.tv_first_pic)
	private TextView firstPicText;
	@ViewInject(R.id.tv_second_pic)
	private TextView secondPicText;
	@ViewInject(R.id.tv_first_status)
	private TextView firstStatusText;
	@ViewInject(R.id.btn_sure)
	private Button sureButton;

	ProgressDialog progressDialog;
	InsuranceUpdateType insuranceUpdateType;
	private TakePictureUtils takePictureUtils;
	private String serverUrl = "";
	/**
	 * Starts as the caller's existing picture value and is replaced by a local file path once a
	 * photo is chosen; submission is refused while it is empty.
	 */
	String nameplaceUrl = "";
	private String unusedPath = "";
	String insuranceId = "";

	/**
	 * Request codes matched in onActivityResult; a result with requestOther is accepted and
	 * ignored.
	 */
	private final static int requestCamera = 0;
	private final static int requestGallery = 1;
	private final static int requestOther = 2;

	public static final int maxPicCount = 3;
	/**
	 * Shared by both result branches, so each branch sets its own sample size before decoding.
	 */
	private BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
	String updateUrl = "";
	@SuppressLint("HandlerLeak")
	Handler handler = new PostCarRegisterPicHandler(this);
	/**
	 * Set to 30 on each tap of the first row before it is passed to PhotoSelectDialog.
	 */
	private int dialogValue = 20;
	private String picturePath = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_post_driving_pic);
		// Injection must run before initViews, which uses every annotated view.
		ViewUtils.inject(this);
		takePictureUtils = new TakePictureUtils(this);
		// Both extras must be present, since initViews calls equals on nameplaceUrl directly.
		insuranceId = getIntent().getStringExtra("id");
		nameplaceUrl = getIntent().getStringExtra("pic_nameplace_url");
		initViews();
	}

	private void initViews() {
		serverUrl = CustomConfig.getServerip(this) + "/insurances/";
		titleText.setText("上传资料");
		firstPicText.setText("车辆铭牌");
		// Only one picture is collected here, so the second row is hidden even though it still
		// gets a click listener below.
		secondLayout.setVisibility(View.GONE);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		firstLayout.setOnClickListener(this);
		secondLayout.setOnClickListener(this);
		sureButton.setOnClickListener(this);
		// A picture already on file makes the status text visible from the start.
		if (!nameplaceUrl.equals("")) {
			firstStatusText.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_first:
			dialogValue = 30;
			PhotoSelectDialog psd = new PhotoSelectDialog(this, 0, dialogValue);
			psd.show();
			Window dialogWindow = psd.getWindow();
			Display display = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
			WindowManager.LayoutParams lp = psd.getWindow().getAttributes(); // 获取对话框当前的参数值
			// Widens the dialog to the full screen width; the change takes effect only once it is
			// written back with setAttributes below.
			lp.width = (int) (display.getWidth()); // 宽度设置
			dialogWindow.setGravity(Gravity.CENTER_HORIZONTAL
					| Gravity.CENTER_VERTICAL);
			psd.getWindow().setAttributes(lp);
			break;
		case R.id.back:
			finish();
			break;
		case R.id.btn_sure:
			if (nameplaceUrl.equals("")) {
				Toast.makeText(PostCarRegisterPicActivity.this, "请上传车船税发票照片", Toast.LENGTH_SHORT)
						.show();
			} else {
				submitUpdate();
			}
			break;
		}
	}

	private void submitUpdate() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在提交...");
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		// For example, insuranceId 12 gives the server address followed by /insurances/12/update.
		updateUrl = serverUrl + insuranceId + "/update";
		new PostCarRegisterPicThread(this).start();
	}

	/**
	 * 处理拍照或相册选图的结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case requestGallery:
			if (data != null) {
				// A cancelled pick leaves the previous picture and path in place.
				if (resultCode == RESULT_OK) {
					getContentResolver();
					Uri originalUri = data.getData();
					String[] proj = { MediaStore.Images.Media.DATA };
					Cursor cursor = managedQuery(originalUri, proj, null, null,
							null);
					// A null cursor or a missing DATA column yields -1, and the break then leaves
					// the previous preview and path untouched.
					int column_index = cursor == null ? -1 : cursor.getColumnIndex(MediaStore.Images.Media.DATA);
					if (column_index < 0 || !cursor.moveToFirst()) {
						break;
					}
					picturePath = cursor.getString(column_index);
					if (picturePath == null) {
						picturePath = "";
						break;
					}
					try {
						// Sample size 2 halves each dimension, so a 4000x3000 photo decodes to
						// 2000x1500 for the preview, while the stored path still points at the
						// full-size file.
						decodeOptions.inSampleSize = 2;
						decodeOptions.inPurgeable = true;
						decodeOptions.inInputShareable = true;
						Bitmap bitmap = BitmapFactory.decodeFile(picturePath,
								decodeOptions);
						nameplaceUrl = picturePath;
						drivingFrontPicView.setVisibility(View.VISIBLE);
						drivingFrontPicView.setImageBitmap(bitmap);

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			break;
		case requestCamera:
			if (resultCode == RESULT_OK) {
				// The camera result is read from this fixed path. nameplaceUrl is set even when
				// the file is absent, and in that case only the preview is skipped.
				nameplaceUrl = FileUtil.getDirectoryName()
						+ "Image/insurance/INSURE_TAKE_PHOTO.jpg";
				File tempFile2 = new File(nameplaceUrl);
				if (tempFile2.exists()) {
					// Sample size 4 quarters each dimension, so 4000x3000 decodes to 1000x750.
					decodeOptions.inSampleSize = 4;
					decodeOptions.inPurgeable = true;
					decodeOptions.inInputShareable = true;
					Bitmap bitmap = BitmapFactory.decodeFile(
							tempFile2.getPath(), decodeOptions);
					drivingFrontPicView.setVisibility(View.VISIBLE);
					drivingFrontPicView.setImageBitmap(bitmap);
				}
			}

			break;
		case requestOther:
			break;
		}
	}

}
