/*
 * Passes the result's success flag, together with its data read as SidebarWidth, to the optional
 * caller. The data is read whether or not the flag is set.
 */
package com.melberix.lunar.coursemodule.utils

import com.melberix.toolssdk.model.dsbridge.cpp.SidebarWidth
import com.melberix.toolssdk.model.dsbridge.cpp.base.CppWebReturnResult

internal class GetSidebarWidthSuccessCallback(
    private val result: ((Boolean, SidebarWidth?) -> Unit)?
) : ((CppWebReturnResult) -> Unit) {

    override fun invoke(it: CppWebReturnResult) {
        result?.invoke(it.isSuccess, it.getSuccessData(SidebarWidth::class.java))
    }
}
