package com.melberix.toolssdk.cpp.manager.business.python

/**
 * Python 作品内容的读取层, 读取经由 PythonToolsManagerBase.callWebHandlerSingleCommonAsync
 */
abstract class PythonToolsManagerGetContent : PythonToolsManagerBase()
