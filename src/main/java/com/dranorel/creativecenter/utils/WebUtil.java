/*
 * Applies one set of WebView settings to either the platform WebView or the com.tencent.smtt
 * WebView: JavaScript, DOM storage, file access, text zoom fixed at 100 percent and hidden scroll
 * bars. The two overloads differ only in file-URL access, which the platform version turns off and
 * the smtt version turns on for both settings. A null activity or view skips all settings.
 */
package com.dranorel.creativecenter.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * 创作页网页（本地 assets 中的编辑器与帮助页）的 WebView 设置：脚本、存储与本地文件访问
 */
public class WebUtil {
    @SuppressLint("SetJavaScriptEnabled")
    public static void initBcmWeb(Activity activity, WebView webView) {
        if (activity == null || webView == null) {
            return;
        }
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        // 100 percent keeps page text at its own size whatever the system font scale.
        settings.setTextZoom(100);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public static void initBcmWeb(Activity activity, com.tencent.smtt.sdk.WebView webView) {
        if (activity == null || webView == null) {
            return;
        }
        com.tencent.smtt.sdk.WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setAllowFileAccessFromFileURLs(true);
        settings.setAllowUniversalAccessFromFileURLs(true);
        settings.setTextZoom(100);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
    }
}
