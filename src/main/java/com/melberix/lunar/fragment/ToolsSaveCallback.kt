/*
 * Wraps an optional save callback as a non-null function type; invoking it when the wrapped
 * callback is null does nothing.
 */
package com.melberix.lunar.fragment

import com.melberix.toolssdk.model.dsbridge.cpp.SaveWorkResult

internal class ToolsSaveCallback(private val saveCallback: ((SaveWorkResult) -> Unit)?) : (SaveWorkResult) -> Unit {
    override fun invoke(toolResult: SaveWorkResult) {
        saveCallback?.invoke(toolResult)
    }
}
