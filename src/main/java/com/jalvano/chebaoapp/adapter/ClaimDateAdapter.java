/*
 * Binds each StoreDailiesData to a cell of adapter_claim_date. It copies its week and date strings
 * as given into two TextViews. Those views are kept in a HolderView tag, so recycled cells skip
 * findViewById.
 */
package com.jalvano.chebaoapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.model.StoreDailiesData;

import java.util.List;

/**
 * Days of the older pickup-time grid: each cell shows the weekday (or 明天/后天) and the date. The
 * grid's single choice marks the chosen day.
 */
public class ClaimDateAdapter extends BaseAdapter {

	private Context context;
	private List<StoreDailiesData> list;

	public ClaimDateAdapter(Context context, List<StoreDailiesData> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// The list must be non-null; size() is called on it without a check.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder;
		if (convertView == null) {
			holder = new HolderView();
			convertView = View.inflate(context, R.layout.adapter_claim_date, null);
			holder.tv_week = (TextView) convertView.findViewById(R.id.tv_week);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}
		// Both texts come straight from the model with no formatting here.
		holder.tv_week.setText(list.get(position).week);
		holder.tv_date.setText(list.get(position).date);
		return convertView;
	}

	class HolderView {
		TextView tv_week;
		TextView tv_date;
	}
}
