/*
 * Shows a fixed list of coupons handed over by the caller so one can be picked, with a link to the
 * coupon terms. It reuses the coupon list layout but makes no network calls: the list and the
 * currently chosen code come from the starting Intent and go straight to CouponSelectAdapter. The
 * empty-state panel is shown only when that list has no items.
 */
package com.jalvano.chebaoapp.activty.coupon;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.adapter.CouponSelectAdapter;
import com.jalvano.chebaoapp.model.CouponListData;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class OrderCouponlistActivity extends Activity implements View.OnClickListener{
    @ViewInject(R.id.top_title)
    private TextView titleView;
    @ViewInject(R.id.back)
    private Button backButton;
    @ViewInject(R.id.ll_use_desc)
    private LinearLayout useDescLayout;
    @ViewInject(R.id.ll_none)
    private LinearLayout noneLayout;
    @ViewInject(R.id.lv_couponlist)
    private ListView couponListView;
    private CouponSelectAdapter selectAdapter;
    /**
     * The empty list here is replaced in onCreate by the Intent's "data" extra.
     */
    private List<CouponListData> couponList = new ArrayList<CouponListData>();
    private int selectedIndex;
    private String couponCode = "";
    private String protocolUrl = "http://wap.carapp.example/other/protocol/coupon";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_couponlist);
        ViewUtils.inject(this);
        // Expects a serializable List under "data"; the cast is unchecked. If the extra is
        // missing, couponList becomes null and the size() call in initViews throws.
        couponList = (List<CouponListData>) getIntent().getSerializableExtra("data");
        // May be null when the caller sets no "coupon_code"; it is passed to the adapter as is.
        couponCode = getIntent().getStringExtra("coupon_code");
        initViews();
    }
    
    private void initViews(){
        titleView.setText("选择卡券");
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        useDescLayout.setOnClickListener(this);
        // The empty-state panel follows the list size alone; the list itself is not filtered.
        if(couponList.size() > 0){
            noneLayout.setVisibility(View.GONE);
        } else{
            noneLayout.setVisibility(View.VISIBLE);
        }
        selectAdapter = new CouponSelectAdapter(this, couponList, couponCode);
        couponListView.setAdapter(selectAdapter);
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
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ll_use_desc:
            // Opens the same terms page as the main coupon list, passing it under the "url" extra.
            Intent intent = new Intent(this, CouponInstructionsActivity.class);
            intent.putExtra("url", protocolUrl);
            startActivity(intent);
            break;
        case R.id.back:
            finish();
            break;

        default:
            break;
        }
    }
}
