/*
 * Reports the keyboard type, or empty text when it is absent, together with the result's success
 * flag, so a type can come with false.
 */
package com.melberix.lunar.coursemodule.utils

import com.melberix.toolssdk.model.dsbridge.cpp.base.CppWebReturnResult

internal class GetKeyboardTypeSuccessCallback(private val result: ((String, Boolean) -> Unit)?) :
    ((CppWebReturnResult) -> Unit) {

    override fun invoke(it: CppWebReturnResult) {
        result?.invoke(it.keyboardType.orEmpty(), it.isSuccess)
    }
}
