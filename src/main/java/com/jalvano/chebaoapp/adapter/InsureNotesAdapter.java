/*
 * A list adapter that inflates insurance order rows and caches their views in a holder for reuse.
 * getCount reports zero, so a list using it shows no rows and getView is not reached through
 * normal list binding.
 */
package com.jalvano.chebaoapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;

public class InsureNotesAdapter extends BaseAdapter{
	private Context context;
	
	/**
	 * Caches child views per row so a recycled row skips repeated findViewById lookups.
	 */
	class InsureNotesHolder{
		TextView date;//日期，时间
		TextView status;//状态
		TextView license;//车牌号
		TextView totalMoney;//总金额
		Button payButton;//支付按钮
		Button cancelButton;//取消按钮
		TextView store;
		TextView detail;
		LinearLayout insureTypeLayout;//保险类型
		TextView insureType;//保险类型内容
	}

	
	public InsureNotesAdapter(Context context){
		this.context = context;
	}
	@Override
	public int getCount() {
		// Zero rows are reported no matter what, and getItem and getItemId return null and 0.
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		InsureNotesHolder holder;
		// A null convertView means there is no recycled row, so a new one is inflated and its
		// holder is stored as the tag. Otherwise the holder is read back from that tag.
		if(convertView == null){
			holder = new InsureNotesHolder();
			convertView = View.inflate(context, R.layout.adapter_vehivle_notes, null);
			holder.date = (TextView) convertView.findViewById(R.id.tv_service_note_date);
			holder.status = (TextView) convertView.findViewById(R.id.tv_service_note_status);
			holder.license = (TextView) convertView.findViewById(R.id.tv_car_license);
			holder.totalMoney = (TextView) convertView.findViewById(R.id.tv_total_money);
			holder.payButton = (Button) convertView.findViewById(R.id.btn_pay);
			holder.cancelButton = (Button) convertView.findViewById(R.id.btn_cancle_appoint);
			holder.store = (TextView) convertView.findViewById(R.id.tv_store);
			holder.detail = (TextView) convertView.findViewById(R.id.tv_detail);
			holder.insureTypeLayout = (LinearLayout) convertView.findViewById(R.id.ll_insuretype);
			holder.insureType = (TextView) convertView.findViewById(R.id.tv_insuretype);
			convertView.setTag(holder);
		} else{
			holder = (InsureNotesHolder) convertView.getTag();
		}
		// Sets the insurance type section visible on every bind, so a recycled row always shows
		// it.
		holder.insureTypeLayout.setVisibility(View.VISIBLE);
		return convertView;
	}

}
