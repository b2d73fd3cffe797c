/*
 * Receives status messages from page JavaScript and turns them into BoxStatus values for one
 * registered listener. Each @JavascriptInterface method ignores arguments that are not a
 * JSONObject and swallows parse errors. A missing listener or a bad message therefore has no
 * effect.
 */
package com.melberix.boxtool.webview.js

import android.webkit.JavascriptInterface
import com.melberix.boxtool.NoProguard
import com.melberix.boxtool.status.BoxStatus
import org.json.JSONObject

class JsReceiver : NoProguard {
    
    /**
     * 监听 Box 时的状态回调
     */
    @JavascriptInterface
    fun onMobileBoxStatusChange(msg: Any) {
        if (msg is JSONObject) {
            try {
                // Each known status string maps to a fixed code and text; unknown status values
                // produce no callback.
                when (msg.getString("status")) {
                    "started" -> boxLoadingStatusListener?.invoke(BoxStatus(454, "Box加载正常"))
                    "ready" -> boxLoadingStatusListener?.invoke(BoxStatus(452, "Box渲染中"))
                    "interactable" -> boxLoadingStatusListener?.invoke(BoxStatus(400, "Box渲染成功"))
                    "closed" -> boxLoadingStatusListener?.invoke(BoxStatus(453, "Box断开连接"))
                    "failed" -> boxLoadingStatusListener?.invoke(
                        BoxStatus(402, "Box失败:" + msg.optString("failedReason"))
                    )
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * 监听 Token 过期的回调
     */
    @JavascriptInterface
    fun notifyTokenExpired(msg: Any) {
        if (msg is JSONObject) {
            try {
                // Passes the token string with code 403; if the token key is missing, a 403 status
                // without it is sent instead.
                boxLoadingStatusListener?.invoke(BoxStatus(403, msg.getString("token")))
            } catch (e: Exception) {
                boxLoadingStatusListener?.invoke(BoxStatus(403))
            }
        }
    }
    
    /**
     * Box 流程状态监听回调对象
     * */
    private var boxLoadingStatusListener: ((BoxStatus) -> Unit)? = null

    /**
     * 设置 Box 流程状态监听
     * */
    fun setBoxLoadingStatusListener(listener: ((BoxStatus) -> Unit)) {
        // Replaces any previous listener; only one is held at a time.
        boxLoadingStatusListener = listener
    }

    /**
     * 移除 Box 流程状态监听
     * */
    fun removeBoxLoadingStatusListener() {
        boxLoadingStatusListener = null
    }
}
