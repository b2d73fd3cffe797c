/*
 * Concrete top of the bridge class chain; it passes the web view down the chain.
 */
package com.melberix.toolssdk.python.jsobjects

import com.melberix.toolssdk.cpp.view.interfaces.ICppWebView

/**
 * 顶层桥实现类
 */
class PythonJsApi(private val toolsWebView: ICppWebView) : PythonJsApiRecord(toolsWebView) {
    companion object
}
