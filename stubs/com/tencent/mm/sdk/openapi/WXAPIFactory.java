/* Stand-in for the old WeChat SDK's WXAPIFactory (not served by Maven Central): WeChat is not
 * installed here, so the IWXAPI it makes takes nothing: registering and sending fail (no payment
 * is ever made). handleIntent reads an answer where WeChat's SDK puts it in the intent that
 * starts an app's wxapi screens (extras _wxapi_command_type, _wxapi_baseresp_errcode,
 * _wxapi_baseresp_errstr) and hands it to the handler. */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {

    /** Makes the channel to WeChat for the app id (which may be null, set later by registerApp). */
    public static IWXAPI createWXAPI(Context context, String appId) {
        return new NoWeChatApi();
    }

    /** As createWXAPI(context, appId); checkSignature asks to verify WeChat's signature. */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new NoWeChatApi();
    }

    /** The channel when WeChat is not installed. */
    private static class NoWeChatApi implements IWXAPI {

        @Override
        public boolean registerApp(String appId) {
            return false;
        }

        @Override
        public boolean isWXAppInstalled() {
            return false;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            return false;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || !intent.hasExtra("_wxapi_command_type")) {
                return false;
            }
            final int type = intent.getIntExtra("_wxapi_command_type", 0);
            // Every answer arrives as a plain BaseResp here; the real SDK builds the response
            // class matching the type, such as PayResp.
            BaseResp resp = new BaseResp() {
                @Override
                public int getType() {
                    return type;
                }
            };
            resp.errCode = intent.getIntExtra("_wxapi_baseresp_errcode", 0);
            resp.errStr = intent.getStringExtra("_wxapi_baseresp_errstr");
            handler.onResp(resp);
            return true;
        }
    }
}
