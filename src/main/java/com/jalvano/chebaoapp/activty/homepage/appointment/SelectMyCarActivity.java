/*
 * Lists the user's cars page by page from "/user-cars" so that one can be picked and returned with
 * RESULT_OK under "carData". initViews shows the loading dialog, hides the empty and bottom
 * layouts, registers the receivers and calls loadCars, which always asks for pageNumber with
 * pageSize rows. The refresh listener and the add and change receivers set pageNumber before
 * calling it. The success listener uses pageNumber == 1 to choose between replacing and appending.
 * A failed or empty later page lowers pageNumber again, so the next pull-up asks for that page
 * again. onStop cancels the request, and onRestart reissues it if no reply had arrived.
 */
package com.jalvano.chebaoapp.activty.homepage.appointment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activty.my.MyCarActivity;
import com.jalvano.chebaoapp.adapter.CarListAdapter;
import com.jalvano.chebaoapp.model.ErrorType;
import com.jalvano.chebaoapp.model.MyCarListData;
import com.jalvano.chebaoapp.model.MyCarListType;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.view.LoadingDialog;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.ViewUtils;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择我的汽车
 *
 *
 */
public class SelectMyCarActivity extends Activity implements View.OnClickListener{
	@ViewInject(R.id.top_title)
	private TextView titleView;
	@ViewInject(R.id.back)
	private Button backButton;
	// 汽车管理
	@ViewInject(R.id.tv_right)
	private TextView manageView;
	@ViewInject(R.id.lv_shop)
	private ListView listView;
	/**
	 * Shown once in initViews; later loads are only signalled by the refresh spinner, though each
	 * reply dismisses it.
	 */
	LoadingDialog progressDialog;
	// 列表适配器
	com.jalvano.chebaoapp.adapter.CarListAdapter adapter;
	// 刷新控件
	@ViewInject(R.id.swipyrefreshlayout)
	SwipyRefreshLayout refreshLayout;
	// 隐藏布局
    @ViewInject(R.id.ll)
    private LinearLayout hiddenLayout;
    // 底部布局
    @ViewInject(R.id.ll_bottom)
    private LinearLayout bottomLayout;
	
	/**
	 * Backing list of the adapter, changed by the success listener and DelCarReceiver.
	 */
	List<MyCarListData> cars = new ArrayList<MyCarListData>();
	// 请求
	private Request request;
	/**
	 * 1 also tells the success listener to replace the list rather than append.
	 */
	int pageNumber = 1;// 获取目标页面数据
	private int pageSize = 20;// 每页展现的数据条数
	int currentPage = 1;
	private int status = 0;
	private int state = 1;
	int pageStart = 1;
	MyCarListData selectedCar;
	private int mode = 0;
	private String url;
	
	/**
	 * 汽车相关广播接收器，动态注册和注销
	 */
	private BroadcastReceiver addCarReceiver = new AddCarReceiver(this);
	
	private BroadcastReceiver delCarReceiver = new DelCarReceiver(this);
	
	private BroadcastReceiver modifyCarReceiver = new ModifyCarReceiver(this);
	
	private BroadcastReceiver finishCarReceiver = new FinishCarReceiver(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_my_car);
		ViewUtils.inject(this);
		initViews();
	}
	
	/**
	 * 初始化视图
	 *
	 */
	private void initViews(){
		url = CustomConfig.getServerip(this)+"/user-cars";
		progressDialog = LoadingDialog.show(this, "加载中...", true, null);
		// 隐藏布局
		hiddenLayout.setVisibility(View.GONE);
		// 底部布局
		bottomLayout.setVisibility(View.GONE);
		titleView.setText("我的汽车");
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		manageView.setVisibility(View.VISIBLE);
		manageView.setText("汽车管理");
		manageView.setOnClickListener(this);
		
		// The receivers are registered here and released in onDestroy, so they keep working while
		// this screen is stopped under the car manager opened from the right button.
		IntentFilter addFilter = new IntentFilter();
		addFilter.addAction("addCar");
		registerReceiver(addCarReceiver, addFilter);
		
		IntentFilter delFilter = new IntentFilter();
		delFilter.addAction("delCar");
		registerReceiver(delCarReceiver, delFilter);
		
		IntentFilter modifyFilter = new IntentFilter();
		modifyFilter.addAction("modifyCar");
		registerReceiver(modifyCarReceiver, modifyFilter);
		
		IntentFilter finishFilter = new IntentFilter();
		finishFilter.addAction("finishAll");
		registerReceiver(finishCarReceiver, finishFilter);
		
		// The load starts before the adapter exists; this works because Volley hands the reply to
		// the main thread only after initViews returns.
		loadCars();
		
		adapter = new CarListAdapter(this, cars, "", mode);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new MyCarItemClickListener(this));
		
		refreshLayout.setOnRefreshListener(new CarRefreshListener(this));
		
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back:
			finish();
			break;
		case R.id.tv_right:
			Intent manageIntent = new Intent(SelectMyCarActivity.this,MyCarActivity.class);
			// Opens the car manager with tag 100; its broadcasts reach the receivers above.
			manageIntent.putExtra("tag", 100);
			startActivity(manageIntent);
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
		// Each receiver registered in initViews is released here.
		unregisterReceiver(addCarReceiver);
		unregisterReceiver(delCarReceiver);
		unregisterReceiver(modifyCarReceiver);
		unregisterReceiver(finishCarReceiver);
	}

	final void loadCars(){
		//网络请求
		request = NetRequest.getUserCarList(this, url, pageNumber, pageSize, new CarSuccessListener(this), new CarErrorListener(this));
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		if(request != null){
			request.cancel();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// The reload runs quietly with the pageNumber last asked for; no dialog is shown again.
		if(request != null && request.isCanceled() && !request.hasHadResponseDelivered()){
			loadCars();
		}
	}

	/** A car was added elsewhere: the list loads again from its first page. */
	private static class AddCarReceiver extends BroadcastReceiver {
		private final SelectMyCarActivity activity;

		AddCarReceiver(SelectMyCarActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Back to page 1, so the reply replaces the whole list and includes the new car.
			activity.pageNumber = 1;
			activity.loadCars();
		}
	}

	/** A car was deleted elsewhere ("myCardata"): its row goes. */
	private static class DelCarReceiver extends BroadcastReceiver {
		private final SelectMyCarActivity activity;

		DelCarReceiver(SelectMyCarActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			MyCarListData car = (MyCarListData) intent.getSerializableExtra("myCardata");
			if (car == null) {
				return;
			}
			// Matches by id and removes only the first match; rows with a null id are skipped, and
			// no match leaves the list as it was.
			for (int i = 0; i < activity.cars.size(); i++) {
				if (activity.cars.get(i).id != null && activity.cars.get(i).id.equals(car.id)) {
					activity.cars.remove(i);
					break;
				}
			}
			activity.adapter.notifyDataSetChanged();
			// When the last car goes, the empty layout appears without a reload.
			if (activity.cars.size() == 0) {
				activity.hiddenLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	/** A car was changed elsewhere: the list loads again from its first page. */
	private static class ModifyCarReceiver extends BroadcastReceiver {
		private final SelectMyCarActivity activity;

		ModifyCarReceiver(SelectMyCarActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			activity.pageNumber = 1;
			activity.loadCars();
		}
	}

	private static class FinishCarReceiver extends BroadcastReceiver {
		private final SelectMyCarActivity activity;

		FinishCarReceiver(SelectMyCarActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			activity.finish();
		}
	}

	/** The tapped car goes back to the caller under "carData". */
	private static class MyCarItemClickListener implements AdapterView.OnItemClickListener {
		private final SelectMyCarActivity activity;

		MyCarItemClickListener(SelectMyCarActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			activity.selectedCar = activity.cars.get(position);
			Intent intent = new Intent();
			intent.putExtra("carData", activity.selectedCar);
			// The caller reads the picked car from "carData".
			activity.setResult(RESULT_OK, intent);
			activity.finish();
		}
	}

	/** Pulling down loads the first page again, pulling up the next page. */
	private static class CarRefreshListener implements SwipyRefreshLayout.OnRefreshListener {
		private final SelectMyCarActivity activity;

		CarRefreshListener(SelectMyCarActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onRefresh(SwipyRefreshLayoutDirection direction) {
			if (direction == SwipyRefreshLayoutDirection.TOP) {
				// A pull-down starts over from page 1, and the reply replaces the list.
				activity.pageNumber = 1;
			} else {
				// No total is checked before asking for the next page; the success listener lowers
				// pageNumber when the page comes back empty.
				activity.pageNumber++;
			}
			activity.loadCars();
		}
	}

	/**
	 * Shows a page of the user's cars: the first page replaces the list, later ones are added; no
	 * cars shows the empty note.
	 */
	private static class CarSuccessListener implements Response.Listener<String> {
		private final SelectMyCarActivity activity;

		CarSuccessListener(SelectMyCarActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onResponse(String response) {
			activity.progressDialog.dismiss();
			activity.refreshLayout.setRefreshing(false);
			JSONObject json;
			try {
				json = new JSONObject(response);
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			Gson gson = new Gson();
			if (json.optString("success").equals("true")) {
				MyCarListType result = gson.fromJson(response, MyCarListType.class);
				// Example with 25 cars and 20 per page: page 1 replaces the list with 20 cars,
				// page 2 appends 5, and a further pull-up gets none, so pageNumber goes back to 2
				// and the toast shows.
				if (activity.pageNumber == 1) {
					activity.cars.clear();
				} else if (result.data == null || result.data.size() == 0) {
					activity.pageNumber--;
					Toast.makeText(activity, "没有更多数据", Toast.LENGTH_SHORT).show();
				}
				if (result.data != null) {
					activity.cars.addAll(result.data);
				}
				activity.adapter.notifyDataSetChanged();
				// The empty layout shows exactly when the list is empty after the update.
				activity.hiddenLayout.setVisibility(activity.cars.size() == 0 ? View.VISIBLE : View.GONE);
			} else {
				ErrorType error = gson.fromJson(response, ErrorType.class);
				// The server's message is shown and the list is left unchanged.
				Toast.makeText(activity, error.data.message, Toast.LENGTH_SHORT).show();
			}
		}
	}

	private static class CarErrorListener implements Response.ErrorListener {
		private final SelectMyCarActivity activity;

		CarErrorListener(SelectMyCarActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			activity.progressDialog.dismiss();
			activity.refreshLayout.setRefreshing(false);
			// Undoes a pull-up's increment so the next pull-up retries the same page; page 1 stays
			// 1.
			if (activity.pageNumber > 1) {
				activity.pageNumber--;
			}
			Toast.makeText(activity, "亲，您的网络不给力，请稍后再试", Toast.LENGTH_SHORT).show();
		}
	}
}
