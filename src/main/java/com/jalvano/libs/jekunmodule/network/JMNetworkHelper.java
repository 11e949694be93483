package com.jalvano.libs.jekunmodule.network;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * App information used when building network headers.
 */
public class JMNetworkHelper {

    /**
     * The versionName of the running app, or "" when the package cannot be looked up.
     */
    public static String getVersionName(Context context) {
        try {
            // Flags 0 ask for no extra package details; versionName is all that is needed.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
