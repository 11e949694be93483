package com.jalvano.chebaoapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * A WebView for a page of a {@link DragLayout}: once the page is scrolled to the end in the
 * direction of a drag, it lets the parents take the rest of the drag, so the same gesture can go
 * on to turn the page.
 */
public class CustWebView extends WebView {

    private float lastY;

    public CustWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The release below comes after, so it overrides any no-intercept request made while
        // WebView handles the event.
        boolean handled = super.dispatchTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - lastY;
                lastY = ev.getY();
                // Finger moving up with no more page below, or down at the top: the parents may
                // take the drag.
                if (dy < 0 && !canScrollVertically(1) || dy > 0 && !canScrollVertically(-1)) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
        }
        return handled;
    }
}
