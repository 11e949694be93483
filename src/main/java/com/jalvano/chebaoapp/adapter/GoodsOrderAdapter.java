/*
 * Binds a list of goods orders to rows that show the appointment time, payment method, status,
 * goods and amount due. Action buttons are shown or hidden from flags on OrderListData. Orders
 * with several goods show a horizontal strip of thumbnails through GoodsListRecyclerAdapter, while
 * orders with one good show a detailed line. The comment, detail and pay actions open other
 * activities. Confirm receipt and cancel first show a confirmation dialog and then call back into
 * the owning GoodsOrderListActivity, and modify-time reports the row position through
 * GoodsOrderAdapterCallback. The activity's list is held by reference.
 */
package com.jalvano.chebaoapp.adapter;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.goods.GoodsOrderDetailActivity;
import com.jalvano.chebaoapp.activity.goods.GoodsOrderListActivity;
import com.jalvano.chebaoapp.activity.my.CommentActivity;
import com.jalvano.chebaoapp.activity.my.GoodsCommentActivity;
import com.jalvano.chebaoapp.activity.shoppingcart.ShoppingcartPaymentActivity;
import com.jalvano.chebaoapp.dialog.CommonDialog2;
import com.jalvano.chebaoapp.model.OrderListData;
import com.jalvano.chebaoapp.utils.PriceUtils;
import com.jalvano.chebaoapp.utils.TimeUtil;
import com.jalvano.chebaoapp.view.CustomLinearLayout;
import com.jalvano.chebaoapp.view.RoundCornerImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.List;

/**
 * 商品订单
 */
public class GoodsOrderAdapter extends BaseAdapter {

    /**
     * The field is typed as the list activity rather than a plain Context because the dialogs call
     * its shipTake and cancleOrder and the comment flow uses its startActivityForResult.
     */
    private GoodsOrderListActivity context;
    private List<OrderListData> list;
    /**
     * The owner assigns this public field directly. While it is null, taps on modify-time do
     * nothing.
     */
    public GoodsOrderAdapterCallback callback;

    public interface GoodsOrderAdapterCallback {
        void onModifyTime(int position);
    }

    public GoodsOrderAdapter(GoodsOrderListActivity context, List<OrderListData> list) {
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
            convertView = View.inflate(context, R.layout.adapter_goods_order, null);
            holderView.tv_appointment_time = convertView.findViewById(R.id.tv_appointment_time);
            holderView.tv_pay_method = convertView.findViewById(R.id.tv_pay_method);
            holderView.tv_modify_time = convertView.findViewById(R.id.tv_modify_time);
            // The listener is attached only when a row is inflated. It reads the position from the
            // view's tag at click time rather than capturing it, because the same row is later
            // rebound to other positions.
            holderView.tv_modify_time.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        int tag = (Integer)v.getTag();
                        callback.onModifyTime(tag);
                    }
                }
            });
            holderView.tv_status = convertView.findViewById(R.id.tv_service_note_status);
            holderView.iv_pic = convertView.findViewById(R.id.iv_pic);
            holderView.tv_package_name = convertView.findViewById(R.id.tv_goods_name);
            holderView.tv_sku = convertView.findViewById(R.id.tv_sku);
            holderView.tv_price = convertView.findViewById(R.id.tv_price);
            holderView.tv_number = convertView.findViewById(R.id.tv_number);
            holderView.tv_real_pay = convertView.findViewById(R.id.tv_real_pay);
            holderView.tv_cancel = convertView.findViewById(R.id.tv_cancel);
            holderView.tv_cancel.setVisibility(View.GONE);
            holderView.tv_pay = convertView.findViewById(R.id.tv_pay);
            holderView.tv_comment = convertView.findViewById(R.id.tv_comment);
            holderView.tv_confirm_ship = convertView.findViewById(R.id.tv_confirm_ship);
            holderView.ll_1 = convertView.findViewById(R.id.ll_1);
            holderView.ll_2 = convertView.findViewById(R.id.ll_2);
            holderView.tv_desc = convertView.findViewById(R.id.tv_desc);
            holderView.tv_count = convertView.findViewById(R.id.tv_count);
            holderView.recyclerView = convertView.findViewById(R.id.recyclerView);
            holderView.tv_attach_label = convertView.findViewById(R.id.tv_attach_label);
            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }
        // the row may be recycled, so the tag must follow the current position
        holderView.tv_modify_time.setTag(position);


        // A new horizontal layout manager is set on every bind and replaces the one left from the
        // row's previous use.
        LinearLayoutManager layoutManager=new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        holderView.recyclerView.setLayoutManager(layoutManager);

        // An order with more than one good uses the ll_2 layout: a count and a thumbnail strip fed
        // by a fresh GoodsListRecyclerAdapter. That adapter gets a null annual card list, so the
        // goods list drives it. An order with exactly one good uses ll_1. With zero goods neither
        // branch runs, and both layouts keep whatever visibility the recycled row had.
        if (list.get(position).goods.size() > 1) {
            holderView.ll_1.setVisibility(View.GONE);
            holderView.ll_2.setVisibility(View.VISIBLE);
            // The text takes the order's count field rather than the goods list size, so a count
            // of 5 displays as "共5件".
            holderView.tv_count.setText("共"+list.get(position).count+"件");
            GoodsListRecyclerAdapter adapter = new GoodsListRecyclerAdapter(context,list.get(position).goods,null);
            holderView.recyclerView.setAdapter(adapter);
        } else if (list.get(position).goods.size() == 1){
            holderView.ll_1.setVisibility(View.VISIBLE);
            holderView.ll_2.setVisibility(View.GONE);
            // This call passes no DisplayImageOptions, so the loader's defaults apply here, unlike
            // the thumbnail strip.
            ImageLoader.getInstance().displayImage(list.get(position).goods.get(0).thumbnail,holderView.iv_pic);
            holderView.tv_number.setText("x"+list.get(position).goods.get(0).number);
            String s1 =  PriceUtils.optPrice(list.get(position).goods.get(0).goods_price);
            holderView.tv_price.setText("￥"+s1);
            holderView.tv_sku.setText(list.get(position).goods.get(0).goods_sku_name);
            holderView.tv_package_name.setText(list.get(position).goods.get(0).goods_name);
        }


        // The amount due is formatted with optPrice2, while the single good's price above goes
        // through optPrice.
        String s =  PriceUtils.optPrice2(list.get(position).need_pay_price);
        holderView.tv_real_pay.setText("￥"+s);

        holderView.tv_pay_method.setText(list.get(position).pay_method_label);
        // subscribe_time is turned into a String and handed to TimeUtil.stampToDate with the
        // pattern "yyyy-MM-dd HH:mm". The label means "arrival time at store".
        holderView.tv_appointment_time.setText("到店时间："+TimeUtil.stampToDate(String.valueOf(list.get(position).subscribe_time), "yyyy-MM-dd HH:mm"));

        // The flag is compared as the string "1", and any other value hides the button. The field
        // must be non-null because equals is called on it.
        if (!list.get(position).is_could_change_apply_time.equals("1")) {
            holderView.tv_modify_time.setVisibility(View.GONE);
        } else {
            holderView.tv_modify_time.setVisibility(View.VISIBLE);
        }


        // When the order has been commented on, a fixed "已评价" label replaces the server's
        // status_label.
        if (list.get(position).is_have_comment == 1){  //已评价
            holderView.tv_status.setText("已评价");
        }else {
            holderView.tv_status.setText(list.get(position).status_label);
        }

        // 操作部分
        if (list.get(position).is_could_cancel == 1){  //是否允许取消订单 1:允许 0:不允许
            holderView.tv_cancel.setVisibility(View.VISIBLE);
        }else {
            holderView.tv_cancel.setVisibility(View.GONE);
        }

        // Each action flag shows its button only for the value 1. Every flag sets both states
        // because a recycled row may still show the previous order's buttons.
        if (list.get(position).is_could_start_pay == 1){  //是否允许支付 1:允许 0:不允许
            holderView.tv_pay.setVisibility(View.VISIBLE);
        }else {
            holderView.tv_pay.setVisibility(View.GONE);
        }

        if (list.get(position).is_could_create_comment == 1){  //是否允许评价 1:允许 0:不允许
            holderView.tv_comment.setVisibility(View.VISIBLE);
        }else {
            holderView.tv_comment.setVisibility(View.GONE);
        }

        if (list.get(position).is_could_ship_take == 1){  //是否允许确认收货 1:允许 0:不允许
            holderView.tv_confirm_ship.setVisibility(View.VISIBLE);
        }else {
            holderView.tv_confirm_ship.setVisibility(View.GONE);
        }

        // An empty attach_label hides the label. The field must be non-null because equals is
        // called on it.
        if (list.get(position).attach_label.equals("")){
            holderView.tv_attach_label.setVisibility(View.GONE);
        }else {
            holderView.tv_attach_label.setVisibility(View.VISIBLE);
            holderView.tv_attach_label.setText(list.get(position).attach_label);
        }


        // New listener objects are created on each bind and capture the current order and
        // position, so a recycled row never acts on the order it showed before.
        holderView.tv_confirm_ship.setOnClickListener(new Confirmship(list.get(position).order_number, position));
        holderView.tv_cancel.setOnClickListener(new CancleOrder(list.get(position),position));
        holderView.tv_pay.setOnClickListener(new PayOrder(list.get(position).order_number,position));

        holderView.tv_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With several goods, the whole goods list goes to GoodsCommentActivity. The cast
                // requires the list's runtime type to be Serializable.
                if(list.get(position).goods.size()>1){//去评价商品组
                    Intent intent=new Intent(context, GoodsCommentActivity.class);
                    intent.putExtra("goods", (Serializable) list.get(position).goods);
                    intent.putExtra("order_number",list.get(position).order_number);
                    intent.putExtra("listPosition",position);
                    intent.putExtra("store_name",list.get(position).store.name);
                    context.startActivity(intent);
                }
                else{
                    // With one good, CommentActivity starts with request code 111, so its result
                    // comes back to the list activity's onActivityResult along with
                    // selectPosition.
                    Intent intent = new Intent(context, CommentActivity.class);
                    intent.putExtra("order_number",list.get(position).order_number);
                    intent.putExtra("selectPosition", position);
                    intent.putExtra("goods_sku_id", list.get(position).goods.get(0).goods_sku_id);
                    intent.putExtra("tag", 1);
                    intent.putExtra("goods_image",list.get(position).goods.get(0).thumbnail);
                    intent.putExtra("store_name",list.get(position).store.name);
                    context.startActivityForResult(intent, 111);
                }

            }
        });

        // Only the multi-goods layout opens the order detail from here, passing tag 0 and the row
        // position.
        holderView.ll_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderListData data = list.get(position);
                Intent intent = new Intent(context, GoodsOrderDetailActivity.class);
                intent.putExtra("order_number", data.order_number);
                intent.putExtra("tag", 0);
                intent.putExtra("position", position);
                context.startActivity(intent);
            }
        });

        return convertView;
    }


    /**
     * Caches every child view of an order row. It is filled once when the row is inflated and
     * reused through the row's tag.
     */
    class HolderView {

        TextView tv_appointment_time;
        TextView tv_modify_time;
        TextView tv_pay_method;
        TextView tv_status;
        RoundCornerImageView iv_pic;
        TextView tv_package_name;
        TextView tv_price;
        TextView tv_number;
        TextView tv_sku;
        TextView tv_real_pay;
        TextView tv_cancel;
        TextView tv_comment;
        TextView tv_pay;
        TextView tv_confirm_ship;
        LinearLayout ll_1;
        CustomLinearLayout ll_2;
        TextView tv_desc;
        TextView tv_count;
        RecyclerView recyclerView;
        TextView tv_attach_label;

    }

    //确认收货
    class Confirmship implements View.OnClickListener {

        private String order_number;
        private int position;

        public Confirmship(String order_number, int position) {
            this.order_number = order_number;
            this.position = position;
        }

        /**
         * shipTake runs only after the dialog's sure button is pressed. The dialog's other button
         * leads to no call from this class.
         */
        @Override
        public void onClick(View v) {
            CommonDialog2 dialog = new CommonDialog2(context, "", "确定收货？", "取消", "确定");
            dialog.show();
            dialog.setOnSureClickListener(new CommonDialog2.SureClickListener() {
                @Override
                public void onClick() {
                    context.shipTake(order_number, position);
                }
            });
        }
    }

    //取消订单
    class CancleOrder implements View.OnClickListener {
        /**
         * Unlike the other actions, this one keeps the whole OrderListData, because cancleOrder
         * takes the order object rather than its number.
         */
        private OrderListData orderData;
        private int position;

        public CancleOrder(OrderListData orderData,int position) {
            this.orderData = orderData;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            CommonDialog2 dialog = new CommonDialog2(context, "", "确定取消订单吗？", "取消", "确定");
            dialog.show();
            dialog.setOnSureClickListener(new CommonDialog2.SureClickListener() {
                @Override
                public void onClick() {
                    context.cancleOrder(orderData,position);
                }
            });
        }
    }

    //继续付款
    class PayOrder implements View.OnClickListener {
        private String order_number;
        private int position;
        public PayOrder(String order_number, int position) {
            this.order_number = order_number;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // The order number is captured at bind time, but need_pay_price and vendor_id are read
            // from the list by position when the click happens. tag 4 goes along to the payment
            // screen.
            Intent intent = new Intent(context, ShoppingcartPaymentActivity.class);
            intent.putExtra("order_number", order_number);
            intent.putExtra("total_money", list.get(position).need_pay_price);
            intent.putExtra("tag", 4);
            intent.putExtra("position", position);
            intent.putExtra("vendor_id",list.get(position).vendor_id);
            context.startActivity(intent);
        }
    }
}
