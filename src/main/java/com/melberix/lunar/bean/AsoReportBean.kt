package com.melberix.lunar.bean

import android.os.Build

/**
 * 渠道激活上报（/aso/report/active）的请求体：设备型号与系统版本。
 */
data class AsoReportBean(
    val model: String = Build.MODEL ?: "",
    val osVersion: String = Build.VERSION.RELEASE ?: "",
    val platform: String = "android"
)
