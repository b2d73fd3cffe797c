package com.melberix.toolssdk.cpp.manager.interfaces

import android.os.Handler
import com.melberix.toolssdk.manager.ActivityResultCallback
import com.melberix.toolssdk.model.dsbridge.CppCookieData
import com.melberix.toolssdk.model.dsbridge.ToolsData
import com.melberix.toolssdk.model.dsbridge.UserData

/**
 * @Desc C++相关方法
 */
interface ICppToolsManagerFields {

    //主线程handler
    val mainHandler: Handler?

    //工具类型
    val toolType: String?

    //用户信息data
    val userData: UserData?

    //用户token数据
    val userToken: String?

    var toolsData: ToolsData?

    var cookieData: CppCookieData?

    //工具编辑页是否显示（宿主在步骤显隐时设置，未设置为 null）
    var toolsPageVisible: Boolean?

    /**
     * Activity回调数据监听
     *
     * @param listener 回调
     */
    fun setActivityResultCallback(listener: ActivityResultCallback)
}
