/*
 * Shows recommended annual cards as full-width banner images inside AnnualcardHomepageActivity,
 * one image per row. The list is assigned from outside, and getCount reports 0 until it is. Each
 * bind loads picture2_url into the row's image and then sizes the image from the current screen
 * width, so banners keep one fixed aspect ratio on any device.
 */
package com.jalvano.chebaoapp.adapter;

import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.annualcard.AnnualcardHomepageActivity;
import com.jalvano.chebaoapp.model.AnnualcardRecommendData;
import com.jalvano.chebaoapp.utils.DensityUtil;
import com.jalvano.chebaoapp.utils.ImageUtil;

import java.util.List;

public class AnnualcardAdapter extends BaseAdapter {


    private AnnualcardHomepageActivity context;
    public List<AnnualcardRecommendData> list;
    private DisplayMetrics mDisplayMetrics;
    private int screen_width;
    /**
     * The activity type is needed for getWindowManager when measuring the screen, and to load
     * images.
     */
    public AnnualcardAdapter(AnnualcardHomepageActivity context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        int i=0;
        // If list is still null, size() throws, the exception is caught and the count is 0, so the
        // list view can ask for rows before the data arrives.
        try {
             i=list.size();
        }catch (Exception e){
            e.printStackTrace();
            i=0;
        }
        return i;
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
        final ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate( R.layout.cell_annualcard_item, parent, false);
            holder = new ViewHolder();
            holder.ivAnnualcardItem = convertView.findViewById(R.id.iv_annualcard_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ImageUtil.displayImage(list.get(position).picture2_url,holder.ivAnnualcardItem,context);
        // The screen metrics are read fresh on every bind and stored in fields that only getView
        // uses.
        mDisplayMetrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
        screen_width = mDisplayMetrics.widthPixels;

        ViewGroup.LayoutParams params = holder.ivAnnualcardItem.getLayoutParams();
        // The width is the screen minus 14dp, and the height keeps a 345:143 ratio. For a 1080 px
        // screen where dp2px returns 42, the width is 1038 and the height is 1038*143/345 = 430
        // after integer division.
        int dp2px = DensityUtil.dp2px(context, 14.0F);
        screen_width -=dp2px;
        params.height = screen_width*143/345;
        params.width = screen_width;
        holder.ivAnnualcardItem.setLayoutParams(params);
        return convertView;
    }

    class ViewHolder {

        ImageView ivAnnualcardItem;
    }
}
