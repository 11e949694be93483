/*
 * Downloads an update APK through Android's DownloadManager and reports its progress to a
 * JMUpdateContact listener. setup must run first: it stores the view model, context and listener,
 * gets the DownloadManager and registers a ContentObserver on the downloads provider.
 * startToDownload resolves the real APK URL, then enqueues a request whose id is kept in the view
 * model. Each provider change queries that id and turns its status into progress,
 * success-and-install or failure callbacks. release unregisters the observer.
 */
package com.jalvano.libs.jekunmodule.update;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.WebView;

import java.io.File;
import java.lang.ref.WeakReference;

public class JMUpdatePresenter{
    private JMUpdateViewModel        viewModel;
    private Context                  context;
    private JMUpdateContact          contact;
    private DownloadManager          downloadManager;

    public  void attachViewMode(   JMUpdateViewModel viewModel){
        this.viewModel  = new WeakReference<>(viewModel).get();
    }

    public void attachContext(Context context){
        this.context    = new WeakReference<>(context).get();
    }

    public void attachContact(JMUpdateContact contact){
        this.contact    = new WeakReference<>(contact).get();
    }

    /**
     * Context must be attached before the service lookup and observer registration below, which
     * dereference it. Because descendants are watched, changes to any download row fire the
     * observer, so ObserverDownloadProgress filters by id.
     */
    public  void  setup(JMUpdateViewModel viewModel,Context context,JMUpdateContact contact){
        attachViewMode(viewModel);
        attachContact(contact);
        attachContext(context);
        //获取管理器
        downloadManager = (DownloadManager)this.context.getSystemService(Context.DOWNLOAD_SERVICE);
        this.context.getContentResolver().registerContentObserver(Uri.parse("content://downloads/my_downloads"), true,downloadObserver);

    }

    /**
     * Uses the stored context, so setup must have run first.
     */
    public  void  release(){
        this.context.getContentResolver().unregisterContentObserver(downloadObserver);
    }

    /**
     * The given URL is not enqueued directly. JMUpdateUtil.getRealApk resolves it with the
     * WebView, and its callback enqueues the result.
     */
    public  void  startToDownload(WebView webview,String downloadUrl){
        JMUpdateUtil.getRealApk(context, webview, downloadUrl, new JMUpdateUtil.JMUpdateUtilCallback() {
            @Override
            public void onGetDownloadUrl(String downloadUrl) {
                downloadWithDownloadManager(downloadUrl);
            }
        });
    }

    public  void downloadWithDownloadManager(String targetDownloadUrl){
        Log.d("将要抛出通知栏的下载","yes");
        // The name is appENName plus the string returned by getFileExtendString plus ".apk". It is
        // kept in the view model so installApk can rebuild the same path.
        viewModel.downloadFileName = viewModel.appENName + JMUpdateBusiness.getFileExtendString()+".apk";
        DownloadManager.Request request  = new DownloadManager.Request(Uri.parse(targetDownloadUrl));
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, viewModel.downloadFileName);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        request.setTitle(viewModel.notifyTitle);
        request.setDescription(viewModel.notifyMessage);
        request.setVisibleInDownloadsUi(true);
        long downioadid     = downloadManager.enqueue(request);
        // Stored so that observer queries select only this download.
        viewModel.downloadid    = downioadid;
        JMUpdateInfoManager.startTask(downioadid);
        // Posting to the main looper runs the listener callback on the UI thread, whichever thread
        // enqueued the request.
        new Handler(Looper.getMainLooper()).
                post(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("咱是准备开始下载了吗？","yes");
                        contact.onStartToDownload();
                    }
                });

    }

    /**
     * A no-argument Handler binds to the looper of the thread that builds the presenter. Observer
     * callbacks are delivered there.
     */
    private   Handler handler =  new Handler();
    private  ContentObserver downloadObserver = new ContentObserver(handler) {
        @Override
        public boolean deliverSelfNotifications() {
            return super.deliverSelfNotifications();
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // ContentObserver's two-argument onChange calls this one through super, so both paths
            // reach the status check.
            ObserverDownloadProgress();
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
        }
    };

    private void ObserverDownloadProgress(){

        DownloadManager.Query query = new DownloadManager.Query().setFilterById(viewModel.downloadid);
        Cursor cursor               = null;
        try {
            cursor                  = downloadManager.query(query);
            if (cursor != null && cursor.moveToFirst()) {
                int status          = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                switch (status) {
                    case DownloadManager.STATUS_PAUSED:
                    // Paused and pending downloads produce no callback.
                    case DownloadManager.STATUS_PENDING:
                        break;
                    case DownloadManager.STATUS_RUNNING:
                        contact.onDownloadProgressChange(JMUpdateUtil.getDownloadPersentWithCursor(cursor));
                        break;
                    case DownloadManager.STATUS_SUCCESSFUL:
                        contact.onDownloadProgressChange(100);
                        // The provider keeps notifying after success. This flag makes
                        // onDownloadSuccess and installApk run once, while progress 100 may be
                        // repeated.
                        if(!viewModel.isFinishDownload) {
                            contact.onDownloadSuccess();
                            installApk();
                            viewModel.isFinishDownload  = true;
                        }
                        cursor.close();
                        break;
                    case DownloadManager.STATUS_FAILED:
                        cursor.close();
                        // This completes the task with the manager's stored downloadid, not the
                        // view model's.
                        JMUpdateInfoManager.completeTask(JMUpdateInfoManager.getManager().downloadid);
                        contact.onDownloadFail("下载失败");
                        break;
                }
            }
        }catch (Exception e){
           Log.d("Observer excption ",e.toString());
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }
    }

    public void installApk(){
        JMUpdateInfoManager.completeTask(JMUpdateInfoManager.getManager().downloadid);
        // This rebuilds the destination used when enqueuing. Installation is attempted only if
        // that file exists, but the task is completed either way.
        File file   = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), viewModel.downloadFileName);
        Log.d("下载文件路径是",file.getAbsolutePath());
        if(file.exists()) {
            JMUpdateUtil.installMain(file.getPath(), context);
        }
    }

    /**
     * Sends a broadcast whose action is kNewVersionNotifyName, with no extras.
     */
    public  void  sendNewVersionNotify(){
        Intent intent   = new Intent();
        intent.setAction(JMUpdateInfoManager.kNewVersionNotifyName);
        context.sendBroadcast(intent);
    }
}
