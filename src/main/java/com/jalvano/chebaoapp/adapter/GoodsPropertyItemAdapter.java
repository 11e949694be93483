/*
 * Grid adapter for the options of one property group. Each option is drawn as a chip that is
 * highlighted with a hook icon, blue text and a bordered background when is_selected is 1. A tap
 * writes is_selected straight into the shared PropertyItems, clearing the other items in
 * single-choice mode. It then redraws the grid and calls activity.recordProperty().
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

public class GoodsPropertyItemAdapter extends BaseAdapter {

	private CarMatcherGridActivity activity;
	private List<PropertyItems> list;
	
	private LayoutInflater mLayoutInflater;
	private int is_multi_check;
	/**
	 * Tag 0 limits the count to the first three items; any other value shows the whole list.
	 */
	private int tag = 0;
	
	public GoodsPropertyItemAdapter(CarMatcherGridActivity activity,	List<PropertyItems> list,int is_multi_check,int tag) {
		super();
		this.activity = activity;
		this.list = list;
		this.is_multi_check = is_multi_check;
		this.tag = tag;
		mLayoutInflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		// Examples: five items with tag 0 give 3, five items with tag 1 give 5, and a null list
		// gives 0.
		if(list != null){
			if(tag == 0){
				if(list.size()<=3){
					return list.size();
				}else{
					return 3;	
				}
			}else{
				return list.size();
			}
		}
		return 0;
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
					R.layout.adapter_goods_property_child_item_layout, null);
			ViewUtils.inject(holderView, convertView);
			// 将converView调入内存重复使用
			convertView.setTag(holderView);
		} else {// 拿取想要convertView对象
			holderView = (HolderView) convertView.getTag();
		}
		
		holderView.tv_name.setText(list.get(position).name);
		if(list.get(position).is_selected == 1){
			holderView.iv_selected.setVisibility(View.VISIBLE);
			holderView.tv_name.setTextColor(activity.getResources().getColor(R.color.color_3397e7));
			holderView.ll_item.setBackgroundResource(R.drawable.shape_3397e7_corner_line);
		}else{
			holderView.iv_selected.setVisibility(View.GONE);
			holderView.tv_name.setTextColor(activity.getResources().getColor(R.color.color_404040));
			holderView.ll_item.setBackgroundResource(R.drawable.shape_eb_solid);
		}
		
		holderView.ll_item.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Tapping a selected option always deselects it, in either mode, so a
				// single-choice group can end up with nothing selected.
				if(list.get(position).is_selected == 1){
					list.get(position).is_selected = 0;
				}else{
					list.get(position).is_selected = 1;
					// is_multi_check 0 means single choice. The loop clears every other item in
					// this adapter's whole list, including items beyond the three that a tag-0
					// grid shows.
					if(is_multi_check == 0){//单选
						for (int i = 0; i < list.size(); i++) {
							if(i!=position){
								list.get(i).is_selected = 0;								
							}
						}
					}
				}
				// Redrawing comes before recordProperty, and both run after the new is_selected
				// values are written, so the activity is called with the items already updated.
				notifyDataSetChanged();
				activity.recordProperty();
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
		@ViewInject(R.id.iv_hook_icon)
		private ImageView iv_selected;
		@ViewInject(R.id.ll_item)
		private LinearLayout ll_item;
		
	}

}
