/*
 * Receives outcomes from the JMBaseNetwork handlers: a success body with headers, a server-side
 * failure, or a transport failure.
 */
package com.jalvano.libs.jekunmodule.network;

/**
 * 类的用途 网路请求的回调设置
 */

public interface JMBaseNetworkCallback {

    void success(Object result, Object headers);

    void fail(Object errorString, Object headers, String errorMessageToShow);

    void networkFail(String errorMessageToShow);
}
