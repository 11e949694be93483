/*
 * Shows the outcome of a submitted annual-inspection or remote-authorization request, built only
 * from the intent extras store, car_license, tag, province and city. A tag of 0 selects the
 * annual-inspection wording. Any other value, including the -1 default when the extra is missing,
 * selects the 年审异地委托书 wording and shows the province and city. Every way out broadcasts finish for
 * screens listening on that action. The service-notes link also broadcasts
 * finishComissionActivity, which CommissionActivity registers for, and then opens
 * CarServiceNoteActivity.
 */
package com.jalvano.chebaoapp.activty.service;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activty.my.AnnualVerificationFragment;
import com.jalvano.chebaoapp.activty.my.CarServiceNoteActivity;
import com.jalvano.chebaoapp.activty.my.ProxyFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

@SuppressLint("NewApi")
public class AnnualVerifyResultActivity extends Activity implements View.OnClickListener {

	@ViewInject(R.id.top_title)
	private TextView topTitle;

	@ViewInject(R.id.back)
	private Button backButton;

	@ViewInject(R.id.tv1)
	private TextView instructionView;

	@ViewInject(R.id.tv2)
	private TextView tipView;

	@ViewInject(R.id.tv_store)
	private TextView storeView;

	@ViewInject(R.id.tv_car)
	private TextView carView;

	@ViewInject(R.id.tv_service_notes)
	private TextView serviceNotesView;

	@ViewInject(R.id.tv_package_name)
	private TextView packageNameView;

	@ViewInject(R.id.ll_weituo)
	private LinearLayout weituoLayout;

	@ViewInject(R.id.tv_weituo)
	private TextView weituoView;
	private String store = "";
	private String carLicense = "";
	private int tag = -1;// 完善资料0后，跳转年审页面，完善资料1后，跳转异地委托书页面
	private String province = "";
	private String city = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_annual_verify_result);
		ViewUtils.inject(this);
		// getStringExtra gives null for an absent extra, and string concatenation in initViews
		// then renders it as the text null.
		store = getIntent().getStringExtra("store");
		carLicense = getIntent().getStringExtra("car_license");
		tag = getIntent().getIntExtra("tag", -1);
		province = getIntent().getStringExtra("province");
		city = getIntent().getStringExtra("city");
		initViews();
	}

	private void initViews() {
		if (tag == 0) {
			packageNameView.setText("年审");
			weituoLayout.setVisibility(View.GONE);
			tipView.setText("您需要提前两天把车开到示例门店" + store + "进行检测");
		} else {
			packageNameView.setText("年审异地委托书");
			weituoView.setText(province + city);
			tipView.setText("请在5个工作日，带上相关资料到" + store + "办理");
		}
		topTitle.setText("结果");
		carView.setText(carLicense);
		storeView.setText(store);
		// An alpha of 61 out of 255 gives black at about 24% opacity, a faded hint shade.
		tipView.setTextColor(Color.argb(61, 0, 0, 0));
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		serviceNotesView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_service_notes:
			// Both broadcasts go out before the notes screen starts; finishComissionActivity makes
			// CommissionActivity finish itself, so that menu is not left behind the notes screen.
			Intent intent = new Intent();
			intent.setAction("finish");
			sendBroadcast(intent);

			Intent intent2 = new Intent();
			intent2.setAction("finishComissionActivity");
			sendBroadcast(intent2);

			Intent intent1 = new Intent(this, CarServiceNoteActivity.class);
			// AnnualVerificationFragment.TAG with index 3 goes with tag 0, and ProxyFragment.TAG
			// with index 4 with any other tag.
			if (tag == 0) {
				intent1.putExtra("tag", AnnualVerificationFragment.TAG);
				intent1.putExtra("index", 3);
				startActivity(intent1);
			} else {
				intent1.putExtra("tag", ProxyFragment.TAG);
				intent1.putExtra("index", 4);
				startActivity(intent1);
			}
			this.finish();
			break;
		case R.id.back:
			Intent intent3 = new Intent();
			intent3.setAction("finish");
			sendBroadcast(intent3);
			this.finish();
			break;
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
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the key-up of back sends the broadcast, so one press sends finish once rather than
		// for both down and up. The event then gets the default handling, which closes this
		// activity.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			Intent intent = new Intent();
			intent.setAction("finish");
			sendBroadcast(intent);
		}
		return super.dispatchKeyEvent(event);
	}

}
