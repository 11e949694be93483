/*
 * Shows the years value of each CarSerieYearsData in rows from adapter_lv_select_demio. Rows are
 * reused through a HolderView kept in the view's tag. getItem returns the data object, and the
 * item id is the position.
 */
package com.jalvano.chebaoapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.model.CarSerieYearsData;

import java.util.List;

public class SelectCarYearAdapter extends BaseAdapter {

	private Context context;
	private List<CarSerieYearsData> list;

	public SelectCarYearAdapter(Context context, List<CarSerieYearsData> list) {
		this.context = context;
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
		// Inflation and the view lookup happen only for a fresh row. A recycled row supplies its
		// holder from the tag.
		if(convertView==null){
			holderView  = new HolderView() ;
			convertView = View.inflate(context, R.layout.adapter_lv_select_demio, null) ;
			holderView.tv_year=(TextView) convertView.findViewById(R.id.tv_demio) ;
			
			convertView.setTag(holderView);
		}else {
			holderView = (HolderView) convertView.getTag() ; 
		}
		
		// The text is set on every call, so a reused row always shows the current item's years.
		holderView.tv_year.setText(list.get(position).years) ;
		
		return convertView;
	}
	
	class HolderView{
		TextView tv_year ;
	}

}
