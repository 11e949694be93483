/*
 * Binds a list of daily time slots to grid cells. Each cell shows "HH:MM~HH:MM" built from the
 * slot's start and end strings, a "full" marker and a check icon. Slots whose service_total is "0"
 * are drawn dimmed with the disabled checkbox and never show as selected. Other slots show as
 * checked only when their position equals the index stored by setSelection. Neither setSelection
 * nor updateListdata redraws cells itself, so their effect appears only on the next getView pass.
 */
package com.jalvano.chebaoapp.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.model.StoreDailiesDataList;

import java.util.List;

public class GvAppointTimeAdapter extends BaseAdapter {
	private List<StoreDailiesDataList> list;
	private Context context;
	/**
	 * 所选时间段的位置，-1 表示未选
	 */
	private int clickTemp = -1;

	public void setSelection(int position) {
		clickTemp = position;
	}

	public GvAppointTimeAdapter(Context context,
			List<StoreDailiesDataList> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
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

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HolderView holder;
		if (convertView == null) {
			holder = new HolderView();
			convertView = View.inflate(context,
					R.layout.adapter_select_sku, null);
			holder.tv_time = (TextView) convertView
					.findViewById(R.id.tv_sku);
			holder.iv_select = (ImageView) convertView
					.findViewById(R.id.iv_select);
			holder.iv_full = (ImageView) convertView.findViewById(R.id.iv_full);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}
		// Both period strings must contain at least one ':'. Only the first two parts are kept, so
		// "09:00:00" and "10:30:00" render as "09:00~10:30". A string without ':' splits into one
		// element, and s[1] then throws ArrayIndexOutOfBoundsException.
		String[] s = list.get(position).start_period.split(":");
		String[] s1 = list.get(position).end_period.split(":");

		holder.tv_time.setText(s[0] + ":" + s[1] + "~" + s1[0] + ":" + s1[1]);
		// This is a string comparison, so only the exact text "0" marks the slot full. A null
		// service_total throws NullPointerException here.
		if (list.get(position).service_total.equals("0")) {
			holder.iv_full.setVisibility(View.VISIBLE);
			holder.tv_time.setTextColor(Color.parseColor("#000000"));
			// Integer arithmetic gives alpha 255*24/100 = 6120/100 = 61, which is black text at
			// about 24% opacity.
			holder.tv_time.setTextColor(Color.argb(255 * 24 / 100, 0, 0, 0));
			holder.iv_select.setBackgroundResource(R.drawable.checkbox_unable_icon);
		} else {
			holder.iv_full.setVisibility(View.GONE);
			holder.tv_time.setTextColor(Color.parseColor("#000000"));
			holder.tv_time.setTextColor(context.getResources().getColor(R.color.alpha_87));
			// The selected index is checked only for available slots, so a selection pointing at a
			// full slot still shows the disabled icon.
			if (clickTemp == position) {
				holder.iv_select.setBackgroundResource(R.drawable.checked_icon);
			} else {
				holder.iv_select.setBackgroundResource(R.drawable.unchecked_icon);
			}
		}
		return convertView;
	}
	
	
	 /**
	  * Swaps in the new list reference. getCount and getView read it the next time the grid
	  * rebinds.
	  */
	 public void updateListdata(List<StoreDailiesDataList> list){
		  this.list = list;
	 }
	
	class HolderView {
		TextView tv_time;
		ImageView iv_select, iv_full;
	}

}
