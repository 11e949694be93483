/*
 * Binds MyGiftsItem entries for MyServiceActivity to rows built from adapter_myservice_annualcard,
 * the same layout MyAnnualcardListAdapter uses. Each call inflates a new row and injects a new
 * holder, ignoring any recycled view, so no state carries between rows. A row shows name, count
 * text, validity period and area label. It is greyed unless is_valid is "1", and container taps go
 * to the public callback.
 */
package com.jalvano.chebaoapp.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.common.MyServiceActivity;
import com.jalvano.chebaoapp.model.MyGiftsItem;
import com.jalvano.chebaoapp.utils.CustomImageOptions;
import com.jalvano.chebaoapp.utils.ImageUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class MyServiceAnnualcardAdapter extends BaseAdapter {
	private static final String TAG = "MyServiceAnnualcardAdapter";
	private Context context;
	/**
	 * Used only as the source of the layout inflater; colors and images use the separate context
	 * argument.
	 */
	private MyServiceActivity activity;
	private List<MyGiftsItem> list;
	private LayoutInflater mLayoutInflater;
	private DisplayImageOptions mOptions;
	/**
	 * Null until the owner assigns it, and taps are dropped while it is null.
	 */
	public MyServiceAnnualcardAdapterCallback callback;

	public MyServiceAnnualcardAdapter(MyServiceActivity myServiceActivity, List<MyGiftsItem> myGifts, Context context) {
		this.context = context;
		this.activity = myServiceActivity;
		this.list = myGifts;
		mLayoutInflater = LayoutInflater.from(myServiceActivity);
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
	@SuppressLint("LongLogTag")
	public View getView(final int position, View convertView, ViewGroup parent) {
		mOptions = CustomImageOptions.getWholeOptions();

		HolderView holderView = new HolderView();
		// A fresh row is inflated on every call with no parent, overwriting convertView, so
		// holders are never reused through view tags.
		convertView = mLayoutInflater.inflate(R.layout.adapter_myservice_annualcard, null);
		ViewUtils.inject(holderView, convertView);
		Log.i(TAG, "getView: " + list.get(position).thumb );
		ImageUtil.displayImage(list.get(position).thumb, holderView.iv_annualcard_icon, context);
		holderView.tv_goods_name.setText(list.get(position).title);
		// Count text is num over total_num, with title3 in brackets when it is non-empty, e.g. num
		// 2, total_num 5 and title3 "x" give "2/5 (x)".
		if (list.get(position).title3 != null && !list.get(position).title3.equals("")) {
			holderView.tv_goods_num.setText(list.get(position).num + "/" + list.get(position).total_num + " (" + list.get(position).title3 + ")");
		} else {
			holderView.tv_goods_num.setText(list.get(position).num + "/" + list.get(position).total_num);
		}
		if (list.get(position).isSelected) {
			holderView.chk_select.setChecked(true);
		} else {
			holderView.chk_select.setChecked(false);
		}

		holderView.view_line.setVisibility(View.VISIBLE);

		// If setting the period text throws, the validity view is hidden instead of failing the
		// whole bind.
		try {
			holderView.tvValidDate.setText(list.get(position).period_info);
			holderView.tvValidDate.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			holderView.tvValidDate.setVisibility(View.GONE);
		}

		if (list.get(position).isSelected) {
			holderView.chk_select.setChecked(true);
		} else {
			holderView.chk_select.setChecked(false);
		}

		// The position travels on the view tag and is read back when the frame is clicked.
		holderView.frameLayout.setTag(position);
		holderView.frameLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int position = (Integer) v.getTag();
				if (callback!= null) {
					callback.onItemClick(position);
				}
			}
		});

		// Only is_valid equal to "1" shows the checkbox and uses normal colors; null or any other
		// value greys the row and hides the checkbox.
		if (list.get(position).is_valid != null && list.get(position).is_valid.equals("1")) {
			holderView.rlAreaBorder.setBackgroundColor(context.getResources().getColor(R.color.base_main));
			holderView.tvArea.setTextColor(context.getResources().getColor(R.color.base_main));
			holderView.chk_select.setVisibility(View.VISIBLE);
			holderView.tv_goods_num.setTextColor(Color.parseColor("#9A9A9A"));
			holderView.tv_goods_name.setTextColor(Color.parseColor("#000000"));
		} else {
			holderView.rlAreaBorder.setBackgroundColor(context.getResources().getColor(R.color.disable_color));
			holderView.tvArea.setTextColor(context.getResources().getColor(R.color.disable_color));
			holderView.chk_select.setVisibility(View.GONE);
			holderView.tv_goods_num.setTextColor(context.getResources().getColor(R.color.disable_color));
			holderView.tv_goods_name.setTextColor(context.getResources().getColor(R.color.disable_color));
		}
		// The area label is shown only when area_label is non-null and non-empty.
		if (list.get(position).area_label != null && !list.get(position).area_label.equals("")) {
			holderView.tvArea.setVisibility(View.VISIBLE);
			holderView.tvArea.setText(list.get(position).area_label);
		} else {
			holderView.tvArea.setVisibility(View.GONE);
			holderView.tvArea.setText("");
		}

		return convertView;
	}

	/**
	 * Same fields and ids as the holder in MyAnnualcardListAdapter; xUtils fills them by
	 * reflection from the annotations.
	 */
	class HolderView {
		@ViewInject(R.id.view_line)
		private View view_line;
		@ViewInject(R.id.ll_item)
		RelativeLayout ll_item;
		@ViewInject(R.id.iv_annualcard_icon)
		private ImageView iv_annualcard_icon;
		@ViewInject(R.id.tv_goods_name)
		private TextView tv_goods_name;
		@ViewInject(R.id.tv_goods_num)
		private TextView tv_goods_num;
		@ViewInject(R.id.tv_valid_date)
		TextView tvValidDate;
		@ViewInject(R.id.tv_area_label)
		public TextView tvArea;
		@ViewInject(R.id.chk_select)
		private CheckBox chk_select;
		@ViewInject(R.id.rl_area_border)
		public RelativeLayout rlAreaBorder;
		@ViewInject(R.id.fl_container)
		public FrameLayout frameLayout;
	}

	/**
	 * Implemented by the owner; index is the tapped row's adapter position.
	 */
	public interface MyServiceAnnualcardAdapterCallback {
		void onItemClick(int index);
	}
}
