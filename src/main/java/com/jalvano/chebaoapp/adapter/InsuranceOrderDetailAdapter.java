/*
 * Binds a list of insurance line items to rows showing name, amount, total price and a deduct
 * badge. The badge is hidden for two item names. Otherwise it is grey when the item's deduct is
 * zero or less and highlighted when positive.
 */
package com.jalvano.chebaoapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.model.InsuranceDetailItems;
import com.jalvano.chebaoapp.utils.ArithUtil;

import java.util.List;

public class InsuranceOrderDetailAdapter extends BaseAdapter {

    private List<InsuranceDetailItems> list ;

    private LayoutInflater inflater ;
    public Context context ;
    /**
     * The inflater is created once from the context and reused for every new row.
     */
    public InsuranceOrderDetailAdapter(Context context,List<InsuranceDetailItems> list) {
        this.context = context ;
        this.list = list ;

        inflater = LayoutInflater.from(context) ;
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
        HolderView holder ;
        if (convertView == null){
            holder = new HolderView() ;
            convertView = inflater.inflate(R.layout.adapter_insurance_order_detail,null) ;
            holder.tv_amount = (TextView) convertView.findViewById(R.id.tv_amount) ;
            holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price) ;
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name) ;
            holder.tv_deduct = (TextView) convertView.findViewById(R.id.tv_deduct) ;
            convertView.setTag(holder);
        }else{
            holder = (HolderView) convertView.getTag() ;
        }

        // name must be non-null. Only the two exact names listed hide the badge; every other name
        // shows it.
        if (!list.get(position).name.equals("玻璃险") && !list.get(position).name.equals("无法找到第三方")){
            holder.tv_deduct.setVisibility(View.VISIBLE);
        }else{
            holder.tv_deduct.setVisibility(View.GONE);
        }

        holder.tv_amount.setText(list.get(position).amount);
        // The float returned by ArithUtil.add for price and deduct is appended to the currency
        // sign with Java float formatting, so a whole sum such as 200 displays as ￥200.0.
        float price = ArithUtil.add(list.get(position).price,list.get(position).deduct) ;
        holder.tv_price.setText("￥"+price);
        holder.tv_name.setText(list.get(position).name);

        // Background and text colour are set in both branches, even when the badge is hidden, so a
        // recycled row never keeps the previous item's styling.
        if (list.get(position).deduct <= 0){
            holder.tv_deduct.setBackgroundResource(R.drawable.oval_gray);
            holder.tv_deduct.setTextColor(context.getResources().getColor(R.color.color_c3cece));
        }else{
            holder.tv_deduct.setBackgroundResource(R.drawable.oval);
            holder.tv_deduct.setTextColor(context.getResources().getColor(R.color.white));
        }

        return convertView;
    }

    /**
     * Caches the four text views of a row so recycled rows skip findViewById.
     */
    class HolderView{
        TextView tv_amount ;
        TextView tv_price ;
        TextView tv_name ;
        TextView tv_deduct ;
    }
}
