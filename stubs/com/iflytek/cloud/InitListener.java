/* Stand-in for iFlytek speech InitListener (not served by Maven Central): told how setting up a
 * speech engine ended (ErrorCode.SUCCESS or an error code). */
package com.iflytek.cloud;

public interface InitListener {

    void onInit(int errorCode);
}
