/*
 * Binds RedPacketModel.RedPaketItem entries to rows showing name, amount, validity range, source,
 * creation date, usable area and an optional tip. Timestamps become text through
 * TimeUtil.stampToDate. Each row's views are cached in a ViewHolder kept as the row's tag, so
 * recycled rows are rebound without new lookups. The caller assigns the list field, and until then
 * getCount reports zero.
 */
package com.jalvano.chebaoapp.adapter.my;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.model.my.RedPacketModel;
import com.jalvano.chebaoapp.utils.StringUtil;
import com.jalvano.chebaoapp.utils.TimeUtil;

import java.util.ArrayList;

public class RedPacketAdapter extends BaseAdapter {
    public ArrayList<RedPacketModel.RedPaketItem> redPacketList;
    private Context context;

    public RedPacketAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // Any exception from size(), such as one from a null redPacketList, is printed and leaves
        // the count at 0, so the list shows no rows.
        int count = 0;
        try {
            count = redPacketList.size();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.red_packet_item, viewGroup, false);
            holder.tvTitle = (TextView) view.findViewById(R.id.tv_title);
            holder.tvMoney = view.findViewById(R.id.tv_money);
            holder.tvValidityData = view.findViewById(R.id.tv_validity_date);
            holder.tvSource = view.findViewById(R.id.tv_source);
            holder.tvSourceDate = view.findViewById(R.id.tv_source_date);
            holder.tvLocationUse = view.findViewById(R.id.tv_location_use);
            holder.tvDueToPrompt =view.findViewById(R.id.tv_due_to_prompt);
            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }
        RedPacketModel.RedPaketItem redPaketItem = redPacketList.get(i);
        // Start and end begin as empty strings and are replaced only when conversion succeeds, so
        // a failing timestamp leaves that side of the range blank instead of aborting the row.
        String startData = "";
        try {
            startData = TimeUtil.stampToDate(redPaketItem.valid_start, "yyyy/MM/dd");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String endData = "";
        try {
            endData = TimeUtil.stampToDate(redPaketItem.valid_end, "yyyy/MM/dd");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i("开始啦啦啦", "getView: " + startData);
        // Builds a label of the form prefix, start date, a wave-dash separator, then end date,
        // with both dates in the yyyy/MM/dd pattern.
        String data = "有效期：" + StringUtil.isEmptyStr(startData) + "〜" + StringUtil.isEmptyStr(endData);
        holder.tvTitle.setText(redPaketItem.name);
        holder.tvValidityData.setText(data);
        holder.tvSource.setText("来源：" + StringUtil.isEmptyStr(redPaketItem.source_label));
        // This conversion sits outside any try/catch and uses the shorter MM/dd pattern.
        String createData = TimeUtil.stampToDate(redPaketItem.created_at, "MM/dd");
        holder.tvSourceDate.setText(StringUtil.isEmptyStr(createData));
        holder.tvLocationUse.setText(StringUtil.isEmptyStr(redPaketItem.area_label));
        // A null or empty balance shows "--". Otherwise the value follows a yen sign and a space,
        // so a left_value of "5" becomes "￥ 5".
        if (redPaketItem.left_value == null || redPaketItem.left_value.equals("")){
            holder.tvMoney.setText("--");
        }else {
            holder.tvMoney.setText("￥ " + redPaketItem.left_value);

        }
        // Visibility is reset on every bind so that a recycled row does not keep the tip from a
        // previous item.
        if (StringUtil.isNotEmpty(redPaketItem.dynamic_tip)){
            holder.tvDueToPrompt.setVisibility(View.VISIBLE);
            holder.tvDueToPrompt.setText(redPaketItem.dynamic_tip);
        }else {
            holder.tvDueToPrompt.setVisibility(View.GONE);
        }
        return view;
    }

    class ViewHolder {
        TextView tvTitle;
        TextView tvMoney;
        TextView tvValidityData;
        TextView tvSource;
        TextView tvSourceDate;
        TextView tvLocationUse;
        TextView tvDueToPrompt;

    }
}
