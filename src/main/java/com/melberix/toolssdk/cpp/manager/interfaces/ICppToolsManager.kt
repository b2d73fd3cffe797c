package com.melberix.toolssdk.cpp.manager.interfaces

import com.melberix.toolssdk.cpp.manager.business.interfaces.IAIToolsManagerInner
import com.melberix.toolssdk.cpp.manager.business.interfaces.ICppToolsManagerBiz
import com.melberix.toolssdk.cpp.manager.business.interfaces.ICppToolsManagerKnWork
import com.melberix.toolssdk.cpp.manager.business.python.interfaces.IPythonManagerWork
import com.melberix.toolssdk.view.CMToolSessionListener

/**
 * @Desc C++相关通用方法
 */
interface ICppToolsManager : ICppToolsManagerLoadWork, ICppToolsManagerFields, ICppToolsManagerBase,
    ICppToolsManagerKnWork,
    CMToolSessionListener,
    ICppToolsManagerBiz,
    IPythonManagerWork,
    IAIToolsManagerInner
