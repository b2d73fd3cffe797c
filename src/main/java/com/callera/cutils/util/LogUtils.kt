/*
 * Writes debug and error logs under one tag, only while isShowLog is true, and prefixes each
 * message with the calling class, method, file and line taken from the current thread's stack
 * trace.
 */
package com.callera.cutils.util

import android.util.Log

object LogUtils {

    private var TAG = "LogUtils"

    /**
     * 日志开关
     */
    @JvmField
    var isShowLog = true

    @JvmStatic
    fun d(msg: String) {
        if (isShowLog) {
            Log.d(TAG, getLogTitle() + msg)
        }
    }

    @JvmStatic
    fun e(msg: String) {
        if (isShowLog) {
            Log.e(TAG, getLogTitle() + msg)
        }
    }

    private fun getLogTitle(): String {
        val thread = Thread.currentThread()
        val trace = thread.stackTrace
        // Frame 4 is taken as the code that called d or e; a trace of four frames or fewer uses
        // its last frame instead.
        val targetStackIndex: Int = if (trace.size <= 4) {
            trace.size - 1
        } else {
            4
        }

        //[类名.方法名(文件名:行号)]
        return "[" + trace[targetStackIndex].className + "." + trace[targetStackIndex].methodName + "(" + trace[targetStackIndex].fileName + ":" + trace[targetStackIndex].lineNumber + ")" + "]"

    }
}
