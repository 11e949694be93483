/*
 * Fills the left-hand category list from viewModel.leftListBodyModels, one row per model showing
 * its name. The row whose model has isSelect set gets a white background, a highlight text color
 * and a visible icon; every other row gets a grey background and no icon. The adapter holds no
 * selection state of its own, so the highlight moves only when the owner changes isSelect and
 * redraws the list. viewModel must be assigned before any row is drawn.
 */
package com.jalvano.chebaoapp.adapter.allservices;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.model.allservice.LeftListBodyModel;
import com.jalvano.chebaoapp.viewModel.allservice.AllServiceViewModel;

public class LeftTitleAdapter extends BaseAdapter {
    private Context context;
    public AllServiceViewModel viewModel;

    public LeftTitleAdapter(Context context) {
        this.context = context;
    }

    class ViewHolder {
        TextView tv_service_name;
        TextView tv_service_icon;
        RelativeLayout ll;
    }

    @Override
    public int getCount() {
        // Stays 0 while viewModel or its list is null, because the NullPointerException is caught,
        // so the list shows no rows instead of failing.
        int count = 0;
        try {
            count = viewModel.leftListBodyModels.size();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Returns the index itself rather than the model, so callers that need row data read
        // leftListBodyModels directly.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Child views are looked up only for newly inflated rows; a recycled row reuses the holder
        // kept in its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_service_project, parent, false);
            holder.tv_service_name = (TextView) convertView.findViewById(R.id.tv_service_name);
            holder.tv_service_icon = (TextView) convertView.findViewById(R.id.tv_serivce_icon);
            holder.ll = (RelativeLayout) convertView.findViewById(R.id.ll);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        LeftListBodyModel model = viewModel.leftListBodyModels.get(position);
        // Both branches set the background, text color and icon visibility, so a recycled row
        // never keeps the look of the row it showed before.
        if (model.isSelect) {
            holder.ll.setBackgroundResource(R.color.white);
            holder.tv_service_name.setTextColor(0xff12b3ff);
            holder.tv_service_icon.setVisibility(View.VISIBLE);
        } else {
            holder.ll.setBackgroundColor(0xfff5f5f5);
            holder.tv_service_name.setTextColor(0xff333333);
            holder.tv_service_icon.setVisibility(View.GONE);
        }
        holder.tv_service_name.setText(model.name);

        return convertView;
    }
}
