package com.jalvano.chebaoapp.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Opens an app's page in an app market.
 */
public class MarketUtils {

    /**
     * Opens the market page of appPkg.
     *
     * @param marketPkg the market app to use, e.g. "com.tencent.android.qqdownloader"; empty lets
     *                  the user choose
     */
    public static void launchAppDetail(Context context, String appPkg, String marketPkg) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPkg));
        if (!TextUtils.isEmpty(marketPkg)) {
            // setPackage limits the intent to that market; if it is not installed, the start fails
            // and the toast below shows.
            intent.setPackage(marketPkg);
        }
        // NEW_TASK is needed when context is not an Activity, such as an application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "没有找到应用市场", Toast.LENGTH_SHORT).show();
        }
    }
}
