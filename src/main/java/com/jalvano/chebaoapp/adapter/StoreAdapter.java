/*
 * Binds store records to list rows. getView inflates the store row layout once per new view, keeps
 * its four shown views in a HolderView tag, and fills them from the StoreListData at that
 * position. Distance text comes from DistanceCalculateUtil.calculateDis and the logo from
 * ImageUtil, so formatting and image loading rules live there.
 */
package com.jalvano.chebaoapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.model.StoreListData;
import com.jalvano.chebaoapp.utils.DistanceCalculateUtil;
import com.jalvano.chebaoapp.utils.ImageUtil;

import java.util.List;

/**
 * Store list rows: logo, name, address and distance of each store. The list is shared with the
 * screen, which calls notifyDataSetChanged after changing it.
 */
public class StoreAdapter extends BaseAdapter {

    private Context context;
    /**
     * The caller's list, not a copy; getCount reads its current size on every call.
     */
    private List<StoreListData> list;

    public StoreAdapter(Context context, List<StoreListData> list) {
        this.context = context;
        this.list = list;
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
        HolderView holder;
        if (convertView == null) {
            // Inflated with a null parent, so the root's layout parameters are not resolved
            // against the ListView.
            convertView = View.inflate(context, R.layout.adapter_store_list, null);
            holder = new HolderView();
            holder.iv_logo = (ImageView) convertView.findViewById(R.id.img);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_store_name);
            holder.tv_address = (TextView) convertView.findViewById(R.id.tv_store_address);
            holder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
            // The row layout is shared with the store picker; its picker-only parts stay hidden.
            convertView.findViewById(R.id.tv_select).setVisibility(View.GONE);
            convertView.findViewById(R.id.tv_full).setVisibility(View.GONE);
            convertView.findViewById(R.id.tv_recommend_store).setVisibility(View.GONE);
            convertView.findViewById(R.id.ll_appoint).setVisibility(View.GONE);
            convertView.findViewById(R.id.ll_navigation).setVisibility(View.GONE);
            // Hiding is done only at inflate time, and nothing here shows those parts again, so
            // recycled rows keep them hidden.
            convertView.setTag(holder);
        } else {
            holder = (HolderView) convertView.getTag();
        }
        // Every shown field is set on each call, so a recycled row keeps nothing from the store it
        // showed before.
        StoreListData store = list.get(position);
        holder.tv_name.setText(store.store_name);
        holder.tv_address.setText(store.address);
        holder.tv_distance.setText(DistanceCalculateUtil.calculateDis(store.distance));
        ImageUtil.displayImage(store.logo, holder.iv_logo, context);
        return convertView;
    }

    class HolderView {
        ImageView iv_logo;
        TextView tv_name;
        TextView tv_address;
        TextView tv_distance;
    }
}
