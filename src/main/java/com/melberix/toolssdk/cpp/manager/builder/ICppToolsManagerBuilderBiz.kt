/*
 * Declares the chainable builder options for camera hooks, safe-area height, user agent and
 * image-upload settings. Every setter returns IWoodToolsManagerBuilderBase, which extends this
 * interface, so one chain can mix these calls with the base setters and end with build().
 */
package com.melberix.toolssdk.cpp.manager.builder

import okhttp3.Interceptor

interface ICppToolsManagerBuilderBiz {

    /**
     * app 计算安全区高度后，是否需要 cpp 也加上这个高度，
     * 默认为 true
     */
    fun enableSafeAreaTopBarHeight(enable: Boolean): IWoodToolsManagerBuilderBase

    /**
     * 设置打开摄像头的回调，以便在业务层对调用此 JS方法做处理
     */
    fun setCameraPrepareListener(listener: (((Boolean) -> Unit) -> Unit)?): IWoodToolsManagerBuilderBase

    /**
     * 设置关闭摄像头的回调， 以便在业务层对调用此 JS方法做处理
     */
    fun setCameraCloseCallback(callback: (() -> Unit)?): IWoodToolsManagerBuilderBase

    /**
     * 绑定 UA
     */
    fun bindUserAgentPython(userAgent: String): IWoodToolsManagerBuilderBase

    /**
     * 设置上传图片需要的参数
     */
    fun setUploadConfigPython(
        interceptors: List<Interceptor>, projectName: String, baseUrl: String
    ): IWoodToolsManagerBuilderBase
}
