package com.melberix.toolssdk.cpp.manager.business.python.interfaces

import com.melberix.toolssdk.model.dsbridge.cpp.base.CppWebReturnResult
import org.json.JSONException

/**
 * @Desc work相关
 */
interface IPythonManagerWork {

    /**
     * 保存当前工程
     *
     * @param callback 保存结果回调
     */
    @Throws(JSONException::class)
    fun saveCurrentWork(callback: ((CppWebReturnResult, Map<String, Any?>?) -> Unit)?)

    /**
     * 自动保存工程完成的回调
     * @param callbackResult 回调
     * @param workInfo 工程信息
     */
    fun onAutoSaveWorkCompletePython(callbackResult: CppWebReturnResult, workInfo: Map<String, Any?>?)
}
