/*
 * Implements MainPresenter by sending network requests through NetRequest and passing successful
 * results to the BaseView's onSuccess, tagged "appconfig", "appinit" or "activity_detail" so the
 * view can tell them apart. The shared mRequest field holds the last request started, and each
 * listener reads it when it fires. Overlapping calls therefore report whichever request was stored
 * most recently. Every error listener is an empty override, so network failures produce no
 * callback. The other two methods register push aliases for the stored user and show the
 * registration success dialog.
 */
package com.jalvano.chebaoapp.activity.homepage.presenter;

import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalvano.chebaoapp.JekunApplicationLike;
import com.jalvano.chebaoapp.base.BaseView;
import com.jalvano.chebaoapp.dialog.RegisterSuccessDialog;
import com.jalvano.chebaoapp.model.AppConfigType;
import com.jalvano.chebaoapp.model.AppInitType;
import com.jalvano.chebaoapp.model.SetPasswordData;
import com.jalvano.chebaoapp.net.DefaultErrorListener;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.net.RequestFailManager;
import com.jalvano.chebaoapp.utils.JPushUtil;
import com.jalvano.chebaoapp.xg.RegisterXgUtil;
import com.orhanobut.hawk.Hawk;

import org.json.JSONObject;

//presenter implement
public class MainPresenterCompl implements MainPresenter{
    private BaseView baseView;      //view
    private Context context;
    private Request mRequest;

    public MainPresenterCompl(Context context, BaseView baseView){
        this.context = context;
        this.baseView = baseView;
    }

    /**
     * 注册信鸽
     * 注册极光
     */
    @Override
    public void registerXgAndJpush() {
        // Uses the stored user name, or an empty name when none is saved, as the alias for both
        // push services, registered with the application context.
        String loginName = Hawk.get("user_name","");
        RegisterXgUtil.registerXg(JekunApplicationLike.getInstance().getApplication(), loginName);
        JPushUtil.setAliasAndTag(JekunApplicationLike.getInstance().getApplication(), loginName);
    }

    @Override
    public void doAppConfig() {
        mRequest= NetRequest.loadAppConfig("https://api.carservice.example/v2/app-config", new Response.Listener<AppConfigType>() {
            @Override
            public void onResponse(AppConfigType response) {
                //判断获取数据是否成功
                if(response.success.equals("true")){
                    baseView.onSuccess(mRequest, response,"appconfig");
                }
            }
        }, new DefaultErrorListener(context){
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        },AppConfigType.class);
    }

    /**
     * 加载app初始化数据
     * @param data 参数
     */
    @Override
    public void doAppInit(String data) {
        // The caller's data string is appended after "?", so it must already be a URL-encoded
        // query string.
        mRequest= NetRequest.loadAppInitData("https://api.carservice.example/v2/init-data?" + data, new Response.Listener<AppInitType>() {
            @Override
            public void onResponse(AppInitType appInitType) {
                //判断请求是否成功
                if(appInitType.success.equals("true")){
                    baseView.onSuccess(mRequest, appInitType,"appinit");
                }else{
                    // An unsuccessful init response is passed with its data payload to the shared
                    // failure handler instead of to the view.
                    RequestFailManager.handleError(context, appInitType.data);
                }
            }
        }, new DefaultErrorListener(context){
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        },AppInitType.class);
    }

    /**
     * 活动详情转换
     * @param data
     */
    @Override
    public void doActivityDetail(String data) {
        mRequest=NetRequest.loadActivityData("https://api.carservice.example/v1/activity/view",data, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONObject jsonObject;
                try {
                    // The response is parsed only to read its success flag. Malformed JSON is
                    // logged and dropped, and on success the original string goes to the view.
                    jsonObject = new JSONObject(response);
                }catch (Exception e){
                    e.printStackTrace();
                    return;
                }
                // optString returns an empty string when the key is missing, so a response without
                // a success field counts as a failure.
                if(jsonObject.optString("success").equals("true")){
                    baseView.onSuccess(mRequest, response, "activity_detail");
                }
            }
        }, new DefaultErrorListener(context){
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }

    @Override
    public void registerSuccessDialog(SetPasswordData response) {
        RegisterSuccessDialog mDialog =new RegisterSuccessDialog(context, response);
        // The dialog cannot be dismissed with the back button; it closes only through its own
        // controls.
        mDialog.setCancelable(false);
        Window window = mDialog.getWindow();
        //修改dialog的位置
        WindowManager.LayoutParams lp = window.getAttributes();
        // Shifts the dialog 120 pixels upward from its default window position.
        lp.y = -120;
        window.setAttributes(lp);
        mDialog.show();
    }
}
