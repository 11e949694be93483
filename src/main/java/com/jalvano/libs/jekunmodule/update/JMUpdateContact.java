/*
 * Listener contract through which download events reach JMUpdate, which implements all five
 * methods.
 */
package com.jalvano.libs.jekunmodule.update;

public interface JMUpdateContact {

    public void onGetRealDownloadApkUrl(String realApkUrl);
    public void onDownloadProgressChange(int progress);
    public void onDownloadSuccess();
    public void onDownloadFail(String failString);
    public void onStartToDownload();
}
