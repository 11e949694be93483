/*
 * Confirms the annual card packages picked on the previous screen before paying. onCreate reads
 * the categories and car details from the intent, keeps only the packages with a count set, then
 * shows them with their summed price. The pay button hands these packages, the car details and the
 * displayed total to Card_PaymentActivity. A receiver registered in onCreate and unregistered in
 * onDestroy closes the screen when "finishAnnualcard" is broadcast.
 */
package com.jalvano.chebaoapp.activty.annualcard;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.adapter.AnnualCardPackageAdapter;
import com.jalvano.chebaoapp.model.AnnualCardCategoriesData;
import com.jalvano.chebaoapp.model.AnnualCardPackage;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class Card_ConfirmOrderActivity extends Activity implements View.OnClickListener {

	@ViewInject(R.id.top_title)
	private TextView titleView;
	@ViewInject(R.id.back)
	private Button backButton;
	@ViewInject(R.id.card_confirm_order_lv)
	private ListView listView;
	@ViewInject(R.id.tv_total_money)
	private TextView totalMoneyView;
	@ViewInject(R.id.btn_handle)
	private Button payButton;
	
	private AnnualCardPackageAdapter adapter;
	private List<AnnualCardCategoriesData> categories ;
	private List<AnnualCardPackage> selectedPackages = new ArrayList<AnnualCardPackage>();
	private String carId = "";
	private String carLicense = "";
	private String carLogo = "";
	private String packageIds = "";
	
	/**
	 * Built at field initialization with a reference to this activity, so it can finish the screen
	 * when the broadcast arrives.
	 */
	private BroadcastReceiver finishReceiver = new FinishAnnualcardReceiver2(Card_ConfirmOrderActivity.this) ;
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card_confirm_order);
		ViewUtils.inject(this);
		// The loops below read this list without a null check, so callers must supply the "list"
		// extra.
		categories = (List<AnnualCardCategoriesData>) getIntent().getSerializableExtra("list");
		carId = getIntent().getStringExtra("jekun_user_car_id");
		carLicense = getIntent().getStringExtra("car_license");
		carLogo = getIntent().getStringExtra("car_logo");
		for (int i = 0; i < categories.size(); i++) {
			for (int j = 0; j < categories.get(i).packages.size(); j++) {
				// A package counts as chosen only if its count is not null, not empty and not "0".
				// For counts "2", "0" and "", only the first package is kept.
				if(categories.get(i).packages.get(j).user_select_number==null||categories.get(i).packages.get(j).user_select_number.equals("")||categories.get(i).packages.get(j).user_select_number.equals("0")){
					continue;
				}
				selectedPackages.add(categories.get(i).packages.get(j));
			}
		}
		// Registered once per create and matched by the unregister in onDestroy.
		registerFinishReceiver();
		initView();
	}

	private void initView() {
		titleView.setText("确认年卡服务");
		updateTotalPrice(selectedPackages);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		payButton.setOnClickListener(this);
		// Joins ids with commas and no trailing comma: ids 5, 7, 9 give "5,7,9". An empty
		// selection leaves the string "".
		for (int i = 0; i < selectedPackages.size(); i++) {
			if(i<selectedPackages.size()-1){
				  packageIds+=selectedPackages.get(i).id+",";
			}else{
				  packageIds+=selectedPackages.get(i).id;
			}
		}
	
		// The adapter is given the filtered list, so only chosen packages appear.
		adapter = new AnnualCardPackageAdapter(this,selectedPackages);
		listView.setAdapter(adapter);
	}

	private void registerFinishReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("finishAnnualcard");
		registerReceiver(finishReceiver, filter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.btn_handle:
			
			Intent intent = new Intent(Card_ConfirmOrderActivity.this,Card_PaymentActivity.class);
			intent.putExtra("jekun_user_car_id", carId);  
			intent.putExtra("packages", (Serializable)selectedPackages);  
            intent.putExtra("car_license", carLicense);  
            intent.putExtra("car_logo", carLogo);
            // The total is passed as the formatted text shown on screen, such as "12.50", not as a
            // number.
            intent.putExtra("total_money",totalMoneyView.getText().toString());
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Adds up each package's getTotalprice and shows the sum with two decimals: 10.5 plus 2
	 * displays "12.50", and an empty list displays "0.00".
	 */
	public void updateTotalPrice(List<AnnualCardPackage> selectedPackages){
    	float totalPrice = 0f;
    	for (AnnualCardPackage item : selectedPackages) {
    		totalPrice+=item.getTotalprice();
			
		}
        DecimalFormat df=new DecimalFormat();
         String style="#0.00";//定义要显示的数字的格式
       df.applyPattern(style);// 将格式应用于格式化器
    		
    	totalMoneyView.setText(df.format(totalPrice));
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(finishReceiver);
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
	

	/** Closes this screen on "finishAnnualcard" (the order is placed or left). */
	private class FinishAnnualcardReceiver2 extends BroadcastReceiver {
		private final Card_ConfirmOrderActivity activity;

		FinishAnnualcardReceiver2(Card_ConfirmOrderActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			activity.finish();
		}
	}
}
