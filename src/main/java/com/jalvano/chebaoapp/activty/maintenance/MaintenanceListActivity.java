/*
 * Shows the maintenance categories for one car and lets the user add the goods of every selected
 * category to the cart. Categories load only when the Hawk login flag is set, or after a
 * "loginSuccess" broadcast, and the list is then changed in place by onActivityResult. The buy
 * button turns the selected groups into a JSON array and posts it to the cart address. One request
 * field holds whichever of the list load or the cart post started last, and onStop cancels it.
 */
package com.jalvano.chebaoapp.activty.maintenance;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.login.LoginActivity;
import com.jalvano.chebaoapp.adapter.MaintenanceAdapter;
import com.jalvano.chebaoapp.model.Add2CartModel;
import com.jalvano.chebaoapp.model.CarDeleteType;
import com.jalvano.chebaoapp.model.GoodsBasicData;
import com.jalvano.chebaoapp.model.MaintainData;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.view.LoadingDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.orhanobut.hawk.Hawk;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MaintenanceListActivity extends Activity implements
		View.OnClickListener {

	@ViewInject(R.id.top_title)
	private TextView titleView;

	@ViewInject(R.id.back)
	private Button backButton;

	@ViewInject(R.id.btn_buy)
	private Button buyButton;

	@ViewInject(R.id.swipyrefreshlayout)
	SwipyRefreshLayout refreshLayout;

	@ViewInject(R.id.lv_maintenance)
	private ListView listView;

	private String categoryUrl = "";
	private String carId = "1589";
	List<MaintainData> maintainList = new ArrayList<MaintainData>();
	MaintenanceAdapter adapter;
	private Request request;
	LoadingDialog progressDialog;
	private Type listType;
	private String cartUrl = "";
	private String cartJson = "";
	private List<Add2CartModel> cartItems = new ArrayList<Add2CartModel>();
	ProgressDialog loadingDialog;
	int tag = 0;
	private boolean loggedIn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_maintenancelist);
		ViewUtils.inject(this);
		// The intent extra replaces the field's initial value, and initView hands the same value
		// to the adapter.
		carId = getIntent().getStringExtra("jekun_user_car_id");
		tag = getIntent().getIntExtra("tag", 0);
		loggedIn = Hawk.get("isLogin", false);
		registerLoginReceiver();
		initView();
	}

	private void registerLoginReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("loginSuccess");
		registerReceiver(loginReceiver, filter);
	}

	/**
	 * Both addresses come from the server base: "/maintain-category" for the list and "/carts" for
	 * the cart.
	 */
	private void initView() {
		categoryUrl = CustomConfig
				.getServerip(MaintenanceListActivity.this)
				+ "/maintain-category";

		cartUrl = CustomConfig.getServerip(MaintenanceListActivity.this) + "/carts";
		titleView.setText("保养助手");
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		buyButton.setOnClickListener(this);
		// The adapter is handed maintainList, which loadMaintainList and onActivityResult change
		// in place before notifyDataSetChanged.
		adapter = new MaintenanceAdapter(MaintenanceListActivity.this, maintainList,
				carId);
		listView.setAdapter(adapter);
		if (loggedIn) {
			loadMaintainList();
		} else {
			Toast.makeText(MaintenanceListActivity.this, "请先登录",
					Toast.LENGTH_SHORT).show();
			startActivity(new Intent(MaintenanceListActivity.this,
					LoginActivity.class));
		}
		refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh(SwipyRefreshLayoutDirection direction) {
				// Neither pull direction reloads; both only stop the refresh spinner.
				if (direction == SwipyRefreshLayoutDirection.TOP) {
					refreshLayout.setRefreshing(false);
					return;
				}
				refreshLayout.setRefreshing(false);
			}
		});
	}

	final void loadMaintainList() {
		progressDialog = LoadingDialog.show(this, "加载中...", true, null);
		request = NetRequest.maintainList(MaintenanceListActivity.this, categoryUrl, carId,
				new Response.Listener<List<MaintainData>>() {
					@Override
					public void onResponse(List<MaintainData> data) {
						progressDialog.dismiss();
						// An empty response leaves the current list as it is instead of clearing
						// it.
						if (data.size() > 0) {
							maintainList.clear();
							maintainList.addAll(data);
							adapter.notifyDataSetChanged();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						progressDialog.dismiss();
						if (NetRequest.errorResponse(
								MaintenanceListActivity.this, error)) {
							return;
						}
						Toast.makeText(MaintenanceListActivity.this, NetRequest.getErrorMsg(error),
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 22 returns replacement goods for one slot: the goods at child_position in
		// group group_position is swapped for the returned GoodsBasicData, and a missing position
		// defaults to 0.
		if (requestCode == 22 && data != null) {
			int groupPos = data.getIntExtra("group_position", 0);
			int childPos = data.getIntExtra("child_position", 0);
			GoodsBasicData goods = (GoodsBasicData) data
					.getSerializableExtra("goods");
			maintainList.get(groupPos).goods.set(childPos, goods);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.btn_buy:
			// The cart items and JSON are reset on every click, so nothing carries over from a
			// previous attempt.
			cartItems.clear();
			cartJson = "";
			// Every goods entry of each selected group becomes one cart line with number 1 and
			// item_type 1; e.g. selected groups holding 2 and 3 goods give 5 lines, and unselected
			// groups add none.
			for (int i = 0; i < maintainList.size(); i++) {
				if (maintainList.get(i).isSelected == 1) {
					for (int j = 0; j < maintainList.get(i).goods.size(); j++) {
						Add2CartModel model = new Add2CartModel();
						model.goods_id = maintainList.get(i).goods.get(j).goods_id;
						model.goods_sku_id = maintainList.get(i).goods.get(j).sku_id;
						model.number = 1;
						model.item_type = 1;
						cartItems.add(model);
					}
				}
			}
			if (cartItems != null && cartItems.size() > 0) {
				// The TypeToken gives Gson the List<Add2CartModel> type, so the result is a JSON
				// array of objects.
				listType = new TypeToken<List<Add2CartModel>>() {
				}.getType();
				Gson gson = new Gson();
				cartJson = gson.toJson(cartItems, listType);
			}
			// cartJson stays "" when nothing was collected, which is how the no-goods case is
			// detected.
			if (cartJson == null || cartJson.equals("")) {
				Toast.makeText(MaintenanceListActivity.this, "您未选择任何商品",
						Toast.LENGTH_SHORT).show();
			} else {
				addToCart();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Shows a progress dialog and posts cartJson to cartUrl; both callbacks close it, then show a
	 * success toast, or an error toast unless NetRequest.errorResponse returns true.
	 */
	private void addToCart() {
		loadingDialog = new ProgressDialog(this);
		loadingDialog.setMessage("请稍等...");
		loadingDialog.show();
		// Storing the post in request means onStop cancels it if it was started after the list
		// load.
		request = NetRequest.add2Cart(this, cartUrl, cartJson,
				new Response.Listener<CarDeleteType>() {
					@Override
					public void onResponse(CarDeleteType response) {
						loadingDialog.dismiss();
						Toast.makeText(MaintenanceListActivity.this,
								"加入购物车成功！", Toast.LENGTH_SHORT).show();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						loadingDialog.dismiss();
						if (NetRequest.errorResponse(
								MaintenanceListActivity.this, error)) {
							return;
						}
						Toast.makeText(MaintenanceListActivity.this,
								NetRequest.getErrorMsg(error),
								Toast.LENGTH_SHORT).show();
					}
				}, CarDeleteType.class);
	}

	// 有选中项时高亮购买按钮，否则置灰
	public void updateBuyButton() {
		// The first selected group highlights the button and stops the scan; grey is set only at
		// the last index, so with three unselected groups it is set at i = 2, and an empty list
		// leaves the background unchanged.
		for (int i = 0; i < maintainList.size(); i++) {
			if (maintainList.get(i).isSelected == 1) {
				buyButton
						.setBackgroundResource(R.drawable.bg_annualcard_more_selector);
				break;
			} else if (i == maintainList.size() - 1) {
				buyButton.setBackgroundResource(R.color.color_a7abae);
			}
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
	protected void onStop() {
		super.onStop();
		if (request != null)
			request.cancel();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(loginReceiver);

	}

	private BroadcastReceiver loginReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent arg1) {
			// Loads the categories once a login broadcast arrives, including when this screen
			// first opened while logged out.
			loadMaintainList();
		}

	};
}
