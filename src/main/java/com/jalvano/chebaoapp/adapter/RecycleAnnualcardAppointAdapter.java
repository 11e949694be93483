/*
 * Shows one image per AnnualcardListItems entry in a RecyclerView. Each entry's thumb is loaded
 * through Universal Image Loader with the options from CustomImageOptions.getWholeOptions(). Click
 * handling is handed to each MyViewHolder when the holder is created, not when it is bound.
 */
package com.jalvano.chebaoapp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.model.AnnualcardListItems;
import com.jalvano.chebaoapp.recyclerView.MyItemClickListener;
import com.jalvano.chebaoapp.recyclerView.MyViewHolder;
import com.jalvano.chebaoapp.utils.CustomImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class RecycleAnnualcardAppointAdapter extends RecyclerView.Adapter<MyViewHolder> {

	private Context context;
	private List<AnnualcardListItems> list;
	private MyItemClickListener mItemClickListener;
	private DisplayImageOptions mOption;

	public RecycleAnnualcardAppointAdapter(Context context, List<AnnualcardListItems> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public void onBindViewHolder(MyViewHolder holder, int position) {

		// The options are fetched again on every bind and kept in mOption. Only the current bind
		// uses them.
		mOption = CustomImageOptions.getWholeOptions();
		ImageLoader.getInstance().displayImage(list.get(position).thumb, holder.iv, mOption);
	}

	@Override
	public int getItemCount() {

		return list.size();
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		View view = LayoutInflater.from(context).inflate(R.layout.adapter_goods_pic, parent, false);
		MyViewHolder holder = new MyViewHolder(view, mItemClickListener);
		return holder;
	}

	/**
	 * mItemClickListener is read only in onCreateViewHolder. Set it before the RecyclerView
	 * creates holders, because holders created earlier keep the listener that was current then,
	 * which may be null.
	 */
	public void setOnItemClickListener(MyItemClickListener mItemClickListener) {

		this.mItemClickListener = mItemClickListener;
	}
}
