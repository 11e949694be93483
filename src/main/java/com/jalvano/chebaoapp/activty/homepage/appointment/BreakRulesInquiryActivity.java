/*
 * Shows the signed-in user's vehicles for traffic-violation lookup as a paged list fetched from
 * the server's violation-cars endpoint. When the stored login flag is set, the first page loads at
 * once; otherwise the login screen opens, a loginSuccess broadcast later triggers the load, and
 * loginFail closes this screen. Pulling from the top reloads page 1 and pulling from the bottom
 * asks for the next page. Both go through loadViolations, which merges results into
 * breakRulesList, the list shared with the adapter. Broadcasts can also force a reload or close
 * the screen, and onDestroy cancels pending requests and unregisters all four receivers.
 */
package com.jalvano.chebaoapp.activty.homepage.appointment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activty.my.LoginActivity;
import com.jalvano.chebaoapp.activty.service.BreakRulesQuery;
import com.jalvano.chebaoapp.activty.service.InquiryBreakRulesDataActivity;
import com.jalvano.chebaoapp.adapter.BreakRulesAdapter;
import com.jalvano.chebaoapp.model.HistoryBreakRulesData;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.utils.SPHelper;
import com.jalvano.chebaoapp.view.DefineProgressDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout.OnRefreshListener;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 行车违章查询
 * 
 */
public class BreakRulesInquiryActivity extends Activity implements
		View.OnClickListener {
	@ViewInject(R.id.top_title)
	private TextView topTitleView;
	@ViewInject(R.id.back)
	private Button backButton;

	@ViewInject(R.id.swipyrefreshlayout)
	SwipyRefreshLayout refreshLayout;
	@ViewInject(R.id.listview)
	private ListView listView;
	BreakRulesAdapter adapter;

	/**
	 * The adapter is built on this same list, so every change to it must be followed by
	 * notifyDataSetChanged, and list positions match adapter positions.
	 */
	List<HistoryBreakRulesData> breakRulesList = new ArrayList<HistoryBreakRulesData>();
	@ViewInject(R.id.tv_right)
	private TextView rightTextView;

	HistoryBreakRulesData selectedData;

	boolean isLoggedIn;
	int pageNo = 1;
	int pageSum;
	int startPage = 1;
	BreakRulesQuery service;

	int selectedIndex;

	String cityCode = "";
	String plateNumber = "";
	String engineNumber = "";

	private Request inquiryRequest;
	Request otherRequest;
	/**
	 * The page most recently asked for. It is rolled back by one when a request for a later page
	 * fails, so the next bottom pull retries the same page.
	 */
	int requestPage = 1;
	private int pageSize = 10;

	private String requestUrl = "";
	DefineProgressDialog loadingDialog;
	ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_break_rules_inquiry);
		ViewUtils.inject(this);
		// Read before initViews, which uses it to choose between loading data and opening the
		// login screen.
		isLoggedIn = SPHelper.make(getApplicationContext()).getBooleanData(
				"login", false);
		// Receivers are registered here and unregistered in onDestroy; the two must stay paired,
		// because unregistering a receiver that was never registered throws
		// IllegalArgumentException.
		registerReceivers();
		initViews();
	}

	private void registerReceivers() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("loginSuccess");
		registerReceiver(loginSuccessReceiver, filter);
		IntentFilter filter1 = new IntentFilter();
		filter1.addAction("loginFail");
		registerReceiver(loginFailReceiver, filter1);
		IntentFilter filter2 = new IntentFilter();
		filter2.addAction("updateBreakrulesData");
		registerReceiver(updateDataReceiver, filter2);
		IntentFilter filter3 = new IntentFilter();
		filter3.addAction("finishActivity");
		registerReceiver(finishReceiver, filter3);
	}

	private void initViews() {
		requestUrl = CustomConfig.getServerip(this) + "/violation-cars";
		// Shown on every start, including when login is still needed; the first response or error
		// from loadViolations dismisses it, and later calls find it already hidden.
		loadingDialog = DefineProgressDialog.show(this, "加载中...", true, null);
		topTitleView.setText("违章查询");
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		rightTextView.setVisibility(View.VISIBLE);
		rightTextView.setText("添加车辆");
		rightTextView.setOnClickListener(this);
		adapter = new BreakRulesAdapter(this, breakRulesList);
		listView.setAdapter(adapter);
		if (isLoggedIn) {
			loadViolations(requestPage);
		} else {
			Intent loginIntent = new Intent(BreakRulesInquiryActivity.this,
					LoginActivity.class);
			startActivity(loginIntent);
			overridePendingTransition(R.anim.push_up_in, R.anim.push_down_in);
		}

		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				final HistoryBreakRulesData data = breakRulesList.get(position);

				Intent intent = new Intent(BreakRulesInquiryActivity.this,
						BreakRulesDetailActivity.class);
				// Only the car_family field of the tapped row is handed to the detail screen,
				// under the key "family".
				intent.putExtra("family", data.car_family);
				startActivity(intent);
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_left_out);
				
			}
		});

		refreshLayout.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh(SwipyRefreshLayoutDirection direction) {
				if (direction == SwipyRefreshLayoutDirection.TOP) {
					requestPage = 1;
					loadViolations(requestPage);
				} else if (direction == SwipyRefreshLayoutDirection.BOTTOM && isLoggedIn) {
					// pageNo holds the page number from the last response, not the page count.
					// Loading more is only allowed while the server reports pages after the last
					// one served; otherwise it answers with "没有更多数据" and stops the spinner.
					if (pageNo < pageSum) {
						// Example: after page 2 of 3 is served, pageNo is 2 and pageSum is 3, so
						// requestPage goes from 2 to 3.
						requestPage++;
						loadViolations(requestPage);
					} else {
						refreshLayout.setRefreshing(false);
						Toast.makeText(BreakRulesInquiryActivity.this,
								"没有更多数据", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

	}

	/**
	 * Fetches one page of pageSize cars and merges it into breakRulesList. A response with pageNo
	 * 1 replaces the list, later pages are appended, and pageSum 0 leaves it empty. Both callbacks
	 * hide the loading dialog and the refresh spinner first, so no outcome leaves them showing. On
	 * a non-zero status or a network error, a page above 1 is taken back off requestPage.
	 */
	final void loadViolations(int page) {
		inquiryRequest = NetRequest.inqueryViolationcars(requestUrl, this, page,
				pageSize, new Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						if (loadingDialog != null && loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
						refreshLayout.setRefreshing(false);
						if (response == null) {
							Toast.makeText(BreakRulesInquiryActivity.this,
									"网络出错，请稍后重试", Toast.LENGTH_SHORT).show();
							return;
						}
						try {
							int status = response.getInt("status");
							// Read before the status check, so a response without errorInfo lands
							// in the JSONException handler even when status is 0, and the list is
							// left as it was.
							String errorInfo = response.getString("errorInfo");
							if (status == 0) {
								JSONObject entity = response
										.getJSONObject("entity");
								pageSum = entity.getInt("pageSum");
								pageNo = entity.getInt("pageNo");
								if (pageNo == 1) {
									breakRulesList.clear();
								}
								// An empty result still needs the notify call, because a pageNo of
								// 1 may have just cleared the list.
								if (pageSum == 0) {
									adapter.notifyDataSetChanged();
									return;
								}
								JSONArray array = entity.getJSONArray("list");
								if (array != null && array.length() > 0) {
									for (int i = 0; i < array.length(); i++) {
										JSONObject json = array
												.getJSONObject(i);
										HistoryBreakRulesData data = new HistoryBreakRulesData(
												json);
										breakRulesList.add(data);
									}
									adapter.notifyDataSetChanged();
								}
							} else {
								// Example: a bottom pull that asked for page 3 and got an error
								// status sets requestPage back to 2, the last page actually shown.
								if (page > 1) {
									requestPage = page - 1;
								}
								Toast.makeText(BreakRulesInquiryActivity.this,
										errorInfo, Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						if (loadingDialog != null && loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
						refreshLayout.setRefreshing(false);
						if (page > 1) {
							requestPage = page - 1;
						}
						Toast.makeText(BreakRulesInquiryActivity.this,
								"网络错误，请稍后重试", Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Scans the list for the first car whose car_license equals that of data, stores its position
	 * in selectedIndex and returns true. It returns false and leaves selectedIndex unchanged when
	 * nothing matches or the list is empty.
	 */
	final boolean findCarIndex(List<HistoryBreakRulesData> breakRulesList,
			HistoryBreakRulesData data) {
		boolean flag = false;
		for (int i = 0; i < breakRulesList.size(); i++) {
			if (breakRulesList.get(i).car_license.equals(data.car_license)) {
				selectedIndex = i;
				flag = true;
				break;
			}
		}
		return flag;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.tv_right:
			Intent intent = new Intent(BreakRulesInquiryActivity.this,
					InquiryBreakRulesDataActivity.class);
			// The value 1 under "tag" is read by the screen opened from the 添加车辆 button; its
			// meaning is decided there.
			intent.putExtra("tag", 1);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Pending requests are cancelled when the screen is destroyed. Their callbacks touch the dialog
	 * and views, so they must not run after the screen is gone.
	 */
	@Override
	protected void onStop() {
		super.onStop();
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
		if (inquiryRequest != null) {
			inquiryRequest.cancel();
		}
		if (otherRequest != null) {
			otherRequest.cancel();
		}
		unregisterReceiver(loginFailReceiver);
		unregisterReceiver(loginSuccessReceiver);
		unregisterReceiver(finishReceiver);
		unregisterReceiver(updateDataReceiver);
		// Announces with a "back" broadcast that this screen is closing, for any receiver
		// registered for that action.
		Intent intent = new Intent();
		intent.setAction("back");
		sendBroadcast(intent);
	}

	private BroadcastReceiver loginSuccessReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Restores the views that loginFailReceiver may have hidden and reloads from page 1,
			// so the list is rebuilt for the new session.
			isLoggedIn = true;
			listView.setVisibility(View.VISIBLE);
			rightTextView.setVisibility(View.VISIBLE);
			requestPage = 1;
			requestPage = 1;
			loadViolations(requestPage);
		}
	};

	private BroadcastReceiver loginFailReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Hides the list and the add button before closing, since without a login there is
			// nothing to show.
			listView.setVisibility(View.GONE);
			rightTextView.setVisibility(View.GONE);
			finish();
		}
	};

	private BroadcastReceiver updateDataReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Reloads the page last requested rather than page 1; the list is cleared only when
			// the server answers with pageNo 1.
			loadViolations(requestPage);
		}
	};

	private BroadcastReceiver finishReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Lets another screen close this one through the finishActivity broadcast; onDestroy
			// then runs the usual cleanup.
			finish();
		}
	};
}
