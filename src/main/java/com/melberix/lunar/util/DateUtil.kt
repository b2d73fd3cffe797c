/*
 * Turns timestamps into short Chinese date, countdown and duration labels using java.util.Calendar
 * in the device's default time zone. The three unlock methods take seconds and multiply by 1000,
 * while the other methods take milliseconds. No state is shared: each call builds its own
 * Calendar, so calls can come in any order. getCourseTime relies on getWeek for the weekday label,
 * and currentDateStr relies on formatYmd from DateFormats.
 */
package com.melberix.lunar.util

import com.prinetia.xzz.utils.DateFormats
import java.util.Calendar
import java.util.Date
import java.util.Formatter
import java.util.Locale
import kotlin.math.ceil

object DateUtil : DateFormats() {

    /**
     * Takes milliseconds. Dates are compared by year with month and day, or with day of year,
     * against the device clock in the default time zone. Other dates read "MM.dd-周X", e.g. Wednesday 3 May
     * gives "05.03-周三".
     */
    fun getCourseTime(timeStamp: Long): String {
        val mCalendar = Calendar.getInstance()
        mCalendar.time = Date(timeStamp)
        val year = mCalendar[Calendar.YEAR]
        val month = mCalendar[Calendar.MONTH] + 1
        val day = mCalendar[Calendar.DATE]
        val week = mCalendar[Calendar.DAY_OF_WEEK]

        val dayOfYear = mCalendar[Calendar.DAY_OF_YEAR]

        // A second Calendar holds the current time, so the labels follow calendar days rather than
        // 24-hour differences.
        val xianToCalendar = Calendar.getInstance()
        val xianYear = xianToCalendar[Calendar.YEAR]
        val xianMonth = xianToCalendar[Calendar.MONTH] + 1
        val xianDay = xianToCalendar[Calendar.DATE]
        val xianDayOfYear = xianToCalendar[Calendar.DAY_OF_YEAR]

        // Yesterday and tomorrow also require the same year, so with today on 1 January and the
        // date on 31 December the day-of-year test is skipped and the formatted date is returned.
        return if (xianYear == year && xianMonth == month && xianDay == day) {
            "今天"
        } else if (xianYear == year && xianDayOfYear == dayOfYear + 1) {
            "昨天"
        } else if (xianYear == year && dayOfYear == xianDayOfYear + 1) {
            "明天"
        } else {
            // Month and day are zero-padded, so 5 March becomes 03.05.
            val mMonth = String.format(Locale.CHINESE, "%02d", month)
            val mDay = String.format(Locale.CHINESE, "%02d", day)
            "$mMonth.$mDay-${getWeek(week)}"
        }
    }

    /**
     * Maps Calendar.DAY_OF_WEEK (1 is Sunday, 7 is Saturday) to a weekday label; any value other
     * than 1 to 6, including out-of-range ones, falls to the else branch and gets the Saturday
     * label.
     */
    fun getWeek(week: Int): String {
        return when (week) {
            1 -> "周日"
            2 -> "周一"
            3 -> "周二"
            4 -> "周三"
            5 -> "周四"
            6 -> "周五"
            else -> "周六"
        }
    }


    /**
     * Takes unlockTime in seconds. canUseTimeStamp must also be in seconds because it is
     * subtracted directly, and 0 means the device clock is used instead. With isCatCoinV2 true,
     * the default, only the unpadded month and day are returned. Otherwise canRead true gives the
     * not-unlocked label, and any other case picks its wording from the remaining seconds.
     */
    fun getUnlockTime(
        unlockTime: Long,
        isCatCoinV2: Boolean = true,
        canUseTimeStamp: Long = 0,
        canRead: Boolean? = false,
        isUnlockTimeAfterHalfYear: Boolean? = false
    ): String {
        // 解锁时间超过半年时不给具体日期
        if (isUnlockTimeAfterHalfYear == true) return "未解锁"
        val mCalendar = Calendar.getInstance()
        mCalendar.time = Date(unlockTime * 1000)
        val month = mCalendar[Calendar.MONTH] + 1
        val day = mCalendar[Calendar.DATE]

        val serverTime = if (canUseTimeStamp == 0L) System.currentTimeMillis() / 1000 else canUseTimeStamp

        val mMonth = month.toString()
        val mDay = day.toString()
        val offset = (unlockTime - serverTime)
        return if (isCatCoinV2) {
            "${mMonth}月${mDay}日"
        } else if (canRead == true) {
            "未解锁"
        } else {
            // Worked numbers: offset 90000 gives the date form; exactly 86400 is not greater, so
            // it gives 24 hours; 7200 gives 2 hours; 3599 gives 59 minutes; 30 gives 0 minutes,
            // shown as 1; 0 or less gives the imminent label.
            if (offset > 24 * 60 * 60L) {
                mMonth + "月" + mDay + "日解锁"
            } else if (offset >= 3600L) {
                // Integer division truncates, so 5399 seconds reads as 1 hour.
                val hour = offset / 3600
                "$hour" + "小时后解锁"
            } else if (offset in 1 until 3600L) {
                val min = offset / 60
                if (min == 0L) "1分钟后解锁" else "${min}分钟后解锁"
            } else {
                "即将解锁"
            }
        }
    }

    /**
     * 保留具体时间
     */
    @JvmStatic
    fun stringForTime(timeMs: Long): String {
        // Only durations strictly between 0 and 24 hours are formatted; zero, negative values and
        // a day or longer all return 00:00.
        if (timeMs > 0 && timeMs < 24 * 60 * 60 * 1000) {
            val secondUnit = 60
            val minuteUnit = 60
            // Milliseconds are truncated to whole seconds. For example, 3725000 ms gives 1 hour, 2
            // minutes and 5 seconds, shown as 1:02:05, while 65000 ms has no hours and shows
            // 01:05.
            val totalSeconds = timeMs / 1000
            val seconds = totalSeconds % secondUnit
            val minutes = totalSeconds / secondUnit % secondUnit
            val hours = totalSeconds / minuteUnit / secondUnit
            val formatBuilder = StringBuilder()
            // A fresh StringBuilder per call keeps earlier results out of the Formatter output.
            val formatter = Formatter(formatBuilder, Locale.getDefault())
            return if (hours > 0) {
                formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
            } else {
                formatter.format("%02d:%02d", minutes, seconds).toString()
            }
        }
        return "00:00"
    }


    @JvmStatic
    fun stringForHourMinute(timeMs: Long): String {
        return if (timeMs <= 0) {
            "0" + "分钟后开播"
        } else {
            // Rounds up to whole minutes, so 1 ms gives 1 minute and 3600001 ms gives 61 minutes.
            // At 60 minutes or more, only the whole hours are shown and the remaining minutes are
            // dropped, so 61 minutes reads as 1 hour.
            val totalMinutes = ceil(timeMs.toDouble() / 1000 / 60).toInt()
            val minutes1 = totalMinutes % 60
            val hours1 = totalMinutes / 60
            if (hours1 > 0) {
                "$hours1" + "小时后开播"
            } else {
                "$minutes1" + "分钟后开播"
            }
        }
    }

    /**
     * Recomputed from the device clock on every read.
     */
    val currentDateStr: String
        get() = formatYmd(System.currentTimeMillis())

    /**
     * Takes seconds. Every field is zero-padded, so 1 May at 9:05 gives 05月01日09:05 followed by
     * the class-start label.
     */
    fun getUnlockTimeStr(unlockTime: Long): String {
        val mCalendar = Calendar.getInstance()
        mCalendar.time = Date(unlockTime * 1000)
        val month = mCalendar[Calendar.MONTH] + 1
        val day = mCalendar[Calendar.DATE]
        val houseOfDay = mCalendar[Calendar.HOUR_OF_DAY]
        val minute = mCalendar[Calendar.MINUTE]
        return String.format(Locale.CHINESE, "%02d月%02d日%02d:%02d开课", month, day, houseOfDay, minute)
    }

    /**
     * Takes milliseconds and compares year and day of year in the default time zone, so the result
     * depends on the device zone.
     */
    fun isSameDay(timeStamp1: Long, timeStamp2: Long): Boolean {
        val mCalendar = Calendar.getInstance()
        val userCalendar = Calendar.getInstance()
        mCalendar.time = Date(timeStamp1)
        userCalendar.time = Date(timeStamp2)
        return mCalendar[Calendar.YEAR] == userCalendar[Calendar.YEAR] && mCalendar[Calendar.DAY_OF_YEAR] == userCalendar[Calendar.DAY_OF_YEAR]
    }

    /**
     * Takes seconds. One Calendar is reused: after the target's fields are read, it is reset to
     * now, and those fields are read before it is moved one day ahead for the tomorrow test.
     * Teachers always get the MM-dd HH:mm form.
     */
    fun getLiveRoomUnlockTime(unlockTime: Long, isTeacher: Boolean = false): String {
        val mCalendar = Calendar.getInstance()
        mCalendar.time = Date(unlockTime * 1000)
        val year = mCalendar[Calendar.YEAR]
        val month = mCalendar[Calendar.MONTH] + 1
        val week = mCalendar[Calendar.DAY_OF_WEEK]
        val day = mCalendar[Calendar.DATE]
        val hour = mCalendar[Calendar.HOUR_OF_DAY]
        val minute = mCalendar[Calendar.MINUTE]
        val second = mCalendar[Calendar.SECOND]

        mCalendar.time = Date(System.currentTimeMillis())
        val xYear = mCalendar[Calendar.YEAR]
        val xMonth = mCalendar[Calendar.MONTH] + 1
        val xDay = mCalendar[Calendar.DATE]
        // add rolls over month and year, so on 31 December the next day is 1 January of the next
        // year and the tomorrow branch still matches.
        mCalendar.add(Calendar.DATE, 1)

        val mYear = String.format(Locale.CHINESE, "%04d", year)
        val mMonth = String.format(Locale.CHINESE, "%02d", month)
        val mDay = String.format(Locale.CHINESE, "%02d", day)
        val mHour = String.format(Locale.CHINESE, "%02d", hour)
        val mMinute = String.format(Locale.CHINESE, "%02d", minute)
        val mSecond = String.format(Locale.CHINESE, "%02d", second)

        return if (isTeacher) {
            "$mMonth-$mDay $mHour:$mMinute"
        } else {
            // 明天 is chosen when the date is the day after today's date (mCalendar now holds it).
            if (xYear == year && xMonth == month && (xDay == day)) {
                "今天 $mHour:$mMinute"
            } else if (mCalendar[Calendar.YEAR] == year && mCalendar[Calendar.MONTH] + 1 == month && mCalendar[Calendar.DATE] == day) {
                "明天 $mHour:$mMinute"
            } else {
                "$mMonth-$mDay $mHour:$mMinute"
            }
        }
    }

}
