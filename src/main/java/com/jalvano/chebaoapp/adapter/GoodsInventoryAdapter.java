/*
 * Fills a list with one row per goods entry, showing its thumbnail, name, SKU name, price and
 * quantity. getView inflates the row layout only when no recycled view is passed in, and keeps the
 * child views in a HolderView stored as the row's tag. On every call it then binds the entry at
 * the given position. The adapter keeps the caller's list by reference, and getCount, getItem and
 * getView all read that same list.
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
import com.jalvano.chebaoapp.model.GoodsBasicData;
import com.jalvano.chebaoapp.utils.CustomImageOptions;
import com.jalvano.chebaoapp.view.RoundCornerImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GoodsInventoryAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<GoodsBasicData> list;
    private Context context;
    private DisplayImageOptions mOption;

    public GoodsInventoryAdapter(Context context, List<GoodsBasicData> list) {
        this.context = context;
        this.list = list;
        this.inflater = LayoutInflater.from(context);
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
        // The row index doubles as the item id, so an id stays tied to its goods entry only while
        // the list order does not change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Image display options are fetched again on each bind and shared by every row through
        // this field.
        mOption = CustomImageOptions.getWholeOptions();
        HolderView holderView;
        // A null convertView means there is no recycled row, so the layout is inflated and its
        // children looked up once. A recycled row brings its HolderView back through the tag.
        if (convertView == null) {
            holderView = new HolderView();
            convertView = inflater.inflate(R.layout.adapter_goods_inventory, null);
            holderView.iv_pic = convertView.findViewById(R.id.iv_pic);
            holderView.tv_package_name = convertView.findViewById(R.id.tv_package_name);
            holderView.tv_sku_name = convertView.findViewById(R.id.tv_sku);
            holderView.tv_price = convertView.findViewById(R.id.tv_price);
            holderView.tv_number = convertView.findViewById(R.id.tv_number);
            holderView.divider_line = convertView.findViewById(R.id.divider_line);

            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }

        ImageLoader.getInstance().displayImage(list.get(position).thumbnail,holderView.iv_pic,mOption);
        holderView.tv_package_name.setText(list.get(position).goods_name);
        holderView.tv_sku_name.setText(list.get(position).goods_sku_name);
        // Price and quantity are shown with prefixes, so a goods_price of 99 and a number of 2
        // display as "￥99" and "x2".
        holderView.tv_price.setText("￥"+list.get(position).goods_price);
        holderView.tv_number.setText("x"+list.get(position).number);

        // The colour is black at alpha 61 of 255, which is about 24% opacity, so the SKU name
        // shows as faded text.
        holderView.tv_sku_name.setTextColor(Color.argb(61, 0, 0, 0));

        // The last row hides its divider. Both branches are needed because a recycled row may
        // still carry the other visibility.
        if (position == list.size() - 1) {
            holderView.divider_line.setVisibility(View.GONE);
        }else {
            holderView.divider_line.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Caches the row's child views so that lookups happen only when a row is inflated.
     */
    class HolderView{
        RoundCornerImageView iv_pic;
        TextView tv_package_name;
        TextView tv_sku_name;
        TextView tv_price;
        TextView tv_number;
        View divider_line;
    }
}
