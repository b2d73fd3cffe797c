/*
 * Callback that treats every call as a failure, logging its error code and reason under
 * PythonEvent.
 */
package com.melberix.lunar.coursemodule.step

import com.melberix.cmlog.CMLog

/**
 * reportCourseInfo 设置失败时记录日志的回调。
 */
internal object ReportCourseInfoErrorLogger : (Int, String?) -> Unit {

    override fun invoke(errorCode: Int, reason: String?) {
        // A null reason is printed as null.
        CMLog.createCustomLog().commitLogAndException("PythonEvent", "reportCourseInfo设置失败，errorCode $errorCode, 失败原因: $reason")
    }
}
