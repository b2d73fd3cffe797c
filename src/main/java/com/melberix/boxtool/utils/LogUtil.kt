/*
 * Passes messages to CuLog.dTag under one fixed tag, only while isDebug is true.
 */
package com.melberix.boxtool.utils

import com.melberix.utils.util.CuLog

object LogUtil {
    const val TAG = "BoxTool"
    var isDebug = false

    fun dLog(content: String) {
        if (isDebug) CuLog.dTag(TAG, content)
    }
}
