/*
 * Loads a paged list of remote inspection requests into a ListView. onActivityCreated wires the
 * views, starts page 1 and listens to the swipe layout: pulling down resets to page 1, and pulling
 * up fetches the next page while currentPage is below totalPages. The loadData callback parses the
 * JSON, replaces dataList on page 1 or appends to it otherwise, and refreshes ProxyAdapter, which
 * reads dataList directly. Only the latest request is kept, and onDestroy cancels that one.
 */
package com.jalvano.chebaoapp.activty.my;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.model.ProxyType;
import com.jalvano.chebaoapp.model.VehicleRemoteData;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.utils.TimeRender;
import com.jalvano.chebaoapp.view.LoadingDialog;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.List;

/**
 * 代办记录（远程年审申请）
 */
public class ProxyFragment extends Fragment {

	public static final String TAG = ProxyFragment.class.getName();
	private View rootView;
	ListView listView;
	LinearLayout emptyLayout;
	TextView emptyTextView;
	Context context;
	List<VehicleRemoteData> dataList = new ArrayList<VehicleRemoteData>();
	ProxyAdapter adapter;
	SwipyRefreshLayout refreshLayout;
	LoadingDialog progressDialog;
	/**
	 * 1-based number of the last requested page; the response handler reads this field, not the
	 * page argument, to choose between replacing and appending.
	 */
	int currentPage = 1;
	private int pageSize = 10;
	/**
	 * Taken from page_count of each non-empty response; it starts at 1, so pulling up does nothing
	 * before the first page arrives.
	 */
	int totalPages = 1;
	private String serverUrl;
	/**
	 * Holds the most recent request only; this is the one cancelled in onDestroy.
	 */
	private Request request;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Inflated with a null parent, so the root layout params from the XML are not applied.
		rootView = inflater.inflate(R.layout.fragment_notification, null);
		return rootView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		context = getActivity();
		serverUrl = CustomConfig.getServerip(context) + "/vehicle-remote-inspections";
		// Shown before the first request and dismissed in both callbacks, whether the request
		// succeeds or fails.
		progressDialog = LoadingDialog.show(context, "加载中...", true, null);
		listView = (ListView) rootView.findViewById(R.id.lv_notify);
		refreshLayout = (SwipyRefreshLayout) rootView.findViewById(R.id.swipyrefreshlayout);
		emptyLayout = (LinearLayout) rootView.findViewById(R.id.ll_none);
		emptyTextView = (TextView) rootView.findViewById(R.id.tv_desc);
		adapter = new ProxyAdapter();
		listView.setAdapter(adapter);
		// Loads page 1 immediately; later pages come only from the swipe listener.
		loadData(currentPage);
		refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh(SwipyRefreshLayoutDirection direction) {
				if (direction == SwipyRefreshLayoutDirection.TOP) {
					// 下拉刷新
					currentPage = 1;
					loadData(currentPage);
				} else if (currentPage < totalPages) {
					// 上拉加载
					currentPage++;
					loadData(currentPage);
				} else {
					refreshLayout.setRefreshing(false);
				}
			}
		});
	}

	private void loadData(int page) {
		request = NetRequest.vehicleRemotelist(context, serverUrl, page, pageSize, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				progressDialog.dismiss();
				refreshLayout.setRefreshing(false);
				ProxyType data = new Gson().fromJson(response, ProxyType.class);
				// success is compared as the string "true", and an empty data list counts as no
				// data.
				if ("true".equals(data.success) && data.data != null && data.data.size() > 0) {
					// totalPages updates only on non-empty pages, so an empty later page leaves it
					// unchanged.
					totalPages = data.page_count;
					// Page 1 replaces the list, so a pull-down refresh does not duplicate rows;
					// later pages append.
					if (currentPage == 1)
						dataList.clear();
					dataList.addAll(data.data);
					adapter.notifyDataSetChanged();
				} else if (currentPage == 1) {
					emptyTextView.setText("暂无代办记录");
					emptyLayout.setVisibility(View.VISIBLE);
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// Errors only stop the dialog and the spinner; nothing else is shown.
				progressDialog.dismiss();
				refreshLayout.setRefreshing(false);
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling keeps Volley from delivering callbacks after the views are gone.
		if (request != null)
			request.cancel();
	}

	/**
	 * 代办记录条目：日期、状态、车牌、门店、地区
	 */
	private class ProxyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Unused fields are hidden once at inflation; recycled views already have them hidden
			// because every row here inflates the same layout in the same way.
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.adapter_vehicle_notes, null);
				convertView.findViewById(R.id.ll_price).setVisibility(View.GONE);
				convertView.findViewById(R.id.view).setVisibility(View.GONE);
				convertView.findViewById(R.id.btn_cancle_appoint).setVisibility(View.GONE);
			}
			// No view holder is used, so each bind looks up the five text views again with
			// findViewById.
			VehicleRemoteData data = dataList.get(position);
			((TextView) convertView.findViewById(R.id.tv_service_note_date)).setText(TimeRender.timeStamp2String2(data.created_at));
			((TextView) convertView.findViewById(R.id.tv_service_note_status)).setText(data.status_label);
			((TextView) convertView.findViewById(R.id.tv_car_license)).setText(data.car_license);
			((TextView) convertView.findViewById(R.id.tv_store)).setText(data.jekun_store_name);
			((TextView) convertView.findViewById(R.id.tv_detail)).setText(data.area);
			return convertView;
		}
	}
}
