/* Stand-in for the old WeChat SDK's BaseReq (not served by Maven Central): a request the app sends
 * to WeChat. */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
