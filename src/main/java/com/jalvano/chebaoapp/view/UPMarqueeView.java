package com.jalvano.chebaoapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ViewFlipper;

import com.jalvano.chebaoapp.R;

import java.util.List;

/**
 * Vertical marquee: shows one of its views at a time and flips upwards to the next every few
 * seconds, looping.
 */
public class UPMarqueeView extends ViewFlipper {

    /**
     * Milliseconds between two flips.
     */
    private static final int INTERVAL = 3000;

    public UPMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(INTERVAL);
        setInAnimation(context, R.anim.anim_marquee_in);
        setOutAnimation(context, R.anim.anim_marquee_out);
    }

    /** Replaces the rows shown; flipping runs while there is more than one. */
    public void setViews(List<View> views) {
        // Flipping stops before the old rows are removed. It is restarted only for a new list of
        // two or more rows.
        stopFlipping();
        removeAllViews();
        if (views == null) {
            return;
        }
        for (View view : views) {
            addView(view);
        }
        // A single row stays still, and a null or empty list shows nothing.
        if (views.size() > 1) {
            startFlipping();
        }
    }
}
