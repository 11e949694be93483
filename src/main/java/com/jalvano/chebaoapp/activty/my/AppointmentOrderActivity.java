/*
 * Shows the user's package orders in a paged list with swipe refresh, and edits rows as their
 * status changes. loadOrders requests a page through NetRequest, parses the raw JSON with Gson
 * into OrderListType and fills orderList, which the AppointmentOrderAdapter renders; page 1
 * replaces the list. cancelOrder, the receiver for "updateOrder" and "StorePay", and
 * onActivityResult for request code 111 each change rows of orderList in place and then notify the
 * adapter. The receiver is registered in onCreate before the first load and unregistered in
 * onDestroy. onStop cancels the latest request.
 */
package com.jalvano.chebaoapp.activty.my;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.adapter.AppointmentOrderAdapter;
import com.jalvano.chebaoapp.model.OrderCancelType;
import com.jalvano.chebaoapp.model.OrderListData;
import com.jalvano.chebaoapp.model.OrderListType;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.view.LoadingDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout.OnRefreshListener;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @description 预约订单
 */
public class AppointmentOrderActivity extends Activity implements OnClickListener {
	@ViewInject(R.id.top_title)
	private TextView titleView;
	@ViewInject(R.id.back)
	private Button backButton;
	@ViewInject(R.id.swipyrefreshlayout)
	SwipyRefreshLayout refreshLayout;
	@ViewInject(R.id.lv_appointment_order)
	ListView listView;
	@ViewInject(R.id.ll_none)
	LinearLayout emptyLayout;

	AppointmentOrderAdapter adapter;

	LoadingDialog progressDialog;
	/**
	 * Holds whichever request started last, either a list page or a cancel, and that is the one
	 * onStop cancels.
	 */
	private Request request;

	ProgressDialog cancelDialog;
	private String listUrl = ""; // 列表请求地址
	private String cancelUrl = "";// 取消订单url

	int currentPage = 1; // 当前页
	int pageNum = 1; // 每次请求页的页码
	/**
	 * It is 0 until the first response, so a bottom pull made before then only stops the spinner.
	 */
	int totalPages; // 每次请求返回的总页数
	private int pageSize = 20;// 每页请求的条数

	List<OrderListData> orderList = new ArrayList<>();


	/**
	 * Sent with every list request; nothing in this class changes them.
	 */
	private String statusFilter = "all";
	private String staffType = "takeCarStaff";
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_appointment_order);
		ViewUtils.inject(this);
		// Receivers are registered before the first load, so a broadcast that comes in while it
		// runs is still handled against whatever rows exist.
		registerReceivers();
		initViews();
	}

	private void registerReceivers() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("updateOrder");
		registerReceiver(updateReceiver, intentFilter);

		IntentFilter intentFilter2 = new IntentFilter();
		intentFilter2.addAction("StorePay");
		registerReceiver(updateReceiver, intentFilter2);
	}
	private void initViews() {
		titleView.setText("预约订单");
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);

		listUrl = CustomConfig.getServerip(this) + "/package-orders";
		cancelUrl = CustomConfig.getServerip(this) + "/package-order/cancel";

		progressDialog = LoadingDialog.show(this, "加载中...", true, null);
		adapter = new AppointmentOrderAdapter(this, orderList);
		listView.setAdapter(adapter);
		loadOrders(currentPage);
		refreshLayout.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh(SwipyRefreshLayoutDirection direction) {
				// A top pull resets to page 1. A bottom pull pre-increments currentPage before
				// requesting, for example from 2 to 3 when totalPages is 4; the error handler can
				// roll it back.
				if (direction == SwipyRefreshLayoutDirection.TOP) {
					// 下拉刷新
					currentPage = 1;
					loadOrders(currentPage);
				} else {
					// 上拉加载
					if (currentPage < totalPages)
						loadOrders(++currentPage);
					else {
						refreshLayout.setRefreshing(false);
					}

				}
			}

		});
	}

	final void loadOrders(final int page) {
		request = NetRequest.orderList(this, listUrl, statusFilter, staffType, page, pageSize,

				new Listener<String>() {

					@Override
					public void onResponse(String json) {
						// The list request delivers a plain string, which is parsed here into the
						// typed response.
						OrderListType response = new Gson().fromJson(json, OrderListType.class);

						progressDialog.dismiss();
						refreshLayout.setRefreshing(false);
						totalPages = response.page_count;

						if (response != null && response.data.size() > 0) {
							// Only page 1 replaces the list; later pages append.
							if (currentPage == 1)
								orderList.clear();
							orderList.addAll(response.data);
							adapter.notifyDataSetChanged();

						} else {
							if (currentPage == 1) {
								emptyLayout.setVisibility(View.VISIBLE);
							}
						}

					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						progressDialog.dismiss();
						refreshLayout.setRefreshing(false);
						// Rolls back only when currentPage still equals the failed page. If a top
						// pull reset it to 1 while page 3 was loading, that reset is kept;
						// otherwise a failed page 3 moves it back to 2.
						if (page > 1 && currentPage == page)
							currentPage = page - 1;

					}
				});
	}

	/**
	 * @description 取消订单
	 */
	public void cancelOrder(OrderListData data, final int position) {
		cancelDialog = new ProgressDialog(this);
		cancelDialog.setMessage("正在取消...");
		cancelDialog.show();
		request = NetRequest.cancelOrder(this, cancelUrl, data.order_number,

				new Listener<OrderCancelType>() {

					@Override
					public void onResponse(OrderCancelType response) {
						cancelDialog.dismiss();
						// Only the label changes. The row is taken from the position captured when
						// the cancel started.
						orderList.get(position).status_label = "已取消";
						adapter.notifyDataSetChanged();

					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						cancelDialog.dismiss();
						Toast.makeText(AppointmentOrderActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
					}
				}, OrderCancelType.class);

	}

	private BroadcastReceiver updateReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			/**
			 * @description 更新订单状态
			 */
			if (action.equals("updateOrder")) {
				// The row is matched by order number, and only the first match is updated before
				// the loop stops.
				String orderNum = intent.getStringExtra("orderNum");
				for (int i = 0; i < orderList.size(); i++) {
					if (orderList.get(i).order_number.equals(orderNum)) {
						orderList.get(i).status_label = "待服务";
						adapter.notifyDataSetChanged();
						break;
					}
				}
			}else if(action.equals("StorePay")){
				String orderNum = intent.getStringExtra("orderNum");
				for (int i = 0; i < orderList.size(); i++) {
					if (orderList.get(i).order_number.equals(orderNum)) {
						orderList.get(i).status_label = "待服务";
						// Store payment also clears the store-receipt flag, which "updateOrder"
						// leaves alone.
						orderList.get(i).is_store_receipt= false;
						adapter.notifyDataSetChanged();
						break;
					}
				}
			}

		}
	};

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:// 返回

			finish();
			break;
		default:
			break;
		}

	}

	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/**订单评价*/
		if (requestCode == 111&& data!=null) {
			// Any result that carries data for request 111 is applied whatever its result code.
			// The returned position picks the row, whose label is set to reviewed along with its
			// comment flags.
			int position = data.getIntExtra("position", -1);
			orderList.get(position).status_label = "已评价";
			orderList.get(position).is_could_create_comment = 0;orderList.get(position).is_have_comment =1;
			adapter.notifyDataSetChanged();
		}

	}

	@Override
	public void onStop() {
		super.onStop();
		if (request != null)
			request.cancel();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A single call removes both registrations made in registerReceivers.
		unregisterReceiver(updateReceiver);

	}

}
