/*
 * Lists the logged-in user's cars so one can be picked, marks the car whose license came with the
 * intent, and lets a row be swiped to delete it. On start it loads the list if Hawk's "isLogin" is
 * true. Otherwise it opens LoginActivity and waits for the "loginSuccess" or "loginFail"
 * broadcast. One receiver handles six actions and reloads the list after cars are added, changed
 * or requested elsewhere. Network calls go through NetRequest, and their listener classes write
 * back into the activity's cars, adapter, dialogs and marked license. The latest request is kept
 * so onDestroy can cancel it, and onDestroy also clears the "select_annualcard_car" preference.
 */
package com.jalvano.chebaoapp.activty.annualcard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.google.gson.Gson;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.login.LoginActivity;
import com.jalvano.chebaoapp.adapter.CarListAdapter2;
import com.jalvano.chebaoapp.model.CarDeleteType;
import com.jalvano.chebaoapp.model.ErrorType;
import com.jalvano.chebaoapp.model.MyCarListData;
import com.jalvano.chebaoapp.model.MyCarListType;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.parser.SuperParser;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.utils.DensityUtil;
import com.jalvano.chebaoapp.utils.SPHelper;
import com.jalvano.chebaoapp.view.LoadingDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.orhanobut.hawk.Hawk;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class Card_SelectCarActivity extends Activity implements View.OnClickListener{

	@ViewInject(R.id.top_title)
	private TextView topTitle;
	@ViewInject(R.id.back)
	private Button backButton;
	@ViewInject(R.id.car_plistview)
	SwipeMenuListView carListView;
	@ViewInject(R.id.ll_add_car)
	private LinearLayout addCarLayout;
	@ViewInject(R.id.ll_none)
	LinearLayout emptyLayout;
	/**
	 * Works from the same cars list the listeners below use. They change that list in place with
	 * clear, addAll or remove, then call notifyDataSetChanged, rather than handing the adapter a
	 * new list.
	 */
	CarListAdapter2 carAdapter;
	MyCarListData selectedCar;
	/**
	 * Shown in initViews and dismissed by the list load's success or error listener, or by
	 * "loginFail". Delete and change requests do not use it.
	 */
	LoadingDialog loadingDialog;
	/**
	 * Holds only the most recent load, delete or change request.
	 */
	private Request request;
	private boolean loggedIn;
	/**
	 * These fields hold the last dialogs built, so that their button listeners can dismiss them.
	 */
	AlertDialog annualCarDialog;
	AlertDialog deleteDialog;
	
	private String carsUrl = "";
	List<MyCarListData> cars = new ArrayList<MyCarListData>();
	/**
	 * License of the car the adapter marks. It starts from the intent and then follows
	 * "requestCarlist" broadcasts and any successful change to that car's license.
	 */
	String carLicense = "";
	private String licenseFilter = "";
	private int page = 1;
	private int pageSize = 20;
	int stateFlag = 1;
	int updateFlag = 1;
	private String selectedCarId = "";
	/**
	 * From the "tag" extra, 0 when absent. The value 2 gives the back button a close look and a
	 * push-down exit. The value also goes to the adapter, and to EditCarActivity as "from".
	 */
	int fromTag = 0;
	private BroadcastReceiver carReceiver = new CarBroadcastReceiver(this);
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_select_car);
        ViewUtils.inject(this);
        
        // Null when the extra is absent; the adapter then gets null as the marked license.
        carLicense = getIntent().getStringExtra("car_license");
        fromTag = getIntent().getIntExtra("tag", 0);
        // Read only once here. A later login is learnt only from the "loginSuccess" broadcast.
        loggedIn = Hawk.get("isLogin", false);
        //接收广播
        registerReceivers();
        
        initViews();
    }
	/**
	 * The one receiver is registered once per action. The single unregisterReceiver call in
	 * onDestroy removes all of its filters.
	 */
	private void registerReceivers(){
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("finishSelectcar");
    	registerReceiver(carReceiver, intentFilter);
    	
    	IntentFilter intentFilter1 = new IntentFilter();
    	intentFilter1.addAction("modifyCar");
    	registerReceiver(carReceiver, intentFilter1);
    	
    	IntentFilter intentFilter2 = new IntentFilter();
    	intentFilter2.addAction("addCar");
    	registerReceiver(carReceiver, intentFilter2);
    	
    	IntentFilter intentFilter3 = new IntentFilter();
    	intentFilter3.addAction("requestCarlist");
    	registerReceiver(carReceiver, intentFilter3);
    	
    	IntentFilter intentFilter4 = new IntentFilter();
    	intentFilter4.addAction("loginSuccess");
    	registerReceiver(carReceiver, intentFilter4);
    	
    	IntentFilter intentFilter5 = new IntentFilter();
    	intentFilter5.addAction("loginFail");
    	registerReceiver(carReceiver, intentFilter5);
	}
	private void initViews(){
		// Base address for all three requests. Delete and change append "/" and the car id.
		carsUrl = CustomConfig.getServerip(this) + "/user-cars";
		topTitle.setText("选择车辆");
		if (fromTag == 2){
			backButton.setBackgroundResource(R.drawable.back_close_selector);
		}
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		addCarLayout.setOnClickListener(this);
		carAdapter = new CarListAdapter2(this, cars, carLicense, fromTag);
		carListView.setAdapter(carAdapter);
		
		// Shown even when not logged in, so it stays up over the login screen. It closes when a
		// "loginSuccess" load answers or when "loginFail" arrives.
		loadingDialog = LoadingDialog.show(this, "加载中...", true, null);
		if (loggedIn){
			loadCarList(0);
		}else{
			Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		}
		
		CarSwipeMenuCreator carSwipeMenuCreator = new CarSwipeMenuCreator(this);
		carListView.setMenuCreator(carSwipeMenuCreator);
		carListView.setOnMenuItemClickListener(new CarMenuItemClickListener(this));
    }
	/*年卡车辆警告*/
	final void showAnnualCardWarning(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = View.inflate(this, R.layout.dialog_rescue_cancle_warnning, null);
		builder.setView(view);
		TextView tipView = (TextView) view.findViewById(R.id.tv_dialog_message);
		TextView waittingView = (TextView) view.findViewById(R.id.tv_waiting);
		TextView sureView = (TextView) view.findViewById(R.id.tv_cancle);
		waittingView.setVisibility(View.GONE);
		sureView.setText("确定");
		tipView.setText("该车辆为年卡车辆，不能删除");
		sureView.setOnClickListener(new AnnualCarWarningListener(this));
		annualCarDialog = builder.create();
		annualCarDialog.show();
	}
	/*车辆删除确认*/
	final void showDeleteConfirm(final MyCarListData car, final int position){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = View.inflate(this, R.layout.dialog_rescue_cancle_warnning, null);
		TextView messageView = (TextView) view.findViewById(R.id.tv_dialog_message);
		messageView.setText("确定要删除该车辆吗?");
		TextView canButton = (TextView) view.findViewById(R.id.tv_cancle);
		TextView notCancleButton = (TextView) view.findViewById(R.id.tv_waiting);
		canButton.setText("确定");
		notCancleButton.setText("取消");
		notCancleButton.setOnClickListener(new DeleteDialogCancelListener(this));
		canButton.setOnClickListener(new DeleteDialogConfirmListener(this, car, position));
		builder.setView(view);
		deleteDialog = builder.create();
		deleteDialog.show();
			
	}
	/*加载车辆列表*/
	final void loadCarList(final int from){
		// Always requests the page and size held in the fields (1 and 20 unless changed). Each
		// call replaces the stored request, so onDestroy cancels only the most recent one.
		request = NetRequest.getUserCarList(this, carsUrl, page, pageSize, new CarListSuccessListener(this, from), new CarListErrorListener(this));
	}
	/*删除车辆*/
	public void deleteCar(final MyCarListData car, final int position){
		// The id is kept in selectedCarId. For a car with id "15", the request goes to the server
		// address followed by "/user-cars/15".
		selectedCarId = car.id;
		request = NetRequest.deleteCar(this, carsUrl+"/"+selectedCarId, selectedCarId, new DeleteCarSuccessListener(this, car, position), new DeleteCarErrorListener(this), CarDeleteType.class);
	}
	/*修改车辆*/
	public void modifyCarInfo(String oldCarLicense, String carId, String carLicense, String provinceId, String provinceName, String brandId, String producerId,
			String seriesId, String modelId, String vin, String years, String brandName, String producerName, String seriesName, String modelName,
			String carLogo, String displacement, int mode){
		// Sends the edited values. The success listener keeps its own copies and writes them into
		// the matching row only after the server reports success, so a failed change leaves the
		// row as it was.
		request = NetRequest.modifyCarinfo(this, carsUrl+"/"+carId, carId, carLicense, provinceId, brandId, producerId, seriesId, modelId, vin,
				years, brandName, producerName, seriesName, displacement, modelName, carLogo, mode, new ModifyCarSuccessListener(this, mode, carId, carLicense,
				displacement, brandId, seriesName, producerId, provinceId, vin, producerName, brandName, carLogo, modelId, modelName, seriesId, years, oldCarLicense), new ModifyCarErrorListener(this));
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_add_car:
			Intent intent2 = new Intent(this, EditCarActivity.class);
			// An empty list opens the editor with tag 3; otherwise it opens with tag 1.
			if (cars.size() == 0){
				intent2.putExtra("tag", 3);
			}else{
				intent2.putExtra("tag", 1);
			}
			intent2.putExtra("from", fromTag);
			startActivity(intent2);
			break;
		case R.id.back:
			// The animation is set right after finish so that it applies to this screen's exit,
			// and only when the screen was opened with tag 2.
			finish();
			if (fromTag == 2){
				overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
			}
			break;
		default:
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
	protected void onDestroy() {
		super.onDestroy();
		// A pending load, delete or change is dropped only when the screen is destroyed, so one
		// that is still running when the user leaves ends and closes its dialog.
		if (request != null){
			request.cancel();
		}
		// Clears the "select_annualcard_car" preference whenever the screen is destroyed, whatever
		// was picked.
		SPHelper.make(getApplicationContext()).setStringData("select_annualcard_car", "");
		unregisterReceiver(carReceiver);
	}
	

	/**
	 * "finishSelectcar" closes the screen; "modifyCar", "addCar" and "requestCarlist" (with the
	 * car to mark) load the cars again; "loginSuccess" loads them for the new user, "loginFail"
	 * leaves.
	 */
	private class CarBroadcastReceiver extends BroadcastReceiver {
		private final Card_SelectCarActivity activity;

		CarBroadcastReceiver(Card_SelectCarActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("finishSelectcar".equals(action)) {
				activity.finish();
			} else if ("requestCarlist".equals(action)) {
				// Without a license extra, the reload keeps the current mark. With one, the
				// adapter gets the new license before the list arrives.
				if (intent.getStringExtra("car_license") != null) {
					activity.carLicense = intent.getStringExtra("car_license");
					activity.carAdapter.setSelectedLicense(activity.carLicense);
				}
				activity.loadCarList(1);
			} else if ("modifyCar".equals(action) || "addCar".equals(action)) {
				// A reload after an add or change made elsewhere keeps the current mark.
				activity.loadCarList(1);
			} else if ("loginSuccess".equals(action)) {
				// Set here too, because loggedIn was read only once in onCreate.
				activity.loggedIn = true;
				activity.loadCarList(0);
			} else if ("loginFail".equals(action)) {
				// The loading dialog from initViews has stayed up while the login screen was open.
				if (activity.loadingDialog != null) activity.loadingDialog.dismiss();
				activity.finish();
			}
		}
	}

	/** Each car row's swipe menu: one delete item. */
	private class CarSwipeMenuCreator implements SwipeMenuCreator {
		private final Card_SelectCarActivity activity;

		CarSwipeMenuCreator(Card_SelectCarActivity activity) {
			this.activity = activity;
		}

		@Override
		public void create(SwipeMenu menu) {
			// The delete item is 90 dp wide, converted to pixels for the current screen by
			// DensityUtil.
			SwipeMenuItem deleteItem = new SwipeMenuItem(activity.getApplicationContext());
			deleteItem.setBackground(R.color.color_f2314d);
			deleteItem.setWidth(DensityUtil.dp2px(activity, 90));
			deleteItem.setIcon(R.drawable.mycar_delete);
			menu.addMenuItem(deleteItem);
		}
	}

	/** Delete from the swipe menu: a car holding an annual card can't be deleted. */
	private class CarMenuItemClickListener implements SwipeMenuListView.OnMenuItemClickListener {
		private final Card_SelectCarActivity activity;

		CarMenuItemClickListener(Card_SelectCarActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onMenuItemClick(int position, SwipeMenu menu, int index) {
			// position indexes cars directly, which relies on the rows matching the order of the
			// cars list. index is ignored because the menu has a single item.
			MyCarListData car = activity.cars.get(position);
			// A null or empty annualCard list lets the delete go ahead after confirmation; any
			// card blocks it.
			if (car.annualCard != null && car.annualCard.size() > 0) {
				activity.showAnnualCardWarning();
			} else {
				activity.showDeleteConfirm(car, position);
			}
		}
	}

	private class AnnualCarWarningListener implements View.OnClickListener {
		private final Card_SelectCarActivity activity;

		AnnualCarWarningListener(Card_SelectCarActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.annualCarDialog.dismiss();
		}
	}

	private class DeleteDialogCancelListener implements View.OnClickListener {
		private final Card_SelectCarActivity activity;

		DeleteDialogCancelListener(Card_SelectCarActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.deleteDialog.dismiss();
		}
	}

	private class DeleteDialogConfirmListener implements View.OnClickListener {
		private final Card_SelectCarActivity activity;
		private final MyCarListData car;
		private final int position;

		DeleteDialogConfirmListener(Card_SelectCarActivity activity, MyCarListData car, int position) {
			this.activity = activity;
			this.car = car;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			activity.deleteDialog.dismiss();
			// The dialog closes before the request starts, and nothing shows progress while the
			// delete runs.
			activity.deleteCar(car, position);
		}
	}

	/** The user's cars, shown; none shows the empty note. */
	private class CarListSuccessListener implements Response.Listener<String> {
		private final Card_SelectCarActivity activity;
		private final int from;

		CarListSuccessListener(Card_SelectCarActivity activity, int from) {
			this.activity = activity;
			this.from = from;
		}

		@Override
		public void onResponse(String response) {
			if (activity.loadingDialog != null) activity.loadingDialog.dismiss();
			Gson gson = new Gson();
			// The body is parsed twice. SuperParser reads only the "success" string; then the body
			// is read as ErrorType for the message on failure, or as MyCarListType for the cars.
			// Any success value other than "true" leaves the list as it was.
			if (!"true".equals(gson.fromJson(response, SuperParser.class).success)) {
				ErrorType error = gson.fromJson(response, ErrorType.class);
				Toast.makeText(activity, error.data.message, Toast.LENGTH_SHORT).show();
				return;
			}
			MyCarListType type = gson.fromJson(response, MyCarListType.class);
			activity.cars.clear();
			// A null data array gives an empty list and the empty note.
			if (type.data != null) {
				activity.cars.addAll(type.data);
			}
			activity.carAdapter.notifyDataSetChanged();
			// After each successful load, exactly one of the empty note and the list is visible.
			activity.emptyLayout.setVisibility(activity.cars.size() == 0 ? View.VISIBLE : View.GONE);
			activity.carListView.setVisibility(activity.cars.size() == 0 ? View.GONE : View.VISIBLE);
		}
	}

	private class CarListErrorListener implements Response.ErrorListener {
		private final Card_SelectCarActivity activity;

		CarListErrorListener(Card_SelectCarActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			// On failure the list keeps its old cars.
			if (activity.loadingDialog != null) activity.loadingDialog.dismiss();
			Toast.makeText(activity, activity.getResources().getString(R.string.request_error), Toast.LENGTH_SHORT).show();
		}
	}

	/** Deleted: the car leaves the list, and the other screens are told ("requestCarlist" is not sent to itself). */
	private class DeleteCarSuccessListener implements Response.Listener<CarDeleteType> {
		private final Card_SelectCarActivity activity;
		private final MyCarListData car;
		private final int position;

		DeleteCarSuccessListener(Card_SelectCarActivity activity, MyCarListData car, int position) {
			this.activity = activity;
			this.car = car;
			this.position = position;
		}

		@Override
		public void onResponse(CarDeleteType response) {
			if ("true".equals(response.success)) {
				// Removes the car object itself rather than the entry at the stored position.
				activity.cars.remove(car);
				activity.carAdapter.notifyDataSetChanged();
				// Only removing the last car swaps to the empty note. The list is shown again by
				// the next successful load.
				if (activity.cars.size() == 0) {
					activity.emptyLayout.setVisibility(View.VISIBLE);
					activity.carListView.setVisibility(View.GONE);
				}
				Toast.makeText(activity, "删除成功", Toast.LENGTH_SHORT).show();
			} else {
				// On a refused delete the server's message is shown and the car stays in the list.
				Toast.makeText(activity, response.data.message, Toast.LENGTH_SHORT).show();
			}
		}
	}

	private class DeleteCarErrorListener implements Response.ErrorListener {
		private final Card_SelectCarActivity activity;

		DeleteCarErrorListener(Card_SelectCarActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			// Delete and change run without the loading dialog, so only a toast reports a failure.
			Toast.makeText(activity, activity.getResources().getString(R.string.request_error), Toast.LENGTH_SHORT).show();
		}
	}

	/** Changed: the car's row takes the new values; the marked car follows a changed license. */
	private class ModifyCarSuccessListener implements Response.Listener<String> {
		private final Card_SelectCarActivity activity;
		private final int mode;
		private final String carId, carLicense, brandId, seriesName, producerId, provinceId, vin, producerName,
				brandName, carLogo, modelId, modelName, seriesId, years, oldCarLicense;

		ModifyCarSuccessListener(Card_SelectCarActivity activity, int mode, String carId, String carLicense,
				String displacement, String brandId, String seriesName, String producerId, String provinceId,
				String vin, String producerName, String brandName, String carLogo, String modelId,
				String modelName, String seriesId, String years, String oldCarLicense) {
			this.activity = activity;
			this.mode = mode;
			this.carId = carId;
			this.carLicense = carLicense;
			this.brandId = brandId;
			this.seriesName = seriesName;
			this.producerId = producerId;
			this.provinceId = provinceId;
			this.vin = vin;
			this.producerName = producerName;
			this.brandName = brandName;
			this.carLogo = carLogo;
			this.modelId = modelId;
			this.modelName = modelName;
			this.seriesId = seriesId;
			this.years = years;
			this.oldCarLicense = oldCarLicense;
		}

		@Override
		public void onResponse(String response) {
			Gson gson = new Gson();
			// Parsed as ErrorType only for its success flag and message.
			ErrorType type = gson.fromJson(response, ErrorType.class);
			if (!"true".equals(type.success)) {
				Toast.makeText(activity, type.data.message, Toast.LENGTH_SHORT).show();
				return;
			}
			// Every row with a matching id is updated in place. If no row matches, only the mark
			// check and the toast follow.
			for (MyCarListData car : activity.cars) {
				if (carId.equals(car.id)) {
					car.car_license = carLicense;
					car.license_province = provinceId;
					car.car_brand_id = brandId;
					car.car_brand_name = brandName;
					car.car_brand_logo = carLogo;
					car.car_producer_id = producerId;
					car.car_producer_name = producerName;
					car.car_serie_id = seriesId;
					car.car_serie_name = seriesName;
					car.car_model_id = modelId;
					car.car_model_name = modelName;
					car.vin = vin;
					car.years = years;
					// The request's mode is stored as the car's default flag.
					car.is_default = mode;
				}
			}
			// Example: with "A1" marked and a change from "A1" to "B2", carLicense becomes "B2"
			// and the adapter marks "B2". Changing any other car leaves the mark alone.
			if (oldCarLicense != null && oldCarLicense.equals(activity.carLicense)) {
				activity.carLicense = carLicense;
				activity.carAdapter.setSelectedLicense(carLicense);
			}
			activity.carAdapter.notifyDataSetChanged();
			Toast.makeText(activity, "修改成功", Toast.LENGTH_SHORT).show();
		}
	}

	private class ModifyCarErrorListener implements Response.ErrorListener {
		private final Card_SelectCarActivity activity;

		ModifyCarErrorListener(Card_SelectCarActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			Toast.makeText(activity, activity.getResources().getString(R.string.request_error), Toast.LENGTH_SHORT).show();
		}
	}
}
