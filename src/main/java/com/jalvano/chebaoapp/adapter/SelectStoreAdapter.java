/*
 * Renders a list of StoreListData as store rows with name, address, picture, distance text, a
 * checked mark for the currently chosen store and a badge for the recommended store. The chosen
 * and recommended ids come from the constructor, and setStoreId can change the chosen one later;
 * each getView compares them with the row's store_id. The tag field picks between two display
 * variants for address, picture and the full badge. Tapping a row's navigation area hands the
 * row's coordinates and address to the SelectStoreActivity that created the adapter.
 */
package com.jalvano.chebaoapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.common.SelectStoreActivity;
import com.jalvano.chebaoapp.model.StoreListData;
import com.jalvano.chebaoapp.utils.CustomImageOptions;
import com.jalvano.chebaoapp.utils.DistanceCalculateUtil;
import com.jalvano.chebaoapp.utils.ImageUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SelectStoreAdapter extends BaseAdapter {

	private List<StoreListData> list;

	private Context context;
	private DisplayImageOptions mOption;
	/**
	 * Selects the display variant in getView: 1 uses store_address, store_pic and the
	 * service_total_calc full badge, and any other value uses address and logo.
	 */
	private int tag;
	private String store_id = "";
	private String recommended_store_id = "";

	public SelectStoreAdapter(Context context, List<StoreListData> list,String store_id,String recommended_store_id) {
		this.context = context;
		this.list = list;
		this.tag = tag;
		this.store_id = store_id;
		this.recommended_store_id = recommended_store_id;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int i) {
		return list.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	class HolderView {
		public TextView tv_store_name;
		public TextView tv_store_address;
		public TextView tv_distance;
		public TextView tv_Full;
		public ImageView iv_store_pic;
		public LinearLayout ll_navigation;
		public LinearLayout ll_appointment;
		public TextView tv_select;
		public TextView tv_recommend_store;
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {
		HolderView holderView;
		mOption = CustomImageOptions.getWholeOptions();
		StoreListData storeData = list.get(position);
		if (view == null) {
			holderView = new HolderView();
			view = View.inflate(context, R.layout.adapter_store_list, null);
			holderView.tv_store_name = (TextView) view
					.findViewById(R.id.tv_store_name);
			holderView.tv_store_address = (TextView) view
					.findViewById(R.id.tv_store_address);
			holderView.tv_distance = (TextView) view
					.findViewById(R.id.tv_distance);
			holderView.iv_store_pic = (ImageView) view.findViewById(R.id.img);
			holderView.tv_Full = (TextView) view.findViewById(R.id.tv_full);
			holderView.ll_navigation = (LinearLayout) view.findViewById(R.id.ll_navigation);
			holderView.ll_appointment = (LinearLayout) view.findViewById(R.id.ll_appoint);
			holderView.tv_select = (TextView) view.findViewById(R.id.tv_select);
			holderView.tv_recommend_store = (TextView) view.findViewById(R.id.tv_recommend_store);
			view.setTag(holderView);
		} else {
			holderView = (HolderView) view.getTag();
		}
		
		// A null or empty store_id checks no row; otherwise each row whose store_id equals it
		// shows the checked icon and all others the unchecked one.
		if (store_id!=null&&!store_id.equals("")&&store_id.equals(list.get(position).store_id)) {
			holderView.tv_select.setBackgroundResource(R.drawable.checked_icon);
		}else {
			holderView.tv_select.setBackgroundResource(R.drawable.unchecked_icon);
		}
		
		// Unlike the selected check, this comparison guards only null, so the badge shows on every
		// row whose store_id equals recommended_store_id.
		if (recommended_store_id!=null&&recommended_store_id.equals(list.get(position).store_id)) {
			holderView.tv_recommend_store.setVisibility(View.VISIBLE);
		}else {
			holderView.tv_recommend_store.setVisibility(View.GONE);
		}
		
		holderView.tv_distance.setTextColor(Color.argb(61, 0, 0, 0));
		holderView.tv_store_name.setText(list.get(position).store_name);
		
		String distanceStr = "";

		if (tag == 1) {
			holderView.tv_store_address.setText(list.get(position).store_address);
			ImageLoader.getInstance().displayImage(list.get(position).store_pic, holderView.iv_store_pic, mOption);
			// A service_total_calc of zero or below marks the store as full, e.g. 0 shows the
			// badge and 3 hides it.
			if (storeData.service_total_calc<=0) {
				holderView.tv_Full.setVisibility(View.VISIBLE);
			}else {
				holderView.tv_Full.setVisibility(View.GONE);
			}
		}else {
			holderView.tv_store_address.setText(list.get(position).address);
			ImageUtil.displayImage(list.get(position).logo, holderView.iv_store_pic, context);
			// The full badge is always hidden in this variant, so a recycled row cannot keep it.
			holderView.tv_Full.setVisibility(View.GONE);
		}
		
		
		// The raw distance value is turned into display text by DistanceCalculateUtil before being
		// shown.
		distanceStr = DistanceCalculateUtil.calculateDis(list.get(position).distance);

		holderView.tv_distance.setText(distanceStr);

		// A new listener is set on every bind because it captures this call's position; a recycled
		// row would otherwise navigate to its earlier store. The cast requires the adapter's
		// context to be a SelectStoreActivity, or the tap throws ClassCastException.
		holderView.ll_navigation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((SelectStoreActivity)context).startNavi(list.get(position).latitude,list.get(position).longitude,list.get(position).address);
			}
		});

		return view;
	}

	/**
	 * Changes which store shows as checked; rows update only when the list redraws, such as after
	 * notifyDataSetChanged.
	 */
	public void setStoreId(String store_id){
		this.store_id = store_id;
	}
}
