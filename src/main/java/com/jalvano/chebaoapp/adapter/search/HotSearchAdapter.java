/*
 * Shows trending search terms from viewModel.hotSearchModel.data in a RecyclerView and reports a
 * tap on a term by its index through HotSearchCallback. It inflates the same row layout as the
 * history list. Here, though, the position tag and click listener sit on the title TextView rather
 * than on the whole row, so only taps on the text are reported.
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

public class HotSearchAdapter extends RecyclerView.Adapter<HotSearchAdapter.HotSearchViewHolder> {

    private static final String TAG = "HotSearchAdapter";
    private Context context;

    public SearchV2ViewModel viewModel;
    public HotSearchCallback callback;
    public HotSearchAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public HotSearchViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.cell_search_hint_item_layout,parent,false);
        return new HotSearchViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HotSearchViewHolder holder, int position) {

        // Refreshed on each bind because the title's click listener, set once in the holder, reads
        // the position from this tag.
        holder.tvTitle.setTag(position);
        holder.tvTitle.setText(viewModel.hotSearchModel.data.get(position));


    }

    @Override
    public int getItemCount() {
        int count = 0;
        try {
            // A null viewModel, model or data list throws inside the try; the message is logged
            // and the list shows zero items.
            count = viewModel.hotSearchModel.data.size();
        }catch (Exception e){
            Log.d(TAG, "getItemCount() returned: " + e.getMessage());
        }

        return count;
    }

    class HotSearchViewHolder extends RecyclerView.ViewHolder{

        LinearLayout llContainer;
        TextView tvTitle;
        ImageView ivMore;

        public HotSearchViewHolder(@NonNull View itemView) {
            super(itemView);
            llContainer = itemView.findViewById(R.id.ll_container);
            tvTitle = itemView.findViewById(R.id.tv_title);
            ivMore = itemView.findViewById(R.id.iv_more);
            // Only the title carries a listener, so taps elsewhere in the row are not reported.
            tvTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null){
                        int index = (int) v.getTag();
                        callback.onHotItemCallback(index);
                    }
                }
            });
        }

    }

    public interface HotSearchCallback{

        void onHotItemCallback(int index);

    }

}
