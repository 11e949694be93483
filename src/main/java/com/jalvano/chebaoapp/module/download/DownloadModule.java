/*
 * Downloads a file, by default an update APK, and opens the system package installer on it. The
 * constructor builds an inner presenter, gives it the shared view model, this object as its
 * listener and the context, then registers a receiver for the download manager's completion
 * broadcast. startDownload goes through the system DownloadManager, which stores the request id
 * and a time-stamped file name in the view model; the receiver later reads these to find the file
 * in the public Downloads directory and install it. A second path downloads through
 * DownloadNetwork, installs after a delay and forwards progress and install events to the
 * callback. deallco unregisters the receiver.
 */
package com.jalvano.chebaoapp.module.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.jalvano.chebaoapp.contact.publics.NetworkDownloadContact;
import com.jalvano.chebaoapp.network.download.DownloadNetwork;
import com.jalvano.chebaoapp.utils.DownloadUtil;
import com.jalvano.chebaoapp.utils.ExceptionUtil;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Date;

/**
 * 文件下载module
 */

public class DownloadModule implements DownloadModuleContact {

    private DownloadModulePresenter presenter = null;

    /**
     * Shared state: the presenter writes downloadId and downloadFileName here and myReceiver reads
     * them back.
     */
    private DownloadModuleViewModel viewModel = new DownloadModuleViewModel();
    /**
     * Receives the events this module gets through DownloadModuleContact, passed through
     * unchanged.
     */
    private DownloadModuleInterface callback;
    private Context context;

    // 下载升级安装包的文件路径和文件名
    private static String kApkDownloadPath = "update";
    /**
     * Passed by onStartDownloadUpdateApk; the DownloadManager path builds its own file name
     * instead.
     */
    private static String kApkDownloadFilename = "JalvaNo.apk";


    /**
     * Context and callback are set before setup, since initPresenter and the receiver registration
     * use them.
     */
    public DownloadModule(final Context context, final DownloadModuleInterface callback) {

        this.context = context;
        this.callback = callback;

        setup();
    }

    /**
     * Order matters: the presenter must exist before initPresenter, and attachContext creates the
     * DownloadNetwork.
     */
    private void setup() {
        presenter = new DownloadModulePresenter();
        initPresenter();

        IntentFilter addAction = new IntentFilter();
        addAction.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // The receiver stays registered on this context until deallco is called.
        context.registerReceiver(myReceiver, addAction);
    }

    private void initPresenter() {
        presenter.attachViewModel(viewModel);
        presenter.attachView(this);
        presenter.attachContext(context);
    }

    //开始下载
    public void onStartDownload(String url, String downloadFilePath, String downloadFileName) {
        presenter.startDownload(url, downloadFilePath, downloadFileName);
    }

    //下载升级安装包
    public void onStartDownloadUpdateApk(String url) {
        presenter.startDownload(url, kApkDownloadPath, kApkDownloadFilename);
    }

    /**
     * Unregisters myReceiver; a second call makes unregisterReceiver throw
     * IllegalArgumentException.
     */
    public void deallco() {
        context.unregisterReceiver(myReceiver);
    }

    private BroadcastReceiver myReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            long downloadApkId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            // Acts on any completion broadcast after the first enqueue, since downloadId starts at
            // -1 and only enqueue sets it.
            if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE) && (viewModel.downloadId >= 0)) {
                DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

                // Rebuilds the destination used by setDestinationInExternalPublicDir from the same
                // stored name, e.g. Downloads/JalvaNo-1000.apk.
                File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), viewModel.downloadFileName);
                Log.d("下载文件路径是", file.getAbsolutePath());
                if (file.exists()) {
                    // No callback is passed, so no install events reach DownloadModuleInterface on
                    // this path.
                    DownloadInstallUtil.install(file.getPath(), context, null);
                }
            }
        }
    };

    /**
     * Each DownloadModuleContact method here forwards unchanged to the caller's
     * DownloadModuleInterface.
     */
    @Override
    public void onComplete() {
        callback.onComplete();
    }

    @Override
    public void onProgress(int progress) {
        callback.onProgress(progress);
    }

    @Override
    public void onFail() {
        callback.onFail();
    }

    @Override
    public void onExtraPackage() {
        callback.onExtraPackage();
    }

    @Override
    public void onStartToInstall() {
        callback.onStartToInstall();
    }

    /**
     * DownloadModule真正的P层
     */

    public class DownloadModulePresenter {

        // 引用
        private DownloadModuleViewModel viewModel;
        /**
         * Points back at the enclosing DownloadModule; attachView sets it before any download
         * starts.
         */
        private DownloadModuleContact contact;
        private com.jalvano.chebaoapp.network.download.DownloadNetwork downloadNetwork;

        /**
         * get() runs at once, so the field keeps an ordinary strong reference rather than a weak
         * one.
         */
        public void attachView(DownloadModuleContact view) {
            WeakReference<DownloadModuleContact> weakReference = new WeakReference<>(view);
            this.contact = weakReference.get();
        }

        public void attachViewModel(DownloadModuleViewModel viewModel) {
            WeakReference<DownloadModuleViewModel> weakReference = new WeakReference<>(viewModel);
            this.viewModel = weakReference.get();
        }

        /**
         * Overwrites the enclosing module's context and then builds downloadNetwork from it, so
         * this must run before downloadWithRetrofit.
         */
        public void attachContext(Context context) {
            WeakReference<Context> weakReference = new WeakReference<>(context);
            DownloadModule.this.context = weakReference.get();

            initNetwork();
        }

        private void initNetwork() {
            downloadNetwork = new DownloadNetwork(DownloadModule.this.context);
        }

        //开始下载方面
        public void startDownload(String url, String downloadFilePath, String downloadFileName) {
            Log.d("开始下载", "yes");
            // Only the DownloadManager path is taken here; that method names the saved file
            // itself.
            downloadWithDownloadManager(url, downloadFilePath, downloadFileName);
        }

        //使用系统下载方法下载
        public void downloadWithDownloadManager(String url, String downloadFilePath, String downloadFileName) {
            // Uses the enclosing module's context, set by the constructor and attachContext.
            DownloadManager downloadmanager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            Uri uri = Uri.parse(url);
            // A new name per call from the current millisecond value, e.g. 1000 gives
            // JalvaNo-1000.apk, so downloads get distinct names unless started in the same
            // millisecond; myReceiver relies on this stored name.
            viewModel.downloadFileName = "JalvaNo-" + DownloadModuleBusiness.getFileExtendString() + ".apk";
            DownloadManager.Request request = new DownloadManager.Request(uri);
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, viewModel.downloadFileName);
            // VISIBLE shows the notification while the download runs and hides it once complete.
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
            request.setTitle("集群车宝");
            request.setDescription("下载中");
            request.setVisibleInDownloadsUi(true);
            // The returned id replaces -1 and arms myReceiver's check.
            viewModel.downloadId = downloadmanager.enqueue(request);
        }

        //使用retrofit下载
        public void downloadWithRetrofit(String url, String downloadFilePath, String downloadFileName) {
            Log.d("开始下载", "yes");
            // Called for each progress report; done marks the final one.
            downloadNetwork.download(downloadFilePath, downloadFileName, url, new NetworkDownloadContact() {
                @Override
                public void onComplete(String fileName, Object tag, long bytesRead, long contentLength, boolean done) {
                    if (done) {
                        // The wait runs on a new thread so the callback thread is not blocked for
                        // waitTimeAfterDonwloadPackage (3000 ms by default).
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // 下载完成之后等待一段时间再安装
                                try {
                                    Thread.sleep(viewModel.waitTimeAfterDonwloadPackage);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                // chmod 644 gives the owner read-write and everyone read access
                                // before the file is opened.
                                DownloadModuleBusiness.setPermission(DownloadUtil.getDownloadFilePath(DownloadUtil.UPDATE_APP_FILE_DIR, DownloadUtil.UPDATE_APP_FILE_NAME));

                                // install calls installMain and then only onExtraCompleteCallback,
                                // so of these three only contact.onExtraPackage fires.
                                DownloadInstallUtil.install(DownloadUtil.getDownloadFilePath(DownloadUtil.UPDATE_APP_FILE_DIR, DownloadUtil.UPDATE_APP_FILE_NAME), context, new DownloadInstallUtil.InstallUtilCallback() {
                                    @Override
                                    public void onStartToExtra() {
                                        contact.onComplete();
                                    }

                                    @Override
                                    public void onExtraCompleteCallback() {
                                        contact.onExtraPackage();
                                    }

                                    @Override
                                    public void onStartToInstall() {
                                        contact.onStartToInstall();
                                    }
                                });
                            }
                        }).start();
                    }
                    // E.g. 512 of 2048 bytes gives 25, and done forces 100; with contentLength and
                    // bytesRead both 0 the float division is NaN and Math.round gives 0.
                    viewModel.progress = done ? 100 : Math.round((bytesRead * 1.0f / (contentLength * 1.0f)) * 100);
                    contact.onProgress(viewModel.progress);

                }

                @Override
                public void onFail(String failMsg, Object tag, String requestUrl) {
                }

                @Override
                public void onProcess(int process, int total) {

                }
            });
        }

    }


    /**
     * ======================================= 内部类 =======================================
     */

    /**
     * ViewModel for module
     */
    public class DownloadModuleViewModel {
        /**
         * Last percentage sent to onProgress from the Retrofit path.
         */
        public int progress;
        public int waitTimeAfterDonwloadPackage = 3000; // 下载完成之后，安装apk front等待时间
        /**
         * -1 until enqueue stores an id; myReceiver ignores broadcasts while it is negative.
         */
        public long downloadId = -1;
        /**
         * Replaced by a time-stamped name on each DownloadManager download; read by myReceiver to
         * find the file.
         */
        public String downloadFileName = "JalvaNo.apk";
    }


    /**
     * DownloadModule
     */
    public interface DownloadModuleInterface {
        void onBeforeDownload();

        void onComplete();

        void onProgress(int progress);

        void onFail();

        void onExtraPackage();

        void onStartToInstall();

    }

    /**
     * Business class for module
     */
    public static class DownloadModuleBusiness {

        /**
         * Starts a chmod process without waiting for it, so the mode may not be applied yet when
         * the caller continues; an IOException from exec is printed and ignored.
         */
        public static void setPermission(String path) {
            String[] chmod = {"chmod", "644", path};
            Runtime runtime = Runtime.getRuntime();
            try {
                runtime.exec(chmod);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


        /**
         * Returns the application info's process name, or an empty string if that throws;
         * installMain appends ".upload" to it to form the FileProvider authority.
         */
        public static String getApplicationId(Context context) {
            String applicationId = "";
            try {
                applicationId = context.getApplicationInfo().processName;
            } catch (Exception e) {
                ExceptionUtil.HandleException(e);
            }

            return applicationId;
        }

        /**
         * Wrapping currentTimeMillis in a Date and reading getTime gives the same number, returned
         * as a decimal string.
         */
        public static String getFileExtendString() {
            return String.valueOf(new Date(System.currentTimeMillis()).getTime());
        }
    }

    /**
     * downloadModule manager to install app
     */
    public static class DownloadInstallUtil {

        private static boolean isInstalled = false;

        /**
         * callback may be null, as myReceiver passes; otherwise only onExtraCompleteCallback is
         * called, after the install activity has been requested.
         */
        public static void install(String path, Context context, InstallUtilCallback callback) {
            installMain(path, context);

            if (callback != null) {
                callback.onExtraCompleteCallback();
            }


        }

        public interface InstallUtilCallback {
            void onStartToExtra();

            void onExtraCompleteCallback();

            void onStartToInstall();
        }

        /**
         * On Android 7.0 and later a file URI cannot be shared with another app, so a FileProvider
         * content URI with a read grant is used; earlier versions get a plain file URI.
         */
        public static void installMain(String path, Context context) {
            Log.d("将要打开的链接地址是", path);
            Intent intent = new Intent(Intent.ACTION_VIEW);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // android 7.0

                path = path.replace("file://", "");
                File file = new File(path);
                // NEW_TASK is set only in this branch.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                // The authority must match a declared FileProvider and the file must lie in its
                // configured paths; this call is outside the try below, so its failure propagates
                // to the caller.
                Uri fileUri = FileProvider.getUriForFile(context, DownloadModuleBusiness.getApplicationId(context) + ".upload", file); // 正确返回规定好的文件地址

                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(fileUri, "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
            }

            // Any failure to start the installer activity is logged and swallowed; callers still
            // receive their callback.
            try {

                context.startActivity(intent);
            } catch (Exception e) {
                Log.d("解析包错误的问题", e.toString());
            }

        }

    }

}
