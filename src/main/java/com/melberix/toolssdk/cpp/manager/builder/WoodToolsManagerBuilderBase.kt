/*
 * Stores the core builder settings in private fields and exposes them through open getters, which
 * a concrete subclass's build() can read. The web view is held weakly, so the getter may return
 * null once it is collected. The intercept callback is not stored: it goes straight to whatever
 * web view is set at that moment. Call setToolsWebView before setWebViewInterceptCallback, or the
 * callback is lost.
 */
package com.melberix.toolssdk.cpp.manager.builder

import android.content.Context
import com.melberix.toolssdk.cpp.view.interfaces.ICppWebView
import com.melberix.toolssdk.model.dsbridge.CppCookieData
import com.melberix.toolssdk.model.dsbridge.ToolsData
import com.melberix.toolssdk.model.dsbridge.UserData
import com.melberix.toolssdk.view.CMToolSessionListener
import com.melberix.toolssdk.view.CMToolsOrientationChangeListener
import com.melberix.toolssdk.view.WebViewShouldInterceptRequestCallback
import java.lang.ref.WeakReference

/**
 * Abstract because build() from the interface has no body here.
 */
abstract class WoodToolsManagerBuilderBase : IWoodToolsManagerBuilderBase {

    private var context: Context? = null
    /**
     * Weak, so the builder does not keep the web view alive.
     */
    private var toolsWebViewReference: WeakReference<ICppWebView>? = null
    private var cmToolSessionListener: CMToolSessionListener? = null
    private var cmToolsOrientationChangeListener: CMToolsOrientationChangeListener? = null
    private var userData: UserData? = null
    private var cookie: CppCookieData? = null
    private var toolsData: ToolsData? = null

    /**
     * Stores the context strongly, unlike the web view.
     */
    open fun setContext(contextReference: Context): IWoodToolsManagerBuilderBase {
        this.context = contextReference
        return this
    }

    open fun getContext(): Context? {
        return context
    }

    override fun setToolsWebView(view: ICppWebView?): IWoodToolsManagerBuilderBase {
        // A null view still produces a non-null reference whose get() returns null.
        toolsWebViewReference = WeakReference<ICppWebView>(view)
        return this
    }

    open fun getToolsWebView(): ICppWebView? {
        // Null if no view was set, if null was passed, or if the view has been collected.
        return toolsWebViewReference?.get()
    }

    override fun setSessionListener(listener: CMToolSessionListener?): IWoodToolsManagerBuilderBase {
        this.cmToolSessionListener = listener
        return this
    }

    open fun getSessionListener(): CMToolSessionListener? {
        return cmToolSessionListener
    }

    override fun setOrientationListener(listener: CMToolsOrientationChangeListener?): IWoodToolsManagerBuilderBase {
        this.cmToolsOrientationChangeListener = listener
        return this
    }

    open fun getOrientationListener(): CMToolsOrientationChangeListener? {
        return cmToolsOrientationChangeListener
    }

    override fun setUserData(userData: UserData?): IWoodToolsManagerBuilderBase {
        this.userData = userData
        return this
    }

    open fun getUserData(): UserData? {
        return userData
    }

    override fun setCookie(cookieData: CppCookieData): IWoodToolsManagerBuilderBase {
        this.cookie = cookieData
        return this
    }

    /**
     * The setter is setCookie, but the getter is named getCookieData.
     */
    open fun getCookieData(): CppCookieData? {
        return cookie
    }

    /**
     * Applies the callback to the current view right away. With no view set, the call does
     * nothing.
     */
    override fun setWebViewInterceptCallback(callback: WebViewShouldInterceptRequestCallback): IWoodToolsManagerBuilderBase {
        toolsWebViewReference?.get()?.setWebViewInterceptCallback(callback)
        return this
    }

    override fun setToolsData(toolsData: ToolsData?): IWoodToolsManagerBuilderBase {
        this.toolsData = toolsData
        return this
    }

    open fun getToolsData(): ToolsData? {
        return toolsData
    }
}
