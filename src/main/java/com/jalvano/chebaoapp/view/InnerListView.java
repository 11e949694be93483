/*
 * A ListView that reports the full height of all its rows, so an outer container does the
 * scrolling.
 */
package com.jalvano.chebaoapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 内部ScrollView中的ListView，直接完全展开
 *
 */
public class InnerListView extends ListView {
    public InnerListView(Context context) {
        super(context);
    }

    public InnerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InnerListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The height spec becomes AT_MOST Integer.MAX_VALUE >> 2, the largest size a MeasureSpec's
     * size bits hold, so ListView measures every row and takes their summed height.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));
    }
}
