/*
 * Static helpers for the update flow. One widens a file's read and execute permission to all
 * users. Another reads the app's process name, returning an empty string on any exception. The
 * last returns the current time in milliseconds as a string.
 */
package com.jalvano.libs.jekunmodule.update;

import android.content.Context;

import java.io.File;
import java.util.Date;

public class JMUpdateBusiness {

    /**
     *
     * @param absPath:文件的绝对路径
     */
    public static void setPermission(String absPath) {
        File file = new File(absPath); //所有的用户都有读和执行的权限，只有所有者有写的权限。

        try {
            file.setReadable(true, false);
            file.setExecutable(true, false);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }
    public static String getApplicationId(Context context) {
        try {
            return context.getApplicationInfo().processName;
        } catch (Exception e) {
            return "";
        }
    }
    public static String getFileExtendString() {
        return String.valueOf(new Date(System.currentTimeMillis()).getTime());
    }
}
