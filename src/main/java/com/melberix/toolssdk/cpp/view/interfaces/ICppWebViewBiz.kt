/*
 * Declares business hooks on the web view: listener setters for camera open and close,
 * render-process loss, Python capture and video completion, plus regex execution and tool type
 * lookup. Several listeners receive a callback function as their argument, and the listener
 * reports its outcome by invoking that callback.
 */
package com.melberix.toolssdk.cpp.view.interfaces

import com.melberix.toolssdk.model.dsbridge.codelab.CodeLabVideoData
import com.melberix.toolssdk.model.dsbridge.cpp.CppExecuteRegExpReqData
import com.melberix.toolssdk.model.dsbridge.cpp.CppExecuteRegExpRspData

/**
 * Cpp WebView  业务接口
 */
interface ICppWebViewBiz {
    /**
     * 设置camera打开完成的回调
     */
    fun setCameraPrepareListener(listener: (((Boolean) -> Unit) -> Unit)?)

    /**
     * 设置camera关闭的回调
     */
    fun setCameraCloseCallback(listener: (() -> Unit)?)

    /**
     * 设置渲染进程退出回调
     */
    fun setRenderGoneListener(listener: (() -> Unit)?)


    /**
     * py用于截图的回调
     */
    fun setPythonCapture(pythonCapture: ((((String) -> Unit) -> Unit))?)

    /**
     * 视频播放完成
     */
    fun setVideoPlayCompleteListener(listener: ((CodeLabVideoData?, ((Boolean, Boolean) -> Unit)) -> Unit)?)


    /**
     * The result arrives through success; on error, fail gets an int code and a message.
     */
    fun executeRegExp(data: CppExecuteRegExpReqData?, success: (regexRsp: CppExecuteRegExpRspData) -> Unit, fail: (Int, String) -> Unit)

    fun getToolType(): String?
}
