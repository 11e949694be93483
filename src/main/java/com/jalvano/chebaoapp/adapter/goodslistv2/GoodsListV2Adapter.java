/*
 * Fills a BaseAdapter list of goods rows from viewModel.goodsListModel.data.goods, each row with a
 * thumbnail, name, discounted price, struck-through original price, up to four service-promise
 * tags and a divider. It uses the convertView pattern: a row is inflated and its views looked up
 * once, kept in a ViewHolder stored as the view's tag, and reused by later getView calls. Every
 * call then rewrites all row content from the goods entry at that position. It sets no click
 * listeners itself.
 */
package com.jalvano.chebaoapp.adapter.goodslistv2;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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
public class GoodsListV2Adapter extends BaseAdapter {

    private static final String TAG = "GoodsListV2Adapter";
    private Context context;

    /**
     * Must be set before the list is shown; a null view model or null link in
     * goodsListModel.data.goods makes getCount return 0.
     */
    public GoodsListV2ViewModel viewModel;

    public GoodsListV2Adapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        int count = 0;
        try {
            count = this.viewModel.goodsListModel.data.goods.size();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Returns the boxed position, not the goods record; anyone needing the record reads
     * viewModel's goods list at that index.
     */
    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // A null view means no recycled row: inflation, view lookups, the strike-through paint and
        // the flexbox manager setup happen only here, and a reused row keeps them.
        if (view == null) {
            holder = new ViewHolder();

            view    = LayoutInflater.from(context).inflate(R.layout.cell_goods_list_v2_item_layout, viewGroup, false);
            holder.ivThumb            = view.findViewById(R.id.iv_thumb);
            holder.tvTitle              = view.findViewById(R.id.tv_title);
            holder.tvPreferential_price = view.findViewById(R.id.tv_preferential_price);
            holder.tvPrice              = view.findViewById(R.id.tv_price);

            holder.tvPrice.getPaint().setAntiAlias(true);
            holder.tvPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

            holder.rvTag                = view.findViewById(R.id.rv_tag);

            // Row direction with wrapping lets tags flow left to right and start a new line when
            // one is full, with items on a line stretched to the same height.
            FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(context);
            layoutManager.setFlexDirection(FlexDirection.ROW);
            layoutManager.setFlexWrap(FlexWrap.WRAP);
            layoutManager.setAlignItems(AlignItems.STRETCH);

            holder.rvTag.setLayoutManager(layoutManager);

            holder.line = view.findViewById(R.id.line);

            view.setTag(holder);
        }
        else {
            holder = (ViewHolder) view.getTag();
        }

        // Each field below is set on every call because a reused row still shows the previous
        // goods.
        GoodsListModel.GoodsListItemDataModel tempData =  this.viewModel.goodsListModel.data.goods.get(i);

        //thumb
        ImageUtil.displayImage(tempData.thumbnail, holder.ivThumb, context);
        holder.tvTitle.setText(StringUtil.isEmptyStr(tempData.goods_name));
        //优惠价格
        holder.tvPreferential_price.setText("￥" + StringUtil.isEmptyStr(tempData.preferential_price));
        //原始价格
        holder.tvPrice.setText("￥" + StringUtil.isEmptyStr(tempData.original_price));
        //服务保障
        if (tempData.service_promise != null && tempData.service_promise.size() > 0) {
            // A new PromiseAdapter per call binds the tag list to this goods; a null or empty list
            // hides the tag area so a reused row does not keep the earlier goods' tags.
            holder.rvTag.setVisibility(View.VISIBLE);
            PromiseAdapter adapter = new PromiseAdapter(context);
            adapter.service_promise = tempData.service_promise;
            holder.rvTag.setAdapter(adapter);
        }
        else {
            holder.rvTag.setVisibility(View.GONE);
        }

        // Hides the divider under the last row: with 5 goods, rows 0 to 3 show it and row 4 hides
        // it; with 1 good, row 0 is both the only and the last row.
        if (getCount() == 1 || getCount() - 1 == i) {
            holder.line.setVisibility(View.GONE);
        }
        else {
            holder.line.setVisibility(View.VISIBLE);
        }

        return view;
    }

    class ViewHolder {
        public ImageView ivThumb;
        public TextView tvTitle;
        public TextView tvPreferential_price;
        public TextView tvPrice;

        public RecyclerView rvTag;

        public View line;
    }
}
