/*
 * Lists the user's cars from "/user-cars", one page of 20. A swipe deletes a car after a confirm
 * dialog, except annual-card cars, which get a notice instead. The add button opens
 * InquiryOtherCarActivity. When pageTag is 1, tapping a car returns it as the result. The inner
 * listener classes are non-static: they ignore their constructor's activity argument and use this
 * activity's fields (cars, adapter, pageIndex, the dialogs) directly. "addCar" and "modifyCar"
 * broadcasts reload page 1 and "finishAll" closes the screen. A successful delete sends a "delCar"
 * broadcast. carListPending lets onRestart repeat a list load that never completed.
 */
package com.jalvano.chebaoapp.activty.my;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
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
import com.jalvano.chebaoapp.activty.homepage.appointment.InquiryOtherCarActivity;
import com.jalvano.chebaoapp.adapter.CarListAdapter;
import com.jalvano.chebaoapp.model.CarDeleteType;
import com.jalvano.chebaoapp.model.ErrorType;
import com.jalvano.chebaoapp.model.MyCarListData;
import com.jalvano.chebaoapp.model.MyCarListType;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.utils.DensityUtil;
import com.jalvano.chebaoapp.view.LoadingDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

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

	/**
	 * Shares the cars list. The listeners change cars and then call notifyDataSetChanged.
	 */
	CarListAdapter adapter;

	/**
	 * Shown only once, in initViews. Reloads from the receiver or onRestart do not show it again,
	 * but the list listeners still call dismiss on it.
	 */
	LoadingDialog loadingDialog;

	MyCarListData selectedCar;

	/**
	 * Comes from the "tag" extra and is 0 when missing. A value of 1 means selection mode (item
	 * taps return a car). A value of 100, equal to appointTag, is forwarded to the add screen.
	 */
	int pageTag;

	AlertDialog deleteDialog;

	/**
	 * Only the latest list or delete request is held, and it is what onStop cancels.
	 */
	private Request request;

	/**
	 * True from the moment a list load starts until either list listener runs. If onStop cancels
	 * that load, Volley calls neither listener, so the flag stays true and onRestart loads again.
	 */
	private boolean carListPending = false;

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

	/**
	 * Comes from the "car_license" extra, so it is null when missing. It is only used to mark the
	 * selected license in selection mode.
	 */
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

	/**
	 * One receiver is registered under three filters, and the single unregisterReceiver in
	 * onDestroy removes them all.
	 */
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
		// The dialog is shown before the first load, and the list listeners dismiss it.
		loadingDialog = LoadingDialog.show(MyCarActivity.this,
				"加载中...", true, null);

		adapter = new CarListAdapter(MyCarActivity.this, cars, "", pageTag);

		carListView.setAdapter(adapter);

		if (pageTag == 1) {
			adapter.setSelectedLicense(licenseFilter);
		}

		// pageIndex is 1 here, so the first response replaces the empty list.
		loadCarList(pageIndex);

		// Both creators build the same single red delete item, 90 dp wide. Each row gets one
		// delete button whichever creator the list ends up using.
		CarSwipeMenuCreatorA creatorA = new CarSwipeMenuCreatorA(
				MyCarActivity.this);

		carListView.setMenuCreator(creatorA);

		CarSwipeMenuCreatorB creatorB = new CarSwipeMenuCreatorB(
				MyCarActivity.this);

		carListView.setMenuCreator(creatorB);

		// Each menu has only one item, so the listener acts on the row position and ignores the
		// item index.
		carListView.setOnMenuItemClickListener(new CarSwipeMenuItemListener(
				this));
		carListView.setOnItemClickListener(new CarItemClickListener(this));

	}
	
	private void loadCarList(int page){
		// Marked pending before sending, so a load cancelled by onStop is repeated in onRestart.
		// pageSize is always 20.
		carListPending = true;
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
		// The id is appended to the base path: id "7" gives ".../user-cars/7". The reply is parsed
		// into CarDeleteType.
		selectedCarId = carData.id;

		request = NetRequest.deleteCar(this, baseUrl + "/" + selectedCarId,
				selectedCarId, new DeleteCarResponseListener(this, carData,
						position), new DeleteCarErrorListener(this),
				CarDeleteType.class);

	}

	/**
	 * Reuses the warning layout. tv_waiting is hidden and tv_cancle becomes the only "确定" button,
	 * which just dismisses the dialog.
	 */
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

			// "hasCar" tells the add screen whether any car is listed, and "tag" is always 1.
			// "appointTag" is only added when pageTag is 100.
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
		// The cancelled request's listeners are not called. For a list load, carListPending
		// therefore stays true.
		if(request != null){
			request.cancel();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads only when the previous list load never reached a listener.
		if (carListPending) {
			loadCarList(pageIndex);
		}
	}

	/********************************* 监听事件 *************************************/

	class CarActionReceiver extends BroadcastReceiver {

		public CarActionReceiver(MyCarActivity activity) {
			super();
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Resetting pageIndex to 1 makes the response clear the list before adding, instead of
			// appending to it.
			if ("addCar".equals(action) || "modifyCar".equals(action)) {
				pageIndex = 1;
				loadCarList(pageIndex);
			} else if ("finishAll".equals(action)) {
				finish();
			}
		}
	}

	class CarSwipeMenuCreatorA implements SwipeMenuCreator {

		public CarSwipeMenuCreatorA(Context context) {
			super();
		}

		@Override
		public void create(SwipeMenu menu) {
			SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
			deleteItem.setBackground(R.color.color_f2314d);
			// 90 dp is converted to pixels for the current screen density.
			deleteItem.setWidth(DensityUtil.dp2px(MyCarActivity.this, 90));
			deleteItem.setIcon(R.drawable.mycar_delete);
			menu.addMenuItem(deleteItem);
		}
	}

	class CarSwipeMenuCreatorB implements SwipeMenuCreator {

		public CarSwipeMenuCreatorB(Context context) {
			super();
		}

		@Override
		public void create(SwipeMenu menu) {
			SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
			deleteItem.setBackground(R.color.color_f2314d);
			deleteItem.setWidth(DensityUtil.dp2px(MyCarActivity.this, 90));
			deleteItem.setIcon(R.drawable.mycar_delete);
			menu.addMenuItem(deleteItem);
		}
	}

	class CarSwipeMenuItemListener implements SwipeMenuListView.OnMenuItemClickListener {

		public CarSwipeMenuItemListener(MyCarActivity activity) {
			super();
		}

		@Override
		public void onMenuItemClick(int position, SwipeMenu menu, int index) {
			// Ignores positions outside cars, for example a stale position after the list has
			// shrunk.
			if (position < 0 || position >= cars.size()) {
				return;
			}
			MyCarListData car = cars.get(position);
			// 年卡车辆不能删除
			if (car.tags != null && car.tags.annual_card_valid == 1) {
				showAnnualCardDialog();
			} else {
				showDeleteConfirm(car, position);
			}
		}
	}

	class CarItemClickListener implements AdapterView.OnItemClickListener {

		public CarItemClickListener(MyCarActivity activity) {
			super();
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// 选择车辆:返回所选车辆
			if (pageTag == 1) {
				selectedCar = (MyCarListData) parent.getAdapter().getItem(position);
				Intent intent = new Intent();
				intent.putExtra("carData", selectedCar);
				// The caller receives RESULT_OK with the chosen car under "carData".
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	}

	class CarListResponseListener implements Response.Listener<String> {

		public CarListResponseListener(MyCarActivity activity) {
			super();
		}

		@Override
		public void onResponse(String response) {
			// The flag is cleared and the dialog dismissed before parsing, so a malformed reply
			// still ends the pending state.
			carListPending = false;
			loadingDialog.dismiss();
			JSONObject json;
			try {
				// A reply that is not JSON is only logged, and the list is left as it was.
				json = new JSONObject(response);
			} catch (JSONException e) {
				e.printStackTrace();
				return;
			}
			Gson gson = new Gson();
			// "success" is compared as a string. If it is missing, optString gives "" and the
			// reply is read as an ErrorType whose data.message is toasted.
			if (json.optString("success").equals("true")) {
				MyCarListType carList = gson.fromJson(response, MyCarListType.class);
				// pageIndex stays 1 in this class, so every successful load replaces the whole
				// list.
				if (pageIndex == 1) {
					cars.clear();
				}
				if (carList.data != null) {
					cars.addAll(carList.data);
				}
				adapter.notifyDataSetChanged();
				// Shows the list when it has cars; otherwise swaps it for the empty layout.
				if (cars.size() > 0) {
					emptyLayout.setVisibility(View.GONE);
					carListView.setVisibility(View.VISIBLE);
				} else {
					emptyLayout.setVisibility(View.VISIBLE);
					carListView.setVisibility(View.GONE);
				}
			} else {
				ErrorType error = gson.fromJson(response, ErrorType.class);
				Toast.makeText(MyCarActivity.this, error.data.message, Toast.LENGTH_SHORT).show();
			}
		}
	}

	class CarListErrorListener implements Response.ErrorListener {

		public CarListErrorListener(MyCarActivity activity) {
			super();
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			// A network failure still clears the pending flag, so onRestart will not retry it.
			carListPending = false;
			loadingDialog.dismiss();
			Toast.makeText(MyCarActivity.this, "亲，您的网络不给力，请稍后再试", Toast.LENGTH_SHORT).show();
		}
	}

	class DeleteCarResponseListener implements Response.Listener<CarDeleteType> {

		private MyCarListData carData;
		private int position;

		public DeleteCarResponseListener(MyCarActivity activity, MyCarListData carData, int position) {
			super();
			this.carData = carData;
			this.position = position;
		}

		@Override
		public void onResponse(CarDeleteType response) {
			// carData is the instance taken from cars in the swipe listener, so remove finds it in
			// the list.
			if ("true".equals(response.success)) {
				Toast.makeText(MyCarActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
				cars.remove(carData);
				// 删除的是默认车辆时，服务器返回新的默认车辆
				if (carData.is_default == 1 && response.data != null) {
					for (MyCarListData car : cars) {
						if (car.id.equals(response.data.default_id)) {
							car.is_default = 1;
						}
					}
				}
				adapter.notifyDataSetChanged();
				// Only a list that is now empty switches to the empty layout.
				if (cars.size() == 0) {
					emptyLayout.setVisibility(View.VISIBLE);
					carListView.setVisibility(View.GONE);
				}
				// Other screens learn of the delete through "delCar", carrying the car and its
				// former position.
				Intent intent = new Intent();
				intent.setAction("delCar");
				intent.putExtra("myCardata", carData);
				intent.putExtra("position", position);
				sendBroadcast(intent);
			} else if (response.data != null) {
				Toast.makeText(MyCarActivity.this, response.data.message, Toast.LENGTH_SHORT).show();
			}
		}
	}

	class DeleteCarErrorListener implements Response.ErrorListener {

		public DeleteCarErrorListener(MyCarActivity activity) {
			super();
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			// deleteCar shows no progress dialog, so this listener only shows the toast.
			Toast.makeText(MyCarActivity.this, "亲，您的网络不给力，请稍后再试", Toast.LENGTH_SHORT).show();
		}
	}

	class AnnualCardOkClickListener implements View.OnClickListener {

		public AnnualCardOkClickListener(MyCarActivity activity) {
			super();
		}

		@Override
		public void onClick(View v) {
			annualCardDialog.dismiss();
		}
	}

	class CancelCarDeleteClickListener implements View.OnClickListener {

		public CancelCarDeleteClickListener(MyCarActivity activity) {
			super();
		}

		@Override
		public void onClick(View v) {
			deleteDialog.dismiss();
		}
	}

	class ConfirmCarDeleteClickListener implements View.OnClickListener {

		private MyCarListData carData;
		private int position;

		public ConfirmCarDeleteClickListener(MyCarActivity activity, MyCarListData carData, int position) {
			super();
			this.carData = carData;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// The confirm dialog is closed before the delete request is sent.
			deleteDialog.dismiss();
			deleteCar(carData, position);
		}
	}

}
