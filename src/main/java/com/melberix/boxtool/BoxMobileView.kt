/*
 * Fills itself with one DWebView and owns the BoxManager that drives it. webView is created first
 * because properties initialise in declaration order, and BoxManager sets it to null on destroy.
 */
package com.melberix.boxtool

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.melberix.boxtool.manage.BoxManager
import com.melberix.toolssdk.dsbridge.DWebView

/**
 * 承载 Box 页面的容器：内含一个 DWebView，由 boxManager 控制加载
 */
class BoxMobileView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    var webView: DWebView? = DWebView(context).also {
        addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    val boxManager = BoxManager(this)
}
