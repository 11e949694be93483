/*
 * Shows short toasts, dismisses a progress HUD before showing a toast, and walks a context chain
 * to find its Activity.
 */
package com.jalvano.chebaoapp.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;
import android.widget.Toast;

import com.kaopiz.kprogresshud.KProgressHUD;

public class ToastUtil {

    public static void dismissNetworkHud(final KProgressHUD hud, final String toast, Context context) {
        // Each step has its own try, so a failing dismiss still lets the toast show, and errors
        // from either step are dropped silently.
        try {
            hud.dismiss();
        } catch (Exception e) {
        }

        try {
            show(context, toast);
        } catch (Exception e) {
        }
    }

    /**
     * 显示Toast消息
     *
     * @param context
     * @param toastInfo
     */
    public static void show(Context context, String toastInfo) {
        // A null or empty message shows nothing.
        if (toastInfo == null || toastInfo.equals("")) {
            return;
        }
        try {
            Toast.makeText(context, toastInfo, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Log.d("弹窗的错误是:",e.toString());
        }
    }
    /**
     * 查找  Activity
     *
     * @param context
     * @return
     */
    public static Activity findActivity(Context context) {

        if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            ContextWrapper contextWrapper = (ContextWrapper) context;
            // Recurses through each wrapper's base context until an Activity turns up; a chain
            // ending in a context that is not a wrapper yields null.
            return findActivity(contextWrapper.getBaseContext());
        }
        return null;
    }

}
