/*
 * Shows each recommendation group as a row with its name, an optional suggestion, an explanation
 * icon that opens a web page, an optional warning, a labor fee summary and a nested MyListView of
 * its goods. While binding, it sums the goods' labor fees into the group's labor_fee field. It
 * then builds a MultiSelectedItemAdapter for the nested list, passing that fee along with this
 * adapter, the whole list, the total price view and the row position. The public itemAdapter field
 * is overwritten on each bind, so it holds the nested adapter of the most recently bound row.
 */
package com.jalvano.chebaoapp.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.annualcard.MultiSelectedActivity;
import com.jalvano.chebaoapp.activity.common.CommonWebViewActivity;
import com.jalvano.chebaoapp.model.AnnualcardRecommendData;
import com.jalvano.chebaoapp.utils.PriceUtils;
import com.jalvano.chebaoapp.view.MyListView;

import java.util.List;

public class MultiSelectedAdapter extends BaseAdapter {
    private MultiSelectedActivity context;
    private List<AnnualcardRecommendData> list;
    private LayoutInflater inflater;
    public MultiSelectedItemAdapter itemAdapter;
    private TextView tv_total_price;
    /**
     * Running sum used while binding one row; it is reset at the start of each bind.
     */
    private float total_labor_fee = 0.00f;

    public MultiSelectedAdapter(MultiSelectedActivity context, List<AnnualcardRecommendData> list, TextView tv_total_price) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.tv_total_price = tv_total_price;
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
        HolderView holderView;

        if (view == null) {
            holderView = new HolderView();
            view = inflater.inflate(R.layout.adapter_carcare_annualcard_custom_group, null);
            holderView.tv_package_name = (TextView) view.findViewById(R.id.tv_group_name);
            holderView.tv_suggestion = (TextView) view.findViewById(R.id.tv_suggestion);
            holderView.iv_explain = (ImageView) view.findViewById(R.id.iv_explain);
            holderView.lv = (MyListView) view.findViewById(R.id.lv);
            holderView.ll_labor_fee = (LinearLayout) view.findViewById(R.id.ll_labor_fee);
            holderView.tv_labor_number = (TextView) view.findViewById(R.id.tv_labor_num);
            holderView.tv_labor_fee = (TextView) view.findViewById(R.id.tv_labor_fee);
            holderView.tv_warning = (TextView) view.findViewById(R.id.tv_warning);
            holderView.ll_warning = (LinearLayout) view.findViewById(R.id.ll_warning);
            view.setTag(holderView);
        } else {
            holderView = (HolderView) view.getTag();
        }
        // Resetting here keeps one row's sum from carrying into the next; for example, goods with
        // labor fees 20 and 30.5 give 50.5.
        total_labor_fee = 0.00f;
        if (list.get(position).goods != null && list.get(position).goods.size() > 0) {
            for (int i = 0; i < list.get(position).goods.size(); i++) {
                total_labor_fee += list.get(position).goods.get(i).labor_fee;
            }
        }
        // The fee block appears only when both the sum and labor_num are positive. For example, a
        // sum of 50.5 with labor_num 2 shows "￥" plus optPrice("50.5") and "x2". Otherwise the
        // group's labor_fee is written back as 0.
        if (total_labor_fee > 0 && list.get(position).labor_num > 0) {
            list.get(position).labor_fee = total_labor_fee;
            holderView.ll_labor_fee.setVisibility(View.VISIBLE);
            String fee = PriceUtils.optPrice(String.valueOf(total_labor_fee));
            holderView.tv_labor_fee.setText("￥" + fee);
            holderView.tv_labor_number.setText("x" + list.get(position).labor_num);
        } else {
            list.get(position).labor_fee = 0.00f;
            holderView.ll_labor_fee.setVisibility(View.GONE);
        }
        holderView.tv_package_name.setText(list.get(position).name);
        // The suggestion is hidden when this item has none, so a recycled row shows no earlier one.
        if (list.get(position).suggest_info != null && !list.get(position).suggest_info.equals("")) {
            holderView.tv_suggestion.setVisibility(View.VISIBLE);
            holderView.tv_suggestion.setText(list.get(position).suggest_info);
        } else {
            holderView.tv_suggestion.setVisibility(View.GONE);
        }
        if (list.get(position).desc_url != null && !list.get(position).desc_url.equals("")) {
            holderView.iv_explain.setVisibility(View.VISIBLE);
            holderView.iv_explain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, CommonWebViewActivity.class);
                    intent.putExtra("URL", list.get(position).desc_url);
                    intent.putExtra("name", "说明");
                    context.startActivity(intent);
                }
            });
        } else {
            holderView.iv_explain.setVisibility(View.GONE);
        }

        // The warning block follows the same rule: it is shown with its text when warning_info is
        // non-empty and hidden otherwise.
        if (list.get(position).warning_info != null && !list.get(position).warning_info.equals("")) {
            holderView.ll_warning.setVisibility(View.VISIBLE);
            holderView.tv_warning.setText(list.get(position).warning_info);
        }else{
            holderView.ll_warning.setVisibility(View.GONE);
        }


        // The nested adapter is created after the labor fee step because it takes the labor_fee
        // value just written for this group.
        if (list.get(position).goods != null) {
            itemAdapter = new MultiSelectedItemAdapter(this, context, list.get(position).goods, list, tv_total_price, position, list.get(position).labor_fee);
            holderView.lv.setAdapter(itemAdapter);
        }

        return view;
    }

    /**
     * Caches a group row's child views, stored in the row's tag, so recycled rows skip the
     * lookups.
     */
    class HolderView {
        TextView tv_package_name;
        ImageView iv_explain;
        MyListView lv;
        LinearLayout ll_labor_fee;
        TextView tv_labor_number;
        TextView tv_labor_fee;
        TextView tv_suggestion;
        TextView tv_warning;
        LinearLayout ll_warning;
    }

}
