/*
 * Shows the insurance document pages in two swipeable tabs, "在线提交" (online submission) and "门店提交"
 * (store submission). The order id and serialized order data from the Intent are packed into a
 * Bundle given only to the online-submission fragment. The tab titles array sets the page count,
 * and the fragments list supplies pages by the same index.
 */
package com.jalvano.chebaoapp.activty.my;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.model.InsuranceOrderData;
import com.jalvano.chebaoapp.view.PagerSlidingTabStrip;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class InsureDataActivity extends FragmentActivity implements View.OnClickListener{

	@ViewInject(R.id.top_title)
	private TextView titleText;

	@ViewInject(R.id.back)
	private Button backButton;

	@ViewInject(R.id.order_list_pager)
	private ViewPager viewPager;

	@ViewInject(R.id.order_list_tabs)
	private PagerSlidingTabStrip tabStrip;

	private List<Fragment> fragments;
	private TabPagerAdapter pagerAdapter;
	private InsuranceOrderData orderData;

    /**
     * The order must match the fragments list, because getPageTitle and getItem share one index.
     * The length sets getCount.
     */
    private String[] tabTitles = {"在线提交", "门店提交"};
    private String orderId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
        ViewUtils.inject(this);
        orderId = this.getIntent().getStringExtra("id");
        orderData = (InsuranceOrderData)getIntent().getSerializableExtra("insuranceData");
        setupViews();
    }

	private void setupViews() {

        titleText.setText("投保资料");
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        InsureDataOnlinePostFragment fragment1 = new InsureDataOnlinePostFragment();
        InsureDataStorePostFragment fragment2 = new InsureDataStorePostFragment();

        Bundle bundle = new Bundle();
        // Only the online fragment gets arguments, because it opens upload screens with the order
        // id and the existing picture URLs. The store fragment needs none.
        bundle.putSerializable("data", orderData);
        bundle.putString("id", orderId);
        fragment1.setArguments(bundle);

        fragments = new ArrayList<Fragment>();
        fragments.add(fragment1);
        fragments.add(fragment2);

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        // Converts 6dp to pixels for the current screen, for example 12px at a density of 2.0.
        int pageMargin = (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6f, getResources()
                        .getDisplayMetrics());
        viewPager.setPageMargin(pageMargin);

        // The tab strip is linked after the adapter is set, so it can read the page titles.
        tabStrip.setViewPager(viewPager);

        viewPager.setCurrentItem(0);
    }

	@Override
	public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            default:
                break;
        }
	}


	 private class TabPagerAdapter extends FragmentPagerAdapter {

	        public TabPagerAdapter(FragmentManager fm) {
	            super(fm);
	        }

	        @Override
	        public CharSequence getPageTitle(int position) {
	            return tabTitles[position];
	        }

	        @Override
	        public Fragment getItem(int position) {
	            // The same two fragment instances built in setupViews are returned for positions 0
	            // and 1.
	            return fragments.get(position);
	        }

	        @Override
	        public int getCount() {
	            return tabTitles.length;
	        }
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
