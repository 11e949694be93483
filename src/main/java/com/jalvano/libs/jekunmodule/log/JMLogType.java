/*
 * Entry categories: createLog assigns EXCEPTION, handleNetworkException assigns API.
 */
package com.jalvano.libs.jekunmodule.log;

public enum JMLogType {
    API, EXCEPTION
}
