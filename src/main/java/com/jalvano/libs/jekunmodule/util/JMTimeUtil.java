package com.jalvano.libs.jekunmodule.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Time helpers for request signing. Timestamps here are in seconds, the unit the server time is
 * saved in (it is kept as an Integer).
 */
public class JMTimeUtil {

    /**
     * Current device time in seconds since 1970-01-01 UTC.
     */
    public static long getNowJavaTimeStamp() {
        // Integer division drops the milliseconds, e.g. 1500 ms gives 1.
        return System.currentTimeMillis() / 1000;
    }

    /**
     * Formats a timestamp in seconds as an HTTP date in GMT, e.g. "Thu, 01 Jan 1970 00:00:00 GMT".
     */
    public static String getGMTTimeByJavaTimeStamp(long timeStamp) {
        // Locale.US keeps English day and month names whatever the device language. A new format
        // each call, as SimpleDateFormat is not safe to share across threads.
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        // The long multiplication back to milliseconds cannot overflow int arithmetic.
        return format.format(new Date(timeStamp * 1000));
    }
}
