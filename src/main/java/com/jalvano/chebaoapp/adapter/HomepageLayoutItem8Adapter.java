/*
 * Binds Content items to clickable cells that show a name and, when a URL is present, an image
 * loaded by Universal Image Loader with the whole-image options. Tapping a cell passes that cell's
 * Content, with an empty string, to HomePageFragment.isTurnToLogin, which decides what happens
 * next. HompageLayout8Adapter creates one instance per page, giving each page its own sublist.
 */
package com.jalvano.chebaoapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.homepage.HomePageFragment;
import com.jalvano.chebaoapp.model.Content;
import com.jalvano.chebaoapp.utils.CustomImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HomepageLayoutItem8Adapter extends BaseAdapter {
	private LayoutInflater mLayoutInflater;
	// 上下文
	private Context context;
	private HomePageFragment homePageFragment;
	private List<Content> list;
	// 图片加载
	private DisplayImageOptions mOptions;

	public HomepageLayoutItem8Adapter(Context context,
			HomePageFragment homePageFragment, List<Content> list) {
		this.context = context;
		this.homePageFragment = homePageFragment;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Fetched before any displayImage call below, so the options are never null when an image
		// loads.
		mOptions = CustomImageOptions.getWholeOptions();
		HolderView holderView;
		if (convertView == null) {
			holderView = new HolderView();
			convertView = mLayoutInflater.inflate(
					R.layout.adapter_homepage_layout_item8, null);
			holderView.ll = (LinearLayout) convertView.findViewById(R.id.ll);
			holderView.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			holderView.img = (ImageView) convertView.findViewById(R.id.img);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		holderView.tv_name.setText(list.get(position).name);
		
			// 将图片网址提交到显示框
			if (list.get(position).image != null
					&& !list.get(position).image.equals("")) {
				ImageLoader.getInstance().displayImage(
						list.get(position).image, holderView.img, mOptions);
			}
		
		// A new listener replaces the old one on every bind, so a recycled cell always reports the
		// item at its current position. position is final so the anonymous class can capture it.
		holderView.ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				homePageFragment.isTurnToLogin(list.get(position),
						"");
			}
		});
		return convertView;
	}

	class HolderView {
		LinearLayout ll;
		ImageView img;
		TextView tv_name;
	}
}
