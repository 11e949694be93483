/*
 * A list adapter for a popup that always shows five rows inflated from one layout, reusing rows
 * through a tagged holder. getItem returns null and every item id is 0.
 */
package com.jalvano.chebaoapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;

public class PopareaAdapter extends BaseAdapter{

	class PopAreaHolder{
		TextView area;
	}
	
	private Context context;
	

	public PopareaAdapter(Context context) {
		super();
		this.context = context;
	}

	@Override
	public int getCount() {
		// The row count is fixed at five regardless of any data.
		return 5;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PopAreaHolder holder;
		// Inflates and tags a new row only when none is being recycled.
		if(convertView == null){
			holder = new PopAreaHolder();
			convertView = View.inflate(context, R.layout.adapter_pop_area, null);
			holder.area = (TextView)convertView.findViewById(R.id.tv_area);
			convertView.setTag(holder);
		} else{
			holder = (PopAreaHolder)convertView.getTag();
		}
		return convertView;
	}

}
