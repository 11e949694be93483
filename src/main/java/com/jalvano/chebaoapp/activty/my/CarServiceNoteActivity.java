/*
 * Shows one of five car-service record fragments in a single container, with a row of five text
 * tabs above it. initView builds one instance of each fragment keyed by its TAG, picks the
 * starting tab from the intent's "tag" and "index" extras, and wires the tabs. The starting choice
 * and every tab click go through showFragment, which recolours the tabs and swaps the fragment in.
 * The map and fragmentManager are filled in initView, so showFragment must not run before it.
 */
package com.jalvano.chebaoapp.activty.my;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class CarServiceNoteActivity extends FragmentActivity implements
		View.OnClickListener {
	@ViewInject(R.id.top_title)
	private TextView titleText;
	@ViewInject(R.id.back)
	private Button backButton;

	@ViewInject(R.id.tv_insure)
	private TextView insureText;
	@ViewInject(R.id.tv_annual_pass)
	private TextView annualPassText;
	@ViewInject(R.id.tv_travel_taxes)
	private TextView travelTaxesText;
	@ViewInject(R.id.tv_annual_verification)
	private TextView annualVerificationText;
	@ViewInject(R.id.tv_proxy)
	private TextView proxyText;

	private FragmentManager fragmentManager;
	private String tag;
	private Map<String, Fragment> fragments = new HashMap<String, Fragment>();
	/**
	 * Overwritten in onCreate by the intent's "index" extra, which falls back to 0 when absent.
	 */
	private int index = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_service_notes);
		// Read before initView because the starting tab depends on it; null when the intent has no
		// "tag" extra.
		tag = getIntent().getStringExtra("tag");
		index = getIntent().getIntExtra("index", 0);
		ViewUtils.inject(this);
		initView();
	}

	private void initView() {
		titleText.setText("车务记录");
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		fragmentManager = getSupportFragmentManager();
		fragments.put(InsureFragment.TAG, new InsureFragment());
		fragments.put(AnnualpassFragment.TAG, new AnnualpassFragment());
		fragments.put(VehicleTaxesFragment.TAG, new VehicleTaxesFragment());
		fragments.put(AnnualVerificationFragment.TAG, new AnnualVerificationFragment());
		fragments.put(ProxyFragment.TAG, new ProxyFragment());
		// No tag always opens the insurance tab, and index 1 opens the annual-pass tab whatever
		// the tag is. Otherwise the number and tag come straight from the intent, so they must
		// name the same tab.
		if (tag == null) {
			showFragment(0, InsureFragment.TAG);
		} else if (index == 1) {
			showFragment(1, AnnualpassFragment.TAG);
		} else {
			showFragment(index, tag);
		}

		insureText.setOnClickListener(this);
		annualPassText.setOnClickListener(this);
		annualVerificationText.setOnClickListener(this);
		proxyText.setOnClickListener(this);
		travelTaxesText.setOnClickListener(this);
	}

	/**
	 * 根据index加载fragment
	 */
	public void showFragment(int index, String tag) {
		// Gives null for any tag other than the five keys put in initView, so callers must pass
		// one of them. Numbers 0 to 4 highlight insure, annual pass, travel taxes, annual
		// verification and proxy; any other number leaves every tab dimmed.
		Fragment fragment = fragments.get(tag);
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		resetTabColors();
		switch (index) {
		case 0:
			insureText.setTextColor(getResources().getColor(R.color.color_3397e7));
			break;
		case 1:
			annualPassText.setTextColor(getResources().getColor(R.color.color_3397e7));
			break;
		case 2:
			travelTaxesText.setTextColor(getResources().getColor(R.color.color_3397e7));
			break;
		case 3:
			annualVerificationText.setTextColor(getResources().getColor(R.color.color_3397e7));
			break;
		case 4:
			proxyText.setTextColor(getResources().getColor(R.color.color_3397e7));
			break;
		default:
			break;
		}
		// replace removes the fragment already in the container, so only the current one is added
		// and the show branch runs only when the same tab is picked again. commitAllowingStateLoss
		// commits even after state is saved, at the risk of the change being lost on restore.
		if (fragment.isAdded()) {
			transaction.show(fragment).commitAllowingStateLoss();
		} else {
			transaction.replace(R.id.carservice_frame, fragment)
					.show(fragment).commitAllowingStateLoss();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_insure:
			showFragment(0, InsureFragment.TAG);
			break;
		case R.id.tv_annual_pass:
			showFragment(1, AnnualpassFragment.TAG);
			break;
		case R.id.tv_travel_taxes:
			showFragment(2, VehicleTaxesFragment.TAG);
			break;
		case R.id.tv_annual_verification:
			showFragment(3, AnnualVerificationFragment.TAG);
			break;
		case R.id.tv_proxy:
			showFragment(4, ProxyFragment.TAG);
			break;
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the onPause call so the analytics SDK can time this page.
		MobclickAgent.onResume(this);
	};

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	};

	/**
	 * Dims all five tabs so that showFragment's highlight leaves at most one tab coloured.
	 */
	private void resetTabColors() {
		insureText.setTextColor(getResources().getColor(R.color.alpha_54));
		annualPassText.setTextColor(getResources().getColor(R.color.alpha_54));
		travelTaxesText.setTextColor(getResources().getColor(R.color.alpha_54));
		annualVerificationText.setTextColor(getResources().getColor(R.color.alpha_54));
		proxyText.setTextColor(getResources().getColor(R.color.alpha_54));
	}

}
