/*
 * Extends ScrollView so that each scroll change first shifts an optional image and then forwards
 * the same four values to an optional listener. Both come from setters and may stay null, in which
 * case that step is skipped.
 */
package com.jalvano.chebaoapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.jalvano.chebaoapp.listener.ScrollViewListener;

/**
 * ScrollView that reports its scroll position changes to a {@link ScrollViewListener}.
 */
public class MyScrollView extends ScrollView {

    private ScrollViewListener scrollViewListener;
    /** A header image that scrolls at half speed (the older StoreIntroductionActivity). */
    private ImageView imageView;

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        // The base class handles the scroll change first, so the listener sees the view already at
        // its new position.
        super.onScrollChanged(x, y, oldx, oldy);
        if (imageView != null) {
            // The image is translated by half the vertical scroll, e.g. y = 200 shifts it 100 px
            // down.
            imageView.setTranslationY(y / 2f);
        }
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(x, y, oldx, oldy);
        }
    }
}
