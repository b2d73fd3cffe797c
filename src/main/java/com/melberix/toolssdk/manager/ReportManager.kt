/*
 * Writes reports to Logcat only: collections at info level, errors at error level under
 * CMToolsReport.
 */
package com.melberix.toolssdk.manager

import android.util.Log

/**
 * 工具运行过程的采集和错误上报(写入日志)
 */
object ReportManager {
    private const val TAG = "CMToolsReport"

    @JvmOverloads
    fun sendCollectionReport(title: String, content: String? = null, eventName: String? = null) {
        // eventName, when given, replaces the tag, and content is appended as "title: content".
        Log.i(eventName ?: TAG, if (content == null) title else "$title: $content")
    }

    fun sendErrorReport(message: String, exception: Throwable?) {
        Log.e(TAG, message, exception)
    }
}
