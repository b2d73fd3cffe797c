/*
 * Applies the app's shared WebView setup in one call. It sets a full-size, hardware-layered layout
 * and hands downloads to an outside viewer. JavaScript, DOM storage and databases are turned on,
 * while zoom, scrollbars, saved passwords, geolocation and content debugging are turned off. It
 * also adds an app identifier, with a separate pad variant, to the default user agent.
 */
package com.melberix.lunar.webview

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView

import com.melberix.lunar.util.SystemUtil

import wendu.dsbridge.X5DWebView

object WebViewV2Attr {

    /**
     * Applies the shared WebView setup. allowFileAccess drives file access and file access from
     * file URLs together; universal access from file URLs stays off regardless.
     */
    fun defaultSettings(context: Context?, mDWebView: WebView, allowFileAccess: Boolean) {
        val params = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        mDWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        mDWebView.layoutParams = params
        //添加下载支持
        mDWebView.setDownloadListener { url, userAgent, contentDisposition, mimetype, contentLength ->
            try {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                val contentUrl = Uri.parse(url)
                intent.data = contentUrl
                if (context != null) {
                    context.startActivity(intent);
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
        mDWebView.isVerticalScrollBarEnabled = false
        mDWebView.isHorizontalScrollBarEnabled = false

        X5DWebView.setWebContentsDebuggingEnabled(false)

        val mWebSettings = mDWebView.settings
        mWebSettings.javaScriptEnabled = true
        //自适应屏幕
        mWebSettings.useWideViewPort = true
        mWebSettings.loadWithOverviewMode = true
        //缩放
        mWebSettings.setSupportZoom(false)
        //展示控制工具
        mWebSettings.builtInZoomControls = false
        mWebSettings.displayZoomControls = false
        //页面内容缩放比例
        mWebSettings.setTextZoom(100)
        //存储
        mWebSettings.savePassword = false
        //是否允许文件访问
        mWebSettings.allowFileAccess = allowFileAccess
        mWebSettings.javaScriptCanOpenWindowsAutomatically = true //允許 js 彈出新窗口
        mWebSettings.loadsImagesAutomatically = true
        mWebSettings.blockNetworkImage = false
        mWebSettings.defaultTextEncodingName = "utf-8"
        mWebSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
        mWebSettings.domStorageEnabled = true
        mWebSettings.databaseEnabled = true
        mWebSettings.cacheMode = WebSettings.LOAD_DEFAULT

        mWebSettings.allowFileAccessFromFileURLs = allowFileAccess
        // The file-URL access rules are set after allowFileAccess so that both follow the caller's
        // flag, while universal access stays off.
        mWebSettings.allowUniversalAccessFromFileURLs = false

        mWebSettings.setGeolocationEnabled(false)

        mWebSettings.pluginState = WebSettings.PluginState.ON_DEMAND
        // The identifier is appended after the existing user agent with a space, so the WebView's
        // default user agent string is kept.
        val ua = if (SystemUtil.isPad(context)) "Mobile_Lunar_Pad/2.6.2;app/melberix;source=android;project=lunarb2c"
        else "Mobile_Lunar/2.6.2;app/melberix;source=android;project=lunarb2c"
        mWebSettings.userAgentString = mWebSettings.userAgentString + " " + ua
    }
}
