package com.jalvano.chebaoapp.utils;

import android.content.Context;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Opens a WeChat mini program through the WeChat open SDK.
 */
public class MiniProgramUtils {

    private static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";

    /**
     * Opens the released mini program with the given original id (gh_...) at path; when WeChat is
     * not installed the user is told so and nothing is opened.
     */
    public static void gotoFnStore(Context context, String originAppId, String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, WECHAT_APP_ID);
        if (!api.isWXAppInstalled()) {
            Toast.makeText(context, "请安装微信客户端后重试", Toast.LENGTH_SHORT).show();
            return;
        }
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        // userName takes the mini program's original id (gh_...), not its appid.
        req.userName = originAppId;
        req.path = path;
        // The release type opens the published version; the test and preview types open other
        // builds.
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }
}
