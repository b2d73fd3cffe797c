/*
 * Small helpers for the device brand and model, the CPU core count, and an app version label built
 * as "V" followed by a fixed version string.
 */
package com.melberix.lunar.util

import java.io.UnsupportedEncodingException
import java.util.Locale

/**
 * 获取设备类型信息
 */
fun getPhontModelString(): String = try {
        "${android.os.Build.BRAND} ${android.os.Build.MODEL}"
    } catch (e: UnsupportedEncodingException) {
        "UNKNOW"
    }

/**
 * 获取核数
 */
fun getCoreNum(): Int = Runtime.getRuntime().availableProcessors()


/**
 * 获取APP版本号
 */
fun getAppVersionText(): String {
        val versionCode: String = "2.6.2"
        val code = ""
        return String.format(Locale.CHINESE, "V%1s%2s", versionCode, code)
    }
