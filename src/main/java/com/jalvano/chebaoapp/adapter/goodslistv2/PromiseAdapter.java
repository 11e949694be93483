/*
 * Lists a goods entry's service-promise names as small tag cells, showing no more than the first
 * four. Each goods list adapter in this package makes a new instance per bound row and sets
 * service_promise before attaching it to the row's tag list.
 */
package com.jalvano.chebaoapp.adapter.goodslistv2;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.model.goodslist.GoodsListModel;
import com.jalvano.chebaoapp.utils.StringUtil;

import java.util.ArrayList;

/**
 * 服务承诺
 */
public class PromiseAdapter extends RecyclerView.Adapter<PromiseAdapter.PromiseViewHolder> {

    private Context context;

    public ArrayList<GoodsListModel.ServicePromiseDataModel> service_promise;

    public PromiseAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public PromiseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.cell_promise_item_layout, parent, false);
        return new PromiseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PromiseViewHolder holder, int position) {
        // The position is below getItemCount, so only the first four entries of service_promise
        // are read.
        holder.tvTitle.setText(StringUtil.isEmptyStr(this.service_promise.get(position).name));
    }

    @Override
    public int getItemCount() {
        int c = 0;
        try {
            // Caps the count at four: 6 promises give 4 cells and 3 give 3; a null list throws
            // inside the try and leaves 0.
            c = this.service_promise.size() > 4 ? 4 : this.service_promise.size();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return c;
    }

    class PromiseViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;

        public PromiseViewHolder(@NonNull View itemView) {
            super(itemView);

            this.tvTitle = itemView.findViewById(R.id.tv_title);
        }
    }
}
