/*
 * Wraps a Rect consumer, passing each position result to it and then logging top, left, width and
 * height under CSPythonFragment.
 */
package com.melberix.lunar.coursemodule.step

import android.graphics.Rect
import com.melberix.cmlog.CMLog

/**
 * CSPythonFragment 任务提示按钮位置回调，转发结果并记录位置日志。
 */
internal class TaskTipViewRectCallback(
    private val onResult: (Rect) -> Unit
) : (Rect) -> Unit {

    override fun invoke(result: Rect) {
        // Forwarding runs before logging, so an exception thrown by onResult skips the log.
        this.onResult(result)
        CMLog.createCustomLog().addIndex("key", "工具左侧提示按钮位置")
            .addIndex("top", result.top.toString())
            .addIndex("left", result.left.toString())
            .addIndex("width", result.width().toString())
            .addIndex("height", result.height().toString())
            .commitLog("CSPythonFragment")
    }
}
