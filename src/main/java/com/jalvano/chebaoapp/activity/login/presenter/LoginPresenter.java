/*
 * Operations a login screen's presenter offers: banner loading, login, SMS and voice verification
 * codes, setting and resetting a password, saving the logged-in user, and registering push
 * aliases.
 */
package com.jalvano.chebaoapp.activity.login.presenter;

import com.jalvano.chebaoapp.model.LoginData;

public interface LoginPresenter {

    void doLoadRegisterBanner(String beans);

    void doLogin(String username, String passwd, boolean ck_autologin);

    void doResetPwd(String phone, String password, String vcode);

    void doGetUserSms(String phone);
    void saveUserData(LoginData data);
    void registerXgAndJpush();

    void doVoiceVerify(String phone, String actionType);

    void doForgetPwdGetSms(String phone);

    void doSetPassword(String username, String password, String smscode, String from,
                       String appVersion, String osType, String osVersion, String deviceId);
}
