package com.jalvano.chebaoapp.utils;

import android.util.Log;

/**
 * Central place for exceptions that are caught and not rethrown.
 */
public class ExceptionUtil {

    private static final String TAG = "ExceptionUtil";

    /**
     * Logs the exception with its stack trace.
     */
    public static void HandleException(Exception e) {
        // Passing the throwable makes Log.e print the full stack trace.
        Log.e(TAG, "handled exception", e);
    }
}
