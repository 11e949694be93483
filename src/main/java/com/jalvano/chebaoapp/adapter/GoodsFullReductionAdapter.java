/*
 * Lists marketing-center promotions for a goods item; each row shows a short type label and the
 * promotion's description. The label comes from marketing_center_type: codes 1 to 4 map to 满减, 折扣,
 * 组合购买 and 满送, and any other code hides the label.
 */
package com.jalvano.chebaoapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.model.MarketingCenterData;

import java.util.List;

public class GoodsFullReductionAdapter extends BaseAdapter {
    private Context context;
    private List<MarketingCenterData> list;
    /**
     * Created once from the constructor's context and used for every row.
     */
    private LayoutInflater mLayoutInflater;

    public GoodsFullReductionAdapter(Context context, List<MarketingCenterData> list) {
        this.context = context;
        this.list = list;
        mLayoutInflater = LayoutInflater.from(context);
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
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView holderView = null;
        // New rows are inflated with their holder stored in the tag; recycled rows reuse it.
        if (convertView == null) {
            holderView = new HolderView();
            convertView = mLayoutInflater.inflate(R.layout.adapter_goods_full_reduction, null);
            holderView.tv_desc = convertView.findViewById(R.id.tv_desc);
            holderView.tv_market_type = convertView.findViewById(R.id.tv_market_type);
            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }

        // a recycled row may have been hidden for an unknown type
        holderView.tv_market_type.setVisibility(View.VISIBLE);
        // equals is called on marketing_center_type, so it must not be null. A code of 2 shows 折扣,
        // while a code of 5 falls through and hides the label.
        if (list.get(position).marketing_center_type.equals("1")) {
            holderView.tv_market_type.setText("满减");
        } else if (list.get(position).marketing_center_type.equals("2")) {
            holderView.tv_market_type.setText("折扣");
        } else if (list.get(position).marketing_center_type.equals("3")) {
            holderView.tv_market_type.setText("组合购买");
        } else if (list.get(position).marketing_center_type.equals("4")) {
            holderView.tv_market_type.setText("满送");
        } else {
            holderView.tv_market_type.setVisibility(View.GONE);
        }
        // The description is set whether or not the type label is shown.
        holderView.tv_desc.setText(list.get(position).desc);
        return convertView;
    }

    class HolderView {
        TextView tv_desc, tv_market_type;
    }
}
