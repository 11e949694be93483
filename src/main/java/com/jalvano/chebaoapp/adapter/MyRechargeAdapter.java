/*
 * Lists recharge records, one row per MyRechargeListData. Each row shows a formatted date, the
 * amount inside a fixed sentence and a payment-method badge chosen from pay_method.
 */
package com.jalvano.chebaoapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.model.MyRechargeListData;
import com.jalvano.chebaoapp.utils.TimeRender;

import java.util.List;

public class MyRechargeAdapter extends BaseAdapter {
	private Context context;
    private List<MyRechargeListData> list;

	public MyRechargeAdapter(Context context, List<MyRechargeListData> list) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder;
		if(convertView == null){
			holder = new HolderView();
			// Rows are inflated once and their three text views are cached in the holder kept in
			// the view tag.
			convertView = View.inflate(context, R.layout.adapter_myrecharge, null);
			holder.tv_recharge_date = (TextView) convertView.findViewById(R.id.tv_recharge_date);
			holder.tv_recharge_content = (TextView) convertView.findViewById(R.id.tv_recharge_content);
			// The pay-type field is found under the id iv_paytype, so the view with that id must
			// be a TextView or the cast fails.
			holder.tv_paytype = (TextView) convertView.findViewById(R.id.iv_paytype);
			convertView.setTag(holder);
		}else{
			holder = (HolderView) convertView.getTag();
		}

        String date = TimeRender.timeStamp2String2(list.get(position).created_at);
        holder.tv_recharge_date.setText(date);
        // The amount sits inside a fixed sentence, e.g. money 50 gives "成功充值50元".
        holder.tv_recharge_content.setText("成功充值" + list.get(position).money + "元");
        
        //支付方式：alipay_mobile(支付宝)/wxpay_jsapi(微信)
		if (list.get(position).pay_method.equals("alipay_mobile")) {
			// Reached only for alipay_mobile, and wxpay_jsapi gets the other badge below. A
			// pay_method matching neither sets no badge, so a reused row keeps its earlier one,
			// and pay_method must be non-null.
			holder.tv_paytype.setBackgroundResource(R.drawable.alipay);
			holder.tv_paytype.setText("支付宝支付");
		}else if(list.get(position).pay_method.equals("wxpay_jsapi")){
			holder.tv_paytype.setBackgroundResource(R.drawable.weixinpay);
			holder.tv_paytype.setText("微信支付");
		}

		return convertView;
	}

	class HolderView {
		TextView tv_recharge_date;
		TextView tv_recharge_content;
		TextView tv_paytype;
	}
}
