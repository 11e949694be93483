/*
 * Converts between dates and text with SimpleDateFormat in the device's default locale and time
 * zone. Most formatters take a Unix timestamp in seconds and multiply it by 1000, while
 * timeStamp2String3 and getGMTTime take milliseconds. The parsers turn a string shaped like their
 * pattern back into epoch time. Some return seconds and some milliseconds, and when parsing throws
 * they fall back to an empty string or 0. Most methods build a new formatter, store it in the
 * shared static field and use it at once, so no pattern carries over from an earlier call.
 */
package com.jalvano.chebaoapp.utils;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeRender {

    /**
     * Holds whichever formatter was built last; each method that uses it replaces it first.
     */
    private static SimpleDateFormat sdf;

    public static String getDate(String style) {
        sdf = new SimpleDateFormat(style);
        return sdf.format(new Date());
    }

    public static String getDate() {
        return getDate("yyyy-MM-dd HH:mm:ss");
    }

    /**
     * Two spaces separate date and time here. Seconds are scaled to milliseconds, so 90 becomes
     * 90,000 ms, shown as 00:01:30 in a UTC zone.
     */
    public static String timeStamp2String2(long d) {

        sdf = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
        return sdf.format(new Date(d * 1000L));
    }

    public static String timeStamp2String(long d) {

        sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(new Date(d * 1000L));
    }

    public static String timeStamp2String4(long d) {

        sdf = new SimpleDateFormat("yyyy/MM/dd");
        return sdf.format(new Date(d * 1000L));
    }

    public static String timeStamp2String5(long d) {

        sdf = new SimpleDateFormat("MM/dd");
        return sdf.format(new Date(d * 1000L));
    }

    /**
     * Unlike its siblings, this takes a value already in milliseconds and does not multiply it.
     */
    public static String timeStamp2String3(long d) {

        sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(new Date(d));
    }

    public static String timeStamp2String6(long d) {

        // The non-Latin year, month and day markers are copied as they stand, since
        // SimpleDateFormat treats only ASCII letters as pattern fields.
        sdf = new SimpleDateFormat("yyyy年MM月dd日   HH:mm");
        return sdf.format(new Date(d * 1000L));

    }

    public static String timeStamp2String8(long d) {

        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return sdf.format(new Date(d * 1000L));
    }

    public static String timeStamp2String7(long d) {

        sdf = new SimpleDateFormat("HH:mm");
        return sdf.format(new Date(d * 1000L));
    }

    /**
     * 得到手机系统的当前时间字符串
     */
    @SuppressLint("SimpleDateFormat")
    public static String getSystemDataATime() {
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sDateFormat.format(Calendar.getInstance().getTime());
    }

    @SuppressLint("SimpleDateFormat")
    public static String getDateATime() {
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        return sdf.format(curDate);
    }

    @SuppressLint("SimpleDateFormat")
    public static String getDateATime2() {
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        return sdf.format(curDate);
    }


    /**
     * 得到格林尼治时间
     */
    @SuppressLint("SimpleDateFormat")
    public static String getGMTTime(long time) {
        // Locale.US keeps day and month names in English, and the GMT zone overrides the device
        // zone, so the output depends only on the millisecond argument.
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        Date date = new Date(time);
        sdf.format(date);
        return sdf.format(date);
    }


    /**
     * 得到手机系统的现在的时间
     */
    public static long getSystemNowTime() {
        return System.currentTimeMillis();
    }

    /**
     * The ParsePosition overload returns null instead of throwing when the text does not match the
     * pattern.
     */
    public static Date getTimeToFormat(String d) {
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        ParsePosition pos = new ParsePosition(0);
        return sdf.parse(d, pos);
    }

    @SuppressLint("SimpleDateFormat")
    public static String getTime(String time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
        String timestr = "";
        try {
            Date d = format.parse(time);
            long l = d.getTime();
            // Milliseconds are divided by 1000, so the result is the second count for midnight on
            // the first of that month in the default zone. On failure the empty string is
            // returned.
            timestr = String.valueOf(l / 1000);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timestr;

    }

    @SuppressLint("SimpleDateFormat")
    public static String getTime2(String time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String timestr = "";
        try {
            Date d = format.parse(time);
            long l = d.getTime();
            timestr = String.valueOf(l / 1000);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timestr;

    }

    @SuppressLint("SimpleDateFormat")
    public static long getTime3(String time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        long timestr = 0;
        try {
            Date d = format.parse(time);
            long l = d.getTime();
            // Integer division truncates to whole seconds; 0 is returned if parsing fails.
            timestr = l/1000;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timestr;

    }

    @SuppressLint("SimpleDateFormat")
    public static long getTime4(String time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        long timestr = 0;
        try {
            Date d = format.parse(time);
            long l = d.getTime();
            // Stays in milliseconds, unlike getTime2, which parses the same pattern but returns
            // seconds.
            timestr = l;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timestr;

    }

    public static long getTime5(String time) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        long timestr = 0;
        try {
            // With no date fields in the pattern, the result falls on the epoch day. In a UTC zone
            // "01:30" gives 5,400,000 ms; other zones shift it by their offset.
            Date d = format.parse(time);
            long l = d.getTime();
            timestr = l;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timestr;

    }


}
