/*
 * Shows SkuItem options as rows of single-select text buttons. setData stores a position-keyed
 * map, drops the previous views and rebuilds. initView inflates one item per entry, styles it from
 * its enabled and selected flags, measures it, and uses the widest width to work out how many
 * items fit across the screen less a margin; addItem then packs the items into horizontal rows in
 * order. Clicking an enabled, unselected item marks it selected in the map, notifyAllItemView
 * clears the flag on every other enabled item, and the position is passed to the OnSelectListener.
 */
package com.jalvano.chebaoapp.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.model.SkuItem;
import com.jalvano.chebaoapp.utils.DensityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SingleSelectCheckBoxs extends LinearLayout {

    /**
     * Options keyed by position; initView and the click handlers look entries up by index 0 to
     * size-1, so keys must run contiguously from 0.
     */
    @SuppressLint("UseSparseArrays") private Map<Integer, SkuItem> mData = new HashMap<>();
    /**
     * Position of the last clicked item; -1 until the first click.
     */
    private int mSelectPosition = -1;
    /**
     * Widest measured item width in pixels; reset by setData and used to decide how many items fit
     * in a row.
     */
    private int maxItemW = 0;
    private LayoutInflater mLayoutInflater;
    private LinearLayout mLlytRoot;
    private Context mContext;
    private List<View> mItemViews = new ArrayList<View>();
    /**
     * Items per row, computed in initView and at least 1 once data is present.
     */
    private int maxOneRowItemCount = -1;
    /**
     * Screen width in pixels, read from the default display in the two-argument constructor.
     */
    private int mSrcW;
    /**
     * Horizontal margin in dp, converted to pixels and subtracted from the screen width before
     * that width is divided among items.
     */
    private int margin = 26;
    private WindowManager wm;

    public SingleSelectCheckBoxs(Context context) {
        super(context);
    }

    /**
     * Sets up the inflater, window manager and screen width that setData and initView rely on.
     */
    public SingleSelectCheckBoxs(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        mSrcW = wm.getDefaultDisplay().getWidth();
    }

    private void initView() {
        // Inflates into this view every time; setData first removes what the previous data built.
        View view = mLayoutInflater.inflate(R.layout.view_single_select_chk, this);
        mLlytRoot = (LinearLayout) view.findViewById(R.id.single_select_root);
        // With no data, only the empty root is inflated, which also keeps the per-row division
        // below from running with maxItemW at 0.
        if (mData == null || mData.size() == 0)
            return;

        for (int i = 0; i < mData.size(); i++) {
            View item = mLayoutInflater.inflate(R.layout.item_single_select, null);
            TextView selectTxt = (TextView) item.findViewById(R.id.single_select_txt);
            selectTxt.setText(mData.get(i).sku_item_name);
            // The tag carries the item position, which the click handler and notifyAllItemView
            // read back.
            selectTxt.setTag(i);
            // Disabled items get the dashed border and grey text; enabled ones are blue with white
            // text when selected, otherwise light grey with dark text.
            if (mData.get(i).isEnable) {
                selectTxt.setEnabled(true);
                if (mData.get(i).isSelected) {
                    selectTxt.setBackgroundResource(R.drawable.shape_00acff_solid_4px);
                    selectTxt.setTextColor(getResources().getColor(R.color.white));
                } else {
                    selectTxt.setBackgroundResource(R.drawable.shape_f6f6f6_solid_4px);
                    selectTxt.setTextColor(getResources().getColor(R.color.color_4a4a4a));
                }
            } else {
                selectTxt.setEnabled(false);
                selectTxt.setBackgroundResource(R.drawable.shape_dashgap_border);
                selectTxt.setTextColor(getResources().getColor(R.color.color_9a9a9a));
            }
            selectTxt.setOnClickListener(new OnChkClickEvent());
            // Height is 38dp converted to pixels, while the margins are passed as raw pixels.
            RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(
                    LayoutParams.MATCH_PARENT, DensityUtil.dp2px(getContext(), 38f));
            lp.setMargins(0, 8, 30, 33);
            selectTxt.setLayoutParams(lp);
            mItemViews.add(item);
            // Each item is measured unattached with unspecified specs, so its natural width can be
            // compared against the widest so far.
            measureView(item);
            int measuredWidth = item.getMeasuredWidth();
            if (measuredWidth > maxItemW) {
                maxItemW = measuredWidth;
            }
        }
        // For example, a 1080 px screen with 26dp at 3x density (78 px) leaves 1002 px; a widest
        // item of 300 px gives 3 per row. An item wider than the available space yields 0, which
        // is clamped to 1.
        maxOneRowItemCount = (mSrcW- DensityUtil.dp2px(getContext(), margin)) / maxItemW;
        if (maxOneRowItemCount == 0)
            maxOneRowItemCount = 1;
        addItem();
    }

    private void addItem() {
        // Seven items at 3 per row give row = 2 full rows and left = 1 item for a final partial
        // row; two items give row = 0, so all of them go into a single row.
        int row = mItemViews.size() / maxOneRowItemCount;
        int left = mItemViews.size() % maxOneRowItemCount;
        int itemW = (mSrcW - DensityUtil.dp2px(getContext(), margin)) / maxOneRowItemCount;

        for (int i = 0; i < row; i++) {
            LinearLayout line = getNewRow();
            for (int j = 0; j < maxOneRowItemCount; j++) {
                // Items fill rows in order, so row i holds positions i * count through i * count +
                // count - 1.
                View vItem = mItemViews.get(i * maxOneRowItemCount + j);
                resetItemWidth(vItem, itemW);
                line.addView(vItem);
            }
            mLlytRoot.addView(line);
            mLlytRoot.setGravity(Gravity.LEFT);
        }

        if (left != 0 && row > 0) {
            LinearLayout line = getNewRow();
            for (int i = 0; i < left; i++) {
                View vItem = mItemViews.get(maxOneRowItemCount * row + i);
                resetItemWidth(vItem, itemW);
                line.addView(vItem);
            }

            mLlytRoot.addView(line);
            mLlytRoot.setGravity(Gravity.LEFT);
        } else if (row == 0) {
            LinearLayout line = getNewRow();
            for (int i = 0; i < mData.size(); i++) {
                View vItem = mItemViews.get(i);
                resetItemWidth(vItem, (mSrcW - DensityUtil.dp2px(getContext(), margin)) / mData.size());
                line.addView(vItem);
            }
            mLlytRoot.addView(line);
            mLlytRoot.setGravity(Gravity.LEFT);
        }
    }

    /**
     * Replaces the item root's layout params with wrap-content width and match-parent height
     * within its row.
     */
    private void resetItemWidth(View vItem, int itemW) {
        LinearLayout lltRootV = (LinearLayout) vItem.findViewById(R.id.item_single_select_root);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lltRootV.setLayoutParams(lp);
    }

    /**
     * Each row is a full-width horizontal LinearLayout with left gravity.
     */
    private LinearLayout getNewRow() {
        LinearLayout newRow = new LinearLayout(mContext);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        newRow.setOrientation(HORIZONTAL);
        newRow.setLayoutParams(lp);
        newRow.setGravity(Gravity.LEFT);
        return newRow;
    }

    /**
     * Keeps the caller's map, so click handling updates isSelected in it. Old views, the item list
     * and maxItemW are cleared before initView, because initView inflates into this view, appends
     * to mItemViews and only ever raises maxItemW.
     */
    public void setData(Map<Integer, SkuItem> data) {
        this.mData = data;
        removeAllViews();
        mItemViews.clear();
        maxItemW = 0;
        initView();
    }

    private class OnChkClickEvent implements OnClickListener {
        @Override
        public void onClick(View v) {
            TextView cb = (TextView) v;
            mSelectPosition = (Integer) cb.getTag();

            // Only an enabled item that is not already selected is restyled and becomes the single
            // selection. The listener is told the position on every click, so setOnSelectListener
            // must be called before the user can click.
            if (mData.get(mSelectPosition).isEnable) {
                if (!mData.get(mSelectPosition).isSelected) {
                    mData.get(mSelectPosition).isSelected = true;
                    cb.setBackgroundResource(R.drawable.shape_00acff_solid_4px);
                    cb.setTextColor(getResources().getColor(R.color.white));
                    notifyAllItemView();
                }
            }

            mOnSelectListener.onSelect(mSelectPosition);
        }
    }

    /**
     * Every item except mSelectPosition is reset: enabled ones lose their selected flag and return
     * to the unselected style, and disabled ones are given the disabled style again.
     */
    private void notifyAllItemView() {
        for (View view : mItemViews) {
            TextView selectTxt = (TextView) view.findViewById(R.id.single_select_txt);
            int position = (Integer) selectTxt.getTag();
            if ((Integer) selectTxt.getTag() != mSelectPosition) {

                if (selectTxt.isEnabled()) {
                    mData.get(position).isSelected = false;
                    selectTxt.setTextColor(getResources().getColor(R.color.color_4a4a4a));
                    selectTxt.setBackgroundResource(R.drawable.shape_f6f6f6_solid_4px);
                } else {
                    selectTxt.setEnabled(false);
                    selectTxt.setBackgroundResource(R.drawable.shape_dashgap_border);
                    selectTxt.setTextColor(getResources().getColor(R.color.color_9a9a9a));
                }

            }
        }
    }

    public OnSelectListener mOnSelectListener;

    public void setOnSelectListener(OnSelectListener listener) {
        mOnSelectListener = listener;
    }

    public interface OnSelectListener {
        void onSelect(int position);
    }

    /**
     * Measures with unspecified width and height so the view reports its natural size; a null view
     * is ignored.
     */
    public void measureView(View view) {
        if (view == null) {
            return;
        }
        // 以不限制的测量模式测量控件自身需要的宽高
        int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(width, height);
    }
}
