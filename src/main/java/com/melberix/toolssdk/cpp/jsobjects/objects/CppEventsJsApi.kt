/*
 * Forwards web events to a native listener. on and setReturnButtonVisible both turn web calls into
 * ToolsEvent objects and pass them to the single callback stored by setEventListener.
 * getSafeAreaTopBarHeight reports the top notch height in dp. Events that arrive while no listener
 * is set are dropped but still acknowledged.
 */
package com.melberix.toolssdk.cpp.jsobjects.objects

import android.app.Activity
import android.content.Context
import android.webkit.JavascriptInterface

import com.melberix.toolssdk.dsbridge.CompletionHandler
import com.melberix.toolssdk.model.dsbridge.IResult
import com.melberix.toolssdk.model.dsbridge.Target
import com.melberix.toolssdk.model.dsbridge.ToolsEvent
import com.melberix.toolssdk.utils.ExtLog
import com.melberix.toolssdk.utils.ToolsSDKImageUtils
import com.melberix.toolssdk.utils.notchscreen.INotchScreen
import com.melberix.toolssdk.utils.notchscreen.NotchScreenManager
import com.google.gson.Gson

import org.json.JSONObject

class CppEventsJsApi(
    private val context: Context?,
    private val toolsType: String?,
) : CppBaseJsApi() {
    private val gson = Gson()
    /**
     * Holds one listener at a time; each setEventListener call replaces it.
     */
    private var eventCallback: ((event: ToolsEvent) -> Unit)? = null

    /**
     * 接收 web 事件并转发给监听
     */
    @JavascriptInterface
    fun on(msg: Any): JSONObject {
        ExtLog.dJsEvent("web回调events.on方法,msg:$msg")
        // Runs synchronously and returns the code 2000 result directly, whether or not a listener
        // is set.
        val event = gson.fromJson((msg as JSONObject).toString(), ToolsEvent::class.java)
        eventCallback?.invoke(event)
        val result = IResult(2000, null)
        return JSONObject(gson.toJson(result))
    }

    /**
     * 是否打开返回按钮
     */
    @JavascriptInterface
    fun setReturnButtonVisible(msg: Any, handler: CompletionHandler<String>) {
        // msg must be a Boolean; any other type throws ClassCastException before the handler is
        // completed.
        val isVisible = msg as Boolean
        eventCallback?.invoke(
            ToolsEvent(
                target = Target(
                    id = toolsType ?: "KN",
                    type = Target.tool,
                ),
                name = "BackButton",
                value = mapOf("visible" to isVisible),
            ),
        )
        // Completes with no value, whether or not a listener received the event.
        handler.complete()
    }

    /**
     * 获取安全距离
     */
    @JavascriptInterface
    fun getSafeAreaTopBarHeight(msg: Any, handler: CompletionHandler<String>) {
        (context as? Activity)?.let {
            NotchScreenManager.getInstance().getNotchInfo(it) { notchInfo: INotchScreen.NotchScreenInfo? ->
                var safePadding = 0f
                // Only the first notch rect's bottom edge is used, in px; no notch info, no notch,
                // or null or empty rects leave the padding at 0.
                if (notchInfo != null && notchInfo.hasNotch && notchInfo.notchRects != null && notchInfo.notchRects.size > 0) {
                    safePadding = notchInfo.notchRects[0].bottom.toFloat()
                }
                // The px value is converted to dp with the context's display metrics and returned
                // as a string.
                handler.complete(ToolsSDKImageUtils.px2dp(context, safePadding).toString())
            }
        } ?: handler.complete("0")
    }

    /**
     * 设置监听
     */
    fun setEventListener(callback: ((event: ToolsEvent) -> Unit)?) {
        // Passing null clears the listener, so later events are dropped.
        this.eventCallback = callback
    }

    companion object
}
