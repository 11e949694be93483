/*
 * Shows promotion contents as a vertical list of rounded banner images, one row per Content item,
 * each loaded from the item's image address. Every bind re-reads the screen width from the hosting
 * Activity and sizes the image to that width less 16 dp, at 0.32 times that width in height, so
 * context must be an Activity.
 */
package com.jalvano.chebaoapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.model.Content;
import com.jalvano.chebaoapp.utils.CustomImageOptions;
import com.jalvano.chebaoapp.utils.DensityUtil;
import com.jalvano.chebaoapp.view.RoundCornerImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PromotionVerticalListAdapter extends BaseAdapter {

    private List<Content> list;
    private Context context;

    /**
     * Refreshed from the display metrics on every getView call, before the image is sized.
     */
    private int screen_width = 0;
    private LayoutInflater inflater;
    private DisplayImageOptions mOption;

    public PromotionVerticalListAdapter(Context context, List<Content> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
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

    class HolderView {
        // 图片
        RoundCornerImageView img_pic;
    }

    /**
     * Recycles convertView through its HolderView tag. Setting the tag before img_pic is looked up
     * works because the same holder object is filled in afterwards.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView holder;
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay()
                .getMetrics(dm);
        screen_width = dm.widthPixels;

        // Options are fetched anew on each bind and passed to the loader together with the row's
        // image address.
        mOption = CustomImageOptions.getWholeOptions();

        if (convertView == null) {
            holder = new HolderView();
            convertView = inflater.inflate(R.layout.adapter_promotion_vertical_list_item, null);
            convertView.setTag(holder);
            holder.img_pic = (RoundCornerImageView) convertView
                    .findViewById(R.id.img_pic);
        } else {
            holder = (HolderView) convertView.getTag();
        }

        ViewGroup.LayoutParams layoutParams = holder.img_pic.getLayoutParams();
        layoutParams.width = screen_width
                - DensityUtil.dp2px(context, 16);
        // Example: a 1080 px screen with dp2px returning 48 gives a width of 1032 and a height of
        // (int)(1032 × 0.32) = (int)330.24 = 330 px, since the cast truncates.
        layoutParams.height = (int)((layoutParams.width) * 0.32);
        holder.img_pic.setLayoutParams(layoutParams);

        ImageLoader.getInstance().displayImage(list.get(position).image,
                holder.img_pic, mOption);

        return convertView;
    }
}
