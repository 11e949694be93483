/*
 * Draws the sort and filter tab bar from the view model's sort_property list, one cell with a
 * title and an optional icon per entry. Each entry's status string, its id and
 * GoodsListV2Business.isShowArrows for its position pick the title color and which icon, if any,
 * is shown. Taps go through FilterPropertyCallback: the entry whose id is
 * sort_composite_fitler_goods goes to onFilterClick, and any other entry goes to onItemClick with
 * its position. Both binding and taps read viewModel directly each time, so it has to be set
 * before the bar is shown.
 */
package com.jalvano.chebaoapp.adapter.goodslistv2;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.business.goodslist.GoodsListV2Business;
import com.jalvano.chebaoapp.model.goodslist.GoodsPropertyModel;
import com.jalvano.chebaoapp.viewModel.goods.GoodsListV2ViewModel;

/**
 * 标签栏
 */
public class FilterPropertyAdapter extends RecyclerView.Adapter<FilterPropertyAdapter.FilterPropertyViewHolder> {

    private Context context;

    /**
     * Source of the entries through goodsPropertyModel.data.sort_property; while it or any link in
     * that chain is null, getItemCount reports zero.
     */
    public GoodsListV2ViewModel viewModel;

    public FilterPropertyAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public FilterPropertyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.cell_filter_property_item_layout, parent, false);
        return new FilterPropertyViewHolder(view);
    }

    private static final String TAG = "FilterPropertyAdapter";

    @Override
    public void onBindViewHolder(@NonNull FilterPropertyViewHolder holder, int position) {

        // Position for the click listener, which looks the entry up again by this index at tap
        // time.
        holder.itemView.setTag(position);
        GoodsPropertyModel.SortPropertyDataModel tempData = this.viewModel.goodsPropertyModel.data.sort_property.get(position);

        holder.tvtitle.setText(tempData.name);


        setTagStatus(holder, position, tempData);
    }

    /**
     * Two paths: when isShowArrows is true for the position, or the status is "3", the icon is
     * made visible and picked by status; otherwise the icon is hidden unless the entry is the
     * composite sales one. For example, status "2" with isShowArrows true gives the down arrow and
     * a red title, while status "2" with isShowArrows false gives a red title and no icon.
     */
    private void setTagStatus(@NonNull FilterPropertyViewHolder holder, int position, GoodsPropertyModel.SortPropertyDataModel tempData) {
        // The "3" check lets a filter entry show its icon even when isShowArrows is false for its
        // position.
        if (GoodsListV2Business.isShowArrows(this.viewModel, position) || tempData.status.equals("3")) {
            holder.ivTag.setVisibility(View.VISIBLE);
            Log.i(TAG, "setTagStatus: " + tempData.status);
            // Red 0xfff24b24 marks an active state ("1", "2", "4") and dark gray 0xff333333 an
            // inactive one ("0", "3").
            switch (tempData.status) {
                case "1": {
                    //对升序tag处理
                    holder.ivTag.setImageDrawable(context.getResources().getDrawable(R.mipmap.ic_property_arrows_up));
                    //确保标题也正确
                    holder.tvtitle.setTextColor(0xfff24b24);
                }
                break;

                case "0": {
                    holder.ivTag.setImageDrawable(context.getResources().getDrawable(R.mipmap.ic_property_arrows));
                    //确保标题也正确
                    holder.tvtitle.setTextColor(0xff333333);
                }
                break;
                case "2": {
                    //对降序tag处理
                    holder.ivTag.setImageDrawable(context.getResources().getDrawable(R.mipmap.ic_property_arrows_down));

                    //确保文字颜色正确
                    holder.tvtitle.setTextColor(0xfff24b24);
                }
                break;
                case "3": {
                    holder.tvtitle.setTextColor(0xff333333);
                    //筛选，需要更改icon
                    holder.ivTag.setImageDrawable(context.getResources().getDrawable(R.mipmap.ic_fitler));
                }
                break;

                case "4": {

                    holder.tvtitle.setTextColor(0xfff24b24);
                    //选中
                    holder.ivTag.setImageDrawable(context.getResources().getDrawable(R.mipmap.ic_filter_cancel));
                }
                break;
            }
        } else {
            Log.i(TAG, "setTagStatus:1 " + tempData.status);
            // Without the icon path, any status other than "0" gives a red title and "0" a gray
            // one, and the icon is hidden in both cases before the check below.
            if (!"0".equals(tempData.status)) {
                holder.tvtitle.setTextColor(0xfff24b24);
                holder.ivTag.setVisibility(View.GONE);
            }
            else {
                holder.tvtitle.setTextColor(0xff333333);
                holder.ivTag.setVisibility(View.GONE);
            }

            //如果是综合销量
            if (!"0".equals(tempData.status) && tempData.id.equals("sort_composite_sale_goods")) {
                // For the composite sales entry with a nonzero status, this undoes the hiding
                // above and shows the sales-volume icon with a red title; with status "0" the
                // branch below shows the down variant with a gray title.
                holder.tvtitle.setTextColor(0xfff24b24);
                holder.ivTag.setImageDrawable(context.getResources().getDrawable(R.mipmap.ic_sales_volume));
                holder.ivTag.setVisibility(View.VISIBLE);
            } else if("0".equals(tempData.status) && tempData.id.equals("sort_composite_sale_goods")){
                holder.tvtitle.setTextColor(0xff333333);
                holder.ivTag.setImageDrawable(context.getResources().getDrawable(R.mipmap.ic_sales_volume_down));
                holder.ivTag.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        int count = 0;

        try {
            count = this.viewModel.goodsPropertyModel.data.sort_property.size();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Optional; when it is null, taps on the bar are ignored before any entry is read.
     */
    public FilterPropertyCallback callback;

    public interface FilterPropertyCallback {
        void onItemClick(int position);

        void onFilterClick();
    }

    class FilterPropertyViewHolder extends RecyclerView.ViewHolder {
        TextView  tvtitle;
        ImageView ivTag;

        public FilterPropertyViewHolder(@NonNull View itemView) {
            super(itemView);

            tvtitle = itemView.findViewById(R.id.tv_title);
            ivTag = itemView.findViewById(R.id.iv_tag);

            // The id is read from the view model at tap time, so the routing follows the current
            // list rather than the one seen at bind.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (callback != null) {
                        int position = (Integer) view.getTag();
                        //判断这个id是否是fitler
                        String id = viewModel.goodsPropertyModel.data.sort_property.get(position).id;
                        // A tap on the sort_composite_fitler_goods entry calls onFilterClick()
                        // with no position; a tap at position 1 on any other entry calls
                        // onItemClick(1).
                        if (id.equals("sort_composite_fitler_goods")) {
                            callback.onFilterClick();
                        } else {
                            callback.onItemClick(position);
                        }
                    }
                }
            });
        }
    }
}
