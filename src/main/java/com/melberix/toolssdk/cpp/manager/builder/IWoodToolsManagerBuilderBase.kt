/*
 * Declares the core builder contract: setters for the web view, listeners, user data, cookie,
 * intercept callback and tools data, then build() to produce a WoodToolsManager. Each setter
 * returns the builder itself, so calls chain. Because the interface also inherits the business
 * options, a chain ending in build() can set both groups.
 */
package com.melberix.toolssdk.cpp.manager.builder

import com.melberix.toolssdk.cpp.manager.WoodToolsManager
import com.melberix.toolssdk.cpp.view.interfaces.ICppWebView
import com.melberix.toolssdk.model.dsbridge.CppCookieData
import com.melberix.toolssdk.model.dsbridge.ToolsData
import com.melberix.toolssdk.model.dsbridge.UserData
import com.melberix.toolssdk.view.CMToolSessionListener
import com.melberix.toolssdk.view.CMToolsOrientationChangeListener
import com.melberix.toolssdk.view.WebViewShouldInterceptRequestCallback

/**
 * Every setter takes a nullable or plain value and hands back the same builder. The only way to
 * finish a chain is build(), which is left to implementations.
 */
interface IWoodToolsManagerBuilderBase : ICppToolsManagerBuilderBiz {

    /**
     * 设置 webView 加载完成返回的 session
     */
    fun setSessionListener(listener: CMToolSessionListener?): IWoodToolsManagerBuilderBase

    /**
     * 设置 app 横竖屏切换的监听器
     */
    fun setOrientationListener(listener: CMToolsOrientationChangeListener?): IWoodToolsManagerBuilderBase

    /**
     * 设置 app 相关用户信息
     */
    fun setUserData(userData: UserData?): IWoodToolsManagerBuilderBase

    /**
     * 设置 cookie
     */
    fun setCookie(cookieData: CppCookieData): IWoodToolsManagerBuilderBase

    /**
     * 设置 WebView 的拦截请求
     */
    fun setWebViewInterceptCallback(callback: WebViewShouldInterceptRequestCallback): IWoodToolsManagerBuilderBase

    /**
     * 设置 ToolsWebView
     */
    fun setToolsWebView(webView: ICppWebView?): IWoodToolsManagerBuilderBase

    /**
     * 设置 Tools 相关信息
     */
    fun setToolsData(toolsData: ToolsData?): IWoodToolsManagerBuilderBase

    /**
     * 构建
     */
    fun build(): WoodToolsManager
}
