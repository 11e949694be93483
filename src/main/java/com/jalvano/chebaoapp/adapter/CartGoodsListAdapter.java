/*
 * Shows shopping-cart entries as read-only rows of logo, item name, sub-name, price and quantity.
 * getView reuses rows through a view-holder cached in the row's tag and fills it from the
 * AbleShoppingcart at that position. The price comes from the nested goods_sku, and the divider is
 * hidden under the last row.
 */
package com.jalvano.chebaoapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.model.AbleShoppingcart;
import com.jalvano.chebaoapp.utils.CustomImageOptions;
import com.jalvano.chebaoapp.view.RoundCornerImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CartGoodsListAdapter extends BaseAdapter{
    private Context context;
    private LayoutInflater inflater;
    private List<AbleShoppingcart> list;
    private DisplayImageOptions mOption;
    public CartGoodsListAdapter(Context context, List<AbleShoppingcart> list){
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);

    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }



    // 为了节省资源，优化Adapter    listview关键之处用Holder()强制转换
    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        // Image options are fetched again on every bind.
        mOption = CustomImageOptions.getWholeOptions();
         HolderView holderView = null;

        // Views are looked up only when a row is inflated; recycled rows reuse the holder stored
        // in their tag.
        if (convertView == null) {
            holderView = new HolderView();
            convertView = inflater.inflate(
                    R.layout.adapter_goods_inventory, null);

            holderView.iv_pic = (RoundCornerImageView) convertView.findViewById(R.id.iv_pic);
            holderView.tv_package_name = (TextView) convertView.findViewById(R.id.tv_package_name);

            holderView.tv_sku_name = (TextView) convertView.findViewById(R.id.tv_sku);
            holderView.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            holderView.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
            holderView.divider_line = convertView.findViewById(R.id.divider_line);

            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }

        ImageLoader.getInstance().displayImage(list.get(position)
                .item_logo, holderView.iv_pic, mOption);
        holderView.tv_package_name.setText(list.get(position).item_name);

        holderView.tv_sku_name.setText(list.get(position).item_sub_name);
        // Reads preferential_price from goods_sku, so each item needs a non-null goods_sku or
        // binding throws.
        holderView.tv_price.setText("￥"+list.get(position).goods_sku.preferential_price);
        // Quantity shows as "x" plus the count, e.g. "x2".
        holderView.tv_number.setText("x" + list.get(position).item_number + "");

        // Alpha 61 out of 255 draws the sub-name in black at about 24% opacity.
        holderView.tv_sku_name.setTextColor(Color.argb(61, 0x00, 0x00, 0x00));

        // Only the last row hides its divider.
        if (position == list.size() - 1) {
            holderView.divider_line.setVisibility(View.GONE);
        } else {
            holderView.divider_line.setVisibility(View.VISIBLE);
        }




        return convertView;
    }

    /**
     * Cached child views for one cart row.
     */
    class HolderView {
        private RoundCornerImageView iv_pic;
        private TextView tv_package_name;
        private TextView tv_sku_name;
        private TextView tv_price;
        private TextView tv_number;
        private View divider_line;
    }
}
