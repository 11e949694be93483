/*
 * Lists the packages of one service in a pull-to-refresh list, using the service_id, title_name
 * and type given in the starting intent. initViews builds three server URLs and starts the package
 * load. For type FREE_WASH it also starts the recommended-package load and, when logged in, the
 * free-wash count load. Each result lands in its own listener, and all of them write into the
 * shared packageList, recommendList and noFreeWashLeft. packageList backs the adapter, so it is
 * changed in place and then notifyDataSetChanged is called. Each load overwrites the one request
 * field, which onStop cancels and onRestart checks to decide on a reload.
 */
package com.jalvano.chebaoapp.activty.service;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.jalvano.chebaoapp.CheBaoApplication;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.common.SearchActivity;
import com.jalvano.chebaoapp.activity.login.LoginActivity;
import com.jalvano.chebaoapp.activity.packagesappointment.PackageGridActivity;
import com.jalvano.chebaoapp.activty.homepage.appointment.ServiceDetailActivity;
import com.jalvano.chebaoapp.adapter.ServicePackageAdapter2;
import com.jalvano.chebaoapp.model.ErrorData;
import com.jalvano.chebaoapp.model.ErrorType;
import com.jalvano.chebaoapp.model.ServiceCommendData;
import com.jalvano.chebaoapp.model.ServiceCommendType;
import com.jalvano.chebaoapp.model.ServicePackageData;
import com.jalvano.chebaoapp.model.ServicePackageType;
import com.jalvano.chebaoapp.model.WashFreeLeftTimesType;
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

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceContentActivity extends Activity implements View.OnClickListener
{

	@ViewInject(R.id.lv_shop)
	private ListView shopListView;
	@ViewInject(R.id.back)
	private Button backButton;
	@ViewInject(R.id.tv_free_wash_car_time)
	TextView freeWashTimeText;
	@ViewInject(R.id.ll_search)
	private LinearLayout searchLayout;
	@ViewInject(R.id.swipyrefreshlayout)
	SwipyRefreshLayout refreshLayout;
	LoadingDialog progressDialog;
	@ViewInject(R.id.ll)
	LinearLayout contentLayout;
	ServicePackageAdapter2 adapter;
	/**
	 * Backing list handed to the adapter: the service's own packages first, then the recommended
	 * ones. It is cleared and refilled rather than replaced, because the adapter keeps this same
	 * list object.
	 */
	List<ServicePackageData> packageList = new ArrayList<ServicePackageData>();
	/**
	 * Kept apart from packageList so the package listener can re-append it after clearing, and the
	 * recommend listener can remove its previous batch before adding a new one.
	 */
	List<ServicePackageData> recommendList = new ArrayList<ServicePackageData>();
	int state;
	boolean isLogin;
	/**
	 * Set by the free-wash count listener when zero or fewer washes remain. Both list listeners
	 * read it to mark what they add as not bookable, because the count may arrive before or after
	 * the lists.
	 */
	boolean noFreeWashLeft;
	@ViewInject(R.id.iv_switch)
	private ImageView switchImage;
	private final int defaultType = 1;
	/**
	 * Read from the intent's "tag" extra, -1 when absent. Value 1 makes leaving this screen send
	 * the "comeToserviceTag" broadcast, and the value is passed on when switching to the grid
	 * page.
	 */
	private int tag = -1;

	String serviceId = "", titleName = "", type = "";// 套餐ID、 标题、 套餐type
	/**
	 * Set to the tapped package on each item click, just before the detail page opens; being
	 * static it is shared by all instances of this class.
	 */
	static ServicePackageData servicePackage;
	// 接口url
	private String packagesUrl = "", leftTimesUrl = "", serviceQueryUrl = "";
	/**
	 * Holds only the most recently started of the three loads, since each load method overwrites
	 * it; onStop and onRestart act on that one alone.
	 */
	private Request request;
	private BroadcastReceiver receiver = new ServiceContentReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appointment_wash_car);
		ViewUtils.inject(this);
		CheBaoApplication.getInstance().addActivity(this);
		// type is later compared with equals in initViews, so the starting intent is expected to
		// carry a "type" extra.
		tag = getIntent().getIntExtra("tag", -1);
		serviceId = getIntent().getStringExtra("service_id");
		titleName = getIntent().getStringExtra("title_name");
		type = getIntent().getStringExtra("type");

		// Receivers are registered before any load starts and unregistered in onDestroy, so login
		// and finish broadcasts are heard from creation to destruction.
		registerReceivers();

		initViews();
	}

	private void registerReceivers()
	{
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("loginSuccess");
		registerReceiver(receiver, intentFilter);
		IntentFilter intentFilter2 = new IntentFilter();
		intentFilter2.addAction("finishActivity");
		registerReceiver(receiver, intentFilter2);
	}

	private void initViews()
	{
		// All three endpoints hang off the server address from CustomConfig and are built once
		// here.
		packagesUrl = CustomConfig.getServerip(ServiceContentActivity.this)
				+ "/packages";

		leftTimesUrl = CustomConfig.getServerip(ServiceContentActivity.this)
				+ "/wash-free/left-times";

		serviceQueryUrl = CustomConfig.getServerip(ServiceContentActivity.this)
				+ "/service/query";

		// This dialog is dismissed only by the two package-list listeners (success or error), not
		// by the free-wash or recommend listeners.
		progressDialog = LoadingDialog.show(ServiceContentActivity.this,
				"加载中...", true, null);

		// Login state comes from Hawk storage, defaulting to false when nothing has been saved.
		isLogin = Hawk.get("isLogin", false);

		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		searchLayout.setOnClickListener(this);
		switchImage.setBackgroundResource(R.drawable.switch_to_gridview);
		switchImage.setOnClickListener(this);
		adapter = new ServicePackageAdapter2(ServiceContentActivity.this,
				packageList, serviceId, type, isLogin);
		// For FREE_WASH up to three requests run at once and may answer in any order, which is why
		// each listener merges into packageList instead of assuming it is empty.
		loadPackageList();
		if (type.equals("FREE_WASH") && isLogin)
		{
			loadFreeWashTimes();
		}

		if (type.equals("FREE_WASH"))
		{
			loadRecommendPackages();
		}

		shopListView.setAdapter(adapter);
		refreshLayout.setOnRefreshListener(new ServiceRefreshListener(this));
		shopListView.setOnItemClickListener(new ServiceItemClickListener(this));
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
		// Reloads only if the last request was cancelled by onStop before its response was
		// delivered; a request that already answered is not repeated.
		if (request != null && request.isCanceled() && !request.hasHadResponseDelivered())
		{
			loadPackageList();
			if (type.equals("FREE_WASH") && isLogin)
			{
				loadFreeWashTimes();
			}
			if (type.equals("FREE_WASH"))
			{
				loadRecommendPackages();
			}
		}
	}

	final void loadPackageList()
	{
		// The login flag is sent along, and the reply reaches ServicePackageSuccessListener as a
		// raw string that the listener parses itself.
		request = NetRequest.getPackagelist(this, isLogin, packagesUrl, serviceId,
				new ServicePackageSuccessListener(this),
				new ServicePackageErrorListener(this));
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.back:
			// Back from the title bar and the hardware back key both send this broadcast when tag
			// is 1, then finish.
			if (tag == 1)
			{
				Intent broadcast = new Intent();
				broadcast.setAction("comeToserviceTag");
				sendBroadcast(broadcast);
			}
			finish();
			break;
		case R.id.ll_search:
			Intent intentFreeWash = new Intent(ServiceContentActivity.this,
					SearchActivity.class);
			startActivity(intentFreeWash);
			break;
		case R.id.iv_switch:
			Intent gotoGridPage = new Intent(ServiceContentActivity.this,
					PackageGridActivity.class);
			// The grid page gets the same four extras this screen was started with, and this
			// screen finishes, so the grid replaces the list instead of stacking above it.
			gotoGridPage.putExtra("tag", tag);
			gotoGridPage.putExtra("service_id", serviceId);
			gotoGridPage.putExtra("title_name", titleName);
			gotoGridPage.putExtra("type", type);
			startActivity(gotoGridPage);
			finish();
			break;
		}
	}

	final void loadFreeWashTimes()
	{
		request = NetRequest.getFreewashTimes(this, leftTimesUrl,
				new FreeWashSuccessListener(this),
				new FreeWashErrorListener(this),
				WashFreeLeftTimesType.class);
	}

	final void loadRecommendPackages()
	{
		// Queries the service endpoint with the fixed "RECOMMEND_FOR_YOU" and "packages"
		// arguments; the typed reply goes to RecommendSuccessListener.
		request = NetRequest.serviceCommand(this, isLogin, serviceQueryUrl,
				"RECOMMEND_FOR_YOU", "packages",
				new RecommendSuccessListener(this),
				new RecommendErrorListener(this),
				ServiceCommendType.class);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN)
		{
			if (tag == 1)
			{
				Intent broadcast = new Intent();
				broadcast.setAction("comeToserviceTag");
				sendBroadcast(broadcast);
			}
			finish();
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		if (request != null)
		{
			request.cancel();
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		unregisterReceiver(receiver);
	}
	/** A login reloads the packages (and the free washes left); "finishActivity" closes the list. */
	private class ServiceContentReceiver extends BroadcastReceiver
	{
		private final ServiceContentActivity activity;

		ServiceContentReceiver(ServiceContentActivity activity)
		{
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent)
		{
			if ("loginSuccess".equals(intent.getAction()))
			{
				// A login repeats the package and free-wash loads only; recommendations are not
				// refetched, and the package listener re-appends the recommendList it already has.
				activity.isLogin = true;
				activity.loadPackageList();
				if (activity.type.equals("FREE_WASH"))
				{
					activity.loadFreeWashTimes();
				}
			} else if ("finishActivity".equals(intent.getAction()))
			{
				activity.finish();
			}
		}
	}

	/** A pull from the top reloads the packages; they come in one page, so the bottom has no more. */
	private class ServiceRefreshListener implements SwipyRefreshLayout.OnRefreshListener
	{
		private final ServiceContentActivity activity;

		ServiceRefreshListener(ServiceContentActivity activity)
		{
			this.activity = activity;
		}

		@Override
		public void onRefresh(SwipyRefreshLayoutDirection direction)
		{
			if (direction == SwipyRefreshLayoutDirection.TOP)
			{
				activity.loadPackageList();
			} else
			{
				// No request runs for a bottom pull, so the spinner it started has to be stopped
				// here.
				Toast.makeText(activity, "没有更多数据", Toast.LENGTH_SHORT).show();
				activity.refreshLayout.setRefreshing(false);
			}
		}
	}

	/** Opens the tapped package's detail page with what it shows and books with. */
	private class ServiceItemClickListener implements AdapterView.OnItemClickListener
	{
		private final ServiceContentActivity activity;

		ServiceItemClickListener(ServiceContentActivity activity)
		{
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			// position indexes packageList directly, which matches the rows because the adapter
			// was built over this same list.
			ServicePackageData data = activity.packageList.get(position);
			servicePackage = data;
			Intent intent = new Intent(activity, ServiceDetailActivity.class);
			intent.putExtra("desc_url", data.desc_url);
			intent.putExtra("member_price", data.member_price);
			intent.putExtra("nonmember_price", data.nonmember_price);
			intent.putExtra("package_id", data.id);
			intent.putExtra("package_name", data.package_name);
			intent.putExtra("isAppoint", data.isAppoint);
			// Recommended packages carry the recommending service's id, stamped in
			// RecommendSuccessListener; an empty service_id falls back to this screen's serviceId.
			intent.putExtra("service_id", data.service_id.equals("") ? activity.serviceId : data.service_id);
			intent.putExtra("serviceType", activity.type);
			intent.putExtra("image", data.image);
			intent.putExtra("is_can_take_car", data.is_can_take_car);
			intent.putExtra("is_need_check_times", data.is_need_check_times);
			activity.startActivity(intent);
		}
	}

	/** The service's packages, shown before any recommended ones. */
	private class ServicePackageSuccessListener implements Response.Listener<String>
	{
		private final ServiceContentActivity activity;

		ServicePackageSuccessListener(ServiceContentActivity activity)
		{
			this.activity = activity;
		}

		@Override
		public void onResponse(String response)
		{
			// The dialog and refresh spinner are stopped first, so both end even when the body is
			// not JSON and the method returns early.
			activity.progressDialog.dismiss();
			activity.refreshLayout.setRefreshing(false);
			JSONObject json;
			try
			{
				json = new JSONObject(response);
			} catch (JSONException e)
			{
				e.printStackTrace();
				return;
			}
			Gson gson = new Gson();
			// optString turns a JSON boolean true into the string "true", so both the boolean and
			// string forms pass this check.
			if (json.optString("success").equals("true"))
			{
				List<ServicePackageData> list = gson.fromJson(response, ServicePackageType.class).data;
				// Clearing and re-appending keeps the order fixed. For example, 3 own packages
				// plus 2 recommended give 5 rows, with the recommended ones at positions 3 and 4.
				activity.packageList.clear();
				if (list != null)
				{
					activity.packageList.addAll(list);
				}
				activity.packageList.addAll(activity.recommendList);
				// These are fresh objects from this reply, so if the free-wash count already came
				// back as zero they must be marked unbookable again.
				if (activity.noFreeWashLeft)
				{
					for (ServicePackageData item : activity.packageList)
					{
						item.isAppoint = false;
					}
				}
				activity.adapter.notifyDataSetChanged();
			} else
			{
				ErrorData errorData = gson.fromJson(response, ErrorType.class).data;
				// A reply without data shows the generic request error, a status of "401" opens
				// the login screen, and any other status shows the server's message.
				if (errorData == null)
				{
					Toast.makeText(activity, activity.getResources().getString(R.string.request_error),
							Toast.LENGTH_SHORT).show();
				} else if ("401".equals(errorData.status))
				{
					activity.startActivity(new Intent(activity, LoginActivity.class));
				} else
				{
					Toast.makeText(activity, errorData.message, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	private class ServicePackageErrorListener implements Response.ErrorListener
	{
		private final ServiceContentActivity activity;

		ServicePackageErrorListener(ServiceContentActivity activity)
		{
			this.activity = activity;
		}

		@Override
		public void onErrorResponse(VolleyError error)
		{
			activity.progressDialog.dismiss();
			activity.refreshLayout.setRefreshing(false);
			Toast.makeText(activity, activity.getResources().getString(R.string.request_error),
					Toast.LENGTH_SHORT).show();
		}
	}

	/** The free washes left this month, shown above the list; none left makes the packages unbookable. */
	private class FreeWashSuccessListener implements Response.Listener<WashFreeLeftTimesType>
	{
		private final ServiceContentActivity activity;

		FreeWashSuccessListener(ServiceContentActivity activity)
		{
			this.activity = activity;
		}

		@Override
		public void onResponse(WashFreeLeftTimesType response)
		{
			if ("true".equals(response.success) && response.data != null)
			{
				// The count is shown with a unit suffix, for example 2 becomes "2次".
				// noFreeWashLeft is recomputed on every reply, so 0 or -1 set it true and 1 sets
				// it false.
				int left = response.data.number;
				activity.contentLayout.setVisibility(View.VISIBLE);
				activity.freeWashTimeText.setText(left + "次");
				activity.noFreeWashLeft = left <= 0;
				// Packages already in the list are marked now; any that arrive later are marked by
				// their own listeners through noFreeWashLeft.
				if (left <= 0)
				{
					for (ServicePackageData data : activity.packageList)
					{
						data.isAppoint = false;
					}
					activity.adapter.notifyDataSetChanged();
				}
			} else if (response.data != null && "401".equals(response.data.status))
			{
				// A 401 here does not open the login screen; it only clears isLogin and hides the
				// count row.
				activity.isLogin = false;
				activity.contentLayout.setVisibility(View.GONE);
			} else if (response.data != null)
			{
				Toast.makeText(activity, response.data.message, Toast.LENGTH_SHORT).show();
			}
		}
	}

	private class FreeWashErrorListener implements Response.ErrorListener
	{
		private final ServiceContentActivity activity;

		FreeWashErrorListener(ServiceContentActivity activity)
		{
			this.activity = activity;
		}

		@Override
		public void onErrorResponse(VolleyError error)
		{
			Toast.makeText(activity, activity.getResources().getString(R.string.request_error),
					Toast.LENGTH_SHORT).show();
		}
	}

	/** Packages recommended for free-wash users, added below the service's own. */
	private class RecommendSuccessListener implements Response.Listener<ServiceCommendType>
	{
		private final ServiceContentActivity activity;

		RecommendSuccessListener(ServiceContentActivity activity)
		{
			this.activity = activity;
		}

		@Override
		public void onResponse(ServiceCommendType response)
		{
			ServiceCommendData data = response.data;
			if ("true".equals(response.success) && data != null)
			{
				// The previous batch is removed from packageList before recommendList is cleared,
				// so a repeated reply does not leave duplicate rows.
				activity.packageList.removeAll(activity.recommendList);
				activity.recommendList.clear();
				if (data.packages != null)
				{
					for (ServicePackageData item : data.packages)
					{
						// Each recommended package takes the id of the service that recommended
						// it, which the item click later sends as service_id.
						item.service_id = data.id;
					}
					activity.recommendList.addAll(data.packages);
				}
				if (activity.noFreeWashLeft)
				{
					for (ServicePackageData item : activity.recommendList)
					{
						item.isAppoint = false;
					}
				}
				activity.packageList.addAll(activity.recommendList);
				activity.adapter.notifyDataSetChanged();
			} else if (data != null)
			{
				Toast.makeText(activity, data.message, Toast.LENGTH_SHORT).show();
			}
		}
	}

	private class RecommendErrorListener implements Response.ErrorListener
	{
		private final ServiceContentActivity activity;

		RecommendErrorListener(ServiceContentActivity activity)
		{
			this.activity = activity;
		}

		@Override
		public void onErrorResponse(VolleyError error)
		{
			Toast.makeText(activity, activity.getResources().getString(R.string.request_error),
					Toast.LENGTH_SHORT).show();
		}
	}
}
