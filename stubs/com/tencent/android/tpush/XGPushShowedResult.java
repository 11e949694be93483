/* Stand-in for XG (Tencent) push XGPushShowedResult (not served by Maven Central): a push
 * notification that was shown. */
package com.tencent.android.tpush;

public class XGPushShowedResult {

    private long msgId;
    private String title;
    private String content;
    private String customContent;
    private int notificationActionType;
    private String activity;

    /**
     * Nothing in this stub ever sets these fields, so every getter gives 0 or null; the real
     * result is filled in by the push SDK.
     */
    public long getMsgId() {
        return msgId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    /** The app's own JSON sent with the push. */
    public String getCustomContent() {
        return customContent;
    }

    public int getNotificationActionType() {
        return notificationActionType;
    }

    /** The activity the notification opens. */
    public String getActivity() {
        return activity;
    }

    @Override
    public String toString() {
        return "XGPushShowedResult [msgId=" + msgId + ", title=" + title + ", content=" + content
                + ", customContent=" + customContent + ", activity=" + activity
                + ", notificationActionType=" + notificationActionType + "]";
    }
}
