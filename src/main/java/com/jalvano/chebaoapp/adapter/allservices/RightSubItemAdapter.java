/*
 * Builds the right-hand list of the service screen, where each row of
 * viewModel.rightListBodyModels shows a title, a banner image view and a three-column grid of that
 * row's services. Every click comes back through the single SubItemCallBack. Banner taps carry the
 * row's bannerData, grid taps carry the row index and the cell index, and command services pass
 * their command and name straight through. viewModel must be set before rows are drawn, and clicks
 * are ignored while callBack is null.
 */
package com.jalvano.chebaoapp.adapter.allservices;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.model.CommandData;
import com.jalvano.chebaoapp.model.ServiceListData;
import com.jalvano.chebaoapp.model.allservice.RightListBodyModel;
import com.jalvano.chebaoapp.utils.StringUtil;
import com.jalvano.chebaoapp.viewModel.allservice.AllServiceViewModel;

public class RightSubItemAdapter extends BaseAdapter {
    private Context context;

    public AllServiceViewModel viewModel;
    public SubItemCallBack callBack;

    public RightSubItemAdapter(Context context) {
        this.context = context;
    }

    /**
     * Implemented by the owning screen; in onItemDataClick, section is the outer row and position
     * is the cell inside that row's grid.
     */
    public interface SubItemCallBack {
        void onBannerClick(ServiceListData.ServiceListBannerData bannerData);

        void onItemDataClick(int section, int position);

        void onCommandItem(CommandData data, String name);
    }

    class ViewHolder {
        public ImageView ivBanner;
        public TextView tvTtile;
        public RecyclerView tvItemList;
    }

    @Override
    public int getCount() {

        int count = 0;
        try {

            // A caught exception leaves the count at 0 while viewModel or its list is still null.
            count = viewModel.rightListBodyModels.size();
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
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.all_servive_right_layout, parent, false);
            holder.ivBanner = (ImageView) convertView.findViewById(R.id.iv_banner);
            // The listener is attached once per inflated view and reads the row index from the
            // banner's tag at tap time, so it stays correct after the view is reused for another
            // row.
            holder.ivBanner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag();
                    if (callBack != null) {
                        callBack.onBannerClick(viewModel.rightListBodyModels.get(position).bannerData);
                    }
                }
            });
            holder.tvTtile = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tvItemList = (RecyclerView) convertView.findViewById(R.id.rv_item_data);
            // With nested scrolling off, the inner grid takes no part in nested scroll handling
            // alongside the outer list.
            holder.tvItemList.setNestedScrollingEnabled(false);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // recycled views must point the banner at the current row
        holder.ivBanner.setTag(position);
        RightListBodyModel model = viewModel.rightListBodyModels.get(position);
        holder.tvTtile.setText(StringUtil.isEmptyStr(model.name));

        // The banner is visible only when bannerData exists and its image is neither null nor
        // empty; this step sets visibility only.
        if (model.bannerData != null) {
            ServiceListData.ServiceListBannerData bannerData = model.bannerData;
            if (bannerData.image == null || bannerData.image.equals("")) {
                holder.ivBanner.setVisibility(View.GONE);
            } else {
                holder.ivBanner.setVisibility(View.VISIBLE);
            }
        } else {
            holder.ivBanner.setVisibility(View.GONE);
        }


        // A new layout manager and grid adapter are made on every bind, so even a recycled row's
        // grid shows the services of its current row.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
        RightSubItemDataAdapter adapter = new RightSubItemDataAdapter(context);
        adapter.services = viewModel.rightListBodyModels.get(position).services;
        adapter.callBack = new RightSubItemDataAdapter.SubItemDataCallBack() {
            @Override
            public void onItemClick(int pos) {
                if (callBack != null) {
                    // position is the final outer row index captured for this bind, so a tap on
                    // cell 2 of row 1 arrives as onItemDataClick(1, 2).
                    callBack.onItemDataClick(position, pos);
                }
            }

            @Override
            public void onCommandItem(CommandData command, String serviceName) {
                if (callBack != null) {
                    callBack.onCommandItem(command, serviceName);
                }
            }
        };
        holder.tvItemList.setLayoutManager(layoutManager);
        holder.tvItemList.setAdapter(adapter);


        return convertView;
    }
}
