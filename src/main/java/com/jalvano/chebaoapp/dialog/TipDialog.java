package com.jalvano.chebaoapp.dialog;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Tells the user that a scanned code does not belong to this app.
 */
public class TipDialog extends android.app.AlertDialog {

    public TipDialog(Context context) {
        super(context);
        setTitle("提示");
        setMessage("无法识别该二维码，请扫描本平台的二维码");
        // With a null listener the button does nothing but close the dialog.
        setButton(DialogInterface.BUTTON_POSITIVE, "知道了", (DialogInterface.OnClickListener) null);
    }
}
