package com.melberix.toolssdk.cpp.manager.interfaces

/**
 * @Desc C++相关通用方法
 */
interface ICppToolsManagerBase {

    //清除Activity的返回监听
    fun clearActivityResultListener()

}
