package com.jalvano.chebaoapp.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;

import com.jalvano.chebaoapp.R;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * Shares a link through ShareSDK as a web page titled with the app's name and shown with its
 * icon. When the context is a PlatformActionListener it is told how the share ended.
 */
public class ShareUtils {

    /** ShareSDK's name of the Sina Weibo platform. */
    private static final String SINA_WEIBO = "SinaWeibo";

    /** Shares url to a WeChat friend. */
    public static void wechatShare(Context context, String url) {
        share(context, Wechat.NAME, url);
    }

    /** Shares url to WeChat moments. */
    public static void wechatMomentshare(Context context, String url) {
        share(context, WechatMoments.NAME, url);
    }

    /** Shares url to Sina Weibo. */
    public static void weiboShare(Context context, String url) {
        share(context, SINA_WEIBO, url);
    }

    /** Whether the WeChat app is installed. */
    public static boolean isWeChatAppInstalled(Context context) {
        try {
            // "com.tencent.mm" is WeChat's package name; only its presence is checked, not its
            // version.
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static void share(Context context, String platformName, String url) {
        Platform.ShareParams params = new Platform.ShareParams();
        params.setShareType(Platform.SHARE_WEBPAGE);
        // Every platform gets the app name as the title.
        params.setTitle(context.getString(R.string.app_name));
        // The url is both the text and the link of the page.
        params.setText(url);
        // The app icon is decoded anew for every share.
        params.setImageData(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon));
        params.setUrl(url);
        Platform platform = ShareSDK.getPlatform(platformName);
        // Only a context that implements PlatformActionListener is registered to hear how the
        // share ended.
        if (context instanceof PlatformActionListener) {
            platform.setPlatformActionListener((PlatformActionListener) context);
        }
        platform.share(params);
    }
}
