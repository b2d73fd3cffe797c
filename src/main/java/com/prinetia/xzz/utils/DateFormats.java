/*
 * Formats millisecond timestamps with fixed patterns under Locale.CHINA in the default time zone;
 * each public method passes its own pattern to format.
 */
package com.prinetia.xzz.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 常用的日期格式化，入参为毫秒时间戳。
 */
public class DateFormats {
    private static String format(String pattern, long timestamp) {
        // A new SimpleDateFormat per call, because that class is not thread-safe and no instance
        // is shared here.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(timestamp));
    }

    public static String formatYmd(long timestamp) {
        return format("yyyy-MM-dd", timestamp);
    }

    public static String formatYmdHm(long timestamp) {
        return format("yyyy-MM-dd HH:mm", timestamp);
    }

    public static String formatYmdHms(long timestamp) {
        return format("yyyy-MM-dd HH:mm:ss", timestamp);
    }

    /**
     * 毫秒跟在冒号后，如 "2020-01-02 12:30:05:007"
     */
    public static String formatYmdHmsS(long timestamp) {
        // SSS pads milliseconds to three digits, so 7 ms is written as 007.
        return format("yyyy-MM-dd HH:mm:ss:SSS", timestamp);
    }
}
