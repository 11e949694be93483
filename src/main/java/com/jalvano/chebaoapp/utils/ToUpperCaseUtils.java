package com.jalvano.chebaoapp.utils;

import java.util.Locale;

/**
 * Upper-cases licence plate and VIN input.
 */
public class ToUpperCaseUtils {

    /**
     * str with its Latin letters in upper case, e.g. "b12cd3" gives "B12CD3"; Chinese
     * characters and digits are kept.
     */
    public static String toUppercase(String str) {
        // Locale.US keeps "i" as "I" under a Turkish default locale; null throws
        // NullPointerException.
        return str.toUpperCase(Locale.US);
    }
}
