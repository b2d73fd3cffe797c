/*
 * Callbacks for DsbrigeView: a one-time load result, plus optional replacement responses for
 * requests.
 */
package com.melberix.boxtool.webview

import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView

interface PageFinishedListener {
    fun onPageFinished(complete: Boolean)
    fun getResponse(view: WebView?, request: WebResourceRequest?): WebResourceResponse?
}
