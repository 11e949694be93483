/*
 * Binds each Content item's image and name into cells inflated from adapter_homepage_layout20. A
 * holder is stored in each view's tag so recycled views skip inflation and lookup. xUtils
 * injection fills the holder from the @ViewInject ids, which must all be present in that layout.
 * ImageUtil loads the image with the adapter's context.
 */
package com.jalvano.chebaoapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.model.Content;
import com.jalvano.chebaoapp.utils.CustomImageOptions;
import com.jalvano.chebaoapp.utils.ImageUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class HomepageLayout20Adapter extends BaseAdapter {
	private List<Content> list;
	private Context context;
	private LayoutInflater mLayoutInflater;
	//图片加载
	private DisplayImageOptions mOptions;

	public HomepageLayout20Adapter(Context context, List<Content> list) {
		this.context = context;
		this.list = list;
		mLayoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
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
		mOptions = CustomImageOptions.getWholeOptions();
		HolderView holderView;
		if (convertView == null) {
			holderView = new HolderView();
			convertView = mLayoutInflater.inflate(
					R.layout.adapter_homepage_layout20, null);
			// The holder's fields are injected before it is attached as the tag, so later reuse
			// through getTag finds both views ready.
			ViewUtils.inject(holderView, convertView);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}

		// The image and the name are rebound on each call, so a recycled cell never keeps the
		// previous item's content.
		ImageUtil.displayImage(list.get(position).image, holderView.iv, context);
		holderView.tv.setText(list.get(position).name);

		return convertView;
	}

	class HolderView {
		@ViewInject(R.id.iv)
		ImageView iv;
		@ViewInject(R.id.tv)
		TextView tv;
	}
}
