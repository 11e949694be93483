/*
 * RecyclerView adapter for recharge amount options. Each item shows its amount followed by "元" and
 * a remark, and is styled as selected or unselected from is_selected. A single click listener per
 * created view reads the position from the tag that onBindViewHolder stores. It forwards that
 * position to mOnItemClickListener, which must be set before any item is tapped.
 */
package com.jalvano.chebaoapp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.recyclerView.BalanceRechargeOptionHolderView;
import com.jalvano.chebaoapp.viewModel.recharge.RechargeOptionsViewModel;

public class BalanceRechargeOptionsAdapter extends RecyclerView.Adapter<BalanceRechargeOptionHolderView> {


    /**
     * Public and called without a null check from every item click.
     */
    public OnItemClickListener mOnItemClickListener;
    private int kViewTypeUnselected = 0;
    private int kViewTypeSelected = 1;
    private Context context;
    private RechargeOptionsViewModel viewModel;

    public BalanceRechargeOptionsAdapter(Context context) {
        this.context = context;

    }

    public BalanceRechargeOptionsAdapter(Context context, RechargeOptionsViewModel viewModel) {
        this.context = context;
        this.viewModel = viewModel;
    }

    @Override
    public void onBindViewHolder(BalanceRechargeOptionHolderView holder, int position) {

        // Rewritten on each bind, so a recycled view reports its current position. A view first
        // bound at 0 and rebound at 4 reports 4.
        holder.itemView.setTag(position);

        RechargeOptionsViewModel.RechargeOptionsDataItemModel itemModel = viewModel.items.data.get(position);

        // Both styles are applied explicitly so that a recycled holder never keeps the previous
        // option's look.
        if (itemModel.is_selected) {
            holder.setSelectedStyle();
        } else {
            holder.setUnselectedStyle();
        }

        holder.displayView(itemModel.amount+"元",itemModel.remark);
    }

    @Override
    public BalanceRechargeOptionHolderView onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated against the parent, with attachToRoot false, so the item keeps its XML layout
        // params while RecyclerView attaches it.
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_balance_recharge_options_item, parent, false);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag holds a boxed Integer, so the cast unboxes it to the bound position.
                mOnItemClickListener.onItemClick(v, (int) v.getTag());
            }
        });

        BalanceRechargeOptionHolderView holderView = new BalanceRechargeOptionHolderView(view);
        holderView.itemView.getLayoutParams();
        return holderView;
    }

    @Override
    public int getItemCount() {
        // Returns 0 while items or its data list is null.
        if (viewModel.items != null && viewModel.items.data != null) {
            return viewModel.items.data.size();
        } else {
            return 0;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }


}
