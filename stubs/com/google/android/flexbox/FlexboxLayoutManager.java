/* Stand-in for Flexbox's FlexboxLayoutManager (not served by Maven Central): a RecyclerView
 * LayoutManager laying all items in rows, left to right (or right to left for ROW_REVERSE),
 * starting a new row when the next item does not fit (with FlexWrap.WRAP); with
 * AlignItems.STRETCH items without a fixed height take their row's height. The rows scroll
 * vertically, and a wrap_content RecyclerView takes the height of all rows. */
package com.google.android.flexbox;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FlexboxLayoutManager extends RecyclerView.LayoutManager {

    private int flexDirection = FlexDirection.ROW;
    private int flexWrap = FlexWrap.WRAP;
    private int alignItems = AlignItems.STRETCH;
    /** How far the rows are scrolled up, and the height of all rows. */
    private int scrollOffset;
    private int contentHeight;

    public FlexboxLayoutManager(Context context) {
    }

    public void setFlexDirection(int flexDirection) {
        this.flexDirection = flexDirection;
        requestLayout();
    }

    public void setFlexWrap(int flexWrap) {
        this.flexWrap = flexWrap;
        requestLayout();
    }

    public void setAlignItems(int alignItems) {
        this.alignItems = alignItems;
        requestLayout();
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int lineSpace = getWidth() - getPaddingLeft() - getPaddingRight();
        List<View> line = new ArrayList<>();
        int lineWidth = 0;
        int top = getPaddingTop();
        for (int i = 0; i < state.getItemCount(); i++) {
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            int width = itemWidth(child);
            if (!line.isEmpty() && flexWrap == FlexWrap.WRAP && lineWidth + width > lineSpace) {
                top += layoutLine(line, top);
                line.clear();
                lineWidth = 0;
            }
            line.add(child);
            lineWidth += width;
        }
        top += layoutLine(line, top);
        contentHeight = top + getPaddingBottom();
        // Keeps the scroll position inside the content after items were removed.
        scrollOffset = Math.max(0, Math.min(scrollOffset, contentHeight - getHeight()));
        offsetChildrenVertical(-scrollOffset);
    }

    /** Places one row of items at top (before scrolling) and returns the row height. */
    private int layoutLine(List<View> line, int top) {
        int height = 0;
        for (View child : line) {
            height = Math.max(height, itemHeight(child));
        }
        // Only ROW_REVERSE is reversed here; COLUMN and COLUMN_REVERSE are laid out as rows,
        // unlike Flexbox, which stacks items in columns.
        boolean reverse = flexDirection == FlexDirection.ROW_REVERSE;
        int x = reverse ? getWidth() - getPaddingRight() : getPaddingLeft();
        for (View child : line) {
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Alignments other than STRETCH leave every item at its row's top in this stub,
            // whereas Flexbox would center items for CENTER.
            if (alignItems == AlignItems.STRETCH && lp.height < 0 && itemHeight(child) < height) {
                int decor = getTopDecorationHeight(child) + getBottomDecorationHeight(child);
                child.measure(View.MeasureSpec.makeMeasureSpec(child.getMeasuredWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(height - lp.topMargin - lp.bottomMargin - decor,
                                View.MeasureSpec.EXACTLY));
            }
            int width = itemWidth(child);
            int left = reverse ? x - width : x;
            layoutDecoratedWithMargins(child, left, top, left + width, top + itemHeight(child));
            x = reverse ? x - width : x + width;
        }
        return height;
    }

    /** Width of an item with its decorations and margins. */
    private int itemWidth(View child) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
        return getDecoratedMeasuredWidth(child) + lp.leftMargin + lp.rightMargin;
    }

    /** Height of an item with its decorations and margins. */
    private int itemHeight(View child) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
        return getDecoratedMeasuredHeight(child) + lp.topMargin + lp.bottomMargin;
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int target = Math.max(0, Math.min(scrollOffset + dy, contentHeight - getHeight()));
        int consumed = target - scrollOffset;
        scrollOffset = target;
        offsetChildrenVertical(-consumed);
        return consumed;
    }
}
