/*
 * Callbacks for a tools loader to report orientation changes, load failure or success, and session
 * events.
 */
package com.melberix.lunar.coursemodule.utils

import com.melberix.toolssdk.model.dsbridge.ToolsEvent

interface ToolsCallback {
    fun changeOrientation(isLandscape:Boolean)
    fun loadFail(code: Int, msg: String)
    fun loadSuccess()
    fun sessionEvent(event: ToolsEvent)
}
