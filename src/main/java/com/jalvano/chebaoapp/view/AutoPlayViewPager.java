package com.jalvano.chebaoapp.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Banner pager of the older goods detail screen: between {@link #startFlipper()} and
 * {@link #stopFlipper()} it turns to the next page every few seconds, wrapping from the last page
 * to the first.
 */
public class AutoPlayViewPager extends ViewPager {

	private static final long INTERVAL = 3000;

	private final Runnable nextPage = new Runnable() {
		@Override
		public void run() {
			PagerAdapter adapter = getAdapter();
			if (adapter != null && adapter.getCount() > 1) {
				int next = (getCurrentItem() + 1) % adapter.getCount();
				// Wrapping to page 0 jumps rather than sliding back across all pages.
				setCurrentItem(next, next != 0);
			}
			postDelayed(this, INTERVAL);
		}
	};

	public AutoPlayViewPager(Context context) {
		super(context);
	}

	public AutoPlayViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Starts turning the pages (again from a full interval). */
	public void startFlipper() {
		// Removed first so repeated starts keep a single pending post.
		removeCallbacks(nextPage);
		postDelayed(nextPage, INTERVAL);
	}

	/** Stops turning the pages. */
	public void stopFlipper() {
		removeCallbacks(nextPage);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Turning stops on detach; after reattaching it needs startFlipper() again.
		removeCallbacks(nextPage);
		super.onDetachedFromWindow();
	}
}
