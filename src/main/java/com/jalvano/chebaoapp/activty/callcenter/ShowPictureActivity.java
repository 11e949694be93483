package com.jalvano.chebaoapp.activty.callcenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.jalvano.chebaoapp.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

public class ShowPictureActivity extends Activity implements OnClickListener {
	
	@ViewInject(R.id.iv_show_pic)
	private ImageView iv_show_pic;
	private Bitmap bitmap;
	private DisplayImageOptions options = DisplayImageOptions.createSimple();
	
	private String picPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_pic);
		ViewUtils.inject(this);
		loadPicture();
	}
	
	private void loadPicture() {
		iv_show_pic.setOnClickListener(this);
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// Decodes at a quarter of each dimension, so a 4000×3000 photo becomes 1000×750 and uses
		// one sixteenth of the pixels.
		opt.inSampleSize = 4;
		opt.inPurgeable = true;//设置位图的内存中所分配释放。
		opt.inInputShareable = true;//设置解码器是否应该分享输入数据引用除非对系统资源紧张
		Intent intent = getIntent();
		picPath = intent.getStringExtra("picPath");
		// This is a substring match, not a prefix check.
		if (picPath.contains("http://")) {
			ImageLoader.getInstance().displayImage(picPath, iv_show_pic, options);
		} else {
			bitmap = BitmapFactory.decodeFile(picPath, opt);
			iv_show_pic.setImageBitmap(bitmap);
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
	public void onClick(View v) {
		switch (v.getId()) {
		// The image fills the screen, so a tap anywhere on it closes the viewer.
		case R.id.iv_show_pic:
			finish();
			break;
		default:
			break;
		}
	}

}
