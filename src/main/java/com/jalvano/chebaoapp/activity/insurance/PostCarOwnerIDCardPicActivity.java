/*
 * Lets the user supply front and back ID-card photos of the car owner for an insurance order and
 * posts both to the server. Image URLs passed in the intent are shown first. Each take or select
 * button sets DEFAULT to FRONT or REVERSE and then starts a TakePhoto capture or gallery pick.
 * takeSuccess sends the resulting file through showImage, which reads DEFAULT to decide which view
 * and which path field to update. Submitting runs the upload on a worker thread and hands the
 * response to myHandler on the main thread; on success it broadcasts the updated order and
 * finishes one second later.
 */
package com.jalvano.chebaoapp.activity.insurance;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.common.ErrorInfoManage;
import com.jalvano.chebaoapp.model.InsuranceDetailData;
import com.jalvano.chebaoapp.model.InsuranceUpdateType;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.utils.DownloadUtil;
import com.jalvano.chebaoapp.utils.ImageUtil;
import com.jalvano.chebaoapp.view.RoundCornerImageView;
import com.jph.takephoto.app.TakePhotoActivity;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.TResult;

import java.io.File;
import java.io.UnsupportedEncodingException;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class PostCarOwnerIDCardPicActivity extends TakePhotoActivity {

	public static final int POST_DRIVING = 0;// 上传资料
	private Button btnBack;// 返回按钮
	private TextView tvTitle;// 标题
	private TextView tvTackPhoto1;
	private TextView tvSelectPhoto2;
	private TextView tvTackPhoto2;
	private Button btCommit;
	private TextView tvSelectPhoto1;
	private InsuranceUpdateType type;
    /**
     * Static, so one Toast object is shared by every instance and reused by showToast.
     */
    private static Toast toast;
    /**
     * Decides in takeSuccess whether the raw capture at filePath is compressed with Luban, or the
     * path already compressed by TakePhoto is used.
     */
    private boolean isFromCamera=false;
    /**
     * Target file of the current camera capture, set by gotoCamera and read back in takeSuccess
     * after the capture returns.
     */
    private String filePath="";//照片存放路径
    private String targetFilePath="";//照片压缩后存放路径
	private RoundCornerImageView ivIdCardFrontPic;
	private RoundCornerImageView ivIdCardReversePic;
	private final int REVERSE = 1;//身份证反面
	private final int FRONT = 2;//身份证正面
	/**
	 * Starts as the server URL from the intent and is replaced by a local file path once a new
	 * picture is shown; either form is passed to the upload.
	 */
	private String idCardFront;
	private String idCardReverse;
	/**
	 * Holds FRONT or REVERSE for the pending pick; at 0 showImage updates neither side.
	 */
	private int DEFAULT = 0;//默认状态
	private String url = "";//上传路径
	private String INSURE_UPDATE_URL = "";// 申请保险的请求路径
	private String id="";//订单id

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_post_car_owner_id_card);
		id = this.getIntent().getStringExtra("id");
        idCardFront =  this.getIntent().getStringExtra("pic_owner_id_card_first_url");
		idCardReverse = this.getIntent().getStringExtra("pic_owner_id_card_second_url");
		// The three values that route a pending capture result are restored here. The two picture
		// paths are read again from the intent, so pictures picked before recreation are not kept.
		if (savedInstanceState != null) {
			isFromCamera = savedInstanceState.getBoolean("isFromCamera");
			filePath = savedInstanceState.getString("filePath", "");
			DEFAULT = savedInstanceState.getInt("DEFAULT");
		}
		initUI();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putBoolean("isFromCamera", isFromCamera);
		outState.putString("filePath", filePath);
		outState.putInt("DEFAULT", DEFAULT);
		super.onSaveInstanceState(outState);
	}
	private void initUI() {
		// Base for the update endpoint; insuracesUpdate appends the order id and "/update", giving
		// <server>/insurances/<id>/update.
		INSURE_UPDATE_URL = CustomConfig.getServerip()
				+ "/insurances/";
		tvTitle = (TextView) findViewById(R.id.top_title);
		tvTitle.setText("上传资料");
		btnBack = (Button) findViewById(R.id.back);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PostCarOwnerIDCardPicActivity.this.finish();
			}
		});
		ivIdCardFrontPic = (RoundCornerImageView) findViewById(R.id.iv_car_owner_front_pic);
		ivIdCardReversePic= (RoundCornerImageView) findViewById(R.id.iv_car_owner_reverse_pic);
		// A missing or empty URL leaves the layout's placeholder image in place.
		if(idCardFront!=null&&!idCardFront.equals("")){
			ImageUtil.displayImage(idCardFront,ivIdCardFrontPic,this);
		}
		if(idCardReverse!=null&&!idCardReverse.equals("")){
			ImageUtil.displayImage(idCardReverse,ivIdCardReversePic,this);
		}
		//正面照
		tvTackPhoto1 = (TextView) findViewById(R.id.tv_take_photo);
		tvTackPhoto1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// DEFAULT must be set before the picker opens, because the result arrives later in
				// takeSuccess and is routed only by this value.
				DEFAULT = FRONT;
				gotoCamera();
			}
		});
		tvSelectPhoto1 = (TextView) findViewById(R.id.tv_select_photo);
		tvSelectPhoto1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DEFAULT = FRONT;
				gotoGallery();
			}
		});
		//反面
		tvTackPhoto2 = (TextView) findViewById(R.id.tv_take_photo2);
		tvTackPhoto2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DEFAULT = REVERSE;
				gotoCamera();
			}
		});
		tvSelectPhoto2 = (TextView) findViewById(R.id.tv_select_photo2);
		tvSelectPhoto2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DEFAULT = REVERSE;
				gotoGallery();
			}
		});
		btCommit = (Button) findViewById(R.id.btn_sure);
		btCommit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				insuracesUpdate();
			}
		});
	}


    /**
     *  开始拍照
     */
    private void gotoCamera(){
        isFromCamera = true;
        // A millisecond timestamp gives each capture its own file name, so a new shot does not
        // overwrite the previous file.
        filePath = DownloadUtil.SD_PATH + "/temp/"+ System.currentTimeMillis() + ".jpg";
        targetFilePath = DownloadUtil.SD_PATH + "/temp/";
        File file = new File(filePath);
        // The camera writes straight to this path, so the temp folder has to exist before the
        // capture starts.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        Uri imageUri = Uri.fromFile(file);
        // The capture is written to the file URI given here, and takeSuccess reads it back through
        // filePath.
        getTakePhoto().onPickFromCapture(imageUri);
    }
    private void gotoGallery() {
        isFromCamera = false;
        // Gallery picks are compressed by TakePhoto to at most 50000 bytes and 1200 pixels;
        // takeSuccess reads the result from getCompressPath.
        CompressConfig config = new CompressConfig.Builder().setMaxSize(50000).setMaxPixel(1200).create();
        getTakePhoto().onEnableCompress(config,true);
        getTakePhoto().onPickFromGallery();
    }
    /**
     * The two checks are independent; the file's path replaces the matching side's value, which
     * the next submit uploads.
     */
    private void showImage(File imgFile){
		if(DEFAULT == FRONT){
			ImageUtil.displayImage(imgFile,ivIdCardFrontPic,this);
			idCardFront = imgFile.getPath();
		}
		if(DEFAULT == REVERSE){
			ImageUtil.displayImage(imgFile,ivIdCardReversePic,this);
			idCardReverse = imgFile.getPath();
		}
	}

	/**
	 * 访问网络，提交照片
	 */
	private void insuracesUpdate() {
		// 点击提交按钮,获取路径,提交数据
		url = INSURE_UPDATE_URL + id + "/update";
		// The network call runs off the main thread. Its outcome reaches the UI only through
		// myHandler: code 0 carries the response body, and code 1 covers a null result or an
		// encoding failure.
		new Thread() {

			@Override
			public void run() {
				String result;
				try {
					// Sends whatever the two fields hold at this moment: an intent URL, a local
					// path, or null if neither was ever set.
					result = NetRequest.postOwnerIdCardInsuranceData(PostCarOwnerIDCardPicActivity.this,
							url, id, idCardFront,idCardReverse);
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
	 * 处理提交照片的网络返回结果
	 */
	Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				String string = (String) msg.obj;
				Gson mGson = new Gson();
				try {
					type = mGson.fromJson(string, InsuranceUpdateType.class);
				} catch (com.google.gson.JsonParseException e) {
					type = null;
				}
				// The response is only read when the server's success field is the string "true".
				// A response that cannot be parsed or lacks that field is shown as a request error.
				if (type == null || type.success == null) {
					showToast(getResources().getString(R.string.request_error));
					break;
				}
				// On success, the parsed order data is broadcast with action "updateInsurancedata"
				// so other screens can refresh. The activity then finishes after 1000 ms, which
				// leaves the toast visible for a moment.
				if(type.success.equals("true")){
					InsuranceDetailData mInsurance = type.data;
					Toast.makeText(PostCarOwnerIDCardPicActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
					Intent i = new Intent();
					i.setAction("updateInsurancedata");
					i.putExtra("insuranceOrderdata", mInsurance);
					sendBroadcast(i);
					myHandler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							PostCarOwnerIDCardPicActivity.this.finish();
						}
					}, 1000);	
				}else{
					Toast.makeText(PostCarOwnerIDCardPicActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
					// On a server-side failure, the server's message, the screen name and the
					// request path are handed to ErrorInfoManage.
					ErrorInfoManage.get(PostCarOwnerIDCardPicActivity.this, "PostCarOwnerIDCardPicActivity", type.data.message, "v1/insurances/" + id + "update", "");
				}
				break;
			case 1:
				showToast(getResources().getString(R.string.request_error));
				break;
			case 2:
				String string1 = (String) msg.obj;
				Gson mGson1 = new Gson();
				type = mGson1.fromJson(string1, InsuranceUpdateType.class);
				if(type.success.equals("true")){
					InsuranceDetailData mInsurance = type.data;
					Toast.makeText(PostCarOwnerIDCardPicActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
					Intent i = new Intent();
					i.setAction("updateInsurancedata");
					i.putExtra("insuranceOrderdata", mInsurance);
					sendBroadcast(i);
					myHandler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							PostCarOwnerIDCardPicActivity.this.finish();
						}
					}, 1000);	
				}else{
					Toast.makeText(PostCarOwnerIDCardPicActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
					ErrorInfoManage.get(PostCarOwnerIDCardPicActivity.this, "PostCarOwnerIDCardPicActivity", type.data.message, "v1/insurances/" + id + "update", "");
				}
				break;
			case 3:
				showToast(getResources().getString(R.string.request_error));
				break;
			}
		}

	};

	/**
	 * Reusing one Toast replaces its text, so repeated errors do not queue up several toasts; the
	 * application context keeps it independent of this activity.
	 */
	protected void showToast(String text) {
		if (this.toast == null) {
			this.toast = Toast.makeText(this.getApplicationContext(), text,
					Toast.LENGTH_SHORT);
		} else {
			this.toast.setText(text);
		}
		this.toast.show();
	}
	/**
	 * Only the first returned image is used; an empty list changes nothing.
	 */
	@Override
	public void takeSuccess(TResult result) {
		super.takeSuccess(result);
		if (result.getImages().size() > 0){
			String compressPath = result.getImages().get(0).getCompressPath();
			if (isFromCamera){
				// 压缩照片 ，照片压缩成功，回调 OnCompressListener.onSuccess
				File file = new File(filePath);
				// The camera original is compressed at Luban's third gear under a timestamp name.
				// showImage runs from onSuccess, so the preview updates only after compression
				// finishes, and onError leaves the old picture and path unchanged.
				Luban.get(PostCarOwnerIDCardPicActivity.this)
						.load(file)
						.putGear(Luban.THIRD_GEAR)
						.setFilename(System.currentTimeMillis()+"")
						.setCompressListener(new OnCompressListener() {
							@Override
							public void onStart() {

							}

							@Override
							public void onSuccess(File file) {
								showImage(file);
							}

							@Override
							public void onError(Throwable e) {

							}
						}).launch();
			}else{
				// For gallery picks, the path produced by the CompressConfig set in gotoGallery is
				// shown directly.
				File imageFile = new File(compressPath);
				showImage(imageFile);
			}
		}
	}
}
