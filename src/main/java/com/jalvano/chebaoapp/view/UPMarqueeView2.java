/*
 * Makes each marquee row report taps. After the parent replaces the rows, every row in the given
 * list gets a click listener that passes its list index and the row itself to the item listener,
 * if one is set.
 */
package com.jalvano.chebaoapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

/**
 * {@link UPMarqueeView} whose rows report taps with their position.
 */
public class UPMarqueeView2 extends UPMarqueeView {

    private OnItemClickListener onItemClickListener;

    public UPMarqueeView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setViews(List<View> views) {
        super.setViews(views);
        if (views == null) {
            return;
        }
        for (int i = 0; i < views.size(); i++) {
            // Each listener keeps its own copy of the index, and the item listener is read at tap
            // time, so one set after setViews is still used.
            final int position = i;
            views.get(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(position, view);
                    }
                }
            });
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /** Told which row was tapped. */
    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }
}
