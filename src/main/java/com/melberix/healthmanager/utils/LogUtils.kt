/*
 * Records timestamped debug messages both in memory and to Logcat, but only while debug mode is
 * on; getLog returns the in-memory list.
 */
package com.melberix.healthmanager.utils

import android.annotation.SuppressLint
import android.util.Log
import com.melberix.healthmanager.HealthManagerHelper
import java.text.SimpleDateFormat
import java.util.Date

object LogUtils {

    @SuppressLint("SimpleDateFormat")
    private val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    /**
     * Stays null until the first debug-mode message, so getLog returns null when nothing was
     * logged.
     */
    private var logList: MutableList<String>? = null
    internal fun log(msg: String) {
        if (HealthManagerHelper.isDebug()) {
            val s = format.format(Date()) + "：" + msg
            if (logList == null) {
                logList = mutableListOf()
            }
            logList?.add(s)
            Log.e("HealthManagerSDK", s)
        }
    }

    internal fun getLog() = logList
}
