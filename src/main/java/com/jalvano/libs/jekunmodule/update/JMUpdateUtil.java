/*
 * Static helpers for an in-app update flow. They read the installed version name and compare it
 * with a dotted target version, find an apk link by watching the navigations of a WebView, and
 * convert between dp and px. installMain hands a downloaded file to the package installer, through
 * a FileProvider content URI on Android N and later. Two helpers work with DownloadManager: one
 * turns a query row into a percentage, the other checks whether the download whose id
 * JMUpdateInfoManager holds is still pending, running or paused.
 */
package com.jalvano.libs.jekunmodule.update;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.File;

public class JMUpdateUtil {
    //获取版本名称
    public static String getVersionName(Context context) {
        // 获取packagemanager的实例
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packInfo;
        // This default is what callers get if the package lookup throws.
        String version = "1.0.0";
        int code = 1;
        try {
            packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            version = packInfo.versionName;
            code = packInfo.versionCode;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return version;
    }
    //获取包名
    public static String getApplicationId(Context context) {
        // Stays empty if reading the application info throws; installMain builds a FileProvider
        // authority from this value.
        String packName = "";
        try {
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            packName = applicationInfo.processName;
        } catch (Exception e) {

        }
        return packName;

    }

    //通过对比版本，判断是否需要下载
    //targetVersion 目标版本 例如1.0.0。。。。
    public static boolean isHeigherVersion(Context context, String targetVersion) {
        // Returns true only when targetVersion is strictly newer than the installed version name;
        // if the two are equal, or the installed one is newer, it returns false.
        String currentVersion = getVersionName(context);

        //对比
        String[] arrCurrentVersion = currentVersion.split("\\.");
        String[] arrTargetVersion = targetVersion.split("\\.");

        // get the larger's length, missing parts count as 0
        int maxLength = 0;
        // Missing segments count as 0: current "1.2" and target "1.2.1" compare 1=1, 2=2, then
        // 0<1, so the result is true; "1.2" and "1.2.0" are equal.
        maxLength = arrCurrentVersion.length > arrTargetVersion.length ? arrCurrentVersion.length : arrTargetVersion.length;

        boolean isValuable = false;

        for (int i = 0; i < maxLength; i++) {
            String currentString = i < arrCurrentVersion.length ? arrCurrentVersion[i] : "0";
            String targetString = i < arrTargetVersion.length ? arrTargetVersion[i] : "0";
            // Any non-numeric segment, such as "1.0-beta", makes parseInt throw
            // NumberFormatException, which is not caught here.
            int cur = Integer.parseInt(currentString);
            int tar = Integer.parseInt(targetString);
            //当前版本小于
            if (tar > cur) {
                isValuable = true;
                break;
            }
            //当前版本大于
            else if (tar < cur) {
                // The first segment that differs decides the answer, so later segments are never
                // compared.
                break;
            }
        }

        return isValuable;
    }

    public static   boolean             isDownloadUrlIsApkFile(String downloadUrl){
        // A plain substring test: any URL containing ".apk" anywhere, including "a.apk?x=1",
        // counts as an apk.
        if(downloadUrl.indexOf(".apk") != -1){
            return  true;
        }
        return  false;
    }


    /**
     * Turns on JavaScript and loads downloadUrl, then checks each navigation from both
     * onPageStarted and shouldOverrideUrlLoading, so the callback can be reached from either hook.
     */
    public static  void    getRealApk(Context context, WebView webView, String downloadUrl, final JMUpdateUtilCallback callback){
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient( new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
               Log.d("start page",url);
                if(JMUpdateUtil.isDownloadUrlIsApkFile(url)){
                    Log.d("找到了是apk","yes");
                    if(callback != null){
                        callback.onGetDownloadUrl(url);
                    }
                }
            }
            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("加载的url",url);
                if(JMUpdateUtil.isDownloadUrlIsApkFile(url)){
                    Log.d("找到了是apk","yes");
                    if(callback != null){
                        callback.onGetDownloadUrl(url);
                    }
                    // Returning true stops the WebView from loading the apk URL itself, leaving
                    // the download to the callback.
                    return  true;
                }else {
                    Log.d("还未找到了是apk","yes");
                }
                // Non-apk URLs keep loading in the WebView so that redirects can be followed until
                // an apk link turns up.
                return false;
            }
        });
        webView.loadUrl(downloadUrl);
    }


    public static  int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds positive values to the nearest pixel: 50 dp at density 3.0 gives
        // 150.5, truncated to 150.
        return (int) (dpValue * scale + .5f);
    }

    public static  int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // For example, 100 px at density 2.75 gives 36.36 + 0.5, which truncates to 36 dp.
        return (int) (pxValue / scale + 0.5f);
    }


    public  static  void   installMain(String filePath, Context context){
        Log.d("\u5c06\u8981\u6253\u5f00\u7684\u94fe\u63a5\u5730\u5740\u662f", filePath);
        Intent intent   = new Intent(Intent.ACTION_VIEW);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            // Removes the scheme so that File receives a plain filesystem path.
            filePath            = filePath.replace("file://","");
            File apkFile        = new File(filePath);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The authority is getApplicationId plus ".upload"; if no provider with that authority
            // is declared, getUriForFile throws, and this line is outside the try.
            Uri contentUri      = FileProvider.getUriForFile(context,JMUpdateUtil.getApplicationId(context) + ".upload",apkFile);
            // Lets the installer read the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(contentUri,"application/vnd.android.package-archive");
        }else {
            intent.setDataAndType(Uri.fromFile(new File(filePath)),"application/vnd.android.package-archive");
        }


        // Failures to start the installer are only logged; the caller gets no signal.
        try{
            context.startActivity(intent);
        }catch (Exception e){
            Log.d("解析包错误的问题",e.toString());
        }
    }

    /**
     * Returns true for null or "", but false for whitespace-only strings.
     */
    public static  boolean    isEmptyString(String check){
        if(check == null){
            return  true;
        }
        if(check.equals("")){
            return  true;
        }
        return  false;
    }

    public static int getDownloadPersentWithCursor(Cursor cursor) {
        int downloaded_size = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
        int total_size      = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
        // The ratio is truncated, not rounded: 999 of 1000 bytes gives 99, and 2,500,000 of
        // 10,000,000 gives 25.
        float result        = (int)(((float)downloaded_size/(float)total_size) * 100);
        return  (int)result;
    }

    public static boolean isRunningTask(Context context)
    {
        boolean result  = false;
        // The query runs only when a download id (0 or more) is recorded and the manager has not
        // flagged that download complete; otherwise the result is false.
        if(JMUpdateInfoManager.getManager().downloadid >= 0
            &&
            !JMUpdateInfoManager.getManager().isDownloadManagerComplete) {
            DownloadManager.Query query = new DownloadManager.Query().setFilterById(JMUpdateInfoManager.getManager().downloadid);
            try {
                DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                Cursor cursor = manager.query(query);
                if (cursor != null && cursor.moveToFirst()) {
                    // Pending, running and paused count as active; successful, failed or any other
                    // status leaves the result false.
                    int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    if(status == DownloadManager.STATUS_PAUSED){
                        result  = true;
                        cursor.close();
                    }else if(status == DownloadManager.STATUS_PENDING){
                        result  = true;
                        cursor.close();
                    }else if(status == DownloadManager.STATUS_RUNNING){
                        result  = true;
                        cursor.close();
                    }else if(status == DownloadManager.STATUS_SUCCESSFUL){
                        result  = false;
                        cursor.close();
                    }else if(status == DownloadManager.STATUS_FAILED){
                        result  = false;
                        cursor.close();
                    }
                    }
            }
            catch (Exception e){
                // Errors from the system service or the query count as not running.
                result  = false;
            }
        }else {
            result  = false;
        }
        return result;
    }

    /**
     * Receives the apk URL found by getRealApk; it may be called on each matching navigation.
     */
    public  interface  JMUpdateUtilCallback{
       void  onGetDownloadUrl(String downloadUrl);
    }
}
