package com.jalvano.chebaoapp.view.scrollLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * Bottom drawer whose content the user drags up and down between three resting states:
 * {@link Status#CLOSED}, with the content's top at the minimum offset from the top (fully
 * expanded); {@link Status#OPENED}, with its top at the maximum offset (half way); and
 * {@link Status#EXIT}, with only the exit offset of it left showing at the bottom. On release it
 * settles on the nearest state. Touches above the content's top pass through to the views
 * beneath; when fully expanded, a scrollable child scrolls first and a downward drag moves the
 * drawer only once that child is at its top.
 */
public class ScrollLayout extends FrameLayout {

    /** Resting states of the drawer. */
    public enum Status {
        EXIT, OPENED, CLOSED
    }

    /** Told about the drawer's movement. */
    public interface OnScrollChangedListener {
        /**
         * Position while moving: 1 when fully expanded (CLOSED), 0 at OPENED, down to -1 at EXIT.
         */
        void onScrollProgressChanged(float progress);

        /** The drawer has come to rest in this state. */
        void onScrollFinished(Status currentStatus);

        /** The content's top, in px from the top of this layout, whenever it moves. */
        void onChildScroll(int top);
    }

    private static final int SETTLE_DURATION = 300;

    private final Scroller scroller;
    private final int touchSlop;

    private int minOffset;
    private int maxOffset;
    private int exitOffset;
    private boolean isSupportExit;
    private boolean allowHorizontalScroll;
    private Status currentStatus = Status.OPENED;
    private boolean settling;
    private OnScrollChangedListener onScrollChangedListener;

    private float downX;
    private float downY;
    private float lastY;
    private boolean dragging;

    public ScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Offset of the content's top from the top of this layout when fully expanded (CLOSED). */
    public void setMinOffset(int minOffset) {
        this.minOffset = minOffset;
    }

    /** Offset of the content's top from the top of this layout when OPENED. */
    public void setMaxOffset(int maxOffset) {
        this.maxOffset = maxOffset;
    }

    /** Height of the content still showing at the bottom in the EXIT state. */
    public void setExitOffset(int exitOffset) {
        this.exitOffset = exitOffset;
    }

    /** Whether the drawer can go down to the EXIT state (otherwise OPENED is its lowest). */
    public void setIsSupportExit(boolean isSupportExit) {
        this.isSupportExit = isSupportExit;
    }

    /**
     * Whether sideways drags reach the children (true), or are taken and dropped by the drawer
     * (false).
     */
    public void setAllowHorizontalScroll(boolean allowHorizontalScroll) {
        this.allowHorizontalScroll = allowHorizontalScroll;
    }

    public void setOnScrollChangedListener(OnScrollChangedListener onScrollChangedListener) {
        this.onScrollChangedListener = onScrollChangedListener;
    }

    /** Moves the drawer to the OPENED state. */
    public void setToOpen() {
        settleTo(Status.OPENED);
    }

    /** Moves the drawer to the EXIT state. */
    public void setToExit() {
        settleTo(Status.EXIT);
    }

    private int topOf(Status status) {
        switch (status) {
            case CLOSED:
                return minOffset;
            case EXIT:
                // The EXIT top is never above OPENED's, e.g. height 1000, exitOffset 100 and
                // maxOffset 500 give 900.
                return Math.max(maxOffset, getHeight() - exitOffset);
            default:
                return maxOffset;
        }
    }

    private int contentTop() {
        // The content moves by scrolling this whole layout, so scrollY is the negated content top,
        // e.g. a top of 500 means scrollY -500.
        return -getScrollY();
    }

    private int lowestTop() {
        // This is the lowest top a drag may reach.
        return isSupportExit ? topOf(Status.EXIT) : maxOffset;
    }

    private void settleTo(Status status) {
        // The state is set at the start, so currentStatus already names the destination while the
        // animation runs.
        currentStatus = status;
        settling = true;
        scroller.abortAnimation();
        int startY = getScrollY();
        // The delta takes scrollY from its current value to -top of the target state.
        scroller.startScroll(0, startY, 0, -topOf(status) - startY, SETTLE_DURATION);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            postInvalidateOnAnimation();
        } else if (settling) {
            settling = false;
            if (onScrollChangedListener != null) {
                onScrollChangedListener.onScrollFinished(currentStatus);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A size change moves the EXIT position. A running settle is restarted toward its state,
        // and at rest the drawer jumps there. During a drag the finger keeps control.
        if (settling) {
            settleTo(currentStatus);
        } else if (!dragging) {
            scrollTo(0, -topOf(currentStatus));
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollChangedListener == null) {
            return;
        }
        int top = -t;
        float progress;
        if (top <= maxOffset) {
            // Example: min 100, max 500 and top 300 give 0.5. Top 700 with an EXIT top of 900
            // gives -0.5. Equal offsets are checked so there is no division by zero.
            progress = maxOffset == minOffset ? 1f : (float) (maxOffset - top) / (maxOffset - minOffset);
        } else {
            int exitTop = topOf(Status.EXIT);
            progress = exitTop == maxOffset ? 0f : -(float) (top - maxOffset) / (exitTop - maxOffset);
        }
        onScrollChangedListener.onScrollProgressChanged(progress);
        onScrollChangedListener.onChildScroll(top);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                lastY = downY;
                dragging = false;
                // Intercepting the down sends the rest of the gesture to onTouchEvent as a drag.
                if (!scroller.isFinished()) {
                    // Catching the drawer while it settles.
                    scroller.abortAnimation();
                    settling = false;
                    dragging = true;
                }
                return dragging;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                // A vertical drag wins only past the slop and when it is more vertical than
                // horizontal.
                if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx)) {
                    if (currentStatus == Status.CLOSED && contentTop() <= minOffset) {
                        // Fully expanded: the content scrolls itself, unless it is pulled down
                        // while already at its top.
                        dragging = dy > 0 && !canChildScrollUp(this, ev.getX(), ev.getY() + getScrollY());
                    } else {
                        dragging = true;
                    }
                    lastY = ev.getY();
                    return dragging;
                }
                // An intercepted sideways drag goes to onTouchEvent, which moves the drawer only
                // after the vertical slop is passed.
                return !allowHorizontalScroll && Math.abs(dx) > touchSlop;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Only the content takes touches; above its top they go to the views beneath.
                return ev.getY() >= contentTop();
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    // When no child took the down, moves come straight here. Moves within the slop
                    // are consumed without moving anything.
                    if (Math.abs(ev.getY() - downY) <= touchSlop) {
                        return true;
                    }
                    dragging = true;
                    lastY = ev.getY();
                }
                int top = (int) (contentTop() + ev.getY() - lastY);
                // Keeps the top between fully expanded and the lowest allowed position.
                top = Math.max(minOffset, Math.min(lowestTop(), top));
                scrollTo(0, -top);
                lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // A tap without a drag leaves the drawer where it is.
                    settleTo(nearestStatus());
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * On a tie the earlier state wins, in the order CLOSED, OPENED, EXIT.
     */
    private Status nearestStatus() {
        int top = contentTop();
        Status nearest = Status.CLOSED;
        int best = Math.abs(top - topOf(Status.CLOSED));
        if (Math.abs(top - topOf(Status.OPENED)) < best) {
            nearest = Status.OPENED;
            best = Math.abs(top - topOf(Status.OPENED));
        }
        if (isSupportExit && Math.abs(top - topOf(Status.EXIT)) < best) {
            nearest = Status.EXIT;
        }
        return nearest;
    }

    /** Whether a view under (x, y), given in parent's content coordinates, can scroll up. */
    private static boolean canChildScrollUp(ViewGroup parent, float x, float y) {
        // Children are checked from the last one, which is drawn on top, matching touch dispatch.
        for (int i = parent.getChildCount() - 1; i >= 0; i--) {
            View child = parent.getChildAt(i);
            if (child.getVisibility() != VISIBLE || x < child.getLeft() || x >= child.getRight()
                    || y < child.getTop() || y >= child.getBottom()) {
                continue;
            }
            if (child.canScrollVertically(-1)) {
                return true;
            }
            if (child instanceof ViewGroup) {
                // The point is shifted into the child's own content coordinates before descending.
                return canChildScrollUp((ViewGroup) child, x - child.getLeft() + child.getScrollX(),
                        y - child.getTop() + child.getScrollY());
            }
            // The topmost child under the point decides. Views beneath it are never checked.
            return false;
        }
        return false;
    }
}
