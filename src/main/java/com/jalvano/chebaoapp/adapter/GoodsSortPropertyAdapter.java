/*
 * Adapter for a row of filter cells. Each cell shows a property's name, or the names of its
 * selected options joined by commas. Tapping a cell opens a dropdown under it: a
 * GoodsSortPopUpWindow for type "SORT" or a GoodsPropertyPopUpWindow for "PROPERTY". The number of
 * cells shown depends on is_car_matcher and is_show_more. Each cell's width is fixed when its
 * holder is created, by splitting the screen width (minus 40dp and the measured widths of ll_car
 * and ll_filter) among those cells. setIsShowMore therefore has to be called before holders are
 * created for the widths to match the count.
 */
package com.jalvano.chebaoapp.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.goods.CarMatcherGridActivity;
import com.jalvano.chebaoapp.dialog.GoodsPropertyPopUpWindow;
import com.jalvano.chebaoapp.dialog.GoodsSortPopUpWindow;
import com.jalvano.chebaoapp.model.PropertyItems;
import com.jalvano.chebaoapp.utils.DensityUtil;
import com.jalvano.chebaoapp.utils.ScreenUtils;

import java.util.List;

public class GoodsSortPropertyAdapter extends
		RecyclerView.Adapter<GoodsSortPropertyAdapter.MyViewHolder> {

	/**
	 * 1 reserves room for ll_filter and shows one cell fewer; 0 leaves it out of the width sum.
	 */
	private int is_show_more = 0;

	private CarMatcherGridActivity activity;
	private List<PropertyItems> list;
	private int is_car_matcher;
	private LinearLayout ll_car;
	private LinearLayout ll_filter;

	public GoodsSortPropertyAdapter(CarMatcherGridActivity activity,
			List<PropertyItems> list, int is_car_matcher, LinearLayout ll_car,
			LinearLayout ll_filter) {
		super();
		this.activity = activity;
		this.list = list;
		this.is_car_matcher = is_car_matcher;
		this.ll_car = ll_car;
		this.ll_filter = ll_filter;
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View inflate = LayoutInflater.from(activity).inflate(
				R.layout.adapter_goods_sort, parent, false);
		MyViewHolder holder = new MyViewHolder(inflate);
		return holder;
	}

	@Override
	public void onBindViewHolder(final MyViewHolder holder, final int position) {
		// An option contributes alias_name when it is non-empty and name otherwise. For example,
		// selected "A" (alias "") and "B" (alias "Bx") give "A,Bx". If nothing is selected, the
		// cell shows the property name. alias_name must not be null, because equals is called on
		// it.
		String name = "";
		for (int i = 0; i < list.get(position).items.size(); i++) {
			if (list.get(position).items.get(i).is_selected == 1) {
				if (list.get(position).items.get(i).alias_name.equals("")) {
					name += list.get(position).items.get(i).name + ",";
				} else {
					name += list.get(position).items.get(i).alias_name + ",";
				}
			}
		}
		if (name.equals("")) {
			holder.tv_property_name.setText(list.get(position).name);
		} else {
			name = name.substring(0, name.length() - 1);
			holder.tv_property_name.setText(name);

		}

		holder.ll_item.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The arrow turns black when the cell is tapped; each popup's dismiss listener
				// sets it back to grey.
				holder.iv_down_icon
						.setImageResource(R.drawable.black_down_icon);
				if (list.get(position).items != null
						&& list.get(position).items.size() > 0) {
					if (list.get(position).type.equals("SORT")) {
						GoodsSortPopUpWindow popUpWindow = new GoodsSortPopUpWindow(
								activity, list.get(position).items,
								list.get(position).is_multi_check);
						// 一般第一个参数传递Button对象，
						popUpWindow.showAsDropDown(v, 0, 2);
						popUpWindow
								.setOnDismissListener(new PopupWindow.OnDismissListener() {

									@Override
									public void onDismiss() {
										holder.iv_down_icon
												.setImageResource(R.drawable.gray_down_icon);
									}
								});
					} else if (list.get(position).type.equals("PROPERTY")) {
						// Unlike the sort popup, the property popup is also given this adapter.
						GoodsPropertyPopUpWindow popUpWindow = new GoodsPropertyPopUpWindow(
								activity, GoodsSortPropertyAdapter.this,
								list.get(position).items,
								list.get(position).is_multi_check);
						// 一般第一个参数传递Button对象，
						popUpWindow.showAsDropDown(v, 0, 2);
						popUpWindow
								.setOnDismissListener(new PopupWindow.OnDismissListener() {

									@Override
									public void onDismiss() {
										holder.iv_down_icon
												.setImageResource(R.drawable.gray_down_icon);
									}
								});
					}
				}
			}
		});

	}

	@Override
	public int getItemCount() {

		// Caps on the cell count: with the car matcher, show-more gives 2 and otherwise 3; without
		// it, show-more gives 3 and otherwise 4. For example, six properties with is_car_matcher 1
		// and is_show_more 0 give 3 cells.
		if (list != null && list.size() > 0) {
			if (is_car_matcher == 1) {
				if (is_show_more == 1) {
					if (list.size() > 2) {
						return 2;
					}
					return list.size();
				} else {
					if (list.size() > 3) {
						return 3;
					}
					return list.size();
				}
			} else {
				if (is_show_more == 1) {
					if (list.size() > 3) {
						return 3;
					}
					return list.size();
				} else {
					if (list.size() > 4) {
						return 4;
					}
					return list.size();
				}
			}
		}
		// Reached when the list is empty, returning 0.
		return list.size();
	}

	public class MyViewHolder extends RecyclerView.ViewHolder {

		LinearLayout ll_item;
		TextView tv_property_name;
		ImageView iv_down_icon;

		public MyViewHolder(View itemView) {
			super(itemView);
			ll_item = (LinearLayout) itemView.findViewById(R.id.ll_item);
			tv_property_name = (TextView) itemView
					.findViewById(R.id.tv_property_name);
			iv_down_icon = (ImageView) itemView.findViewById(R.id.iv_down_icon);

			// The usable width is the screen width minus 40dp of margin.
			int screenWidth = ScreenUtils.getScreenWidth(activity);
			int i = DensityUtil.dp2px(activity, 40.0F);
			int width = screenWidth - i;

			// UNSPECIFIED specs let ll_car and ll_filter report their natural width even though
			// they may not have been laid out yet.
			int w = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			int h = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			ll_car.measure(w, h);
			ll_filter.measure(w, h);
			int carWidth = ll_car.getMeasuredWidth();
			int filterWidth = ll_filter.getMeasuredWidth();

			// 按可见条目数平分剩余宽度
			int avg;
			if (is_car_matcher == 1) {
				if (is_show_more == 1) {
					avg = (width - carWidth - filterWidth) / 2;
				} else {
					avg = (width - carWidth) / 3;
				}
			} else {
				if (is_show_more == 1) {
					avg = (width - filterWidth) / 3;
				} else {
					avg = width / 4;
				}
			}

			// A cell gets the computed width only while there is at least one item to show;
			// otherwise its layout width is left as inflated.
			if (getItemCount() > 0) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(avg, LinearLayout.LayoutParams.MATCH_PARENT);
				ll_item.setLayoutParams(params);
			}
		}
	}

	public void setIsShowMore(int is_show_more) {
		this.is_show_more = is_show_more;
	}
}
