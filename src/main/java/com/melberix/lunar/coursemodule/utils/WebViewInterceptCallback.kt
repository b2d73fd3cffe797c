/*
 * Lets the tools web view send each resource request through InterceptRequestHelper. It returns
 * whatever response that helper produces, which may be null, without changing it.
 */
package com.melberix.lunar.coursemodule.utils

import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import com.melberix.lunar.webview.InterceptRequestHelper
import com.melberix.toolssdk.view.WebViewShouldInterceptRequestCallback

class WebViewInterceptCallback : WebViewShouldInterceptRequestCallback {

    override fun getResponse(view: WebView, request: WebResourceRequest): WebResourceResponse? {
        return InterceptRequestHelper.handShouldInterceptRequest(view, request)
    }
}
