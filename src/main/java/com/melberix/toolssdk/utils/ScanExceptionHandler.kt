/*
 * Maps a BleScanException reason to a short user-facing message and logs both.
 */
package com.melberix.toolssdk.utils

import android.content.Context
import com.polidea.rxandroidble2_melberix.exceptions.BleScanException

/**
 * 蓝牙扫描异常转为提示文字
 */
object ScanExceptionHandler {
    fun handleException(context: Context?, exception: BleScanException): String {
        // Only three reasons have their own text; every other reason gets the generic failure
        // text.
        val text = when (exception.reason) {
            BleScanException.BLUETOOTH_DISABLED -> "蓝牙未打开"
            BleScanException.BLUETOOTH_NOT_AVAILABLE -> "设备不支持蓝牙"
            BleScanException.LOCATION_PERMISSION_MISSING -> "缺少定位权限"
            else -> "蓝牙扫描失败"
        }
        // Logs the raw reason code next to the chosen text.
        ExtLog.dBle("扫描异常:${exception.reason},$text")
        return text
    }
}
