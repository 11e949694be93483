/*
 * Binds a list of brand models to chips inside a RecyclerView, showing each brand's name and
 * reporting a tap by its position through RecommendBannerInterface. The owning row sets the public
 * brand list and callback before it attaches the adapter.
 */
package com.jalvano.chebaoapp.adapter.search;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.model.search.RecommendSearchModel;

import java.util.ArrayList;

public class RecommendBannerAdapter extends RecyclerView.Adapter<RecommendBannerAdapter.RecommendBannerViewHolder> {

    private Context context;

    public ArrayList<RecommendSearchModel.RecommendSearchDataBrandModel> brand;

    public RecommendBannerInterface callback;

    public RecommendBannerAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public RecommendBannerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.cell_recommend_banner_item_layout,parent,false);
        return new RecommendBannerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecommendBannerViewHolder holder, int position) {
        // The click listener reads this position tag, so it is set on every bind rather than once
        // when the holder is created.
        holder.tvTitle.setTag(position);
        holder.tvTitle.setText(brand.get(position).name);
    }


    @Override
    public int getItemCount() {

        // A null brand list makes size() throw; the stack trace is printed and the count stays 0,
        // so no chips are bound.
        int count = 0;

        try {
            count = brand.size();
        }catch (Exception e){
            e.printStackTrace();
        }


        return count;
    }

    class RecommendBannerViewHolder extends RecyclerView.ViewHolder{

        TextView tvTitle;
        public RecommendBannerViewHolder(@NonNull View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a callback the tap is ignored and the tag is never read.
                    if (callback != null){
                        int index = (int) v.getTag();
                        callback.brecommendBannerOnItemClick(index);
                    }
                }
            });
        }
    }

    public interface RecommendBannerInterface{

        void brecommendBannerOnItemClick(int index);

    }

}
