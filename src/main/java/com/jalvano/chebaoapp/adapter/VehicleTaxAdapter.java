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

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.login.LoginActivity;
import com.jalvano.chebaoapp.dialog.CommonDialog2;
import com.jalvano.chebaoapp.model.VehicleTaxData;
import com.jalvano.chebaoapp.model.VehicleorderCancelType;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.utils.TimeRender;

import java.util.List;

/**
 * 车船税 / 年票 订单（tag 0 车船税，其他 年票）
 */
public class VehicleTaxAdapter extends BaseAdapter {

    private Context context;
    private List<VehicleTaxData> list;
    private int tag;
    /**
     * 取消订单的请求，列表页停止时取消
     */
    public Request request;

    public VehicleTaxAdapter(Context context, List<VehicleTaxData> list, int tag) {
        this.context = context;
        this.list = list;
        this.tag = tag;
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
            convertView.setTag(holder);
        } else {
            holder = (HolderView) convertView.getTag();
        }
        final VehicleTaxData data = list.get(position);
        holder.tv_date.setText(TimeRender.timeStamp2String2(data.created_at));
        holder.tv_order_status.setText(data.status_label);
        holder.tv_car_license.setText(data.jekun_user_car_license);
        if (data.store != null) {
            holder.tv_store.setText(data.store.store_name);
        } else {
            holder.tv_store.setText("暂无数据");
        }
        holder.tv_total_price.setText("￥" + data.money_total);
        holder.btn_pay.setVisibility(View.GONE);
        holder.tv_detail.setVisibility(View.GONE);

        if (data.is_could_cancel == 1) {
            holder.btn_cancel_order.setVisibility(View.VISIBLE);
        } else {
            holder.btn_cancel_order.setVisibility(View.GONE);
        }
        holder.btn_cancel_order.setText("取消订单");
        holder.btn_cancel_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOrdercancelDialog(data.id, position);
            }
        });
        return convertView;
    }

    private void showOrdercancelDialog(final String id, final int position) {
        CommonDialog2 sureDialog = new CommonDialog2(context, "", "您确定要取消该订单吗", "取消", "确定");
        sureDialog.show();
        sureDialog.setOnSureClickListener(new CommonDialog2.SureClickListener() {
            @Override
            public void onClick() {
                cancelOrder(id, position);
            }
        });
    }

    private void cancelOrder(String id, final int position) {
        String url;
        String path;
        if (tag == 0) {
            url = CustomConfig.getServerip() + "/vehicle-tax/cancel";
            path = "v1/vehicle-tax/cancel";
        } else {
            url = CustomConfig.getServerip() + "/vehicle-ticket/cancel";
            path = "v1/vehicle-ticket/cancel";
        }
        request = NetRequest.vehicleOrdercancel(context, url, id, path, new Response.Listener<VehicleorderCancelType>() {
            @Override
            public void onResponse(VehicleorderCancelType data) {
                if (data.success.equals("true")) {
                    Toast.makeText(context, "取消成功", Toast.LENGTH_SHORT).show();
                    list.get(position).status = data.data.status;
                    list.get(position).status_label = data.data.status_label;
                    list.get(position).is_could_cancel = 0;
                    list.get(position).is_could_pay = 0;
                    notifyDataSetChanged();
                } else {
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

    class HolderView {
        TextView tv_date, tv_car_license, tv_total_price, tv_order_status, tv_store, tv_detail;
        Button btn_pay, btn_cancel_order;
        LinearLayout ll_price;
    }
}
