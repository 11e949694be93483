package com.jalvano.libs.jekunmodule.util;

import android.content.Context;

import com.kaopiz.kprogresshud.KProgressHUD;

/**
 * Progress HUD helpers of the library.
 */
public class JMHUDUtil {

    /**
     * Shows a spinning HUD with the label and returns it, so the caller can dismiss it.
     */
    public static KProgressHUD showWaitingHUD(Context context, String label) {
        // Only the label is set; the rest of the look is the library's default.
        return KProgressHUD.create(context)
                .setLabel(label)
                .show();
    }
}
