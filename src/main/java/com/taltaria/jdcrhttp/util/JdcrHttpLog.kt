/*
 * Info and warning logging under one fixed tag, dropped unless the volatile enable flag is on;
 * JdcrWebSocketManager.initInstance sets that flag from its debug config.
 */
package com.taltaria.jdcrhttp.util

import android.util.Log

/**
 * 网络模块日志，仅在 JdcrHttpConfig.debug 打开时输出。
 */
object JdcrHttpLog {
    private const val TAG = "JdcrHttp"

    @Volatile
    var enable = false

    fun i(msg: String) {
        if (enable) Log.i(TAG, msg)
    }

    fun w(msg: String, throwable: Throwable? = null) {
        if (enable) Log.w(TAG, msg, throwable)
    }
}
