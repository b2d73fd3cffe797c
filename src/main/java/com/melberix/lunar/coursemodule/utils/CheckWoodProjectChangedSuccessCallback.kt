/*
 * Reads the changed field of a tools result and reports it to the optional callback as a Boolean.
 */
package com.melberix.lunar.coursemodule.utils

import com.melberix.toolssdk.model.dsbridge.cpp.base.CppWebReturnResult

internal class CheckWoodProjectChangedSuccessCallback(private val result: ((Boolean) -> Unit)?) :
    ((CppWebReturnResult) -> Unit) {

    override fun invoke(it: CppWebReturnResult) {
        // Only the text "true", in any case, gives true, so a missing field that prints as "null"
        // gives false.
        result?.invoke(it.getJSONObjectField("changed").toString().toBoolean())
    }
}
