/*
 * Binds usage records to rows through a view holder and formats each created_at with
 * TimeRender.timeStamp2String2 before display. The list can be replaced with setData, which does
 * not refresh by itself. A null list yields no rows.
 */
package com.jalvano.chebaoapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.model.OrderListData;
import com.jalvano.chebaoapp.utils.TimeRender;

import java.util.List;

/**
 * 年卡使用记录: one row a package order made with the card (package, store, time, state).
 */
public class AnnualcardUseNotesAdapter extends BaseAdapter {

	private Context context;
	private List<OrderListData> list;

	public AnnualcardUseNotesAdapter(Context context, List<OrderListData> list) {
		this.context = context;
		this.list = list;
	}

	public void setData(List<OrderListData> list) {
		// Swaps the reference only; call notifyDataSetChanged afterwards to redraw.
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows instead of failing.
		return list == null ? 0 : list.size();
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
			convertView = View.inflate(context, R.layout.adapter_annualcard_use_notes, null);
			holder.tv_package_name = (TextView) convertView.findViewById(R.id.tv_package_name);
			holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
			holder.tv_store_name = (TextView) convertView.findViewById(R.id.tv_store_name);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		} else {
			// A recycled row reuses the holder stored as its tag, so findViewById runs once per
			// inflated view.
			holder = (HolderView) convertView.getTag();
		}
		OrderListData data = list.get(position);
		holder.tv_package_name.setText(data.package_name);
		holder.tv_status.setText(data.status_label);
		holder.tv_store_name.setText(data.store_name);
		// Uses the same TimeRender helper as the 代办记录 list, so both lists show dates the same way.
		holder.tv_time.setText(TimeRender.timeStamp2String2(data.created_at));
		return convertView;
	}

	class HolderView {
		TextView tv_package_name, tv_status, tv_store_name, tv_time;
	}
}
