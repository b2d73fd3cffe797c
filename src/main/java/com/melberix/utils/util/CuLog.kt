/*
 * Forwards debug and error logging, with a default or explicit tag, to utilcode's LogUtils and
 * spreads the varargs through.
 */
package com.melberix.utils.util

import com.blankj.utilcode.util.LogUtils

object CuLog {
    fun d(vararg contents: Any?) = LogUtils.d(*contents)
    fun dTag(tag: String, vararg contents: Any?) = LogUtils.dTag(tag, *contents)
    fun e(vararg contents: Any?) = LogUtils.e(*contents)
    fun eTag(tag: String, vararg contents: Any?) = LogUtils.eTag(tag, *contents)
}
