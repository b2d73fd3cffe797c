/*
 * Steers navigation and resource loading for a WebView. Hosts rejected by InterceptRequestHelper
 * and plain http links become about:blank, https links are reloaded with the last seen Referer,
 * and other schemes go to an external app. Each intercepted request rewrites the token cookie and
 * may update that Referer. The complete flag is set at page start and cleared by SSL or main-frame
 * errors, and onPageFinished passes it to the listener.
 */
package com.melberix.lunar.webview

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.webkit.CookieManager
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

import com.melberix.cmlog.CMLog
import com.melberix.lunar.MainApplication
import com.melberix.lunar.util.MelbeRixHelper
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop

import java.net.URL

open class DsbrigeViewV2(private var mFinishedListener: PageFinishedListenerV2?) : WebViewClient() {

    /**
     * Stays true from onPageStarted until an SSL error, a main-frame error or, below API 23, any
     * load error. onPageFinished reports it but never resets it.
     */
    private var complete = false
    private val TAG = "DsbrigeViewV2"

    /**
     * Starts empty. It is set from intercepted requests that carry a Referer and attached to https
     * links in shouldOverrideUrlLoading.
     */
    private var mReferer = ""

    companion object {
        /**
         * With a null token nothing is written. Otherwise the cookie text is the token key, the
         * token, then fixed Domain and Path attributes: key "t=" and token "abc" would give text
         * beginning "t=abc;Domain=".
         */
        fun synCookies(url: String, token: String?) {
            if (token != null) {
                val cookieManager = CookieManager.getInstance()
                cookieManager.setCookie(
                    url,
                    MainApplication.getTokenKey() + token + ";Domain=" + ".webapp.example" + ";Path = /"
                )
            }
        }
    }

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        url ?: return true

        CMLog.createCustomLog()
            .addIndex("url", url)
            .commitLogAndException(TAG, "shouldOverrideUrlLoading")

        // runCatching is inline, so the return inside it leaves the whole method. A url that
        // java.net.URL rejects, such as a tel: link, throws, is caught and falls through to the
        // scheme checks.
        runCatching {
            val host = URL(url).host
            if (InterceptRequestHelper.checkHostNotPassed(host)) {
                view?.let {
                    JSHookAop.loadUrl(it,"about:blank")
                    it.loadUrl("about:blank")
                }
                return true
            }

        }


        //拦截服务器 http 重定向
        if (url.startsWith("http://")) {

            // Plain http, including a server redirect to http, is never loaded; about:blank
            // replaces it.
            CMLog.createCustomLog()
                .addIndex("url", url)
                .commitLogAndException(TAG, "拦截http重载")

            view?.let {
                JSHookAop.loadUrl(it,"about:blank")
                it.loadUrl("about:blank")
            }

            return true
        }
        // The client loads https itself so it can add the Referer header, and returning true stops
        // the WebView's own load. If loading with the header throws, the url is loaded without it.
        if (url.startsWith("https://")) {
            view?.apply {
                try {
                    val header = mapOf("Referer" to mReferer)
                    JSHookAop.loadUrl(this,url, header)
                    this.loadUrl(url, header)
                } catch (e: Exception) {
                    JSHookAop.loadUrl(this,url)
                    this.loadUrl(url)
                }
            }
            return true

        }

        // Any other scheme goes to an external activity. NEW_TASK lets it start from a
        // non-Activity context, and a missing handler only prints a stack trace.
        try {
            //其他的URL则会开启浏览器去执行
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            view?.context?.startActivity(intent)
        }catch (e:Exception){
            e.printStackTrace()
        }
        return true
    }

    override fun shouldInterceptRequest(
        view: WebView?,
        request: WebResourceRequest?
    ): WebResourceResponse? {
        //拦截Host

        val host = request?.url?.host

        val isNotPassed = InterceptRequestHelper.checkHostNotPassed(host)
        if (isNotPassed){
            return InterceptRequestHelper.getErrorWebResp()
        }


        if (request != null) {
            request.apply {
                val url = this.url.toString()
                synCookies(url, MelbeRixHelper.accountToken)

                requestHeaders?.let {
                    if (it.containsKey("Referer")) {
                        mReferer = requestHeaders["Referer"] ?: ""
                    }
                }
            }
        }
        // A null helper result lets the WebView load the resource normally.
        val interceptWebResp = InterceptRequestHelper.handShouldInterceptRequest(view, request)
        return interceptWebResp ?: super.shouldInterceptRequest(view, request)


    }


    override fun onReceivedSslError(
        view: WebView?,
        sslErrorHandler: SslErrorHandler,
        error: SslError?
    ) {
        // Cancelling stops the load on any certificate error. The log call is wrapped so that its
        // failure cannot escape the callback.
        sslErrorHandler.cancel()
        complete = false
        runCatching {
            CMLog.createCustomLog()
                .addIndex("url", error?.url)
                .commitLogAndException("onReceivedSslError", "SSL证书校验失败")
        }

    }

    //废弃前保底
    override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
        super.onReceivedError(view, errorCode, description, failingUrl)
        // From API 23 the request-based overload handles errors, so this legacy one acts only on
        // older devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return
        }
        complete = false

        CMLog.createCustomLog()
            .addIndex("error", errorCode.toString())
            .addIndex("msg", failingUrl ?: "")
            .commitLogAndException(TAG, "onReceivedError1")

    }

    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        super.onReceivedError(view, request, error)

        // Failed subresources such as images leave complete true; only a main-frame failure clears
        // it.
        if (request?.isForMainFrame == true) {
            complete = false
        }


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            CMLog.createCustomLog()
                .addIndex("error", error?.errorCode?.toString() ?: "")
                .addIndex("msg", error?.description?.toString() ?: "")
                .commitLogAndException(TAG, "onReceivedError2")
        }

    }


    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        CMLog.createCustomLog()
            .addIndex("url", url.toString())
            .commitLogAndException(TAG, "onPageStarted")
        complete = true
    }


    override fun onReceivedHttpError(
        view: WebView?,
        request: WebResourceRequest?,
        errorResponse: WebResourceResponse?
    ) {
        super.onReceivedHttpError(view, request, errorResponse)


        CMLog.createCustomLog()
            .addIndex("url", request?.url.toString())
            .addIndex("respCode", errorResponse?.statusCode.toString())
            .addIndex("respMsg", errorResponse?.reasonPhrase.toString())
            .commitLogAndException(TAG + "2", "onReceivedHttpError")

    }

    override fun onLoadResource(view: WebView?, url: String?) {
        super.onLoadResource(view, url)
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)

        CMLog.createCustomLog()
            .addIndex("url", url.toString())
            .addIndex("isComplete", complete.toString())
            .commitLogAndException(TAG, "onPageFinished")

        // The listener gets the flag as it stands, with no progress check, so every finish
        // callback reaches it.
        mFinishedListener?.onPageFinished(complete)
    }

}
