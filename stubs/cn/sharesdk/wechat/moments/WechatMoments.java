/* Stand-in for ShareSDK's WeChat moments platform (not served by Maven Central): only its name,
 * for ShareSDK.getPlatform. */
package cn.sharesdk.wechat.moments;

public class WechatMoments {

    public static final String NAME = "WechatMoments";
}
