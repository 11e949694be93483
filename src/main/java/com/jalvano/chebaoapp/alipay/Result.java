package com.jalvano.chebaoapp.alipay;

import android.text.TextUtils;

/**
 * Parses the result string that Alipay's PayTask returns, in the form
 * {@code resultStatus={9000};result={...};memo={...}}. Only the status code is kept: "9000"
 * means paid and "8000" means the payment is still being confirmed.
 */
public class Result {

    /**
     * The code between the braces after "resultStatus=", or null when the string has none.
     */
    public String resultStatus;

    public Result(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String part : rawResult.split(";")) {
            if (part.startsWith("resultStatus=")) {
                String value = part.substring("resultStatus=".length());
                int start = value.indexOf('{');
                int end = value.lastIndexOf('}');
                resultStatus = start >= 0 && end > start ? value.substring(start + 1, end) : value;
            }
        }
    }
}
