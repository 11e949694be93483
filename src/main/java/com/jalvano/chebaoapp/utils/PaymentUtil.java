package com.jalvano.chebaoapp.utils;

import java.util.List;

/**
 * Builds the field part of an Alipay order string.
 */
public class PaymentUtil {

    /**
     * Joins the pairs as {@code key1="value1"&key2="value2"}, in list order. The two lists are
     * read side by side, so they must be of the same length. Callers append the sign and
     * sign_type fields themselves.
     */
    public static String getOrderInfo(List<String> keyList, List<String> valList) {
        StringBuilder builder = new StringBuilder();
        // keyList sets the count; a shorter valList throws IndexOutOfBoundsException.
        for (int i = 0; i < keyList.size(); i++) {
            if (i > 0) {
                builder.append('&');
            }
            // Pairs go in as given: keys [a, b] with values [1, 2] give a="1"&b="2".
            builder.append(keyList.get(i)).append("=\"").append(valList.get(i)).append('"');
        }
        return builder.toString();
    }
}
