package com.melberix.toolssdk.cpp.manager.business.pythonoj

import com.melberix.toolssdk.cpp.manager.business.python.PythonToolsManagerWork

/**
 * Python OJ(判题)工具层, 复用 Python 作品的全部能力
 */
abstract class PythonOJToolsManager : PythonToolsManagerWork()
