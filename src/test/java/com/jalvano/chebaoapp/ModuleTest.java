/*
 * Robolectric tests drive the app's update offer, the package download and install hand-off, and
 * the handling of push messages, against a backend whose JSON each test edits before a screen
 * starts. setUp takes the backend from Screens.host and points external storage at
 * CustomConfig.SDPATH, so files the app downloads land where it looks for them. Most tests edit
 * the android app-version object of /v2/init-data, then start or restart the home screen and poll
 * with waitFor until a dialog, toast or started activity shows up. The helpers find a shown
 * dialog's view, play the system download service over a recorded request, and drain the queue of
 * started activities up to a given action.
 */
package com.jalvano.chebaoapp;

import static com.jalvano.chebaoapp.Screens.awaitNext;
import static com.jalvano.chebaoapp.Screens.view;
import static com.jalvano.chebaoapp.Screens.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.JsonObject;
import com.jalvano.chebaoapp.activity.common.CommonWebViewActivity;
import com.jalvano.chebaoapp.activity.homepage.MainActivity;
import com.jalvano.chebaoapp.activity.homepage.UpdateService;
import com.jalvano.chebaoapp.activity.packagesappointment.PackageOrderListActivity;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.utils.FileUtil;
import com.jalvano.libs.jekunmodule.update.JMUpdateInfoManager;
import com.orhanobut.hawk.Hawk;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.Backend;

/** The update check and its downloads, and push messages, as the running program meets them. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ModuleTest {

    /**
     * Address the backend serves the package from; the download request's URI must equal it
     * exactly.
     */
    private static final String PACKAGE_URL = "https://service.carcare.example/update/chebaoapp.apk";

    /**
     * Set in setUp; tests change the JSON it returns in place, and the app sees the change on its
     * next request.
     */
    private Backend backend;
    /**
     * Started activities and broadcasts are read back through this application's shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        backend = Screens.host();
        // the phone's storage is in place, in one folder from run to run as the app keeps it (CustomConfig.SDPATH)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(CustomConfig.SDPATH));
        // Both the storage directory and the public directory point at the same path, so a request
        // destination resolves under SDPATH whichever one the app asks for.
        ShadowEnvironment.setExternalStoragePublicDirectory(Paths.get(CustomConfig.SDPATH));
    }

    @After
    public void tearDown() {
        // JUnit runs this after every test, a failing one included.
        Screens.quiet();
    }

    @Test
    public void aNewerVersionIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
        // the stand-in holds the installed version: nothing is offered
        MainActivity main = Screens.startMain();
        // The check below runs only after the advertisement entry is in Hawk. So a missing dialog
        // means none was offered, not that start-up had not yet got that far.
        assertTrue(waitFor(() -> Hawk.get("advertisement", "").endsWith("/img/ad.png")));
        assertNull(main.getFragmentManager().findFragmentByTag("update_tip"));

        // The object returned is edited in place, so the relaunch below receives the raised
        // version, address and description.
        JsonObject android = backend.get("/v2/init-data").getAsJsonObject().getAsJsonObject("_extra")
                .getAsJsonObject("app-version").getAsJsonObject("android");
        android.addProperty("version", "1.1");
        android.addProperty("app_url", PACKAGE_URL);
        android.addProperty("desc", "修复已知问题，优化下单流程");
        // A fresh start through the launcher screen, which must hand over to a MainActivity that
        // reads the edited data.
        MainActivity again = (MainActivity) awaitNext(Screens.launcher());
        View[] dialog = new View[1];
        // The one-element array lets the lambda keep the view it found; polling goes on until the
        // dialog is showing and carries the description text.
        assertTrue(waitFor(() -> (dialog[0] = dialogView(again, "update_tip")) != null
                && Screens.labelled(dialog[0], "修复已知问题，优化下单流程") != null));
        assertTrue(Screens.labelled(dialog[0], "升级提示") != null);

        // the web view loads the package's address, and the system's download manager takes it
        WebView web = view(again, "wb_main");
        // Runs the web view's success callbacks before the update button is pressed.
        shadowOf(web).performSuccessfulPageLoadClientCallbacks();
        Screens.labelled(dialog[0], "立即更新").performClick();
        // Idling the main looper runs the work the click posted.
        shadowOf(Looper.getMainLooper()).idle();
        DownloadManager downloads = (DownloadManager) again.getSystemService(Context.DOWNLOAD_SERVICE);
        // The update manager records the download id; the shadow download manager finds the
        // enqueued request by that id.
        long id = JMUpdateInfoManager.getManager().downloadid;
        DownloadManager.Request request = shadowOf(downloads).getRequest(id);
        assertEquals(PACKAGE_URL, shadowOf(request).getUri().toString());

        // The app only sees progress through its observers, so the whole download is played here.
        File landed = runDownload(again, shadowOf(request));
        assertTrue(waitFor(() -> "安装包下载完成".equals(ShadowToast.getTextOfLatestToast())));
        Intent install = startedWithAction(Intent.ACTION_VIEW);
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.jalvano.chebaoapp.upload", install.getData().getAuthority());
        // The content URI's path carries a leading /external segment that is stripped, so its
        // remainder must be the tail of the path actually written.
        assertTrue(landed.getPath().endsWith(install.getData().getPath().replaceFirst("^/external", "")));
    }

    @Test
    public void aVersionThatOnlyAddsAPartIsOfferedToo() throws Exception {
        // 1.0.1 against the installed 1.0: the part that 1.0 lacks counts as 0
        backend.get("/v2/init-data").getAsJsonObject().getAsJsonObject("_extra").getAsJsonObject("app-version")
                .getAsJsonObject("android").addProperty("version", "1.0.1");
        MainActivity main = Screens.startMain();
        assertTrue(waitFor(() -> dialogView(main, "update_tip") != null));
    }

    @Test
    public void theUpdateOfferStopsWatchingTheDownloadsWhenTheHomeScreenCloses() throws Exception {
        Screens.startMain();
        backend.get("/v2/init-data").getAsJsonObject().getAsJsonObject("_extra").getAsJsonObject("app-version")
                .getAsJsonObject("android").addProperty("version", "1.1");
        Uri downloads = Uri.parse("content://downloads/my_downloads");
        // Baseline count of observers on the downloads URI, taken before the offer, so observers
        // already registered at start-up do not count.
        int watching = shadowOf(app.getContentResolver()).getContentObservers(downloads).size();
        Activity welcome = Screens.launcher();
        Intent[] home = new Intent[1];
        // Waits for an explicit start from the launcher screen, then builds that screen itself so
        // that its lifecycle can be driven below.
        assertTrue(waitFor(() -> (home[0] = shadowOf(welcome).getNextStartedActivity()) != null && home[0].getComponent() != null));
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, home[0]).setup();
        assertTrue(waitFor(() -> dialogView(screen.get(), "update_tip") != null));
        assertTrue(shadowOf(app.getContentResolver()).getContentObservers(downloads).size() > watching);
        // Taking the screen through pause, stop and destroy must bring the observer count back to
        // the baseline.
        screen.pause().stop().destroy();
        assertEquals(watching, shadowOf(app.getContentResolver()).getContentObservers(downloads).size());
    }

    @Test
    public void aWebPageDownloadLinkLandsThePackageForTheInstaller() throws Exception {
        // a link to a package the server does not have
        Intent missing = new Intent(app, UpdateService.class)
                .putExtra("download_url", "https://service.carcare.example/update/none.apk");
        // Start ids 1 and 2 keep the two commands apart; flags are 0 for both.
        Robolectric.buildService(UpdateService.class, missing).create().startCommand(0, 1);
        assertTrue(waitFor(() -> "示例应用下载失败".equals(ShadowToast.getTextOfLatestToast())));
        // On failure no install screen is started.
        assertNull(startedWithAction(Intent.ACTION_VIEW));

        // the web screens start the service with the link's address
        Intent link = new Intent(app, UpdateService.class).putExtra("download_url", PACKAGE_URL);
        Robolectric.buildService(UpdateService.class, link).create().startCommand(0, 2);
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // The service creates the update channel when it starts.
        assertTrue(notifications.getNotificationChannel("update") != null);
        Intent[] install = new Intent[1];
        assertTrue(waitFor(() -> (install[0] = startedWithAction(Intent.ACTION_VIEW)) != null));
        assertEquals("com.jalvano.chebaoapp.upload", install[0].getData().getAuthority());
        assertTrue(FileUtil.updateFile.getPath().endsWith(install[0].getData().getPath().replaceFirst("^/external", "")));
        // The written file must match, byte for byte, the package the backend serves from its
        // files folder.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/standin/files/update/chebaoapp.apk")), Files.readAllBytes(FileUtil.updateFile.toPath()));
        // No notification is left once the download has ended.
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void anOpenedPushMessageShowsTheActivityItNames() throws Exception {
        MainActivity main = Screens.startMain();
        assertTrue(waitFor(() -> Hawk.get("advertisement", "").endsWith("/img/ad.png")));
        // No intent carries this action, so the call consumes every start made so far and the
        // checks below see only new ones.
        startedWithAction("none"); // passes over the screens started so far
        ImageView info = view(main, "iv_info");
        // Before any message arrives, the icon shows the pressed resource.
        assertEquals(R.mipmap.notification_pressed, shadowOf(info.getDrawable()).getCreatedFromResId());
        // a push without the app's data opens nothing
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra(JPushInterface.EXTRA_EXTRA, ""));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());

        // the push service delivers an activity message, then the user opens it
        String message = "{\"type\":2,\"msg_id\":\"P31\"}";
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED).putExtra(JPushInterface.EXTRA_EXTRA, message));
        shadowOf(Looper.getMainLooper()).idle();
        // A received message stores its msg_id under this key.
        assertEquals("P31", Hawk.get("system_activity_id"));
        // the home page's message icon tells of the new message
        assertTrue(waitFor(() -> shadowOf(info.getDrawable()).getCreatedFromResId() == R.mipmap.notification_normal));
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra(JPushInterface.EXTRA_EXTRA, message));
        // MainActivity starts at once, the page when the stand-in has answered with the activity (it may
        // answer within the idle); getNextStartedActivity gives the latest start first
        Intent[] page = new Intent[1];
        // Peeking leaves the queue untouched while polling goes on until the latest start names
        // the web screen.
        assertTrue(waitFor(() -> (page[0] = shadowOf(app).peekNextStartedActivity()) != null && page[0].getComponent() != null
                && CommonWebViewActivity.class.getName().equals(page[0].getComponent().getClassName())));
        assertEquals(page[0], shadowOf(app).getNextStartedActivity());
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals("https://wap.carservice.example/topic/spring.html", page[0].getStringExtra("URL"));
        assertEquals("春季保养节", page[0].getStringExtra("name"));
    }

    @Test
    public void anOpenedXgPushShowsTheOrdersItNames() throws Exception {
        // Setting the package limits the broadcast to this app's own receivers.
        Intent feedback = new Intent("com.tencent.android.tpush.action.FEEDBACK").setPackage(app.getPackageName());
        // a notification without the app's data opens nothing
        app.sendBroadcast(new Intent(feedback).putExtra("clicked", true).putExtra("custom_content", "{}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        // Type 5 must lead to the package order list.
        app.sendBroadcast(new Intent(feedback).putExtra("clicked", true).putExtra("custom_content", "{\"type\":5,\"msg_id\":\"P32\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PackageOrderListActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** The content view of the dialog fragment shown under the tag, or null. */
    private static View dialogView(MainActivity activity, String tag) {
        DialogFragment fragment = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
        // Null when there is no fragment under the tag, no dialog, or a hidden dialog. Otherwise
        // the decor view, so that labelled searches the whole dialog window.
        return fragment == null || fragment.getDialog() == null || !fragment.getDialog().isShowing() ? null
                : fragment.getDialog().getWindow().getDecorView();
    }

    /**
     * The system's download service at work on the request: fetches its address, writes the file
     * where the request names, and tells the downloads' observers of its progress and its end.
     */
    private static File runDownload(Context context, ShadowDownloadManager.ShadowRequest request) throws Exception {
        byte[] body;
        // The body is fetched from the request's own address, so a missing package fails here, as
        // it would in the download.
        try (InputStream in = new URL(request.getUri().toString()).openStream()) {
            body = in.readAllBytes();
        }
        File file = new File(request.getDestination().getPath());
        // Creates any missing folders on the way to the destination so that the write does not
        // fail.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), body);
        Uri downloads = Uri.parse("content://downloads/my_downloads");
        request.setTotalSize(body.length);
        // Reports the download half done first; for a 1000-byte body, 500 bytes so far of 1000.
        request.setBytesSoFar(body.length / 2);
        request.setStatus(DownloadManager.STATUS_RUNNING);
        // The app watches this URI, so each notifyChange lets it query the new state.
        context.getContentResolver().notifyChange(downloads, null);
        // Idling here lets the observers handle the running state before it is replaced by
        // success.
        shadowOf(Looper.getMainLooper()).idle();
        request.setBytesSoFar(body.length);
        // Every byte is now counted and the status is successful; this second notify is what
        // should bring the finished toast and the install screen.
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        context.getContentResolver().notifyChange(downloads, null);
        shadowOf(Looper.getMainLooper()).idle();
        return file;
    }

    /** The next activity started with the action, or null; others started before it are passed over. */
    private Intent startedWithAction(String action) {
        // Each intent taken off the queue is consumed, so ones that do not match are gone for
        // later calls too.
        for (Intent intent = shadowOf(app).getNextStartedActivity(); intent != null; intent = shadowOf(app).getNextStartedActivity()) {
            if (action.equals(intent.getAction())) {
                return intent;
            }
        }
        // The queue ran out with no match.
        return null;
    }

}
