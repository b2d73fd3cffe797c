/*
 * Adds setters that forward host callbacks to the JS objects built by the base class: camera
 * preparation, camera closing, video completion and image capture. Each forward is null-safe, so
 * it must follow both initJsObjects and addJsObjects to reach every target.
 */
package com.melberix.toolssdk.cpp.jsobjects

import com.melberix.toolssdk.cpp.manager.interfaces.ICppToolsManager
import com.melberix.toolssdk.cpp.view.interfaces.ICppWebView
import com.melberix.toolssdk.dsbridge.DWebView
import com.melberix.toolssdk.model.dsbridge.codelab.CodeLabVideoData

/**
 * 基础的
 */
open class CppJavaScriptObjectManagerBiz(
    webView: DWebView?,
    toolsWebView: ICppWebView?,
    toolsManager: ICppToolsManager?
) : CppJavaScriptObjectManagerBase(webView, toolsWebView, toolsManager) {
    /**
     * Nemo相机相关
     */
    fun setCameraPrepareListener(listener: ((callback: (Boolean) -> Unit) -> Unit)?) {
        getDeviceJsObject()?.setCameraPrepareListener(listener)
        // fileJsApi only exists after file() runs. Calling this earlier updates the device and
        // camera objects but not the file object.
        fileJsApi?.setCameraPrepareListener(listener)
        woodCameraJsApi?.cameraPrepareListener = listener
    }

    /**
     * 相机关闭回调
     */
    fun setCameraCloseCallback(listener: (() -> Unit)?) {
        woodCameraJsApi?.cameraCloseCallback = listener
        fileJsApi?.setCameraCloseCallback(listener)
    }

    /**
     * codelab module 视频播放界面
     */
    fun setVideoPlayCompleteListener(listener: ((videoData: CodeLabVideoData?, completeAction: (Boolean, Boolean) -> Unit) -> Unit)?) {
        videoJsApi?.setVideoListener(listener)
    }

    /**
     * 设置相机拍摄
     */
    fun setPythonCapture(listener: ((png: (String) -> Unit) -> Unit)?) {
        fileJsApi?.setCaptureImageListener(listener)
    }
}
