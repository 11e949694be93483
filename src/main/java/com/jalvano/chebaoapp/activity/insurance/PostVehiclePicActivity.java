/*
 * Lets the user supply one photo, titled on screen as the vehicle and vessel tax invoice, and
 * submit it for the insurance order whose id comes in the launching Intent. onCreate reads the
 * extras and initView shows any existing picture, either the passed URL or a locally cached file.
 * The camera and gallery buttons go through TakePictureUtils, and onActivityResult previews the
 * result and saves a downscaled copy whose path goes into car_travel_pic. The confirm button posts
 * that value on a background thread, and myHandler handles the reply on the main thread: it
 * broadcasts the new order data and closes the screen.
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

public class PostVehiclePicActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.back)
    private Button btn_back;
    @ViewInject(R.id.top_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_first_pic)
    private TextView tv_first_pic;
    @ViewInject(R.id.tv_example_img_front)
    private TextView tv_example_img_front;
    @ViewInject(R.id.ll_second)
    private LinearLayout ll_second;

    @ViewInject(R.id.iv_driving_license_front_pic)
    private RoundCornerImageView iv_driving_license_front_pic;

    @ViewInject(R.id.tv_take_photo)
    private TextView tv_take_photo;
    @ViewInject(R.id.tv_select_photo)
    private TextView tv_select_photo;

    @ViewInject(R.id.btn_sure)
    private Button btn_sure;
    /**
     * Last server reply parsed by myHandler; its data field is what gets broadcast.
     */
    private InsuranceUpdateType type;
    private String insure_update_url = "";

    /**
     * Path or URL of the picture on screen. It starts as the pic_tax_url extra, where an empty
     * string means no earlier picture, and later holds the camera or gallery file path.
     */
    private String car_driving_license_original = "";
    private String id = "";
    private DisplayImageOptions mOptions;
    /**
     * Shared decode options, reused for every preview. Each decode path sets inSampleSize again
     * first, because camera previews use 4 and gallery previews use 2.
     */
    private BitmapFactory.Options options = new BitmapFactory.Options();
    /**
     * onActivityResult treats request code 0 as a camera result and 1 as a gallery result.
     */
    private static final int TAKE_PICTURE = 0;
    private static final int CHOOSE_PICTURE = 1;
    private TakePictureUtils takePicutils;
    private String url = "";

    private String selectPicname = "";
    /**
     * Value that is submitted. It is either the remote URL from the extra or the path returned by
     * PictureUtils.saveBitmap, and while it is empty the confirm button refuses to submit.
     */
    private String car_travel_pic = "";
    /**
     * Set just before the camera starts, because onActivityResult needs the same name later to
     * find the captured file.
     */
    private String imageFileName = "";
    private ProgressDialog mProgressDialog;

    /**
     * Passed to NetRequest as the upload kind, and also accepted by myHandler as a success code
     * alongside 0.
     */
    public static final int POST_VEHICLE = 2;

    @SuppressLint("HandlerLeak")
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                case POST_VEHICLE:
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    // msg.obj holds the raw JSON string from NetRequest.
                    String returnStr = (String) msg.obj;
                    Gson g = new Gson();
                    type = g.fromJson(returnStr, InsuranceUpdateType.class);
                    // The success flag is compared as text, so only the exact string "true" counts
                    // as success.
                    if (type.success.equals("true")) {
                        InsuranceDetailData data = type.data;
                        Toast.makeText(PostVehiclePicActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent();
                        // Hands the updated order data to any receiver registered for this action
                        // so it can refresh.
                        intent.setAction("updateInsurancedata");
                        intent.putExtra("insuranceOrderdata", data);
                        sendBroadcast(intent);
                        // 延时一秒后返回到之前的界面
                        myHandler.postDelayed(new Runnable() {
                            public void run() {
                                finish();
                            }
                        }, 1000);

                    } else {
                        Toast.makeText(PostVehiclePicActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
                        // The reported path has no slash before "update", so id "42" gives
                        // "v1/insurances/42update".
                        ErrorInfoManage.get(PostVehiclePicActivity.this, "PostVehiclePicActivity", type.data.message,
                                "v1/insurances/" + id + "update", "");
                    }
                    break;
                case 1:
                case 3:
                    // The dialog is closed on failure as well, so it never stays on screen after a
                    // request ends.
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    Toast.makeText(PostVehiclePicActivity.this, getResources().getString(R.string.request_error),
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
        ViewUtils.inject(this);
        takePicutils = new TakePictureUtils(this);

        // initView reads both values, so they must be set before it runs.
        id = getIntent().getStringExtra("id");
        car_driving_license_original = getIntent().getStringExtra("pic_tax_url");
        initView();
    }

    private void initView() {
        // insuracesUpdate appends id and "/update", so id "42" gives
        // <server>/insurances/42/update.
        insure_update_url = CustomConfig.getServerip() + "/insurances/";
        tv_title.setText("上传资料");
        tv_first_pic.setText("车船税发票照片");
        ll_second.setVisibility(View.GONE);

        btn_back.setVisibility(View.VISIBLE);
        btn_back.setOnClickListener(this);
        btn_sure.setOnClickListener(this);
        tv_take_photo.setOnClickListener(this);
        tv_select_photo.setOnClickListener(this);
        tv_example_img_front.setBackgroundResource(R.drawable.travel_img);
        mOptions = CustomImageOptions.getWholeOptions();
        if (!car_driving_license_original.equals("")) {

            // A remote picture already exists, so its URL is submitted unchanged unless the user
            // picks a new one.
            car_travel_pic = car_driving_license_original;
            iv_driving_license_front_pic.setVisibility(View.VISIBLE);
            ImageUtil.displayImage(car_driving_license_original, this.iv_driving_license_front_pic, this);
        } else {
            // Same per-id path that onActivityResult saves to, so a picture taken earlier but not
            // yet submitted shows again. Id "42" gives <dir>Image/insurance/42car_travel.jpg.
            String imagePath = FileUtil.getDirectoryName() + "Image/insurance/" + id + "car_travel.jpg";
            // 车船税
            if (imagePath != null && !imagePath.equals("")) {
                File file = new File(imagePath);
                if (file.exists()) {
                    // Sample size 4 decodes at a quarter of the width and height, one sixteenth of
                    // the pixels, which is enough for a preview.
                    options.inSampleSize = 4;
                    options.inPurgeable = true;
                    options.inInputShareable = true;
                    Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
                    iv_driving_license_front_pic.setVisibility(View.VISIBLE);
                    iv_driving_license_front_pic.setImageBitmap(bitmap);

                    car_travel_pic = imagePath;
                }
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btn_sure:
                // Blocks submission until initView or onActivityResult has set a picture.
                if (car_travel_pic == null || car_travel_pic.equals("")) {
                    showToast("请上传车船税发票照片");
                } else {
                    // 提交
                    insuracesUpdate();
                }
                break;
            case R.id.tv_take_photo:
                // A timestamp name gives each shot a new file.
                imageFileName = System.currentTimeMillis() + ".jpg";
                takePicutils.takePhoto(this, "insurance/", imageFileName);
                break;
            case R.id.tv_select_photo:
                takePicutils.selectPhoto();
                break;
            default:
                break;
        }
    }

    /**
     * Shows a progress dialog that a touch outside cannot close, builds the update URL, and runs
     * NetRequest on a new thread to keep network work off the main thread. It reports through
     * myHandler with code 0 and the reply, or code 1 on failure.
     */
    private void insuracesUpdate() {
        // 提交道后台
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("正在提交...");
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();
        url = insure_update_url + id + "/update";

        new Thread() {
            @Override
            public void run() {
                try {
                    String returnmsg = NetRequest.postInsurancedata(PostVehiclePicActivity.this, url, id,
                            PostVehiclePicActivity.POST_VEHICLE, car_travel_pic, "");
                    // A null reply is treated the same as a network failure.
                    if (returnmsg != null) {
                        Message msg = new Message();
                        msg.what = 0;
                        msg.obj = returnmsg;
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

    // 处理activity的返回
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case TAKE_PICTURE:
                if (resultCode != RESULT_OK) { // 此处的 RESULT_OK 是系统自定义得一个常量
                    return;
                }
                // Rebuilds the path where the camera was asked to write imageFileName.
                car_driving_license_original = FileUtil.getDirectoryName() + "Image/insurance/" + imageFileName;

                File file = new File(car_driving_license_original);
                if (file.exists()) {
                    options.inSampleSize = 4;
                    options.inPurgeable = true;
                    options.inInputShareable = true;
                    Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
                    iv_driving_license_front_pic.setVisibility(View.VISIBLE);
                    iv_driving_license_front_pic.setImageBitmap(bitmap);
                }

                // Fixed per-id target, so every new photo overwrites the previous saved copy.
                String imagePath = FileUtil.getDirectoryName() + "Image/insurance/" + id + "car_travel.jpg";
                // Remote URLs are skipped; only local files are downscaled and saved.
                if (!car_driving_license_original.contains("http://")) {
                    // Decoded with 1000 by 1000 limits before saving. If decoding returns null,
                    // car_travel_pic keeps its previous value.
                    Bitmap TravelImage = PictureUtils.decodeFile(car_driving_license_original, 1000, 1000);
                    if (TravelImage != null) {
                        car_travel_pic = PictureUtils.saveBitmap(TravelImage, imagePath);
                    }
                }
                break;

            // 选择照片的返回
            case CHOOSE_PICTURE:
                if (data != null && resultCode == RESULT_OK) {
                    // 获得图片的uri
                    Uri uri = data.getData();
                    // Turns the gallery content Uri into a file path; without a path nothing
                    // changes.
                    selectPicname = TakePictureUtils.getPath(this, uri);
                    if (selectPicname == null) {
                        break;
                    }
                    try {
                        // Gallery previews decode at half size, a quarter of the pixels.
                        options.inSampleSize = 2;
                        options.inPurgeable = true;
                        options.inInputShareable = true;
                        Bitmap bitmap = BitmapFactory.decodeFile(selectPicname, options);
                        // Set only after decoding returns without an exception, so the field keeps
                        // its old path if decoding throws.
                        car_driving_license_original = selectPicname;
                        // 将图片显示在相应的ImageView中
                        iv_driving_license_front_pic.setVisibility(View.VISIBLE);
                        iv_driving_license_front_pic.setImageBitmap(bitmap);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    // Same per-id file as the camera branch, so the picture chosen last is the one
                    // submitted.
                    String imagePath1 = FileUtil.getDirectoryName() + "Image/insurance/" + id + "car_travel.jpg";

                    if (!selectPicname.contains("http://")) {
                        Bitmap TravelImage = PictureUtils.decodeFile(selectPicname, 1000, 1000);
                        if (TravelImage != null) {
                            car_travel_pic = PictureUtils.saveBitmap(TravelImage, imagePath1);
                        }
                    }

                }
                break;

        }
    }
}
