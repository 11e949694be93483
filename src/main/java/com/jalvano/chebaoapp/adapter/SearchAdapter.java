/*
 * Shows one line of text per StoreListDataV2 entry, in one of two modes chosen by tag at
 * construction. With tag 0 a row shows keyword_name. With any other value it shows store_name,
 * colored by is_selected. Rows are reused through a HolderView kept in the view's tag.
 */
package com.jalvano.chebaoapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.model.StoreListDataV2;

import java.util.List;

public class SearchAdapter extends BaseAdapter {

	private Context context;
	private List<StoreListDataV2> list;
	/**
	 * 0 selects keyword mode. Every other value selects store mode.
	 */
	private int		tag ;

	public SearchAdapter(Context context, List<StoreListDataV2> list,int tag) {

		this.context = context;
		this.list = list;
		this.tag = tag ;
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
		if (convertView == null) {
			holderView = new HolderView();
			convertView = View.inflate(context, R.layout.adapter_search_item, null);
			holderView.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		
		if(tag==0){
			holderView.tv_name.setText(list.get(position).keyword_name) ;
		}else{
			holderView.tv_name.setText(list.get(position).store_name) ;
			// An is_selected of 1 gives alpha_54, and any other value gives color_9a9a9a. Both
			// branches set a color, so a reused store row does not keep the previous item's color.
			if(list.get(position).is_selected == 1){
			holderView.tv_name.setTextColor(context.getResources().getColor(R.color.alpha_54)) ;
			}else {
				holderView.tv_name.setTextColor(context.getResources().getColor(R.color.color_9a9a9a)) ;
			}
		}
		
		return convertView;
	}

	class HolderView {

		TextView tv_name;
	}
}
