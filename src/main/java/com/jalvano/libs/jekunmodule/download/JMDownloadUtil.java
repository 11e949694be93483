/*
 * Static helpers that lay out download paths as storage root, then kProjectName, then a caller
 * subfolder, then the file name, create those directories and the file when external storage is
 * mounted, and spot APK links. getRealApkUrl drives a WebView with JavaScript on, shows a waiting
 * HUD, and passes any ".apk" URL seen during navigation to the callback. kProjectName is shared
 * static state read by the path and update-file helpers, so setProjectName should run before them.
 */
package com.jalvano.libs.jekunmodule.download;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalvano.libs.jekunmodule.util.JMHUDUtil;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.io.File;

public class JMDownloadUtil {

    /**
     * Shared by every caller; with the name "demo", getUpdateFileName gives "demo.apk".
     */
    private static String kProjectName = "";

    /**
     * 判断sdcard是否已挂载
     */
    public static boolean hasSdcard() {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 创建文件的规则
     */
    public static void createSDFile(String path, String fileName) {
        // Does nothing when storage is not mounted; with project "demo", path "update" and file
        // "demo.apk" the file is "<root>/demo/update/demo.apk", as getDownloadFilePath builds it.
        if (hasSdcard()) {
            String baseName = getSDCardPath() + "/" + getProjectPath();
            String directoryPath = baseName + "/" + path;
            String filePath = directoryPath + "/" + fileName;
            //第一层
            File firstBaseDir = new File(baseName);
            if (!firstBaseDir.exists()) {
                try {
                    // mkdirs reports most failures by returning false, so this catch sees only
                    // exceptions such as SecurityException.
                    firstBaseDir.mkdirs();
                } catch (Exception e) {
                    Log.d("创建第一层的失败", e.toString());
                }
            }
            //第二层
            if (path != null) {
                File secondBaseDir = new File(directoryPath);
                if (!secondBaseDir.exists()) {
                    try {
                        secondBaseDir.mkdirs();
                    } catch (Exception e) {
                        Log.d("创建第二层的失败", e.toString());
                    }
                }
            }
            //创建文件
            File file = new File(filePath);
            if (!file.exists()) {
                try {
                    // createNewFile throws IOException when the parent directory could not be
                    // made; that is only logged.
                    file.createNewFile();
                } catch (Exception e) {
                    Log.d("创建文件的失败", e.toString());
                }
            }
        }
    }

    public static String getSDCardPath() {
        File sdDir = Environment.getExternalStorageDirectory();
        return sdDir.getAbsolutePath();
    }

    public static void setProjectName(String name) {
        kProjectName = name;
    }

    public static String getProjectPath() {
        return kProjectName;
    }

    public static String getUpdatePath() {
        return "update";
    }

    public static String getUpdateFileName() {
        return kProjectName + ".apk";
    }

    /**
     * Same layout as createSDFile, but with no mount check.
     */
    public static String getDownloadFilePath(String path, String fileName) {
        return getSDCardPath() + "/" + getProjectPath() + "/" + path + "/" + fileName;
    };

    public static boolean isDownloadUrlIsApkFile(String url){
        // True for ".apk" anywhere in the string, so a query such as "?f=a.apk" also matches.
        return url.indexOf(".apk") == -1 ? false : true;
    }

    public interface DownloadUtilCallback {
        void onGetDownloadUrl(String url);
    }


    public static void getRealApkUrl(Context context, WebView webview, String targetUrl,final DownloadUtilCallback callback) {
        final KProgressHUD hud = JMHUDUtil.showWaitingHUD(context, "正在分析url");
        webview.getSettings().setJavaScriptEnabled(true);
        // Replaces any client already set on the given WebView.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.d("start page",url);
                // loadUrl does not go through shouldOverrideUrlLoading, so this check is what
                // catches a targetUrl that is itself an APK link.
                if (isDownloadUrlIsApkFile(url)) {

                    Log.d("找到了是apk", "yes");
                    hud.dismiss();
                    if (callback != null) {
                        callback.onGetDownloadUrl(url);
                    }

                    return;
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs after every finished page, so the HUD can close before any APK link is
                // found; the callback may still fire later.
                hud.dismiss();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("加载的url",url);
                if (isDownloadUrlIsApkFile(url)) {

                    Log.d("找到了是apk", "yes");
                    hud.dismiss();
                    if (callback != null) {
                        callback.onGetDownloadUrl(url);
                    }
                    // Returning true keeps the WebView from loading the APK link itself; false
                    // lets ordinary navigation go on.
                    return true;
                }
                Log.d("还未找到了是apk", "yes");
                return false;
            }
        });
        webview.loadUrl(targetUrl);
    }
}
