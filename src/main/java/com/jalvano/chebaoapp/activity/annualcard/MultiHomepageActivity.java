/*
 * Shows the annual-card recommendations for one of the user's cars and records which
 * recommendation is chosen before moving to the next screen. The car id, plate and logo arrive as
 * intent extras, fill the header and are sent with the recommendation request. Items returned by
 * the server fill a shared list that the adapter displays. The first item is preselected, and list
 * taps change the selection. The "modifyCar" broadcast and EventBus car events update the current
 * car. The check button forwards the selection and car details to MultiSelectedActivity.
 */
package com.jalvano.chebaoapp.activity.annualcard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.common.CarListActivity;
import com.jalvano.chebaoapp.adapter.MultiRecommendAdapter;
import com.jalvano.chebaoapp.base.BaseActivity;
import com.jalvano.chebaoapp.model.AnnualcardRecommendData;
import com.jalvano.chebaoapp.model.AnnualcardRecommendType;
import com.jalvano.chebaoapp.model.MyCarListData;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.view.LoadingDialog;
import com.jalvano.chebaoapp.view.MyListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MultiHomepageActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.top_title)
	private TextView tv_title;
	@ViewInject(R.id.back)
	private Button btn_back;
	@ViewInject(R.id.listview)
	private MyListView mListView;
	@ViewInject(R.id.tv_check)
	private TextView tv_check;
	@ViewInject(R.id.ll_select_car)
	private LinearLayout ll_select_car;
	@ViewInject(R.id.tv_car_license)
	private TextView tv_car_license;
	@ViewInject(R.id.iv_car_logo)
	private ImageView iv_car_logo;
	
	
	private Request mRequest;
	private MultiRecommendAdapter mAdapter;
	private LoadingDialog defineProgressDialog;
	
	private String annualcard_recommend_url = "";
	/**
	 * Sent unchanged as a request parameter in every recommendation request.
	 */
	private int type = 2;
	/**
	 * One list instance is shared with the adapter, so it is refilled in place instead of
	 * replaced.
	 */
	private List<AnnualcardRecommendData> recommendDataList = new ArrayList<AnnualcardRecommendData>();
	/**
	 * Holds the id of the selected item, starting as the first item and later the tapped one. It
	 * stays empty until a non-empty response arrives.
	 */
	private String annualcard_recommend_id = "";
	
	/**
	 * Built as name plus drive_distance_label, so a name "A" with label "B" gives "AB".
	 */
	private String useCarType = "";//使用车型
	
	private String jekun_user_car_id = "";
	private String car_license = "";
	private String car_logo = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_multy_homepage);
		ViewUtils.inject(this);
		// These extras seed both the header views and the request, so they must be read before
		// initView runs.
		jekun_user_car_id = getIntent().getStringExtra("jekun_user_car_id");
		car_license = getIntent().getStringExtra("car_license");
		car_logo = getIntent().getStringExtra("car_logo");
		
		registerBroadcast();
		initView();
		// EventBus rejects a second registration of the same subscriber, so the check keeps a
		// repeated call harmless.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		
	}

	private BroadcastReceiver MyReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("modifyCar".equals(intent.getAction())) {
				MyCarListData myCardata = (MyCarListData) intent.getSerializableExtra("myCardata");
				if (myCardata != null) {
					// Only a change to the car shown here is applied, and only the plate text is
					// redrawn in this path.
					if(jekun_user_car_id.equals(myCardata.id)){
						jekun_user_car_id = myCardata.id;
						car_license = myCardata.license_province + myCardata.license_letter + myCardata.car_license;
						car_logo = myCardata.car_brand_logo;
						tv_car_license.setText(car_license);
					}
				}
			}
		}
	};
	
	/**注册广播*/
    private void registerBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("modifyCar"); 
        // Registered once per instance and paired with the unregister call in onDestroy.
        registerReceiver(MyReceiver, filter);        
    }
	
    /**
     * 控件初始化
     * */
	private void initView() {
		
		// The URL is built before the request that uses it is started a few lines below.
		annualcard_recommend_url = CustomConfig.getServerip2() + "/v2/annual-card-recommend";
		
		tv_title.setText("用车信息");
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(this);
		tv_check.setOnClickListener(this);
		ll_select_car.setOnClickListener(this);
		
		ImageLoader.getInstance().displayImage(car_logo, iv_car_logo);
        tv_car_license.setText(car_license);
		
		mAdapter = new MultiRecommendAdapter(this, recommendDataList);
		mListView.setAdapter(mAdapter);
		// Matches the first item, which the response handler makes the selected one.
		mAdapter.setPosition(0);
		View footer = View.inflate(this, R.layout.layout_listview_footer_tv, null);
		mListView.addFooterView(footer);
		requestAnnualcardRecommand();
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped row is highlighted even when no data item is found.
				mAdapter.setPosition(position);
				mAdapter.notifyDataSetChanged();
				AnnualcardRecommendData data = (AnnualcardRecommendData) parent
						.getAdapter().getItem(position);
				// A tap on the footer gives a null item, so the previous id and car type stay in
				// place.
				if (data != null) {
					annualcard_recommend_id = data.id;
					useCarType = data.name + data.drive_distance_label;
				}
			}

		});
	}
	
	/**
	 * 服务器请求数据:
	 * */
	private void requestAnnualcardRecommand() {
		// The dialog is dismissed by both listeners, so it closes on success and on failure.
		defineProgressDialog = LoadingDialog.show(this, "加载中...", true, null);
		mRequest = NetRequest.annualcardRecommand(this,
				annualcard_recommend_url, type, jekun_user_car_id,
				new Response.Listener<AnnualcardRecommendType>() {

					@Override
					public void onResponse(AnnualcardRecommendType response) {
						defineProgressDialog.dismiss();
						// When the response has no items, the old list and selection are kept.
						if (response.success.equals("true")) {
							List<AnnualcardRecommendData> data = response.data;
							if (data != null && data.size() > 0) {
								// Clear then addAll keeps the adapter's list reference valid;
								// assigning a new list would leave the adapter showing the old
								// one.
								recommendDataList.clear();
								recommendDataList.addAll(data);
								useCarType = recommendDataList.get(0).name + recommendDataList.get(0).drive_distance_label;
								annualcard_recommend_id = recommendDataList.get(0).id;
								mAdapter.notifyDataSetChanged();
							}

						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						defineProgressDialog.dismiss();
						Toast.makeText(MultiHomepageActivity.this,getResources().getString(R.string.request_error),Toast.LENGTH_SHORT).show();
					}
				}, AnnualcardRecommendType.class);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back:	
			finish();
			break;
		case R.id.ll_select_car:
			Intent switchCar = new Intent(MultiHomepageActivity.this, CarListActivity.class);
		    // Passes the current car id so the car list can be opened with that car in context.
		    switchCar.putExtra("tag", 4);
		    switchCar.putExtra("jekun_user_car_id", jekun_user_car_id);
		    startActivity(switchCar);
		    overridePendingTransition(R.anim.push_up_in,R.anim.push_down_in);
			break;
		case R.id.tv_check:
			Intent intent = new Intent(this, MultiSelectedActivity.class);
			// Sends the first or last tapped recommendation. Before a response arrives, both this
			// and the id are empty strings.
			intent.putExtra("type", useCarType);
			intent.putExtra("annualcard_recommend_id",annualcard_recommend_id);
			intent.putExtra("car_license",car_license);
			intent.putExtra("car_logo",car_logo);
			intent.putExtra("jekun_user_car_id",jekun_user_car_id);
			Log.d("这是什么",useCarType);
			Log.d("这是什么2",annualcard_recommend_id);
			startActivity(intent);
			break;
		}
	}
	
	/**
	 * 车辆管理中增,改(删除)车牌后，更新UI。
	 */
	public void onEvent(MyCarListData myCardata) {
		if(myCardata != null){
			// Type 1 applies to the car shown here only, and it refreshes both the plate text and
			// the logo image.
			if(myCardata.operator_type == 1){
				if(jekun_user_car_id.equals(myCardata.id)){
					jekun_user_car_id = myCardata.id;
					car_license = myCardata.license_province + myCardata.license_letter + myCardata.car_license;
					car_logo = myCardata.car_brand_logo;
					tv_car_license.setText(car_license);
					ImageLoader.getInstance().displayImage(car_logo, iv_car_logo);
				}
			}else if(myCardata.operator_type == 2){
				// The event carries the new default; oldCarId is the deleted car. Only the id is
				// cleared; the old plate and logo stay on screen.
				if(jekun_user_car_id.equals(myCardata.oldCarId)){
					jekun_user_car_id = "";
				}
			}else if(myCardata.operator_type == 3){
				if (myCardata != null) {
					jekun_user_car_id = myCardata.id;
					car_license = myCardata.license_province + myCardata.license_letter + myCardata.car_license;
					car_logo = myCardata.car_brand_logo;
					tv_car_license.setText(car_license);
					ImageLoader.getInstance().displayImage(car_logo, iv_car_logo);
				}
			}else if(myCardata.operator_type == 4){
				jekun_user_car_id = "";
			}
		}
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling tells Volley not to deliver the listeners, so no callback runs after the
		// activity is gone.
		if(mRequest != null){
			mRequest.cancel();
		}
		unregisterReceiver(MyReceiver);
		EventBus.getDefault().unregister(this);
	}


}
