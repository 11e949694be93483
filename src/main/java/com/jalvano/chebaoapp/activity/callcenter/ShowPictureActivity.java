package com.jalvano.chebaoapp.activity.callcenter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.base.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ShowPictureActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.iv_show_pic)
    private ImageView iv_show;
    private DisplayImageOptions mOption = DisplayImageOptions.createSimple();
    private String picPath = "";
    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_pic);
        // Fills the @ViewInject fields such as iv_show. It must run after setContentView and
        // before initView uses the view.
        ViewUtils.inject(this);
        initView();
    }

    private void initView() {
        iv_show.setOnClickListener(this);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes at a quarter of the width and height, the same as the chat list does for local
        // images.
        options.inSampleSize = 4;
        options.inPurgeable = true;
        options.inInputShareable = true;
        picPath = getIntent().getStringExtra("picPath");
        if (picPath != null && !picPath.equals("") && picPath.contains("http://")) {
            ImageLoader.getInstance().displayImage(picPath, iv_show, mOption);
        } else {
            bitmap = BitmapFactory.decodeFile(picPath, options);
            iv_show.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the picture finishes the activity and returns to the chat.
            case R.id.iv_show_pic: //返回
                finish();
                break;
        }
    }
}
