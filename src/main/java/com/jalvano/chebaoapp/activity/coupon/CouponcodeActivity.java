/*
 * Lets the user type a coupon code and redeem it through one server request. initView builds the
 * exchange URL and wires the listeners, and the text watcher turns the exchange button on or off
 * depending on whether the field is empty. A click on exchange checks the input and calls
 * exchangeCoupon, which shows a progress dialog and sends the request. On success it hands the
 * coupon back to the caller and closes; on a "401" status it opens the login screen; otherwise it
 * shows the server message and reports it to ErrorInfoManage. The pending request is kept so
 * onStop can cancel it.
 */
package com.jalvano.chebaoapp.activity.coupon;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.common.ErrorInfoManage;
import com.jalvano.chebaoapp.activity.login.LoginActivity;
import com.jalvano.chebaoapp.base.BaseActivity;
import com.jalvano.chebaoapp.model.CouponShareType;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.view.CustomToast;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 优惠码
 */
public class CouponcodeActivity extends BaseActivity implements View.OnClickListener{

    /**
     * These annotated views are filled in by ViewUtils.inject in onCreate and stay null until
     * then.
     */
    @ViewInject(R.id.back)
    private Button btn_back;

    @ViewInject(R.id.top_title)
    private TextView tv_title;

    @ViewInject(R.id.text_code_input_layout)
    private TextInputLayout mTextInputLayout_code;

    @ViewInject(R.id.btn_exchange)
    private Button btn_exchange;

    @ViewInject(R.id.iv_clear)
    private ImageView iv_clear;

    /**
     * Not injected: initView takes it from the TextInputLayout's child.
     */
    private EditText et_code;

    /**
     * Stays empty until initView prefixes the configured server address.
     */
    private String coupon_exchange_url = "";

    private ProgressDialog mProgressDialog;
    //用于volley请求时取消操作
    private Request mRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_couponcode);
        // Injection must come before initView, which dereferences every injected view.
        ViewUtils.inject(this);
        initView();
    }

    private void initView(){
        coupon_exchange_url = CustomConfig.getServerip() + "/coupon-items/exchange";
        tv_title.setText("优惠码");
        btn_back.setVisibility(View.VISIBLE);
        btn_back.setOnClickListener(this);

        // The hint is set on the layout rather than on the EditText, so the layout draws it.
        et_code = mTextInputLayout_code.getEditText();
        mTextInputLayout_code.setHint("优惠码");

        btn_exchange.setOnClickListener(this);
        et_code.addTextChangedListener(new EditChangedListener());
        iv_clear.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_clear:
                et_code.setText("");
                break;
            case R.id.back:
                finish();
                break;
            case R.id.btn_exchange:
                // Whitespace-only input is blocked here even though the watcher enables the button
                // for any non-empty text, so "  " shows the prompt toast and sends nothing.
                if(et_code.getText().toString().trim().equals("")) {
                    Toast.makeText(this,"请输入优惠码",Toast.LENGTH_SHORT).show();
                    return;
                }
                exchangeCoupon();
                break;
        }
    }

    private void exchangeCoupon() {
        // Each attempt builds a new dialog, and the field holds only the latest one for the
        // callbacks to dismiss.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("正在兑换");
        mProgressDialog.show();
        // The code is sent as typed, without the trim used in the check.
        final String code = et_code.getText().toString();
        mRequest = NetRequest.exchangeCoupon(this, coupon_exchange_url, code, new Response.Listener<CouponShareType>() {
            @Override
            public void onResponse(CouponShareType data) {
                mProgressDialog.dismiss();
                // The server reports success as the string "true", not a boolean.
                if(data.success.equals("true")){
                    CustomToast.toast(CouponcodeActivity.this,"成功兑换",R.drawable.operate_success);

                    Intent intent = new Intent();
                    intent.putExtra("couponData",data.data);
                    // The caller gets result code 11 and reads the redeemed coupon from the
                    // "couponData" extra.
                    setResult(11,intent);
                    finish();
                }else{
                    // The status is compared as the string "401".
                    if(data.data.status.equals("401")){
                        Toast.makeText(CouponcodeActivity.this,"请重新登录",Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(CouponcodeActivity.this,LoginActivity.class);
                        startActivity(intent);
                    }else {
                        CustomToast.toast(CouponcodeActivity.this,data.data.message,R.drawable.operate_fail);
                        ErrorInfoManage.get(CouponcodeActivity.this,"CouponcodeActivity",data.data.message,"v1/coupon-items/exchange","");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Reached on transport or parse errors, when there is no response body to read a
                // message from.
                mProgressDialog.dismiss();
                Toast.makeText(CouponcodeActivity.this,getResources().getString(R.string.request_error), Toast.LENGTH_SHORT).show();
            }
        },CouponShareType.class);

    }

    /**
     * 监听文本框
     */
    class EditChangedListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Any non-empty text, even a single space, makes the button clickable again.
            if (et_code.getText().toString().equals("")) {
                btn_exchange
                        .setBackgroundResource(R.color.color_99cbf3);
                btn_exchange.setClickable(false);
            } else {
                btn_exchange
                        .setBackgroundResource(R.drawable.login_btn_selector2);
                btn_exchange.setClickable(true);
            }

        }

        @Override
        public void afterTextChanged(Editable s) {
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // mRequest is null until the first exchange, so leaving the screen before that cancels
        // nothing.
        if (mRequest != null) {
            mRequest.cancel();
        }
    }
}
