/*
 * Declares business calls to store and read a creation start time, read the enter-from type, and
 * close the camera dialog, which reports back through a result callback.
 */
package com.melberix.toolssdk.cpp.manager.business.interfaces

import com.melberix.toolssdk.model.dsbridge.cpp.base.CppWebReturnResult

interface ICppToolsManagerBiz {

    /* ---------------------------------- 存储相关 ---------------------------------- */


    /** 保存开始的时间 */
    fun getCrateStartTime(): Long?
    fun setCreateStartTime(createTime: Long?)

    /** 获取跳转类型 */
    fun getEnterFrom(): String?


    /* ---------------------------------- 摄像头 ---------------------------------- */

    fun closeCameraDialog(callback: (returnResult: CppWebReturnResult?) -> Unit)
}
