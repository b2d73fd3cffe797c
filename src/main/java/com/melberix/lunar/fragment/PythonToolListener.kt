/*
 * Declares callbacks for when a WoodWebView finishes loading and for ToolsEvent session events.
 */
package com.melberix.lunar.fragment

import com.melberix.toolssdk.cpp.view.WoodWebView
import com.melberix.toolssdk.model.dsbridge.ToolsEvent

interface PythonToolListener {
    fun onPyLoadFinish(webView: WoodWebView)
    fun onPySessionEvent(event: ToolsEvent)
}
