/*
 * Shows annual-inspection orders in rows of adapter_vehicle_notes and lets the user cancel them
 * from the list. getView fills in the plate, the formatted creation time, the store name and the
 * status label, and shows the cancel button only when the order allows it. Cancelling runs in
 * order: a confirmation dialog, then a network call to the vehicle-inspection cancel endpoint. On
 * success the row's data is changed in place and the list is rebound, while failures show a login
 * prompt for status 401, the server's message for other failures, or a network toast.
 */
package com.jalvano.chebaoapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.login.LoginActivity;
import com.jalvano.chebaoapp.dialog.CommonDialog2;
import com.jalvano.chebaoapp.model.AnnualVerifylistData;
import com.jalvano.chebaoapp.model.VehicleorderCancelType;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.utils.TimeRender;

import java.util.List;

/**
 * @Descrip 年检 订单
 */
public class AnnualVerifyNotesAdapter extends BaseAdapter {

    private Context context;
    private List<AnnualVerifylistData> list;
    /**
     * Rebuilt from CustomConfig.getServerip() at the start of every getView, so a cancel request
     * uses the address current at the last bind.
     */
    private String vehicle_inspection_cancel_url="";

    public AnnualVerifyNotesAdapter(Context context, List<AnnualVerifylistData> list) {
        this.context = context;
        this.list = list;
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
        vehicle_inspection_cancel_url = CustomConfig.getServerip() + "/vehicle-inspection/cancel";
        HolderView holder = null;
        if (convertView == null) {
            holder = new HolderView();
            convertView = View.inflate(this.context, R.layout.adapter_vehicle_notes, null);
            holder.tv_date = (TextView) convertView.findViewById(R.id.tv_service_note_date);
            holder.tv_order_status = (TextView) convertView.findViewById(R.id.tv_service_note_status);
            holder.tv_car_license = (TextView) convertView.findViewById(R.id.tv_car_license);
            holder.tv_total_price = (TextView) convertView.findViewById(R.id.tv_total_money);
            holder.btn_pay = (Button) convertView.findViewById(R.id.btn_pay);
            holder.btn_cancel_order = (Button) convertView.findViewById(R.id.btn_cancle_appoint);
            holder.tv_store = (TextView) convertView.findViewById(R.id.tv_store);
            holder.tv_detail = (TextView) convertView.findViewById(R.id.tv_detail);
            holder.ll_price = (LinearLayout) convertView.findViewById(R.id.ll_price);
            holder.view = convertView.findViewById(R.id.view);

            convertView.setTag(holder);
        } else {
            holder = (HolderView) convertView.getTag();
        }
        // The price block, divider and detail link are hidden on every bind, not just at creation,
        // so recycled rows can never show them.
        holder.ll_price.setVisibility(View.GONE);
        holder.view.setVisibility(View.GONE);
        holder.tv_detail.setVisibility(View.GONE);
        holder.tv_car_license.setText(list.get(position).jekun_user_car_license);

        String time = TimeRender.timeStamp2String2(list.get(position).created_at);
        holder.tv_date.setText(time);
        // An order without a store shows the placeholder text "暂无数据" instead.
        if (list.get(position).store != null) {
            holder.tv_store.setText(list.get(position).store.store_name);
        } else {
            holder.tv_store.setText("暂无数据");
        }
        holder.tv_order_status.setText(list.get(position).status_label);

        // Only is_could_cancel == 1 shows the cancel button; after a successful cancel this flag
        // is set to 0, which hides it on the next bind.
        if (list.get(position).is_could_cancel==1){
            holder.btn_cancel_order.setVisibility(View.VISIBLE);
        }else{
            holder.btn_cancel_order.setVisibility(View.GONE);
        }
        // The listener captures this row's id and position, so each recycled view cancels the
        // order it currently shows.
        holder.btn_cancel_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOrdercancelDialog(list.get(position).id, position);
            }
        });
        return convertView;
    }
    /**
     * The dialog is shown before its confirm listener is set; both calls run on the same thread
     * before any tap can be handled, so confirming always reaches cancelOrder.
     */
    private void showOrdercancelDialog(final String id, final int position) {
        CommonDialog2 sureDialog = new CommonDialog2(context, "", "您确定要取消该订单吗", "取消", "确定");
        sureDialog.show();
        sureDialog.setOnSureClickListener(new CommonDialog2.SureClickListener() {
            @Override
            public void onClick() {
                cancelOrder(id,position);
            }
        });
    }

    /**
     * The server reply is parsed into VehicleorderCancelType; success is the string "true", not a
     * boolean.
     */
    private void cancelOrder(String id,final int position) {
        NetRequest.vehicleInspectionOrdercancel(context,vehicle_inspection_cancel_url,id, new Response.Listener<VehicleorderCancelType>() {
            @Override
            public void onResponse(VehicleorderCancelType data) {
                if (data.success.equals("true")) {
                    Toast.makeText(context, "取消成功" , Toast.LENGTH_SHORT).show();
                    // The list entry is updated locally instead of reloading. notifyDataSetChanged
                    // then rebinds, showing "已关闭" and hiding the cancel button.
                    list.get(position).status_label = "已关闭";
                    list.get(position).is_could_cancel = 0;
                    notifyDataSetChanged();
                } else {
                    // If data.data.status is 401, the user is sent to LoginActivity; any other
                    // failure shows the message the server sent.
                    if (data.data.status == 401) {
                        Toast.makeText(context, "请重新登录", Toast.LENGTH_SHORT).show();
                        context.startActivity(new Intent(context, LoginActivity.class));
                    } else {
                        Toast.makeText(context, data.data.message, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context, "亲，您的网络不给力，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        }, VehicleorderCancelType.class);
    }

    /**
     * Fields such as tv_total_price and btn_pay are looked up in getView but never set there.
     */
    class HolderView {
        TextView tv_date, tv_car_license, tv_total_price, tv_order_status, tv_store, tv_detail;
        Button btn_pay, btn_cancel_order;
        LinearLayout ll_price;
        View view;
    }
}
