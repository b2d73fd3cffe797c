/*
 * errorE logs a throwable with its message under the tag H.
 */
package com.melberix.lunar.fragment

import com.melberix.lunar.componentbase.log.MLog

/** 异常日志 */
object H {
    fun errorE(e: Throwable) = MLog.e("H", e.message, e)
}
