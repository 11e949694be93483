/*
 * Renders package rows and owns the counter clicks. tv_add and tv_sub change user_select_number
 * directly on the model objects. changed() then redraws the list and, when the host is the service
 * selection activity, asks it to recompute totals over every category. Because the counts live on
 * the shared package objects rather than in this adapter, other adapters over the same objects
 * show the change after their own refresh. getNumber parses the stored string and treats null or
 * empty as zero.
 */
package com.jalvano.chebaoapp.activty.annualcard;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.model.AnnualCardPackage;
import com.jalvano.chebaoapp.utils.CustomImageOptions;
import com.jalvano.chebaoapp.view.RoundCornerImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 年卡套餐列表: one row a package of a category, with member and non-member prices and a
 * plus/minus counter written into the package's user_select_number. Where the category allows one
 * choice only (is_one_choose "1"), choosing a package clears the others.
 */
public class PackageListAdapter extends BaseAdapter {

	private Context context;
	public List<AnnualCardPackage> packages;
	/**
	 * Compared only against "1"; any other value, including null, allows several packages to carry
	 * counts.
	 */
	private String isOneChoose;
	private String categoryName;

	public PackageListAdapter(Context context, List<AnnualCardPackage> packages, String isOneChoose, String categoryName) {
		this.context = context;
		this.packages = packages;
		this.isOneChoose = isOneChoose;
		this.categoryName = categoryName;
	}

	@Override
	public int getCount() {
		return packages == null ? 0 : packages.size();
	}

	@Override
	public Object getItem(int position) {
		return packages.get(position);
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
			view = View.inflate(context, R.layout.adapter_select_annualcard_service_child_item, null);
			holder.iv_image = (RoundCornerImageView) view.findViewById(R.id.iv_image);
			holder.tv_package_name = (TextView) view.findViewById(R.id.tv_package_name);
			holder.tv_member_price = (TextView) view.findViewById(R.id.tv_member_price);
			holder.tv_nomember_price = (TextView) view.findViewById(R.id.tv_nomember_price);
			holder.tv_sub = (TextView) view.findViewById(R.id.tv_sub);
			holder.tv_times = (TextView) view.findViewById(R.id.tv_times);
			holder.tv_add = (TextView) view.findViewById(R.id.tv_add);
			view.setTag(holder);
		} else {
			holder = (HolderView) view.getTag();
		}
		final AnnualCardPackage item = packages.get(position);
		// A null or empty URL skips loading entirely.
		if (item.thumb_url != null && !item.thumb_url.equals("")) {
			ImageLoader.getInstance().displayImage(item.thumb_url, holder.iv_image, CustomImageOptions.getWholeOptions());
		}
		holder.tv_package_name.setText(item.package_name);
		holder.tv_member_price.setText("￥" + item.member_price);
		holder.tv_nomember_price.setText("￥" + item.nonmember_price);
		holder.tv_nomember_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		int number = getNumber(item);
		// A zero count shows blank and hides the minus button, so an unchosen package shows only
		// the plus button.
		holder.tv_times.setText(number > 0 ? String.valueOf(number) : "");
		holder.tv_sub.setVisibility(number > 0 ? View.VISIBLE : View.GONE);
		holder.tv_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ("1".equals(isOneChoose)) {
					// In one-choice mode the count never goes above 1: tapping plus again on the
					// chosen package keeps it at 1, and tapping another package moves the choice
					// there.
					for (AnnualCardPackage other : packages) {
						// Compares references, so only the tapped object is skipped; it is set to
						// 1 right after.
						if (other != item) other.user_select_number = "0";
					}
					item.user_select_number = "1";
				} else {
					// Example: a stored "2" becomes "3"; null or empty first reads as 0 and
					// becomes "1".
					item.user_select_number = String.valueOf(getNumber(item) + 1);
				}
				changed();
			}
		});
		holder.tv_sub.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int n = getNumber(item);
				// Floors at zero: "1" becomes "0" and the minus button hides on the redraw, while
				// "0" stays "0".
				item.user_select_number = String.valueOf(n > 0 ? n - 1 : 0);
				changed();
			}
		});
		return view;
	}

	private int getNumber(AnnualCardPackage item) {
		if (item.user_select_number == null || item.user_select_number.equals("")) return 0;
		// Non-numeric text other than empty makes Integer.valueOf throw NumberFormatException.
		return Integer.valueOf(item.user_select_number);
	}

	/** Shows the new counts and, on the service selection screen, its new totals. */
	private void changed() {
		// Redraws first so this list shows the new count, then recomputes totals.
		notifyDataSetChanged();
		// The context is checked by type, so in any other host only the list refreshes.
		if (context instanceof SelectAnnualCardServiceAcitivity) {
			SelectAnnualCardServiceAcitivity activity = (SelectAnnualCardServiceAcitivity) context;
			// Totals cover every category, not just this list, because the activity passes the
			// full list held by its CategoryAdapter.
			activity.updateTotals(activity.categoryAdapter.categories);
		}
	}

	class HolderView {
		RoundCornerImageView iv_image;
		TextView tv_package_name, tv_member_price, tv_nomember_price, tv_sub, tv_times, tv_add;
	}
}
