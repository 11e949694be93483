/*
 * Binds each MaintainData project to a row. The row shows a tick drawable chosen from isSelected,
 * the name, the tips, and one inflated child view per goods in ll_goods. Tapping the project flips
 * isSelected in the shared list, redraws, and calls MaintenanceListActivity.updateBuyButton.
 * Because of that call, the context must be that activity. The change button on a goods starts
 * MaintenanceGoodslistActivity for result with the car id, the project id and name, the goods'
 * group and is_have_more, and both positions.
 */
package com.jalvano.chebaoapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activty.maintenance.MaintenanceGoodslistActivity;
import com.jalvano.chebaoapp.activty.maintenance.MaintenanceListActivity;
import com.jalvano.chebaoapp.model.GoodsBasicData;
import com.jalvano.chebaoapp.model.MaintainData;

import java.util.List;

/**
 * Maintenance projects of the older maintenance list: one row per project with its tick, name,
 * tips and goods. Tapping a project ticks or unticks it; "更换" on a goods opens the goods of the
 * same project to choose another (request code 22, answered with the group and child position).
 */
public class MaintenanceAdapter extends BaseAdapter {

	/** The request code MaintenanceListActivity reads the changed goods under. */
	public static final int REQUEST_CHANGE_GOODS = 22;

	private Context context;
	private List<MaintainData> list;
	/**
	 * Sent to the goods screen as jekun_user_car_id.
	 */
	private String carId;

	public MaintenanceAdapter(Context context, List<MaintainData> list, String carId) {
		this.context = context;
		this.list = list;
		this.carId = carId;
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
	 * position is final because the change listeners capture it as group_position.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HolderView holder;
		if (convertView == null) {
			holder = new HolderView();
			convertView = View.inflate(context, R.layout.adapter_maintenance_item, null);
			holder.ll_project = (LinearLayout) convertView.findViewById(R.id.ll_project);
			holder.iv_check = (ImageView) convertView.findViewById(R.id.iv_check);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_tips = (TextView) convertView.findViewById(R.id.tv_tips);
			holder.ll_goods = (LinearLayout) convertView.findViewById(R.id.ll_goods);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}
		final MaintainData data = list.get(position);
		holder.tv_name.setText(data.name);
		holder.tv_tips.setText(data.tips);
		// Only isSelected == 1 draws the checked icon; any other value draws unchecked.
		holder.iv_check.setBackgroundResource(data.isSelected == 1 ? R.drawable.checked_icon : R.drawable.unchecked_icon);
		holder.ll_project.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles in place on the model. 1 becomes 0, and any other value becomes 1, so 2
				// becomes 1.
				data.isSelected = data.isSelected == 1 ? 0 : 1;
				// Redraws the tick before the activity recomputes its buy button from the same
				// list.
				notifyDataSetChanged();
				((MaintenanceListActivity) context).updateBuyButton();
			}
		});
		// The recycled row still holds the previous project's goods views, so they must be cleared
		// first, or goods would pile up on each bind.
		holder.ll_goods.removeAllViews();
		if (data.goods != null) {
			for (int i = 0; i < data.goods.size(); i++) {
				// Copied to a final local so each change listener keeps its own index; the loop
				// variable itself cannot be captured.
				final int childPosition = i;
				final GoodsBasicData goods = data.goods.get(i);
				View goodsView = View.inflate(context, R.layout.adapter_maintenance_item_goods, null);
				TextView tv_goods_name = (TextView) goodsView.findViewById(R.id.tv_goods_name);
				TextView tv_goods_price = (TextView) goodsView.findViewById(R.id.tv_goods_price);
				TextView tv_change = (TextView) goodsView.findViewById(R.id.tv_change);
				// Name and sku are joined with a single space.
				tv_goods_name.setText(goods.goods_name + " " + goods.sku_name);
				tv_goods_price.setText("￥" + goods.preferential_price);
				tv_change.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, MaintenanceGoodslistActivity.class);
						intent.putExtra("jekun_user_car_id", carId);
						intent.putExtra("maintain_category_id", data.id);
						intent.putExtra("group", goods.group);
						intent.putExtra("title", data.name);
						intent.putExtra("group_position", position);
						intent.putExtra("child_position", childPosition);
						intent.putExtra("is_have_more", goods.is_have_more);
						((Activity) context).startActivityForResult(intent, REQUEST_CHANGE_GOODS);
					}
				});
				holder.ll_goods.addView(goodsView);
			}
		}
		return convertView;
	}

	class HolderView {
		LinearLayout ll_project;
		ImageView iv_check;
		TextView tv_name;
		TextView tv_tips;
		LinearLayout ll_goods;
	}
}
