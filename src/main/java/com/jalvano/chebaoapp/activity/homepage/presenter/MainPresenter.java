/*
 * Declares the main screen's presenter operations: push registration, app configuration, initial
 * data, activity details and the registration success dialog.
 */
package com.jalvano.chebaoapp.activity.homepage.presenter;

import com.jalvano.chebaoapp.model.SetPasswordData;

public interface MainPresenter {
    void registerXgAndJpush();  //注册信鸽和极光
    void doAppConfig();         //app配置
    void doAppInit(String data);    //app初始化数据
    void doActivityDetail(String data);     //获取活动详情内容
    void registerSuccessDialog(SetPasswordData response);   //注册成功弹窗
}
