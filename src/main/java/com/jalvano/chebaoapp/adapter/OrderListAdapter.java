/*
 * Binds each goods order of the list to an adapter_goods_order row. The goods area has three
 * layouts chosen by goods count. Several goods show a horizontal strip of thumbnails with a total
 * count. One good shows a detail block with picture, sku, price and quantity. Null or no goods
 * hides both. Button visibility follows the order's flags. Cancel and confirm-receipt each ask in
 * a CommonDialog2, then call GoodsOrderActivity.cancelOrder or confirmShipTake with the row
 * position. Pay opens ShoppingcartPaymentActivity. Comment opens GoodsEvaluationActivity for
 * several goods, or EvaluateActivity for result 111 for one.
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
import com.jalvano.chebaoapp.activity.shoppingcart.ShoppingcartPaymentActivity;
import com.jalvano.chebaoapp.activty.my.EvaluateActivity;
import com.jalvano.chebaoapp.activty.my.GoodsEvaluationActivity;
import com.jalvano.chebaoapp.activty.my.GoodsOrderActivity;
import com.jalvano.chebaoapp.dialog.CommonDialog2;
import com.jalvano.chebaoapp.model.OrderListData;
import com.jalvano.chebaoapp.utils.PriceUtils;
import com.jalvano.chebaoapp.view.RoundCornerImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.List;

/**
 * 商品订单列表(older goods order screen GoodsOrderActivity): one row per order with its goods,
 * the amount to pay and the buttons the order allows (cancel, pay, confirm receipt, comment).
 */
public class OrderListAdapter extends BaseAdapter {

    /**
     * Typed as GoodsOrderActivity because the dialogs call its cancelOrder and confirmShipTake.
     */
    private GoodsOrderActivity context;
    /**
     * getCount calls size() on this list without a check, so it must be non-null.
     */
    private List<OrderListData> list;

    public OrderListAdapter(GoodsOrderActivity context, List<OrderListData> list) {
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
     * position and order are final because every click listener captures them. All four listeners
     * are set again on each bind, so recycled rows never act on a stale order.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HolderView holderView;
        if (convertView == null) {
            holderView = new HolderView();
            convertView = View.inflate(context, R.layout.adapter_goods_order, null);
            // No casts are needed because findViewById is generic and infers each field's view
            // type.
            holderView.tv_appointment_time = convertView.findViewById(R.id.tv_appointment_time);
            holderView.tv_modify_time = convertView.findViewById(R.id.tv_modify_time);
            holderView.tv_pay_method = convertView.findViewById(R.id.tv_pay_method);
            holderView.tv_status = convertView.findViewById(R.id.tv_service_note_status);
            holderView.iv_pic = convertView.findViewById(R.id.iv_pic);
            holderView.tv_goods_name = convertView.findViewById(R.id.tv_goods_name);
            holderView.tv_sku = convertView.findViewById(R.id.tv_sku);
            holderView.tv_price = convertView.findViewById(R.id.tv_price);
            holderView.tv_number = convertView.findViewById(R.id.tv_number);
            holderView.tv_real_pay = convertView.findViewById(R.id.tv_real_pay);
            holderView.tv_cancel = convertView.findViewById(R.id.tv_cancel);
            holderView.tv_pay = convertView.findViewById(R.id.tv_pay);
            holderView.tv_comment = convertView.findViewById(R.id.tv_comment);
            holderView.tv_confirm_ship = convertView.findViewById(R.id.tv_confirm_ship);
            holderView.ll_1 = convertView.findViewById(R.id.ll_1);
            holderView.ll_2 = convertView.findViewById(R.id.ll_2);
            holderView.tv_count = convertView.findViewById(R.id.tv_count);
            holderView.recyclerView = convertView.findViewById(R.id.recyclerView);
            holderView.tv_attach_label = convertView.findViewById(R.id.tv_attach_label);
            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }
        final OrderListData order = list.get(position);

        // The first text always shows the order number after a fixed prefix. The modify-time and
        // attach-label views are hidden on every bind.
        holderView.tv_appointment_time.setText("订单号：" + order.order_number);
        holderView.tv_modify_time.setVisibility(View.GONE);
        holderView.tv_attach_label.setVisibility(View.GONE);
        holderView.tv_pay_method.setText(order.pay_method_label);

        // Several goods show the strip. The count text uses order.count, not goods.size(), so an
        // order.count of 3 shows 共3件 whatever the list holds.
        if (order.goods != null && order.goods.size() > 1) {
            holderView.ll_1.setVisibility(View.GONE);
            holderView.ll_2.setVisibility(View.VISIBLE);
            holderView.tv_count.setText("共" + order.count + "件");
            // A new layout manager and adapter are made on every bind, so a recycled row's strip
            // is rebuilt for the new order rather than reused.
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            holderView.recyclerView.setLayoutManager(layoutManager);
            holderView.recyclerView.setAdapter(new GoodsListRecyclerAdapter(context, order.goods, null));
        } else if (order.goods != null && order.goods.size() == 1) {
            holderView.ll_1.setVisibility(View.VISIBLE);
            holderView.ll_2.setVisibility(View.GONE);
            ImageLoader.getInstance().displayImage(order.goods.get(0).thumbnail, holderView.iv_pic);
            holderView.tv_number.setText("x" + order.goods.get(0).number);
            // The unit price goes through PriceUtils.optPrice, and the amount to pay below goes
            // through optPrice2; the formatting is done there, not here.
            holderView.tv_price.setText("￥" + PriceUtils.optPrice(order.goods.get(0).goods_price));
            holderView.tv_sku.setText(order.goods.get(0).goods_sku_name);
            holderView.tv_goods_name.setText(order.goods.get(0).goods_name);
        } else {
            holderView.ll_1.setVisibility(View.GONE);
            holderView.ll_2.setVisibility(View.GONE);
        }

        holderView.tv_real_pay.setText("￥" + PriceUtils.optPrice2(order.need_pay_price));

        // is_have_comment == 1 overrides the server's status_label with a fixed label; any other
        // value shows status_label.
        if (order.is_have_comment == 1) {
            holderView.tv_status.setText("已评价");
        } else {
            holderView.tv_status.setText(order.status_label);
        }

        // Each button is shown only when its flag is exactly 1.
        holderView.tv_cancel.setVisibility(order.is_could_cancel == 1 ? View.VISIBLE : View.GONE);
        holderView.tv_pay.setVisibility(order.is_could_start_pay == 1 ? View.VISIBLE : View.GONE);
        holderView.tv_comment.setVisibility(order.is_could_create_comment == 1 ? View.VISIBLE : View.GONE);
        holderView.tv_confirm_ship.setVisibility(order.is_could_ship_take == 1 ? View.VISIBLE : View.GONE);

        holderView.tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonDialog2 dialog = new CommonDialog2(context, "", "确定取消订单吗？", "取消", "确定");
                dialog.setOnSureClickListener(new CommonDialog2.SureClickListener() {
                    @Override
                    public void onClick() {
                        context.cancelOrder(order, position);
                    }
                });
                dialog.show();
            }
        });

        // Only the dialog's sure button calls confirmShipTake, passing the order number and
        // position.
        holderView.tv_confirm_ship.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonDialog2 dialog = new CommonDialog2(context, "", "确定收货？", "取消", "确定");
                dialog.setOnSureClickListener(new CommonDialog2.SureClickListener() {
                    @Override
                    public void onClick() {
                        context.confirmShipTake(order.order_number, position);
                    }
                });
                dialog.show();
            }
        });

        holderView.tv_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ShoppingcartPaymentActivity.class);
                intent.putExtra("order_number", order.order_number);
                // total_money is the raw need_pay_price, not the optPrice2 text shown in the row.
                // tag 4 and vendor_id go with it.
                intent.putExtra("total_money", order.need_pay_price);
                intent.putExtra("tag", 4);
                intent.putExtra("position", position);
                intent.putExtra("vendor_id", order.vendor_id);
                context.startActivity(intent);
            }
        });

        holderView.tv_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With more than one good, the whole list goes to GoodsEvaluationActivity, and the
                // cast needs a Serializable list such as ArrayList. Otherwise EvaluateActivity
                // gets the first good's sku id, so that branch needs goods to hold at least one
                // element.
                if (order.goods.size() > 1) {
                    Intent intent = new Intent(context, GoodsEvaluationActivity.class);
                    intent.putExtra("goods", (Serializable) order.goods);
                    intent.putExtra("order_number", order.order_number);
                    context.startActivity(intent);
                } else {
                    // GoodsOrderActivity marks the row at "position" as commented (request 111).
                    Intent intent = new Intent(context, EvaluateActivity.class);
                    intent.putExtra("order_number", order.order_number);
                    intent.putExtra("goods_sku_id", order.goods.get(0).goods_sku_id);
                    intent.putExtra("selectPosition", position);
                    intent.putExtra("tag", 1);
                    context.startActivityForResult(intent, 111);
                }
            }
        });

        return convertView;
    }

    /**
     * Inner holder for one row's cached views. ll_2 is typed as View because only its visibility
     * is changed.
     */
    class HolderView {
        TextView tv_appointment_time;
        TextView tv_modify_time;
        TextView tv_pay_method;
        TextView tv_status;
        RoundCornerImageView iv_pic;
        TextView tv_goods_name;
        TextView tv_sku;
        TextView tv_price;
        TextView tv_number;
        TextView tv_real_pay;
        TextView tv_cancel;
        TextView tv_pay;
        TextView tv_comment;
        TextView tv_confirm_ship;
        LinearLayout ll_1;
        View ll_2;
        TextView tv_count;
        RecyclerView recyclerView;
        TextView tv_attach_label;
    }
}
