/*
 * Sees the parsed error model and decides whether the ordinary fail callback also runs.
 */
package com.jalvano.libs.jekunmodule.network;

/**
 * 类的用途 网络请求特定状态码请求回调
 */

public interface JMBaseNetworkErrorCodeCallback {

    void onFail(JMBaseNetworkErrorModel errorModel);

    boolean isShouldExecuteOldFailCallback(JMBaseNetworkErrorModel errorModel);
}
