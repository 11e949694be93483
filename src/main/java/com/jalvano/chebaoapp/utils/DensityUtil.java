package com.jalvano.chebaoapp.utils;

import android.content.Context;

/**
 * Converts between dp and px with the display density, and reads the screen width.
 */
public class DensityUtil {

    /** dp to px, rounded to the nearest pixel. */
    public static int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to nearest: 11 dp at density 1.5
        // is 16.5 and gives 17.
        return (int) (dpValue * scale + 0.5f);
    }

    /** px to dp, rounded to the nearest dp. */
    public static int px2dp(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /** Screen width in px. */
    public static int getScreenW(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
