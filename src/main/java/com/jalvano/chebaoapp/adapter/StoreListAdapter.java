/*
 * Fills store picker rows from StoreListData. Its one piece of changing state is storeId:
 * setStoreId sets it, and getView compares it with each row's store_id to place the tick. The tag
 * fixed at construction picks which fields supply address and picture, and whether the full mark
 * can show. The navigation click casts the context to AppointmentWashCarActivity, so the adapter
 * must be built with that activity or a click throws ClassCastException.
 */
package com.jalvano.chebaoapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activty.homepage.appointment.AppointmentWashCarActivity;
import com.jalvano.chebaoapp.model.StoreListData;
import com.jalvano.chebaoapp.utils.CustomImageOptions;
import com.jalvano.chebaoapp.utils.DistanceCalculateUtil;
import com.jalvano.chebaoapp.utils.ImageUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Store list of the older store picker (AppointmentWashCarActivity): name, address, picture and
 * distance of each store, a tick on the chosen one, and a navigation button that plans a route to
 * the store. tag 1 lists a package's stores (store_address, store_pic, the full mark), other tags
 * plain stores (address, logo).
 */
public class StoreListAdapter extends BaseAdapter {

	private Context context;
	private List<StoreListData> list;
	private int tag;
	/**
	 * Starts empty so no row is ticked until setStoreId is called.
	 */
	private String storeId = "";

	public StoreListAdapter(Context context, List<StoreListData> list, int tag) {
		this.context = context;
		this.list = list;
		this.tag = tag;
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

	class HolderView {
		TextView tv_store_name;
		TextView tv_store_address;
		TextView tv_distance;
		TextView tv_full;
		TextView tv_select;
		ImageView iv_store_pic;
		LinearLayout ll_navigation;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		HolderView holderView;
		if (view == null) {
			holderView = new HolderView();
			view = View.inflate(context, R.layout.adapter_store_list, null);
			holderView.tv_store_name = (TextView) view.findViewById(R.id.tv_store_name);
			holderView.tv_store_address = (TextView) view.findViewById(R.id.tv_store_address);
			holderView.tv_distance = (TextView) view.findViewById(R.id.tv_distance);
			holderView.tv_full = (TextView) view.findViewById(R.id.tv_full);
			holderView.tv_select = (TextView) view.findViewById(R.id.tv_select);
			holderView.iv_store_pic = (ImageView) view.findViewById(R.id.img);
			holderView.ll_navigation = (LinearLayout) view.findViewById(R.id.ll_navigation);
			view.setTag(holderView);
		} else {
			holderView = (HolderView) view.getTag();
		}
		final StoreListData store = list.get(position);
		holderView.tv_store_name.setText(store.store_name);
		if (tag == 1) {
			holderView.tv_store_address.setText(store.store_address);
			ImageLoader.getInstance().displayImage(store.store_pic, holderView.iv_store_pic,
					CustomImageOptions.getWholeOptions());
			// With tag 1, a store whose service_total_calc is zero or below shows the full mark.
			// For example, 0 shows it and 3 hides it.
			holderView.tv_full.setVisibility(store.service_total_calc <= 0 ? View.VISIBLE : View.GONE);
		} else {
			holderView.tv_store_address.setText(store.address);
			ImageUtil.displayImage(store.logo, holderView.iv_store_pic, context);
			// Other tags never show the full mark, whatever service_total_calc holds.
			holderView.tv_full.setVisibility(View.GONE);
		}
		holderView.tv_distance.setText(DistanceCalculateUtil.calculateDis(store.distance));
		// A null or empty storeId ticks nothing, even a store whose store_id is also empty.
		if (storeId != null && !storeId.equals("") && storeId.equals(store.store_id)) {
			holderView.tv_select.setBackgroundResource(R.drawable.checked_icon);
		} else {
			// Each non-matching row is set back to unchecked, so a recycled row that was ticked
			// before loses its tick.
			holderView.tv_select.setBackgroundResource(R.drawable.unchecked_icon);
		}
		// A new listener on each bind captures this row's store and replaces the one the recycled
		// view held for its earlier store.
		holderView.ll_navigation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((AppointmentWashCarActivity) context).planRoute(store.latitude, store.longitude);
			}
		});
		return view;
	}

	/** Moves the tick to this store; the caller refreshes the list. */
	public void setStoreId(String storeId) {
		// Passing null clears the tick in the same way an empty string does.
		this.storeId = storeId;
	}
}
