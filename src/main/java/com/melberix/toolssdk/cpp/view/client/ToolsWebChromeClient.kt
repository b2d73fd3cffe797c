/*
 * Supplies the chrome client for the web view through a companion factory that ignores name and
 * returns a new ToolsWebChromeClientPython built from the given context on every call.
 */
package com.melberix.toolssdk.cpp.view.client

import android.content.Context
import android.webkit.WebChromeClient

import com.melberix.toolssdk.utils.ExtLog

class ToolsWebChromeClient protected constructor() : ToolsWebChromeClientBase(null!!) {
    companion object {
        /**
         * 生成WebChromeClient，当前固定返回Python版本
         *
         * @param context 上下文context
         * @return WebChromeClient*/

        fun getChromeClient(context: Context, name: String?): WebChromeClient {
            ExtLog.dDWebView("配置chromeClient")
            return ToolsWebChromeClientPython(context)
        }
    }
}
