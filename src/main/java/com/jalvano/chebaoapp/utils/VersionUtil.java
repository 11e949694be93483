/*
 * Decides whether a dotted version string is newer than the installed app version by comparing
 * numeric parts from left to right.
 */
package com.jalvano.chebaoapp.utils;

import android.content.Context;

public class VersionUtil {

    /**
     * 判断版本
     *
     * @param context
     * @param versionName
     * @return
     */
    public static boolean isHeigherVersion(Context context, String versionName) {
        String nowName = AppUtil.getVersionName(context);
        // 如果 不是  3.1.0.532 , 而是 3.1.0
        String[] split = versionName.split("\\.");
        String[] split2 = nowName.split("\\.");
        int length = split.length > split2.length ? split2.length : split.length;

        for (int i = 0; i < length; i++) {
            String s = split2[i];
            String s1 = split[i];
            int i1 = Integer.parseInt(s);
            int i2 = Integer.parseInt(s1);
            if (i2 > i1){
                return true;
            }else if(i2 == i1) {
                continue;
            }else {
                return false;
            }
        }

        for (int i = length; i < split.length; i++) {
            if (Integer.parseInt(split[i]) > 0) {
                return true;
            }
        }

        return false;

    }
}
