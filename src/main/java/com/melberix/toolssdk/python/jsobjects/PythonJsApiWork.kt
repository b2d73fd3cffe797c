package com.melberix.toolssdk.python.jsobjects

import com.melberix.toolssdk.cpp.view.interfaces.ICppWebView

/**
 * 工作
 */
abstract class PythonJsApiWork(private val toolsWebView: ICppWebView) : PythonJsApiLoad(toolsWebView) {

}
