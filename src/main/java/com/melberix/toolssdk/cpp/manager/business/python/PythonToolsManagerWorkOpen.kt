package com.melberix.toolssdk.cpp.manager.business.python

/**
 * @Desc python work相关,开放给引用者的方法
 */
abstract class PythonToolsManagerWorkOpen : PythonToolsManagerGetContent()
