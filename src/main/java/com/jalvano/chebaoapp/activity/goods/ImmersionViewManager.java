package com.jalvano.chebaoapp.activity.goods;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Immersive status bar for a screen with its own tool bar: the screen is drawn under a
 * transparent status bar, and the tool bar is padded down by the status bar's height so its
 * content stays below it (Android 4.4 and later).
 */
public class ImmersionViewManager {

    /**
     * @param toolbar the screen's top bar; its context must be the activity
     */
    public ImmersionViewManager(View toolbar) {
        // Before KitKat the status bar cannot be drawn over, so nothing is changed, not even the
        // tool bar's padding.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        Window window = ((Activity) toolbar.getContext()).getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop the bar is given a transparent colour instead of the translucent flag,
            // and the layout flags let the content start at the top of the screen, beneath the
            // bar.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        int statusBarHeight = 0;
        // This is the platform's own dimension. If it cannot be found, the height stays 0 and the
        // padding and height are left as they were.
        int resId = toolbar.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            statusBarHeight = toolbar.getResources().getDimensionPixelSize(resId);
        }
        toolbar.setPadding(toolbar.getPaddingLeft(), toolbar.getPaddingTop() + statusBarHeight,
                toolbar.getPaddingRight(), toolbar.getPaddingBottom());
        // A bar of fixed height grows by as much, so its content keeps its room.
        ViewGroup.LayoutParams params = toolbar.getLayoutParams();
        // MATCH_PARENT and WRAP_CONTENT are negative and 0 means no height, so these are left
        // alone. A wrap-content bar grows with its padding anyway.
        if (params != null && params.height > 0) {
            params.height += statusBarHeight;
            toolbar.setLayoutParams(params);
        }
    }
}
