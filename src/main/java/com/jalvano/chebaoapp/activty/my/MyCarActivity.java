package com.jalvano.chebaoapp.activty.my;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activty.homepage.appointment.InquiryOtherCarActivity;
import com.jalvano.chebaoapp.adapter.CarListAdapter;
import com.jalvano.chebaoapp.model.CarDeleteType;
import com.jalvano.chebaoapp.model.MyCarListData;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.view.LoadingDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MyCarActivity extends Activity implements View.OnClickListener {

	@ViewInject(R.id.top_title)
	private TextView titleView;
	@ViewInject(R.id.back)
	private Button backButton;

	@ViewInject(R.id.tv_right)
	private TextView rightButton;

	// 车辆列表
	@ViewInject(R.id.car_plistview)
	SwipeMenuListView carListView;
	// 添加车辆
	@ViewInject(R.id.ll_add_car)
	private LinearLayout addCarLayout;
	// 车辆为空
	@ViewInject(R.id.ll_none)
	LinearLayout emptyLayout;

	CarListAdapter adapter;

	LoadingDialog loadingDialog;

	MyCarListData selectedCar;

	int pageTag;

	AlertDialog deleteDialog;

	private Request request;

	AlertDialog annualCardDialog;

	List<MyCarListData> cars = new ArrayList<MyCarListData>();

	// 选中的车的id
	String selectedCarId = "";

	private int appointTag = 100;

	private String baseUrl = "";

	// 页码
	private int pageIndex = 1;
	// 页大小
	private int pageSize = 20;

	int page = 1;

	private String licenseFilter = "";

	private BroadcastReceiver receiver = new CarActionReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card_select_car);
		ViewUtils.inject(this);
		pageTag = getIntent().getIntExtra("tag", 0);
		licenseFilter = getIntent().getStringExtra("car_license");
		registerReceivers();
		initViews();

	}

	private void registerReceivers() {
		//修改车辆成功
		IntentFilter filter = new IntentFilter();
		filter.addAction("modifyCar");
		registerReceiver(receiver, filter);
		
		//添加车辆成功
		IntentFilter IntentFilter = new IntentFilter();
		IntentFilter.addAction("addCar");
		registerReceiver(receiver, IntentFilter);

		IntentFilter finishAllFilter = new IntentFilter();
		finishAllFilter.addAction("finishAll");
		registerReceiver(receiver, finishAllFilter);
	}

	@SuppressLint("ResourceAsColor")
	private void initViews() {
		baseUrl = CustomConfig.getServerip(this) + "/user-cars";
		titleView.setText("我的汽车");

		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		addCarLayout.setOnClickListener(this);
		loadingDialog = LoadingDialog.show(MyCarActivity.this,
				"加载中...", true, null);

		adapter = new CarListAdapter(MyCarActivity.this, cars, pageTag);

		carListView.setAdapter(adapter);

		if (pageTag == 1) {
			adapter.setSelectedLicense(licenseFilter);
		}

		loadCarList(pageIndex);

		CarSwipeMenuCreatorA creatorA = new CarSwipeMenuCreatorA(
				MyCarActivity.this);

		carListView.setMenuCreator(creatorA);

		CarSwipeMenuCreatorB creatorB = new CarSwipeMenuCreatorB(
				MyCarActivity.this);

		carListView.setMenuCreator(creatorB);

		carListView.setOnMenuItemClickListener(new CarSwipeMenuItemListener(
				this));
		carListView.setOnItemClickListener(new CarItemClickListener(this));

	}
	
	private void loadCarList(int page){
		request = NetRequest.getUserCarList(this, baseUrl, page, pageSize,
				new CarListResponseListener(this),
				new CarListErrorListener(this));
	}

	/**
	 * 删除车辆
	 * 
	 * @param carData
	 */
	public void deleteCar(final MyCarListData carData, final int position) {
		selectedCarId = carData.id;

		request = NetRequest.deleteCar(this, baseUrl + "/" + selectedCarId,
				selectedCarId, new DeleteCarResponseListener(this, carData,
						position), new DeleteCarErrorListener(this),
				CarDeleteType.class);

	}

	final void showAnnualCardDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = View
				.inflate(this, R.layout.dialog_rescue_cancle_warnning, null);

		builder.setView(view);
		TextView msg = (TextView) view.findViewById(R.id.tv_dialog_message);
		TextView btn_waiting = (TextView) view.findViewById(R.id.tv_waiting);
		TextView btn_cancle = (TextView) view.findViewById(R.id.tv_cancle);
		btn_cancle.setText("确定");
		btn_waiting.setVisibility(View.GONE);
		msg.setText("该车辆为年卡车辆，不能删除");

		btn_cancle.setOnClickListener(new AnnualCardOkClickListener(this));
		annualCardDialog = builder.create();
		annualCardDialog.show();
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.ll_add_car:
			intent = new Intent(this, InquiryOtherCarActivity.class);

			if (cars.size() > 0) {
				intent.putExtra("hasCar", true);
			} else {
				intent.putExtra("hasCar", false);
			}
			intent.putExtra("tag", 1);

			if (pageTag == appointTag) {
				intent.putExtra("appointTag", pageTag);
			}
			startActivity(intent);

			break;
		case R.id.back:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * activity的声明周期
	 */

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
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	final void showDeleteConfirm(final MyCarListData deleteData, final int position) {
		AlertDialog.Builder deleteBuilder = new AlertDialog.Builder(this);
		View deleteConfirmView = View.inflate(this,
				R.layout.dialog_rescue_cancle_warnning, null);
		TextView deleteMessage = (TextView) deleteConfirmView
				.findViewById(R.id.tv_dialog_message);
		deleteMessage.setText("确定要删除该车辆吗?");
		TextView ensureDelete = (TextView) deleteConfirmView
				.findViewById(R.id.tv_cancle); // 复用了view,msg表示确定
		TextView cancelDelete = (TextView) deleteConfirmView
				.findViewById(R.id.tv_waiting); // 复用了view,waiting表示取消
		ensureDelete.setText("确定");
		cancelDelete.setText("取消");

		cancelDelete
				.setOnClickListener(new CancelCarDeleteClickListener(this));

		ensureDelete.setOnClickListener(new ConfirmCarDeleteClickListener(this,
				deleteData, position));

		deleteBuilder.setView(deleteConfirmView);
		deleteDialog = deleteBuilder.create();
		deleteDialog.show();
	}
	
	
	@Override
	protected void onStop() {
		super.onStop();
		if(request != null){
			request.cancel();
		}
	}

}
