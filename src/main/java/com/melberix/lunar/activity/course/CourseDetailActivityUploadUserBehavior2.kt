package com.melberix.lunar.activity.course

import com.melberix.lunar.componentbase.log.MLog

/**
 * Logs the Throwable as an error under the CourseDetailActivity tag, without rethrowing it.
 */
object CourseDetailActivityUploadUserBehavior2 : (Throwable) -> Unit {
    override fun invoke(it: Throwable) { MLog.e("CourseDetailActivity", "uploadUserBehavior failure", it) }
}
