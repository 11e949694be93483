package com.jalvano.chebaoapp.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Reads facts about the installed app.
 */
public class AppUtil {

    /**
     * The app's versionName, e.g. "3.1.0"; "" if the package cannot be read.
     */
    public static String getVersionName(Context context) {
        // The checked exception becomes "", so callers need no try block.
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
