/*
 * Fills one row per BreakRulesItems with its province, location, time, content, fee, overdue fee
 * and points, each copied straight into a TextView. Row views are inflated once, and their lookups
 * are cached in a HolderView kept as the view's tag, so recycled rows only get new text. Every
 * getView call sets every text field, so no value from a previous item survives recycling.
 */
package com.jalvano.chebaoapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.model.BreakRulesItems;

import java.util.List;

public class BreakRulesResultAdapter extends BaseAdapter{
	private Context context;
	private List<BreakRulesItems> list;
	public BreakRulesResultAdapter(Context context,List<BreakRulesItems> list){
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
		// Ids equal positions, so they are only meaningful until the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderView;
		if(convertView==null){
			holderView=new HolderView();
			convertView=View.inflate(context, R.layout.adapter_break_rules_result, null);
			holderView.tv_province=(TextView) convertView.findViewById(R.id.tv_province);
			holderView.tv_location=(TextView) convertView.findViewById(R.id.tv_location);
			// The view ids differ from the holder field names here: tv_time reads
			// R.id.tv_break_time and tv_content reads R.id.tv_break_content.
			holderView.tv_time=(TextView) convertView.findViewById(R.id.tv_break_time);
			holderView.tv_content=(TextView) convertView.findViewById(R.id.tv_break_content);
			holderView.tv_fee=(TextView) convertView.findViewById(R.id.tv_fee);
			holderView.tv_timeout_fee=(TextView) convertView.findViewById(R.id.tv_timeout_fee);
			holderView.tv_point=(TextView) convertView.findViewById(R.id.tv_point);
			holderView.tv_break_location = (TextView) convertView.findViewById(R.id.tv_break_location);
			convertView.setTag(holderView);
		}else{
			holderView=(HolderView) convertView.getTag();
		}
		holderView.tv_province.setText(list.get(position).province);
		holderView.tv_location.setText(list.get(position).location);
		
		// The item's location is written to both tv_location and tv_break_location, so the two
		// views always show the same text.
		holderView.tv_break_location.setText(list.get(position).location);
		holderView.tv_time.setText(list.get(position).time);
		holderView.tv_content.setText(list.get(position).content);
		holderView.tv_fee.setText(list.get(position).fee);
		holderView.tv_timeout_fee.setText(list.get(position).timeout_fee);
		holderView.tv_point.setText(list.get(position).point);
		return convertView;
	}
	class HolderView{
		TextView tv_province;
		TextView tv_location;
		TextView tv_time;
		TextView tv_content;
		TextView tv_fee;
		TextView tv_timeout_fee;
		TextView tv_point;
		TextView tv_break_location;
	}
}
