/*
 * Binds a list of Redpackets into rows showing name, source, validity range, area label, remaining
 * amount, time received and an optional due tip. Rows are recycled through convertView, with a
 * HolderView stored as the view's tag. Every one of the seven views is set on each call, so a
 * reused row never shows the previous item's values. Timestamps are formatted by TimeRender, and
 * the amount by PriceUtils, before display.
 */
package com.jalvano.chebaoapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.model.Redpackets;
import com.jalvano.chebaoapp.utils.PriceUtils;
import com.jalvano.chebaoapp.utils.StringUtil;
import com.jalvano.chebaoapp.utils.TimeRender;

import java.util.List;

public class RedpacketsListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<Redpackets> list;

	public RedpacketsListAdapter(Context context, List<Redpackets> list) {

		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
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
	public View getView(int position, View convertView, ViewGroup parent) {

		HolderView holderView;
		// The layout is inflated and the findViewById lookups run only when no row is offered for
		// reuse. A reused row gets its holder back from the tag.
		if (convertView == null) {
			holderView = new HolderView();
			convertView = inflater.inflate(R.layout.adapter_redpackets_list, null);
			holderView.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holderView.tv_endTime = (TextView) convertView.findViewById(R.id.tv_end_time);
			holderView.tv_source = (TextView) convertView.findViewById(R.id.tv_source);
			holderView.tv_created_at = (TextView) convertView.findViewById(R.id.tv_created_at);
			holderView.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
			holderView.tv_area_label = (TextView) convertView.findViewById(R.id.tv_area_label);
			holderView.tv_due_to_prompt = (TextView) convertView.findViewById(R.id.tv_due_to_prompt);

			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		holderView.tv_name.setText(list.get(position).name);
		holderView.tv_source.setText("来源: " + list.get(position).source_label);
		// valid_start and valid_end are both formatted with timeStamp2String4 and joined with "~".
		// created_at below uses timeStamp2String5, a different formatter.
		String start_time = TimeRender.timeStamp2String4(list.get(position).valid_start);
		String end_time = TimeRender.timeStamp2String4(list.get(position).valid_end);
		holderView.tv_endTime.setText("有效期: " + start_time + "~" + end_time);

		// The row shows what StringUtil.isEmptyStr returns for area_label, not the raw field.
		holderView.tv_area_label.setText(StringUtil.isEmptyStr(list.get(position).area_label));
		// left_value is formatted by PriceUtils.optPrice and then prefixed with the yuan sign.
		String price = PriceUtils.optPrice(list.get(position).left_value);
		holderView.tv_money.setText("￥" + price);// 剩余可用金额
		String time = TimeRender.timeStamp2String5(list.get(position).created_at);
		holderView.tv_created_at.setText(time); // 获得时间

		// The tip is shown only when StringUtil.isNotEmpty returns true for dynamic_tip, and is
		// hidden otherwise. Both branches set the visibility, so a recycled row always gets a
		// fresh state.
		if (StringUtil.isNotEmpty(list.get(position).dynamic_tip)) {
			holderView.tv_due_to_prompt.setVisibility(View.VISIBLE);
			holderView.tv_due_to_prompt.setText(list.get(position).dynamic_tip);
		} else {
			holderView.tv_due_to_prompt.setVisibility(View.GONE);
		}

		return convertView;
	}

	class HolderView {

		TextView tv_name; // 名称
		TextView tv_endTime; // 截至时间
		TextView tv_source; // 来源
		TextView tv_created_at; // 领取时间
		TextView tv_money; // 领取金额
		TextView tv_area_label; // 领取地址
		TextView tv_due_to_prompt; // 即将到期提示

	}
}
