package com.jalvano.chebaoapp.interfaces;

//权限请求接口回调
public interface PremissionInterface {

    //请求失败
    void onRequestRemisionFial(String tips);
    //请求成功
    void onRequestPremissionSuccess();
}
