/*
 * Events the download presenter reports to DownloadModule, which forwards each one.
 */
package com.jalvano.chebaoapp.module.download;

/**
 * 下载Module中的中间层（MVP）
 */

interface DownloadModuleContact {

    void onComplete();

    void onProgress(int progress);

    void onFail();

    void onExtraPackage();

    void onStartToInstall();

}
