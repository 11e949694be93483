/* Stand-in for Umeng analytics MobclickAgent (not served by Maven Central): there is no analytics
 * service here, so page and event reports are dropped; nothing is recorded or sent. */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    /** Marks the screen of the context as shown; not recorded. */
    public static void onResume(Context context) {
    }

    /** Marks the screen of the context as left; not recorded. */
    public static void onPause(Context context) {
    }

    /** Reports a named event; not recorded. */
    public static void onEvent(Context context, String eventId) {
    }
}
