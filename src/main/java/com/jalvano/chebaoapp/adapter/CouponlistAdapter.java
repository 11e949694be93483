/*
 * Binds coupon records to list rows. getItemViewType reads each record's layout_type, and getView
 * inflates a full coupon card for TOP (usable) and BOTTOM (unusable) records, or a plain separator
 * row for MIDDLE. Each card sits inside a horizontal scroll view. Its touch listener treats a
 * near-stationary touch as a tap that opens the coupon detail screen; any other release snaps the
 * row open or shut to reveal or hide the action buttons. Button presses go to the owning
 * CouponlistActivity (present dialog, delete) or to the optional callback (use, change city). The
 * touch fields are shared by every row, so the last swiped row is the one closed on the next
 * press.
 */
package com.jalvano.chebaoapp.adapter;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.coupon.CoupondetailActivity;
import com.jalvano.chebaoapp.activity.coupon.CouponlistActivity;
import com.jalvano.chebaoapp.dialog.CommonDialog2;
import com.jalvano.chebaoapp.model.CouponListData;
import com.jalvano.chebaoapp.utils.PriceUtils;
import com.jalvano.chebaoapp.utils.StringUtil;
import com.jalvano.chebaoapp.utils.TimeUtil;
import com.orhanobut.hawk.Hawk;

import java.util.List;

/**
 * 优惠券列表
 */

public class CouponlistAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Raw screen coordinates of the latest ACTION_DOWN, shared by all rows. On ACTION_UP they are
     * compared with x and y to tell a tap from a swipe.
     */
    private float StartX;
    private float StartY;
    /**
     * Raw coordinates of the current touch event, with y shifted up by 25 pixels. They are
     * rewritten on each event by whichever row is being touched.
     */
    private float x;
    private float y;
    /**
     * Assigned as the width of each card's content area, so the content fills the visible row and
     * the action area is reached only by scrolling.
     */
    private int mScreentWidth;// 屏幕宽(像素,如:480px)
    private CouponlistActivity activity;
    private List<CouponListData> list;
    /**
     * The scroll view of the row last released after a swipe. The next ACTION_DOWN on any card
     * scrolls it back to 0. It stays null until the first swipe.
     */
    private View view;

    private static final String TAG = "CouponlistAdapter";
    /**
     * Compared against CouponListData.layout_type, which getItemViewType returns unchanged.
     */
    public static final int TOP = 1;//能用
    public static final int MIDDLE = 2;
    public static final int BOTTOM = 3;//不能用

    /**
     * The list is held by reference, so changes the activity makes to it show after
     * notifyDataSetChanged. mScreentWidth is the pixel width each card's content area is set to.
     */
    public CouponlistAdapter(CouponlistActivity activity, List<CouponListData> list,
                             int mScreentWidth) {
        super();
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.mScreentWidth = mScreentWidth;
        this.list = list;
    }


    /**
     * An optional listener set by the owner. Every click path checks it for null, so rows still
     * bind and click harmlessly when it is unset.
     */
    public CouponlistAdapter.CouponlistAdapterCallback callback;

    /**
     * onUseClick receives the row index stored in the go-to-use button's tag; onChangeCityClick
     * carries no data.
     */
    public interface CouponlistAdapterCallback {
        void onUseClick(int position);
        void onChangeCityClick();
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
     * For TOP, BOTTOM and MIDDLE a fresh view is inflated on each call and convertView is ignored,
     * so every card starts from its inflated layout. The first switch builds the view and its
     * holder; the second fills TOP and BOTTOM cards from list.get(position) and wires their
     * listeners.
     */
    @Override
    public View getView(final int position, View convertView,
                        ViewGroup parent) {
        HolderView holder = null;
        final int type = getItemViewType(position);
        switch (type) {
            case TOP:
            case BOTTOM:
                convertView = inflater.inflate(R.layout.adapter_couponlist, parent,
                        false);
                holder = new HolderView();
                holder.ll_content = (LinearLayout) convertView
                        .findViewById(R.id.ll_content);// 动态设置宽度值
                holder.action = convertView.findViewById(R.id.ll_action);
                holder.hSView = (HorizontalScrollView) convertView
                        .findViewById(R.id.hSView);
                holder.ch_select = (CheckBox) convertView.findViewById(R.id.ch_select);
                holder.btn1 = (Button) convertView.findViewById(R.id.button1);
                holder.btn2 = (Button) convertView.findViewById(R.id.button2);
                holder.tv_coupon_name = (TextView) convertView
                        .findViewById(R.id.tv_coupon_name);
                holder.tv_left_time = (TextView) convertView.findViewById(R.id.tv_coupon_left_time);
                holder.tv_coupon_desc = (TextView) convertView
                        .findViewById(R.id.tv_coupon_desc);
                holder.tv_price_sign = (TextView) convertView
                        .findViewById(R.id.tv_price_sign);
                holder.tv_coupon_price = (TextView) convertView.findViewById(R.id.tv_coupon_price);
                holder.ch_select = (CheckBox) convertView.findViewById(R.id.ch_select);
                holder.iv_top_bg = convertView.findViewById(R.id.ll_bg_top);
                holder.iv_clock = (ImageView) convertView.findViewById(R.id.iv_clock);
                holder.iv_coupon_icon = (ImageView) convertView.findViewById(R.id.iv_coupon_icon);
                holder.tvAreaLabel = (TextView) convertView.findViewById(R.id.tv_area_label);
                holder.tvValidData = (TextView) convertView.findViewById(R.id.tv_valid_data);
                holder.tvPriceIcon = (TextView) convertView.findViewById(R.id.tv_price_icon);
                holder.tvUserInfo = (TextView) convertView.findViewById(R.id.tv_user_info);
                holder.llChangeCity = (LinearLayout) convertView.findViewById(R.id.ll_change_city);
                // Tapping the change-city area only forwards to the callback; this adapter does
                // not change the city itself.
                holder.llChangeCity.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callback!=null){
                            callback.onChangeCityClick();
                        }
                    }
                });
                holder.tv_day_hint = (TextView) convertView.findViewById(R.id.tv_day_hint);
                holder.tvUseInfo = (TextView) convertView.findViewById(R.id.tv_use_info);
                holder.llGotoUse = (LinearLayout) convertView.findViewById(R.id.ll_goto_use);
                // The bound position is stored in the tag and read back on click, so onUseClick
                // gets the index this card was built for.
                holder.llGotoUse.setTag(position);
                holder.llGotoUse.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(callback!=null){
                            int position = (int)v.getTag();
                            callback.onUseClick(position);
                        }
                    }
                });
                holder.tvUseLocation = (TextView) convertView.findViewById(R.id.tv_use_location);
                holder.ll_content.getLayoutParams().width = mScreentWidth;// 宽度值设置
                // The holder is also stored on the scroll view, because the touch listener
                // receives the scroll view as v and reads the holder from its tag.
                holder.hSView.setTag(holder);
                convertView.setTag(holder);
                break;
            case MIDDLE:// 空tag
                convertView = inflater.inflate(
                        R.layout.adapter_couponlist_middle, parent, false);
                // Separator rows get a null tag and no holder. holder stays null for MIDDLE, which
                // is why each later holder access sits behind a type check.
                convertView.setTag(null);
                break;

            default:
                break;
        }

        switch (type) {
            case TOP:
            case BOTTOM:
                // btn1 opens the present dialog. It is hidden when is_could_give is 0 and
                // otherwise keeps its inflated visibility.
                if (list.get(position).is_could_give == 0) {
                    if (holder != null) {
                        holder.btn1.setVisibility(View.GONE);
                    }
                }
                holder.tv_coupon_name.setText(list.get(position).name);
                holder.tv_coupon_desc.setText(list.get(position).disable_reason);
                String price = PriceUtils.optPrice(list.get(position).max_value);
                holder.tv_coupon_price.setText(price);
                // A null or empty timestamp shows as "--". For example, a missing start with a
                // present end reads "有效期：-- - " followed by the formatted end date.
                String validStart = (list.get(position).valid_start!=null&& !list.get(position).valid_start.equals("")) ? TimeUtil.stampToDate(list.get(position).valid_start, "yyyy.MM.dd") : "--";
                String validEnd = (list.get(position).valid_end!=null&& !list.get(position).valid_end.equals("")) ? TimeUtil.stampToDate(list.get(position).valid_end, "yyyy.MM.dd") : "--";
                holder.tvValidData.setText("有效期："+validStart+ " - " + validEnd);
                String areaLabel = list.get(position).area_label;
                if (areaLabel==null || areaLabel.equals("") ){
                    holder.tvAreaLabel.setVisibility(View.GONE);
                }else {
                    holder.tvAreaLabel.setVisibility(View.VISIBLE);
                    holder.tvAreaLabel.setText(areaLabel);
                }


                holder.tvUseInfo.setText(StringUtil.isEmptyStr(list.get(position).remark));
                // The selected city id is read from Hawk storage and defaults to "0" when nothing
                // is stored. It is compared as a string.
                String city_id = Hawk.get("city_id","0");
                boolean couldUse = false;
                // A coupon is usable here when its allowed list holds the current city id or the
                // entry "0", which this loop accepts for any city. For example, city "21" with
                // list {"5","0"} sets couldUse at the second entry. An empty list leaves couldUse
                // false.
                for (int i = 0; i < list.get(position).allow_city_id_list.length; i++) {
                    if (city_id.equals(list.get(position).allow_city_id_list[i]) || list.get(position).allow_city_id_list[i].equals("0")){
                        couldUse = true; break;
                    }
                }
                // Usable and valid: the location tip is hidden and go-to-use keeps its inflated
                // visibility. Otherwise go-to-use is hidden and switch_area_tip is shown, except
                // when the allowed-city list is empty.
                if (couldUse && list.get(position).is_valid == 1){
                    holder.tvUseLocation.setVisibility(View.GONE);
                }else {
                    holder.llGotoUse.setVisibility(View.GONE);
                    holder.tvUseLocation.setText(StringUtil.isEmptyStr(list.get(position).switch_area_tip));
                    if (list.get(position).allow_city_id_list.length==0){
                        holder.tvUseLocation.setVisibility(View.GONE);
                    }else {
                        holder.tvUseLocation.setVisibility(View.VISIBLE);
                    }
                }

                // TOP cards use the active background and icon, show valid_day_left as the
                // remaining days, and draw the hint in red.
                if (type == TOP) {
                    holder.iv_top_bg.setBackgroundResource(R.drawable.coupon_item_top_bg);
                    holder.tv_left_time.setText("剩余可用时间" + list.get(position).valid_day_left + "天");
                    holder.iv_coupon_icon.setBackgroundResource(R.drawable.coupon_list_car_icon);
                    Log.i(TAG, "getView: "+type);
                    holder.tv_day_hint.setTextColor(activity.getResources().getColor(R.color.red));
                    // The hint shows only when StringUtil.isNotEmpty is true for dynamic_tip. The
                    // else branch hides it.
                    if (StringUtil.isNotEmpty(list.get(position).dynamic_tip)){
                        holder.tv_day_hint.setVisibility(View.VISIBLE);
                        holder.tv_day_hint.setText(StringUtil.isEmptyStr(list.get(position).dynamic_tip));
                    }else {
                        holder.tv_day_hint.setVisibility(View.GONE);
                    }
                } else if (type == BOTTOM) {
                    // Unusable cards are greyed with color_cccccc and lose the go-to-use button.
                    // They show a fixed expired label instead of days left. dynamic_tip is written
                    // even when empty, and the hint keeps its inflated visibility.
                    holder.iv_top_bg.setBackgroundResource(R.drawable.coupon_item_top_bg2);
                    holder.iv_coupon_icon.setBackgroundResource(R.drawable.coupon_list_car_disable);
                    holder.tv_coupon_name.setTextColor(activity.getResources().getColor(R.color.color_cccccc));
                    holder.tv_left_time.setTextColor(activity.getResources().getColor(R.color.color_cccccc));
                    holder.tv_price_sign.setTextColor(activity.getResources().getColor(R.color.color_cccccc));
                    holder.tv_coupon_price.setTextColor(activity.getResources().getColor(R.color.color_cccccc));
                    holder.tv_coupon_desc.setTextColor(activity.getResources().getColor(R.color.color_cccccc));
                    holder.tvValidData.setTextColor(activity.getResources().getColor(R.color.color_cccccc));
                    holder.tvAreaLabel.setTextColor(activity.getResources().getColor(R.color.color_cccccc));
                    holder.tvValidData.setTextColor(activity.getResources().getColor(R.color.color_cccccc));
                    holder.tvAreaLabel.setBackground(activity.getResources().getDrawable(R.drawable.shape_gray_line));
                    holder.tvPriceIcon.setTextColor(activity.getResources().getColor(R.color.color_cccccc));

                    holder.llGotoUse.setVisibility(View.GONE);

                    holder.tv_left_time.setText("已过期");
                    holder.tv_day_hint.setText(StringUtil.isEmptyStr(list.get(position).dynamic_tip));
                    holder.tv_day_hint.setTextColor(activity.getResources().getColor(R.color.color_cccccc));

                }
                // Passes this row's code, position, max_value and name to the activity's present
                // dialog. The position is the final parameter captured at bind time.
                holder.btn1.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        activity.showPresentDialog(list.get(position).code,position, list.get(position).max_value, list.get(position).name);
                    }
                });
                // Delete goes through DelListener, which asks for confirmation before calling
                // activity.deleteCoupon.
                holder.btn2.setOnClickListener(new DelListener(list.get(position).code,position));
                holder.hSView.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v,
                                           MotionEvent event) {

                        // The raw coordinates are truncated to whole pixels before being stored in
                        // the float fields.
                        x = (int) event.getRawX();
                        y = ((int) event.getRawY()) - 25;// 减少25用作调校，视具体的情况而定

                        switch (event.getAction()) {
                            // A new press records its start point and scrolls the last swiped row
                            // back to 0, whether that is this row or another.
                            case MotionEvent.ACTION_DOWN: {
                                StartX = x;
                                StartY = y;
                                if (view != null && type != MIDDLE) {
                                    HolderView holder = (HolderView) view.getTag();
                                    holder.hSView.smoothScrollTo(0, 0);
                                }

                                break;
                            }
                            case MotionEvent.ACTION_UP: {
                                if (type == MIDDLE) {
                                    break;
                                }
                                // 判断横向位移小于15且纵向位移小于10，触发点击事件
                                if (Math.abs(x - StartX) < 15 && Math.abs(y - StartY) < 10) {

                                    // Tap: opens the detail screen with tag 0 for a usable card or
                                    // 1 for an unusable one, plus code, position and coupon_id.
                                    // For example, down at (100,300) and up at (110,305) gives
                                    // offsets of 10 and 5, both under the limits, so it counts as
                                    // a tap.
                                    Intent intent = new Intent(activity, CoupondetailActivity.class);
                                    if (type == TOP) {
                                        intent.putExtra("tag", 0);
                                    } else if (type == BOTTOM) {
                                        intent.putExtra("tag", 1);
                                    }
                                    intent.putExtra("code",list.get(position).code);
                                    intent.putExtra("position", position);
                                    intent.putExtra("coupon_item_id",list.get(position).coupon_id);

                                    activity.startActivity(intent);
                                    break;
                                }

                                HolderView holder = (HolderView) v.getTag();
                                view = v;// 记录触摸的view
                                // Example: with an action area 200 px wide, a release at scrollX
                                // 90 snaps back to 0, and a release at 120 snaps to 200.
                                int scrollX = holder.hSView.getScrollX();// 获取滑动距离
                                int actionW = holder.action.getWidth();// 获取按钮区域宽度
                                if (scrollX < (actionW / 2)) {// 往左拉的距离小于按钮宽度的一半
                                    holder.hSView.smoothScrollTo(0, 0);// 缓慢弹回原处
                                } else {
                                    holder.hSView.smoothScrollTo(actionW, 0);// 缓慢拉出按钮区域
                                }
                                break;
                            }
                        }
                        // Returning false leaves the event to the HorizontalScrollView itself, so
                        // dragging still scrolls the row between DOWN and UP.
                        return false;
                    }

                });
                break;
            case MIDDLE:
                break;
            default:
                break;
        }
        // Ensures a bound card starts with its action area scrolled out of view.
        if (type != MIDDLE && holder.hSView.getScrollX() != 0) {
            holder.hSView.scrollTo(0, 0);
        }

        return convertView;
    }

    /**
     * 删除
     */
    class DelListener implements View.OnClickListener {

        String code = "";
        int position;

        public DelListener(String code,int position) {
            this.code = code;
            this.position = position;
        }

        /**
         * Shows a confirm dialog. deleteCoupon runs only from its sure button, with the code and
         * position captured when the row was bound.
         */
        @Override
        public void onClick(View v) {
            final CommonDialog2 commonDialog2 = new CommonDialog2(
                    activity, "", "确定要删除该优惠券吗?", "取消", "确定");
            commonDialog2
                    .setOnSureClickListener(new CommonDialog2.SureClickListener() {
                        @Override
                        public void onClick() {
                            activity.deleteCoupon(code,position);
                        }
                    });
            commonDialog2.show();
        }
    }

    /**
     * The value must be TOP, MIDDLE or BOTTOM for getView to build a row.
     */
    @Override
    public int getItemViewType(int position) {
        return list.get(position).layout_type;
    }



    /**
     * View references looked up once per inflated card. The same instance is tagged on both the
     * row view and its scroll view.
     */
    class HolderView {
        TextView tv_coupon_name;
        TextView tv_left_time;
        TextView tv_coupon_desc;
        TextView tv_coupon_price;
        TextView tv_price_sign;
        LinearLayout ll_content;    // 动态设置宽度
        View action;                // 弹出按钮
        View iv_top_bg;
        HorizontalScrollView hSView;// 获取滑动距离|改为缓慢滑动
        CheckBox ch_select;

        Button btn2;
        Button btn1;
        ImageView iv_clock;
        ImageView iv_coupon_icon;
        TextView tvAreaLabel;
        TextView tvValidData;
        TextView tvUserInfo;
        TextView tvUseInfo;
        LinearLayout llChangeCity;
        TextView tvPriceIcon;
        TextView tv_day_hint;
        TextView tvUseLocation;
        LinearLayout llGotoUse;

    }
}
