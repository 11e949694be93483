package com.jalvano.chebaoapp.adapter;

import android.content.Context;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.model.CategorySearchData;

import java.util.List;

/**
 * Search results (goods and packages) as list rows: the list form of {@link SearchGridAdapter}.
 */
public class SearchResultAdapter extends SearchGridAdapter {

	/**
	 * Only the row layout is chosen here; everything else is SearchGridAdapter's.
	 */
	public SearchResultAdapter(Context context, List<CategorySearchData> list) {
		super(context, list, R.layout.adapter_service_content);
	}
}
