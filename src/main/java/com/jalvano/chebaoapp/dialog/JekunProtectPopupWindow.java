/*
 * Shows a bottom wheel picker over a list of SkuItem entries and reports the chosen item's name
 * and id when the user confirms. The constructor builds the view, selects the first item and wires
 * the wheel, so the list must not be empty. The fields strDate and sku_item_id hold the current
 * selection. Both wheel listeners update those fields and call setTextviewSize, which enlarges the
 * centred row's text and shrinks the others. onClick passes the two fields to the
 * OnDateClickListener set through setDateListener, then closes the popup.
 */
package com.jalvano.chebaoapp.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.model.SkuItem;
import com.jalvano.chebaoapp.widget.AbstractWheelTextAdapter;
import com.jalvano.chebaoapp.widget.OnWheelChangedListener;
import com.jalvano.chebaoapp.widget.OnWheelScrollListener;
import com.jalvano.chebaoapp.widget.WheelView;

import java.util.ArrayList;
import java.util.List;

public class JekunProtectPopupWindow extends PopupWindow implements View.OnClickListener {
    private Context context;
    private DateAdapter mDateAdapter;
    private OnDateClickListener onDateClickListener;
    /**
     * Text sizes for the centred row (maxsize) and every other row (minsize); both are also handed
     * to DateAdapter.
     */
    private int maxsize = 24;
    private int minsize = 16;
    /**
     * strDate and sku_item_id start empty and are overwritten in the constructor, so they always
     * match the wheel's current row before the user can confirm.
     */
    private String strDate = "";
    private String sku_item_id = "";
    /**
     * 界面组件
     */
    private WheelView mWheelView;
    private TextView tv_cancel, tv_sure;
    private List<SkuItem> mSkuItemList;
    /**
     * 弹出窗体根View
     */
    private View rootView;

    public JekunProtectPopupWindow(Context context, final List<SkuItem> mSkuItemList) {
        // 设置窗体宽、高
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        setBackgroundDrawable(new BitmapDrawable());
        // 触摸弹窗屏幕外区域是否关闭弹窗
        setOutsideTouchable(false);
        // 获取焦点
        setFocusable(true);
        // 设置动画
        setAnimationStyle(R.style.timepopwindow_anim_style);

        this.context = context;
        this.mSkuItemList = mSkuItemList;

        rootView = LayoutInflater.from(context).inflate(
                R.layout.pw_jekun_protection_limit, null);
        mWheelView = (WheelView) rootView.findViewById(R.id.wheelview);
        tv_cancel = (TextView) rootView.findViewById(R.id.tv_cancel);
        tv_sure = (TextView) rootView.findViewById(R.id.tv_sure);
        tv_cancel.setOnClickListener(this);
        tv_sure.setOnClickListener(this);
        // Back on ACTION_DOWN closes the popup while the wheel has focus; returning false leaves
        // the key event unconsumed, so other handlers still receive it.
        mWheelView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dismiss();
                    }
                }
                return false;
            }
        });

        // 默认选中第一项
        sku_item_id = mSkuItemList.get(0).sku_item_id;
        // mSkuItemList must hold at least one item, because get(0) throws
        // IndexOutOfBoundsException on an empty list; this default matches setCurrentItem(0)
        // below.
        strDate = mSkuItemList.get(0).sku_item_name;

        mDateAdapter = new DateAdapter(context, mSkuItemList, 0, maxsize, minsize);
        mWheelView.setVisibleItems(5);
        mWheelView.setViewAdapter(mDateAdapter);
        mWheelView.setCurrentItem(0);

        setContentView(rootView);

        // The changing and scroll-finished listeners run the same update, so the selection and
        // text sizes follow the wheel while it moves and again once it settles.
        mWheelView.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                SkuItem skuItem = (SkuItem) mDateAdapter.getItem(wheel.getCurrentItem());
                strDate = skuItem.sku_item_name;
                sku_item_id = skuItem.sku_item_id;
                setTextviewSize(strDate, mDateAdapter);
            }

        });
        mWheelView.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                SkuItem skuItem = (SkuItem) mDateAdapter.getItem(wheel.getCurrentItem());
                strDate = skuItem.sku_item_name;
                sku_item_id = skuItem.sku_item_id;
                setTextviewSize(strDate, mDateAdapter);
            }
        });
    }

    /**
     * 设置字体大小
     */
    public void setTextviewSize(String curriteItemText, DateAdapter adapter) {
        // Sizes the rows by text, not by position: any row whose text equals the selected name
        // gets maxsize, so two items with the same name are both enlarged.
        ArrayList<View> arrayList = adapter.getTestViews();
        int size = arrayList.size();
        for (int i = 0; i < size; i++) {
            TextView textvew = (TextView) arrayList.get(i);

            if (curriteItemText.equals(textvew.getText().toString())) {
                textvew.setTextSize(maxsize);
            } else {
                textvew.setTextSize(minsize);
            }
        }
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // update() runs before the popup is shown so any changed window attributes apply to this
        // showing.
        update();
        super.showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            // On confirm, the listener is optional; the popup closes whether or not one was set.
            case R.id.tv_sure:
                if (onDateClickListener != null) {
                    onDateClickListener.onClick(strDate, sku_item_id);
                }
                dismiss();
                break;
        }
    }

    public void setDateListener(OnDateClickListener onDateClickListener) {
        this.onDateClickListener = onDateClickListener;
    }

    public interface OnDateClickListener {
        void onClick(String date, String sku_item_id);
    }

    /**
     * Builds each row from item_area_province with its text in tempValue; the wheel reads the row
     * count from getItemsCount and the row text from getItemText.
     */
    private class DateAdapter extends AbstractWheelTextAdapter {

        List<SkuItem> list;

        protected DateAdapter(Context context, List<SkuItem> list,
                              int currentItem, int maxsize, int minsize) {
            super(context, R.layout.item_area_province, 0,
                    currentItem, maxsize, minsize);

            this.list = list;
            setItemTextResource(R.id.tempValue);

        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            View view = super.getItem(index, cachedView, parent);

            return view;
        }

        @Override
        public int getItemsCount() {
            return list.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            SkuItem skuItem = list.get(index);
            // Concatenating "" turns a null name into the text "null" rather than passing null to
            // the row.
            return skuItem.sku_item_name + "";
        }


        @Override
        protected Object getItem(int index) {
            // Returns the SkuItem itself, which the wheel listeners cast back to read the name and
            // id.
            return list.get(index);
        }

    }

}
