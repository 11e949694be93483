package com.jalvano.chebaoapp.utils;

import android.content.Context;
import android.os.Environment;

/**
 * Server addresses and the storage root used by the app.
 */
public class CustomConfig {

    /** Absolute path of the external storage root, without a trailing slash. */
    @SuppressWarnings("deprecation")
    public static final String SDPATH = Environment.getExternalStorageDirectory().getAbsolutePath();

    /**
     * One host behind all the roots, so changing it moves v1, v2 and Retrofit calls together.
     */
    private static final String SERVER_HOST = "https://service.carcare.example";

    /**
     * The v1 API root, e.g. getServerip() + "/user-cars"; signed paths start with "v1/".
     */
    public static String getServerip() {
        return SERVER_HOST + "/v1";
    }

    /** The same v1 API root, in the form the older screens call. */
    public static String getServerip(Context context) {
        // The context is not used; both forms always return the same root.
        return getServerip();
    }

    /**
     * The server root for v2 calls, e.g. getServerip2() + "/v2/orders".
     */
    public static String getServerip2() {
        return SERVER_HOST;
    }

    /**
     * The server root, also used as Retrofit's base URL.
     */
    public static String getServerIp() {
        return SERVER_HOST;
    }
}
