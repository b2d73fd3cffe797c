/*
 * Gives every ToolsCallback method an empty body, so an open subclass overrides only the
 * orientation, session or load events it handles.
 */
package com.melberix.lunar.coursemodule.utils

import com.melberix.toolssdk.model.dsbridge.ToolsEvent

open class DefaultToolsCallback : ToolsCallback {
    override fun changeOrientation(isLandscape: Boolean) {
    }

    override fun sessionEvent(event: ToolsEvent) {
    }

    override fun loadFail(code: Int, msg: String) {
    }

    override fun loadSuccess() {
    }

}
