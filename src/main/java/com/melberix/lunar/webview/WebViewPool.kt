package com.melberix.lunar.webview

/** 课程步骤页面用的 WebView 池，即 WebViewV2Pool。 */
typealias WebViewPool = WebViewV2Pool
