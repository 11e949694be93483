/*
 * Collects two licence photos for the insurance order whose id arrives in the launching intent,
 * and posts both to the server. Each image slot starts from an intent URL or from a file cached
 * earlier under that id. A camera or gallery result fills the slot picked by the last click in
 * `from`, shows a preview and saves a copy to that fixed cached path. The confirm button needs
 * both slots filled, then uploads on a worker thread and hands the reply to `myHandler`. On
 * success the handler broadcasts the returned data and closes the screen after a second.
 */
package com.jalvano.chebaoapp.activity.insurance;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import java.util.ArrayList;
import java.util.List;

/**
 * 上传行驶证
 *
 */
public class PostDrivingPicActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.tv_take_photo)
    private TextView tv_take_photo;
    @ViewInject(R.id.tv_take_photo2)
    private TextView tv_take_photo2;
    @ViewInject(R.id.tv_select_photo)
    private TextView tv_select_photo;
    @ViewInject(R.id.tv_select_photo2)
    private TextView tv_select_photo2;
    @ViewInject(R.id.back)
    private Button btn_back;
    @ViewInject(R.id.btn_sure)
    private Button btn_sure;
    @ViewInject(R.id.top_title)
    private TextView tv_title;
    @ViewInject(R.id.iv_driving_license_front_pic)
    private RoundCornerImageView iv_driving_license_front_pic;
    @ViewInject(R.id.iv_driving_license_reverse_pic)
    private RoundCornerImageView iv_driving_license_reverse_pic;
    @ViewInject(R.id.ll_first)
    private LinearLayout ll_first;
    @ViewInject(R.id.ll_second)
    private LinearLayout ll_second;

    /**
     * A new dialog is built for each submission and dismissed by myHandler once the worker thread
     * reports back.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Holds only the server prefix plus "/insurances/" after initView; insuracesUpdate appends the
     * order id and "/update".
     */
    private String INSURE_UPDATE_URL = "";
    /**
     * 拍照
     */
    private static final int TAKE_PICTURE = 0;
    /**
     * 相册选择
     */
    private static final int CHOOSE_PICTURE = 1;
    /**
     * 行驶证正本图片
     */
    private String car_driving_license_original = "";
    /**
     * 行驶证副本图片
     */
    private String car_driving_license_duplicate = "";
    /**
     * These two values, a remote URL or a local file path, are what the upload sends; the confirm
     * button refuses to submit while either is null or empty.
     */
    private String driving_original_pic = "";
    private String driving_duplicate_pic = "";
    private TakePictureUtils takePicutils;
    /**
     * Selects the slot a pending camera or gallery result fills: 0 is the front image, 1 the
     * reverse. Each photo click sets it first; before any click it is 0.
     */
    private int from;
    /** 大图加载初始化 */
    private DisplayImageOptions mOption;
    private String id = "";
    /**
     * One Options object is shared by every decode, so each path sets inSampleSize again: 4 for
     * camera and cached files, 2 for gallery picks. A 4000x3000 photo decoded at 4 gives a preview
     * of about 1000x750.
     */
    private BitmapFactory.Options options = new BitmapFactory.Options();
    private String url = "";
    private String selectPicname = "";
    private List<String> picList = new ArrayList<String>();
    /**
     * Set to the current epoch milliseconds plus ".jpg" on each camera click; onActivityResult
     * rebuilds the photo path from it, so it must survive until the result arrives.
     */
    private String imageFileName = "";
    /**
     * Message code for a reply body; the worker thread sends 1 when there is no usable reply.
     */
    public static final int POST_DRIVING = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before ViewUtils.inject so the injected ids resolve; the extras
        // are read before initView because initView needs them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_driving_pic);
        ViewUtils.inject(this);
        takePicutils = new TakePictureUtils(this);
        // Any of these extras may be missing and come back null; initView treats null and empty
        // alike.
        id =getIntent().getStringExtra("id");
        car_driving_license_original = getIntent().getStringExtra("pic_driver_card_first_url");
        car_driving_license_duplicate = getIntent().getStringExtra("pic_driver_card_second_url");
        initView();
    }

    /**
     * Binds the click listeners and gives each image slot its starting content: an intent URL wins
     * over a cached local file, and with neither the slot stays empty.
     */
    private void initView() {
        INSURE_UPDATE_URL = CustomConfig.getServerip() + "/insurances/";
        tv_title.setText("上传资料");
        btn_back.setVisibility(View.VISIBLE);
        btn_back.setOnClickListener(this);
        btn_sure.setOnClickListener(this);
        tv_take_photo.setOnClickListener(this);
        tv_take_photo2.setOnClickListener(this);
        tv_select_photo.setOnClickListener(this);
        tv_select_photo2.setOnClickListener(this);
        
        /** 图片加载 */
        mOption = CustomImageOptions.getWholeOptions();

        // A remote URL is used as the upload value as it is and shown through ImageUtil, with no
        // local copy.
        if (car_driving_license_original != null && !car_driving_license_original.equals("")) {
            driving_original_pic = car_driving_license_original;
            iv_driving_license_front_pic.setVisibility(View.VISIBLE);
            ImageUtil.displayImage(driving_original_pic, iv_driving_license_front_pic, getApplicationContext());
        }else{
            // The cache name joins the id and the suffix directly, so id "42" gives
            // "Image/insurance/42car_driving_license_original.jpg" under FileUtil's directory.
            // onActivityResult writes the same name.
            String imgpath = FileUtil.getDirectoryName() + "Image/insurance/" + id+"car_driving_license_original.jpg";
            if (imgpath != null && !imgpath.equals("")) {
                File imgfile = new File(imgpath);
                if (imgfile.exists()) {
                    // Decodes the cached file at a quarter of its width and height for the preview
                    // only; the upload uses the file path, not this bitmap.
                    options.inSampleSize = 4;
                    options.inPurgeable = true;
                    options.inInputShareable = true;
                    Bitmap bitmap = BitmapFactory.decodeFile(imgfile.getPath(), options);
                    iv_driving_license_front_pic.setVisibility(View.VISIBLE);
                    iv_driving_license_front_pic.setImageBitmap(bitmap);
                    driving_original_pic = imgpath;
                }
            }
        }
        // Same rules as the front slot: an intent URL first, otherwise the cached duplicate file
        // for this id.
        if (car_driving_license_duplicate != null && !car_driving_license_duplicate.equals("")) {
            driving_duplicate_pic = car_driving_license_duplicate;
            iv_driving_license_reverse_pic.setVisibility(View.VISIBLE);
            ImageUtil.displayImage(car_driving_license_duplicate, iv_driving_license_reverse_pic, getApplicationContext());
        }else{
            String imgpath = FileUtil.getDirectoryName() + "Image/insurance/" + id+"car_driving_license_duplicate.jpg";
            if (imgpath != null && !imgpath.equals("")) {
                File imgfile = new File(imgpath);
                if (imgfile.exists()) {
                    options.inSampleSize = 4;
                    options.inPurgeable = true;
                    options.inInputShareable = true;
                    Bitmap bitmap = BitmapFactory.decodeFile(imgfile.getPath(), options);
                    iv_driving_license_reverse_pic.setVisibility(View.VISIBLE);
                    iv_driving_license_reverse_pic.setImageBitmap(bitmap);
                    driving_duplicate_pic = imgpath;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Photo clicks set `from` first so the later result knows which slot to fill. Camera
        // clicks also name the file before the camera opens.
        switch (v.getId()) {
            case R.id.tv_take_photo:
                from = 0;
                // A fresh name for each shot keeps new photos from overwriting earlier ones in the
                // "insurance/" folder.
                imageFileName = System.currentTimeMillis() + ".jpg";
                takePicutils.takePhoto(this, "insurance/", imageFileName);
                break;
            case R.id.tv_take_photo2:
                from = 1;
                imageFileName = System.currentTimeMillis() + ".jpg";
                takePicutils.takePhoto(this, "insurance/", imageFileName);
                break;
            case R.id.tv_select_photo:
                from = 0;
                takePicutils.selectPhoto();
                break;
            case R.id.tv_select_photo2:
                from = 1;
                takePicutils.selectPhoto();
                break;
            case R.id.back:
                finish();
                break;
            case R.id.btn_sure:
                // Both slots must hold a value. A cancelled capture or a failed re-save leaves a
                // slot as it was, so it can still be empty here.
                if(driving_original_pic == null || driving_original_pic.equals("")
                        || driving_duplicate_pic == null || driving_duplicate_pic.equals(""))
                {
                    Toast.makeText(PostDrivingPicActivity.this, "您还没有上传照片", Toast.LENGTH_SHORT).show();
                }else{
                    insuracesUpdate();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Keeps the last parsed reply; the handler reads its success flag and data.
     */
    private InsuranceUpdateType type;
    /**
     * Shows a modal progress dialog, then posts both image values off the main thread. Every
     * outcome, including a null reply or an encoding error, ends in a message to myHandler, which
     * dismisses the dialog.
     */
    private void insuracesUpdate() {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("正在提交...");
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();
        // For example, server prefix S and id "42" give S + "/insurances/42/update".
        url = INSURE_UPDATE_URL+id+"/update";
        new Thread() {
            public void run() {
                try {
                    String res = NetRequest.postInsurancedata(PostDrivingPicActivity.this,url, 
                            id,
                            0,
                            driving_original_pic,
                            driving_duplicate_pic);
                    // A null reply becomes message code 1, which the handler shows as a generic
                    // request error.
                    if (res != null) {
                        Message m = new Message();
                        m.what = POST_DRIVING;
                        m.obj = res;
                        myHandler.sendMessage(m);
                    } else {
                        Message m = new Message();
                        m.what = 1;
                        myHandler.sendMessage(m);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    Message m = new Message();
                    m.what = 1;
                    myHandler.sendMessage(m);
                }
            };
        }.start();
    }
    /**
     * The handler is created with the activity field, on the main thread, so handleMessage runs on
     * the UI thread and may touch views and dialogs.
     */
    @SuppressLint("HandlerLeak")
    Handler myHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            case POST_DRIVING:
            // Code 2 shares the reply-parsing branch with POST_DRIVING.
            case 2:
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                String res = (String) msg.obj;
                Gson gson = new Gson();
                // Gson returns null for an empty body, which the check below treats as a request
                // error.
                type = gson.fromJson(res, InsuranceUpdateType.class);
                if (type == null) {
                    showToast(getResources().getString(R.string.request_error));
                    break;
                }
                // The success flag is a string and must equal "true" exactly.
                if (type.success.equals("true")) {
                    final InsuranceDetailData data = type.data;
                    Toast.makeText(PostDrivingPicActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent();
                    // Other screens get the returned InsuranceDetailData as the
                    // "insuranceOrderdata" extra of an "updateInsurancedata" broadcast, so that
                    // type must be Serializable or Parcelable.
                    intent.setAction("updateInsurancedata");
                    intent.putExtra("insuranceOrderdata", data);
                    sendBroadcast(intent);
                    // The finish is posted 1000 ms later on this same handler, after the success
                    // toast has been shown.
                    myHandler.postDelayed(new Runnable() {
                        
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 1000);
                    
                } else {
                    Toast.makeText(PostDrivingPicActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
                    // Reports the server's message with this screen's name and an endpoint label
                    // to ErrorInfoManage.
                    ErrorInfoManage.get(PostDrivingPicActivity.this, "PostDrivingPicActivity",
                            type.data.message, "v1/insurances/" + id + "update", "");
                }
                break;
            // Codes 1 and 3 close the dialog and show the shared request-error text.
            case 1:
            case 3:
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                showToast(getResources().getString(R.string.request_error));
                break;
            }
        };
        
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes are matched against TAKE_PICTURE (0) and CHOOSE_PICTURE (1). Any other
        // code is ignored.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case TAKE_PICTURE:
                // A cancelled capture returns at once, and the slot keeps its earlier image and
                // upload value.
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }
                if (from == 0) {
                    // The photo path is rebuilt from the name chosen at click time, so
                    // imageFileName must not change between the click and this result.
                    car_driving_license_original = FileUtil.getDirectoryName() + "Image/insurance/" + imageFileName;
                    File imgfile = new File(car_driving_license_original);
                    if (imgfile.exists()) {
                        options.inSampleSize = 4;
                        options.inPurgeable = true;
                        options.inInputShareable = true;
                        // Preview decode at quarter size. If the file is missing, the view keeps
                        // its old image but the re-save below still runs.
                        Bitmap bitmap = BitmapFactory.decodeFile(imgfile.getPath(), options);
                        iv_driving_license_front_pic.setVisibility(View.VISIBLE);
                        iv_driving_license_front_pic.setImageBitmap(bitmap);
                    }

                    // Fixed per-id destination, overwritten by each new photo, so initView finds
                    // the latest image the next time this order is opened.
                    String imagepath = FileUtil.getDirectoryName()  + "Image/insurance/" +id
                            + "car_driving_license_original.jpg";
                    if (!car_driving_license_original.contains("http://")) {
                        // The decoded bitmap is re-saved to imagepath, and the path saveBitmap
                        // returns becomes the upload value. If decoding gives null, the slot keeps
                        // its old value.
                        Bitmap sourceBitmap = PictureUtils.decodeFile(car_driving_license_original, 1000, 1000);
                        if (sourceBitmap != null) {
                            driving_original_pic = PictureUtils.saveBitmap(sourceBitmap, imagepath);
                        }
                    }

                } else if (from == 1) {
                    // Same steps as the front slot, writing the duplicate cache name instead.
                    car_driving_license_duplicate = FileUtil.getDirectoryName()  + "Image/insurance/" + imageFileName;
                    File imgfile = new File(car_driving_license_duplicate);
                    if (imgfile.exists()) {
                        options.inSampleSize = 4;
                        options.inPurgeable = true;
                        options.inInputShareable = true;
                        Bitmap bitmap = BitmapFactory.decodeFile(imgfile.getPath(), options);
                        iv_driving_license_reverse_pic.setVisibility(View.VISIBLE);
                        iv_driving_license_reverse_pic.setImageBitmap(bitmap);
                    }

                    String imagepath = FileUtil.getDirectoryName()  + "Image/insurance/"+ id
                            + "car_driving_license_duplicate.jpg";
                    if (!car_driving_license_duplicate.contains("http://")) {
                        Bitmap sourceBitmap = PictureUtils.decodeFile(car_driving_license_duplicate, 1000, 1000);
                        if (sourceBitmap != null) {
                            driving_duplicate_pic = PictureUtils.saveBitmap(sourceBitmap, imagepath);
                        }
                    }

                }
                break;
            case CHOOSE_PICTURE:
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }
                if (null != data) {
                    // Turns the returned content URI into a file path. That path is both decoded
                    // for the preview and re-saved to the per-id cache file.
                    selectPicname = TakePictureUtils.getPath(this, data.getData());
                    picList.add(selectPicname);
                    Bitmap bitmap;
                    try {
                        // Gallery previews are decoded at half size, unlike camera and cached
                        // images.
                        options.inSampleSize = 2;
                        options.inPurgeable = true;
                        options.inInputShareable = true;
                        bitmap = BitmapFactory.decodeFile(selectPicname, options);
                        if (from == 0) {
                            // The picked path is stored, but the upload value changes only if the
                            // re-save below succeeds.
                            car_driving_license_original = selectPicname;
                            iv_driving_license_front_pic.setVisibility(View.VISIBLE);
                            iv_driving_license_front_pic.setImageBitmap(bitmap);

                            String imagepath = FileUtil.getDirectoryName()  + "Image/insurance/"+ id
                                    + "car_driving_license_original.jpg";
                            if (!car_driving_license_original.contains("http://")) {
                                Bitmap sourceBitmap = PictureUtils.decodeFile(car_driving_license_original, 1000, 1000);
                                if (sourceBitmap != null) {
                                    driving_original_pic = PictureUtils.saveBitmap(sourceBitmap, imagepath);
                                }
                            }
                        } else if (from == 1) {
                        	
                            // Reverse slot: same flow, writing the duplicate cache file for this
                            // id.
                            car_driving_license_duplicate = selectPicname;
                            iv_driving_license_reverse_pic.setVisibility(View.VISIBLE);
                            iv_driving_license_reverse_pic.setImageBitmap(bitmap);
                            
                            String imagepath = FileUtil.getDirectoryName()  + "Image/insurance/" + id
                                    + "car_driving_license_duplicate.jpg";
                            if (!car_driving_license_duplicate.contains("http://")) {
                                Bitmap sourceBitmap = PictureUtils.decodeFile(car_driving_license_duplicate, 1000, 1000);
                                if (sourceBitmap != null) {
                                    driving_duplicate_pic = PictureUtils.saveBitmap(sourceBitmap, imagepath);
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
