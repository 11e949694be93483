/*
 * Sends user feedback. initView builds the opinions URL and reads the stored user name, and the
 * commit button checks that the text is not blank. submitFeedback then gathers the app version,
 * system version and device model and posts them with the text through NetRequest.opinions. The
 * last request is kept so onStop can cancel it when the page leaves the screen.
 */
package com.jalvano.chebaoapp.activty.my;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.ApkInformation;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.utils.SPHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

/**
 * Desc:意见反馈页面
 */
public class FeedBackActivity extends Activity implements View.OnClickListener {
    @ViewInject(R.id.top_title)
    private TextView titleText;
    @ViewInject(R.id.back)
    private Button backButton;
    @ViewInject(R.id.et_feedback)
    EditText feedbackEdit;
    @ViewInject(R.id.btn_feedback_commit)
    private Button commitButton;

    private String userName = "";
    private String feedbackContent = "";
    private String appVersion = "";
    /**
     * Sent as the platform field on every submit; nothing here changes it.
     */
    private String platform = "android";
    private String systemVersion = "";
    private String deviceModel = "";

    private String opinionsUrl;

    private Request request;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        ViewUtils.inject(this);
        initView();
    }

    @SuppressLint("NewApi")
    private void initView() {
        // Built from getServerip2, not the getServerip address the order pages use.
        opinionsUrl = CustomConfig.getServerip2(this) + "/opinions";
        //自定义标题内容
        titleText.setText("意见反馈");
        //自定义左按钮图标
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        feedbackEdit.setHintTextColor(getResources().getColor(R.color.color_d6d6d6));
        commitButton.setOnClickListener(this);

        // Read once here, so a name stored while the page is open is not picked up. An absent name
        // is sent as an empty string.
        userName = SPHelper.make(getApplicationContext())
                .getStringData("user_name", "");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btn_feedback_commit:
                // Blankness is judged on the trimmed text, but the untrimmed text is what gets
                // sent, so leading and trailing spaces and line breaks reach the server.
                if (feedbackEdit.getText().toString().trim().equals("")) {
                    Toast.makeText(this, "请填写反馈内容", Toast.LENGTH_SHORT).show();
                } else {
                    feedbackContent = feedbackEdit.getText().toString();
                    submitFeedback();
                }
        }
    }

    /**
     * 提交给服务端
     */
    private void submitFeedback() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在提交...");
        progressDialog.show();

        // Gathered on each submit rather than in initView, so each request carries the values read
        // at send time.
        appVersion = ApkInformation.getVerName(this);
        systemVersion = ApkInformation.getSystemVersion();
        deviceModel = ApkInformation.getDeviceModel(this);

        request = NetRequest.opinions(opinionsUrl, userName, feedbackContent,
                appVersion, platform, systemVersion, deviceModel, new FeedbackSuccessListener(this), new FeedbackErrorListener(this));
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
    protected void onStop() {
        super.onStop();
        // Volley delivers nothing for a cancelled request, so the feedback listeners never run
        // after the page has stopped.
        if (request != null) {
            request.cancel();
        }
    }

    ;


}
