package com.jalvano.libs.jekunmodule.network;

/**
 * 类的用途  网络请求基础模型 ，用来判断网络请求是否正确
 */

public class JMBaseNetworkModel {

    /**
     * Defaults to false when the JSON omits the field.
     */
    public boolean success = false;
}
