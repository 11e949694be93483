/*
 * Binds each GoodsBasicData of one order to a row with picture, name, sku, quantity and price.
 * is_could_create_comment picks whether the comment button or the status text shows. A click on
 * comment starts EvaluateActivity for result with tag 2. It passes the goods' sku id, the order
 * number, the row position and the whole goods list.
 */
package com.jalvano.chebaoapp.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activty.my.EvaluateActivity;
import com.jalvano.chebaoapp.model.GoodsBasicData;
import com.jalvano.chebaoapp.view.RoundCornerImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.List;

/**
 * The goods of one order for review (older GoodsEvaluationActivity): a row that can still be
 * commented opens EvaluateActivity (request 22, which answers the row's "position").
 */
public class GoodsEvaluateAdapter extends BaseAdapter {
	private Activity context;
	private List<GoodsBasicData> list;
	/**
	 * The empty default is always replaced by the constructor's value.
	 */
	private String orderNumber = "";

	public GoodsEvaluateAdapter(Activity context, List<GoodsBasicData> list, String orderNumber) {
		this.context = context;
		this.list = list;
		this.orderNumber = orderNumber;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return list == null ? 0 : list.size();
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
		HolderView holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.adapter_goods_evaluation, null);
			holder = new HolderView();
			holder.iv_pic = (RoundCornerImageView) convertView.findViewById(R.id.iv_pic);
			holder.tv_package_name = (TextView) convertView.findViewById(R.id.tv_package_name);
			holder.tv_sku = (TextView) convertView.findViewById(R.id.tv_sku);
			holder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
			holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}
		GoodsBasicData goods = list.get(position);
		// Exactly one of the comment button and the status text is visible. Only the value 1
		// selects the button.
		if (goods.is_could_create_comment == 1) {
			holder.tv_comment.setVisibility(View.VISIBLE);
			holder.tv_status.setVisibility(View.GONE);
		} else {
			holder.tv_comment.setVisibility(View.GONE);
			holder.tv_status.setVisibility(View.VISIBLE);
		}
		holder.tv_package_name.setText(goods.goods_name);
		ImageLoader.getInstance().displayImage(goods.thumbnail, holder.iv_pic);
		holder.tv_sku.setText(goods.goods_sku_name);
		// Quantity is prefixed with "X", so a number of 2 shows as X2.
		holder.tv_number.setText("X" + goods.number);
		// The price string is shown as given, with no currency sign added here.
		holder.tv_price.setText(goods.goods_price);
		holder.tv_comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, EvaluateActivity.class);
				// The sku id is read from the list when the button is clicked, at the captured
				// position.
				intent.putExtra("goods_sku_id", list.get(position).goods_sku_id);
				intent.putExtra("order_number", orderNumber);
				intent.putExtra("selectPosition", position);
				// The cast requires the list to be a Serializable implementation such as
				// ArrayList; any other list type fails here with a ClassCastException when
				// clicked.
				intent.putExtra("goodsList", (Serializable) list);
				intent.putExtra("tag", 2);
				context.startActivityForResult(intent, 22);
			}
		});
		return convertView;
	}

	class HolderView {
		RoundCornerImageView iv_pic;
		TextView tv_package_name, tv_sku, tv_number, tv_price, tv_comment, tv_status;
	}

}
