/*
 * Forwards utilcode's ThreadUtils pools and main-thread posting, either immediate or after
 * delayMillis, unchanged.
 */
package com.melberix.utils.util

import com.blankj.utilcode.util.ThreadUtils

object CuThreadUtils {
    fun getIoPool() = ThreadUtils.getIoPool()
    fun getSinglePool() = ThreadUtils.getSinglePool()
    fun runOnUiThread(runnable: Runnable) = ThreadUtils.runOnUiThread(runnable)
    fun runOnUiThreadDelayed(runnable: Runnable, delayMillis: Long) = ThreadUtils.runOnUiThreadDelayed(runnable, delayMillis)
}
