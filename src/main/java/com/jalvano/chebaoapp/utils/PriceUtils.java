package com.jalvano.chebaoapp.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Price text for display: rounded half-up to at most two decimals, without trailing zeros.
 */
public class PriceUtils {

    /**
     * Formats a price given as text: "12.00" gives "12", "12.50" gives "12.5", "9.999" gives
     * "10". Text that is not a number is returned unchanged, and null gives "".
     */
    public static String optPrice(String price) {
        if (price == null) {
            return "";
        }
        try {
            // Trimmed before parsing, so " 12.00 " gives "12"; unparsable text is returned
            // untrimmed.
            return format(new BigDecimal(price.trim()));
        } catch (NumberFormatException e) {
            return price;
        }
    }

    /**
     * Formats a numeric price the same way as {@link #optPrice(String)}: 12.0 gives "12" and 12.5
     * gives "12.5".
     */
    public static String optPrice2(double price) {
        // valueOf goes through Double.toString, so 0.1 stays 0.1 rather than its binary expansion;
        // NaN or infinity throws NumberFormatException.
        return format(BigDecimal.valueOf(price));
    }

    /**
     * Exact decimal sum, e.g. 0.1 + 0.2 = 0.3.
     */
    public static double add(double v1, double v2) {
        return BigDecimal.valueOf(v1).add(BigDecimal.valueOf(v2)).doubleValue();
    }

    private static String format(BigDecimal price) {
        // HALF_UP rounds ties away from zero (2.345 gives 2.35); toPlainString turns 100.00,
        // stripped to 1E+2, into "100".
        BigDecimal rounded = price.setScale(2, RoundingMode.HALF_UP);
        // Zero is special-cased: older runtimes strip "0.00" to "0.00" instead of "0".
        return rounded.signum() == 0 ? "0" : rounded.stripTrailingZeros().toPlainString();
    }
}
