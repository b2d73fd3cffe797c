/*
 * Stores and reads a single Long timestamp under one key through SPUtil's shared instance.
 */
package com.melberix.lunar.util

import com.prinetia.xzz.utils.SPUtil

object SprefUtil {
    private const val KEY_STAT_REPORT_TIME = "stat_report_time"

    /** 启动或回到前台的时刻（elapsedRealtime），没存过为 0 */
    @JvmStatic
    fun getStatReportTime(): Long = SPUtil.getInstance().getLong(KEY_STAT_REPORT_TIME, 0L)

    @JvmStatic
    fun putStatReportTime(time: Long) {
        SPUtil.getInstance().put(KEY_STAT_REPORT_TIME, time)
    }
}
