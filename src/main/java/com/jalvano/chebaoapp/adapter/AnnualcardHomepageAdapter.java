/*
 * Shows recommendation items as image tiles, each one third of the screen width wide, with a
 * height scaled by 248/239. Each tile loads picture2_url through Universal Image Loader. The
 * context must be the activity, because screen metrics are read through its window manager on
 * every bind.
 */
package com.jalvano.chebaoapp.adapter;

import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.annualcard.AnnualcardHomepageActivity;
import com.jalvano.chebaoapp.model.AnnualcardRecommendData;
import com.jalvano.chebaoapp.utils.CustomImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AnnualcardHomepageAdapter extends BaseAdapter {

    private AnnualcardHomepageActivity context;
    private LayoutInflater inflater;
    private List<AnnualcardRecommendData> list;
    private DisplayImageOptions mOption;
    /**
     * Both this and screen_width are recomputed inside getView for each row rather than once.
     */
    private DisplayMetrics mDisplayMetrics;
    private int screen_width;


    public AnnualcardHomepageAdapter(AnnualcardHomepageActivity context, List<AnnualcardRecommendData> list) {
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView hv;
        // Display options are fetched again on every bind.
        mOption = CustomImageOptions.getWholeOptions();
        if (convertView == null) {
            hv = new HolderView();
            convertView = inflater.inflate(R.layout.adapter_annualcard_homepage, null);
            hv.img_pic = (ImageView) convertView.findViewById(R.id.img_pic);
            hv.ll = (LinearLayout) convertView.findViewById(R.id.ll);
            convertView.setTag(hv);
        } else {
            hv = (HolderView) convertView.getTag();
        }
        //得到屏幕的宽高
        mDisplayMetrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
        screen_width = mDisplayMetrics.widthPixels;
        ViewGroup.LayoutParams layoutParams = hv.img_pic.getLayoutParams();
        // Integer math runs left to right. For a 1080px screen: 1080/3=360, 360*248=89280,
        // 89280/239=373, giving a 360x373 tile. The same size is applied to the surrounding layout
        // below.
        layoutParams.height = screen_width / 3 * 248 / 239;
        layoutParams.width = screen_width / 3;
        hv.img_pic.setLayoutParams(layoutParams);
        // Rows are recycled, so the image is requested on every bind to replace whatever the
        // reused view showed.
        ImageLoader.getInstance().displayImage(list.get(position).picture2_url, hv.img_pic, mOption);
        ViewGroup.LayoutParams layoutParams2 = hv.ll.getLayoutParams();
        layoutParams2.height = screen_width / 3 * 248 / 239;
        layoutParams2.width = screen_width / 3;
        hv.ll.setLayoutParams(layoutParams2);
        return convertView;

    }


    /**
     * Cached in the row's tag so recycled rows reuse their looked-up views.
     */
    class HolderView {
        LinearLayout ll;
        ImageView img_pic;
    }
}
