/*
 * Forwards the Application lookup unchanged to utilcode's Utils.
 */
package com.melberix.utils.util

import com.blankj.utilcode.util.Utils

object CuUtils {
    fun getApp() = Utils.getApp()
}
