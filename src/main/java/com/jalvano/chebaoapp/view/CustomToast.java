/*
 * Shows short toasts centred on the screen. showToast uses the platform's standard text toast,
 * while toast builds its own vertical panel: an icon above white text on a rounded, mostly opaque
 * black background, with sizes in dp converted through DensityUtil.
 */
package com.jalvano.chebaoapp.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvano.chebaoapp.utils.DensityUtil;

/**
 * Toasts centred on the screen: plain text, or an icon above the text.
 */
public class CustomToast {

    /** Shows the message as a short centred toast. */
    public static void showToast(Context context, String message) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        // Offsets of 0, 0 put the toast at the exact centre instead of its default place near the
        // bottom.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /** Shows the icon (a drawable resource, e.g. operate_success) above the message. */
    public static void toast(Context context, String message, int iconResId) {
        int padding = DensityUtil.dp2px(context, 16);
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER);
        panel.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        // Alpha 204 of 255 is 80% opacity, so the screen shows through slightly.
        background.setColor(Color.argb(204, 0, 0, 0));
        background.setCornerRadius(DensityUtil.dp2px(context, 8));
        panel.setBackground(background);

        ImageView icon = new ImageView(context);
        icon.setImageResource(iconResId);
        panel.addView(icon);
        TextView text = new TextView(context);
        text.setText(message);
        text.setTextColor(Color.WHITE);
        text.setTextSize(14);
        text.setGravity(Gravity.CENTER);
        // Half the panel padding, 8 dp, separates the text from the icon above it.
        text.setPadding(0, padding / 2, 0, 0);
        panel.addView(text);

        // A toast made with new Toast has no view of its own, so setView must come before show.
        Toast toast = new Toast(context);
        toast.setView(panel);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
