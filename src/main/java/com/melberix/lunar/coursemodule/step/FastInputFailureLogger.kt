/*
 * Callback that ignores successful results and reports each failure with its reason under
 * PythonEvent.
 */
package com.melberix.lunar.coursemodule.step

import com.melberix.cmlog.CMLog

/**
 * fastInput 设置结果回调，失败时记录日志。
 */
internal object FastInputFailureLogger : (Boolean, String) -> Unit {

    override fun invoke(success: Boolean, failReason: String) {
        // Success produces no log at all.
        if (!success) {
            CMLog.createCustomLog().commitLogAndException("PythonEvent", "fastInput设置失败，失败原因: $failReason")
        }
    }
}
