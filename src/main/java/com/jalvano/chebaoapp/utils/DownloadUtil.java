package com.jalvano.chebaoapp.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Paths for downloaded files and resolution of the real update package URL.
 */
public class DownloadUtil {

    /** The app's folder on external storage, without a trailing slash. */
    @SuppressWarnings("deprecation")
    public static final String SD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/JalvaNo";

    /** Folder (under {@link #SD_PATH}) of the downloaded update package. */
    public static final String UPDATE_APP_FILE_DIR = "update";

    /** File name of the downloaded update package. */
    public static final String UPDATE_APP_FILE_NAME = "JalvaNo.apk";

    /**
     * Receives the resolved package URL.
     */
    public interface DownloadUtilCallback {
        void onGetDownloadUrl(String url);
    }

    /**
     * The full path of a downloaded file: SD_PATH + "/" + path + "/" + fileName, e.g.
     * ".../JalvaNo/update/JalvaNo.apk".
     */
    public static String getDownloadFilePath(String path, String fileName) {
        return SD_PATH + "/" + path + "/" + fileName;
    }

    /**
     * Loads targetUrl (a download page or redirecting link) in the web view and follows it until
     * a URL containing ".apk" is reached; that URL is passed to the callback once and is not
     * loaded by the web view.
     */
    public static void getRealApkUrl(Context context, WebView webView, String targetUrl,
                                     final DownloadUtilCallback callback) {
        // JavaScript lets script-driven redirects on the page run, so their targets reach check().
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            // One client per call, so found only stops repeats within this load; both callbacks
            // below may see the same URL.
            private boolean found = false;

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // A matching URL stops the load so the web view does not start fetching the
                // package itself.
                if (check(url)) {
                    view.stopLoading();
                }
            }

            // Returning true for a package URL keeps the web view from navigating to it; other
            // URLs load as usual.
            @Override
            @SuppressWarnings("deprecation")
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return check(url);
            }

            private boolean check(String url) {
                // Matches ".apk" anywhere in the URL, the query included.
                if (url == null || !url.contains(".apk")) {
                    return false;
                }
                if (!found) {
                    found = true;
                    if (callback != null) {
                        callback.onGetDownloadUrl(url);
                    }
                }
                return true;
            }
        });
        webView.loadUrl(targetUrl);
    }
}
