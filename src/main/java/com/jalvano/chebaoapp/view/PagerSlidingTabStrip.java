/*
 * Builds one TextView tab per page of the pager's adapter inside a horizontal LinearLayout and
 * listens to the pager. Scroll callbacks store the page position and fraction, centre the strip on
 * that point, and redraw. onDraw then slides a coloured indicator between adjacent tabs from the
 * stored values, over a thin grey line. Page selection recolours the titles. setViewPager must be
 * called before anything else, because notifyDataSetChanged reads the pager's adapter.
 */
package com.jalvano.chebaoapp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs for a ViewPager, titled by the adapter's page titles. The tabs share the width;
 * the current tab's title is highlighted and a line under the tabs follows the pager as it
 * scrolls. Tapping a tab shows its page.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    private static final int SELECTED_COLOR = Color.parseColor("#3397e7");
    private static final int NORMAL_COLOR = Color.parseColor("#4a4a4a");
    private static final int UNDERLINE_COLOR = Color.parseColor("#d9d9d9");

    /**
     * Child i is the tab of page i; onDraw and the scroll callback both rely on this index match.
     */
    private final LinearLayout tabsContainer;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int indicatorHeight;
    private final int underlineHeight;
    private final int tabPadding;
    private ViewPager pager;
    /**
     * These two values are the last position and fraction reported by the pager, and they are read
     * only by onDraw to place the indicator.
     */
    private int currentPosition;
    private float currentPositionOffset;

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            currentPosition = position;
            currentPositionOffset = positionOffset;
            View tab = tabsContainer.getChildAt(position);
            if (tab != null) {
                // The tab's left edge plus the scrolled fraction of its width, minus half the
                // strip, plus half the tab, centres that point. For example, left 300, width 200,
                // offset 0.5 and a strip width of 400 give 300 + 100 − 200 + 100 = 300.
                smoothScrollTo(tab.getLeft() + (int) (positionOffset * tab.getWidth()) - getWidth() / 2
                        + tab.getWidth() / 2, 0);
            }
            invalidate();
        }

        @Override
        public void onPageSelected(int position) {
            // Selection only changes text colours; the indicator keeps following onPageScrolled.
            updateTabStyles(position);
        }
    };

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Filling the viewport stretches the container to the strip's width, so the weighted tabs
        // split the whole strip.
        setFillViewport(true);
        // A ViewGroup skips onDraw unless this flag is cleared, and without onDraw no indicator or
        // underline would appear.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabsContainer);
        indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                getResources().getDisplayMetrics());
        // At density 3 the indicator is 6 px high, the underline is max(1, 6 / 4) = 1 px, and the
        // tab padding is 30 px.
        underlineHeight = Math.max(1, indicatorHeight / 4);
        tabPadding = indicatorHeight * 5;
    }

    /**
     * Follows the given pager, whose adapter must already be set, and builds the tabs from it.
     */
    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // Removing the listener first keeps it from being registered twice when the same pager is
        // passed again.
        pager.removeOnPageChangeListener(pageListener);
        pager.addOnPageChangeListener(pageListener);
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the tabs from the adapter's current count and page titles.
     */
    public void notifyDataSetChanged() {
        // All tabs are recreated, so any earlier tab views and their click listeners are
        // discarded.
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // The click listener needs a final copy of the loop index to know which page to open.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setSingleLine();
            tab.setPadding(0, tabPadding, 0, tabPadding);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            // A width of 0 with weight 1 gives every tab an equal share, e.g. four tabs on 1080 px
            // get 270 px each.
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // The indicator restarts at the pager's current page with no offset until the next scroll
        // callback arrives.
        currentPosition = pager.getCurrentItem();
        currentPositionOffset = 0;
        updateTabStyles(currentPosition);
    }

    /**
     * Highlights the title of the tab at the given position and dims the others.
     */
    public void updateTabStyles(int selectedPosition) {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            ((TextView) tabsContainer.getChildAt(i)).setTextColor(
                    i == selectedPosition ? SELECTED_COLOR : NORMAL_COLOR);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        paint.setColor(UNDERLINE_COLOR);
        // The grey line spans the full container width, and the indicator is drawn over it
        // afterwards.
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, paint);
        View currentTab = tabsContainer.getChildAt(currentPosition);
        // With no tab at the stored position, for example an empty adapter, only the underline is
        // drawn.
        if (currentTab == null) {
            return;
        }
        float left = currentTab.getLeft();
        float right = currentTab.getRight();
        View nextTab = tabsContainer.getChildAt(currentPosition + 1);
        // Interpolates toward the next tab. With the current tab at 0–200, the next at 200–400 and
        // an offset of 0.25, the indicator spans 50–250.
        if (currentPositionOffset > 0 && nextTab != null) {
            left += (nextTab.getLeft() - left) * currentPositionOffset;
            right += (nextTab.getRight() - right) * currentPositionOffset;
        }
        paint.setColor(SELECTED_COLOR);
        canvas.drawRect(left, height - indicatorHeight, right, height, paint);
    }
}
