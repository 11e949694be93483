/*
 * List adapter for the sort options shown inside a GoodsSortPopUpWindow. The selected option gets
 * a hook icon and darker text. A tap updates is_selected on the shared PropertyItems, dismisses
 * the popup, and calls activity.updateGoodsList() before redrawing.
 */
package com.jalvano.chebaoapp.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.goods.CarMatcherGridActivity;
import com.jalvano.chebaoapp.dialog.GoodsSortPopUpWindow;
import com.jalvano.chebaoapp.model.PropertyItems;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class GoodsSortItemAdapter extends BaseAdapter {

	private CarMatcherGridActivity activity;
	private List<PropertyItems> list;
	
	private LayoutInflater mLayoutInflater;
	private GoodsSortPopUpWindow popUpWindow;
	/**
	 * 0 means single choice; any other value lets each option toggle on its own.
	 */
	private int is_multi_check;

	public GoodsSortItemAdapter(CarMatcherGridActivity activity,
			List<PropertyItems> list,GoodsSortPopUpWindow popUpWindow,int is_multi_check) {
		super();
		this.activity = activity;
		this.list = list;
		this.is_multi_check = is_multi_check;
		this.popUpWindow = popUpWindow;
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
	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		final HolderView holderView;
		if (convertView == null) {// 初始化convertView
			holderView = new HolderView();
			convertView = mLayoutInflater.inflate(
					R.layout.adapter_goods_property_item, null);
			ViewUtils.inject(holderView, convertView);
			// 将converView调入内存重复使用
			convertView.setTag(holderView);
		} else {// 拿取想要convertView对象
			holderView = (HolderView) convertView.getTag();
		}
		
		if(list.get(position).is_selected == 1){
			holderView.iv_hook.setVisibility(View.VISIBLE);
			holderView.tv_name.setTextColor(activity.getResources().getColor(R.color.color_404040));
		}else{
			holderView.iv_hook.setVisibility(View.GONE);
			holderView.tv_name.setTextColor(activity.getResources().getColor(R.color.color_9a9a9a));
		}
		holderView.tv_name.setText(list.get(position).name);
		
		holderView.rl_item.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// In single-choice mode, tapping the option that is already selected leaves it
				// selected, because both branches set 1. Tapping another option selects it and
				// clears all the rest, so after a tap exactly that one option is selected.
				if(is_multi_check == 0){//单选

					if(list.get(position).is_selected == 1){
						list.get(position).is_selected = 1;
					}else{
						list.get(position).is_selected = 1;
						for (int i = 0; i < list.size(); i++) {
							if(i!=position){
								list.get(i).is_selected = 0;								
							}
						}
					}
				}else{
					// In multi-choice mode a tap simply flips this option between 0 and 1.
					if(list.get(position).is_selected == 1){
						list.get(position).is_selected = 0;
					}else{
						list.get(position).is_selected = 1;
					}
				}
				// Every tap closes the popup, even in multi-choice mode. updateGoodsList runs
				// after the new selection has been written into the items.
				popUpWindow.dismiss();
				activity.updateGoodsList();
				
				notifyDataSetChanged();
			}
		});

		return convertView;

	}

	/**
	 * ViewHolder
	 */
	class HolderView {
		@ViewInject(R.id.tv_name)
		TextView tv_name;
		@ViewInject(R.id.iv_hook)
		private ImageView iv_hook;
		@ViewInject(R.id.rl_item)
		RelativeLayout rl_item;
	}

}
