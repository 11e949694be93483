/*
 * Lists balance records from a RechargeDetailViewModel, showing each record's title, its time as
 * the subtitle, and its amount. The one-argument constructor leaves viewModel null, and getCount
 * then reports 0 rows.
 */
package com.jalvano.chebaoapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.viewModel.recharge.RechargeDetailViewModel;

public class BalanceDetailAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private RechargeDetailViewModel viewModel;

    public BalanceDetailAdapter(Context context, RechargeDetailViewModel viewModel) {
        this.context = context;
        this.viewModel = viewModel;
        inflater = LayoutInflater.from(this.context);
    }

    public BalanceDetailAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        // Returns 0 when viewModel or items is null. items.data itself must be non-null once items
        // is set.
        if (viewModel != null && viewModel.items != null) {
            return viewModel.items.data.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int i) {
        // Has no null guard, so it is valid only when getCount is above 0.
        return viewModel.items.data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderItemView hv;
        if (convertView == null) {
            hv = new HolderItemView();
            convertView = inflater.inflate(R.layout.balance_detail_items, null);
            hv.tv_title = (TextView) convertView.findViewById(R.id.tv_item_title);
            hv.tv_price = (TextView) convertView.findViewById(R.id.tv_item_price);
            hv.tv_subtitle = (TextView) convertView.findViewById(R.id.tv_item_subtitle);
            convertView.setTag(hv);
        } else {
            hv = (HolderItemView) convertView.getTag();
        }
        // The row is read straight from the view model on each bind, so changes to data show after
        // the list refreshes.
        RechargeDetailViewModel.RechargeDetilItemModel itemModel = viewModel.items.data.get(position);
        hv.tv_title.setText(itemModel.title);
        hv.tv_subtitle.setText(itemModel.time);
        hv.tv_price.setText(itemModel.amount);
        return convertView;
    }

    class HolderItemView {
        TextView tv_title, tv_subtitle, tv_price;
    }
}
