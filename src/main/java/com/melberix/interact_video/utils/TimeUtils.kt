/*
 * Formats a count of seconds as zero-padded HH:MM:SS; for example, 3725 becomes "01:02:05". Hours
 * do not wrap at 24, so 90000 gives "25:00:00".
 */
package com.melberix.interact_video.utils

object TimeUtils {
    fun formatSecondToTimeStr(second: Long): String {
        val oh = second / 3600
        val om = second % 3600 / 60
        val os = second % 60
        return formatNum(oh) + ":" + formatNum(om) + ":" + formatNum(os)

    }

    fun formatNum(time: Long): String {
        return if (time < 10) {
            "0$time"
        } else {
            "" + time
        }
    }

}
