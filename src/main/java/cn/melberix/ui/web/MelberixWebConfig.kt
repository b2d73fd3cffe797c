/*
 * Holds settings shared by every pooled WebView: the X5 switch, a user-agent suffix, the host's H5
 * capabilities and a log sink. init fills WebViewPool, and WebViewPool calls apply on each WebView
 * it hands out. A later change to these settings therefore reaches only WebViews handed out after
 * the change.
 */
package cn.melberix.ui.web

import android.content.Context

import cn.melberix.ui.web.base.BaseWebView
import cn.melberix.ui.web.bridge.CommonH5JsInterface

import com.tencent.smtt.sdk.QbSdk

/**
 * Web 容器的全局配置：X5 内核开关、UA 后缀、H5 通用能力和日志/DNS 结果的监听方
 */
object MelberixWebConfig {

    /** 服务端下发的 X5 开关，默认开启；关闭时所有 WebView 使用系统内核 */
    var isEnableX5 = true
        /**
         * Only enableX5FromServer changes this flag, which keeps it in step with QbSdk.
         */
        private set

    /** 追加在默认 UA 之后，以空格分隔 */
    var customUserAgentSuffix: String? = null

    var commonH5JsInterface: CommonH5JsInterface? = null
        private set

    private var x5HttpDnsResultListener: OnX5HttpDnsResultListener? = null
    private var logCallback: OnLogCallback? = null

    fun interface OnX5HttpDnsResultListener {
        fun onResult(data: CmWebDnsResultData)
    }

    fun interface OnLogCallback {
        fun onLog(msg: String)
    }

    /** 预先建好 WebViewPool 中的空闲 WebView */
    fun init(context: Context) {
        WebViewPool.getInstance().init(context)
    }

    fun setCommonH5JsInterface(commonH5JsInterface: CommonH5JsInterface?) {
        this.commonH5JsInterface = commonH5JsInterface
    }

    fun enableX5FromServer(enable: Boolean) {
        isEnableX5 = enable
        // true lets QbSdk use X5 again and false forces the system WebView; the flag is stored
        // before that call.
        if (enable) QbSdk.unForceSysWebView() else QbSdk.forceSysWebView()
        log("enableX5FromServer $enable")
    }

    fun listenX5HttpDnsResult(listener: OnX5HttpDnsResultListener?) {
        x5HttpDnsResultListener = listener
    }

    fun listenLogCallback(callback: OnLogCallback?) {
        logCallback = callback
    }

    internal fun log(msg: String) {
        // Without a callback, messages are dropped.
        logCallback?.onLog(msg)
    }

    /**
     * 池中取出的 WebView 统一设置：开启 JS 和 DOM Storage，UA 追加 customUserAgentSuffix（只追加一次）
     */
    internal fun apply(webView: BaseWebView) {
        webView.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            val suffix = customUserAgentSuffix
            // A null user agent is treated as empty, so the result then starts with a space.
            val ua = userAgentString.orEmpty()
            // The endsWith check keeps a reused WebView from gaining the suffix twice. With the
            // suffix "App/1", "Mozilla/5.0" becomes "Mozilla/5.0 App/1", and a second apply leaves
            // it unchanged.
            if (!suffix.isNullOrEmpty() && !ua.endsWith(suffix)) userAgentString = "$ua $suffix"
        }
    }
}
