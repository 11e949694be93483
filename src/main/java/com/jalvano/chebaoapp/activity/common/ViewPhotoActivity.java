/*
 * Shows one photo passed in by intent, either a remote URL loaded by Glide into a plain ImageView
 * or a local path shown in a zoomable SubsamplingScaleImageView. Unless the caller hides it, a
 * delete action asks for confirmation and then finishes with the image path and a delete flag in
 * the result.
 */
package com.jalvano.chebaoapp.activity.common;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.library.Info;
import com.bumptech.glide.Glide;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.base.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class ViewPhotoActivity extends BaseActivity {

    @ViewInject(R.id.back)
    private Button btn_back;
    @ViewInject(R.id.top_title)
    private TextView tv_title;

    @ViewInject(R.id.tv_right2)
    private TextView tvRight;

    @ViewInject(R.id.btn_right)
    private Button btn_right;

    @ViewInject(R.id.iv_remote)
    private ImageView ivRemote;

    /**
     * Not injected; initViews assigns it, so initImage must run after initViews.
     */
    private SubsamplingScaleImageView imageView; // 可缩放的图片

    private Info mInfo;

    private String imagePath = "";
    /**
     * Read by initViews, so getIntentInfo must run first.
     */
    private boolean isHideDel = false; // 是否隐藏删除键，默认显示删除按钮

    // 判断图片是否是远程图片
    private boolean isRemoteUrl = false;
    private String remoteUrl = "";

    /**
     * Result code sent back on delete; callers must compare against 100001, not RESULT_OK.
     */
    private static int kViewPhotoCode = 100001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_photo);
        ViewUtils.inject(this);
        getIntentInfo();
        initViews();
        initImage(); // 载入图片
    }

    // 获取上一个界面传过来的数据
    private void getIntentInfo() {
        isHideDel = getIntent().getBooleanExtra("is_hide_del", false);
        isRemoteUrl = getIntent().getBooleanExtra("is_remote_url", false);

        // The same "image_path" extra fills only one of the two fields; the other keeps "".
        if(isRemoteUrl){
            remoteUrl = getIntent().getStringExtra("image_path");
        } else {
            imagePath = getIntent().getStringExtra("image_path");
        }

        Log.d("将要显示的图片是", imagePath);
    }

    private void initImage() {

        // Both views are hidden first, then at most one is shown, chosen by isRemoteUrl and a
        // non-empty path.
        ivRemote.setVisibility(View.GONE);
        imageView.setVisibility(View.GONE);

        if(remoteUrl != null && !remoteUrl.equals("") && isRemoteUrl){
            ivRemote.setVisibility(View.VISIBLE);
            Glide.with(this).load(remoteUrl).into(ivRemote);
        }

        if(imagePath != null && !imagePath.equals("") && !isRemoteUrl){
            imageView.setVisibility(View.VISIBLE);
            imageView.setImage(ImageSource.uri(imagePath));
        }
    }

    private void initViews() {
        btn_back.setVisibility(View.VISIBLE);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewPhotoActivity.this.finish();
            }
        });

        if(!isHideDel){
            tvRight.setVisibility(View.VISIBLE);
            tvRight.setText("删除");
            tvRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShowChoise();
                }
            });
        }

        tv_title.setText("照片");
        imageView = (SubsamplingScaleImageView) findViewById(R.id.iv_main);
    }

    private void ShowChoise() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, 0);
        alertDialog.setTitle("是否删除该照片");

        String[] itemStrings = new String[]{"是", "取消"};
        alertDialog.setItems(itemStrings, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Index 0 is "是"; choosing "取消" only closes the list dialog.
                if (which == 0) {
                    onDeletePicSelected();
                }
            }
        });

        alertDialog.show();
    }

    private void onDeletePicSelected() {
        Intent intent = getIntent();
        // Returns the launching intent with the extras added; for a remote image imagePath is
        // still "", so pic_path is empty.
        intent.putExtra("pic_path", imagePath);
        intent.putExtra("is_delete_pic", true);
        setResult(kViewPhotoCode, intent);
        finish();
    }

    private void saveRemoteUrlToLocal() {

    }
}
