package com.melberix.toolssdk.cpp.jsobjects

import com.melberix.toolssdk.cpp.manager.interfaces.ICppToolsManager
import com.melberix.toolssdk.cpp.view.interfaces.ICppWebView
import com.melberix.toolssdk.dsbridge.DWebView

/**
 * 基础的 CPP JS bridge
 */
open class CppJavaScriptObjectManager(
    webView: DWebView?,
    toolsWebView: ICppWebView?,
    toolsManager: ICppToolsManager?
) : PythonJSObjectManager(webView, toolsWebView, toolsManager)
