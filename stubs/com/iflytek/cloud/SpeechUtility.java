/* Stand-in for iFlytek speech SpeechUtility (not served by Maven Central): the app's link to the
 * speech service, made from its "appid=..." parameters. */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

    private static SpeechUtility utility;

    private final String params;

    private SpeechUtility(String params) {
        this.params = params;
    }

    /** Makes the app's speech utility from parameters such as "appid=123". */
    public static SpeechUtility createUtility(Context context, String params) {
        utility = new SpeechUtility(params);
        return utility;
    }
}
