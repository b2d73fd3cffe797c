/*
 * Bridge methods through which page JavaScript raises ToolsEvents for the host and asks for screen
 * measurements. Events parsed from JSON, or built for the back button, are handed to
 * eventCallback. The safe-area height is answered asynchronously once NotchScreenManager reports.
 */
package com.melberix.toolssdk.jsapi

import android.app.Activity
import android.content.Context
import android.util.Log
import android.webkit.JavascriptInterface
import com.melberix.toolssdk.dsbridge.CompletionHandler
import com.melberix.toolssdk.manager.CMToolsManager
import com.melberix.toolssdk.model.dsbridge.IResult
import com.melberix.toolssdk.model.dsbridge.Target
import com.melberix.toolssdk.model.dsbridge.ToolsEvent
import com.melberix.toolssdk.utils.ToolsSDKImageUtils
import com.melberix.toolssdk.utils.notchscreen.NotchScreenManager
import com.google.gson.Gson
import org.json.JSONObject

class EventJsApi(
    private val context: Context,
    private val eventCallback: ((event: ToolsEvent) -> Unit)
) {
    private val gson = Gson()

    /**
     * Runs synchronously and returns the result object directly, rather than through a handler.
     */
    @JavascriptInterface
    fun on(msg: Any): JSONObject {
        val event = gson.fromJson((msg as JSONObject).toString(), ToolsEvent::class.java)
        Log.d("TAG", "on: $event")
        eventCallback.invoke(event)

        val result = IResult(2000, null)
        return JSONObject(gson.toJson(result))
    }

    @JavascriptInterface
    fun setReturnButtonVisible(msg: Any, handler: CompletionHandler<String>) {
        // msg must arrive as a Boolean, or the cast throws.
        val booleanExtra = msg as Boolean
        // "KN" is used as the tool type when CMToolsManager has no toolsData.
        val eventType = Target(CMToolsManager.toolsData?.toolType ?: "KN", Target.tool)
        eventCallback.invoke(ToolsEvent(eventType, "BackButton", mapOf("visible" to booleanExtra)))
        handler.complete()
    }

    @JavascriptInterface
    fun getSafeAreaTopBarHeight(msg: Any, handler: CompletionHandler<String>) {
        val activity = context as? Activity
        activity?.let {
            // The answer is the bottom edge of the first notch rectangle, converted from px to dp.
            // With no notch, or no rectangles, it is 0.
            NotchScreenManager.getInstance().getNotchInfo(activity) { notchInfo ->
                var topHeight = 0F
                if (notchInfo?.hasNotch == true) {
                    val rectList = notchInfo.notchRects
                    if (rectList != null && rectList.size > 0) {
                        topHeight = rectList[0].bottom.toFloat()
                    }
                }
                handler.complete(ToolsSDKImageUtils.px2dp(context, topHeight).toString())
            }
        } ?: run {
            // A context that is not an Activity cannot be measured, so "0" is returned at once.
            handler.complete("0")
        }
    }

    companion object
}
