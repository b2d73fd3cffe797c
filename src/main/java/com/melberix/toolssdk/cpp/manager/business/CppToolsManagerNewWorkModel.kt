package com.melberix.toolssdk.cpp.manager.business

import com.melberix.toolssdk.cpp.manager.CppToolsManagerLoadWork

/**
 * 新建作品层: 无作品 id/地址时由 CppToolsManagerLoadWork.loadWorkByNew 打开新作品
 */
abstract class CppToolsManagerNewWorkModel : CppToolsManagerLoadWork()
