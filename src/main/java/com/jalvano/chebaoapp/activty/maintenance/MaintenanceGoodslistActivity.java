/*
 * Lists the maintenance goods for one car and maintenance category, both passed in the intent, and
 * opens goods details when a row is tapped. Loading happens only when the Hawk login flag is set;
 * otherwise the login screen opens, and its "loginSuccess" broadcast triggers the load. Each load
 * replaces the whole list, and onStop cancels the pending request.
 */
package com.jalvano.chebaoapp.activty.maintenance;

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
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activty.homepage.appointment.CommodityDetailActivity;
import com.jalvano.chebaoapp.activity.login.LoginActivity;
import com.jalvano.chebaoapp.adapter.MaintenanceGoodsAdapter;
import com.jalvano.chebaoapp.model.OrderListData;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.view.LoadingDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.orhanobut.hawk.Hawk;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MaintenanceGoodslistActivity extends Activity implements
		View.OnClickListener {

	@ViewInject(R.id.top_title)
	private TextView titleView;

	@ViewInject(R.id.back)
	private Button backButton;

	@ViewInject(R.id.swipyrefreshlayout)
	SwipyRefreshLayout refreshLayout;

	@ViewInject(R.id.listview)
	private ListView listView;

	@ViewInject(R.id.ll_none)
	private LinearLayout emptyLayout;

	private String carId = "";
	private String categoryId = "";
	String groupName = "";
	private Request request;
	private String requestUrl = "";
	MaintenanceGoodsAdapter adapter;
	private String titleText = "";
	List<OrderListData> orders = new ArrayList<OrderListData>();
	LoadingDialog progressDialog;
	int groupPosition;
	int childPosition;
	/**
	 * Read once from "is_have_more", default 0; only the value 1 lets a bottom pull reload the
	 * list.
	 */
	int hasMore;
	private boolean loggedIn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_maintaingoods_list);
		ViewUtils.inject(this);

		carId = getIntent().getStringExtra("jekun_user_car_id");
		categoryId = getIntent().getStringExtra("maintain_category_id");
		groupName = getIntent().getStringExtra("group");
		titleText = getIntent().getStringExtra("title");
		groupPosition = getIntent().getIntExtra("group_position", 0);
		childPosition = getIntent().getIntExtra("child_position", 0);
		hasMore = getIntent().getIntExtra("is_have_more", 0);
		// Sampled once in onCreate; a later login reaches this screen through the broadcast, not
		// through this field.
		loggedIn = Hawk.get("isLogin", false);

		// Registered before initView, which may send the user to login, so the success broadcast
		// is caught; onDestroy unregisters it unconditionally.
		registerLoginReceiver();
		initView();
	}

	private void registerLoginReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("loginSuccess");
		registerReceiver(loginReceiver, filter);
	}

	private void initView() {
		requestUrl = CustomConfig.getServerip(MaintenanceGoodslistActivity.this)
				+ "/maintain-category/goods-list";
		titleView.setText(titleText);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		// The adapter is given orders, and loadGoodsList updates that same list object in place
		// before calling notifyDataSetChanged.
		adapter = new MaintenanceGoodsAdapter(this, orders);
		listView.setAdapter(adapter);
		if (loggedIn) {
			loadGoodsList();
		} else {
			Toast.makeText(MaintenanceGoodslistActivity.this, "请先登录",
					Toast.LENGTH_SHORT).show();
			startActivity(new Intent(MaintenanceGoodslistActivity.this,
					LoginActivity.class));
		}

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(MaintenanceGoodslistActivity.this,
						CommodityDetailActivity.class);
				// position indexes orders directly, and that row's goods_id becomes the "id"
				// extra.
				intent.putExtra("id", orders.get(position).goods_id);
				startActivity(intent);
			}
		});
		refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh(SwipyRefreshLayoutDirection direction) {
				// A pull from the top only stops the spinner; a pull from the bottom reloads the
				// full list when hasMore is 1 and otherwise shows a no-more-data toast.
				if (direction == SwipyRefreshLayoutDirection.TOP) {
					refreshLayout.setRefreshing(false);
					return;
				}
				if (hasMore == 1) {
					loadGoodsList();
				} else {
					refreshLayout.setRefreshing(false);
					Toast.makeText(MaintenanceGoodslistActivity.this,
							"没有更多数据了", Toast.LENGTH_SHORT).show();
				}

			}
		});
	}

	/**
	 * Shows a loading dialog and requests the goods for carId, categoryId and groupName from
	 * requestUrl; both callbacks close the dialog and stop the refresh spinner.
	 */
	final void loadGoodsList() {
		progressDialog = LoadingDialog.show(this, "加载中...", true, null);
		request = NetRequest.maintainGoodsOrderlist(this, requestUrl, carId,
				categoryId, groupName, new Response.Listener<List<OrderListData>>() {

					@Override
					public void onResponse(List<OrderListData> response) {
						progressDialog.dismiss();
						refreshLayout.setRefreshing(false);
						// A non-empty result replaces orders rather than appending, e.g. 5 rows
						// shown and 3 received leaves 3; an empty result hides the list and shows
						// the empty layout.
						if (response.size() > 0) {
							orders.clear();
							orders.addAll(response);
							adapter.notifyDataSetChanged();
						} else {
							listView.setVisibility(View.GONE);
							emptyLayout.setVisibility(View.VISIBLE);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						progressDialog.dismiss();
						refreshLayout.setRefreshing(false);
						// Returns early when NetRequest.errorResponse returns true; otherwise the
						// text from NetRequest.getErrorMsg is shown.
						if (NetRequest.errorResponse(
								MaintenanceGoodslistActivity.this, error)) {
							return;
						}
						Toast.makeText(MaintenanceGoodslistActivity.this,
								NetRequest.getErrorMsg(error), Toast.LENGTH_SHORT).show();
					}
				});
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
		// request stays null until the first load starts.
		if (request != null)
			request.cancel();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(loginReceiver);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}

	}

	private BroadcastReceiver loginReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent arg1) {
			// Loads the list after a login broadcast, including when this screen opened while
			// logged out.
			loadGoodsList();
		}

	};

}
