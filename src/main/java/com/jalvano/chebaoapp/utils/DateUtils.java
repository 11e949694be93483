package com.jalvano.chebaoapp.utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Date helpers for the week pages of the time picker.
 */
public class DateUtils {

    /**
     * Returns the seven days, Sunday to Saturday, of the week that holds the given date. Each
     * day keeps the time of day of the given date.
     */
    public static List<Date> dateToWeek(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // SUNDAY is 1, so this steps back DAY_OF_WEEK - 1 days: a Wednesday (4) moves back 3. add
        // carries across month and year ends.
        calendar.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - calendar.get(Calendar.DAY_OF_WEEK));
        List<Date> week = new ArrayList<Date>();
        for (int i = 0; i < 7; i++) {
            week.add(calendar.getTime());
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return week;
    }
}
