/* Stand-in for the old WeChat SDK's IWXAPI (not served by Maven Central): the app's channel to
 * the WeChat app. */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

    /** Registers the app id with WeChat; true when WeChat took it. */
    boolean registerApp(String appId);

    /** Whether the WeChat app is installed. */
    boolean isWXAppInstalled();

    /** Sends a request (e.g. a PayReq) to WeChat; true when WeChat took it. */
    boolean sendReq(BaseReq req);

    /** Hands a request or answer WeChat sent in the intent to the handler; true when there was one. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
