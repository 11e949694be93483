/* Stand-in for XG (Tencent) push XGPushConfig (not served by Maven Central): keeps the app's
 * access id and key; there is no push service here to use them. */
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {

    private static long accessId;
    private static String accessKey;

    /** Sets the app's XG access id. */
    public static void setAccessId(Context context, long id) {
        accessId = id;
    }

    /** Sets the app's XG access key. */
    public static void setAccessKey(Context context, String key) {
        accessKey = key;
    }
}
