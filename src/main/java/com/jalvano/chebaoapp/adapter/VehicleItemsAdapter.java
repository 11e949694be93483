/*
 * Lists the per-year items of a vehicle tax or annual ticket order. Each row shows year, money and
 * late fee from one VehicleTaxesItems, and recycled rows are reused through a HolderView tag.
 */
package com.jalvano.chebaoapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.model.VehicleTaxesItems;

import java.util.List;

/**
 * The paid items of a vehicle tax or annual ticket order: one row a year, with its money and late
 * fee (yuan).
 */
public class VehicleItemsAdapter extends BaseAdapter {
	private Context context;
	private List<VehicleTaxesItems> items;

	public VehicleItemsAdapter(Context context, List<VehicleTaxesItems> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view asks for no rows and getItem and getView
		// are not reached.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderView;
		if (convertView == null) {
			holderView = new HolderView();
			convertView = View.inflate(context, R.layout.adapter_vehicle_items, null);
			holderView.tv_year = (TextView) convertView.findViewById(R.id.tv_item_year);
			holderView.tv_money = (TextView) convertView.findViewById(R.id.tv_item_money);
			holderView.tv_late_money = (TextView) convertView.findViewById(R.id.tv_item_late_money);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		VehicleTaxesItems item = items.get(position);
		// The year gets the year character appended, and money gets the yuan sign in front; for
		// example, money "300" shows as "￥300".
		holderView.tv_year.setText(item.year + "年");
		holderView.tv_money.setText("￥" + item.money);
		// A null or empty late_money shows as a zero late fee instead of a bare label.
		if (item.late_money == null || item.late_money.equals("")) {
			holderView.tv_late_money.setText("滞纳金：￥0");
		} else {
			holderView.tv_late_money.setText("滞纳金：￥" + item.late_money);
		}
		return convertView;
	}

	class HolderView {
		TextView tv_year;
		TextView tv_money;
		TextView tv_late_money;
	}
}
