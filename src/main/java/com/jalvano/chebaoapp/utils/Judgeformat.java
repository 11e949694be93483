package com.jalvano.chebaoapp.utils;

import java.util.regex.Pattern;

/**
 * Input format checks.
 */
public class Judgeformat {

    /** Mainland China mobile number: 11 digits starting with 1 and then 3-9. */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * True for a mainland China mobile number such as "13812345678"; false for null, other
     * lengths, spaces or a "+86" prefix.
     */
    public static boolean judgePhoneNumber(String phone) {
        // matches() needs the whole string to fit, so a 12-digit "138123456789" fails even though
        // it starts correctly.
        return phone != null && PHONE.matcher(phone).matches();
    }
}
