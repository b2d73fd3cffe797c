/*
 * Declares how an implementation supplies its optional WebChromeClient.
 */
package com.melberix.toolssdk.cpp.view.interfaces

import android.webkit.WebChromeClient

interface ICppWebViewConfig {
    /**
     * Chrome Client 配置
     */
    fun getChromeClient(): WebChromeClient?
}
