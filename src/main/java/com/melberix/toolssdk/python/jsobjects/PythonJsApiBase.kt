/*
 * Root of the Python bridge chain, extending the C++ bridge base and holding a volatile sync-call
 * result string.
 */
package com.melberix.toolssdk.python.jsobjects

import com.melberix.toolssdk.cpp.jsobjects.objects.CppBaseJsApi
import com.melberix.toolssdk.cpp.view.interfaces.ICppWebView

abstract class PythonJsApiBase(private val toolsWebView: ICppWebView) : CppBaseJsApi() {
    // Js同步调用的桥执行结果
    @Volatile
    private var syncResult: String = "OK"

}
