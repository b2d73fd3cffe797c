/*
 * Joins the web view's capability interfaces (lifecycle, bridge calls, config, state views,
 * keyboard, work, sidebar, business hooks, messaging, network) into one contract, and adds members
 * for tool type, render crashes and configuration.
 */
package com.melberix.toolssdk.cpp.view.interfaces

import android.webkit.RenderProcessGoneDetail
import android.webkit.WebView

import com.melberix.toolssdk.cpp.jsobjects.network.INetworkProvider

/**
 * Cpp WebView 接口
 */
interface ICppWebView : ICppWebViewBase,
    ICppWebViewCallHandler,
    ICppWebViewConfig,
    ICppWebViewMultipleState,
    ICppWebViewKeyboard,
    ICppWebViewWork,
    ICppWebViewSideBar,
    ICppWebViewBiz,
    ICppWebViewCallHandlerPython,
    IPosMessageToWebView,
    INetworkProvider {
    /**
     * 是否是player工具
     */
    fun isToolTypePlayer(): Boolean

    /**
     * WoodWebView implements this by logging the crash once per instance.
     */
    fun webViewClientOnRenderProcessGone(view: WebView, detail: RenderProcessGoneDetail?)

    fun setConfigurations(option: Map<String, Any?>, success: () -> Unit, fail: (Int, String) -> Unit)

    /**
     * Nullable; WoodWebView's second constructor calls this with its type.
     */
    fun setToolType(toolType: String?)
}
