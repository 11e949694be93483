/*
 * Lets the user supply one photo of the previous year's commercial insurance policy for the
 * insurance record given by the "id" extra, and submits it to the server. On start it shows either
 * the image URL passed in the intent or a compressed copy cached on disk for this id. Taking or
 * choosing a photo comes back through onActivityResult. There the raw image is shown and a
 * compressed copy is written to the per-id cache path, which becomes car_commerce_pic. The confirm
 * button posts car_commerce_pic on a worker thread. myHandler then parses the JSON reply on the UI
 * thread, broadcasts the returned data on success and finishes the activity one second later.
 */
package com.jalvano.chebaoapp.activity.insurance;

import android.annotation.SuppressLint;
import android.app.Activity;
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

public class PostBusinessInsurePicActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Request codes that onActivityResult switches on; a result with any other request code
     * reaches the default branch and is ignored.
     */
    private static final int TAKE_PICTURE = 0;
    private static final int CHOOSE_PICTURE = 1;

    @ViewInject(R.id.back)
    private Button btn_back;
    @ViewInject(R.id.iv_driving_license_front_pic)
    private RoundCornerImageView iv_driving_license_front_pic;
    @ViewInject(R.id.btn_sure)
    private Button btn_sure;
    @ViewInject(R.id.top_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_take_photo)
    private TextView tv_take_photo;
    @ViewInject(R.id.tv_select_photo)
    private TextView tv_select_photo;
    @ViewInject(R.id.tv_first_pic)
    private TextView tv_first_pic;

    private ProgressDialog mProgressDialog;
    private TakePictureUtils takePicutils;
    /**
     * Passed as the type argument of NetRequest.postInsurancedata to mark this upload.
     */
    public final static int POST_BUSINESS_INSURANCE = 4;
    private String INSURE_UPDATE_URL = "";
    /**
     * Starts as the previous image URL from the intent, then is overwritten with the raw local
     * path of each newly taken or chosen photo; only car_commerce_pic is submitted.
     */
    private String car_driving_license_original = "";
    private String id = "";
    /**
     * One Options instance is shared by every decode, so each branch sets inSampleSize again right
     * before decoding.
     */
    private BitmapFactory.Options options = new BitmapFactory.Options();
    private String url = "";
    private String selectPicname = "";
    /**
     * Value sent on confirm: a remote URL, the cached file path, or the newly saved compressed
     * path; while empty, submission is refused.
     */
    private String car_commerce_pic = "";
    private InsuranceUpdateType type;
    /**
     * Set just before the camera is launched and read back in onActivityResult to rebuild the
     * photo's path.
     */
    private String imageFileName = "";
    private DisplayImageOptions mOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_commerce_pic);
        ViewUtils.inject(this);
        takePicutils = new TakePictureUtils(this);
        // The record id keys both the upload URL and the cached file name.
        id = getIntent().getStringExtra("id");
        car_driving_license_original = getIntent().getStringExtra("pic_commerce_last_url");
        initView();
    }

    private void initView() {
        INSURE_UPDATE_URL = CustomConfig.getServerip()+"/insurances/";
        tv_title.setText("上传资料");
        tv_first_pic.setText("上年商业险保单");
        btn_back.setVisibility(View.VISIBLE);
        btn_back.setOnClickListener(this);
        btn_sure.setOnClickListener(this);
        tv_take_photo.setOnClickListener(this);
        tv_select_photo.setOnClickListener(this);

        mOptions = CustomImageOptions.getWholeOptions();

        // A non-empty URL from the caller wins; otherwise the compressed copy saved earlier for
        // this id is shown if it still exists.
        if(car_driving_license_original!=null&&!car_driving_license_original.equals("")){

            car_commerce_pic = car_driving_license_original;

            iv_driving_license_front_pic.setVisibility(View.VISIBLE);
            ImageUtil.displayImage(car_commerce_pic, iv_driving_license_front_pic, PostBusinessInsurePicActivity.this);
        }else {
            //获取上传的图片文件地址
            String frontpath = FileUtil.getDirectoryName()+"Image/insurance/"+id+"car_commerce_pic.jpg";
            if(frontpath!=null&&!frontpath.equals("")){
                File ffile = new File(frontpath);
                if(ffile.exists()){
                    // Sample size 4 decodes every fourth pixel per side, so a 4000x3000 photo
                    // becomes a 1000x750 bitmap for the preview.
                    options.inSampleSize = 4;
                    options.inPurgeable = true;
                    options.inInputShareable = true;

                    Bitmap bitmap = BitmapFactory.decodeFile(ffile.getPath(), options);

                    iv_driving_license_front_pic.setVisibility(View.VISIBLE);
                    iv_driving_license_front_pic.setImageBitmap(bitmap);
                    // Reusing the cached file means confirm can be pressed without picking a new
                    // photo.
                    car_commerce_pic = frontpath;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // This local id shadows the record id field only inside this method.
        int id = v.getId();
        switch (id) {
            case R.id.back:
                finish();
                break;
            case R.id.btn_sure:
                // Confirm does nothing but show a toast until some picture path is known.
                if(car_commerce_pic==null||car_commerce_pic.equals("")){
                    Toast.makeText(PostBusinessInsurePicActivity.this,"请上传车船税发票照片",Toast.LENGTH_SHORT).show();
                }else{
                    insuracesUpdate();
                    
                }
                break;
            case R.id.tv_select_photo:
                takePicutils.selectPhoto();
                break;
            case R.id.tv_take_photo:
                // A millisecond timestamp gives each capture its own file name, and
                // onActivityResult uses the same name to find the photo.
                imageFileName = System.currentTimeMillis() + ".jpg";
                takePicutils.takePhoto(PostBusinessInsurePicActivity.this, "insurance/",
                        imageFileName);
                break;
        }
    }

    private void insuracesUpdate() {
        // For example, with id 57 the URL becomes the server address plus "/insurances/57/update".
        url = INSURE_UPDATE_URL +id+"/update";
        // The request runs off the UI thread and reports back through myHandler: what 0 carries
        // the response string, what 1 means a null result or an encoding failure.
        new Thread() {
            public void run() {
                try {
                    String result = NetRequest.postInsurancedata(PostBusinessInsurePicActivity.this, url, id, POST_BUSINESS_INSURANCE, car_commerce_pic,"");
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

    @SuppressLint("HandlerLeak")
    Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                // Codes 0 and 2 share the same JSON handling.
                case 2:
                    String result = (String) msg.obj;

                    Gson gson = new Gson();
                    try {
                        // Malformed JSON is caught and turned into a null type, which leads to the
                        // generic error toast below.
                        type = gson.fromJson(result, InsuranceUpdateType.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                        type = null;
                    }
                    if(type == null || type.success == null){
                        Toast.makeText(PostBusinessInsurePicActivity.this, getResources().getString(R.string.request_error), Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // success is compared as the string "true", so any other value, including
                    // "TRUE", takes the failure branch.
                    if(type.success.equals("true")){

                        //上传成功，获取到最新的数据
                        InsuranceDetailData insuranceOrderdata = type.data;

                        Toast.makeText(PostBusinessInsurePicActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent();
                        intent.setAction("updateInsurancedata");
                        //将最新数据广播出去
                        intent.putExtra("insuranceOrderdata", insuranceOrderdata);
                        // Receivers registered for the "updateInsurancedata" action get the
                        // server's updated record in the "insuranceOrderdata" extra.
                        sendBroadcast(intent);

                        // The activity closes one second after the success toast and broadcast are
                        // issued.
                        myHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 1000);

                    }else{
                        Toast.makeText(PostBusinessInsurePicActivity.this, "提交失败", Toast.LENGTH_SHORT).show();

                        // The failure is reported through ErrorInfoManage with the server's
                        // message, this screen's name and the request path.
                        ErrorInfoManage.get(PostBusinessInsurePicActivity.this,"PostBusinessInsurePicActivity",type.data.message,"v1/insurances/"+id+"update","");
                    }
                    break;

                case 1:
                    // Null results and encoding failures from the worker thread end here.
                    Toast.makeText(PostBusinessInsurePicActivity.this, getResources().getString(R.string.request_error), Toast.LENGTH_SHORT).show();

                    break;
                case 3:

                    Toast.makeText(PostBusinessInsurePicActivity.this, getResources().getString(R.string.request_error), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);


        switch (requestCode) {
            case TAKE_PICTURE:
                // A cancelled capture returns early and keeps the previous preview and
                // car_commerce_pic.
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }
                // Rebuilds the photo's location from the same "insurance/" subfolder and file name
                // handed to takePhoto.
                car_driving_license_original = FileUtil.getDirectoryName()+"Image/insurance/"+imageFileName;
                //将图片进行显示
                File ffile = new File(car_driving_license_original);
                if(ffile.exists()){
                    options.inSampleSize = 4;
                    options.inPurgeable = true;
                    options.inInputShareable = true;

                    Bitmap bitmap = BitmapFactory.decodeFile(ffile.getPath(), options);

                    iv_driving_license_front_pic.setVisibility(View.VISIBLE);
                    iv_driving_license_front_pic.setImageBitmap(bitmap);
                }


                // The compressed copy always goes to one fixed path per id, replacing any earlier
                // copy; initView reads this same path on the next visit.
                String outPutPath = FileUtil.getDirectoryName()+"Image/insurance/"+id+"car_commerce_pic.jpg";
                if (!car_driving_license_original.contains("http://") ) {
                    //图片压缩
                    Bitmap bitmap = PictureUtils.decodeFile(car_driving_license_original, 1000, 1000);
                    if(bitmap!=null){
                        String path = PictureUtils.saveBitmap(bitmap,outPutPath);
                        car_commerce_pic = path;
                    }
                }

                break;
            case CHOOSE_PICTURE:
                // A gallery result without data, or one that was not RESULT_OK, leaves the current
                // picture unchanged.
                if (data == null) {
                    return;
                }
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }
                Uri imageuri = data.getData();
                // The returned content Uri is resolved to a file path; if it cannot be resolved,
                // nothing else in this branch runs.
                selectPicname = TakePictureUtils.getPath(PostBusinessInsurePicActivity.this, imageuri);
                if (selectPicname == null) {
                    return;
                }
                try {

                    // Gallery images are decoded at half size per side for the preview, which is
                    // finer than the camera branch's quarter size.
                    options.inSampleSize = 2;
                    options.inPurgeable = true;
                    options.inInputShareable = true;

                    Bitmap bitmap = BitmapFactory.decodeFile(selectPicname, options);

                    car_driving_license_original = selectPicname;

                    iv_driving_license_front_pic.setVisibility(View.VISIBLE);
                    iv_driving_license_front_pic.setImageBitmap(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The same per-id output path as the camera branch, so whichever photo was
                // supplied last is the one cached and submitted.
                String outPutPath2 = FileUtil.getDirectoryName()+"Image/insurance/"+id+"car_commerce_pic.jpg";
                if (!selectPicname.contains("http://") ) {
                    //图片压缩
                    Bitmap bitmap2 = PictureUtils.decodeFile(selectPicname, 1000, 1000);
                    if(bitmap2!=null){
                        String path = PictureUtils.saveBitmap(bitmap2,outPutPath2);
                        car_commerce_pic = path;
                    }
                }
                break;
            default:
                break;
        }
    }
}
