/*
 * Builds a vertical list of filter groups, where each row shows a group title, a fold arrow and a
 * nested three-column grid of that group's values drawn by ConditionFilterItemAdapter. The caller
 * fills the public categoryProperty list and callback before the list is shown. A tap on a value
 * in a nested grid is passed up as a pair of group index and value index through
 * ConditionFilterCallback.onFilterItemClick, and a tap on a row's container reports the group
 * index through onFoldClick. Neither tap changes the model here; is_show_all and each value's
 * selection are only read when rows are bound.
 */
package com.jalvano.chebaoapp.adapter.goodslistv2;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.model.goodslist.GoodsPropertyModel;
import com.jalvano.chebaoapp.utils.DensityUtil;
import com.jalvano.chebaoapp.utils.StringUtil;

import java.util.ArrayList;

public class ConditionFilterAdapter extends RecyclerView.Adapter<ConditionFilterAdapter.ConditionFilterViewHolder> {

    private Context context;

    /**
     * The groups to draw; while it is null, getItemCount reports zero rows, so onBindViewHolder is
     * never reached with an unset list.
     */
    public ArrayList<GoodsPropertyModel.CategoryPropertyDataModel> categoryProperty;

    public ConditionFilterAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public ConditionFilterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.cell_condition_filter_item_layout, parent, false);
        return new ConditionFilterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ConditionFilterViewHolder holder, final int position) {

        // The group index is stored on the container so the click listener, created once per
        // holder, can tell which group was tapped; it is rewritten on every bind because a holder
        // is reused for other positions.
        holder.flContainer.setTag(position);

        GoodsPropertyModel.CategoryPropertyDataModel tempData = this.categoryProperty.get(position);

        holder.tvTitle.setText(StringUtil.isEmptyStr(tempData.name));

        // A new layout manager and item adapter are made on every bind, so a recycled holder drops
        // its old grid and shows only the current group's values, three per row.
        final GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
        ConditionFilterItemAdapter adapter = new ConditionFilterItemAdapter(context);
        adapter.item = tempData;

        // Captures the final group index, so tapping the third value of the second group calls
        // onFilterItemClick(1, 2); the outer callback field is read at tap time, so one set after
        // binding is still used.
        adapter.callback = new ConditionFilterItemAdapter.FilterItemCallback() {
            @Override
            public void onFilterItemClick(int itemPosition) {
                if (callback != null) {
                    callback.onFilterItemClick(position, itemPosition);
                }
            }
        };

        holder.rvItem.setLayoutManager(layoutManager);

        holder.rvItem.setAdapter(adapter);

        // The arrow follows is_show_all: false (nested grid cut to its first six values) shows the
        // down arrow, true shows the up arrow.
        if (!tempData.is_show_all) {
            holder.ivArrow.setImageDrawable(context.getResources().getDrawable(R.mipmap.ic_arrow_down));
        }
        else {
            holder.ivArrow.setImageDrawable(context.getResources().getDrawable(R.mipmap.ic_arrow_up));
        }
    }

    @Override
    public int getItemCount() {
        // A null categoryProperty throws inside the try and leaves c at 0, so an unset list shows
        // as empty instead of crashing.
        int c = 0;
        try {
            c = this.categoryProperty.size();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return c;
    }

    /**
     * Optional; both tap paths check it for null and do nothing when it is unset.
     */
    public ConditionFilterCallback callback;

    public interface ConditionFilterCallback {
        void onFilterItemClick(int groupPosition, int childPosition);

        void onFoldClick(int position);
    }

    class ConditionFilterViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        ImageView ivArrow;
        FrameLayout flContainer;

        RecyclerView rvItem;

        public ConditionFilterViewHolder(@NonNull View itemView) {
            super(itemView);

            tvTitle = itemView.findViewById(R.id.tv_title);
            ivArrow = itemView.findViewById(R.id.iv_arrow);
            flContainer = itemView.findViewById(R.id.fl_container);
            // Attached once per holder; the position comes from the tag set in onBindViewHolder,
            // so it names the group the holder shows at tap time.
            flContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = (Integer) view.getTag();
                    if (callback != null) {
                        callback.onFoldClick(position);
                    }
                }
            });
            rvItem = itemView.findViewById(R.id.rv_item);


            // Added once in the constructor rather than on each bind, because addItemDecoration
            // appends to the list's decorations and repeated calls would stack the spacing on
            // reused holders; each value cell gets top spacing from dp2px(8) and right spacing
            // from dp2px(6).
            rvItem.addItemDecoration(new RecyclerView.ItemDecoration(){
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    outRect.top = DensityUtil.dp2px(context, 8);
                    outRect.right = DensityUtil.dp2px(context, 6);
                }
            });

        }

    }
}
