package com.jalvano.chebaoapp.utils;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

/**
 * JPush registration helper.
 */
public class JPushUtil {

    /**
     * Registers this device with JPush under the user's name as alias, so pushes can be sent to
     * that user; an empty name clears the alias. Tags are left as they are.
     */
    public static void setAliasAndTag(Context context, String alias) {
        // No callback is passed, so a failed registration is not reported here.
        JPushInterface.setAliasAndTags(context, alias, null);
    }
}
