/*
 * Implements the login presenter by building Volley requests through NetRequest and reporting each
 * outcome to the BaseView as onSuccess or onFail, with a string tag naming the operation. Several
 * operations show a loading dialog through onSetLoadingDialog with code 1 and hide it with code 0
 * in both callbacks. The request started last is kept in mRequest and handed back with each
 * success. saveUserData writes the login result into Hawk, and registerXgAndJpush reads the stored
 * user name from there, so it has to run after saveUserData.
 */
package com.jalvano.chebaoapp.activity.login.presenter;

import android.Manifest;
import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalvano.chebaoapp.JekunApplicationLike;
import com.jalvano.chebaoapp.base.BaseView;
import com.jalvano.chebaoapp.model.BannerType;
import com.jalvano.chebaoapp.model.LoginData;
import com.jalvano.chebaoapp.model.LoginType;
import com.jalvano.chebaoapp.model.SetPasswordType;
import com.jalvano.chebaoapp.net.DefaultErrorListener;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.ApkInformation;
import com.jalvano.chebaoapp.utils.JPushUtil;
import com.jalvano.chebaoapp.utils.Md5Util;
import com.jalvano.chebaoapp.utils.TimeRender;
import com.jalvano.chebaoapp.xg.RegisterXgUtil;
import com.orhanobut.hawk.Hawk;

import pub.devrel.easypermissions.EasyPermissions;

public class LoginPresenterCompl implements LoginPresenter {

    private Context context;
    /**
     * Shared by every request method and overwritten by each call, so a callback hands the view
     * whichever request was started most recently, not necessarily the one that completed.
     */
    private Request mRequest;
    private BaseView baseView;

    public LoginPresenterCompl(Context context,BaseView baseView){
        this.context = context;
        this.baseView = baseView;
    }

    @Override
    public void doLoadRegisterBanner(String beans){
        String  url = "https://api.carservice.example/v2/banners/register";
        mRequest = NetRequest.loadBanner(context, url, new Response.Listener<BannerType>() {

            @Override
            public void onResponse(BannerType response) {
                // The parsed BannerType goes to the view under the tag "banner".
                baseView.onSuccess(mRequest, response, "banner");
            }
        }, new DefaultErrorListener(context) {
            // Overriding without calling super drops DefaultErrorListener's handling, so a failed
            // banner load reaches the view through neither onSuccess nor onFail.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }, BannerType.class);
    }

    @Override
    public void doLogin(String username, String passwd, boolean ck_autologin) {
        String url = "https://api.carservice.example/v1/sessions";
        String version_name = ApkInformation.getVerName(context);
        String platform = "android";
        String platform_version = ApkInformation.getSystemVersion();
        // Sent as the device model only when READ_PHONE_STATE is granted; otherwise the
        // placeholder "not_allowed" goes to the server.
        String platform_name = "not_allowed";
        if (EasyPermissions.hasPermissions(context, Manifest.permission.READ_PHONE_STATE)) {
            platform_name = ApkInformation.getDeviceModel(context);
        }
        // Only the MD5 digest of the password is sent, never the plain text.
        String encodePwd = Md5Util.MD5Encode(passwd);
        mRequest = NetRequest.Login(context, url, username, encodePwd,
                version_name, platform, platform_version, platform_name,
                new Response.Listener<LoginType>() {
                    @Override
                    public void onResponse(LoginType response) {
                        baseView.onSuccess(mRequest, response, "login");
                    }
                }, new DefaultErrorListener(context) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Default error handling runs first, and then the view is told the login
                        // failed.
                        super.onErrorResponse(error);
                        baseView.onFail("login");
                    }
                }, LoginType.class);
    }

    @Override
    public void registerXgAndJpush(){
        // Reads the name that saveUserData stored, so both push services get the logged-in user's
        // name as alias only after a login has been saved.
        String login_name = (String) Hawk.get("user_name");

        //注册信鸽推送
        RegisterXgUtil.registerXg(JekunApplicationLike.getInstance().getApplication(), login_name);
        //注册极光推送
        JPushUtil.setAliasAndTag(JekunApplicationLike.getInstance().getApplication(), login_name);

    }

    @Override
    public void doGetUserSms(String phone) {
        // Code 1 shows the loading dialog; both callbacks below close it with code 0, so it does
        // not stay up on either outcome.
        baseView.onSetLoadingDialog("请稍等",1);
        String url = "https://api.carservice.example/v1/user-sms";
        mRequest = NetRequest.getSmsData(context, url, phone, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                baseView.onSuccess(mRequest, response, "sms");
                baseView.onSetLoadingDialog("",0);
            }
        }, new DefaultErrorListener(context) {
            @Override
            public void onErrorResponse(VolleyError error) {
                baseView.onFail("sms");
                baseView.onSetLoadingDialog("",0);
            }
        });
    }

    @Override
    public void saveUserData(LoginData data) {
        // Marks the user as logged in and stores the identity and access values from the login
        // response. The server timestamp and the local clock reading are saved as a pair taken at
        // the same moment.
        long time = TimeRender.getSystemNowTime();
        Hawk.put("isLogin",true);
        Hawk.put("access_id", data.access_id);
        Hawk.put("access_key", data.access_key);
        Hawk.put("user_id", data.user_id);
        Hawk.put("user_name", data.user_name);
        Hawk.put("nick_name", data.nick_name);
        Hawk.put("start_server_time", data.timestamp);
        Hawk.put("start_local_time", time);
    }

    @Override
    public void doSetPassword(String username, String password, String smscode, String from,
                              String appVersion, String osType, String osVersion, String deviceId) {
        baseView.onSetLoadingDialog("请稍等",1);
        String url = "https://api.carservice.example/v1/users";
        // Unlike doLogin, the password is passed on as given, without hashing.
        mRequest = NetRequest.setPassword(context, url, username, password, smscode, from,
                appVersion, osType, osVersion, deviceId,
                new Response.Listener<SetPasswordType>() {
                    @Override
                    public void onResponse(SetPasswordType response) {
                        baseView.onSuccess(mRequest, response, "setpwd");
                        baseView.onSetLoadingDialog("",0);
                    }
                }, new DefaultErrorListener(context) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        baseView.onFail("setpwd");
                        baseView.onSetLoadingDialog("",0);
                    }
                }, SetPasswordType.class);
    }

    @Override
    public void doVoiceVerify(String phone, String actionType) {

        String url = "https://api.carservice.example/v1/voice-verifies";
        // No loading dialog here, and the empty error override skips DefaultErrorListener's
        // handling, so a failed voice request is not reported to the view.
        mRequest = NetRequest.voiceVerify(context, url, phone, actionType, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                baseView.onSuccess(mRequest, response, "voiceVerify");
            }
        }, new DefaultErrorListener(context) {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    @Override
    public void doForgetPwdGetSms(String phone) {
        baseView.onSetLoadingDialog("请稍等...",1);
        String url = "https://api.carservice.example/v1/user-sms/forgot-password";
        // Uses the same SMS request builder and the same "sms" tag as doGetUserSms, so the view
        // cannot tell the two apart by tag; only the URL differs.
        mRequest = NetRequest.getSmsData(context, url, phone, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The dialog is hidden before the view is told, the reverse of the order in
                // doGetUserSms.
                baseView.onSetLoadingDialog("",0);
                baseView.onSuccess(mRequest, response, "sms");
            }
        }, new DefaultErrorListener(context) {
            @Override
            public void onErrorResponse(VolleyError error) {
                baseView.onSetLoadingDialog("",0);
                baseView.onFail("sms");
            }
        });
    }

    @Override
    public void doResetPwd(String phone, String password, String vcode) {
        baseView.onSetLoadingDialog("请稍等...",1);
        String url = "https://api.carservice.example/v1/users/reset-password";
        // Phone, new password and verification code go out as given; success reports under
        // "resetPwd" and failure calls onFail with the same tag.
        mRequest = NetRequest.resetPassword(context, url, phone, password, vcode, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                baseView.onSetLoadingDialog("",0);
                baseView.onSuccess(mRequest, response, "resetPwd");
            }
        }, new DefaultErrorListener(context) {
            @Override
            public void onErrorResponse(VolleyError error) {
                baseView.onFail("resetPwd");
                baseView.onSetLoadingDialog("",0);
            }
        });
    }
}
