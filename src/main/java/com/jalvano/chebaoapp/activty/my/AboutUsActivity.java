/*
 * Shows a static screen with a title, a visible back button and two text views drawn in
 * translucent black; the back button closes the activity, and the resume and pause hooks report
 * each visible period of the screen to Umeng's MobclickAgent.
 */
package com.jalvano.chebaoapp.activty.my;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

/**
 * 关于我们
 */
public class AboutUsActivity extends Activity implements OnClickListener {

    @ViewInject(R.id.top_title)
    private TextView titleView;
    @ViewInject(R.id.back)
    private Button backButton;
    @ViewInject(R.id.tv1)
    private TextView firstTextView;
    @ViewInject(R.id.tv2)
    private TextView secondTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_about_us);
        // Injection must follow setContentView so the @ViewInject fields can be found in the
        // inflated layout; initViews uses them straight away.
        ViewUtils.inject(this);
        this.initViews();

    }

    @SuppressLint("NewApi")
    private void initViews() {
        titleView.setText("关于我们");
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        // An alpha of 61 out of 255 is about 24% opacity, so the black text shows as a light grey.
        firstTextView.setTextColor(Color.argb(61, 0, 0, 0));
        secondTextView.setTextColor(Color.argb(61, 0, 0, 0));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the onPause call below so the agent measures the time this screen is on top.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.back:// 返回

            finish();
            break;
        default:
            break;
        }

    }

}
