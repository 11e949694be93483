package com.jalvano.chebaoapp.utils;

import java.util.Calendar;

/**
 * Chinese weekday names for a date.
 */
public class ChineseWeek {

    private static final String[] WEEK_NAMES = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    /**
     * Gives the weekday of a date split into its parts, for example {"2000", "05", "06"} gives
     * "周六".
     *
     * @param date year, month (1 to 12) and day, as numbers in text
     */
    public static String getWeek(String[] date) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // Calendar months start at 0, so May ("05") becomes 4; non-numeric text throws
        // NumberFormatException.
        calendar.set(Integer.parseInt(date[0].trim()), Integer.parseInt(date[1].trim()) - 1,
                Integer.parseInt(date[2].trim()));
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, matching the array from index 0.
        return WEEK_NAMES[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }
}
