/*
 * Registers the device with the XG push service under an account name. It sets the access id and
 * key, requests registration with empty success and failure callbacks, then starts the push
 * service.
 */
package com.jalvano.chebaoapp.xg;

import android.content.Context;
import android.content.Intent;

import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.service.XGPushService;

public class RegisterXgUtil {

    public static void registerXg(Context context,String accountName) {
        // xg register
        XGPushConfig.setAccessId(context,0L);
        XGPushConfig.setAccessKey(context,"YOUR_XG_ACCESS_KEY");
        // 设置账号
        XGPushManager.registerPush(context,accountName, new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
            }
            @Override
            public void onFail(Object data, int errCode, String msg) {
            }
        });
        // Starts the push service explicitly from the given context.
        context.startService(new Intent(context, XGPushService.class));
    }
}
