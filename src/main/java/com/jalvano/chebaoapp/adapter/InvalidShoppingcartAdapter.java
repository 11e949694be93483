/*
 * Fills a list with cart items that can no longer be bought. Each row shows the item's name,
 * image, sub name and a quantity such as "x3", and the divider under the last row is hidden. A row
 * layout is inflated only when the list offers no view to reuse. xUtils annotation injection then
 * binds its children into a HolderView, which is kept as the row's tag and read back when the row
 * is recycled. The list is kept as the reference passed to the constructor.
 */
package com.jalvano.chebaoapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.model.AbleShoppingcart;
import com.jalvano.chebaoapp.utils.CustomImageOptions;
import com.jalvano.chebaoapp.view.RoundCornerImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 失效商品
 */
public class InvalidShoppingcartAdapter extends BaseAdapter {

    private List<AbleShoppingcart> list;

    /**
     * Written on every getView call from CustomImageOptions, so it always holds the most recently
     * fetched options.
     */
    private DisplayImageOptions mOptions;

    private Context context;

    private LayoutInflater mLayoutInflater;

    public InvalidShoppingcartAdapter(Context context, List<AbleShoppingcart> list) {
        super();
        this.context = context;
        this.list = list;
        mLayoutInflater = LayoutInflater.from(context);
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

        HolderView holder = null;

        mOptions = CustomImageOptions.getWholeOptions();

        if (convertView == null) {

            holder = new HolderView();

            convertView = mLayoutInflater.inflate(R.layout.adapter_disabled_shoppingcart, null);

            // Injection fills the HolderView fields from their @ViewInject ids. It must run before
            // setTag so a recycled row carries fully bound views.
            ViewUtils.inject(holder, convertView);

            convertView.setTag(holder);

        } else {

            holder = (HolderView) convertView.getTag();

        }

        holder.tv_goods_name.setText(list.get(position).item_name);

        // The image loader fetches item_logo into the row's rounded image view with the shared
        // options.
        ImageLoader.getInstance().displayImage(list.get(position).item_logo, holder.iv_goods_img, mOptions);

        holder.tv_sku_name.setText(list.get(position).item_sub_name);

        // An item_number of 3 is shown as "x3".
        holder.tv_number.setText("x" + list.get(position).item_number);

        // With 4 items, only position 3 hides the divider. The else branch is needed because a
        // recycled last row would otherwise keep its divider hidden.
        if (position == list.size() - 1) {

            holder.divider_line.setVisibility(View.GONE);

        } else {

            holder.divider_line.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Views are filled by ViewUtils.inject from the annotated ids, not by findViewById.
     */
    class HolderView {

        @ViewInject(R.id.iv_goods_img)
        private RoundCornerImageView iv_goods_img;

        @ViewInject(R.id.tv_goods_name)
        private TextView tv_goods_name;

        @ViewInject(R.id.tv_sku_name)
        private TextView tv_sku_name;

        @ViewInject(R.id.tv_number)
        private TextView tv_number;

        @ViewInject(R.id.divider_line)
        private View divider_line;

    }

}
