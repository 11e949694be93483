/*
 * Collects free-text feedback and posts it to the server's opinions endpoint along with the stored
 * user name, app version name, OS version and device model. onCreate injects the annotated views,
 * and initView builds the endpoint URL and reads the user name from Hawk. A click on the commit
 * button with non-blank text copies that text into opinion and calls opinions, which shows a
 * progress dialog and sends the request. Both the success and error callbacks dismiss the dialog.
 * onStop cancels the request held in mRequest.
 */
package com.jalvano.chebaoapp.activity.setting;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.common.ErrorInfoManage;
import com.jalvano.chebaoapp.base.BaseActivity;
import com.jalvano.chebaoapp.model.ErrorData;
import com.jalvano.chebaoapp.model.ErrorType;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.ApkInformation;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.orhanobut.hawk.Hawk;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener{
    @ViewInject(R.id.top_title)
    private TextView tv_title;
    @ViewInject(R.id.back)
    private Button btn_back;
    @ViewInject(R.id.et_feedback)
    private EditText et_feedback;
    @ViewInject(R.id.btn_feedback_commit)
    private Button btn_feedback_commit;
    /**
     * Holds the request from the latest submission so onStop can cancel it; it stays null until
     * the first submission.
     */
    private Request mRequest;
    private String opinions_url="";
    private String username="";
    private String opinion="";
    /**
     * app_version, os_version and device_id are filled in opinions just before each send, so they
     * describe the device at send time; os_type stays fixed.
     */
    private String app_version="";
    private String os_type="android";
    private String os_version="";
    private String device_id="";
    private ProgressDialog mProgressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        // Injection must run after setContentView and before initView, because it fills the
        // @ViewInject fields from the inflated layout and initView uses them right away.
        ViewUtils.inject(this);
        initView();
    }
    @SuppressLint("NewApi")
    private void initView() {
        // The endpoint is fixed when the screen is created, so a later change to the configured
        // server address does not reach this screen.
        opinions_url=CustomConfig.getServerip()+"/opinions";
        tv_title.setText("意见反馈");
        btn_back.setVisibility(View.VISIBLE);
        btn_back.setOnClickListener(this);
        et_feedback.setHintTextColor(getResources().getColor(R.color.color_d6d6d6));
        btn_feedback_commit.setOnClickListener(this);
        // Defaults to an empty string when no user name is stored, and that empty value is still
        // sent with the feedback.
        username= Hawk.get("user_name","");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btn_feedback_commit:
                // The trim is used only for the emptiness test. "   " counts as empty and shows a
                // prompt, while non-blank text is sent untrimmed, with its surrounding whitespace
                // kept.
                if (et_feedback.getText().toString().trim().equals("")) {
                    Toast.makeText(this, "请填写反馈内容", Toast.LENGTH_SHORT).show();
                }else{
                    opinion=et_feedback.getText().toString();
                    opinions();
                }
                break;
            default:
                break;
        }
    }
    private void opinions(){
        // A new dialog is created for each submission and assigned to the field that both
        // callbacks dismiss.
        mProgressDialog=new ProgressDialog(this);
        mProgressDialog.setMessage("正在提交...");
        mProgressDialog.show();
        app_version= ApkInformation.getVerName(this);
        os_version=ApkInformation.getSystemVersion();
        device_id=ApkInformation.getDeviceModel(this);
        mRequest = NetRequest.opinions(this, opinions_url, username, opinion, app_version, os_type, os_version, device_id, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                mProgressDialog.dismiss();
                Gson gson=new Gson();
                JSONObject json_response;
                // A body that is not JSON is only logged: the dialog is already dismissed, no
                // toast appears, and the screen stays open.
                try {
                    json_response=new JSONObject(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                // optString returns "" for a missing key, so a reply without success falls into
                // the failure branch. Only the value "true", as a string or a boolean, counts as
                // success, which clears the input and closes the screen.
                if (json_response.optString("success").equals("true")) {  //解析response
                    Toast.makeText(FeedBackActivity.this, "提交成功！", Toast.LENGTH_SHORT).show();
                    et_feedback.setText("");
                    finish();
                }else{
                    // On failure the same body is parsed again with Gson into ErrorType, whose
                    // data carries status and message. Status "401" only prompts the user to log
                    // in again; any other status shows the message and reports it through
                    // ErrorInfoManage with this screen's name and the endpoint path.
                    ErrorData errorData = gson.fromJson(response, ErrorType.class).data;
                    if (errorData.status.equals("401")) {
                        Toast.makeText(FeedBackActivity.this, "请重新登录", Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(FeedBackActivity.this, errorData.message, Toast.LENGTH_SHORT).show();
                        ErrorInfoManage.get(FeedBackActivity.this,"FeedBackActivity",errorData.message,"v1/opinions","");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mProgressDialog.dismiss();
                // Network-level failures show one generic string resource, whatever the cause.
                Toast.makeText(FeedBackActivity.this, getResources().getString(R.string.request_error), Toast.LENGTH_SHORT).show();
            }
        });
    }
    @Override
    protected void onStop() {
        super.onStop();
        // Cancelling on stop keeps a late reply from showing toasts or finishing a screen the user
        // has left.
        if(mRequest!=null){
            mRequest.cancel();
        }
    }
}
