/*
 * Formats millisecond timestamps with SimpleDateFormat in the CHINA locale and the device's
 * default time zone. A new formatter is built on each call. TIME_SECOND marks second-based input,
 * which is multiplied by 1000 first, so 90 seconds becomes 90000 ms.
 */
package com.melberix.lunar.util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object TimeUtil {
    /** 传入的时间以秒为单位 */
    const val TIME_SECOND = 1

    /**
     * Indexed by Calendar.DAY_OF_WEEK minus 1, where SUNDAY is 1, so the list starts with Sunday.
     */
    private val weekDays = arrayOf("周日", "周一", "周二", "周三", "周四", "周五", "周六")

    /**
     * 按 [pattern] 格式化毫秒时间
     */
    @JvmStatic
    fun patternFormatMill(pattern: String, millis: Long): String =
        SimpleDateFormat(pattern, Locale.CHINA).format(Date(millis))

    /** yyyy-MM-dd HH:mm:ss */
    @JvmStatic
    fun getDateTime(millis: Long): String = patternFormatMill("yyyy-MM-dd HH:mm:ss", millis)

    @JvmStatic
    fun getCurrentTime(): String = getDateTime(System.currentTimeMillis())

    /** yyyy-MM-dd */
    @JvmStatic
    fun getDateDay(millis: Long): String = patternFormatMill("yyyy-MM-dd", millis)

    /**
     * yyyy-MM-dd；[unit] 为 [TIME_SECOND] 时 [time] 以秒计，否则以毫秒计
     */
    @JvmStatic
    fun getDateFormater3(time: Long, unit: Int): String =
        getDateDay(if (unit == TIME_SECOND) time * 1000 else time)

    /** yyyy年MM月dd日 HH:mm */
    @JvmStatic
    fun getTimeByLong(millis: Long): String = patternFormatMill("yyyy年MM月dd日 HH:mm", millis)

    /** 周几，如"周三" */
    @JvmStatic
    fun getDayOfWeek(millis: Long): String =
        weekDays[Calendar.getInstance().apply { timeInMillis = millis }[Calendar.DAY_OF_WEEK] - 1]
}
