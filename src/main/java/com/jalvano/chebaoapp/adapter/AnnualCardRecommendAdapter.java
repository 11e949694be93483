/*
 * Binds recommendation rows and loads each picture through the shared Universal Image Loader
 * instance with the app's whole-image options. setData swaps the list reference without redrawing,
 * so callers follow it with notifyDataSetChanged. getList returns the same list object the adapter
 * reads, so an item click position indexes it directly.
 */
package com.jalvano.chebaoapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.model.AnnualCardRecommend;
import com.jalvano.chebaoapp.utils.CustomImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 年卡推荐活动列表: one row a recommendation (picture and name).
 */
public class AnnualCardRecommendAdapter extends BaseAdapter {

	private Context context;
	private List<AnnualCardRecommend> list;

	public AnnualCardRecommendAdapter(Context context, List<AnnualCardRecommend> list) {
		this.context = context;
		this.list = list;
	}

	public void setData(List<AnnualCardRecommend> list) {
		// No refresh here; the list view shows the new data only after notifyDataSetChanged.
		this.list = list;
	}

	public List<AnnualCardRecommend> getList() {
		return list;
	}

	@Override
	public int getCount() {
		// A null list, such as one passed to the constructor or setData, gives zero rows.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder;
		if (convertView == null) {
			holder = new HolderView();
			convertView = View.inflate(context, R.layout.adapter_annualcard_recommend, null);
			holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			convertView.setTag(holder);
		} else {
			// A recycled row reuses its holder, so findViewById runs once per inflated view.
			holder = (HolderView) convertView.getTag();
		}
		AnnualCardRecommend item = list.get(position);
		holder.tv_title.setText(item.title);
		// A null or empty image skips loading and leaves the image view as it was.
		if (item.image != null && !item.image.equals("")) {
			ImageLoader.getInstance().displayImage(item.image, holder.iv_image, CustomImageOptions.getWholeOptions());
		}
		return convertView;
	}

	class HolderView {
		ImageView iv_image;
		TextView tv_title;
	}
}
