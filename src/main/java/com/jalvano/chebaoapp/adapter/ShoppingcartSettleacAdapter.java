/*
 * Supplies a RecyclerView with one picture cell per AbleShoppingcart entry, loading each entry's
 * item_logo through the shared ImageLoader. Click handling is passed into each MyViewHolder when
 * it is created.
 */
package com.jalvano.chebaoapp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.model.AbleShoppingcart;
import com.jalvano.chebaoapp.recyclerView.MyItemClickListener;
import com.jalvano.chebaoapp.recyclerView.MyViewHolder;
import com.jalvano.chebaoapp.utils.CustomImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ShoppingcartSettleacAdapter extends RecyclerView.Adapter<MyViewHolder> {
	private DisplayImageOptions mOption;
	private MyItemClickListener mItemClickListener;
	private Context context;
	private List<AbleShoppingcart> list;

	public ShoppingcartSettleacAdapter(Context context,List<AbleShoppingcart> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getItemCount() {
		return list.size();
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.adapter_goods_pic, parent, false);
        // The listener is handed over only here, so setOnItemClickListener must run before holders
        // are created; holders made earlier keep what they were given.
        MyViewHolder vh = new MyViewHolder(view,mItemClickListener);
		return vh;
	}
	
	@Override
	public void onBindViewHolder(MyViewHolder holder, int position) {
		// Options come from CustomImageOptions on every bind and are applied to this entry's
		// item_logo in the holder's iv.
		mOption = CustomImageOptions.getWholeOptions();
		ImageLoader.getInstance().displayImage(list.get(position).item_logo, holder.iv, mOption);
	}

	public void setOnItemClickListener(MyItemClickListener listener) {
		this.mItemClickListener = listener;
	}

}
