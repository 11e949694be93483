/*
 * Feeds a two-level expandable list from a list of CarSeriesList entries: each entry is a group
 * row showing its producer_name, and each element of its item list is a child row showing
 * model_type. Group and child counts are read from the list on every call, so the list the caller
 * passes in is used directly and later changes appear once the view redraws. Both row kinds reuse
 * recycled views through a holder stored in the view's tag.
 */
package com.jalvano.chebaoapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.model.CarSeriesList;

import java.util.List;

public class SelectDemioAdapter extends BaseExpandableListAdapter {

	private Context context;
	private List<CarSeriesList> list;
	
	public SelectDemioAdapter(Context context,List<CarSeriesList> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Returns the child element of group groupPosition; both indexes must be in range or List.get
	 * throws.
	 */
	public Object getChild(int groupPosition, int childPosition) {
		return list.get(groupPosition).item.get(childPosition);
	}

	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * Inflates a child row only when no recycled view is given; otherwise it reuses the tag
	 * holder, so only the text changes per bind.
	 */
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		ChildHolderView childHolderView;
		if (convertView==null) {
			childHolderView = new ChildHolderView();
			convertView = View.inflate(context, R.layout.adapter_lv_select_demio, null);
			childHolderView.tv = (TextView) convertView.findViewById(R.id.tv_demio);
			convertView.setTag(childHolderView);
		}else {
			childHolderView = (ChildHolderView) convertView.getTag();
		}
		childHolderView.tv.setText(list.get(groupPosition).item.get(childPosition).model_type);
		return convertView;
	}

	public int getChildrenCount(int groupPosition) {
		return list.get(groupPosition).item.size();
	}

	public Object getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	public int getGroupCount() {
		return list.size();
	}

	/**
	 * Ids are plain positions, so hasStableIds returning true holds only as long as entries keep
	 * their positions in the list.
	 */
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		GroupHolderView groupHolderView;
		if (convertView==null) {
			groupHolderView = new GroupHolderView();
			convertView = View.inflate(context, R.layout.adapter_select_series_group, null);
			groupHolderView.tv_year = (TextView) convertView.findViewById(R.id.tv_year);
			convertView.setTag(groupHolderView);
		}else {
			groupHolderView = (GroupHolderView) convertView.getTag();
		}
		groupHolderView.tv_year.setText(list.get(groupPosition).producer_name);
		return convertView;
	}

	public boolean hasStableIds() {
		return true;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	class GroupHolderView{
		public TextView tv_year;
	}
	
	class ChildHolderView{
		public TextView tv;
	}
}
