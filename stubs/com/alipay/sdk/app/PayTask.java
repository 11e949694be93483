/* Stand-in for Alipay's PayTask (not served by Maven Central): there is no Alipay here to pay
 * with, so every payment ends unpaid, with the result Alipay gives when the user cancels. */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    /** Alipay's status code for a payment the user cancelled. */
    private static final String STATUS_CANCELLED = "6001";

    private final Activity activity;

    /** Makes a payment task shown over the activity. */
    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * Pays the signed order and returns Alipay's result string,
     * "resultStatus={code};result={...};memo={...}"; here always the cancelled result. Callers run
     * it off the main thread.
     */
    public String pay(String orderInfo) {
        return "resultStatus={" + STATUS_CANCELLED + "};result={};memo={用户中途取消}";
    }
}
