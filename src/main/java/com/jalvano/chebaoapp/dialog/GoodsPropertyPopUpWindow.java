/*
 * Full-screen popup for filtering goods by property, filled from the caller's list. The grid
 * adapter gets both list and recordList, and recordList is built from list by
 * BeanCloneUtil.cloneTo. Confirm writes recordList's contents back into list, asks the activity to
 * reload goods and refreshes the caller's adapter. Reset clears is_selected on both lists and
 * reloads goods only if something in list was selected. Tapping the dimmed area also dismisses.
 */
package com.jalvano.chebaoapp.dialog;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.goods.CarMatcherGridActivity;
import com.jalvano.chebaoapp.adapter.GoodsSortPropertyAdapter;
import com.jalvano.chebaoapp.adapter.PropertyPopupAdapter;
import com.jalvano.chebaoapp.model.PropertyItems;
import com.jalvano.chebaoapp.utils.BeanCloneUtil;
import com.jalvano.chebaoapp.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 筛选商品属性
 *
 */
public class GoodsPropertyPopUpWindow extends PopupWindow implements View.OnClickListener {
	/**
	 * 布局上下文环境
	 */
	private CarMatcherGridActivity activity;

	/**
	 * The caller's adapter, refreshed after confirm so its view reflects the rewritten list.
	 */
	private GoodsSortPropertyAdapter goodsSortPropertyAdapter;
	/**
	 * 布局填充器
	 */
	private LayoutInflater mLayoutInflater;
	/**
	 * popwindow的布局
	 */
	private View contentView;
	/**
	 * 列表
	 */
	private GridView gridView;
	/**
	 * 列表的容器
	 */
	private LinearLayout ll_pop_layout;
	/**
	 * 确认按钮
	 */
	private TextView tv_sure;
	/**
	 * 重置按钮
	 */
	private TextView tv_reset;
	/**
	 * 列表的数据源
	 */
	private List<PropertyItems> list;

	/**
	 * 是否支持多选
	 */
	private int is_multi_check;

	/**
	 * Starts empty, so it stays empty when list is null or empty. Confirm then clears list and
	 * adds nothing back.
	 */
	private List<PropertyItems> recordList = new ArrayList<>();

	private PropertyPopupAdapter mAdapter;

	/**
	 * GoodsPropertyPopUpWindow的构造方法
	 *
	 * @param activity
	 * 			上下文环境
	 * @param goodsSortPropertyAdapter
	 * 			列表的adapter
	 * @param list
	 * 			商品属性
	 * @param is_multi_check
	 * 			是否支持多选
	 */
	@SuppressLint("InflateParams")
	public GoodsPropertyPopUpWindow(CarMatcherGridActivity activity,
									GoodsSortPropertyAdapter goodsSortPropertyAdapter,
									List<PropertyItems> list,
									int is_multi_check) {
		this.activity = activity;
		this.goodsSortPropertyAdapter = goodsSortPropertyAdapter;
		this.list = list;
		this.is_multi_check = is_multi_check;

		mLayoutInflater = LayoutInflater.from(activity);

		init();
	}

	@SuppressLint("InflateParams")
	private void init() {
		contentView = mLayoutInflater.inflate(R.layout.popup_window_goods_property, null);
		setContentView(contentView);

		gridView = (GridView) contentView.findViewById(R.id.gridView);
		ll_pop_layout = (LinearLayout) contentView.findViewById(R.id.ll_pop_layout);
		tv_sure = (TextView) contentView.findViewById(R.id.tv_sure);
		tv_reset = (TextView) contentView.findViewById(R.id.tv_reset);

		tv_sure.setOnClickListener(this);
		tv_reset.setOnClickListener(this);

		// With a null or empty list no adapter is made, so mAdapter stays null.
		if (list != null && list.size() > 0) {
			ViewGroup.LayoutParams linearParams = gridView.getLayoutParams(); //取控件gridView当前的布局参数
			// With more than 12 options the grid is capped at 300dp. Otherwise it keeps its layout
			// height.
			if (list.size() > 12) {// 列表高度控制在300dp
				linearParams.height = DensityUtil.dp2px(activity, 300);// 控件的高强制设成300dp
				gridView.setLayoutParams(linearParams); // 使设置好的布局参数应用到控件gridView
			}

			recordList = BeanCloneUtil.cloneTo(list);
			mAdapter = new PropertyPopupAdapter(activity, list, recordList, is_multi_check);

			gridView.setAdapter(mAdapter);
		}

		setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
		// A focusable, outside-touchable popup with a background set takes key and touch input
		// while shown.
		setFocusable(true);
		setOutsideTouchable(true);
		update();
		ColorDrawable dw = new ColorDrawable();
		// The semi-transparent black background fills the whole screen, because the popup is
		// MATCH_PARENT in both directions.
		dw.setColor(activity.getResources().getColor(R.color.alpha80_black));
		setBackgroundDrawable(dw);

		ll_pop_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_reset:
			// ifSelect records whether any item in list was actually selected, so clearing an
			// already-empty filter skips the goods reload.
			boolean ifSelect = false;
			if (list != null && list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).is_selected == 1) {
						ifSelect = true;
					}
					list.get(i).is_selected = 0;
				}

				if (ifSelect) {
					activity.updateGoodsList();
				}
			}

			if (recordList != null && recordList.size() > 0) {
				for (int i = 0; i < recordList.size(); i++) {
					recordList.get(i).is_selected = 0;
				}
			}
			// mAdapter is null when the list was null or empty at construction.
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
			dismiss();
			break;
		case R.id.tv_sure:
			// Clearing and refilling keeps the same list object, so the caller, who passed that
			// list in, sees the new selections.
			list.clear();
			list.addAll(recordList);
			// The goods are reloaded before the caller's adapter is notified and the popup is
			// dismissed.
			activity.updateGoodsList();
			goodsSortPropertyAdapter.notifyDataSetChanged();
			dismiss();
			break;
		}
	}
}
