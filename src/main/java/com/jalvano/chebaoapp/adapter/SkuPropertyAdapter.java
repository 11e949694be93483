package com.jalvano.chebaoapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activty.homepage.appointment.CommodityDetailActivity;
import com.jalvano.chebaoapp.model.SkuItem;
import com.jalvano.chebaoapp.model.SkuProperty;
import com.jalvano.chebaoapp.view.SingleSelectCheckBoxs;

import java.util.HashMap;
import java.util.List;

/**
 * Sku choice of the older goods detail screen: one row per sku property, each with a
 * single-choice group of its sku_item values. {@link #selections} holds, per row, whether that
 * property has a choice; a choice tells the screen to load the chosen sku.
 */
public class SkuPropertyAdapter extends BaseAdapter {

	private Context context;
	private List<SkuProperty> list;
	/**
	 * This needs one entry per property, in the same order as list, or set(position) throws
	 * IndexOutOfBoundsException.
	 */
	public List<Boolean> selections;

	public SkuPropertyAdapter(Context context, List<SkuProperty> list, List<Boolean> selections) {
		this.context = context;
		this.list = list;
		this.selections = selections;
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row each time: the check box group adds its items on every setData.
		convertView = View.inflate(context, R.layout.adapter_dialog_select_sku, null);
		TextView tv_sku_name = (TextView) convertView.findViewById(R.id.tv_sku_name);
		SingleSelectCheckBoxs sscb = (SingleSelectCheckBoxs) convertView.findViewById(R.id.sscb);
		tv_sku_name.setText(list.get(position).sku_name);
		List<SkuItem> items = list.get(position).sku_item;
		// Keys 0 to n-1 are each item's index in sku_item. An empty sku_item gives an empty group.
		HashMap<Integer, SkuItem> data = new HashMap<Integer, SkuItem>();
		for (int i = 0; i < items.size(); i++) {
			data.put(i, items.get(i));
		}
		sscb.setData(data);
		// The cast needs a CommodityDetailActivity context. The listener captures this row's
		// position.
		sscb.setOnSelectListener(new SingleSelectCheckBoxs.OnSelectListener() {
			@Override
			public void onSelect(int itemPosition) {
				// This only ever sets true; nothing here clears a property's choice.
				selections.set(position, true);
				((CommodityDetailActivity) context).refreshSkuSelection();
			}
		});
		return convertView;
	}
}
