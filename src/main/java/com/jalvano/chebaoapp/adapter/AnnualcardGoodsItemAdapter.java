/*
 * Binds a list of goods into rows that show an image, title, price, quantity, style and a wrapping
 * row of service-promise tags. The list is capped at three rows unless isShowAll is true, and only
 * the last visible row can show a toggle button. A tap on that button only calls
 * callBack.onShowAllBtn(); the adapter never changes isShowAll itself. For the row count to
 * change, the handler must flip the flag and refresh the list. goodsList, isShowAll and callBack
 * are public fields that the caller sets directly.
 */
package com.jalvano.chebaoapp.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.model.GoodsDetailData;
import com.jalvano.chebaoapp.utils.DensityUtil;
import com.jalvano.chebaoapp.utils.ImageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * <p/>
 * Description: 年卡商品列表 适配器
 */
public class AnnualcardGoodsItemAdapter extends BaseAdapter {

    /**
     * When false and there are three or more goods, getCount caps the list at 3 rows. The flag
     * also picks the toggle button's label.
     */
    public boolean isShowAll = false;
    /**
     * Null is tolerated only by getCount, which returns 0 through its catch block. getItem and
     * getView index into this list directly.
     */
    public List<GoodsDetailData> goodsList;

    public AnnualcardGoodsItemCallBack callBack;

    private Context context;

    public AnnualcardGoodsItemAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // Stays 0 if goodsList is null, because size() throws and the exception is caught. With 5
        // goods, the count is 3 when collapsed and 5 when expanded; with 2 goods it is 2 either
        // way.
        int count = 0;
        try {
            if (goodsList.size() < 3) {
                count = goodsList.size();
            } else {
                if (isShowAll) {
                    count = goodsList.size();
                } else {
                    count = 3;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return goodsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.cell_annualcard_goods_item,
                    parent, false);
            holder = new ViewHolder();
            holder.rlContainer = (RelativeLayout) convertView.findViewById(R.id.rl_container);
            holder.ivGoods = (ImageView) convertView.findViewById(R.id.iv_goods);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
            holder.tvCount = (TextView) convertView.findViewById(R.id.tv_count);
            holder.tvShowAll = (TextView) convertView.findViewById(R.id.tv_show_all);
            holder.tvShowAll.setTag(position);
            // The listener is attached once, when the row is inflated, and is kept when the row is
            // recycled. It passes no position to the callback and does nothing if callBack is
            // null.
            holder.tvShowAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag();

                    if (null != callBack) {
                        callBack.onShowAllBtn();
                    }
                }
            });
            holder.tvStyle = (TextView) convertView.findViewById(R.id.tv_style);
            holder.flexboxLayout = (FlexboxLayout) convertView.findViewById(R.id.flb_lable_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // service_promise must be non-null. An empty list leaves the tag area blank.
        GoodsDetailData goodsData = goodsList.get(position);
        ImageUtil.displayImage(goodsData.thumb, holder.ivGoods, context);

        holder.tvTitle.setText(goodsData.goods_name);
        holder.tvPrice.setText("￥ " + goodsData.min_price);
        holder.tvCount.setText("x" + goodsData.num);
        holder.tvStyle.setText(goodsData.default_sku_name);
        // 填充服务承诺标签
        ArrayList<GoodsDetailData.GoodsServicePromiseModel> service_promise = goodsList.get(position).service_promise;
        // Recycled rows still hold the previous item's tags, so without this clear, tags would
        // pile up across binds.
        holder.flexboxLayout.removeAllViews();
        for (int i = 0; i < service_promise.size(); i++) {
            // The height is 20dp converted to pixels and the width wraps the text. The right
            // margin of 4 and the padding are raw pixels, not dp.
            FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dp2px(context, 20)));
            params.rightMargin = 4;

            TextView textView = new TextView(context);
            textView.setGravity(Gravity.CENTER);
            textView.setText(service_promise.get(i).name);
            textView.setTextColor(context.getResources().getColor(R.color.white));
            textView.setPadding(2, 1, 2, 1);
            textView.setBackground(context.getResources().getDrawable(R.drawable.btn_bg_white_rim_blue));

            holder.flexboxLayout.addView(textView, params);
        }

        // 展示全部按钮
        if (getCount() - 1 != position) {
            // Only the last visible row keeps the button. With 5 goods collapsed, getCount is 3,
            // so only position 2 shows it.
            holder.tvShowAll.setVisibility(View.GONE);
        } else {
            holder.tvShowAll.setVisibility(View.VISIBLE);
        }

        // The label follows the current expand state, so it must be re-set on every bind of a
        // recycled row.
        if (isShowAll) {
            holder.tvShowAll.setText("收 起");
        } else {
            holder.tvShowAll.setText("点 击 查 看 更 多");
        }

        // 如果总商品数量小于4 则不显示收起按钮
        if ((null != goodsList ? true : false) & (goodsList.size() > 3 ? false : true)) {
            // This overrides the visibility set above. With exactly 3 goods, size() > 3 is false
            // and the button hides even on the last row; with 4, it stays.
            holder.tvShowAll.setVisibility(View.GONE);
        }
        return convertView;
    }


    /**
     * Cached in the row's tag at inflation so that recycled rows skip findViewById.
     */
    class ViewHolder {
        public RelativeLayout rlContainer;
        public ImageView ivGoods;
        public TextView tvTitle;
        public TextView tvPrice;
        public TextView tvCount;
        public TextView tvShowAll;
        public TextView tvStyle;
        public FlexboxLayout flexboxLayout;
    }

    /**
     * Fired when the toggle button on the last visible row is tapped.
     */
    public interface AnnualcardGoodsItemCallBack {
        void onShowAllBtn();
    }
}
