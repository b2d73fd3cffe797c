/*
 * Forwards the status bar height lookup unchanged to utilcode's BarUtils.
 */
package com.melberix.utils.util

import com.blankj.utilcode.util.BarUtils

object CuBarUtils {
    fun getStatusBarHeight() = BarUtils.getStatusBarHeight()
}
