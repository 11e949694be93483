/*
 * Fills a ListView with goods rows. Each row shows a thumbnail loaded through Universal Image
 * Loader, the goods name, the minimum price and the sales count. Rows are recycled, with a holder
 * kept in the view's tag.
 */
package com.jalvano.chebaoapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.model.GoodsDetailData;
import com.jalvano.chebaoapp.utils.CustomImageOptions;
import com.jalvano.chebaoapp.view.RoundCornerImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GoodsChangeListAdapter extends BaseAdapter {
	private List<GoodsDetailData> list;
	private LayoutInflater inflater;
	private Context context;

	public GoodsChangeListAdapter(Context context, List<GoodsDetailData> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	class HolderView {
		RoundCornerImageView thumbImg;
		TextView packageNameTxt, priceTxt, saleCountTxt;
	}

	/**
	 * Display options for the thumbnail load, fetched again from CustomImageOptions at the start
	 * of every getView call.
	 */
	private DisplayImageOptions mOption;

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder = null;
		mOption = CustomImageOptions.getWholeOptions();
		// Inflate and look up child views only for a new row; a recycled row reuses the holder
		// stored in its tag, so the lookups happen once per row view.
		if(convertView == null){
			holder = new HolderView();
			convertView = inflater.inflate(R.layout.adapter_maintenance_goodslist,null);
			holder.thumbImg = (RoundCornerImageView)convertView.findViewById(R.id.iv_image);
			holder.packageNameTxt = (TextView)convertView.findViewById(R.id.tv_package_name);
			holder.priceTxt = (TextView)convertView.findViewById(R.id.tv_price);
			holder.saleCountTxt = (TextView)convertView.findViewById(R.id.tv_sku);
			convertView.setTag(holder);
		}else{
			holder = (HolderView)convertView.getTag();
		}
		// The thumbnail, name, price and count are set on every call, because a recycled row still
		// shows the previous item's data.
		ImageLoader.getInstance().displayImage(list.get(position).thumb, holder.thumbImg,mOption);
		holder.packageNameTxt.setText(list.get(position).goods_name);
		// A min_price of 99 shows as ￥99; a sale_count of 12 on the next line shows as 已售12次.
		holder.priceTxt.setText("￥"+list.get(position).min_price);
		holder.saleCountTxt.setText("已售"+list.get(position).sale_count+"次");
		return convertView;
	}

	@Override
	public long getItemId(int position) {
		// The row id is just its position.
		return position;
	}

}
