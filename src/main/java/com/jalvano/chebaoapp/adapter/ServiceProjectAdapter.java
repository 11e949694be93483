/*
 * Shows a single-choice list of ServiceListData names in which the row at clickTemp is drawn as
 * selected with a white background, a distinct text color and a visible icon, while every other
 * row gets a grey background and a hidden icon. setSelection moves the highlight, which takes
 * effect when the rows are next bound.
 */
package com.jalvano.chebaoapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.model.ServiceListData;

import java.util.List;

public class ServiceProjectAdapter extends BaseAdapter {

	private List<ServiceListData> list;
	private Context context;
	/**
	 * Starts at 0, so the first row is highlighted before any setSelection call; a value outside
	 * the list highlights no row.
	 */
	private int clickTemp = 0;

	public ServiceProjectAdapter(Context context, List<ServiceListData> list) {
		this.context = context;
		this.list = list;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	class HolderView {
		public TextView tv_service_name;
		public TextView tv_service_icon;
		public RelativeLayout ll;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderView;
		if (convertView == null) {
			holderView = new HolderView();
			convertView = View.inflate(context, R.layout.adapter_service_project, null);
			holderView.tv_service_name = (TextView) convertView.findViewById(R.id.tv_service_name);
			holderView.tv_service_icon = (TextView) convertView.findViewById(R.id.tv_serivce_icon);
			holderView.ll = (RelativeLayout) convertView.findViewById(R.id.ll);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		holderView.tv_service_name.setText(list.get(position).name);
		// Both branches set background, text color and icon visibility, so a recycled row never
		// keeps a previous highlight.
		if (clickTemp == position) {
			holderView.ll.setBackgroundResource(R.color.white);
			holderView.tv_service_name.setTextColor(Color.parseColor("#3397e7"));
			holderView.tv_service_icon.setVisibility(View.VISIBLE);
		} else {
			holderView.ll.setBackgroundResource(R.color.color_f5f5f5);
			holderView.tv_service_name.setTextColor(Color.parseColor("#a7a7a7"));
			holderView.tv_service_icon.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Only stores the index; the list shows it after it redraws, such as after
	 * notifyDataSetChanged.
	 */
	public void setSelection(int position) {
		clickTemp = position;
	}
}
