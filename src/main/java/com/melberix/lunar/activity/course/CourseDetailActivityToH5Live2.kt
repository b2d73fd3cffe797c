package com.melberix.lunar.activity.course

import com.melberix.lunar.util.toastError
import com.melberix.lunarb2c.R

/**
 * Shows the net_error string resource as an error toast for any Throwable.
 */
object CourseDetailActivityToH5Live2 : (Throwable) -> Unit {
    override fun invoke(it: Throwable) { toastError(R.string.net_error) }
}
