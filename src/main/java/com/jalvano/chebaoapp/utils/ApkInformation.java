package com.jalvano.chebaoapp.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * App and device information sent with requests, plus broadcast actions sent after login.
 */
public class ApkInformation {

    /** Broadcast action: the user info changed (e.g. after login). */
    public static final String UPDATE_USERINFO_ACTION = "updateUserInfo";
    /** Broadcast action: the main screen should refresh its fragments. */
    public static final String UPDATE_APP_MAN = "updateAppMan";
    /** Broadcast action: store pages should refresh their state. */
    public static final String STORE_UPDATE_ACTION = "storeUpdate";

    /**
     * The app's versionName, e.g. "3.1.0"; "" if the package cannot be read.
     */
    public static String getVerName(Context context) {
        try {
            // Can be null when the manifest sets no versionName.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The Android release, e.g. "9".
     */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The device identifier sent as device_id: the phone's device id (IMEI/MEID) when the app may
     * read it (READ_PHONE_STATE, before Android 10), otherwise the device model, e.g. "Pixel 3".
     */
    @SuppressWarnings("deprecation")
    public static String getDeviceModel(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Without READ_PHONE_STATE, or on Android 10 and later, this throws a
            // SecurityException, which is caught below.
            String deviceId = tm == null ? null : tm.getDeviceId();
            // A null or empty id falls through to the model.
            if (deviceId != null && !deviceId.equals("")) {
                return deviceId;
            }
        } catch (SecurityException e) {
            // No permission to read the phone identity: fall back to the model below.
        }
        // Many devices share one model, so they all send the same device_id.
        return Build.MODEL;
    }
}
