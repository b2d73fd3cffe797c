/*
 * Forwards the current-time string, the is-today check and the span from now in a unit to
 * utilcode's TimeUtils.
 */
package com.melberix.utils.util

import com.blankj.utilcode.util.TimeUtils

object CuTimeUtils {
    fun getNowString() = TimeUtils.getNowString()
    fun isToday(millis: Long) = TimeUtils.isToday(millis)
    fun getTimeSpanByNow(millis: Long, unit: Int) = TimeUtils.getTimeSpanByNow(millis, unit)
}
