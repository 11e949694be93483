/*
 * Shows car brands as cells with a logo loaded by Universal Image Loader and the brand name.
 * Inflated adapter_hot_car_brand views are reused through a holder stored in the view tag. The
 * constructor replaces the field's initial empty ArrayList with the list it is given. A null
 * argument therefore leaves list null, and getCount throws NullPointerException.
 */
package com.jalvano.chebaoapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.model.CarBrandsItems;
import com.jalvano.chebaoapp.utils.CustomImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class HotCarBrandAdapter extends BaseAdapter {
	private List<CarBrandsItems> list = new ArrayList<CarBrandsItems>();
	private Context context;
	private LayoutInflater mLayoutInflater;
	// 图片加载
	private DisplayImageOptions mOptions;

	public HotCarBrandAdapter(Context context, List<CarBrandsItems> list) {
		this.context = context;
		this.list = list;
		mLayoutInflater = LayoutInflater.from(context);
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
		// Refreshed before displayImage below, so the options passed there are never null.
		mOptions = CustomImageOptions.getWholeOptions();
		HolderView holderView;
		if (convertView == null) {
			holderView = new HolderView();
			convertView = mLayoutInflater.inflate(
					R.layout.adapter_hot_car_brand, null);
			holderView.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			holderView.img = (ImageView) convertView.findViewById(R.id.img);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		// The logo is requested on every bind, so a recycled cell switches from the old brand's
		// image to the current one.
		ImageLoader.getInstance().displayImage(list.get(position).logo,
				holderView.img, mOptions);

		holderView.tv_name.setText(list.get(position).brand_name);

		return convertView;
	}

	class HolderView {

		ImageView img;
		TextView tv_name;
	}
}
