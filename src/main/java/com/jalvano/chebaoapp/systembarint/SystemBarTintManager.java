package com.jalvano.chebaoapp.systembarint;

import android.app.Activity;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Colours the status bar area of an activity whose window has a translucent status bar. A view
 * of the status bar's height is laid over the top of the window's decor view and takes the tint.
 * Without a translucent status bar the content is not drawn under the bar, so the tint view
 * stays hidden behind it.
 */
public class SystemBarTintManager {

    private final View statusBarTintView;

    public SystemBarTintManager(Activity activity) {
        // On Android the decor view is a FrameLayout, hence the FrameLayout params and
        // Gravity.TOP.
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        int height = 0;
        // "status_bar_height" is a framework dimen. When it is not found the id is 0, the height
        // stays 0, and the tint view takes no space.
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            height = activity.getResources().getDimensionPixelSize(resourceId);
        }
        statusBarTintView = new View(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, height, Gravity.TOP);
        statusBarTintView.setLayoutParams(params);
        statusBarTintView.setVisibility(View.GONE);
        // Added last, so it is drawn above the window's content at the top.
        decorView.addView(statusBarTintView);
    }

    /**
     * Shows or hides the tint view. It starts hidden.
     */
    public void setStatusBarTintEnabled(boolean enabled) {
        statusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    /**
     * Sets the tint from a colour or drawable resource.
     */
    public void setStatusBarTintResource(int res) {
        // The tint is not seen until setStatusBarTintEnabled(true) shows the view.
        statusBarTintView.setBackgroundResource(res);
    }

    /**
     * Asks for dark status bar icons (for a light tint) or light icons (for a dark tint). Android
     * offers this from 6.0 on; older versions keep light icons.
     */
    public void setStatusBarDarkMode(boolean darkmode, Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = activity.getWindow().getDecorView();
            // The current flags are read and only the light-status-bar bit is changed, so other
            // system UI flags (fullscreen, layout flags) are kept.
            int flags = decorView.getSystemUiVisibility();
            if (darkmode) {
                // This flag gives dark icons, for a light tint.
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decorView.setSystemUiVisibility(flags);
        }
    }
}
