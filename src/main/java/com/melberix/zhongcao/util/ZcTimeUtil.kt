/*
 * Formats millisecond timestamps with a pattern in the default locale and time zone; currentDate
 * returns today as an eight-digit yyyyMMdd string.
 */
package com.melberix.zhongcao.util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

private val calendar = Calendar.getInstance()

/**
 * 将时间戳转化为指定格式的时间
 *@param second 毫秒级时间戳
 *@param format 自定义的时间格式(SimpleDateFormat格式)
 */
fun secondToDate(second: Long, format: String): String {
    calendar.time = Date(second)
    return SimpleDateFormat(format, Locale.getDefault()).format(calendar.time)
}

/**
 * 获取格式化后的当前日期
 */
fun currentDate(): String {
    return secondToDate(System.currentTimeMillis(), "yyyyMMdd")
}
