/*
 * Pages banner images from viewModel.bannerModel.data.images; each page is an ImageView that fills
 * the pager and loads its src through ImageUtil. instantiateItem returns the page view itself as
 * its key. That is why isViewFromObject compares by identity and destroyItem removes that same
 * object from the container.
 */
package com.jalvano.chebaoapp.adapter.annualcard;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalvano.chebaoapp.utils.ImageUtil;
import com.jalvano.chebaoapp.viewModel.annualcard.AnnualcardPageViewModel;

public class BannerViewPagerAdapter extends PagerAdapter {
    private static final String TAG = "BannerViewPagerAdapter";
    private Context context;
    public AnnualcardPageViewModel viewModel;

    public BannerViewPagerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        int count = 0;
        try {
            // Any null link in the chain from viewModel down to images leaves the count at 0, so
            // the pager shows no pages.
            count = viewModel.bannerModel.data.images.size();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        final ImageView imageView = new ImageView(context);
        // -1 by -1 is MATCH_PARENT in both directions, so the image fills the page.
        imageView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        container.addView(imageView);
        String imageUrl = viewModel.bannerModel.data.images.get(position).src;
        ImageUtil.displayImage(imageUrl,imageView,context);
        Log.i(TAG, "instantiateItem: " + position);

        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);

    }
}
