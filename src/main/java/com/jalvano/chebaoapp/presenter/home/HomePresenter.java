/*
 * Presenter for the home screen that checks the app version and downloads an update APK. setup
 * must run before anything else: it casts the view to HomeContact, stores the view model and the
 * context, and only then builds the DownloadModule, which needs the context.
 * startDownloadVersionAPK resolves the real download URL through DownloadUtil with a WebView and
 * passes it to the module. detectVersion compares the remote version held in the view model and
 * reports the result to the view.
 */
package com.jalvano.chebaoapp.presenter.home;

import android.content.Context;
import android.util.Log;
import android.webkit.WebView;

import com.jalvano.chebaoapp.interfaces.home.HomeContact;
import com.jalvano.chebaoapp.module.download.DownloadModule;
import com.jalvano.chebaoapp.presenter.base.BasePresenter;
import com.jalvano.chebaoapp.utils.DownloadUtil;
import com.jalvano.chebaoapp.utils.VersionUtil;
import com.jalvano.chebaoapp.viewModel.home.HomeViewModel;

import java.lang.ref.WeakReference;

public class HomePresenter extends BasePresenter {

    private HomeContact contact;
    private Context context;
    private HomeViewModel viewModel;
    private DownloadModule downloadModule;

    @Override
    public void attachView(Object v) {
        super.attachView(v);
        contact = (HomeContact) super.getView();
    }
    public void attachContext(Context context){
        // The WeakReference is dereferenced at once, so the field ends up holding the context
        // object itself.
        this.context = (Context)(new WeakReference(context)).get();
    };
    public void attachViewModel(HomeViewModel vm){
        this.viewModel = (HomeViewModel)(new WeakReference(vm)).get();
    };
    public void setup(Object contact,Context context,HomeViewModel vm){
        this.attachView(contact);
        this.attachViewModel(vm);
        this.attachContext(context);
        // Must follow attachContext, since the DownloadModule is constructed with this.context.
        this.initDownloadModule();
    };
    private void initDownloadModule(){
        this.downloadModule = new DownloadModule(this.context, new DownloadModule.DownloadModuleInterface() {
            @Override
            public void onExtraPackage() {

            }

            @Override
            public void onBeforeDownload() {

            }

            @Override
            public void onProgress(int percent) {
                // Progress is only written to the log; the view is not updated from here.
                Log.d("下载进度",String.valueOf(percent));
            }

            @Override
            public void onStartToInstall() {

            }

            @Override
            public void onFail() {

            }

            @Override
            public void onComplete() {

            }
        });
    };
    public void startDownloadVersionAPK(WebView webView){
        // Needs viewModel.appVersionData to be loaded already; the URL is resolved asynchronously,
        // and the download starts only once the callback supplies it.
        DownloadUtil.getRealApkUrl(this.context,webView, viewModel.appVersionData.android.app_url, new DownloadUtil.DownloadUtilCallback() {
            @Override
            public void onGetDownloadUrl(String url) {
                downloadModule.onStartDownloadUpdateApk(url);
            }
        });
    }
    public void cancelDownloadModule(){
        // Relies on setup having run, because downloadModule is only created in
        // initDownloadModule.
        this.downloadModule.deallco();
    }
    public void detectVersion(){
        // The Android version and description both come from the view model and are sent to the
        // view together.
        boolean canNeedUpdate = VersionUtil.isHeigherVersion(this.context,viewModel.appVersionData.android.version);
        contact.onDetectVersionComplete(canNeedUpdate,viewModel.appVersionData.android.desc);
    };
}
