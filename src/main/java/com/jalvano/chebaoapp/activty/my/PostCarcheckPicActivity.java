/*
 * Collects up to seven vehicle-inspection photos for one insurance record and submits them. Each
 * of the seven rows sets selectedPicCode to a value from 50 to 56 before opening the photo-source
 * dialog. onActivityResult reads that code back to choose which preview to fill and which url
 * field to update. savePicture re-encodes the chosen image into a file named for the slot under
 * Image/insurance/ and stores what PictureUtils.saveBitmap returns in the matching url field. The
 * confirm button requires at least one of the seven fields to be non-empty, then shows a progress
 * dialog, builds updateUrl and starts a worker thread with this activity.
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
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;

/**
 * 上传验车照片
 */
public class PostCarcheckPicActivity extends Activity implements
		View.OnClickListener {

	/**
	 * Request codes matched in onActivityResult; a result with requestOther is accepted and
	 * ignored.
	 */
	private final static int requestCamera = 0;
	private final static int requestGallery = 1;
	private final static int requestOther = 2;
	public static final int maxPicCount = 2;
	/**
	 * Remembers which row was tapped, from 50 for the first row to 56 for the seventh. It must
	 * still hold that value when the camera or gallery result arrives, because no branch in
	 * onActivityResult or savePicture matches any other value.
	 */
	private int selectedPicCode;
	ProgressDialog progressDialog;
	InsuranceUpdateType insuranceUpdateType;
	/** 头部，标题，返回按钮等 */
	@ViewInject(R.id.back)
	private Button backButton;
	@ViewInject(R.id.top_title)
	private TextView titleText;
	@ViewInject(R.id.ll_first)
	private LinearLayout firstLayout;
	@ViewInject(R.id.iv_first_pic)
	private ImageView firstPicView;
	@ViewInject(R.id.ll_second)
	private LinearLayout secondLayout;
	@ViewInject(R.id.iv_second_pic)
	private ImageView secondPicView;
	@ViewInject(R.id.ll_third)
	private LinearLayout thirdLayout;
	@ViewInject(R.id.iv_third_pic)
	private ImageView thirdPicView;
	@ViewInject(R.id.ll_forth)
	private LinearLayout forthLayout;
	@ViewInject(R.id.iv_forth_pic)
	private ImageView forthPicView;
	@ViewInject(R.id.ll_fifth)
	private LinearLayout fifthLayout;
	@ViewInject(R.id.iv_fifth_pic)
	private ImageView fifthPicView;
	@ViewInject(R.id.ll_sixth)
	private LinearLayout sixthLayout;
	@ViewInject(R.id.iv_sixth_pic)
	private ImageView sixthPicView;
	@ViewInject(R.id.ll_seventh)
	private LinearLayout seventhLayout;
	@ViewInject(R.id.iv_seventh_pic)
	private ImageView seventhPicView;

	@ViewInject(R.id.btn_sure)
	private Button sureButton;
	@ViewInject(R.id.tv_first_status)
	private TextView firstStatusText;
	@ViewInject(R.id.tv_second_status)
	private TextView secondStatusText;
	@ViewInject(R.id.tv_third_status)
	private TextView thirdStatusText;
	@ViewInject(R.id.tv_forth_status)
	private TextView forthStatusText;
	@ViewInject(R.id.tv_fifth_status)
	private TextView fifthStatusText;
	@ViewInject(R.id.tv_sixth_status)
	private TextView sixthStatusText;
	@ViewInject(R.id.tv_seventh_status)
	private TextView seventhStatusText;
	/**
	 * Shared by the camera and gallery branches, so each branch sets its own sample size right
	 * before decoding.
	 */
	private BitmapFactory.Options decodeOptions = new BitmapFactory.Options();

	/**
	 * Last gallery path; reset to an empty string when the media store returns a null path.
	 */
	private String picturePath = "";
	/**
	 * One url field per slot, in row order from code 50 to 56. Each starts as the caller's extra
	 * and is replaced by a local saved path. These fields are non-private, so classes in the same
	 * package can read them.
	 */
	String newspaperUrl = "";
	String carBackUrl = "";
	String carFrontUrl = "";
	String carFrontLeftUrl = "";
	String carBackLeftUrl = "";
	String carFrontRightUrl = "";
	String carBackRightUrl = "";
	private String serverUrl = "";
	String updateUrl = "";
	String insuranceId = "";
	@SuppressLint("HandlerLeak")
	Handler handler = new PostCarcheckPicHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_post_car_check_pic);
		// Every one of these extras must be present, because initViews calls equals on each
		// resulting field.
		insuranceId = getIntent().getStringExtra("id");
		newspaperUrl = getIntent().getStringExtra("pic_newspaper_url");
		carBackUrl = getIntent().getStringExtra("pic_car_back_url");
		carFrontUrl = getIntent().getStringExtra("pic_car_front_url");
		carFrontLeftUrl = getIntent().getStringExtra("pic_car_front_left_url");
		carBackLeftUrl = getIntent().getStringExtra("pic_car_back_left_url");
		carFrontRightUrl = getIntent().getStringExtra("pic_car_front_right_url");
		carBackRightUrl = getIntent().getStringExtra("pic_car_back_right_url");

		// Runs after the extras are read but before initViews, which needs the injected views.
		ViewUtils.inject(this);
		initViews();
	}

	private void initViews() {
		serverUrl = CustomConfig.getServerip(this) + "/insurances/";
		titleText.setText("上传资料");
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		// Each slot that already has a picture shows its status text.
		if (!newspaperUrl.equals("")) {
			firstStatusText.setVisibility(View.VISIBLE);
		}
		if (!carBackUrl.equals("")) {
			secondStatusText.setVisibility(View.VISIBLE);
		}
		if (!carFrontUrl.equals("")) {
			thirdStatusText.setVisibility(View.VISIBLE);
		}
		if (!carFrontLeftUrl.equals("")) {
			forthStatusText.setVisibility(View.VISIBLE);
		}
		if (!carBackLeftUrl.equals("")) {
			fifthStatusText.setVisibility(View.VISIBLE);
		}
		if (!carFrontRightUrl.equals("")) {
			sixthStatusText.setVisibility(View.VISIBLE);
		}
		if (!carBackRightUrl.equals("")) {
			seventhStatusText.setVisibility(View.VISIBLE);
		}
		firstLayout.setOnClickListener(this);
		secondLayout.setOnClickListener(this);
		thirdLayout.setOnClickListener(this);
		forthLayout.setOnClickListener(this);
		fifthLayout.setOnClickListener(this);
		sixthLayout.setOnClickListener(this);
		seventhLayout.setOnClickListener(this);
		sureButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_first:
			// Each row sets a code one higher than the row before it, from 50 here to 56 for the
			// seventh row. The same value is passed to PhotoSelectDialog as its third argument.
			selectedPicCode = 50;
			showPicDialog(selectedPicCode);
			break;
		case R.id.ll_second:
			selectedPicCode = 51;
			showPicDialog(selectedPicCode);
			break;
		case R.id.ll_third:
			selectedPicCode = 52;
			showPicDialog(selectedPicCode);
			break;
		case R.id.ll_forth:
			selectedPicCode = 53;
			showPicDialog(selectedPicCode);
			break;
		case R.id.ll_fifth:
			selectedPicCode = 54;
			showPicDialog(selectedPicCode);
			break;
		case R.id.ll_sixth:
			selectedPicCode = 55;
			showPicDialog(selectedPicCode);
			break;
		case R.id.ll_seventh:
			selectedPicCode = 56;
			showPicDialog(selectedPicCode);
			break;
		case R.id.back:
			finish();
			break;
		case R.id.btn_sure:
			// Submission needs only one non-empty slot; for example, having only carFrontUrl set
			// is enough.
			if (newspaperUrl.equals("") && carBackUrl.equals("")
					&& carFrontUrl.equals("") && carFrontLeftUrl.equals("")
					&& carBackLeftUrl.equals("") && carFrontRightUrl.equals("")
					&& carBackRightUrl.equals("")) {
				Toast.makeText(PostCarcheckPicActivity.this, "您还没有上传图片", Toast.LENGTH_SHORT)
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
		new PostCarcheckPicThread(this).start();
	}

	/**
	 * 处理拍照或相册选图的结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Holds the fixed camera output path for whichever slot branch runs.
		String firthUrl = "";
		switch (requestCode) {
		case requestCamera:
			// Every slot branch reads the same camera file and then has savePicture re-encode it
			// into a file named for the slot; for example, code 52 saves to third.jpg.
			if (resultCode == RESULT_OK) {
				if (selectedPicCode == 50) {
					firthUrl = FileUtil.getDirectoryName()
							+ "Image/insurance/INSURE_TAKE_PHOTO.jpg";
					File tempFile2 = new File(firthUrl);
					if (tempFile2.exists()) {
						// Sample size 4 quarters each dimension for the preview, so 4000x3000
						// decodes to 1000x750.
						decodeOptions.inSampleSize = 4;
						decodeOptions.inPurgeable = true;
						decodeOptions.inInputShareable = true;
						Bitmap bitmap = BitmapFactory.decodeFile(
								tempFile2.getPath(), decodeOptions);
						firstPicView.setVisibility(View.VISIBLE);
						firstPicView.setImageBitmap(bitmap);
					}
					// Called even when the camera file is absent; the slot's url changes only if
					// savePicture manages to decode a bitmap.
					savePicture("first.jpg", firthUrl);
				} else if (selectedPicCode == 51) {
					firthUrl = FileUtil.getDirectoryName()
							+ "Image/insurance/INSURE_TAKE_PHOTO.jpg";
					File tempFile2 = new File(firthUrl);
					if (tempFile2.exists()) {
						decodeOptions.inSampleSize = 4;
						decodeOptions.inPurgeable = true;
						decodeOptions.inInputShareable = true;
						Bitmap bitmap = BitmapFactory.decodeFile(
								tempFile2.getPath(), decodeOptions);
						secondPicView.setVisibility(View.VISIBLE);
						secondPicView.setImageBitmap(bitmap);
					}
					savePicture("second.jpg", firthUrl);
				} else if (selectedPicCode == 52) {
					firthUrl = FileUtil.getDirectoryName()
							+ "Image/insurance/INSURE_TAKE_PHOTO.jpg";
					File tempFile2 = new File(firthUrl);
					if (tempFile2.exists()) {
						decodeOptions.inSampleSize = 4;
						decodeOptions.inPurgeable = true;
						decodeOptions.inInputShareable = true;
						Bitmap bitmap = BitmapFactory.decodeFile(
								tempFile2.getPath(), decodeOptions);
						thirdPicView.setVisibility(View.VISIBLE);
						thirdPicView.setImageBitmap(bitmap);
					}
					savePicture("third.jpg", firthUrl);
				} else if (selectedPicCode == 53) {
					firthUrl = FileUtil.getDirectoryName()
							+ "Image/insurance/INSURE_TAKE_PHOTO.jpg";
					File tempFile2 = new File(firthUrl);
					if (tempFile2.exists()) {
						decodeOptions.inSampleSize = 4;
						decodeOptions.inPurgeable = true;
						decodeOptions.inInputShareable = true;
						Bitmap bitmap = BitmapFactory.decodeFile(
								tempFile2.getPath(), decodeOptions);
						forthPicView.setVisibility(View.VISIBLE);
						forthPicView.setImageBitmap(bitmap);
					}
					savePicture("forth.jpg", firthUrl);
				} else if (selectedPicCode == 54) {
					firthUrl = FileUtil.getDirectoryName()
							+ "Image/insurance/INSURE_TAKE_PHOTO.jpg";
					File tempFile2 = new File(firthUrl);
					if (tempFile2.exists()) {
						decodeOptions.inSampleSize = 4;
						decodeOptions.inPurgeable = true;
						decodeOptions.inInputShareable = true;
						Bitmap bitmap = BitmapFactory.decodeFile(
								tempFile2.getPath(), decodeOptions);
						fifthPicView.setVisibility(View.VISIBLE);
						fifthPicView.setImageBitmap(bitmap);
					}
					savePicture("fifth.jpg", firthUrl);
				} else if (selectedPicCode == 55) {
					firthUrl = FileUtil.getDirectoryName()
							+ "Image/insurance/INSURE_TAKE_PHOTO.jpg";
					File tempFile2 = new File(firthUrl);
					if (tempFile2.exists()) {
						decodeOptions.inSampleSize = 4;
						decodeOptions.inPurgeable = true;
						decodeOptions.inInputShareable = true;
						Bitmap bitmap = BitmapFactory.decodeFile(
								tempFile2.getPath(), decodeOptions);
						sixthPicView.setVisibility(View.VISIBLE);
						sixthPicView.setImageBitmap(bitmap);
					}
					savePicture("sixth.jpg", firthUrl);
				} else if (selectedPicCode == 56) {
					firthUrl = FileUtil.getDirectoryName()
							+ "Image/insurance/INSURE_TAKE_PHOTO.jpg";
					File tempFile2 = new File(firthUrl);
					if (tempFile2.exists()) {
						decodeOptions.inSampleSize = 4;
						decodeOptions.inPurgeable = true;
						decodeOptions.inInputShareable = true;
						Bitmap bitmap = BitmapFactory.decodeFile(
								tempFile2.getPath(), decodeOptions);
						seventhPicView.setVisibility(View.VISIBLE);
						seventhPicView.setImageBitmap(bitmap);
					}
					savePicture("seventh.jpg", firthUrl);
				}

			}

			break;
		case requestGallery:
			// A cancelled pick or missing data skips the whole branch and leaves every slot
			// unchanged.
			if (data != null && resultCode == RESULT_OK) {
				getContentResolver();
				// 获得图片路径
				Uri originalUri = data.getData();
				String[] proj = { MediaStore.Images.Media.DATA };
				Cursor cursor = managedQuery(originalUri, proj, null, null,
						null);
				// A null cursor or a missing DATA column yields -1, and the break leaves the slot
				// untouched.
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
					// Sample size 2 halves each dimension, so a 4000x3000 photo previews at
					// 2000x1500; savePicture works from the original path, not from this bitmap.
					decodeOptions.inSampleSize = 2;
					decodeOptions.inPurgeable = true;
					decodeOptions.inInputShareable = true;
					Bitmap bitmap = BitmapFactory.decodeFile(picturePath,
							decodeOptions);
					System.out.println("come--here--选择照片");

					// The same 50 to 56 mapping as onClick picks the preview and the file name for
					// the slot.
					if (selectedPicCode == 50) {
						firstPicView.setVisibility(View.VISIBLE);
						firstPicView.setImageBitmap(bitmap);
						savePicture("firth.jpg", picturePath);
					} else if (selectedPicCode == 51) {
						secondPicView.setVisibility(View.VISIBLE);
						secondPicView.setImageBitmap(bitmap);
						savePicture("second.jpg", picturePath);
					} else if (selectedPicCode == 52) {
						thirdPicView.setVisibility(View.VISIBLE);
						thirdPicView.setImageBitmap(bitmap);
						savePicture("third.jpg", picturePath);
					} else if (selectedPicCode == 53) {
						forthPicView.setVisibility(View.VISIBLE);
						forthPicView.setImageBitmap(bitmap);
						savePicture("forth.jpg", picturePath);
					} else if (selectedPicCode == 54) {
						fifthPicView.setVisibility(View.VISIBLE);
						fifthPicView.setImageBitmap(bitmap);
						savePicture("fifth.jpg", picturePath);
					} else if (selectedPicCode == 55) {
						sixthPicView.setVisibility(View.VISIBLE);
						sixthPicView.setImageBitmap(bitmap);
						savePicture("sixth.jpg", picturePath);
					} else if (selectedPicCode == 56) {
						seventhPicView.setVisibility(View.VISIBLE);
						seventhPicView.setImageBitmap(bitmap);
						savePicture("seventh.jpg", picturePath);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case requestOther:
			break;
		}
	}

	/**
	 * Shows the photo-source dialog centred and spanning the full screen width. The width change
	 * is applied after show() by writing the window attributes back.
	 */
	private void showPicDialog(int dialogValue) {
		PhotoSelectDialog psd = new PhotoSelectDialog(this, 0, dialogValue);
		psd.show();
		Window dialogWindow = psd.getWindow();
		Display display = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
		WindowManager.LayoutParams lp = psd.getWindow().getAttributes(); // 获取对话框当前的参数值
		lp.width = (int) (display.getWidth()); // 宽度设置
		dialogWindow.setGravity(Gravity.CENTER_HORIZONTAL
				| Gravity.CENTER_VERTICAL);
		psd.getWindow().setAttributes(lp);
	}

	private void savePicture(String name, String bitmapPath) {
		// Target file for the slot; for example, name third.jpg gives the data directory followed
		// by Image/insurance/third.jpg.
		String filePath = FileUtil.getDirectoryName() + "Image/insurance/"
				+ name;
		if (!bitmapPath.contains("http://")) {
			// The source is decoded again here rather than reusing the preview bitmap, so the
			// saved copy does not depend on the preview's sample size.
			Bitmap bitmap = PictureUtils.decodeFile(bitmapPath, 1000, 1000);
			// A failed decode leaves the slot's url unchanged.
			if (bitmap != null) {
				// selectedPicCode picks the field to update in the same 50 to 56 order as the
				// rows; the stored value is whatever saveBitmap returns for filePath.
				if (selectedPicCode == 50) {
					newspaperUrl = PictureUtils.saveBitmap(bitmap, filePath);
				} else if (selectedPicCode == 51) {
					carBackUrl = PictureUtils.saveBitmap(bitmap, filePath);
				} else if (selectedPicCode == 52) {
					carFrontUrl = PictureUtils.saveBitmap(bitmap, filePath);
				} else if (selectedPicCode == 53) {
					carFrontLeftUrl = PictureUtils.saveBitmap(bitmap, filePath);
				} else if (selectedPicCode == 54) {
					carBackLeftUrl = PictureUtils.saveBitmap(bitmap, filePath);
				} else if (selectedPicCode == 55) {
					carFrontRightUrl = PictureUtils.saveBitmap(bitmap, filePath);
				} else if (selectedPicCode == 56) {
					carBackRightUrl = PictureUtils.saveBitmap(bitmap, filePath);
				}
			}
		}

	}

}
