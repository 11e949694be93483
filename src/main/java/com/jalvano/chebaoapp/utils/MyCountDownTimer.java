package com.jalvano.chebaoapp.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;

/**
 * Counts down the wait before another verification code may be asked for: while it runs,
 * tv_time shows the seconds left (digits only, so callers can save and resume them) and the
 * "get code" row is disabled; when it ends, the row is enabled again.
 */
public class MyCountDownTimer extends CountDownTimer {

    private Context context;
    private TextView tv_time;
    private TextView tv_get_verifies;
    private LinearLayout ll_get_verifies;

    /**
     * The context is only used to resolve the two text colours.
     */
    public MyCountDownTimer(Context context, long millisInFuture, long countDownInterval, TextView tv_time,
                            TextView tv_get_verifies, LinearLayout ll_get_verifies) {
        super(millisInFuture, countDownInterval);
        this.context = context;
        this.tv_time = tv_time;
        this.tv_get_verifies = tv_get_verifies;
        this.ll_get_verifies = ll_get_verifies;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Disabled on every tick, so a row enabled elsewhere during the count is disabled again at
        // the next tick.
        ll_get_verifies.setEnabled(false);
        tv_time.setVisibility(View.VISIBLE);
        // Rounded up, so a fresh 60 s count shows 60 first.
        tv_time.setText(String.valueOf((millisUntilFinished + 999) / 1000));
        tv_get_verifies.setText("秒后重新获取");
        tv_get_verifies.setTextColor(ContextCompat.getColor(context, R.color.color_999999));
    }

    @Override
    public void onFinish() {
        // Cleared so a caller saving the seconds after the count has ended finds no value.
        tv_time.setText("");
        tv_time.setVisibility(View.GONE);
        tv_get_verifies.setText("重新获取验证码");
        tv_get_verifies.setTextColor(ContextCompat.getColor(context, R.color.color_3397e7));
        ll_get_verifies.setEnabled(true);
    }
}
