package com.melberix.toolssdk.cpp.view.interfaces

import com.melberix.toolssdk.model.dsbridge.cpp.SaveWorkResult
import com.melberix.toolssdk.model.dsbridge.cpp.base.CppWebReturnResult

import org.json.JSONObject

/**
 * Callbacks: success gets the result, and fail (optional only for playWork) gets an error code and message.
 */
interface ICppWebViewWork {

    /**
     * Set the work to the web view
     */
    fun setWork(
        data: String,
        success: ((CppWebReturnResult) -> Unit),
        fail: ((Int, String) -> Unit),
    )

    /**
     * Both callbacks are optional.
     */
    fun playWork(
        success: (() -> Unit)?,
        fail: ((Int, String) -> Unit)?,
    )

    /**
     * pythonLoadWork  works
     * For py
     */
    fun pythonLoadWork(workId: String?, name: String?, type: String?, success: () -> Unit, fail: (Int, String) -> Unit)


    /**
     * 保存Work
     */
    fun saveWork(
        workContent: String?,
        workName: String?,
        success: ((SaveWorkResult) -> Unit),
        fail: ((Int, String) -> Unit),
    )

    /**
     * shareWork
     */
    fun shareWork(
        workId: String?,
        shareRange: Int?,
        success: ((SaveWorkResult) -> Unit),
        fail: ((Int, String) -> Unit),
    )

    /**
     * 获取配置里的内容
     */
    fun getConfigurations(
        key: String,
        success: ((CppWebReturnResult) -> Unit),
        fail: ((Int, String) -> Unit),
    )

    /**
     * True once a page load has finished successfully; WoodWebView sets it in loadFinish.
     */
    fun isLoadSucceed(): Boolean


    /**
     * 检查的作品有没有被修改过
     */
    fun checkIfCurrentWoodProjectChanged(
        xml: JSONObject,
        success: ((CppWebReturnResult) -> Unit),
        fail: ((Int, String) -> Unit),
    )

    /**
     * 检查当前项目是否为空项目
     */
    fun checkIfCurrentWoodProjectEmpty(
        success: ((CppWebReturnResult) -> Unit),
        fail: ((Int, String) -> Unit),
    )
}
