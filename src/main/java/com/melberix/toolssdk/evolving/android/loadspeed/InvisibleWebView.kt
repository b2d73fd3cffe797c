/*
 * Builds a 1x1 web view on the application context, so it holds no Activity, for loading resources
 * in the background; pages come from cache before network, images load, and JavaScript and
 * form-data saving are off.
 */
package com.melberix.toolssdk.evolving.android.loadspeed

import android.content.Context
import android.view.ViewGroup
import com.melberix.toolssdk.evolving.tbs.CTX5WebView
import com.tencent.smtt.sdk.WebSettings

/**
 * 不可见的Web View，用于后台预加载资源
 */
class InvisibleWebView(context: Context) : CTX5WebView(context.applicationContext) {
    init {
        layoutParams = ViewGroup.LayoutParams(1, 1) // 极小空间
        settings.apply {
            cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK // 优先使用预加载的缓存
            loadsImagesAutomatically =
                true // 对于图片和其他资源，设置为 true（或默认即为 true，但显式声明更佳）
            javaScriptEnabled = false // 对于不需要执行 JS 的纯资源下载，禁用 JS 以最小化开销
            setRenderPriority(WebSettings.RenderPriority.HIGH) // 如果复用，可能希望确保优先级是高的
            saveFormData = false // 对于此用途，不需要保存表单数据
        }
    }
}
