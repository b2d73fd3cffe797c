/*
 * Keeps up to maxPoolSize idle WebViews behind one lock. create wraps each view's Context in a
 * MutableContextWrapper. getWebView relies on that wrapper to point the view at the caller's
 * Context, and recycle relies on it to point the view back at the application Context without
 * rebuilding it. Every pool access holds the lock, and destroy runs outside it.
 */
package cn.melberix.ui.web

import android.content.Context
import android.content.MutableContextWrapper
import android.view.ViewGroup

import cn.melberix.ui.web.base.BaseWebView

/**
 * WebView 复用池：init 预先建好 maxPoolSize 个空闲 WebView；getWebView 优先从池中取（不够时新建），
 * 换上调用方的 Context 并按 MelberixWebConfig 配置；recycle 清空页面后放回池中，池满时销毁
 */
class WebViewPool private constructor() {

    /**
     * Read by init and recycle. With the default of 1, a second WebView handed out at the same
     * time is created fresh and, when recycled while the first already sits in the pool,
     * destroyed.
     */
    var maxPoolSize = 1

    private val pool = ArrayDeque<BaseWebView>()
    private val lock = Any()

    fun init(context: Context) {
        synchronized(lock) {
            // The application Context keeps idle views from holding on to an Activity.
            while (pool.size < maxPoolSize) pool.addLast(create(context.applicationContext))
        }
    }

    fun getWebView(context: Context): BaseWebView {
        synchronized(lock) {
            val cached = pool.removeFirstOrNull()
            MelberixWebConfig.log(if (cached != null) "getWebView from pool" else "getWebView from create")
            val webView = cached ?: create(context)
            (webView.context as MutableContextWrapper).baseContext = context
            MelberixWebConfig.apply(webView)
            return webView
        }
    }

    fun recycle(webView: BaseWebView) {
        (webView.parent as? ViewGroup)?.removeView(webView)
        webView.stopLoading()
        webView.loadUrl("about:blank")
        webView.clearHistory()
        // 放回池中时不再持有页面的 Context
        (webView.context as MutableContextWrapper).baseContext = webView.context.applicationContext
        synchronized(lock) {
            // A view recycled twice is not queued twice.
            if (pool.contains(webView)) return
            if (pool.size < maxPoolSize) {
                pool.addLast(webView)
                return
            }
        }
        webView.destroy()
    }

    private fun create(context: Context) = BaseWebView(MutableContextWrapper(context))

    companion object {
        private val sInstance by lazy { WebViewPool() }

        @JvmStatic
        fun getInstance(): WebViewPool = sInstance
    }
}
