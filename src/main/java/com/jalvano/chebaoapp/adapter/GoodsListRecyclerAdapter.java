/*
 * Shows one thumbnail per item in a RecyclerView, taken from one of two lists. The goods list wins
 * whenever it is non-null, and the annual card list is used only when the goods list is null.
 * getItemCount applies the same priority, so the item count and the bound positions always refer
 * to the same list.
 */
package com.jalvano.chebaoapp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.model.AnnualcardListItems;
import com.jalvano.chebaoapp.model.GoodsBasicData;
import com.jalvano.chebaoapp.recyclerView.MyItemClickListener;
import com.jalvano.chebaoapp.recyclerView.MyViewHolder;
import com.jalvano.chebaoapp.utils.CustomImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GoodsListRecyclerAdapter extends RecyclerView.Adapter<MyViewHolder> {
    private Context context;
    private List<GoodsBasicData> list;
    private List<AnnualcardListItems> annualCardList;
    private MyItemClickListener mItemClickListener;
    private DisplayImageOptions mOption;


    public GoodsListRecyclerAdapter(Context context, List<GoodsBasicData> list, List<AnnualcardListItems> annualCardList) {
        this.context = context;
        this.list = list;
        this.annualCardList = annualCardList;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        mOption = CustomImageOptions.getWholeOptions();
        // Uses the same priority as getItemCount, so the position always indexes the list that was
        // counted.
        if (list != null) {
            ImageLoader.getInstance().displayImage(list.get(position).thumbnail, holder.iv, mOption);
        } else if (annualCardList != null) {
            ImageLoader.getInstance().displayImage(annualCardList.get(position).thumb, holder.iv, mOption);
        }
    }

    @Override
    public int getItemCount() {
        if (list != null) {
            return list.size();
        } else if (annualCardList != null) {
            return annualCardList.size();
        } else {
            // When both lists are null the adapter reports zero items and onBindViewHolder is
            // never reached.
            return 0;
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.adapter_goods_pic, parent, false);
        // Each holder receives the listener held at the moment it is created, so
        // setOnItemClickListener has to be called before the RecyclerView creates its holders for
        // them to receive it.
        return new MyViewHolder(itemView, mItemClickListener);
    }

    public void setOnItemClickListener(MyItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }
}
