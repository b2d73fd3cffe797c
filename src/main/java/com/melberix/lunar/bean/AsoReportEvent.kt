package com.melberix.lunar.bean

import android.os.Build

/**
 * 营销事件上报（/marketing/app/report）的请求体：事件类型（1 启动，2 首次登录，4 H5 取设备信息）与设备信息。
 */
data class AsoReportEvent(
    val eventType: Int = 1,
    val model: String = Build.MODEL ?: "",
    val brand: String = Build.BRAND ?: "",
    val osVersion: String = Build.VERSION.RELEASE ?: "",
    val platform: String = "android",
    val timestamp: Long = System.currentTimeMillis()
)
