package com.melberix.toolssdk.cpp.manager

/**
 * 用户数据层: userData/toolsData/cookieData 由 CppToolsManagerFields 持有
 */
abstract class CppToolsManagerUserData : CppToolsManagerConfig()
