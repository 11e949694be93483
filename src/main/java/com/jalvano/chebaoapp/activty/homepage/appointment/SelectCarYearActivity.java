/*
 * Lists the model years of one car series, fetched from "/car-serie-years", so that one can be
 * picked. initViews reads the "serie_id" and "car_logo" extras, builds the adapter over years and
 * calls loadYears, whose listeners receive this activity. onStop cancels the pending request.
 * onRestart reloads when that request had been cancelled with no reply delivered, so a load cut
 * off by leaving the screen runs again on return.
 */
package com.jalvano.chebaoapp.activty.homepage.appointment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activty.BaseActivity;
import com.jalvano.chebaoapp.adapter.CarYearsAdapter;
import com.jalvano.chebaoapp.model.CarSerieYearsData;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.view.DefineProgressDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择年份
 *
 *
 */
public class SelectCarYearActivity extends BaseActivity implements View.OnClickListener{
	@ViewInject(R.id.top_title)
	private TextView titleView;
	@ViewInject(R.id.back)
	private Button backButton;
	@ViewInject(R.id.select_car_year_lv)
	private ListView listView;
	
	com.jalvano.chebaoapp.adapter.CarYearsAdapter adapter;
	
	String serieId = "";
	String carLogo = "";
	
	/**
	 * Backing list of the adapter.
	 */
	List<CarSerieYearsData> years = new ArrayList<CarSerieYearsData>();
	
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
		url = CustomConfig.getServerip(this)+"/car-serie-years";
		// The only value sent with the request; it picks the series whose years are listed.
		serieId = getIntent().getStringExtra("serie_id");
		carLogo = getIntent().getStringExtra("car_logo");
		titleView.setText("请选择年份");
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		adapter = new CarYearsAdapter(this, years);
		
		// The request goes out before setAdapter; this works because Volley hands the reply to the
		// main thread only after initViews returns.
		loadYears();
		
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new YearItemClickListener(this));
	}
	
	private void loadYears(){
		// Each call opens a new dialog; onRestart dismisses the old one first.
		progressDialog = DefineProgressDialog.show(this, "加载中", true, null);
		//网络请求
		request = NetRequest.getCarSerieYears(url, serieId, new YearsSuccessListener(this), new YearsErrorListener(this));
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
		// Both conditions are needed: a request cancelled after its reply arrived has nothing
		// missing, and one still running was never cancelled. Only a load cut off by onStop is
		// repeated.
		if(request != null && request.isCanceled() && !request.hasHadResponseDelivered()){
			progressDialog.dismiss();
			loadYears();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stopping cancels the pending load. onRestart starts it again when no reply had arrived.
		if(request != null){
			request.cancel();
		}
	}

}
