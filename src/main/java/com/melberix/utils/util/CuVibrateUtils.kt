/*
 * Forwards a vibration of the given milliseconds to utilcode's VibrateUtils.
 */
package com.melberix.utils.util

import com.blankj.utilcode.util.VibrateUtils

object CuVibrateUtils {
    fun vibrate(milliseconds: Long) = VibrateUtils.vibrate(milliseconds)
}
