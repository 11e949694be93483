/*
 * Fills a list with maintenance goods. Each row shows an image, the goods name, its property text
 * and a price prefixed with "￥". The image options are fetched again on every getView call. A
 * row's four child views are found once when it is inflated and stored in a HolderView tag.
 * Recycled rows read that tag back and are rebound from the item at their current position.
 */
package com.jalvano.chebaoapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.model.MaintainGoodsListData;
import com.jalvano.chebaoapp.utils.CustomImageOptions;
import com.jalvano.chebaoapp.utils.PriceUtils;
import com.jalvano.chebaoapp.view.RoundCornerImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MaintainChangeGoodstAdapter extends BaseAdapter {

    private List<MaintainGoodsListData> list;
    private LayoutInflater inflater;
    private Context context;

    /**
     * Replaced on every getView call by the options from CustomImageOptions.getWholeOptions.
     */
    private DisplayImageOptions mOption;

    public MaintainChangeGoodstAdapter(Context context,
            List<MaintainGoodsListData> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(this.context);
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
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView holder;
        mOption = CustomImageOptions.getWholeOptions();
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.adapter_maintenance_goodslist, null);
            holder = new HolderView();
            // The view with id iv_image is cast to RoundCornerImageView, so the row layout must
            // declare that type for it.
            holder.iv_pic = (RoundCornerImageView) convertView
                    .findViewById(R.id.iv_image);
            holder.tv_package_name = (TextView) convertView
                    .findViewById(R.id.tv_package_name);
            holder.tv_sku = (TextView) convertView
                    .findViewById(R.id.tv_sku);
            holder.tv_price = (TextView) convertView
                    .findViewById(R.id.tv_price);
            convertView.setTag(holder);
        } else {
            holder = (HolderView) convertView.getTag();
        }
        // The image is loaded from the item's image URL into the rounded view with the current
        // options.
        ImageLoader.getInstance().displayImage(list.get(position).image,
                holder.iv_pic, mOption);
        holder.tv_package_name.setText(list.get(position).goods_name);
        holder.tv_sku.setText(list.get(position).property);
        // String.valueOf turns the price field into text before PriceUtils.optPrice formats it.
        // The formatted result then gets "￥" prepended.
        String price = PriceUtils.optPrice(String.valueOf(list.get(position).price));
        holder.tv_price.setText("￥" + price);
        return convertView;
    }

    /**
     * Caches the row's children so recycled rows skip the findViewById lookups.
     */
    class HolderView {
        RoundCornerImageView iv_pic;
        TextView tv_package_name;
        TextView tv_sku;
        TextView tv_price;
    }
}
