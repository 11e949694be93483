/*
 * Keeps a once-per-day gate backed by Hawk storage and converts between second-based timestamps
 * and formatted text.
 */
package com.jalvano.chebaoapp.utils;

import com.orhanobut.hawk.Hawk;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {

    public static boolean isIntervalOneDay(Long mCurrentTime) {
        Long it = 86400000l; //=24h
        Long last = Long.valueOf("0");
        Object obj = Hawk.get("last_time");
        if (obj != null) {
            String old = String.valueOf(obj);
            last = Long.parseLong(old);
        }
        // Compares against the previous call's time, not the last call that returned true, because
        // the stored value is overwritten on every call. With nothing stored, last is 0, so any
        // current epoch time more than a day past the epoch passes.
        boolean flag = mCurrentTime - last - it >= 0;
        Hawk.put("last_time", mCurrentTime);
        return flag;
    }


    // 时间戳转换成字符窜
    public static String stampToDate(String s, String format) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        long lt = new Long(s);
        long val = lt * 1000;
        Date date = new Date(val);

        return simpleDateFormat.format(date);
    }

    // 日期转换成时间戳
    public static String date2TimeStamp(String date_str, String format) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            // Returns seconds. Any failure, including a date that does not match or a bad pattern,
            // falls through to the empty string.
            return String.valueOf(sdf.parse(date_str).getTime() / 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

}
