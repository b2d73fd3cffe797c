/*
 * Forwards a typed message to the web side: the options object is serialized with Gson, parsed
 * into a JSONObject, and passed with the success and failure callbacks to
 * CppOnMessageCallWeb.postAsyncEvent.
 */
package com.melberix.toolssdk.utils

import com.melberix.toolssdk.cpp.callweb.CppOnMessageCallWeb
import com.melberix.toolssdk.cpp.view.WoodWebView
import com.melberix.toolssdk.model.dsbridge.MessageOptions
import com.google.gson.Gson
import org.json.JSONObject

class CppPostMessageManager {
    companion object {
        fun <T> postNekoAsyncMessageEvent(
            toolsWebView: WoodWebView,
            toolsEvent: MessageOptions<T>,
            success: (msg: String) -> Unit,
            fail: (errorCode: Int, errorMsg: String) -> Unit
        ) {
            CppOnMessageCallWeb.postAsyncEvent(toolsWebView, JSONObject(Gson().toJson(toolsEvent)), success, fail)
        }

    }
}
