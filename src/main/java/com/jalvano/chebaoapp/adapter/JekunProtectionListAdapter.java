/*
 * Fills a list with protection products. Each row has a banner image at full screen width, a
 * title, a description, a formatted price and a sales count ending in "人已购". Every getView call
 * re-reads the screen width and image options into fields. The row's children are looked up once
 * when it is inflated and cached in a HolderView tag for reuse. Banner height is derived from the
 * width, so images keep a fixed aspect on every screen.
 */
package com.jalvano.chebaoapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.model.JekunProtectionListData;
import com.jalvano.chebaoapp.utils.CustomImageOptions;
import com.jalvano.chebaoapp.utils.PriceUtils;
import com.jalvano.chebaoapp.utils.ScreenUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class JekunProtectionListAdapter extends BaseAdapter {

    /**
     * Caches the row's child views so a recycled row skips the findViewById lookups.
     */
    class HolderView {
        ImageView iv_img;
        TextView tv_title;
        TextView tv_content;
        TextView tv_price;
        TextView tv_sale_count;
        LinearLayout ll_item;
    }

    private List<JekunProtectionListData> list;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Screen width in pixels, refreshed on every getView call before the image is sized.
     */
    private int screen_width;
    private DisplayImageOptions mOption;

    public JekunProtectionListAdapter(Context context,
                                      List<JekunProtectionListData> list) {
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
        screen_width = ScreenUtils.getScreenWidth(context);
        mOption = CustomImageOptions.getWholeOptions();
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.adapter_jekun_protection_list, null);
            holder = new HolderView();
            holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
            holder.tv_title = (TextView) convertView
                    .findViewById(R.id.tv_title);
            holder.tv_content = (TextView) convertView
                    .findViewById(R.id.tv_content);
            holder.tv_price = (TextView) convertView
                    .findViewById(R.id.tv_price);
            holder.tv_sale_count = (TextView) convertView
                    .findViewById(R.id.tv_sale_count);
            holder.ll_item = (LinearLayout) convertView
                    .findViewById(R.id.ll_item);
            convertView.setTag(holder);
        } else {
            holder = (HolderView) convertView.getTag();
        }
        // The params object is changed in place, then set again so the view is laid out with the
        // new size.
        ViewGroup.LayoutParams lp = holder.iv_img.getLayoutParams();
        lp.width = screen_width;
        // The banner height is 0.314 of the width. For a 1080 px wide screen, (int)(1080 * 0.314)
        // = (int)339.12 = 339 px.
        lp.height = (int) (lp.width * 0.314);
        holder.iv_img.setLayoutParams(lp);
        ImageLoader.getInstance().displayImage(list.get(position).image_url,
                holder.iv_img, mOption);
        holder.tv_title.setText(list.get(position).name);
        holder.tv_content.setText(list.get(position).desc);
        // PriceUtils.optPrice formats the price text, and the result is shown as is, with no
        // currency sign added here.
        String s = PriceUtils.optPrice(list.get(position).price);
        holder.tv_price
                .setText(s);
        // A sale_base of 120 is shown as "120人已购".
        holder.tv_sale_count.setText(list.get(position).sale_base + "人已购");
        return convertView;
    }

}
