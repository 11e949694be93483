/*
 * Shows a PacketShareDialog for the given content, anchored to the bottom of the screen and
 * stretched to the full display width.
 */
package com.jalvano.chebaoapp.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.jalvano.chebaoapp.model.Content;

public class ShareDialogUtil {

    public static void showShareDialog(Context context, Content shareJson) {
        PacketShareDialog dialog = new PacketShareDialog(context,shareJson);
        dialog.show();
        Window window = dialog.getWindow();
        // The cast requires context to be an Activity; any other Context throws ClassCastException
        // here.
        Display  d = ((Activity)context).getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams  wl = dialog.getWindow().getAttributes();
        wl.width = ( d.getWidth()  ) ;    // 宽度与屏幕同宽
        window.setGravity(Gravity.BOTTOM);
        dialog.getWindow().setAttributes(wl);
    }
}
