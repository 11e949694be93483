/*
 * Shows one thumbnail per goods entry in a RecyclerView, using the same row layout and holder as
 * GoodsListRecyclerAdapter but from a single list. That list must be non-null because getItemCount
 * reads its size directly. The click listener reaches a holder only if it was set before that
 * holder was created.
 */
package com.jalvano.chebaoapp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.model.GoodsBasicData;
import com.jalvano.chebaoapp.recyclerView.MyItemClickListener;
import com.jalvano.chebaoapp.recyclerView.MyViewHolder;
import com.jalvano.chebaoapp.utils.CustomImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GoodsPicAdapter extends RecyclerView.Adapter<MyViewHolder> {
    private Context context;
    private List<GoodsBasicData> list;
    private MyItemClickListener mItemClickListener;
    private DisplayImageOptions mOption;


    public GoodsPicAdapter(Context context, List<GoodsBasicData> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Display options are fetched again on every bind and stored in a field shared by all
        // positions.
        mOption = CustomImageOptions.getWholeOptions();
        ImageLoader.getInstance().displayImage(list.get(position).thumbnail, holder.iv, mOption);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.adapter_goods_pic, parent, false);
        // The holder receives whatever listener is set at this moment. Holders created before
        // setOnItemClickListener keep the earlier value.
        return new MyViewHolder(itemView, mItemClickListener);
    }

    public void setOnItemClickListener(MyItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }
}
