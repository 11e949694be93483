/*
 * Shows recent search terms in a RecyclerView and forwards taps to a HistorySearchCallback. Terms
 * are read directly from viewModel.historySearchModel.data, so the caller must set the viewModel.
 * Each bind stores the row's position as the item view's tag, and the click listener attached once
 * in the view holder reads that tag back to report which term was tapped. The row's more icon
 * reports a separate unfold request.
 */
package com.jalvano.chebaoapp.adapter.search;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.viewModel.search.SearchV2ViewModel;

public class HistorySearchAdapter extends RecyclerView.Adapter<HistorySearchAdapter.HistorySearchViewHolder> {

    private static final String TAG = "HotSearchAdapter";
    private Context context;
    /**
     * Assigned by the caller. getItemCount tolerates it being null, but onBindViewHolder reads
     * through it directly.
     */
    public SearchV2ViewModel viewModel;
    public HistorySearchCallback callback;
    public HistorySearchAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public HistorySearchViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.cell_search_hint_item_layout,parent,false);
        return new HistorySearchViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HistorySearchViewHolder holder, int position) {

        // The listener is created once per holder, so the position is refreshed on each bind; the
        // click handler casts this tag back to int.
        holder.itemView.setTag(position);
        holder.tvTitle.setText(viewModel.historySearchModel.data.get(position));


    }

    @Override
    public int getItemCount() {
        // Any exception while reading the size, for example from a null viewModel or model, is
        // logged and yields 0, so RecyclerView then has no items to bind.
        int count = 0;
        try {
            count = viewModel.historySearchModel.data.size();
        }catch (Exception e){
            Log.d(TAG, "getItemCount() returned: " + e.getMessage());
        }

        return count;
    }

    class HistorySearchViewHolder extends RecyclerView.ViewHolder{

        LinearLayout llContainer;
        TextView tvTitle;
        ImageView ivMore;

        public HistorySearchViewHolder(@NonNull View itemView) {
            super(itemView);
            llContainer = itemView.findViewById(R.id.ll_container);
            tvTitle = itemView.findViewById(R.id.tv_title);
            ivMore = itemView.findViewById(R.id.iv_more);
            // Listens on the whole row, whose tag holds the current position.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (callback != null){
                        int index = (int) v.getTag();
                        callback.onHistorySearchItemClick(index);
                    }

                }
            });
            // The more icon does not use the position; it only asks the owner to unfold.
            ivMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null){
                        callback.onUnfold();
                    }
                }
            });
        }

    }

    public interface HistorySearchCallback{

        void onHistorySearchItemClick(int position);
        void onUnfold();

    }
}
