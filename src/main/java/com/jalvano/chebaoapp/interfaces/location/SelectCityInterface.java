/*
 * Callbacks reporting whether the city list request failed or succeeded.
 */
package com.jalvano.chebaoapp.interfaces.location;

public interface SelectCityInterface {

    void onRequestCityListFail();//请求城市列表失败
    void onRequestCityListSussecc();//请求城市列表成功
}
