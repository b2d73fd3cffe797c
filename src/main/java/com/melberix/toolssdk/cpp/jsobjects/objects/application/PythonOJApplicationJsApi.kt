package com.melberix.toolssdk.cpp.jsobjects.objects.application

import com.melberix.toolssdk.cpp.jsobjects.objects.CppBaseJsApi
import com.melberix.toolssdk.cpp.view.interfaces.ICppWebView

/**
 * application 相关 web api 的基类
 *
 * @property toolsWebView ICppWebView?
 */
abstract class PythonOJApplicationJsApi(private var toolsWebView: ICppWebView?) : CppBaseJsApi() {

}
