/*
 * Shows the user's insurance orders as rows of status, dates, prices, car license, store, company
 * logo and coupon, with buttons driven by per-order flags. Detail, view-insured-data and pay
 * buttons each start an activity, passing the order's id plus extras built from the order. Cancel
 * asks for confirmation through CommonDialog2, then insureOrdercancel sends the request with
 * NetRequest. On success it rewrites that order's label and flags in the shared list and calls
 * notifyDataSetChanged, so the next bind hides the cancel and pay buttons.
 */
package com.jalvano.chebaoapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.common.ErrorInfoManage;
import com.jalvano.chebaoapp.activity.insurance.InsuranceOrderDetailActivity;
import com.jalvano.chebaoapp.activity.insurance.InsurancePaymentActivity;
import com.jalvano.chebaoapp.activity.insurance.InsureDataActivity;
import com.jalvano.chebaoapp.activity.login.LoginActivity;
import com.jalvano.chebaoapp.dialog.CommonDialog2;
import com.jalvano.chebaoapp.model.InsuranceOrderCancelType;
import com.jalvano.chebaoapp.model.InsuranceOrderData;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.utils.PriceUtils;
import com.jalvano.chebaoapp.utils.TimeRender;
import com.jalvano.chebaoapp.view.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.List;

/**
 * 保险订单列表Adapter
 */
public class InsureOrderListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Shared with the caller and changed in place when a cancel succeeds; rows and click handlers
     * index into it by position.
     */
    private List<InsuranceOrderData> list;

    public InsureOrderListAdapter(Context context, List<InsuranceOrderData> list) {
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
        // final so the anonymous listeners below could reference it; every holder field is
        // assigned before the tag is stored.
        final HolderView holder;
        if (convertView == null) {
            holder = new HolderView();
            convertView = View.inflate(context, R.layout.adapter_insurance_order_list, null);
            holder.tv_date = (TextView) convertView.findViewById(R.id.tv_service_note_date);
            holder.tv_status = (TextView) convertView.findViewById(R.id.tv_service_note_status);
            holder.tv_total_prices = (TextView) convertView.findViewById(R.id.tv_total_prices);
            holder.tv_real_pay = (TextView) convertView.findViewById(R.id.tv_real_pay);
            holder.tv_jekun_favorable = (TextView) convertView.findViewById(R.id.tv_jekun_favorable);
            holder.tv_car_license = (TextView) convertView.findViewById(R.id.tv_car_license);
            holder.tv_store = (TextView) convertView.findViewById(R.id.tv_store);
            holder.tv_detail = (TextView) convertView.findViewById(R.id.tv_detail);
            holder.tv_schemelabel = (TextView) convertView.findViewById(R.id.tv_schemelabel);
            holder.tv_pay = (TextView) convertView.findViewById(R.id.tv_pay);
            holder.tv_cancel = (TextView) convertView.findViewById(R.id.tv_cancel);
            holder.tv_insure_data = (TextView) convertView.findViewById(R.id.tv_insure_data);
            holder.iv_company_logo = (RoundImageView) convertView.findViewById(R.id.iv_pic);
            holder.ll_coupon =  (LinearLayout) convertView.findViewById(R.id.ll_coupon);
            holder.tv_coupon_price = (TextView) convertView.findViewById(R.id.tv_coupon_price);
            holder.tv_real_pay_money =  (TextView) convertView.findViewById(R.id.tv_real_pay_money);
            holder.rl_detail =(RelativeLayout) convertView.findViewById(R.id.rl_detail);
            holder.tv_order_money =  (TextView) convertView.findViewById(R.id.tv_order_money);
            holder.ll_insure_data = (LinearLayout) convertView.findViewById(R.id.ll_insure_data);
            holder.iv_order_status = (ImageView) convertView.findViewById(R.id.iv_order_status);
            holder.view_line = convertView.findViewById(R.id.view_line);
            holder.tv_pay_method =  (TextView) convertView.findViewById(R.id.tv_pay_method);
            convertView.setTag(holder);
        } else {
            holder = (HolderView) convertView.getTag();
        }

        // Only the exact string "0" hides the pay button; any other value, including an empty
        // string, shows it. The flag must be non-null.
        if (list.get(position).is_could_pay.equals("0") ){
            holder.tv_pay.setVisibility(View.GONE);
        }else{
            holder.tv_pay.setVisibility(View.VISIBLE);
        }

        // Status "4" alone reveals the insured-data section and its divider; every other status
        // hides both.
        if (list.get(position).status.equals("4") ){
            holder.ll_insure_data.setVisibility(View.VISIBLE);
            holder.view_line.setVisibility(View.VISIBLE);
        }else{
            holder.ll_insure_data.setVisibility(View.GONE);
            holder.view_line.setVisibility(View.GONE);
        }

        // Statuses "5" and "6" each get their own status image, set as the background rather than
        // the source; other statuses hide the image so a recycled row drops it.
        if (list.get(position).status.equals("5") ){
            holder.iv_order_status.setVisibility(View.VISIBLE);
            holder.iv_order_status.setBackgroundResource(R.drawable.insurance_order_close);
        }else if (list.get(position).status.equals("6")){
            holder.iv_order_status.setVisibility(View.VISIBLE);
            holder.iv_order_status.setBackgroundResource(R.drawable.insurance_order_finish_icon);
        }else{
            holder.iv_order_status.setVisibility(View.GONE);
        }

        // Same rule as the pay flag: only "0" hides cancel, which the successful cancel response
        // relies on.
        if (list.get(position).is_could_cancel.equals("0") ){
            holder.tv_cancel.setVisibility(View.GONE);
        }else{
            holder.tv_cancel.setVisibility(View.VISIBLE);
        }

        // Only the exact value offline_pay is labelled as pay-at-store; any other value, even an
        // unknown one, is labelled as online payment.
        if (list.get(position).pay_method.equals("offline_pay")){
            holder.tv_pay_method.setText("到店支付");
        }else{
            holder.tv_pay_method.setText("在线支付");
        }

        /**
         * 时间戳转时间
         */
        String dataformat = TimeRender.timeStamp2String2(list.get(position).created_at);
        //创建时间
        holder.tv_date.setText(dataformat);
        // status_label is shown as received, so after a local cancel the updated label appears on
        // the next bind.
        holder.tv_status.setText(list.get(position).status_label);

        holder.tv_schemelabel.setText(list.get(position).companyLabel);

        // The formatted pre-discount total fills two views: a bare number and a copy with the
        // currency sign.
        String price1 = PriceUtils.optPrice(list.get(position).before_jekun_discount_price) ;
        //总额
        holder.tv_total_prices.setText(price1);
        holder.tv_order_money.setText("￥" + price1);

        // Discount and amount due are formatted the same way as the total before being shown.
        String jekun_discount = PriceUtils.optPrice(list.get(position).jekun_discount) ;
        //优惠金额
        holder.tv_jekun_favorable.setText("￥" + jekun_discount);
        //实付
        String priceNeedPay = PriceUtils.optPrice(list.get(position).need_pay_amount) ;
        holder.tv_real_pay.setText(priceNeedPay);
        holder.tv_real_pay_money.setText("￥" + priceNeedPay);

        // 车牌号码
        holder.tv_car_license.setText(list.get(position).car_license);
        //商户logo

        ImageLoader.getInstance().displayImage(list.get(position).company_logo_url,holder.iv_company_logo);

        //服务商店
        if (list.get(position).store != null) {
            // A null store clears the text so a recycled row does not keep the previous order's
            // store name.
            holder.tv_store.setText(list.get(position).store.store_name);
        } else {
            holder.tv_store.setText("");
        }

        // coupon_amount is a string parsed with Float.valueOf, so it must be numeric. For example
        // "10.5" shows the row with ￥10.5 as given, without PriceUtils, while "0" or an empty
        // value hides it.
        if(list.get(position).coupon_amount != null && !list.get(position).coupon_amount.equals("")){
            if (Float.valueOf(list.get(position).coupon_amount) > 0){
                holder.ll_coupon.setVisibility(View.VISIBLE);
                holder.tv_coupon_price.setText("￥"+list.get(position).coupon_amount);
            }else{
                holder.ll_coupon.setVisibility(View.GONE);
            }
        }else {
            holder.ll_coupon.setVisibility(View.GONE);
        }

        //详情
        holder.tv_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detail text and the detail area start the same activity with the order id and
                // this row's position.
                Intent it_toInsureOrderDetail = new Intent(context, InsuranceOrderDetailActivity.class);
                it_toInsureOrderDetail.putExtra("id", list.get(position).id);

                it_toInsureOrderDetail.putExtra("position", position);
                context.startActivity(it_toInsureOrderDetail);
            }
        });
        //取消
        holder.tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog only starts the cancel request when its confirm listener fires;
                // dismissing it leaves the order untouched.
                CommonDialog2 dialog2 =
                        new CommonDialog2(context, "", "您确定要取消该订单吗", "取消","确定");
                dialog2.setOnSureClickListener(
                        new CommonDialog2.SureClickListener() {
                            @Override
                            public void onClick() {
                                insureOrdercancel(list.get(position).id,position);
                            }
                        });
                dialog2.show();
            }
        });
        //查看投保单
        holder.tv_insure_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it_toInsureOrderDetail = new Intent(context, InsureDataActivity.class);
                it_toInsureOrderDetail.putExtra("id", list.get(position).id);
                // The cast means InsuranceOrderData must implement Serializable, or the tap fails
                // at runtime with a ClassCastException.
                it_toInsureOrderDetail.putExtra("insuranceData",(Serializable) list.get(position));
                context.startActivity(it_toInsureOrderDetail);
            }
        });
        holder.rl_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it_toInsureOrderDetail = new Intent(context, InsuranceOrderDetailActivity.class);
                it_toInsureOrderDetail.putExtra("id", list.get(position).id);

                it_toInsureOrderDetail.putExtra("position", position);
                context.startActivity(it_toInsureOrderDetail);
            }
        });
        //支付
        holder.tv_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The payment screen gets the raw, unformatted amount fields as extras, plus a tag
                // of 1 for InsurancePaymentActivity to read.
                Intent it_toRequote = new Intent(context, InsurancePaymentActivity.class);
                it_toRequote.putExtra("id", list.get(position).id);
                it_toRequote.putExtra("commerce_money", list.get(position).commerce_total_discounted);
                it_toRequote.putExtra("force_money", list.get(position).item_force_price);
                it_toRequote.putExtra("tax_money", list.get(position).tax_money);
                it_toRequote.putExtra("jekun_discount", list.get(position).jekun_discount);
                it_toRequote.putExtra("total_money", list.get(position).need_pay_amount);
                it_toRequote.putExtra("coupon_amount", list.get(position).coupon_amount);
                it_toRequote.putExtra("tag", 1);
                context.startActivity(it_toRequote);

            }
        });

        return convertView;
    }

    /**
     * Builds the cancel URL from the server address, e.g. id 88 gives
     * <server>/insurances/88/cancel, and sends it with the response parsed as
     * InsuranceOrderCancelType.
     */
    private void insureOrdercancel(final String id,final int position) {
        String url = CustomConfig.getServerip() +"/insurances/"+ id +"/cancel";
        NetRequest.insuranceOrdercancel(context, url, id,new Response.Listener<InsuranceOrderCancelType>() {
            @Override
            public void onResponse(InsuranceOrderCancelType response) {
                // success is compared as the string "true". On success only status_label and the
                // two flags change; status is left as it was, so the status-driven image and
                // insured-data section keep their current state.
                if (response.success.equals("true")){
                    Toast.makeText(context,"取消成功" , Toast.LENGTH_SHORT).show();
                    list.get(position).status_label = "已关闭";
                    list.get(position).is_could_cancel = "0";
                    list.get(position).is_could_pay ="0";
                    notifyDataSetChanged();
                }else {
                    // A server status of 401 sends the user to log in. Any other failure shows the
                    // server's message and reports it through ErrorInfoManage, tagged with the API
                    // path.
                    if (response.data.status.equals("401")){
                        Toast.makeText(context, "请重新登录", Toast.LENGTH_SHORT).show();
                        context.startActivity(new Intent(context, LoginActivity.class));
                    }else{
                        Toast.makeText(context,response.data.message , Toast.LENGTH_SHORT).show();
                        ErrorInfoManage.get(context, "InsureOrderListAdapter", response.data.message, "v1/insurances/" + id +"/cancel", "");
                    }
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Transport errors only show a toast; the list and row stay unchanged.
                Toast.makeText(context, "亲，您的网络不给力，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        }, InsuranceOrderCancelType.class);
    }


    /**
     * Caches every child view a row binds, so recycled rows reuse these lookups.
     */
    class HolderView {
        TextView tv_date;
        TextView tv_status;
        TextView tv_total_prices;
        TextView tv_jekun_favorable;
        TextView tv_real_pay;
        TextView tv_car_license;
        TextView tv_store;
        TextView tv_detail;
        TextView tv_schemelabel;
        TextView tv_pay;
        TextView tv_cancel;
        TextView tv_insure_data;
        RoundImageView iv_company_logo;
        LinearLayout ll_coupon;
        TextView tv_coupon_price;
        TextView tv_real_pay_money;
        RelativeLayout rl_detail;
        TextView tv_order_money;
        LinearLayout ll_insure_data ;
        ImageView iv_order_status ;
        View view_line ;
        TextView tv_pay_method ;
    }
}
