/*
 * Version check callbacks: one starts the check, and one reports whether a newer version exists,
 * with its description.
 */
package com.jalvano.chebaoapp.interfaces.home;

public interface HomeContact {

    //检查版本
    void onGetVersionInfo();
    //检查版本完成
    void onDetectVersionComplete(boolean isHaveNewVersion, String versionDesc);
}
