/*
 * Lists annual-card orders, one row per OrderListData, inside AnnualCardOrderListActivity, which
 * it holds directly so that cancelling can call back into it. getView picks the row layout by how
 * many items the order's sub holds: more than one shows a horizontal RecyclerView of goods with a
 * total count, while exactly one shows that item's picture, quantity, price and name. Every row
 * then shows the payable amount, pay method and status label, and wires three click targets.
 * Tapping the multi-item block opens the order detail screen, the pay button opens the payment
 * screen, and the cancel button asks for confirmation and then hands the order and its position to
 * the activity's cancleOrder.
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
import com.jalvano.chebaoapp.activity.annualcard.AnnualCardOrderListActivity;
import com.jalvano.chebaoapp.activity.annualcard.AnnualcardOrderDetailActivity;
import com.jalvano.chebaoapp.activity.shoppingcart.ShoppingcartPaymentActivity;
import com.jalvano.chebaoapp.dialog.CommonDialog2;
import com.jalvano.chebaoapp.model.OrderListData;
import com.jalvano.chebaoapp.utils.PriceUtils;
import com.jalvano.chebaoapp.view.CustomLinearLayout;
import com.jalvano.chebaoapp.view.RoundCornerImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AnnualCardOrderAdapter extends BaseAdapter {
    private List<OrderListData> list;
    private AnnualCardOrderListActivity context;

    public AnnualCardOrderAdapter(AnnualCardOrderListActivity context, List<OrderListData> list) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HolderView holder = null;
        if (convertView == null) {
            holder = new HolderView();
            // Inflated with no parent, so the root's own layout params in adapter_goods_order are
            // not applied against the list.
            convertView = View.inflate(this.context, R.layout.adapter_goods_order, null);
            holder.tv_modify_time = (TextView) convertView.findViewById(R.id.tv_modify_time);
            // The modify-time text is hidden once at creation and never shown again, so recycled
            // rows keep it hidden.
            holder.tv_modify_time.setVisibility(View.GONE);
            holder.tv_pay_method = (TextView) convertView.findViewById(R.id.tv_pay_method);
            holder.tv_status = (TextView) convertView.findViewById(R.id.tv_service_note_status);
            holder.iv_pic = (RoundCornerImageView) convertView.findViewById(R.id.iv_pic);
            holder.tv_package_name = (TextView) convertView.findViewById(R.id.tv_goods_name);
            holder.tv_sku = (TextView) convertView.findViewById(R.id.tv_sku);
            holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            holder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
            holder.tv_real_pay = (TextView) convertView.findViewById(R.id.tv_real_pay);
            holder.tv_cancel = (TextView) convertView.findViewById(R.id.tv_cancel);
            holder.tv_pay = (TextView) convertView.findViewById(R.id.tv_pay);
            holder.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
            holder.tv_confirm_ship = (TextView) convertView.findViewById(R.id.tv_confirm_ship);
            holder.ll_1 = (LinearLayout) convertView.findViewById(R.id.ll_1);
            holder.ll_2 = (CustomLinearLayout) convertView.findViewById(R.id.ll_2);
            holder.recyclerView = (RecyclerView) convertView.findViewById(R.id.recyclerView);
            holder.tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);
            holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
            convertView.setTag(holder);
        } else {
            holder = (HolderView) convertView.getTag();
        }

        // A new horizontal layout manager is built on every bind and replaces whatever the
        // recycled RecyclerView had before its adapter is set below.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);  //默认是竖直的LinearLayoutManager.VERTICAL
        holder.recyclerView.setLayoutManager(layoutManager);  //设置RecyclerView 布局
        // The branch depends on the item count. For 3 items, ll_2 shows "共" + count + "件" with the
        // goods list; for 1 item, ll_1 shows that item. For 0 items neither branch runs, and both
        // layouts keep whatever visibility the row last had.
        if(list.get(position).sub.items.size()>1) {
            holder.ll_1.setVisibility(View.GONE);
            holder.ll_2.setVisibility(View.VISIBLE);
            holder.tv_count.setText("共" +  list.get(position).count + "件");
            GoodsListRecyclerAdapter adapterRecycler;
                adapterRecycler = new GoodsListRecyclerAdapter(context, null, list.get(position).sub.items);
            holder.recyclerView.setAdapter(adapterRecycler);
        } else if(list.get(position).sub.items.size() == 1) {
            holder.ll_1.setVisibility(View.VISIBLE);
            holder.ll_2.setVisibility(View.GONE);
            ImageLoader.getInstance().displayImage(list.get(position).sub.items.get(0).thumb, holder.iv_pic);
            holder.tv_number.setText("x" + list.get(position).sub.items.get(0).total_num);
            // Prices go through PriceUtils.optPrice before the "￥" sign is added; the total paid
            // below is formatted the same way.
            String price = PriceUtils.optPrice(list.get(position).sub.items.get(0).price);
            holder.tv_price.setText("￥" + price);
            holder.tv_package_name.setText(list.get(position).sub.items.get(0).name);
        }

        String money = PriceUtils.optPrice(list.get(position).need_pay_amount);
        holder.tv_real_pay.setText("￥"+money);
        holder.tv_pay_method.setText(list.get(position).pay_method_label);
        holder.tv_status.setText(list.get(position).status_label);

        //待支付，已支付
        holder.tv_cancel.setVisibility(View.GONE);
        // The cancel button is hidden on every row; only the pay button's visibility depends on
        // the order, and only is_could_pay == 1 shows it.
        if (list.get(position).is_could_pay == 1) {
            holder.tv_pay.setVisibility(View.VISIBLE);
        } else {
            holder.tv_pay.setVisibility(View.GONE);
        }
        // New listeners are attached on every bind with the current position, so a recycled row
        // acts on the order it now shows, not the one it was created for.
        holder.tv_cancel.setOnClickListener(new CancleOrder(list.get(position), position));
        holder.tv_pay.setOnClickListener(new PayOrder(position));

        // The detail screen receives the order number, item count, list position and tag 1.
        holder.ll_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AnnualcardOrderDetailActivity.class);
                intent.putExtra("order_number", list.get(position).order_number);
                intent.putExtra("count", list.get(position).count);
                intent.putExtra("position", position);
                intent.putExtra("tag", 1);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Caches the child views of one inflated row; several fields, such as tv_sku and tv_comment,
     * are looked up but not written in getView.
     */
    class HolderView {
        TextView tv_modify_time, tv_pay_method, tv_status;
        RoundCornerImageView iv_pic;
        TextView tv_package_name, tv_price, tv_number, tv_sku, tv_real_pay, tv_cancel, tv_pay, tv_comment, tv_confirm_ship, tv_count, tv_desc;
        LinearLayout ll_1;
        CustomLinearLayout ll_2;
        RecyclerView recyclerView;
    }

    /**
     * Captures the order object and its position at bind time; the actual cancellation happens
     * only after the dialog's confirm button, through the activity's cancleOrder.
     */
    class CancleOrder implements View.OnClickListener {
        private OrderListData orderData;
        private int position;

        public CancleOrder(OrderListData service_data, int position) {
            this.orderData = service_data;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            CommonDialog2 commonDialog2 = new CommonDialog2(context, "", "确定取消订单吗？", "取消", "确定");
            commonDialog2.setOnSureClickListener(new CommonDialog2.SureClickListener() {
                @Override
                public void onClick() {
                    context.cancleOrder(orderData, position);
                }
            });
            commonDialog2.show();
        }
    }

    /**
     * Keeps only the position and reads the order from list when clicked, so it sees the list's
     * contents at click time. The payment screen gets the order number, total money, car id and
     * tag 6.
     */
    class PayOrder implements View.OnClickListener {
        private int position;

        public PayOrder(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(context, ShoppingcartPaymentActivity.class);
            intent.putExtra("order_number", list.get(position).order_number);
            intent.putExtra("total_money", list.get(position).total_money);
            intent.putExtra("jekun_user_car_id", list.get(position).jekun_user_car_id);
            intent.putExtra("tag", 6);
            context.startActivity(intent);
        }
    }
}
