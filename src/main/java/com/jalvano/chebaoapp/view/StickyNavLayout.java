package com.jalvano.chebaoapp.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.OverScroller;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.listener.ScrollViewListener;

/**
 * A vertical layout of a header (its first child), a tab bar (id_stickynavlayout_indicator) and
 * a ViewPager (id_stickynavlayout_viewpager). Dragging up first scrolls the header away until
 * the tab bar sticks at the top; only then does the list of the current page
 * (id_stickynavlayout_innerscrollview) scroll. Dragging down brings the header back once that
 * list is at its top. Without the tab bar and pager it lays out like a plain LinearLayout.
 */
public class StickyNavLayout extends LinearLayout {

    private View mTop;
    private View mNav;
    private ViewPager mViewPager;
    private final OverScroller mScroller;
    private final int mTouchSlop;
    private final int mMinimumVelocity;
    private final int mMaximumVelocity;
    private VelocityTracker mVelocityTracker;
    private float mLastY;
    private boolean mDragging;
    private ScrollViewListener scrollViewListener;

    public StickyNavLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mScroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    /**
     * Receives this layout's scroll position each time the header moves.
     */
    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTop = getChildAt(0);
        mNav = findViewById(R.id.id_stickynavlayout_indicator);
        mViewPager = (ViewPager) findViewById(R.id.id_stickynavlayout_viewpager);
    }

    private boolean isSticky() {
        // If the tab bar is itself the first child, there is no header to scroll away.
        return mTop != null && mNav != null && mViewPager != null && mTop != mNav;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (isSticky()) {
            // Once the header is scrolled away, the tab bar and the pager fill the whole height.
            mViewPager.getLayoutParams().height = getMeasuredHeight() - mNav.getMeasuredHeight();
            // The new pager height only takes effect through a second measure pass. The first pass
            // supplies this layout's own measured height.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    private int getTopHeight() {
        // The header's laid-out height is the largest scroll value. Before layout it is 0, so
        // nothing can scroll.
        return mTop.getHeight();
    }

    /**
     * The list inside the page the pager shows now, or null when there is none.
     */
    private View getInnerScrollView() {
        for (int i = 0; i < mViewPager.getChildCount(); i++) {
            View page = mViewPager.getChildAt(i);
            // The current page is the one whose left edge lies within half a page of the pager's
            // scroll, e.g. pages 1080 wide, left 1080, scrollX 1000: 80 < 540.
            if (Math.abs(page.getLeft() - mViewPager.getScrollX()) < page.getWidth() / 2) {
                return page.findViewById(R.id.id_stickynavlayout_innerscrollview);
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isSticky()) {
            return super.onInterceptTouchEvent(ev);
        }
        float y = ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = y;
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = y - mLastY;
                if (Math.abs(dy) > mTouchSlop) {
                    boolean hidden = getScrollY() >= getTopHeight();
                    View inner = getInnerScrollView();
                    boolean innerAtTop = inner == null || !inner.canScrollVertically(-1);
                    // The layout takes the gesture while any of the header shows, in either
                    // direction, or on a downward pull once the page's list is at its top. A page
                    // without that list counts as being at its top.
                    if (!hidden || (innerAtTop && dy > 0)) {
                        mDragging = true;
                        // Resetting here makes the first step in onTouchEvent start from this
                        // point, so the slop distance is not applied as a jump.
                        mLastY = y;
                        return true;
                    }
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isSticky()) {
            return super.onTouchEvent(event);
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                mLastY = y;
                // Returning true on down keeps the rest of the gesture coming here when no child
                // took it.
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = y - mLastY;
                if (!mDragging && Math.abs(dy) > mTouchSlop) {
                    mDragging = true;
                }
                if (mDragging) {
                    // A finger moving up gives a negative dy and raises scrollY. scrollTo below
                    // keeps the result between 0 and the header height.
                    scrollBy(0, (int) -dy);
                    mLastY = y;
                    // With the header gone and the finger still going up, the page's list takes
                    // over: a fresh down event starts its own drag from here.
                    if (getScrollY() >= getTopHeight() && dy < 0) {
                        mDragging = false;
                        // The same event is turned into a down. The intercept step resets its
                        // state and passes the event to the children, so the list becomes the
                        // touch target.
                        event.setAction(MotionEvent.ACTION_DOWN);
                        dispatchTouchEvent(event);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                int velocityY = (int) mVelocityTracker.getYVelocity();
                // A fling needs a drag and a speed above the system minimum. A plain tap never
                // flings.
                if (mDragging && Math.abs(velocityY) > mMinimumVelocity) {
                    // The velocity is negated because a downward finger must lower scrollY. The
                    // fling is bounded to 0..header height.
                    mScroller.fling(0, getScrollY(), 0, -velocityY, 0, 0, 0, getTopHeight());
                    postInvalidateOnAnimation();
                }
                endDrag();
                break;
            case MotionEvent.ACTION_CANCEL:
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                endDrag();
                break;
            default:
                break;
        }
        return true;
    }

    private void endDrag() {
        mDragging = false;
        if (mVelocityTracker != null) {
            // The tracker is released after every gesture and obtained again on the next touch.
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        if (isSticky()) {
            // All scrolling passes through this clamp, e.g. with a 400px header, 500 becomes 400
            // and -20 becomes 0.
            y = Math.max(0, Math.min(y, getTopHeight()));
        }
        if (y != getScrollY()) {
            super.scrollTo(x, y);
        }
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(0, mScroller.getCurrY());
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollViewListener != null) {
            // Fires for drags, flings and any other scroll change alike.
            scrollViewListener.onScrollChanged(l, t, oldl, oldt);
        }
    }
}
