/*
 * Hosts an AllServiceFragment in R.id.content and passes the service_name intent extra to it
 * through setConfiguration. On a fresh start it creates and adds the fragment. After recreation it
 * reuses the fragment that the fragment manager restored and only shows it. In both cases the
 * fragment gets a callback that finishes this activity.
 */
package com.jalvano.chebaoapp.activity.common;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.base.BaseActivity;
import com.lidroid.xutils.ViewUtils;

/**
 * 所有服务页面
 */

public class BearAllServiceActivity extends BaseActivity{

    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;
    private AllServiceFragment allServiceFragment;
    private String service_name = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shoppingcart_list);
        ViewUtils.inject(this);
        service_name = getIntent().getStringExtra("service_name");
        fragmentManager = getSupportFragmentManager();
        transaction = fragmentManager.beginTransaction();

        // After recreation the fragment manager restores the previous fragment, so reuse it if present.
        allServiceFragment = (AllServiceFragment) fragmentManager.findFragmentById(R.id.content);
        // Only a newly created fragment has its service_name field cleared and setConfiguration
        // called. A restored fragment is shown as is.
        if(allServiceFragment == null){
            allServiceFragment = new AllServiceFragment();
            allServiceFragment.service_name = "";
            allServiceFragment.setConfiguration(service_name, false);
            transaction.add(R.id.content,allServiceFragment);
        }else{
            transaction.show(allServiceFragment);
        }
        // The callback is attached to new and restored fragments alike, before the commit, so
        // either one can close this activity.
        allServiceFragment.setOnAllServiceFragmentCallback(new AllServiceFragment.OnAllServiceFragmentCallback() {
            @Override
            public void finishActivity() {
                finish();
            }
        });
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
