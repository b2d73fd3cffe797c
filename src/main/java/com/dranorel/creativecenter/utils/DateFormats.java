/*
 * Holds shared SimpleDateFormat instances built once at class load; two of them are exposed, each
 * formatting epoch milliseconds in the default time zone.
 */
package com.dranorel.creativecenter.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * SimpleDateFormat 创建十分耗时，所以尽量缓存SimpleDateFormat。
 */
public class DateFormats {


    private static DateFormat ymddf = new SimpleDateFormat("yyyy-MM-dd");
    private static DateFormat ymddfChina = new SimpleDateFormat("yyyy年MM月dd日");
    private static DateFormat ymdHm = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private static DateFormat ymdHms = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static DateFormat ymdHmsS = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
    private static DateFormat yymmdd = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
    private static DateFormat HHmm = new SimpleDateFormat("HH:mm", Locale.getDefault());


    public static String formatYmdHm(long timestamp) {
        // The long is boxed and formatted as milliseconds since the epoch, giving year-month-day
        // hour:minute.
        return ymdHm.format(timestamp);
    }

    public static String formatYmdHmsS(long timestamp) {
        // Same as above with seconds and three-digit milliseconds, the milliseconds set off by a
        // colon.
        return ymdHmsS.format(timestamp);
    }

}
