/*
 * Extension functions that treat the receiver as seconds. Two multiply by 1000 and format the
 * result as a clock time. The third writes a duration as minutes'seconds", so 125 gives 2 minutes,
 * 125 - 120 = 5 seconds, and "02'05\"".
 */
package com.melberix.lunar.sourcespace.utils

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.TimeUnit

fun Long.transformAttendanceTime(): String {
    return  SimpleDateFormat("HH:mm").format(this * 1000)
}
fun Long.transformTime(): String {
    return SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(this * 1000)
}
fun Long.transformHomeworkTime(): String {
    val minutes = TimeUnit.MILLISECONDS.toMinutes(1000 * this)
    // Seconds left after the whole minutes are taken out. Minutes above 99 are written in full,
    // with no cap.
    val seconds: Long = this - minutes * 60
    val stringBuilder = StringBuilder()

    if (minutes >= 1) {
        if (minutes > 9) stringBuilder.append(minutes) else stringBuilder.append("0" + minutes)
        stringBuilder.append("'")
    } else stringBuilder.append("00'")

    if (seconds > 9) stringBuilder.append(seconds) else stringBuilder.append("0" + seconds)
    stringBuilder.append("\"")
    return stringBuilder.toString()
}
