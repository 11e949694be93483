/*
 * Backs a two-level expandable list. Each CarSerieYearsData is a group headed by its years text,
 * and each entry in its items list is a child row showing sell_name. Group rows and child rows
 * each use their own layout and holder class, inflated once and reused through the view's tag. Ids
 * are plain positions, and every child is selectable so child clicks reach the list's listener.
 */
package com.jalvano.chebaoapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.model.CarSerieYearsData;

import java.util.ArrayList;
import java.util.List;

public class CarModelAdapter extends BaseExpandableListAdapter{
	private Context context;
	/**
	 * The empty initial list is replaced by the constructor argument, so passing null leaves the
	 * field null.
	 */
	private List<CarSerieYearsData> list = new ArrayList<CarSerieYearsData>();
	
	public CarModelAdapter(Context context,List<CarSerieYearsData> list){
		this.context=context;
		this.list=list;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// The child is looked up by group index, then by index within that group's items list, the
		// same path getChildView uses for its text.
		return list.get(groupPosition).items.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ChildHolderView childHolderView;
		if(convertView==null){
			childHolderView=new ChildHolderView();
			convertView=View.inflate(context, R.layout.adapter_lv_select_demio, null);
			childHolderView.tv=(TextView)convertView.findViewById(R.id.tv_demio);
			convertView.setTag(childHolderView);
		}else{
			childHolderView=(ChildHolderView)convertView.getTag();
		}
		childHolderView.tv.setText(list.get(groupPosition).items.get(childPosition).sell_name);
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The child count is the size of the group's items list, which must be non-null for any
		// group that is shown or expanded.
		return list.get(groupPosition).items.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return list.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Group ids are positions, and getChildId reuses childPosition, so child ids repeat from
		// one group to the next.
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,View convertView, ViewGroup parent) {
		GroupHolderView groupHolderView;
		if(convertView==null){
			groupHolderView=new GroupHolderView();
			convertView=View.inflate(context, R.layout.adapter_select_series_group, null);
			groupHolderView.tv_year=(TextView)convertView.findViewById(R.id.tv_year);
			convertView.setTag(groupHolderView);
		}else{
			groupHolderView=(GroupHolderView)convertView.getTag();
		}
		// The header shows the group's years text as it is; the child rows under it come from the
		// same entry's items.
		groupHolderView.tv_year.setText(list.get(groupPosition).years);
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	class ChildHolderView{
		TextView tv;
	}
	class GroupHolderView{
		TextView tv_year;
	}
}
