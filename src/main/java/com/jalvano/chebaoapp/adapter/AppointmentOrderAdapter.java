/*
 * Binds each OrderListData of a package-order list to a recycled row. getView inflates
 * adapter_package_order only when no view is handed back for reuse, keeps its children in a
 * HolderView set as the view's tag, then fills text, picture and button visibility from the
 * order's fields and flags. The list is the caller's own reference, not a copy, so the activity
 * must call notifyDataSetChanged after changing it. Cancel asks for confirmation, then calls back
 * into AppointmentOrderActivity.cancelOrder. Comment starts EvaluateActivity for result 111, and
 * pay starts OrderPaymentActivity. Each of the three gets the row position so the result can be
 * matched to its row.
 */
package com.jalvano.chebaoapp.adapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.packagesappointment.OrderPaymentActivity;
import com.jalvano.chebaoapp.activty.my.AppointmentOrderActivity;
import com.jalvano.chebaoapp.activty.my.EvaluateActivity;
import com.jalvano.chebaoapp.dialog.CommonDialog2;
import com.jalvano.chebaoapp.model.CreateOrderData;
import com.jalvano.chebaoapp.model.OrderListData;
import com.jalvano.chebaoapp.utils.TimeRender;
import com.jalvano.chebaoapp.view.RoundCornerImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 预约订单列表(older AppointmentOrderActivity): one row per package order with its package, car,
 * store, amount and the buttons the order allows (cancel, pay, comment).
 */
public class AppointmentOrderAdapter extends BaseAdapter {

	/**
	 * Typed as AppointmentOrderActivity rather than Context because the cancel button calls its
	 * cancelOrder and the comment button calls its startActivityForResult.
	 */
	private AppointmentOrderActivity context;
	/**
	 * getCount calls size() on this list without a check, so it must be non-null before the
	 * adapter is attached.
	 */
	private List<OrderListData> list;

	public AppointmentOrderAdapter(AppointmentOrderActivity context, List<OrderListData> list) {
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

	/**
	 * position and order are final because the click listeners below capture them. The listeners
	 * are set again on every bind, so a recycled row never acts on the order it showed before.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HolderView holderView;
		// A null convertView means a new row: inflate it once and cache its children. Otherwise
		// the HolderView stored as the tag gives the same views back without another findViewById.
		if (convertView == null) {
			holderView = new HolderView();
			convertView = View.inflate(context, R.layout.adapter_package_order, null);
			holderView.tv_create_time = (TextView) convertView.findViewById(R.id.tv_create_time);
			holderView.tv_status = (TextView) convertView.findViewById(R.id.tv_service_note_status);
			holderView.iv_pic = (RoundCornerImageView) convertView.findViewById(R.id.iv_pic);
			holderView.tv_package_name = (TextView) convertView.findViewById(R.id.tv_package_name);
			holderView.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			holderView.tv_car = (TextView) convertView.findViewById(R.id.tv_mycar);
			holderView.tv_store = (TextView) convertView.findViewById(R.id.tv_service_store);
			holderView.tv_appoint_time = (TextView) convertView.findViewById(R.id.tv_appoint_time);
			holderView.rl_take_car = (RelativeLayout) convertView.findViewById(R.id.rl_take_car);
			holderView.ll_extra = (LinearLayout) convertView.findViewById(R.id.ll_extra);
			holderView.tv_extra = (TextView) convertView.findViewById(R.id.tv_extra);
			holderView.ll_favourable = (LinearLayout) convertView.findViewById(R.id.ll_favourable);
			holderView.ll_redpackets_deduction = (LinearLayout) convertView.findViewById(R.id.ll_redpackets_deduction);
			holderView.tv_real_pay = (TextView) convertView.findViewById(R.id.tv_real_pay);
			holderView.tv_cancel = (TextView) convertView.findViewById(R.id.tv_cancel);
			holderView.tv_pay = (TextView) convertView.findViewById(R.id.tv_pay);
			holderView.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
			holderView.tv_attach_label = (TextView) convertView.findViewById(R.id.tv_attach_label);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		final OrderListData order = list.get(position);

		// The picture is loaded from package_pic by the shared ImageLoader instance, not read in
		// this method.
		ImageLoader.getInstance().displayImage(order.package_pic, holderView.iv_pic);
		holderView.tv_create_time.setText(TimeRender.timeStamp2String2(order.created_at));
		holderView.tv_status.setText(order.status_label);
		holderView.tv_package_name.setText(order.package_name);
		// Fields are joined to the currency sign by string concatenation, so a fee of 99 shows as
		// ￥99.
		holderView.tv_price.setText("￥" + order.package_fee);
		holderView.tv_car.setText(order.car_license);
		holderView.tv_store.setText(order.store_name);
		// Builds one line from the date, a space, and the period joined by "~". For example, a
		// start of 09:00 and an end of 10:00 give "<date> 09:00~10:00".
		holderView.tv_appoint_time.setText(order.package_date + " " + order.start_period + "~" + order.end_period);
		holderView.tv_real_pay.setText("￥" + order.need_pay_price);
		// These four parts of the layout are hidden on every bind; this adapter never shows them.
		holderView.rl_take_car.setVisibility(View.GONE);
		holderView.ll_favourable.setVisibility(View.GONE);
		holderView.ll_redpackets_deduction.setVisibility(View.GONE);
		holderView.tv_attach_label.setVisibility(View.GONE);
		// Only is_take_car == 1 shows the extra line with the pickup fee. Both branches set
		// visibility because a recycled row keeps whatever state it had before.
		if (order.is_take_car == 1) {
			holderView.ll_extra.setVisibility(View.VISIBLE);
			holderView.tv_extra.setText("上门取车 ￥" + order.take_car_fee);
		} else {
			holderView.ll_extra.setVisibility(View.GONE);
		}

		// Each button is shown only when its flag is exactly 1; 0 or any other value hides it.
		holderView.tv_cancel.setVisibility(order.is_could_cancel == 1 ? View.VISIBLE : View.GONE);
		holderView.tv_comment.setVisibility(order.is_could_create_comment == 1 ? View.VISIBLE : View.GONE);
		// 到店付款的订单不在线支付
		holderView.tv_pay.setVisibility(order.is_could_start_pay == 1 && !order.is_store_receipt ? View.VISIBLE : View.GONE);

		// The dialog's sure button is the only path to cancelOrder. It passes the order and its
		// position so the activity can update that row.
		holderView.tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonDialog2 dialog = new CommonDialog2(context, "", "确定取消订单吗?", "取消", "确定");
				dialog.setOnSureClickListener(new CommonDialog2.SureClickListener() {
					@Override
					public void onClick() {
						context.cancelOrder(order, position);
					}
				});
				dialog.show();
			}
		});

		holderView.tv_comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// tag 0 and selectPosition go with request code 111, so the activity can tell
				// which row the review came back for.
				Intent intent = new Intent(context, EvaluateActivity.class);
				intent.putExtra("order_number", order.order_number);
				intent.putExtra("selectPosition", position);
				intent.putExtra("tag", 0);
				context.startActivityForResult(intent, 111);
			}
		});

		holderView.tv_pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Copies the fields the payment screen needs into a new CreateOrderData.
				// need_pay_price is turned into a String with String.valueOf to match that field.
				CreateOrderData payOrder = new CreateOrderData();
				payOrder.package_name = order.package_name;
				payOrder.package_date = order.package_date;
				payOrder.start_period = order.start_period;
				payOrder.end_period = order.end_period;
				payOrder.service_money = order.service_money;
				payOrder.order_number = order.order_number;
				payOrder.store_name = order.store_name;
				payOrder.need_pay_price = String.valueOf(order.need_pay_price);
				Intent intent = new Intent(context, OrderPaymentActivity.class);
				intent.putExtra("order", payOrder);
				intent.putExtra("tag", 1);
				intent.putExtra("position", position);
				// Coupon and red-packet amounts travel as separate extras, not inside the
				// CreateOrderData.
				intent.putExtra("coupon_money", order.coupon_price);
				intent.putExtra("redpackets_money", order.red_packet_price);
				// Started with plain startActivity, so no result comes back here for payment,
				// unlike the comment button.
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	/**
	 * Inner holder for the cached child views of one row; one instance lives in each inflated
	 * row's tag.
	 */
	class HolderView {
		TextView tv_create_time;
		TextView tv_status;
		RoundCornerImageView iv_pic;
		TextView tv_package_name;
		TextView tv_price;
		TextView tv_car;
		TextView tv_store;
		TextView tv_appoint_time;
		RelativeLayout rl_take_car;
		LinearLayout ll_extra;
		TextView tv_extra;
		LinearLayout ll_favourable;
		LinearLayout ll_redpackets_deduction;
		TextView tv_real_pay;
		TextView tv_cancel;
		TextView tv_pay;
		TextView tv_comment;
		TextView tv_attach_label;
	}
}
