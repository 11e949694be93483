/*
 * Shows the annual card items of an order: image, name, struck-through market price, member price
 * and quantity. Holder fields are filled by xUtils' ViewUtils.inject from their @ViewInject ids
 * instead of by findViewById.
 */
package com.jalvano.chebaoapp.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.model.AnnualcardListItems;
import com.jalvano.chebaoapp.utils.CustomImageOptions;
import com.jalvano.chebaoapp.utils.ImageUtil;
import com.jalvano.chebaoapp.utils.PriceUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class AnnualcardOrderDetailAdapter extends BaseAdapter {
    private Context context;
    /**
     * Public and read on every call. getCount and getView index into it without a null check.
     */
    public List<AnnualcardListItems> list;
    private LayoutInflater mLayoutInflater;
    private DisplayImageOptions mOptions;

    public AnnualcardOrderDetailAdapter(Context context, List<AnnualcardListItems> list) {
        this.context = context;
        this.list = list;
        mLayoutInflater = LayoutInflater.from(context);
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView holderView;
        mOptions = CustomImageOptions.getWholeOptions();
        if (convertView == null) {
            holderView = new HolderView();
            convertView = mLayoutInflater.inflate(R.layout.adapter_order_detail_goods, null);
            // Inject copies each annotated view id into its holder field. It runs once per
            // inflated row, before the holder is stored in the tag for reuse.
            ViewUtils.inject(holderView, convertView);
            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }
        ImageUtil.displayImage(list.get(position).thumb, holderView.img_pic,context);
        holderView.txt_goods_name.setText(list.get(position).name);
        // The formatted price is prefixed with ¥. The market price is shown as the original price
        // and the item price as the member price.
        String price = PriceUtils.optPrice(list.get(position).market_price);
        holderView.txt_origin_price.setText("￥" + price);
        // Paint.setFlags replaces the whole flag set rather than adding a flag. It is applied on
        // every bind, so recycled rows keep the strike-through.
        holderView.txt_origin_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        String price1 = PriceUtils.optPrice(list.get(position).price);
        holderView.txt_member_price.setText("￥" + price1);
        holderView.txt_number.setText("x" + list.get(position).total_num);

        return convertView;
    }

    /**
     * ViewHolder
     *
     * @Description: 商品视图
     */
    class HolderView {
        /**
         * Each annotation names the layout id that ViewUtils.inject looks up and stores in the
         * field beneath it.
         */
        @ViewInject(R.id.img_goods_pic)
        ImageView img_pic;
        @ViewInject(R.id.txt_goods_name)
        TextView txt_goods_name;
        @ViewInject(R.id.txt_sku_name)
        TextView txt_sku_name;
        @ViewInject(R.id.txt_origin_price) TextView txt_origin_price;//原价
        @ViewInject(R.id.txt_member_price)
        TextView txt_member_price;//会员价
        @ViewInject(R.id.txt_number)
        TextView txt_number;//数量


    }
}
