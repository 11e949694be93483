/*
 * Draws the values of one filter group as tappable cells, giving selected values a blue background
 * and the others gray. ConditionFilterAdapter makes a new instance for each group it binds and
 * sets item and callback before attaching it. The rows come from the group's item list, shortened
 * by getItemCount while the group is folded. A tap reports only the value's index within the
 * group; the parent adds the group index.
 */
package com.jalvano.chebaoapp.adapter.goodslistv2;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.model.goodslist.GoodsPropertyModel;
import com.jalvano.chebaoapp.utils.StringUtil;

public class ConditionFilterItemAdapter extends RecyclerView.Adapter<ConditionFilterItemAdapter.ConditionFilterItemViewHolder> {

    private Context context;

    public ConditionFilterItemAdapter(Context context) {
        this.context = context;
    }

    /**
     * Package-private, set by ConditionFilterAdapter; its item list supplies the rows and its
     * is_show_all flag decides how many are counted.
     */
    GoodsPropertyModel.CategoryPropertyDataModel item;

    @NonNull
    @Override
    public ConditionFilterItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.cell_condition_filter_list_item_layout, parent, false);
        return new ConditionFilterItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ConditionFilterItemViewHolder holder, int position) {

        // The value index the click listener reads; rebinding a reused holder overwrites it with
        // the new index.
        holder.itemView.setTag(position);

        GoodsPropertyModel.ItemData tempData = this.item.item.get(position);
        holder.tvTitle.setText(StringUtil.isEmptyStr(tempData.name));

        // The background follows isSelect only at bind time, so a changed selection shows after
        // the list is rebound.
        if (tempData.isSelect) {
            holder.llContainer.setBackground(context.getResources().getDrawable(R.drawable.shape_bg_blue_angle_2));
        }
        else {
            holder.llContainer.setBackground(context.getResources().getDrawable(R.drawable.shape_bg_gray_angle_2));
        }
    }

    @Override
    public int getItemCount() {
        // A null item or null list is caught and gives zero rows. When is_show_all is true, the
        // list shows every value; when it is false, the list is cut to its first 6 values, for
        // example 10 values show 6 and 4 values show 4.
        int c = 0;
        try {
            c = this.item.item.size();
            if (!this.item.is_show_all) {
                if (c > 6) {
                    c = 6;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return c;
    }

    /**
     * Optional; a tap with no callback set does nothing.
     */
    public FilterItemCallback callback;

    public interface FilterItemCallback {
        void onFilterItemClick(int position);
    }

    class ConditionFilterItemViewHolder extends RecyclerView.ViewHolder {

        LinearLayout llContainer;
        TextView     tvTitle;

        public ConditionFilterItemViewHolder(@NonNull View itemView) {
            super(itemView);

            llContainer = itemView.findViewById(R.id.ll_container);
            tvTitle = itemView.findViewById(R.id.tv_item_title);

            // The whole cell is clickable; the listener is created once per holder and reads the
            // index from the tag, so it reports the value currently bound.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = (Integer) view.getTag();
                    if (callback != null) {
                        callback.onFilterItemClick(position);
                    }
                }
            });
        }

    }
}
