/*
 * Lays out children left to right and wraps them onto a new line when the width runs out, here
 * filled with text labels. initData appends one bordered TextView per string, and removeAddData
 * removes every child. onMeasure sizes the group by simulating the wrap against the offered width.
 * onLayout repeats the wrap against the actual width, storing each line's views and height in
 * allViews and lineHeightlist before placing them. Both passes cast each child's params to
 * MarginLayoutParams.
 */
package com.jalvano.chebaoapp.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签控件
 *
 */
public class LabelLayout extends ViewGroup {
    private static final String TAG = "LabelLayout";
    /**
     * Children of each line from the last onLayout pass, in order; cleared and rebuilt on every
     * pass.
     */
    private List<List<View>> allViews = new ArrayList<>();
    /**
     * Height of the line at the same index in allViews: its tallest child plus that child's
     * vertical margins.
     */
    private List<Integer> lineHeightlist = new ArrayList<>();
    private Context mContext;

    public LabelLayout(Context context) {
        super(context);
        mContext = context;
    }

    public LabelLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public LabelLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    /**
     * Appends without clearing, so call removeAddData first to replace the labels. Margins and
     * padding are in pixels, and the text size is in sp.
     */
    public void initData(ArrayList<String> list) {
        Drawable drawable = mContext.getResources().getDrawable(R.drawable.btn_bg_white_rim_blue);
        for (int i = 0; i < list.size(); i++) {
            MarginLayoutParams params = new MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.bottomMargin = 2;
            params.topMargin = 2;
            params.rightMargin = 20;
            params.leftMargin = 20;
            TextView tv = new TextView(getContext());
            tv.setBackground(drawable);
            tv.setTextSize(10f);
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(mContext.getResources().getColor(R.color.base_main));
            tv.setPadding(10, 10, 10, 10);
            tv.setLayoutParams(params);
            tv.setText(list.get(i));
            addView(tv);
        }
    }

    /**
     * Any exception from removeAllViews is ignored.
     */
    public void removeAddData(){
        try{
            removeAllViews();
        }catch (Exception e){

        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // A child starts a new line when its width plus margins would pass the inner width.
        // Example: with an inner width of 300 and children 120 wide including margins, the first
        // two fill 240, and the third, needing 360, starts line two.
        allViews.clear();
        lineHeightlist.clear();
        int width = getWidth();
        int lineWidth = 0;
        int lineHeight = 0;
        List<View> lineViews = new ArrayList<>();
        int cCount = getChildCount();
        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            if (childWidth + lineWidth + lp.rightMargin + lp.leftMargin > width - getPaddingRight() - getPaddingLeft()) {
                lineHeightlist.add(lineHeight);
                allViews.add(lineViews);
                lineWidth = 0;
                lineHeight = childHeight + lp.topMargin + lp.bottomMargin;
                lineViews = new ArrayList<View>();
            }
            lineWidth += childWidth + lp.leftMargin + lp.rightMargin;
            lineHeight = Math.max(lineHeight, childHeight + lp.topMargin + lp.bottomMargin);
            lineViews.add(child);
        }
        // The last line never meets the overflow test, so it is stored after the loop.
        lineHeightlist.add(lineHeight);
        allViews.add(lineViews);

        int left = getPaddingLeft();
        int top = getPaddingTop();
        int lineNum = allViews.size();
        for (int i = 0; i < lineNum; i++) {
            lineViews = allViews.get(i);
            lineHeight = lineHeightlist.get(i);
            for (int j = 0; j < lineViews.size(); j++) {
                View child = lineViews.get(j);
                // GONE children are skipped only when placing; the split above still counts their
                // measured width.
                if (child.getVisibility() == View.GONE) {
                    continue;
                }
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                int cl = left + lp.leftMargin;
                int ct = top + lp.topMargin;
                child.layout(cl, ct, cl + child.getMeasuredWidth(), ct + child.getMeasuredHeight());
                left += child.getMeasuredWidth() + lp.rightMargin + lp.leftMargin;
            }
            left = getPaddingLeft();
            top += lineHeight;
        }
    }

    /**
     * Keeps the parent's size in EXACTLY mode and uses content plus padding otherwise. Example
     * with no padding, widthSize 300, and children 120 wide and 40 tall including margins: two
     * children give lineWidth 240 and height 40, and the third overflows and raises height to 80,
     * so a wrap_content layout measures 240 by 80.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int width = 0;
        int height = 0;
        //记录每一行的宽度与高度
        int lineWidth = getPaddingLeft() + getPaddingRight();
        int lineHeight = getPaddingTop() + getPaddingBottom();
        int cCount = getChildCount();
        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);
            // 计算每一个子view的宽高
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            //子view占据的宽度
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            // Sizes include margins, so the overflow test compares each child's whole footprint
            // with the space left on the line.
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            //换行
            if (childWidth > widthSize - lineWidth) {
                width = Math.max(width, lineWidth);
                height += childHeight;
                lineHeight += childHeight;
                lineWidth = getPaddingLeft() + getPaddingRight() + childWidth;
            } else {
                //否则累加值lineWidth，同时记录lineHeight
                lineWidth += childWidth;
                lineHeight = Math.max(lineHeight, childHeight);
                height = lineHeight;
            }
        }
        // Width is the widest line, the last one included, minus the padding that lineWidth
        // started with.
        width = Math.max(width, lineWidth) - getPaddingLeft() - getPaddingRight();
        if (widthMode != MeasureSpec.EXACTLY) {
            widthSize = width + getPaddingLeft() + getPaddingRight();
        }
        if (heightMode != MeasureSpec.EXACTLY) {
            heightSize = height + getPaddingTop() + getPaddingBottom();
        }
        setMeasuredDimension(widthSize, heightSize);
    }

    /**
     * Gives children declared in XML MarginLayoutParams carrying their margins, which the casts in
     * onMeasure and onLayout require.
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }
}
