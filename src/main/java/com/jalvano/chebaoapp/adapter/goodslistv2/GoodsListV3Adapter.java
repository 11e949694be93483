/*
 * Draws the same goods row as GoodsListV2Adapter, inflating the same layout, but as a RecyclerView
 * adapter that looks views up in the holder constructor and reports taps. Rows come from
 * viewModel.goodsListModel.data.goods, and each bind rewrites thumbnail, text, promise tags and
 * divider because holders are reused. Taps on the row's ll_click_view area report the goods index
 * through GoodsListV3Callback.onItemClick; with no callback set they do nothing.
 */
package com.jalvano.chebaoapp.adapter.goodslistv2;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.model.goodslist.GoodsListModel;
import com.jalvano.chebaoapp.utils.ImageUtil;
import com.jalvano.chebaoapp.utils.StringUtil;
import com.jalvano.chebaoapp.viewModel.goods.GoodsListV2ViewModel;

/**
 * 多项列表页面
 */
public class GoodsListV3Adapter extends RecyclerView.Adapter<GoodsListV3Adapter.GoodsListV3ViewHolder> {

    private Context context;

    /**
     * Must be set before the list is shown; a null view model or null link in
     * goodsListModel.data.goods makes getItemCount return 0.
     */
    public GoodsListV2ViewModel viewModel;

    public GoodsListV3Adapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public GoodsListV3ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.cell_goods_list_v2_item_layout, parent, false);
        return new GoodsListV3ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        try {
            count = this.viewModel.goodsListModel.data.goods.size();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    @Override
    public void onBindViewHolder(@NonNull GoodsListV3ViewHolder holder, int i) {
        // The index comes from the RecyclerView and is below getItemCount, so it is within the
        // goods list read there.
        GoodsListModel.GoodsListItemDataModel tempData =  this.viewModel.goodsListModel.data.goods.get(i);

        // The goods index for the click listener, rewritten on every bind so a reused holder
        // reports its current row.
        holder.linearLayout.setTag(i);

        //thumb
        ImageUtil.displayImage(tempData.thumbnail, holder.ivThumb, context);
        holder.tvTitle.setText(StringUtil.isEmptyStr(tempData.goods_name));
        //优惠价格
        holder.tvPreferential_price.setText("￥" + StringUtil.isEmptyStr(tempData.preferential_price));
        //原始价格
        holder.tvPrice.setText("￥" + StringUtil.isEmptyStr(tempData.original_price));
        //服务保障
        if (tempData.service_promise != null && tempData.service_promise.size() > 0) {
            // A new PromiseAdapter per bind ties the tags to this goods, and PromiseAdapter shows
            // at most four of them.
            holder.rvTag.setVisibility(View.VISIBLE);
            PromiseAdapter adapter = new PromiseAdapter(context);
            adapter.service_promise = tempData.service_promise;
            holder.rvTag.setAdapter(adapter);
        }
        else {
            // Hiding the tag area for a null or empty list keeps a reused holder from showing the
            // earlier goods' tags.
            holder.rvTag.setVisibility(View.GONE);
        }

        // The divider is hidden only under the last row: with 3 goods, rows 0 and 1 show it and
        // row 2 hides it; a single row is also the last row.
        if (getItemCount() == 1 || getItemCount() - 1 == i) {
            holder.line.setVisibility(View.GONE);
        }
        else {
            holder.line.setVisibility(View.VISIBLE);
        }
    }

    class GoodsListV3ViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivThumb;
        public TextView  tvTitle;
        public TextView  tvPreferential_price;
        public TextView  tvPrice;

        public RecyclerView rvTag;

        public LinearLayout linearLayout;

        public View line;

        public GoodsListV3ViewHolder(@NonNull View itemView) {
            super(itemView);
            ivThumb = itemView.findViewById(R.id.iv_thumb);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvPreferential_price = itemView.findViewById(R.id.tv_preferential_price);
            tvPrice = itemView.findViewById(R.id.tv_price);

            // Set once per holder, so every row reusing this holder draws the original price
            // struck through.
            tvPrice.getPaint().setAntiAlias(true);
            tvPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

            rvTag = itemView.findViewById(R.id.rv_tag);

            // Each holder gets its own flexbox manager; tags flow in rows, wrap when a line is
            // full and stretch to a shared line height.
            FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(context);
            layoutManager.setFlexDirection(FlexDirection.ROW);
            layoutManager.setFlexWrap(FlexWrap.WRAP);
            layoutManager.setAlignItems(AlignItems.STRETCH);

            rvTag.setLayoutManager(layoutManager);

            line = itemView.findViewById(R.id.line);

            linearLayout = itemView.findViewById(R.id.ll_click_view);

            // The listener sits on the inner ll_click_view layout, not on itemView, so only taps
            // inside that area count; it reads the index from the tag set in onBindViewHolder.
            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = (Integer) view.getTag();
                    if (callback != null) {
                        callback.onItemClick(position);
                    }
                }
            });
        }
    }

    /**
     * Optional; a tap with no callback set does nothing.
     */
    public GoodsListV3Callback callback;

    public interface GoodsListV3Callback {
        void onItemClick(int position);
    }
}
