/*
 * Forwards app name lookup and Java-static app relaunch to utilcode's AppUtils.
 */
package com.melberix.utils.util

import com.blankj.utilcode.util.AppUtils

object CuAppUtils {
    fun getAppName() = AppUtils.getAppName()
    @JvmStatic fun relaunchApp() = AppUtils.relaunchApp()
}
