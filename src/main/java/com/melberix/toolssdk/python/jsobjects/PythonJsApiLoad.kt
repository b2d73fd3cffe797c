/*
 * Empty bridge layer between the base and the work layer.
 */
package com.melberix.toolssdk.python.jsobjects

import com.melberix.toolssdk.cpp.view.interfaces.ICppWebView

abstract class PythonJsApiLoad(private val toolsWebView: ICppWebView) : PythonJsApiBase(toolsWebView) {

}
