/*
 * Lists the car models for one series and year chosen earlier, fetched from "/car-models", so that
 * one can be picked. initViews reads the "serie_id", "years" and "car_logo" extras, builds the
 * adapter over models and calls loadModels, whose listeners receive this activity. onStop cancels
 * the pending request. onRestart reloads when that request was cancelled before any reply arrived,
 * so coming back to the screen resumes an interrupted load.
 */
package com.jalvano.chebaoapp.activty.homepage.appointment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.adapter.CarModelsAdapter;
import com.jalvano.chebaoapp.model.CarModelsData;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.view.DefineProgressDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择车型
 *
 *
 */
public class SelectCarModelsActivity extends Activity implements View.OnClickListener{
	@ViewInject(R.id.top_title)
	private TextView titleView;
	@ViewInject(R.id.back)
	private Button backButton;
	@ViewInject(R.id.select_car_year_lv)
	private ListView listView;
	
	com.jalvano.chebaoapp.adapter.CarModelsAdapter adapter;
	
	/**
	 * Backing list of the adapter.
	 */
	List<CarModelsData> models = new ArrayList<CarModelsData>();
	private String serieId = "";
	private String years = "";
	String carLogo = "";
	
	/** 请求 */
	private Request request;
	
	/** 网络请求链接 */
	private String url = "";
	
	DefineProgressDialog progressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_car_year);
		ViewUtils.inject(this);
		initViews();
	}
	
	private void initViews(){
		url = CustomConfig.getServerip(this)+"/car-models";
		// The series and the "years" string from the caller are both sent with the request.
		serieId = getIntent().getStringExtra("serie_id");
		years = getIntent().getStringExtra("years");
		carLogo = getIntent().getStringExtra("car_logo");
		titleView.setText("请选择车型");
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		adapter = new CarModelsAdapter(this, models);
		listView.setAdapter(adapter);
		// Loading starts after the adapter is set, so the reply always finds it in place.
		loadModels();
		listView.setOnItemClickListener(new ModelItemClickListener(this));
	}
	
	private void loadModels(){
		// Each load opens its own dialog; onRestart dismisses the previous one before calling
		// here, so only one stays on screen.
		progressDialog = DefineProgressDialog.show(this, "加载中...", true, null);
		//网络请求
		request = NetRequest.getCarModels(url, serieId, years, new ModelsSuccessListener(this), new ModelsErrorListener(this));
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back:
			finish();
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
	protected void onRestart() {
		super.onRestart();
		// Example: the user leaves mid-load, onStop cancels, and no reply comes; on return
		// isCanceled is true and hasHadResponseDelivered is false, so the load runs again. If the
		// reply had arrived before leaving, nothing reloads.
		if(request != null && request.isCanceled() && !request.hasHadResponseDelivered()){
			progressDialog.dismiss();
			loadModels();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Cancels the pending request whenever the screen stops, including when it is only covered
		// by another screen. onRestart reissues it when no reply had arrived.
		if(request != null){
			request.cancel();
		}
	}

}
