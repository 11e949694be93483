/*
 * Downloads a file, or the update APK, and launches the system installer for it, forwarding each
 * stage to a caller-supplied DownloadModuleInterface. The constructor stores the project name in
 * JMDownloadUtil and wires the inner presenter to this object, its view model and the context;
 * wiring the context creates the network client. A download first resolves the real URL through
 * JMDownloadUtil using the WebView, then the presenter runs it. On the last file, a background
 * thread waits, makes the file world-readable, reports completion and starts the install intent.
 */
package com.jalvano.libs.jekunmodule.download;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.webkit.WebView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class JMDownloadModule implements JMDownloadModuleContact, EasyPermissions.PermissionCallbacks {
    private Context context;
    private JMDownloadModule.DownloadModuleInterface callback;
    private WebView webView;
    /**
     * Both are created with the module and linked in initPresenter, so progress and the wait time
     * live in this shared view model.
     */
    private DownloadModulePresenter presenter=new DownloadModulePresenter();
    private DownloadModuleViewModel viewModel=new DownloadModuleViewModel();
    private static int kPermissionRequestCode=98;
    /**
     * Only its length is read: onPermissionsGranted re-runs setup when the number of granted
     * permissions equals these five.
     */
    private String[]premission={Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.READ_PHONE_STATE,Manifest.permission.CALL_PHONE};
    /**
     * setup runs last because attachContext builds the network client from the context field
     * assigned above.
     */
    public JMDownloadModule(Context context, String projectName,WebView webView,JMDownloadModule.DownloadModuleInterface callback) {
        this.context = context;
        this.callback = callback;
        JMDownloadUtil.setProjectName(projectName);
        this.webView = webView;
        this.setup();
    }

    private void setup() {
        this.initPresenter();
    }

    private void initPresenter() {
        this.presenter.attachViewModel(this.viewModel);
        this.presenter.attachView(this);
        this.presenter.attachContext(this.context);
    }

    /**
     * Saves to the caller's directory and file name; the URL is resolved before the presenter sees
     * it.
     */
    public void onStartDownload(String downloadUrl, String savePath, String saveFilename) {
        download(downloadUrl, savePath, saveFilename);
    }

    public void onStartDownloadUpdateApk(String url) {
        download(url, JMDownloadUtil.getUpdatePath(), JMDownloadUtil.getUpdateFileName());
    }

    private void download(String url, final String savePath, final String saveFilename) {
        // The presenter starts only inside this callback, once JMDownloadUtil hands back the final
        // download URL.
        JMDownloadUtil.getRealApkUrl(context,webView,url, new JMDownloadUtil.DownloadUtilCallback() {
            @Override
            public void onGetDownloadUrl(String downloadUrl) {
                Log.d("最总的url是:",downloadUrl);
                presenter.startDownload(downloadUrl, savePath, saveFilename);
            }
        });
    }

    /**
     * Presenter events arrive here through JMDownloadModuleContact and pass straight to the
     * caller's callback, which must not be null.
     */
    public void onComplete() {
        this.callback.onComplete();
    }

    public void onProgress(int progress) {
        this.callback.onProgress(progress);
    }

    public void onFail() {
        this.callback.onFail();
    }

    public void onExtraPackage() {
        this.callback.onExtraPackage();
    }

    public void onStartToInstall() {
        this.callback.onStartToInstall();
    }

    /**
     * Starts the download at once when all five permissions are already granted. Otherwise it asks
     * for them with request code 1 and does not download, so the download has to be started again
     * after the grant. The context must be an Activity for the cast to succeed.
     */
    private void configPermission(final String theUrl, final String theSavePath, final String saveFilename){
        //检查是否获得了权限（Android6.0运行时权限）
        final String[] per={Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.READ_PHONE_STATE,Manifest.permission.CALL_PHONE};
        Activity activity= (Activity) context;

        if(EasyPermissions.hasPermissions(context, per)){
            presenter.startDownload(theUrl, theSavePath, saveFilename);
        }else {
            //没有权限，进行请求
            ActivityCompat.requestPermissions(activity,per,1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied on this object.
        EasyPermissions.onRequestPermissionsResult(requestCode,permissions,grantResults,this);
    }


    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Re-runs setup, rewiring the presenter and recreating the network client, only when all
        // five permissions came back granted; a partial grant does nothing here.
        if(perms.size()==premission.length){
            setup();
        }
    }

    /**
     * Builds an intent for this app's system details page. From API 9 it uses the standard
     * settings action with a package URI; below that it uses the legacy InstalledAppDetails
     * component with the package as an extra. Requires an Activity context.
     */
    private Intent getAppDetailSettingIntent(){
        Activity activity= (Activity) context;
        Intent intent = new Intent();
        int apiVersion = Build.VERSION.SDK_INT;
        if (apiVersion >= Build.VERSION_CODES.GINGERBREAD) {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        } else{
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName",activity.getPackageName());

        }
        return intent;
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Toast.makeText(context,"请给于写入权限否则无法继续",Toast.LENGTH_LONG).show();
    }

    /**
     * Owns the network client and turns JMDownloadContact events into module events, progress
     * percentages and the install step.
     */
    public class DownloadModulePresenter {
        private JMDownloadModuleContact contact;
        private JMDownloadNetwork downloadNetwork;
        private DownloadModuleViewModel viewModel;

        public void attachView(JMDownloadModuleContact contact) {
            this.contact = (JMDownloadModuleContact) new WeakReference(contact).get();
        }

        public void attachViewModel(DownloadModuleViewModel viewModel) {
            this.viewModel = (DownloadModuleViewModel) new WeakReference(viewModel).get();
        }

        public void attachContext(Context context) {
            WeakReference<Context> wrContext = new WeakReference<Context>(context);
            JMDownloadModule.this.context = wrContext.get();
            // The network client is created here, so attachContext must run before startDownload.
            this.initNetwork();
        }

        private void initNetwork() {
            this.downloadNetwork = new JMDownloadNetwork(JMDownloadModule.this.context);
        }

        public void startDownload(String url, final String saveFilePath, final String saveFilename) {
            Log.d("开始下载", "yes");
            this.downloadNetwork.download(saveFilePath, saveFilename, url, new JMDownloadContact() {
                public void onProcess(int done, int full) {
                }

                public void onComplete(String fileUrl, Object tag, long current, long total, boolean isLastFile) {
                    // Only the final file triggers installation, and it runs on a new thread so
                    // the sleep does not block the download callback's thread.
                    if (isLastFile) {
                        (new Thread(new Runnable() {
                            public void run() {
                                try {
                                    // Waits waitTimeAfterDonwloadPackage milliseconds, 5000 by
                                    // default; an interrupt is only printed and the install still
                                    // proceeds.
                                    Thread.sleep((long) DownloadModulePresenter.this.viewModel.waitTimeAfterDonwloadPackage);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }

                                // The path is built by JMDownloadUtil from the same directory and
                                // name that the download was saved under.
                                JMDownloadModule.DownloadModuleBusiness.setPermission(JMDownloadUtil.getDownloadFilePath(saveFilePath, saveFilename));
                                // install fires onStartToExtra, onExtraCompleteCallback and
                                // onStartToInstall in that order, which map to onComplete,
                                // onExtraPackage and onStartToInstall on the module, all from this
                                // background thread.
                                JMDownloadModule.DownloadInstallUtil.install(JMDownloadUtil.getDownloadFilePath(saveFilePath, saveFilename), JMDownloadModule.this.context, new DownloadInstallUtil.InstallUtilCallback() {
                                    public void onStartToExtra() {
                                        DownloadModulePresenter.this.contact.onComplete();
                                    }

                                    public void onExtraCompleteCallback() {
                                        DownloadModulePresenter.this.contact.onExtraPackage();
                                    }

                                    public void onStartToInstall() {
                                        DownloadModulePresenter.this.contact.onStartToInstall();
                                    }
                                });
                            }
                        })).start();
                    }

                    // Percentage of current over total, e.g. 3 of 4 gives 75; the last file always
                    // reports 100. With a total of 0, the float division gives NaN or infinity,
                    // which Math.round turns into 0 or Integer.MAX_VALUE.
                    DownloadModulePresenter.this.viewModel.progress = isLastFile ? 100 : Math.round((float) current * 1.0F / ((float) total * 1.0F) * 100.0F);
                    DownloadModulePresenter.this.contact.onProgress(DownloadModulePresenter.this.viewModel.progress);
                }

                public void onFail(String fileUrl, Object tag, String errorInfo) {
                    // Failures go straight to the module's onFail, reaching the caller's callback
                    // the same way as other events.
                    JMDownloadModule.this.onFail();
                }
            });
        }
    }

    public class DownloadModuleViewModel {
        public int progress;
        public int waitTimeAfterDonwloadPackage = 5000;

        public DownloadModuleViewModel() {
        }
    }

    public interface DownloadModuleInterface {
        void onBeforeDownload();

        void onComplete();

        void onProgress(int progress);

        void onFail();

        void onExtraPackage();

        void onStartToInstall();
    }

    public static class DownloadModuleBusiness {
        public DownloadModuleBusiness() {
        }

        /**
         * Runs chmod 644 as a separate process without waiting for it; an IOException from
         * starting it is only printed.
         */
        public static void setPermission(String theFilePath) {
            String[] command = {"chmod", "644", theFilePath};
            Runtime runtime = Runtime.getRuntime();

            try {
                runtime.exec(command);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        /**
         * Returns the application's process name, or an empty string if reading it throws;
         * installMain uses it as the FileProvider authority prefix.
         */
        public static String getApplicationId(Context context){
            String applicationId="";

            try{
                applicationId=context.getApplicationInfo().processName;
            }catch (Exception e){}
            return  applicationId;
        }
    }

    public static class DownloadInstallUtil {
        private static boolean isInstalled = false;

        public DownloadInstallUtil() {
        }

        /**
         * All three callbacks fire synchronously before the installer intent starts, so the
         * complete and install events precede the actual installation; a null callback just skips
         * them.
         */
        public static void install(String filePath, Context context, JMDownloadModule.DownloadInstallUtil.InstallUtilCallback extraCompleteCallback) {
            if (extraCompleteCallback != null) {
                extraCompleteCallback.onStartToExtra();
                extraCompleteCallback.onExtraCompleteCallback();
                extraCompleteCallback.onStartToInstall();
            }
            installMain(filePath,context);
        }


        public static void installMain(String filePath, Context context) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N) {
                Uri  apkUri;
                String thePath=filePath.replace("file://","");
                File packageUri=new File(thePath);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                apkUri= FileProvider.getUriForFile(context, JMDownloadModule.DownloadModuleBusiness.getApplicationId(context)+".upload",packageUri);
                i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                i.setDataAndType(apkUri,"application/vnd.android.package-archive");
            }else{
                i.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");

            }
            context.startActivity(i);
        }

        public interface InstallUtilCallback {
            void onStartToExtra();

            void onExtraCompleteCallback();

            void onStartToInstall();
        }
    }
}
