/*
 * Lets the user pick offline payment ("0") or online payment ("1"), starting from the method
 * passed in. The chosen value is returned in the "pay_method" extra with result code 1, and the
 * screen closes at once. Offline payment can be disabled by the caller.
 */
package com.jalvano.chebaoapp.activity.shoppingcart;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class PayMethodActivity extends Activity implements View.OnClickListener{
    @ViewInject(R.id.top_title)
    private TextView tv_title;
    @ViewInject(R.id.back)
    private Button btn_back;
    @ViewInject(R.id.rl_pay_offline)
    private RelativeLayout rl_pay_offline;
    @ViewInject(R.id.rl_pay_online)
    private RelativeLayout rl_pay_online;
    @ViewInject(R.id.tv_pay_offline)
    private TextView tv_pay_offline;
    @ViewInject(R.id.tv_pay_online)
    private TextView tv_pay_online;

    private int is_support_offline_pay;
    private String pay_method = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_methond);
        ViewUtils.inject(this);

        // Defaults to 1 when the extra is missing; only the value 0 disables the offline row.
        is_support_offline_pay = getIntent().getIntExtra("is_support_offline_pay", 1);
        pay_method = getIntent().getStringExtra("pay_method");
        initView();
    }
    private void initView(){
        tv_title.setText("支付方式");
        btn_back.setVisibility(View.VISIBLE);
        btn_back.setOnClickListener(this);

        // pay_method must be non-null here since equals is called on it; a value other than "0" or
        // "1" leaves both icons as the layout defines them.
        if(pay_method.equals("1")){
            tv_pay_online.setBackgroundResource(R.drawable.checked_icon);
            tv_pay_offline.setBackgroundResource(R.drawable.unchecked_icon);
        }else if(pay_method.equals("0")){
            tv_pay_online.setBackgroundResource(R.drawable.unchecked_icon);
            tv_pay_offline.setBackgroundResource(R.drawable.checked_icon);
            tv_pay_offline.setTextColor(getResources().getColor(R.color.color_d9d9d9));
        }

        // Runs after the selection step, so the disabled icon replaces the checked icon even when
        // "0" was passed in, and the disabled row no longer fires onClick on a tap.
        if(is_support_offline_pay == 0){
            tv_pay_offline.setBackgroundResource(R.drawable.checkbox_unable_icon);
            rl_pay_offline.setEnabled(false);
        }

        rl_pay_offline.setOnClickListener(this);
        rl_pay_online.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.rl_pay_offline:
                // A tap both updates the icons and returns the choice right away, without waiting
                // for a confirm step.
                pay_method = "0";
                tv_pay_offline.setBackgroundResource(R.drawable.checked_icon);
                tv_pay_online.setBackgroundResource(R.drawable.unchecked_icon);
                setIntentResult();
                break;
            case R.id.rl_pay_online:
                pay_method = "1";
                tv_pay_online.setBackgroundResource(R.drawable.checked_icon);
                tv_pay_offline.setBackgroundResource(R.drawable.unchecked_icon);
                setIntentResult();
                break;
        }
    }
    private void setIntentResult(){
        Intent intent = new Intent();
        intent.putExtra("pay_method", pay_method);
        // The result code is the literal 1, not RESULT_OK, so the caller must test for 1 to read
        // "pay_method".
        setResult(1, intent);
        finish();
    }
}
