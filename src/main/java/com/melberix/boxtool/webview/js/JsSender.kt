/*
 * Sends mute settings to the page through the WebView's callHandler bridge and reports success to
 * a callback.
 */
package com.melberix.boxtool.webview.js

import com.melberix.boxtool.BoxMobileView
import org.json.JSONObject

class JsSender(val boxMobileView: BoxMobileView) {

    /**
     * 设置 Box 静音
     * **/
    fun muteBox(callback: (isSuccess: Boolean) -> Unit) {
        // If webView is null, nothing is sent and the callback never runs. A reply counts as
        // success only when its status string is "200"; a null reply gives false.
        boxMobileView.webView?.callHandler(
            "boxtool.setSettings", arrayOf(
            JSONObject().apply {
                put("masterMute", true)
            })) { result ->
            val jsonResult = result as JSONObject?
            callback.invoke(jsonResult?.getString("status") == "200")
        }
    }

    /**
     * 取消 Box 静音
     * **/
    fun unMuteBox(callback: (isSuccess: Boolean) -> Unit) {
        boxMobileView.webView?.callHandler(
            "boxtool.setSettings", arrayOf(
            JSONObject().apply {
                put("masterMute", false)
            })) { result ->
            val jsonResult = result as JSONObject?
            callback.invoke(jsonResult?.getString("status") == "200")
        }
    }
}
