/*
 * Changes the logged-in user's password. Two masked fields take the old and new password, switches
 * toggle whether each is visible, and the commit button validates both values, MD5-hashes them and
 * posts them to the change-password endpoint. Responses are read as JSON. Success closes the
 * screen, a 401 status opens LoginActivity, and other errors show the server message. Both
 * response callbacks dismiss the progress dialog that changePwd opened, and onStop cancels the
 * pending request.
 */
package com.jalvano.chebaoapp.activity.login;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.base.BaseActivity;
import com.jalvano.chebaoapp.model.ErrorData;
import com.jalvano.chebaoapp.model.ErrorType;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.utils.Md5Util;
import com.jalvano.chebaoapp.view.CheckSwitchButton;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPasswordActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.et_input_old_pwd)
    private EditText et_input_old_pwd;
    @ViewInject(R.id.et_input_new_pwd)
    private EditText et_input_new_pwd;
    @ViewInject(R.id.back)
    private Button btn_back;
    @ViewInject(R.id.top_title)
    private TextView tv_title;
    @ViewInject(R.id.btn_commit_pwd)
    private Button btn_commit_pwd;
    /**
     * Built in initView from CustomConfig.getServerip() followed by "/users/change-password".
     */
    private String change_pwd_url = "";
    /**
     * Both password fields hold MD5 digests, not the typed text; onClick sets them just before
     * changePwd.
     */
    private String old_password = "";
    private String new_password = "";
    private Request mRequest;
    private ProgressDialog mProgressDialog;
    @ViewInject(R.id.mCheckSwithcButton1)
    private CheckSwitchButton mCheckSwitchButton1;
    @ViewInject(R.id.mCheckSwithcButton2)
    private CheckSwitchButton mCheckSwitchButton2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_pwd);
        ViewUtils.inject(this);
        initView();
    }

    private void initView() {
        change_pwd_url = CustomConfig.getServerip() + "/users/change-password";
        tv_title.setText("修改密码");
        et_input_old_pwd.setHintTextColor(getResources().getColor(R.color.color_d6d6d6));
        et_input_new_pwd.setHintTextColor(getResources().getColor(R.color.color_d6d6d6));
        btn_back.setVisibility(View.VISIBLE);
        btn_back.setOnClickListener(this);
        btn_commit_pwd.setOnClickListener(this);
        et_input_old_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        et_input_new_pwd.setTransformationMethod(PasswordTransformationMethod
                .getInstance());
        // Checked means masked. Both switches start checked to match the masking set just above,
        // so switching one off reveals that field.
        mCheckSwitchButton1.setChecked(true);
        mCheckSwitchButton2.setChecked(true);
        mCheckSwitchButton1.setOnCheckedChangeListener(new CompoundButton
                .OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    et_input_old_pwd.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                } else {
                    // Shows the characters as typed.
                    et_input_old_pwd.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                }
            }
        });
        mCheckSwitchButton2.setOnCheckedChangeListener(new CompoundButton
                .OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    et_input_new_pwd.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                } else {
                    et_input_new_pwd.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                }
            }
        });
    }

    private void changePwd() {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("正在提交...");
        mProgressDialog.show();
        // The returned Request is kept so onStop can cancel it.
        mRequest = NetRequest.changePassword(this, change_pwd_url, old_password, new_password,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Dismissed first so the dialog closes even when parsing fails and the
                        // method returns early.
                        mProgressDialog.dismiss();
                        Gson gson = new Gson();
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return;
                        }
                        // optString gives "" for a missing key, so a body without "success" takes
                        // the failure path.
                        String success = jsonObject.optString("success");
                        if (success.equals("true")) {
                            Toast.makeText(ModifyPasswordActivity.this, "修改密码成功",
                                    Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            // The failure body is parsed again with Gson, and status is compared
                            // as the string "401".
                            ErrorType errorType = gson.fromJson(response, ErrorType.class);
                            ErrorData errorData = errorType.data;
                            if (errorData.status.equals("401")) {
                                Toast.makeText(ModifyPasswordActivity.this, "请重新登录",
                                        Toast.LENGTH_SHORT).show();
                                // LoginActivity opens on top, and this screen stays open under it.
                                startActivity(new Intent(ModifyPasswordActivity.this,
                                        LoginActivity.class));

                            } else {
                                Toast.makeText(ModifyPasswordActivity.this, errorData.message,
                                        Toast.LENGTH_SHORT)
                                        .show();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mProgressDialog.dismiss();
                        Toast.makeText(ModifyPasswordActivity.this, getResources().getString(R
                                .string.request_error), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btn_commit_pwd:
                // Trimmed new password used for the length rule, e.g. "abc12" (5 chars) is
                // rejected and "abc123" (6) is accepted.
                String new_pwd = et_input_new_pwd.getText().toString().trim();
                // Both fields must be non-empty after trimming; otherwise the generic "请输入密码"
                // prompt is shown.
                if (!et_input_old_pwd.getText().toString().trim().equals("") &&
                        !et_input_new_pwd.getText().toString().trim().equals("")) {
                    // Only the new password has the 6 to 12 character range; the old one just has
                    // to be non-empty.
                    if (new_pwd.length() >= 6 && new_pwd.length() <= 12) {
                        // The trimmed text is hashed, so spaces at either end never affect the
                        // digest sent.
                        old_password = Md5Util.MD5Encode(et_input_old_pwd.getText().toString()
                                .trim());
                        new_password = Md5Util.MD5Encode(et_input_new_pwd.getText().toString()
                                .trim());
                        changePwd();
                    } else {
                        Toast.makeText(ModifyPasswordActivity.this, "请输入6-12位的密码", Toast
                                .LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(ModifyPasswordActivity.this, "请输入密码", Toast.LENGTH_SHORT)
                            .show();
                }
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancelling on stop keeps the response callbacks from running once the screen is hidden.
        if (null != mRequest) {
            mRequest.cancel();
        }
    }
}
