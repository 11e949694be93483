/*
 * Hosts a ShoppingcartFragment in R.id.content, configured with source page 1 and the ids string
 * from the launching Intent. It also registers a receiver for the "finishActivity" broadcast,
 * which the payment screen sends when it leaves. The activity finishes itself when the fragment
 * reports a back click through its Callback.
 */
package com.jalvano.chebaoapp.activty.shoppingcart;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activty.homepage.ShoppingcartFragment;
import com.lidroid.xutils.ViewUtils;

public class ShoppingcartListActivity extends FragmentActivity implements ShoppingcartFragment.Callback{
	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;
	private ShoppingcartFragment fragment;
	private String ids = "";
	/**
	 * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired, or
	 * Android reports a leaked or unknown receiver.
	 */
	private BroadcastReceiver finishReceiver = new FinishBroadcastReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shoppingcartlist);
		ViewUtils.inject(this);
		ids = getIntent().getStringExtra("ids");
		registerFinishReceiver();
		fragmentManager = getSupportFragmentManager();
		fragmentTransaction = fragmentManager.beginTransaction();
		// A fragment restored by the fragment manager is reused; otherwise a fresh one is added here.
		fragment = (ShoppingcartFragment) fragmentManager.findFragmentById(R.id.content);
		if (fragment == null) {
			fragment = new ShoppingcartFragment();
			// setSourcePage is called on both branches, so a fragment restored by the manager also
			// gets the current ids.
			fragment.setSourcePage(1, ids);
			fragmentTransaction.add(R.id.content, fragment);
		} else {
			fragment.setSourcePage(1, ids);
			fragmentTransaction.show(fragment);
		}
		fragmentTransaction.commit();
	}
	
	private void registerFinishReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("finishActivity");
		registerReceiver(finishReceiver, filter);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(finishReceiver);
	}

	@Override
	public void onBackClicked() {
		finish();
	}
}
