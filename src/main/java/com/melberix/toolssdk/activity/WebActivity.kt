/*
 * Shows one URL in a DWebView that fills the whole activity; startActivity is the entry point that
 * puts the URL into the intent.
 */
package com.melberix.toolssdk.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebViewClient
import com.melberix.toolssdk.dsbridge.DWebView

/**
 * 工具内打开的网页
 */
class WebActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = DWebView(this)
        // A plain WebViewClient keeps link navigation inside this view instead of opening an
        // external browser.
        webView.webViewClient = WebViewClient()
        setContentView(webView)
        intent.getStringExtra(EXTRA_URL)?.let { webView.loadUrl(it) }
    }

    companion object {
        private const val EXTRA_URL = "url"

        fun startActivity(context: Context, url: String) {
            val intent = Intent(context, WebActivity::class.java).putExtra(EXTRA_URL, url)
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or
            // startActivity may throw.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
