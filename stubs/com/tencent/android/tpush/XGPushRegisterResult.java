/* Stand-in for XG (Tencent) push XGPushRegisterResult (not served by Maven Central): the result
 * of a registration, passed to XGPushBaseReceiver.onRegisterResult. */
package com.tencent.android.tpush;

public class XGPushRegisterResult {
}
