/*
 * Declares the core web view contract: load hooks that WoodWebView forwards to toolsManager, setup
 * and teardown of JavaScript objects and handlers, a config-SDK timeout pair, and host lifecycle
 * calls. It also exposes accessors for the context, the handlers, the hosting DWebView and the JS
 * object manager.
 */
package com.melberix.toolssdk.cpp.view.interfaces

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.view.View

import com.melberix.toolssdk.cpp.jsobjects.CppJavaScriptObjectManager
import com.melberix.toolssdk.cpp.manager.interfaces.ICppToolsManager
import com.melberix.toolssdk.dsbridge.DWebView
import com.melberix.toolssdk.model.dsbridge.IResult
import com.melberix.toolssdk.model.dsbridge.ToolsError
import com.melberix.toolssdk.model.dsbridge.ToolsEvent
import com.melberix.toolssdk.view.WebViewShouldInterceptRequestCallback

/**
 * Cpp WebView 基础接口
 */
interface ICppWebViewBase {
    /**
     * Nullable; WoodWebView skips its load and session notifications when this is null.
     */
    var toolsManager: ICppToolsManager?

    fun setWebViewInterceptCallback(webViewInterceptCallback: WebViewShouldInterceptRequestCallback?)
    fun addJavaScriptObjects()
    fun destroyAllJavaScriptObject()
    fun destroyAllHandler()

    fun loadStart()
    fun loadFail(result: IResult<ToolsError>)
    fun loadFinish()
    fun toolSessionEvent(event: ToolsEvent)

    fun loadFinalUrl(url: String)

    /**
     * 启动配置SDK的超时任务
     */
    fun launchConfigSdkTimeOutRunnable()

    fun removeConfigSdkTimeOutRunnable()

    fun onStop()
    fun onResume()
    /**
     * WoodWebView.instanceDestroy calls this after clearing its instance fields.
     */
    fun onDestroy()

    fun getViewActivity(): Activity?

    val viewContext: Context

    val managerHandler: Handler?

    val viewHandler: Handler?

    fun getCurrentWebView(): DWebView

    fun getJsObjectsManager(): CppJavaScriptObjectManager?

    fun getCurrentView(): View
}
