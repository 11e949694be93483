/*
 * Callbacks a download reports through: progress counts, per-file completion with byte totals, and
 * failures.
 */
package com.jalvano.libs.jekunmodule.download;

public interface JMDownloadContact {
    void onProcess(int done,int full);
    void onComplete(String fileUrl, Object tag, long current, long total ,boolean isLastFile);
    void onFail(String fileUrl, Object tag, String description);
}
