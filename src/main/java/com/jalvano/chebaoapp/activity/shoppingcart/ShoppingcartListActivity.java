/*
 * Hosts a ShoppingcartFragment in R.id.content, passing it the "ids" extra with mode 1. It sends a
 * "finish_all" broadcast both when the user presses back and when the fragment asks the activity
 * to finish.
 */
package com.jalvano.chebaoapp.activity.shoppingcart;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.homepage.ShoppingcartFragment;
import com.jalvano.chebaoapp.base.BaseActivity;
import com.lidroid.xutils.ViewUtils;

public class ShoppingcartListActivity extends BaseActivity implements ShoppingcartFragment.onCartCallListener{

    private String ids = "";
    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;
    private ShoppingcartFragment shoppingcartFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shoppingcart_list);
        ViewUtils.inject(this);

        // getStringExtra returns null when the extra is missing, and that null is passed to the
        // fragment as is.
        ids = getIntent().getStringExtra("ids");
        fragmentManager = getSupportFragmentManager();
        transaction = fragmentManager.beginTransaction();
        // Reuse the fragment restored by the fragment manager, if any; otherwise add a new one.
        shoppingcartFragment = (ShoppingcartFragment) fragmentManager.findFragmentById(R.id.content);
        if(shoppingcartFragment == null){
            shoppingcartFragment = new ShoppingcartFragment();
            shoppingcartFragment.setData(1, ids);
            transaction.add(R.id.content, shoppingcartFragment);
        }else{
            // Both branches hand the same arguments over, so a fragment restored by the manager
            // also gets this launch's ids.
            shoppingcartFragment.setData(1, ids);
            transaction.show(shoppingcartFragment);
        }
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Sent after super.onBackPressed, so this activity is already finishing when receivers of
        // "finish_all" react.
        sendFinshBroadcast();
    }

    @Override
    public void finishActivity() {
        sendFinshBroadcast();
    }

    private void sendFinshBroadcast(){
        Intent intent = new Intent();
        intent.setAction("finish_all");
        sendBroadcast(intent);
    }
}
