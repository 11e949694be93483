/*
 * Draws a picker from adapter-made rows held in a private, detached LinearLayout, painted shifted
 * by scrollingOffset, with two lines framing the middle row. Touch moves and Scroller steps (a
 * fling, then a short ease back) all go through doScroll, which turns the offset into changes of
 * currentItem. computeScroll drives the animation and calls justify when it stops. Scrolling
 * listeners hear of the start once per gesture, and of the end only when justify finds the offset
 * at zero. The row height is measured once and reset when the adapter changes.
 */
package com.jalvano.chebaoapp.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of rows made by a {@link WheelViewAdapter}; the middle row is the current
 * item. It is dragged or flung and always comes to rest on a row. Changing listeners hear of
 * every change of the current item, scrolling listeners of the start and end of each scroll.
 */
public class WheelView extends View {

    private WheelViewAdapter viewAdapter;
    private int currentItem;
    private int visibleItems = 5;
    /** How far, in pixels, the rows are moved down from resting on the current item. */
    private int scrollingOffset;
    /**
     * Height of every row, taken from the current row's first measurement; 0 until then, and while
     * it is 0 touches are passed on and nothing is drawn.
     */
    private int itemHeight;
    /**
     * Set from the first move or fling of a gesture until justify finds the offset at zero, so the
     * start and finish callbacks each fire once per scroll.
     */
    private boolean isScrollingPerformed;

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

    /** Holds the rows being drawn; it is never attached to the window. */
    private final LinearLayout itemsLayout;
    /** Rows already made, by index; empty rows past the ends use their out-of-range index. */
    private final SparseArray<View> itemViews = new SparseArray<View>();
    private final Paint linePaint = new Paint();
    private final Scroller scroller;
    private final int minimumVelocity;
    private VelocityTracker velocityTracker;
    private float lastTouchY;
    /**
     * Scroller position already applied; a fling and a justify ease both start their Scroller at
     * 0, so this is reset to 0 before each.
     */
    private int lastScrollY;

    /**
     * When the data changes, pulls the current item back inside the new count (to the last item,
     * or 0 when empty) and drops cached rows so they are rebuilt with the new data.
     */
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            int count = viewAdapter != null ? viewAdapter.getItemsCount() : 0;
            if (currentItem >= count) {
                changeCurrentItem(Math.max(0, count - 1));
            }
            itemViews.clear();
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        linePaint.setColor(Color.parseColor("#d9d9d9"));
        scroller = new Scroller(context);
        minimumVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
    }

    /**
     * The number of rows shown at once.
     */
    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
        invalidate();
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        if (this.viewAdapter != null) {
            this.viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        this.viewAdapter = viewAdapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        // Cached rows belong to the old adapter, and clearing the height makes the next build
        // remeasure it from the new adapter's current row.
        itemViews.clear();
        itemHeight = 0;
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Makes the row at the index current, telling the changing listeners. An index outside the
     * adapter is ignored.
     */
    public void setCurrentItem(int index) {
        if (viewAdapter == null || index < 0 || index >= viewAdapter.getItemsCount()) {
            return;
        }
        // A running fling or ease is dropped so computeScroll cannot move the wheel off the new
        // item.
        scroller.forceFinished(true);
        scrollingOffset = 0;
        changeCurrentItem(index);
        invalidate();
    }

    private void changeCurrentItem(int index) {
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, index);
            }
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    /**
     * Fills the row holder with the rows around the current item, each one row high.
     */
    private void buildItems(int width) {
        itemsLayout.removeAllViews();
        if (viewAdapter == null) {
            return;
        }
        // One row beyond each visible edge is built so partly shown rows fill the gaps while the
        // offset shifts them; e.g. 5 visible items give half 3 and seven rows, current-3 to
        // current+3.
        int half = visibleItems / 2 + 1;
        for (int i = currentItem - half; i <= currentItem + half; i++) {
            View cached = itemViews.get(i);
            // Indexes outside the adapter get empty rows, so the first and last items can still
            // sit in the middle.
            View view = i >= 0 && i < viewAdapter.getItemsCount()
                    ? viewAdapter.getItem(i, cached, itemsLayout)
                    : viewAdapter.getEmptyItem(cached, itemsLayout);
            itemViews.put(i, view);
            // The adapter may return a view that still has a parent; adding it again would throw
            // IllegalStateException.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            // Only the current row sets the height, measured at full width with no height limit;
            // every row is then forced to that height, or wraps its content while it is still 0.
            if (itemHeight == 0 && i == currentItem) {
                view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                itemHeight = view.getMeasuredHeight();
            }
            itemsLayout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    itemHeight > 0 ? itemHeight : LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        // The holder is never attached, so it must be measured and laid out by hand before it can
        // be drawn.
        itemsLayout.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        itemsLayout.layout(0, 0, width, itemsLayout.getMeasuredHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        buildItems(width);
        // Visible rows times row height, e.g. 5 x 50 = 250 px; before a height is known, the max
        // keeps the request above 0.
        int height = resolveSize(Math.max(itemHeight, 1) * visibleItems, heightMeasureSpec);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Rows are rebuilt on every draw because scrolling can change the current item between
        // frames.
        buildItems(getWidth());
        if (itemHeight == 0) {
            return;
        }
        int half = visibleItems / 2 + 1;
        int middleTop = (getHeight() - itemHeight) / 2;
        canvas.save();
        canvas.clipRect(0, 0, getWidth(), getHeight());
        // Puts the current row, at position half in the holder, on middleTop: e.g. a 250 px view
        // with 50 px rows and half 3 gives middleTop 100 and a shift of -50, so that row starts at
        // 100 before the offset is added.
        canvas.translate(0, middleTop - half * itemHeight + scrollingOffset);
        itemsLayout.draw(canvas);
        canvas.restore();
        canvas.drawLine(0, middleTop, getWidth(), middleTop, linePaint);
        canvas.drawLine(0, middleTop + itemHeight, getWidth(), middleTop + itemHeight, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (viewAdapter == null || itemHeight == 0) {
            return super.onTouchEvent(event);
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                lastTouchY = event.getY();
                // Keeps a scrolling parent from taking the drag away from the wheel.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                startScrolling();
                doScroll((int) (event.getY() - lastTouchY));
                lastTouchY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Velocity is in pixels per second and positive when the finger moves down, which
                // also moves the rows down.
                velocityTracker.computeCurrentVelocity(1000);
                int velocity = (int) velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                lastScrollY = 0;
                if (Math.abs(velocity) > minimumVelocity) {
                    startScrolling();
                    // The fling starts at 0 with bounds wide enough not to stop it; only the
                    // differences between its positions reach doScroll.
                    scroller.fling(0, 0, 0, velocity, 0, 0, -1000000, 1000000);
                    invalidate();
                } else {
                    // A slow release goes straight to easing back; after a tap with no move, the
                    // offset is 0 and no scroll has started, so this does nothing.
                    justify();
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void startScrolling() {
        if (!isScrollingPerformed) {
            isScrollingPerformed = true;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingStarted(this);
            }
        }
    }

    /**
     * Moves the rows down by delta pixels, changing the current item each time a row passes the
     * middle, and stops at the first and last item. Returns true when it hit an end.
     */
    private boolean doScroll(int delta) {
        int count = viewAdapter.getItemsCount();
        scrollingOffset += delta;
        int newItem = currentItem;
        // Passing half a row changes the item: e.g. with 50 px rows, item 4 and offset 30 become
        // item 3 and offset -20.
        while (scrollingOffset > itemHeight / 2 && newItem > 0) {
            newItem--;
            scrollingOffset -= itemHeight;
        }
        while (scrollingOffset < -itemHeight / 2 && newItem < count - 1) {
            newItem++;
            scrollingOffset += itemHeight;
        }
        boolean atEnd = false;
        // At the first or last item the rows cannot move further out, so the offset is zeroed
        // instead.
        if ((newItem == 0 && scrollingOffset > 0) || (newItem == count - 1 && scrollingOffset < 0)) {
            scrollingOffset = 0;
            atEnd = true;
        }
        changeCurrentItem(newItem);
        invalidate();
        return atEnd;
    }

    @Override
    public void computeScroll() {
        if (!scroller.computeScrollOffset()) {
            return;
        }
        int y = scroller.getCurrY();
        if (doScroll(y - lastScrollY)) {
            scroller.forceFinished(true);
        }
        lastScrollY = y;
        // When the Scroller stops, justify runs; after its ease back this point is reached again
        // with offset 0, which ends the scroll.
        if (scroller.isFinished()) {
            justify();
        } else {
            postInvalidateOnAnimation();
        }
    }

    /**
     * Eases the rows back onto the current item, then ends the scroll.
     */
    private void justify() {
        if (scrollingOffset != 0) {
            lastScrollY = 0;
            // Moves by -scrollingOffset over 200 ms through computeScroll; the offset stays within
            // about half a row, so the ease never changes the item.
            scroller.startScroll(0, 0, 0, -scrollingOffset, 200);
            invalidate();
            return;
        }
        if (isScrollingPerformed) {
            isScrollingPerformed = false;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingFinished(this);
            }
        }
    }
}
