/*
 * Builds the rows of a two-level expandable list of maintenance categories (groups) and their
 * projects (children). All rows read the same list given to the constructor, by group and child
 * position. A child's look depends on its is_selected and layoutStatus values. When is_selected is
 * 1, the child shows a nested goods list driven by a MaintainSchemeGoodsAdapter, which gets that
 * project's layoutStatus, id, name and positions. Tapping a project row passes the whole list and
 * its positions to MaintainCategoryModel.doMaintainProjectSelectedLogic. Tapping the edit label
 * switches layoutStatus between 1 and 2 and calls notifyDataSetChanged, so every row is rebound
 * and its goods adapter rebuilt.
 */
package com.jalvano.chebaoapp.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.maintenance.MaintainHomepageActivity;
import com.jalvano.chebaoapp.activity.maintenance.model.MaintainCategoryModel;
import com.jalvano.chebaoapp.activity.maintenance.view.MaintainView;
import com.jalvano.chebaoapp.model.MaintainCategoryData;
import com.jalvano.chebaoapp.utils.ArithUtil;
import com.jalvano.chebaoapp.utils.CustomImageOptions;
import com.jalvano.chebaoapp.utils.PriceUtils;
import com.jalvano.chebaoapp.view.MyListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 保养方案适配器
 */
public class MaintainSchemeAdapter extends BaseExpandableListAdapter {

	private LayoutInflater mLayoutInflater;
	/**
	 * Held by reference, so changes made here (layoutStatus) and by the goods adapters
	 * (default_number) land in the caller's objects, and every later bind reads them back.
	 */
	private List<MaintainCategoryData> list;
	private MaintainHomepageActivity activity;
	/**
	 * Not used directly here; it is handed to each goods adapter, which calls it for the change
	 * and feedback actions.
	 */
	private MaintainView maintainView; 
	/**
	 * Reassigned on every child bind before the image load.
	 */
	private DisplayImageOptions mOptions;
	private MaintainSchemeGoodsAdapter mAdapter;

	public MaintainSchemeAdapter(MaintainHomepageActivity activity, List<MaintainCategoryData> list,MaintainView maintainView) {
		this.activity = activity;
		this.list = list;
		this.maintainView = maintainView;
		this.mLayoutInflater = LayoutInflater.from(activity);
	}

	@Override
	public int getGroupCount() {
		return list.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The count is the size of the category's items list, so every category must carry a
		// non-null items list.
		return list.get(groupPosition).items.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return list.get(groupPosition).items.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions, so child ids repeat across groups; hasStableIds returning false
		// tells the list not to rely on them.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
		// The holder is not tagged on the view and is used only to reach tv_category for this one
		// bind.
		GroupHolderView groupHolderView = new GroupHolderView();
		View groupView = mLayoutInflater.inflate(R.layout.adapter_maintain_scheme_group, null);
		ViewUtils.inject(groupHolderView, groupView);
		
		groupHolderView.tv_category.setText(list.get(groupPosition).category_name);
		
		return groupView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
		ChildHolderView childHolderView = null;
		View childView = null;
		
		mOptions = CustomImageOptions.getWholeOptions();
		// Holder pattern: a new row is inflated and tagged with its holder, and a recycled row
		// returns its holder from the tag. A recycled row keeps whatever state its last bind left,
		// which is why both is_selected branches set the same visibilities and colors.
		if (convertView == null) {
			childHolderView = new ChildHolderView();
			childView = mLayoutInflater.inflate(R.layout.adapter_maintain_scheme_child, null);
			ViewUtils.inject(childHolderView, childView);
			childView.setTag(childHolderView);
		} else {
			childHolderView = (ChildHolderView) convertView.getTag();
			childView = convertView;
		}
		ImageLoader.getInstance().displayImage(list.get(groupPosition).items.get(childPosition).image, childHolderView.iv_img, mOptions);
		childHolderView.tv_project_name.setText(list.get(groupPosition).items.get(childPosition).project_name);
		childHolderView.tv_desc.setText(list.get(groupPosition).items.get(childPosition).tips);
		// The price goes through String.valueOf and PriceUtils.optPrice and is shown with a ￥
		// prefix; the same steps format the labor fee below.
		String price = PriceUtils.optPrice(String.valueOf(list.get(groupPosition).items.get(childPosition).price));
		childHolderView.tv_price.setText("￥" + price);
		
		// The match tips block is hidden when match_tips is null or empty and shown with that text
		// otherwise, whatever the selection state.
		if (list.get(groupPosition).items.get(childPosition).match_tips == null || list.get(groupPosition).items.get(childPosition).match_tips.equals("")) {
			childHolderView.ll_match_tips.setVisibility(View.GONE);
		} else {
			childHolderView.ll_match_tips.setVisibility(View.VISIBLE);
			childHolderView.tv_match_tips.setText(list.get(groupPosition).items.get(childPosition).match_tips);
		}
		
		if (list.get(groupPosition).items.get(childPosition).is_selected == 1) {
			// 对该方案项进行了勾选，列表从隐藏变为显示时播放展开动画
			if (childHolderView.myListView.getVisibility() == View.GONE) {
				// The X scale stays at 1 while Y grows from 0 to full height. The pivot is at the
				// top (Y fraction 0.0), so the goods list unrolls downward over 600 ms.
				ScaleAnimation scale = new ScaleAnimation(1, 1, 0.0f, 1, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);  
				scale.setDuration(600);  
				childHolderView.myListView.startAnimation(scale);
			}
			
			// Visibility is set only after the GONE check above, so the animation plays when the
			// list goes from hidden to shown and not on every rebind of an already selected row.
			childHolderView.myListView.setVisibility(View.VISIBLE);
			childHolderView.tv_price.setVisibility(View.GONE);
			childHolderView.tv_edit.setVisibility(View.VISIBLE);
			childHolderView.ll_labor_fee.setVisibility(View.VISIBLE);  
			childHolderView.rl_selected.setVisibility(View.VISIBLE);
			childHolderView.tv_match_tips.setTextColor(activity.getResources().getColor(R.color.color_3f9ce9));
			childHolderView.tv_desc.setTextColor(activity.getResources().getColor(R.color.color_ff8400));
			childHolderView.tv_project_name.setTextColor(activity.getResources().getColor(R.color.color_404040));
			childHolderView.iv_img.setBackgroundResource(R.color.color_3397e7);
			
			// Warnings appear only on selected rows with non-empty warning_tips; the unselected
			// branch always hides ll_warning.
			if (list.get(groupPosition).items.get(childPosition).warning_tips == null || list.get(groupPosition).items.get(childPosition).warning_tips.equals("")) { 
				childHolderView.ll_warning.setVisibility(View.GONE);
			} else {
				childHolderView.ll_warning.setVisibility(View.VISIBLE);
				childHolderView.tv_warning.setText(list.get(groupPosition).items.get(childPosition).warning_tips);
			}
		} else {
			// 未对该方案项进行勾选
			childHolderView.myListView.setVisibility(View.GONE);
			childHolderView.tv_price.setVisibility(View.VISIBLE);
			childHolderView.tv_edit.setVisibility(View.GONE);
			childHolderView.ll_labor_fee.setVisibility(View.GONE);
			childHolderView.ll_warning.setVisibility(View.GONE); 
			childHolderView.rl_selected.setVisibility(View.GONE);
			childHolderView.tv_match_tips.setTextColor(activity.getResources().getColor(R.color.color_9a9a9a));
			childHolderView.tv_desc.setTextColor(activity.getResources().getColor(R.color.color_9a9a9a));
			childHolderView.tv_project_name.setTextColor(activity.getResources().getColor(R.color.color_9a9a9a));
			childHolderView.iv_img.setBackgroundResource(R.color.color_d9d9d9);
		}
		
		// A layoutStatus of 1 gets the first label and any other value the second; the tv_edit
		// click below toggles between them.
		if (list.get(groupPosition).items.get(childPosition).layoutStatus == 1) {
			childHolderView.tv_edit.setText("完成");
		} else {
			childHolderView.tv_edit.setText("更换");
		}
		
		// The labor fee is the sum of getLaborFee over the project's goods, added with
		// ArithUtil.add. For example, goods with fees 20 and 35.5 give 55.5, which is then
		// formatted by optPrice. The fee is computed only when the project has goods.
		float allItems = 0f;
		if (!list.get(groupPosition).items.get(childPosition).items.isEmpty()) {
			for (int i=0;i<list.get(groupPosition).items.get(childPosition).items.size();i++) {
				allItems = ArithUtil.add(allItems, list.get(groupPosition).items.get(childPosition).items.get(i).getLaborFee());
			}
			String laborFee = PriceUtils.optPrice(String.valueOf(allItems));
			childHolderView.tv_labor_fee.setText("￥" + laborFee);
		}
		
		if (!list.get(groupPosition).items.get(childPosition).items.isEmpty()) { 
			// A new goods adapter is built on every bind so it picks up the current layoutStatus
			// and positions. mAdapter only ever holds the adapter of the last bound child. When
			// the goods list is empty, the row's goods adapter is cleared.
			mAdapter = new MaintainSchemeGoodsAdapter(activity, list.get(groupPosition).items.get(childPosition).items,
					list.get(groupPosition).items.get(childPosition).layoutStatus, list.get(groupPosition).items.get(childPosition).project_id, list.get(groupPosition).items.get(childPosition).project_name
					,maintainView, groupPosition, childPosition);
			childHolderView.myListView.setAdapter(mAdapter);
		} else {
			childHolderView.myListView.setAdapter(null);
		}
		
		// Listeners are set on every bind so the captured groupPosition and childPosition match
		// the data now shown in this possibly recycled row.
		childHolderView.ll_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MaintainCategoryModel.doMaintainProjectSelectedLogic(list,groupPosition,childPosition,activity);
			}
		});
		
		childHolderView.tv_edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any value other than 1 becomes 1, and 1 becomes 2. The following
				// notifyDataSetChanged rebinds the rows so the label and the rebuilt goods adapter
				// show the new mode.
				if (list.get(groupPosition).items.get(childPosition).layoutStatus == 1) {
					// 完成
					list.get(groupPosition).items.get(childPosition).layoutStatus = 2;
				} else {
					// 更换
					list.get(groupPosition).items.get(childPosition).layoutStatus = 1;
				}
				notifyDataSetChanged();
			}
		});
		
		return childView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children are not selectable through the list itself; taps on a project are handled by
		// the ll_item listener set in getChildView.
		return false;
	}

	class GroupHolderView {
		@ViewInject(R.id.tv_category)
		TextView tv_category;
	}

	/**
	 * Filled by ViewUtils.inject when a child row is first inflated, then kept in that row's tag
	 * for reuse on later binds.
	 */
	class ChildHolderView {
		@ViewInject(R.id.iv_img)
		ImageView iv_img;
		@ViewInject(R.id.tv_project_name)
		TextView tv_project_name;
		@ViewInject(R.id.mylistview)
		MyListView myListView;
		@ViewInject(R.id.tv_price)
		private TextView tv_price;
		@ViewInject(R.id.tv_desc)
		private TextView tv_desc;
		@ViewInject(R.id.tv_edit)
		private TextView tv_edit;
		@ViewInject(R.id.ll_labor_fee)
		private LinearLayout ll_labor_fee;
		@ViewInject(R.id.tv_labor_fee)
		private TextView tv_labor_fee;
		@ViewInject(R.id.tv_warning)
		private TextView tv_warning;
		@ViewInject(R.id.ll_warning)
		private LinearLayout ll_warning;
		@ViewInject(R.id.ll_item)
		private LinearLayout ll_item;
		@ViewInject(R.id.rl_selected)
		private RelativeLayout rl_selected;
		@ViewInject(R.id.tv_match_tips)
		private TextView tv_match_tips;
        @ViewInject(R.id.ll_match_tips)
        private LinearLayout ll_match_tips;
		@ViewInject(R.id.ll_root)
        private LinearLayout ll_root;
	}

}
