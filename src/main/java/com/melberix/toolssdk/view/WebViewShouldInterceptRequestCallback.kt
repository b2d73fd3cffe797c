/*
 * Supplies an optional WebResourceResponse for each WebView request, in the shape of
 * shouldInterceptRequest.
 */
package com.melberix.toolssdk.view

import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView

interface WebViewShouldInterceptRequestCallback {
    /**
     * 通过拦截器获取一个webresponse对象
     */
    fun getResponse(view: WebView, request: WebResourceRequest): WebResourceResponse?
}
