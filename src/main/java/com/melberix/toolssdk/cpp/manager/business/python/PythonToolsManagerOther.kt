package com.melberix.toolssdk.cpp.manager.business.python

/**
 * Python 其它能力层
 */
abstract class PythonToolsManagerOther : PythonToolsManagerListener()
