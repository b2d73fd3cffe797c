/*
 * Steers navigation and resource loading for a WebView. Hosts rejected by InterceptRequestHelper
 * and plain http links become about:blank, https links load normally, and other schemes go to an
 * external app. Each intercepted request writes a token cookie and records any Referer; the token
 * comes from the account in the main process or from GeneralWebPage.baseToken elsewhere. The
 * complete flag is set at page start and cleared on SSL or main-frame errors. The listener hears
 * it only at progress 100, until destroy clears the listener.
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

open class DsbrigeViewV22(private var mFinishedListener: PageFinishedListenerV2?) : WebViewClient() {

    /**
     * Stays true from onPageStarted until an SSL error, a main-frame error or, below API 23, any
     * load error.
     */
    private var complete = false
    private val TAG = "DsbrigeViewV2"

    private var mReferer = ""

    companion object {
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

        // A null url skips every branch and reaches the final return true, so nothing loads.
        if (url != null) {


            CMLog.createCustomLog()
                .addIndex("url", url)
                .commitLogAndException(TAG+"2", "shouldOverrideUrlLoading")


            runCatching {
                val host = URL(url).host
                if (InterceptRequestHelper.checkHostNotPassed(host)) {
                    view?.let {
                        JSHookAop.loadUrl(it,"about:blank")
                        it.loadUrl("about:blank")
                    }
                    // The labelled return exits shouldOverrideUrlLoading itself. A url that
                    // java.net.URL rejects, such as a tel: link, throws, is caught by runCatching
                    // and falls through to the scheme checks.
                    return@shouldOverrideUrlLoading true
                }

            }


            //拦截服务器 http 重定向
            if (url.startsWith("http://")) {

                // Plain http, including a server redirect to http, is never loaded; about:blank
                // replaces it.
                CMLog.createCustomLog()
                    .addIndex("url", url)
                    .commitLogAndException(TAG+"2", "拦截http重载")

                view?.let {
                    JSHookAop.loadUrl(it,"about:blank")
                    it.loadUrl("about:blank")
                }

                return true
            }

            if (url.startsWith("https://")) {
                // The base WebViewClient returns false here, so the WebView loads the https link
                // itself with no added headers.
                return super.shouldOverrideUrlLoading(view, url)

            }

            // Other schemes go to an external activity. NEW_TASK lets it start from a non-Activity
            // context, and a missing handler only prints a stack trace.
            try {
                //其他的URL则会开启浏览器去执行
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                view?.context?.startActivity(intent)
            }catch (e:Exception){
                e.printStackTrace()
            }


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
            return InterceptRequestHelper.getErrorWebResp(true)
        }

        if (request != null) {
            // In the main process the token comes from the account helper, and in any other
            // process from GeneralWebPage.baseToken. A null token writes no cookie.
            val token = if(MainApplication.isMainProcess()) MelbeRixHelper.accountToken else GeneralWebPage.baseToken

            request.apply {
                val url = this.url.toString()
                synCookies(url, token)

                requestHeaders?.let {
                    if (it.containsKey("Referer")) {
                        // Only requests carrying a Referer overwrite mReferer; others keep the old
                        // value.
                        mReferer = requestHeaders["Referer"] ?: ""
                    }
                }
            }
        }
        val interceptWebResp = InterceptRequestHelper.handShouldInterceptRequest(view, request)
        return interceptWebResp ?: super.shouldInterceptRequest(view, request)

    }


    override fun onReceivedSslError(
        view: WebView?,
        sslErrorHandler: SslErrorHandler,
        error: SslError?
    ) {
        // Cancelling stops the load on any certificate error. The wrapped log call cannot throw
        // out of the callback.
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
        // From API 23 the request-based overload handles errors, so this one acts only on older
        // devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return
        }
        complete = false

        CMLog.createCustomLog()
            .addIndex("error", errorCode.toString())
            .addIndex("msg", failingUrl ?: "")
            .commitLogAndException(TAG+"2", "onReceivedError1")

    }


    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        super.onReceivedError(view, request, error)


        // Failed subresources leave complete true; only a main-frame failure clears it.
        if (request?.isForMainFrame == true) {
            complete = false
        }


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            CMLog.createCustomLog()
                .addIndex("error", error?.errorCode?.toString() ?: "")
                .addIndex("msg", error?.description?.toString() ?: "")
                .commitLogAndException(TAG+"2", "onReceivedError2")
        }

    }


    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)

        CMLog.createCustomLog()
            .addIndex("url", url.toString())
            .commitLogAndException(TAG+"2", "onPageStarted")
        // A new page start sets the flag again, even after an earlier error.
        complete = true

    }


    override fun onReceivedHttpError(
        view: WebView?,
        request: WebResourceRequest?,
        errorResponse: WebResourceResponse?
    ) {
        super.onReceivedHttpError(view, request, errorResponse)


        CMLog.createCustomLog()
            .addIndex("url", request?.url?.toString())
            .addIndex("respCode", errorResponse?.statusCode.toString())
            .addIndex("respMsg", errorResponse?.reasonPhrase.toString())
            .commitLogAndException(TAG , "onReceivedHttpError")

    }

    override fun onLoadResource(view: WebView?, url: String?) {
        super.onLoadResource(view, url)

    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)

        // The listener is notified only when progress reads 100. A finish callback at lower
        // progress is logged but not reported.
        if (view?.progress == 100) {
            mFinishedListener?.onPageFinished(complete)
        }

        CMLog.createCustomLog()
            .addIndex("url", url.toString())
            .addIndex("isComplete", complete.toString())
            .commitLogAndException(TAG, "onPageFinished")
    }

    /**
     * After this, onPageFinished still logs but no longer calls a listener, and nothing in this
     * class sets one again.
     */
    open fun destroy(){
        this.mFinishedListener = null
    }

}
