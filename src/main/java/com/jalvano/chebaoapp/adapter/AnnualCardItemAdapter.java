/*
 * Binds a list of card items to rows of a shared package layout, and the view holder keeps the
 * three text views found once per inflated view. The list is held by reference with no setter. New
 * data therefore needs either a new adapter or changes to the same list followed by
 * notifyDataSetChanged.
 */
package com.jalvano.chebaoapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.model.AnnualCardsItems;

import java.util.List;

/**
 * 年卡包含的套餐包: one row a package of the card, with its uses left of the total.
 */
public class AnnualCardItemAdapter extends BaseAdapter {

	private Context context;
	private List<AnnualCardsItems> list;

	public AnnualCardItemAdapter(Context context, List<AnnualCardsItems> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list shows as empty rather than failing.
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
			// A recycled row reuses the holder stored as its tag instead of searching the view
			// tree again.
			holder = (HolderView) convertView.getTag();
		}
		AnnualCardsItems item = list.get(position);
		holder.tv_package_name.setText(item.getPackage_name());
		// Example: last_num 2 and total_num 5 read "剩余2/5次".
		holder.tv_number.setText("剩余" + item.last_num + "/" + item.total_num + "次");
		holder.tv_price.setText("￥" + item.price);
		return convertView;
	}

	class HolderView {
		TextView tv_package_name, tv_number, tv_price;
	}
}
