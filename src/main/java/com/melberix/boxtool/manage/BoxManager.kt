/*
 * Drives one BoxMobileView's WebView through loading a Box. initBox must come first, since it
 * attaches the page client and JS receiver that produce status. After that, loadBoxByWorkHashcode
 * creates a Box through BoxCreateHelper and then loads its edit URL, while loadBoxByEditUrl loads
 * a known URL directly. Status from the page client, the JS receiver and the create chain all
 * reaches one listener, split into loadingStatus and resultStatus and sent with boxUserData. After
 * ON_DESTROY the listener and WebView are gone, so later calls through them do nothing.
 */
package com.melberix.boxtool.manage

import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.melberix.boxtool.BoxMobileView
import com.melberix.boxtool.SourceEmit
import com.melberix.boxtool.config.BoxConfig
import com.melberix.boxtool.config.BoxUserData
import com.melberix.boxtool.create.BoxCreateHelper
import com.melberix.boxtool.status.BoxStatus
import com.melberix.boxtool.webview.DsbrigeView
import com.melberix.boxtool.webview.PageFinishedListener
import com.melberix.boxtool.webview.js.JsReceiver
import com.melberix.boxtool.webview.js.JsSender
import org.json.JSONObject

/**
 * Box 加载管理：初始化 WebView，按作品 hashcode 创建 Box 或按编辑地址加载 Box，把页面与 JS 回调的状态交给 BoxStatusListener
 */
class BoxManager(private val boxView: BoxMobileView) {

    var boxUserData: BoxUserData? = null
        private set
    var webViewUa: String? = null
        private set
    private var listener: BoxStatusListener? = null
    private var interceptCallback: ((WebView?, WebResourceRequest?) -> WebResourceResponse?)? = null
    /**
     * Only a failed page load is reported here, as result 401; success arrives as the page's JS
     * status 400.
     */
    private val webClient = DsbrigeView(object : PageFinishedListener {
        override fun onPageFinished(complete: Boolean) {
            if (!complete) emitResult(BoxStatus(401, "Box页面加载失败"))
        }

        override fun getResponse(view: WebView?, request: WebResourceRequest?) = interceptCallback?.invoke(view, request)
    })
    private val jsReceiver = JsReceiver().apply {
        setBoxLoadingStatusListener { status ->
            // 400 渲染成功与 4xx 失败/断开为结果状态，其余为加载过程
            if (status.code == 400 || status.code == 402 || status.code == 403 || status.code == 453) emitResult(status)
            else listener?.loadingStatus(status, boxUserData)
        }
    }

    private val jsSender = JsSender(boxView)

    /**
     * 创建 Box：创建过程（250–252）为加载状态，200 带回新 Box（作品 id 为其 mapId）后加载其编辑地址，其余为结果状态
     */
    private val createHelper = BoxCreateHelper().apply {
        emiter = object : SourceEmit() {
            override fun doSomething(boxStatus: BoxStatus, data: BoxUserData?) {
                when (boxStatus.code) {
                    200 -> {
                        // With no mapId, the earlier workId is kept. A null data makes boxUserData
                        // null, and loadEditUrl then reports 206.
                        this@BoxManager.boxUserData = data?.copy(workId = data.mapId ?: data.workId)
                        loadEditUrl()
                    }
                    in 250..252 -> listener?.loadingStatus(boxStatus, data)
                    else -> emitResult(boxStatus)
                }
            }
        }
    }

    fun bindLifecycle(owner: LifecycleOwner) {
        owner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
                // Clearing listener first drops any status produced while the client, receiver and
                // WebView are torn down.
                listener = null
                webClient.destroy()
                jsReceiver.removeBoxLoadingStatusListener()
                boxView.webView?.destroy()
                // Setting webView to null turns every later webView?. call in this class into a
                // no-op.
                boxView.webView = null
            }
        })
    }

    fun initBox(config: BoxConfig) {
        // Each initBox call starts boxUserData afresh with only workId and token.
        boxUserData = BoxUserData(workId = config.initData?.workId, token = config.initData?.token)
        boxView.webView?.run {
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            // The extra agent is appended after a space: default "X" with userAgent "Y" becomes "X
            // Y". webViewUa records the final string either way.
            config.initData?.userAgent?.let { settings.userAgentString = settings.userAgentString + " " + it }
            webViewUa = settings.userAgentString
            webViewClient = webClient
            addJavascriptObject(jsReceiver, null)
        }
    }

    fun setWebViewInterceptCallback(callback: (WebView?, WebResourceRequest?) -> WebResourceResponse?) {
        interceptCallback = callback
    }

    fun setBoxListener(listener: BoxStatusListener) {
        this.listener = listener
    }

    /**
     * 按作品 hashcode 加载：先创建 Box 取得编辑地址
     */
    fun loadBoxByWorkHashcode(hashcode: String?, title: String, isEngineerCourse: Boolean) {
        // workId and token are kept. editUrl is cleared so that a relogin before creation finishes
        // reports 206 instead of loading the previous Box.
        boxUserData = (boxUserData ?: BoxUserData()).copy(workHashCode = hashcode, title = title, editUrl = null)
        listener?.loadingStatus(BoxStatus(100, "开始加载Box"), boxUserData)
        // The same start status goes to the listener and, as its input, to the create chain.
        createHelper.emit(BoxStatus(100, "开始加载Box"), boxUserData)
    }

    fun loadBoxByEditUrl(redeemCode: String?, hashcode: String?, title: String, editUrl: String, isEngineerCourse: Boolean) {
        boxUserData = (boxUserData ?: BoxUserData()).copy(workHashCode = hashcode, title = title, editUrl = editUrl)
        loadEditUrl()
    }

    private fun loadEditUrl() {
        val url = boxUserData?.editUrl
        if (url.isNullOrEmpty()) {
            emitResult(BoxStatus(206, "未初始化用户信息"))
            return
        }
        listener?.loadingStatus(BoxStatus(200, ""), boxUserData)
        boxView.webView?.loadUrl(url)
    }

    fun reload() {
        boxView.webView?.reload()
    }

    /**
     * Loads the stored edit URL again without creating a new Box.
     */
    fun relogin() = loadEditUrl()

    /**
     * 重置作品：按 hashcode 重新创建 Box
     */
    fun reset() {
        val data = boxUserData
        // Without a stored title, the default "Box作品" is used; a null hashcode is passed on as it
        // is.
        loadBoxByWorkHashcode(data?.workHashCode, data?.title ?: "Box作品", false)
    }

    /**
     * Any reply to setSettings, whatever its content, is reported as result 400, just as a JS
     * status 400 would be.
     */
    fun editAutoRun(autoRun: Boolean) = setSettings("autoRun", autoRun) { emitResult(BoxStatus(400, "Box渲染成功")) }

    fun muteBox() = jsSender.muteBox {}

    fun unMuteBox() = jsSender.unMuteBox {}

    private fun setSettings(key: String, value: Boolean, onReply: () -> Unit) {
        // Sends one JSON argument such as {"autoRun":true}. With no WebView nothing is sent and
        // onReply never runs.
        boxView.webView?.callHandler("boxtool.setSettings", arrayOf(JSONObject().put(key, value))) { onReply() }
    }

    private fun emitResult(status: BoxStatus) {
        listener?.resultStatus(status, boxUserData)
    }
}
