/*
 * Builds each category row by binding a nested PackageListAdapter over at most the first three
 * packages. Counter changes made in a row therefore write straight into the category's own package
 * objects. The highlighted row is held in selectedPosition; setSelectedPosition does not refresh,
 * so notifyDataSetChanged must follow for the background to change. The more link sends the full
 * package list with the row index as group_position.
 */
package com.jalvano.chebaoapp.activty.annualcard;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.model.AnnualCardCategoriesData;
import com.jalvano.chebaoapp.model.AnnualCardPackage;
import com.jalvano.chebaoapp.view.MyListView;

import java.io.Serializable;
import java.util.List;

/**
 * 年卡服务分类: one row a category with its required mark and its first packages; "查看更多"
 * opens all of them (request code 1, answered in the activity's onActivityResult). The row of
 * setSelectedPosition (a required category left empty) is marked.
 */
public class CategoryAdapter extends BaseAdapter {

	/**
	 * Rows show packages 0 to 2; a category with four or more gets a sublist and the more link,
	 * which also sends this value as child_position.
	 */
	private static final int SHOWN_PACKAGES = 3;

	private Activity context;
	/**
	 * Public so PackageListAdapter can read the full category list through the activity when
	 * recomputing totals.
	 */
	public List<AnnualCardCategoriesData> categories;
	/**
	 * -1 matches no row, so nothing is highlighted until setSelectedPosition is called.
	 */
	private int selectedPosition = -1;

	public CategoryAdapter(Activity context, List<AnnualCardCategoriesData> categories) {
		this.context = context;
		this.categories = categories;
	}

	public void setSelectedPosition(int position) {
		this.selectedPosition = position;
	}

	@Override
	public int getCount() {
		return categories == null ? 0 : categories.size();
	}

	@Override
	public Object getItem(int position) {
		return categories.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		HolderView holder;
		if (view == null) {
			holder = new HolderView();
			view = View.inflate(context, R.layout.adapter_annualcard_category, null);
			holder.tv_category_name = (TextView) view.findViewById(R.id.tv_category_name);
			holder.tv_is_required = (TextView) view.findViewById(R.id.tv_is_required);
			holder.lv_packages = (MyListView) view.findViewById(R.id.lv_packages);
			holder.tv_more = (TextView) view.findViewById(R.id.tv_more);
			view.setTag(holder);
		} else {
			holder = (HolderView) view.getTag();
		}
		final AnnualCardCategoriesData category = categories.get(position);
		holder.tv_category_name.setText(category.name);
		holder.tv_is_required.setVisibility("1".equals(category.is_required) ? View.VISIBLE : View.GONE);
		// Both branches set the background, because a recycled view may still carry the highlight
		// of another row.
		view.setBackgroundResource(position == selectedPosition ? R.color.color_fff8f5 : R.color.white);
		List<AnnualCardPackage> packages = category.packages;
		List<AnnualCardPackage> shown = packages;
		// Example: 5 packages give subList(0, 3), showing three rows plus the more link; exactly 3
		// show all three with the link hidden; null is passed on and the inner getCount returns 0.
		if (packages != null && packages.size() > SHOWN_PACKAGES) {
			// subList is a view over packages, not a copy, so counts changed in the inner list
			// land on the category's own package objects.
			shown = packages.subList(0, SHOWN_PACKAGES);
			holder.tv_more.setVisibility(View.VISIBLE);
		} else {
			holder.tv_more.setVisibility(View.GONE);
		}
		// A fresh inner adapter on every bind, so a recycled row never keeps another category's
		// packages or choice mode.
		holder.lv_packages.setAdapter(new PackageListAdapter(context, shown, category.is_one_choose, category.name));
		holder.tv_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, MoreAnnualCardServiceActivity.class);
				intent.putExtra("packageList", (Serializable) category.packages);
				intent.putExtra("package_name", category.name);
				intent.putExtra("is_required", category.is_required);
				intent.putExtra("is_one_choose", category.is_one_choose);
				// position is final, so each row's listener sends its own row index.
				intent.putExtra("group_position", position);
				intent.putExtra("child_position", SHOWN_PACKAGES);
				context.startActivityForResult(intent, 1);
			}
		});
		return view;
	}

	class HolderView {
		TextView tv_category_name, tv_is_required, tv_more;
		MyListView lv_packages;
	}
}
