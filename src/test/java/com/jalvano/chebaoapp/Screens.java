package com.jalvano.chebaoapp;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.jalvano.chebaoapp.activity.common.SelectStoreActivity;
import com.jalvano.chebaoapp.activity.homepage.GuideActivity;
import com.jalvano.chebaoapp.activity.homepage.MainActivity;
import com.jalvano.chebaoapp.model.StoreListData;
import com.jalvano.chebaoapp.module.area.AreaDataManager;
import com.jalvano.chebaoapp.net.RequestManager;
import com.jalvano.chebaoapp.utils.HomeInitCommandUtil;
import com.orhanobut.hawk.Hawk;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.Backend;

/** What the host does around the app in tests and in Launch: the server, time, the next screen, a picture of it. */
public final class Screens {

    private Screens() {
    }

    /**
     * The host around a fresh install in a new process: the backend stand-in with its seed, the
     * app's package signed as installed. Robolectric keeps static fields from test to test, so the
     * app's static state is set back as its class initialisers leave it (each test's @After drops
     * its requests: quiet()).
     */
    public static Backend host() throws Exception {
        // This must come first. Retrofit settles its platform once, when retrofit2.Platform is
        // initialised, so any earlier load would fix the choice for the whole run.
        retrofitOnTheMainThread();
        Backend backend = Backend.start();
        // Returns the backend to its seed, so data written by an earlier test is gone.
        backend.reset();
        AreaDataManager.setLocationStatusCode(AreaDataManager.AREA_LOCATION_STATUS_CODE_UNKNOW);
        AreaDataManager.currentPage = -1;
        AreaDataManager.IS_POPUP_WINDOW = true;
        HomeInitCommandUtil.getInitCommandUtil().isExecute = false;
        String name = RuntimeEnvironment.getApplication().getPackageName();
        // Code that reads the package's signatures finds one, as it would on an installed app. The
        // bytes are used as they stand.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(name).signatures =
                new Signature[] {new Signature("3082".getBytes(StandardCharsets.US_ASCII))};
        // install grants the manifest's normal permissions without asking
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE);
        return backend;
    }

    /** What a login stores (LoginPresenterCompl.saveUserData), for the user seeded as /v1/users/7. */
    public static void logIn() {
        // start_server_time is in seconds and start_local_time in milliseconds. For example, now =
        // 5_000_123 gives 5000 and 5_000_123.
        long now = System.currentTimeMillis();
        Hawk.put("isLogin", true);
        Hawk.put("access_id", "a7");
        Hawk.put("access_key", "k7");
        Hawk.put("user_id", "7");
        Hawk.put("user_name", "13800138000");
        Hawk.put("nick_name", "车宝用户小王");
        Hawk.put("start_server_time", now / 1000);
        Hawk.put("start_local_time", now);
    }

    /**
     * On a device Retrofit hands its answers to the main thread; it tells a device by the VM's
     * name when its Platform class is first set up (retrofit2 is instrumented for the sandbox:
     * robolectric.properties).
     */
    private static void retrofitOnTheMainThread() throws Exception {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            // initialize=true runs the static initialiser now, while the property still reads
            // Dalvik.
            Class.forName("retrofit2.Platform", true, Screens.class.getClassLoader());
        } finally {
            // Restored in finally, so the rest of the JVM sees its real name even if the load
            // fails.
            System.setProperty("java.vm.name", vm);
        }
    }

    /** Lets the main looper run, with its clock, until the condition holds or 10 s have passed. */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        // The 10 s are wall-clock time. Each round moves the looper's clock 100 ms and sleeps 20
        // ms so worker threads can post their answers. That makes at most 500 rounds, so up to 50
        // s of looper time can pass.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The condition is checked only after an idle, so one already true still costs one
            // round.
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /**
     * Ends a test's requests: the app's Volley queue lives on after the test, and an answer it
     * delivered later would reach the next test's main looper while Robolectric sets it up.
     */
    public static void quiet() {
        RequestQueue queue = RequestManager.getRequestQueue();
        // Null when the app never set up its queue.
        if (queue != null) {
            queue.cancelAll((RequestQueue.RequestFilter) request -> true);
            // stop ends the queue's threads, so nothing is delivered after the test.
            queue.stop();
        }
    }

    /** Taps the app's launcher icon: the manifest's launcher activity, created and shown. */
    public static Activity launcher() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        return Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), main)
                .setup().get();
    }

    /**
     * Starts the app from its launcher and follows it to MainActivity as a user would: the
     * permissions are granted, the guide is skipped, an ad runs out.
     */
    public static MainActivity startMain() throws Exception {
        Activity shown = launcher();
        // At most four screens are followed before MainActivity is expected.
        for (int step = 0; step < 4 && !(shown instanceof MainActivity); step++) {
            grantRequestedPermissions(shown);
            if (shown instanceof GuideActivity) {
                // The guide only moves on when skipped.
                click(shown, "btn_skip1");
            }
            shown = awaitNext(shown);
        }
        return (MainActivity) shown;
    }

    /** Starts the app and taps the home page's icon with the given label; the screen it opens. */
    public static Activity homeIcon(String label) throws Exception {
        MainActivity main = startMain();
        View[] icon = new View[1];
        // Home icons appear once the page has loaded, so the search is retried. The one-element
        // array lets the lambda hand back the view.
        waitFor(() -> (icon[0] = labelled(main.getWindow().getDecorView(), label)) != null);
        if (icon[0] == null) {
            throw new AssertionError("no icon " + label + " on the home page");
        }
        // The label is usually a plain text view. The tap goes to the nearest clickable ancestor,
        // which holds the listener.
        while (!icon[0].isClickable()) {
            icon[0] = (View) icon[0].getParent();
        }
        icon[0].performClick();
        return awaitNext(main);
    }

    /** The next screen the given one starts, waiting up to 10 s for it; null if none comes. */
    public static Activity awaitNext(Activity current) throws Exception {
        Activity[] next = new Activity[1];
        waitFor(() -> {
            try {
                next[0] = next(current);
            } catch (Exception e) {
                // BooleanSupplier cannot throw checked exceptions, so they are passed out wrapped.
                throw new IllegalStateException(e);
            }
            return next[0] != null;
        });
        return next[0];
    }

    /** The view of the screen with the given id name (R.id.NAME of the app). */
    @SuppressWarnings("unchecked")
    public static <T extends View> T view(Activity activity, String idName) {
        return (T) activity.findViewById(activity.getResources().getIdentifier(idName, "id", activity.getPackageName()));
    }

    /** A tap on the view with the given id name, and what the main looper does at once in answer. */
    public static void click(Activity activity, String idName) {
        view(activity, idName).performClick();
        // idle runs only what is due now. Network answers and delayed posts need waitFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether a text on the screen, as the user sees it, contains the given words. */
    public static boolean shows(Activity activity, String words) {
        return shows(activity.getWindow().getDecorView(), words);
    }

    private static boolean shows(View view, String words) {
        // isShown is false when the view or any ancestor is not visible, so a hidden subtree is
        // skipped entirely.
        if (!view.isShown()) {
            return false;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(words)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), words)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The shown text view under the view with exactly the given text, or null. */
    public static TextView labelled(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        // Exact match, unlike shows, which accepts part of a text.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = labelled(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * A tap on the given view opens the store picker for a result; the picker is started from that
     * intent, the row of the store with the given name is picked and confirmed, and the picker's
     * answer is handed back.
     */
    public static void pickStore(Activity from, String idName, String storeName) throws Exception {
        click(from, idName);
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        shadowOf(from).getNextStartedActivity();
        if (!SelectStoreActivity.class.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("not the store picker: " + intent);
        }
        Activity stores = Robolectric.buildActivity(SelectStoreActivity.class, intent).setup().get();
        ListView list = view(stores, "lv_shop");
        // The store list fills from the backend later, so the rows are read only once the name is
        // shown.
        if (!waitFor(() -> shows(stores, storeName))) {
            throw new AssertionError("the store picker lists no " + storeName);
        }
        // Only laid-out rows are visited. Child i is adapter position i as long as the list starts
        // at its first row.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((StoreListData) list.getItemAtPosition(i)).store_name.equals(storeName)) {
                list.performItemClick(list.getChildAt(i), i, i);
            }
        }
        // Confirming sets the picker's result, which is then delivered to the caller as
        // onActivityResult.
        click(stores, "btn_sure");
        shadowOf(from).receiveResult(intent, shadowOf(stores).getResultCode(), shadowOf(stores).getResultIntent());
    }

    /** The activity that the given one started, created and shown as the system would; null if none. */
    public static Activity next(Activity current) throws Exception {
        Intent intent = shadowOf(current).getNextStartedActivity();
        // Intents without a component, such as ones meant for the system, are logged and skipped
        // until an app screen or nothing is left.
        while (intent != null && intent.getComponent() == null) {
            System.out.println("Screens: not an app screen, left to the system: " + intent);
            intent = shadowOf(current).getNextStartedActivity();
        }
        if (intent == null) {
            return null;
        }
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup takes the screen through create, start, resume and visible.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * The system's answer to a permission request: every permission asked for is granted, and, as
     * on Android 6 to 7.1, with it the manifest's other permission of its group (storage: read with write).
     */
    public static void grantRequestedPermissions(Activity activity) {
        String[] asked = shadowOf(activity).getLastRequestedPermission() == null ? null
                : shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        // No permission request was made, so there is nothing to answer.
        if (asked == null) {
            return;
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        if (java.util.Arrays.asList(asked).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        // One granted result per asked permission, in the same order, delivered with the request's
        // own code.
        int[] results = new int[asked.length];
        java.util.Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, asked, results);
    }

    /** Draws the activity's window into target/screens/<name>.png. */
    public static File screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // A fixed 720×1280 size, so the picture does not depend on the test's screen
        // configuration.
        int width = 720;
        int height = 1280;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory of the test run.
        File file = new File("target/screens", name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
