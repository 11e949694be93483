package com.jalvano.chebaoapp.activity.login.presenter;

import com.jalvano.chebaoapp.model.LoginData;

public interface LoginPresenter {

    void doLoadRegisterBanner(String beans);

    void doLogin(String username, String passwd, boolean ck_autologin);

    void doResetPwd(String phone, String password, String vcode);

    void doGetUserSms(String phone);
    void saveUserData(LoginData data);
    void registerXgAndJpush();

    void doVoiceVerify(String phone, String vcode);

    void doForgetPwdGetSms(String phone);

    void doSetPassword(String token, String access_id, String access_key, String jekun_user_car_id,
                       String jekun_connect_user_id, String project_id, String appointment_time, String gift_id);
}
