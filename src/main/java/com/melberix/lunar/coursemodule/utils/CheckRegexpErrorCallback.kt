/*
 * Handles a failed regular-expression check by sending a null result to the caller. It then logs
 * the error code and message under the Python tag.
 */
package com.melberix.lunar.coursemodule.utils

import com.melberix.cmlog.CMLog
import com.melberix.toolssdk.model.dsbridge.cpp.CppExecuteRegExpRspData

internal class CheckRegexpErrorCallback(
    private val callback: (CppExecuteRegExpRspData?) -> Unit
) : ((Int, String?) -> Unit) {

    override fun invoke(errorCode: Int, message: String?) {
        // The caller is told first, so it still gets null even if logging throws.
        callback.invoke(null)
        CMLog.createCustomLog().addIndex("errorCode", errorCode.toString())
            .addIndex("message", message.toString())
            .commitLogAndException("Python", "学伴检测失败")
    }
}
