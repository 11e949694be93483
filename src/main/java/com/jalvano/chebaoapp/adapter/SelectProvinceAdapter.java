/*
 * Backs a grid or list with an array of province strings, one row per array element, inflating
 * adapter_gv_province and reusing recycled rows through a holder kept in the view's tag.
 */
package com.jalvano.chebaoapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;

public class SelectProvinceAdapter extends BaseAdapter {

	private String[] province;
	private Context context;
	
	public SelectProvinceAdapter(Context context,String[] province) {
		this.province =province;
		this.context = context;
	}
	/**
	 * The row count is the length of the array passed to the constructor, which is used directly.
	 */
	@Override
	public int getCount() {
		return province.length;
	}
	@Override
	public Object getItem(int position) {
		return province[position];
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	class HolderView{
		public TextView tvProvince;
		public LinearLayout ll_province;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderView;
		if (convertView ==null) {
			holderView = new HolderView();
			convertView = View.inflate(context, R.layout.adapter_gv_province, null);
			holderView.tvProvince = (TextView) convertView.findViewById(R.id.tvProvince);
			holderView.ll_province = (LinearLayout) convertView.findViewById(R.id.ll_province);
			convertView.setTag(holderView);
		}else {
			holderView = (HolderView) convertView.getTag();
		}
		// Every bind overwrites the text, so a recycled row never keeps a previous province.
		holderView.tvProvince.setText(province[position]);
		return convertView;
	}

}
