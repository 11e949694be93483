/*
 * Renders a customer's package orders as list rows, each built from one OrderListData: creation
 * time, status, package summary, appointment slot, optional pick-up fee and staff, discounts, and
 * the cancel, comment and pay buttons. The adapter holds the hosting PackageOrderListActivity
 * rather than a plain context, because the buttons call back into it. Cancel goes through a
 * confirmation dialog to the activity's cancleOrder method. Comment starts CommentActivity for a
 * result, and pay starts OrderPaymentActivity with a CreateOrderData built from the row. Most
 * optional sections are shown or hidden explicitly on every bind, so a recycled row's layout
 * follows the item it now shows.
 */
package com.jalvano.chebaoapp.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.my.CommentActivity;
import com.jalvano.chebaoapp.activity.packagesappointment.OrderPaymentActivity;
import com.jalvano.chebaoapp.activity.packagesappointment.PackageOrderListActivity;
import com.jalvano.chebaoapp.dialog.CommonDialog2;
import com.jalvano.chebaoapp.model.CreateOrderData;
import com.jalvano.chebaoapp.model.OrderListData;
import com.jalvano.chebaoapp.utils.ChineseWeek;
import com.jalvano.chebaoapp.utils.ObjectUtils;
import com.jalvano.chebaoapp.utils.TimeRender;
import com.jalvano.chebaoapp.view.RoundCornerImageView;
import com.jalvano.chebaoapp.view.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.List;

public class PackageOrderAdapter extends BaseAdapter {

	/**
	 * Held by reference from the caller; getView also writes each bound item's week field back
	 * into this list.
	 */
	private List<OrderListData> list;
	/**
	 * Typed as PackageOrderListActivity so that the cancel flow can call cancleOrder and the
	 * comment button can use startActivityForResult.
	 */
	private PackageOrderListActivity context;
	/**
	 * Default loader options, used only for the pick-up staff avatar; the package picture is
	 * loaded without options.
	 */
	private DisplayImageOptions mOption = DisplayImageOptions.createSimple();
	
	public PackageOrderAdapter(PackageOrderListActivity context, List<OrderListData> list) {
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
	 * Caches one row's child views, grouped by section: order header, package summary, pick-up
	 * details, payment amounts and action buttons.
	 */
	class HolderView {
		TextView tv_create_time;
		TextView tv_status;
		
		//套餐简要信息
		RoundCornerImageView iv_pic;
		TextView tv_package_name;
		TextView tv_price;	
		TextView tv_car;
		TextView tv_store;
		TextView tv_appoint_time;
		
		//取车信息
		RelativeLayout rl_take_car;
		LinearLayout ll_take_car;
		LinearLayout ll_has_staff;
		ImageView iv_phone;	
		RoundImageView iv_avatar;	
		TextView tv_username;	
		TextView tv_no_staff;
		
		//付款信息
		LinearLayout ll_extra;
		TextView tv_extra;
		TextView tv_real_pay;
		LinearLayout ll_favourable;
		TextView tv_favourable_money;
		LinearLayout ll_redpackets_deduction;
		TextView tv_redpackets_deduction;
		
		//操作按钮
		TextView tv_cancel;
		TextView tv_comment;
		TextView tv_pay;
		TextView tv_attach_label;
	}
	
	/**
	 * Overwritten with the current row's picture address on each bind and read in
	 * onLoadingStarted.
	 */
	private String imageUrl = "";

	/**
	 * Inflates adapter_package_order only when no view is recycled, then rebinds every field from
	 * list.get(position). The click listeners below are created anew on each call and capture this
	 * position.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderView = null;
		if (convertView == null) {
			holderView = new HolderView();
			View view = View.inflate(context, R.layout.adapter_package_order, null);
			holderView.tv_create_time = (TextView)view.findViewById(R.id.tv_create_time);
			holderView.tv_status = (TextView)view.findViewById(R.id.tv_service_note_status);
			
			holderView.iv_pic = (RoundCornerImageView)view.findViewById(R.id.iv_pic);
			holderView.tv_package_name = (TextView)view.findViewById(R.id.tv_package_name);
			holderView.tv_price = (TextView)view.findViewById(R.id.tv_price);
			holderView.tv_extra = (TextView)view.findViewById(R.id.tv_extra);
			holderView.tv_car = (TextView)view.findViewById(R.id.tv_mycar);
			holderView.tv_store = (TextView)view.findViewById(R.id.tv_service_store);
			holderView.tv_appoint_time = (TextView)view.findViewById(R.id.tv_appoint_time);
			
			holderView.rl_take_car = (RelativeLayout)view.findViewById(R.id.rl_take_car);
			holderView.ll_has_staff = (LinearLayout)view.findViewById(R.id.ll_has_take_car);
			holderView.tv_no_staff = (TextView)view.findViewById(R.id.tv_no_staff);
			
			holderView.tv_real_pay = (TextView)view.findViewById(R.id.tv_real_pay);
			holderView.tv_cancel = (TextView)view.findViewById(R.id.tv_cancel);
			holderView.tv_pay = (TextView)view.findViewById(R.id.tv_pay);
			holderView.tv_comment = (TextView)view.findViewById(R.id.tv_comment);
			holderView.ll_extra = (LinearLayout)view.findViewById(R.id.ll_extra);
			
			holderView.tv_username = (TextView)view.findViewById(R.id.tv_username);
			holderView.iv_avatar = (RoundImageView)view.findViewById(R.id.iv_user_photo);
			holderView.iv_phone = (ImageView) view.findViewById(R.id.iv_phone);
			
			holderView.ll_favourable = (LinearLayout)view.findViewById(R.id.ll_favourable);
			holderView.tv_favourable_money = (TextView)view.findViewById(R.id.tv_favourable_money);
			
			holderView.ll_redpackets_deduction = (LinearLayout)view.findViewById(R.id.ll_redpackets_deduction);
			holderView.tv_redpackets_deduction = (TextView)view.findViewById(R.id.tv_redpackets_deduction);
			holderView.tv_attach_label = (TextView)view.findViewById(R.id.tv_attach_label);
			
			view.setTag(holderView);
			convertView = view;
		} else {
			holderView = (HolderView)convertView.getTag();
		}
		
		final HolderView finalHolderView = holderView;
		holderView.iv_pic.setTag(list.get(position).package_pic);
		imageUrl = list.get(position).package_pic;
		// The image view is tagged with the picture address first; onLoadingStarted parses that
		// address into a Uri and sets it on the view directly, and the other callbacks are empty.
		ImageLoader.getInstance().displayImage(list.get(position).package_pic, holderView.iv_pic, new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				if (view == null || imageUri == null){
					return;
				}
				ObjectUtils.isEquals((String)finalHolderView.iv_pic.getTag(), imageUrl);
				Uri uri = Uri.parse(imageUri);
				finalHolderView.iv_pic.setImageURI(uri);
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				
			}
		});
		
		String create_time = TimeRender.timeStamp2String2(list.get(position).created_at);
		holderView.tv_create_time.setText(create_time);
		
		// An order that already has a comment shows a fixed label in place of the server-supplied
		// status_label.
		if (list.get(position).is_have_comment == 1){
			holderView.tv_status.setText("已评价");
		} else {
			holderView.tv_status.setText(list.get(position).status_label);
		}
		holderView.tv_package_name.setText(list.get(position).package_name);
		// Amounts are shown as the currency sign followed by the field's default string form, with
		// no formatting.
		holderView.tv_price.setText("￥" + list.get(position).package_fee);
		holderView.tv_car.setText(list.get(position).car_license);
		holderView.tv_store.setText(list.get(position).store_name);
		holderView.tv_real_pay.setText("￥" + list.get(position).need_pay_price);
		
		// The coupon and red-packet rows appear only for amounts above zero; zero or a negative
		// amount hides them.
		if (list.get(position).coupon_price <= 0){
			holderView.ll_favourable.setVisibility(View.GONE);
		} else {
			holderView.ll_favourable.setVisibility(View.VISIBLE);
			holderView.tv_favourable_money.setText("￥" + list.get(position).coupon_price);
		}
		
		if (list.get(position).red_packet_price <= 0){
			holderView.ll_redpackets_deduction.setVisibility(View.GONE);
		} else {
			holderView.ll_redpackets_deduction.setVisibility(View.VISIBLE);
			holderView.tv_redpackets_deduction.setText("￥" + list.get(position).red_packet_price);
		}
		
		// package_date must split on '-' into at least three parts, and both periods must split on
		// ':' into at least two, or indexing throws ArrayIndexOutOfBoundsException. The text
		// becomes month-day, then the weekday from ChineseWeek, then the start and end hours and
		// minutes. A period such as 09:00:00 contributes 09:00, so the year and any seconds are
		// dropped.
		String[] dateDate = list.get(position).package_date.split("-");
		String week = ChineseWeek.getWeek(dateDate);
		// The weekday is stored on the list item itself, so the shared list carries it after the
		// row has been bound.
		list.get(position).week = week;
		String[] beginTime = list.get(position).start_period.split(":");
		String[] endTime = list.get(position).end_period.split(":");
		holderView.tv_appoint_time.setText(dateDate[1] + "-" + dateDate[2] + week + beginTime[0] + ":"
				+ beginTime[1] + "~" + endTime[0] + ":" + endTime[1]);

		// A value of 0 hides both the pick-up block and the fee line. Any other value shows the
		// fee and then either the assigned staff or the no-staff notice.
		if (list.get(position).is_take_car == 0) {
			holderView.rl_take_car.setVisibility(View.GONE);
			holderView.ll_extra.setVisibility(View.GONE);
		} else {
			holderView.ll_extra.setVisibility(View.VISIBLE);
			String extra = "上门取车 ￥" + list.get(position).take_car_fee;
			holderView.tv_extra.setText(extra);
			try {
				// throws when no staff has been assigned yet
				list.get(position).takeCarStaff.getClass();
				holderView.rl_take_car.setVisibility(View.VISIBLE);
				holderView.ll_has_staff.setVisibility(View.VISIBLE);
				holderView.tv_no_staff.setVisibility(View.GONE);
				// The avatar uses mOption, and the name and the dial number come from the same
				// takeCarStaff object.
				ImageLoader.getInstance().displayImage(
						list.get(position).takeCarStaff.avatar_url,
						holderView.iv_avatar, mOption);
				holderView.tv_username.setText(list.get(position).takeCarStaff.name);

				// Tapping the phone icon opens the dialer prefilled with the staff member's mobile
				// number. ACTION_DIAL needs no call permission because the user still places the
				// call.
				holderView.iv_phone.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_DIAL);
						intent.setData(Uri
								.parse("tel:"
										+ list.get(position).takeCarStaff.mobile));
						context.startActivity(intent);
					}
				});
			} catch (Exception e) {
				// Any exception from the block above lands here, including one thrown after some
				// views were already updated, and switches the block to the no-staff notice.
				holderView.rl_take_car.setVisibility(View.VISIBLE);
				holderView.ll_has_staff.setVisibility(View.GONE);
				holderView.tv_no_staff.setVisibility(View.VISIBLE);
			}
		}
		
		// Each action button follows its own server flag, and only the value 1 shows it.
		if (list.get(position).is_could_cancel == 1){
			holderView.tv_cancel.setVisibility(View.VISIBLE);
		} else {
			holderView.tv_cancel.setVisibility(View.GONE);
		}
		if (list.get(position).is_could_create_comment == 1){
			holderView.tv_comment.setVisibility(View.VISIBLE);
		} else {
			holderView.tv_comment.setVisibility(View.GONE);
		}		
		if (list.get(position).is_could_start_pay == 1){
			holderView.tv_pay.setVisibility(View.VISIBLE);
		} else {
			holderView.tv_pay.setVisibility(View.GONE);
		}
		
		// attach_label must be non-null because equals is called on it; an empty label hides the
		// view.
		if (list.get(position).attach_label.equals("")){
			holderView.tv_attach_label.setVisibility(View.GONE);
		} else {
			holderView.tv_attach_label.setVisibility(View.VISIBLE);
			holderView.tv_attach_label.setText(list.get(position).attach_label);
		}
		
		// A new CancleOrder holding this row's item and position is created on each bind, so a
		// recycled button acts on the item it currently shows.
		holderView.tv_cancel.setOnClickListener(new CancleOrder(list.get(position), position));
		holderView.tv_comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, CommentActivity.class);
				intent.putExtra("order_number", list.get(position).order_number);
				intent.putExtra("selectPosition", position);
				intent.putExtra("tag", 0);
				// Starting for a result routes the outcome back to PackageOrderListActivity's
				// onActivityResult under request code 111, with this row's index passed as
				// selectPosition.
				context.startActivityForResult(intent, 111);
			}
		});
		
		holderView.tv_pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Copies only the fields the payment screen needs into a new CreateOrderData,
				// converting need_pay_price to a String. The coupon and red-packet amounts travel
				// as separate extras.
				CreateOrderData order = new CreateOrderData();
				order.package_name = list.get(position).package_name;
				order.package_date = list.get(position).package_date;
				order.start_period = list.get(position).start_period;
				order.end_period = list.get(position).end_period;
				order.service_money = list.get(position).service_money;
				order.order_number = list.get(position).order_number;
				order.store_name = list.get(position).store_name;
				order.need_pay_price = String.valueOf(list.get(position).need_pay_price);
				Intent intent = new Intent(context, OrderPaymentActivity.class);
				intent.putExtra("order", order);
				intent.putExtra("tag", 1);
				intent.putExtra("position", position);
				intent.putExtra("coupon_money", list.get(position).coupon_price);
				intent.putExtra("redpackets_money", list.get(position).red_packet_price);
				context.startActivity(intent);
			}
		});
		
		return convertView;
	}

	/**
	 * Holds the order and its row position as captured at bind time, so the confirmation acts on
	 * that pair.
	 */
	class CancleOrder implements View.OnClickListener {
		private OrderListData orderData;
		private int position;

		public CancleOrder(OrderListData order, int position) {
			this.orderData = order;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			final CommonDialog2 dialog = new CommonDialog2(context, "",
					"确定取消订单吗?", "取消", "确定");
			// Cancellation is delegated to the activity's cancleOrder with the captured order and
			// position, and only from this sure-click listener.
			dialog.setOnSureClickListener(new CommonDialog2.SureClickListener() {
				@Override
				public void onClick() {
					context.cancleOrder(orderData, position);
				}
			});
			dialog.show();

		}
	}
}
