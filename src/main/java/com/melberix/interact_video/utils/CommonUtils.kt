/*
 * Formats millisecond values as mm:ss text and parses seconds strings such as "1.5" into
 * milliseconds (1500).
 */
package com.melberix.interact_video.utils

import android.text.TextUtils

object CommonUtils {
    private fun formatNum(time: Long): String {
        return if (time > 9) "" + time else "" + "0$time"
    }

    //传入时间戳，传出时间
    fun formatTime(time: Long): String {
        if (time <= 0) return "00:00"
        // Minutes are not capped at 60: 3725000 ms becomes 3725 s, which formats as "62:05".
        val time1 = time / 1000
        val min = time1 / 60
        val sec = time1 % 60
        return formatNum(min) + ":" + formatNum(sec)
    }

    fun timeStringToLong(time: String?): Long {
        // Text that is not numeric makes toFloat throw NumberFormatException.
        return if (!TextUtils.isEmpty(time)) (time?.toFloat()?.times(1000))?.toLong() ?: 0
        else 0
    }

}
