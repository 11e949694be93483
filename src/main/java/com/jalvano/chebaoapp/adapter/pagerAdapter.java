/*
 * Pages through a fixed list of prebuilt views. A page's view is added to the container when it is
 * instantiated and removed when it is destroyed, and the view itself serves as the page's key
 * object.
 */
package com.jalvano.chebaoapp.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class pagerAdapter extends PagerAdapter {

	private ArrayList<View> viewList;

	public pagerAdapter(ArrayList<View> viewList1) {
		this.viewList = viewList1;
	}

	@Override
	public int getCount() {
		return viewList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position,
			Object object) {
		container.removeView(viewList.get(position));
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = viewList.get(position);
		container.addView(view);
		return view;
	}

}
