/*
 * Shows a fixed array of recharge amounts as grid cells, one per array entry. The single cell
 * whose position matches the index given to setSelection is highlighted with the selected
 * background and white text. Every other cell gets the input-box background. clickTemp starts at
 * -1, which matches no position, so nothing is highlighted until a selection is made.
 */
package com.jalvano.chebaoapp.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.my.RechargeActivity;

public class GvRechargeAdapter extends BaseAdapter {
	private RechargeActivity context;
	private int clickTemp = -1;
	private int[] rechargeMoney;

	public void setSelection(int position) {
		clickTemp = position;
	}

	public GvRechargeAdapter(RechargeActivity context, int[] rechargeMoney) {
		this.context = context;
		this.rechargeMoney = rechargeMoney;
	}

	@Override
	public int getCount() {
		return rechargeMoney.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the amount boxed as an Integer, not the position.
		return rechargeMoney[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HolderView holder;
		if (convertView == null) {
			holder = new HolderView();
			convertView = View.inflate(context, R.layout.adapter_gv_recharge,
					null);
			holder.tv_recharge_money = (TextView) convertView
					.findViewById(R.id.tv_recharge_money);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}
		// Prefixing "" turns the int into its decimal text, so 50 becomes "50". Passing the bare
		// int to setText would be read as a string resource id instead.
		holder.tv_recharge_money.setText("" + rechargeMoney[position]);

		// Both branches set the background and the colour, so a recycled cell that was selected
		// earlier loses its highlight.
		if (clickTemp == position) {
			holder.tv_recharge_money
					.setBackgroundResource(R.drawable.subbranch_gridview_item_selected);
			holder.tv_recharge_money.setTextColor(Color.parseColor("#ffffff"));
		} else {
			holder.tv_recharge_money
					.setBackgroundResource(R.drawable.bg_one_et_input);
			holder.tv_recharge_money.setTextColor(Color.parseColor("#000000"));
		}
		return convertView;
	}

	class HolderView {
		TextView tv_recharge_money;
	}

}
