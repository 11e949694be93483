/*
 * Shows a full-screen popup over CarMatcherGridActivity that lists PropertyItems through
 * GoodsSortItemAdapter. The adapter receives the popup itself and the is_multi_check flag.
 * Touching outside, or on the root layout, closes it.
 */
package com.jalvano.chebaoapp.dialog;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.goods.CarMatcherGridActivity;
import com.jalvano.chebaoapp.adapter.GoodsSortItemAdapter;
import com.jalvano.chebaoapp.model.PropertyItems;

import java.util.List;

public class GoodsSortPopUpWindow extends PopupWindow {

    private CarMatcherGridActivity activity;
    private LayoutInflater mLayoutInflater;
    private View contentView;
    private List<PropertyItems> list;
    private ListView listView;
    private GoodsSortItemAdapter mAdapter ;
    private int is_multi_check;
    private LinearLayout ll_pop_layout;

    public GoodsSortPopUpWindow(CarMatcherGridActivity activity, List<PropertyItems> list,int is_multi_check) {
        this.activity = activity;
        this.list = list;
        this.is_multi_check = is_multi_check;
        mLayoutInflater = LayoutInflater.from(activity);
        initView();
    }

    private void initView() {
        contentView = mLayoutInflater.inflate(R.layout.popup_window_goods_filter,null);
        setContentView(contentView);
        listView = (ListView) contentView.findViewById(R.id.listview);
        ll_pop_layout = (LinearLayout)contentView.findViewById(R.id.ll_pop_layout);
        // The adapter is given this popup so it can act on it, along with whether several items
        // may be checked at once.
        mAdapter = new GoodsSortItemAdapter(activity,list,this,is_multi_check);
        listView.setAdapter(mAdapter);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        // Being focusable and touchable outside lets the popup take key events and close when
        // touched outside.
        setFocusable(true);

        setOutsideTouchable(true);

        update();

        // 实例化一个ColorDrawable颜色为半透明

        ColorDrawable dw = new ColorDrawable();
        // A background drawable is set so the outside-touch dismissal works, and it also darkens
        // the screen behind the list.
        dw.setColor(activity.getResources().getColor(R.color.alpha80_black));

        // 设置弹出窗体的背景

        setBackgroundDrawable(dw);

        // Touching the root area around the list closes the popup.
        ll_pop_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
