/*
 * Shows service categories as an expandable list whose groups are ServiceListDataItems entries
 * titled by name, and whose single child per group is a grid listing all of that entry's items
 * through a CommodityAdapter. The first group can also show a banner image from bannerData;
 * tapping it opens the banner's url as a topic page through H5TurnToActivityUtil. Group and child
 * rows reuse recycled views through holders kept in each view's tag.
 */
package com.jalvano.chebaoapp.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.common.H5TurnToActivityUtil;
import com.jalvano.chebaoapp.model.Content;
import com.jalvano.chebaoapp.model.ServiceListData;
import com.jalvano.chebaoapp.model.ServiceListDataItems;
import com.jalvano.chebaoapp.utils.CustomImageOptions;
import com.jalvano.chebaoapp.view.MyGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ServiceAdapter extends BaseExpandableListAdapter {

	private Context context;
	/**
	 * Public so a caller can replace the banner; getGroupView reads it on every bind of group 0.
	 */
	public ServiceListData.ServiceListBannerData bannerData;
	/**
	 * Holds only the grid adapter built by the most recent getChildView call.
	 */
	private CommodityAdapter mAdapter;
	private List<ServiceListDataItems> list;

	public ServiceAdapter(Context context, List<ServiceListDataItems> list, ServiceListData.ServiceListBannerData bannerData) {
		this.context = context;
		this.list = list;
		this.bannerData = bannerData;
	}

	/**
	 * Indexes into the group's items even though getChildrenCount reports one child per group, so
	 * the list itself only asks for childPosition 0.
	 */
	public Object getChild(int groupPosition, int childPosition) {
		return list.get(groupPosition).items.get(childPosition);
	}

	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@SuppressLint("NewApi")
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		ChildHolderView childHolderView;
		if (convertView == null) {
			childHolderView = new ChildHolderView();
			convertView = View.inflate(context, R.layout.adapter_service_items, null);
			childHolderView.gridView = (MyGridView) convertView.findViewById(R.id.gridView);
			convertView.setTag(childHolderView);
		} else {
			childHolderView = (ChildHolderView) convertView.getTag();
		}
		// A fresh CommodityAdapter is built on every bind, so a recycled grid always shows the
		// current group's items.
		mAdapter = new CommodityAdapter(context, list.get(groupPosition).items);
		childHolderView.gridView.setAdapter(mAdapter);

		return convertView;
	}

	/**
	 * Each group has exactly one child row, the grid holding all of the group's items.
	 */
	public int getChildrenCount(int groupPosition) {
		return 1;
	}

	public Object getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	public int getGroupCount() {
		return list.size();
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		GroupHolderView groupHolderView;
		if (convertView == null) {
			groupHolderView = new GroupHolderView();
			convertView = View.inflate(context, R.layout.adapter_select_demio_group, null);
			groupHolderView.tv_group = (TextView) convertView.findViewById(R.id.tv_year);
			groupHolderView.bannerImageView = (ImageView) convertView.findViewById(R.id.iv_service_banner);
			convertView.setTag(groupHolderView);
		} else {
			groupHolderView = (GroupHolderView) convertView.getTag();
		}
		// Prefixing an empty string turns a null name into the text "null" rather than passing
		// null to setText.
		String name = "" + list.get(groupPosition).name;
		groupHolderView.tv_group.setText(name);

		// Hidden first so a recycled view that showed the banner for group 0 does not show it on
		// another group.
		groupHolderView.bannerImageView.setVisibility(View.GONE);
		if(groupPosition==0&&bannerData!=null) {
			// The banner shows only when image is non-null and longer than two characters; shorter
			// strings leave it hidden.
			if (bannerData.image != null && bannerData.image.length() > 2) {
				groupHolderView.bannerImageView.setVisibility(View.VISIBLE);
				DisplayImageOptions options = CustomImageOptions.getWholeOptions();
				ImageLoader.getInstance().displayImage(bannerData.image, groupHolderView.bannerImageView, options);
				groupHolderView.bannerImageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Taps do nothing unless url is non-empty; the Content carries url and
						// title to the topic page.
						if (bannerData.url != null && bannerData.url.length() > 0) {
							Content content = new Content();
							content.url = bannerData.url;
							content.title = bannerData.title;
							H5TurnToActivityUtil.turnToActivity2(context,null, "topic", content, null, null, null, null, false);
						}
					}
				});
			}
			return convertView;
		}
		groupHolderView.bannerImageView.setVisibility(View.GONE);
		return convertView;
	}

	public boolean hasStableIds() {
		return false;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	class GroupHolderView {
		public TextView tv_group;
		public ImageView bannerImageView;
	}

	class ChildHolderView {
		public MyGridView gridView;
	}
}
