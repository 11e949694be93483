/*
 * Renders each GoodsBasicData of an order as a row with its image, name, struck-through original
 * price, member price, SKU name and quantity. Prices are made by PriceUtils.optPrice from
 * String.valueOf of the price fields and prefixed with the ￥ sign. Images load through Universal
 * Image Loader with the options from CustomImageOptions.getWholeOptions, which are fetched on each
 * getView call. xUtils @ViewInject fills the child views into a HolderView, which is reused
 * through the row tag.
 */
package com.jalvano.chebaoapp.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.model.GoodsBasicData;
import com.jalvano.chebaoapp.utils.CustomImageOptions;
import com.jalvano.chebaoapp.utils.PriceUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class OrderDetailGoodsAdapter extends BaseAdapter {
	private List<GoodsBasicData> list;
	private LayoutInflater mLayoutInflater;

	public OrderDetailGoodsAdapter(Context context,List<GoodsBasicData> list) {
		this.context=context;
		this.list=list;
		mLayoutInflater = LayoutInflater.from(context);
	}
	private Context context;
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}


	private DisplayImageOptions mOptions;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HolderView holderView=null;
		mOptions = CustomImageOptions.getWholeOptions();
		if(convertView==null){
			holderView=new HolderView();
			convertView=mLayoutInflater.inflate(R.layout.adapter_order_detail_goods, null);
			// xUtils fills each @ViewInject field of the holder from the inflated row by id.
			ViewUtils.inject(holderView,convertView);
			convertView.setTag(holderView);
		}else{
			holderView=(HolderView)convertView.getTag();
		}


		// The image is requested on every bind, so a recycled ImageView is pointed at this row's
		// thumbnail.
		ImageLoader.getInstance().displayImage(list.get(position).thumbnail, holderView.img_pic, mOptions);
		holderView.txt_goods_name.setText(list.get(position).goods_name);
		String origin_price= PriceUtils.optPrice(String.valueOf(list.get(position).original_price));
		String member_price= PriceUtils.optPrice(String.valueOf(list.get(position).goods_price));
		holderView.txt_origin_price.setText("￥"+origin_price);
		// setFlags sets the paint's whole flag set to strike-through only, rather than OR-ing it
		// in. It is reapplied on each bind.
		holderView.txt_origin_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		holderView.txt_member_price.setText("￥"+member_price);
		holderView.txt_sku_name.setText(list.get(position).goods_sku_name);
		// For example, a number of 2 is shown as x2.
		holderView.txt_number.setText("x"+list.get(position).number);
		return convertView;
	}


	class HolderView {
		@ViewInject(R.id.img_goods_pic)
		ImageView img_pic;
		@ViewInject(R.id.txt_goods_name)
		TextView txt_goods_name;
		@ViewInject(R.id.txt_origin_price)
		TextView txt_origin_price;
		@ViewInject(R.id.txt_member_price)
		TextView txt_member_price;
		@ViewInject(R.id.txt_sku_name)
		TextView txt_sku_name;
		@ViewInject(R.id.txt_number)
		TextView txt_number;
	}
}
