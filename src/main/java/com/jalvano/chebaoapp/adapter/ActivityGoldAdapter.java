/*
 * Binds a list of gold-activity entries to rows of item_activity_of_gold, reusing each inflated
 * row through a ViewHolder kept in the view's tag. Every row shows the entry's icon, title, price
 * and usage text, each string passed through StringUtil.isEmptyStr first. Row position alone
 * decides the decoration: a divider under every row but the last, and an arrow on the first row
 * only. The public list field must be assigned before the adapter is attached, since getCount and
 * getView read it directly.
 */
package com.jalvano.chebaoapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.model.ActivityGoldBean;
import com.jalvano.chebaoapp.utils.StringUtil;

import java.util.ArrayList;

public class ActivityGoldAdapter extends BaseAdapter {
    /**
     * Filled in from outside after construction; getCount calls size() on it with no null check,
     * so it has to hold a list before the list view asks for rows.
     */
    public  ArrayList<ActivityGoldBean> list;
    private Context context;

    public ActivityGoldAdapter(Context context) {
        this.context=context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position index, not the ActivityGoldBean; callers wanting the bean read list
        // directly.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means a new row: inflate it, look up its child views once, and keep
        // them in the tag so recycled rows skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate( R.layout.item_activity_of_gold, parent, false);
            holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.tvTitle = convertView.findViewById(R.id.tv_title);
            holder.useInfo  = convertView.findViewById(R.id.tv_use_info);
            holder.tvPirce = convertView.findViewById(R.id.tv_pirce);
            holder.ivArrow =  convertView.findViewById(R.id.iv_arrow);
            holder.view =  convertView.findViewById(R.id.view);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ActivityGoldBean goldBean = list.get(position);
        holder.ivIcon.setImageDrawable(goldBean.iconResouce);
        holder.tvTitle.setText(StringUtil.isEmptyStr(goldBean.title));
        holder.tvPirce.setText(StringUtil.isEmptyStr(goldBean.price));
        holder.useInfo.setText(StringUtil.isEmptyStr(goldBean.useInfo));

        // Visibility is set in both branches because a recycled row may carry the state of a
        // different position; the last row (position count-1) gets no divider.
        if (position==getCount()-1){
            holder.view.setVisibility(View.GONE);
        }else {
            holder.view.setVisibility(View.VISIBLE);
        }
        // Only position 0 shows the arrow; with one entry, that row shows the arrow and hides the
        // divider.
        if (position==0){
            holder.ivArrow.setVisibility(View.VISIBLE);
        }else {
            holder.ivArrow.setVisibility(View.GONE);
        }

        return convertView;
    }
    class ViewHolder {
        ImageView ivArrow;
        ImageView ivIcon;
        TextView tvTitle;
        TextView   useInfo;
        TextView   tvPirce;
        View view;
    }
}
