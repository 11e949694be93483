/* Stand-in for XG (Tencent) push XGPushClickedResult (not served by Maven Central): what the user
 * did with a push notification. */
package com.tencent.android.tpush;

public class XGPushClickedResult {

    /** Action type: the notification itself was clicked. */
    public static final long NOTIFACTION_CLICKED_TYPE = 0L;

    private long actionType;
    private String customContent;

    XGPushClickedResult(long actionType, String customContent) {
        this.actionType = actionType;
        this.customContent = customContent;
    }

    public long getActionType() {
        return actionType;
    }

    /** The app's own JSON sent with the push. */
    public String getCustomContent() {
        return customContent;
    }
}
