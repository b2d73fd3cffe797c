/*
 * A web view for a tool page that passes page load start, failure, finish and session events to
 * toolsManager, and routes sidebar, configuration and account calls to JS objects held by
 * jsObjectManager. Every forward uses safe calls, so a null manager or JS object turns the call
 * into a no-op, and any callback passed in is then never invoked. For a preloaded instance,
 * instanceDestroy clears isInstance and lastLoadWorkParams before the base onDestroy runs.
 */
package com.melberix.toolssdk.cpp.view

import android.content.Context
import android.util.AttributeSet
import android.webkit.RenderProcessGoneDetail
import android.webkit.WebView

import com.melberix.toolssdk.dsbridge.DWebView
import com.melberix.toolssdk.evolving.web.uri.CTLoadWorkParams
import com.melberix.toolssdk.func.logevent.WebLogEventUtils
import com.melberix.toolssdk.jsapi.AccountJsApi
import com.melberix.toolssdk.model.dsbridge.IResult
import com.melberix.toolssdk.model.dsbridge.ToolsError
import com.melberix.toolssdk.model.dsbridge.ToolsEvent
import com.melberix.toolssdk.model.dsbridge.cpp.SidebarButton
import com.melberix.toolssdk.model.dsbridge.cpp.base.CppWebReturnResult

/**
 * Cpp WebView
 */
class WoodWebView(context: Context, attributeSet: AttributeSet?) : CppWebViewBridge(context, attributeSet) {

    /** 按工具类型码生成（预加载单例用） */
    constructor(context: Context, type: String) : this(context, null) {
        // Runs after the primary constructor, so the base view is fully built with a null
        // AttributeSet before the tool type is set.
        setToolType(type)
    }

    /** 是否为预加载的单例 */
    var isInstance: Boolean = false

    /** 最近一次预加载请求的作品参数 */
    var lastLoadWorkParams: CTLoadWorkParams? = null

    /** 承载页面的 web view */
    @get:JvmName("currentWebViewOf")
    val currentWebView: DWebView
        get() = getCurrentWebView()

    /** 销毁预加载单例：不再是单例，释放 web view */
    fun instanceDestroy() {
        isInstance = false
        lastLoadWorkParams = null
        onDestroy()
    }

    /**
     * Only ever set to true, in the render-gone hook, and nothing here resets it, so each object
     * reports a render loss at most once.
     */
    private var reportRenderGone: Boolean = false

    override fun loadStart() {
        toolsManager?.toolLoadDidStart()
    }

    override fun loadFail(result: IResult<ToolsError>) {
        toolsManager?.toolLoadDidFail(result)
    }

    override fun loadFinish() {
        toolsManager?.toolLoadDidFinish()
        // The load is marked as succeeded even when toolsManager is null.
        setLoadSucceed(true)
    }

    override fun toolSessionEvent(event: ToolsEvent) {
        toolsManager?.toolSessionEvent(event)
    }

    override fun webViewClientOnRenderProcessGone(view: WebView, detail: RenderProcessGoneDetail?) {
        // 只上报一次
        if (!reportRenderGone) {
            WebLogEventUtils.renderGone(getLastUrl())
            reportRenderGone = true
        }
    }

    override fun setSidebarButtons(buttons: List<SidebarButton>, callback: ((CppWebReturnResult) -> Unit)?) {
        jsObjectManager?.getApplication()?.setSidebarButtons(buttons, callback)
    }

    override fun getSidebarButtonRect(id: String, callback: ((CppWebReturnResult) -> Unit)?) {
        jsObjectManager?.getApplication()?.getSidebarButtonRect(id, callback)
    }

    override fun setConfigurations(option: Map<String, Any?>, success: () -> Unit, fail: (Int, String) -> Unit) {
        jsObjectManager?.getApplication()?.setConfigurations(option, success, fail)
    }

    override fun setAccountListener(listener: AccountJsApi.AccountListener?) {
        // A null listener returns early, which leaves any callback set earlier in place.
        jsObjectManager?.getAccountJsObject()?.setAccountCallback(listener ?: return)
    }

    override fun setBindPhoneResult(isSuccess: Boolean) {
        jsObjectManager?.getAccountJsObject()?.setBindPhoneResult(isSuccess)
    }

    override fun setLoginResult(isSuccess: Boolean) {
        jsObjectManager?.getAccountJsObject()?.setLoginResult(isSuccess)
    }

}
