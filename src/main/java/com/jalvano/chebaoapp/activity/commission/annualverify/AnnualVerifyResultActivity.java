/*
 * Shows the result screen of an annual inspection request, using the store, car_license, tag,
 * province and city extras from the launching intent. A tag of 0 shows the plain inspection text
 * and hides the entrust row; any other value shows the entrust title and the province plus city.
 * Both the on-screen back button and the hardware back key send a "finish" broadcast. The
 * service-notes link asks AppManager to finish the earlier flow screens, then opens the order
 * list. onResume and onPause report the screen to Umeng analytics.
 */
package com.jalvano.chebaoapp.activity.commission.annualverify;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.base.BaseActivity;
import com.jalvano.chebaoapp.utils.AppManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

@SuppressLint("NewApi")
public class AnnualVerifyResultActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.ll_weituo)
    private LinearLayout ll_weituo;
    @ViewInject(R.id.top_title)
    private TextView tv_title;
    @ViewInject(R.id.back)
    private Button btn_back;

    @ViewInject(R.id.tv_service_notes)
    private TextView tv_srevice_notes;
    @ViewInject(R.id.tv_package_name)
    private TextView tv_package_name;
    @ViewInject(R.id.tv2)
    private TextView tv_address;
    @ViewInject(R.id.tv_car)
    private TextView tv_car;
    @ViewInject(R.id.tv_store)
    private TextView tv_store;
    @ViewInject(R.id.tv_weituo)
    private TextView tv_weituo;

    private String store = "";
    private String car_license = "";
    /**
     * Defaults to -1 when the extra is absent; only 0 picks the first layout, so -1 falls into the
     * entrust branch.
     */
    private int tag = -1;
    private String province = "";
    private String city = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_annual_verify_result);
        ViewUtils.inject(this);
        // The extras are read before initView because it builds its text from them; a missing
        // string extra is null and appears as "null" when concatenated.
        store = getIntent().getStringExtra("store");
        car_license = getIntent().getStringExtra("car_license");
        tag = getIntent().getIntExtra("tag", -1);
        province = getIntent().getStringExtra("province");
        city = getIntent().getStringExtra("city");
        initView();
    }

    @SuppressLint("NewApi")
    private void initView() {
        // A tag of 0 picks the plain inspection layout; any other value picks the remote entrust
        // layout.
        if (tag == 0) {
            tv_package_name.setText("年审");
            ll_weituo.setVisibility(View.GONE);
            tv_address.setText("您需要提前两天把车开到示例门店" + store + "进行检测");
        } else {
            tv_package_name.setText("年审异地委托书");
            tv_weituo.setText(province + city);
            tv_address.setText("请在5个工作日，带上相关资料到" + store + "办理");
        }
        tv_title.setText("结果");
        tv_car.setText(car_license);
        tv_store.setText(store);
        // An alpha of 61 out of 255 on black gives a pale, mostly transparent grey.
        tv_address.setTextColor(Color.argb(61, 0, 0, 0));
        btn_back.setVisibility(View.VISIBLE);
        btn_back.setOnClickListener(this);
        tv_srevice_notes.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                Intent intent1 = new Intent();
                // The screen sends an intent with action "finish" as a broadcast for any receiver
                // listening for it, then closes itself.
                intent1.setAction("finish");
                sendBroadcast(intent1);
                finish();
                break;
            case R.id.tv_service_notes:
                // The earlier screens of the flow are finished first, so the order list opens
                // without them left in the back stack.
                AppManager.finishActivity(AnnualVerifyApplyActivity.class);
                AppManager.finishActivity(AnnualVerifyCommpleteddataActivity.class);
                AppManager.finishActivity(AnnualVerifyProcessActivity.class);
                startActivity(new Intent(AnnualVerifyResultActivity.this, AnnualVerifyOrderListActivity.class));
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MobclickAgent.onResume and onPause are called in pairs so the analytics can time how
        // long the page is shown.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Checking only ACTION_UP sends the broadcast once per press. The event is still passed on
        // to super, so normal back handling goes ahead.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_UP) {
            Intent intent1 = new Intent();
            intent1.setAction("finish");
            sendBroadcast(intent1);
        }
        return super.dispatchKeyEvent(event);
    }

}
