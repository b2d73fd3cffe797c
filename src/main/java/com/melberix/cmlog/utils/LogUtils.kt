/*
 * Writes timestamped messages to the Android error log under tag CMLog, only while
 * CMLogConfigHelper reports debug mode.
 */
package com.melberix.cmlog.utils

import android.util.Log

import com.melberix.cmlog.helper.CMLogConfigHelper

import java.text.SimpleDateFormat
import java.util.Date

/**
 * FileName: LogUtils.kt
 * Profile: 日志帮助类
 */
class LogUtils {
    companion object {
        /**
         * One formatter instance is reused by every log call.
         */
        private val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        fun log(msg: String) {
            if (CMLogConfigHelper.isDebug()) {
                Log.e("CMLog", format.format(Date()) + "：" + msg)
            }
        }
    }
}
