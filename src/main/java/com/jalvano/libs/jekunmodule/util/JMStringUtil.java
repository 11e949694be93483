package com.jalvano.libs.jekunmodule.util;

/**
 * String helpers of the library.
 */
public class JMStringUtil {

    /**
     * True when the text is null or has no characters.
     */
    public static boolean isEmpty(String text) {
        // Whitespace counts as content: "  " is not empty.
        return text == null || text.length() == 0;
    }
}
