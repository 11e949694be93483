/*
 * Grid adapter for appointment dates from StoreDailiesData. Today, tomorrow and the day after are
 * labelled "今天", "明天" and "后天", and other days are labelled with their week text. Days whose
 * service_total_calc is "0" are shown as full, with greyed text and a disabled checkbox. The
 * checked day is the index passed to setSelection.
 */
package com.jalvano.chebaoapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.model.StoreDailiesData;
import com.jalvano.chebaoapp.utils.TimeRender;

import java.util.List;

public class GvAppointDateAdapter extends BaseAdapter {

	private Context context;
	private List<StoreDailiesData> list;

	/**
	 * -1 means no day is selected.
	 */
	private int clickTemp = -1;

	public GvAppointDateAdapter(Context context, List<StoreDailiesData> list) {
		super();
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		HolderView holderView;
		if (convertView == null) {
			holderView = new HolderView();
			convertView = View.inflate(context, R.layout.adapter_select_sku,
					null);
			holderView.tv_date = (TextView) convertView.findViewById(R.id.tv_sku);
			holderView.iv_select = (ImageView) convertView
					.findViewById(R.id.iv_select);
			holderView.iv_full = (ImageView) convertView
					.findViewById(R.id.iv_full);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}

		// The three reference dates are recomputed on every getView and compared as strings from
		// timeStamp2String3, so each item's date must be in that same format to match.
		// 24*60*60*1000 is 86,400,000 and 48*60*60*1000 is 172,800,000; both fit in an int before
		// being added to the long time.
		long currentTimeMillis = System.currentTimeMillis();
		String timeStamp2String1 = TimeRender.timeStamp2String3(currentTimeMillis);
		String timeStamp2String2 = TimeRender
				.timeStamp2String3(currentTimeMillis + 24 * 60 * 60 * 1000);
		String timeStamp2String3 = TimeRender
				.timeStamp2String3(currentTimeMillis + 48 * 60 * 60 * 1000);

		if (list.get(position).date.equals(timeStamp2String1)) {
			holderView.tv_date.setText("今天" + " " + list.get(position).date);
		} else if (list.get(position).date.equals(timeStamp2String2)) {
			holderView.tv_date.setText("明天" + " " + list.get(position).date);
		} else if (list.get(position).date.equals(timeStamp2String3)) {
			holderView.tv_date.setText("后天" + " " + list.get(position).date);
		} else {
			holderView.tv_date.setText(list.get(position).week + " " + list.get(position).date);
		}

		// A full day shows the disabled checkbox whatever clickTemp holds, so selecting a full day
		// never shows it as checked.
		if (list.get(position).service_total_calc.equals("0")) {
			// 预约爆满的时候
			holderView.iv_full.setVisibility(View.VISIBLE);
			holderView.iv_select
					.setBackgroundResource(R.drawable.checkbox_unable_icon);

			// The black color set first is immediately replaced: the final color is black at alpha
			// 0x3d, which is 61 out of 255.
			holderView.tv_date.setTextColor(Color.parseColor("#000000"));
			holderView.tv_date.setTextColor(Color.argb(0x3d, 0, 0, 0));

		} else {

			holderView.iv_full.setVisibility(View.GONE);
			holderView.tv_date.setTextColor(Color.parseColor("#000000"));
			holderView.tv_date.setTextColor(context.getResources().getColor(
					R.color.alpha_87));

			// Only the row whose index equals clickTemp is drawn checked. Because setSelection
			// does not redraw by itself, a new selection appears on the next redraw of the grid.
			if (clickTemp == position) {// 如果当前的行就是选中的一行，就显示选中图标
				holderView.iv_select
						.setBackgroundResource(R.drawable.checked_icon);
			} else {
				holderView.iv_select
						.setBackgroundResource(R.drawable.unchecked_icon);
			}
		}

		return convertView;
	}

	class HolderView {
		ImageView iv_select;
		ImageView iv_full;
		TextView tv_date;
	}

	/**
	 * 选中的时候设置对应的索引值
	 * 
	 * @param position
	 */
	public void setSelection(int position) {
		clickTemp = position;
	}
}
