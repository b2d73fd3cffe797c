/*
 * Back key steps back in webView history only when webView is set, has history and backToLast is
 * true; otherwise the superclass handles the key.
 */
package com.callera.cutils.base.activity

import android.view.KeyEvent
import android.webkit.WebView

open class CBaseWebViewActivity : CBaseActivity() {
    lateinit var webView: WebView
    private var backToLast: Boolean = false

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK && this::webView.isInitialized && webView.canGoBack() and backToLast) {
            webView.goBack()
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }


}
