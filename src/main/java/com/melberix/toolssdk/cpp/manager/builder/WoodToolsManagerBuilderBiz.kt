/*
 * Adds the business options on top of the base builder: safe-area flag, user agent, upload
 * parameters and auto-save flags, each exposed through getters. Camera listeners are not kept.
 * Like the intercept callback, they go straight to the web view that is set at that moment. That
 * web view must be set first in the chain.
 */
package com.melberix.toolssdk.cpp.manager.builder

import com.melberix.toolssdk.utils.ExtLog
import okhttp3.Interceptor

abstract class WoodToolsManagerBuilderBiz : WoodToolsManagerBuilderBase() {

    /**
     * Null until bindUserAgentPython runs. It then holds the given agent with an SDK tag appended.
     */
    private var userAgentPython: String? = null
    private var interceptors: List<Interceptor>? = null
    private var projectName: String? = null
    private var baseUrl: String? = null
    private var enterForm: String? = null
    private var needAutoSavePython = false
    private var enableSafeAreaTopBarHeight = true
    /**
     * Defaults to true and has no setter in this class.
     */
    private var autoSaveToRemoteServer = true //是否需要自动保存到远端服务

    protected fun getInterceptors(): List<Interceptor>? {
        return interceptors
    }

    protected fun getProjectName(): String? {
        return projectName
    }

    protected fun getBaseUrl(): String? {
        return baseUrl
    }

    open fun isEnabledSafeAreaTopBarHeight(): Boolean {
        return enableSafeAreaTopBarHeight
    }

    /**
     * Defaults to true when this is never called.
     */
    override fun enableSafeAreaTopBarHeight(enable: Boolean): IWoodToolsManagerBuilderBase {
        this.enableSafeAreaTopBarHeight = enable
        return this
    }

    /**
     * The listener gets a (Boolean) -> Unit it can call back with its result. With no web view
     * set, nothing is registered.
     */
    override fun setCameraPrepareListener(listener: (((Boolean) -> Unit) -> Unit)?): IWoodToolsManagerBuilderBase {
        getToolsWebView()?.setCameraPrepareListener(listener)
        return this
    }

    override fun setCameraCloseCallback(callback: (() -> Unit)?): IWoodToolsManagerBuilderBase {
        getToolsWebView()?.setCameraCloseCallback(callback)
        return this
    }

    open fun getEnterFrom(): String? {
        return enterForm
    }

    open fun isNeedAutoSavePython(): Boolean {
        return needAutoSavePython
    }

    open fun isNeedAutoSaveToRemoteServerPython(): Boolean {
        return autoSaveToRemoteServer
    }

    override fun bindUserAgentPython(userAgent: String): IWoodToolsManagerBuilderBase {
        // For example, "Mozilla/5.0" becomes "Mozilla/5.0 CMWoodIde/3.5.0-SNAPSHOT". Calling it
        // again replaces the stored value and does not add a second tag.
        userAgentPython = "$userAgent CMWoodIde/3.5.0-SNAPSHOT"
        return this
    }


    fun getUserAgentPython(): String? {
        return userAgentPython
    }

    /**
     * All three values are stored together, so the getters return either all null or all set.
     */
    override fun setUploadConfigPython(
        interceptors: List<Interceptor>, projectName: String, baseUrl: String
    ): IWoodToolsManagerBuilderBase {
        this.interceptors = interceptors
        this.projectName = projectName
        this.baseUrl = baseUrl
        ExtLog.dPythonPhoto("""设置上传参数：$projectName,$baseUrl,${interceptors.size}""")
        return this
    }


}
