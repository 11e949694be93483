/*
 * Lists the goods of one order, showing each item's thumbnail, name, SKU, quantity and price. Each
 * row also shows either a comment button or a status text, depending on is_could_create_comment.
 * Tapping the comment button opens CommentActivity for a result with request code 22. It passes
 * the tapped item's SKU id, the order number, the whole goods list, and the listPosition and store
 * name given at construction. The context must be an Activity, because the click handler casts it
 * to start the activity.
 */
package com.jalvano.chebaoapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.my.CommentActivity;
import com.jalvano.chebaoapp.model.GoodsBasicData;
import com.jalvano.chebaoapp.utils.CustomImageOptions;
import com.jalvano.chebaoapp.view.RoundCornerImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.List;

public class GoodsEvaluationAdapter extends BaseAdapter {
	private Context context;
	private String order_number = "";
	private List<GoodsBasicData> list;
	/**
	 * Passed through unchanged to CommentActivity as listPosition.
	 */
	private int listPosition;
	/**
	 * May arrive null or empty; the click handler then sends 门店评价 in its place.
	 */
	private String store_name = "";
	private DisplayImageOptions mOption;
	
	public GoodsEvaluationAdapter(Context context,List<GoodsBasicData> list,String order_number,int listPosition,String store_name){
		this.list = list;
		this.context = context;
		this.order_number = order_number;
		this.listPosition = listPosition;
		this.store_name = store_name;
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
		HolderView holder = null;
		mOption = CustomImageOptions.getWholeOptions();
		// New rows inflate the layout and store a holder in the tag; recycled rows reuse that
		// holder.
		if(convertView == null){
			convertView = View.inflate(context, R.layout.adapter_goods_evaluation, null);
			holder = new HolderView();
			holder.iv_pic = (RoundCornerImageView)convertView.findViewById(R.id.iv_pic);
			holder.tv_package_name = (TextView)convertView.findViewById(R.id.tv_package_name);
			holder.tv_sku = (TextView)convertView.findViewById(R.id.tv_sku);
			holder.tv_number = (TextView)convertView.findViewById(R.id.tv_number);
			holder.tv_price = (TextView)convertView.findViewById(R.id.tv_price);
			holder.tv_comment = (TextView)convertView.findViewById(R.id.tv_comment);
			holder.tv_status = (TextView)convertView.findViewById(R.id.tv_status);
			convertView.setTag(holder);
		}else{
			holder = (HolderView)convertView.getTag();
		}
		// Only the value 1 shows the comment button; any other value shows the status text. Both
		// views are set each time because rows are recycled.
		if(list.get(position).is_could_create_comment == 1){
			holder.tv_comment.setVisibility(View.VISIBLE);
			holder.tv_status.setVisibility(View.GONE);
		}else{
			holder.tv_comment.setVisibility(View.GONE);
			holder.tv_status.setVisibility(View.VISIBLE);
		}
		holder.tv_package_name.setText(list.get(position).goods_name);
		ImageLoader.getInstance().displayImage(list.get(position).thumbnail,holder.iv_pic, mOption);
		holder.tv_sku.setText(list.get(position).goods_sku_name);
		// A number of 2 shows as X2.
		holder.tv_number.setText("X"+list.get(position).number);
		holder.tv_price.setText(list.get(position).goods_price);
		// A new listener per bind ties the button to this row's current position, even in a
		// recycled row.
		holder.tv_comment.setOnClickListener(new CommOnclickListener(position,list.get(position)));
		return convertView;
	}
	class CommOnclickListener implements View.OnClickListener{
		private int position;
		private GoodsBasicData data;
		
		public CommOnclickListener(int position, GoodsBasicData data) {
			super();
			this.position = position;
			this.data = data;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context,CommentActivity.class);
			// The SKU id and image are read from the list at click time using the stored position.
			intent.putExtra("goods_sku_id", list.get(position).goods_sku_id);
			intent.putExtra("order_number", order_number);
			intent.putExtra("selectPosition", position);
			intent.putExtra("listPosition", listPosition);
			// The cast needs the list passed to the constructor to be a Serializable
			// implementation such as ArrayList; otherwise it throws ClassCastException.
			intent.putExtra("goodsList", (Serializable)list);
			intent.putExtra("tag", 2);
			intent.putExtra("goods_image", list.get(position).thumbnail);
			intent.putExtra("store_name", store_name != null && !store_name.equals("") ? store_name : "门店评价");
			((Activity)context).startActivityForResult(intent, 22);
		}
		
	}
	class HolderView {
		RoundCornerImageView iv_pic;
		TextView tv_package_name,tv_sku,tv_number,tv_price,tv_comment,tv_status;
	}

}
