package com.jalvano.libs.jekunmodule.download;

/**
 * Callbacks the presenter sends back to JMDownloadModule, visible only inside this package.
 */
interface JMDownloadModuleContact{
    void onProgress(int progress);
    void onComplete();
    void onFail();
    void onExtraPackage();
    void onStartToInstall();
}
