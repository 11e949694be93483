/*
 * Shows a list of PropertyItems as tappable filter chips in a RecyclerView and keeps each item's
 * is_selected flag in the list the activity passed in. A tap flips the tapped item's flag. In
 * single-select mode (is_multi_selected 0, the default until setIsMultiSelected is called) the tap
 * first clears every other item. After each tap all rows are rebound from the flags, and the
 * activity's updateGoodsList is called so it can react to the new selection.
 */
package com.jalvano.chebaoapp.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.goods.CarMatcherGridActivity;
import com.jalvano.chebaoapp.model.PropertyItems;

import java.util.List;

public class GoodsCategoryAdapter extends RecyclerView.Adapter<GoodsCategoryAdapter.MyViewHolder> {
    private static final String TAG = "GoodsCategoryAdapter";
    /**
     * Same list object the activity passed in; taps change is_selected on its items in place
     * rather than on a copy.
     */
    private List<PropertyItems> list;
    // 0:单选，1:多选
    private int is_multi_selected;
    /**
     * Used as the context for inflating and resolving colours, and as the target told about every
     * selection change.
     */
    private CarMatcherGridActivity activity;

    public GoodsCategoryAdapter(CarMatcherGridActivity activity, List<PropertyItems> list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.adapter_goods_filter, parent, false);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.tv_name.setText(list.get(position).name);
        Log.i(TAG, "onBindViewHolder: " + list.get(position).name);
        // Both branches set background and text colour because a recycled holder keeps the
        // previous item's styling.
        if (list.get(position).is_selected == 1) {
            holder.ll_bg.setBackgroundResource(R.drawable.shape_3397e7_solid_4px);
            holder.tv_name.setTextColor(activity.getResources().getColor(R.color.white));
        } else {
            holder.tv_name.setTextColor(activity.getResources().getColor(R.color.color_3b3b3b));
            holder.ll_bg.setBackgroundResource(R.color.white);
        }
        holder.ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (list != null && list.size() > 0) {
                    // Any value other than 0 counts as multi-select and skips this clearing.
                    if (is_multi_selected == 0) {
                        // 清空其它item的选中状态
                        for (int i = 0; i < list.size(); i++) {
                            if (i != position) {
                                list.get(i).is_selected = 0;
                            }
                        }
                    }
                    // The toggle runs after clearing, so in single mode tapping the selected item
                    // leaves nothing selected. With A=1 and B=0, tapping B gives A=0, B=1; tapping
                    // B again gives both 0.
                    if (list.get(position).is_selected == 1) {
                        list.get(position).is_selected = 0;
                    } else {
                        list.get(position).is_selected = 1;
                    }
                    // Rebind every row, since single-select may have cleared other items, then let
                    // the activity refresh.
                    notifyDataSetChanged();
                    activity.updateGoodsList();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_item;
        LinearLayout ll_bg;
        TextView tv_name;

        public MyViewHolder(View item) {
            super(item);
            ll_item = item.findViewById(R.id.ll_item);
            ll_bg = item.findViewById(R.id.ll_bg);
            tv_name = item.findViewById(R.id.tv_category_name);
        }
    }

    /**
     * 0 means single-select and any other value multi-select; it takes effect from the next tap.
     */
    public void setIsMultiSelected(int is_multi_selected) {
        this.is_multi_selected = is_multi_selected;
    }
}
