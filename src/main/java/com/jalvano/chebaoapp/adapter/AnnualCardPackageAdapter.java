/*
 * Shows chosen packages with the same row layout as AnnualCardItemAdapter. The count and price
 * come straight from each AnnualCardPackage, and the line total comes from its getTotalprice
 * method. Rows are bound through a view holder stored as the row's tag.
 */
package com.jalvano.chebaoapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.model.AnnualCardPackage;

import java.util.List;

/**
 * 年卡已选套餐包: one row a chosen package, its number and its member total.
 */
public class AnnualCardPackageAdapter extends BaseAdapter {

	private Context context;
	private List<AnnualCardPackage> list;

	public AnnualCardPackageAdapter(Context context, List<AnnualCardPackage> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows.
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
			convertView = View.inflate(context, R.layout.adapter_annualcard_package, null);
			holder.tv_package_name = (TextView) convertView.findViewById(R.id.tv_package_name);
			holder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}
		AnnualCardPackage item = list.get(position);
		holder.tv_package_name.setText(item.package_name);
		// The stored string is shown as is; example: "2" becomes "x2".
		holder.tv_number.setText("x" + item.user_select_number);
		// Uses getTotalprice instead of a unit price field; its value is printed unchanged after
		// the yuan sign.
		holder.tv_price.setText("￥" + item.getTotalprice());
		return convertView;
	}

	class HolderView {
		TextView tv_package_name, tv_number, tv_price;
	}
}
