/*
 * Shows goods thumbnails in a RecyclerView. onCreateViewHolder inflates adapter_goods_pic into the
 * parent without attaching it, so the layout params come from the RecyclerView. Each GoodsHolder
 * registers itself once as its item view's click listener. A click reports the holder's current
 * adapter position to whatever listener is set at that moment.
 */
package com.jalvano.chebaoapp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.listener.ItemClickListener;
import com.jalvano.chebaoapp.model.GoodsBasicData;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Goods thumbnails of an order in a horizontal strip (older OrderDetailActivity); a click on any
 * thumbnail is handed to the ItemClickListener.
 */
public class GoodsListAdapter2 extends RecyclerView.Adapter<GoodsListAdapter2.GoodsHolder> {
    private Context context;
    private List<GoodsBasicData> list;
    private ItemClickListener itemClickListener;

    public GoodsListAdapter2(Context context, List<GoodsBasicData> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Can be set or replaced after the adapter is attached, because holders read the field only
     * when a click happens.
     */
    public void setOnItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public GoodsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.adapter_goods_pic, parent, false);
        return new GoodsHolder(itemView);
    }

    @Override
    public void onBindViewHolder(GoodsHolder holder, int position) {
        // Only the thumbnail is bound; clicks need no rebinding because the holder itself is the
        // listener.
        ImageLoader.getInstance().displayImage(list.get(position).thumbnail, holder.iv);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return list == null ? 0 : list.size();
    }

    class GoodsHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView iv;

        GoodsHolder(View itemView) {
            super(itemView);
            iv = (ImageView) itemView.findViewById(R.id.iv_pic);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Clicks before any listener is set are dropped.
            if (itemClickListener != null) {
                // getAdapterPosition gives the position at click time, not at bind time. It can be
                // RecyclerView.NO_POSITION (-1) while an update is pending, so the listener must
                // handle -1.
                itemClickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }
}
