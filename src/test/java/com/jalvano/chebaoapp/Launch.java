package com.jalvano.chebaoapp;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command: plays the host's part. It starts the backend stand-in, launches the
 * manifest's launcher activity, answers the system's permission request, follows each activity
 * that is started, writes a PNG of each screen to target/screens/ and prints which activity shows.
 * On the first run's guide it taps 跳过 as a user would.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void launch() throws Exception {
        Screens.host();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        // The class comes from the manifest's launcher entry, so the run follows whichever
        // activity the manifest marks.
        Activity shown = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), main)
                .setup().get();
        // Stops after six screens or when no further activity starts, so a screen that keeps
        // starting others cannot loop the run forever.
        for (int step = 1; shown != null && step <= 6; step++) {
            final Activity current = shown;
            Screens.grantRequestedPermissions(current);
            // The condition is never true, so this always waits out the full wait period and lets
            // the screen's pending work finish before the screenshot.
            Screens.waitFor(() -> false);
            System.out.println("Launch: screen " + step + " shows " + current.getClass().getName());
            System.out.println("Launch: wrote " + Screens.screenshot(current, step + "_" + current.getClass().getSimpleName()));
            if (current.getClass().getSimpleName().equals("GuideActivity")) {
                // The skip button is looked up by resource name on the guide screen itself.
                current.findViewById(current.getResources().getIdentifier("btn_skip1", "id", current.getPackageName())).performClick();
            }
            shown = Screens.next(current);
        }
    }
}
