/*
 * Row holder for a RecyclerView item that shows one rounded-corner image. It registers itself as
 * the click listener of the whole item view and forwards each click, with the holder's position,
 * to the MyItemClickListener given at construction.
 */
package com.jalvano.chebaoapp.recyclerView;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.view.RoundCornerImageView;

public class MyViewHolder extends RecyclerView.ViewHolder implements
        View.OnClickListener{

    public RoundCornerImageView iv;

    private MyItemClickListener mListener;

    public MyViewHolder(View view, MyItemClickListener listener) {
        super(view);
        iv = (RoundCornerImageView) view.findViewById(R.id.iv_pic);
        this.mListener = listener;
        view.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // A null listener is allowed, and clicks are then ignored.
        if(mListener != null) {
            mListener.onItemClick(view,getPosition());
        }
    }
}
