/*
 * Hosts two tabs, notifications and activities, each backed by a fragment created once in onCreate
 * and stored in a map under its TAG. Tapping a tab label calls switchTab with position 0 or 1,
 * which restyles the tab bar and puts the chosen fragment into R.id.frame. It reuses the
 * appointment layout, setting its own tab labels and title.
 */
package com.jalvano.chebaoapp.activty.my;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能：我的消息
 * 描述：包含通知、活动两个信息
 */
public class MyMessageActivity extends FragmentActivity implements View.OnClickListener {
    @ViewInject(R.id.top_title)
    private TextView topTitle;

    @ViewInject(R.id.back)
    private Button backButton;
    
    @ViewInject(R.id.tv_notification)
    private TextView notificationTab;

    @ViewInject(R.id.tv_activity)
    private TextView activityTab;
    
    private FragmentManager fragmentManager;

    /**
     * switchTab reads fragments from here, so it must only get the two tags put in onCreate; any
     * other tag yields a null fragment.
     */
    private Map<String, Fragment> fragments = new HashMap<String, Fragment>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_appointment);
        ViewUtils.inject(MyMessageActivity.this);
        initViews();
        // Must be set before switchTab, which commits transactions through it.
        fragmentManager = getSupportFragmentManager();
        fragments.put(NotificationFragment.TAG, new NotificationFragment());
        fragments.put(ActivityFragment.TAG, new ActivityFragment());
        // The screen opens on the notifications tab.
        switchTab(0,NotificationFragment.TAG);
        topTitle.setText("我的消息");
    }

    private void initViews(){
    	notificationTab.setText("通知");
    	activityTab.setText("活动");
    	backButton.setVisibility(View.VISIBLE);
    	backButton.setOnClickListener(this);
    	notificationTab.setOnClickListener(this);
    	activityTab.setOnClickListener(this);
    }
    
    /**
     * 功能: 消息切换，通知和活动切换
     *
     */
    public void switchTab(int position, String fragmentTag){
        Fragment fragment = fragments.get(fragmentTag);

        // Both tabs are reset to the unselected style before one is highlighted; a position other
        // than 0 or 1 leaves both unselected.
        resetTabs();
        switch (position){
        case 0:
            notificationTab.setBackgroundResource(R.color.color_6eb1e7);
            notificationTab.setTextColor(Color.parseColor("#ffffff"));
            break;
            case 1://活动
                activityTab.setBackgroundResource(R.color.color_6eb1e7);
                activityTab.setTextColor(Color.parseColor("#ffffff"));
                break;

            default:
                break;
        }
        // replace() removes whatever fragment is in R.id.frame, so the other tab's fragment is no
        // longer added and is rebuilt with fresh views when chosen again; commitAllowingStateLoss
        // lets this run even after state has been saved.
        if(fragment.isAdded()){
            fragmentManager.beginTransaction().show(fragment).commitAllowingStateLoss();
        }else {
            fragmentManager.beginTransaction().replace(R.id.frame, fragment).show(fragment).commitAllowingStateLoss();
        }
    }
    
    @SuppressLint("NewApi")
    private void resetTabs(){
        // Unselected style: blue text on a light grey background, the inverse of the highlighted
        // tab.
        notificationTab.setTextColor(Color.parseColor("#6eb1e7"));
        notificationTab.setBackgroundResource(R.color.color_f0f0f0);

        activityTab.setTextColor(Color.parseColor("#6eb1e7"));
        activityTab.setBackgroundResource(R.color.color_f0f0f0);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_notification:
                switchTab(0, NotificationFragment.TAG);
                break;
            case R.id.tv_activity:
                switchTab(1, ActivityFragment.TAG);
                break;
            case R.id.back:
                finish();
                break;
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
