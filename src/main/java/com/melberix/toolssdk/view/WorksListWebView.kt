/*
 * Hosts a bridged web view that shows the works list page and passes events raised by its
 * JavaScript to an optional callback and to a collection report. The constructor configures the
 * inner view and adds it to this container. loadUrl remembers the address it loads. If that view's
 * render process dies, the client builds a fresh inner view, configures it again and reloads the
 * same address. updateWorkList calls a handler on the page, and destroy tears the inner view down.
 */
package com.melberix.toolssdk.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.webkit.RenderProcessGoneDetail
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import com.melberix.toolssdk.dsbridge.DWebView
import com.melberix.toolssdk.jsapi.EventJsApi
import com.melberix.toolssdk.manager.CMToolsManager
import com.melberix.toolssdk.manager.ReportManager
import com.melberix.toolssdk.model.dsbridge.ToolsEvent

/**
 * 作品列表页面 WebView
 */
internal class WorksListWebView : FrameLayout {

    /**
     * Set by the host; while it is null, events are still reported but not forwarded.
     */
    var eventCallback: EventCallback? = null

    /**
     * Replaced after a render process crash, so a reference taken earlier can point to the old,
     * destroyed instance.
     */
    var dWebView: DWebView = DWebView(context)

    /**
     * Holds the address last loaded by loadUrl, so it can be loaded again after a crash.
     */
    private var lastUrl = ""

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initWebView()
        addView(dWebView)
    }

    /**
     * 初始化 WebView
     */
    private fun initWebView() {
        // Strips the snapshot suffix so the user agent carries only the plain version number.
        val sdkVersion = "3.5.0-SNAPSHOT".replace("-SNAPSHOT", "") //SDK 版本
        val defaultUA = WebSettings.getDefaultUserAgent(context)
        dWebView.settings.userAgentString = "$defaultUA MelberixTools/$sdkVersion"
        dWebView.settings.allowFileAccess = true
        dWebView.settings.allowContentAccess = true
        // Registered under the name "events"; every event from the page goes through
        // toolSessionEvent.
        dWebView.addJavascriptObject(EventJsApi(context) { toolSessionEvent(it) }, "events")
        dWebView.webViewClient = object : WebViewClient() {
            override fun onRenderProcessGone(
                view: WebView, detail: RenderProcessGoneDetail?
            ): Boolean {
                // Only a crash of the current inner view is handled here; any other view gets the
                // default result.
                return if (view === dWebView) {
                    // The layout params are taken before destroy so the replacement gets the same
                    // layout in this container.
                    val layoutParams = dWebView.layoutParams
                    destroyWebView()
                    dWebView = DWebView(context)
                    dWebView.layoutParams = layoutParams
                    // Runs again on the new instance so it gets the same user agent, settings,
                    // bridge object and this crash handler; returning true reports the crash as
                    // handled.
                    initWebView()
                    addView(dWebView)
                    dWebView.loadUrl(lastUrl)
                    true
                } else {
                    super.onRenderProcessGone(view, detail)
                }
            }
        }
    }

    private fun toolSessionEvent(event: ToolsEvent) {
        eventCallback?.onEventCallBack(event)
        ReportManager.sendCollectionReport(
            "event事件通知", "$event, ${CMToolsManager.getCommonReportData()}"
        )
    }

    /**
     * 更新作品列表
     */
    fun updateWorkList() {
        dWebView.callHandler("updateWorkList", null)
    }

    fun destroy() {
        try {
            val parent = dWebView.parent
            if (parent != null && parent is ViewGroup) {
                parent.removeView(dWebView)
            }
            // The view is detached first and destroy is called last; any exception along the way
            // is swallowed.
            dWebView.stopLoading()
            dWebView.settings.javaScriptEnabled = false
            dWebView.clearHistory()
            dWebView.clearView()
            dWebView.removeAllViews()
            dWebView.destroy()
        } catch (e: Exception) {
            //do nothing
        }
    }

    /**
     * 销毁 WebView
     */
    fun destroyWebView() {
        destroy()
    }

    /**
     * 加载 url
     */
    fun loadUrl() {
        // The address is fetched again on each call and stored for crash recovery.
        lastUrl = CMToolsManager.getWorkListUrl()
        dWebView.loadUrl(lastUrl)
    }

    internal interface EventCallback {
        /**
         * SDK 事件回调
         * @param event 事件
         */
        fun onEventCallBack(event: ToolsEvent)
    }
}
