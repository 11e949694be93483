/* Stand-in for XG (Tencent) push XGPushTextMessage (not served by Maven Central): a pushed text
 * message, passed to XGPushBaseReceiver.onTextMessage. */
package com.tencent.android.tpush;

public class XGPushTextMessage {
}
