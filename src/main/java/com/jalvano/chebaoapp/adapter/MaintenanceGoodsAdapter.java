/*
 * Binds each OrderListData to an adapter_maintenance_goodslist row showing goods picture, name,
 * sku and money. Child views are cached in a HolderView tag, and the picture uses the display
 * options from CustomImageOptions.getWholeOptions.
 */
package com.jalvano.chebaoapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.model.OrderListData;
import com.jalvano.chebaoapp.utils.CustomImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Goods of one maintenance project in the older goods list: picture, name, sku and price.
 */
public class MaintenanceGoodsAdapter extends BaseAdapter {

	private Context context;
	private List<OrderListData> list;

	public MaintenanceGoodsAdapter(Context context, List<OrderListData> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// The list must be non-null; size() is called on it without a check.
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
		HolderView holder;
		if (convertView == null) {
			holder = new HolderView();
			convertView = View.inflate(context, R.layout.adapter_maintenance_goodslist, null);
			holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
			holder.tv_package_name = (TextView) convertView.findViewById(R.id.tv_package_name);
			holder.tv_sku = (TextView) convertView.findViewById(R.id.tv_sku);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}
		OrderListData data = list.get(position);
		// Passes the options from CustomImageOptions.getWholeOptions instead of the loader's
		// defaults, for this row's picture only.
		ImageLoader.getInstance().displayImage(data.goods_thumbnail, holder.iv_image, CustomImageOptions.getWholeOptions());
		holder.tv_package_name.setText(data.goods_name);
		holder.tv_sku.setText(data.goods_sku_name);
		// goods_money is prefixed with ￥ by concatenation, so 35 shows as ￥35.
		holder.tv_price.setText("￥" + data.goods_money);
		return convertView;
	}

	class HolderView {
		ImageView iv_image;
		TextView tv_package_name;
		TextView tv_sku;
		TextView tv_price;
	}
}
