/*
 * Thin wrapper that passes tag and message straight to Log.d.
 */
package com.melberix.interact_video.utils

import android.util.Log

/** 互动视频的调试日志（logcat，debug 级） */
object LogTrace {
    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }
}
