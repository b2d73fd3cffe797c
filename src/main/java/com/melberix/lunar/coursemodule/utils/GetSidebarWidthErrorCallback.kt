/*
 * Reports failure with no width to the optional caller, and throws away the error code and
 * message.
 */
package com.melberix.lunar.coursemodule.utils

import com.melberix.toolssdk.model.dsbridge.cpp.SidebarWidth

internal class GetSidebarWidthErrorCallback(
    private val result: ((Boolean, SidebarWidth?) -> Unit)?
) : ((Int, String?) -> Unit) {

    override fun invoke(p1: Int, p2: String?) {
        result?.invoke(false, null)
    }
}
