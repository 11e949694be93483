/*
 * Drives an app-update flow. It compares a version string with the installed app through
 * JMUpdateUtil.isHeigherVersion, then shows either an update prompt or an "already newest" tip,
 * using either a platform or a support-library fragment manager. Every setter writes into one
 * JMUpdateViewModel, and each dialog copies its values from it just before it is shown. Pressing
 * update in the prompt passes the stored WebView and viewModel.targetUrl to JMUpdatePresenter.
 * Download events then come back through the JMUpdateContact methods, which drive the default
 * progress dialog and forward to the optional JMUpdateCallback. The usual order is with(context),
 * the setters, start or startV4, and release when the owner is destroyed.
 */
package com.jalvano.libs.jekunmodule.update;

import android.app.FragmentManager;
import android.content.Context;
import android.util.Log;
import android.webkit.WebView;

public class JMUpdate implements JMUpdateContact {

    private Context context;
    private WebView webView;
    /**
     * Set only by the three-argument startUpdate. When it is non-null, the download callbacks
     * drive progressDialogFragment. The eight-argument startUpdate leaves it unchanged, so that
     * path shows no default progress dialog unless an earlier call set this field.
     */
    private FragmentManager fragmentManager;
    /**
     * Set only by startUpdateV4. When it is non-null, the download callbacks drive
     * progressV4DialogFragment, independently of the platform manager.
     */
    private android.support.v4.app.FragmentManager fragmentManagerV4;

    /**
     * Created once per JMUpdate. The view model collects every setter's value, and the presenter
     * is bound to it by setup.
     */
    private JMUpdatePresenter presenter = new JMUpdatePresenter();
    private JMUpdateViewModel viewModel = new JMUpdateViewModel();
    /**
     * There is one reusable fragment per dialog role and per fragment-manager family. Each pop or
     * setup method rewrites its fields before show, so settings changed between calls apply on the
     * next show.
     */
    private JMUpdateProgressDialogFragment progressDialogFragment = new JMUpdateProgressDialogFragment();
    private JMUpdateProgressV4DialogFragment progressV4DialogFragment = new JMUpdateProgressV4DialogFragment();
    private JMUpdatePopDialogFragment notNeedUpdatePopDialogFragment = new JMUpdatePopDialogFragment();
    private JMUpdatePopV4DialogFragment notNeedUpdatePopV4DialogFragment = new JMUpdatePopV4DialogFragment();
    private JMUpdatePopDialogFragment updatePopDialogFragment = new JMUpdatePopDialogFragment();
    private JMUpdatePopV4DialogFragment updatePopV4DialogFragment = new JMUpdatePopV4DialogFragment();
    private JMUpdatePopDialogFragment runningTaskDialogFragment = new JMUpdatePopDialogFragment();
    private JMUpdatePopV4DialogFragment runningTaskV4DialogFragment = new JMUpdatePopV4DialogFragment();

    private JMUpdateOption option;
    /**
     * Public, so it can be assigned directly as well as through setCallback. Every forwarding
     * method checks it for null first.
     */
    public JMUpdateCallback callback;

    /**
     * Calls setup so the presenter is bound from construction on.
     */
    public JMUpdate(Context context) {
        this.context = context;
        setup();
    }

    private void setup() {
        // Hands the presenter the shared view model, the context and this object, which implements
        // JMUpdateContact.
        this.presenter.setup(this.viewModel,this.context,this);

    }

    /**
     * Stops watching the downloads; the owner calls it when it is destroyed.
     */
    public void release() {
        this.presenter.release();
    }

    /**
     * Caller-facing events. Each method is forwarded from the JMUpdateContact method of the same
     * name, but only when callback is non-null.
     */
    public interface JMUpdateCallback {
        void onDownloadProgressChange(int progress);
        void onDownloadSuccess();
        void onDownloadFail(String failString);
        void onStartToDownload();
    }

    /**
     * Records the version string, then picks a dialog. If the string is newer than the installed
     * app, it sends the presenter's new-version notification and shows the prompt with the view
     * model's title, message and force flag. Otherwise it shows the up-to-date tip, unless that
     * tip is turned off.
     */
    public void startUpdate(String newVersionStr, WebView webView, FragmentManager fm) {
        this.webView = webView;
        this.fragmentManager = fm;
        // Stored in the shared JMUpdateInfoManager so JMUpdateInfoManager.isHaveNewVersion can
        // compare against it later.
        JMUpdateInfoManager.getManager().newVersionName = newVersionStr;
        if (JMUpdateUtil.isHeigherVersion(this.context,newVersionStr)) {
            this.presenter.sendNewVersionNotify();
            this.popUpdateDialog(this.context,this.fragmentManager,viewModel.updateTitle,viewModel.updateMessage,viewModel.isForce);
        } else {
            this.popNoNeedToUpdateDialog(this.context,this.fragmentManager);
        }
    }
    /**
     * Self-contained variant. The URL and force flag go into the view model, where the dialog's
     * update buttons read them. The passed context, not the constructor's, is used for the
     * comparison. It stores neither fm nor the version name, and sends no notification.
     */
    public void startUpdate(String newVersionString, String downloadUrl, String title, String updateMessage, boolean isForce, WebView webView, FragmentManager fm, Context context) {
        this.webView = webView;
        this.viewModel.isForce = isForce;
        this.viewModel.targetUrl = downloadUrl;


        if (JMUpdateUtil.isHeigherVersion(context,newVersionString)) {
            // Title and message come from the parameters here, so setUpdateDialogTitle and setUpdateDialogMessage
            // have no effect on this path.
            this.popUpdateDialog(context,fm,title,updateMessage, this.viewModel.isForce);
        } else {
            this.popNoNeedToUpdateDialog(context,fm);
        }
    }
    /**
     * Starts the download with no dialog, using whatever target URL the view model already holds.
     * Set it first, for example through setDownloadUrl.
     */
    public void startDownloadForCall(WebView webview) {
        this.presenter.startToDownload(webview,viewModel.targetUrl);
    }

    /**
     * Copies texts, force flag and sizing onto the reusable platform fragment and wires its
     * buttons. Both update buttons download using the WebView stored by the last startUpdate call,
     * and cancel does nothing.
     */
    public void popUpdateDialog(final Context context, FragmentManager fm, String title, String updateMessage, boolean isForece) {

        this.updatePopDialogFragment.title = title;
        this.updatePopDialogFragment.message = updateMessage;
        this.updatePopDialogFragment.isForece = isForece;
        this.updatePopDialogFragment.titleFontsize = viewModel.dialogTitleFontsize;
        this.updatePopDialogFragment.messageFontsize = viewModel.dialogMessageFontsize;
        this.updatePopDialogFragment.dialogWidthToScreenValueForScreenWidth = viewModel.dialogWidthToScreenForScreenValue;
        this.updatePopDialogFragment.dialogWidthToScreenValueForDialogWidth = viewModel.dialogWidthToScreenForDialogWidthValue;
        this.updatePopDialogFragment.callback = new JMUpdatePopDialogFragment.JMUpdatePopDialogFragmentCallback() {
            @Override
            public void onNotForceUpdateClick() {
                presenter.startToDownload(webView,viewModel.targetUrl);
            }

            @Override
            public void onNotForceCancelClick() {

            }

            @Override
            public void onForceUpdateClick() {
                presenter.startToDownload(webView,viewModel.targetUrl);
            }
        };
        // show commits a fragment transaction, which can throw, for example after the activity has
        // saved its state. Any such exception is swallowed, and the dialog simply does not appear.
        try {
            this.updatePopDialogFragment.show(fm, "update_tip");
        }catch (Exception e){

        }
    }

    //正在运行Dialog
    private void setupRunningDialogFragment() {
        // Fixed texts and a confirm caption; start and startV4 fill this before checking for a
        // running task.
        this.runningTaskDialogFragment.title = "提示";
        this.runningTaskDialogFragment.message = "已经存在一个正在下载的任务";
        this.runningTaskDialogFragment.isForece = true;
        this.runningTaskDialogFragment.forUpdateBtnTitle = "确定";
        this.runningTaskDialogFragment.titleFontsize = viewModel.dialogTitleFontsize;
        this.runningTaskDialogFragment.messageFontsize = viewModel.dialogMessageFontsize;
        this.runningTaskDialogFragment.dialogWidthToScreenValueForScreenWidth = viewModel.dialogWidthToScreenForScreenValue;
        this.runningTaskDialogFragment.dialogWidthToScreenValueForDialogWidth = viewModel.dialogWidthToScreenForDialogWidthValue;
    }
    //正在运行Dialog V4
    private void setupRunningv4DialogFragment() {
        // Same values for the support-library copy shown by startV4. Unlike the V4 update prompt,
        // it gets no colours, line width or container heights.
        this.runningTaskV4DialogFragment.title = "提示";
        this.runningTaskV4DialogFragment.message = "已经存在一个正在下载的任务";
        this.runningTaskV4DialogFragment.isForece = true;
        this.runningTaskV4DialogFragment.forUpdateBtnTitle = "确定";
        this.runningTaskV4DialogFragment.titleFontsize = viewModel.dialogTitleFontsize;
        this.runningTaskV4DialogFragment.messageFontsize = viewModel.dialogMessageFontsize;
        this.runningTaskV4DialogFragment.dialogWidthToScreenValueForScreenWidth = viewModel.dialogWidthToScreenForScreenValue;
        this.runningTaskV4DialogFragment.dialogWidthToScreenValueForDialogWidth = viewModel.dialogWidthToScreenForDialogWidthValue;
    }

    public void popNoNeedToUpdateDialog(final Context context, FragmentManager fm) {
        // Returns without showing anything after setIsShowNewestVersionTip(false).
        if (!viewModel.isShowNewestVersionTip) {
            return;
        }
        this.notNeedUpdatePopDialogFragment.title = "提示";
        this.notNeedUpdatePopDialogFragment.message = "已经是最新的版本";
        // This class assigns no callback to this fragment, so nothing here starts a download.
        this.notNeedUpdatePopDialogFragment.isForece = true;
        this.notNeedUpdatePopDialogFragment.forUpdateBtnTitle = "确定";
        this.notNeedUpdatePopDialogFragment.titleFontsize = viewModel.dialogTitleFontsize;
        this.notNeedUpdatePopDialogFragment.messageFontsize = viewModel.dialogMessageFontsize;
        this.notNeedUpdatePopDialogFragment.dialogWidthToScreenValueForScreenWidth = viewModel.dialogWidthToScreenForScreenValue;
        this.notNeedUpdatePopDialogFragment.dialogWidthToScreenValueForDialogWidth = viewModel.dialogWidthToScreenForDialogWidthValue;
        try{
            // Uses the same "update_tip" tag as the update prompt.
            this.notNeedUpdatePopDialogFragment.show(fm, "update_tip");
        }catch (Exception e){

        }

    }

    /**
     * Copies font sizes and width values onto the platform progress dialog. onStartToDownload
     * calls it just before showing, so setter changes made up to that point apply.
     */
    public void setupProgressDialog() {
        progressDialogFragment.titleFontsize = viewModel.dialogTitleFontsize;
        progressDialogFragment.messageFontsize = viewModel.dialogMessageFontsize;
        progressDialogFragment.dialogWidthToScreenValueForScreenWidth = viewModel.dialogWidthToScreenForScreenValue;
        progressDialogFragment.dialogWidthToScreenValueForDialogWidth = viewModel.dialogWidthToScreenForDialogWidthValue;
    }

    /*v4*/
    public void startUpdateV4(String newVersionStr, WebView webView, android.support.v4.app.FragmentManager fm) {

        // Support-library twin of the three-argument startUpdate. It stores fragmentManagerV4,
        // which makes the download callbacks drive the V4 progress dialog.
        this.webView = webView;
        this.fragmentManagerV4 = fm;
        JMUpdateInfoManager.getManager().newVersionName = newVersionStr;
        if (JMUpdateUtil.isHeigherVersion(this.context,newVersionStr)) {
            this.presenter.sendNewVersionNotify();
            this.popUpdateV4Dialog(this.context,this.fragmentManagerV4,viewModel.updateTitle,viewModel.updateMessage,viewModel.isForce);
        } else {
            this.popNoNeedToUpdateV4Dialog(this.context,this.fragmentManagerV4);
        }
    }
    /**
     * Like popUpdateDialog, but it also copies line width, colours and container heights, which
     * only the V4 fragments receive.
     */
    public void popUpdateV4Dialog(final Context context, android.support.v4.app.FragmentManager fm, String title, String updateMessage, boolean isForece) {

        this.updatePopV4DialogFragment.title = title;
        this.updatePopV4DialogFragment.message = updateMessage;
        this.updatePopV4DialogFragment.isForece = isForece;

        this.updatePopV4DialogFragment.titleFontsize = viewModel.dialogTitleFontsize;
        this.updatePopV4DialogFragment.messageFontsize = viewModel.dialogMessageFontsize;
        this.updatePopV4DialogFragment.lineWidth = viewModel.lineWidth;
        this.updatePopV4DialogFragment.titleColorString = viewModel.titleColorString;
        this.updatePopV4DialogFragment.messageColorString = viewModel.messageColorString;
        this.updatePopV4DialogFragment.lineColorString = viewModel.lineColorString;
        this.updatePopV4DialogFragment.titleContainerHeight = viewModel.titleContainerHeight;
        this.updatePopV4DialogFragment.bottomContainerHeight = viewModel.bottomContainerHeight;
        this.updatePopV4DialogFragment.cancelTextColorString = viewModel.cancelTextColorString;
        this.updatePopV4DialogFragment.confirmTextColorString = viewModel.confirmTextColorString;
        this.updatePopV4DialogFragment.dialogWidthToScreenValueForScreenWidth = viewModel.dialogWidthToScreenForScreenValue;
        this.updatePopV4DialogFragment.dialogWidthToScreenValueForDialogWidth = viewModel.dialogWidthToScreenForDialogWidthValue;

        this.updatePopV4DialogFragment.callback = new JMUpdatePopV4DialogFragment.JMUpdatePopV4DialogFragmentCallback() {
            @Override
            public void onNotForceUpdateClick() {
                presenter.startToDownload(webView,viewModel.targetUrl);
            }

            @Override
            public void onNotForceCancelClick() {

            }

            @Override
            public void onForceUpdateClick() {
                presenter.startToDownload(webView,viewModel.targetUrl);
            }
        };
        try {
            this.updatePopV4DialogFragment.show(fm, "update_tip");
        }catch (Exception e){

        }
    }
    /**
     * V4 up-to-date tip. It has the same early return as the platform version and also copies the
     * extra styling values.
     */
    public void popNoNeedToUpdateV4Dialog(final Context context, android.support.v4.app.FragmentManager fm) {
        if (!viewModel.isShowNewestVersionTip) {
            return;
        }
        this.notNeedUpdatePopV4DialogFragment.title = "提示";
        this.notNeedUpdatePopV4DialogFragment.message = "已经是最新的版本";
        this.notNeedUpdatePopV4DialogFragment.isForece = true;
        this.notNeedUpdatePopV4DialogFragment.forUpdateBtnTitle = "确定";
        this.notNeedUpdatePopV4DialogFragment.titleFontsize = viewModel.dialogTitleFontsize;
        this.notNeedUpdatePopV4DialogFragment.messageFontsize = viewModel.dialogMessageFontsize;
        this.notNeedUpdatePopV4DialogFragment.lineWidth = viewModel.lineWidth;
        this.notNeedUpdatePopV4DialogFragment.titleColorString = viewModel.titleColorString;
        this.notNeedUpdatePopV4DialogFragment.messageColorString = viewModel.messageColorString;
        this.notNeedUpdatePopV4DialogFragment.lineColorString = viewModel.lineColorString;
        this.notNeedUpdatePopV4DialogFragment.titleContainerHeight = viewModel.titleContainerHeight;
        this.notNeedUpdatePopV4DialogFragment.bottomContainerHeight = viewModel.bottomContainerHeight;
        this.notNeedUpdatePopV4DialogFragment.cancelTextColorString = viewModel.cancelTextColorString;
        this.notNeedUpdatePopV4DialogFragment.confirmTextColorString = viewModel.confirmTextColorString;
        this.notNeedUpdatePopV4DialogFragment.dialogWidthToScreenValueForScreenWidth = viewModel.dialogWidthToScreenForScreenValue;
        this.notNeedUpdatePopV4DialogFragment.dialogWidthToScreenValueForDialogWidth = viewModel.dialogWidthToScreenForDialogWidthValue;
        try{
            this.notNeedUpdatePopV4DialogFragment.show(fm, "update_tip");
        }catch (Exception e){

        }

    }

    /**
     * V4 counterpart of setupProgressDialog, called by onStartToDownload.
     */
    public void setupProgressV4Dialog() {
        progressV4DialogFragment.titleFontsize = viewModel.dialogTitleFontsize;
        progressV4DialogFragment.messageFontsize = viewModel.dialogMessageFontsize;
        progressV4DialogFragment.dialogWidthToScreenValueForScreenWidth = viewModel.dialogWidthToScreenForScreenValue;
        progressV4DialogFragment.dialogWidthToScreenValueForDialogWidth = viewModel.dialogWidthToScreenForDialogWidthValue;
    }
    /*v4*/

    @Override
    public void onGetRealDownloadApkUrl(String realApkUrl) {

    }

    /**
     * Updates each default progress dialog whose fragment manager is known, then forwards. Both
     * branches run if earlier start calls set both managers. Exceptions from setProgress are
     * ignored, so the caller's callback is still reached.
     */
    @Override
    public void onDownloadProgressChange(int progress) {
        if (viewModel.isUseDefaultProgressUI && fragmentManager != null) {
            Log.d("已经进入默认进度","yes");
            try{
                progressDialogFragment.setProgress(progress);
            }catch (Exception e){

            }

        }
        if (viewModel.isUseDefaultProgressUI && fragmentManagerV4 != null) {
            Log.d("已经进入默认进度","yes");
            try{
                progressV4DialogFragment.setProgress(progress);
            }catch (Exception e){

            }

        }
        if (callback != null) {
            callback.onDownloadProgressChange(progress);
        }
    }

    @Override
    public void onDownloadSuccess() {
        // Forwards first. Then the default dialogs are forced to 100 with a completion title, so a
        // bar whose last tick was, say, 97 still ends full.
        if (callback != null) {
            callback.onDownloadSuccess();
        }
        if (viewModel.isUseDefaultProgressUI && fragmentManager != null) {
            try{
                progressDialogFragment.setProgress(100);
                progressDialogFragment.setTitle("下载完成");
            }catch (Exception e){

            }

        }
        if (viewModel.isUseDefaultProgressUI && fragmentManagerV4 != null) {
            try{
                progressV4DialogFragment.setProgress(100);
                progressV4DialogFragment.setTitle("下载完成");
            }catch (Exception e){

            }
        }
    }

    @Override
    public void onDownloadFail(String failString) {
        // Only forwards, so the default progress dialog stays as it was.
        if (callback != null) {
            callback.onDownloadFail(failString);
        }
    }
    @Override
    public void onStartToDownload() {
        // Forwards, then applies the current sizing and shows the default dialogs under
        // "update_progress". This is the only place they are shown, so progress ticks arriving
        // earlier reach a dialog that is not on screen.
        if (callback != null) {
            callback.onStartToDownload();
        }
        if (viewModel.isUseDefaultProgressUI && fragmentManager != null) {
            try{
                setupProgressDialog();
                progressDialogFragment.show(fragmentManager, "update_progress");
            }catch (Exception e){

            }

        }
        if (viewModel.isUseDefaultProgressUI && fragmentManagerV4 != null) {
            try{
                setupProgressV4Dialog();
                progressV4DialogFragment.show(fragmentManagerV4, "update_progress");
            }catch (Exception e){

            }
        }

    }


    /* COnfig */
    public JMUpdate setOption(JMUpdateOption option) {
        // Stores the option and rebinds the presenter. The option itself is not passed to setup.
        this.option = option;
        setup();
        return this;
    }

    public JMUpdate setDownloadUrl(String url) {
        // Has no empty check, so any value, including null, replaces the URL.
        this.viewModel.targetUrl = url;
        return this;
    }
    public JMUpdate setNotifyTitle(String title) {
        // Input that JMUpdateUtil.isEmptyString flags keeps the previous value, so this setter and
        // the text setters below can replace a default but never clear it.
        this.viewModel.notifyTitle = JMUpdateUtil.isEmptyString(title) ? this.viewModel.notifyTitle : title;
        return this;
    }
    public JMUpdate setNotifySubtitle(String subTitle) {
        this.viewModel.notifyMessage = JMUpdateUtil.isEmptyString(subTitle) ? this.viewModel.notifyMessage : subTitle;
        return this;
    }
    public JMUpdate setAppENName(String title) {
        this.viewModel.appENName = JMUpdateUtil.isEmptyString(title) ? this.viewModel.appENName : title;
        return this;
    }
    public JMUpdate setAppCNName(String title) {
        this.viewModel.appCHName = JMUpdateUtil.isEmptyString(title) ? this.viewModel.appCHName : title;
        return this;
    }
    public JMUpdate setUpdateDialogTitle(String title) {
        this.viewModel.updateTitle = JMUpdateUtil.isEmptyString(title) ? this.viewModel.updateTitle : title;
        return this;
    }
    public JMUpdate setUpdateDialogMessage(String message) {
        this.viewModel.updateMessage = JMUpdateUtil.isEmptyString(message) ? this.viewModel.updateMessage : message;
        return this;
    }
    /**
     * Read by the three-argument start paths. The eight-argument startUpdate overwrites it with
     * its own argument.
     */
    public JMUpdate setIsforce(boolean isforce) {
        this.viewModel.isForce = isforce;
        return this;
    }
    /**
     * The version string that start and startV4 compare with the installed app.
     */
    public JMUpdate setNewVersion(String newVersion) {
        this.viewModel.newVersion = newVersion;
        return this;
    }
    public JMUpdate setCallback(JMUpdateCallback callback) {
        this.callback = callback;
        return this;
    }

    public JMUpdate setDialogTitleFontSize(float fontSize) {
        this.viewModel.dialogTitleFontsize = fontSize;
        return this;
    }
    public JMUpdate setDialogMessageFontSize(float fontSize) {
        this.viewModel.dialogMessageFontsize = fontSize;
        return this;
    }
    /**
     * Passed unchanged to every dialog's screen-width field on its next show.
     */
    public JMUpdate setDialogWidthToScreenForScreenValue(int value) {
        this.viewModel.dialogWidthToScreenForScreenValue = value;
        return this;
    }
    public JMUpdate setDialogWidthToScreenForDialogWidthvalue(int value) {
        this.viewModel.dialogWidthToScreenForDialogWidthValue = value;
        return this;
    }

    /**
     * When false, the download callbacks only forward to callback, and no default progress dialog
     * is shown.
     */
    public JMUpdate setUseProgressStyle(boolean value) {
        this.viewModel.isUseDefaultProgressUI = value;
        return this;
    }
    public JMUpdate setLineWidth(float lineWidth) {
        this.viewModel.lineWidth = lineWidth;
        return this;
    }
    public JMUpdate setTitleColor(String colorString) {
        this.viewModel.titleColorString = colorString;
        return this;
    }
    public JMUpdate setMessageColor(String colorString) {
        this.viewModel.messageColorString = colorString;
        return this;
    }
    public JMUpdate setCancelTextColor(String colorString) {
        this.viewModel.cancelTextColorString = colorString;
        return this;
    }
    public JMUpdate setConfirmTextColor(String colorString) {
        this.viewModel.confirmTextColorString = colorString;
        return this;
    }
    public JMUpdate setBottomContainerHeight(float height) {
        this.viewModel.bottomContainerHeight = height;
        return this;
    }
    public JMUpdate setTitleContainerHeight(float height) {
        this.viewModel.titleContainerHeight = height;
        return this;
    }
    public JMUpdate setLineColor(String colorString) {
        this.viewModel.lineColorString = colorString;
        return this;
    }
    /**
     * When false, both up-to-date dialog methods return without showing.
     */
    public JMUpdate setIsShowNewestVersionTip(boolean isShow) {
        this.viewModel.isShowNewestVersionTip = isShow;
        return this;
    }


    /**
     * Same as the constructor; starts the setter chain.
     */
    public static JMUpdate with(Context context) {
        return new JMUpdate(context);
    }

    /**
     * Fills both running-task dialogs. If JMUpdateUtil.isRunningTask reports a task, it shows the
     * platform one and stops. Otherwise it rebinds the presenter after all setter calls and runs
     * the three-argument startUpdate with the version from setNewVersion.
     */
    public void start(WebView webview, FragmentManager fragmentManager) {
        this.setupRunningDialogFragment();
        this.setupRunningv4DialogFragment();
        if (JMUpdateUtil.isRunningTask(this.context) ) {
            runningTaskDialogFragment.show(fragmentManager, "running_task");
            return;
        }

        this.presenter.setup(viewModel,context,this);
        startUpdate(viewModel.newVersion,webview,fragmentManager);
    }

    /**
     * Support-library version of start. It shows the V4 running-task dialog and goes on to
     * startUpdateV4.
     */
    public void startV4(WebView webview, android.support.v4.app.FragmentManager fragmentManager) {
        this.setupRunningDialogFragment();
        this.setupRunningv4DialogFragment();
        if (JMUpdateUtil.isRunningTask(this.context) ) {
            runningTaskV4DialogFragment.show(fragmentManager, "running_task");
            return;
        }

        this.presenter.setup(viewModel,context,this);
        startUpdateV4(viewModel.newVersion,webview,fragmentManager);
    }

}
