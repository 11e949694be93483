/*
 * Fills a popup list with one row per property option and toggles each option's selection when its
 * row is tapped. The name comes from list, while the check mark and text color come from the
 * recordList entry at the same index, so recordList needs at least as many entries as list,
 * aligned by position. A tap flips is_selected in recordList. In single-choice mode, selecting a
 * row clears every other entry and refreshes the adapter. Because recordList is the caller's own
 * list object, the caller sees the selection state after the popup closes.
 */
package com.jalvano.chebaoapp.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.goods.CarMatcherGridActivity;
import com.jalvano.chebaoapp.model.PropertyItems;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class PropertyPopupAdapter extends BaseAdapter {

	private List<PropertyItems> list;
	private LayoutInflater mLayoutInflater;
	private CarMatcherGridActivity activity;
	private List<PropertyItems> recordList;
	/**
	 * 0 means single choice. Any other value lets several options stay selected at once.
	 */
	private int is_multi_check;

	public PropertyPopupAdapter(CarMatcherGridActivity activity, List<PropertyItems> list, List<PropertyItems> recordList, int is_multi_check) {
		this.activity = activity;
		this.list = list;
		this.recordList = recordList;
		this.is_multi_check = is_multi_check;
		mLayoutInflater = LayoutInflater.from(activity);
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
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A new holder and row are inflated on every call and convertView is never reused, so each
		// row's click listener captures its own holderView and position.
		final HolderView holderView = new HolderView();
		convertView = mLayoutInflater.inflate(R.layout.adapter_property_popup, null);
		ViewUtils.inject(holderView, convertView);

		holderView.tv_name.setText(list.get(position).name);
		// Display state comes from recordList, which a tap changes. The row shown is updated
		// directly; a single choice refreshes the adapter so the other rows follow.
		if (recordList.get(position).is_selected == 1) {// 被选中
			holderView.iv_selected.setVisibility(View.VISIBLE);
			holderView.tv_name.setTextColor(activity.getResources().getColor(R.color.color_404040));
		} else {
			holderView.iv_selected.setVisibility(View.GONE);
			holderView.tv_name.setTextColor(activity.getResources().getColor(R.color.color_9a9a9a));
		}

		holderView.ll_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping a selected row only deselects it, even in single-choice mode, so having
				// no selection is possible. Example: rows 0..2 with row 1 selected; tapping row 1
				// leaves all three at 0.
				if (recordList.get(position).is_selected == 1) {// 该选项已经被选中
					recordList.get(position).is_selected = 0;
					holderView.iv_selected.setVisibility(View.GONE);
					holderView.tv_name.setTextColor(activity.getResources().getColor(R.color.color_9a9a9a));
				} else {
					// Example in single-choice mode: row 0 is selected and row 2 is tapped.
					// recordList[2] becomes 1, the loop sets rows 0 and 1 to 0, and
					// notifyDataSetChanged redraws row 0 without its check mark.
					recordList.get(position).is_selected = 1;
					if (is_multi_check == 0) {// 单选
						// The other rows are cleared in recordList and drawn again from it.
						for (int i = 0; i < list.size(); i++) {
							if (i != position) {
								recordList.get(i).is_selected = 0;
							}
						}
						notifyDataSetChanged();
					}
					holderView.iv_selected.setVisibility(View.VISIBLE);
					holderView.tv_name.setTextColor(activity.getResources().getColor(R.color.color_404040));
				}
			}
		});
		return convertView;
	}

	class HolderView {

		@ViewInject(R.id.ll_item)
		private LinearLayout ll_item; // 点击的条目

		@ViewInject(R.id.iv_hook)
		private ImageView iv_selected; // 被选中的对勾

		@ViewInject(R.id.tv_name)
		private TextView tv_name; // 类型名
	}
}
