/* Stand-in for XG (Tencent) push XGPushBaseReceiver (not served by Maven Central): the receiver
 * the app extends to hear push results. There is no push service here; what stands for its
 * broadcast is a FEEDBACK intent with the extras "clicked" (true when the user opened the
 * notification) and "custom_content" (the app's own JSON), handed on as a clicked result. */
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only click feedback reaches the subclass here; the real receiver also passes on
        // registration, tag, text message and shown results.
        if (intent.getBooleanExtra("clicked", false)) {
            onNotifactionClickedResult(context, new XGPushClickedResult(
                    XGPushClickedResult.NOTIFACTION_CLICKED_TYPE, intent.getStringExtra("custom_content")));
        }
    }

    public abstract void onRegisterResult(Context context, int errorCode,
            XGPushRegisterResult registerMessage);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult message);

    public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult message);
}
