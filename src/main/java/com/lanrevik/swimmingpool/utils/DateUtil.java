/*
 * Formats a Date as a one-character Chinese weekday or as month-day text, using the device's
 * default time zone.
 */
package com.lanrevik.swimmingpool.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {

    private static final String[] WEEKS = {"日", "一", "二", "三", "四", "五", "六"};

    /**
     * 星期几，一个汉字（日 一 ... 六），调用者前面加 "周"
     */
    public static String getWeekOfString(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one indexes WEEKS
        // from 日 to 六.
        return WEEKS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * 日期 "MM-dd"
     */
    public static String getDateOfString(Date date) {
        return new SimpleDateFormat("MM-dd").format(date);
    }
}
