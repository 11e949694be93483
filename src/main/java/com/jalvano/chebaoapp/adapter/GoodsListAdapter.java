package com.jalvano.chebaoapp.adapter;

import android.content.Context;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.model.GoodsListData;

import java.util.List;

/**
 * The goods as list rows (the older GoodsListActivity): GoodsGridAdapter with the list row
 * layout, as GoodsGridActivity shows its list.
 */
public class GoodsListAdapter extends GoodsGridAdapter {

	public GoodsListAdapter(Context context, List<GoodsListData> list) {
		// Only the row layout differs from GoodsGridAdapter; the data and binding come from it.
		super(context, list, R.layout.adapter_service_content);
	}
}
