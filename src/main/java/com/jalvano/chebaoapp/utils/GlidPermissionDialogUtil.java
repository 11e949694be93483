/*
 * Process-wide holder of the isShow flag, which ImageUtil sets once its storage-permission dialog
 * has been shown, so later image loads skip it.
 */
package com.jalvano.chebaoapp.utils;

import android.content.Context;

public class GlidPermissionDialogUtil {

    private static GlidPermissionDialogUtil instance;
    private Context context;

    private GlidPermissionDialogUtil(Context context) {
        this.context = context;
    }

    /**
     * Only the first call's context is kept; every later caller gets that same instance whatever
     * context it passes.
     */
    public static GlidPermissionDialogUtil getInstance(Context context) {
        if (instance == null) {
            synchronized (GlidPermissionDialogUtil.class) {
                instance = new GlidPermissionDialogUtil(context);
            }
        }
        return instance;
    }

    public boolean isShow = false;
}
