/*
 * Passes a settings result on only when it reports success, so the caller is never told about a
 * failed result.
 */
package com.melberix.lunar.coursemodule.utils

import com.melberix.toolssdk.model.dsbridge.cpp.base.CppWebReturnResult

internal class GetAllSettingSuccessCallback(
    private val result: ((CppWebReturnResult) -> Unit)?
) : ((CppWebReturnResult) -> Unit) {

    override fun invoke(it: CppWebReturnResult) {
        if (it.isSuccess) {
            result?.invoke(it)
        }
    }
}
