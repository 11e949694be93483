package com.jalvano.chebaoapp.utils;

/**
 * Turns raw network error text into a message for the user.
 */
public class ErrorMessageUtil {

    /**
     * Maps timeouts and connection failures to a short Chinese message and returns any other text
     * unchanged; null text gives a general failure message. Returns null for a cancelled
     * request, meaning nothing should be reported.
     */
    public static String getMessageFormError(String error) {
        if (error == null) {
            return "网络请求失败";
        }
        // Checked before the timeout rules, so a cancelled request is never reported.
        if (error.contains("Canceled")) {
            return null;
        }
        // SocketTimeoutException is tested on its own because its "Timeout" does not match the
        // lowercase "timeout".
        if (error.contains("SocketTimeoutException") || error.contains("timeout")) {
            return "网络连接超时，请稍后重试";
        }
        if (error.contains("UnknownHostException") || error.contains("ConnectException")) {
            return "网络连接失败，请检查网络设置";
        }
        return error;
    }
}
