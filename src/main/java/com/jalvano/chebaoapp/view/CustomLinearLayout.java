package com.jalvano.chebaoapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * A LinearLayout whose children still scroll (e.g. a horizontal strip of goods pictures), but a
 * tap anywhere on it is its own click, so the whole block opens one screen.
 */
public class CustomLinearLayout extends LinearLayout {

    private final int touchSlop;
    private float downX;
    private float downY;

    public CustomLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Moves are never intercepted, so children keep scrolling; only an unmoved touch becomes
        // this layout's click.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                // A touch that did not move is a tap: the child gets a cancel and this layout
                // clicks.
                if (isClickable() && Math.abs(ev.getX() - downX) < touchSlop
                        && Math.abs(ev.getY() - downY) < touchSlop) {
                    performClick();
                    return true;
                }
                break;
        }
        // When no child takes the down event, this method is not called again and the layout's own
        // touch handling makes the click.
        return false;
    }
}
