/*
 * Renders each MyGiftsItem coupon as a list row, filling it with the title, price, validity label,
 * area label, remark, remaining days and dynamic tip from the item's couponItem. Rows are recycled
 * through a HolderView stored as the row's tag, so every getView call must reset each field it
 * touches, including visibility. The coupon's allowed city ids are compared with the city id read
 * from Hawk storage, and the result decides whether the use button or the switch-area tip shows.
 * Clicks go to the optional callback that the host sets on the public field; with no callback set,
 * clicks do nothing.
 */
package com.jalvano.chebaoapp.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.model.MyGiftsItem;
import com.jalvano.chebaoapp.utils.PriceUtils;
import com.jalvano.chebaoapp.utils.StringUtil;
import com.jalvano.chebaoapp.utils.TimeUtil;
import com.orhanobut.hawk.Hawk;

import java.util.List;

public class MyServiceCouponAdapter extends BaseAdapter {
    private List<MyGiftsItem> list;
    private LayoutInflater mLayoutInflater;

    public MyServiceCouponAdapter(Context context, List<MyGiftsItem> list) {
        this.context = context;
        this.list = list;
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * The host assigns this after construction. Both click listeners read it only when a click
     * happens, so it can be set or replaced at any time, and a null value makes the clicks no-ops.
     */
    public MyServiceCouponAdapterCallback callback;

    private Context context;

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
        HolderView holderView = null;
        if (convertView == null) {
            holderView = new HolderView();
            convertView = mLayoutInflater.inflate(R.layout.adapter_myservice_coupon, null);
            holderView = new HolderView();
            holderView.tv_coupon_name = convertView.findViewById(R.id.tv_coupon_name);
            holderView.tv_left_time = convertView.findViewById(R.id.tv_coupon_left_time);
            holderView.tv_coupon_desc = convertView.findViewById(R.id.tv_coupon_desc);
            holderView.tv_price_sign = convertView.findViewById(R.id.tv_price_sign);
            holderView.tv_coupon_price = convertView.findViewById(R.id.tv_coupon_price);
            holderView.ch_select = convertView.findViewById(R.id.ch_select);
            holderView.iv_top_bg=convertView.findViewById(R.id.ll_bg_top);
            holderView.iv_clock=convertView.findViewById(R.id.iv_clock);
            holderView.iv_coupon_icon=convertView.findViewById(R.id.iv_coupon_icon);
            holderView.tvAreaLabel=convertView.findViewById(R.id.tv_area_label);
            holderView.tvValidData=convertView.findViewById(R.id.tv_valid_data);
            holderView.tvPriceIcon=convertView.findViewById(R.id.tv_price_icon);
            holderView.tvUserInfo=convertView.findViewById(R.id.tv_user_info);
            holderView.llChangeCity=convertView.findViewById(R.id.ll_change_city);
            // This is attached once per inflated row and doesn't depend on position, so a recycled
            // row needs no rebinding.
            holderView.llChangeCity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != callback) {
                        callback.onChangeCityClick();
                    }
                }
            });
            holderView.tv_day_hint=convertView.findViewById(R.id.tv_day_hint);
            holderView.tvUseInfo=convertView.findViewById(R.id.tv_use_info);
            holderView.llGotoUse=convertView.findViewById(R.id.ll_goto_use);
            // This is attached once per inflated row. At click time it reads the row index from
            // the button's tag, which is refreshed on every bind, so a recycled row reports the
            // position it currently shows.
            holderView.llGotoUse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != callback) {
                        int index = (int) v.getTag();
                        callback.onUseClick(index);
                    }
                }
            });
            holderView.tvUseLocation=convertView.findViewById(R.id.tv_use_location);
            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }
        // This must run on every bind, not only on inflation, because the use listener reads this
        // tag. For example, a row first built for position 0 and reused for position 7 reports 7.
        holderView.llGotoUse.setTag(position);
        holderView.tv_coupon_name.setText(list.get(position).title);
        holderView.tv_coupon_price.setText(PriceUtils.optPrice(list.get(position).couponItem.max_value));
        holderView.tv_coupon_desc.setText(list.get(position).couponItem.disable_reason);
        String maxValue=PriceUtils.optPrice(list.get(position).couponItem.max_value);
        holderView.tv_coupon_price.setText(maxValue);
        if(list.get(position).couponItem.valid_start!=null&&!list.get(position).couponItem.valid_start.equals("")){
            TimeUtil.stampToDate(list.get(position).couponItem.valid_start,"yyyy.MM.dd");
        }
        if(list.get(position).couponItem.valid_end!=null&&!list.get(position).couponItem.valid_end.equals("")){
            TimeUtil.stampToDate(list.get(position).couponItem.valid_end,"yyyy.MM.dd");
        }
        holderView.tvValidData.setText(StringUtil.isEmptyStr(list.get(position).couponItem.date_label));

        // A null or empty area label hides the view with GONE, so the row gives up that space. A
        // non-empty label is shown and set on each bind, so a recycled row doesn't keep an earlier
        // label.
        String area_label=list.get(position).couponItem.area_label;
        if(area_label!=null&&!area_label.equals("")){
            holderView.tvAreaLabel.setVisibility(View.VISIBLE);
            holderView.tvAreaLabel.setText(area_label);
        }else{
            holderView.tvAreaLabel.setVisibility(View.GONE);
        }

        holderView.tvUseInfo.setText(StringUtil.isEmptyStr(list.get(position).couponItem.remark));
        // The remaining-days label wraps valid_day_left between a prefix and a day unit. For
        // example, 5 is shown as the prefix, then 5, then the unit.
        holderView.tv_left_time.setText("剩余可用时间"+list.get(position).couponItem.valid_day_left+"天");
        // These are the defaults before the city check: change-city hidden and use button visible.
        // They must be reset here because the city check may have hidden the use button on a
        // recycled row.
        holderView.llChangeCity.setVisibility(View.GONE);
        holderView.llGotoUse.setVisibility(View.VISIBLE);
        // The hint colour is reapplied on every bind, together with the visibility below.
        holderView.tv_day_hint.setTextColor(context.getResources().getColor(R.color.red));

        Log.i("", "getView: "+list.get(position).couponItem.dynamic_tip);
        // The hint is shown only for a non-empty dynamic_tip; otherwise it is GONE.
        if(StringUtil.isNotEmpty(list.get(position).couponItem.dynamic_tip)){
            holderView.tv_day_hint.setVisibility(View.VISIBLE);
            holderView.tv_day_hint.setText(StringUtil.isEmptyStr(list.get(position).couponItem.dynamic_tip));
        }else{
            holderView.tv_day_hint.setVisibility(View.GONE);
        }
        // The loop below fails on a null allow_city_id_list or null entry.
        String currentCityid=Hawk.get("city_id");
        // usable if the current city is listed, or "0" (any city) is listed
        boolean allow=false;
        // The loop stops at the first match. An empty array leaves allow false, so the coupon
        // counts as not usable here. equals is called on each entry, so a null stored city id
        // matches no city but still matches "0". Example: with entries ["12","0"] and current city
        // "5", the loop matches "0" at index 1.
        for(int i=0;i<list.get(position).couponItem.allow_city_id_list.length;i++){
            if(list.get(position).couponItem.allow_city_id_list[i].equals(currentCityid)||list.get(position).couponItem.allow_city_id_list[i].equals("0")){
                allow=true;
                break;
            }
        }
        // If allowed, the switch-area tip is hidden and the use button stays visible from the
        // defaults above. If not allowed, the use button is hidden and the item's switch_area_tip
        // is shown in its place.
        if(allow){
            holderView.tvUseLocation.setVisibility(View.GONE);
        }else{
            holderView.llGotoUse.setVisibility(View.GONE);
            holderView.tvUseLocation.setText(StringUtil.isEmptyStr(list.get(position).switch_area_tip));
            holderView.tvUseLocation.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Holds the child views of one row, looked up once at inflation and reused while the row is
     * recycled.
     */
    class HolderView {
        TextView tv_coupon_name;
        TextView tv_left_time;
        TextView tv_coupon_desc;
        TextView tv_price_sign;
        TextView tv_coupon_price;
        CheckBox ch_select;
        View iv_top_bg;
        ImageView iv_coupon_icon;
        ImageView iv_clock;
        TextView tvAreaLabel;
        TextView tvValidData;
        TextView tvPriceIcon;
        TextView tvUserInfo;
        LinearLayout llChangeCity;
        TextView tv_day_hint;
        TextView tvUseInfo;
        LinearLayout llGotoUse;
        TextView tvUseLocation;
    }

    /**
     * The host implements this: onChangeCityClick takes no position, while onUseClick gets the
     * list index of the tapped row.
     */
    public interface MyServiceCouponAdapterCallback {
        void onChangeCityClick();
        void onUseClick(int index);
    }
}
