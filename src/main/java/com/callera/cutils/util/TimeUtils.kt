package com.callera.cutils.util

import android.annotation.SuppressLint
import java.text.SimpleDateFormat
import java.util.Date

object TimeUtils {
    /**
     * 获取年-月-日 时:分:秒
     *
     * @param time 时间戳
     * @return 时间: yyyy-MM-dd HH:mm:ss
     */
    fun getYearToSecond(time: Long = System.currentTimeMillis()): String {
        // Example: 0 gives 1970-01-01 00:00:00 only when the default zone is UTC.
        return formatTime(time, "yyyy-MM-dd HH:mm:ss")
    }

    /**
     * 转换时间类型
     *
     * @param time 时间戳
     * @param pattern 时间格式
     */
    @SuppressLint("SimpleDateFormat")
    fun formatTime(time: Long, pattern: String): String {
        // A new formatter per call, using the default time zone and locale.
        return SimpleDateFormat(pattern).format(Date(time))
    }
}
