/*
 * Shows the page named by the "url" extra in a web view with file and content access off and
 * JavaScript and DOM storage on. Every resource request passes through the client. The client
 * first sets an account-token cookie when the URL qualifies, then asks InterceptRequestHelper for
 * a response, letting the web view load normally when it returns none. The back key walks the page
 * history before leaving, while the ivBack icon always finishes.
 */
package com.melberix.lunar.activity

import android.annotation.SuppressLint
import android.net.Uri
import android.text.TextUtils
import android.view.KeyEvent
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.melberix.creativestore.dsbridge.DWebView
import com.melberix.lunar.MainApplication
import com.melberix.lunar.util.MelbeRixHelper
import com.melberix.lunar.webview.InterceptRequestHelper
import com.melberix.lunarb2c.R
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop

import kotlinx.android.synthetic.main.activity_h5_simple.*

class SimpleH5Activity : BaseActivity2() {
    private var url: String = ""
    private var title: String = ""

    override fun contentViewId(): Int {
        return R.layout.activity_h5_simple
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun addJavascriptObject() {

        DWebView.setWebContentsDebuggingEnabled(false)
        webview.settings.let { webSetting ->
            webSetting.allowFileAccess = false
            webSetting.allowFileAccessFromFileURLs = false
            webSetting.allowContentAccess = false
            webSetting.setSupportMultipleWindows(false)
            webSetting.useWideViewPort = true
            webSetting.builtInZoomControls = false
            webSetting.domStorageEnabled = true
            webSetting.javaScriptEnabled = true
            webSetting.databaseEnabled = true
            webSetting.textZoom = 100
            webSetting.setGeolocationEnabled(false) //不请求地理位置
            webSetting.pluginState = WebSettings.PluginState.ON_DEMAND
            webSetting.setSupportZoom(true)
            webSetting.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS

            webSetting.javaScriptCanOpenWindowsAutomatically = true

            webSetting.textZoom = 100

        }

        webview.webChromeClient = WebChromeClient()
        webview.webViewClient = object : WebViewClient() {
            override fun shouldInterceptRequest(
                view: WebView?,
                request: WebResourceRequest?
            ): WebResourceResponse? {
                request?.apply {
                    synCookies(url.toString())
                }
                return InterceptRequestHelper.handShouldInterceptRequest(view,request) ?: super.shouldInterceptRequest(view, request)
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Consumes back only while there is history to return to; otherwise the default handling
        // runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && webview != null && webview.canGoBack()) {
            webview.goBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        webview?.apply {
            (parent as ViewGroup)?.apply { removeView(webview) }
            destroy()
        }
        super.onDestroy()
    }

    private fun synCookies(url: String) {
        val cookieManager = CookieManager.getInstance()
        // The cookie is set only for a non-empty token and an https URL on school.example or one
        // of its subdomains; the key from getTokenKey is joined directly to the token. sync runs
        // on every call, even when nothing was set.
        if (!TextUtils.isEmpty(MelbeRixHelper.accountToken) && isCookieDomain(url)) {
            cookieManager.setCookie(
                url,
                "${MainApplication.getTokenKey()}${MelbeRixHelper.accountToken};Domain=.school.example;Path = /;Secure"
            )
        }
        CookieSyncManager.getInstance().sync()
    }

    private fun isCookieDomain(url: String): Boolean {
        val uri = runCatching { Uri.parse(url) }.getOrNull() ?: return false
        val scheme = uri.scheme?.lowercase() ?: return false
        if (scheme != "https") return false
        val host = uri.host?.lowercase() ?: return false
        return host == "school.example" || host.endsWith(".school.example")
    }

    override fun initData() {
        // Settings and the client are applied before any load, so the first request already goes
        // through the cookie and interception path.
        addJavascriptObject()
        url = intent.getStringExtra("url") ?: ""
        title = intent.getStringExtra("title") ?: ""
        tvTitle.text = title
        JSHookAop.loadUrl(webview, url)
        webview.loadUrl(url)
        ivBack.setOnClickListener {
            finish()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    override fun viewName(): String {
        // Falls back to an empty name when the launcher supplied none.
        return intent.getStringExtra("viewName")?:""
    }

    companion object
}
