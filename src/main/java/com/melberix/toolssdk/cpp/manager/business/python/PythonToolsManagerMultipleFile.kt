package com.melberix.toolssdk.cpp.manager.business.python

/**
 * Python 多文件作品层
 */
abstract class PythonToolsManagerMultipleFile : PythonToolsManagerWorkOpen()
