/* Stand-in for ShareSDK's WeChat friends platform (not served by Maven Central): only its name,
 * for ShareSDK.getPlatform. */
package cn.sharesdk.wechat.friends;

public class Wechat {

    public static final String NAME = "Wechat";
}
