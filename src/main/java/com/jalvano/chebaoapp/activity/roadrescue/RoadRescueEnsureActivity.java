/*
 * Shows the staff member on a finished road-rescue order, passed in as the serializable orderData
 * extra. Each way out calls backExit: the back button, the commit text and the hardware back key.
 * backExit sends the updateUi broadcast before finishing, so listeners can refresh. If the extra
 * is absent, the labels stay as laid out and the commit text gets no click listener.
 */
package com.jalvano.chebaoapp.activity.roadrescue;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.base.BaseActivity;
import com.jalvano.chebaoapp.model.RescueOrderData;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 			确认提交服务提供
 *
 */
public class RoadRescueEnsureActivity extends BaseActivity implements View.OnClickListener{
	
	@ViewInject(R.id.top_title)
	private TextView tv_title;
	@ViewInject(R.id.back)
	private Button btn_back;
	@ViewInject(R.id.iv_staff_avatar)
	private ImageView iv_staff_avatar;//维修员头像
	@ViewInject(R.id.tv_staff_name)
	private TextView tv_staff_name;//维修员名称
	@ViewInject(R.id.tv_staff_number)
	private TextView tv_staff_number;//工号
	@ViewInject(R.id.tv_commit)
	private TextView tv_commit;//完成并提交
	
	private RescueOrderData mRescueOrderData;//道路救援订单信息

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_roadrescue_ensure);
		ViewUtils.inject(this);
		
		// Null when the extra is missing; initView checks before use.
		mRescueOrderData = (RescueOrderData)getIntent().getSerializableExtra("orderData");
		
		initView();
	}
	
	private void initView() {
		tv_title.setText("完成订单");
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(this);
		if (mRescueOrderData != null){
			ImageLoader.getInstance().displayImage(mRescueOrderData.staff_avatar,iv_staff_avatar);
			tv_staff_name.setText(mRescueOrderData.staff_name);
			// The job-number label is filled only for a non-null, non-empty number; otherwise it
			// keeps its layout text.
			if (mRescueOrderData.staff_job_number != null && !mRescueOrderData.staff_job_number.equals("")){
				tv_staff_name.setText(mRescueOrderData.staff_name);
				tv_staff_number.setText("工号：" + mRescueOrderData.staff_job_number);
			}
			tv_commit.setOnClickListener(this);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.back:
				backExit();
				break;
			case R.id.tv_commit:
				backExit();
				break;
			default:
				break;
		}
	}
	
	/**
	 * 返回页面
	 * @param event 事件
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// Acting only on ACTION_DOWN makes one press call backExit once, though each press
			// delivers a down and an up event.
			if(event.getAction() == KeyEvent.ACTION_DOWN) {
				backExit();
			}
		}
		
		return super.dispatchKeyEvent(event);
	}
	
	private void backExit(){
		Intent intent = new Intent();
		//只发送特定广播
		intent.setAction("updateUi");
		// The broadcast goes out before finish, so receivers are told while this screen closes.
		sendBroadcast(intent);
		finish();
	}
	
}
