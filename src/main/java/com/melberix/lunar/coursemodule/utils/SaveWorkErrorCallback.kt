/*
 * Reports a failed save as a null SaveWorkResult to the optional callback, and throws away the
 * error details.
 */
package com.melberix.lunar.coursemodule.utils

import com.melberix.toolssdk.model.dsbridge.cpp.SaveWorkResult

internal class SaveWorkErrorCallback(
    private val saveCallback: ((SaveWorkResult?) -> Unit)?
) : ((Int, String?) -> Unit) {

    override fun invoke(p1: Int, p2: String?) {
        saveCallback?.invoke(null)
    }
}
