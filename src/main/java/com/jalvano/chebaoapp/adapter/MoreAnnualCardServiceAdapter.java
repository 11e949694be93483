/*
 * Shows a list of goods as rows, each with a thumbnail, a name, a member price, a struck-through
 * non-member price, a sales count and a plus/minus counter. The counters write user_select_number
 * and num back into the GoodsDetailData items of the public list, so any holder of that list reads
 * the chosen quantities. Rows are recycled through a HolderView kept in each view's tag. Each bind
 * restores the counter display from the item, so the list, not the views, holds the selection
 * state.
 */
package com.jalvano.chebaoapp.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.model.GoodsDetailData;
import com.jalvano.chebaoapp.utils.CustomImageOptions;
import com.jalvano.chebaoapp.utils.PriceUtils;
import com.jalvano.chebaoapp.view.RoundCornerImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MoreAnnualCardServiceAdapter extends BaseAdapter {
    private Context context;
    public List<GoodsDetailData> list;
    private DisplayImageOptions mOption;

    /**
     * Keeps the caller's list reference, so counter changes made here are visible to whoever
     * passed the list in.
     */
    public MoreAnnualCardServiceAdapter(Context context, List<GoodsDetailData> list) {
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
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // Display options for the thumbnail load below are fetched from CustomImageOptions on
        // every bind.
        mOption = CustomImageOptions.getWholeOptions();
        final HolderView holderView;
        // A new row is inflated and its child views looked up only once; a recycled row reuses the
        // holder stored in its tag.
        if (view == null) {
            holderView = new HolderView();
            view = View.inflate(context, R.layout.adapter_select_annualcard_service_child_item, null);
            holderView.iv_image = (RoundCornerImageView) view.findViewById(R.id.iv_image);
            holderView.tv_child_package_name = (TextView) view.findViewById(R.id.tv_package_name);
            holderView.tv_member_price = (TextView) view.findViewById(R.id.tv_member_price);
            holderView.tv_nomember_price = (TextView) view.findViewById(R.id.tv_nomember_price);
            holderView.tv_subtraction = (TextView) view.findViewById(R.id.tv_sub);
            holderView.tv_times = (TextView) view.findViewById(R.id.tv_times);
            holderView.tv_add = (TextView) view.findViewById(R.id.tv_add);
            holderView.tv_sale_num = (TextView) view.findViewById(R.id.tv_sale_num);
            view.setTag(holderView);
        } else {
            holderView = (HolderView) view.getTag();
        }

        // The image loader is called only when the item has a non-empty thumb URL.
        if (list.get(position).thumb != null && !list.get(position).thumb.equals("")) {
            ImageLoader.getInstance().displayImage(list.get(position).thumb, holderView.iv_image, mOption);
        }
        holderView.tv_child_package_name.setText(list.get(position).goods_name);
        // Both prices are turned into strings with String.valueOf and then formatted by
        // PriceUtils.optPrice; only the non-member price gets the "￥" prefix.
        String original = PriceUtils.optPrice(String.valueOf(list.get(position).min_original_price));
        String member = PriceUtils.optPrice(String.valueOf(list.get(position).min_price));
        holderView.tv_member_price.setText(member);
        holderView.tv_nomember_price.setText("￥" + original);
        // setFlags replaces the paint's whole flag set with the strike-through flag, so the
        // non-member price is drawn crossed out.
        holderView.tv_nomember_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // The sales text wraps the count in fixed labels, so a count of 12 gives 已售12次.
        holderView.tv_sale_num.setText("已售" + list.get(position).sale_count + "次");
        // A positive count restores the counter and syncs num; at zero the minus button is
        // hidden and tv_times is cleared.
        if (list.get(position).user_select_number > 0) {
            holderView.tv_subtraction.setVisibility(View.VISIBLE);
            holderView.tv_times.setText(list.get(position).user_select_number + "");
            list.get(position).num = String.valueOf(list.get(position).user_select_number);
        } else {
            holderView.tv_subtraction.setVisibility(View.GONE);
            holderView.tv_times.setText("");
        }

        // The listener is set again on every bind, so it captures the current position and holder
        // rather than those of the item the recycled row showed before.
        holderView.tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first press on a row at zero reveals the minus button.
                if (holderView.tv_subtraction.getVisibility() == View.GONE) {
                    holderView.tv_subtraction.setVisibility(View.VISIBLE);
                }
                int value = 0;
                String replace = holderView.tv_times.getText().toString();
                // Empty counter text counts as zero, so the first press shows 1; otherwise the
                // text is parsed and incremented, so "3" becomes 4.
                if (replace != null && !replace.equals("")) {
                    value = Integer.valueOf(replace);
                    value++;
                } else {
                    value = 1;
                }

                holderView.tv_times.setText(value + "");
                // The new count is read back from the text view and stored as an int in
                // user_select_number and as a string in num.
                if (holderView.tv_times.getText().toString() != null && !holderView.tv_times.getText().equals("")) {
                    list.get(position).user_select_number = Integer.valueOf(holderView.tv_times.getText().toString());
                    list.get(position).num = String.valueOf(list.get(position).user_select_number);
                } else {
                    list.get(position).user_select_number = 0;
                    list.get(position).num = String.valueOf(list.get(position).user_select_number);
                }
            }
        });

        // The minus listener mirrors the plus listener and is rebound on each bind for the same
        // reason.
        holderView.tv_subtraction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int value = 0;
                // At "1" a decrement would reach zero, so the row goes back to its empty state
                // instead: the minus button is hidden, the text is cleared and the count is set to
                // 0.
                if (holderView.tv_times.getText().toString().equals("1")) {
                    holderView.tv_subtraction.setVisibility(View.GONE);
                    holderView.tv_times.setText("");
                    list.get(position).user_select_number = 0;
                    list.get(position).num = String.valueOf(list.get(position).user_select_number);
                } else {
                    String replace = holderView.tv_times.getText().toString();
                    // Otherwise the text is parsed and decremented, so "3" becomes 2, and the new
                    // value is written to user_select_number and num.
                    if (replace != null && !replace.equals("")) {
                        value = Integer.valueOf(replace);
                        value--;
                        holderView.tv_times.setText(value + "");
                        if (holderView.tv_times.getText().toString() != null && !holderView.tv_times.getText().equals("")) {
                            list.get(position).user_select_number = Integer.valueOf(holderView.tv_times.getText().toString());
                            list.get(position).num = String.valueOf(list.get(position).user_select_number);
                        } else {
                            list.get(position).user_select_number = 0;
                        }
                    }
                }
            }
        });
        return view;
    }

    /**
     * Caches a row's child views so getView can skip findViewById on recycled rows.
     */
    class HolderView {
        RoundCornerImageView iv_image;
        TextView tv_child_package_name;
        TextView tv_member_price;
        TextView tv_nomember_price;
        TextView tv_subtraction;
        TextView tv_times;
        TextView tv_add;
        TextView tv_sale_num;
    }
}
