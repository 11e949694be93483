/*
 * Lists goods for a full-reduction goods screen. Each row shows the SKU thumbnail and prices, the
 * goods name, a discount badge computed from the preferential and original prices, and the SKU
 * property pairs. Tapping the image or the row body opens the goods detail screen, after closing
 * any open one, and finishes the list activity. The cart icon asks the activity to add the SKU to
 * the cart. Rows without sku_price show no image or prices and ignore these taps.
 */
package com.jalvano.chebaoapp.adapter;

import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.goods.FullReductionGoodsListActivity;
import com.jalvano.chebaoapp.activity.goods.GoodsDetailActivity;
import com.jalvano.chebaoapp.model.GoodsBasicData;
import com.jalvano.chebaoapp.utils.AppManager;
import com.jalvano.chebaoapp.utils.ArithUtil;
import com.jalvano.chebaoapp.utils.CustomImageOptions;
import com.jalvano.chebaoapp.view.RoundCornerImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FullReductionGoodsListAdapter extends BaseAdapter {

    private FullReductionGoodsListActivity activity;
    private LayoutInflater mLayoutInflater;
    private DisplayImageOptions mOptions;
    private List<GoodsBasicData> list;

    public FullReductionGoodsListAdapter(FullReductionGoodsListActivity activity, List<GoodsBasicData> list) {
        super();
        this.activity = activity;
        this.list = list;
        mLayoutInflater = LayoutInflater.from(activity);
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The options are fetched again on each bind and kept in a field. The same options serve
        // both the real image call and the null image call.
        mOptions = CustomImageOptions.getWholeOptions();
        HolderView holder = null;
        // Rows are recycled; new views get their holder stored in the tag, and reused views read
        // it back.
        if (convertView == null) {
            holder = new HolderView();
            convertView = mLayoutInflater
                    .inflate(R.layout.adapter_full_reduction_goods_list, null);
            holder.img = (RoundCornerImageView) convertView.findViewById(R.id.img);// 商品图片
            holder.tv_goods_name = (TextView) convertView
                    .findViewById(R.id.tv_goods_name);
            holder.tv_sku_name = (TextView) convertView
                    .findViewById(R.id.tv_sku_name);
            holder.tv_member_price = (TextView) convertView
                    .findViewById(R.id.tv_member_price);
            holder.tv_origin_price = (TextView) convertView
                    .findViewById(R.id.tv_origin_price);
            holder.imgShoppingcart = (ImageView) convertView
                    .findViewById(R.id.iv_shoppingcart);
            holder.tv_discount = (TextView) convertView
                    .findViewById(R.id.tv_discount);
            holder.ll = (LinearLayout) convertView
                    .findViewById(R.id.ll);
            convertView.setTag(holder);
        } else
            holder = (HolderView) convertView.getTag();

        // Without sku_price there is no image, price or strike-through, and clicks do nothing. A
        // reused view has the previous row's image and prices cleared.
        if (list.get(position).sku_price != null) {
            ImageLoader.getInstance().displayImage(
                    list.get(position).sku_price.thumb_url, holder.img,
                    mOptions);
            holder.tv_member_price
                    .setText(list.get(position).sku_price.preferential_price);
            holder.tv_origin_price
                    .setText("￥" + list.get(position).sku_price.original_price);
            holder.tv_origin_price.getPaint().setFlags(
                    Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            ImageLoader.getInstance().displayImage(null, holder.img, mOptions);
            holder.tv_member_price.setText("");
            holder.tv_origin_price.setText("");
        }
        holder.tv_goods_name
                .setText(list.get(position).goods_name);
        // Discount in tenths: the price ratio from ArithUtil.div with scale 2, multiplied by 10,
        // then rounded for display. For example, a ratio of 0.85 gives 8.5 and the badge "8.5折". A
        // ratio of 1 gives 10 and hides the badge. A zero or negative original price hides the
        // badge without dividing.
        if (list.get(position).original_price > 0) {
            // 原价大于0的商品显示折扣图标
            float div = ArithUtil.div(
                    list.get(position).preferential_price,
                    list.get(position).original_price, 2);
            float discount = 10 * div;
            float disFloat = ArithUtil.round(discount, "#.0");
            if (discount < 10) {
                holder.tv_discount.setVisibility(View.VISIBLE);
                holder.tv_discount.setText(disFloat + "折");
            } else {
                holder.tv_discount.setVisibility(View.GONE);
            }
        } else {
            holder.tv_discount.setVisibility(View.GONE);
        }
        // Each property adds "sku_name:sku_item_name" plus two spaces. For example, two properties
        // give "Color:Red  Size:L  ". A null or empty property list leaves the text as it was.
        if ((list.get(position).sku_property != null)
                && (list.get(position).sku_property.size() > 0)) {
            StringBuilder property_name = new StringBuilder();
            for (int i = 0; i < list.get(position).sku_property
                    .size(); i++) {
                property_name.append(list.get(position).sku_property
                        .get(i).sku_name
                        + ":"
                        + list.get(position).sku_property.get(i).sku_item
                        .sku_item_name + "  ");
            }
            holder.tv_sku_name.setText(property_name.toString());
        }

        // Listeners are set on each bind so they capture this row's final position. The cart click
        // does nothing without sku_price.
        holder.imgShoppingcart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (list.get(position).sku_price != null) {
                    activity.loadAddToShoppingcart(list.get(position).sku_price.goods_id, list.get(position).sku_price.id);
                }
            }
        });

        // The image and the row body share the same handler logic for this position.
        holder.img.setOnClickListener(new MyClickListener(position));
        holder.ll.setOnClickListener(new MyClickListener(position));
        return convertView;
    }

    /**
     * Opens GoodsDetailActivity with the SKU's goods_id. Any existing GoodsDetailActivity is first
     * finished through AppManager. The list activity finishes after the start, so the new detail
     * screen takes its place. Nothing happens when sku_price is null.
     */
    class MyClickListener implements View.OnClickListener {

        int position;

        public MyClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (list.get(position).sku_price != null) {
                AppManager.finishActivity(GoodsDetailActivity.class);
                Intent intent = new Intent(activity, GoodsDetailActivity.class);
                intent.putExtra("id", list.get(position).sku_price.goods_id);
                activity.startActivity(intent);
                activity.finish();
            }
        }
    }

    /**
     * View references looked up once per inflated row and reused while binding.
     */
    class HolderView {
        RoundCornerImageView img;// 商品图片
        ImageView imgShoppingcart;//购物车
        TextView tv_goods_name;
        TextView tv_sku_name;
        TextView tv_member_price;
        TextView tv_origin_price;
        TextView tv_discount;
        LinearLayout ll;
    }

}
