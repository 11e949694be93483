/* Stand-in for the old WeChat SDK's BaseResp (not served by Maven Central): WeChat's answer to a
 * request: its kind (getType) and result (errCode 0 for success, errStr). */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    public int errCode;
    public String errStr;

    /** The kind of request this answers (5 for a payment). */
    public abstract int getType();
}
