/*
 * Lists either goods or annual card items using one row layout (image, name, detail line, price
 * and quantity), with a divider between rows. Null checks decide which list is used. getCount and
 * getItem check annualList first, while getView checks list first. The methods therefore agree on
 * the source only when one of the two lists is null. When both are null, the count is 0 and no row
 * is bound.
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
import com.jalvano.chebaoapp.model.AnnualcardListItems;
import com.jalvano.chebaoapp.model.GoodsDetailData;
import com.jalvano.chebaoapp.utils.CustomImageOptions;
import com.jalvano.chebaoapp.view.RoundCornerImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AnnualcardInventoryAdapter extends BaseAdapter {

    private Context context;
    private List<GoodsDetailData> list;
    private List<AnnualcardListItems> annualList;
    private LayoutInflater inflater;
    private DisplayImageOptions mOption;

    public AnnualcardInventoryAdapter(Context context, List<GoodsDetailData> list, List<AnnualcardListItems> annualList) {
        this.context = context;
        this.list = list;
        this.annualList = annualList;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        if (annualList != null) {
            return annualList.size();
        }
        if (list != null) {
            return list.size();
        }

        // Zero rows when neither list was supplied.
        return 0;
    }

    @Override
    public Object getItem(int i) {
        if (annualList != null) {
            return annualList.get(i);
        }
        if (list != null) {
            return list.get(i);
        }
        // Only reached when both lists are null. getCount is then 0, so the list should not
        // request an item.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView hv;
        // Image options are fetched again on every bind.
        mOption = CustomImageOptions.getWholeOptions();
        if (convertView == null) {
            hv = new HolderView();
            convertView = inflater.inflate(R.layout.adapter_goods_inventory, null);
            hv.iv_pic = (RoundCornerImageView) convertView.findViewById(R.id.iv_pic);
            hv.tv_package_name = (TextView) convertView.findViewById(R.id.tv_package_name);
            hv.tv_sku_name = (TextView) convertView.findViewById(R.id.tv_sku);
            hv.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            hv.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
            hv.divider_line = convertView.findViewById(R.id.divider_line);
            convertView.setTag(hv);
        } else {
            hv = (HolderView) convertView.getTag();
        }
        if (list != null) {
            ImageLoader.getInstance().displayImage(
                    list.get(position).thumb, hv.iv_pic, mOption);
            hv.tv_package_name.setText(list.get(position).goods_name);
            hv.tv_price.setText("￥" + list.get(position).min_price);
            // In goods mode, the quantity comes from user_select_number and the detail line shows
            // the sale count, e.g. sale_count 12 gives "已售12次".
            hv.tv_number.setText("x" + list.get(position).user_select_number);
            hv.tv_sku_name.setText("已售" + list.get(position).sale_count + "次");
            // Alpha 61 of 255 on black gives a grey at roughly 24% opacity.
            hv.tv_sku_name.setTextColor(Color.argb(61, 0, 0, 0));
            // The divider is hidden only on the final row. With 4 items, position 3 hides it and
            // positions 0 to 2 show it. Both branches set visibility because rows are recycled.
            if (position == list.size() - 1) {
                hv.divider_line.setVisibility(View.GONE);
            } else {
                hv.divider_line.setVisibility(View.VISIBLE);
            }
        } else if (annualList != null) {
            // In annual card mode, the name, price and total_num come from the AnnualcardListItems
            // entry.
            ImageLoader.getInstance().displayImage(
                    annualList.get(position).thumb, hv.iv_pic, mOption);
            hv.tv_package_name.setText(annualList.get(position).name);
            hv.tv_price.setText("￥" + annualList.get(position).price);
            hv.tv_number.setText("x" + annualList.get(position).total_num);
            hv.tv_sku_name.setTextColor(Color.argb(61, 0, 0, 0));
            // Same last-row divider rule as the goods branch, measured against annualList.
            if (position == annualList.size() - 1) {
                hv.divider_line.setVisibility(View.GONE);
            } else {
                hv.divider_line.setVisibility(View.VISIBLE);
            }
        }

        return convertView;

    }

    /**
     * Cached in the row's tag so recycled rows reuse their views.
     */
    class HolderView {
        RoundCornerImageView iv_pic;
        TextView tv_package_name, tv_sku_name, tv_price, tv_number;
        View divider_line;
    }

}
