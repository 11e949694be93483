/*
 * Pages a ViewPager through a list of Content sublists, one page per sublist. Each page is a
 * GridView filled by a new HomepageLayoutItem8Adapter, which receives the same fragment for click
 * handling. Pages are inflated on demand and removed in destroyItem. The page view itself is the
 * key object returned to the pager.
 */
package com.jalvano.chebaoapp.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.homepage.HomePageFragment;
import com.jalvano.chebaoapp.model.Content;

import java.util.List;

public class HompageLayout8Adapter extends PagerAdapter {
	private List<List<Content>> contentList;
	private Context context;
	private HomePageFragment homePageFragment;
	public HompageLayout8Adapter(Context context, HomePageFragment homePageFragment, List<List<Content>> contentList) {
		this.contentList = contentList;
		this.context = context;
		this.homePageFragment = homePageFragment;
	}

	@Override
	public int getCount() {
		return contentList.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = View.inflate(context, R.layout.viewpager_item_8, null);
		GridView gv = (GridView) view.findViewById(R.id.gv_item8);
		// The pager expects instantiateItem to add the page to the container itself; otherwise the
		// page is never shown.
		container.addView(view);
		
		// Fewer than 10 items get 4 columns and 10 or more get 5. For example, 8 items fill two
		// rows of 4, and 10 items fill two rows of 5.
		if(contentList.get(position).size()<10){
			gv.setNumColumns(4);
		}else{
			gv.setNumColumns(5);
		}
		HomepageLayoutItem8Adapter homepageLayoutItem8Adapter = new HomepageLayoutItem8Adapter(context,homePageFragment,contentList.get(position));
		gv.setAdapter(homepageLayoutItem8Adapter);

		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity comparison works because instantiateItem returns the very view it added.
		return view == object;
	}

}
