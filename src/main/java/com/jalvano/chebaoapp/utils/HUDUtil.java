/*
 * Shows KProgressHUD overlays. The success and failure variants display an icon and label, dismiss
 * themselves after kDismissTime seconds and then invoke the optional callback. The waiting variant
 * shows an animated icon loaded by Glide and leaves dismissal to the caller. A null context makes
 * each method return without showing anything.
 */
package com.jalvano.chebaoapp.utils;

import android.content.Context;
import android.os.Handler;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.jalvano.chebaoapp.R;
import com.kaopiz.kprogresshud.KProgressHUD;

public class HUDUtil {

    // 默认显示2秒
    public static int kDismissTime = 2;

    public interface HUDCallback {
        void afterDismiss();
    }

    public static void showSuccessHUD(final Context context, String label, final HUDCallback callback) {
        if (context == null) {
            return;
        }
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.hud_success);
        final KProgressHUD hud = KProgressHUD.create(context)
                .setCustomView(imageView)
                .setLabel(label)
                .show();

        // new Handler() binds to the calling thread's Looper, so these methods must be called from
        // a thread that has one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                hud.dismiss();
                if (callback != null) {
                    callback.afterDismiss();
                }
            }
        }, kDismissTime * 1000);
    }

    public static void showFailHUD(final Context context, String label, final HUDCallback callback) {
        if (context == null) {
            return;
        }
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.hud_error);
        final KProgressHUD hud = KProgressHUD.create(context)
                .setCustomView(imageView)
                .setLabel(label)
                .show();

        new Handler().postDelayed(new Runnable() {
            public void run() {
                hud.dismiss();
                if (callback != null) {
                    callback.afterDismiss();
                }
            }
        }, kDismissTime * 1000);
    }

    /**
     * Returns the shown HUD for the caller to dismiss, or null when context is null or building
     * the view throws.
     */
    public static KProgressHUD showWaitingHUD(Context context, String label) {
        if (context == null) {
            return null;
        }
        try {
            ImageView imageView = new ImageView(context);
            Glide.with(context).load(R.drawable.hud_wait_anim).into(imageView);

            return KProgressHUD.create(context)
                    .setCustomView(imageView)
                    .setLabel(label)
                    .show();
        } catch (Exception e) {
            return null;
        }

    }
}
