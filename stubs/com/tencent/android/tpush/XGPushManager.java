/* Stand-in for XG (Tencent) push XGPushManager (not served by Maven Central): there is no push
 * service here, so registration fails through the callback and nothing is ever pushed. */
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushManager {

    /** Error code given to callbacks: the push service is not available. */
    private static final int ERROR_NOT_AVAILABLE = -1;

    /**
     * Registers the device for pushes to the account; without the push service the callback is
     * told it failed.
     */
    public static void registerPush(Context context, String account, XGIOperateCallback callback) {
        // The callback runs before registerPush returns; the real client answers later, once its
        // push server has replied.
        callback.onFail(null, ERROR_NOT_AVAILABLE, "XG push service is not available");
    }

    /** Counts a screen shown for push statistics; there is no push service to tell. */
    public static void onActivityStarted(android.app.Activity activity) {
    }

    /** Counts a screen left for push statistics; there is no push service to tell. */
    public static void onActivityStoped(android.app.Activity activity) {
    }

    /** Stops pushes to this device; it was never registered, so there is nothing to undo. */
    public static void unregisterPush(Context context) {
    }
}
