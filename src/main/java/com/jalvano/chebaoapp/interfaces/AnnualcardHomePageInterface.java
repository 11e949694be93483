/*
 * Callbacks the annual card home page receives as each of its four data requests succeeds.
 */
package com.jalvano.chebaoapp.interfaces;

public interface AnnualcardHomePageInterface {
    void requstBannerSuccess();//获取banner数据成功

    void requestAnnualcardInfoSuccess();//获取年卡数据成功后

    void requestUserCarListSuccess();//获取用户车辆信息信息成功

    void requstBottonHintSuccess();

}
