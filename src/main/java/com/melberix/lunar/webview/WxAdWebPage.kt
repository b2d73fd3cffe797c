/*
 * Shows a web page inside an ad container layout. It takes a new web view from WebViewV2Pool,
 * removes fl_content from the webWrap container, inflates view_ad_web_container into that
 * container and adds the web view to ll_content.
 */
package com.melberix.lunar.webview

import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.melberix.lunarb2c.R
import wendu.dsbridge.X5DWebView

class WxAdWebPage : GeneralWebPage() {

    private var iv_ads: ImageView? = null

    override fun createCustomWebView(uri: Uri?): X5DWebView? {
        val webView: X5DWebView? = WebViewV2Pool.get().getWebView(this)
        val contentView: ViewGroup? = findViewById(R.id.webWrap)
        var view: View? = null
        // Without webWrap the view is returned unattached and iv_ads stays null.
        if (contentView != null) {
            contentView.removeView(fl_content)
            // With attachToRoot true, inflate returns contentView itself, so the later lookups
            // search the whole wrapper.
            view = layoutInflater.inflate(
                R.layout.view_ad_web_container, contentView, true
            )
            val layoutParams: ViewGroup.LayoutParams =
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            webView?.setLayoutParams(layoutParams)
            val group: LinearLayout? = view.findViewById(R.id.ll_content)
            if (group != null)
                group.addView(webView)
        }
        iv_ads = view?.findViewById(R.id.iv_adsense_top)
        return webView
    }
}
