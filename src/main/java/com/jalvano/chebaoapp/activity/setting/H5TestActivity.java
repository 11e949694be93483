/*
 * Opens a typed or remembered URL in the shared web view activity for testing. initView prefills
 * the input with a fixed test address and shows the last opened URL, stored in Hawk under
 * historyUrl, when one exists. Tapping the go entry launches CommonWebViewActivity with the URL
 * and a fixed title extra and saves the URL as the new history. Tapping the history entry reopens
 * the saved URL without changing the store.
 */
package com.jalvano.chebaoapp.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.common.CommonWebViewActivity;
import com.jalvano.chebaoapp.base.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.orhanobut.hawk.Hawk;

public class H5TestActivity extends BaseActivity implements View.OnClickListener{
    @ViewInject(R.id.top_title)
    private TextView tv_title;
    @ViewInject(R.id.back)
    private Button btn_back;
    @ViewInject(R.id.et_url)
    private EditText et_url;
    @ViewInject(R.id.tv_turnto)
    private TextView tv_turnto;
    @ViewInject(R.id.tv_history_url)
    private TextView tv_history_url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h5_test);
        ViewUtils.inject(this);
        initView();
    }
    private void initView() {
        tv_title.setText("h5测试");
        btn_back.setVisibility(View.VISIBLE);
        btn_back.setOnClickListener(this);
        tv_turnto.setOnClickListener(this);
        tv_history_url.setOnClickListener(this);
        et_url.setText("http://test.wap.app.example/carAir/car-air/index");
        // Only one URL is remembered; each go overwrites it.
        String url = Hawk.get("historyUrl","");
        // The history entry stays hidden when nothing is stored or the stored value is empty.
        if (url!=null&&!url.equals("")) {
            tv_history_url.setVisibility(View.VISIBLE);
            tv_history_url.setText(url);
        }else{
            tv_history_url.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.tv_turnto:
                // The URL is passed exactly as typed, with no trimming or validation.
                String url = et_url.getText().toString();
                Intent intent = new Intent(H5TestActivity.this, CommonWebViewActivity.class);
                intent.putExtra("URL", url);
                intent.putExtra("name", "测试");
                startActivity(intent);
                // Saved after the launch. The history row on this screen is not refreshed until
                // the activity is created again.
                Hawk.put("historyUrl",url);
                break;
            case R.id.tv_history_url:
                 // Reuses url and intent declared in the previous case, since all cases of a
                 // switch share one scope.
                 url = tv_history_url.getText().toString();
                intent = new Intent(H5TestActivity.this, CommonWebViewActivity.class);
                intent.putExtra("URL", url);
                intent.putExtra("name", "测试");
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
