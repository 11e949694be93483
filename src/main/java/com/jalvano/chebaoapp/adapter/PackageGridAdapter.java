/*
 * Binds a list of service packages to cells, one cell per list entry. Each cell is filled from a
 * ServicePackageData item: the package image, the name, the member price, a struck-through
 * non-member price and an optional VIP badge. The layout resource passed to the constructor
 * decides the cell shape. With adapter_service_content, each row carries a divider that is hidden
 * on the last row, while any other layout gets a square image sized from the screen width. Rows
 * are recycled through a HolderView stored as the view tag, so id lookups run only when a new row
 * is inflated.
 */
package com.jalvano.chebaoapp.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.model.ServicePackageData;
import com.jalvano.chebaoapp.utils.CustomImageOptions;
import com.jalvano.chebaoapp.utils.DensityUtil;
import com.jalvano.chebaoapp.utils.ObjectUtils;
import com.jalvano.chebaoapp.utils.PriceUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class PackageGridAdapter extends BaseAdapter {
	private Context context;
	private int layoutId;
	/**
	 * The constructor replaces this with the caller's own list reference, so getCount and getItem
	 * read the caller's list directly.
	 */
	private List<ServicePackageData> list = new ArrayList<ServicePackageData>();
	/**
	 * Reassigned from CustomImageOptions.getWholeOptions() at the start of every getView call,
	 * before it is passed to the image loader.
	 */
	private DisplayImageOptions mOption;

	public PackageGridAdapter(Context context, List<ServicePackageData> list, int layoutId) {
		super();
		this.context = context;
		this.list = list;
		this.layoutId = layoutId;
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

	/**
	 * Caches the child views of one row; ll_divider_line is only looked up for the
	 * adapter_service_content layout and stays null for other layouts.
	 */
	class HolderView {
		ImageView iv;
		TextView tv_serviceName;
		TextView tv_price;
		TextView tv_cost_price;
		LinearLayout ll_servicelist;
		TextView tv_type;
		LinearLayout ll_divider_line;
	}
	
	/**
	 * Overwritten with the current row's image address on every getView call, so it holds the
	 * address of the most recently bound row.
	 */
	private String imageUrl = "";

	/**
	 * Reuses convertView when one is given, otherwise inflates layoutId and caches its children.
	 * It then decorates or sizes the row according to the layout, starts the image load and fills
	 * the text fields from list.get(position).
	 */
	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderView = null;
		mOption = CustomImageOptions.getWholeOptions();

		if (convertView == null) {
			View view = View.inflate(context, layoutId, null);
			holderView = new HolderView();
			holderView.iv = (ImageView) view.findViewById(R.id.iv_service_content);
			holderView.tv_serviceName = (TextView) view.findViewById(R.id.tv_service);
			holderView.tv_price = (TextView) view.findViewById(R.id.tv_price);
			holderView.ll_servicelist = (LinearLayout) view.findViewById(R.id.ll_servicelist);
			holderView.tv_cost_price = (TextView) view.findViewById(R.id.tv_cost_price);
			holderView.tv_type = (TextView) view.findViewById(R.id.tv_type);
			if (layoutId == R.layout.adapter_service_content){
				holderView.ll_divider_line = (LinearLayout) view.findViewById(R.id.ll_divider_line);
			}
			view.setTag(holderView);
			convertView = view;
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		
		DisplayMetrics dm = new DisplayMetrics();
		// The divider shows on every row except the last, so the list ends without a trailing
		// line. For any other layout, context must be an Activity, because the cast below reads
		// the screen width from its window manager.
		if (layoutId == R.layout.adapter_service_content){
			if (position == (list.size() - 1)){
				holderView.ll_divider_line.setVisibility(View.GONE);
			} else {
				holderView.ll_divider_line.setVisibility(View.VISIBLE);
			}
		} else {
			((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
			int width = dm.widthPixels;
			
			ViewGroup.LayoutParams params = holderView.iv.getLayoutParams();
			// Square image of half the screen width minus 8 dp: with a 1080 px wide screen and
			// dp2px returning 24, both sides become 540 - 24 = 516 px.
			params.height = width/2 - DensityUtil.dp2px(context, 8);
			params.width = width/2 - DensityUtil.dp2px(context, 8);
			holderView.iv.setLayoutParams(params);
		}
		
		final HolderView finalHolderView = holderView;
		holderView.iv.setTag(list.get(position).image);
		imageUrl = list.get(position).image;
		// The image view is tagged with the row's image address before the load; onLoadingStarted
		// then parses that address into a Uri and sets it on the view directly, and the other
		// three callbacks do nothing.
		ImageLoader.getInstance().displayImage(list.get(position).image, holderView.iv, mOption, new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				if (view == null || imageUri == null){
					return;
				}
				ObjectUtils.isEquals((String)finalHolderView.iv.getTag(), imageUrl);
				Uri uri = Uri.parse(imageUri);
				finalHolderView.iv.setImageURI(uri);
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				
			}
		});
		
		holderView.tv_serviceName.setText(list.get(position).package_name);
		String price = PriceUtils.optPrice(list.get(position).member_price);
		holderView.tv_price.setText(price);
		// Paint.setFlags replaces the whole flag set with the strike-through flag alone, and it is
		// reapplied on every bind, recycled rows included.
		holderView.tv_cost_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		String oldPrice = PriceUtils.optPrice(list.get(position).nonmember_price);
		holderView.tv_cost_price.setText("￥" + oldPrice);
		// is_vip_privilege is checked first, so an item with both flags at 1 shows the privilege
		// label. With neither flag set, the badge is hidden so that a recycled row drops any
		// previous badge.
		if (list.get(position).is_vip_privilege == 1){
			holderView.tv_type.setVisibility(View.VISIBLE);
			holderView.tv_type.setText("VIP专享");
		} else if (list.get(position).is_vip_special == 1){
			holderView.tv_type.setVisibility(View.VISIBLE);
			holderView.tv_type.setText("VIP特价");
		} else {
			holderView.tv_type.setVisibility(View.GONE);
		}
		
		return convertView;
	}

}
