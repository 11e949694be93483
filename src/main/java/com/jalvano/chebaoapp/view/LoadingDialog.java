package com.jalvano.chebaoapp.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalvano.chebaoapp.utils.DensityUtil;

/**
 * Waiting dialog: a spinner above a short message on a dark rounded panel.
 */
public class LoadingDialog extends Dialog {

    /**
     * Built only through show.
     */
    private LoadingDialog(Context context) {
        super(context);
    }

    /**
     * Builds and shows a loading dialog.
     *
     * @param message        text under the spinner
     * @param cancelable     whether back (and a touch outside) closes it
     * @param cancelListener told when it is cancelled; may be null
     */
    public static LoadingDialog show(Context context, CharSequence message, boolean cancelable,
                                     DialogInterface.OnCancelListener cancelListener) {
        LoadingDialog dialog = new LoadingDialog(context);
        // Must come before setContentView; the window rejects feature requests once content is
        // added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Padding of 16dp above and below, 32dp at the sides, and 8dp between the spinner and the
        // text.
        int padding = DensityUtil.dp2px(context, 16);
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER);
        panel.setPadding(padding * 2, padding, padding * 2, padding);
        GradientDrawable background = new GradientDrawable();
        // Black at 204 of 255, about 80% opaque.
        background.setColor(Color.argb(204, 0, 0, 0));
        background.setCornerRadius(DensityUtil.dp2px(context, 8));
        panel.setBackground(background);

        panel.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText(message);
        text.setTextColor(Color.WHITE);
        text.setTextSize(14);
        text.setPadding(0, padding / 2, 0, 0);
        panel.addView(text);

        dialog.setContentView(panel);
        // A transparent window background leaves only the rounded panel visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(cancelable);
        // A touch outside never closes it; when cancelable, only back does.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
        return dialog;
    }
}
