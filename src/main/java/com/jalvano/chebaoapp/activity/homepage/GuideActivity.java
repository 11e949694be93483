/*
 * Shows a five-page introduction in a ViewPager and then hands off to MainActivity. onCreate
 * inflates the layout, injects the annotated views, and calls initPages. initPages records in Hawk
 * that this version's guide has been shown, builds the five pages, and wires their buttons to
 * onClick. It then attaches the pages to the pager, and PageChangeListener mirrors the current
 * page onto the radio-group dots. Back uses a two-press exit: dispatchKeyEvent and
 * GuideExitResetTask share backPressCount, and the handler closes a two-second window for the
 * second press.
 */
package com.jalvano.chebaoapp.activity.homepage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.adapter.pagerAdapter;
import com.jalvano.chebaoapp.utils.ApkInformation;
import com.jalvano.chebaoapp.utils.TimeRender;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.orhanobut.hawk.Hawk;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class GuideActivity extends Activity implements View.OnClickListener {

	@ViewInject(R.id.viewpager)
	private ViewPager viewPager;

	@ViewInject(R.id.radiogroup)
	RadioGroup radioGroup;

	private Button skipButton1;
	private Button skipButton2;
	private Button skipButton3;
	private Button skipButton4;
	private Button experienceButton;
	private View page1View;
	private View page2View;
	private View page3View;
	private View page4View;
	private View page5View;
	ArrayList<View> pageViews;
	int backPressCount = 0;
	private final int exitDelay = 2000;
	private ImageView pageImage1;
	private ImageView pageImage2;
	private ImageView pageImage3;
	private ImageView pageImage4;
	private ImageView pageImage5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		ViewUtils.inject(this);
		initPages();
	}

	private void initPages() {
		// The key is the version name plus "isFirstIn", so the flag applies per app version. It is
		// written as soon as the guide is built, so a later launch of the same version treats the
		// guide as seen even if the user left it midway.
		Hawk.put(ApkInformation.getVerName(this) + "isFirstIn", false);
		
		// The first dot is checked here because onPageSelected only runs on later page changes,
		// not for the initial page 0.
		radioGroup.check(radioGroup.getChildAt(0).getId());
		radioGroup.getChildAt(0).setClickable(true);
		page1View = View.inflate(this, R.layout.viewpager1, null);
		page2View = View.inflate(this, R.layout.viewpager2, null);
		page3View = View.inflate(this, R.layout.viewpager3, null);
		page4View = View.inflate(this, R.layout.viewpager4, null);
		page5View = View.inflate(this, R.layout.viewpager5, null);
		skipButton1 = (Button) page1View.findViewById(R.id.btn_skip1);
		skipButton2 = (Button) page2View.findViewById(R.id.btn_skip2);
		skipButton3 = (Button) page3View.findViewById(R.id.btn_skip3);
		skipButton4 = (Button) page4View.findViewById(R.id.btn_skip4);
		experienceButton = (Button) page5View.findViewById(R.id.btn_experience);
		pageImage1 = (ImageView) page1View.findViewById(R.id.iv_page1);
		pageImage2 = (ImageView) page2View.findViewById(R.id.iv_page2);
		pageImage3 = (ImageView) page3View.findViewById(R.id.iv_page3);
		pageImage4 = (ImageView) page4View.findViewById(R.id.iv_page4);
		pageImage5 = (ImageView) page5View.findViewById(R.id.iv_page5);

		skipButton1.setOnClickListener(this);
		skipButton2.setOnClickListener(this);
		skipButton3.setOnClickListener(this);
		skipButton4.setOnClickListener(this);
		experienceButton.setOnClickListener(this);
		
		// Once the current time from TimeRender passes the fixed deadline, every page's image view
		// is hidden; both values come from TimeRender, so they share a unit.
		long deadLineTime = TimeRender.getTime4("2015-12-31");
		long systemTime = TimeRender.getSystemNowTime();
		if (systemTime > deadLineTime) {
			pageImage1.setVisibility(View.GONE);
			pageImage2.setVisibility(View.GONE);
			pageImage3.setVisibility(View.GONE);
			pageImage4.setVisibility(View.GONE);
			pageImage5.setVisibility(View.GONE);
		}

		// The list order is the page order. It must line up with the radio-group children, because
		// onPageSelected checks the child at the same index.
		pageViews = new ArrayList<View>();
		pageViews.add(page1View);
		pageViews.add(page2View);
		pageViews.add(page3View);
		pageViews.add(page4View);
		pageViews.add(page5View);

		pagerAdapter adapter = new pagerAdapter(pageViews);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(pageChangeListener);
	}

	/**
	 * The listener is a static nested class that holds the activity explicitly; it reads
	 * radioGroup through that reference.
	 */
	ViewPager.OnPageChangeListener pageChangeListener = new PageChangeListener(this);

	/**
	 * Keeps the indicator dots in step with the page shown.
	 */
	static class PageChangeListener implements ViewPager.OnPageChangeListener {
		private final GuideActivity activity;

		PageChangeListener(GuideActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onPageSelected(int position) {
			// getChildAt returns null for an index past the last dot, so a page without a matching
			// dot leaves the checked dot unchanged.
			View dot = activity.radioGroup.getChildAt(position);
			if (dot != null) {
				activity.radioGroup.check(dot.getId());
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}

	@Override
	public void onClick(View v) {

		// Each of the five buttons starts MainActivity and finishes the guide, so back from the
		// main screen does not return here.
		switch (v.getId()) {
		case R.id.btn_skip1:
		case R.id.btn_skip2:
		case R.id.btn_skip3:
		case R.id.btn_skip4:
		case R.id.btn_experience:
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			finish();
			break;
		}
	}

	Handler handler = new Handler();
	/**
	 * Posted after the first back press; when it runs, the next press counts as the first again.
	 */
	Runnable exitResetTask = new GuideExitResetTask(this);

	/**
	 * Ends the back-press window: the next back press counts as the first again.
	 */
	static class GuideExitResetTask implements Runnable {
		private final GuideActivity activity;

		GuideExitResetTask(GuideActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			activity.backPressCount = 0;
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean isBackClick = false;
		boolean ret = false;
		// Only the release of back is counted, so one physical press counts once. For example, the
		// first release sets the count to 1, shows a toast, and schedules the reset after 2000 ms;
		// a second release within that time reaches the else branch and finishes.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_UP) {
			isBackClick = true;
			backPressCount++;
			if (backPressCount == 1) {
				Toast.makeText(getApplicationContext(), "再按一次退出示例应用",
						Toast.LENGTH_SHORT).show();
				handler.postDelayed(exitResetTask, exitDelay);
			} else {
				backPressCount = 0;
				finish();
			}
		}
		// Every other event, including the back key's press-down, goes to the default dispatch; a
		// handled back release returns false.
		if (!isBackClick) {
			ret = super.dispatchKeyEvent(event);
		}
		return ret;
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
