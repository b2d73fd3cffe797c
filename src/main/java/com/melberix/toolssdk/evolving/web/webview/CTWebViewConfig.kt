/*
 * Picks between the Tencent X5 engine and the platform android.webkit engine, and applies matching
 * settings, teardown and cookie handling to whichever of the two an ICTWebView actually is.
 * isEnableX5 decides the engine from the caller's type and a biz switch, and stores the result in
 * enableX5. getDefaultUA calls it, so the default UA comes from the engine that type selects. The
 * settings, release, destroy and setCookie methods branch on the view's runtime class, and they
 * leave a view that is neither kind untouched.
 */
package com.melberix.toolssdk.evolving.web.webview

import android.content.Context
import android.text.TextUtils
import android.view.ViewGroup
import cn.melberix.ui.web.MelberixWebConfig
import com.melberix.toolssdk.evolving.CMToolsManager2
import com.melberix.toolssdk.evolving.android.util.log.CTLog
import com.melberix.toolssdk.utils.CTDataStoreUtil
import com.melberix.toolssdk.utils.CTEnvUrlUtils
import com.melberix.toolssdk.utils.ExtLog
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop
import com.tencent.smtt.export.external.proxy.ProxyWebChromeClientExtension
import com.tencent.smtt.sdk.CookieManager
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView

object CTWebViewConfig {

    // 缓存是否启用x5内核的标志
    const val ENABLE_X5_CACHE_KEY = "ct_sdk_enable_x5"

    // 最终，是否启用x5内核的开关，默认为true
    @JvmField
    var enableX5 = true

    /**
     * 是否启用x5内核
     *
     * 由类型和biz开关共同决定
     *
     * @return true：启用，false：不启用
     */
    internal fun isEnableX5(type: String?): Boolean {

        // The biz switch is re-read on every call, so a change to MelberixWebConfig takes effect
        // on the next decision.
        val enableX5Biz = MelberixWebConfig.isEnableX5

        // Only these six exact, case-sensitive strings qualify; for example, "PYTHON" with the biz
        // switch on selects X5, while "python", null or any other type selects the system WebView.
        val typeVerify = type == "PYTHON" ||
                type == "TANYUE_KN" ||
                type == "CPP" ||
                type == "ROKI" ||
                type == "KN_PLAYER" ||
                type == "PYTHON_OJ"

        // 判断逻辑：类型和biz开关都需要为true才使用x5

        CTDataStoreUtil.getBooleanSync(ENABLE_X5_CACHE_KEY, true)

        // 最终逻辑通过表达式决定
        enableX5 = typeVerify && enableX5Biz

        ExtLog.dTBS("是否启用X5WebView：${enableX5}--osv:true,type:${type},biz:${enableX5Biz},sdkControl:true")

        return enableX5
    }

    /**
     * 获取config的ua
     *
     * X5和webview内核获取UA的方式不同
     *
     * @param context 上下文
     * @param type 类型
     *
     * @return UA
     */
    internal fun getDefaultUA(context: Context, type: String?): String {
        var toolDefaultUa = ""

        // Calling isEnableX5 here also updates enableX5 and logs, so asking for a UA has the side
        // effect of recording the engine decision for this type.
        if (isEnableX5(type)) {
            // --使用X5的WebView内核
            toolDefaultUa = WebSettings.getDefaultUserAgent(context)
            ExtLog.dTBS("获取x5的默认UA:${toolDefaultUa}")

        } else {
            // --使用webview的webView内核
            toolDefaultUa = android.webkit.WebSettings.getDefaultUserAgent(context)
            ExtLog.dTBS("获取webview的默认UA:${toolDefaultUa}")

        }

        return toolDefaultUa
    }

    /**
     * 设置config的 打开前台web的调试模式
     *
     * 两种web内核都进行设置
     */
    internal fun setWebContentsDebuggingEnabled(enable: Boolean) {
        // Both engines' static debugging switches are set together, whichever engine the page will
        // use.
        WebView.setWebContentsDebuggingEnabled(enable)
        android.webkit.WebView.setWebContentsDebuggingEnabled(enable)
    }

    /**
     * 设置config的settings
     *
     *
     * 两种内核的设置方式不同
     */
    internal fun toolSdkCommonSettings(webView: ICTWebView, userAgent: String) {

        // Both branches assign the same values in the same order; a view is configured only when
        // its class is one of the two engine WebViews.
        if (webView is WebView) {
            ExtLog.dTBS("2.设置x5的settings")

            val x5WebView = webView

            // --X5的WebView的相关设置
            x5WebView.settings.let {
                // 设置默认UA
                it.userAgentString = userAgent
                // 设置文本的缩放百分比，100%不进行缩放
                it.textZoom = 100
                // 设置是否允许WebView使用内容URL访问
                it.allowContentAccess = true
                // 设置是否允许 WebView 使用File协议，sdk强设置为关闭
                it.allowFileAccess = false
                // 设置是否允许执行js代码
                it.javaScriptEnabled = true
                // 设置媒体加载不需要用户手势
                it.mediaPlaybackRequiresUserGesture = false
                // 是否允许加载本地文件
                it.allowFileAccess = true
                // 是否允许通过 file url 加载的 Javascript 读取其他的本地文件
                it.allowFileAccessFromFileURLs = false
                // 是否允许通过 file url 加载的 Javascript 可以访问其他的源(包括http，https等源)
                it.allowUniversalAccessFromFileURLs = false
                // 本地缓存的控制
                it.cacheMode = WebSettings.LOAD_DEFAULT
            }

            // The safe call skips the step when the view has no X5 extension; the client installed
            // is an anonymous subclass that overrides nothing.
            x5WebView.x5WebViewExtension
                ?.setWebChromeClientExtension(object : ProxyWebChromeClientExtension() {})

        } else if (webView is android.webkit.WebView) {
            ExtLog.dTBS("2.设置系统webview的settings")

            // --系统WebView的相关设置
            webView.settings.let {
                // 设置默认UA
                it.userAgentString = userAgent
                // 设置文本的缩放百分比，100%不进行缩放
                it.textZoom = 100
                // 设置是否允许WebView使用内容URL访问
                it.allowContentAccess = true
                // 设置是否允许 WebView 使用File协议，sdk强设置为关闭
                it.allowFileAccess = false
                // 设置是否允许执行js代码
                it.javaScriptEnabled = true
                // 设置媒体加载不需要用户手势
                it.mediaPlaybackRequiresUserGesture = false
                // 是否允许加载本地文件
                it.allowFileAccess = true
                // 是否允许通过 file url 加载的 Javascript 读取其他的本地文件
                it.allowFileAccessFromFileURLs = false
                // 是否允许通过 file url 加载的 Javascript 可以访问其他的源(包括http，https等源)
                it.allowUniversalAccessFromFileURLs = false
                // 本地缓存的控制
                it.cacheMode = android.webkit.WebSettings.LOAD_DEFAULT
            }
        }
    }

    /**
     * Unlike destroy, this only stops the current load, and it leaves the view attached with its
     * history and settings as they are.
     */
    internal fun release(webView: ICTWebView) {
        if (webView is WebView) {
            webView.stopLoading()
        } else if (webView is android.webkit.WebView) {
            webView.stopLoading()
        }
    }

    /**
     * 销毁config
     */
    internal fun destroy(webView: ICTWebView) {
        // The order matters: the view stops loading, moves to a blank page and is detached before
        // it is cleared, and destroy() comes last because the view must not be used after it.
        if (webView is WebView) {
            val x5WebView = webView

            x5WebView.stopLoading()
            // The JSHookAop call is paired with the real loadUrl on the next line, which is what
            // navigates the view to the blank page.
            JSHookAop.loadUrl(x5WebView, "about:blank")
            x5WebView.loadUrl("about:blank")

            // 从父布局删除当前x5WebView
            val parent = x5WebView.parent
            // A view with no parent, or with a parent that is not a ViewGroup, skips removal and
            // is still destroyed.
            if (parent is ViewGroup) {
                parent.removeView(webView)
                CTLog.iWorkLoad("从父布局移除当前x5WebView")
            }

            x5WebView.apply {
                settings.javaScriptEnabled = false
                clearHistory()
                clearView()
                removeAllViews()
                destroy()
            }
            CTLog.iWorkLoad("销毁x5WebView")

        } else if (webView is android.webkit.WebView) {
            val systemWebView = webView

            systemWebView.stopLoading()
            JSHookAop.loadUrl(systemWebView, "about:blank")
            systemWebView.loadUrl("about:blank")

            // 从父布局删除当前系统WebView
            val parent = systemWebView.parent
            if (parent is ViewGroup) {
                parent.removeView(webView)
                CTLog.iWorkLoad("从父布局移除当前DWebView")
            }

            systemWebView.apply {
                settings.javaScriptEnabled = false
                clearHistory()
                clearView()
                removeAllViews()
                destroy()
            }
            CTLog.iWorkLoad("销毁DWebView")
        }
    }

    // 设置cookie
    internal fun setCookie(toolWebView: ICTWebView?, token: String?, urlHost: String?, url: String?) {
        // Any Throwable in either branch is swallowed, so a failure just leaves the cookie unset;
        // a null or unrecognised view does nothing.
        try {
            if (toolWebView is WebView) {
                val cookieManager = CookieManager.getInstance()
                cookieManager.setAcceptCookie(true)

                // The cookie name is the environment prefix followed by "authorization", so with a
                // prefix p the cookie is named p + "authorization".
                val pre: String = CTEnvUrlUtils.getCommonPrefix(CMToolsManager2.envMode)
                val cookieAuth = "${pre}authorization" // 注：authorization（不要搞错）

                // With a null or empty token no cookie is written, but the url and the
                // cookie-presence logs below still run.
                if (!TextUtils.isEmpty(token)) {
                    if (TextUtils.isEmpty(urlHost)) {
                        // Without urlHost the cookie carries no Domain attribute; with host h and
                        // token t the string becomes "<name>=t;Domain=h;Path = /".
                        cookieManager.setCookie(url, cookieAuth + "=" + token + ";" + "Path = " + "/")
                    } else {
                        cookieManager.setCookie(url, cookieAuth + "=" + token + ";" + "Domain=" + urlHost + ";" + "Path = " + "/")
                        ExtLog.dPytWork("cookie设置domain:${urlHost}")
                    }
                }
                ExtLog.dPytWork("cookie url:$url")
                // The log records only whether any cookie exists for the url and masks it as
                // "******", so the token itself is never written to the log.
                ExtLog.dLoadResult("获取X5添加token后的cookie:" + if (TextUtils.isEmpty(cookieManager.getCookie(url))) "" else "******")
            } else if (toolWebView is android.webkit.WebView) {
                // This mirrors the X5 branch but uses the platform CookieManager, since each
                // engine has its own cookie store and the cookie must land in the one the view
                // reads.
                val cookieManager = android.webkit.CookieManager.getInstance()
                cookieManager.setAcceptCookie(true)

                val pre: String = CTEnvUrlUtils.getCommonPrefix(CMToolsManager2.envMode)
                val cookieAuth = "${pre}authorization" // 注：authorization（不要搞错）

                if (!TextUtils.isEmpty(token)) {
                    if (TextUtils.isEmpty(urlHost)) {
                        cookieManager.setCookie(url, cookieAuth + "=" + token + ";" + "Path = " + "/")
                    } else {
                        cookieManager.setCookie(url, cookieAuth + "=" + token + ";" + "Domain=" + urlHost + ";" + "Path = " + "/")
                        ExtLog.dPytWork("cookie设置domain:${urlHost}")
                    }
                }
                ExtLog.dPytWork("cookie url:$url")
                ExtLog.dLoadResult("获取webview添加token后的cookie:" + if (TextUtils.isEmpty(cookieManager.getCookie(url))) "" else "******")
            }
        } catch (e: Throwable) {
            // ignore
        }
    }
}
