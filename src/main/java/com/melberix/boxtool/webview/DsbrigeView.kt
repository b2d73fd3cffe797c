/*
 * A WebViewClient that reports once per page load whether its main frame loaded without error.
 * onPageStarted sets complete and rearms the report, and the error callbacks clear complete. The
 * first onPageFinished after a start then passes complete to the listener, which may also supply
 * responses for requests.
 */
package com.melberix.boxtool.webview

import android.annotation.TargetApi
import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Build
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

open class DsbrigeView : WebViewClient {

    /**
     *  页面加载过程中主框架是否没有出错
     */
    var complete = false
    /**
     * Stops repeated onPageFinished calls from reporting twice; it is set after the first report
     * and cleared again by onPageStarted.
     */
    private var isMainFrameLoaded = false
    var mFinishedListener: PageFinishedListener?

    override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
        super.onReceivedError(view, errorCode, description, failingUrl)
        // Returns here on M and later, where the request-based overload below handles errors, so
        // this older form only acts below M.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) return
        complete = false
    }

    @TargetApi(Build.VERSION_CODES.M)
    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, e: WebResourceError?) {
        super.onReceivedError(view, request, e)
        // Subresource errors are ignored; only a failing main-frame request marks the load as not
        // complete.
        if (request?.isForMainFrame == true) {
            complete = false
        }
    }

    override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
        // A non-null response from the listener is used instead of loading the request; null falls
        // through to the default handling.
        mFinishedListener?.let { listener ->
            val response = listener.getResponse(view, request)
            if (response != null) return response
        }
        return super.shouldInterceptRequest(view, request)
    }

    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, e: SslError?) {
        // SSL errors cancel the load rather than proceeding.
        handler?.cancel()
    }
    
    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        complete = true
        isMainFrameLoaded = false
    }
    
    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        if (!isMainFrameLoaded) {
            mFinishedListener?.onPageFinished(complete)
            isMainFrameLoaded = true
        }
    }
    
    /** 释放页面加载监听 */
    open fun destroy() {
        mFinishedListener = null
    }
    
    constructor(mFinishedListener: PageFinishedListener?) {
        this.mFinishedListener = mFinishedListener
    }
}
