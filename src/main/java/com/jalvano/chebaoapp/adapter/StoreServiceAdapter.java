/*
 * Binds store records to the rows of the store map's list. getView reuses recycled rows through a
 * ViewHolder tag and fills logo, name, the two tag marks, address and distance from the
 * StoreListData at each position. Logos go through ImageUtil and distance text through
 * DistanceCalculateUtil.calculateDis, so display rules for both live there.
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
 * Rows of the store map's list: logo, name with the "nearest" and "new" tags, address and
 * distance. It shows the caller's list, so the caller changes it and calls notifyDataSetChanged.
 */
public class StoreServiceAdapter extends BaseAdapter {

    private Context context;
    /**
     * Read live by getCount and getView, so a size change shows only after the caller's
     * notifyDataSetChanged.
     */
    private List<StoreListData> list;

    public StoreServiceAdapter(Context context, List<StoreListData> list) {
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
        ViewHolder holder;
        if (convertView == null) {
            // Inflated only when no recycled view is offered; views are looked up once and kept in
            // the holder.
            convertView = View.inflate(context, R.layout.adapter_store_service, null);
            holder = new ViewHolder();
            holder.iv_store_pic = (ImageView) convertView.findViewById(R.id.iv_store_pic);
            holder.tv_store_name = (TextView) convertView.findViewById(R.id.tv_store_name);
            holder.tv_near_store = (TextView) convertView.findViewById(R.id.tv_near_store);
            holder.tv_new_store = (TextView) convertView.findViewById(R.id.tv_new_store);
            holder.tv_store_address = (TextView) convertView.findViewById(R.id.tv_store_address);
            holder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        StoreListData store = list.get(position);
        ImageUtil.displayImage(store.logo, holder.iv_store_pic, context);
        holder.tv_store_name.setText(store.store_name);
        // A tag shows only when its flag is exactly 1; any other value, such as 0 or 2, hides it.
        // Both flags are set on every bind, so recycled rows drop stale tags.
        holder.tv_near_store.setVisibility(store.is_near == 1 ? View.VISIBLE : View.GONE);
        holder.tv_new_store.setVisibility(store.is_new == 1 ? View.VISIBLE : View.GONE);
        holder.tv_store_address.setText(store.address);
        holder.tv_distance.setText(DistanceCalculateUtil.calculateDis(store.distance));
        return convertView;
    }

    /**
     * Static, so holders keep no reference to the adapter.
     */
    static class ViewHolder {
        ImageView iv_store_pic;
        TextView tv_store_name;
        TextView tv_near_store;
        TextView tv_new_store;
        TextView tv_store_address;
        TextView tv_distance;
    }
}
