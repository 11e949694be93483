/* Stand-in for xUtils 2 LogUtils (not served by Maven Central): writes to android.util.Log under
 * the tag of the calling class. */
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {

    public static void e(String content) {
        StackTraceElement caller = new Throwable().getStackTrace()[1];
        String className = caller.getClassName();
        // xUtils also puts the line number in the tag.
        String tag = className.substring(className.lastIndexOf('.') + 1) + "." + caller.getMethodName();
        Log.e(tag, content);
    }
}
