/*
 * Shows a strip of dates. Each cell is labelled with day_tag when present, or with day otherwise.
 * A status of 0 or -1 marks the date as past and shows the past tag. setSelectPosition stores the
 * chosen index and refreshes the list, after which only that index, when not past, is drawn with
 * the selected background.
 */
package com.jalvano.chebaoapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.model.DateWeekList;

import java.util.List;

public class DateAdapter extends BaseAdapter{
    private Context context;
    private List<DateWeekList> list;


    public DateAdapter(Context context,List<DateWeekList> list){
        this.context=context;
        this.list = list;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView holder = null;
        // Cells are recycled; the holder kept in the tag avoids repeated view lookups.
        if(convertView == null){
            holder = new HolderView();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_calendar, null);
            holder.tv_week = (TextView) convertView.findViewById(R.id.tv_calendar);
            holder.tv_past_tag = (TextView) convertView.findViewById(R.id.tv_past_tag);
            convertView.setTag(holder);
        }else{
            holder = (HolderView) convertView.getTag();
        }
        //清除所有日期的选中状态
        for (int i = 0; i < list.size(); i++) {
            // isSelected is recomputed here on every bind instead of being trusted, so the
            // highlight follows clickTemp alone.
            list.get(i).isSelected = false;
        }

        if (list.get(position).day_tag!=null && !list.get(position).day_tag.equals("")) {
            holder.tv_week.setText(list.get(position).day_tag);
        } else {
            holder.tv_week.setText(list.get(position).day);
        }

        //设置时间状态
        if(list.get(position).status == 0 || list.get(position).status == -1){
            holder.tv_past_tag.setVisibility(View.VISIBLE);
        }else{
            holder.tv_past_tag.setVisibility(View.GONE);
            // For example, after setSelectPosition(3), a non-past cell 3 gets bg_selected_date and
            // the other non-past cells become transparent.
            if(clickTemp==position){
                list.get(position).isSelected = true;
                holder.tv_week.setBackgroundResource(R.drawable.bg_selected_date);

            }else{
                holder.tv_week.setBackgroundResource(R.color.transparent);
            }


            if (list.get(position).isSelected) {
                list.get(position).isSelected = true;
                holder.tv_week.setBackgroundResource(R.drawable.bg_selected_date);
            } else {
                holder.tv_week.setBackgroundResource(R.color.transparent);
            }

        }




        return convertView;
    }

    /**
     * 选中当前日期
     */
    private int clickTemp = -1;// 选中位置

    /**
     * clickTemp starts at -1, so no cell is highlighted until this is called. notifyDataSetChanged
     * makes every visible cell rebind against the new index.
     */
    public void setSelectPosition(int position) {
        clickTemp = position;
        notifyDataSetChanged();
    }


    class HolderView {
        TextView tv_week;
        TextView tv_past_tag;
    }


}
