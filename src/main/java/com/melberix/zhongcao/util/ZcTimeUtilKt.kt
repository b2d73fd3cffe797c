/*
 * Formats a millisecond timestamp with a caller-given pattern in the default locale, using one
 * shared Calendar; currentDate returns today as yyyyMMdd.
 */
package com.melberix.zhongcao.util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

private val calendar: Calendar = Calendar.getInstance()

fun Long.secondToDate(format: String): String {
    calendar.timeInMillis = this
    return SimpleDateFormat(format, Locale.getDefault()).format(calendar.time)
}

// 获当前时间
// 例如: 20201030
fun currentDate() = System.currentTimeMillis().secondToDate("yyyyMMdd")
