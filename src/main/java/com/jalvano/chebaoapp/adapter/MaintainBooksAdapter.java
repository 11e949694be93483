/*
 * Backs an expandable list of maintenance-manual categories. Each group is a MaintainCategoryData,
 * and its items list supplies the children. Group rows are one fixed layout, inflated anew on
 * every call with no data bound. Each child row shows a project's name, tips, manual content, the
 * shared car logo and optional match tips, coloured by is_selected. Tapping a child's item area
 * passes the whole list, both positions and the activity to
 * MaintainCategoryModel.doMaintainProjectSelectedLogic. The "view more" area opens
 * CommonWebViewActivity on the manual URL. updateCarLogo replaces the logo used by child rows
 * bound after the call.
 */
package com.jalvano.chebaoapp.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.common.CommonWebViewActivity;
import com.jalvano.chebaoapp.activity.maintenance.MaintainHomepageActivity;
import com.jalvano.chebaoapp.activity.maintenance.model.MaintainCategoryModel;
import com.jalvano.chebaoapp.model.MaintainCategoryData;
import com.jalvano.chebaoapp.utils.CustomImageOptions;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 保养手册Adapter
 */
public class MaintainBooksAdapter extends BaseExpandableListAdapter {

    private List<MaintainCategoryData> list;

    private DisplayImageOptions mOptions;

    /**
     * Used for colours, for starting the web view activity and as the context handed to the
     * selection logic.
     */
    public MaintainHomepageActivity activity;

    private LayoutInflater mLayoutInflater;

    /**
     * One logo URL shared by every child row; replaced through updateCarLogo.
     */
    private String car_logo = "";

    public MaintainBooksAdapter(MaintainHomepageActivity activity, List<MaintainCategoryData> list, String car_logo) {
        super();
        this.activity = activity;
        this.list = list;
        this.car_logo = car_logo;
        mLayoutInflater = LayoutInflater.from(activity);
    }

    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each group's items list must be non-null, since its size is read directly.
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
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Only childPosition is used, so children in different groups share ids; hasStableIds
        // returns false.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // convertView is ignored, so every call builds a new group view with nothing bound to it.
        convertView = mLayoutInflater.inflate(R.layout.adapter_maintain_books_group, null);
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        HolderView holder = null;

        mOptions = CustomImageOptions.getWholeOptions();

        if (convertView == null) {

            holder = new HolderView();

            convertView = mLayoutInflater.inflate(R.layout.adapter_maintain_books_child, null);

            ViewUtils.inject(holder, convertView);

            convertView.setTag(holder);

        } else {

            holder = (HolderView) convertView.getTag();

        }

        holder.tv_project_name.setText(list.get(groupPosition).items.get(childPosition).project_name);

        holder.tv_desc.setText(list.get(groupPosition).items.get(childPosition).tips);

        // Each child must have a non-null manual, because its content is read directly here and
        // its url on "view more".
        holder.tv_content.setText(list.get(groupPosition).items.get(childPosition).manual.content);

        ImageLoader.getInstance().displayImage(car_logo, holder.iv_logo, mOptions);

        // The match-tips row is shown only when the text is non-null and non-empty. The else
        // branch hides it again on recycled rows that had tips before.
        if (list.get(groupPosition).items.get(childPosition).match_tips != null && !list.get(groupPosition).items.get(childPosition).match_tips.equals("")) {

            holder.ll_match_tips.setVisibility(View.VISIBLE);

            holder.tv_match_tips.setText(list.get(groupPosition).items.get(childPosition).match_tips);

        } else {

            holder.ll_match_tips.setVisibility(View.GONE);

        }

        // Only is_selected == 1 shows the selected marker with blue tips, orange description and
        // dark name. Any other value hides the marker and greys all three texts.
        if (list.get(groupPosition).items.get(childPosition).is_selected == 1) {

            holder.rl_selected.setVisibility(View.VISIBLE);

            holder.tv_match_tips.setTextColor(activity.getResources().getColor(R.color.color_3f9ce9));
            holder.tv_desc.setTextColor(activity.getResources().getColor(R.color.color_ff8400));
            holder.tv_project_name.setTextColor(activity.getResources().getColor(R.color.color_404040));

        } else {

            holder.rl_selected.setVisibility(View.GONE);

            holder.tv_match_tips.setTextColor(activity.getResources().getColor(R.color.color_9a9a9a));
            holder.tv_desc.setTextColor(activity.getResources().getColor(R.color.color_9a9a9a));
            holder.tv_project_name.setTextColor(activity.getResources().getColor(R.color.color_9a9a9a));

        }

        // Fresh listeners are set on every bind, capturing the final positions, so a recycled row
        // acts on the child it now shows.
        holder.ll_item.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                MaintainCategoryModel.doMaintainProjectSelectedLogic(list, groupPosition, childPosition, activity);

            }
        });

        holder.rl_view_more.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The target screen reads "name" for the title, "URL" for the page to load, and a
                // "tag" of 2.
                Intent intent = new Intent(activity, CommonWebViewActivity.class);
                intent.putExtra("name", list.get(groupPosition).items.get(childPosition).project_name);
                intent.putExtra("URL", list.get(groupPosition).items.get(childPosition).manual.url);
                intent.putExtra("tag", 2);
                activity.startActivity(intent);
                // Called right after startActivity, so the opening uses the push-up and push-down
                // animations.
                activity.overridePendingTransition(R.anim.push_up_in, R.anim.push_down_in);
            }
        });

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are not selectable through the list itself; taps are handled only by the
        // listeners on ll_item and rl_view_more.
        return false;
    }

    public void updateCarLogo(String car_logo) {
        this.car_logo = car_logo;
    }

    /**
     * iv_logo is bound to R.id.iv_img in the child layout.
     */
    class HolderView {

        @ViewInject(R.id.ll_root)
        private LinearLayout ll_root;

        @ViewInject(R.id.ll_item)
        private LinearLayout ll_item;

        @ViewInject(R.id.tv_project_name)
        private TextView tv_project_name;

        @ViewInject(R.id.ll_match_tips)
        private LinearLayout ll_match_tips;

        @ViewInject(R.id.tv_match_tips)
        private TextView tv_match_tips;

        @ViewInject(R.id.tv_desc)
        private TextView tv_desc;

        @ViewInject(R.id.tv_content)
        private TextView tv_content;

        @ViewInject(R.id.rl_selected)
        private RelativeLayout rl_selected;

        @ViewInject(R.id.iv_img)
        private ImageView iv_logo;

        @ViewInject(R.id.rl_view_more)
        private RelativeLayout rl_view_more;

    }

}
