package com.jalvano.chebaoapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Two full-size pages, the first child above the second. Dragging up from the first page once
 * its content is scrolled to the bottom brings up the second page; dragging down from the second
 * page once its content is at the top brings back the first. A drag that goes less than a fifth
 * of the height springs back.
 */
public class DragLayout extends ViewGroup {

    /** Told the page shown after a change: 1 for the first (top) page, 2 for the second. */
    public interface PageChangeNotifier {
        void onChange(int page);
    }

    private static final int SETTLE_DURATION = 300;

    private final Scroller scroller;
    private final int touchSlop;
    private PageChangeNotifier notifier;
    /**
     * Always 1 or 2, the page shown or being animated to.
     */
    private int currentPage = 1;
    private float downX;
    private float downY;
    private float lastY;

    public DragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setPageChangeListener(PageChangeNotifier notifier) {
        this.notifier = notifier;
    }

    /**
     * Animates away from the page view over duration milliseconds: from the second page to the
     * first, or from the first to the second.
     */
    public void animTopOrBottom(View view, int duration) {
        // Any view other than the second child leads to the second page.
        smoothToPage(view == getChildAt(1) ? 1 : 2, duration);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            // Child i sits i heights down, so the second page is shown at a scrollY equal to the
            // height.
            getChildAt(i).layout(0, i * height, r - l, (i + 1) * height);
        }
        // Keeps the shown page in place when the size changes.
        if (changed && scroller.isFinished()) {
            scrollTo(0, currentPage == 1 ? 0 : height);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With fewer than two children there is nothing to page to, and touches go to the
        // children.
        if (getChildCount() < 2) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                lastY = downY;
                // A touch during the page animation catches the page.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                // The move must pass the touch slop and be more vertical than horizontal.
                if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx)) {
                    // Up from the first page only once its content cannot scroll further down, and
                    // down from the second only once its content is at the top.
                    boolean toSecond = currentPage == 1 && dy < 0 && !canScroll(getChildAt(0), 1);
                    boolean toFirst = currentPage == 2 && dy > 0 && !canScroll(getChildAt(1), -1);
                    if (toSecond || toFirst) {
                        // The drag then starts from this point, so the page does not jump by the
                        // slop already moved.
                        lastY = ev.getY();
                        return true;
                    }
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (getChildCount() < 2) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                int scrollY = getScrollY() + (int) (lastY - ev.getY());
                lastY = ev.getY();
                // Keeps scrollY between the first page (0) and the second (the height).
                scrollTo(0, Math.max(0, Math.min(getHeight(), scrollY)));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int page;
                if (currentPage == 1) {
                    // For a height of 1000, the first page gives way past 200 and the second below
                    // 800.
                    page = getScrollY() > getHeight() / 5 ? 2 : 1;
                } else {
                    page = getScrollY() < getHeight() * 4 / 5 ? 1 : 2;
                }
                smoothToPage(page, SETTLE_DURATION);
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            // Keeps computeScroll running until the animation is done.
            postInvalidate();
        }
    }

    private void smoothToPage(int page, int duration) {
        int targetY = page == 1 ? 0 : getHeight();
        scroller.startScroll(0, getScrollY(), 0, targetY - getScrollY(), duration);
        postInvalidate();
        // The notifier is told when the animation starts, not when it ends.
        if (page != currentPage) {
            currentPage = page;
            if (notifier != null) {
                notifier.onChange(page);
            }
        }
    }

    /** Whether view or any view inside it can still scroll vertically in direction. */
    private boolean canScroll(View view, int direction) {
        // Hidden or gone views do not hold back a page change.
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScroll(group.getChildAt(i), direction)) {
                    return true;
                }
            }
        }
        return false;
    }
}
