/*
 * Shows CouponListData coupons for OrderCouponlistActivity and turns a choice into the activity's
 * result. The code field holds the chosen coupon code; a row is checked when its code equals it,
 * and setSelection replaces it from outside. Checking a row, through its checkbox or a tap on its
 * content, puts the coupon's code, name, promotion price and id into an Intent with result code
 * BroadcastTag.SELECT_COUPON and finishes the activity. Unchecking sets a result with empty fields
 * and id "0", clears code, and leaves the activity open.
 */
package com.jalvano.chebaoapp.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.coupon.OrderCouponlistActivity;
import com.jalvano.chebaoapp.constants.BroadcastTag;
import com.jalvano.chebaoapp.model.CouponListData;
import com.jalvano.chebaoapp.utils.StringUtil;
import com.jalvano.chebaoapp.utils.TimeUtil;

import java.util.List;

public class OrderCouponlistAdapter extends BaseAdapter {
    private List<CouponListData> list;
    private LayoutInflater inflater;

    public OrderCouponlistAdapter(OrderCouponlistActivity activity, List<CouponListData> list, String code) {
        this.activity = activity;
        this.list = list;
        this.code = code;
        inflater = LayoutInflater.from(activity);
    }

    private OrderCouponlistActivity activity;
    /**
     * The constructor overwrites this. getView calls code.equals, so it must never be null; pass
     * "" for no selection, here and in setSelection.
     */
    private String code = "";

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
        HolderView hv = null;
        if (convertView == null) {
            hv = new HolderView();
            convertView = inflater.inflate(R.layout.adapter_order_couponlist, null);
            hv.ll_content = convertView.findViewById(R.id.ll_content);
            hv.ch_select = convertView.findViewById(R.id.ch_select);
            hv.tv_coupon_name = convertView.findViewById(R.id.tv_coupon_name);
            hv.tv_left_time = convertView.findViewById(R.id.tv_coupon_left_time);
            hv.tv_coupon_desc = convertView.findViewById(R.id.tv_coupon_desc);
            hv.tv_price_sign = convertView.findViewById(R.id.tv_price_sign);
            hv.tv_coupon_price = convertView.findViewById(R.id.tv_coupon_price);
            hv.ch_select = convertView.findViewById(R.id.ch_select);
            hv.tvAreaLabel=convertView.findViewById(R.id.tv_area_label);
            hv.tvUserInfo=convertView.findViewById(R.id.tv_user_info);
            hv.tvValidData=convertView.findViewById(R.id.tv_valid_data);
            convertView.setTag(hv);
        } else {
            hv = (HolderView) convertView.getTag();
        }
        hv.tv_coupon_name.setText(list.get(position).name);
        hv.tv_coupon_desc.setText(list.get(position).remark);
        hv.tv_coupon_price.setText(list.get(position).max_value);
        hv.tv_left_time.setText("剩余可用时间"+list.get(position).valid_day_left+"天");
        // Each end falls back to -- when missing or empty; otherwise the timestamp string is
        // formatted as yyyy.MM.dd. The label reads start - end, or -- - -- when both are missing.
        String valid_start="--";
        if(list.get(position).valid_start!=null&&!list.get(position).valid_start.equals("")){
            valid_start= TimeUtil.stampToDate(list.get(position).valid_start,"yyyy.MM.dd");
        }
        String valid_end="--";
        if(list.get(position).valid_end!=null&&!list.get(position).valid_end.equals("")){
            valid_end=TimeUtil.stampToDate(list.get(position).valid_end,"yyyy.MM.dd");
        }
        hv.tvValidData.setText("有效期："+valid_start+" - "+valid_end);
        hv.tvAreaLabel.setText(StringUtil.isEmptyStr(list.get(position).area_label));
        hv.tvUserInfo.setText(StringUtil.isEmptyStr(list.get(position).remark));
        // detach the listener of a recycled row before restoring its check state
        hv.ch_select.setOnCheckedChangeListener(null);
        // The check state comes only from code, so a selection survives row recycling. With code
        // "", no row is checked unless an item's code is also empty.
        if (code.equals(list.get(position).code)) {
            hv.ch_select.setChecked(true);
        } else {
            hv.ch_select.setChecked(false);
        }
        final HolderView holderView = hv;
        // A tap on the row content toggles the checkbox and sends the matching result.
        hv.ll_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holderView.ch_select.isChecked()) {
                    holderView.ch_select.setChecked(false);
                    unSelectCoupon();
                } else {
                    holderView.ch_select.setChecked(true);
                    selectCoupon(position);
                }
            }
        });

        // This is attached after the state is restored, so the setChecked calls above don't send a
        // result while a row is being rebound.
        hv.ch_select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    selectCoupon(position);
                } else {
                    unSelectCoupon();
                }
            }
        });
        return convertView;
    }

    /**
     * The picker closes right after the result is set, so the calling screen gets the chosen
     * coupon in onActivityResult.
     */
    private void selectCoupon(int position) {
        Intent i = new Intent();
        i.putExtra("coupon_code", list.get(position).code);
        i.putExtra("coupon_name", list.get(position).name);
        i.putExtra("coupon_money", list.get(position).promotion_price);
        i.putExtra("coupon_item_id", list.get(position).id);
        activity.setResult(BroadcastTag.SELECT_COUPON, i);
        activity.finish();
    }

    /**
     * The activity stays open here. Clearing code means later rebinds show no row checked.
     */
    private void unSelectCoupon() {
        Intent i = new Intent();
        i.putExtra("coupon_code", "");
        i.putExtra("coupon_name", "");
        i.putExtra("coupon_money", "");
        i.putExtra("coupon_item_id", "0");
        activity.setResult(BroadcastTag.SELECT_COUPON, i);
        code = "";
    }

    class HolderView {
        LinearLayout ll_content;
        CheckBox ch_select;
        TextView tv_coupon_name;
        TextView tv_left_time;
        TextView tv_coupon_desc;
        TextView tv_price_sign;
        TextView tv_coupon_price;
        TextView tvAreaLabel;
        TextView tvUserInfo;
        TextView tvValidData;
    }

    /**
     * Only code changes here; rows update once the list is redrawn, for example after
     * notifyDataSetChanged.
     */
    public void setSelection(String code) {
        this.code = code;
    }
}
