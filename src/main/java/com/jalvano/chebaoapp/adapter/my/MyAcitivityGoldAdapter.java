/*
 * Renders a list of ActivityGoldBean entries as rows in an AdapterView, each row showing an icon,
 * title, price and usage text. The caller assigns the public list before the adapter is attached.
 * getView inflates a row once, caches its child views in a ViewHolder stored as the row's tag, and
 * reuses that holder when the row is recycled.
 */
package com.jalvano.chebaoapp.adapter.my;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.model.ActivityGoldBean;
import com.jalvano.chebaoapp.utils.StringUtil;

import java.util.ArrayList;

public class MyAcitivityGoldAdapter extends BaseAdapter {

    /**
     * getCount and getView read this with no null check, so it must be set before the adapter is
     * attached.
     */
    public ArrayList<ActivityGoldBean> list;
    private Context context;

    public MyAcitivityGoldAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, not the bean; callers that want the data read list
        // directly.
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
            view = LayoutInflater.from(context).inflate(R.layout.item_activity_of_gold, viewGroup, false);
            holder.ivIcon = view.findViewById(R.id.iv_icon);
            holder.tvTitle = view.findViewById(R.id.tv_title);
            holder.useInfo = view.findViewById(R.id.tv_use_info);
            holder.tvPirce = view.findViewById(R.id.tv_pirce);
            holder.ivArrow = view.findViewById(R.id.iv_arrow);
            holder.view = view.findViewById(R.id.view);
            view.setTag(holder);

        } else {
            // Recycled row: the holder cached by setTag above saves repeating the findViewById
            // lookups.
            holder = (ViewHolder) view.getTag();
        }
        ActivityGoldBean activityGoldBean = list.get(i);
        holder.ivIcon.setImageDrawable(activityGoldBean.iconResouce);
        holder.tvTitle.setText(StringUtil.isEmptyStr(activityGoldBean.title));
        holder.tvPirce.setText(StringUtil.isEmptyStr(activityGoldBean.price));
        holder.useInfo.setText(StringUtil.isEmptyStr(activityGoldBean.useInfo));
        // Both visibility branches are set because a recycled row keeps whatever state its
        // previous position left. With three items, row 2 hides its divider view while rows 0 and
        // 1 show it.
        if (i == getCount() - 1) {
            holder.view.setVisibility(View.GONE);
        } else {
            holder.view.setVisibility(View.VISIBLE);
        }
        // Only the first row shows the arrow: row 0 is VISIBLE and every later row is GONE.
        if (i == 0) {
            holder.ivArrow.setVisibility(View.VISIBLE);
        } else {
            holder.ivArrow.setVisibility(View.GONE);
        }
        Log.i("555555555", "getView: "+activityGoldBean.title);
        return view;
    }

    class ViewHolder {

        ImageView ivIcon;
        TextView tvTitle;
        TextView tvPirce;
        TextView useInfo;
        ImageView ivArrow;
        View view;

    }
}
