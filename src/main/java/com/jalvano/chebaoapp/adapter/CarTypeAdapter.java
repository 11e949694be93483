/*
 * Shows an array of car type strings as a single-column list with one TextView per entry, using
 * the row layout adapter_select_appoint_time and its tv_appoint_time view. Rows are inflated once
 * and reused through a HolderView stored as the view's tag.
 */
package com.jalvano.chebaoapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;

public class CarTypeAdapter extends BaseAdapter{
	private Context context;
	private String[] carTypedata;
	
	public CarTypeAdapter(Context context,String[] carTypedata){
		this.context=context;
		this.carTypedata=carTypedata;
	}

	@Override
	public int getCount() {
		return carTypedata.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the raw string at that index, so a click handler can read the chosen type
		// directly.
		return carTypedata[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HolderView holderView;
		if(convertView==null){
			holderView=new HolderView();
			convertView=View.inflate(context, R.layout.adapter_select_appoint_time, null);
			holderView.tv_carType=(TextView)convertView.findViewById(R.id.tv_appoint_time);
			convertView.setTag(holderView);
		}else{
			holderView=(HolderView) convertView.getTag();
		}
		holderView.tv_carType.setText(carTypedata[position]);
		return convertView;
	}

	class HolderView{
		TextView tv_carType;
	}
}
