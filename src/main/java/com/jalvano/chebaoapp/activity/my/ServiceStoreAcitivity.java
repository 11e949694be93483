/*
 * Hosts a StoreFragment in R.id.content and lets that fragment close this activity through its
 * callback.
 */
package com.jalvano.chebaoapp.activity.my;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.homepage.StoreFragment;
import com.jalvano.chebaoapp.base.BaseActivity;
import com.lidroid.xutils.ViewUtils;

public class ServiceStoreAcitivity extends BaseActivity {
    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;
    private StoreFragment storeFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_store_acitivity);
        ViewUtils.inject(this);
        fragmentManager = getSupportFragmentManager();
        transaction = fragmentManager.beginTransaction();
        // A StoreFragment restored after recreation is reused; otherwise a fresh one is added.
        storeFragment = (StoreFragment) fragmentManager.findFragmentById(R.id.content);
        if (storeFragment == null) {
            storeFragment = new StoreFragment();
            transaction.add(R.id.content, storeFragment);
        } else {
            transaction.show(storeFragment);
        }
        // Reassigned on every onCreate, including when a restored fragment is reused, so
        // finishActivity always targets the current activity instance.
        storeFragment.callback=new StoreFragment.StoreFragmentCallback() {
            @Override
            public void finishActivity() {
                ServiceStoreAcitivity.this.finish();
            }
        };
        // Allows the commit even after the activity's state is saved, at the cost of losing this
        // transaction if the state is restored later.
        transaction.commitAllowingStateLoss();
    }
}
