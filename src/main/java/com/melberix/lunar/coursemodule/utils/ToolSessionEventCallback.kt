/*
 * Ties one tools event to a helper, so that invoking this later hands that same event to
 * processButtonEvent.
 */
package com.melberix.lunar.coursemodule.utils

import com.melberix.toolssdk.model.dsbridge.ToolsEvent

internal class ToolSessionEventCallback(
    private val helper: PythonToolsHelper,
    private val event: ToolsEvent
) : (() -> Unit) {

    override fun invoke() {
        helper.processButtonEvent(event)
    }
}
