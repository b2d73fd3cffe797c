/*
 * Configures a WebView for help pages.
 */
package com.melberix.midi.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class MidiWebUtil {
    /**
     * 帮助页用的 WebView：JS、DOM存储、本地文件，链接在页内打开
     */
    @SuppressLint("SetJavaScriptEnabled")
    public static void initBcmWeb(Activity activity, WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        // Wide viewport with overview mode lays out pages at their declared width and zooms out to
        // fit the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // A plain WebViewClient makes link navigation load inside this WebView instead of handing
        // off to another app.
        webView.setWebViewClient(new WebViewClient());
    }
}
