/*
 * Creates and tears down X5DWebView instances for web pages through a lazily created singleton
 * reached by get(). getWebView builds a new view under a lock, wraps the caller's context in a
 * MutableContextWrapper and installs default settings and clients. The caller attaches the view
 * and, when done, passes it to recycle. recycle detaches it, stops it, swaps its base context to
 * the application context and destroys it.
 */
package com.melberix.lunar.webview

import android.content.Context
import android.content.MutableContextWrapper
import android.os.Build
import android.util.Log
import android.view.ViewGroup
import android.webkit.WebViewClient
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop
import java.util.Stack
import wendu.dsbridge.X5DWebView

class WebViewV2Pool private constructor() {
    private val sPool: Stack<X5DWebView> = Stack()
    private val lock = ByteArray(0)
    private var maxSize = 1
    fun init(context: Context) {
        // Caps the size at three: eight cores give 3, two cores give 2.
        maxSize = Runtime.getRuntime().availableProcessors().coerceAtMost(3)
        X5DWebView(MutableContextWrapper(context))
    }

    fun getWebView(context: Context, flag: Boolean = false): X5DWebView {
        synchronized(lock) {
            // The MutableContextWrapper lets recycle swap the base context later, and its cast
            // there depends on this wrapper.
            val webView = X5DWebView(MutableContextWrapper(context))
            WebViewV2Attr.defaultSettings(context, webView, flag)
            Log.d("WebViewPool", "getWebView from create")
            (webView.context as MutableContextWrapper).baseContext = context
            // Lets page media start playing without a user tap.
            webView.settings.mediaPlaybackRequiresUserGesture = false
            webView.setWebChromeClient(DsbrigeChromeV2())
            webView.setWebViewClient(WebViewClient())
            return webView
        }
    }

    /**
     * 在 WebView 移除时，一是要设置 mWebView.setWebViewClient(new WebViewClient());
     * 二是清空历史等状态，将 Context 替换为getApplicationContext。
     */
    fun recycle(mWebView: X5DWebView?) {
        // A null view makes recycle a no-op.
        if (mWebView == null) {
            return
        }
        //清空页面
        var parent: ViewGroup? = null
        // Detaching from the parent first keeps a destroyed view out of the layout.
        if (mWebView.parent != null) {
            parent = mWebView.parent as ViewGroup?
        }
        if (null != parent) {
            //把webview从父元素中移除
            parent.removeView(mWebView)
        }
        mWebView.clearView()
        mWebView.stopLoading()
        // The DsbrigeViewV22 teardown runs only on API 26 and above; on older versions the client
        // is replaced without it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            (mWebView.webViewClient as? DsbrigeViewV22)?.destroy()
        }
        // Swapping in a plain client before loading the blank page keeps later callbacks away from
        // the old client.
        mWebView.webViewClient = WebViewClient()
        mWebView.setWebChromeClient(null)
        // The blank page is loaded once through the analytics hook and once directly.
        JSHookAop.loadUrl(mWebView, "about:blank")
        mWebView.loadUrl("about:blank")
        mWebView.clearHistory()
        (mWebView.context as MutableContextWrapper).baseContext = mWebView.context.applicationContext
        // After destroy the view must not be attached or loaded again.
        mWebView.destroy()
    }

    companion object {
        @Volatile
        private var instance: WebViewV2Pool? = null
        /**
         * Double-checked locking: the volatile field plus the second null check inside the lock
         * make concurrent first calls create only one pool.
         */
        fun get(): WebViewV2Pool {
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        instance = WebViewV2Pool()
                    }
                }
            }
            return instance!!
        }
    }
}
