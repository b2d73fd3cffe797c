/*
 * Forwards resource string lookup with format arguments to utilcode's StringUtils.
 */
package com.melberix.utils.util

import com.blankj.utilcode.util.StringUtils

object CuStringUtils {
    fun getString(resId: Int, vararg formatArgs: Any?) = StringUtils.getString(resId, *formatArgs)
}
