/*
 * Shows the comment items held in a GoodsCommentListViewModel. A new GoodsSingleCommentView is
 * built for every row, and convertView is never reused.
 */
package com.jalvano.chebaoapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jalvano.chebaoapp.view.GoodsSingleCommentView;
import com.jalvano.chebaoapp.viewModel.goods.GoodsCommentListViewModel;

public class GoodsCommentlistAdapter extends BaseAdapter {
    private Context context;
    /**
     * The no-argument constructor keeps this empty view model and leaves context null.
     */
    private GoodsCommentListViewModel viewModel = new GoodsCommentListViewModel();

    public GoodsCommentlistAdapter() {
    }

    public GoodsCommentlistAdapter(Context context, GoodsCommentListViewModel viewModel) {
        this.context = context;
        this.viewModel = viewModel;
    }

    @Override
    public int getCount() {
        int count = 0;
        try {
            // Any exception on this chain, such as a null model, data or items, is swallowed, and
            // the list reports 0 rows.
            count = viewModel.model.data.items.size();
        } catch (Exception e) {
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return viewModel.model.data.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh view is created and initialised with the parent on each call.
		GoodsSingleCommentView view = new GoodsSingleCommentView(context);
		view.initViews(context,parent);
		view.displayView(viewModel.model.data.items.get(position),false,false);
		return view;
    }
}
