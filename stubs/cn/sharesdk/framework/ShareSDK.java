/* Stand-in for ShareSDK (not served by Maven Central): there is no sharing service here; the
 * platforms it hands out drop what they are asked to share. */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    /** Sets up the SDK for the app; there is no service to set up. */
    public static void initSDK(Context context) {
    }

    /** Returns the platform of the given name (e.g. Wechat.NAME). */
    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
