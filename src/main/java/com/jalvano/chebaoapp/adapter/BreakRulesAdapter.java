/*
 * Binds one row per HistoryBreakRulesData in the list. Each row shows the car plate and, when the
 * entry has violation data, a block with the violation count, points and fee. getView inflates the
 * row layout only when no recycled view is passed, caches the child views in a HolderView stored
 * as the view's tag, and reuses them for recycled rows. The list is held by reference, so a caller
 * that changes it must then notify the adapter.
 */
package com.jalvano.chebaoapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.model.HistoryBreakRulesData;

import java.util.List;

public class BreakRulesAdapter extends BaseAdapter{
	private Context context;
	private List<HistoryBreakRulesData> list;
	/**
	 * The list is stored as given, and getCount and getView read it directly on each call.
	 */
	public BreakRulesAdapter(Context context,List<HistoryBreakRulesData> list){
		this.context=context;
		this.list=list;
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
		// Row ids are just positions, so they shift whenever items are added or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HolderView holderView;
		// A null convertView means no recycled row is available, so the layout is inflated and its
		// views are looked up once and cached in the tag.
		if(convertView==null){
			holderView=new HolderView();
			convertView=View.inflate(context, R.layout.adapter_break_rules, null);
			holderView.tv_car_license=(TextView) convertView.findViewById(R.id.tv_car_license);
			holderView.tv_break_times=(TextView) convertView.findViewById(R.id.tv_break_times);
			holderView.tv_break_scores=(TextView) convertView.findViewById(R.id.tv_break_scores);
			holderView.tv_break_money=(TextView) convertView.findViewById(R.id.tv_break_money);
			holderView.ll_breakrules_data = (LinearLayout) convertView.findViewById(R.id.ll_breakrules_data);
			holderView.rl_breakrules_detail=(RelativeLayout) convertView.findViewById(R.id.rl_breakrules_detail);
			convertView.setTag(holderView);
		}else{
			holderView=(HolderView) convertView.getTag();
		}
		
		holderView.tv_car_license.setText(list.get(position).car_license);
		try {
			// throws when there is no violation data, which hides the data row below
			list.get(position).violation.getClass();
			
			// Visibility is set explicitly because a recycled row may have been hidden while it
			// showed an earlier entry that had no violation data.
			holderView.ll_breakrules_data.setVisibility(View.VISIBLE);
			holderView.tv_break_times.setText(list.get(position).violation.total_num);
			holderView.tv_break_scores.setText(list.get(position).violation.total_point);
			holderView.tv_break_money.setText(list.get(position).violation.total_fee);
		} catch (Exception e) {
			// When violation is null, getClass() throws before any setText call, so the data block
			// is hidden here instead of keeping figures left over from another plate.
			if(holderView.ll_breakrules_data.getVisibility() == View.VISIBLE){
				holderView.ll_breakrules_data.setVisibility(View.GONE);
			}
		}
		return convertView;
	}
	class HolderView{
		TextView tv_car_license;
		TextView tv_break_times;
		TextView tv_break_scores;
		TextView tv_break_money;
		LinearLayout ll_breakrules_data;
		RelativeLayout rl_breakrules_detail;
	}
}
