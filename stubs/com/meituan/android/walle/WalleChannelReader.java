/* Stand-in for Walle's WalleChannelReader (not served by Maven Central): reads the channel
 * written into the installed apk by the Walle packaging tool. This build runs no such tool, so
 * the apk never holds a channel and there is none to read. */
package com.meituan.android.walle;

import android.content.Context;

public class WalleChannelReader {

    /** The channel of the installed apk, or null when the apk holds none (always, here). */
    public static String getChannel(Context context) {
        return null;
    }
}
