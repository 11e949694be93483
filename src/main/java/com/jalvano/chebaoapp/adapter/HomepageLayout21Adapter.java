/*
 * Binds Content images into rows sized from the screen width. Each row's root takes the full
 * screen width and 22% of that width as its height, and a thin divider in the row is stretched to
 * the same height. Views come from adapter_homepage_layout21 through xUtils injection and are
 * reused via a holder in the view tag. Only the image is bound; Content names are not displayed.
 */
package com.jalvano.chebaoapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.model.Content;
import com.jalvano.chebaoapp.utils.CustomImageOptions;
import com.jalvano.chebaoapp.utils.DensityUtil;
import com.jalvano.chebaoapp.utils.ImageUtil;
import com.jalvano.chebaoapp.utils.ScreenUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class HomepageLayout21Adapter extends BaseAdapter {
	private List<Content> list;
	private Context context;
	private LayoutInflater mLayoutInflater;

	/**
	 * Reused within getView: it holds the root's params first, then the divider's.
	 */
	private LinearLayout.LayoutParams lp;
	// 图片加载
	private DisplayImageOptions mOptions;

	public HomepageLayout21Adapter(Context context, List<Content> list) {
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
					R.layout.adapter_homepage_layout21, null);
			ViewUtils.inject(holderView, convertView);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}

		int screenWidth = ScreenUtils.getScreenWidth(context);
		// The cast requires ll_root's parent in the layout to be a LinearLayout; otherwise a
		// ClassCastException is thrown.
		lp = (LinearLayout.LayoutParams) holderView.ll_root.getLayoutParams();
		// On a screen 1080 pixels wide, (int)(1080 * 0.22) = (int)237.6 = 237 pixels.
		lp.height = (int) (screenWidth * 0.22);
		int rootHeight = lp.height;
		lp.width = screenWidth;
		holderView.ll_root.setLayoutParams(lp);

		// 分隔线与整行等高
		lp = (LinearLayout.LayoutParams) holderView.line.getLayoutParams();
		lp.height = rootHeight;
		// dp2px converts half a density-independent pixel into pixels for the current screen
		// density.
		lp.width = DensityUtil.dp2px(context, 0.5f);
		holderView.line.setLayoutParams(lp);

		// The image is rebound on every call, so recycled rows show the current item.
		ImageUtil.displayImage(list.get(position).image, holderView.iv, context);

		return convertView;
	}

	class HolderView {
		@ViewInject(R.id.iv)
		ImageView iv;
		@ViewInject(R.id.ll_root)
		LinearLayout ll_root;
		@ViewInject(R.id.line)
		private View line;
	}
}
