/* Stand-in for XG (Tencent) push XGIOperateCallback (not served by Maven Central): told how a
 * push operation such as registration ended. */
package com.tencent.android.tpush;

public interface XGIOperateCallback {

    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
