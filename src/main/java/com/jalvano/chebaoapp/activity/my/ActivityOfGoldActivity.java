/*
 * Shows the user's activity balances as a list of three rows: red packet, activity recharge money
 * and insurance cashback. onCreate sets up the title bar and an adapter over activityGoldList,
 * then requests the user summary. When the server reports success, the rows are built from the
 * summary's amounts and the adapter is refreshed. Tapping the red-packet row opens
 * RedPacketActivity.
 */
package com.jalvano.chebaoapp.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.adapter.my.MyAcitivityGoldAdapter;
import com.jalvano.chebaoapp.base.BaseActivity;
import com.jalvano.chebaoapp.model.ActivityGoldBean;
import com.jalvano.chebaoapp.model.UserInfoData;
import com.jalvano.chebaoapp.model.UserInfoType;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.CustomConfig;

import java.util.ArrayList;

/**
 * 活动金
 */

public class ActivityOfGoldActivity extends BaseActivity {

    private static final String TAG = "ActivityOfGoldActivity";
    private Button btn_back;
    private TextView tv_title;

    private ListView lvActivityGold;
    private MyAcitivityGoldAdapter adapter;
    /**
     * The adapter is given this same list instance, so adding to it and calling
     * notifyDataSetChanged updates the screen without reassigning.
     */
    private ArrayList<ActivityGoldBean> activityGoldList = new ArrayList<ActivityGoldBean>();
    private UserInfoData userSummary;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_of_gold);
        // initData has to run before getUserSummary because the response handler adds rows through
        // the adapter that initData creates.
        initData();

        getUserSummary();
    }

    private void initData() {
        tv_title = (TextView) findViewById(R.id.top_title);
        btn_back = (Button) findViewById(R.id.back);
        btn_back.setVisibility(View.VISIBLE);
        tv_title.setText("活动金");
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        lvActivityGold = (ListView) findViewById(R.id.lv_activity_gold);
        adapter = new MyAcitivityGoldAdapter(this);
        adapter.list = activityGoldList;
        lvActivityGold.setAdapter(adapter);
        lvActivityGold.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Navigation matches the row title "红包" rather than the position, so this string
                // must equal the title set in initActivityGoldInfo.
                if (activityGoldList.get(position).title.equals("红包")) {
                    startActivity(new Intent(ActivityOfGoldActivity.this, RedPacketActivity.class));

                }
            }
        });
    }

    private void getUserSummary() {
        NetRequest.getUserSummary(this, CustomConfig.getServerip() + "/user-summary/mine", "",
                new Response.Listener<UserInfoType>() {
                    @Override
                    public void onResponse(UserInfoType response) {
                        // success is compared as the text "true". Any other value, like a network
                        // error (whose handler is empty), leaves the list empty with no message.
                        if (response.success.equals("true")) {
                            userSummary = response.data;
                            initActivityGoldInfo();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }, UserInfoType.class);
    }

    /**
     * 初始化活动金数据
     */
    private void initActivityGoldInfo() {
        // Guards against a successful response that carries no data.
        if (userSummary != null) {
            ActivityGoldBean redPacketBean = new ActivityGoldBean();
            redPacketBean.title = "红包";
            redPacketBean.iconResouce = getResources().getDrawable(R.mipmap.ic_red_packet);
            // The price is String.valueOf of the amount, so no currency formatting or rounding is
            // applied here.
            redPacketBean.price = String.valueOf(userSummary.red_packet_amount);
            redPacketBean.useInfo = "参与活动赠送";
            activityGoldList.add(redPacketBean);

            ActivityGoldBean rechargeBean = new ActivityGoldBean();
            rechargeBean.title = "活动充值金";
            rechargeBean.useInfo = "参与活动赠送";
            rechargeBean.iconResouce = getResources().getDrawable(R.mipmap.ic_top_up_gold);
            rechargeBean.price = String.valueOf(userSummary.recharge_amount);
            activityGoldList.add(rechargeBean);

            ActivityGoldBean insuranceBean = new ActivityGoldBean();
            insuranceBean.title = "保险返现";
            insuranceBean.iconResouce = getResources().getDrawable(R.mipmap.ic_insurance_return);
            insuranceBean.price = String.valueOf(userSummary.insurance_return_cash_valid);
            insuranceBean.useInfo = "参与活动赠送";
            activityGoldList.add(insuranceBean);

            // Rows are appended, not replaced. getUserSummary runs once from onCreate, so the list
            // ends up holding these three rows.
            adapter.notifyDataSetChanged();
        }

    }


}
