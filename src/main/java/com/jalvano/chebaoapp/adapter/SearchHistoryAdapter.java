/*
 * Lists plain strings, one per row from adapter_search_item, reusing rows through a HolderView
 * stored as the view tag. getItem returns the string itself, and the item id is its position.
 */
package com.jalvano.chebaoapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;

import java.util.List;

public class SearchHistoryAdapter extends BaseAdapter {

	private List<String> list;
	private LayoutInflater mLayoutInflater;
	private Context context;

	public SearchHistoryAdapter(Context context, List<String> list) {
		this.context = context;
		mLayoutInflater = LayoutInflater.from(context);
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderView;
		// A row is inflated only when no recycled view is offered. Otherwise the stored holder is
		// reused.
		if (convertView == null) {
			holderView = new HolderView();
			convertView = mLayoutInflater.inflate(R.layout.adapter_search_item, null);
			holderView.tv_name = (TextView) convertView.findViewById(R.id.tv_name);

			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}

		// Rows appear in list order. The caller must call notifyDataSetChanged after changing the
		// list.
		holderView.tv_name.setText(list.get(position)) ;
		return convertView;
	}

	class HolderView {

		TextView tv_name;
	}
}
