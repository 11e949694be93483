package com.jalvano.chebaoapp.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Exact decimal arithmetic for prices. Each float is taken by its decimal text (0.1f is 0.1), so
 * 0.1 + 0.2 gives 0.3 instead of 0.3000000x.
 */
public class ArithUtil {

    /**
     * v1 + v2, e.g. 30.5 + 20.1 = 50.6.
     */
    public static float add(float v1, float v2) {
        // Float.toString gives the shortest text that reads back as the same float, so 0.1f
        // becomes exactly 0.1, whereas new BigDecimal(0.1f) would carry the binary error.
        return new BigDecimal(Float.toString(v1)).add(new BigDecimal(Float.toString(v2))).floatValue();
    }

    /**
     * v1 - v2, e.g. 100 - 99.9 = 0.1.
     */
    public static float sub(float v1, float v2) {
        return new BigDecimal(Float.toString(v1)).subtract(new BigDecimal(Float.toString(v2))).floatValue();
    }

    /**
     * v1 * v2, e.g. 2 * 35.5 = 71.
     */
    public static float mul(float v1, float v2) {
        return new BigDecimal(Float.toString(v1)).multiply(new BigDecimal(Float.toString(v2))).floatValue();
    }

    /**
     * v1 / v2 rounded half-up to scale decimals, e.g. div(1260, 1680, 2) = 0.75.
     * Throws ArithmeticException when v2 is 0.
     */
    public static float div(float v1, float v2, int scale) {
        // Rounds at scale digits, so div(2, 3, 2) is 0.67, not 0.66.
        return new BigDecimal(Float.toString(v1))
                .divide(new BigDecimal(Float.toString(v2)), scale, RoundingMode.HALF_UP)
                .floatValue();
    }

    /**
     * v rounded half-up by a DecimalFormat pattern, e.g. round(7.55f, "#.0") = 7.6.
     */
    public static float round(float v, String pattern) {
        // Locale.US symbols keep "." as the separator so parseFloat can read the result; a comma
        // locale would give "7,6", which parseFloat rejects.
        DecimalFormat format = new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US));
        format.setRoundingMode(RoundingMode.HALF_UP);
        return Float.parseFloat(format.format(new BigDecimal(Float.toString(v))));
    }

    /**
     * v rounded half-up to two decimals as text, e.g. 12.345f gives "12.35" and 3f gives "3.00".
     */
    public static String round(float v) {
        return new BigDecimal(Float.toString(v)).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
