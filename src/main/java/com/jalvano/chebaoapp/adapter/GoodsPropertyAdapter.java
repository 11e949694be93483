/*
 * Renders one row per property group. Each row shows the group name, a summary of the selected
 * option names, and the group's options split across two grids. The first grid shows at most three
 * options. The second grid holds the rest and stays hidden until the expand bar is tapped. Both
 * grids use GoodsPropertyItemAdapter over the same PropertyItems objects (the second grid gets a
 * subList view of the group's items), so a tap in either grid changes the group's own items.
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
import com.jalvano.chebaoapp.view.MyGridView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class GoodsPropertyAdapter extends BaseAdapter {

	private CarMatcherGridActivity activity;
	private List<PropertyItems> list;
	
	/**
	 * Scratch fields that getView overwrites for every row it binds; they hold no state from one
	 * row to the next.
	 */
	private List<PropertyItems> items;
	private LayoutInflater mLayoutInflater;
    /**
     * Only the adapters built for the most recently bound row stay referenced here; each row's
     * grids keep their own adapter.
     */
    private GoodsPropertyItemAdapter mAdapter1;
	private GoodsPropertyItemAdapter mAdapter2;
	private int is_multi_check;

	public GoodsPropertyAdapter(CarMatcherGridActivity activity,
			List<PropertyItems> list) {
		super();
		this.activity = activity;
		this.list = list;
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
					R.layout.adapter_goods_property, null);
			ViewUtils.inject(holderView, convertView);
			// 将converView调入内存重复使用
			convertView.setTag(holderView);
		} else {// 拿取想要convertView对象
			holderView = (HolderView) convertView.getTag();
		}
		
		holderView.tv_name.setText(list.get(position).name);
		
		items = list.get(position).items;
		is_multi_check = list.get(position).is_multi_check;
		// Selected names are joined with a trailing comma and then trimmed. For example, selected
		// A and C give "A,C," and then "A,C". If nothing is selected, the row shows "全部" in grey.
		if(items!=null && items.size()>0){
			String name = "";
			for (int i = 0; i < items.size(); i++) {
				if(items.get(i).is_selected == 1){
					name +=items.get(i).name+",";
				}
			}
			if(name.equals("")){
				holderView.tv_sku_name.setText("全部");
				holderView.tv_sku_name.setTextColor(activity.getResources().getColor(R.color.color_9a9a9a));
			}else{
				holderView.tv_sku_name.setText(name.substring(0, name.length()-1));
				holderView.tv_sku_name.setTextColor(activity.getResources().getColor(R.color.color_3397e7));
			}
			
			// Tag 0 makes the child adapter cap its count at three, so gridView1 shows only the
			// first three options even though it gets the full list.
			mAdapter1 = new GoodsPropertyItemAdapter(activity, items,is_multi_check, 0);
			holderView.gridView1.setAdapter(mAdapter1);
			
			// With three or fewer options there is nothing to put in the second grid, so the
			// expand bar and gridView2 are hidden and the arrow is reset to its collapsed icon.
			if(items.size()<=3){
				holderView.ll_expand.setVisibility(View.GONE);
				holderView.gridView2.setVisibility(View.GONE);
				holderView.iv_expand_status.setBackgroundResource(R.drawable.listview_expand_icon);
			}else{
				holderView.ll_expand.setVisibility(View.VISIBLE);
				// For five options, positions 3 and 4 go to gridView2. Tag 1 tells the child
				// adapter to show every item in this sublist.
				List<PropertyItems> subList = items.subList(3, items.size());
				mAdapter2 = new GoodsPropertyItemAdapter(activity, subList, is_multi_check, 1);
				holderView.gridView2.setAdapter(mAdapter2);
			}
		}else{
			// A null or empty option list leaves the row with only its name and no expand bar.
			holderView.ll_expand.setVisibility(View.GONE);
		}
		
		
		// The listener is set again on every bind so it acts on this row's holder. It flips
		// gridView2 between GONE and VISIBLE and swaps the arrow icon to match.
		holderView.ll_expand.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(holderView.gridView2.getVisibility() == View.GONE){
					holderView.gridView2.setVisibility(View.VISIBLE);
					holderView.iv_expand_status.setBackgroundResource(R.drawable.listview_unexpand_icon);
				}else{
					holderView.gridView2.setVisibility(View.GONE);
					holderView.iv_expand_status.setBackgroundResource(R.drawable.listview_expand_icon);
				}
			}
		});
		
		return convertView;

	}

	/**
	 * ViewHolder
	 */
	class HolderView {
		@ViewInject(R.id.tv_category_name)
		TextView tv_name;		
		
		@ViewInject(R.id.ll_expand)
		private LinearLayout ll_expand;
		@ViewInject(R.id.tv_sku_name)
		private TextView tv_sku_name;
		@ViewInject(R.id.iv_expand_status)
		private ImageView iv_expand_status;
		
		@ViewInject(R.id.gridView1)
		MyGridView gridView1;
		
		@ViewInject(R.id.gridView2)
		MyGridView gridView2;
	}

}
