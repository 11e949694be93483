/*
 * Shows the outcome of a submitted application: plate, total, store name and a package name and
 * notice that depend on the tag. For ticket orders, the notice also depends on the ticket-bought
 * flag. The screen sends "finish" broadcasts from the back button, the back key and the
 * service-notes link. The service-notes link also sends "finishComissionActivity" and opens
 * CarServiceNoteActivity on the tab matching the order type.
 */
package com.jalvano.chebaoapp.activty.service;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.base.BaseActivity;
import com.jalvano.chebaoapp.activty.my.AnnualpassFragment;
import com.jalvano.chebaoapp.activty.my.CarServiceNoteActivity;
import com.jalvano.chebaoapp.activty.my.VehicleTaxesFragment;
import com.jalvano.chebaoapp.model.VehicleTaxesData;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

/**
 * 车船税申请结果
 */
public class TravelTaxesResultActivity extends BaseActivity implements
		OnClickListener {

	@ViewInject(R.id.top_title)
	private TextView titleText;
	@ViewInject(R.id.back)
	private Button backButton;
	@ViewInject(R.id.tv1)
	private TextView firstText;
	@ViewInject(R.id.tv_share)
	private TextView shareText;
	@ViewInject(R.id.tv_service_notes)
	private TextView serviceNotesText;
	@ViewInject(R.id.tv_car)
	private TextView carText;
	@ViewInject(R.id.tv_total_money)
	private TextView totalMoneyText;
	@ViewInject(R.id.tv_package_name)	
	private TextView packageNameText;
	@ViewInject(R.id.tv_store)
	private TextView storeText;
	@ViewInject(R.id.ll_price)
	private LinearLayout priceLayout;
    @ViewInject(R.id.tv2)
    private TextView noticeText;

	private VehicleTaxesData vehicleData;
	private String licensePlate = "";
	private String totalMoney = "";
	private int tag = -1;
	/**
	 * Same value as TravelTaxesHandleActivity.TAG_TAX, so a tag passed on from that screen selects
	 * the tax texts.
	 */
	public static final int TAG_TAX = 0;
	private String storeName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_traveltaxes_result);
		ViewUtils.inject(this);
        tag = getIntent().getIntExtra("tag", -1);
        vehicleData = (VehicleTaxesData) getIntent().getSerializableExtra("VehicleData");
        // Comes from the store label of the handle screen, whether chosen there or preselected.
        storeName = getIntent().getStringExtra("store_name");

		if (vehicleData != null) {
            licensePlate = vehicleData.jekun_user_car_license;
            totalMoney = vehicleData.money_total;
		}
		updateViews();

	}

    @SuppressLint("NewApi")
	private void updateViews() {
        // Black at alpha 61 of 255 gives a faint grey notice text.
        noticeText.setTextColor(Color.argb(61, 0, 0, 0));

        titleText.setText("结果");

        carText.setText(licensePlate);
        totalMoneyText.setText(totalMoney);
        storeText.setText(storeName);
		// A tag other than the two known values leaves the package name and notice as the layout
		// defines them.
		if(tag==TAG_TAX){
			packageNameText.setText("代缴车船税");
			noticeText.setText("系统会24小时内审核受理,请耐心等待!");
		}else if(tag==TravelTaxesHandleActivity.TAG_TICKET){
			packageNameText.setText("代缴年票");

            if (vehicleData != null) {
                // 0 means no annual ticket has been bought, so the user must bring the original
                // licence to the store; any other value gets the review-within-24-hours notice.
                if (vehicleData.jekun_user_car_has_bought_annual_ticket == 0) {
                    noticeText.setText("您需要携带行驶证原件到门店办理");
                } else {
                    noticeText.setText("系统会24小时内审核受理,请耐心等待!");
                }
            }
		}
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		shareText.setOnClickListener(this);
		serviceNotesText.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_service_notes:
            // The two close broadcasts go out before the notes screen starts, so listening screens
            // can close behind it.
            Intent broadcastFinishIntent = new Intent();
            broadcastFinishIntent.setAction("finish");
            sendBroadcast(broadcastFinishIntent);
			Intent broadcastIntent = new Intent();
			broadcastIntent.setAction("finishComissionActivity");
			sendBroadcast(broadcastIntent);
            Intent intent = new Intent(TravelTaxesResultActivity.this,
					CarServiceNoteActivity.class);
			// The tab index sent differs by type, 2 for tax and 1 for ticket; any other tag sends
			// the broadcasts but opens nothing.
			if(tag==TAG_TAX){
			    intent.putExtra("tag", VehicleTaxesFragment.TAG);
                intent.putExtra("index",2);
                startActivity(intent);
			} else if(tag==TravelTaxesHandleActivity.TAG_TICKET){
			    intent.putExtra("tag", AnnualpassFragment.TAG);
                intent.putExtra("index", 1);
				startActivity(intent);
			}
			break;
		case R.id.back:
			// The back button only broadcasts "finish" and does not call finish() here.
			Intent intent1 = new Intent();
			intent1.setAction("finish");
			sendBroadcast(intent1);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 统计时长
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 统计页面
		MobclickAgent.onPause(this);	
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Reacts only to the release of the back key, so one press sends one broadcast; the event
		// still goes on to the default handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_UP) {
			Intent intent = new Intent();
			intent.setAction("finish");
			sendBroadcast(intent);
			return super.dispatchKeyEvent(event);
		}
		return super.dispatchKeyEvent(event);
	}

}
